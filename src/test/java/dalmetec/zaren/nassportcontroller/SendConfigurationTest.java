package dalmetec.zaren.nassportcontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SendConfigurationTest {

    @Test
    public void moduleRequestsAreAnsweredWithTheSavedConfigurationUntilDone() throws Exception {
        Module.configure(true);
        Module.prefs().edit().putInt("tiempo_reacomodo", 12)
                .putFloat("nivel0_llanta1", 0.5f).putFloat("nivel0_llanta4", 0.8f)
                .putFloat("nivel1_llanta2", 3.0f).putFloat("nivel2_llanta3", 2.5f)
                .putFloat("nivel3_llanta1", 9.4f).putFloat("min_llanta1", 1.2f).putFloat("min_llanta4", 7.8f).commit();
        ActivityController<ConfigurationController> screen = Robolectric.buildActivity(ConfigurationController.class).setup();
        screen.get().findViewById(R.id.controller_configuration).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        ShadowBluetoothSocket socket = Module.socket();
        Module.frames(socket, "@$c~");

        String[][] exchanges = {
            {"CONF#1", "&12/~"},
            {"CONF#2", "0.50.00.00.8~"},
            {"CONF#3", "0.03.00.00.0~"},
            {"CONF#4", "0.00.02.50.0~"},
            {"CONF#5", "9.40.00.00.0~"},
            {"CONF#6NEW", "1.20.00.07.8~"},
        };
        for (String[] exchange : exchanges) {
            Module.sendLine(socket, exchange[0]);
            assertEquals(exchange[1], Module.frames(socket, exchange[1]));
        }
        assertTrue(progress.isShowing());

        Module.sendLine(socket, "DONE");
        Module.waitFor(() -> !progress.isShowing());
        screen.pause().stop().destroy();
    }

    @Test
    public void withoutBluetoothTheSendButtonSaysSo() {
        Module.assertRunsWithoutBluetooth(ConfigurationController.class, activity -> activity.findViewById(R.id.controller_configuration).performClick());
    }
}
