// Stand-in for Google Play services: the signed-in account with its one-time server auth code.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
	private final String serverAuthCode;

	GoogleSignInAccount(String serverAuthCode) {
		this.serverAuthCode = serverAuthCode;
	}

	public String getServerAuthCode() {
		return serverAuthCode;
	}
}
