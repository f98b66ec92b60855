/*
 * Collects point samples of x, y, pressure and timestamp in memory in arrival order. It exports
 * them as CSV text, as a file, or as an x/y-only string, and estimates the sampling rate. All
 * methods share one list. saveToFile empties it after a successful write, while toCsv and
 * toPartialCsv leave it intact.
 */
package cn.org.bjca.anysign.android.api.core.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class SampleRecorder {

	/**
	 * Every method reads or changes this list, and nothing here synchronizes access to it.
	 */
	private ArrayList<Sample> samples = new ArrayList<Sample>();
	
	public void clear() {
		samples.clear();
	}
	
	public void addSample(int x, int y, int p,long t) {
		samples.add(new Sample(x, y, p,t));
	}
	public void addSample(Sample s) {
		samples.add(s);
	}

	/**
	 * Writes one "x,y,pressure,timestamp" line per sample. The list is cleared only after a
	 * successful write, so on IOException the samples are kept.
	 */
	public void saveToFile(String path) {
		File file = new File(path);
		FileOutputStream out = null;
		try{
			// createNewFile leaves an existing file alone, and the stream opened next overwrites
			// it from the start.
			file.createNewFile();
			out = new FileOutputStream(file);
			StringBuffer buff = new StringBuffer();
			
			for (Iterator<Sample> it = samples.iterator(); it.hasNext();) {
				Sample s = it.next();
				buff.append(Sample.getX(s) + "," + Sample.getY(s) + "," + Sample.getPressure(s) + "," + Sample.getTimestamp(s) + "\n");
			}
			
			out.write(buff.toString().getBytes());
			out.flush();
			out.close();
			samples.clear();
		} catch (IOException e) {
			e.printStackTrace();
			try {
				if (out != null) out.close();
			} catch (IOException ignored) {
			}
		}
	}
	
	/**
	 * Returns the list itself rather than a copy, so changes the caller makes show up in the
	 * recorder.
	 */
	public ArrayList<Sample> getSamples() {
		return samples;
	}
	
	/**
	 * Uses the same line format as saveToFile but does not clear the samples. An empty recorder
	 * gives an empty string.
	 */
	public String toCsv() {
		StringBuffer buff = new StringBuffer();

		for (Iterator<Sample> it = samples.iterator(); it.hasNext();) {
			Sample s = it.next();
			buff.append(Sample.getX(s) + "," + Sample.getY(s) + "," + Sample.getPressure(s) + "," + Sample.getTimestamp(s) + "\n");
		}
		
		return buff.toString();
	}
	/**
	 * Writes x and y only, each followed by a comma, with no line breaks. Samples (1,2) and (3,4)
	 * give "1,2,3,4,", including the trailing comma.
	 */
	public String toPartialCsv() {
		StringBuffer buff = new StringBuffer();
		for(int i=0;i<samples.size();i++){
			Sample s = samples.get(i);
			buff.append(Sample.getX(s) + "," + Sample.getY(s) + ",");
		}
		
	
		
		return buff.toString();
	}

	public int size() {
		return samples == null ? 0 : samples.size();
	}

	/**
	 * Needs more than two samples over a nonzero span, otherwise it returns 0. With timestamps in
	 * milliseconds, 50 samples spanning 500 give 1000 * 50 / 500 = 100 per second.
	 */
	public int computeRate() {
		int result = 0;
		int size = samples.size();

		if (size > 2) {
			// The span runs from the first timestamp to the last, so the whole sample count is
			// divided by the elapsed time.
			long duration = Sample.getTimestamp(samples.get(size - 1)) - Sample.getTimestamp(samples.get(0));
			result = duration == 0 ? 0 : (int) (1000 * size / duration);
		}

		return result;
	}
	
	/**
	 * Inner class, so each Sample needs an enclosing SampleRecorder. Its fields are read only
	 * through the static getters that take the sample as an argument.
	 */
	public class Sample {
		private int x;
		private int y;
		private int pressure;
		private long timestamp;

		public Sample(int x, int y,int pressure, long timestamp) {
			this.x = x;
			this.y = y;
			this.pressure = pressure;
			this.timestamp = timestamp;
		}
		
		public static int getX(Sample s) {
			return s.x;
		}

		public static int getY(Sample s) {
			return s.y;
		}
		public static int getPressure(Sample s) {
			return s.pressure;
		}

		public static long getTimestamp(Sample s) {
			return s.timestamp;
		}
	}

}
