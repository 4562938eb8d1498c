package com.tordetec.appsponsorsdk.messaging;

import com.tordetec.appsponsorsdk.PopupAdListener;
import com.tordetec.appsponsorsdk.messaging.MessageCenter.IMessage;
import com.tordetec.appsponsorsdk.messaging.MessageCenter.IMessageReciver;

/**
 * Maps voxel message strings to callbacks; the internal listener is always called and must be
 * non-null.
 */
public class VoxelAdMessageDispatcher implements IMessageReciver {

	public interface VoxelAdMessageListener {
		public void onVoxelEnd();
		public void onVoxelStart();
		public void onVoxelEndReward();
	}
	
	private final VoxelAdMessageListener popupAdMessageListener;
	private PopupAdListener popupAdListener;
	
	public VoxelAdMessageDispatcher(final VoxelAdMessageListener popupAdMessageListener){
		this.popupAdMessageListener = popupAdMessageListener;
	}
	
	public void setPopupAdMessageListener(PopupAdListener popupAdMessageListener){
		this.popupAdListener = popupAdMessageListener;
	}
	
	public void onMessage(IMessage message) {
		final String receivedMessage = message.getMessage();
		
		if(receivedMessage.equals("voxel_end")){
			popupAdMessageListener.onVoxelEnd();
		}else if(receivedMessage.equals("voxel_end_reward")){
			// The internal listener runs before the public reward callback.
			popupAdMessageListener.onVoxelEndReward();
			if(this.popupAdListener != null){
				this.popupAdListener.onRewardedAdFinished();
			}
		} else if(receivedMessage.equals("voxel_start")){
			popupAdMessageListener.onVoxelStart();			
		} 
		
	}
}
