package com.telmevia.io.encoder;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import org.jma.encoder.video.IVideoEncoder;

public class ScreenVideo implements IVideoEncoder {
	private Deflater deflater = new Deflater();

	final int blockWidth = 32;
	final int blockHeight = 32;

	public ScreenVideo() {
	}

	@Override
	public byte[] encode(byte[] current, byte[] previous, int width, int height) throws Exception {

		ByteArrayOutputStream baos = new ByteArrayOutputStream(16384);

		// The top nibble holds 1 beside a 12-bit size, so dimensions must stay below 4096. A width
		// of 640 gives 0x1280.
		final int wh = width + (1<<12);
		final int hh = height + (1<<12);

		writeShort(baos, wh);
		writeShort(baos, hh);

		// blocks are emitted bottom row first
		for (int y0 = height, x0 = 0, bwidth = blockWidth, bheight = blockHeight; y0 > 0;) {
			// A height of 100 gives blocks starting at rows 68, 36 and 4, then a 4-row block at 0.
			bheight = Math.min(y0, blockHeight);
			y0 -= bheight;

			for (x0 = 0; x0 < width; x0 += bwidth) {
				if (x0 + blockWidth > width) {
					bwidth = width - x0;
				} else {
					bwidth = blockWidth;
				}

				if (isChanged(current, previous, x0, y0, bwidth, bheight, width, height)) {
					ByteArrayOutputStream blaos = new ByteArrayOutputStream(1024 * 4);
					DeflaterOutputStream dos = new DeflaterOutputStream(blaos, deflater);
					for (int y = 0; y < bheight; y++) {
						// Pixels are 3 bytes each, and rows are taken from the block's last row
						// upward.
						dos.write(current, 3 * (((y0 + bheight) - y - 1) * width + x0), 3 * bwidth);
					}
					dos.finish();
					// The shared deflater must be reset, or the next block continues this stream.
					deflater.reset();

					byte[] bbuf = blaos.toByteArray();

					writeShort(baos, bbuf.length);
					baos.write(bbuf, 0, bbuf.length);
				} else {
					// A zero length marks a block unchanged since the previous frame.
					writeShort(baos, 0);
				}

			}// end for

		}

		return baos.toByteArray();
	}

	private void writeShort(OutputStream os, int n) throws Exception {
		os.write(n >> 8 & 0xff);
		os.write(n >> 0 & 0xff);
	}

	public boolean isChanged(byte[] current, byte[] previous, int x0, int y0, int blockWidth, int blockHeight, int width,
			int height) {

		if (previous == null) {
			return true;
		}

		// compare the block's pixels row by row
		for (int y = y0, ny = y0 + blockHeight; y < ny; y++) {

			int foff = 3 * (x0 + width * y);
			for (int i = 0, ni = 3 * blockWidth; i < ni; i++) {
				if (current[foff + i] != previous[foff + i]) {
					return true;
				}
			}
		}

		return false;
	}

	@Override
	public int getTag(int frame, int codec) {
		// Frame 1 with codec 3 gives 0x13.
		return ((frame&0xf)<<4) +
				((codec&0xf)<<0);
	}


}
