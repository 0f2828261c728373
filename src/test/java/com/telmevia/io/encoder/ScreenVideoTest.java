package com.telmevia.io.encoder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.zip.Inflater;

import org.junit.Test;

public class ScreenVideoTest {

	static final int WIDTH = 40, HEIGHT = 36;

	static byte[] frame() {
		byte[] pixels = new byte[3 * WIDTH * HEIGHT];
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = (byte) (i * 7);
		}
		return pixels;
	}

	/** Block sizes in packet order: bottom row of blocks (32x32, 8x32), then the top row (32x4, 8x4). */
	static int[] sizes(ByteBuffer packet) {
		int[] sizes = new int[4];
		for (int b = 0; b < 4; b++) {
			sizes[b] = packet.getShort() & 0xffff;
			packet.position(packet.position() + sizes[b]);
		}
		assertEquals(0, packet.remaining());
		return sizes;
	}

	/** The block's rows, last row first, as the encoder writes them. */
	static byte[] rows(byte[] pixels, int x0, int y0, int bwidth, int bheight) {
		ByteBuffer rows = ByteBuffer.allocate(3 * bwidth * bheight);
		for (int y = y0 + bheight - 1; y >= y0; y--) {
			rows.put(pixels, 3 * (y * WIDTH + x0), 3 * bwidth);
		}
		return rows.array();
	}

	static byte[] inflate(byte[] packet, int offset, int length, int size) throws Exception {
		Inflater inflater = new Inflater();
		inflater.setInput(packet, offset, length);
		byte[] out = new byte[size];
		assertEquals(size, inflater.inflate(out));
		assertTrue(inflater.finished());
		return out;
	}

	@Test
	public void keyFrameHoldsEveryBlockBottomRowFirst() throws Exception {
		byte[] pixels = frame();
		byte[] packet = new ScreenVideo().encode(pixels, null, WIDTH, HEIGHT);
		ByteBuffer buffer = ByteBuffer.wrap(packet);
		assertEquals(WIDTH + 0x1000, buffer.getShort());
		assertEquals(HEIGHT + 0x1000, buffer.getShort());
		int[] sizes = sizes(buffer);

		assertArrayEquals(rows(pixels, 0, 4, 32, 32), inflate(packet, 6, sizes[0], 3 * 32 * 32));
		int last = 4 + 2 + sizes[0] + 2 + sizes[1] + 2 + sizes[2] + 2;
		assertArrayEquals(rows(pixels, 32, 0, 8, 4), inflate(packet, last, sizes[3], 3 * 8 * 4));
	}

	@Test
	public void interFrameSkipsUnchangedBlocks() throws Exception {
		byte[] previous = frame();
		ScreenVideo encoder = new ScreenVideo();
		assertArrayEquals(new int[4], sizes(ByteBuffer.wrap(encoder.encode(frame(), previous, WIDTH, HEIGHT)).position(4)));

		byte[] current = Arrays.copyOf(previous, previous.length);
		current[3 * (2 * WIDTH + 35)]++;
		int[] sizes = sizes(ByteBuffer.wrap(encoder.encode(current, previous, WIDTH, HEIGHT)).position(4));
		assertEquals(0, sizes[0]);
		assertEquals(0, sizes[1]);
		assertEquals(0, sizes[2]);
		assertTrue(sizes[3] > 0);
	}

	@Test
	public void tagHoldsFrameTypeBesideCodec() {
		assertEquals(0x13, new ScreenVideo().getTag(1, 3));
		assertEquals(0x23, new ScreenVideo().getTag(2, 3));
	}

}
