/*
 * Builds the configuration screens with Robolectric and follows their intents by hand. click
 * presses a view and returns the activity start it recorded, and type builds a number chooser from
 * such an intent, types a value and presses save. Screens share state only through the preferences
 * returned by Module.prefs, which the tests seed and read back. Robolectric gives each test a
 * fresh application, so stored values do not carry over between tests.
 */
package dalmetec.zaren.nassportcontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationScreensTest {

    static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // getNextStartedActivity removes and returns the oldest recorded start, so it is null when
        // the click started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static ConfigurationNumberChooser type(Intent intent, String number) {
        // setup runs create, start and resume, so the chooser's views and click listener are ready
        // before the value is typed.
        ConfigurationNumberChooser chooser = Robolectric.buildActivity(ConfigurationNumberChooser.class, intent).setup().get();
        ((TextView) chooser.findViewById(R.id.chooser_et_numero)).setText(number);
        chooser.findViewById(R.id.chooser_bt_guardar).performClick();
        return chooser;
    }

    @Test
    public void controllerConfigurationOpensTimeLevelsAndModeScreens() throws Exception {
        Module.configure(true);
        ConfigurationController controller = Robolectric.buildActivity(ConfigurationController.class).setup().get();

        Intent time = click(controller, R.id.controller_time);
        assertEquals(ConfigurationNumberChooser.class.getName(), time.getComponent().getClassName());
        assertEquals("tiempo_reacomodo", time.getStringExtra("clave"));
        int[] levels = {R.id.controller_level_0, R.id.controller_level_1, R.id.controller_level_2, R.id.controller_level_3};
        for (int level = 0; level < levels.length; level++) {
            Intent next = click(controller, levels[level]);
            assertEquals(ConfigurationLevel.class.getName(), next.getComponent().getClassName());
            // Each level button carries its index, 0 to 3, in the level extra; the default -1
            // makes a missing extra fail.
            assertEquals(level, next.getIntExtra("level", -1));
        }
        assertEquals(ActivityControllerModeChooser.class.getName(),
                click(controller, R.id.controller_mode).getComponent().getClassName());

        // Reusing the intent captured from the time button gives the chooser the real
        // tiempo_reacomodo key, so the value is stored as an int and read back with getInt.
        ConfigurationNumberChooser chooser = type(time, "15");
        assertEquals(15, Module.prefs().getInt("tiempo_reacomodo", 0));
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void levelShowsItsValuesAndATireValueSavedInTheChooserShowsOnReturn() {
        // Seeds only tires 1 and 3 of level 2. The screen is expected to show the floats in their
        // string form, 4.5 and 2.5.
        Module.prefs().edit().putFloat("nivel2_llanta1", 4.5f).putFloat("nivel2_llanta3", 2.5f).commit();
        ConfigurationController controller = Robolectric.buildActivity(ConfigurationController.class).setup().get();
        ActivityController<ConfigurationLevel> screen = Robolectric.buildActivity(ConfigurationLevel.class,
                click(controller, R.id.controller_level_2)).setup();
        ConfigurationLevel level = screen.get();
        assertEquals(controller.getString(R.string.Controller_level_2).toUpperCase(), text(level, R.id.presion_texto_central));
        assertEquals("4.5", text(level, R.id.presion_llanta1_nivel));
        assertEquals("2.5", text(level, R.id.presion_llanta3_nivel));

        Intent tire = click(level, R.id.presion_boton_llanta3);
        assertEquals("nivel2_llanta3", tire.getStringExtra("clave"));
        type(tire, "7.25");
        assertEquals(7.25f, Module.prefs().getFloat("nivel2_llanta3", 0), 0);
        // The chooser ran as a separate activity, so the next assertion needs the level screen to
        // refresh its values on resume.
        screen.pause().resume();
        assertEquals("7.25", text(level, R.id.presion_llanta3_nivel));

        // After reset, tire 2 reads 4.5 and tires 3 and 4 read 2.5, replacing the 7.25 saved
        // above.
        level.findViewById(R.id.presion_boton_reset).performClick();
        assertEquals(4.5f, Module.prefs().getFloat("nivel2_llanta2", 0), 0);
        assertEquals(2.5f, Module.prefs().getFloat("nivel2_llanta3", 0), 0);
        assertEquals("2.5", text(level, R.id.presion_llanta4_nivel));
    }

    @Test
    public void chooserRefusesAnEmptyEntry() {
        Intent intent = new Intent().putExtra("clave", "nivel1_llanta1").putExtra("tipo", "bares").putExtra("boton", "Guardar");
        // An empty entry fails parseFloat, so the key is never written and the chooser stays open,
        // still showing the tipo extra.
        ConfigurationNumberChooser chooser = type(intent, "");

        assertFalse(Module.prefs().contains("nivel1_llanta1"));
        assertFalse(chooser.isFinishing());
        assertEquals("bares", text(chooser, R.id.chooser_tv_tipo));
    }
}
