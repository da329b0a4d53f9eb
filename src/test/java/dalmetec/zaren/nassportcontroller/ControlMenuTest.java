/*
 * Checks the main menu's four tiles, its behaviour without a usable device, and its erase option.
 * Module sets the stored device state, either through configure or through storeAddress, before or
 * after the activity is built. Started activities and the latest toast are read through
 * Robolectric shadows.
 */
package dalmetec.zaren.nassportcontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ControlMenuTest {

    /**
     * This order matches the screens array in the first test: accelerometer, controller, buttons,
     * gamepad.
     */
    private static final int[] TILES = {R.id.layout_acelerometro, R.id.layout_controller, R.id.layout_botones, R.id.layout_gamepad};

    @Test
    public void tilesOpenTheirScreenOnlyWhenTheStoredModuleIsBonded() throws Exception {
        Module.configure(true);
        ActivityControl control = Robolectric.buildActivity(ActivityControl.class).setup().get();
        Class<?>[] screens = {AcelerometroActivity.class, ControllerActivity.class, BotonesActivity.class, GamepadActivity.class};
        for (int i = 0; i < TILES.length; i++) {
            control.findViewById(TILES[i]).performClick();
            // Each click's start is drained before the next tile is pressed, so every assertion
            // sees only its own tile.
            assertEquals(screens[i].getName(), shadowOf(control).getNextStartedActivity().getComponent().getClassName());
        }

        // configure(false) runs on an activity that is already built, so the tile must check the
        // device state when clicked, not only at creation.
        Module.configure(false);
        control.findViewById(R.id.layout_botones).performClick();
        assertNull(shadowOf(control).getNextStartedActivity());
        assertEquals(control.getString(R.string.Bluetooth_device) + " " + control.getString(R.string.Bluetooth_nopaired),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutBluetoothOrAUsableAddressTilesOnlyShowTheirMessage() throws Exception {
        // A short stored address must be refused with the same not-paired toast, and no screen may
        // open.
        Module.storeAddress("00:12");
        ActivityControl control = Robolectric.buildActivity(ActivityControl.class).setup().get();
        control.findViewById(R.id.layout_controller).performClick();
        assertNull(shadowOf(control).getNextStartedActivity());
        assertEquals(control.getString(R.string.Bluetooth_device) + " " + control.getString(R.string.Bluetooth_nopaired),
                ShadowToast.getTextOfLatestToast());

        Module.assertRunsWithoutBluetooth(ActivityControl.class, menu -> menu.findViewById(R.id.layout_gamepad).performClick());
    }

    @Test
    public void eraseConfigClearsThePreferencesAndGoesBackToLogin() throws Exception {
        Module.configure(true);
        ActivityControl control = Robolectric.buildActivity(ActivityControl.class).setup().get();

        shadowOf(control).clickMenuItem(R.id.erase_config);

        // isEmpty requires every key to be removed, not only the ones configure wrote.
        assertTrue(Module.prefs().getAll().isEmpty());
        assertEquals(ActivityLogin.class.getName(), shadowOf(control).getNextStartedActivity().getComponent().getClassName());
        assertTrue(control.isFinishing());
    }
}
