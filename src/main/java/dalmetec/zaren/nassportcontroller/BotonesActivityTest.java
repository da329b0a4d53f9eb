/*
 * Test screen that shows twelve pin buttons and a status text from layout_pines. It applies the
 * same StrictMode policy, fonts, animations and sounds as the other screens, then looks up its
 * views and the local Bluetooth adapter. In the options menu, connect and disconnect are consumed
 * without any action. The lifecycle overrides only delegate to the base class.
 */
package dalmetec.zaren.nassportcontroller;

import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

public class BotonesActivityTest extends Zaren {
    private TextView estado;
    private Button pin2, pin3, pin4, pin5, pin6, pin7, pin8, pin9, pin10, pin11, pin12, pin14;
    boolean conectado = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //Habilitar la penetración de hilos del UI
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .detectNetwork()
                .build();
        StrictMode.setThreadPolicy(policy);
        // The thread policy is set before super.onCreate, as in the login screen.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_pines);
        //Cargar tipografía personalizada
        fuente();
        //Iniciar animaciones
        iniciarAnimaciones();
        //Reproducir sonidos propios de la activity
        reproducirSonidos();
        // setupUI must follow setContentView, because it looks every view up in layout_pines.
        setupUI();
    }

    /**
     * The pause, destroy and resume overrides only call the base class and add no behaviour of
     * their own.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the conectar menu, whose items are handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.conectar, menu);
        return true;
    }

    /*
    ---------------------------------------------------------------------------------
    ---------------------Menu de la Activity ----------------------------------------
    ---------------------------------------------------------------------------------
    Conectar y desconectar se consumen sin ninguna acción en el modo de prueba
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        boolean resultado = true;
        // Both menu cases fall through to one break, so either item returns true and does nothing;
        // any other item goes to the base class.
        switch (item.getItemId()) {
            //----------------------Conectar con el dispositivo
            case R.id.menu_conect:
            //---------------------Desconectar de dispositivo
            case R.id.menu_disconect:
                break;
            //---------
            default:
                resultado = super.onOptionsItemSelected(item);
        }
        return resultado;
    }

    /**
     * Looks up the status text and the twelve buttons, sets their CAVIAR_DREAMS font, and stores
     * the local Bluetooth adapter in the inherited mBluetoothAdapter field; getDefaultAdapter
     * returns null on a device without Bluetooth.
     */
    public void setupUI() {
        estado = (TextView) findViewById(R.id.tv_estado_pines);
        pin2 = (Button) findViewById(R.id.Pin2);
        pin3 = (Button) findViewById(R.id.Pin3);
        pin4 = (Button) findViewById(R.id.Pin4);
        pin5 = (Button) findViewById(R.id.Pin5);
        pin6 = (Button) findViewById(R.id.Pin6);
        pin7 = (Button) findViewById(R.id.Pin7);
        pin8 = (Button) findViewById(R.id.Pin8);
        pin9 = (Button) findViewById(R.id.Pin9);
        pin10 = (Button) findViewById(R.id.Pin10);
        pin11 = (Button) findViewById(R.id.Pin11);
        pin12 = (Button) findViewById(R.id.Pin12);
        pin14 = (Button) findViewById(R.id.Pin14);
        estado.setTypeface(CAVIAR_DREAMS);
        pin2.setTypeface(CAVIAR_DREAMS);
        pin3.setTypeface(CAVIAR_DREAMS);
        pin4.setTypeface(CAVIAR_DREAMS);
        pin5.setTypeface(CAVIAR_DREAMS);
        pin6.setTypeface(CAVIAR_DREAMS);
        pin7.setTypeface(CAVIAR_DREAMS);
        pin8.setTypeface(CAVIAR_DREAMS);
        pin9.setTypeface(CAVIAR_DREAMS);
        pin10.setTypeface(CAVIAR_DREAMS);
        pin11.setTypeface(CAVIAR_DREAMS);
        pin12.setTypeface(CAVIAR_DREAMS);
        pin14.setTypeface(CAVIAR_DREAMS);
        //--Obtener el adaptador bluetooth local
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }
}
