// Stand-in for the cocos2d-android engine: a menu item shown by a normal and a selected image.
package org.cocos2d.menus;

import java.lang.reflect.InvocationTargetException;

import org.cocos2d.nodes.CCNode;

public class CCMenuItemSprite extends CCNode {
	private CCNode normalImage_, selectedImage_;
	private final CCNode target;
	private final String selector;

	private CCMenuItemSprite(CCNode normal, CCNode selected, CCNode target, String selector) {
		this.target = target;
		this.selector = selector;
		setAnchorPoint(0.5f, 0.5f);
		setNormalImage(normal);
		setSelectedImage(selected);
	}

	public static CCMenuItemSprite item(CCNode normalImage, CCNode selectedImage, CCNode target, String selector) {
		return new CCMenuItemSprite(normalImage, selectedImage, target, selector);
	}

	public CCNode getNormalImage() {
		return normalImage_;
	}

	public void setNormalImage(CCNode image) {
		normalImage_ = image;
		setContentSize(image.getContentSize());
	}

	public void setSelectedImage(CCNode image) {
		selectedImage_ = image;
	}

	/** Calls the target's selector with this item as the sender. */
	public void activate() {
		try {
			target.getClass().getMethod(selector, Object.class).invoke(target, this);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
