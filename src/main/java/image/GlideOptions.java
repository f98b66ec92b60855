/*
 * Supplies Glide request options whose only setting is the image shown when a load fails.
 */
package image;

import com.bumptech.glide.request.RequestOptions;
import com.velmetia.kydys.R;

/** The app's Glide options: a failed load shows the header placeholder. */
public final class GlideOptions {
    public static RequestOptions defaultOptions() {
        return new RequestOptions().error(R.drawable.header);
    }
}
