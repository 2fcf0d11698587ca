// Stand-in for the Play licensing client and the licence server behind it, which no registry here
// serves and which can't be reached. This server always refuses: every check answers
// dontAllow(Policy.NOT_LICENSED). Not the real library.
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {
	public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
	}

	public void checkAccess(LicenseCheckerCallback callback) {
		// Answers at once, inside checkAccess; the real checker answers later, from a background
		// handler.
		callback.dontAllow(Policy.NOT_LICENSED);
	}

	public void onDestroy() {
	}
}
