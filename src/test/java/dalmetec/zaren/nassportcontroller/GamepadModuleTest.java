/*
 * Runs GamepadActivity against a Robolectric Bluetooth socket and checks the text frames it writes
 * through Module.frames. Each test stores a mode for slot 1 and opens the screen. It then expects
 * the first frame, drives touches or menu items, and destroys the activity so the connection is
 * released. The joystick tests rely on JoyStickClass placing its centre at half the layout params.
 */
package dalmetec.zaren.nassportcontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothSocket;

@RunWith(RobolectricTestRunner.class)
public class GamepadModuleTest {

    private ActivityController<GamepadActivity> screen;
    private GamepadActivity activity;
    private ShadowBluetoothSocket socket;

    @Before
    public void configure() throws Exception {
        Module.configure(true);
        // Mode 1 is the push-button value that Configuration writes; it is stored before the
        // screen reads its settings.
        Module.prefs().edit().putInt("modoBot1", 1).commit();
    }

    private void open() throws Exception {
        screen = Robolectric.buildActivity(GamepadActivity.class).setup();
        activity = screen.get();
        socket = Module.socket();
        // The screen's first write is expected right after setup, before any touch.
        Module.frames(socket, "@$r~");
    }

    static void drag(View joystick, int action, float x, float y) {
        // Both times and the meta state are 0; x and y are in the joystick layout's own pixels.
        joystick.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void buttonSendsPressAndReleaseFrames() throws Exception {
        open();
        View up = activity.findViewById(R.id.up);
        PinButtonsTest.touch(up, MotionEvent.ACTION_DOWN);
        PinButtonsTest.touch(up, MotionEvent.ACTION_UP);
        Module.frames(socket, "@$I2~@$O2~");
        screen.pause().stop().destroy();
    }

    @Test
    public void joystickSendsTheFramesOfItsDirectionAndReleasesOnUp() throws Exception {
        open();
        View left = activity.findViewById(R.id.joystick_left);
        // The width is read from the layout params because JoyStickClass takes its centre from the
        // same params.
        int size = left.getLayoutParams().width;

        // (size/2, 0) lies straight above the centre at distance size/2, so the direction is up.
        drag(left, MotionEvent.ACTION_DOWN, size / 2f, 0);
        Module.frames(socket, "@$O3~@$O5~@$I2~@$I4~");
        // The first move stays in the up sector. The second lands at the right edge, angle 0, so
        // only the change to right is expected.
        drag(left, MotionEvent.ACTION_MOVE, size / 2f, 2);
        drag(left, MotionEvent.ACTION_MOVE, size, size / 2f);
        assertEquals("@$O3~@$O4~@$I2~@$I5~", Module.frames(socket, "@$I5~"));
        // Release resets the stored position, and the release frames for all four of this stick's
        // pins are expected.
        drag(left, MotionEvent.ACTION_UP, size, size / 2f);
        Module.frames(socket, "@$O2~@$O3~@$O4~@$O5~");

        // A new DOWN at the right edge repeats the right-direction frames, so a release does not
        // block the next gesture.
        drag(left, MotionEvent.ACTION_DOWN, size, size / 2f);
        Module.frames(socket, "@$O3~@$O4~@$I2~@$I5~");

        View right = activity.findViewById(R.id.joystick_right);
        // x = 0 is the left edge of the right stick: angle 180, direction 7.
        drag(right, MotionEvent.ACTION_DOWN, 0, size / 2f);
        Module.frames(socket, "@$O6~@$O9~@$I7~@$I8~");
        drag(right, MotionEvent.ACTION_UP, 0, size / 2f);
        drag(right, MotionEvent.ACTION_DOWN, 0, size / 2f);
        // UP and then DOWN on the same spot must send the release frames first and then the same
        // direction frames again.
        assertEquals("@$O6~@$O7~@$O8~@$O9~@$O6~@$O9~@$I7~@$I8~", Module.frames(socket, "@$I7~@$I8~"));
        screen.pause().stop().destroy();
    }

    @Test
    public void disconnectHoldsAndConnectMenuStartsAConnection() throws Exception {
        open();
        Module.assertNoReconnectForOtherDevicesOrAfterDisconnect(activity);
        Module.assertConnectStarts(activity);

        // The pin configuration item opens Configuration, the screen that writes modoBot and
        // timerBot.
        shadowOf(activity).clickMenuItem(R.id.menu_configure_pins);
        assertEquals(Configuration.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        screen.pause().stop().destroy();
    }

    @Test
    @Config(shadows = Module.SlowAdapter.class)
    public void connectsOnceTheAdapterIsOnAndRunsWithoutBluetooth() throws Exception {
        Module.assertConnectsOnceOnAndRunsWithoutBluetooth(GamepadActivity.class, "@$r~");
    }

    @Test
    public void anInvalidStoredAddressConnectsNothingAndTheScreenStillCloses() throws Exception {
        Module.assertInvalidAddressConnectsNothing(GamepadActivity.class);
    }
}
