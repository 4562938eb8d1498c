/*
 * Maps voxel ad message strings to the required VoxelAdMessageListener. Only for the rewarded end
 * does it also notify the optional PopupAdListener. Unmatched strings are ignored.
 */
package com.tordetec.appsponsorsdk.messaging;

import com.tordetec.appsponsorsdk.PopupAdListener;
import com.tordetec.appsponsorsdk.messaging.MessageCenter.IMessage;
import com.tordetec.appsponsorsdk.messaging.MessageCenter.IMessageReciver;

public class VoxelAdMessageDispatcher implements IMessageReciver {

	public interface VoxelAdMessageListener {
		public void onVoxelEnd();
		public void onVoxelStart();
		public void onVoxelEndReward();
	}
	
	private final VoxelAdMessageListener voxelAdMessageListener;
	/**
	 * Optional: until setPopupAdMessageListener is called, rewards reach only the internal
	 * listener.
	 */
	private PopupAdListener popupAdListener;
	
	public VoxelAdMessageDispatcher(final VoxelAdMessageListener voxelAdMessageListener){
		this.voxelAdMessageListener = voxelAdMessageListener;
	}
	
	public void setPopupAdMessageListener(PopupAdListener popupAdListener){
		this.popupAdListener = popupAdListener;
	}
	
	public void onMessage(IMessage message) {
		final String receivedMessage = message.getMessage();
		
		if(receivedMessage.equals("voxel_end")){
			voxelAdMessageListener.onVoxelEnd();
		}else if(receivedMessage.equals("voxel_end_reward")){
			// The internal listener hears of the reward before the app's listener does.
			voxelAdMessageListener.onVoxelEndReward();
			if(this.popupAdListener != null){
				this.popupAdListener.onRewardedAdFinished();
			}
		} else if(receivedMessage.equals("voxel_start")){
			voxelAdMessageListener.onVoxelStart();			
		} 
		
	}
}
