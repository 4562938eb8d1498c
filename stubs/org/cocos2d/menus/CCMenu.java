// Stand-in for the cocos2d-android engine: a menu, activating the item a touch goes down and up on.
package org.cocos2d.menus;

import android.view.MotionEvent;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCMenu extends CCLayer {
	private CCMenuItemSprite selectedItem_;

	public static CCMenu menu(CCMenuItemSprite... items) {
		// Stays at (0, 0); the engine centres a new menu in the window.
		CCMenu menu = new CCMenu();
		for (CCMenuItemSprite item : items)
			menu.addChild(item);
		menu.setIsTouchEnabled(true);
		return menu;
	}

	@Override
	protected void registerWithTouchDispatcher() {
		// Menus are asked before other layers and keep the touches they claim.
		CCTouchDispatcher.sharedDispatcher().addTargetedDelegate(this, -128, true);
	}

	private CCMenuItemSprite itemForTouch(MotionEvent event) {
		CGPoint touch = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		for (CCNode child : getChildren()) {
			CGPoint p = child.convertToNodeSpace(touch);
			if (child.getVisible() && p.x >= 0 && p.y >= 0 && p.x <= child.getContentSize().width
					&& p.y <= child.getContentSize().height)
				return (CCMenuItemSprite) child;
		}
		return null;
	}

	@Override
	public boolean ccTouchBegan(MotionEvent event) {
		selectedItem_ = itemForTouch(event);
		return selectedItem_ != null;
	}

	/**
	 * Keeps the first item; the engine's menu tracks the item under the moving finger.
	 */
	@Override
	public boolean ccTouchMoved(MotionEvent event) {
		return selectedItem_ != null;
	}

	@Override
	public boolean ccTouchEnded(MotionEvent event) {
		CCMenuItemSprite item = selectedItem_;
		selectedItem_ = null;
		if (item != null && item == itemForTouch(event))
			item.activate();
		return item != null;
	}

	@Override
	public boolean ccTouchCancelled(MotionEvent event) {
		CCMenuItemSprite item = selectedItem_;
		selectedItem_ = null;
		return item != null;
	}
}
