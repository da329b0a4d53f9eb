/*
 * An Android screen that shows and edits four tire pressure values for one level. The level comes
 * from the launching intent's "level" extra, and the values are kept in default SharedPreferences
 * under keys of the form "nivelN_llantaM", where N is 0 to 3 and M is 1 to 4. onCreate sets the
 * layout, and setupUI runs both there and in onResume, so a value saved by
 * ConfigurationNumberChooser shows up again when the user returns. onClick opens
 * ConfigurationNumberChooser with the key for the tapped tire. resetValues writes fixed values for
 * the current level and redraws them. The fields settings and editor, the two typefaces and the
 * helper methods are inherited, since they are not declared here.
 */
package dalmetec.zaren.nassportcontroller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Interfaz de configuracion de la presion de las llantas para un nivel
 */
@SuppressLint("DefaultLocale")
@SuppressWarnings("static-access")
public class ConfigurationLevel extends Zaren {
    private TextView llanta1Nivel;
    private TextView llanta2Nivel;
    private TextView llanta3Nivel;
    private TextView llanta4Nivel;
    private Button llanta1Boton;
    private Button llanta2Boton;
    private Button llanta3Boton;
    private Button llanta4Boton;
    private TextView llanta1Tipo;
    private TextView llanta2Tipo;
    private TextView llanta3Tipo;
    private TextView llanta4Tipo;
    private TextView llanta1Posicion;
    private TextView llanta2Posicion;
    private TextView llanta3Posicion;
    private TextView llanta4Posicion;
    private TextView textoCentral;
    private ImageButton botonReset;
    /**
     * Holds the launching intent after setupUI runs, but onClick replaces it with the outgoing
     * intent. setupUI calls getIntent() again each time, so the level and center text are still
     * read from the activity's own intent.
     */
    private Intent intent;
    private Context contexto;
    /**
     * Cases 0 to 3 choose a set of preference keys. Any other value, including the default of 10
     * used when the extra is missing, falls through to the default branches.
     */
    private int level;

