/*
 * Maps popup ad message strings to callbacks. Clicks and close-button clicks go to the optional
 * public PopupAdListener, each with its own disappear reason. will_disappear goes only to the
 * required internal listener. Any other string is ignored.
 */
package com.tordetec.appsponsorsdk.messaging;

import com.tordetec.appsponsorsdk.PopupAdListener;
import com.tordetec.appsponsorsdk.PopupAdListener.DisappearReason;
import com.tordetec.appsponsorsdk.messaging.MessageCenter.IMessage;
import com.tordetec.appsponsorsdk.messaging.MessageCenter.IMessageReciver;

public class PopupAdMessageDispatcher implements IMessageReciver {

	public interface PopupAdMessageListener{
		public void onAdWillDisappear();
	}
	private final PopupAdMessageListener popupAdMessageListener;
	/**
	 * Optional: it stays null until set, and while it is null the callbacks that need it are
	 * skipped.
	 */
	private PopupAdListener popupAdListener;
	
	public PopupAdMessageDispatcher(final PopupAdMessageListener popupAdMessageListener){
		this.popupAdMessageListener = popupAdMessageListener;
	}
	
	public void setPopupAdMessageListener(PopupAdListener popupAdListener){
		this.popupAdListener = popupAdListener;
	}
	
	public void onMessage(IMessage message) {
		final String receivedMessage = message.getMessage();
		
		if(receivedMessage.equals("ad_clicked")){
			
			if(this.popupAdListener != null){
				this.popupAdListener.willDisappear(DisappearReason.UserClicked);
			}
			
		}else if(receivedMessage.equals("close_btn_clicked")){
			
			if(this.popupAdListener != null){
				this.popupAdListener.willDisappear(DisappearReason.UserClosed);
			}
			
		}else if(receivedMessage.equals("will_disappear")){
			
			// Not null-checked; the listener passed to the constructor must be non-null.
			popupAdMessageListener.onAdWillDisappear();
			
		} 
	}
}
