/*
 * Turns the phone into a tilt controller for a Bluetooth serial module. Holding one of seven
 * on-screen buttons starts the accelerometer, and each change of tilt goes out as a short text
 * command over an RFCOMM socket; every command starts with claveNasBT and ends with '~'. onResume
 * runs setupUI, which reads the module address from preferences, switches the adapter on, calls
 * connectBluetooth and registers a receiver that reconnects after link loss or once the adapter is
 * on. connectBluetooth opens the socket on a worker thread that then reads newline-terminated
 * lines, while the UI thread writes through enviarDatos. onTouch sets controlBotones to the held
 * button, and onSensorChanged uses it to pick which state pair to update and which commands to
 * send. onPause sends a reset, disconnects, unregisters the receiver and turns the adapter off
 * unless the user left with Back.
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
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class AcelerometroActivity extends Zaren implements SensorEventListener, View.OnTouchListener {
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // modulo holds what esModulo returns for this intent and the stored address; only the
            // two ACL branches use it, while the adapter state branch does not.
            boolean modulo = esModulo(intent, mDeviceAddress);

            // Only the module's ACL events count. Its connect updates the logo. Its disconnect,
            // unless the user closed the socket from the menu, starts a new connection attempt
            // with its own progress dialog and worker thread, so the link is re-established
            // without user action. The adapter turning on, after setupUI enabled it, connects too.
            if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED) && modulo) {
                Toast.makeText(AcelerometroActivity.this, contexto.getResources().getString(R.string.Connected_nassport), Toast.LENGTH_LONG).show();
                logotipo.setImageResource(R.drawable.nassport_connected);
            }

            if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED) && modulo && mBluetoothSocket != null && mBluetoothSocket.isConnected()) {
                logotipo.setImageResource(R.drawable.nassport_disconnected);
                connectBluetooth();
            }

            // ACTION_STATE_CHANGED arrives for each step of a state change. isEnabled is true only
            // once the adapter is fully on, so intermediate steps such as turning on, and any step
            // of turning off, start no connection.
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED) && mBluetoothAdapter.isEnabled()
                    && BluetoothAdapter.checkBluetoothAddress(mDeviceAddress)) {
                connectBluetooth();
            }
        }
    };
    /**
     * Null on a device with no accelerometer; it is fetched again on every setupUI together with
     * manager.
     */
    private Sensor acelerometro;
    private SensorManager manager;
    private Context contexto;
    private Button boton_izquierdo, boton_derecho, boton_central, boton_superior_izquierdo, boton_superior_derecho, boton_inferior_izquierdo, boton_inferior_derecho;
    /**
     * Each of the seven buttons keeps the tilt state last sent (Actual) and the one it held before
     * the current reading (Anterior); a command goes out only when the two differ. Only the Actual
     * chars get an initial value, and the Anterior ones start as the zero char. Button 1 starts at
     * 'B', its centred state, so a first centred reading sends nothing.
     */
    private char acelerometroAnterior1, acelerometroActual1 = 'B';
    private char acelerometroAnterior2, acelerometroActual2 = 'B';
    private char acelerometroAnterior3, acelerometroActual3 = 'B';
    private char acelerometroAnterior4, acelerometroActual4 = 'B';
    /**
     * Button 5 tracks both axes and starts at 'E', its state for X and Y both centred, so a first
     * reading with both axes centred sends nothing.
     */
    private char acelerometroAnterior5, acelerometroActual5 = 'E';
    private char acelerometroAnterior6, acelerometroActual6 = 'B';
    private char acelerometroAnterior7, acelerometroActual7 = 'B';
    /**
     * Number of the held button, 1 to 7, set by onTouch on press and reset to 0 on release;
     * onSensorChanged has no case for 0 and sends nothing then.
     */
    private int controlBotones = 0;
    /**
     * Prefix of every command written to the module, for example "@$1A~" or the reset "@$r~".
     */
    private String claveNasBT = "@$";
    private boolean bluetoothTurnOff = true; // Indica si el bluetooth se debe apagar en onPause; se desactiva al pulsar el boton atras


    protected void onCreate(Bundle savedInstanceState) {
        // Esto es necesario para que se pueda ejecutar codigo de conexion a internet en el hilo principal.
        // sin esto. sale el error de NetworkOnMainThreadException
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectNetwork().build();
        StrictMode.setThreadPolicy(policy);

        quitarTituloActivity();
        super.onCreate(savedInstanceState);

        // Only the layout, fonts, animations and sounds are set up here. Views are bound and
        // Bluetooth is started in setupUI from onResume, and contexto is first assigned there.
        setContentView(R.layout.layout_carro);

        fuente();
        iniciarAnimaciones();
        reproducirSonidos();
    }


    protected void onPause() {

        // Sent before disconnecting, while the socket may still be open. It is the same r command
        // connectBluetooth writes after each connect; enviarDatos writes nothing when the socket
        // is not connected.
        enviarDatos(claveNasBT + "r~");

        super.onPause();

        // disconnectBluetooth stops the reader loop and closes both streams and the socket; an
        // IOException it throws is logged, and onPause goes on with the receiver and the adapter.
        try {
            if (mBluetoothSocket != null) {
                disconnectBluetooth();
            }
        } catch (IOException e) {
            Log.e("ONPAUSE Exception", "Error: "+Log.getStackTraceString(e));
        }

        // Without an adapter setupUI registered no receiver, and there is nothing to turn off.
        if (mBluetoothAdapter == null) {
            return;
        }

        // The receiver is removed before disable(), so the adapter's turn-off broadcasts reach no
        // handler here. Each onResume registers it again through setupUI, so registrations stay
        // paired with these removals.
        unregisterReceiver(mBroadcastReceiver);

        /*
         Si no se pulso el boton atras, se apaga el bluetooth
         */
        if (bluetoothTurnOff) {
            // disable() works asynchronously; the toast is shown at once, before the adapter is
            // actually off.
            mBluetoothAdapter.disable();
            mostrarMensajeLargo(contexto,contexto.getResources().getString(R.string.Bluetooth_disabling));
        }
    }

    /*
    * Esto se ejecuta cuando el activity es destruido
     */
    protected void onDestroy ()
    {
        try {
            // mOutputStream is set only after a successful connect and never cleared. While it is
            // null only the socket needs closing; otherwise disconnectBluetooth also stops the
            // reader and closes the streams.
            if (mOutputStream == null) {
                if (mBluetoothSocket != null) {
                    closeSocket(mBluetoothSocket);
                }
            }
            else {
                disconnectBluetooth();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        super.onDestroy();

    }

    protected void onResume() {
        super.onResume();
        // setupUI runs on each resume because onPause tears down the connection and the receiver
        // registration that it sets up.
        setupUI();
    }

    @Override
    public void onBackPressed() {
        // Cleared before finish() so that the onPause that follows skips disabling the adapter;
        // nothing sets it back to true. mostrarDialog's Cancel button also comes through here.
        bluetoothTurnOff = false;
        super.finish();
    }

    /*
        Mostrando el menu
         */
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.conectar, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        switch (id) {

            case R.id.menu_conect:

                // Same choice as in setupUI: with a valid address an enabled adapter connects at
                // once, while a disabled one is only switched on, and the receiver connects once
                // the state change to on arrives.
                if (mBluetoothAdapter == null)
                    mostrarMensajeLargo(contexto,contexto.getResources().getString(R.string.Bluetooth_noavailable));
                else if (BluetoothAdapter.checkBluetoothAddress(mDeviceAddress)) {

                    if (mBluetoothAdapter.isEnabled())
                        connectBluetooth();
                    else {
                        mBluetoothAdapter.enable();
                        mostrarMensajeCorto(contexto,contexto.getResources().getString(R.string.Bluetooth_enabling));
                    }
                } else
                mostrarMensajeLargo(contexto,contexto.getResources().getString(R.string.Bluetooth_macinvalid));
                break;

            case R.id.menu_disconect:
                try {
                    // Closing the socket here means its later ACL disconnect event finds
                    // isConnected false, so the receiver does not reconnect. If closing throws,
                    // the exception is dropped and the toast is not shown.
                    disconnectBluetooth();
                    mostrarMensajeCorto(contexto,contexto.getResources().getString(R.string.Bluetooth_disconnected));
                } catch (IOException e) {
                }
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }



    /**
     * Log tag used by closeSocket.
     */
    protected static final String TAG = "THREAD";

    // Declarando las herramientas del bluetooth.
    IntentFilter ifBroadcastReceiverBluetooth;
    /**
     * Null when the device has no Bluetooth; setupUI then returns early and never registers the
     * receiver, which is why onPause checks it before unregistering.
     */
    BluetoothAdapter mBluetoothAdapter;
    /**
     * Shared between threads: the worker creates and connects it, while the UI thread writes
     * through it, tests isConnected and closes it.
     */
    private BluetoothSocket mBluetoothSocket;
    BluetoothDevice mBluetoothDevice;
    /**
     * Shown as not cancelable by connectBluetooth and dismissed by the worker when connect()
     * succeeds or fails.
     */
    private ProgressDialog mBluetoothConnectProgressDialog;

    private ImageView logotipo;
    private UUID applicationUUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"); // UUID del puerto serie
    /**
     * Taken from the socket only after connect() succeeds and never reset to null, so onDestroy
     * uses it to tell whether any connection was made.
     */
    private OutputStream mOutputStream;
    private InputStream mInputStream;
    private Thread workerThread;
    /**
     * Holds the bytes of the incoming line so far, and readBufferPosition counts how many are
     * filled; both are reset before each read loop.
     */
    private byte[] readBuffer;
    private int readBufferPosition;

    String respuestaArduino = "";

    /**
     * Used as it stands whenever decrypting the stored address in setupUI throws.
     */
    String mDeviceAddress = "00:12:12:04:31:11"; // Direccion bluetooth por defecto

    /**
     * Written by the UI thread in disconnectBluetooth and read by the worker loop; volatile makes
     * that write visible to the worker without locking.
     */
    private volatile boolean stopWorker;
    boolean conectado = false;

    void connectBluetooth() {
        // The last two arguments make the dialog indeterminate and not cancelable, so it stays up
        // until the worker dismisses it after connect() returns or fails.
        mBluetoothConnectProgressDialog = ProgressDialog.show(AcelerometroActivity.this, contexto.getResources().getString(R.string.Connecting_Progress_Dialog_title), contexto.getResources().getString(R.string.Connecting_Progress_Dialog_message), true, false);
        // Created here on the calling UI thread, so the runnables the worker posts through it run
        // on the UI thread.
        final Handler handler = new Handler();
        stopWorker = false;
        readBufferPosition = 0;
        readBuffer = new byte[1024];

        // An earlier worker still reading ends here, so that only the new one uses the buffer
        // and the flags.
        if (workerThread != null) {
            // Interrupting ends the older read loop at its next check of isInterrupted; it does
            // not wait for that thread to finish.
            workerThread.interrupt();
        }
        workerThread = new Thread(new Runnable() {

            public void run() {
                // The body runs only once: the break at its end follows both success and failure,
                // so a failed attempt is never retried here, and retrying is left to the Retry
                // button in mostrarDialog.
                while (true) {
                    try {
                        // A socket left from an earlier attempt is closed before it is replaced.
                        closeSocket(mBluetoothSocket);
                        //initialize bluetooth adapter and connect to module
                        mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(mDeviceAddress);
                        // The serial-port UUID in applicationUUID selects the module's serial
                        // service for the RFCOMM socket.
                        mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
                        // Discovery is cancelled before connect() because an ongoing device scan
                        // slows connection attempts down.
                        mBluetoothAdapter.cancelDiscovery();
                        // Blocks this worker thread until the link is made or an IOException is
                        // thrown, which jumps to the catch below.
                        mBluetoothSocket.connect();
                        // Views are changed only on the UI thread, so the dismissal and the logo
                        // update are posted; the ACL connected broadcast also sets the same logo.
                        handler.post(new Runnable() {

                            public void run() {
                                mBluetoothConnectProgressDialog.dismiss();
                                logotipo.setImageResource(R.drawable.nassport_connected);
                            }
                        });


                        // Streams are taken only after connect() succeeds; from then on the UI
                        // thread's enviarDatos writes through mOutputStream.
                        mOutputStream = mBluetoothSocket.getOutputStream();
                        mInputStream = mBluetoothSocket.getInputStream();

                        // The first command on every new connection, the same reset that onPause
                        // sends.
                        enviarDatos(claveNasBT + "r~");

                        stopWorker = false;
                        readBufferPosition = 0;
                        readBuffer = new byte[1024];

                        // Polls available() so that read is called only when data is waiting. The
                        // loop ends when a newer connectBluetooth interrupts this thread, or when
                        // stopWorker is set by disconnectBluetooth or by a read failure below.
                        while (!Thread.currentThread().isInterrupted() && !stopWorker) {
                            try {

                                int bytesAvailable = mInputStream.available();
                                if (bytesAvailable > 0) {
                                    byte[] packetBytes = new byte[bytesAvailable];
                                    mInputStream.read(packetBytes);

                                    for (int i = 0; i < bytesAvailable; i++) {
                                        byte b = packetBytes[i];
                                        // Incoming bytes are split into lines at '\n'. For
                                        // example, the bytes 'O', 'K', '\n' fill readBuffer[0] and
                                        // [1] and raise readBufferPosition to 2; the newline
                                        // copies those 2 bytes, decodes them as US-ASCII and sets
                                        // the position back to 0. A '\r' before the newline would
                                        // stay in the line.
                                        if (b == '\n') {
                                            byte[] encodedBytes = new byte[readBufferPosition];
                                            System.arraycopy(readBuffer, 0, encodedBytes, 0,
                                                    encodedBytes.length);
                                            String recivedMessage = new String(encodedBytes,
                                                    "US-ASCII");
                                            readBufferPosition = 0;

                                            handler.post(new Runnable() {
                                                public void run() {
                                                }
                                            });

                                        } else if (readBufferPosition < readBuffer.length) {
                                            // After 1024 bytes without a newline, further bytes
                                            // are dropped until the next newline ends the line.
                                            readBuffer[readBufferPosition++] = b;
                                        }
                                    }
                                }
                            } catch (IOException ex) {
                                // A read failure, such as on a stream closed by
                                // disconnectBluetooth, ends only the read loop; the thread then
                                // reaches the break and finishes.
                                stopWorker = true;
                            }
                        }


                    } catch (IOException e) {
                        // Reached when creating or connecting the socket, or taking its streams,
                        // throws.
                        e.printStackTrace();
                        Log.e("Connect A 1", e.toString());

                        // The progress dialog is closed, and the error dialog with Retry and
                        // Cancel is posted to the UI thread, where it is built and shown.
                        mBluetoothConnectProgressDialog.dismiss();
                        handler.post(new Runnable() {
                            public void run() {
                                mostrarDialog();
                            }
                        });

                    }
                    break;
                }
            }
        });

        workerThread.start();
    }

    public void disconnectBluetooth() throws IOException {
        // Runs on the UI thread from onPause, onDestroy and the menu. Setting stopWorker lets the
        // worker loop end at its next check, and closing the streams makes any pending read fail.
        logotipo.setImageResource(R.drawable.nassport_disconnected);

        stopWorker = true;
        // mInputStream is assigned right after mOutputStream in the worker, so this single null
        // check guards both closes.
        if (mOutputStream != null) {
            mOutputStream.close();
            mInputStream.close();
        }
        closeSocket(mBluetoothSocket);
    }


    /**
     * Every command passes through here: from the UI thread in the sensor and touch handlers, and
     * once from the worker after connect. Nothing is written unless the socket exists and reports
     * connected, so commands sent while disconnected are dropped, not queued. getBytes() uses the
     * default charset, and all commands built in this class are ASCII.
     */
    void enviarDatos(String mensaje) {

        try {
            if (mBluetoothSocket != null && mBluetoothSocket.isConnected()) {
                mOutputStream.write(mensaje.getBytes());
            }
        } catch (IOException e) {
            // A write failure is only printed, and the caller is not told.
            e.printStackTrace();
        }

    }

    /**
     * Closes a socket without throwing, whether or not it is null: a failing close is logged and
     * not rethrown, so the worker goes on to create a new socket and disconnectBluetooth still
     * returns normally.
     */
    private void closeSocket(BluetoothSocket nOpenSocket) {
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
     * Shown on the UI thread after a failed connection. Retry calls connectBluetooth again, with
     * its own progress dialog and worker.
     */
    private void mostrarDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(contexto.getResources().getString(R.string.Progress_Dialog_error_conection));
        builder.setMessage(contexto.getResources().getString(R.string.Progress_Dialog_error_conection_description));
        builder.setPositiveButton(contexto.getResources().getString(R.string.Progress_Dialog_retry), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                connectBluetooth();
            }
        });
        builder.setNegativeButton(contexto.getResources().getString(R.string.Progress_Dialog_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // onBackPressed clears bluetoothTurnOff and finishes, so leaving through Cancel
                // keeps the adapter on in the onPause that follows.
                onBackPressed();
                finish();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Runs the setup in a fixed order: views and touch listeners, then contexto and preferences,
     * then the decrypted address, then the adapter and the connection attempt, and last the
     * receiver. An early return when there is no adapter skips the connection and the receiver.
     */
    public void setupUI()
    {
/////////////////////////////////////////////////////     BLUETOOTH HEADER    //////////////////////////////////////////////////////////////////////////////////////////////


        logotipo = (ImageView) findViewById(R.id.acelerometro_logo);


        // The sensor service is fetched here on each resume; the touch handlers use manager to
        // register and unregister this activity as the listener.
        manager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
        // Takes the default accelerometer, null on a phone without one; the touch handlers check
        // the list again before registering the listener.
        acelerometro = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        boton_izquierdo = (Button) findViewById(R.id.boton_izquierdo);
        // This activity's onTouch handles all seven buttons and tells them apart by view id.
        boton_izquierdo.setOnTouchListener(this);

        boton_derecho = (Button) findViewById(R.id.boton_derecho);
        boton_derecho.setOnTouchListener(this);

        boton_central = (Button) findViewById(R.id.boton_central);
        boton_central.setOnTouchListener(this);

        boton_superior_izquierdo  = (Button) findViewById(R.id.boton_izquierdo_superior);
        boton_superior_izquierdo.setOnTouchListener(this);

        boton_superior_derecho = (Button) findViewById(R.id.boton_derecho_superior);
        boton_superior_derecho.setOnTouchListener(this);

        boton_inferior_izquierdo = (Button) findViewById(R.id.boton_izquierdo_inferior);
        boton_inferior_izquierdo.setOnTouchListener(this);

        boton_inferior_derecho = (Button) findViewById(R.id.boton_derecho_inferior);
        boton_inferior_derecho.setOnTouchListener(this);


        boton_izquierdo.setTypeface(CAVIAR_DREAMS);
        boton_derecho.setTypeface(CAVIAR_DREAMS);
        boton_central.setTypeface(CAVIAR_DREAMS);
        boton_superior_izquierdo.setTypeface(CAVIAR_DREAMS);
        boton_superior_derecho.setTypeface(CAVIAR_DREAMS);
        boton_inferior_izquierdo.setTypeface(CAVIAR_DREAMS);
        boton_inferior_derecho.setTypeface(CAVIAR_DREAMS);

        // Assigned only here, after the buttons are bound; every message and dialog in this class
        // reads its strings through contexto, so they rely on setupUI having run.
        contexto = getApplicationContext();
        settings = PreferenceManager.getDefaultSharedPreferences(contexto);
        editor = settings.edit();

        // The address is stored encrypted under "mac"; "-" is the fallback when none was saved.
        String macEncrypted = settings.getString("mac", "-");


            MCrypt mcrypt = new MCrypt();

        try {
            // Keeps the first 17 chars of the decrypted text, the length of an address in the form
            // XX:XX:XX:XX:XX:XX (six pairs plus five colons). If decrypting or substring throws,
            // for example on text shorter than 17 chars, mDeviceAddress keeps its previous value,
            // which is the built-in default on the first run.
            mDeviceAddress = new String( mcrypt.decrypt(macEncrypted) ).substring(0, 17);
        } catch (Exception e) {
            e.printStackTrace();
        }


        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // Si el bluetooth no es valido, mostrar mensaje.
        if (mBluetoothAdapter == null) {
            mostrarMensajeLargo(contexto,contexto.getResources().getString(R.string.Bluetooth_noavailable));
            return;
        }

        // Habilitando el bluetooth si esta desactivado
        if (!mBluetoothAdapter.isEnabled()) {
            mBluetoothAdapter.enable(); // enable() es asincrono; el receptor conecta cuando el adaptador queda activado.
        }


        // checkBluetoothAddress accepts only the upper-case XX:XX:XX:XX:XX:XX form. An invalid
        // address gets a message and no connection, but the receiver is still registered below,
        // and its state branch checks the address again.
        if (BluetoothAdapter.checkBluetoothAddress(mDeviceAddress)) {

            // Right after enable() above, the adapter is usually not on yet, so a disabled adapter
            // usually takes the else branch, and the receiver connects once the adapter reports it
            // is on.
            if (mBluetoothAdapter.isEnabled())
                connectBluetooth();
            else {
                mBluetoothAdapter.enable();
                mostrarMensajeCorto(contexto,contexto.getResources().getString(R.string.Bluetooth_enabling));
            }
        }
        else
        {
            mostrarMensajeLargo(contexto,contexto.getResources().getString(R.string.Bluetooth_macinvalid));
        }

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // Esto es necesario para capturar un evento de desconexion, reconexion del bluetooth.
        ifBroadcastReceiverBluetooth = new IntentFilter();
        ifBroadcastReceiverBluetooth.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        ifBroadcastReceiverBluetooth.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        ifBroadcastReceiverBluetooth.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

        // Registered after connectBluetooth is called; the connect itself runs on the worker
        // thread, and its ACL connected event arrives later.
        registerReceiver(mBroadcastReceiver, ifBroadcastReceiverBluetooth); // Esta linea es esencial para el uso del BroadCastReceiver


    }

    /**
     * Accuracy changes are ignored; only the readings passed to onSensorChanged matter.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * values[0] and values[1] are acceleration along the device's X and Y axes in m/s². Each axis
     * falls into one of three zones: at or beyond ±2.5 counts as tilted, strictly between -1.5 and
     * 1.5 counts as centred, and readings in between, such as 2.0, or exactly ±1.5, change
     * nothing. A tilt near a threshold therefore does not switch the state back and forth.
     */
    @Override
    public void onSensorChanged(SensorEvent eventoSensor) {
        /*
        Dentro de esta funcion, los valores de los botones siempre serán enviados aunque solo sea un botón el activo, eso se controla con los otros botones estableciendo una bandera.
         */
        // Eje X inclinado en sentido positivo
        if (eventoSensor.values[0] >= 2.5)
        {
            // Buttons 1 to 4, 6 and 7 use X only: 'A' for positive tilt, 'B' for centred, 'C' for
            // negative tilt. Moving into a tilt sends the centred command first, then the new
            // state. Example with button 2 held: X goes from 0.4 to 3.1, Actual2 turns from 'B' to
            // 'A' and differs from Anterior2, so "@$2B~" then "@$2A~" are written; a next reading
            // of 3.0 keeps 'A' and sends nothing.
            switch (controlBotones)
            {
                case 1:
                    acelerometroAnterior1 = acelerometroActual1;
                    acelerometroActual1 = 'A';
                    if (acelerometroAnterior1 != acelerometroActual1)
                    {
                        enviarDatos(claveNasBT+"1B~"); // BOTON 1   Estado Boton   ~ para finalizar
                        enviarDatos(claveNasBT+"1A~"); // BOTON 1   Estado Boton   ~ para finalizar
                    }

                    break;
                case 2:
                    acelerometroAnterior2 = acelerometroActual2;
                    acelerometroActual2 = 'A';
                    if (acelerometroAnterior2 != acelerometroActual2)
                    {
                        enviarDatos(claveNasBT+"2B~"); // BOTON 2  Estado Boton   ~ para finalizar
                        enviarDatos(claveNasBT+"2A~"); // BOTON 2  Estado Boton   ~ para finalizar
                    }
                    break;
                case 3:
                    acelerometroAnterior3 = acelerometroActual3;
                    acelerometroActual3 = 'A';
                    if (acelerometroAnterior3 != acelerometroActual3)
                    {
                        enviarDatos(claveNasBT+"3B~"); // BOTON 3  Estado Boton   ~ para finalizar
                        enviarDatos(claveNasBT+"3A~"); // BOTON 3  Estado Boton   ~ para finalizar
                    }
                    break;
                case 4:
                    acelerometroAnterior4 = acelerometroActual4;
                    acelerometroActual4 = 'A';
                    if (acelerometroAnterior4 != acelerometroActual4)
                    {
                        enviarDatos(claveNasBT+"4B~"); // BOTON 4  Estado Boton   ~ para finalizar
                        enviarDatos(claveNasBT+"4A~"); // BOTON 4  Estado Boton   ~ para finalizar
                    }
                    break;
                case 5:

                    // Button 5 combines both axes into nine states. With X tilted positive, Y at
                    // or below -2.5 gives 'G', Y centred gives 'A' and Y at or above 2.5 gives
                    // 'F'; each change sends "5E~" before the new state.
                    if (eventoSensor.values[1] <= -2.5) {
                        acelerometroAnterior5 = acelerometroActual5;
                        acelerometroActual5 = 'G';
                        if (acelerometroAnterior5 != acelerometroActual5) {
                            enviarDatos(claveNasBT + "5E~"); // BOTON 5 El segundo caracter es el estado del boton
                            enviarDatos(claveNasBT + "5G~");
                        }

                    } else if (eventoSensor.values[1] > -1.5 && eventoSensor.values[1] < 1.5) { // Si eventoSensor.values[1] esta entre -1.5 y 1.5
                        acelerometroAnterior5 = acelerometroActual5;
                        acelerometroActual5 = 'A';
                        if (acelerometroAnterior5 != acelerometroActual5) {
                            enviarDatos(claveNasBT + "5E~"); // BOTON 5 El segundo caracter es el estado del boton
                            enviarDatos(claveNasBT + "5A~");
                        }
                    } else if (eventoSensor.values[1] >= 2.5)
                    {
                        acelerometroAnterior5 = acelerometroActual5;
                        acelerometroActual5 = 'F';
                        if (acelerometroAnterior5 != acelerometroActual5) {
                            enviarDatos(claveNasBT + "5E~"); // BOTON 5 El segundo caracter es el estado del boton
                            enviarDatos(claveNasBT + "5F~");
                        }
                    }

                    break;
                case 6:
                    acelerometroAnterior6 = acelerometroActual6;
                    acelerometroActual6 = 'A';
                    if (acelerometroAnterior6 != acelerometroActual6) {
                        enviarDatos(claveNasBT + "6B~");
                        enviarDatos(claveNasBT + "6A~");
                    }

                    break;
                case 7:
                    acelerometroAnterior7 = acelerometroActual7;
                    acelerometroActual7 = 'A';
                    if (acelerometroAnterior7 != acelerometroActual7) {
                        enviarDatos(claveNasBT + "7B~");
                        enviarDatos(claveNasBT + "7A~");
                    }
                    break;

            }


        }
        else if (eventoSensor.values[0] > -1.5 && eventoSensor.values[0] < 1.5) // Aqui entra cuando el eje X esta entre -1.5 y 1.5
        {
            // In the centred X zone, every button except 5 sends only its 'B' command, and only
            // when its previous state was a tilt.
            switch (controlBotones)
            {
                case 1:
                    acelerometroAnterior1 = acelerometroActual1;
                    acelerometroActual1 = 'B';
                    if (acelerometroAnterior1 != acelerometroActual1) enviarDatos(claveNasBT+"1B~"); // BOTON 1   Estado Boton   ~ para finalizar

                    break;
                case 2:
                    acelerometroAnterior2 = acelerometroActual2;
                    acelerometroActual2 = 'B';
                    if (acelerometroAnterior2 != acelerometroActual2) enviarDatos(claveNasBT+"2B~");

                    break;
                case 3:
                    acelerometroAnterior3 = acelerometroActual3;
                    acelerometroActual3 = 'B';
                    if (acelerometroAnterior3 != acelerometroActual3) enviarDatos(claveNasBT+"3B~");
                    break;
                case 4:
                    acelerometroAnterior4 = acelerometroActual4;
                    acelerometroActual4 = 'B';
                    if (acelerometroAnterior4 != acelerometroActual4) enviarDatos(claveNasBT+"4B~");
                    break;
                case 5:

                    // With X centred, button 5 maps Y at or below -2.5 to 'C' and Y at or above
                    // 2.5 to 'D'. Both axes centred gives 'E', which sends "5E~" alone, the same
                    // command that comes first in each of button 5's other changes.
                    if (eventoSensor.values[1] <= -2.5)
                    {
                        acelerometroAnterior5 = acelerometroActual5;
                        acelerometroActual5 = 'C';
                        if (acelerometroAnterior5 != acelerometroActual5)
                        {
                            enviarDatos(claveNasBT+"5E~"); // BOTON 5 El segundo caracter es el estado del boton
                            enviarDatos(claveNasBT+"5C~");
                        }

                    }
                        else if (eventoSensor.values[1] > -1.5 && eventoSensor.values[1] < 1.5) { // Si eventoSensor.values[1] esta entre -1.5 y 1.5
                            acelerometroAnterior5 = acelerometroActual5;
                            acelerometroActual5 = 'E';
                            if (acelerometroAnterior5 != acelerometroActual5) {
                                enviarDatos(claveNasBT + "5E~"); // BOTON 5 El segundo caracter es el estado del boton

                            }


                        } else if (eventoSensor.values[1] >= 2.5)
                    {
                        acelerometroAnterior5 = acelerometroActual5;
                        acelerometroActual5 = 'D';
                        if (acelerometroAnterior5 != acelerometroActual5) {
                            enviarDatos(claveNasBT + "5E~");  // BOTON 5 El segundo caracter es el estado del boton
                            enviarDatos(claveNasBT + "5D~");
                        }
                    }

                    break;
                case 6:
                    acelerometroAnterior6 = acelerometroActual6;
                    acelerometroActual6 = 'B';
                    if (acelerometroAnterior6 != acelerometroActual6) enviarDatos(claveNasBT+"6B~");

                    break;
                case 7:
                    acelerometroAnterior7 = acelerometroActual7;
                    acelerometroActual7 = 'B';
                    if (acelerometroAnterior7 != acelerometroActual7) enviarDatos(claveNasBT+"7B~");
                    break;

            }


        }
        // Eje X inclinado en sentido negativo
        else if (eventoSensor.values[0] <= -2.5)
        {

            // Negative X tilt mirrors the positive case, with 'C' in place of 'A', again preceded
            // by the 'B' command.
            switch (controlBotones)
            {
                case 1:
                    acelerometroAnterior1 = acelerometroActual1;
                    acelerometroActual1 = 'C';
                    if (acelerometroAnterior1 != acelerometroActual1)
                    {
                        enviarDatos(claveNasBT+"1B~");
                        enviarDatos(claveNasBT+"1C~");
                    }
                    break;
                case 2:
                    acelerometroAnterior2 = acelerometroActual2;
                    acelerometroActual2 = 'C';
                    if (acelerometroAnterior2 != acelerometroActual2)
                    {
                        enviarDatos(claveNasBT+"2B~");
                        enviarDatos(claveNasBT+"2C~");
                    }
                    break;
                case 3:
                    acelerometroAnterior3 = acelerometroActual3;
                    acelerometroActual3 = 'C';
                    if (acelerometroAnterior3 != acelerometroActual3)
                    {
                        enviarDatos(claveNasBT+"3B~");
                        enviarDatos(claveNasBT+"3C~");
                    }
                    break;
                case 4:
                    acelerometroAnterior4 = acelerometroActual4;
                    acelerometroActual4 = 'C';
                    if (acelerometroAnterior4 != acelerometroActual4)
                    {
                        enviarDatos(claveNasBT+"4B~");
                        enviarDatos(claveNasBT+"4C~");
                    }
                    break;
                case 5:

                    // With X tilted negative, button 5 uses 'H' for Y at or below -2.5, 'B' for Y
                    // centred and 'I' for Y at or above 2.5. For button 5 the letters 'B' and 'C'
                    // name states of both axes, not the X-only states they name for the other
                    // buttons.
                    if (eventoSensor.values[1] <= -2.5)
                    {
                        acelerometroAnterior5 = acelerometroActual5;
                        acelerometroActual5 = 'H';
                        if (acelerometroAnterior5 != acelerometroActual5)
                        {
                            enviarDatos(claveNasBT+"5E~"); // BOTON 5 El segundo caracter es el estado del boton
                            enviarDatos(claveNasBT+"5H~");
                        }

                    }

                    // entra aqui si el eje Y esta cerca de 0
                    else if (eventoSensor.values[1] > -1.5 && eventoSensor.values[1] < 1.5)
                    {
                        acelerometroAnterior5 = acelerometroActual5;
                        acelerometroActual5 = 'B';
                        if (acelerometroAnterior5 != acelerometroActual5)
                        {
                            enviarDatos(claveNasBT+"5E~"); // BOTON 5 El segundo caracter es el estado del boton
                            enviarDatos(claveNasBT+"5B~");
                        }
                    }

                    else if (eventoSensor.values[1] >= 2.5)
                    {
                        acelerometroAnterior5 = acelerometroActual5;
                        acelerometroActual5 = 'I';
                        if (acelerometroAnterior5 != acelerometroActual5)
                        {
                            enviarDatos(claveNasBT+"5E~"); // BOTON 5 El segundo caracter es el estado del boton
                            enviarDatos(claveNasBT+"5I~");
                        }
                    }

                    break;
                case 6:
                    acelerometroAnterior6 = acelerometroActual6;
                    acelerometroActual6 = 'C';
                    if (acelerometroAnterior6 != acelerometroActual6) {
                        enviarDatos(claveNasBT + "6B~");
                        enviarDatos(claveNasBT + "6C~");
                    }

                    break;
                case 7:
                    acelerometroAnterior7 = acelerometroActual7;
                    acelerometroActual7 = 'C';
                    if (acelerometroAnterior7 != acelerometroActual7) {
                        enviarDatos(claveNasBT + "7B~");
                        enviarDatos(claveNasBT + "7C~");
                    }
                    break;

            }

        }
    }

    /**
     * Press and release start and stop the accelerometer for one button. Only ACTION_DOWN and
     * ACTION_UP, or ACTION_CANCEL, which releases as well, are consumed; other actions, such as
     * moves, fall through and return false.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Each case follows one pattern with its own button number: press sets controlBotones,
        // disables the six other buttons and starts the accelerometer, and release undoes all
        // three. A disabled view does not pass touches to its OnTouchListener, so while one button
        // is held the others cannot change controlBotones.
        switch(v.getId()) {
            case R.id.boton_izquierdo:

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Button numbers used by onSensorChanged: left 1, right 2, upper left 3, upper
                    // right 4, centre 5, lower left 6, lower right 7.
                    controlBotones = 1;
                    boton_derecho.setEnabled(false);
                    boton_central.setEnabled(false);
                    boton_superior_izquierdo.setEnabled(false);
                    boton_superior_derecho.setEnabled(false);
                    boton_inferior_izquierdo.setEnabled(false);
                    boton_inferior_derecho.setEnabled(false);


                    v.setBackgroundResource(R.drawable.metal_acel_btn_left_clicked);


                    // The sensor list is checked on every press. With no accelerometer the button
                    // still shows as pressed, and its release sends only "@$X~".
                    if (manager.getSensorList(Sensor.TYPE_ACCELEROMETER).size() == 0) {
                        mostrarMensajeCorto(contexto,contexto.getResources().getString(R.string.Acelerometer_no_istalled));
                    }
                    else {


                        // SENSOR_DELAY_NORMAL is the slowest of the standard rates. Registering on
                        // each press and unregistering on release means readings arrive only while
                        // a button is held.
                        if (!manager.registerListener(this, acelerometro, SensorManager.SENSOR_DELAY_NORMAL)) // Registrar el sensor

                            mostrarMensajeCorto(contexto,contexto.getResources().getString(R.string.Listener_error));
                    }
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // Release puts controlBotones back to 0 but leaves the button's Actual state
                    // as it was, so the next press compares against the last state sent; if the
                    // phone is still tilted the same way, no command follows that press.
                    controlBotones = 0;
                    boton_derecho.setEnabled(true);
                    boton_central.setEnabled(true);
                    boton_superior_izquierdo.setEnabled(true);
                    boton_superior_derecho.setEnabled(true);
                    boton_inferior_izquierdo.setEnabled(true);
                    boton_inferior_derecho.setEnabled(true);

                        // The resting background comes from an XML resource and replaces the
                        // pressed image set on ACTION_DOWN.
                        v.setBackgroundResource(R.xml.button_left);
                        manager.unregisterListener(this, acelerometro);  // Desregistrar el sensor
                    // Sent on every release, whichever button it was, after the listener is
                    // removed, so no tilt command for this button follows it.
                    enviarDatos(claveNasBT+"X~");
                    return true;
                }
                break;
                case R.id.boton_derecho:
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {

                        // The right button is number 2; the steps are the same as for the left
                        // one.
                        controlBotones = 2;
                        boton_izquierdo.setEnabled(false);


                        boton_central.setEnabled(false);
                        boton_superior_izquierdo.setEnabled(false);
                        boton_superior_derecho.setEnabled(false);
                        boton_inferior_izquierdo.setEnabled(false);
                        boton_inferior_derecho.setEnabled(false);
                        v.setBackgroundResource(R.drawable.metal_acel_btn_right_clicked);

                        // revisar si el sensor es accelerometro
                        if (manager.getSensorList(Sensor.TYPE_ACCELEROMETER).size() == 0) {
                            mostrarMensajeCorto(contexto,contexto.getResources().getString(R.string.Acelerometer_no_istalled));
                        }
                        else {


                            if (!manager.registerListener(this, acelerometro, SensorManager.SENSOR_DELAY_NORMAL)) // Registrar el sensor

                                mostrarMensajeCorto(contexto,contexto.getResources().getString(R.string.Listener_error));
                        }


                        return true;
                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        controlBotones = 0;
                        boton_izquierdo.setEnabled(true);

                        boton_central.setEnabled(true);
                        boton_superior_izquierdo.setEnabled(true);
                        boton_superior_derecho.setEnabled(true);
                        boton_inferior_izquierdo.setEnabled(true);
                        boton_inferior_derecho.setEnabled(true);

                        v.setBackgroundResource(R.xml.button_right);
                        manager.unregisterListener(this, acelerometro);  // Desregistrar el sensor

                        enviarDatos(claveNasBT+"X~");
                        return true;
                    }
                    break;


            case R.id.boton_derecho_inferior:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    // The lower right button is number 7.
                    controlBotones = 7;
                    boton_izquierdo.setEnabled(false);
                    boton_derecho.setEnabled(false);
                    boton_central.setEnabled(false);

                    boton_superior_izquierdo.setEnabled(false);
                    boton_superior_derecho.setEnabled(false);
                    boton_inferior_izquierdo.setEnabled(false);


                    v.setBackgroundResource(R.drawable.metal_acel_bottom_right_clicked);


                    if (manager.getSensorList(Sensor.TYPE_ACCELEROMETER).size() == 0) {
                        mostrarMensajeCorto(contexto,contexto.getResources().getString(R.string.Acelerometer_no_istalled));
                    }
                    else {


                        if (!manager.registerListener(this, acelerometro, SensorManager.SENSOR_DELAY_NORMAL)) // Registrar el sensor
                            mostrarMensajeCorto(contexto,contexto.getResources().getString(R.string.Listener_error));
                    }

                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    controlBotones = 0;
                    boton_izquierdo.setEnabled(true);
                    boton_derecho.setEnabled(true);
                    boton_central.setEnabled(true);

                    boton_superior_izquierdo.setEnabled(true);
                    boton_superior_derecho.setEnabled(true);
                    boton_inferior_izquierdo.setEnabled(true);
                    v.setBackgroundResource(R.xml.button_down_right);
                    manager.unregisterListener(this, acelerometro);  // Desregistrar el sensor
                    enviarDatos(claveNasBT+"X~");
                    return true;
                }
                break;


            case R.id.boton_izquierdo_inferior:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    // The lower left button is number 6.
                    controlBotones = 6;
                    boton_izquierdo.setEnabled(false);
                    boton_derecho.setEnabled(false);
                    boton_central.setEnabled(false);

                    boton_superior_izquierdo.setEnabled(false);
                    boton_superior_derecho.setEnabled(false);
                    boton_inferior_derecho.setEnabled(false);


                    v.setBackgroundResource(R.drawable.metal_acel_bottom_left_clicked);


                    if (manager.getSensorList(Sensor.TYPE_ACCELEROMETER).size() == 0) {
                        mostrarMensajeCorto(contexto,contexto.getResources().getString(R.string.Acelerometer_no_istalled));
                    }
                    else {


                        if (!manager.registerListener(this, acelerometro, SensorManager.SENSOR_DELAY_NORMAL)) // Registrar el sensor
                            mostrarMensajeCorto(contexto,contexto.getResources().getString(R.string.Listener_error));
                    }

                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    controlBotones = 0;
                    boton_izquierdo.setEnabled(true);
                    boton_derecho.setEnabled(true);
                    boton_central.setEnabled(true);

                    boton_superior_izquierdo.setEnabled(true);
                    boton_superior_derecho.setEnabled(true);
                    boton_inferior_derecho.setEnabled(true);
                    v.setBackgroundResource(R.xml.button_down_left);
                    manager.unregisterListener(this, acelerometro);  // Desregistrar el sensor
                    enviarDatos(claveNasBT+"X~");
                    return true;
                }
                break;
            case R.id.boton_central:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    // The centre button is number 5, the only one whose commands depend on both
                    // axes.
                    controlBotones = 5;
                    boton_izquierdo.setEnabled(false);
                    boton_derecho.setEnabled(false);
                    boton_superior_izquierdo.setEnabled(false);
                    boton_superior_derecho.setEnabled(false);

                    boton_inferior_izquierdo.setEnabled(false);

                    boton_inferior_derecho.setEnabled(false);


                    v.setBackgroundResource(R.drawable.metal_acel_center_clicked);

                    if (manager.getSensorList(Sensor.TYPE_ACCELEROMETER).size() == 0) {
                        mostrarMensajeCorto(contexto,contexto.getResources().getString(R.string.Acelerometer_no_istalled));
                    }
                    else {


                        if (!manager.registerListener(this, acelerometro, SensorManager.SENSOR_DELAY_NORMAL)) // Registrar el sensor
                            mostrarMensajeCorto(contexto,contexto.getResources().getString(R.string.Listener_error));
                    }

                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    controlBotones = 0;
                    boton_izquierdo.setEnabled(true);
                    boton_derecho.setEnabled(true);
                    boton_superior_izquierdo.setEnabled(true);
                    boton_superior_derecho.setEnabled(true);
                    boton_inferior_izquierdo.setEnabled(true);
                    boton_inferior_derecho.setEnabled(true);
                    v.setBackgroundResource(R.xml.button_center);

                    manager.unregisterListener(this, acelerometro);  // Desregistrar el sensor
                    enviarDatos(claveNasBT+"X~");
                    return true;
                }
                break;
            case R.id.boton_derecho_superior:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    // The upper right button is number 4.
                    controlBotones = 4;
                    boton_izquierdo.setEnabled(false);
                    boton_derecho.setEnabled(false);
                    boton_central.setEnabled(false);
                    boton_superior_izquierdo.setEnabled(false);

                    boton_inferior_izquierdo.setEnabled(false);

                    boton_inferior_derecho.setEnabled(false);


                    v.setBackgroundResource(R.drawable.metal_acel_top_right_clicked);

                    if (manager.getSensorList(Sensor.TYPE_ACCELEROMETER).size() == 0) {
                        mostrarMensajeCorto(contexto,contexto.getResources().getString(R.string.Acelerometer_no_istalled));
                    }
                    else {


                        if (!manager.registerListener(this, acelerometro, SensorManager.SENSOR_DELAY_NORMAL)) // Registrar el sensor
                            mostrarMensajeCorto(contexto,contexto.getResources().getString(R.string.Listener_error));
                    }

                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    controlBotones = 0;
                    boton_izquierdo.setEnabled(true);
                    boton_derecho.setEnabled(true);
                    boton_central.setEnabled(true);
                    boton_superior_izquierdo.setEnabled(true);
                    boton_inferior_izquierdo.setEnabled(true);
                    boton_inferior_derecho.setEnabled(true);
                    v.setBackgroundResource(R.xml.button_up_right);

                    manager.unregisterListener(this, acelerometro);  // Desregistrar el sensor
                    enviarDatos(claveNasBT+"X~");
                    return true;
                }
                break;
            case R.id.boton_izquierdo_superior:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    // The upper left button is number 3.
                    controlBotones = 3;
                    boton_izquierdo.setEnabled(false);
                    boton_derecho.setEnabled(false);
                    boton_central.setEnabled(false);

                    boton_superior_derecho.setEnabled(false);
                    boton_inferior_izquierdo.setEnabled(false);

                    boton_inferior_derecho.setEnabled(false);


                    v.setBackgroundResource(R.drawable.metal_acel_top_left_clicked);


                    if (manager.getSensorList(Sensor.TYPE_ACCELEROMETER).size() == 0) {
                        mostrarMensajeCorto(contexto,contexto.getResources().getString(R.string.Acelerometer_no_istalled));
                    }
                    else {


                        if (!manager.registerListener(this, acelerometro, SensorManager.SENSOR_DELAY_NORMAL)) // Registrar el sensor
                            mostrarMensajeCorto(contexto,contexto.getResources().getString(R.string.Listener_error));
                    }

                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    controlBotones = 0;
                    boton_izquierdo.setEnabled(true);
                    boton_derecho.setEnabled(true);
                    boton_central.setEnabled(true);
                    boton_superior_derecho.setEnabled(true);
                    boton_inferior_izquierdo.setEnabled(true);
                    boton_inferior_derecho.setEnabled(true);
                    v.setBackgroundResource(R.xml.button_up_left);
                    manager.unregisterListener(this, acelerometro);  // Desregistrar el sensor
                    enviarDatos(claveNasBT+"X~");
                    return true;
                }
                break;

        }
        // Reached for moves, for other actions and for any view id not listed; returning false
        // lets the button handle these events itself.
        return false;
    }
}
