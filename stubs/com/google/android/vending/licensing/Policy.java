// Stand-in for the Play licensing client's Policy, which no registry here serves: only the
// result codes that Config and Licenservice read. Not the real library.
package com.google.android.vending.licensing;

/**
 * The real Policy also declares processServerResponse and allowAccess, which this stub omits.
 */
public interface Policy {
	/**
	 * These codes are 1, 2 and 3 here, unlike the real library's 0x0100, 0x0231 and 0x0123.
	 */
	int LICENSED = 1;
	int NOT_LICENSED = 2;
	int RETRY = 3;
}
