/*
 * Connects over Bluetooth RFCOMM to a module whose MAC comes from preferences, shows four readings
 * it streams, and stores them as minimums after an initialization command. onResume runs setupUI,
 * which binds views, reads the address, turns the adapter on and calls connectBluetooth. A
 * broadcast receiver reconnects on link and adapter events. Each connectBluetooth call starts a
 * worker thread that connects, polls the input stream, splits it into newline-terminated lines and
 * posts each line to the UI thread through a Handler. onPause and onDestroy tear the link down,
 * and the button stays disabled until a connection or the module's completion reply.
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
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.UUID;

public class ActivityControllerInitialization extends Zaren {

	Timer myTimer;
	Context contexto;
	BluetoothAdapter mBluetoothAdapter; 
	BluetoothDevice mBluetoothDevice;
	IntentFilter ifBroadcastReceiverBluetooth;
	private TextView leftFrontClock;	// Texto frontal izquierda
	private TextView leftBackClock;		// Texto trasero izquierda
	private TextView rightFrontClock;	// Texto frontal derecha
	private TextView rightBackClock;	// Texto trasero derecha 
	
	private Button init;
	
	private BluetoothSocket mBluetoothSocket;
	
	private ProgressDialog mBluetoothConnectProgressDialog;
	
	protected static final String TAG = "THREAD";
	
	private InputStream mInputStream;
	
	private OutputStream mOutputStream;
	
	private Thread workerThread;
	
	/**
	 * Holds the bytes of the current line not yet ended by a newline; readBufferPosition is how
	 * many are filled, and both are reset on each connect.
	 */
	private byte[] readBuffer;
	
	private int readBufferPosition;
	
	/**
	 * Written by the UI thread and the receiver but read by the worker loop, hence volatile; true
	 * makes the loop exit on its next pass.
	 */
	private volatile boolean stopWorker;
	
	private UUID applicationUUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"); // UUID del perfil de puerto serie Bluetooth (SPP)
	
	String mDeviceAddress = "00:12:12:04:31:11"; // MAC Bluetooth del modulo NAS de velocidad
	
	private String claveNasBT = "@$"; // Clave para comunicarse con el modulo NAS de velocidad
	
	/**
	 * Reacts to the ACL events of the module only; other paired devices, such as a headset, come
	 * and go without touching its link. Connects once the adapter that setupUI enabled is on.
	 */
	private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			String action = intent.getAction();
			boolean modulo = esModulo(intent, mDeviceAddress);
			
			if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED) && modulo) {
				
				Toast.makeText(ActivityControllerInitialization.this,"Conectado a Modulo NAS", Toast.LENGTH_LONG).show();
				
			}
			else if ( action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED) && modulo )  {
				
				// The new worker starts before the flag is raised here, and it sets stopWorker
				// back to false only after its socket has connected, so raising the flag ends the
				// older read loop.
				connectBluetooth();
				
				stopWorker = true;				
			}
			else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED) && mBluetoothAdapter.isEnabled()
					&& BluetoothAdapter.checkBluetoothAddress(mDeviceAddress)) {
				connectBluetooth();
			}
		}
	};
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);    	
        setContentView(R.layout.activity_controller_initilization);
        
        fuente(); // Aplicacion de fuentes
        
	}
	
	/**
	 * Runs on every resume, so views, preferences, the address and the receiver are all set up
	 * again each time the activity comes to the front.
	 */
	public void setupUI() {
		
		init = (Button) findViewById(R.id.btn_initialization);        
        init.setTypeface(ETHNOCENTRIC);		
		
        leftFrontClock = (TextView) findViewById(R.id.initialization_left_front_clock); // Vinculación de todo los elementos de la interfaz grafica
        leftBackClock = (TextView) findViewById(R.id.initialization_left_back_clock);
        rightFrontClock = (TextView) findViewById(R.id.initialization_right_front_clock);
        rightBackClock = (TextView) findViewById(R.id.initialization_right_back_clock);
		
		leftFrontClock.setTypeface(DSEG7);		// Aplicacion del tipo de letra DSEG7
		leftBackClock.setTypeface(DSEG7);
		rightFrontClock.setTypeface(DSEG7);
		rightBackClock.setTypeface(DSEG7); 
		
		contexto=getApplicationContext();
		  
		settings = PreferenceManager.getDefaultSharedPreferences(contexto); // Recuperación y almacenamiento de los datos privados de la aplicación.
	    editor = settings.edit();
		
		setTitle(contexto.getResources().getString(R.string.Controller_level_initialization));
		
		// The button stays off until the worker reports a connection.
		deshabilitarBotones();
		
		String macEncrypted = settings.getString("mac", "-");	// Desencriptación MAC guardada
		
		MCrypt mcrypt = new MCrypt();  
		
		try {
			// Keeps the first 17 characters, the length of a MAC written as six two-digit hex
			// pairs and five colons; if decryption throws, the earlier address is kept and the
			// validity check below decides what happens.
			mDeviceAddress = new String(mcrypt.decrypt(macEncrypted)).substring(0, 17);
		} catch (Exception e1) {			
			e1.printStackTrace();
		}
		
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter == null) {
			
			mostrarMensajeLargo(contexto,contexto.getResources().getString(R.string.Bluetooth_noavailable));
			return;
		} 
		if (!mBluetoothAdapter.isEnabled()) {  // Activación de Bluetooth
			mBluetoothAdapter.enable();			
		}
		
		if (BluetoothAdapter.checkBluetoothAddress(mDeviceAddress)) {  // Comprobación de que la MAC del NAS de velocidad es valida
			if (mBluetoothAdapter.isEnabled()) { 
				connectBluetooth();
			}
			else {
				// enable() only starts turning the radio on: the receiver connects once it is on.
				mBluetoothAdapter.enable();
				mostrarMensajeCorto(contexto,contexto.getResources().getString(R.string.Bluetooth_enabling));
			}
		}
		else {
			mostrarMensajeLargo(contexto,contexto.getResources().getString(R.string.Bluetooth_macinvalid));
		}		
		
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		// Registered on every resume that has an adapter and unregistered in onPause, so these two
		// calls must stay paired.
		ifBroadcastReceiverBluetooth = new IntentFilter();				// AÑADIMOS INTERRUPCION BLUETOOTH
		ifBroadcastReceiverBluetooth.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
		ifBroadcastReceiverBluetooth.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		ifBroadcastReceiverBluetooth.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		registerReceiver(mBroadcastReceiver, ifBroadcastReceiverBluetooth);
		
	}

	/**
	 * Sends the initialization command and disables the button; the module's completion reply,
	 * handled in the read loop, enables it again and stores the readings.
	 */
	public void alturaInicial(View v) {

    	mostrarMensajeCorto(this, contexto.getResources().getString(R.string.Controller_initilization_message));

    	enviarDatos(claveNasBT + "P~"); // Envio de comando inicial
    	
    	deshabilitarBotones();
		                
	}
	
	/**
	 * Shows a non-cancellable progress dialog and starts a worker thread. The Handler binds to the
	 * calling thread, so callers must be on the UI thread for the posted runnables to touch views.
	 */
	void connectBluetooth() {  // CONEXION BLUETOOTH		
		
			
		mBluetoothConnectProgressDialog = ProgressDialog.show(this,contexto.getResources().getString(R.string.Connecting_Progress_Dialog_title),contexto.getResources().getString(R.string.Connecting_Progress_Dialog_message), true,false);
		final Handler handler = new Handler(); 
		
		stopWorker = false;
		readBufferPosition = 0;
		readBuffer = new byte[1024];
		workerThread = new Thread(new Runnable() {
			public void run() { 				
				try{					
					// Tears down any earlier link first, which also raises stopWorker to end an
					// older read loop.
					if(mBluetoothSocket != null) disconnectBluetooth();	
					
					mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(mDeviceAddress);
					mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
					// Discovery is cancelled before the blocking connect, since a running scan
					// slows the connection.
					mBluetoothAdapter.cancelDiscovery();
					mBluetoothSocket.connect();
					// connect() has returned, so the UI can leave the progress state; views may
					// only be changed on the UI thread, hence the post.
					handler.post(new Runnable() {
						public void run() {
							mBluetoothConnectProgressDialog.dismiss();
							habilitarBotones();
						}
					});		
					mOutputStream = mBluetoothSocket.getOutputStream();
					mInputStream = mBluetoothSocket.getInputStream();   
							stopWorker = false;
							readBufferPosition = 0;
							readBuffer = new byte[1024];
							// Polls available() instead of blocking in read(), so the loop can
							// notice stopWorker and interruption; each line must fit in
							// readBuffer's 1024 bytes.
							while(!Thread.currentThread().isInterrupted() && !stopWorker) { // CICLO VITAL AL PROCESADOR PERO NECESARIO THREAD	    
								try {
									int bytesAvailable = mInputStream.available();    
									if(bytesAvailable > 0) {
										byte[] packetBytes = new byte[bytesAvailable];
										mInputStream.read(packetBytes);
										for(int i=0;i<bytesAvailable;i++) {
											byte b = packetBytes[i]; 
											// A newline closes the line: its bytes are copied out,
											// decoded as ASCII, and the buffer is rewound; the
											// newline itself is dropped.
											if(b == '\n') {
												byte[] encodedBytes = new byte[readBufferPosition];
												System.arraycopy(readBuffer, 0, encodedBytes, 0,encodedBytes.length);
												String data = new String(encodedBytes, "US-ASCII");
												readBufferPosition = 0;
												handler.post(new Runnable() {
													public void run() {
														// A reading line needs at least 14 characters.
														// Positions 2 and 4, 5 and 7, 8 and 10, 11 and 13
														// become left front, right front, left back and
														// right back, each pair joined by a dot, and the
														// characters between them are skipped. For R
														// 1.23.45.67.8 the clocks show 1.2, 3.4, 5.6 and
														// 7.8.
														if(data.startsWith("R ")) {
														leftFrontClock.setText(data.charAt(2)+"."+data.charAt (4)); 
														leftBackClock.setText(data.charAt(8)+"."+data.charAt(10));
														rightFrontClock.setText(data.charAt(5)+"."+data.charAt(7));
														rightBackClock.setText(data.charAt(11)+"."+data.charAt(13));
														}
														// Saves whatever the clocks show at that moment, as
														// min_llanta1 to min_llanta4 in the order left
														// front, right front, left back, right back. Each
														// text must parse as a float, such as 1.2 in the
														// example above.
														if(data.contains("STOP PUNTO CERO")) {		// Respuesta del modulo tras su inicialización habilita el programa
														habilitarBotones();
														editor.putFloat("min_llanta1", Float.parseFloat(leftFrontClock.getText().toString()));
														editor.putFloat("min_llanta2", Float.parseFloat(rightFrontClock.getText().toString()));
														editor.putFloat("min_llanta3", Float.parseFloat(leftBackClock.getText().toString()));
														editor.putFloat("min_llanta4", Float.parseFloat(rightBackClock.getText().toString()));
														editor.commit();
														mostrarMensajeCorto(ActivityControllerInitialization.this, contexto.getResources().getString(R.string.Controller_initilization_finish));
									    	    		}
													}													
												}); 
											}
											else {
												readBuffer[readBufferPosition++] = b;
											} 
										} 
									} 
								}
								catch (IOException ex) {
									// A read failure ends the loop; the socket is left for
									// disconnectBluetooth to close.
									stopWorker = true;
								} 
							}						
							
				}
				catch (IOException e) { 
					e.printStackTrace();
					Log.e("Connect A 1", e.toString());
					mBluetoothConnectProgressDialog.dismiss(); 
					handler.post(new Runnable() {
						public void run() {
							mostrarDialog();				
						}
					});
                }            	
 
			}
			
       });
		workerThread.start(); 
		
	} 	
	

    /**
     * Retry starts a fresh connectBluetooth with a new progress dialog and worker; cancel closes
     * the activity.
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
				finish();
			}
		});
		
		final AlertDialog alertDialog = builder.create();
		alertDialog.show(); 
	}    
    
/**
 * Raises stopWorker first so the read loop exits, then closes the streams and the socket. Both
 * streams are fetched together after connect, so a non-null output stream is taken to mean the
 * input stream exists. If a stream close throws, the socket is not closed.
 */
