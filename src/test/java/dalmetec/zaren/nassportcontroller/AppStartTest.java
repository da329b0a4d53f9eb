/*
 * Uses Robolectric to check that the manifest's launcher intent targets ActivityLogin. It also
 * checks that the screen built from that intent shows the login button label and has the user
 * field and the test button.
 */
package dalmetec.zaren.nassportcontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherIntentOpensTheLoginScreen() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("dalmetec.zaren.nassportcontroller");
        // getLaunchIntentForPackage returns null when the package has no launcher activity, and
        // that would fail here with a NullPointerException.
        assertEquals(ActivityLogin.class.getName(), launch.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(ActivityLogin.class, launch).setup().get();
        assertEquals(login.getString(R.string.Login_button),
                ((TextView) login.findViewById(R.id.login_bt_login)).getText().toString());
        assertNotNull(login.findViewById(R.id.login_et_user));
        assertNotNull(login.findViewById(R.id.login_bt_test));
    }
}
