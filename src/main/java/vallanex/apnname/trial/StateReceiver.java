/*
 * Forwards every broadcast it receives to ConnectReceiver.update to refresh the APN state.
 */
package vallanex.apnname.trial;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context ctx, Intent i) {
		ConnectReceiver.update(ctx);
	}

}