public void disconnectBluetooth() throws IOException {
	
		stopWorker = true;
		
		if (mOutputStream != null) {
			mOutputStream.close();
			mInputStream.close();
		} 
		
		closeSocket(mBluetoothSocket);		
		
		readBufferPosition = 0;
		 
	}
		
	/**
	 * Sends the string's bytes in the platform default charset, and only while the socket is
	 * connected. The socket must already exist, which holds once connectBluetooth's worker has
	 * created it. Write errors are only printed.
	 */
	void enviarDatos(String mensaje){			 		
		 try {
			if(mBluetoothSocket.isConnected()) mOutputStream.write(mensaje.getBytes());
		} catch (IOException e) {
			e.printStackTrace();
		}		
	} 
	
	/**
	 * Close errors are logged and swallowed, so callers never see them.
	 */
	private void closeSocket(BluetoothSocket nOpenSocket) {
	    try {
	        nOpenSocket.close();
	        Log.e(TAG, "SocketClosed");
	    } catch (IOException ex) {
	        Log.e(TAG, "CouldNotCloseSocket");
	    } 
	}	
	
    void habilitarBotones() {
    	init.setEnabled(true);      	
	}
    
    void deshabilitarBotones() {
		init.setEnabled(false);
	}

    /**
     * Drops the link whenever the activity leaves the foreground; setupUI reconnects on the next
     * resume.
     */
    @Override
    protected void onPause() { 
            super.onPause();   
            try {
            	if(mBluetoothSocket != null) disconnectBluetooth();
			} catch (IOException e) {
				Log.e("ONPAUSE Exception", "Error: " + Log.getStackTraceString(e));
			}
            // setupUI registers the receiver only when there is an adapter.
            if (mBluetoothAdapter != null) unregisterReceiver(mBroadcastReceiver); 
    } 
    
    
    @Override
    protected void onDestroy() { 
    	
		try { 
    		// No output stream means connect never got that far, so only a created socket needs
    		// closing.
    		if (mOutputStream == null) { 
    			if(mBluetoothSocket != null) closeSocket(mBluetoothSocket);
    		}
    		else {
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
            // Setup happens here rather than in onCreate, so returning to this screen reconnects
            // after onPause disconnected.
            setupUI();
    } 
    
    @Override
	public void onBackPressed() { 
  			finish();			
	}

}
