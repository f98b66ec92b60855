/*
 * Turns the track text into UTF-8 bytes and then into Base64 with NO_WRAP, so even a long track
 * gives output without line breaks.
 */
package cn.org.bjca.anysign.android.api.core.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** 轨迹文本编码为 Base64（不换行） */
public class TrackEncoder {
	public static String encode(String track) {
		return Base64.encodeToString(track.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}
}
