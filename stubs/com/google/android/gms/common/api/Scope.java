// Stand-in for Google Play services: an OAuth scope asked for at sign-in.
package com.google.android.gms.common.api;

public class Scope {
	private final String scopeUri;

	public Scope(String scopeUri) {
		this.scopeUri = scopeUri;
	}

	@Override
	public String toString() {
		return scopeUri;
	}
}
