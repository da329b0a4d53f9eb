/*
 * Shows a reduced controller menu with only the time button and the four level buttons, and
 * contains no Bluetooth code. setupUI loads preferences, fonts and animations and styles the five
 * buttons. onClick sends the time button to the number chooser with the key tiempo_compensacion,
 * and each level button to the level screen with its number from 0 to 3.
 */
package dalmetec.zaren.nassportcontroller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

/**
 * Esta clase muestra la lista de niveles para ser configurados
 */
@SuppressLint("DefaultLocale")
public class ConfigurationControllerTest extends Zaren
{

	// Propiedades generales
	private Button		controllerTime, controllerLevel0, controllerLevel1, controllerLevel2, controllerLevel3;

	/**
	 * Reused by every navigation case; only the most recent Intent is kept.
	 */
	private Intent		intent;
	private Context		contexto;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectNetwork().build();
		StrictMode.setThreadPolicy(policy);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_controller_level_chooser);
		setupUI();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first back event of a press closes the screen; repeated events and other keys
		// go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Se establecen todos los valores literales
	 */
	public void setupUI()
	{
		// Application context used for preferences and for the string resources read in onClick.
		contexto = getApplicationContext();

		settings = PreferenceManager.getDefaultSharedPreferences(contexto);
		fuente();
		iniciarAnimaciones();
		controllerTime = (Button) findViewById(R.id.controller_time);
		controllerLevel0 = (Button) findViewById(R.id.controller_level_0);
		controllerLevel1 = (Button) findViewById(R.id.controller_level_1);
		controllerLevel2 = (Button) findViewById(R.id.controller_level_2);
		controllerLevel3 = (Button) findViewById(R.id.controller_level_3);
		controllerTime.setTypeface(CAVIAR_DREAMS);
		controllerLevel0.setTypeface(CAVIAR_DREAMS);
		controllerLevel1.setTypeface(CAVIAR_DREAMS);
		controllerLevel2.setTypeface(CAVIAR_DREAMS);
		controllerLevel3.setTypeface(CAVIAR_DREAMS);
		editor = settings.edit();
	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.controller_time:
				intent = new Intent(this, ConfigurationNumberChooser.class);
				intent.putExtra("tipo", contexto.getResources().getString(R.string.Pad_seconds));
				intent.putExtra("boton", contexto.getResources().getString(R.string.Pad_configure_time));
				// Unlike the full controller, whose time button edits tiempo_reacomodo, this time
				// button edits tiempo_compensacion.
				intent.putExtra("clave", "tiempo_compensacion");
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				// onPause is called after each screen starts; here it only runs the superclass
				// handling.
				onPause();
				break;
			case R.id.controller_level_0:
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

}
