/*
 * Stacks two ImageViews and alternates between them. While the view is attached, a Runnable on the
 * main-thread Handler runs every FRAME_MS and advances mElapsed. When mElapsed reaches SWAP_MS,
 * the hidden view gets the next resource and a new random zoom and pan. It then fades in over
 * FADE_MS while the other fades out, and keeps zooming until the next swap. setResourceIds
 * supplies the pictures; with none set, nothing is shown.
 */
package it.dace.luna.animations;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Random;

/**
 * Shows its pictures one after another, each slowly zooming and panning, cross-fading to the
 * next. It moves in steps of its own, one every FRAME_MS.
 */
public class KenBurnsView extends FrameLayout {

	private static final int SWAP_MS = 10000;
	private static final int FADE_MS = 500;
	private static final int FRAME_MS = 40;
	private static final float MAX_SCALE = 1.5F;

	private final Handler mHandler = new Handler();
	private final Random mRandom = new Random();
	private final ImageView[] mImageViews = new ImageView[2];
	private int[] mResourceIds = new int[0];
	private int mActiveImageIndex = 0;
	private int mResourceIndex = 0;
	/**
	 * Starts at SWAP_MS so the first step swaps a picture in at once instead of after ten seconds.
	 */
	private int mElapsed = SWAP_MS;
	private float mFromScale, mToScale, mToX, mToY;

	private final Runnable mStepRunnable = new Runnable() {
		@Override
		public void run() {
			if (mElapsed >= SWAP_MS) {
				swapImage();
			}
			mElapsed += FRAME_MS;
			// Forty ms after a swap fade is 0.08 and t is 0.004; fade reaches 1 on the thirteenth
			// step (520 ms, capped), t only at 10000 ms.
			float fade = Math.min(1.0F, (float) mElapsed / FADE_MS);
			float t = Math.min(1.0F, (float) mElapsed / SWAP_MS);
			ImageView active = mImageViews[mActiveImageIndex];
			active.setAlpha(fade);
			// The outgoing view fades by the complement, so the two alphas always sum to 1.
			mImageViews[1 - mActiveImageIndex].setAlpha(1.0F - fade);
			active.setScaleX(mFromScale + (mToScale - mFromScale) * t);
			active.setScaleY(mFromScale + (mToScale - mFromScale) * t);
			active.setTranslationX(mToX * t);
			active.setTranslationY(mToY * t);
			mHandler.postDelayed(this, FRAME_MS);
		}
	};

	public KenBurnsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		for (int i = 0; i < mImageViews.length; i++) {
			mImageViews[i] = new ImageView(context);
			mImageViews[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Transparent until a swap gives it a picture.
			mImageViews[i].setAlpha(0.0F);
			addView(mImageViews[i], LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
	}

	public void setResourceIds(int... resourceIds) {
		mResourceIds = resourceIds;
	}

	/**
	 * Puts the next picture over the current one, from a random zoom towards its mirror, drifting
	 * to a random point that keeps the picture over the whole view.
	 */
	private void swapImage() {
		// Reset even with no pictures, so an empty view tries again every SWAP_MS.
		mElapsed = 0;
		if (mResourceIds.length == 0) {
			return;
		}
		mActiveImageIndex = 1 - mActiveImageIndex;
		ImageView active = mImageViews[mActiveImageIndex];
		active.setImageResource(mResourceIds[mResourceIndex]);
		// Cycles through the resources and wraps to the first after the last.
		mResourceIndex = (mResourceIndex + 1) % mResourceIds.length;
		active.bringToFront();
		mFromScale = 1.0F + mRandom.nextFloat() * (MAX_SCALE - 1.0F);
		// Mirrors the start zoom within [1, MAX_SCALE]: a start of 1.2 ends at 1.3, since the two
		// always sum to 2.5.
		mToScale = 1.0F + MAX_SCALE - mFromScale;
		// The pan is limited to half the extra size gained by zooming: at an end scale of 1.3 on a
		// 1000 px wide view, |mToX| is at most 150, so the edges stay covered. A width of 0 before
		// layout gives no pan.
		mToX = (mRandom.nextFloat() * 2 - 1) * (mToScale - 1.0F) * getWidth() / 2;
		mToY = (mRandom.nextFloat() * 2 - 1) * (mToScale - 1.0F) * getHeight() / 2;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The step loop runs only while attached; removing the callback on detach stops it.
		mHandler.post(mStepRunnable);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mHandler.removeCallbacks(mStepRunnable);
	}
}
