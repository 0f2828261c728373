/*
 * Tests ScreenVideo on a 40x36 frame, which splits into a 32x32 block, an 8x32 block, a 32x4 block
 * and an 8x4 block. keyFrame checks the header shorts (width and height plus 0x1000) and that
 * single blocks inflate to the right frame rows. interFrame checks that an unchanged frame gives
 * four empty blocks and that a one-byte change fills only the block holding it. tag checks how
 * getTag combines frame kind and codec.
 */
package com.telmevia.io.encoder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.zip.Inflater;

import org.junit.Test;

public class ScreenVideoTest {

	static final int WIDTH = 40, HEIGHT = 36;
	byte[] frame = new byte[3 * WIDTH * HEIGHT];
	ScreenVideo encoder = new ScreenVideo();

	{
		for (int i = 0; i < frame.length; i++) {
			// The multiplication by 7 wraps modulo 256 and gives varied bytes, so a wrong row or
			// offset fails to match.
			frame[i] = (byte) (i * 7);
		}
	}

	/** Block sizes in packet order, bottom row of blocks first: 32x32, 8x32, 32x4, 8x4. */
	static int[] sizes(byte[] packet) {
		// Skips the two header shorts; the buffer then holds four blocks, each a 2-byte size and
		// that many bytes, and remaining 0 proves they fill the packet exactly.
		ByteBuffer buffer = ByteBuffer.wrap(packet, 4, packet.length - 4);
		int[] sizes = new int[4];
		for (int b = 0; b < 4; b++) {
			sizes[b] = buffer.getShort();
			buffer.position(buffer.position() + sizes[b]);
		}
		assertEquals(0, buffer.remaining());
		return sizes;
	}

	/** The block inflates on its own to the frame's rows, last row first. */
	void assertBlock(byte[] packet, int offset, int x0, int y0, int bwidth, int bheight) throws Exception {
		Inflater inflater = new Inflater();
		inflater.setInput(packet, offset, packet.length - offset);
		// The extra byte lets the assertion show the stream inflates to exactly the block's size
		// and no more.
		byte[] rows = new byte[3 * bwidth * bheight + 1];
		assertEquals(rows.length - 1, inflater.inflate(rows));
		for (int y = 0, row = 3 * bwidth; y < bheight; y++) {
			// Inflated row y maps to frame row y0 + bheight - 1 - y: for the 32x32 block at y0 4,
			// y 0 is row 35 and y 31 is row 4.
			int from = 3 * ((y0 + bheight - 1 - y) * WIDTH + x0);
			assertArrayEquals(Arrays.copyOfRange(frame, from, from + row), Arrays.copyOfRange(rows, y * row, y * row + row));
		}
	}

	@Test
	public void keyFrame() throws Exception {
		byte[] packet = encoder.encode(frame, null, WIDTH, HEIGHT);
		ByteBuffer header = ByteBuffer.wrap(packet);
		assertEquals(WIDTH + 0x1000, header.getShort());
		assertEquals(HEIGHT + 0x1000, header.getShort());
		int[] sizes = sizes(packet);
		// Offset 6 is the 4-byte header plus the first block's size field.
		assertBlock(packet, 6, 0, 4, 32, 32);
		// 12 is the header plus four 2-byte size fields, reaching the 8x4 block's data.
		assertBlock(packet, 12 + sizes[0] + sizes[1] + sizes[2], 32, 0, 8, 4);
	}

	@Test
	public void interFrame() throws Exception {
		byte[] current = frame.clone();
		assertArrayEquals(new int[4], sizes(encoder.encode(current, frame, WIDTH, HEIGHT)));
		// Row 2, column 35 lies in the top 4 rows and right 8 columns, so only the fourth block
		// may change.
		current[3 * (2 * WIDTH + 35)]++;
		int[] sizes = sizes(encoder.encode(current, frame, WIDTH, HEIGHT));
		assertArrayEquals(new int[3], Arrays.copyOf(sizes, 3));
		assertEquals(true, sizes[3] > 0);
	}

	@Test
	public void tag() {
		assertEquals(0x13, encoder.getTag(1, 3));
		assertEquals(0x23, encoder.getTag(2, 3));
	}

}
