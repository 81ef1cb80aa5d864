package mobi.evnevik.android.fbifingerprint;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The lock screen's text. Once started, a light band sweeps across it; not started, it draws as
 * a plain TextView.
 */
public class MaskedTextView extends TextView {

	private boolean mStart = false;
	private LinearGradient mGradient;
	private final Matrix mMatrix = new Matrix();
	private float mTranslate = 0;

	public MaskedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setStart(boolean start) {
		mStart = start;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		if (mStart && width > 0) {
			if (mGradient == null) {
				int color = getCurrentTextColor();
				mGradient = new LinearGradient(-width / 2, 0, 0, 0, new int[] { color, Color.WHITE, color },
						null, Shader.TileMode.CLAMP);
			}
			// The band moves a tenth of the width each frame and starts over past the right edge.
			mTranslate = (mTranslate + width / 10f) % (width * 1.5f);
			mMatrix.setTranslate(mTranslate, 0);
			mGradient.setLocalMatrix(mMatrix);
			getPaint().setShader(mGradient);
			postInvalidateDelayed(50);
		} else {
			getPaint().setShader(null);
		}
		super.onDraw(canvas);
	}
}
