/*
 * Drives the gamepad layout with no connection. Ten button views share one touch listener that
 * only swaps each background between released and pressed drawables. Each joystick area gets its
 * own JoyStickClass, sized from the screen height. Nothing is sent anywhere, and the connect and
 * disconnect menu items are consumed. setupUI must run after setContentView, because it looks up
 * the views and builds the joysticks inside their layouts.
 */
package dalmetec.zaren.nassportcontroller;

import android.graphics.Point;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dalmetec.zaren.nassportcontroller.util.JoyStickClass;

/**
 * Modo de prueba de GamepadActivity, sin Bluetooth: los joysticks se dibujan y los botones se
 * muestran pulsados y soltados.
 */
public class GamepadActivityTest extends Zaren implements View.OnTouchListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        quitarTituloActivity();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_gamepad);
        fuente();
        iniciarAnimaciones();
        reproducirSonidos();
        setupUI();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.conectar, menu);
        return true;
    }

    /*
    Conectar y desconectar se consumen sin ninguna acción en el modo de prueba
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_conect:
            case R.id.menu_disconect:
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setupUI() {
        ((TextView) findViewById(R.id.tv_estado_pines)).setTypeface(CAVIAR_DREAMS);
        // Only these ten ids get the shared listener; any other view reaching onTouch falls into
        // the default case and returns false.
        int[] botones = {R.id.up, R.id.down, R.id.left, R.id.right, R.id.select_up, R.id.start_up,
                R.id.boton_cuadrado, R.id.boton_cruz, R.id.boton_triangulo, R.id.boton_circulo};
        for (int boton : botones) {
            findViewById(boton).setOnTouchListener(this);
        }
        Point size = new Point();
        // Each joystick is a third of the display height in pixels, for example 1080 / 3 = 360 for
        // both sticks.
        getWindowManager().getDefaultDisplay().getSize(size);
        crearJoystick(R.id.joystick_left, size.y / 3);
        crearJoystick(R.id.joystick_right, size.y / 3);
    }

    private void crearJoystick(int id, int alturaAnalogo) {
        RelativeLayout layout = (RelativeLayout) findViewById(id);
        // final so the anonymous listener below can capture it; each layout keeps its own
        // JoyStickClass.
        final JoyStickClass joystick = new JoyStickClass(getApplicationContext(), layout, R.drawable.joystick_mark);
        // Worked example with alturaAnalogo 360: the stick is 180 + 30 = 210 px square, the layout
        // 360 px, and both offset and minimum distance are 90 px. Integer division truncates each
        // term separately.
        joystick.setStickSize(alturaAnalogo / 2 + alturaAnalogo / 12, alturaAnalogo / 2 + alturaAnalogo / 12);
        joystick.setLayoutSize(alturaAnalogo, alturaAnalogo);
        // The layout background gets alpha 200 of 255, slightly see-through, while the stick stays
        // fully opaque.
        joystick.setLayoutAlpha(200);
        joystick.setStickAlpha(255);
        joystick.setOffset(alturaAnalogo / 4);
        joystick.setMinimumDistance(alturaAnalogo / 4);
        layout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                joystick.drawStick(event);
                // Returning true consumes the whole gesture, so the MOVE and UP events keep
                // arriving at this listener.
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int suelto, pulsado;
        switch (v.getId()) {
            case R.id.up: suelto = R.drawable.up; pulsado = R.drawable.up_clicked; break;
            case R.id.down: suelto = R.drawable.down; pulsado = R.drawable.down_clicked; break;
            case R.id.left: suelto = R.drawable.left; pulsado = R.drawable.left_clicked; break;
            case R.id.right: suelto = R.drawable.right; pulsado = R.drawable.right_clicked; break;
            case R.id.select_up: suelto = R.drawable.select; pulsado = R.drawable.select_clicked; break;
            case R.id.start_up: suelto = R.drawable.start; pulsado = R.drawable.start_clicked; break;
            case R.id.boton_cuadrado: suelto = R.drawable.cuadrado; pulsado = R.drawable.cuadrado_clicked; break;
            case R.id.boton_cruz: suelto = R.drawable.cruz; pulsado = R.drawable.cruz_clicked; break;
            case R.id.boton_triangulo: suelto = R.drawable.triangulo; pulsado = R.drawable.triangulo_clicked; break;
            case R.id.boton_circulo: suelto = R.drawable.circulo; pulsado = R.drawable.circulo_clicked; break;
            // Unknown views return false, leaving the event unconsumed.
            default: return false;
        }
        // DOWN shows the pressed drawable. UP and CANCEL both restore the released one, so a
        // gesture taken over by a parent still clears the pressed look. MOVE returns false and
        // leaves the background as it is.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.setBackgroundResource(pulsado);
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            v.setBackgroundResource(suelto);
            return true;
        }
        return false;
    }
}
