/*
 * Drives twelve on-screen buttons that send short text frames over a Bluetooth RFCOMM socket to
 * one module, whose address is read from an encrypted "mac" preference. Each onResume runs
 * setupUI, which labels the buttons from preferences, switches the radio on and connects, then
 * registers a receiver that reconnects on state and link changes. connectBluetooth opens the
 * socket on a worker thread, sends an initial frame and then collects incoming bytes into
 * newline-terminated lines. onTouch and the Tiempo timers write "@$" + "I" or "O" + a channel
 * character + "~" through enviarDatos. The UI thread and the worker share the socket, the streams
 * and the stopWorker flag, and onPause tears the connection down again.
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
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Fields such as settings, editor and intent, the typefaces, and the message and logging helpers
 * are not declared here and come from Zaren.
 */
public class BotonesActivity extends Zaren implements View.OnTouchListener {
	// SPP UUID service
	private UUID applicationUUID = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");
	String respuestaArduino = "";
	/**
	 * Fallback address. setupUI overwrites it with the decrypted stored address whenever
	 * decryption succeeds, and every connect path reads it.
	 */
	String mDeviceAddress = "00:12:12:04:31:11";

	/**
	 * Null on a device without Bluetooth, and every caller checks for that. setupUI fetches it
	 * again on each resume.
	 */
	BluetoothAdapter mBluetoothAdapter;
	// Identificacion con el Arduino
	private String claveNasBT = "@$";
	// Views.
	private TextView estado;

	/**
	 * Buttons named after layout ids. In onTouch, pin2 through pin14 use preference keys modoBot1
	 * through modoBot12 in order; there is no pin13, so pin14 is the twelfth.
	 */
	private Button pin2;
	private Button pin3;
	private Button pin4;
	private Button pin5;
	private Button pin6;
	private Button pin7;
	private Button pin8;
	private Button pin9;
	private Button pin10;
	private Button pin11;
	private Button pin12;
	private Button pin14;
	private ImageButton configuraciones;

	// Objetos.
	private ProgressDialog mBluetoothConnectProgressDialog;
	/**
	 * Replaced by every connect attempt, and read by both the UI thread and the worker thread.
	 */
	private BluetoothSocket mBluetoothSocket;
	BluetoothDevice mBluetoothDevice;
	/**
	 * Log tag used by closeSocket.
	 */
	protected static final String TAG = "THREAD";

	/**
	 * Both streams are assigned together, only after a connect succeeds. A null mOutputStream
	 * therefore means no connection ever completed, and onDestroy relies on that.
	 */
	private OutputStream mOutputStream;
	private InputStream mInputStream;

	/**
	 * Application context assigned in setupUI. The menu, the dialog and the receiver read it, so
	 * they depend on onResume having run first.
	 */
	private Context contexto;

	/**
	 * Read by onPause to decide whether to switch the adapter off. It starts true; only
	 * onBackPressed clears it.
	 */
	private boolean bluetoothTurnOff = true;

