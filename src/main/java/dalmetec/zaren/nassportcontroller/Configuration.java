/*
 * Lets the user pick a button slot from a spinner, a mode from a radio group and a number of
 * seconds, then writes them to the default shared preferences and closes. The settings and editor
 * fields come from the Zaren base class, so onCreate must assign them before any click reaches
 * onClick.
 */
package dalmetec.zaren.nassportcontroller;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

/**
 * Modo de cada uno de los doce botones de BotonesActivity y GamepadActivity: 1 pulsador, 2
 * encendido / apagado y 4 temporizado, con sus segundos. Se guardan como int en modoBot<n> y
 * timerBot<n>.
 */
public class Configuration extends Zaren implements View.OnClickListener {

    private Spinner boton;
    private RadioGroup modo;
    private EditText segundos;
    private Button guardar;
    private Context contexto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_configuration);
        fuente();
        contexto = getApplicationContext();
        settings = PreferenceManager.getDefaultSharedPreferences(contexto);
        editor = settings.edit();

        boton = (Spinner) findViewById(R.id.configuration_sp_boton);
        modo = (RadioGroup) findViewById(R.id.configuration_rg_modo);
        segundos = (EditText) findViewById(R.id.configuration_et_timer);
        guardar = (Button) findViewById(R.id.configuration_bt_guardar);
        guardar.setTypeface(ETHNOCENTRIC);
        guardar.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Spinner positions start at 0 but slots start at 1. Position 3 gives numeroBoton 4, so
        // the keys become modoBot4 and timerBot4.
        int numeroBoton = boton.getSelectedItemPosition() + 1;
        int modoBoton;
        switch (modo.getCheckedRadioButtonId()) {
            case R.id.configuration_rb_latch:
                modoBoton = 2;
                break;
            case R.id.configuration_rb_timer:
                modoBoton = 4;
                break;
            // When no radio button is checked, getCheckedRadioButtonId returns -1, and that, like
            // any other id, falls back to mode 1.
            default:
                modoBoton = 1;
                break;
        }
        int tiempo;
        // The seconds are parsed for every mode, even 1 and 2. An empty or non-numeric field shows
        // a short message and returns, so nothing is saved and the screen stays open.
        try {
            tiempo = Integer.parseInt(segundos.getText().toString().trim());
        } catch (NumberFormatException e) {
            mostrarMensajeCorto(contexto, contexto.getResources().getString(R.string.Pad_empty));
            return;
        }
        editor.putInt("modoBot" + numeroBoton, modoBoton);
        editor.putInt("timerBot" + numeroBoton, tiempo);
        // Both values go into one synchronous commit before the screen finishes.
        editor.commit();
        mostrarMensajeCorto(contexto, contexto.getResources().getString(R.string.Configuration_saved));
        finish();
    }
}
