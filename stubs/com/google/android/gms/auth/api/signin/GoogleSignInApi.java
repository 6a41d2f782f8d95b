// Stand-in for Google Play services: Google sign-in through SignInActivity, which signs in the device's Google account.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {

	public Intent getSignInIntent(GoogleApiClient client) {
		return new Intent(client.getContext(), SignInActivity.class);
	}

	// Nothing is kept between sign-ins, so there is nothing to forget.
	public PendingResult<Status> signOut(GoogleApiClient client) {
		return new PendingResult<Status>(new Status(0));
	}

	public GoogleSignInResult getSignInResultFromIntent(Intent data) {
		Status status = new Status(data.getIntExtra(SignInActivity.EXTRA_STATUS, SignInActivity.SIGN_IN_FAILED));
		GoogleSignInAccount account = status.isSuccess()
				? new GoogleSignInAccount(data.getStringExtra(SignInActivity.EXTRA_AUTH_CODE)) : null;
		return new GoogleSignInResult(account, status);
	}
}