    /**
     * Inicializa las variables, las fuentes y las animaciones, y realiza la
     * lectura de los parametros de las preferencias
     */
    public void setupUI() {
        // The application context is reused later: onClick reads resource strings through it, and
        // resetValues uses it for the short message.
        contexto = getApplicationContext();
        settings = PreferenceManager.getDefaultSharedPreferences(contexto);
        fuente();
        iniciarAnimaciones();
        // The editor is created only after settings is assigned. resetValues keeps using this same
        // editor for its writes and commit.
        editor = settings.edit();
        llanta1Nivel = (TextView) findViewById(R.id.presion_llanta1_nivel);
        llanta1Tipo = (TextView) findViewById(R.id.presion_llanta1_tipo);
        llanta1Posicion = (TextView) findViewById(R.id.presion_llanta1_posicion);
        llanta1Boton = (Button) findViewById(R.id.presion_boton_llanta1);
        llanta2Nivel = (TextView) findViewById(R.id.presion_llanta2_nivel);
        llanta2Tipo = (TextView) findViewById(R.id.presion_llanta2_tipo);
        llanta2Posicion = (TextView) findViewById(R.id.presion_llanta2_posicion);
        llanta2Boton = (Button) findViewById(R.id.presion_boton_llanta2);
        llanta3Nivel = (TextView) findViewById(R.id.presion_llanta3_nivel);
        llanta3Tipo = (TextView) findViewById(R.id.presion_llanta3_tipo);
        llanta3Posicion = (TextView) findViewById(R.id.presion_llanta3_posicion);
        llanta3Boton = (Button) findViewById(R.id.presion_boton_llanta3);
        llanta4Nivel = (TextView) findViewById(R.id.presion_llanta4_nivel);
        llanta4Tipo = (TextView) findViewById(R.id.presion_llanta4_tipo);
        llanta4Posicion = (TextView) findViewById(R.id.presion_llanta4_posicion);
        llanta4Boton = (Button) findViewById(R.id.presion_boton_llanta4);
        textoCentral = (TextView) findViewById(R.id.presion_texto_central);
        botonReset = (ImageButton) findViewById(R.id.presion_boton_reset);
        intent = getIntent();

        // getStringExtra returns null when "center_text" is absent, and toUpperCase would then
        // throw. So every caller must supply that extra. Upper-casing uses the device's default
        // locale.
        String centerText = intent.getStringExtra("center_text")
                .toUpperCase();
        textoCentral.setText(centerText);
        level = intent.getIntExtra("level", 10);
        // Each case reads four stored floats. The literal in each call is used only when that key
        // has never been stored. For example, at level 2 with nothing saved for "nivel2_llanta1",
        // the first field shows "4.3". Concatenating with "" turns the float into text, so 2.4f
        // shows as "2.4".
        switch (level) {
            case 0:
                llanta1Nivel.setText(""
                        + settings.getFloat("nivel0_llanta1", (float) 0.8));
                llanta2Nivel.setText(""
                        + settings.getFloat("nivel0_llanta2", (float) 0.8));
                llanta3Nivel.setText(""
                        + settings.getFloat("nivel0_llanta3", (float) 0.8));
                llanta4Nivel.setText(""
                        + settings.getFloat("nivel0_llanta4", (float) 0.8));
                break;
            case 1:
                llanta1Nivel.setText(""
                        + settings.getFloat("nivel1_llanta1", (float) 2.4));
                llanta2Nivel.setText(""
                        + settings.getFloat("nivel1_llanta2", (float) 2.4));
                llanta3Nivel.setText(""
                        + settings.getFloat("nivel1_llanta3", (float) 2.4));
                llanta4Nivel.setText(""
                        + settings.getFloat("nivel1_llanta4", (float) 2.4));
                break;
            case 2:
                llanta1Nivel.setText(""
                        + settings.getFloat("nivel2_llanta1", (float) 4.3));
                llanta2Nivel.setText(""
                        + settings.getFloat("nivel2_llanta2", (float) 4.3));
                llanta3Nivel.setText(""
                        + settings.getFloat("nivel2_llanta3", (float) 4.3));
                llanta4Nivel.setText(""
                        + settings.getFloat("nivel2_llanta4", (float) 4.3));
                break;
            case 3:
                llanta1Nivel.setText(""
                        + settings.getFloat("nivel3_llanta1", (float) 6.7));
                llanta2Nivel.setText(""
                        + settings.getFloat("nivel3_llanta2", (float) 6.7));
                llanta3Nivel.setText(""
                        + settings.getFloat("nivel3_llanta3", (float) 6.7));
                llanta4Nivel.setText(""
                        + settings.getFloat("nivel3_llanta4", (float) 6.7));
                break;
            // For an unknown level, all four fields show the level number itself. For example, a
            // missing extra shows "10" in every field.
            default:
                llanta1Nivel.setText("" + level);
                llanta2Nivel.setText("" + level);
                llanta3Nivel.setText("" + level);
                llanta4Nivel.setText("" + level);
                break;
        }
        // Typefaces are set again on every setupUI call, after fuente() has run at the top of the
        // method.
        llanta1Nivel.setTypeface(CAVIAR_DREAMS);
        llanta1Tipo.setTypeface(CAVIAR_DREAMS);
        llanta1Posicion.setTypeface(CAVIAR_DREAMS);
        llanta1Boton.setTypeface(ETHNOCENTRIC);
        llanta2Nivel.setTypeface(CAVIAR_DREAMS);
        llanta2Tipo.setTypeface(CAVIAR_DREAMS);
        llanta2Posicion.setTypeface(CAVIAR_DREAMS);
        llanta2Boton.setTypeface(ETHNOCENTRIC);
        llanta3Nivel.setTypeface(CAVIAR_DREAMS);
        llanta3Tipo.setTypeface(CAVIAR_DREAMS);
        llanta3Posicion.setTypeface(CAVIAR_DREAMS);
        llanta3Boton.setTypeface(ETHNOCENTRIC);
        llanta4Nivel.setTypeface(CAVIAR_DREAMS);
        llanta4Tipo.setTypeface(CAVIAR_DREAMS);
        llanta4Posicion.setTypeface(CAVIAR_DREAMS);
        llanta4Boton.setTypeface(ETHNOCENTRIC);
        textoCentral.setTypeface(CAVIAR_DREAMS);
    }

    /**
     * Funcionalidad del boton atras.
     * 
     * @param keyCode KeyCode del boton presionado
     * @param event Evento generado al presionar el boton
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean resultado;
        // Only the first press of Back closes the screen. Auto-repeat events from a held key have
        // a repeat count above 0, so they go to the superclass. Returning true marks the first
        // press as handled.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            finish();
            resultado = true;
        } else {
            resultado = super.onKeyDown(keyCode, event);
        }
        return resultado;
    }

    /**
     * Se invoca cada vez que este nivel de interfaz vuelve a tener un estado
     * visible para el usuario
     */
    @Override
    public void onResume() {
        // Re-running setupUI finds the views again and reloads the values, which is how a pressure
        // saved on the chooser screen appears here. On first launch setupUI therefore runs twice,
        // once from onCreate and once here.
        super.onResume();
        setupUI();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets the main thread's StrictMode policy so that network access on this thread is
        // detected.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .detectNetwork().build();
        StrictMode.setThreadPolicy(policy);
        // Runs before super.onCreate and setContentView, so whatever it changes on the window is
        // in place before the layout is inflated.
        quitarTituloActivity();
        super.onCreate(savedInstanceState);
        // The layout must be set before setupUI, because every findViewById call there looks up
        // views in this layout.
        setContentView(R.layout.layout_controller_tires_presure);
        setupUI();

    }

