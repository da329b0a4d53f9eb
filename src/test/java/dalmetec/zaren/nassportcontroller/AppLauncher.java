/*
 * Runs as a single Robolectric test. It boots the login screen against a configuration server
 * started in the same process, prints every non-empty text and hint of the screen, and optionally
 * logs in with the typed credentials. The server URL must be written to the default shared
 * preferences before the login activity is built. The server is stopped only after the last screen
 * has been printed.
 */
package dalmetec.zaren.nassportcontroller;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ConfigurationServer;

/**
 * The start command (see README): Robolectric hosts the app. It starts the configuration server
 * stand-in, points the app's "webConfiguracion" setting at it, launches the manifest's launcher
 * activity and prints the texts of its screen. With -Dusuario=... -Dcontrasenia=... it types that
 * login, presses the login button and prints the screen that opens.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        // The accounts path is resolved against the directory the test runs in.
        ConfigurationServer server = new ConfigurationServer(Paths.get("stubs/accounts.txt"));
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("webConfiguracion", server.url()).commit();
        // The launch intent comes from the manifest, but the activity built is always
        // ActivityLogin; AppStartTest checks that the two agree.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("dalmetec.zaren.nassportcontroller");
        Activity login = Robolectric.buildActivity(ActivityLogin.class, launch).setup().get();
        print(login);
        String usuario = System.getProperty("usuario");
        if (usuario != null) {
            ((TextView) login.findViewById(R.id.login_et_user)).setText(usuario);
            ((TextView) login.findViewById(R.id.login_et_pass)).setText(System.getProperty("contrasenia", ""));
            login.findViewById(R.id.login_bt_login).performClick();
            TextView estado = login.findViewById(R.id.login_tv_estado);
            String solicitando = login.getString(R.string.Server_request);
            // The click sets the status text to the request message, so waiting until it changes
            // means the server reply has been shown.
            Module.waitFor(() -> !estado.getText().toString().equals(solicitando)); // the answer comes back to the UI thread
            print(login);
            // Only the next recorded start is read; a login that starts nothing leaves next null,
            // and only the login screen is printed again.
            Intent next = shadowOf(login).getNextStartedActivity();
            if (next != null) {
                // The intent is built as ActivityControl whatever component it names.
                print(Robolectric.buildActivity(ActivityControl.class, next).setup().get());
            }
        }
        server.stop();
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    /**
     * Depth-first walk over the screen. TextView subclasses such as Button and EditText print
     * their text, or their hint in brackets when the text is empty; a TextView with neither prints
     * nothing. Groups recurse into their children in order.
     */
    private static void print(View view) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                System.out.println(text.getText());
            } else if (text.getHint() != null) {
                System.out.println("[" + text.getHint() + "]");
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
