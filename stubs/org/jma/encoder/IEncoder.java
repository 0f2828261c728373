// Stand-in for the outside org.jma media library.
package org.jma.encoder;

public interface IEncoder {

}
