package it.dace.luna.animations;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;

/**
 * A foreground colour whose alpha can be changed, to fade a text in or out.
 */
public class AlphaForegroundColorSpan extends ForegroundColorSpan {

	private float mAlpha;

	public AlphaForegroundColorSpan(int color) {
		super(color);
	}

	/** 0 is transparent, 1 is the colour's full strength. */
	public void setAlpha(float alpha) {
		mAlpha = alpha;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		int color = getForegroundColor();
		ds.setColor(Color.argb((int) (mAlpha * 255), Color.red(color), Color.green(color), Color.blue(color)));
	}
}
