/*
 * The constructor adds an invisible stick image to the given layout, and the setters then size
 * both views and set their alpha, the edge offset and the dead zone. drawStick is fed every touch
 * event of the layout. It stores the finger position relative to the layout centre in posX and
 * posY, clamps where the stick is drawn to a circle, and resets the position on release.
 * get4Direction reads only that stored position, so it reflects the last event passed to
 * drawStick.
 */
package dalmetec.zaren.nassportcontroller.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Joystick dibujado sobre un layout: la palanca sigue al dedo dentro del layout (a "offset" del
 * borde como máximo) y se oculta al soltar. La dirección se calcula desde el centro del layout.
 */
public class JoyStickClass {

	private final ViewGroup mLayout;
	private final ImageView stick;
	/**
	 * offset shrinks the radius the stick is clamped to; minDistance is the dead-zone radius used
	 * by get4Direction. Both are in pixels and default to 0.
	 */
	private int offset = 0;
	private int minDistance = 0;
	private float posX = 0, posY = 0;

	public JoyStickClass(Context context, ViewGroup layout, int stickResId) {
		mLayout = layout;
		stick = new ImageView(context);
		stick.setImageResource(stickResId);
		stick.setScaleType(ImageView.ScaleType.FIT_XY);
		stick.setVisibility(View.INVISIBLE);
		Drawable dibujo = stick.getDrawable();
		// The stick starts at the drawable's own size until setStickSize overwrites these layout
		// params.
		mLayout.addView(stick, new ViewGroup.LayoutParams(dibujo.getIntrinsicWidth(), dibujo.getIntrinsicHeight()));
	}

	public void setStickSize(int width, int height) {
		stick.getLayoutParams().width = width;
		stick.getLayoutParams().height = height;
	}

	public void setLayoutSize(int width, int height) {
		mLayout.getLayoutParams().width = width;
		mLayout.getLayoutParams().height = height;
	}

	public void setLayoutAlpha(int alpha) {
		if (mLayout.getBackground() != null) {
			mLayout.getBackground().setAlpha(alpha);
		}
	}

	public void setStickAlpha(int alpha) {
		stick.setImageAlpha(alpha);
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setMinimumDistance(int minDistance) {
		this.minDistance = minDistance;
	}

	public void drawStick(MotionEvent event) {
		// The centre comes from the layout params, not from the measured size, so setLayoutSize
		// must already have set real pixel sizes.
		float centroX = mLayout.getLayoutParams().width / 2f;
		float centroY = mLayout.getLayoutParams().height / 2f;
		if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
			posX = event.getX() - centroX;
			posY = event.getY() - centroY;
			float distancia = (float) Math.hypot(posX, posY);
			// Worked example with a 360 px layout and offset 90: the centre is 180 and the limit
			// 90. A touch at (360, 180) is 180 px from the centre, so escala is 0.5 and the stick
			// is drawn 90 px right of the centre. posX still keeps the unclamped 180.
			float limite = Math.min(centroX, centroY) - offset;
			// distancia > 0 avoids dividing by zero, and a negative limit counts as 0, which pins
			// the stick to the centre.
			float escala = (distancia > limite && distancia > 0) ? Math.max(limite, 0) / distancia : 1;
			stick.setX(centroX + posX * escala - stick.getLayoutParams().width / 2f);
			stick.setY(centroY + posY * escala - stick.getLayoutParams().height / 2f);
			stick.setVisibility(View.VISIBLE);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			posX = 0;
			posY = 0;
			stick.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 0 dentro de la distancia mínima del centro; si no, 1 arriba, 3 derecha, 5 abajo, 7 izquierda.
	 */
	public int get4Direction() {
		if (Math.hypot(posX, posY) < minDistance) {
			return 0;
		}
		// posY is negated because screen y grows downward, so atan2 gives the usual math angle.
		// posX 0 with posY -100 gives 90 degrees, which is 1. posX -100 with posY 0 gives 180,
		// which falls through to 7.
		double angulo = Math.toDegrees(Math.atan2(-posY, posX));
		// Exact boundaries go to the counter-clockwise sector. 45 degrees gives 3, 135 gives 1,
		// -45 gives 5 and -135 gives 7.
		if (angulo > 45 && angulo <= 135) {
			return 1;
		} else if (angulo > -45 && angulo <= 45) {
			return 3;
		} else if (angulo > -135 && angulo <= -45) {
			return 5;
		}
		return 7;
	}
}
