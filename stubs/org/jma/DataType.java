// Stand-in for the outside org.jma media library: the type of data put into a Consumer.
package org.jma;

public enum DataType {
	VIDEO
}
