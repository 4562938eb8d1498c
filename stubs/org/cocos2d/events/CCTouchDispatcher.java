// Stand-in for the cocos2d-android engine: hands the view's touch events to the layers that asked,
// targeted delegates through ccTouchBegan/Moved/Ended/Cancelled, standard ones through ccTouches*.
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
		final boolean targeted;

		Handler(CCLayer delegate, int priority, boolean swallowsTouches, boolean targeted) {
			this.delegate = delegate;
			this.priority = priority;
			this.swallowsTouches = swallowsTouches;
			this.targeted = targeted;
		}
	}

	private final List<Handler> handlers = new ArrayList<Handler>();

	public static CCTouchDispatcher sharedDispatcher() {
		return sharedDispatcher;
	}

	/** Lower priorities are asked first; a swallowing delegate that claims a touch keeps it from the rest. */
	public void addTargetedDelegate(CCLayer delegate, int priority, boolean swallowsTouches) {
		add(new Handler(delegate, priority, swallowsTouches, true));
	}

	/** A standard delegate never keeps a touch from the rest. */
	public void addDelegate(CCLayer delegate, int priority) {
		add(new Handler(delegate, priority, false, false));
	}

	private void add(Handler handler) {
		removeDelegate(handler.delegate);
		int i = 0;
		while (i < handlers.size() && handlers.get(i).priority <= handler.priority)
			i++;
		handlers.add(i, handler);
	}

	public void removeDelegate(CCLayer delegate) {
		for (int i = handlers.size() - 1; i >= 0; i--)
			if (handlers.get(i).delegate == delegate)
				handlers.remove(i);
	}

	public void dispatchTouchEvent(MotionEvent event) {
		// Unlike cocos2d, targeted delegates here get moves and ends they never claimed, and
		// standard delegates share their priority order rather than coming after them.
		for (Handler h : new ArrayList<Handler>(handlers)) {
			if (!handlers.contains(h))
				continue;
			boolean claimed;
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				claimed = h.targeted ? h.delegate.ccTouchBegan(event) : h.delegate.ccTouchesBegan(event);
				break;
			case MotionEvent.ACTION_MOVE:
				claimed = h.targeted ? h.delegate.ccTouchMoved(event) : h.delegate.ccTouchesMoved(event);
				break;
			case MotionEvent.ACTION_UP:
				claimed = h.targeted ? h.delegate.ccTouchEnded(event) : h.delegate.ccTouchesEnded(event);
				break;
			case MotionEvent.ACTION_CANCEL:
				claimed = h.targeted ? h.delegate.ccTouchCancelled(event) : h.delegate.ccTouchesCancelled(event);
				break;
			default:
				return;
			}
			if (claimed && h.swallowsTouches)
				return;
		}
	}
}
