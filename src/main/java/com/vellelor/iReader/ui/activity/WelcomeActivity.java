package com.vellelor.iReader.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;

/**
 * Splash screen shown at launch; after the splash delay, or at once when the splash is disabled,
 * it initialises the app and opens the bookshelf.
 */
public class WelcomeActivity extends ActivityBase {

	private ImageView splashImage;
	Intent launchIntent;
	private int loadState;
	private Bitmap splashBitmap = null;

	@Override
	protected final void handleMessage(Message message) {

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Every key event, back included, is consumed while the welcome screen is up.
		return true;
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onCreate(Bundle bundle) {

		if (bundle == null)
			bundle = new Bundle();

		// The flag is added to the state bundle before the base class sees it; a null bundle is
		// replaced so the flag can always be set.
		bundle.putBoolean("isWelcomeActivity", true);
		super.onCreate(bundle);
		Intent intent = getIntent();
		this.launchIntent = new Intent(this, ActivityBookShelf.class);
		// With FLAG_ACTIVITY_CLEAR_TOP a bookshelf already in the task is reused and the
		// activities above it are closed.
		this.launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Uri data = intent.getData();
		if ((intent != null) && (data != null)) {
			this.launchIntent.setData(data);
			Bundle extras = intent.getExtras();
			if (extras != null) {
				this.launchIntent.putExtras(extras);
				// The delay is shortened only when the launch intent carries both a data Uri and
				// extras.
				AppContext.splashDelay = 500;
			}
		}

		this.loadState = 0;

		// Boolean.valueOf yields true only for "true", ignoring case; any other resource value
		// skips the splash.
		if (Boolean.valueOf(this.getString(R.string.is_enable_splash))) {
			setContentView(R.layout.welcome);
			new Thread(new SplashDelayTask(this)).start();
		}
		else
			enterApp();
	}

	/**
	 * 初始化应用后进入书架
	 */
	final void enterApp() {
		// Runs on the splash thread when the splash is enabled, otherwise on the UI thread; the
		// launch itself is always posted to the UI thread.
		AppContext.init(this.getApplicationContext());
		AppContext.initDeferred();
		this.loadState = 1;
		runOnUiThread(new LaunchBookShelfTask(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		releaseResources();
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		splashImage = null;
		splashBitmap = null;
	}
}
