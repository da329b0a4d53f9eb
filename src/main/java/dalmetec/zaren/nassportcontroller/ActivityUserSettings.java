/*
 * Settings screen, built from the settings XML resource, that lets the user rename the on-screen
 * buttons. For each label key from pin2Text to pin12Text and pin14Text it attaches a change
 * listener. The listener shows a toast with the new text, writes the value to the default shared
 * preferences through one shared editor, and accepts the change. ActivityLogin seeds these same
 * keys with the labels "1" to "12", so edits here replace those defaults until the next successful
 * login resets them.
 */
package dalmetec.zaren.nassportcontroller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.Toast;

public class ActivityUserSettings extends PreferenceActivity {
    protected SharedPreferences sharedPrefs;
    protected SharedPreferences.Editor editor;
    /**
     * Application context, used only to look up the localized toast prefixes; the toasts
     * themselves are shown with the activity.
     */
    protected Context contexto;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Every key looked up below must exist in the settings XML loaded next, because
        // findPreference returns null for a missing key and setting the listener would then fail.
        super.onCreate(savedInstanceState);
        //Cargamos las preferencias desde el XML
        addPreferencesFromResource(R.xml.settings);

//--Obteniendo el contexto de la aplicación
        contexto=getApplicationContext();

//--Accediendo al archivo de preferencias
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // This single editor is created once and reused by every listener; each listener commits
        // right after its own put, so no change waits on another.
        editor = sharedPrefs.edit();
/*
----------------------------------------------
----Preferences listeners for the EditText----
---- Listen the cambio into de EditText on -----
----the preferences Window.-------------------
---------------------------------------------
 */
        //Obteniendo la preferencia pin2Text
        Preference pin2 = findPreference("pin2Text");
        //Colocando el Listener para escuchar los cambios
        pin2.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            // The listener runs when the user confirms a new label and before the preference
            // itself saves it; newValue is turned into text with toString.
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                //Mostrando el nuevo valor de la preferencia pin2Text
                Toast.makeText(ActivityUserSettings.this, contexto.getResources().getString(R.string.Pin_2_new_text) + newValue.toString(), Toast.LENGTH_SHORT).show();
                //Sobreescribiendo con cada valor nuevo en las preferencias.
                editor.putString("pin2Text", newValue.toString());
                // commit stores the label synchronously under the same key the preference uses in
                // the default preferences file.
                editor.commit();
                // Returning true lets the preference keep the new value; with false the framework
                // would drop it, although the commit above would already have saved it.
                return true;
            }
        });
//-----------------------------------------
        //Obteniendo la preferencia pin3Text
        Preference pin3 = findPreference("pin3Text");
        //Colocando el Listener para escuchar los cambios
        pin3.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            // Same steps as for pin2Text: a toast, a write under pin3Text, and acceptance of the
            // change.
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                //Mostrando el nuevo valor de pin3Text y sobreescribiendo en las preferencias
                Toast.makeText(ActivityUserSettings.this, contexto.getResources().getString(R.string.Pin_3_new_text) + newValue.toString(), Toast.LENGTH_SHORT).show();
                // The key written must match the one given to findPreference, or the toast and the
                // stored label would refer to different buttons.
                editor.putString("pin3Text", newValue.toString());
                editor.commit();
                return true;
            }
        });
//-----------------------------------------
        //Obteniendo la preferencia pin4Text
        Preference pin4 = findPreference("pin4Text");
        //Colocando el Listener para escuchar los cambios
        pin4.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                //Mostrando el nuevo valor de pin4Text y sobreescribiendo en las preferencias
                Toast.makeText(ActivityUserSettings.this,contexto.getResources().getString(R.string.Pin_4_new_text) + newValue.toString(), Toast.LENGTH_SHORT).show();
                // Any text is accepted, including an empty one, because nothing here limits length
                // or content before the value is stored.
                editor.putString("pin4Text", newValue.toString());
                editor.commit();
                return true;
            }
        });
//-----------------------------------------
        //Obteniendo la preferencia pin5Text
        Preference pin5 = findPreference("pin5Text");
        //Colocando el Listener para escuchar los cambios
        pin5.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            // The toast text is the localized Pin_5_new_text prefix followed directly by the new
            // value, with no separator added here.
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                //Mostrando el nuevo valor de pin5Text y sobreescribiendo en las preferencias
                Toast.makeText(ActivityUserSettings.this,contexto.getResources().getString(R.string.Pin_5_new_text) + newValue.toString(), Toast.LENGTH_SHORT).show();
                editor.putString("pin5Text", newValue.toString());
                editor.commit();
                return true;
            }
        });
//-----------------------------------------
        //Obteniendo la preferencia pin6Text
        Preference pin6 = findPreference("pin6Text");
        //Colocando el Listener para escuchar los cambios
        pin6.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                //Mostrando el nuevo valor de pin6Text y sobreescribiendo en las preferencias
                Toast.makeText(ActivityUserSettings.this, contexto.getResources().getString(R.string.Pin_6_new_text) + newValue.toString(), Toast.LENGTH_SHORT).show();
                // This write replaces the "5" label that ActivityLogin seeds under pin6Text.
                editor.putString("pin6Text", newValue.toString());
                editor.commit();
                return true;
            }
        });
