// Stand-in for androidx.appcompat's AppCompatActivity (served only as an AAR): the screens here use
// it as a plain Activity.
package androidx.appcompat.app;

import android.app.Activity;

/**
 * Extends Activity directly, not appcompat's FragmentActivity chain.
 */
public class AppCompatActivity extends Activity {
}
