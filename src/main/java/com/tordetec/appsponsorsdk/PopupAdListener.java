package com.tordetec.appsponsorsdk;

/**
 * Listener that responds to specific Advertisement Popup events
 */
public interface PopupAdListener {

	/**
	 * Reason why the popup got cancelled
	 */
	public enum DisappearReason {
		/**
		 * Set by the listener's own callers; values arrive through willDisappear, which carries
		 * one per dismissal.
		 */
		UserClicked,
		UserClosed,
		Error
	}
	
	/**
	 * TordeTecSdk did not receive Ad or could not retrieve it
	 */
	void popoverDidFailToLoadWithError(Exception ex);
	
	/**
	 * TordeTecSdk has been correctly displayed
	 */
	void willAppear();
	
	/**
	 * TordeTecSdk is correctly closed and will disappear from the current view
	 * @param reason the conditions that caused the popup to disappear
	 */
	void willDisappear(DisappearReason reason);
	
	/**
	 * The interstitial activity associated to the activity context is ready to be displayed if any
	 */
	void didCacheInterstitial();
	
	/**
	 * A rewarded video has been completely played and user can be rewarded for that
	 */
	void onRewardedAdFinished();
}
