// Stand-in for the old Play billing flow's result (see IabHelper): a response code (0 = OK) and a message.
package com.qualevel.gamesdk.playbilling;

public class IabResult {
	private final int response;
	private final String message;

	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public int getResponse() {
		return response;
	}

	public String getMessage() {
		return message;
	}

	public boolean isFailure() {
		return response != 0;
	}
}
