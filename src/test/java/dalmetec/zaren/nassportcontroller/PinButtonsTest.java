package dalmetec.zaren.nassportcontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.Spinner;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothSocket;

@RunWith(RobolectricTestRunner.class)
public class PinButtonsTest {

    private ActivityController<BotonesActivity> screen;
    private BotonesActivity activity;
    private ShadowBluetoothSocket socket;

    @Before
    public void configure() throws Exception {
        Module.configure(true);
        Module.prefs().edit().putInt("modoBot1", 1).putInt("modoBot2", 2)
                .putInt("modoBot3", 4).putInt("timerBot3", 2)
                .putString("pin2Text", "1").putString("pin5Text", "Luces").commit();
    }

    private void open() throws Exception {
        screen = Robolectric.buildActivity(BotonesActivity.class).setup();
        activity = screen.get();
        socket = Module.socket();
        Module.frames(socket, "@$r~");
    }

    static void touch(View view, int action) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    @Test
    public void eachButtonSendsItsFramesInItsSavedMode() throws Exception {
        open();
        View pin2 = activity.findViewById(R.id.Pin2);
        View pin3 = activity.findViewById(R.id.Pin3);
        View pin4 = activity.findViewById(R.id.Pin4);

        touch(pin2, MotionEvent.ACTION_DOWN);
        touch(pin2, MotionEvent.ACTION_UP);
        Module.frames(socket, "@$I2~@$O2~");

        touch(pin3, MotionEvent.ACTION_DOWN);
        touch(pin3, MotionEvent.ACTION_UP);
        Module.frames(socket, "@$I6~");
        assertEquals(3, Module.prefs().getInt("modoBot2", 0));
        touch(pin3, MotionEvent.ACTION_DOWN);
        Module.frames(socket, "@$O6~");
        assertEquals(2, Module.prefs().getInt("modoBot2", 0));

        touch(pin4, MotionEvent.ACTION_DOWN);
        touch(pin4, MotionEvent.ACTION_UP);
        Module.frames(socket, "@$IA~");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(0, socket.getOutputStreamSink().available());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Module.frames(socket, "@$OA~");
        screen.pause().stop().destroy();
    }

    @Test
    public void labelsComeFromTheSavedPinTexts() throws Exception {
        open();
        String pin2 = ((Button) activity.findViewById(R.id.Pin2)).getText().toString();
        assertTrue(pin2.contains(activity.getString(R.string.Pin_front)));
        assertTrue(pin2.contains(activity.getString(R.string.Pin_left)));
        assertEquals("Luces", ((Button) activity.findViewById(R.id.Pin5)).getText().toString());
        assertEquals(activity.getString(R.string.Pin_10), ((Button) activity.findViewById(R.id.Pin10)).getText().toString());
        screen.pause().stop().destroy();
    }

    @Test
    public void pinNamesMenuSavesANewTextThatTheButtonShows() throws Exception {
        open();
        shadowOf(activity).clickMenuItem(R.id.menu_configure_pins_names);
        Intent next = shadowOf(activity).getNextStartedActivity();
        screen.pause().stop().destroy();
        ActivityUserSettings settings = Robolectric.buildActivity(ActivityUserSettings.class, next).setup().get();
        Preference pin11 = settings.findPreference("pin11Text");
        pin11.getOnPreferenceChangeListener().onPreferenceChange(pin11, "Bocina");
        assertEquals("Bocina", Module.prefs().getString("pin11Text", null));

        screen = Robolectric.buildActivity(BotonesActivity.class).setup();
        Module.awaitConnectAttempt();
        assertEquals("Bocina", ((Button) screen.get().findViewById(R.id.Pin11)).getText().toString());
        screen.pause().stop().destroy();
    }

    @Test
    public void pinModesMenuSavesAModeThatTheButtonThenUses() throws Exception {
        open();
        shadowOf(activity).clickMenuItem(R.id.menu_configure_pins);
        Configuration configuration = Robolectric.buildActivity(Configuration.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ((Spinner) configuration.findViewById(R.id.configuration_sp_boton)).setSelection(0);
        ((RadioGroup) configuration.findViewById(R.id.configuration_rg_modo)).check(R.id.configuration_rb_latch);
        configuration.findViewById(R.id.configuration_bt_guardar).performClick();
        assertEquals(2, Module.prefs().getInt("modoBot1", 0));
        assertEquals(1, Module.prefs().getInt("timerBot1", 0));
        assertTrue(configuration.isFinishing());

        View pin2 = activity.findViewById(R.id.Pin2);
        touch(pin2, MotionEvent.ACTION_DOWN);
        touch(pin2, MotionEvent.ACTION_UP);
        touch(pin2, MotionEvent.ACTION_DOWN);
        Module.frames(socket, "@$I2~@$O2~");
        screen.pause().stop().destroy();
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
    public void connectsOnceTheAdapterIsOnAndRunsWithoutBluetooth() throws Exception {
        Module.assertConnectsOnceOnAndRunsWithoutBluetooth(BotonesActivity.class, "@$r~");
    }
}
