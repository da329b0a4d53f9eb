/*
 * Turns the screen into a gamepad whose buttons and two on-screen joysticks send short text
 * commands to a Bluetooth module over an RFCOMM socket. onResume decrypts the module address from
 * preferences, switches the adapter on and registers a receiver. connectBluetooth can be reached
 * from onResume, the receiver, the menu or the retry dialog, and it runs a worker thread that
 * opens the socket and polls for newline-ended lines. Touch handlers on the main thread send
 * commands through enviarDatos, and each button acts as held, toggled or timed, as its preferences
 * say. onPause closes the connection, unregisters the receiver and, unless Back was pressed,
 * switches the adapter off.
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
import android.graphics.Point;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import dalmetec.zaren.nassportcontroller.util.JoyStickClass;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * One instance is the touch listener for all twelve controls wired in setupUI, and onTouch tells
 * them apart by view id. The fields settings, editor and intent and the typeface CAVIAR_DREAMS
 * used below are not declared in this class.
 */
public class GamepadActivity extends Zaren implements View.OnTouchListener {
    /**
     * Log tag used by closeSocket for both the success and the failure message.
     */
    protected static final String TAG = "THREAD";
    private ImageView logotipo;
    /**
     * Application context assigned in onResume. Every resource lookup in the receiver, the menu,
     * connectBluetooth and mostrarDialog goes through it, so they rely on onResume having run
     * first.
     */
    private Context contexto;
    BluetoothAdapter mBluetoothAdapter;
    /**
     * Replaced by the worker thread on every connection attempt. enviarDatos, the receiver's
     * disconnect case, closeSocket and the lifecycle methods all read whichever socket is current.
     */
    private BluetoothSocket mBluetoothSocket;
    BluetoothDevice mBluetoothDevice;
    /**
     * Set only after connect() succeeds and never reset to null in this class. Once a connection
     * has been made, onPause and onDestroy therefore take the full disconnectBluetooth path
     * instead of just closing the socket.
     */
    private OutputStream mOutputStream;
    private InputStream mInputStream;
    /**
     * Only the most recent worker is kept here; connectBluetooth interrupts it before replacing
     * it.
     */
    private Thread workerThread;
    /**
     * Holds the bytes of the line being received, up to but not including its newline byte;
     * readBufferPosition is the next free index and the length of that partial line.
     */
    private byte[] readBuffer;
    private int readBufferPosition;
    /**
     * Volatile because disconnectBluetooth writes it on the main thread while the worker's read
     * loop reads it on its own thread.
     */
    private volatile boolean stopWorker;
    /**
     * Indeterminate, non-cancelable dialog shown for the length of a connection attempt; each
     * connectBluetooth call creates a new one.
     */
    private ProgressDialog mBluetoothConnectProgressDialog;
    private TextView mTxtDataL, mTxtDataR, estado;
    private ImageButton up, down, left, right, select_up, start_up, boton_cuadrado, boton_cruz, boton_triangulo, boton_circulo;

    private TextView select, start;

    String respuestaArduino = "";

    /**
     * Service UUID handed to createRfcommSocketToServiceRecord when the worker builds the socket.
     */
    private UUID applicationUUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Fallback hardware address, used until onResume manages to decrypt the stored one.
     */
    String mDeviceAddress = "00:12:12:04:31:11";
    /**
     * Prefix of every outgoing command; each command is this prefix, a short body and a closing
     * '~', for example "@$I2~".
     */
    private String claveNasBT = "@$";

    private final boolean debug = true;

    RelativeLayout layout_joystick_left;
    RelativeLayout layout_joystick_right;

    JoyStickClass jsl;
    JoyStickClass jsr;

    DualJoystickView mDualJoystick;

    /**
     * Last left and right joystick directions for which commands were sent; 0 after the finger is
     * lifted, so the next direction is always sent.
     */
    private byte posicionAnalogoDerecho = 0;
    private byte posicionAnalogoDerechoAnterior = 0;
    private byte posicionAnalogoIzquierdo = 0;
    private byte posicionAnalogoIzquierdoAnterior = 0;

    private int numeroPosicionesJoystick = 4;

    IntentFilter ifBroadcastReceiverBluetooth;

    /**
     * Decides whether onPause switches the adapter off. It starts true and only onBackPressed
     * clears it.
     */
    private boolean bluetoothTurnOff = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Replaces the main thread's StrictMode policy with one that only detects network access.
        // It is installed before any other setup, on the thread where the touch handlers call
        // enviarDatos.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectNetwork().build();
        StrictMode.setThreadPolicy(policy);

        quitarTituloActivity();
        super.onCreate(savedInstanceState);

        // setupUI looks views up by id, so it must run after this layout is set.
        setContentView(R.layout.layout_gamepad);

        fuente();
        iniciarAnimaciones();
        reproducirSonidos();

