/*
 * Captures Android logcat output for one ring buffer and writes it to a fixed-name file in a given
 * directory. dump builds a logcat command, reads all its output and keeps at most the last
 * LOGCOLLECTION_MAX_LENGTH characters before writing. dumpAll runs dump for each buffer in turn,
 * and clear empties the logs.
 */
package com.fenvovik.ebook.b2b.phone.PV.common.report;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class LogBufferDump {

	/**
	 * MAIN uses logcat's default buffer with no -b flag. The others add "-b" with their buffer
	 * name and write to their own file.
	 */
	public enum RINGBUFFER {
		MAIN, EVENT, RADIO, SYSTEM
	}
	public static int LOGCOLLECTION_MAX_LENGTH = 500000; //로그 최대 길이
	private static final String FILENAME_MAIN = "logbuffer_main.log";
	private static final String FILENAME_EVENT = "logbuffer_event.log";
	private static final String FILENAME_RADIO = "logbuffer_radio.log";
	private static final String FILENAME_SYSTEM = "logbuffer_system.log";
	
	 
	public LogBufferDump() {
		super();
	}

	public void dump(RINGBUFFER ringbuffer, String directory) throws Exception {
		StringAppender log = new StringAppender();
		File filePath = null;
		
		ArrayList<String> commandLine = new ArrayList<String>();
		commandLine.add("logcat");
		commandLine.add("-v");
		commandLine.add("threadtime");
		// "-d" makes logcat print the current buffer and exit, so the read loop below ends; "-v
		// threadtime" sets the line format.
		commandLine.add("-d");
		
		if (ringbuffer == RINGBUFFER.MAIN) {
			filePath = new File(directory, FILENAME_MAIN);
		}
		
		else if (ringbuffer == RINGBUFFER.EVENT) {
			filePath = new File(directory, FILENAME_EVENT);
			commandLine.add("-b");
			commandLine.add("events");
		}
		
		else if (ringbuffer == RINGBUFFER.RADIO) {
			filePath = new File(directory, FILENAME_RADIO);
			commandLine.add("-b");
			commandLine.add("radio");
		}
		
		else if (ringbuffer == RINGBUFFER.SYSTEM) {
			filePath = new File(directory, FILENAME_SYSTEM);
			commandLine.add("-b");
			commandLine.add("system");
		}
		
		Process process = Runtime.getRuntime().exec(commandLine.toArray(new String[0]));
		
		BufferedReader stdout = new BufferedReader(new InputStreamReader(process.getInputStream()));
		String line;
		while ((line = stdout.readLine()) != null) {
			log.append(line);
		}
		// 최대 길이를 넘으면 앞쪽(오래된) 로그를 잘라낸다.
		int overflow = Math.max(log.length() - LOGCOLLECTION_MAX_LENGTH, 0);
		if (overflow > 0) {
			log.delete(0, overflow);
		}

		// When logcat printed nothing, a placeholder text is written so the file still exists.
		if(log != null && log.length() > 0){
			StringToFile.execute(filePath.getAbsolutePath(), log.toString());
		}else{
			StringToFile.execute(filePath.getAbsolutePath(), "logbuffer is null");
		}
	}
	
	/**
	 * The dumps run one after another, so an exception in one buffer skips the ones after it.
	 */
	public void dumpAll(String directory) throws Exception {
		dump(RINGBUFFER.MAIN,directory);
		dump(RINGBUFFER.EVENT,directory);
		dump(RINGBUFFER.RADIO,directory);
		dump(RINGBUFFER.SYSTEM,directory);
	}
	

	public void clear() throws Exception {
		// Calling this before dump leaves only lines logged after the clear to be captured.
		Runtime.getRuntime().exec("logcat -c");
	}
}
