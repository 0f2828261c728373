// Stand-in for the outside org.jma media library.
package org.jma.encoder.video;

import org.jma.encoder.IEncoder;

public interface IVideoEncoder extends IEncoder {

	byte[] encode(byte[] current, byte[] previous, int width, int height) throws Exception;

	int getTag(int frame, int codec);

}
