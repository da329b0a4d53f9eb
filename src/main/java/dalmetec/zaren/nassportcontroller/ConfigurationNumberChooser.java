/*
 * Shows a numeric entry screen whose label, button text and target preference key all arrive as
 * intent extras. On save it stores the typed value under that key in the default shared
 * preferences. The key decides whether the value is stored as an int or a float. The screen closes
 * only after the value parses and is committed.
 */
package dalmetec.zaren.nassportcontroller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Teclado numérico de la configuración: guarda el número escrito bajo la clave "clave" que recibe.
 * Los tiempos se leen con getInt y se guardan como int; las presiones, como float.
 */
public class ConfigurationNumberChooser extends Zaren implements View.OnClickListener {

    private TextView tipo;
    private EditText numero;
    private Button guardar;
    private Context contexto;
    private String clave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_number_chooser);
        fuente();
        contexto = getApplicationContext();
        settings = PreferenceManager.getDefaultSharedPreferences(contexto);
        editor = settings.edit();

        Intent intent = getIntent();
        // clave is a precondition, because onClick calls equals and startsWith on it.
        clave = intent.getStringExtra("clave");
        tipo = (TextView) findViewById(R.id.chooser_tv_tipo);
        numero = (EditText) findViewById(R.id.chooser_et_numero);
        guardar = (Button) findViewById(R.id.chooser_bt_guardar);
        tipo.setText(intent.getStringExtra("tipo"));
        guardar.setText(intent.getStringExtra("boton"));
        tipo.setTypeface(CAVIAR_DREAMS);
        numero.setTypeface(DSEG7);
        guardar.setTypeface(ETHNOCENTRIC);
        guardar.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String texto = numero.getText().toString().trim();
        try {
            // For example, "timerBot7" with "12" stores int 12 and "nivel2_llanta3" with "7.25"
            // stores float 7.25f. "12.5" under a timer key fails parseInt and is rejected.
            if (clave.equals("tiempo_reacomodo") || clave.startsWith("timerBot")) {
                editor.putInt(clave, Integer.parseInt(texto));
            } else {
                editor.putFloat(clave, Float.parseFloat(texto));
            }
        } catch (NumberFormatException e) {
            mostrarMensajeCorto(contexto, contexto.getResources().getString(R.string.Pad_empty));
            return;
        }
        editor.commit();
        finish();
    }
}
