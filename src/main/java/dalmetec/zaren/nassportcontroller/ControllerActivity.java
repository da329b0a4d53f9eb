/*
 * Drives a Bluetooth RFCOMM link to one device, sending height-level commands and showing the
 * level and four readings the device reports. onResume calls setupUI, which binds views, reads
 * preferences, starts connectBluetooth and registers an ACL receiver. onPause sends a final
 * message, disconnects, unregisters the receiver and may disable the adapter. connectBluetooth's
 * worker thread opens the socket, splits incoming bytes into newline-ended lines and posts each to
 * the main thread, where "LEVEL " lines reach establecerAltura and "R " lines fill the clocks.
 * bluetoothTurnOff decides whether leaving disables the adapter, and altura with alturaAnterior
 * picks the background transition.
 */
package dalmetec.zaren.nassportcontroller;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.UUID;

/**
 * ETHNOCENTRIC, DSEG7, settings, editor, intent and the helpers fuente, iniciarAnimaciones,
 * reproducirSonidos, mostrarMensajeLargo, mostrarMensajeCorto and esModulo are not declared here,
 * so they come from Zaren or its superclasses.
 */
public class ControllerActivity extends Zaren  {



    // Estos objetos son los elementos de la Interfaz de Usuario
    private ImageButton configuraciones;

    /**
     * Set to the application context in setupUI; the receiver, the dialogs and connectBluetooth
     * read string resources through it, so they depend on setupUI having run first.
     */
    private Context contexto;
    /**
     * Each clock is filled from one "R " line and shows a single reading as digit, dot, digit.
     */
    private TextView leftFrontClock, leftBackClock;
    private TextView rightFrontClock, rightBackClock;

    //Configuracion de la altura
    private Button level0, level1, level2, level3;

    //Imagenes
    private ImageView carro, controller;
    /**
     * setupUI overwrites this default when the stored "mac" preference decrypts; if decryption
     * throws, this value stays in use.
     */
    String mDeviceAddress = "00:12:12:04:31:11";
    //Fondo
    private LinearLayout fondoController, fondoRelojes;
    /**
     * altura is the current level from 0 to 3, restored from the "altura" preference;
     * alturaAnterior is the level before the last change and picks the transition animation in
     * establecerAltura.
     */
    private int altura = 0, alturaAnterior = 0;


    protected static final String TAG = "THREAD";

    BluetoothAdapter mBluetoothAdapter;
    /**
     * The RFCOMM socket is created against this service UUID, so the remote device must offer a
     * service record with it.
     */
    private UUID applicationUUID = UUID
            .fromString("00001101-0000-1000-8000-00805F9B34FB");
    private BluetoothSocket mBluetoothSocket;

    BluetoothDevice mBluetoothDevice;

    private OutputStream mOutputStream;
    private InputStream mInputStream;

    /**
     * Created at the start of each connectBluetooth and dismissed when the connect either succeeds
     * or throws.
     */
    private ProgressDialog mBluetoothConnectProgressDialog;

    private Thread workerThread;
    /**
     * readBuffer collects the bytes of the line being received, and readBufferPosition counts
     * them; both are reset on each connect and after each newline.
     */
    private byte[] readBuffer;
    private int readBufferPosition;

    /**
     * Volatile because the main thread sets it (disconnectBluetooth, the receiver) while the
     * worker loop reads it; once true, the loop ends after its current pass.
     */
    private volatile boolean stopWorker;

    /**
     * Prefix of every command sent; each command then ends with "~", so level 2 goes out as
     * claveNasBT followed by "L2~".
     */
    private String claveNasBT = "@$";
    private boolean modo_carro = true; //It's true to show the car image, false to show Clock image
    /**
     * When true, onPause and onDestroy disable the adapter; the navigation paths to
     * ConfigurationController and onBackPressed clear it, and onResume sets it again.
     */
    private boolean bluetoothTurnOff = true;

    //Animación
    AnimationDrawable frameAnimation;
    Timer myTimer;
    /**
     * Built and registered on each setupUI and unregistered in onPause, so only one registration
     * is active at a time.
     */
    IntentFilter ifBroadcastReceiverBluetooth;

