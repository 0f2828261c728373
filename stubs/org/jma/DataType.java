// Stand-in for the outside org.jma media library.
package org.jma;

public enum DataType {
	VIDEO
}
