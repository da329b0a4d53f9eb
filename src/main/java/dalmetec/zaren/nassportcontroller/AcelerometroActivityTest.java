/*
 * Shows a seven-button direction pad and records which button is being held. onCreate sets a
 * network-detecting StrictMode policy, runs the Zaren setup helpers, inflates layout_carro and
 * then calls setupUI. setupUI gets the sensor service and the default accelerometer, and makes
 * this activity the touch listener of every button. onTouch keeps one shared state,
 * controlBotones. Pressing a button stores its code and disables the other six; releasing or
 * cancelling resets the code to 0 and enables them again. Each press and release also swaps the
 * touched button's background between a pressed look and a normal look.
 */
package dalmetec.zaren.nassportcontroller;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

public class AcelerometroActivityTest extends Zaren implements View.OnTouchListener {
	
	private Context contexto;
		
	/**
	 * Filled by setupUI. getDefaultSensor returns null on a device with no accelerometer, so any
	 * code that reads this field must allow for null.
	 */
	private Sensor acelerometro;
	private SensorManager manager;
	
	/**
	 * These are kept as fields so onTouch can enable and disable the other buttons. setupUI must
	 * assign all seven before the first touch, or onTouch throws a NullPointerException.
	 */
	private Button boton_izquierdo;
	private Button boton_derecho;
	private Button boton_central;
	private Button boton_superior_izquierdo;
	private Button boton_superior_derecho;
	private Button boton_inferior_izquierdo;
	private Button boton_inferior_derecho;
	
	boolean conectado = false;
	private char acelerometroActual = 'E';
	private char acelerometroAnterior;
	/**
	 * Code of the button held down: 0 none, 1 left, 2 right, 3 upper left, 4 upper right, 5
	 * centre, 6 lower left, 7 lower right. Only onTouch writes it.
	 */
	private int controlBotones = 0;
    
    
	private String claveNasBT = "@$";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so it covers this thread from here on. setThreadPolicy
		// replaces the thread's whole policy, so only network access on this thread is detected.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
    	.detectNetwork()
    	.build();
		StrictMode.setThreadPolicy(policy);
				
