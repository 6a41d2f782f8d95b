package com.qualevel.gamesdk.callback;

/**
 * Told when an SDK page is shown and when it goes away.
 */
public interface ShowViewCallback {
	/**
	 * The two calls mark the start and end of a page's time on screen.
	 */
	void onViewShow();

	void onViewDismiss();
}