//-----------------------------------------
        //Obteniendo la preferencia pin7Text
        Preference pin7 = findPreference("pin7Text");
        //Colocando el Listener para escuchar los cambios
        pin7.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                //Mostrando el nuevo valor de pin7Text y sobreescribiendo en las preferencias
                Toast.makeText(ActivityUserSettings.this, contexto.getResources().getString(R.string.Pin_7_new_text) + newValue.toString(), Toast.LENGTH_SHORT).show();
                // Each commit happens on the main thread, one per confirmed edit, so saving
                // several labels means several separate disk writes.
                editor.putString("pin7Text", newValue.toString());
                editor.commit();
                return true;
            }
        });
//-----------------------------------------
        //Obteniendo la preferencia pin8Text
        Preference pin8 = findPreference("pin8Text");
        //Colocando el Listener para escuchar los cambios
        pin8.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                //Mostrando el nuevo valor de pin8Text y sobreescribiendo en las preferencias
                Toast.makeText(ActivityUserSettings.this,contexto.getResources().getString(R.string.Pin_8_new_text) + newValue.toString(), Toast.LENGTH_SHORT).show();
                // pin8Text holds the label seeded as "7", because the keys are offset by one from
                // the labels.
                editor.putString("pin8Text", newValue.toString());
                editor.commit();
                return true;
            }
        });
//-----------------------------------------
        //Obteniendo la preferencia pin9Text
        Preference pin9 = findPreference("pin9Text");
        //Colocando el Listener para escuchar los cambios
        pin9.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                //Mostrando el nuevo valor de pin9Text y sobreescribiendo en las preferencias
                Toast.makeText(ActivityUserSettings.this,contexto.getResources().getString(R.string.Pin_9_new_text) + newValue.toString(), Toast.LENGTH_SHORT).show();
                // The value is saved even if it equals the current label, since nothing compares
                // it with the stored one.
                editor.putString("pin9Text", newValue.toString());
                editor.commit();
                return true;
            }
        });
//-----------------------------------------
        //Obteniendo la preferencia pin10Text
        Preference pin10 = findPreference("pin10Text");
        //Colocando el Listener para escuchar los cambios
        pin10.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                //Mostrando el nuevo valor de pin10Text y sobreescribiendo en las preferencias
                Toast.makeText(ActivityUserSettings.this,contexto.getResources().getString(R.string.Pin_10_new_text) + newValue.toString(), Toast.LENGTH_SHORT).show();
                // pin10Text carries the ninth label and follows the same toast, write and accept
                // steps.
                editor.putString("pin10Text", newValue.toString());
                editor.commit();
                return true;
            }
        });
//-----------------------------------------
        //Obteniendo la preferencia pin11Text
        Preference pin11 = findPreference("pin11Text");
        //Colocando el Listener para escuchar los cambios
        pin11.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                //Mostrando el nuevo valor de pin11Text y sobreescribiendo en las preferencias
                Toast.makeText(ActivityUserSettings.this,contexto.getResources().getString(R.string.Pin_11_new_text) + newValue.toString(), Toast.LENGTH_SHORT).show();
                // Only the settings screen and the login defaults write this key in the code
                // shown, so the last of the two to run decides the label.
                editor.putString("pin11Text", newValue.toString());
                editor.commit();
                return true;
            }
        });
//-----------------------------------------
        //Obteniendo la preferencia pin12Text
        Preference pin12 = findPreference("pin12Text");
        //Colocando el Listener para escuchar los cambios
        pin12.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                //Mostrando el nuevo valor de pin12Text y sobreescribiendo en las preferencias
               Toast.makeText(ActivityUserSettings.this, contexto.getResources().getString(R.string.Pin_12_new_text) + newValue.toString(), Toast.LENGTH_SHORT).show();
                // pin12Text holds the eleventh label, seeded as "11" by ActivityLogin.
                editor.putString("pin12Text", newValue.toString());
                editor.commit();
                return true;
            }
        });
//-----------------------------------------
        //Obteniendo la preferencia pin14Text
        Preference pin14 = findPreference("pin14Text");
        //Colocando el Listener para escuchar los cambios
        pin14.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                //Mostrando el nuevo valor de pin14Text y sobreescribiendo en las preferencias
                Toast.makeText(ActivityUserSettings.this,contexto.getResources().getString(R.string.Pin_14_new_text) + newValue.toString(), Toast.LENGTH_SHORT).show();
                // pin14Text comes right after pin12Text because there is no pin13Text key; it
                // holds the twelfth label, seeded as "12".
                editor.putString("pin14Text", newValue.toString());
                editor.commit();
                return true;
            }
        });
    }
}
