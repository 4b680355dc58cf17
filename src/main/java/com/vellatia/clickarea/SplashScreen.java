/*
 * onCreate decodes the splash bitmap, shows a random tip and starts a worker thread that posts a
 * message to handler about every 18 ms. The handler runs on the main thread and counts progress up
 * by one per message. At 100 it picks the intro or the calculator by firstLaunch, which onCreate
 * reads from the "SetOrNot" preference. onStop releases the splash bitmap when the activity is
 * finishing, and onDestroy does so otherwise. The bitmap is also stored in BitmapRecycler's static
 * fields.
 */
package com.vellatia.clickarea;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

import com.vellatia.R;
import com.vellatia.viewpager.Leading;

/**
 * Shows a random tip and a progress bar that fills over about 1.8 seconds, then opens
 * MainActivity, or the intro (Leading) on the first launch.
 */
public class SplashScreen extends Activity {

	/**
	 * Only handler changes this value; the worker thread reads it to know when to stop posting
	 * messages.
	 */
	private int progress = 0;
	private BitmapDrawable splashDrawable;
	private ImageView splashImage;
	private TextView instructionText;
	private TextView percentText;
	private ProgressBar progressBar;
	private boolean progressDone = false;
	/**
	 * Static, so it holds the value read by the latest onCreate; true when "SetOrNot" is missing
	 * or false.
	 */
	private static boolean firstLaunch = true;

	/**
	 * Skips a bitmap that is already recycled, so calling this after onStop or onDestroy has
	 * recycled the same bitmap does no harm; then it clears the drawable's callback.
	 */
	private static void recycleDrawable(BitmapDrawable drawable) {
		if (drawable != null) {
			Bitmap drawableBMP = drawable.getBitmap();
			if (drawableBMP != null && !drawableBMP.isRecycled()) {
				drawableBMP.recycle();
			}
		}
		drawable.setCallback(null);
	}

	/**
	 * Tip strings; onCreate shows one chosen at random.
	 */
	int[] instructionIds = { R.string.ins_1, R.string.ins_2, R.string.ins_3,
			R.string.ins_4, R.string.ins_5, R.string.ins_6, R.string.ins_7,
			R.string.ins_8, R.string.ins_9, R.string.ins_10, R.string.ins_11,
			R.string.ins_12, R.string.ins_13, R.string.ins_14, R.string.ins_15,
			R.string.ins_16, R.string.ins_17, R.string.ins_18,
			R.string.ins_19, R.string.ins_20, R.string.ins_21,
			R.string.ins_22, R.string.ins_23, R.string.ins_24 };

	/**
	 * Each message adds one percent. At 100 the percent text stops changing, and this activity
	 * finishes and starts the next screen. Messages still queued after that do nothing.
	 */
	Handler handler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			if (progressDone)
				return;
			progress++;
			progressBar.setProgress(progress);

			if (progress < 100) {
				percentText.setText(progress + "%");
			} else {
				progressDone = true;
			}

			if (progressDone) {
				Intent i = null;
				// The first launch opens the intro; later launches open the calculator.
				if (firstLaunch) {
					i = new Intent(SplashScreen.this, Leading.class);
				} else {
					i = new Intent(SplashScreen.this, MainActivity.class);
				}
				SplashScreen.this.finish();
				startActivity(i);
			}
		}
	};

	@Override
	public void onBackPressed() {
		// Back goes to the home screen, finishes this activity and then exits the whole process
		// instead of returning to an earlier screen.
		Intent home = new Intent(Intent.ACTION_MAIN);
		home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		home.addCategory(Intent.CATEGORY_HOME);
		startActivity(home);
		finish();
		System.exit(0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// A missing or false "SetOrNot" counts as a first launch.
		firstLaunch = !(getSharedPreferences("Preference", MODE_PRIVATE).getBoolean(
				"SetOrNot", false));

		setContentView(R.layout.activity_splash);
		
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		instructionText = (TextView) findViewById(R.id.textView9);
		percentText = (TextView) findViewById(R.id.textView10);
		progressBar.setProgress(progress);

		splashImage = (ImageView) findViewById(R.id.ImageView1);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 stores two bytes per pixel instead of four, which halves the memory the splash
		// bitmap needs.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
		options.inInputShareable = true;

		InputStream splashStream = getResources().openRawResource(R.drawable.app_splash_screen);
		BitmapRecycler.bitmap = BitmapFactory.decodeStream(splashStream, null, options);
		try {
			// A failure to close is ignored because the bitmap is already decoded at this point.
			splashStream.close();
		} catch (IOException e) {
		}
		splashDrawable = BitmapRecycler.bitmapDrawable = new BitmapDrawable(
				getResources(), BitmapRecycler.bitmap);

		// SDK 17 and above use setBackground; older versions use setBackgroundDrawable.
		if (Build.VERSION.SDK_INT > 16) {
			splashImage.setBackground(splashDrawable);
		} else {
			splashImage.setBackgroundDrawable(splashDrawable);
		}
		// Math.random() is in [0, 1), so i runs from 0 to 23 for the 24 tips; for example, 0.5
		// gives index 12.
		int i = (int) (Math.random() * instructionIds.length);
		instructionText.setText(getString(instructionIds[i]));

		new Thread(new Runnable() {
			@Override
			public final void run() {
				// At one message per 18 ms the count reaches 100 after about 1.8 seconds. Any
				// exception, including an interrupt, is ignored and the loop goes on.
				while (progress < 100) {
					try {
						handler.sendMessage(handler.obtainMessage());
						Thread.sleep(18);
					} catch (Throwable t) {
					}
				}
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Recycles the bitmap only if onStop has not already done so.
		if (!splashDrawable.getBitmap().isRecycled())
			splashDrawable.getBitmap().recycle();
		BitmapRecycler.recycleBitmap();

		recycleDrawable(splashDrawable);
		// Logs the native heap size in megabytes, which is bytes divided by 1048576.
		Log.i("splash onDestroy時",
				"before_recycleBMP usedMemory: "
						+ Debug.getNativeHeapSize() / 1048576L);
		finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// A splash that is only hidden keeps its bitmap to draw when the user comes back;
		// onDestroy releases it then.
		if (!isFinishing())
			return;
		// At this point the activity is finishing, so the bitmap will not be drawn again.
		splashDrawable.getBitmap().recycle();

		BitmapRecycler.recycleBitmap();

		recycleDrawable(splashDrawable);
	}

}
