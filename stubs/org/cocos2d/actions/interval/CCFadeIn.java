// Stand-in for the cocos2d-android engine: fades its sprite in to full opacity.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;

public class CCFadeIn extends CCAction {
	public static CCFadeIn action(float duration) {
		return new CCFadeIn();
	}

	@Override
	public void startWithTarget(CCNode target) {
		((CCSprite) target).setOpacity(255);
	}
}
