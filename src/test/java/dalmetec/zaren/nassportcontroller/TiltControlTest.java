/*
 * Drives AcelerometroActivity with a fake accelerometer and a Robolectric Bluetooth socket, and
 * checks the frames the screen writes as buttons are held and the device is tilted. open()
 * registers the sensor, builds the activity, finds its SensorManager and socket, and consumes the
 * frame written on connecting, so later Module.frames calls start after it. Sensor events are
 * pushed straight to the activity's listeners by tilt(). Every test that builds the screen tears
 * it down with pause, stop and destroy.
 */
package dalmetec.zaren.nassportcontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TiltControlTest {

    private ActivityController<AcelerometroActivity> screen;
    private AcelerometroActivity activity;
    private ShadowBluetoothSocket socket;
    private SensorManager sensors;
    private Sensor accelerometer;

    @Before
    public void configure() throws Exception {
        // Runs before each test so every screen built afterwards finds Module's configuration in
        // place.
        Module.configure(true);
    }

    private void open() throws Exception {
        accelerometer = addAccelerometer();
        screen = Robolectric.buildActivity(AcelerometroActivity.class).setup();
        activity = screen.get();
        sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        socket = Module.socket();
        Module.frames(socket, "@$r~");
    }

    /**
     * Static and package-visible so TestModeTest can register a sensor before building its own
     * tilt screen; it registers on the application's SensorManager through its shadow.
     */
    static Sensor addAccelerometer() {
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(manager).addSensor(accelerometer);
        return accelerometer;
    }

    /**
     * z stays at 9.8 so only x and y vary; the event goes straight to the listeners on the
     * activity's SensorManager, and every event carries the same timestamp of 1.
     */
    private void tilt(float x, float y) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[] {x, y, 9.8f}).setTimestamp(1L).build());
    }

    @Test
    public void heldButtonSendsItsStateOnlyOnAChangeAndReleaseSendsX() throws Exception {
        open();
        View left = activity.findViewById(R.id.boton_izquierdo);
        PinButtonsTest.touch(left, MotionEvent.ACTION_DOWN);
        // With the left button held, x goes 3, 4, 2, -3 and then 0 while y stays 0.
        tilt(3, 0);
        tilt(4, 0);
        tilt(2, 0);
        tilt(-3, 0);
        tilt(0, 0);
        // The assertion checks the string Module.frames returns, which is longer than the frames
        // passed to it.
        assertEquals("@$1B~@$1A~@$1B~@$1C~@$1B~", Module.frames(socket, "@$1B~@$1C~@$1B~"));
        PinButtonsTest.touch(left, MotionEvent.ACTION_UP);
        Module.frames(socket, "@$X~");
        // A tilt with no button held, then a press with no tilt before its release, are expected
        // to add nothing ahead of the release frame.
        tilt(3, 0);
        PinButtonsTest.touch(left, MotionEvent.ACTION_DOWN);
        PinButtonsTest.touch(left, MotionEvent.ACTION_UP);
        Module.frames(socket, "@$X~");
        screen.pause().stop().destroy();
    }

    @Test
    public void withoutAnAccelerometerAHeldButtonSaysSo() throws Exception {
        // Skips open() on purpose: no accelerometer is registered, so holding a button must show
        // the not-installed toast.
        screen = Robolectric.buildActivity(AcelerometroActivity.class).setup();
        Module.frames(Module.socket(), "@$r~");
        PinButtonsTest.touch(screen.get().findViewById(R.id.boton_central), MotionEvent.ACTION_DOWN);
        assertEquals(screen.get().getString(R.string.Acelerometer_no_istalled), ShadowToast.getTextOfLatestToast());
        screen.pause().stop().destroy();
    }

    @Test
    @Config(shadows = Module.SlowAdapter.class)
    public void connectsOnceTheAdapterIsOnAndRunsWithoutBluetooth() throws Exception {
        addAccelerometer();
        Module.assertConnectsOnceOnAndRunsWithoutBluetooth(AcelerometroActivity.class, "@$r~");
    }

    @Test
    public void centreButtonMapsBothAxesOnItsGrid() throws Exception {
        open();
        View centre = activity.findViewById(R.id.boton_central);
        PinButtonsTest.touch(centre, MotionEvent.ACTION_DOWN);
        // Here y changes as well as x, so the central button's frames depend on both axes, unlike
        // the left button's, which only x moved.
        tilt(3, -3);
        tilt(0, 3);
        tilt(-3, 0);
        tilt(0, 0);
        Module.frames(socket, "@$5E~@$5G~@$5E~@$5D~@$5E~@$5B~@$5E~");
        PinButtonsTest.touch(centre, MotionEvent.ACTION_UP);
        Module.frames(socket, "@$X~");
        screen.pause().stop().destroy();
    }

    @Test
    public void disconnectHoldsAndConnectMenuStartsAConnection() throws Exception {
        open();
        // Both checks run on the one activity, the disconnect check first and the connect menu
        // second.
        Module.assertNoReconnectForOtherDevicesOrAfterDisconnect(activity);
        Module.assertConnectStarts(activity);
        screen.pause().stop().destroy();
    }
}
