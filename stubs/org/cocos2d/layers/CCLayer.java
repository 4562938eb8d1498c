// Stand-in for the cocos2d-android engine: a layer, which can take the touches of the view.
package org.cocos2d.layers;

import android.view.MotionEvent;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCNode;

/**
 * No constructor sizes the layer to the window as the engine's does, so its content size stays 0
 * by 0.
 */
public class CCLayer extends CCNode {
	private boolean isTouchEnabled_;

	public void setIsTouchEnabled(boolean enabled) {
		if (isTouchEnabled_ != enabled) {
			isTouchEnabled_ = enabled;
			if (isRunning_) {
				if (enabled)
					registerWithTouchDispatcher();
				else
					CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
			}
		}
	}

	protected void registerWithTouchDispatcher() {
		CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
	}

	@Override
	public void onEnter() {
		if (isTouchEnabled_)
			registerWithTouchDispatcher();
		super.onEnter();
	}

	@Override
	public void onExit() {
		if (isTouchEnabled_)
			CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		super.onExit();
	}

	/** Each handler answers whether it claimed the touch; ccTouch* go to targeted delegates. */
	public boolean ccTouchBegan(MotionEvent event) {
		return false;
	}

	public boolean ccTouchMoved(MotionEvent event) {
		return false;
	}

	public boolean ccTouchEnded(MotionEvent event) {
		return false;
	}

	public boolean ccTouchCancelled(MotionEvent event) {
		return false;
	}

	public boolean ccTouchesBegan(MotionEvent event) {
		return false;
	}

	public boolean ccTouchesMoved(MotionEvent event) {
		return false;
	}

	public boolean ccTouchesEnded(MotionEvent event) {
		return false;
	}

	public boolean ccTouchesCancelled(MotionEvent event) {
		return false;
	}
}
