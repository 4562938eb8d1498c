// Stand-in for the cocos2d-android engine: a fade between scenes; nothing is animated, so it is the scene itself.
package org.cocos2d.transitions;

import org.cocos2d.layers.CCScene;
import org.cocos2d.types.ccColor3B;

public class CCFadeTransition {
	public static CCScene transition(float duration, CCScene scene) {
		return scene;
	}

	/**
	 * The colour is ignored, unlike the engine.
	 */
	public static CCScene transition(float duration, CCScene scene, ccColor3B color) {
		return scene;
	}
}
