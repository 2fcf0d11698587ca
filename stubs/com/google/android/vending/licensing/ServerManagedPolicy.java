// Stand-in for the Play licensing client's ServerManagedPolicy, which no registry here serves.
// Not the real library.
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy implements Policy {
	/**
	 * This stub ignores both arguments. The real constructor keeps them and reads saved license
	 * state from shared preferences.
	 */
	public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
	}
}
