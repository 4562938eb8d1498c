// Stand-in for the cocos2d-android engine: a pause in a sequence (nothing waits here).
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;

public class CCDelayTime extends CCAction {
	public static CCDelayTime action(float duration) {
		return new CCDelayTime();
	}

	@Override
	public void startWithTarget(CCNode target) {
	}
}