		/** Quita la barra de titulo */
		quitarTituloActivity();
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_carro);
		
		/** Llama al metodo fuente para poner la fuente de todas las letras. Esta fuente se indica en Zaren.java */
		fuente();
		/** Inicia las animaciones definidas en Zaren.java */
		iniciarAnimaciones();
		/** Si es posible, reproduce sonidos */
		reproducirSonidos();
			
		// setupUI runs after setContentView because it looks the buttons up in layout_carro.
		// Called earlier, findViewById would return null.
		setupUI();
	}
	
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
		getMenuInflater().inflate(R.menu.conectar, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Both connect items are consumed here by returning true, so neither reaches the
		// superclass. Any other item falls through to super.
		switch (item.getItemId()) {
		case R.id.menu_conect:
		case R.id.menu_disconect:
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Metodo en el cual se inician todos los componentes de la UI 
	 */
	@SuppressWarnings("deprecation")
	public void setupUI(){
	// Se inicia el Sensor Manager
   		manager = (SensorManager)getSystemService(SENSOR_SERVICE);
   		// Obtenemos una instancia de acelerometro		
   		acelerometro = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	
   		
   		// Each button gets this activity as its touch listener, so all seven share the one onTouch
   		// below.
   		boton_izquierdo = (Button)findViewById(R.id.boton_izquierdo);
   		boton_izquierdo.setOnTouchListener(this);
   		
   		boton_derecho = (Button)findViewById(R.id.boton_derecho);
   		boton_derecho.setOnTouchListener(this);
   		
   		boton_central = (Button)findViewById(R.id.boton_central);
   		boton_central.setOnTouchListener(this);
   		
   		// The field name and the id use opposite word order: boton_superior_izquierdo is bound to
   		// R.id.boton_izquierdo_superior. onTouch switches on the id form.
   		boton_superior_izquierdo = (Button)findViewById(R.id.boton_izquierdo_superior);
   		boton_superior_izquierdo.setOnTouchListener(this);
   		
   		boton_superior_derecho = (Button)findViewById(R.id.boton_derecho_superior);
   		boton_superior_derecho.setOnTouchListener(this);
   		
   		boton_inferior_izquierdo = (Button)findViewById(R.id.boton_izquierdo_inferior);
   		boton_inferior_izquierdo.setOnTouchListener(this);
   		
   		boton_inferior_derecho = (Button)findViewById(R.id.boton_derecho_inferior);
   		boton_inferior_derecho.setOnTouchListener(this);
   		
   		boton_izquierdo.setTypeface(CAVIAR_DREAMS);
   		boton_derecho.setTypeface(CAVIAR_DREAMS);
   		boton_central.setTypeface(CAVIAR_DREAMS);
   		boton_superior_izquierdo.setTypeface(CAVIAR_DREAMS);
   		boton_superior_derecho.setTypeface(CAVIAR_DREAMS);
   		boton_inferior_izquierdo.setTypeface(CAVIAR_DREAMS);
   		boton_inferior_derecho.setTypeface(CAVIAR_DREAMS);
   		
	}
	
	@Override
    public boolean onTouch(View v, MotionEvent event) {

		// Dispatches on the id of the touched view. Each case handles only ACTION_DOWN and
		// ACTION_UP/ACTION_CANCEL. Any other action, such as ACTION_MOVE, breaks out and returns
		// false.
		switch (v.getId())
		{
        case R.id.boton_izquierdo:
        	// Returning true on ACTION_DOWN claims the gesture, which is what lets the later
        	// ACTION_UP reach this listener.
        	if (event.getAction() == MotionEvent.ACTION_DOWN) {
        		controlBotones = 1;
        		
        		// A disabled view does not pass touches to its OnTouchListener. While this button
        		// is held, a finger on any other button is ignored, so only one code can be active
        		// at a time.
        		boton_derecho.setEnabled(false);
        		boton_central.setEnabled(false);
        		boton_superior_izquierdo.setEnabled(false);
        		boton_superior_derecho.setEnabled(false);
        		boton_inferior_izquierdo.setEnabled(false);
        		boton_inferior_derecho.setEnabled(false);
        		
        		v.setBackgroundResource(R.drawable.button_left_clicked);
        		return true;
        	}
        	else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
        		controlBotones = 0;
        		
        		boton_derecho.setEnabled(true);
        		boton_central.setEnabled(true);
        		boton_superior_izquierdo.setEnabled(true);
        		boton_superior_derecho.setEnabled(true);
        		boton_inferior_izquierdo.setEnabled(true);
        		boton_inferior_derecho.setEnabled(true);
        		        		
        		// The normal look comes from an R.xml resource, while the pressed look is an
        		// R.drawable. Each release case restores its own button's resource.
        		v.setBackgroundResource(R.xml.button_left);
        		return true;
        	}
        	break;
        case R.id.boton_derecho:
        	if (event.getAction() == MotionEvent.ACTION_DOWN) {
        		controlBotones = 2;
		
        		boton_izquierdo.setEnabled(false);
        		boton_central.setEnabled(false);
        		boton_superior_izquierdo.setEnabled(false);
        		boton_superior_derecho.setEnabled(false);
        		boton_inferior_izquierdo.setEnabled(false);
        		boton_inferior_derecho.setEnabled(false);
        		
        		v.setBackgroundResource(R.drawable.button_right_clicked);
        		return true;
        	}
        	else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
        		controlBotones = 0;
        		
        		boton_izquierdo.setEnabled(true);
        		boton_central.setEnabled(true);
        		boton_superior_izquierdo.setEnabled(true);
        		boton_superior_derecho.setEnabled(true);
        		boton_inferior_izquierdo.setEnabled(true);
        		boton_inferior_derecho.setEnabled(true);
        		
        		v.setBackgroundResource(R.xml.button_right);
        		return true;
        	}
        	break;
        case R.id.boton_central:
        	if (event.getAction() == MotionEvent.ACTION_DOWN) {
        		// Codes do not follow layout order: the centre is 5, while the upper corners take
        		// 3 and 4 and the lower corners take 6 and 7.
        		controlBotones = 5;
		
        		boton_izquierdo.setEnabled(false);
        		boton_derecho.setEnabled(false);
        		boton_superior_izquierdo.setEnabled(false);
        		boton_superior_derecho.setEnabled(false);
        		boton_inferior_izquierdo.setEnabled(false);
        		boton_inferior_derecho.setEnabled(false);
        		
        		v.setBackgroundResource(R.drawable.button_center_clicked);
        		return true;
        	}
        	else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
        		controlBotones = 0;
        		
        		boton_izquierdo.setEnabled(true);
        		boton_derecho.setEnabled(true);
        		boton_superior_izquierdo.setEnabled(true);
        		boton_superior_derecho.setEnabled(true);
        		boton_inferior_izquierdo.setEnabled(true);
        		boton_inferior_derecho.setEnabled(true);
        		
        		v.setBackgroundResource(R.xml.button_center);
        		return true;
        	}
        	break;
        case R.id.boton_izquierdo_superior:
        	if (event.getAction() == MotionEvent.ACTION_DOWN) {
        		// Example: pressing the upper-left button sets controlBotones to 3, disables the
        		// other six and shows button_up_left_clicked. Lifting the finger sets the code
        		// back to 0, re-enables the six and restores button_up_left.
        		controlBotones = 3;
		
        		boton_izquierdo.setEnabled(false);
        		boton_derecho.setEnabled(false);
        		boton_central.setEnabled(false);
        		boton_superior_derecho.setEnabled(false);
        		boton_inferior_izquierdo.setEnabled(false);
        		boton_inferior_derecho.setEnabled(false);
        		
        		v.setBackgroundResource(R.drawable.button_up_left_clicked);
        		return true;
        	}
        	else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
        		controlBotones = 0;
        		
        		boton_izquierdo.setEnabled(true);
        		boton_derecho.setEnabled(true);
        		boton_central.setEnabled(true);
        		boton_superior_derecho.setEnabled(true);
        		boton_inferior_izquierdo.setEnabled(true);
        		boton_inferior_derecho.setEnabled(true);
        		
        		v.setBackgroundResource(R.xml.button_up_left);
        		return true;
        	}
        	break;
        case R.id.boton_derecho_superior:
        	if (event.getAction() == MotionEvent.ACTION_DOWN) {
        		controlBotones = 4;

        		boton_izquierdo.setEnabled(false);
        		boton_derecho.setEnabled(false);
        		boton_central.setEnabled(false);
        		boton_superior_izquierdo.setEnabled(false);
        		boton_inferior_izquierdo.setEnabled(false);
        		boton_inferior_derecho.setEnabled(false);
        		
        		v.setBackgroundResource(R.drawable.button_up_right_clicked);
        		return true;
        	}
        	else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
        		controlBotones = 0;
        		
        		boton_izquierdo.setEnabled(true);
        		boton_derecho.setEnabled(true);
        		boton_central.setEnabled(true);
        		boton_superior_izquierdo.setEnabled(true);
        		boton_inferior_izquierdo.setEnabled(true);
        		boton_inferior_derecho.setEnabled(true);
        		
        		v.setBackgroundResource(R.xml.button_up_right);
        		return true;
        	}
        	break;
        case R.id.boton_izquierdo_inferior:
        	if (event.getAction() == MotionEvent.ACTION_DOWN) {
        		controlBotones = 6;

        		boton_izquierdo.setEnabled(false);
        		boton_derecho.setEnabled(false);
        		boton_central.setEnabled(false);
        		boton_superior_izquierdo.setEnabled(false);
        		boton_superior_derecho.setEnabled(false);
        		boton_inferior_derecho.setEnabled(false);
        		
        		v.setBackgroundResource(R.drawable.button_down_left_clicked);
        		return true;
        	}
        	else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
        		controlBotones = 0;
        		
        		boton_izquierdo.setEnabled(true);
        		boton_derecho.setEnabled(true);
        		boton_central.setEnabled(true);
        		boton_superior_izquierdo.setEnabled(true);
        		boton_superior_derecho.setEnabled(true);
        		boton_inferior_derecho.setEnabled(true);
        		
        		v.setBackgroundResource(R.xml.button_down_left);
        		return true;
        	}
        	break;
        case R.id.boton_derecho_inferior:
        	if (event.getAction() == MotionEvent.ACTION_DOWN) {
        		controlBotones = 7;
		
        		boton_izquierdo.setEnabled(false);
        		boton_derecho.setEnabled(false);
        		boton_central.setEnabled(false);
        		boton_superior_izquierdo.setEnabled(false);
        		boton_superior_derecho.setEnabled(false);
        		boton_inferior_izquierdo.setEnabled(false);
        		
        		v.setBackgroundResource(R.drawable.button_down_right_clicked);
        		return true;
        	}
        	else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
        		controlBotones = 0;
        		
        		boton_izquierdo.setEnabled(true);
        		boton_derecho.setEnabled(true);
        		boton_central.setEnabled(true);
        		boton_superior_izquierdo.setEnabled(true);
        		boton_superior_derecho.setEnabled(true);
        		boton_inferior_izquierdo.setEnabled(true);
        		        		
        		v.setBackgroundResource(R.xml.button_down_right);
        		return true;
        	}
        	break;
		}
		// Reached for views without a case and for actions that each case ignores. Returning false
		// leaves the event to the view's default handling.
		return false;
	}
	
}
