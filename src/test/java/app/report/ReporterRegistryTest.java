/*
 * Checks that ReporterRegistry keeps the first non-null reporter it is given and ignores null and
 * any later one. It also checks that AndroidReporter.isConnected follows the ConnectivityManager's
 * active network, which the test removes through the Robolectric shadow.
 */
package app.report;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReporterRegistryTest {

    @Test
    public void connectivityCheckFollowsTheActiveNetworkAndTheFirstReporterIsKept() {
        Context context = RuntimeEnvironment.getApplication();
        ReporterRegistry registry = new ReporterRegistry();
        AndroidReporter first = new AndroidReporter(context);
        // The null is ignored, so first still becomes the kept reporter.
        registry.setReporter(null);
        registry.setReporter(first);
        registry.setReporter(new AndroidReporter(context));
        assertSame(first, registry.getReporter());

        // Robolectric's default active network counts as connected.
        assertTrue(registry.getReporter().isConnected());
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, isConnected turns false.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(registry.getReporter().isConnected());
    }
}
