/*
 * Passes messages to java.util.logging, mapping DEBUG to FINE and any other level value to INFO.
 */
package com.eventbee.general;

import java.util.logging.Level;
import java.util.logging.Logger;

public class EventbeeLogger
{
	public static final int INFO = 1;
	public static final int DEBUG = 2;

	public static void log(String logger, int level, String source, String message, String detail, Throwable t)
	{
		// Message and detail are joined with no separator after the source prefix.
		Logger.getLogger(logger).log(level == DEBUG ? Level.FINE : Level.INFO, source + ": " + message + detail, t);
	}
}
