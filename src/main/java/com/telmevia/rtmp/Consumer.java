package com.telmevia.rtmp;

import org.jma.DataType;
import org.jma.encoder.IEncoder;

/**
 * Sink for timestamped media data, with a recording switch and a replaceable encoder.
 */
public interface Consumer {

	/**
	 * Put data into a Media consumer.
	 * 
	 * @param dataType the value of the data type
	 * @param timestamp
	 * @param body the data
	 * @param length the length of data
	 */
	void putData(DataType dataType, long timestamp, byte[] body, int length);

	/**
	 * Turn on/off recording
	 */
	void setRecording(boolean record);
	
	/**
	 * Is recording?
	 *
	 * @return recording state
	 */
	boolean isRecording();
	
	IEncoder getEncoder();
	
	void setEncoder(IEncoder encoder);

}
