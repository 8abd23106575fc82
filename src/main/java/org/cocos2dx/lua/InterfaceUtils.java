/*
 * Static event relay: sendEvent hands any object to the one registered listener and is a no-op
 * while none is set.
 */
package org.cocos2dx.lua;

public class InterfaceUtils {
	public static EventListener mListener;
	
	public interface EventListener {
		public void eventCompleted(Object param);
	}
	
	public static void sendEvent(Object param) {
		if(mListener != null) {
			mListener.eventCompleted(param);
		}
	}
	
	public void setListener(EventListener listener){
		mListener = listener;
	}
}
