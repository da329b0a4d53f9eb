/*
 * A plain View with only the Context constructor, so it draws nothing itself and declares no
 * AttributeSet constructor for inflation.
 */
package dalmetec.zaren.nassportcontroller;

import android.content.Context;
import android.view.View;

/**
 * Vista de los dos joysticks que GamepadActivity declara; los joysticks se dibujan con JoyStickClass.
 */
public class DualJoystickView extends View {

	public DualJoystickView(Context context) {
		super(context);
	}
}
