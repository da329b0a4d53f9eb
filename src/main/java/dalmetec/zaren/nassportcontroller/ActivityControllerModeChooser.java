/*
 * Lets the user choose between two display modes and remembers the choice. Tapping the car layout
 * stores true under modo_visualizacion_controller and the clock layout stores false; either way
 * the value is committed and the activity closes.
 */
package dalmetec.zaren.nassportcontroller;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ActivityControllerModeChooser extends Zaren {
	
	Context contexto;

	LinearLayout layout_car, layout_clock;
	TextView mode_car, mode_clock; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_controller_mode_chooser);
		  
		fuente();
		
		// Uses the default preferences of the application context, the same store
		// ActivityControllerInitialization writes to.
		contexto=getApplicationContext();  
		
		settings = PreferenceManager.getDefaultSharedPreferences(contexto); // Recuperación y almacenamiento de los datos privados de la aplicación.
	    editor = settings.edit();
		
		mode_car = (TextView) findViewById(R.id.tv_mode_car);
		mode_clock = (TextView) findViewById(R.id.tv_mode_clock);
		
		layout_car = (LinearLayout) findViewById(R.id.ll_car);
		layout_clock = (LinearLayout) findViewById(R.id.ll_clock);
		
		mode_car.setTypeface(ETHNOCENTRIC);
		mode_clock.setTypeface(ETHNOCENTRIC);
		
		layout_car = (LinearLayout) findViewById(R.id.ll_car);
		layout_clock = (LinearLayout) findViewById(R.id.ll_clock); 

		setTitle(contexto.getResources().getString(R.string.Controller_mode_tittle));

	}

	/**
	 * Dispatches on the tapped view's id; any other id does nothing and leaves the screen open.
	 */
	public void establecerModo(View v) {
			
		switch (v.getId()) {		

		case R.id.ll_car:
			
			mostrarMensajeCorto(this, contexto.getResources().getString(R.string.Controller_mode_car_toast));
			
			// commit writes synchronously, so the mode is saved before finish closes the screen.
			editor.putBoolean("modo_visualizacion_controller", true);
			editor.commit();	
			  
		    finish();
			
			break;
			
		case R.id.ll_clock:
			
			mostrarMensajeCorto(this, contexto.getResources().getString(R.string.Controller_mode_clocks_toast));
			
			editor.putBoolean("modo_visualizacion_controller", false);
			editor.commit();
			                			
		    finish();
			
			break;
	
		default:
			break;
		}
		
	}
    
    @Override
	public void onBackPressed() {
			finish();
	}

}
