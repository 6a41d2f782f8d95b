// Stand-in for Google Play services: a client that connects when the services are installed.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		private final Context context;
		private OnConnectionFailedListener failedListener;
		private ConnectionCallbacks callbacks;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Only keeps the listener; Play services also connects and disconnects with the activity's
		 * lifecycle, so here connect() must be called.
		 */
		public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
			failedListener = listener;
			return this;
		}

		// The stand-in serves every API it is given; the options need no handling.
		public Builder addApi(Object api, Object options) {
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			this.callbacks = callbacks;
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(context, callbacks, failedListener);
		}
	}

	private final Context context;
	private final ConnectionCallbacks callbacks;
	private final OnConnectionFailedListener failedListener;
	private boolean connecting;
	private boolean connected;

	private GoogleApiClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
		this.context = context;
		this.callbacks = callbacks;
		this.failedListener = failedListener;
	}

	public Context getContext() {
		return context;
	}

	// Answers on the main thread: onConnected when the services are installed, else onConnectionFailed.
	public void connect() {
		if (connected || connecting) {
			return;
		}
		connecting = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!connecting) {
					return; // disconnected meanwhile
				}
				connecting = false;
				int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
				if (status == ConnectionResult.SUCCESS) {
					connected = true;
					if (callbacks != null) callbacks.onConnected(null);
				} else if (failedListener != null) {
					failedListener.onConnectionFailed(new ConnectionResult(status));
				}
			}
		});
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean isConnecting() {
		return connecting;
	}

	public void disconnect() {
		connecting = false;
		connected = false;
	}
}
