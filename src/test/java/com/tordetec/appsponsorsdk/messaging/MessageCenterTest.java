/*
 * Shows that MessageCenter.getInstance keeps one center per number, and that a center passes each
 * message only to the receiver registered for that message's class. The list is checked straight
 * after sending, so delivery has happened by the time sendMessage returns.
 */
package com.tordetec.appsponsorsdk.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.tordetec.appsponsorsdk.model.message.PopupAdMessage;
import com.tordetec.appsponsorsdk.model.message.VideoAdMessage;
import com.tordetec.appsponsorsdk.model.message.VoxelAdMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class MessageCenterTest {

	@Test
	public void eachMessageGoesToTheReceiverOfItsClassInItsCenter() {
		List<String> received = new ArrayList<>();
		MessageCenter.IMessageReciver popup = message -> received.add("popup " + message.getMessage());
		MessageCenter.IMessageReciver video = message -> received.add("video " + message.getMessage() + " " + message.getObject());
		MessageCenter center = MessageCenter.getInstance(12);
		assertSame(center, MessageCenter.getInstance(12));
		center.registerMessageReceiver(popup, PopupAdMessage.class);
		center.registerMessageReceiver(video, VideoAdMessage.class);

		center.sendMessage(new PopupAdMessage("ad_clicked"));
		center.sendMessage(new VideoAdMessage("video_progress", 25));
		// No receiver is registered for VoxelAdMessage in center 12, so this one is dropped.
		center.sendMessage(new VoxelAdMessage("voxel_end"));
		// Center 11 is a different instance, so center 12's popup receiver never sees this.
		MessageCenter.getInstance(11).sendMessage(new PopupAdMessage("close_btn_clicked"));
		assertEquals(List.of("popup ad_clicked", "video video_progress 25"), received);
	}
}
