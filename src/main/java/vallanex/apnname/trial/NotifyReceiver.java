/*
 * Handles taps on the APN notification; an intent whose data is "apn" opens the APN settings.
 */
package vallanex.apnname.trial;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotifyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context ctx, Intent i) {
		String s = i.getData().toString();
		if (s.equals("apn")) { ApnManager.openApnSettings(ctx); }
	}

}
