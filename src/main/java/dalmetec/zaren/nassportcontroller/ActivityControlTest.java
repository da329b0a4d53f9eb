/*
 * Shows the control-mode menu from layout_control and opens one of four test screens when a tile
 * is tapped. onCreate runs the Zaren setup helpers and then setupUI. setupUI reads the default
 * shared preferences into the inherited settings field, registers this activity as the click
 * listener on the four tiles, and applies CAVIAR_DREAMS to their labels. onClick maps each tile to
 * its test activity and starts it with a fade, with no Bluetooth check.
 */
package dalmetec.zaren.nassportcontroller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ActivityControlTest extends Zaren implements View.OnClickListener{

	private Context contexto;
	private Intent intent;

	private RelativeLayout layoutAcelerometro;
	private RelativeLayout layoutBotones;
	private RelativeLayout layoutController;
	private RelativeLayout layoutGamepad;
	
	private TextView controlAcelerometro;
	private TextView controlController;
	private TextView controlBotones;
	private TextView controlGamepad;
	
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
		
		// Called after setContentView because setupUI finds the tiles in layout_control.
		setupUI();
	}

	/**
	 * Metodo en el cual se inician todos los componentes de la UI 
	 */
	public void setupUI(){
		
		/** Obtiene el context de la aplicacion */
    	contexto = getApplicationContext();

    	// Stores the default preferences in the settings field inherited from Zaren.
    	settings = PreferenceManager.getDefaultSharedPreferences(contexto);
		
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
	}
	
	@Override
	public void onClick(View v) {

		// The accelerometer tile opens AcelerometroActivityTest, controller opens
		// ControllerActivityTest, buttons opens BotonesActivityTest and gamepad opens
		// GamepadActivityTest. Any other id does nothing.
		switch (v.getId()) {
		case R.id.layout_acelerometro:
		    
			intent = new Intent(this, AcelerometroActivityTest.class);
   			startActivity(intent);
   			// overridePendingTransition comes right after startActivity so the fade replaces the
   			// default animation for this transition.
   			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    		onPause();
    			
			break;
		case R.id.layout_controller:
			
			intent = new Intent(this, ControllerActivityTest.class);
   			startActivity(intent);
   			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
   			onPause();
   			
			break;
		case R.id.layout_botones:
						
			intent = new Intent(this, BotonesActivityTest.class);
   			startActivity(intent);
   			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
   			onPause();
   			
			break;
		case R.id.layout_gamepad:
						
			intent = new Intent(this, GamepadActivityTest.class);
   			startActivity(intent);
   			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
   			onPause();
   			
			break;

		default:
			break;
		}

	}

}
