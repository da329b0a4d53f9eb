package dalmetec.zaren.nassportcontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.TextView;

import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ConfigurationServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private ConfigurationServer server;
    private ActivityLogin login;

    @Before
    public void startServerAndApp() throws Exception {
        server = new ConfigurationServer(Paths.get("stubs/accounts.txt"));
        Module.prefs().edit().putString("webConfiguracion", server.url()).commit();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("dalmetec.zaren.nassportcontroller");
        login = Robolectric.buildActivity(ActivityLogin.class, launch).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private String submit(String user, String password) {
        ((TextView) login.findViewById(R.id.login_et_user)).setText(user);
        ((TextView) login.findViewById(R.id.login_et_pass)).setText(password);
        login.findViewById(R.id.login_bt_login).performClick();
        return ((TextView) login.findViewById(R.id.login_tv_estado)).getText().toString();
    }

    @Test
    public void listedAccountStoresItsConfigurationAndOpensControl() throws Exception {
        assertEquals(login.getString(R.string.Server_request), submit("demo@ejemplo.test", "0123456789"));
        assertFalse(login.isFinishing()); // the request does not hold the UI thread
        Module.waitFor(login::isFinishing);

        SharedPreferences prefs = Module.prefs();
        assertEquals("7", prefs.getString("id", null));
        assertEquals("demo@ejemplo.test", prefs.getString("usuario", null));
        String mac = new String(new MCrypt().decrypt(prefs.getString("mac", "-")));
        assertEquals(Module.MAC, mac.substring(0, 17));
        assertEquals(2, prefs.getInt("modoBot3", 0));
        assertEquals(1, prefs.getInt("timerBot12", 0));
        assertEquals("12", prefs.getString("pin14Text", null));
        assertEquals(5.0f, prefs.getFloat("tiempo_compensacion", 0), 0);
        assertEquals(9.4f, prefs.getFloat("nivel3_llanta1", 0), 0);
        assertEquals(2.5f, prefs.getFloat("nivel2_llanta4", 0), 0);
        assertEquals(0f, prefs.getFloat("min_llanta4", -1), 0);
        assertEquals(ActivityControl.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void invalidFieldsAndNoNetworkShowTheirMessageAndPostNothing() {
        assertEquals(login.getString(R.string.Server_allfieldrequired), submit("", "0123456789"));
        assertEquals(login.getString(R.string.Server_invalidEmail), submit("demo@ejemplo", "0123456789"));
        assertEquals(login.getString(R.string.Server_invalidPassword), submit("demo@ejemplo.test", "012345678"));
        ConnectivityManager connectivity = (ConnectivityManager)
                login.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(login.getString(R.string.Wifi_enabled_nonetwork), submit("demo@ejemplo.test", "0123456789"));

        assertEquals(0, server.requests());
        assertNull(Module.prefs().getString("mac", null));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordStoresNothingAndStaysOnLogin() throws Exception {
        submit("demo@ejemplo.test", "9876543210");
        String error = login.getString(R.string.Server_configurationerror);
        Module.waitFor(() -> error.equals(((TextView) login.findViewById(R.id.login_tv_estado)).getText().toString()));

        assertEquals(1, server.requests());
        assertNull(Module.prefs().getString("mac", null));
        assertNull(Module.prefs().getString("id", null));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void testModeOpensTheTestMenu() {
        login.findViewById(R.id.login_bt_test).performClick();

        assertEquals(ActivityControlTest.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
