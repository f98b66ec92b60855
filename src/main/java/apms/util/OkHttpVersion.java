/*
 * Reads OkHttp's user agent once at class load, leaving it empty if that call throws, and parses
 * the version after the first slash; anything unparsable gives 2.0.
 */
package apms.util;

import android.text.TextUtils;

import com.squareup.okhttp.internal.Version;

public class OkHttpVersion {

	public final static String userAgent;

	static {
		String ua = "";
		try {
	    	ua = Version.userAgent();
		} catch (Throwable e) {
		}
		userAgent = ua;
	}
	
	public int majorVersion;
	public int minorVersion;

    public OkHttpVersion() {

    	if (!TextUtils.isEmpty(userAgent)) {
    		try {
    			// For example, "okhttp/2.7.5" gives 2, 7, 5, so major 2 and minor 7; fewer than
    			// three parts, or a non-numeric one among the first three, falls back to 2.0.
    			String[] array = userAgent.split("/")[1].split("\\.");
    			if (array.length > 2) {
    				majorVersion = Integer.parseInt(array[0]);
    				minorVersion = Integer.parseInt(array[1]);
    				Integer.parseInt(array[2]);
    			} else {
    				majorVersion = 2;
    				minorVersion = 0;
    			}
    		} catch (Throwable e) {
				majorVersion = 2;
				minorVersion = 0;
    		}
    	} else {
			majorVersion = 2;
			minorVersion = 0;
    	}

    }

	public final int getMajorVersion() {
		return majorVersion;
	}
    
	public final int getMinorVersion() {
		return minorVersion;
	}
}
