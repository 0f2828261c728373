// Stand-in for the outside org.jma media library: the encoder type a Consumer holds.
package org.jma.encoder;

public interface IEncoder {

}
