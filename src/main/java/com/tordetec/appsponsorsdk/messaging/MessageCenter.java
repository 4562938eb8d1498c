/*
 * Routes messages to one weakly held receiver per message class, with a separate routing table for
 * each integer identifier. sendMessage looks up the message's exact runtime class and, if that
 * receiver is still alive, calls it on the sender's thread. Registration, sending and list growth
 * all lock on the MessageCenter class.
 */
package com.tordetec.appsponsorsdk.messaging;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MessageCenter {

	/**
	 * Indexed by identifier; instances are appended up to the identifier asked for.
	 */
	private static ArrayList<MessageCenter> instances = new ArrayList<MessageCenter>();
	/**
	 * Registering again for the same class replaces the earlier receiver; once a receiver is
	 * garbage-collected, its messages are dropped silently.
	 */
	private Map<Class<?>, WeakReference<IMessageReciver>> receiverMap;
	
	
	public interface IMessageReciver{
		public void onMessage(IMessage message);
	}
	
	public interface IMessage{
		public String getMessage();
		public Object getObject();
	}
	
	private MessageCenter(){
		receiverMap = new HashMap<Class<?>, WeakReference<IMessageReciver>>();
	}
	
	// One message center per identifier; a new one is appended when the identifier is not yet known
	public static MessageCenter getInstance(int identifier){
		// The identifier must be zero or more. For identifier 2 on an empty list, centers 0, 1 and
		// 2 are appended and center 2 is returned.
		if(instances.size() <= identifier){
			synchronized (MessageCenter.class) {
				while(instances.size() <= identifier){
					instances.add(new MessageCenter());
				}
			}
		}
	
		synchronized (MessageCenter.class) {
			return instances.get(identifier);
		}
	}
	
	public void registerMessageReceiver(IMessageReciver receiver, Class<?> messageType){
		if(receiver != null && messageType != null){
			synchronized (MessageCenter.class) {
				final WeakReference<IMessageReciver> receiverWeakReference = new WeakReference<IMessageReciver>(receiver);
				receiverMap.put(messageType, receiverWeakReference);
			}
		}
	}
	
	public void sendMessage(IMessage message){
		synchronized (MessageCenter.class) {
			// Keyed by exact class, so a subclass of a registered type finds no receiver.
			final WeakReference<IMessageReciver> receiverReference = receiverMap.get(message.getClass());
			
			if(receiverReference != null){
				final IMessageReciver receiver = receiverReference.get();
				
				if(receiver != null){
					receiver.onMessage(message);
				}
			}
			
		}
	}
}
