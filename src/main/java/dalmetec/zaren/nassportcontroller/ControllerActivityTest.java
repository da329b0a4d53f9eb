/*
 * Runs the level screen without any device. Tapping one of the four level buttons only changes
 * images on screen, the menu's connect items do nothing, and the levels item opens a separate
 * configuration screen. onCreate loads the layout, calls the base helpers for fonts, animations
 * and sounds, and then wires the views. setupUI must run before moverCarro, which uses the fields
 * it fills. The chosen level is kept nowhere but in the button, image and background resources
 * currently shown.
 */
package dalmetec.zaren.nassportcontroller;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Modo de prueba de ControllerActivity: sin Bluetooth, los botones de nivel muestran el nivel
 * elegido en pantalla y la configuración abre ConfigurationControllerTest.
 */
public class ControllerActivityTest extends Zaren {

    private Button level0, level1, level2, level3;
    private ImageView carro;
    private LinearLayout fondoController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        quitarTituloActivity();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_altura);
        fuente();
        iniciarAnimaciones();
        reproducirSonidos();
        setupUI();
    }

    public void setupUI() {
        level3 = (Button) findViewById(R.id.btn_level_3);
        level2 = (Button) findViewById(R.id.btn_level_2);
        level1 = (Button) findViewById(R.id.btn_level_1);
        level0 = (Button) findViewById(R.id.btn_level_0);
        level3.setTypeface(ETHNOCENTRIC);
        level2.setTypeface(ETHNOCENTRIC);
        level1.setTypeface(ETHNOCENTRIC);
        level0.setTypeface(ETHNOCENTRIC);
        carro = (ImageView) findViewById(R.id.acelerometro_logo);
        fondoController = (LinearLayout) findViewById(R.id.fondo_controller);
        // GONE rather than INVISIBLE, so this view also takes no space in the layout.
        findViewById(R.id.controler_visualizacion_reloj).setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.controller, menu);
        return true;
    }

    /*
    Conectar y desconectar se consumen sin ninguna acción en el modo de prueba
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // resultado starts as true, so the connect, disconnect and levels items all report the
        // event as handled. Only unknown items reach the superclass.
        boolean resultado = true;
        switch (item.getItemId()) {
            case R.id.menu_conect:
            case R.id.menu_disconect:
                break;
            case R.id.menu_change_levels:
                // configurePressure never reads its View argument, so null is accepted here.
                configurePressure(null);
                break;
            default:
                resultado = super.onOptionsItemSelected(item);
        }
        return resultado;
    }

    public void configurePressure(View v) {
        // intent is not declared in this class; it is inherited from Zaren and reassigned on every
        // call.
        intent = new Intent(this, ConfigurationControllerTest.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Every level button is first reset to the plain background, and then the tapped view gets the
     * pressed one, so exactly one button looks selected. A view with any other id still gets the
     * pressed background but leaves the car image and screen background unchanged.
     */
    public void moverCarro(View v) {
        level3.setBackgroundResource(R.drawable.button_curved);
        level2.setBackgroundResource(R.drawable.button_curved);
        level1.setBackgroundResource(R.drawable.button_curved);
        level0.setBackgroundResource(R.drawable.button_curved);
        v.setBackgroundResource(R.drawable.metal_btn_curved_clicked);
        // Each level pairs a car image with a screen background: 3 with fondoblue, 2 with
        // fondogreen, 1 with fondoambar and 0 with fondored.
        switch (v.getId()) {
            case R.id.btn_level_3:
                carro.setImageResource(R.drawable.level3);
                fondoController.setBackgroundResource(R.drawable.fondoblue);
                break;
            case R.id.btn_level_2:
                carro.setImageResource(R.drawable.level2);
                fondoController.setBackgroundResource(R.drawable.fondogreen);
                break;
            case R.id.btn_level_1:
                carro.setImageResource(R.drawable.level1);
                fondoController.setBackgroundResource(R.drawable.fondoambar);
                break;
            case R.id.btn_level_0:
                carro.setImageResource(R.drawable.level0);
                fondoController.setBackgroundResource(R.drawable.fondored);
                break;
        }
    }
}
