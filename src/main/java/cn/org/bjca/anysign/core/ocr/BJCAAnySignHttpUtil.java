/*
 * Sends one blocking JSON POST through HttpURLConnection and reads the whole reply as UTF-8. Any
 * exception and any status other than 200 both end as null, so a caller can't tell them apart. The
 * connect timeout is 10 s and each read may wait up to 20 s.
 */
package cn.org.bjca.anysign.core.ocr;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class BJCAAnySignHttpUtil {
	/** POSTs json and returns the reply body, or null when the server can't be reached or answers an error. */
	public static String post(String url, String json) {
		try {
			// On Android's main thread the network call throws, and the catch below turns that
			// into null.
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(json.getBytes(StandardCharsets.UTF_8));
			out.close();
			if (conn.getResponseCode() != 200) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			// read returns -1 at the end of the stream, which ends the loop.
			for (int n; (n = in.read(b)) > 0; ) {
				buf.write(b, 0, n);
			}
			in.close();
			return new String(buf.toByteArray(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}
}