    /**
     * Ir al activity para cambiar el valor de presion de una llanta.
     * 
     * @param boton Evento generado al presionar el boton
     */
    public void onClick(View boton) {
        // The four cases differ only in the tire number in the key. Each one starts
        // ConfigurationNumberChooser with a units label ("tipo"), a button label ("boton") and the
        // preference key to edit ("clave").
        switch (boton.getId()) {
            case R.id.presion_boton_llanta1:
                // This overwrites the intent field. The launching intent is not lost, because
                // setupUI fetches it with getIntent().
                intent = new Intent(this, ConfigurationNumberChooser.class);
                intent.putExtra("tipo", contexto.getResources()
                        .getString(R.string.Pad_bares));
                intent.putExtra("boton", contexto.getResources()
                        .getString(R.string.Pad_configure_pressure));
                // The key combines the current level and the tapped tire. For example, level 1 and
                // this button send "nivel1_llanta1". If the level is outside 0 to 3, no "clave"
                // extra is added and the chooser starts without a key.
                switch (level) {
                    case 0:
                        intent.putExtra("clave", "nivel0_llanta1");
                        break;
                    case 1:
                        intent.putExtra("clave", "nivel1_llanta1");
                        break;
                    case 2:
                        intent.putExtra("clave", "nivel2_llanta1");
                        break;
                    case 3:
                        intent.putExtra("clave", "nivel3_llanta1");
                        break;
                }
                startActivity(intent);
                // The fade transition is requested right after startActivity, so it applies to
                // this launch.
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                // onPause is called directly here, in addition to the call the lifecycle makes
                // when the new activity covers this one.
                onPause();
                break;
            // Same as the tire 1 case, but the keys end in "llanta2".
            case R.id.presion_boton_llanta2:
                intent = new Intent(this, ConfigurationNumberChooser.class);
                intent.putExtra("tipo", contexto.getResources()
                        .getString(R.string.Pad_bares));
                intent.putExtra("boton", contexto.getResources()
                        .getString(R.string.Pad_configure_pressure));
                switch (level) {
                    case 0:
                        intent.putExtra("clave", "nivel0_llanta2");
                        break;
                    case 1:
                        intent.putExtra("clave", "nivel1_llanta2");
                        break;
                    case 2:
                        intent.putExtra("clave", "nivel2_llanta2");
                        break;
                    case 3:
                        intent.putExtra("clave", "nivel3_llanta2");
                        break;
                }
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                onPause();
                break;
            // Same as the tire 1 case, but the keys end in "llanta3".
            case R.id.presion_boton_llanta3:
                intent = new Intent(this, ConfigurationNumberChooser.class);
                intent.putExtra("tipo", contexto.getResources()
                        .getString(R.string.Pad_bares));
                intent.putExtra("boton", contexto.getResources()
                        .getString(R.string.Pad_configure_pressure));
                switch (level) {
                    case 0:
                        intent.putExtra("clave", "nivel0_llanta3");
                        break;
                    case 1:
                        intent.putExtra("clave", "nivel1_llanta3");
                        break;
                    case 2:
                        intent.putExtra("clave", "nivel2_llanta3");
                        break;
                    case 3:
                        intent.putExtra("clave", "nivel3_llanta3");
                        break;
                }
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                onPause();
                break;
            // Same as the tire 1 case, but the keys end in "llanta4".
            case R.id.presion_boton_llanta4:
                intent = new Intent(this, ConfigurationNumberChooser.class);
                intent.putExtra("tipo", contexto.getResources()
                        .getString(R.string.Pad_bares));
                intent.putExtra("boton", contexto.getResources()
                        .getString(R.string.Pad_configure_pressure));
                switch (level) {
                    case 0:
                        intent.putExtra("clave", "nivel0_llanta4");
                        break;
                    case 1:
                        intent.putExtra("clave", "nivel1_llanta4");
                        break;
                    case 2:
                        intent.putExtra("clave", "nivel2_llanta4");
                        break;
                    case 3:
                        intent.putExtra("clave", "nivel3_llanta4");
                        break;
                }
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                onPause();
                break;
        }

    }

