// Stand-in for the Play licensing client's callback, which no registry here serves. Not the real
// library.
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {
	void allow(int reason);

	void dontAllow(int reason);

	void applicationError(int errorCode);
}
