/*
 * Base Activity that holds helpers for screens that extend it. It sets up the window (fullscreen,
 * no title, 32-bit RGBA format), loads sounds into two SoundPools and typefaces from assets, and
 * shows dialogs and toasts. It also writes to a stream, matches Bluetooth broadcasts to a device,
 * checks network and Wi-Fi state, and validates email and MAC strings with regexes. Its protected
 * fields let subclasses share one Bluetooth socket, its streams, a worker thread and preferences.
 * quitarTituloActivity must run before content is set, because Android rejects window features
 * requested after that point.
 */
package dalmetec.zaren.nassportcontroller;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Zaren extends Activity implements TextWatcher, Animation.AnimationListener {

	protected BluetoothAdapter mBluetoothAdapter;

	protected BluetoothDevice mmDevice;

	protected BluetoothSocket mmSocket;

	protected OutputStream mmOutputStream;

	protected InputStream mmInputStream;

	/**
	 * Volatile, so a stop request written on one thread is seen by another thread that reads the
	 * flag.
	 */
	protected volatile boolean stopWorker;

	protected int readBufferPosition;

	protected byte[] readBuffer;

	protected Thread workerThread;

	protected Intent intent;

	protected SoundPool clic, pop;

	/**
	 * Stay zero until reproducirSonidos stores the sample IDs returned by load; each ID is valid
	 * only in the pool that loaded it.
	 */
	protected int sound_clic=0, sound_pop=0;

	protected Animation ANIM_LEFT_TO_RIGHT,ANIM_RIGHT_TO_LEFT, ANIM_UP_TO_DOWN,
			ANIM_DOWN_TO_UP;


	protected Typeface CAVIAR_DREAMS, ETHNOCENTRIC, DSEG7;



	private ConnectivityManager administradorConexiones;

	private WifiManager administradorWifi;

	private WifiInfo myWifiInfo;

	protected SharedPreferences settings;

	protected SharedPreferences.Editor editor;

	protected String macDecrypted="";



	public final void quitarTituloActivity() {
		// requestWindowFeature has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}


	public final void reproducirSonidos() {
		// Each pool plays up to 8 streams at once. Loading is asynchronous, so playing right after
		// load may give no sound.
		clic = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
		pop = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);

		sound_clic = clic.load(Zaren.this, R.raw.clic, 1);
		sound_pop = pop.load(Zaren.this, R.raw.pop, 1);
	}

	public final void iniciarAnimaciones() {
	}


	public final void mostrarDialog(String titulo, String mensaje, String boton) {
		AlertDialog.Builder dialogo = new AlertDialog.Builder(Zaren.this);
		dialogo.setTitle(titulo);
		dialogo.setMessage(mensaje);
		dialogo.setPositiveButton(boton, null);
		dialogo.create();
		dialogo.show();
	}


	/**
	 * Sends the message bytes in the platform default charset, but only when bandera is true. An
	 * IOException is printed and swallowed, so the caller is never told the write failed. A null
	 * bandera throws on unboxing.
	 */
	void enviarDatosTCP(Boolean bandera, OutputStream salida, String mensaje) {
		try {
			if (bandera) {
				salida.write(mensaje.getBytes());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Whether a Bluetooth broadcast is about the module at this address; other paired devices
	 * come and go without touching its link.
	 */
	boolean esModulo(Intent intent, String direccion) {
		// A broadcast without the device extra returns false. The address comparison is
		// case-sensitive, so direccion must use the same format as getAddress.
		BluetoothDevice dispositivo = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
		return dispositivo != null && dispositivo.getAddress().equals(direccion);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}


	@Override
	public void onAnimationStart(Animation animation) {

	}


	@Override
	public void onAttachedToWindow() {

		super.onAttachedToWindow();
		Window window = getWindow();
		// Asks for a 32-bit RGBA surface instead of the window's default pixel format.
		window.setFormat(PixelFormat.RGBA_8888);
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	
	}

	public final void mostrarMensajeLargo(Context context, String mensaje) {
		Toast.makeText(context, mensaje, Toast.LENGTH_LONG).show();
	}

	public static final void mostrarMensajeCorto(Context context, String mensaje) {
		Toast.makeText(context, mensaje, Toast.LENGTH_SHORT).show();
	}

	public final void definirFuente() {
		CAVIAR_DREAMS = Typeface.createFromAsset(getAssets(),
				"fonts/CaviarDreams.ttf");
		ETHNOCENTRIC = Typeface.createFromAsset(getAssets(),
				"fonts/ethnocentric.ttf");
		DSEG7 = Typeface.createFromAsset(getAssets(), "fonts/DSEG7Classic.ttf");

	}
	
	
	public void info(String titulo, String mensaje){ android.util.Log.i(titulo, mensaje); }

	public void fuente() {
		definirFuente();
	}

	public boolean conexionInternet() {
		administradorConexiones = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

		// True only when an active network exists and reports itself both available and connected.
		// With no network, the null test short-circuits the other calls.
		return administradorConexiones.getActiveNetworkInfo() != null
				&& administradorConexiones.getActiveNetworkInfo().isAvailable()
				&& administradorConexiones.getActiveNetworkInfo().isConnected();
	}

	public boolean wifiEncendido() {
		administradorWifi = (WifiManager) getSystemService(WIFI_SERVICE);
		return administradorWifi.isWifiEnabled();
	}

	public void encenderWifi() {
		administradorWifi = (WifiManager) getSystemService(WIFI_SERVICE);
		administradorWifi.setWifiEnabled(true);
	}

	public String obtenerMacAddressAndroid() {

		administradorWifi = (WifiManager) getSystemService(WIFI_SERVICE);

		// Connection info is fetched fresh on each call, so the result reflects the current Wi-Fi
		// state.
		myWifiInfo = administradorWifi.getConnectionInfo();
		
		return myWifiInfo.getMacAddress();
	}

	public boolean validarEmail(String EMAIL_ADDRESS) {
		String EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

		java.util.regex.Pattern pattern = java.util.regex.Pattern
				.compile(EMAIL_PATTERN);
		java.util.regex.Matcher matcher = pattern.matcher(EMAIL_ADDRESS);

		return matcher.matches();
	}
	
	public boolean validarMAC(String MAC_ADDRESS) {
		// Six hex pairs, with a colon or dash after each of the first five. "00:1A-2b:3C:4d:5E"
		// matches because separators may be mixed. "001A2B3C4D5E" fails because it has no
		// separators.
		String MAC_PATTERN= "^([0-9A-Fa-f]{2}[:-]){5}([0-9A-Fa-f]{2})$";

		java.util.regex.Pattern pattern = java.util.regex.Pattern
				.compile(MAC_PATTERN);
		java.util.regex.Matcher matcher = pattern.matcher(MAC_ADDRESS);

		return matcher.matches();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
	

	
}
