// Stand-in for the Play licensing client's AESObfuscator, which no registry here serves: nothing
// here stores a licence response, so it keeps nothing. Not the real library.
package com.google.android.vending.licensing;

public class AESObfuscator {
	/**
	 * Ignores all three arguments; the real constructor builds its AES cipher from them.
	 */
	public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
	}
}
