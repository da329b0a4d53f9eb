package dalmetec.zaren.nassportcontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothSocket;

@RunWith(RobolectricTestRunner.class)
public class InitializationTest {

    @Test
    public void buttonSendsPAndStopPuntoCeroStoresTheClocksAsMinimums() throws Exception {
        Module.configure(true);
        ActivityController<ActivityControllerInitialization> screen =
                Robolectric.buildActivity(ActivityControllerInitialization.class).setup();
        ActivityControllerInitialization activity = screen.get();
        ShadowBluetoothSocket socket = Module.socket();
        View init = activity.findViewById(R.id.btn_initialization);
        Module.waitFor(init::isEnabled);

        init.performClick();
        Module.frames(socket, "@$P~");
        assertFalse(init.isEnabled());

        Module.sendLine(socket, "R 1x23x45x67x8");
        TextView rightBack = activity.findViewById(R.id.initialization_right_back_clock);
        Module.waitFor(() -> rightBack.getText().toString().equals("7.8"));
        Module.sendLine(socket, "STOP PUNTO CERO");
        Module.waitFor(init::isEnabled);
        assertEquals(1.2f, Module.prefs().getFloat("min_llanta1", 0), 0);
        assertEquals(3.4f, Module.prefs().getFloat("min_llanta2", 0), 0);
        assertEquals(5.6f, Module.prefs().getFloat("min_llanta3", 0), 0);
        assertEquals(7.8f, Module.prefs().getFloat("min_llanta4", 0), 0);
        screen.pause().stop().destroy();
    }

    @Test
    @Config(shadows = Module.SlowAdapter.class)
    public void connectsOnceTheAdapterIsOnAndRunsWithoutBluetooth() throws Exception {
        Module.configure(true);
        ActivityController<ActivityControllerInitialization> screen = Module.openWhileTurningOn(ActivityControllerInitialization.class);
        View init = screen.get().findViewById(R.id.btn_initialization);
        Module.waitFor(init::isEnabled);
        screen.pause().stop().destroy();

        Module.assertRunsWithoutBluetooth(ActivityControllerInitialization.class, null);
    }
}
