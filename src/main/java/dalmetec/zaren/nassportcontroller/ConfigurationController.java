/*
 * Shows the controller menu and, from the configuration button, pushes stored settings to a
 * Bluetooth device over RFCOMM. setupUI decrypts a MAC kept in preferences, keeps its first 17
 * characters as the target address, and makes sure the adapter is on. onClick either opens another
 * editing screen with extras, or calls connectBluetooth for the configuration button. The worker
 * thread there opens the socket, sends a start command and splits incoming bytes into
 * newline-terminated lines. Each line is handled on the main thread through a Handler, which
 * writes back the matching stored values until the device reports it is finished.
 * disconnectBluetooth, onPause and onDestroy share the socket, stream and stopWorker fields to
 * tear the link down.
 */
package dalmetec.zaren.nassportcontroller;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Esta clase muestra la lista de niveles para ser configurados
 */
@SuppressLint("DefaultLocale")
public class ConfigurationController extends Zaren
{

	// Propiedades generales
	private Button		controllerConfiguration, controllerMode, controllerInitialization, controllerTime, controllerLevel0, controllerLevel1,
			controllerLevel2, controllerLevel3;

	/**
	 * Reused by every navigation case; only the most recent Intent is kept.
	 */
	private Intent		intent;
	/**
	 * Application context set in setupUI and used for string resources and toasts; it stays null
	 * until setupUI runs.
	 */
	private Context		contexto;

	// Opciones de Bluetooth
	private BluetoothSocket	mBluetoothSocket;

	/**
	 * Both streams are set only after the socket connects; disconnectBluetooth checks
	 * mOutputStream for null before closing the pair.
	 */
	private OutputStream	mOutputStream;
	private InputStream		mInputStream;

	/**
	 * Created by connectBluetooth and dismissed from the worker or the handler when a session ends
	 * or fails.
	 */
	private ProgressDialog	mBluetoothConnectProgressDialog;
	private Thread			workerThread;

	/**
	 * Holds the bytes of the line being received; readBufferPosition counts the bytes written so
	 * far and goes back to 0 at each newline.
	 */
	private byte				readBuffer[];
	private int					readBufferPosition;
	/**
	 * Volatile because the main thread sets it, through the handler or disconnectBluetooth, while
	 * the worker loop reads it.
	 */
	private volatile boolean	stopWorker;

	IntentFilter					ifBroadcastReceiverBluetooth;

	BluetoothAdapter				mBluetoothAdapter;
	BluetoothDevice					mBluetoothDevice;

