// Stand-in for the cocos2d-android engine: hands the view's touch events to the layers that asked.
package org.cocos2d.events;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.layers.CCLayer;

public class CCTouchDispatcher {
	private static final CCTouchDispatcher sharedDispatcher = new CCTouchDispatcher();

	private static class Handler {
		final CCLayer delegate;
		final int priority;
		final boolean swallowsTouches;

		Handler(CCLayer delegate, int priority, boolean swallowsTouches) {
			this.delegate = delegate;
			this.priority = priority;
			this.swallowsTouches = swallowsTouches;
		}
	}

	private final List<Handler> handlers = new ArrayList<Handler>();

	public static CCTouchDispatcher sharedDispatcher() {
		return sharedDispatcher;
	}

	/** Lower priorities are asked first; a swallowing delegate that claims a touch keeps it from the rest. */
	public void addTargetedDelegate(CCLayer delegate, int priority, boolean swallowsTouches) {
		removeDelegate(delegate);
		int i = 0;
		while (i < handlers.size() && handlers.get(i).priority <= priority)
			i++;
		handlers.add(i, new Handler(delegate, priority, swallowsTouches));
	}

	public void removeDelegate(CCLayer delegate) {
		for (int i = handlers.size() - 1; i >= 0; i--)
			if (handlers.get(i).delegate == delegate)
				handlers.remove(i);
	}

	public void dispatchTouchEvent(MotionEvent event) {
		for (Handler h : new ArrayList<Handler>(handlers)) {
			if (!handlers.contains(h))
				continue;
			boolean claimed;
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				claimed = h.delegate.ccTouchesBegan(event);
				break;
			case MotionEvent.ACTION_MOVE:
				claimed = h.delegate.ccTouchesMoved(event);
				break;
			case MotionEvent.ACTION_UP:
				claimed = h.delegate.ccTouchesEnded(event);
				break;
			case MotionEvent.ACTION_CANCEL:
				claimed = h.delegate.ccTouchesCancelled(event);
				break;
			default:
				return;
			}
			if (claimed && h.swallowsTouches)
				return;
		}
	}
}