	/**
	 * Bluetooth setup is left to onResume, so onCreate only installs the thread policy and the
	 * layout, and runs the inherited fuente, iniciarAnimaciones and reproducirSonidos helpers.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Builds a thread policy that detects network access on this thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.detectNetwork().build();
		StrictMode.setThreadPolicy(policy);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_pines);
		fuente();
		iniciarAnimaciones();
		reproducirSonidos();
	}

	/**
	 * Pausing always drops the link. Launching a settings screen from the menu also pauses this
	 * activity, and onResume reconnects on the way back.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		try {
			if (mBluetoothSocket != null)
				disconnectBluetooth();
		} catch (IOException e) {
			Log.e("ONPAUSE Exception", "Error: "
					+ Log.getStackTraceString(e));
		}
		// Without an adapter setupUI registered no receiver, and there is nothing to turn off.
		if (mBluetoothAdapter == null)
			return;
		// Matches the registerReceiver that setupUI makes on every resume, so each pause and
		// resume pair registers and unregisters exactly once.
		this.unregisterReceiver(mBroadcastReceiver);
		// True unless the user left with Back. Opening a settings screen therefore also turns the
		// radio off, and setupUI turns it on again when this activity resumes.
		if (bluetoothTurnOff) {
			mBluetoothAdapter.disable();
			mostrarMensajeLargo(contexto, contexto.getResources().getString(
					R.string.Bluetooth_disabling));
		}
	}

	/**
	 * If the streams were never opened, only the socket is closed. Otherwise disconnectBluetooth
	 * also stops the reader loop.
	 */
	@Override
	protected void onDestroy() {
		try {
			if (mOutputStream == null) {
				if (mBluetoothSocket != null)
					closeSocket(mBluetoothSocket);
			} else
				disconnectBluetooth();
		} catch (IOException e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * setupUI runs on every resume rather than in onCreate, so labels and the address changed in
	 * the settings screens take effect when the user comes back.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		setupUI();
	}

	/**
	 * Clears the flag before finish(), so the onPause that follows leaves Bluetooth on.
	 */
	@Override
	public void onBackPressed() {
		bluetoothTurnOff = false;
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.pines, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// A null adapter gets a message. With a radio that is off and a valid address, this only
		// calls enable(); the receiver's ACTION_STATE_CHANGED branch makes the connection once the
		// radio reports on.
		case R.id.menu_conect:
			if (mBluetoothAdapter == null)
				mostrarMensajeLargo(contexto, contexto.getResources().getString(
						R.string.Bluetooth_noavailable));
			else if (BluetoothAdapter.checkBluetoothAddress(mDeviceAddress)) {
				if (mBluetoothAdapter.isEnabled())
					connectBluetooth();
				else {
					mBluetoothAdapter.enable();
					mostrarMensajeCorto(contexto, contexto.getResources()
							.getString(R.string.Bluetooth_enabling));
				}
			} else
				mostrarMensajeLargo(contexto, contexto.getResources().getString(
						R.string.Bluetooth_macinvalid));
			return true;
		case R.id.menu_disconect:
			try {
				// If closing throws an IOException, the "disconnected" message is skipped.
				disconnectBluetooth();
				mostrarMensajeCorto(contexto, contexto.getResources().getString(
						R.string.Bluetooth_disconnected));
			} catch (IOException e) {

			}
			return true;
		// Both settings entries start another activity, which pauses this one; see onPause and
		// onResume for the reconnect on return.
		case R.id.menu_configure_pins_names:
			intent = new Intent(this, ActivityUserSettings.class);
			startActivity(intent);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			return true;
		case R.id.menu_configure_pins:
			intent = new Intent(this, Configuration.class);
			startActivity(intent);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Must be called on the UI thread: the progress dialog and the Handler below both bind to it.
	 * The dialog is indeterminate and cannot be cancelled, so it stays until the worker dismisses
	 * it on success or on failure.
	 */
	void connectBluetooth() {
		mBluetoothConnectProgressDialog = ProgressDialog.show(this, contexto
				.getResources().getString(
						R.string.Connecting_Progress_Dialog_title), contexto
				.getResources().getString(
						R.string.Connecting_Progress_Dialog_message), true,
				false);

		// Created on the calling UI thread, so runnables posted from the worker run there.
		final Handler handler = new Handler();
		stopWorker = false;
		readBufferPosition = 0;
		readBuffer = new byte[1024];// Tamaño del buffer, o de los datos
									// recibidos
		workerThread = new Thread(new Runnable() {
			public void run() {
				try {
					// A socket left from an earlier attempt is closed before it is replaced.
					if (mBluetoothSocket != null)
						closeSocket(mBluetoothSocket);
					// The setupUI, menu and receiver paths check the address with
					// checkBluetoothAddress before calling here, because getRemoteDevice rejects a
					// malformed address.
					mBluetoothDevice = mBluetoothAdapter
							.getRemoteDevice(mDeviceAddress);
					mBluetoothSocket = mBluetoothDevice
							.createRfcommSocketToServiceRecord(applicationUUID);
					// Cancelling discovery before connect() follows the platform advice that
					// discovery slows a connection. connect() blocks this worker thread until it
					// succeeds or throws.
					mBluetoothAdapter.cancelDiscovery();
					mBluetoothSocket.connect();

					mBluetoothConnectProgressDialog.dismiss();

					mOutputStream = mBluetoothSocket.getOutputStream();
					mInputStream = mBluetoothSocket.getInputStream();

					// The read state is reset again after connecting. The receiver sets stopWorker
					// to true right after starting this thread, so clearing it here lets the new
					// loop run while the old loop has already seen true and left.
					stopWorker = false;
					readBufferPosition = 0;
					readBuffer = new byte[1024];

					// The first frame goes out as soon as the streams exist, before any reading
					// starts.
					enviarDatos(claveNasBT + "r~");
					// Polls available() instead of blocking in read(), so stopWorker and an
					// interrupt are checked between polls.
					while (!Thread.currentThread().isInterrupted()
							&& !stopWorker) {
						try {
							int bytesAvailable = mInputStream.available();

							if (bytesAvailable > 0) {
								// Reads only what is already buffered, so read() returns without
								// waiting.
								byte[] packetBytes = new byte[bytesAvailable];
								mInputStream.read(packetBytes);
								for (int i = 0; i < bytesAvailable; i++) {
									byte b = packetBytes[i];
									// Byte 10 is '\n' and ends a line; every other byte is
									// appended to readBuffer. For example, "OK" followed by '\n'
									// stores O and K at positions 0 and 1, then the newline copies
									// those 2 bytes into "OK" and resets the position to 0.
									if (b == 10) // Salto de linea
									{
										// Copies only the bytes since the last newline. The
										// newline itself is left out, but a preceding '\r' would
										// stay in the string.
										byte[] encodedBytes = new byte[readBufferPosition];
										System.arraycopy(readBuffer, 0,
												encodedBytes, 0,
												encodedBytes.length);
										final String data = new String(
												encodedBytes, "US-ASCII");
										readBufferPosition = 0;
										handler.post(new Runnable() {
											public void run() {
											}
										});
									} else {
										readBuffer[readBufferPosition++] = b;
									}
								}
							}
						} catch (IOException ex) {
							// Closing the streams in disconnectBluetooth makes available() or
							// read() throw, which ends the loop here.
							stopWorker = true;
						}
					}

				} catch (IOException e) {
					e.printStackTrace();
					Log.e("Connect A 1", e.toString());

					// Reached when creating or connecting the socket fails. The retry dialog is
					// posted to the UI thread because an AlertDialog cannot be built on this
					// worker thread.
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
	 * Raising stopWorker first means the loop exits, either on its next check or on the
	 * IOException that closing the input stream causes. mInputStream is non-null whenever
	 * mOutputStream is, because both are assigned together.
	 */
	public void disconnectBluetooth() throws IOException {
		stopWorker = true;
		if (mOutputStream != null) {
			mOutputStream.close();
			mInputStream.close();
		}
		if (mBluetoothSocket != null)
			closeSocket(mBluetoothSocket);
	}

	// Metodo que se encarga de enviar los datos del usuario al dispositivo
	// Arduino.
	void enviarDatos(String mensaje) {
		try {
			// getBytes() uses the platform default charset; every frame built in this class uses
			// ASCII characters only.
			if (mBluetoothSocket != null && mBluetoothSocket.isConnected())
				mOutputStream.write(mensaje.getBytes());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Close failures are logged and swallowed, so callers can close a socket that may already be
	 * closed without handling an exception.
	 */
	private void closeSocket(BluetoothSocket nOpenSocket) {
		try {
			nOpenSocket.close();
			Log.e(TAG, "SocketClosed");
		} catch (IOException ex) {
			Log.e(TAG, "CouldNotCloseSocket");
		}
	}

	/**
	 * Shown only when a connect attempt fails. Retry runs connectBluetooth again. Cancel goes
	 * through onBackPressed, which clears bluetoothTurnOff and finishes, so Bluetooth is left on.
	 */
	private void mostrarDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(contexto.getResources().getString(
				R.string.Progress_Dialog_error_conection));
		builder.setMessage(contexto.getResources().getString(
				R.string.Progress_Dialog_error_conection_description));
		builder.setPositiveButton(contexto.getResources().getString(
				R.string.Progress_Dialog_retry),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						connectBluetooth();
					}
				});
		builder.setNegativeButton(contexto.getResources().getString(
				R.string.Progress_Dialog_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						onBackPressed();
						finish();
					}
				});
		builder.create();
		builder.show();
	}

	/**
	 * Runs on every resume. It rebinds the views, reloads the labels and the address, connects,
	 * and registers the receiver. It also sets up the editor that onTouch's latch modes write to,
	 * so onTouch depends on it having run.
	 */
	public void setupUI() {
		contexto = getApplicationContext();

		settings = PreferenceManager.getDefaultSharedPreferences(contexto);

		estado = (TextView) findViewById(R.id.tv_estado_pines);

		pin2 = (Button) findViewById(R.id.Pin2);
		pin2.setOnTouchListener(this);

		pin3 = (Button) findViewById(R.id.Pin3);
		pin3.setOnTouchListener(this);

		pin4 = (Button) findViewById(R.id.Pin4);
		pin4.setOnTouchListener(this);

		pin5 = (Button) findViewById(R.id.Pin5);
		pin5.setOnTouchListener(this);

		pin6 = (Button) findViewById(R.id.Pin6);
		pin6.setOnTouchListener(this);

		pin7 = (Button) findViewById(R.id.Pin7);
		pin7.setOnTouchListener(this);

		pin8 = (Button) findViewById(R.id.Pin8);
		pin8.setOnTouchListener(this);

		pin9 = (Button) findViewById(R.id.Pin9);
		pin9.setOnTouchListener(this);

		pin10 = (Button) findViewById(R.id.Pin10);
		pin10.setOnTouchListener(this);

		pin11 = (Button) findViewById(R.id.Pin11);
		pin11.setOnTouchListener(this);

		pin12 = (Button) findViewById(R.id.Pin12);
		pin12.setOnTouchListener(this);

		pin14 = (Button) findViewById(R.id.Pin14);
		pin14.setOnTouchListener(this);

		estado.setTypeface(CAVIAR_DREAMS);
		pin2.setTypeface(ETHNOCENTRIC);
		pin3.setTypeface(ETHNOCENTRIC);
		pin4.setTypeface(ETHNOCENTRIC);
		pin5.setTypeface(ETHNOCENTRIC);
		pin6.setTypeface(ETHNOCENTRIC);
		pin7.setTypeface(ETHNOCENTRIC);
		pin8.setTypeface(ETHNOCENTRIC);
		pin9.setTypeface(ETHNOCENTRIC);
		pin10.setTypeface(ETHNOCENTRIC);
		pin11.setTypeface(ETHNOCENTRIC);
		pin12.setTypeface(ETHNOCENTRIC);
		pin14.setTypeface(ETHNOCENTRIC);

		// The code points are turned into strings by getEmojiByUnicode. The up labels put the
		// arrow above the two text lines, and the down labels put it below them.
		int up_arrow =  0x2B06;
		int down_arrow = 0x2B07;

		final String frontLeftUP = getEmojiByUnicode(up_arrow) + "\n"
				+ contexto.getResources().getString(R.string.Pin_front) + "\n"
				+ contexto.getResources().getString(R.string.Pin_left);
		final String frontRightUP = getEmojiByUnicode(up_arrow) + "\n"
				+ contexto.getResources().getString(R.string.Pin_front) + "\n"
				+ contexto.getResources().getString(R.string.Pin_right);
		final String rearLeftUP = getEmojiByUnicode(up_arrow) + "\n"
				+ contexto.getResources().getString(R.string.Pin_rear) + "\n"
				+ contexto.getResources().getString(R.string.Pin_left);
		final String rearRightUP = getEmojiByUnicode(up_arrow) + "\n"
				+ contexto.getResources().getString(R.string.Pin_rear) + "\n"
				+ contexto.getResources().getString(R.string.Pin_right);

		final String frontLeftDOWN = contexto.getResources().getString(
				R.string.Pin_front)
				+ "\n"
				+ contexto.getResources().getString(R.string.Pin_left)
				+ "\n"
				+ getEmojiByUnicode(down_arrow);
		final String frontRightDOWN = contexto.getResources().getString(
				R.string.Pin_front)
				+ "\n"
				+ contexto.getResources().getString(R.string.Pin_right)
				+ "\n"
				+ getEmojiByUnicode(down_arrow);
		final String rearLeftDOWN = contexto.getResources().getString(
				R.string.Pin_rear)
				+ "\n"
				+ contexto.getResources().getString(R.string.Pin_left)
				+ "\n"
				+ getEmojiByUnicode(down_arrow);
		final String rearRightDOWN = contexto.getResources().getString(
				R.string.Pin_rear)
				+ "\n"
				+ contexto.getResources().getString(R.string.Pin_right)
				+ "\n" + getEmojiByUnicode(down_arrow);
		final String compressor = contexto.getResources().getString(
				R.string.Pin_compressor);

		// Each "pinNText" preference holds either free text or a code. If it matches that button's
		// code, a composed direction label is shown; otherwise the stored text is shown unchanged.
		// For example, pin2Text "1" shows frontLeftUP, and anything else is displayed as stored,
		// falling back to the Pin_2 resource.
		final String pin2String = settings.getString("pin2Text", contexto
				.getResources().getString(R.string.Pin_2));
		final String pin3String = settings.getString("pin3Text", contexto
				.getResources().getString(R.string.Pin_3));
		final String pin4String = settings.getString("pin4Text", contexto
				.getResources().getString(R.string.Pin_4));
		final String pin6String = settings.getString("pin6Text", contexto
				.getResources().getString(R.string.Pin_6));
		final String pin7String = settings.getString("pin7Text", contexto
				.getResources().getString(R.string.Pin_7));
		final String pin8String = settings.getString("pin8Text", contexto
				.getResources().getString(R.string.Pin_8));
		final String pin9String = settings.getString("pin9Text", contexto
				.getResources().getString(R.string.Pin_9));
		final String pin12String = settings.getString("pin12Text", contexto
				.getResources().getString(R.string.Pin_12));
		final String pin14String = settings.getString("pin14Text", contexto
				.getResources().getString(R.string.Pin_14));

		if (pin2String.compareTo("1") == 0)
			pin2.setText(frontLeftUP);
		else
			pin2.setText(settings.getString("pin2Text", contexto.getResources()
					.getString(R.string.Pin_2)));

		if (pin3String.compareTo("2") == 0)
			pin3.setText(rearLeftUP);
		else
			pin3.setText(settings.getString("pin3Text", contexto.getResources()
					.getString(R.string.Pin_3)));

		if (pin4String.compareTo("3") == 0)
			pin4.setText(compressor);
		else
			pin4.setText(settings.getString("pin4Text", contexto.getResources()
					.getString(R.string.Pin_4)));

		if (pin6String.compareTo("5") == 0)
			pin6.setText(rearRightUP);
		else
			pin6.setText(settings.getString("pin6Text", contexto.getResources()
					.getString(R.string.Pin_6)));

		if (pin7String.compareTo("6") == 0)
			pin7.setText(frontRightUP);
		else
			pin7.setText(settings.getString("pin7Text", contexto.getResources()
					.getString(R.string.Pin_7)));

		if (pin8String.compareTo("7") == 0)
			pin8.setText(frontLeftDOWN);
		else
			pin8.setText(settings.getString("pin8Text", contexto.getResources()
					.getString(R.string.Pin_8)));

		if (pin9String.compareTo("8") == 0)
			pin9.setText(rearLeftDOWN);
		else
			pin9.setText(settings.getString("pin9Text", contexto.getResources()
					.getString(R.string.Pin_9)));

		if (pin12String.compareTo("11") == 0)
			pin12.setText(rearRightDOWN);
		else
			pin12.setText(settings.getString("pin12Text", contexto
					.getResources().getString(R.string.Pin_12)));

		if (pin14String.compareTo("12") == 0)
			pin14.setText(frontRightDOWN);
		else
			pin14.setText(settings.getString("pin14Text", contexto
					.getResources().getString(R.string.Pin_14)));

		// pin5, pin10 and pin11 have no composed label and always show their stored text.
		pin5.setText(settings.getString("pin5Text", contexto.getResources()
				.getString(R.string.Pin_5)));
		pin10.setText(settings.getString("pin10Text", contexto.getResources()
				.getString(R.string.Pin_10)));
		pin11.setText(settings.getString("pin11Text", contexto.getResources()
				.getString(R.string.Pin_11)));

		// The editor made here is the one onTouch uses to store latch mode changes.
		settings = PreferenceManager.getDefaultSharedPreferences(contexto);
		editor = settings.edit();
		// Reads "-" when nothing is stored. Any failure, in decrypt or in the substring, is
		// caught, and mDeviceAddress keeps its previous value.
		String macEncrypted = settings.getString("mac", "-");
		MCrypt mcrypt = new MCrypt();
		try {

			String macDecrypted = new String(mcrypt.decrypt(macEncrypted));
			// 17 characters is six two-digit hex pairs plus five colons. Anything after that is
			// dropped, and a shorter result throws inside the try.
			mDeviceAddress = macDecrypted.substring(0, 17);
		} catch (Exception e) {
			e.printStackTrace();
		}
		/* Conexion Bluetooth */
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		// Returns before the receiver is registered; onPause uses the same null check to skip the
		// unregister.
		if (mBluetoothAdapter == null) {
			mostrarMensajeLargo(contexto, contexto.getResources().getString(
					R.string.Bluetooth_noavailable));
			return;
		}

		// enable() only starts turning the radio on; the receiver connects once it is on.
		if (!mBluetoothAdapter.isEnabled())
			mBluetoothAdapter.enable();

		// If the radio was already on, this connects at once. If enable() was just called above,
		// isEnabled() is normally still false, so this only shows the "enabling" message and the
		// receiver connects later.
		if (BluetoothAdapter.checkBluetoothAddress(mDeviceAddress)) {
			if (mBluetoothAdapter.isEnabled())
				connectBluetooth();
			else {
				mBluetoothAdapter.enable();
				mostrarMensajeCorto(contexto, contexto.getResources()
						.getString(R.string.Bluetooth_enabling));
			}
		} else
			mostrarMensajeLargo(contexto, contexto.getResources().getString(
					R.string.Bluetooth_macinvalid));

		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// ACL events report the module's link coming up or going down; ACTION_STATE_CHANGED
		// reports the radio turning on. Registered on every resume and unregistered in onPause.
		ifBroadcastReceiverBluetooth = new IntentFilter();
		ifBroadcastReceiverBluetooth
				.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
		ifBroadcastReceiverBluetooth
				.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		ifBroadcastReceiverBluetooth
				.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		registerReceiver(mBroadcastReceiver, ifBroadcastReceiverBluetooth);
	}

	/* Creacion de variables */
	IntentFilter ifBroadcastReceiverBluetooth;

	/* Comprobar el estado del Bluetooth */
	private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The result of esModulo for this event and the current address decides whether the
			// ACL branches apply.
			boolean modulo = esModulo(intent, mDeviceAddress);
			// Only the module's ACL events count. Its ACL_DISCONNECTED, unless the user closed the
			// socket from the menu, starts a fresh connect attempt through connectBluetooth, and
			// so does the adapter turning on after setupUI enabled it.
			if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED) && modulo)
				Toast.makeText(
						BotonesActivity.this,
						contexto.getResources().getString(
								R.string.Connected_nassport),
						Toast.LENGTH_LONG).show();
			else if (action
					.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)
					&& modulo && mBluetoothSocket != null
					&& mBluetoothSocket.isConnected()) {
				// connectBluetooth clears stopWorker and starts a new thread. Setting the flag
				// afterwards makes the old reader loop exit, and the new thread clears it again
				// once its own connect succeeds.
				connectBluetooth();
				stopWorker = true;
			} else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)
					&& mBluetoothAdapter.isEnabled()
					&& BluetoothAdapter.checkBluetoothAddress(mDeviceAddress))
				connectBluetooth();
		}
	};

	/**
	 * Written on the UI thread and read by the worker loop; volatile makes that write visible to
	 * the loop without locking.
	 */
	private volatile boolean stopWorker;
	/**
	 * Reset on the UI thread before the worker starts and touched only by the worker after that.
	 * Thread.start orders the reset before the worker's first read.
	 */
	private byte[] readBuffer;
	private int readBufferPosition;
	/**
	 * Holds only the latest worker. Earlier threads are neither joined nor interrupted; they stop
	 * through stopWorker or a stream error.
	 */
	private Thread workerThread;

	/**
	 * Character.toChars returns one char for a code point up to 0xFFFF and a surrogate pair above
	 * that, so the string has length 1 or 2.
	 */
	public String getEmojiByUnicode(int unicode) {
		return new String(Character.toChars(unicode));
	}

	/**
	 * Each button's behaviour comes from its own "modoBotN" preference, default 1. Mode 1 is
	 * momentary: ACTION_DOWN sends the "I" command and ACTION_UP, or ACTION_CANCEL, the "O". Modes 2
	 * and 3 form a latch: a press in mode 2 sends "I" and stores 3, and the next press in mode 3
	 * sends "O" and stores 2. Mode 4 sends "I" on press and lets a countdown send "O". Returning
	 * true on ACTION_DOWN keeps the rest of the gesture coming to this listener. Unhandled actions
	 * fall through to false.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		// settings.getInt runs on every event, so a mode that a latch press changes applies from
		// the very next press. An id not listed here falls through to false.
		switch (v.getId()) {
		case R.id.Pin2:
			// pin2 uses channel "2". Frames are "@$I2~" and "@$O2~", and the timer for mode 4 is
			// Tiempo.
			switch (settings.getInt("modoBot1", 1)) {
			case 1:
				if (event.getAction() == event.ACTION_DOWN) {
					enviarDatos(claveNasBT + "I2~");
					info("Pin2 - 1 : ", "I2");
					v.setBackgroundResource(R.drawable.metal_btn_square_clicked);
					return true;
				}
				if (event.getAction() == event.ACTION_UP || event.getAction() == event.ACTION_CANCEL) {
					enviarDatos(claveNasBT + "O2~");
					info("Pin2 - 1 : ", "O2");
					v.setBackgroundResource(R.drawable.metal_btn_square_enabled);
					return true;
				}
				break;
			case 2:
				if (event.getAction() == event.ACTION_DOWN) {
					enviarDatos(claveNasBT + "I2~");
					info("Pin2 - 2 : ", "I2");
					v.setBackgroundResource(R.drawable.metal_btn_square_clicked);
					// commit() writes synchronously before returning, so the flipped mode is
					// stored before the next touch event reads it.
					editor.putInt("modoBot1", 3);
					editor.commit();
					return true;
				}
				break;
			case 3:
				if (event.getAction() == event.ACTION_DOWN) {
					enviarDatos(claveNasBT + "O2~");
					info("Pin2 - 3 : ", "O2");
					v.setBackgroundResource(R.drawable.metal_btn_square_enabled);
					editor.putInt("modoBot1", 2);
					editor.commit();
					return true;
				}
				break;
			case 4:
				if (event.getAction() == event.ACTION_DOWN) {
					enviarDatos(claveNasBT + "I2~");
					info("Pin2 - 4 : ", "I2");
					v.setBackgroundResource(R.drawable.metal_btn_square_clicked);
					// The timer length is timerBot1 seconds times 1000 ms, default 1 second. For
					// example, timerBot1 = 3 gives 3000 ms, after which Tiempo.onFinish sends
					// "O2". The 500 ms tick interval is unused, since onTick is empty. Each press
					// starts a separate timer, so two quick presses lead to two "O2" frames.
					Tiempo regresivo = new Tiempo(settings
							.getInt("timerBot1", 1) * 1000, 500);
					regresivo.start();
					return true;
				}
				break;
			}
			break;

		// pin3 uses modoBot2, timerBot2, channel "6" and Tiempo2, following the same four modes as
		// pin2.
		case R.id.Pin3:
			switch (settings.getInt("modoBot2", 1)) {
			case 1:
				if (event.getAction() == event.ACTION_DOWN) {
					enviarDatos(claveNasBT + "I6~");
					info("Pin3 - 1 : ", "I6");
					v.setBackgroundResource(R.drawable.metal_btn_square_clicked);
					return true;
				}
				if (event.getAction() == event.ACTION_UP || event.getAction() == event.ACTION_CANCEL) {
					enviarDatos(claveNasBT + "O6~");
					info("Pin3 - 1 : ", "O6");
					v.setBackgroundResource(R.drawable.metal_btn_square_enabled);
					return true;
				}
				break;
			case 2:
				if (event.getAction() == event.ACTION_DOWN) {
					enviarDatos(claveNasBT + "I6~");
					info("Pin3 - 2 : ", "I6");
					v.setBackgroundResource(R.drawable.metal_btn_square_clicked);
					editor.putInt("modoBot2", 3);
					editor.commit();
					return true;
				}
				break;
			case 3:
				if (event.getAction() == event.ACTION_DOWN) {
					enviarDatos(claveNasBT + "O6~");
					info("Pin3 - 3 : ", "O6");
					v.setBackgroundResource(R.drawable.metal_btn_square_enabled);
					editor.putInt("modoBot2", 2);
					editor.commit();
					return true;
				}
				break;
			case 4:
				if (event.getAction() == event.ACTION_DOWN) {
					enviarDatos(claveNasBT + "I6~");
					info("Pin3 - 4 : ", "I6");
					v.setBackgroundResource(R.drawable.metal_btn_square_clicked);
					Tiempo2 regresivo = new Tiempo2(settings.getInt("timerBot2",
							1) * 1000, 500);
					regresivo.start();
					return true;
				}
				break;
			}
			break;
		// pin4 uses modoBot3, timerBot3, channel "A" and Tiempo3.
		case R.id.Pin4:
			switch (settings.getInt("modoBot3", 1)) {
			case 1:
				if (event.getAction() == event.ACTION_DOWN) {
					enviarDatos(claveNasBT + "IA~");
					info("Pin4 - 1 : ", "IA");
					v.setBackgroundResource(R.drawable.metal_btn_square_clicked);
					return true;
				}
				if (event.getAction() == event.ACTION_UP || event.getAction() == event.ACTION_CANCEL) {
					enviarDatos(claveNasBT + "OA~");
					info("Pin4 - 1 : ", "OA");
					v.setBackgroundResource(R.drawable.metal_btn_square_enabled);
					return true;
				}
				break;
			case 2:
				if (event.getAction() == event.ACTION_DOWN) {
					enviarDatos(claveNasBT + "IA~");
					info("Pin4 - 2 : ", "IA");
					v.setBackgroundResource(R.drawable.metal_btn_square_clicked);
					editor.putInt("modoBot3", 3);
					editor.commit();
					return true;
				}
				break;
			case 3:
				if (event.getAction() == event.ACTION_DOWN) {
					enviarDatos(claveNasBT + "OA~");
					info("Pin4 - 3 : ", "OA");
					v.setBackgroundResource(R.drawable.metal_btn_square_enabled);
					editor.putInt("modoBot3", 2);
					editor.commit();
					return true;
				}
				break;
			case 4:
				if (event.getAction() == event.ACTION_DOWN) {
					enviarDatos(claveNasBT + "IA~");
					info("Pin4 - 4 : ", "IA");
					v.setBackgroundResource(R.drawable.metal_btn_square_clicked);
					Tiempo3 regresivo = new Tiempo3(settings.getInt("timerBot3",
							1) * 1000, 500);
					regresivo.start();
					return true;
				}
				break;
			}
			break;
		// pin5 uses modoBot4, timerBot4, channel "C" and Tiempo4.
		case R.id.Pin5:
			switch (settings.getInt("modoBot4", 1)) {
			case 1:
				if (event.getAction() == event.ACTION_DOWN) {
					enviarDatos(claveNasBT + "IC~");
					info("Pin5 - 1 : ", "IC");
					v.setBackgroundResource(R.drawable.metal_btn_square_clicked);
					return true;
				}
				if (event.getAction() == event.ACTION_UP || event.getAction() == event.ACTION_CANCEL) {
					enviarDatos(claveNasBT + "OC~");
					info("Pin5 - 1 : ", "OC");
					v.setBackgroundResource(R.drawable.metal_btn_square_enabled);
					return true;
				}
				break;
			case 2:
				if (event.getAction() == event.ACTION_DOWN) {
					enviarDatos(claveNasBT + "IC~");
					info("Pin5 - 2 : ", "IC");
					v.setBackgroundResource(R.drawable.metal_btn_square_clicked);
					editor.putInt("modoBot4", 3);
					editor.commit();
					return true;
				}
				break;
			case 3:
				if (event.getAction() == event.ACTION_DOWN) {
					enviarDatos(claveNasBT + "OC~");
					info("Pin5 - 3 : ", "OC");
					v.setBackgroundResource(R.drawable.metal_btn_square_enabled);
					editor.putInt("modoBot4", 2);
					editor.commit();
					return true;
				}
				break;
			case 4:
				if (event.getAction() == event.ACTION_DOWN) {
					enviarDatos(claveNasBT + "IC~");
					info("Pin5 - 4 : ", "IC");
					v.setBackgroundResource(R.drawable.metal_btn_square_clicked);
					Tiempo4 regresivo = new Tiempo4(settings.getInt("timerBot4",
							1) * 1000, 500);
					regresivo.start();
					return true;
				}
				break;
			}
			break;

		// pin6 uses modoBot5, timerBot5, channel "8" and Tiempo5.
		case R.id.Pin6:
			switch (settings.getInt("modoBot5", 1)) {
			case 1:
				if (event.getAction() == event.ACTION_DOWN) {
					enviarDatos(claveNasBT + "I8~");
					info("Pin6 - 1 : ", "I8");
					v.setBackgroundResource(R.drawable.metal_btn_square_clicked);
					return true;
				}
				if (event.getAction() == event.ACTION_UP || event.getAction() == event.ACTION_CANCEL) {
					enviarDatos(claveNasBT + "O8~");
					info("Pin6 - 1 : ", "O8");
					v.setBackgroundResource(R.drawable.metal_btn_square_enabled);
					return true;
				}
				break;
			case 2:
				if (event.getAction() == event.ACTION_DOWN) {
					enviarDatos(claveNasBT + "I8~");
					info("Pin6 - 2 : ", "I8");
					v.setBackgroundResource(R.drawable.metal_btn_square_clicked);
					editor.putInt("modoBot5", 3);
					editor.commit();
					return true;
				}
				break;
			case 3:
				if (event.getAction() == event.ACTION_DOWN) {
					enviarDatos(claveNasBT + "O8~");
					info("Pin6 - 3 : ", "O8");
					v.setBackgroundResource(R.drawable.metal_btn_square_enabled);
					editor.putInt("modoBot5", 2);
					editor.commit();
					return true;
				}
				break;
			case 4:
				if (event.getAction() == event.ACTION_DOWN) {
					enviarDatos(claveNasBT + "I8~");
					info("Pin6 - 4 : ", "I8");
					v.setBackgroundResource(R.drawable.metal_btn_square_clicked);
					Tiempo5 regresivo = new Tiempo5(settings.getInt("timerBot5",
							1) * 1000, 500);
					regresivo.start();
					return true;
				}
				break;
			}
			break;

		// pin7 uses modoBot6, timerBot6, channel "4" and Tiempo6.
		case R.id.Pin7:
			switch (settings.getInt("modoBot6", 1)) {
			case 1:
				if (event.getAction() == event.ACTION_DOWN) {
					enviarDatos(claveNasBT + "I4~");
					info("Pin7 - 1 : ", "I4");
					v.setBackgroundResource(R.drawable.metal_btn_square_clicked);
					return true;
				}
				if (event.getAction() == event.ACTION_UP || event.getAction() == event.ACTION_CANCEL) {
					enviarDatos(claveNasBT + "O4~");
					info("Pin7 - 1 : ", "O4");
					v.setBackgroundResource(R.drawable.metal_btn_square_enabled);
					return true;
				}
				break;
			case 2:
				if (event.getAction() == event.ACTION_DOWN) {
					enviarDatos(claveNasBT + "I4~");
					info("Pin7 - 2 : ", "I4");
					v.setBackgroundResource(R.drawable.metal_btn_square_clicked);
					editor.putInt("modoBot6", 3);
					editor.commit();
					return true;
				}
				break;
			case 3:
				if (event.getAction() == event.ACTION_DOWN) {
					enviarDatos(claveNasBT + "O4~");
					info("Pin7 - 3 : ", "O4");
					v.setBackgroundResource(R.drawable.metal_btn_square_enabled);
					editor.putInt("modoBot6", 2);
					editor.commit();
					return true;
				}
				break;
			case 4:
				if (event.getAction() == event.ACTION_DOWN) {
					enviarDatos(claveNasBT + "I4~");
					info("Pin7 - 4 : ", "I4");
					v.setBackgroundResource(R.drawable.metal_btn_square_clicked);
					Tiempo6 regresivo = new Tiempo6(settings.getInt("timerBot6",
							1) * 1000, 500);
					regresivo.start();
					return true;
				}
				break;
			}
			break;

		// pin8 uses modoBot7, timerBot7, channel "3" and Tiempo7. From here on the cases send
		// frames without the info() logging used for pin2 to pin7.
		case R.id.Pin8:
			switch (settings.getInt("modoBot7", 1)) {
			case 1:
				if (event.getAction() == event.ACTION_DOWN) {
					enviarDatos(claveNasBT + "I3~");
					v.setBackgroundResource(R.drawable.metal_btn_square_clicked);
					return true;
				}
				if (event.getAction() == event.ACTION_UP || event.getAction() == event.ACTION_CANCEL) {
					enviarDatos(claveNasBT + "O3~");
					v.setBackgroundResource(R.drawable.metal_btn_square_enabled);
					return true;
				}
				break;
			case 2:
				if (event.getAction() == event.ACTION_DOWN) {
					enviarDatos(claveNasBT + "I3~");
					v.setBackgroundResource(R.drawable.metal_btn_square_clicked);
					editor.putInt("modoBot7", 3);
					editor.commit();
					return true;
				}
				break;
			case 3:
				if (event.getAction() == event.ACTION_DOWN) {
					enviarDatos(claveNasBT + "O3~");
					v.setBackgroundResource(R.drawable.metal_btn_square_enabled);
					editor.putInt("modoBot7", 2);
					editor.commit();
					return true;
				}
				break;
			case 4:
				if (event.getAction() == event.ACTION_DOWN) {
					enviarDatos(claveNasBT + "I3~");
					v.setBackgroundResource(R.drawable.metal_btn_square_clicked);
					Tiempo7 regresivo = new Tiempo7(settings.getInt("timerBot7",
							1) * 1000, 500);
					regresivo.start();
					return true;
				}
				break;
			}
			break;
		// pin9 uses modoBot8, timerBot8, channel "7" and Tiempo8.
		case R.id.Pin9:
			switch (settings.getInt("modoBot8", 1)) {
			case 1:
				if (event.getAction() == event.ACTION_DOWN) {
					enviarDatos(claveNasBT + "I7~");
					v.setBackgroundResource(R.drawable.metal_btn_square_clicked);
					return true;
				}
				if (event.getAction() == event.ACTION_UP || event.getAction() == event.ACTION_CANCEL) {
					enviarDatos(claveNasBT + "O7~");
					v.setBackgroundResource(R.drawable.metal_btn_square_enabled);
					return true;
				}
				break;
			case 2:
				if (event.getAction() == event.ACTION_DOWN) {
					enviarDatos(claveNasBT + "I7~");
					v.setBackgroundResource(R.drawable.metal_btn_square_clicked);
					editor.putInt("modoBot8", 3);
					editor.commit();
					return true;
				}
				break;
			case 3:
				if (event.getAction() == event.ACTION_DOWN) {
					enviarDatos(claveNasBT + "O7~");
					v.setBackgroundResource(R.drawable.metal_btn_square_enabled);
					editor.putInt("modoBot8", 2);
					editor.commit();
					return true;
				}
				break;
			case 4:
				if (event.getAction() == event.ACTION_DOWN) {
					enviarDatos(claveNasBT + "I7~");
					v.setBackgroundResource(R.drawable.metal_btn_square_clicked);
					Tiempo8 regresivo = new Tiempo8(settings.getInt("timerBot8",
							1) * 1000, 500);
					regresivo.start();
					return true;
				}
				break;
			}
			break;

		// pin10 uses modoBot9, timerBot9, channel "B" and Tiempo9.
		case R.id.Pin10:
			switch (settings.getInt("modoBot9", 1)) {
			case 1:
				if (event.getAction() == event.ACTION_DOWN) {
					enviarDatos(claveNasBT + "IB~");
					v.setBackgroundResource(R.drawable.metal_btn_square_clicked);
					return true;
				}
				if (event.getAction() == event.ACTION_UP || event.getAction() == event.ACTION_CANCEL) {
					enviarDatos(claveNasBT + "OB~");
					v.setBackgroundResource(R.drawable.metal_btn_square_enabled);
					return true;
				}
				break;
			case 2:
				if (event.getAction() == event.ACTION_DOWN) {
					enviarDatos(claveNasBT + "IB~");
					v.setBackgroundResource(R.drawable.metal_btn_square_clicked);
					editor.putInt("modoBot9", 3);
					editor.commit();
					return true;
				}
				break;
			case 3:
				if (event.getAction() == event.ACTION_DOWN) {
					enviarDatos(claveNasBT + "OB~");
					v.setBackgroundResource(R.drawable.metal_btn_square_enabled);
					editor.putInt("modoBot9", 2);
					editor.commit();
					return true;
				}
				break;
			case 4:
				if (event.getAction() == event.ACTION_DOWN) {
					enviarDatos(claveNasBT + "IB~");
					v.setBackgroundResource(R.drawable.metal_btn_square_clicked);
					Tiempo9 regresivo = new Tiempo9(settings.getInt("timerBot9",
							1) * 1000, 500);
					regresivo.start();
					return true;
				}
				break;
			}
			break;

		// pin11 uses modoBot10, timerBot10, channel "D" and Tiempo10.
		case R.id.Pin11:
			switch (settings.getInt("modoBot10", 1)) {
			case 1:
				if (event.getAction() == event.ACTION_DOWN) {
					enviarDatos(claveNasBT + "ID~");
					v.setBackgroundResource(R.drawable.metal_btn_square_clicked);
					return true;
				}
				if (event.getAction() == event.ACTION_UP || event.getAction() == event.ACTION_CANCEL) {
					enviarDatos(claveNasBT + "OD~");
					v.setBackgroundResource(R.drawable.metal_btn_square_enabled);
					return true;
				}
				break;
			case 2:
				if (event.getAction() == event.ACTION_DOWN) {
					enviarDatos(claveNasBT + "ID~");
					v.setBackgroundResource(R.drawable.metal_btn_square_clicked);
					editor.putInt("modoBot10", 3);
					editor.commit();
					return true;
				}
				break;
			case 3:
				if (event.getAction() == event.ACTION_DOWN) {
					enviarDatos(claveNasBT + "OD~");
					v.setBackgroundResource(R.drawable.metal_btn_square_enabled);
					editor.putInt("modoBot10", 2);
					editor.commit();
					return true;
				}
				break;
			case 4:
				if (event.getAction() == event.ACTION_DOWN) {
					enviarDatos(claveNasBT + "ID~");
					v.setBackgroundResource(R.drawable.metal_btn_square_clicked);
					Tiempo10 regresivo = new Tiempo10(settings.getInt(
							"timerBot10", 1) * 1000, 500);
					regresivo.start();
					return true;
				}
				break;
			}
			break;
		// pin12 uses modoBot11, timerBot11, channel "9" and Tiempo11.
		case R.id.Pin12:
			switch (settings.getInt("modoBot11", 1)) {
			case 1:
				if (event.getAction() == event.ACTION_DOWN) {
					enviarDatos(claveNasBT + "I9~");
					v.setBackgroundResource(R.drawable.metal_btn_square_clicked);
					return true;
				}
				if (event.getAction() == event.ACTION_UP || event.getAction() == event.ACTION_CANCEL) {
					enviarDatos(claveNasBT + "O9~");
					v.setBackgroundResource(R.drawable.metal_btn_square_enabled);
					return true;
				}
				break;
			case 2:
				if (event.getAction() == event.ACTION_DOWN) {
					enviarDatos(claveNasBT + "I9~");
					v.setBackgroundResource(R.drawable.metal_btn_square_clicked);
					editor.putInt("modoBot11", 3);
					editor.commit();
					return true;
				}
				break;
			case 3:
				if (event.getAction() == event.ACTION_DOWN) {
					enviarDatos(claveNasBT + "O9~");
					v.setBackgroundResource(R.drawable.metal_btn_square_enabled);
					editor.putInt("modoBot11", 2);
					editor.commit();
					return true;
				}
				break;
			case 4:
				if (event.getAction() == event.ACTION_DOWN) {
					enviarDatos(claveNasBT + "I9~");
					v.setBackgroundResource(R.drawable.metal_btn_square_clicked);
					Tiempo11 regresivo = new Tiempo11(settings.getInt(
							"timerBot11", 1) * 1000, 500);
					regresivo.start();
					return true;
				}
				break;
			}
			break;

		// pin14 uses modoBot12, timerBot12, channel "5" and Tiempo12.
		case R.id.Pin14:
			switch (settings.getInt("modoBot12", 1)) {
			case 1:
				if (event.getAction() == event.ACTION_DOWN) {
					enviarDatos(claveNasBT + "I5~");
					v.setBackgroundResource(R.drawable.metal_btn_square_clicked);
					return true;
				}
				if (event.getAction() == event.ACTION_UP || event.getAction() == event.ACTION_CANCEL) {
					enviarDatos(claveNasBT + "O5~");
					v.setBackgroundResource(R.drawable.metal_btn_square_enabled);
					return true;
				}
				break;
			case 2:
				if (event.getAction() == event.ACTION_DOWN) {
					enviarDatos(claveNasBT + "I5~");
					v.setBackgroundResource(R.drawable.metal_btn_square_clicked);
					editor.putInt("modoBot12", 3);
					editor.commit();
					return true;
				}
				break;
			case 3:
				if (event.getAction() == event.ACTION_DOWN) {
					enviarDatos(claveNasBT + "O5~");
					v.setBackgroundResource(R.drawable.metal_btn_square_enabled);
					editor.putInt("modoBot12", 2);
					editor.commit();
					return true;
				}
				break;
			case 4:
				if (event.getAction() == event.ACTION_DOWN) {
					enviarDatos(claveNasBT + "I5~");
					v.setBackgroundResource(R.drawable.metal_btn_square_clicked);
					Tiempo12 regresivo = new Tiempo12(settings.getInt(
							"timerBot12", 1) * 1000, 500);
					regresivo.start();
					return true;
				}
				break;
			}
			break;
		}
		// Returning false on ACTION_DOWN, as happens for a stored mode outside 1 to 4, means the
		// rest of that gesture is not delivered to this listener.
		return false;
	}

	/**
	 * The timer is created on the UI thread in onTouch, so onFinish runs there and may change the
	 * button background. It sends the release frame for pin2 and restores the unpressed
	 * background.
	 */
	public class Tiempo extends CountDownTimer {
		public Tiempo(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public void onFinish() {
			enviarDatos(claveNasBT + "O2~");
			pin2.setBackgroundResource(R.drawable.metal_btn_square_enabled);
		}

		public void onTick(long millisUntilFinished) {
		}
	}

	/**
	 * Release timer for pin3, channel "6".
	 */
	public class Tiempo2 extends CountDownTimer {
		public Tiempo2(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public void onFinish() {
			enviarDatos(claveNasBT + "O6~");
			pin3.setBackgroundResource(R.drawable.metal_btn_square_enabled);
		}

		public void onTick(long millisUntilFinished) {
		}
	}

	/**
	 * Release timer for pin4, channel "A".
	 */
	public class Tiempo3 extends CountDownTimer {
		public Tiempo3(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public void onFinish() {
			enviarDatos(claveNasBT + "OA~");
			pin4.setBackgroundResource(R.drawable.metal_btn_square_enabled);
		}

		public void onTick(long millisUntilFinished) {
		}
	}

	/**
	 * Release timer for pin5, channel "C".
	 */
	public class Tiempo4 extends CountDownTimer {
		public Tiempo4(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public void onFinish() {
			enviarDatos(claveNasBT + "OC~");
			pin5.setBackgroundResource(R.drawable.metal_btn_square_enabled);
		}

		public void onTick(long millisUntilFinished) {
		}
	}

	/**
	 * Release timer for pin6, channel "8".
	 */
	public class Tiempo5 extends CountDownTimer {
		public Tiempo5(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public void onFinish() {
			enviarDatos(claveNasBT + "O8~");
			pin6.setBackgroundResource(R.drawable.metal_btn_square_enabled);
		}

		public void onTick(long millisUntilFinished) {
		}
	}

	/**
	 * Release timer for pin7, channel "4".
	 */
	public class Tiempo6 extends CountDownTimer {
		public Tiempo6(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public void onFinish() {
			enviarDatos(claveNasBT + "O4~");
			pin7.setBackgroundResource(R.drawable.metal_btn_square_enabled);
		}

		public void onTick(long millisUntilFinished) {
		}
	}

	/**
	 * Release timer for pin8, channel "3".
	 */
	public class Tiempo7 extends CountDownTimer {
		public Tiempo7(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public void onFinish() {
			enviarDatos(claveNasBT + "O3~");
			pin8.setBackgroundResource(R.drawable.metal_btn_square_enabled);
		}

		public void onTick(long millisUntilFinished) {
		}
	}

	/**
	 * Release timer for pin9, channel "7".
	 */
	public class Tiempo8 extends CountDownTimer {
		public Tiempo8(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public void onFinish() {
			enviarDatos(claveNasBT + "O7~");
			pin9.setBackgroundResource(R.drawable.metal_btn_square_enabled);
		}

		public void onTick(long millisUntilFinished) {
		}
	}

	/**
	 * Release timer for pin10, channel "B".
	 */
	public class Tiempo9 extends CountDownTimer {
		public Tiempo9(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public void onFinish() {
			enviarDatos(claveNasBT + "OB~");
			pin10.setBackgroundResource(R.drawable.metal_btn_square_enabled);
		}

		public void onTick(long millisUntilFinished) {
		}
	}

	/**
	 * Release timer for pin11, channel "D".
	 */
	public class Tiempo10 extends CountDownTimer {
		public Tiempo10(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public void onFinish() {
			enviarDatos(claveNasBT + "OD~");
			pin11.setBackgroundResource(R.drawable.metal_btn_square_enabled);
		}

		public void onTick(long millisUntilFinished) {
		}
	}

	/**
	 * Release timer for pin12, channel "9".
	 */
	public class Tiempo11 extends CountDownTimer {
		public Tiempo11(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public void onFinish() {
			enviarDatos(claveNasBT + "O9~");
			pin12.setBackgroundResource(R.drawable.metal_btn_square_enabled);
		}

		public void onTick(long millisUntilFinished) {
		}
	}

	/**
	 * Release timer for pin14, channel "5". If the link is gone by the time it fires, enviarDatos
	 * drops the frame, but the background is still reset.
	 */
	public class Tiempo12 extends CountDownTimer {
		public Tiempo12(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public void onFinish() {
			enviarDatos(claveNasBT + "O5~");
			pin14.setBackgroundResource(R.drawable.metal_btn_square_enabled);
		}

		public void onTick(long millisUntilFinished) {
		}
	}

}
