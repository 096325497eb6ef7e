package com.galrolix.framework.v2.log;

import android.util.Log;

/**
 * Utility class for performing Log for debugging.
 *
 */
public class Logger {

	private static final String TAG = Logger.class.getSimpleName();

    /**
     * Starts at VERBOSE, so every level is logged until setLogLevel raises the threshold.
     */
    private static LogLevel LOG_LEVEL = LogLevel.VERBOSE;

	/**
	 * Checked in addition to the level; when true, nothing is logged at any level.
	 */
	private static Boolean STOP_LOGGING = false;

    /**
     * Set the log level
     *
     * @param level
     */
    public static void setLogLevel(LogLevel level) {
        LOG_LEVEL = level;
    }

    /**
     * Returns the actual log level
     *
     * @return
     */
    public static LogLevel getLogLevel() {
        return LOG_LEVEL;
    }

	public static void stopLog(boolean stop){
		STOP_LOGGING = stop;
	}

    /**
     *
     * Write your custom messages here
     *
     * @param messageLevel
     * @param decoredMessage
     * @param messages
	 *
	 * @see LogLevel
     */
    public static void log(LogLevel messageLevel, boolean decoredMessage, String... messages) {
        // Relies on LogLevel declaration order: a message is written when its level is at or above
        // the threshold, e.g. with threshold INFO, WARNING is written and DEBUG is not.
        if (messageLevel.ordinal() >= LOG_LEVEL.ordinal() && !STOP_LOGGING) {
            switch (messageLevel) {
                case VERBOSE:
                    if (decoredMessage)
                        Log.v(TAG, "-----------------------------------------------------------");

                    for (int i = 0; i < messages.length; i++) {
                        Log.v(TAG, messages[i]);
                    }

                    if (decoredMessage)
                        Log.v(TAG, "-----------------------------------------------------------");
                    break;
                case DEBUG:
                    if (decoredMessage)
                        Log.d(TAG, "-----------------------------------------------------------");

                    for (int i = 0; i < messages.length; i++) {
                        Log.d(TAG, messages[i]);
                    }

                    if (decoredMessage)
                        Log.d(TAG, "-----------------------------------------------------------");
                    break;
                case INFO:
                    if (decoredMessage)
                        Log.i(TAG, "-----------------------------------------------------------");

                    for (int i = 0; i < messages.length; i++) {
                        Log.i(TAG, messages[i]);
                    }

                    if (decoredMessage)
                        Log.i(TAG, "-----------------------------------------------------------");
                    break;
                case WARNING:
                    if (decoredMessage)
                        Log.w(TAG, "-----------------------------------------------------------");

                    for (int i = 0; i < messages.length; i++) {
                        Log.w(TAG, messages[i]);
                    }

                    if (decoredMessage)
                        Log.w(TAG, "-----------------------------------------------------------");
                    break;
                case ERROR:
                    if (decoredMessage)
                        Log.e(TAG, "-----------------------------------------------------------");

                    for (int i = 0; i < messages.length; i++) {
                        Log.e(TAG, messages[i]);
                    }

                    if (decoredMessage)
                        Log.e(TAG, "-----------------------------------------------------------");
                    break;
                case ASSERT:
                    if (decoredMessage)
                        Log.wtf(TAG, "-----------------------------------------------------------");

                    for (int i = 0; i < messages.length; i++) {
                        Log.wtf(TAG, messages[i]);
                    }

                    if (decoredMessage)
                        Log.wtf(TAG, "-----------------------------------------------------------");
                    break;
                default:
                    Log.wtf(TAG, "No such LogLevel!!!");
                    break;
            }
        }
    }

    /**
	 * Represent the log level.
	 * The relations are the followings:<br>
	 * <br>
	 * {@link LogLevel#VERBOSE}: to be avoided in release.<br>
	 * {@link LogLevel#DEBUG}: for debugging.<br>
	 * {@link LogLevel#INFO}: for <i>per-step</i> showing the app is running.<br>
	 * {@link LogLevel#WARNING}: for non Exceptions error logs. <br>
	 * {@link LogLevel#ERROR}: for logging Exceptions.<br>
	 * {@link LogLevel#ASSERT}: for logging really importan info.<br>
	 * <br>
	 * It's suggested to use DEBUG for debugging the code and INFO for <i>per-step</i> release.
	 * 
	 */
	public enum LogLevel {
		/**
		 * Order defines severity for the threshold check in log; reordering changes what gets
		 * filtered.
		 */
		VERBOSE, DEBUG, INFO, WARNING, ERROR, ASSERT
	}
}