    /**
     * Reset para reestablecer el TextView con los valores, tanto en memoria como
     * en el dispositivo
     * 
     * @param boton Boton presionado para restablecer los valores
     */
    public void resetValues(View boton) {
        // The message includes the raw level number, for example "... nivel: 2". It is shown even
        // when the level matches no case below and nothing is reset.
        mostrarMensajeCorto(contexto,
                "Presión por defecto establecida para el nivel: " + level);
        // Each case writes four fixed values, commits them, then reads them back into the fields.
        // The 0.8 fallbacks in the reads apply only if a key is absent right after the write. The
        // reset values are not the same as setupUI's fallbacks. For example, an untouched level 1
        // shows 2.4 everywhere, but after a reset it shows 3.0, 3.0, 1.0, 1.0.
        switch (level) {
            case 0:
                // Level 0 resets all four tires to 0.0, so every field then shows "0.0".
                editor.putFloat("nivel0_llanta1", (float) 0.0);
                editor.putFloat("nivel0_llanta2", (float) 0.0);
                editor.putFloat("nivel0_llanta3", (float) 0.0);
                editor.putFloat("nivel0_llanta4", (float) 0.0);
                // commit writes synchronously and updates the in-memory preferences, so the
                // getFloat calls below see the values just written.
                editor.commit();
                llanta1Nivel.setText(""
                        + settings.getFloat("nivel0_llanta1", (float) 0.8));
                llanta2Nivel.setText(""
                        + settings.getFloat("nivel0_llanta2", (float) 0.8));
                llanta3Nivel.setText(""
                        + settings.getFloat("nivel0_llanta3", (float) 0.8));
                llanta4Nivel.setText(""
                        + settings.getFloat("nivel0_llanta4", (float) 0.8));
                break;
            case 1:
                // Tires 1 and 2 get 3.0 and tires 3 and 4 get 1.0, so the fields read "3.0",
                // "3.0", "1.0", "1.0".
                editor.putFloat("nivel1_llanta1", (float) 3.0);
                editor.putFloat("nivel1_llanta2", (float) 3.0);
                editor.putFloat("nivel1_llanta3", (float) 1.0);
                editor.putFloat("nivel1_llanta4", (float) 1.0);
                editor.commit();
                llanta1Nivel.setText(""
                        + settings.getFloat("nivel1_llanta1", (float) 0.8));
                llanta2Nivel.setText(""
                        + settings.getFloat("nivel1_llanta2", (float) 0.8));
                llanta3Nivel.setText(""
                        + settings.getFloat("nivel1_llanta3", (float) 0.8));
                llanta4Nivel.setText(""
                        + settings.getFloat("nivel1_llanta4", (float) 0.8));
                break;
            case 2:
                // Tires 1 and 2 get 4.5 and tires 3 and 4 get 2.5. This pairing is the same
                // pattern as the other levels.
                editor.putFloat("nivel2_llanta1", (float) 4.5);
                editor.putFloat("nivel2_llanta2", (float) 4.5);
                editor.putFloat("nivel2_llanta3", (float) 2.5);
                editor.putFloat("nivel2_llanta4", (float) 2.5);
                editor.commit();
                llanta1Nivel.setText(""
                        + settings.getFloat("nivel2_llanta1", (float) 0.8));
                llanta2Nivel.setText(""
                        + settings.getFloat("nivel2_llanta2", (float) 0.8));
                llanta3Nivel.setText(""
                        + settings.getFloat("nivel2_llanta3", (float) 0.8));
                llanta4Nivel.setText(""
                        + settings.getFloat("nivel2_llanta4", (float) 0.8));
                break;
            case 3:
                // Tires 1 and 2 get 9.4 and tires 3 and 4 get 6.0, so the fields read "9.4",
                // "9.4", "6.0", "6.0".
                editor.putFloat("nivel3_llanta1", (float) 9.4);
                editor.putFloat("nivel3_llanta2", (float) 9.4);
                editor.putFloat("nivel3_llanta3", (float) 6.0);
                editor.putFloat("nivel3_llanta4", (float) 6.0);
                editor.commit();
                llanta1Nivel.setText(""
                        + settings.getFloat("nivel3_llanta1", (float) 0.8));
                llanta2Nivel.setText(""
                        + settings.getFloat("nivel3_llanta2", (float) 0.8));
                llanta3Nivel.setText(""
                        + settings.getFloat("nivel3_llanta3", (float) 0.8));
                llanta4Nivel.setText(""
                        + settings.getFloat("nivel3_llanta4", (float) 0.8));
                break;
        }

    }
}
