/*
 * setStatus, called from a worker thread, writes the status and percent, and onDraw reads them on
 * the UI thread. The thread kept in threadRef runs this object's run loop, posting a redraw every
 * 50 ms until StartupTask clears threadRef.
 */
package app.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The launcher's screen: the status text over a bar that shows the percent done. Its thread, in
 * threadRef, keeps it redrawn until the client takes over.
 */
public final class ProgressScreen extends View implements Runnable {
	public final AtomicReference threadRef = new AtomicReference();
	public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * status and percent are volatile so the UI thread sees the latest values set by other
	 * threads.
	 */
	public volatile String status = "";
	public volatile int percent;

	public ProgressScreen(Context context) {
		super(context);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public final void setStatus(String status, int percent) {
		Log.i("ProgressScreen", status + " " + percent + "%");
		this.status = status;
		this.percent = percent;
	}

	@Override
	public final void run() {
		// The loop runs only while threadRef still holds this thread; setting it to null, or to
		// another thread, ends the loop within 50 ms.
		while (threadRef.get() == Thread.currentThread()) {
			// postInvalidate may be called off the UI thread, unlike invalidate.
			postInvalidate();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// An interrupt also ends the loop.
				return;
			}
		}
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		float density = getResources().getDisplayMetrics().density;
		float width = getWidth();
		float middle = getHeight() / 2f;
		canvas.drawColor(Color.BLACK);
		paint.setColor(Color.WHITE);
		// Sizes are in dp times density, so the text is 18 dp and the bar 8 dp tall on any screen.
		paint.setTextSize(18 * density);
		// The text is centred across the width, with its baseline 16 dp above the bar's top.
		canvas.drawText(status, width / 2, middle - 16 * density, paint);
		// The bar spans the middle three quarters of the width; e.g. width 800 gives 100 to 700.
		float left = width / 8;
		float right = width - left;
		paint.setColor(Color.DKGRAY);
		canvas.drawRect(left, middle, right, middle + 8 * density, paint);
		paint.setColor(Color.rgb(76, 175, 80));
		// The fill ends at percent of that span; at 50% on width 800 it reaches 100 + 600 * 50 /
		// 100 = 400.
		canvas.drawRect(left, middle, left + (right - left) * percent / 100, middle + 8 * density, paint);
	}
}
