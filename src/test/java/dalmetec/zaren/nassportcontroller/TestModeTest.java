/*
 * Checks the test-mode screens under Robolectric: the menu tiles start the four test activities,
 * the controller test shows the chosen level and reaches the level configuration screens, and the
 * gamepad and tilt test screens swap drawables as they are touched. Clicks, touches, drags and the
 * fake accelerometer come from helpers in the other test classes, so this class follows their
 * conventions.
 */
package dalmetec.zaren.nassportcontroller;

import static dalmetec.zaren.nassportcontroller.ConfigurationScreensTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestModeTest {

    /**
     * Gives the drawable resource id the view's background was created from, read through its
     * Robolectric shadow, so assertions compare plain resource ids.
     */
    private static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void testMenuTilesOpenTheTestScreens() {
        ActivityControlTest menu = Robolectric.buildActivity(ActivityControlTest.class).setup().get();
        // tiles and screens are parallel arrays: the tile at index i must start the activity at
        // index i, so both must keep the same order and length.
        int[] tiles = {R.id.layout_acelerometro, R.id.layout_controller, R.id.layout_botones, R.id.layout_gamepad};
        Class<?>[] screens = {AcelerometroActivityTest.class, ControllerActivityTest.class, BotonesActivityTest.class, GamepadActivityTest.class};
        for (int i = 0; i < tiles.length; i++) {
            // click, imported from ConfigurationScreensTest, gives the Intent the click started;
            // only the target class name is compared here, not any extras.
            assertEquals(screens[i].getName(), click(menu, tiles[i]).getComponent().getClassName());
        }
    }

    @Test
    public void controllerTestShowsTheChosenLevelAndOpensTheLevelsConfiguration() {
        ControllerActivityTest controller = Robolectric.buildActivity(ControllerActivityTest.class).setup().get();
        controller.findViewById(R.id.btn_level_2).performClick();
        ImageView carro = controller.findViewById(R.id.acelerometro_logo);
        assertEquals(R.drawable.level2, shadowOf(carro.getDrawable()).getCreatedFromResId());
        // Besides the logo image, the chosen level button itself must switch to its pressed
        // background.
        assertEquals(R.drawable.metal_btn_curved_clicked, background(controller.findViewById(R.id.btn_level_2)));

        // The levels configuration is reached from the options menu, and the started Intent is
        // then used to build that screen, so whatever extras it carries reach
        // ConfigurationControllerTest as they would in the app.
        shadowOf(controller).clickMenuItem(R.id.menu_change_levels);
        Intent levels = shadowOf(controller).getNextStartedActivity();
        assertEquals(ConfigurationControllerTest.class.getName(), levels.getComponent().getClassName());

        ConfigurationControllerTest configuration = Robolectric.buildActivity(ConfigurationControllerTest.class, levels).setup().get();
        // The time tile passes a setting key under the extra "clave", while a level tile passes
        // its number under "level"; the default -1 makes a missing extra fail the assertion
        // instead of reading as 0.
        assertEquals("tiempo_compensacion", click(configuration, R.id.controller_time).getStringExtra("clave"));
        Intent level = click(configuration, R.id.controller_level_1);
        assertEquals(ConfigurationLevel.class.getName(), level.getComponent().getClassName());
        assertEquals(1, level.getIntExtra("level", -1));
    }

    @Test
    public void gamepadAndTiltTestScreensRespondToTouches() {
        GamepadActivityTest gamepad = Robolectric.buildActivity(GamepadActivityTest.class).setup().get();
        View up = gamepad.findViewById(R.id.up);
        PinButtonsTest.touch(up, MotionEvent.ACTION_DOWN);
        assertEquals(R.drawable.up_clicked, background(up));
        PinButtonsTest.touch(up, MotionEvent.ACTION_UP);
        assertEquals(R.drawable.up, background(up));
        ViewGroup joystick = gamepad.findViewById(R.id.joystick_left);
        // The stick is taken as the joystick group's last child, so adding a view after it in the
        // layout would make this pick the wrong view.
        View stick = joystick.getChildAt(joystick.getChildCount() - 1);
        GamepadModuleTest.drag(joystick, MotionEvent.ACTION_DOWN, 10, 10);
        assertEquals(View.VISIBLE, stick.getVisibility());
        GamepadModuleTest.drag(joystick, MotionEvent.ACTION_UP, 10, 10);
        // After release the stick is hidden with INVISIBLE, not GONE, so it keeps its place in the
        // layout.
        assertEquals(View.INVISIBLE, stick.getVisibility());

        // The accelerometer is registered before the tilt screen is built; the test in
        // TiltControlTest without one shows the screen acting differently when none is present.
        TiltControlTest.addAccelerometer();
        AcelerometroActivityTest tilt = Robolectric.buildActivity(AcelerometroActivityTest.class).setup().get();
        View left = tilt.findViewById(R.id.boton_izquierdo);
        PinButtonsTest.touch(left, MotionEvent.ACTION_DOWN);
        assertEquals(R.drawable.button_left_clicked, background(left));
        // While the left button is held, the right button is expected to be disabled.
        assertFalse(tilt.findViewById(R.id.boton_derecho).isEnabled());
    }
}