        setupUI();
    }


    @Override
    protected void onPause() {
        super.onPause();

        try {

            // A null output stream means no connection has completed, so only the socket, if any,
            // is closed. Otherwise disconnectBluetooth also stops the read loop and closes both
            // streams.
            if (mOutputStream == null) {

                closeSocket(mBluetoothSocket);

            } else {

                disconnectBluetooth();

            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        // Without an adapter onResume registered no receiver, and there is nothing to turn off.
        if (mBluetoothAdapter == null) {
            return;
        }

        // Matches the registerReceiver call at the end of onResume.
        unregisterReceiver(mBroadcastReceiver);

        // Leaving by Back keeps the radio on. Any other pause turns it off, including opening the
        // configuration screen from the menu, and onResume turns it back on.
        if (bluetoothTurnOff) {
            mBluetoothAdapter.disable();
            mostrarMensajeLargo(contexto,contexto.getResources().getString(R.string.Bluetooth_disabling));
        }

    }
    @Override
    protected void onDestroy() {
        try {
            // The same teardown choice as onPause. After a completed connection, the streams and
            // socket closed there are closed again here.
            if (mOutputStream == null) {

                closeSocket(mBluetoothSocket);

            } else {

                disconnectBluetooth();

            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The application context, not the activity, is used for toasts and resource strings.
        contexto = getApplicationContext();

        settings = PreferenceManager.getDefaultSharedPreferences(contexto);
        editor = settings.edit();

        // The stored address is kept encrypted under "mac"; "-" is passed to decrypt when the
        // preference is missing.
        final String macEncrypted = settings.getString("mac", "-");
        MCrypt mcrypt =  new MCrypt();
        try {
            // A colon-separated hardware address is 17 characters, so only that prefix of the
            // decrypted text is kept. If decryption or the substring throws, the catch leaves
            // mDeviceAddress at its previous value.
            mDeviceAddress = new String( mcrypt.decrypt( macEncrypted ) ).substring(0,17);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With no adapter the method returns before registering the receiver, which is why onPause
        // skips unregisterReceiver in the same case.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {

            mostrarMensajeLargo(contexto,contexto.getResources().getString(R.string.Bluetooth_noavailable));
            return;
        }
        // enable() only starts turning the radio on; the receiver connects once it is on.
        if (!mBluetoothAdapter.isEnabled()) mBluetoothAdapter.enable();

        // Only a well-formed address is used to connect; otherwise the user is told it is invalid
        // and no attempt is made.
        if (BluetoothAdapter.checkBluetoothAddress(mDeviceAddress)) {

            // Right after the enable() call above this can still be false, in which case the else
            // branch runs and the connection comes later from the receiver's state-change case.
            if (mBluetoothAdapter.isEnabled()) {

                connectBluetooth();
            } else {

                mBluetoothAdapter.enable();
                mostrarMensajeCorto(contexto,contexto.getResources().getString(R.string.Bluetooth_enabling));

            }
        } else {

            mostrarMensajeLargo(contexto,contexto.getResources().getString(R.string.Bluetooth_macinvalid));

        }

        //Servicios Listener Bluetooth Hardware
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // Register for broadcasts on Bluetooth device connection changes

        ifBroadcastReceiverBluetooth = new IntentFilter();
        // Link-level connect and disconnect events and adapter on/off changes are the three
        // triggers the receiver reacts to.
        ifBroadcastReceiverBluetooth.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        ifBroadcastReceiverBluetooth.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        ifBroadcastReceiverBluetooth.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

        // Registered on every resume and unregistered on every pause, so it only reacts while this
        // screen is in front.
        registerReceiver(mBroadcastReceiver, ifBroadcastReceiverBluetooth);
    }
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on the main thread, so it can touch views and call connectBluetooth, which must
            // create its dialog and Handler there.
            String action = intent.getAction();
            // Only the module's ACL events count; other paired devices come and go.
            boolean modulo = esModulo(intent, mDeviceAddress);
            // Only the logo and a toast change here; the socket is already connected by the
            // worker, which sets the same logo on its own.
            if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED) && modulo) {

                Toast.makeText(GamepadActivity.this, contexto.getResources().getString(R.string.Connected_nassport), Toast.LENGTH_LONG).show();
                logotipo.setImageResource(R.drawable.nassport_connected);

            } else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED) && modulo
                    && mBluetoothSocket != null && mBluetoothSocket.isConnected()) {

                logotipo.setImageResource(R.drawable.nassport_disconnected);
                // A disconnect that the user did not ask for from the menu starts a new
                // connection attempt straight away, with a new progress dialog and a new worker
                // thread.
                connectBluetooth();
            } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED) && mBluetoothAdapter.isEnabled()
                    && BluetoothAdapter.checkBluetoothAddress(mDeviceAddress)) {

                // The adapter that onResume enabled is on now.
                connectBluetooth();
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Clearing the flag before finish() means the onPause that follows leaves the adapter on.
        bluetoothTurnOff = false;
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflates the connect, disconnect and pin-configuration entries handled below.
        getMenuInflater().inflate(R.menu.conectar, menu);
        return true;
    }

    /**
     * @param item
     * @see Método que implementa el menu seleccionable:
     * Conectar, Desconectar y Configurar pines
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.menu_conect:
                // Repeats the connect decision of onResume: no adapter, a valid address with the
                // radio on or off, or an invalid address.
                if (mBluetoothAdapter == null) {

                    mostrarMensajeLargo(contexto, contexto.getResources().getString(R.string.Bluetooth_noavailable));

                } else if (BluetoothAdapter.checkBluetoothAddress(mDeviceAddress)) {

                    if (mBluetoothAdapter.isEnabled()) {

                        connectBluetooth();
                    } else {

                        mBluetoothAdapter.enable();
                        mostrarMensajeCorto(contexto, contexto.getResources().getString(R.string.Bluetooth_enabling));

                    }
                } else {

                    mostrarMensajeLargo(contexto, contexto.getResources().getString(R.string.Bluetooth_macinvalid));

                }
                break;

            // If closing a stream throws, the exception is swallowed here and the "disconnected"
            // toast is not shown.
            case R.id.menu_disconect:
                try {
                    disconnectBluetooth();

                    mostrarMensajeCorto(contexto, contexto.getResources().getString(R.string.Bluetooth_disconnected));


                } catch (IOException e) {


                }
                break;

            case R.id.menu_configure_pins:

                // Opening the configuration screen pauses this one, so onPause disconnects and
                // switches the adapter off. On return onResume rereads the stored address and
                // reconnects, so changed settings take effect.
                intent = new Intent(this, Configuration.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                break;


            default:
                // Items not handled here go to the superclass; every handled item returns true
                // below.
                return super.onOptionsItemSelected(item);
        }


        return true;
    }

    void connectBluetooth() {

        // The two flags make the dialog indeterminate and not cancelable by the user; it is closed
        // only by the worker's success or failure path.
        mBluetoothConnectProgressDialog = ProgressDialog.show(this, contexto.getResources().getString(R.string.Connecting_Progress_Dialog_title), contexto.getResources().getString(R.string.Connecting_Progress_Dialog_message),
                true, false);
        // Created on the calling main thread, so the Runnables the worker posts to it run on the
        // main thread and may touch views and dialogs.
        final Handler handler = new Handler();
        // Reset before the new worker starts, so that it does not begin with a stop request or a
        // partial line left over from the previous connection.
        stopWorker = false;
        readBufferPosition = 0;
        readBuffer = new byte[1024];
        // The worker thread connects and then polls for incoming lines until it is interrupted or
        // stopWorker is set. Each call creates a new thread and interrupts the earlier one, so
        // that only the new one uses the buffer and the flags.
        if (workerThread != null) workerThread.interrupt();
        workerThread = new Thread(new Runnable() {
            public void run() {

                try {

                    // A socket left from an earlier attempt is closed before it is replaced.
                    closeSocket(mBluetoothSocket);

                    // Runs off the main thread because connect() blocks until the link is up or
                    // the attempt fails with an IOException.
                    mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(mDeviceAddress);
                    mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
                    // Discovery is stopped before connect(), because an active discovery slows a
                    // connection attempt.
                    mBluetoothAdapter.cancelDiscovery();
                    mBluetoothSocket.connect();

                    // The dialog and logo belong to the main thread, so the success update is
                    // posted to it rather than done here.
                    handler.post(new Runnable() {
                        public void run() {

                            mBluetoothConnectProgressDialog.dismiss();
                            logotipo.setImageResource(R.drawable.nassport_connected);
                        }
                    });

                    // Both streams come from the freshly connected socket; enviarDatos starts
                    // writing as soon as mOutputStream is non-null.
                    mOutputStream = mBluetoothSocket.getOutputStream();
                    mInputStream = mBluetoothSocket.getInputStream();

                    // The first message sent on every new connection, before any touch command.
                    enviarDatos(claveNasBT + "r~");

                    // Re-initialised on the worker thread just before the read loop starts to use
                    // them.
                    stopWorker = false;
                    readBufferPosition = 0;
                    readBuffer = new byte[1024];



                    // Mientras el thread no esté interrumpido o flag stopWorker true
                    while(!Thread.currentThread().isInterrupted() && !stopWorker)
                    {
                        try
                        {
                            // Leemos la cantidad de datos disponibles
                            int bytesAvailable = mInputStream.available();
                            // Si hay datos disponibles en el socket
                            if(bytesAvailable > 0)
                            {
                                // Creamos un array del tamaño de la cantidad de datos disponibles
                                byte[] packetBytes = new byte[bytesAvailable];
                                // Leemos del inputStream
                                mInputStream.read(packetBytes);
                                // Recorremos todos los bytes
                                for(int i=0; i<bytesAvailable; i++)
                                {
                                    // Bytes are gathered one line at a time. For the input
                                    // 'O','K',10, two bytes are stored, readBufferPosition becomes
                                    // 2, and the newline turns them into the string "OK" and
                                    // resets the position to 0.
                                    byte b = packetBytes[i];
                                    // Buscamos el carácter de fin de cadena (defecto 10)
                                    if(b == 10)
                                    {
                                        // Creamos un array para copiar los bytes del buffer de entrada
                                        byte[] encodedBytes = new byte[readBufferPosition];
                                        // Copiamos los bytes al nuevo array
                                        System.arraycopy(readBuffer, 0, encodedBytes, 0, encodedBytes.length);
                                        // Pasamos los datos a un String en formato ASCII
                                        final String dato = new String(encodedBytes, "US-ASCII");
                                        // Reset only after the copy above, so the next line is
                                        // written from the start of the same readBuffer.
                                        readBufferPosition = 0;
                                        // Notificamos el evento en el thread principal
                                        handler.post(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {

                                            }
                                        });
                                    }
                                    else // Si no es el fin de cadena, seguimos almacenando bytes en el buffer de entrada
                                    {
                                        // Each line, without its newline, has to fit in the
                                        // 1024-byte readBuffer set up before the loop.
                                        readBuffer[readBufferPosition++] = b;
                                    }
                                }
                            }
                        }
                        catch (IOException e)
                        {
                            // An IOException, such as the one raised once disconnectBluetooth has
                            // closed the input stream, ends the loop by setting the same flag a
                            // stop request sets.
                            stopWorker = true;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("Connect A 1", e.toString());
                    // Reached when getRemoteDevice, socket creation, connect() or getting the
                    // streams fails. The dialog is closed and the retry/cancel choice is posted to
                    // the main thread.
                    mBluetoothConnectProgressDialog.dismiss();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            mostrarDialog();

                        }
                    });
                }
            }
        });
        // The new worker runs by itself; connectBluetooth returns at once, leaving the progress
        // dialog on screen.
        workerThread.start();
    }

    /**
     * Stops the worker's loop, closes the streams and then the socket. If closing a stream throws,
     * the exception propagates before closeSocket runs.
     */
    public void disconnectBluetooth() throws IOException {

        logotipo.setImageResource(R.drawable.nassport_disconnected);

        // Paramos los bucles de recepción
        stopWorker = true;

        // Both streams are assigned together after a successful connect, so a non-null output
        // stream means the input stream is set too.
        if (mOutputStream != null) {
            mOutputStream.close();
            mInputStream.close();
        }
        closeSocket(mBluetoothSocket);

    }

    /**
     * @param mensaje
     * @see Método que envía un mensaje por el socket bluetooth si está conectado
     */
    void enviarDatos(String mensaje) {


        // getBytes uses the default charset. Every command is plain ASCII, so each character
        // becomes one byte; "@$O2~" is five bytes.
        try {

            // Commands sent while there is no connected socket or stream are dropped without
            // notice, so touches before the link is up have no effect.
            if (mBluetoothSocket != null && mBluetoothSocket.isConnected() && mOutputStream != null){

                mOutputStream.write(mensaje.getBytes());
            }


        } catch (IOException e) {

            // A failed write is only printed; the caller is not told and the command is not
            // retried.
            e.printStackTrace();
        }

    }

    /**
     * @param nOpenSocket
     * @see Método que cierra el socket bluetooth previamente conectado
     */
    private void closeSocket(BluetoothSocket nOpenSocket) {
        // Null before the first connection attempt has made a socket.
        if (nOpenSocket == null) {
            return;
        }
        try {
            // Closing is best effort: a failure is logged and otherwise ignored, so callers never
            // see an exception from here.
            nOpenSocket.close();
            Log.e(TAG, "SocketClosed");

        } catch (IOException e) {
            Log.e(TAG, "CouldNotCloseSocket");

        }
    }


    /**
     * @see Método que muestra un AlertDialog cuando se ha producido un error de conexión bluetooth
     */
    private void mostrarDialog() {
        // Shown on the main thread after a failed connection attempt.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(contexto.getResources().getString(R.string.Progress_Dialog_error_conection));
        builder.setMessage(contexto.getResources().getString(R.string.Progress_Dialog_error_conection_description));

        builder.setPositiveButton(contexto.getResources().getString(R.string.Progress_Dialog_retry),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Retry starts the whole attempt again, with a new progress dialog and a
                        // new worker.
                        connectBluetooth();
                    }
                });
        builder.setNegativeButton(contexto.getResources().getString(R.string.Progress_Dialog_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancel finishes the activity. The onPause that follows switches the
                        // adapter off, because only Back clears bluetoothTurnOff.
                        finish();
                    }
                });
        // Get the AlertDialog from create()
        builder.create();
        // show() builds and displays the dialog from the builder.
        builder.show();

    }

    /**
     * Finds the views, attaches this activity as touch listener to all twelve controls, and sizes
     * the controls and both joysticks from the screen height.
     */
    public void setupUI() {

        estado = (TextView) findViewById(R.id.tv_estado_pines);

        logotipo = (ImageView) findViewById(R.id.gamepad_logo);

        // Buttons

        boton_circulo = (ImageButton) findViewById(R.id.boton_circulo);
        // Each control shares the single onTouch below, where its id picks the command, the
        // drawable and the preference keys.
        boton_circulo.setOnTouchListener(this);

        boton_cruz = (ImageButton) findViewById(R.id.boton_cruz);
        boton_cruz.setOnTouchListener(this);

        boton_cuadrado = (ImageButton) findViewById(R.id.boton_cuadrado);
        boton_cuadrado.setOnTouchListener(this);

        boton_triangulo = (ImageButton) findViewById(R.id.boton_triangulo);
        boton_triangulo.setOnTouchListener(this);

        select = (TextView) findViewById(R.id.select);
        select.setOnTouchListener(this);

        select_up = (ImageButton) findViewById(R.id.select_up);
        select_up.setOnTouchListener(this);

        start = (TextView) findViewById(R.id.start);
        start.setOnTouchListener(this);

        start_up = (ImageButton) findViewById(R.id.start_up);
        start_up.setOnTouchListener(this);

        up = (ImageButton) findViewById(R.id.up);
        up.setOnTouchListener(this);

        down = (ImageButton) findViewById(R.id.down);
        down.setOnTouchListener(this);

        left = (ImageButton) findViewById(R.id.left);
        left.setOnTouchListener(this);

        right = (ImageButton) findViewById(R.id.right);
        right.setOnTouchListener(this);

        estado.setTypeface(CAVIAR_DREAMS);

        // Sizes are derived from the display height in pixels, so controls scale with the screen.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();

        display.getSize(size);

        int width = size.x;
        int height = size.y;

        // Each joystick area is a third of the screen height; with a height of 1080 it is 360
        // pixels square.
        int alturaAnalogo = height / 3;


        // Buttons

        boton_triangulo.getLayoutParams().width = height / 6;
        boton_triangulo.getLayoutParams().height = height / 6;{

            layout_joystick_left = (RelativeLayout) findViewById(R.id.joystick_left);
            jsl = new JoyStickClass(getApplicationContext()
                    , layout_joystick_left, R.drawable.joystick_mark);
            // The stick is half the area plus a twelfth. For an area of 360 that is 180 + 30 = 210
            // pixels; integer division rounds each part down.
            jsl.setStickSize(alturaAnalogo / 2 + alturaAnalogo/12, alturaAnalogo / 2 + alturaAnalogo/12);
            jsl.setLayoutSize(alturaAnalogo, alturaAnalogo);

            jsl.setLayoutAlpha(200);
            jsl.setStickAlpha(255);
            // Offset and minimum distance are a quarter of the area, 90 pixels for an area of 360.
            jsl.setOffset(alturaAnalogo / 4);
            jsl.setMinimumDistance(alturaAnalogo / 4);

            // The left stick drives the commands for pins 2 to 5, the same ones sent by the up,
            // left, triangle and circle buttons, so either control can change what the other has
            // set.
            layout_joystick_left.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    // The stick is redrawn for every event, even when no command is sent.
                    jsl.drawStick(event);
                    if (event.getAction() == MotionEvent.ACTION_DOWN
                            || event.getAction() == MotionEvent.ACTION_MOVE) {


                        // Commands are sent only when the reported direction differs from the last
                        // one. Ten ACTION_MOVE events in direction 3 send its four commands once.
                        int direction = jsl.get4Direction();
                        if (posicionAnalogoIzquierdo != direction) {
                            switch (direction) {
                                // Direction 1 releases pins 3 and 5 and activates pins 2 and 4.
                                // Each of the four handled directions releases two pins and
                                // activates the other two.
                                case 1:
                                    enviarDatos(claveNasBT + "O3~");
                                    enviarDatos(claveNasBT + "O5~");
                                    enviarDatos(claveNasBT + "I2~");
                                    enviarDatos(claveNasBT + "I4~");
                                    break;

                                case 3:
                                    enviarDatos(claveNasBT + "O3~");
                                    enviarDatos(claveNasBT + "O4~");
                                    enviarDatos(claveNasBT + "I2~");
                                    enviarDatos(claveNasBT + "I5~");


                                    break;

                                // Moving from direction 3 to direction 5 sends O2, O4, I3 and I5,
                                // so pin 2 goes off and pin 3 comes on while pins 4 and 5 change
                                // the other way.
                                case 5:
                                    enviarDatos(claveNasBT + "O2~");
                                    enviarDatos(claveNasBT + "O4~");
                                    enviarDatos(claveNasBT + "I3~");
                                    enviarDatos(claveNasBT + "I5~");

                                    break;

                                case 7:
                                    enviarDatos(claveNasBT + "O2~");
                                    enviarDatos(claveNasBT + "O5~");
                                    enviarDatos(claveNasBT + "I4~");
                                    enviarDatos(claveNasBT + "I3~");
                                    break;
                                // Any value other than 1, 3, 5 or 7 releases all four left-stick
                                // pins.
                                default:
                                    enviarDatos(claveNasBT + "O2~");
                                    enviarDatos(claveNasBT + "O3~");
                                    enviarDatos(claveNasBT + "O4~");
                                    enviarDatos(claveNasBT + "O5~");
                                    break;

                            }
                        }

                        // Stored even when nothing was sent, so the comparison above always sees
                        // the most recent direction.
                        posicionAnalogoIzquierdo = (byte) direction;

                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {

                        // Lifting the finger releases all four left-stick pins, whatever direction
                        // was active, and forgets that direction so the next push sends it again.
                        enviarDatos(claveNasBT + "O2~");
                        enviarDatos(claveNasBT + "O3~");
                        enviarDatos(claveNasBT + "O4~");
                        enviarDatos(claveNasBT + "O5~");
                        posicionAnalogoIzquierdo = 0;

                    }
                    return true;
                }
            });

            // The right stick mirrors the left one with pins 6 to 9, the same pins sent by the
            // right, down, square and cross buttons.
            layout_joystick_right = (RelativeLayout) findViewById(R.id.joystick_right);
            jsr = new JoyStickClass(getApplicationContext()
                    , layout_joystick_right, R.drawable.joystick_mark);

            jsr.setStickSize(alturaAnalogo / 2 + alturaAnalogo/12, alturaAnalogo / 2 + alturaAnalogo/12);
            jsr.setLayoutSize(alturaAnalogo, alturaAnalogo);

            jsr.setLayoutAlpha(200);
            jsr.setStickAlpha(255);
            jsr.setOffset(alturaAnalogo / 4);
            jsr.setMinimumDistance(alturaAnalogo / 4);

            layout_joystick_right.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    jsr.drawStick(event);
                    if (event.getAction() == MotionEvent.ACTION_DOWN
                            || event.getAction() == MotionEvent.ACTION_MOVE) {


                        // The right stick is read and compared in the same way as the left,
                        // against posicionAnalogoDerecho.
                        int direction = jsr.get4Direction();
                        if (posicionAnalogoDerecho != direction) {
                            switch (direction) {
                                // Direction 1 releases pins 7 and 9 and activates pins 6 and 8.
                                case 1:
                                    enviarDatos(claveNasBT + "O7~");
                                    enviarDatos(claveNasBT + "O9~");
                                    enviarDatos(claveNasBT + "I6~");
                                    enviarDatos(claveNasBT + "I8~");
                                    break;

                                case 3:
                                    enviarDatos(claveNasBT + "O7~");
                                    enviarDatos(claveNasBT + "O8~");
                                    enviarDatos(claveNasBT + "I6~");
                                    enviarDatos(claveNasBT + "I9~");


                                    break;

                                case 5:
                                    enviarDatos(claveNasBT + "O6~");
                                    enviarDatos(claveNasBT + "O8~");
                                    enviarDatos(claveNasBT + "I7~");
                                    enviarDatos(claveNasBT + "I9~");

                                    break;

                                case 7:
                                    enviarDatos(claveNasBT + "O6~");
                                    enviarDatos(claveNasBT + "O9~");
                                    enviarDatos(claveNasBT + "I7~");
                                    enviarDatos(claveNasBT + "I8~");
                                    break;
                                // Any direction outside 1, 3, 5 and 7 releases pins 6 to 9.
                                default:
                                    enviarDatos(claveNasBT + "O6~");
                                    enviarDatos(claveNasBT + "O7~");
                                    enviarDatos(claveNasBT + "O8~");
                                    enviarDatos(claveNasBT + "O9~");
                                    break;

                            }
                        }

                        // Kept in step with the stick even when the direction has not changed, as
                        // on the left side.
                        posicionAnalogoDerecho = (byte) direction;

                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {

                        // Lifting the finger releases all four right-stick pins and forgets the
                        // direction.
                        enviarDatos(claveNasBT + "O6~");
                        enviarDatos(claveNasBT + "O7~");
                        enviarDatos(claveNasBT + "O8~");
                        enviarDatos(claveNasBT + "O9~");
                        posicionAnalogoDerecho = 0;

                    }
                    return true;
                }
            });

        }

        // The four face buttons are a sixth of the height square; a height of 1080 gives 180
        // pixels.
        boton_triangulo.getLayoutParams().width = height / 6;
        boton_triangulo.getLayoutParams().height = height / 6;

        boton_cuadrado.getLayoutParams().width = height / 6;
        boton_cuadrado.getLayoutParams().height = height / 6;

        boton_cruz.getLayoutParams().width = height / 6;
        boton_cruz.getLayoutParams().height = height / 6;

        boton_circulo.getLayoutParams().width = height / 6;
        boton_circulo.getLayoutParams().height = height / 6;


        // The direction pad buttons are the height divided by 4.5, cast down to int: 1080 / 4.5
        // gives 240 pixels.
        up.getLayoutParams().width = (int) (height / 4.5);
        up.getLayoutParams().height = (int) (height / 4.5);

        down.getLayoutParams().width = (int) (height / 4.5);
        down.getLayoutParams().height = (int) (height / 4.5);

        left.getLayoutParams().width = (int) (height / 4.5);
        left.getLayoutParams().height = (int) (height / 4.5);

        right.getLayoutParams().width = (int) (height / 4.5);
        right.getLayoutParams().height = (int) (height / 4.5);


        // Select and start images are twice as wide as tall: a sixth and a twelfth of the height,
        // 180 by 90 at a height of 1080.
        select_up.getLayoutParams().width = height / 6;
        select_up.getLayoutParams().height = height / 12;

        start_up.getLayoutParams().width = height / 6;
        start_up.getLayoutParams().height = height / 12;

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Each control has its own mode key modoBotN and timer key timerBotN, both read on every
        // event. A missing mode means 1 and a missing timer means 1 second.
        switch (v.getId()) {
            case R.id.up:

                // Mode 1 sends on press and release, modes 2 and 3 alternate on each tap, and mode
                // 4 sends on press and releases after a timer. Values outside 1 to 4 match no case
                // and send nothing.
                int modoBoton1 = settings.getInt("modoBot1", 1);

                switch (modoBoton1) {
                    // Modo 1 to Modo Touch
                    case 1:

                        // Mode 1 holds the pin only while the finger is down: I2 on press, O2 on
                        // release or cancel, with the pressed image shown in between.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {

                            enviarDatos(claveNasBT + "I2~");
                            info("Pin2 - 1 : ", "I2");
                            v.setBackgroundResource(R.drawable.up_clicked);

                            return true;
                        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {

                            enviarDatos(claveNasBT + "O2~");
                            info("Pin2 - 1 : ", "O2");
                            v.setBackgroundResource(R.drawable.up);

                            return true;
                        }

                        break;

                    // Modo 2 to Modo ON/OFF
                    case 2:

                        // Mode 2 turns the pin on and stores mode 3, so the next tap turns it off.
                        // Because the mode is committed to preferences, a toggled-on state is
                        // still recorded after the app restarts.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {

                            enviarDatos(claveNasBT + "I2~");
                            info("Pin2 - 2 : ", "I2");
                            v.setBackgroundResource(R.drawable.up_clicked);

                            // commit() writes synchronously on the main thread before the handler
                            // returns.
                            editor.putInt("modoBot1", 3);
                            editor.commit();
                            return true;
                        }
                        break;

                    // Modo 3 to Modo OFF/ON
                    case 3:

                        // Mode 3 turns the pin off and stores mode 2 again. A stored 2 gives I2 on
                        // the next tap, then 3 gives O2, then 2 again, and so on.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {

                            enviarDatos(claveNasBT + "O2~");
                            info("Pin2 - 3 : ", "O2");
                            v.setBackgroundResource(R.drawable.up);

                            editor.putInt("modoBot1", 2);
                            editor.commit();

                            return true;
                        }
                        break;

                    // Modo 4 to Modo Aliasing
                    case 4:

                        // Mode 4 turns the pin on at once and lets a timer turn it off; the
                        // release of the finger is not used.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {

                            enviarDatos(claveNasBT + "I2~");
                            info("Pin2 - 4 : ", "I2");
                            v.setBackgroundResource(R.drawable.up_clicked);

                            // The timer length is whole seconds times 1000: timerBot1 = 3 gives
                            // 3000 ms, after which Tiempo sends O2 and restores the image.
                            Tiempo tiempoDejado = new Tiempo(1000 * (settings.getInt("timerBot1", 1)), 500);
                            tiempoDejado.start();

                            return true;
                        }
                        break;
                }

                break;

            // Right uses pin 6 and the keys modoBot2 and timerBot2, in the same four modes.
            case R.id.right:

                int modoBoton2 = settings.getInt("modoBot2", 1);
                switch (modoBoton2) {

                    // Modo 1 to Modo Touch
                    case 1:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {

                            enviarDatos(claveNasBT + "I6~");
                            info("Pin3 - 1 : ", "I6");
                            v.setBackgroundResource(R.drawable.right_clicked);

                            return true;
                        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {

                            enviarDatos(claveNasBT + "O6~");
                            info("Pin3 - 1 : ", "O6");
                            v.setBackgroundResource(R.drawable.right);

                            return true;
                        }

                        break;

                    // Modo 2 to Modo ON/OFF
                    case 2:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {

                            enviarDatos(claveNasBT + "I6~");
                            info("Pin3 - 2 : ", "I6");
                            v.setBackgroundResource(R.drawable.right_clicked);

                            editor.putInt("modoBot2", 3);
                            editor.commit();
                            return true;
                        }
                        break;

                    // Modo 3 to Modo OFF/ON
                    case 3:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {

                            enviarDatos(claveNasBT + "O6~");
                            info("Pin3 - 3 : ", "O6");
                            v.setBackgroundResource(R.drawable.right);

                            editor.putInt("modoBot2", 2);
                            editor.commit();
                            return true;
                        }

                        break;

                    // Modo 4 to Modo Aliasing
                    case 4:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {

                            enviarDatos(claveNasBT + "I6~");
                            info("Pin3 - 4 : ", "I6");
                            v.setBackgroundResource(R.drawable.right_clicked);

                            // Each mode-4 press starts its own timer, so two presses within the
                            // interval give two release messages.
                            Tiempo2 tiempoDejado2 = new Tiempo2(1000 * settings.getInt("timerBot2", 1), 500);
                            tiempoDejado2.start();
                            return true;
                        }
                        break;

                }
                break;
            // Select image uses command letter A and the keys modoBot3 and timerBot3.
            case R.id.select_up:

                int modoBoton3 = settings.getInt("modoBot3", 1);

                switch (modoBoton3) {
                    // Modo 1 to Modo Touch
                    case 1:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {

                            enviarDatos(claveNasBT + "IA~");
                            info("Pin4 - 1 : ", "IA");
                            v.setBackgroundResource(R.drawable.select_clicked);

                            return true;
                        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {

                            enviarDatos(claveNasBT + "OA~");
                            info("Pin4 - 1 : ", "OA");
                            v.setBackgroundResource(R.drawable.select);

                            return true;
                        }
                        break;

                    // Modo 2 to Modo ON/OFF
                    case 2:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {

                            enviarDatos(claveNasBT + "IA~");
                            info("Pin4 - 2 : ", "IA");
                            v.setBackgroundResource(R.drawable.select_clicked);

                            editor.putInt("modoBot3", 3);
                            editor.commit();
                            return true;
                        }


                        break;

                    // Modo 3 to Modo OFF/ON
                    case 3:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {

                            enviarDatos(claveNasBT + "OA~");
                            info("Pin4 - 3 : ", "OA");
                            v.setBackgroundResource(R.drawable.select);

                            editor.putInt("modoBot3", 2);
                            editor.commit();

                            return true;
                        }
                        break;

                    // Modo 4 to Modo Aliasing
                    case 4:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {

                            enviarDatos(claveNasBT + "IA~");
                            info("Pin4 - 4 : ", "IA");
                            v.setBackgroundResource(R.drawable.select_clicked);

                            Tiempo3 tiempoDejado3 = new Tiempo3(1000 * settings.getInt("timerBot3", 1), 500);
                            tiempoDejado3.start();
                            return true;
                        }
                        break;

                }
                break;
            // Start image uses command letter C and the keys modoBot4 and timerBot4.
            case R.id.start_up:

                int modoBoton4 = settings.getInt("modoBot4", 1);

                switch (modoBoton4) {
                    // Modo 1 to Modo Touch
                    case 1:

                        if (event.getAction() == MotionEvent.ACTION_DOWN) {

                            enviarDatos(claveNasBT + "IC~");
                            info("Pin5 - 1 : ", "IC");
                            v.setBackgroundResource(R.drawable.start_clicked);

                            return true;
                        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {

                            enviarDatos(claveNasBT + "OC~");
                            info("Pin5 - 1 : ", "OC");
                            v.setBackgroundResource(R.drawable.start);

                            return true;
                        }

                        break;

                    // Modo 2 to Modo ON/OFF
                    case 2:

                        if (event.getAction() == MotionEvent.ACTION_DOWN) {

                            enviarDatos(claveNasBT + "IC~");
                            info("Pin5 - 2 : ", "IC");
                            v.setBackgroundResource(R.drawable.start_clicked);

                            editor.putInt("modoBot4", 3);
                            editor.commit();
                            return true;
                        }
                        break;

                    // Modo 3 to Modo OFF/ON
                    case 3:

                        if (event.getAction() == MotionEvent.ACTION_DOWN) {

                            enviarDatos(claveNasBT + "OC~");
                            info("Pin5 - 3 : ", "OC");
                            v.setBackgroundResource(R.drawable.start);

                            editor.putInt("modoBot4", 2);
                            editor.commit();

                            return true;
                        }

                        break;

                    // Modo 4 to Modo Aliasing
                    case 4:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {

                            enviarDatos(claveNasBT + "IC~");
                            info("Pin5 - 4 : ", "IC");
                            v.setBackgroundResource(R.drawable.start_clicked);

                            Tiempo4 tiempoDejado4 = new Tiempo4(1000 * settings.getInt("timerBot4", 1), 500);
                            tiempoDejado4.start();
                            return true;
                        }
                        break;

                }
                break;
            // Square uses pin 8 and the keys modoBot5 and timerBot5.
            case R.id.boton_cuadrado:

                int modoBoton5 = settings.getInt("modoBot5", 1);

                switch (modoBoton5) {
                    // Modo 1 to Modo Touch
                    case 1:

                        if (event.getAction() == MotionEvent.ACTION_DOWN) {

                            enviarDatos(claveNasBT + "I8~");
                            info("Pin6 - 1 : ", "I8");
                            v.setBackgroundResource(R.drawable.cuadrado_clicked);

                            return true;
                        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {

                            enviarDatos(claveNasBT + "O8~");
                            info("Pin6 - 1 : ", "O8");
                            v.setBackgroundResource(R.drawable.cuadrado);

                            return true;
                        }

                        break;

                    // Modo 2 to Modo ON/OFF
                    case 2:

                        if (event.getAction() == MotionEvent.ACTION_DOWN) {

                            enviarDatos(claveNasBT + "I8~");
                            info("Pin6 - 2 : ", "I8");
                            v.setBackgroundResource(R.drawable.cuadrado_clicked);

                            editor.putInt("modoBot5", 3);
                            editor.commit();
                            return true;
                        }
                        break;

                    // Modo 3 to Modo OFF/ON
                    case 3:

                        if (event.getAction() == MotionEvent.ACTION_DOWN) {

                            enviarDatos(claveNasBT + "O8~");
                            info("Pin6 - 3 : ", "O8");
                            v.setBackgroundResource(R.drawable.cuadrado);

                            editor.putInt("modoBot5", 2);
                            editor.commit();
                            return true;
                        }
                        break;

                    // Modo 4 to Modo Aliasing
                    case 4:

                        if (event.getAction() == MotionEvent.ACTION_DOWN) {

                            enviarDatos(claveNasBT + "I8~");
                            info("Pin6 - 4 : ", "I8");
                            v.setBackgroundResource(R.drawable.cuadrado_clicked);

                            Tiempo5 tiempoDejado5 = new Tiempo5(1000 * settings.getInt("timerBot5", 1), 500);
                            tiempoDejado5.start();
                            return true;
                        }
                        break;
                }
                break;
            // Triangle uses pin 4 and the keys modoBot6 and timerBot6.
            case R.id.boton_triangulo:

                int modoBoton6 = settings.getInt("modoBot6", 1);

                switch (modoBoton6) {
                    // Modo 1 to Modo Touch
                    case 1:

                        if (event.getAction() == MotionEvent.ACTION_DOWN) {

                            enviarDatos(claveNasBT + "I4~");
                            info("Pin7 - 1 : ", "I4");
                            v.setBackgroundResource(R.drawable.triangulo_clicked);

                            return true;
                        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {

                            enviarDatos(claveNasBT + "O4~");
                            info("Pin7 - 1 : ", "O4");
                            v.setBackgroundResource(R.drawable.triangulo);

                            return true;
                        }

                        break;

                    // Modo 2 to Modo ON/OFF
                    case 2:

                        if (event.getAction() == MotionEvent.ACTION_DOWN) {

                            enviarDatos(claveNasBT + "I4~");
                            info("Pin7 - 2 : ", "I4");
                            v.setBackgroundResource(R.drawable.triangulo_clicked);

                            editor.putInt("modoBot6", 3);
                            editor.commit();
                            return true;
                        }
                        break;

                    // Modo 3 to Modo OFF/ON
                    case 3:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {

                            enviarDatos(claveNasBT + "O4~");
                            info("Pin7 - 3 : ", "O4");
                            v.setBackgroundResource(R.drawable.triangulo);

                            editor.putInt("modoBot6", 2);
                            editor.commit();
                            return true;
                        }
                        break;

                    // Modo 4 to Modo Aliasing
                    case 4:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {

                            enviarDatos(claveNasBT + "I4~");
                            info("Pin7 - 4 : ", "I4");
                            v.setBackgroundResource(R.drawable.triangulo_clicked);

                            Tiempo6 tiempoDejado6 = new Tiempo6(1000 * settings.getInt("timerBot6", 1), 500);
                            tiempoDejado6.start();
                            return true;
                        }
                        break;
                }
                break;
            // Left uses pin 3 and the keys modoBot7 and timerBot7; unlike the buttons above it
            // calls no info.
            case R.id.left:


                int modoBoton7 = settings.getInt("modoBot7", 1);

                switch (modoBoton7) {
                    // Modo 1 to Modo Touch
                    case 1:

                        if (event.getAction() == MotionEvent.ACTION_DOWN) {

                            enviarDatos(claveNasBT + "I3~");
                            v.setBackgroundResource(R.drawable.left_clicked);

                            return true;
                        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {

                            enviarDatos(claveNasBT + "O3~");
                            v.setBackgroundResource(R.drawable.left);

                            return true;
                        }

                        break;

                    // Modo 2 to Modo ON/OFF
                    case 2:

                        if (event.getAction() == MotionEvent.ACTION_DOWN) {

                            enviarDatos(claveNasBT + "I3~");
                            v.setBackgroundResource(R.drawable.left_clicked);

                            editor.putInt("modoBot7", 3);
                            editor.commit();
                            return true;
                        }
                        break;

                    // Modo 3 to Modo OFF/ON
                    case 3:

                        if (event.getAction() == MotionEvent.ACTION_DOWN) {

                            enviarDatos(claveNasBT + "O3~");
                            v.setBackgroundResource(R.drawable.left);

                            editor.putInt("modoBot7", 2);
                            editor.commit();
                            return true;
                        }
                        break;

                    // Modo 4 to Modo Aliasing
                    case 4:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {

                            enviarDatos(claveNasBT + "I3~");
                            v.setBackgroundResource(R.drawable.left_clicked);

                            Tiempo7 tiempoDejado7 = new Tiempo7(1000 * settings.getInt("timerBot7", 1), 500);
                            tiempoDejado7.start();

                            return true;
                        }
                        break;
                }
                break;
            // Down uses pin 7 and the keys modoBot8 and timerBot8.
            case R.id.down:


                int modoBoton8 = settings.getInt("modoBot8", 1);

                switch (modoBoton8) {
                    // Modo 1 to Modo Touch
                    case 1:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {

                            enviarDatos(claveNasBT + "I7~");
                            v.setBackgroundResource(R.drawable.down_clicked);

                            return true;
                        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {

                            enviarDatos(claveNasBT + "O7~");
                            v.setBackgroundResource(R.drawable.down);

                            return true;
                        }
                        break;

                    // Modo 2 to Modo ON/OFF
                    case 2:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {

                            enviarDatos(claveNasBT + "I7~");
                            v.setBackgroundResource(R.drawable.down_clicked);

                            editor.putInt("modoBot8", 3);
                            editor.commit();
                            return true;
                        }
                        break;

                    // Modo 3 to Modo OFF/ON
                    case 3:

                        if (event.getAction() == MotionEvent.ACTION_DOWN) {

                            enviarDatos(claveNasBT + "O7~");
                            v.setBackgroundResource(R.drawable.down);

                            editor.putInt("modoBot8", 2);
                            editor.commit();
                            return true;
                        }

                        break;

                    // Modo 4 to Modo Aliasing
                    case 4:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {

                            enviarDatos(claveNasBT + "I7~");
                            v.setBackgroundResource(R.drawable.down_clicked);

                            Tiempo8 tiempoDejado8 = new Tiempo8(1000 * settings.getInt("timerBot8", 1), 500);
                            tiempoDejado8.start();
                            return true;
                        }

                        break;

                }
                break;
            // The select text uses command letter B and the keys modoBot9 and timerBot9. It is a
            // TextView, so no background image is swapped in any mode.
            case R.id.select:

                int modoBoton9 = settings.getInt("modoBot9", 1);

                switch (modoBoton9) {
                    // Modo 1 to Modo Touch
                    case 1:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {

                            enviarDatos(claveNasBT + "IB~");

                            return true;
                        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {

                            enviarDatos(claveNasBT + "OB~");

                            return true;
                        }
                        break;

                    // Modo 2 to Modo ON/OFF
                    case 2:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {

                            enviarDatos(claveNasBT + "IB~");

                            editor.putInt("modoBot9", 3);
                            editor.commit();
                            return true;
                        }
                        break;

                    // Modo 3 to Modo OFF/ON
                    case 3:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {

                            enviarDatos(claveNasBT + "OB~");

                            editor.putInt("modoBot9", 2);
                            editor.commit();
                            return true;
                        }

                        break;

                    // Modo 4 to Modo Aliasing
                    case 4:

                        if (event.getAction() == MotionEvent.ACTION_DOWN) {

                            enviarDatos(claveNasBT + "IB~");

                            Tiempo9 tiempoDejado9 = new Tiempo9(1000 * settings.getInt("timerBot9", 1), 500);
                            tiempoDejado9.start();
                            return true;
                        }

                        break;

                }
                break;
            // The start text uses command letter D and the keys modoBot10 and timerBot10, also
            // with no image change.
            case R.id.start:

                int modoBoton10 = settings.getInt("modoBot10", 1);

                switch (modoBoton10) {
                    // Modo 1 to Modo Touch
                    case 1:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {

                            enviarDatos(claveNasBT + "ID~");

                            return true;
                        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {

                            enviarDatos(claveNasBT + "OD~");

                            return true;
                        }
                        break;

                    // Modo 2 to Modo ON/OFF
                    case 2:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {

                            enviarDatos(claveNasBT + "ID~");
                            editor.putInt("modoBot10", 3);
                            editor.commit();
                            return true;
                        }
                        break;

                    // Modo 3 to Modo OFF/ON
                    case 3:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {

                            enviarDatos(claveNasBT + "OD~");

                            editor.putInt("modoBot10", 2);
                            editor.commit();
                            return true;
                        }
                        break;

                    // Modo 4 to Modo Aliasing
                    case 4:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {

                            enviarDatos(claveNasBT + "ID~");

                            Tiempo10 tiempoDejado10 = new Tiempo10(1000 * settings.getInt("timerBot10", 1), 500);
                            tiempoDejado10.start();
                            return true;
                        }
                        break;

                }
                break;
            // Cross uses pin 9 and the keys modoBot11 and timerBot11.
            case R.id.boton_cruz:

                int modoBoton11 = settings.getInt("modoBot11", 1);

                switch (modoBoton11) {
                    // Modo 1 to Modo Touch
                    case 1:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {

                            enviarDatos(claveNasBT + "I9~");
                            v.setBackgroundResource(R.drawable.cruz_clicked);

                            return true;
                        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {

                            enviarDatos(claveNasBT + "O9~");
                            v.setBackgroundResource(R.drawable.cruz);

                            return true;
                        }
                        break;

                    // Modo 2 to Modo ON/OFF
                    case 2:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {

                            enviarDatos(claveNasBT + "I9~");
                            v.setBackgroundResource(R.drawable.cruz_clicked);

                            editor.putInt("modoBot11", 3);
                            editor.commit();
                            return true;
                        }
                        break;

                    // Modo 3 to Modo OFF/ON
                    case 3:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {

                            enviarDatos(claveNasBT + "O9~");
                            v.setBackgroundResource(R.drawable.cruz);

                            editor.putInt("modoBot11", 2);
                            editor.commit();
                            return true;
                        }
                        break;

                    // Modo 4 to Modo Aliasing
                    case 4:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {

                            enviarDatos(claveNasBT + "I9~");
                            v.setBackgroundResource(R.drawable.cruz_clicked);

                            Tiempo11 tiempoDejado11 = new Tiempo11(1000 * settings.getInt("timerBot11", 1), 500);
                            tiempoDejado11.start();
                            return true;
                        }
                        break;

                }
                break;
            // Circle uses pin 5 and the keys modoBot12 and timerBot12.
            case R.id.boton_circulo:

                int modoBoton12 = settings.getInt("modoBot12", 1);

                switch (modoBoton12) {
                    // Modo 1 to Modo Touch
                    case 1:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {

                            enviarDatos(claveNasBT + "I5~");
                            v.setBackgroundResource(R.drawable.circulo_clicked);

                            return true;
                        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {

                            enviarDatos(claveNasBT + "O5~");
                            v.setBackgroundResource(R.drawable.circulo);

                            return true;
                        }
                        break;

                    // Modo 2 to Modo ON/OFF
                    case 2:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {

                            enviarDatos(claveNasBT + "I5~");
                            v.setBackgroundResource(R.drawable.circulo_clicked);

                            editor.putInt("modoBot12", 3);
                            editor.commit();
                            return true;
                        }
                        break;

                    // Modo 3 to Modo OFF/ON
                    case 3:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {

                            enviarDatos(claveNasBT + "O5~");
                            v.setBackgroundResource(R.drawable.circulo);

                            editor.putInt("modoBot12", 2);
                            editor.commit();
                            return true;
                        }
                        break;

                    // Modo 4 to Modo Aliasing
                    case 4:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {

                            enviarDatos(claveNasBT + "I5~");
                            v.setBackgroundResource(R.drawable.circulo_clicked);

                            Tiempo12 tiempoDejado12 = new Tiempo12(1000 * settings.getInt("timerBot12", 1), 500);
                            tiempoDejado12.start();
                            return true;
                        }
                        break;

                }
                break;
        }
        // Events no case consumes return false: ACTION_MOVE, the release in modes 2 to 4, and any
        // unknown mode value.
        return false;
    }

    // MODO 4 TO MODO ALIASING BOTON UP
    public class Tiempo extends CountDownTimer {

        /**
         * The length comes from timerBot1 in milliseconds; the 500 ms tick interval is passed on
         * but onTick does nothing.
         */
        public Tiempo(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }

        /**
         * Built on the main thread in onTouch, so this runs there too and may change the up
         * button's image after sending O2.
         */
        @Override
        public void onFinish() {


            enviarDatos(claveNasBT + "O2~");
            up.setBackgroundResource(R.drawable.up);

        }

        /**
         * Only the end of the countdown matters; ticks are ignored.
         */
        @Override
        public void onTick(long millisUntilFinished) {

        }

    }

    // MODO 4 TO MODO ALIASING BOTON RIGHT
    public class Tiempo2 extends CountDownTimer {

        /**
         * Mode-4 timer for the right button, lasting timerBot2 seconds.
         */
        public Tiempo2(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }

        /**
         * Releases pin 6 and restores the right button's normal image.
         */
        @Override
        public void onFinish() {

            enviarDatos(claveNasBT + "O6~");
            right.setBackgroundResource(R.drawable.right);


        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

    }

    // MODO 4 TO MODO ALIASING BOTON SELECT UP
    public class Tiempo3 extends CountDownTimer {

        /**
         * Mode-4 timer for the select image, lasting timerBot3 seconds.
         */
        public Tiempo3(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }

        /**
         * Sends OA and restores the select image.
         */
        @Override
        public void onFinish() {

            enviarDatos(claveNasBT + "OA~");
            select_up.setBackgroundResource(R.drawable.select);


        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

    }

    // MODO 4 TO MODO ALIASING BOTON START UP
    public class Tiempo4 extends CountDownTimer {

        /**
         * Mode-4 timer for the start image, lasting timerBot4 seconds.
         */
        public Tiempo4(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }

        /**
         * Sends OC and restores the start image.
         */
        @Override
        public void onFinish() {

            enviarDatos(claveNasBT + "OC~");
            start_up.setBackgroundResource(R.drawable.start);


        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

    }

    // MODO 4 TO MODO ALIASING BOTON CUADRADO
    public class Tiempo5 extends CountDownTimer {

        /**
         * Mode-4 timer for the square button, lasting timerBot5 seconds.
         */
        public Tiempo5(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }

        /**
         * Releases pin 8 and restores the square image.
         */
        @Override
        public void onFinish() {

            enviarDatos(claveNasBT + "O8~");
            boton_cuadrado.setBackgroundResource(R.drawable.cuadrado);


        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

    }

    // MODO 4 TO MODO ALIASING BOTON TRIANGULO
    public class Tiempo6 extends CountDownTimer {

        /**
         * Mode-4 timer for the triangle button, lasting timerBot6 seconds.
         */
        public Tiempo6(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }

        /**
         * Releases pin 4 and restores the triangle image.
         */
        @Override
        public void onFinish() {

            enviarDatos(claveNasBT + "O4~");
            boton_triangulo.setBackgroundResource(R.drawable.triangulo);


        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

    }

    // MODO 4 TO MODO ALIASING BOTON LEFT
    public class Tiempo7 extends CountDownTimer {

        /**
         * Mode-4 timer for the left button, lasting timerBot7 seconds.
         */
        public Tiempo7(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }

        /**
         * Releases pin 3 and restores the left image.
         */
        @Override
        public void onFinish() {

            enviarDatos(claveNasBT + "O3~");
            left.setBackgroundResource(R.drawable.left);


        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

    }

    // MODO 4 TO MODO ALIASING BOTON DOWN
    public class Tiempo8 extends CountDownTimer {

        /**
         * Mode-4 timer for the down button, lasting timerBot8 seconds.
         */
        public Tiempo8(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }

        /**
         * Releases pin 7 and restores the down image.
         */
        @Override
        public void onFinish() {

            enviarDatos(claveNasBT + "O7~");
            down.setBackgroundResource(R.drawable.down);


        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

    }

    // MODO 4 TO MODO ALIASING BOTON SELECT
    public class Tiempo9 extends CountDownTimer {

        /**
         * Mode-4 timer for the select text, lasting timerBot9 seconds.
         */
        public Tiempo9(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }

        /**
         * Only sends OB; the select text has no pressed image to restore.
         */
        @Override
        public void onFinish() {

            enviarDatos(claveNasBT + "OB~");

        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

    }

    // MODO 4 TO MODO ALIASING BOTON START
    public class Tiempo10 extends CountDownTimer {

        /**
         * Mode-4 timer for the start text, lasting timerBot10 seconds.
         */
        public Tiempo10(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }

        /**
         * Only sends OD; the start text has no pressed image to restore.
         */
        @Override
        public void onFinish() {

            enviarDatos(claveNasBT + "OD~");

        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

    }

    // MODO 4 TO MODO ALIASING BOTON CRUZ
    public class Tiempo11 extends CountDownTimer {

        /**
         * Mode-4 timer for the cross button, lasting timerBot11 seconds.
         */
        public Tiempo11(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }

        /**
         * Releases pin 9 and restores the cross image.
         */
        @Override
        public void onFinish() {

            enviarDatos(claveNasBT + "O9~");
            boton_cruz.setBackgroundResource(R.drawable.cruz);


        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

    }

    // MODO 4 TO MODO ALIASING BOTON CIRCULO
    public class Tiempo12 extends CountDownTimer {

        /**
         * Mode-4 timer for the circle button, lasting timerBot12 seconds.
         */
        public Tiempo12(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }

        /**
         * Releases pin 5 and restores the circle image, the last of the twelve timed releases.
         */
        @Override
        public void onFinish() {

            enviarDatos(claveNasBT + "O5~");
            boton_circulo.setBackgroundResource(R.drawable.circulo);


        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

    }

}
