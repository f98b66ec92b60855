// Stand-in for androidx.appcompat's AlertDialog (served only as an AAR): its Builder builds the
// platform's AlertDialog.
package androidx.appcompat.app;

import android.content.Context;

public final class AlertDialog {
    /**
     * Subclasses the platform builder, unlike appcompat's, which does not.
     */
    public static class Builder extends android.app.AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
