package com.peltabex.cocos2d.util;

import org.cocos2d.layers.CCScene;

/**
 * Create a blank Cocos2D scene
 */
public class BlankScene {
	/**
	 * Returns a new empty scene with no children.
	 */
	public static CCScene scene() {
		return CCScene.node();
	}
}
