package vallanex.apnname.trial;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.provider.Settings;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.Policy;
import com.google.android.vending.licensing.ServerManagedPolicy;

/*
 * Background licence service
 */
public class Licenservice extends Service {

	private LicenseCheckerCallback mLicenseCheckerCallback;
	private LicenseChecker mChecker;
	private Context context;

	public static void startService(Context ctx) {
	    ctx.startService(new Intent(ctx, Licenservice.class));
	}

	@Override
	public void onCreate() {
	    super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		mChecker = null;
		context = this;
	    doCheck();
	    // The service is not restarted after the system kills it; the next check happens only on
	    // the next start.
	    return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
	    super.onDestroy();
	    if (mChecker != null) {
	    	// mChecker stays null when no check was started, so this guard covers the offline
	    	// path.
	    	mChecker.onDestroy();
	    }
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void doCheck() {
		if (ConnectReceiver.isNetConnected(this)) {

	        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
	        mLicenseCheckerCallback = new MyLicenseCheckerCallback();
	    	mChecker = new LicenseChecker(this,
	    			new ServerManagedPolicy(this,
					new AESObfuscator(SALT, getPackageName(), deviceId)),
	                BASE64_PUBLIC_KEY);
	        mChecker.checkAccess(mLicenseCheckerCallback);
	    	
		} else { stopSelf(); }
	}

	private class MyLicenseCheckerCallback implements LicenseCheckerCallback {
	    @Override
	    public void allow(int reason) {
			// A granted license clears the flag.
			Prefs.setNotLicensed(context, false);
	        stopService();
	    }

	    @Override
	    public void dontAllow(int reason) {
	        // Only NOT_LICENSED sets the flag; other denial reasons leave the stored value as it
	        // was.
	        if (reason == Policy.NOT_LICENSED) {
				Prefs.setNotLicensed(context, true);
	        }
	        stopService();
	    }

		@Override
		public void applicationError(int errorCode) {
			// Library errors leave the stored flag unchanged.
			stopService();
	    }
	}

	private void stopService() {
		((Service) context).stopSelf();
	}

	public static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
	public static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

}