	// Propiedades de configuración
	protected static final String	TAG				= "THREAD";
	/**
	 * Service UUID passed to createRfcommSocketToServiceRecord when connecting.
	 */
	private UUID					applicationUUID	= UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	/**
	 * Default target address, replaced in setupUI when the stored MAC decrypts;
	 * checkBluetoothAddress validates it before any connection.
	 */
	String							mDeviceAddress	= "00:12:12:04:31:11";
	/**
	 * Prefix written before the start command, so the first message sent is "@$c~".
	 */
	private String					claveNasBT		= "@$";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectNetwork().build();
		StrictMode.setThreadPolicy(policy);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_controller_level_chooser);
		// Must follow setContentView, since setupUI looks up the buttons in this layout.
		setupUI();
	}

	@Override
	public void onBackPressed()
	{
		super.finish();
	}

	/**
	 * Se establecen todos los valores literales
	 */
	public void setupUI()
	{
		contexto = getApplicationContext();

		// Fills the inherited settings field that the Bluetooth reply handler later reads.
		settings = PreferenceManager.getDefaultSharedPreferences(contexto);
		fuente();
		iniciarAnimaciones();
		controllerInitialization = (Button) findViewById(R.id.controller_initialization);
		controllerConfiguration = (Button) findViewById(R.id.controller_configuration);
		controllerMode = (Button) findViewById(R.id.controller_mode);
		controllerTime = (Button) findViewById(R.id.controller_time);
		controllerLevel0 = (Button) findViewById(R.id.controller_level_0);
		controllerLevel1 = (Button) findViewById(R.id.controller_level_1);
		controllerLevel2 = (Button) findViewById(R.id.controller_level_2);
		controllerLevel3 = (Button) findViewById(R.id.controller_level_3);
		controllerInitialization.setTypeface(ETHNOCENTRIC);
		controllerConfiguration.setTypeface(ETHNOCENTRIC);
		controllerMode.setTypeface(ETHNOCENTRIC);
		controllerTime.setTypeface(ETHNOCENTRIC);
		controllerLevel0.setTypeface(ETHNOCENTRIC);
		controllerLevel1.setTypeface(ETHNOCENTRIC);
		controllerLevel2.setTypeface(ETHNOCENTRIC);
		controllerLevel3.setTypeface(ETHNOCENTRIC);
		editor = settings.edit();

		// La MAC del dispositivo se guarda cifrada en las preferencias
		String mac = settings.getString("mac", "-");
		// Any exception from decrypting or from substring is printed and leaves mDeviceAddress at
		// its default.
		MCrypt mcrypt = new MCrypt();
		try
		{
			mac = new String(mcrypt.decrypt(mac));
			// 17 characters is the length of a colon-separated MAC: six two-digit hex pairs plus
			// five colons.
			mDeviceAddress = mac.substring(0, 17);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Encontrar la tarjeta Bluetooth
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// Without an adapter the method stops here, and the configuration button shows the same
		// message on each tap.
		if (mBluetoothAdapter == null)
		{
			mostrarMensajeLargo(contexto, contexto.getResources().getString(R.string.Bluetooth_noavailable));
			return;
		}
		// enable only starts turning the radio on, so the adapter may still be off when the user
		// first taps configuration.
		if (!mBluetoothAdapter.isEnabled())
			mBluetoothAdapter.enable();

	}

	public void onClick(View v)
	{
		// Each navigation case starts the target screen with a fade and then calls onPause, which
		// closes any open Bluetooth socket.
		switch (v.getId())
		{
			case R.id.controller_initialization:
				intent = new Intent(this, ActivityControllerInitialization.class);
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				onPause();
				break;
			// If the adapter is off it is only switched on and the user must tap again;
			// connectBluetooth runs only when the address is valid and the adapter is already
			// enabled.
			case R.id.controller_configuration:
				// Enviar la configuración guardada al NAS-BT
				if (mBluetoothAdapter == null)
					mostrarMensajeLargo(contexto, contexto.getResources().getString(R.string.Bluetooth_noavailable));
				else if (BluetoothAdapter.checkBluetoothAddress(mDeviceAddress))
				{
					// Se verifica el estado del adaptador
					if (!mBluetoothAdapter.isEnabled())
					{
						mBluetoothAdapter.enable();
						mostrarMensajeCorto(contexto, contexto.getResources().getString(R.string.Bluetooth_enabling));
					}
					else
					{
						connectBluetooth();
					}
				}
				else
				{
					mostrarMensajeLargo(contexto, contexto.getResources().getString(R.string.Bluetooth_macinvalid));
				}
				// The default adapter is fetched again after every configuration tap, so an
				// adapter missing at setup can be used on a later tap.
				mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				break;
			case R.id.controller_mode:
				intent = new Intent(this, ActivityControllerModeChooser.class);
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				onPause();
				break;
			case R.id.controller_time:
				intent = new Intent(this, ConfigurationNumberChooser.class);
				// The chooser receives a unit label, a button label and the preference key to
				// edit; here the key is tiempo_reacomodo, the same key CONF#1 sends.
				intent.putExtra("tipo", contexto.getResources().getString(R.string.Pad_seconds));
				intent.putExtra("boton", contexto.getResources().getString(R.string.Pad_configure_time));
				intent.putExtra("clave", "tiempo_reacomodo");
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				onPause();
				break;
			case R.id.controller_level_0:
				// Each level button passes its title and a level number from 0 to 3.
				intent = new Intent(this, ConfigurationLevel.class);
				intent.putExtra("center_text", contexto.getResources().getString(R.string.Controller_level_0));
				intent.putExtra("level", 0);
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				onPause();
				break;
			case R.id.controller_level_1:
				intent = new Intent(this, ConfigurationLevel.class);
				intent.putExtra("center_text", contexto.getResources().getString(R.string.Controller_level_1));
				intent.putExtra("level", 1);
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				onPause();
				break;
			case R.id.controller_level_2:
				intent = new Intent(this, ConfigurationLevel.class);
				intent.putExtra("center_text", contexto.getResources().getString(R.string.Controller_level_2));
				intent.putExtra("level", 2);
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				onPause();
				break;
			case R.id.controller_level_3:
				intent = new Intent(this, ConfigurationLevel.class);
				intent.putExtra("center_text", contexto.getResources().getString(R.string.Controller_level_3));
				intent.putExtra("level", 3);
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				onPause();
				break;
			default:
				break;
		}
	}

	/**
	 * Opens an RFCOMM link on a worker thread and answers each CONF request with saved settings.
	 * The dialog is indeterminate and not cancelable; only DONE, CONF#6, a connect failure or a
	 * read failure dismisses it.
	 */
	void connectBluetooth()
	{
		// Inicializamos el progress dialog
		mBluetoothConnectProgressDialog = ProgressDialog.show(this, contexto.getResources().getString(R.string.Connecting_Progress_Dialog_title), contexto
				.getResources().getString(R.string.Controller_level_configuration_send), true, false);
		// Created on the UI thread, so runnables posted from the worker run on the main thread and
		// can touch the dialog and toasts.
		final Handler handler = new Handler();
		stopWorker = false;
		readBufferPosition = 0;
		readBuffer = new byte[1024];
		workerThread = new Thread(new Runnable()
		{
			public void run()
			{
				// Se cierra cualquier socket anterior
				try
				{
					// A previous socket is closed first, so only one link is open at a time.
					if (mBluetoothSocket != null)
						disconnectBluetooth();

					// Conectamos con el dispositivo bluetooth
					mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(mDeviceAddress);
					mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
					// Discovery is cancelled before connect because an active scan slows or
					// disrupts connections.
					mBluetoothAdapter.cancelDiscovery();

					// Blocks until the link opens; a failure jumps to the outer catch, which
					// dismisses the dialog.
					mBluetoothSocket.connect();
					handler.post(new Runnable()
					{
						public void run()
						{
						}
					});
					// Inicializamos los outputs e inputs requeridos para el
					// funcionamiento del bluetooth
					mOutputStream = mBluetoothSocket.getOutputStream();
					mInputStream = mBluetoothSocket.getInputStream();
					// Buffer state is reset again after connect, so a new line never includes
					// bytes from an earlier session.
					stopWorker = false;
					readBufferPosition = 0;
					readBuffer = new byte[1024];

					// Iniciamos la transmisión de datos
					enviarDatos(claveNasBT.concat("c~"));

					// Polls available() rather than blocking in read, so the loop notices
					// stopWorker soon after it is set.
					while (!Thread.currentThread().isInterrupted() && !stopWorker)
					{
						try
						{
							int bytesAvailable = mInputStream.available();
							if (bytesAvailable > 0)
							{
								byte[] packetBytes = new byte[bytesAvailable];
								mInputStream.read(packetBytes);
								for (int i = 0; i < bytesAvailable; i++)
								{
									byte b = packetBytes[i];
									// A newline ends a line; its bytes are decoded as ASCII, so
									// the input "CONF#1\n" yields "CONF#1". Because matching uses
									// startsWith, trailing characters such as \r do not stop a
									// match.
									if (b == '\n')
									{
										// The bytes are copied because the worker keeps
										// overwriting readBuffer while the posted runnable reads
										// data later.
										final byte[] encodedBytes = new byte[readBufferPosition];
										System.arraycopy(readBuffer, 0, encodedBytes, 0, encodedBytes.length);
										final String data = new String(encodedBytes, "US-ASCII");
										readBufferPosition = 0;

										// Se responde a cada petición del NAS-BT con la configuración guardada
										handler.post(new Runnable()
										{
											public void run()
											{
												// The prefix checks are separate ifs, so one line is
												// tested against every prefix in turn.
												if (data.startsWith("DONE"))
												{
													mBluetoothConnectProgressDialog.dismiss();
													stopWorker = true;
													mostrarMensajeCorto(contexto, contexto.getResources().getString(R.string.Controller_level_configuration_done));
													try
													{
														disconnectBluetooth();
													}
													catch (IOException e)
													{
														e.printStackTrace();
													}
												}
												// Replies with the stored tiempo_reacomodo, default
												// 20, framed by & and /~; a stored 45 sends "&45/~".
												if (data.startsWith("CONF#1"))
												{
													int val = settings.getInt("tiempo_reacomodo", 20);
													enviarDatos("&" + val + "/~");
												}
												if (data.startsWith("CONF#2"))
												{
													// Appends the four nivel0_llanta1..4 floats as Float
													// strings with nothing between them and a final ~;
													// unset keys send 0.0. CONF#3 to CONF#5 do the same
													// for levels 1 to 3.
													enviarDatos(settings.getFloat("nivel0_llanta1", 0) + ""
															+ settings.getFloat("nivel0_llanta2", 0) + ""
															+ settings.getFloat("nivel0_llanta3", 0) + ""
															+ settings.getFloat("nivel0_llanta4", 0) + "~");
												}
												if (data.startsWith("CONF#3"))
												{
													enviarDatos(settings.getFloat("nivel1_llanta1", 0) + ""
															+ settings.getFloat("nivel1_llanta2", 0) + ""
															+ settings.getFloat("nivel1_llanta3", 0) + ""
															+ settings.getFloat("nivel1_llanta4", 0) + "~");
												}
												if (data.startsWith("CONF#4"))
												{
													enviarDatos(settings.getFloat("nivel2_llanta1", 0) + ""
															+ settings.getFloat("nivel2_llanta2", 0) + ""
															+ settings.getFloat("nivel2_llanta3", 0) + ""
															+ settings.getFloat("nivel2_llanta4", 0) + "~");
												}
												if (data.startsWith("CONF#5"))
												{
													enviarDatos(settings.getFloat("nivel3_llanta1", 0) + ""
															+ settings.getFloat("nivel3_llanta2", 0) + ""
															+ settings.getFloat("nivel3_llanta3", 0) + ""
															+ settings.getFloat("nivel3_llanta4", 0) + "~");
												}
												// CONF#6NEW is tested first because it also starts
												// with CONF#6; the else keeps it from ending the
												// session, while a plain CONF#6 closes the link like
												// DONE.
												if (data.startsWith("CONF#6NEW"))
												{
													enviarDatos(settings.getFloat("min_llanta1", 0) + ""
															+ settings.getFloat("min_llanta2", 0) + ""
															+ settings.getFloat("min_llanta3", 0) + ""
															+ settings.getFloat("min_llanta4", 0) + "~");
												}
												else
													if (data.startsWith("CONF#6"))
													{
														mBluetoothConnectProgressDialog.dismiss();
														stopWorker = true;
														mostrarMensajeCorto(contexto, contexto.getResources().getString(R.string.Controller_level_configuration_done));
														try
														{
															disconnectBluetooth();
														}
														catch (IOException e)
														{
															e.printStackTrace();
														}
													}
											}
										});
									}
									else if (readBufferPosition < readBuffer.length)
									{
										readBuffer[readBufferPosition++] = b;
									}
								}
							}
						}
						catch (IOException ex)
						{
							// A read failure ends the loop and closes the dialog, so the screen can
							// be used again; the socket stays open until disconnectBluetooth runs.
							stopWorker = true;
							mBluetoothConnectProgressDialog.dismiss();
						}
					}

				}
				catch (IOException ex)
				{
					ex.printStackTrace();
					Log.e("Connect A 1", ex.toString());
					mBluetoothConnectProgressDialog.dismiss();
				}
			}
		});
		workerThread.start();
	}

	/**
	 * Sets stopWorker first so the worker loop exits, then closes both streams when they exist,
	 * then the socket; callers make sure mBluetoothSocket is not null.
	 */
	public void disconnectBluetooth() throws IOException
	{
		stopWorker = true;
		if (mOutputStream != null)
		{
			mOutputStream.close();
			mInputStream.close();
		}
		closeSocket(mBluetoothSocket);
		readBufferPosition = 0;
	}

	/**
	 * Writes the string's bytes in the platform default charset, and only while the socket reports
	 * it is connected; a write failure is printed and that message is not sent.
	 */
	void enviarDatos(final String mensaje)
	{
		try
		{
			if (mBluetoothSocket.isConnected())
			{
				mOutputStream.write(mensaje.getBytes());
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Close failures are logged rather than thrown, so teardown continues.
	 */
	private void closeSocket(BluetoothSocket nOpenSocket)
	{
		try
		{
			nOpenSocket.close();
			Log.e(TAG, "SocketClosed");
		}
		catch (IOException ex1)
		{
			Log.e(TAG, "CouldNotCloseSocket");
		}
	}

	@Override
	protected void onPause()
	{
		// Desconectar el socket bluetooth si hay alguno
		super.onPause();
		try
		{
			// Every pause, including the explicit calls from onClick, closes an open link.
			if (mBluetoothSocket != null)
				disconnectBluetooth();
		}
		catch (IOException e)
		{
			Log.e("ONPAUSE Exception", "Error: " + Log.getStackTraceString(e));
		}
	}

	@Override
	protected void onDestroy()
	{
		// Close any open bluetooth socket if there is one
		try
		{
			// With no streams only the socket can be open, so it is closed directly; otherwise
			// disconnectBluetooth closes both streams and the socket.
			if (mOutputStream == null)
			{
				if (mBluetoothSocket != null)
					closeSocket(mBluetoothSocket);
			}
			else
				disconnectBluetooth();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		super.onDestroy();
	}

}
