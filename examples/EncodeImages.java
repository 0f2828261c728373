/*
 * Reads each PNG named on the command line, redraws it into a three-byte BGR image and encodes its
 * raw pixel bytes with the consumer's ScreenVideo encoder, passing the previous frame's bytes as
 * the reference. Each encoded packet gets a one-byte tag in front and goes to an anonymous
 * Consumer that prints its type, timestamp, length and tag while recording is on. The loop keeps
 * the previous frame's bytes between iterations.
 */
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.File;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;

import org.jma.DataType;
import org.jma.encoder.IEncoder;
import org.jma.encoder.video.IVideoEncoder;

import com.telmevia.io.encoder.ScreenVideo;
import com.telmevia.rtmp.Consumer;

/**
 * Encodes PNG images of one size as Screen Video frames and puts them into a Consumer.
 */
public class EncodeImages {

	public static void main(String[] args) throws Exception {
		if (args.length == 0) {
			System.err.println("usage: EncodeImages FIRST.png SECOND.png ...");
			System.exit(1);
		}
		// The consumer only stores the recording flag and encoder, and putData prints nothing
		// unless setRecording(true) ran first, as it does below.
		Consumer consumer = new Consumer() {
			boolean recording;
			IEncoder encoder;

			@Override
			public void putData(DataType dataType, long timestamp, byte[] body, int length) {
				if (recording) {
					// body[0] is the tag byte the loop puts before the encoded data.
					System.out.printf("%s %d ms, %d bytes, tag 0x%02x%n", dataType, timestamp, length, body[0]);
				}
			}

			@Override
			public void setRecording(boolean record) {
				recording = record;
			}

			@Override
			public boolean isRecording() {
				return recording;
			}

			@Override
			public IEncoder getEncoder() {
				return encoder;
			}

			@Override
			public void setEncoder(IEncoder encoder) {
				this.encoder = encoder;
			}
		};
		consumer.setEncoder(new ScreenVideo());
		consumer.setRecording(true);

		byte[] previous = null;
		for (int frame = 0; frame < args.length; frame++) {
			BufferedImage read = ImageIO.read(new File(args[frame]));
			// Drawing into TYPE_3BYTE_BGR gives a raster backed by a DataBufferByte, three bytes
			// per pixel, so the cast below holds for any source image type.
			BufferedImage image = new BufferedImage(read.getWidth(), read.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
			image.getGraphics().drawImage(read, 0, 0, null);
			byte[] current = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();

			IVideoEncoder encoder = (IVideoEncoder) consumer.getEncoder();
			// previous is null only for frame 0, so that frame is encoded without a reference.
			byte[] data = encoder.encode(current, previous, image.getWidth(), image.getHeight());
			// Frame kind is 1 for the first frame and 2 after it; with codec 3 the tag test shows
			// these give 0x13 and 0x23.
			byte[] body = ByteBuffer.allocate(data.length + 1).put((byte) encoder.getTag(frame == 0 ? 1 : 2, 3))
					.put(data).array();
			// Frames are spaced 100 ms apart: the frame at index 5 gets timestamp 500.
			consumer.putData(DataType.VIDEO, frame * 100L, body, body.length);
			previous = current;
		}
	}

}
