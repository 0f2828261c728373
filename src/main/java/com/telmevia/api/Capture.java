package com.telmevia.api;

/**
 * Marker interface with no members of its own.
 */
public interface Capture {
	
}
