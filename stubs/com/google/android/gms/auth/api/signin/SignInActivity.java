// Stand-in for Google Play services: the sign-in screen; signs in the device's first Google account at once.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.security.SecureRandom;

public class SignInActivity extends Activity {
	static final String EXTRA_STATUS = "status";
	static final String EXTRA_ACCOUNT = "account";
	static final String EXTRA_AUTH_CODE = "serverAuthCode";
	static final int SIGN_IN_FAILED = 12500;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
		Intent data = new Intent();
		if (accounts.length == 0) {
			data.putExtra(EXTRA_STATUS, SIGN_IN_FAILED);
			setResult(RESULT_CANCELED, data);
		} else {
			// A fresh one-time code; the server reads the account from the part before the last ':'.
			byte[] random = new byte[16];
			new SecureRandom().nextBytes(random);
			StringBuilder code = new StringBuilder(accounts[0].name).append(':');
			for (byte b : random) {
				code.append(String.format("%02x", b));
			}
			data.putExtra(EXTRA_STATUS, 0);
			data.putExtra(EXTRA_ACCOUNT, accounts[0].name);
			data.putExtra(EXTRA_AUTH_CODE, code.toString());
			setResult(RESULT_OK, data);
		}
		finish();
	}
}
