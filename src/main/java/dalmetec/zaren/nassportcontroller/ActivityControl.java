package dalmetec.zaren.nassportcontroller;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Set;

/**
 * Menu of four control modes. Each tile opens its control screen only when the device address
 * stored in preferences belongs to a device bonded with this phone. Otherwise a short message is
 * shown.
 */
public class ActivityControl extends Zaren implements View.OnClickListener{

	private Context contexto;
	private SharedPreferences.Editor editor;
	private Intent intent;

	private RelativeLayout layoutAcelerometro;
	private RelativeLayout layoutBotones;
	private RelativeLayout layoutController;
	private RelativeLayout layoutGamepad;
	
	private TextView controlAcelerometro;
	private TextView controlController;
	private TextView controlBotones;
	private TextView controlGamepad;
	
	boolean dispositivoEmparejado = false;
	String mDeviceAddress = "";
	
	/**
	 * When true, onDestroy switches Bluetooth off. Only the erase-configuration path clears it, so
	 * Bluetooth stays on when going back to login.
	 */
	private boolean turnOffBT = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_control);
		
		/** Llama al metodo fuente para poner la fuente de todas las letras. Esta fuente se indica en Zaren.java */
		fuente();
		/** Inicia las animaciones definidas en Zaren.java */
		iniciarAnimaciones();
		/** Si es posible, reproduce sonidos */
		reproducirSonidos();
	}
	
	/**
	 * setupUI runs on every resume, so the stored address and pairing state are read again
	 * whenever this screen returns to the front.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		setupUI();
	}
	
	@Override
	protected void onDestroy() {
		// This is also reached through onBackPressed, which only finishes, so leaving with Back
		// turns Bluetooth off.
		if(turnOffBT && mBluetoothAdapter != null){
			mBluetoothAdapter.disable();
			mostrarMensajeCorto(contexto, contexto.getResources().getString(R.string.Bluetooth_disconnected));
		}
		super.onDestroy();
		
	}
	
	/**
	 * Metodo en el cual se inician todos los componentes de la UI 
	 */
	public void setupUI(){
		
		/** Obtiene el context de la aplicacion */
    	contexto = getApplicationContext();

    	settings = PreferenceManager.getDefaultSharedPreferences(contexto);
		editor = settings.edit();
		
		layoutAcelerometro = (RelativeLayout)findViewById(R.id.layout_acelerometro);
		layoutAcelerometro.setOnClickListener(this);
		
		layoutBotones = (RelativeLayout)findViewById(R.id.layout_botones);
		layoutBotones.setOnClickListener(this);
		
		layoutController = (RelativeLayout)findViewById(R.id.layout_controller);
		layoutController.setOnClickListener(this);
		
		layoutGamepad = (RelativeLayout)findViewById(R.id.layout_gamepad);
		layoutGamepad.setOnClickListener(this);
		
		controlAcelerometro = (TextView)findViewById(R.id.tv_control_acelerometro);
		controlController = (TextView)findViewById(R.id.tv_control_controller);
		controlBotones = (TextView)findViewById(R.id.tv_control_botones);
		controlGamepad = (TextView)findViewById(R.id.tv_control_gamepad);
		
		controlAcelerometro.setTypeface(CAVIAR_DREAMS);
		controlController.setTypeface(CAVIAR_DREAMS);
		controlBotones.setTypeface(CAVIAR_DREAMS);
		controlGamepad.setTypeface(CAVIAR_DREAMS);
		
		/** Se obtiene la direccion MAC del microcontrolador a traves del campo mac */
		String macEncrypted = settings.getString("mac", "-");
		
    	MCrypt mcrypt = new MCrypt();
    	try {
			// The decrypted text is cut to 17 characters, the length of a MAC such as
			// "00:11:22:33:44:55" (six pairs of hex digits plus five colons: 12 + 5). If
			// decryption or the cut throws, the error is only printed and mDeviceAddress keeps its
			// previous value.
			mDeviceAddress = new String(mcrypt.decrypt( macEncrypted )).substring(0, 17);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		/** Se busca el Bluetooth del Smartphone */
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            // Device does not support Bluetooth
        	mostrarMensajeLargo(contexto, contexto.getResources().getString(R.string.Bluetooth_noavailable));
        	return;
        }
			
        /** Si el Bluetooth del Smartphone esta apagado, se enciende */
        if (!mBluetoothAdapter.isEnabled()) {
        	// enable() only starts turning the radio on and returns at once, so the bonded list
        	// read just after may not be current yet. onClick reads it again on every tap.
        	mBluetoothAdapter.enable();
        }
        
        /** Obtiene informacion de todos los dispositivos Bluetooth emparejados con el Smartphone */
        Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
		
        // getRemoteDevice throws IllegalArgumentException for an address not in that form, so such
        // an address leaves mmDevice null, which matches no bonded entry. A new BluetoothDevice
        // object still matches the bonded entry in contains(), since devices compare by address.
        mmDevice = BluetoothAdapter.checkBluetoothAddress(mDeviceAddress) ? mBluetoothAdapter.getRemoteDevice(mDeviceAddress) : null;
		
        /** Si el dispositivo esta entre los emparejados */
        if (pairedDevices.contains(mmDevice)) {
			/** Quiere decir que el dispositivo fue emparejado satisfactoriamente */
        	Log.e("MAC SI", mDeviceAddress);
			dispositivoEmparejado = true;
		}
		else{
			/** Si no, quiere decir que no hay ningun dispositivo emparejado o el dispositivo no fue encontrado */
			Log.e("MAC NO", mDeviceAddress);
			dispositivoEmparejado = false;
		}
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.control, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.erase_config:
			// Clearing all preferences removes the stored "mac" entry as well.
			editor = settings.edit();
			editor.clear();
			editor.commit();
			
			intent = new Intent(this, ActivityLogin.class);
        	startActivity(intent);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			
			finish();
			// finish() does not destroy the activity at once, so clearing the flag after it still
			// takes effect before onDestroy runs.
			turnOffBT = false;
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
    public void onBackPressed() {
        finish();
    }

	@Override
	public void onClick(View v) {
		if (mBluetoothAdapter == null) {
			mostrarMensajeLargo(contexto, contexto.getResources().getString(R.string.Bluetooth_noavailable));
			return;
		}
		 /** Se obtiene informacion de todos los dispositivos Bluetooth emparejados con el Smartphone */
		Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
		
		// The bonded set above is read on each click, so a pairing made since the last resume is
		// taken into account.
		switch (v.getId()) {
		case R.id.layout_acelerometro:
			mmDevice = BluetoothAdapter.checkBluetoothAddress(mDeviceAddress) ? mBluetoothAdapter.getRemoteDevice(mDeviceAddress) : null;
			
			/** Si el dispositivo esta entre los emparejados */
            if (pairedDevices.contains(mmDevice)) {
    			/** Quiere decir que el dispositivo fue emparejado satisfactoriamente */
            	Log.e("MAC SI", mDeviceAddress);
    			dispositivoEmparejado = true;
    		}
    		else{
    			/** Si no, quiere decir que no hay ningun dispositivo emparejado o el dispositivo no fue encontrado */
    			Log.e("MAC NO", mDeviceAddress);
    			dispositivoEmparejado = false;
    		}
			
			System.gc();
			// si existe un dispositivo emparejado
			if(dispositivoEmparejado==true){
				intent = new Intent(this, AcelerometroActivity.class);
    			startActivity(intent);
    			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        	}
        	else{
        		// si no existe un dispositivo emparejado
        		mostrarMensajeCorto (contexto, contexto.getResources().getString(R.string.Bluetooth_device) + " " +
        						    			contexto.getResources().getString(R.string.Bluetooth_nopaired));
        	}
			break;
		case R.id.layout_controller:
			
			mmDevice = BluetoothAdapter.checkBluetoothAddress(mDeviceAddress) ? mBluetoothAdapter.getRemoteDevice(mDeviceAddress) : null;
			
			/** Si el dispositivo esta entre los emparejados */
            if (pairedDevices.contains(mmDevice)) {
				/** Quiere decir que el dispositivo fue emparejado satisfactoriamente */
            	Log.e("MAC SI", mDeviceAddress);
				dispositivoEmparejado = true;
			}
			else{
				/** Si no, quiere decir que no hay ningun dispositivo emparejado o el dispositivo no fue encontrado */
				Log.e("MAC NO", mDeviceAddress);
				dispositivoEmparejado = false;
			}
			
			System.gc();
			// si existe un dispositivo emparejado
			if(dispositivoEmparejado==true){
				intent = new Intent(this, ControllerActivity.class);
    			startActivity(intent);
    			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        	}
        	else{
        		// si no existe un dispositivo emparejado
        		mostrarMensajeCorto (contexto, contexto.getResources().getString(R.string.Bluetooth_device) + " " +
        						    			contexto.getResources().getString(R.string.Bluetooth_nopaired));
        	}
			break;
		case R.id.layout_botones:
			
			mmDevice = BluetoothAdapter.checkBluetoothAddress(mDeviceAddress) ? mBluetoothAdapter.getRemoteDevice(mDeviceAddress) : null;
			
			/** Si el dispositivo esta entre los emparejados */
            if (pairedDevices.contains(mmDevice)) {
				/** Quiere decir que el dispositivo fue emparejado satisfactoriamente */
            	Log.e("MAC SI", mDeviceAddress);
				dispositivoEmparejado = true;
			}
			else{
				/** Si no, quiere decir que no hay ningun dispositivo emparejado o el dispositivo no fue encontrado */
				Log.e("MAC NO", mDeviceAddress);
				dispositivoEmparejado = false;
			}
			
			System.gc();
			// si existe un dispositivo emparejado
			if(dispositivoEmparejado==true){
				intent = new Intent(this, BotonesActivity.class);
    			startActivity(intent);
    			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        	}
        	else{
        		// si no existe un dispositivo emparejado
        		mostrarMensajeCorto (contexto, contexto.getResources().getString(R.string.Bluetooth_device) + " " +
        						    			contexto.getResources().getString(R.string.Bluetooth_nopaired));
        	}
			break;
		case R.id.layout_gamepad:
			mmDevice = BluetoothAdapter.checkBluetoothAddress(mDeviceAddress) ? mBluetoothAdapter.getRemoteDevice(mDeviceAddress) : null;
			
			/** Si el dispositivo esta entre los emparejados */
            if (pairedDevices.contains(mmDevice)) {
				/** Quiere decir que el dispositivo fue emparejado satisfactoriamente */
            	Log.e("MAC SI", mDeviceAddress);
				dispositivoEmparejado = true;
			}
			else{
				/** Si no, quiere decir que no hay ningun dispositivo emparejado o el dispositivo no fue encontrado */
				Log.e("MAC NO", mDeviceAddress);
				dispositivoEmparejado = false;
			}
			
			System.gc();
			// si existe un dispositivo emparejado
			if(dispositivoEmparejado==true){
				intent = new Intent(this, GamepadActivity.class);
    			startActivity(intent);
    			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
			else{
        		// si no existe un dispositivo emparejado
        		mostrarMensajeCorto (contexto, contexto.getResources().getString(R.string.Bluetooth_device) + " " +
        						    			contexto.getResources().getString(R.string.Bluetooth_nopaired));
        	}
			break;

		default:
			break;
		}

	}

}
