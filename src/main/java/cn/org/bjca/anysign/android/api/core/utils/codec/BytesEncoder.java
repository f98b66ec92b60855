/*
 * Hashes the bytes with SHA-1 and returns the 20-byte digest as Base64 text without line breaks.
 */
package cn.org.bjca.anysign.android.api.core.utils.codec;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** 数据哈希：SHA-1 摘要的 Base64 文本（默认哈希算法 SHA1） */
public class BytesEncoder {
	public static String encode(byte[] data) {
		try {
			return Base64.encodeToString(MessageDigest.getInstance("SHA-1").digest(data), Base64.NO_WRAP);
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide SHA-1, so this branch is not expected to run. It
			// wraps the checked exception in an unchecked one.
			throw new IllegalStateException(e);
		}
	}
}