    // BroadcastReceiver para las conexiones y desconexiones ACL del Bluetooth
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        // Runs on the main thread for every ACL connect or disconnect broadcast that matches the
        // filter.
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Any device's ACL event reaches here; only the module's counts. Its disconnect
            // reconnects unless the user closed the socket from the menu.
            boolean modulo = esModulo(intent, mDeviceAddress);
            if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED) && modulo) {

                Toast.makeText(ControllerActivity.this, contexto.getResources().getString(R.string.Connected_nassport), Toast.LENGTH_LONG)
                        .show();
                controller.setImageResource(R.drawable.nassport_connected);
            } else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED) && modulo
                    && mBluetoothSocket != null && mBluetoothSocket.isConnected()) {


                    // A new connectBluetooth starts; its worker first closes the old socket and
                    // streams through disconnectBluetooth.
                    controller.setImageResource(R.drawable.nassport_disconnected);
                connectBluetooth();
                    stopWorker = true;

            }
        }
    };

    @Override
    public void onCreate(Bundle mSavedInstanceState) {
        super.onCreate(mSavedInstanceState);
        // requestWindowFeature has to run before setContentView, so both window calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.layout_altura);
        // Views and the Bluetooth link are not set up here but in setupUI from onResume, so they
        // are rebuilt each time the screen returns.
        fuente();
        iniciarAnimaciones();
        reproducirSonidos();

    }

    /**
     * Order matters: contexto and settings must exist before connectBluetooth runs, because the
     * dialog reads contexto and the worker reads settings. The receiver is registered last, so the
     * early return for a missing adapter skips it, and onPause mirrors that check.
     */
    public void setupUI() {
        Log.e("SETUP UI", "Ya entre");
        level3 = (Button) findViewById(R.id.btn_level_3);
        level2 = (Button) findViewById(R.id.btn_level_2);
        level1 = (Button) findViewById(R.id.btn_level_1);
        level0 = (Button) findViewById(R.id.btn_level_0);
        level3.setTypeface(ETHNOCENTRIC);
        level2.setTypeface(ETHNOCENTRIC);
        level1.setTypeface(ETHNOCENTRIC);
        level0.setTypeface(ETHNOCENTRIC);


        // Inicializar componentes
        leftFrontClock = (TextView) findViewById(R.id.controller_left_front_clock);
        rightFrontClock = (TextView) findViewById(R.id.controller_right_front_clock);
        leftBackClock = (TextView) findViewById(R.id.controller_left_back_clock);
        rightBackClock = (TextView) findViewById(R.id.controller_right_back_clock);
        leftFrontClock.setTypeface(DSEG7);
        leftBackClock.setTypeface(DSEG7);
        rightFrontClock.setTypeface(DSEG7);
        rightBackClock.setTypeface(DSEG7);

        carro = (ImageView) findViewById(R.id.acelerometro_logo);
        controller = (ImageView) findViewById(R.id.controller_logo);
        fondoController = (LinearLayout) findViewById(R.id.fondo_controller);
        // Resets the background on every setupUI; establecerAltura replaces it once a level line
        // arrives.
        fondoController.setBackgroundResource(R.drawable.red_to_ambar);

        fondoRelojes = (LinearLayout) findViewById(R.id.controler_visualizacion_reloj);

        contexto = getApplicationContext();
        settings = PreferenceManager.getDefaultSharedPreferences(contexto);
        // true (the default) shows the car image, false shows the four clocks.
        modo_carro = settings.getBoolean("modo_visualizacion_controller", true);
        // Only altura is restored; alturaAnterior is not read from preferences and keeps its
        // in-memory value, 0 on a fresh activity.
        altura = settings.getInt("altura", 0);
        // This editor is shared by moverCarro and establecerAltura; commit writes synchronously.
        editor = settings.edit();

        //MAC
        String macEncrypted = settings.getString("mac", "-");
        MCrypt mcrypt = new MCrypt();
        try {
            // The decrypted text is cut to its first 17 characters, the length of an address
            // written as six two-digit hex pairs joined by five colons; any exception, including a
            // result shorter than 17, leaves mDeviceAddress unchanged.
            mDeviceAddress = new String(mcrypt.decrypt(macEncrypted)).substring(0, 17);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // Only one of the two views is visible at a time.
        if (modo_carro) {
            fondoRelojes.setVisibility(View.GONE);
            carro.setVisibility(View.VISIBLE);
        } else {
            carro.setVisibility(View.GONE);
            fondoRelojes.setVisibility(View.VISIBLE);
        }

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // A null adapter means the device has no Bluetooth; returning here skips both the
        // connection and the receiver registration.
        if (mBluetoothAdapter == null) {
            mostrarMensajeLargo(contexto, contexto.getResources().getString(R.string.Bluetooth_noavailable));
            return;
        }

        // enable() only starts turning the radio on, so the adapter may still be off below; the
        // connection attempt then offers its retry dialog.
        if (!mBluetoothAdapter.isEnabled()){
            mBluetoothAdapter.enable(); //Activación del Bluetooth.
        }
        // checkBluetoothAddress accepts only the colon-separated form with uppercase hex digits;
        // an invalid address gets a message and no connection, but the receiver below is still
        // registered.
        if (BluetoothAdapter.checkBluetoothAddress(mDeviceAddress)) { //Se verifica que la dir. MAC sea válida

            if (mBluetoothAdapter.isEnabled()) {

                // connectBluetooth is reached in both branches; the else branch also calls enable
                // again and shows a message first.
                connectBluetooth();
            } else {
                mBluetoothAdapter.enable(); //Activación del Bluetooth
                mostrarMensajeCorto(contexto, contexto.getResources().getString(R.string.Bluetooth_enabling));
                connectBluetooth();

            }
        } else {
            mostrarMensajeLargo(contexto, contexto.getResources().getString(R.string.Bluetooth_macinvalid));
        }

        //Bluetooth
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        ifBroadcastReceiverBluetooth = new IntentFilter();
        ifBroadcastReceiverBluetooth.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        ifBroadcastReceiverBluetooth.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        // Paired with the unregisterReceiver in onPause, which runs only when an adapter exists,
        // as here.
        registerReceiver(mBroadcastReceiver, ifBroadcastReceiverBluetooth);


    }


    /**
     * Called on the main thread from setupUI, the receiver, the retry dialog and the menu. It
     * shows a progress dialog that is indeterminate and not cancelable, and the Handler binds to
     * the calling thread's looper, so each handler.post runs on the main thread.
     */
    void connectBluetooth() {
        mBluetoothConnectProgressDialog = ProgressDialog.show(this, contexto.getResources().getString(R.string.Connecting_Progress_Dialog_title), contexto.getResources().getString(R.string.Connecting_Progress_Dialog_message), true, false);
        final Handler handler = new Handler();
        // Each incoming line ends at this byte; the newline itself is never stored in readBuffer.
        final int delimiter = 10; // ASCII for \n

        stopWorker = false;
        readBufferPosition = 0;
        readBuffer = new byte[1024];


        workerThread = new Thread(new Runnable() {
            public void run() {

                try {

                    // disconnectBluetooth also sets stopWorker to true, which is why the flag is
                    // reset again after connecting.
                    if (mBluetoothSocket != null) disconnectBluetooth();//Asegurarse que un Socket no esté abierto antes de conectarse.

                    mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(mDeviceAddress);
                    mBluetoothSocket = mBluetoothDevice
                            .createRfcommSocketToServiceRecord(applicationUUID);
                    // Discovery is cancelled before connect, because an ongoing scan slows the
                    // connection.
                    mBluetoothAdapter.cancelDiscovery();
                    // connect blocks until the link is up or throws an IOException; the outer
                    // catch then shows the retry dialog.
                    mBluetoothSocket.connect();
                    // Views may only be touched on the main thread, so the icon change is posted
                    // through the handler.
                    handler.post(new Runnable() {
                        public void run() {
                            mBluetoothConnectProgressDialog.dismiss();
                            controller.setImageResource(R.drawable.nassport_connected);

                        }
                    });

                    mOutputStream = mBluetoothSocket.getOutputStream();
                    mInputStream = mBluetoothSocket.getInputStream();

                    // Needed because disconnectBluetooth above may have set stopWorker; without
                    // the reset the read loop would exit at once.
                    stopWorker = false;
                    readBufferPosition = 0;
                    readBuffer = new byte[1024];
                    int tiempoReacomodo = settings.getInt("tiempo_reacomodo", 20);
                    // Two startup messages are sent; enviarDatos writes them only while the socket
                    // reports connected.
                    enviarDatos(claveNasBT + "LG~");
                    enviarDatos(claveNasBT + "R~");

                    // Runs until the thread is interrupted, stopWorker is set, or a read throws.
                    while (!Thread.currentThread().isInterrupted() && !stopWorker) {

                        try {

                            // available() does not block, so the loop keeps polling and reads only
                            // when bytes are waiting.
                            int bytesAvailable = mInputStream.available();
                            if (bytesAvailable > 0) {

                                byte[] packetBytes = new byte[bytesAvailable];
                                mInputStream.read(packetBytes);

                                for (int i = 0; i < bytesAvailable; i++) {
                                    byte b = packetBytes[i];
                                    // On a newline the bytes collected so far become one line; for
                                    // example 'L','E','V','E','L',' ','2' then a newline gives
                                    // "LEVEL 2", which reaches establecerAltura('2').
                                    if (b == delimiter) {

                                        byte[] encodedBytes = new byte[readBufferPosition];
                                        System.arraycopy(readBuffer, 0,
                                                encodedBytes, 0,
                                                encodedBytes.length);
                                        // Decoded as US-ASCII; a carriage return sent before the
                                        // newline would remain at the end of the string.
                                        final String data = new String(encodedBytes, "US-ASCII");
                                        // data is an independent copy, so reusing readBuffer for
                                        // the next line does not change what the posted runnable
                                        // sees.
                                        readBufferPosition = 0;

                                        handler.post(new Runnable() {
                                            public void run() {
                                                // Index 6 is the character after "LEVEL ";
                                                // establecerAltura acts on '0' to '3', and any other
                                                // character only re-enables the buttons.
                                                if (data.startsWith("LEVEL ") && data.length() > 6) {
                                                    Log.e("LEVEL", "" + data.charAt(6));
                                                    establecerAltura(data.charAt(6));
                                                }
                                                // A line must be at least 14 characters for
                                                // charAt(13) to exist. Positions 3, 6, 9 and 12 are
                                                // skipped. For example, "R 1x23x45x67x8" shows
                                                // "1.2", "3.4", "5.6" and "7.8" in leftFrontClock,
                                                // rightFrontClock, leftBackClock and rightBackClock.
                                                if (data.startsWith("R ") && data.length() > 13) {


                                                    leftFrontClock.setText(data.charAt(2) + "." + data.charAt(4));

                                                    rightFrontClock.setText(data.charAt(5) + "." + data.charAt(7));

                                                    leftBackClock.setText(data.charAt(8) + "." + data.charAt(10));

                                                    rightBackClock.setText(data.charAt(11) + "." + data.charAt(13));

                                                }

                                            }
                                        });
                                    } else if (readBufferPosition < readBuffer.length) {
                                        // Bytes beyond the 1024-byte buffer are dropped until the
                                        // next newline starts a fresh line.
                                        readBuffer[readBufferPosition++] = b;
                                    }
                                }
                            }

                        } catch (IOException ex) {
                            // A read failure ends the loop without reaching the outer catch, so no
                            // retry dialog is shown in this case.
                            stopWorker = true;
                        }
                    }

                } catch (IOException e) {

                    e.printStackTrace();
                    Log.e("Connect A 1", e.toString());
                    mBluetoothConnectProgressDialog.dismiss();
                    // The retry dialog is built on the main thread through the handler.
                    handler.post(new Runnable() {
                        public void run() {
                            mostrarDialog();
                        }
                    });
                } // fin catch
            }// fin run
        });
        workerThread.start();


    }

    /**
     * Offers Retry, which calls connectBluetooth again, or Cancel, which leaves the screen.
     */
    private void mostrarDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Add the buttons

        builder.setTitle(contexto.getResources().getString(R.string.Progress_Dialog_error_conection));
        builder.setMessage(contexto.getResources().getString(R.string.Progress_Dialog_error_conection_description));

        builder.setPositiveButton(contexto.getResources().getString(R.string.Progress_Dialog_retry), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                connectBluetooth();
            }
        });

        builder.setNegativeButton(contexto.getResources().getString(R.string.Progress_Dialog_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // onBackPressed clears bluetoothTurnOff, so leaving through Cancel keeps the
                // adapter on.
                onBackPressed();
                finish();
            }
        });

        // Create the AlertDialog
        builder.create();
        builder.show();

    }


    /**
     * Called from the main thread and from the worker before reconnecting; it stops the read loop,
     * closes the streams, closes the socket and resets the line position.
     */
    public void disconnectBluetooth() throws IOException {

        stopWorker = true;
        // The streams are assigned together right after a successful connect, so checking one
        // stands for both.
        if (mOutputStream != null) {
            mOutputStream.close();
            mInputStream.close();

        }

        closeSocket(mBluetoothSocket);
        if (!modo_carro) {
            if (myTimer != null) {
                // cancel stops the timer and purge drops its queued tasks; this happens only in
                // clock mode.
                myTimer.cancel();
                myTimer.purge();
                myTimer = null;
            }

        }
        readBufferPosition = 0;

    }



    /**
     * Called from both the main thread and the worker; it writes the string's bytes in the
     * platform default charset, and any IOException is only printed, so callers cannot tell that a
     * send failed.
     */
    void enviarDatos(String mensaje) {

        try {
            if (mBluetoothSocket != null && mBluetoothSocket.isConnected()) // Sólo si la conexión está lista, despachar el mensaje.

            {

                mOutputStream.write(mensaje.getBytes());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    /**
     * Close failures are logged and not rethrown.
     */
    private void closeSocket(BluetoothSocket nOpenSocket) {
        // Null before the first connection attempt has made a socket.
        if (nOpenSocket == null) {
            return;
        }
        try {
            nOpenSocket.close();
            Log.e(TAG, "SocketClosed");
        } catch (IOException ex) {
            Log.e(TAG, "CouldNotCloseSocket");
        }
    }

    /**
     * Takes a View so it can serve as a click handler. Clearing bluetoothTurnOff keeps the adapter
     * on for ConfigurationController, and finish ends this screen.
     */
    public void configurePressure(View v) {
        intent = new Intent(this, ConfigurationController.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        bluetoothTurnOff = false;
        finish();
    }

    /**
     * Each level button records the previous level, sends "L" plus the digit and "~", saves the
     * level and disables all four buttons until a LEVEL line re-enables them. For example,
     * pressing level 3 at level 1 sets alturaAnterior to 1 and altura to 3, and a later "LEVEL 3"
     * plays ambar_to_blue. If no reply arrives, the buttons stay disabled.
     */
    public void moverCarro(View v) {
        switch (v.getId()) {
            case R.id.btn_level_3: {


                alturaAnterior = altura;
                altura = 3;
                enviarDatos(claveNasBT + "L3" + "~");
                editor.putInt("altura", 3);
                editor.commit();
                deshabilitarBotones();



                break;
            }
            case R.id.btn_level_2: {

                alturaAnterior = altura;
                altura = 2;
                enviarDatos(claveNasBT + "L2" + "~");
                editor.putInt("altura", 2);
                editor.commit();
                deshabilitarBotones();



                break;
            }
            case R.id.btn_level_1: {

                alturaAnterior = altura;
                altura = 1;
                enviarDatos(claveNasBT + "L1" + "~");
                editor.putInt("altura", 1);
                editor.commit();
                deshabilitarBotones();



                break;
            }

            case R.id.btn_level_0: {

                alturaAnterior = altura;
                altura = 0;
                enviarDatos(claveNasBT + "L0" + "~");
                editor.putInt("altura", 0);
                editor.commit();
                deshabilitarBotones();



                break;
            }



        }
    }


    @Override
    public void onBackPressed() {
        bluetoothTurnOff = false;   //Se le indica que no se debe apagar el Bluetooth al cerrar la actividad.

        finish();
    }

    /**
     * The closing message is sent first, while the stream is still open; then the link is closed,
     * the receiver removed and the adapter possibly disabled.
     */
    @Override
    protected void onPause() {

        // enviarDatos skips this when the socket is not connected.
        enviarDatos(claveNasBT + "r~");
        super.onPause();

        try {
            if (mBluetoothSocket != null) disconnectBluetooth();

        } catch (IOException e) {
            Log.e("ONPAUSE Exception", "Error: " + Log.getStackTraceString(e));
        }

        // Without an adapter setupUI registered no receiver, and there is nothing to turn off.
        if (mBluetoothAdapter == null) {
            return;
        }

        // Matches the registerReceiver in setupUI, which is reached only past the same
        // null-adapter check.
        unregisterReceiver(mBroadcastReceiver);

        if (bluetoothTurnOff) { //Se apagará bluetooth si bluetoothTurnOff es true.

            mBluetoothAdapter.disable();
            mostrarMensajeLargo(contexto, contexto.getResources().getString(R.string.Bluetooth_disabling));
        }

    }

    /**
     * If the streams were never opened, only a bare socket may exist and is closed; otherwise the
     * full disconnect runs. The adapter is disabled again under the same rule as onPause.
     */
    @Override
    protected void onDestroy() {

        try {

            if (mOutputStream == null) {
                if (mBluetoothSocket != null) {

                    closeSocket(mBluetoothSocket);
                }
            } else {
                disconnectBluetooth();


            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (bluetoothTurnOff && mBluetoothAdapter != null) {
            mBluetoothAdapter.disable();
            mostrarMensajeCorto(contexto, contexto.getResources().getString(R.string.Bluetooth_disconnected));

        }
        super.onDestroy();

    }



    @Override
    protected void onResume() {
        super.onResume();
        bluetoothTurnOff = true; // Menu change levels cleared it before this screen was covered.
        // Because setupUI runs on each resume, views are rebound, preferences are reread and a new
        // connection starts whenever the screen returns.
        setupUI();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.controller, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true for the items handled here; the default branch takes the superclass result.
        boolean resultado = true;
        // Handle item selection
        switch (item.getItemId()) {
            // Unlike setupUI, when the adapter is off this branch only starts enabling it and
            // shows a message; the user has to choose connect again.
            case R.id.menu_conect: {
                if (mBluetoothAdapter == null) {
                    mostrarMensajeLargo(contexto, contexto.getResources().getString(R.string.Bluetooth_noavailable));
                } else if (BluetoothAdapter.checkBluetoothAddress(mDeviceAddress)) { //Se verifica que la dir. MAC sea válida
                    if (mBluetoothAdapter.isEnabled()) {

                        connectBluetooth();
                    } else {
                        mBluetoothAdapter.enable(); //Activación del Bluetooth
                        mostrarMensajeCorto(contexto, contexto.getResources().getString(R.string.Bluetooth_enabling));
                    }
                } else {
                    mostrarMensajeLargo(contexto, contexto.getResources().getString(R.string.Bluetooth_macinvalid));
                }
                break;
            }
            case R.id.menu_disconect: {

                try {
                    // If disconnectBluetooth throws, the exception is ignored and the message
                    // below is skipped.
                    disconnectBluetooth();
                    mostrarMensajeCorto(contexto, contexto.getResources().getString(R.string.Bluetooth_disconnected));
                } catch (IOException e) {
                }
                break;
            }


            case R.id.menu_change_levels: {
                // Like configurePressure, this path clears bluetoothTurnOff, so onPause keeps the
                // adapter on for ConfigurationController; onResume sets it again.
                bluetoothTurnOff = false;
                // Unlike configurePressure, this screen is not finished, so returning resumes it
                // and onResume reconnects.
                intent = new Intent(this, ConfigurationController.class); //Se hace un intent hacia ConfigurationController
                startActivity(intent); //Se inicia la actividad ConfigurationController.
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;

            }



//			 If we got here, the user's action was not recognized.
//			 Invoke the superclass to handle it.
            default: {
                // Items not listed above go to the superclass.
                resultado = super.onOptionsItemSelected(item);
            }
        }

        return resultado;
    } // onOptionsItemSelected


    void habilitarBotones() {
        // Re-enables all four buttons; called at the start of establecerAltura.
        level0.setEnabled(true);
        level1.setEnabled(true);
        level2.setEnabled(true);
        level3.setEnabled(true);
    }

    void deshabilitarBotones() {
        // Called after each button press, so a second level cannot be sent before the device
        // answers.
        level0.setEnabled(false);
        level1.setEnabled(false);
        level2.setEnabled(false);
        level3.setEnabled(false);
    }



    /**
     * Runs on the main thread with the character from a LEVEL line. It saves the level, updates
     * the car image in car mode, highlights the matching button while connected and animates the
     * background from alturaAnterior's drawable to the new level's. Level 0 uses the red
     * drawables, 1 amber, 2 green and 3 blue. When alturaAnterior already equals the new level,
     * the default branch sets a static background.
     */
    void establecerAltura(char altura) {
        habilitarBotones();

        switch (altura) {
            case '0': {

                this.altura = 0;
                editor.putInt("altura", 0);
                editor.commit();
                // The car image changes only in car mode; in clock mode it stays hidden.
                if (modo_carro) carro.setImageResource(R.drawable.level0);
                if (mBluetoothSocket.isConnected()) { //Si está conectado (era necesario porque se hacía setBackgroundResource antes de poder ser clickeado y salía mal). Y también porque antes de poderse poner level cuando está conectado se te ponía en 0
                    level3.setBackgroundResource(R.drawable.button_curved);
                    level2.setBackgroundResource(R.drawable.button_curved);
                    level1.setBackgroundResource(R.drawable.button_curved);
                    level0.setBackgroundResource(R.drawable.metal_btn_curved_clicked);

                }
                // The previous level picks the transition; for example, alturaAnterior 1 gives
                // ambar_to_red.
                switch (alturaAnterior) {

                    case 1: {
                        fondoController.setBackgroundResource(R.drawable.ambar_to_red);
                        // The cast requires each transition drawable to be an animation list; any
                        // other drawable would throw ClassCastException here.
                        frameAnimation = (AnimationDrawable) fondoController.getBackground();
                        frameAnimation.start();
                        // Dropping the field does not stop the animation, which keeps running as
                        // the view's background; System.gc only requests a collection.
                        frameAnimation = null;
                        System.gc();
                        // Records the new level so the next change animates from it.
                        alturaAnterior = this.altura;
                        break;
                    }
                    case 2: {
                        fondoController.setBackgroundResource(R.drawable.green_to_red);
                        frameAnimation = (AnimationDrawable) fondoController.getBackground();
                        frameAnimation.start();
                        frameAnimation = null;
                        System.gc();
                        alturaAnterior = this.altura;
                        break;
                    }
                    case 3: {
                        fondoController.setBackgroundResource(R.drawable.blue_to_red);
                        frameAnimation = (AnimationDrawable) fondoController.getBackground();
                        frameAnimation.start();
                        frameAnimation = null;
                        System.gc();
                        alturaAnterior = this.altura;
                        break;
                    }
                    default: {
                        // Reached only when alturaAnterior is already 0, since the other three
                        // levels have their own cases.
                        fondoController.setBackgroundResource(R.drawable.fondored);
                        break;
                    }
                }

                break;
            }

            case '1': {

                this.altura = 1;
                editor.putInt("altura", 1);
                editor.commit();
                if (modo_carro) carro.setImageResource(R.drawable.level1);
                if (mBluetoothSocket.isConnected()) { //Si está conectado (era necesario porque se hacía setBackgroundResource antes de poder ser clickeado y salía mal). Y también porque antes de poderse poner level cuando está conectado se te ponía en 0
                    level3.setBackgroundResource(R.drawable.button_curved);
                    level2.setBackgroundResource(R.drawable.button_curved);
                    level1.setBackgroundResource(R.drawable.metal_btn_curved_clicked);
                    level0.setBackgroundResource(R.drawable.button_curved);

                }

                // For example, a press at level 0 that results in "LEVEL 1" plays red_to_ambar.
                switch (alturaAnterior) {

                    case 0: {
                        fondoController.setBackgroundResource(R.drawable.red_to_ambar);
                        frameAnimation = (AnimationDrawable) fondoController.getBackground();
                        frameAnimation.start();
                        frameAnimation = null;
                        System.gc();
                        alturaAnterior = this.altura;
                        break;
                    }
                    case 2: {
                        fondoController.setBackgroundResource(R.drawable.green_to_ambar);
                        frameAnimation = (AnimationDrawable) fondoController.getBackground();
                        frameAnimation.start();
                        frameAnimation = null;
                        System.gc();
                        alturaAnterior = this.altura;
                        break;
                    }
                    case 3: {
                        fondoController.setBackgroundResource(R.drawable.blue_to_ambar);
                        frameAnimation = (AnimationDrawable) fondoController.getBackground();
                        frameAnimation.start();
                        frameAnimation = null;
                        System.gc();
                        alturaAnterior = this.altura;
                        break;
                    }
                    default: {
                        // Reached only when alturaAnterior is already 1.
                        fondoController.setBackgroundResource(R.drawable.fondoambar);
                        break;
                    }
                }




                break;
            }

            case '2': {

                this.altura = 2;
                editor.putInt("altura", 2);
                editor.commit();
                if (modo_carro) carro.setImageResource(R.drawable.level2);
                if (mBluetoothSocket.isConnected()) { //Si está conectado (era necesario porque se hacía setBackgroundResource antes de poder ser clickeado y salía mal). Y también porque antes de poderse poner level cuando está conectado se te ponía en 0
                    level3.setBackgroundResource(R.drawable.button_curved);
                    level2.setBackgroundResource(R.drawable.metal_btn_curved_clicked);
                    level1.setBackgroundResource(R.drawable.button_curved);
                    level0.setBackgroundResource(R.drawable.button_curved);

                }

                // For example, going from 3 down to 2 plays blue_to_green.
                switch (alturaAnterior) {

                    case 0: {
                        fondoController.setBackgroundResource(R.drawable.red_to_green);
                        frameAnimation = (AnimationDrawable) fondoController.getBackground();
                        frameAnimation.start();
                        frameAnimation = null;
                        System.gc();
                        alturaAnterior = this.altura;
                        break;
                    }
                    case 1: {
                        fondoController.setBackgroundResource(R.drawable.ambar_to_green);
                        frameAnimation = (AnimationDrawable) fondoController.getBackground();
                        frameAnimation.start();
                        frameAnimation = null;
                        System.gc();
                        alturaAnterior = this.altura;
                        break;
                    }
                    case 3: {
                        fondoController.setBackgroundResource(R.drawable.blue_to_green);
                        frameAnimation = (AnimationDrawable) fondoController.getBackground();
                        frameAnimation.start();
                        frameAnimation = null;
                        System.gc();
                        alturaAnterior = this.altura;
                        break;
                    }
                    default: {
                        // Reached only when alturaAnterior is already 2.
                        fondoController.setBackgroundResource(R.drawable.fondogreen);
                        break;
                    }
                }





                break;

            }


            case '3': {

                this.altura = 3;
                editor.putInt("altura", 3);
                editor.commit();
                if (modo_carro) carro.setImageResource(R.drawable.level3);
                if (mBluetoothSocket.isConnected()) { //Si está conectado (era necesario porque se hacía setBackgroundResource antes de poder ser clickeado y salía mal). Y también porque antes de poderse poner level cuando está conectado se te ponía en 0
                    level3.setBackgroundResource(R.drawable.metal_btn_curved_clicked);
                    level2.setBackgroundResource(R.drawable.button_curved);
                    level1.setBackgroundResource(R.drawable.button_curved);
                    level0.setBackgroundResource(R.drawable.button_curved);

                }

                // For example, going from 0 straight to 3 plays red_to_blue.
                switch (alturaAnterior) {

                    case 0: {
                        fondoController.setBackgroundResource(R.drawable.red_to_blue);
                        frameAnimation = (AnimationDrawable) fondoController.getBackground();
                        frameAnimation.start();
                        frameAnimation = null;
                        System.gc();
                        alturaAnterior = this.altura;
                        break;
                    }
                    case 1: {
                        fondoController.setBackgroundResource(R.drawable.ambar_to_blue);
                        frameAnimation = (AnimationDrawable) fondoController.getBackground();
                        frameAnimation.start();
                        frameAnimation = null;
                        System.gc();
                        alturaAnterior = this.altura;
                        break;
                    }
                    case 2: {
                        fondoController.setBackgroundResource(R.drawable.green_to_blue);
                        frameAnimation = (AnimationDrawable) fondoController.getBackground();
                        frameAnimation.start();
                        frameAnimation = null;
                        System.gc();
                        alturaAnterior = this.altura;
                        break;
                    }
                    default: {
                        // Reached only when alturaAnterior is already 3.
                        fondoController.setBackgroundResource(R.drawable.fondoblue);
                        break;
                    }
                }




                break;

            }
        }
    }




}
