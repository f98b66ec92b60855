package media.player;

import android.media.MediaDataSource;

/**
 * Casts an object to {@link MediaDataSource}.
 */
public final class MediaDataSources {

    /**
     * Unchecked cast: a non-MediaDataSource throws ClassCastException, and null is returned as
     * null.
     */
    public static MediaDataSource asMediaDataSource(Object o) {
        return (MediaDataSource)o;
    }

}
