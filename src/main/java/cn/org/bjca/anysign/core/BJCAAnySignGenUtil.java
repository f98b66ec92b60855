package cn.org.bjca.anysign.core;

public class BJCAAnySignGenUtil {
	/** Drops blank characters (white space and full-width spaces). */
	public static String format(String text) {
		return text.replaceAll("[\\s\\u3000]", "");
	}
}
