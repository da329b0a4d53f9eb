package dalmetec.zaren.nassportcontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HeightControlTest {

    private ActivityController<ControllerActivity> screen;
    private ControllerActivity activity;
    private ShadowBluetoothSocket socket;

    @Before
    public void configure() throws Exception {
        Module.configure(true);
    }

    private void open() throws Exception {
        screen = Robolectric.buildActivity(ControllerActivity.class).setup();
        activity = screen.get();
        socket = Module.socket();
        assertEquals("@$LG~@$R~", Module.frames(socket, "@$LG~@$R~"));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void moduleLinesSetTheLevelAndTheClocksAndLevelButtonsSendTheirFrame() throws Exception {
        open();
        View level3 = activity.findViewById(R.id.btn_level_3);

        Module.sendLine(socket, "LEVEL 2");
        Module.waitFor(() -> Module.prefs().getInt("altura", 0) == 2);
        ImageView carro = activity.findViewById(R.id.acelerometro_logo);
        assertEquals(R.drawable.level2, shadowOf(carro.getDrawable()).getCreatedFromResId());
        assertTrue(level3.isEnabled());

        Module.sendLine(socket, "R 1x23x45x67x8");
        Module.waitFor(() -> text(R.id.controller_right_back_clock).equals("7.8"));
        assertEquals("1.2", text(R.id.controller_left_front_clock));
        assertEquals("3.4", text(R.id.controller_right_front_clock));
        assertEquals("5.6", text(R.id.controller_left_back_clock));

        level3.performClick();
        Module.frames(socket, "@$L3~");
        assertFalse(level3.isEnabled());
        Module.sendLine(socket, "LEVEL 3");
        Module.waitFor(level3::isEnabled);
        assertEquals(3, Module.prefs().getInt("altura", 0));

        shadowOf(activity).clickMenuItem(R.id.menu_disconect);
        assertEquals(activity.getString(R.string.Bluetooth_disconnected), ShadowToast.getTextOfLatestToast());
        shadowOf(activity).clickMenuItem(R.id.menu_change_levels);
        assertEquals(ConfigurationController.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        screen.pause();
        assertTrue(adapter.isEnabled()); // left on for the levels configuration
        screen.resume();
        Module.awaitConnectAttempt();
        screen.pause();
        assertFalse(adapter.isEnabled());
        screen.stop().destroy();
    }

    @Test
    public void clocksModeChosenInTheModeChooserHidesTheCar() throws Exception {
        ActivityControllerModeChooser chooser = Robolectric.buildActivity(ActivityControllerModeChooser.class).setup().get();
        chooser.findViewById(R.id.ll_clock).performClick();
        assertFalse(Module.prefs().getBoolean("modo_visualizacion_controller", true));
        assertTrue(chooser.isFinishing());

        open();
        assertEquals(View.GONE, activity.findViewById(R.id.acelerometro_logo).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.controler_visualizacion_reloj).getVisibility());
        screen.pause().stop().destroy();

        chooser = Robolectric.buildActivity(ActivityControllerModeChooser.class).setup().get();
        chooser.findViewById(R.id.ll_car).performClick();
        assertTrue(Module.prefs().getBoolean("modo_visualizacion_controller", false));
    }

    @Test
    public void disconnectHoldsAndConnectMenuStartsAConnection() throws Exception {
        open();
        Module.assertNoReconnectForOtherDevicesOrAfterDisconnect(activity);
        Module.assertConnectStarts(activity);
        screen.pause().stop().destroy();
    }

    @Test
    @Config(shadows = Module.SlowAdapter.class)
    public void opensWhileTheAdapterTurnsOn() throws Exception {
        screen = Module.openWhileTurningOn(ControllerActivity.class);
        Module.frames(Module.socket(), "@$LG~@$R~");
        screen.pause().stop().destroy();
    }

    @Test
    public void anInvalidStoredAddressConnectsNothingAndTheScreenStillCloses() throws Exception {
        Module.assertInvalidAddressConnectsNothing(ControllerActivity.class);
    }
}
