// Stand-in for the cocos2d-android engine: moves its target to a point.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCMoveTo extends CCAction {
	private final CGPoint position;

	private CCMoveTo(CGPoint position) {
		this.position = position;
	}

	public static CCMoveTo action(float duration, CGPoint position) {
		return new CCMoveTo(position);
	}

	@Override
	public void startWithTarget(CCNode target) {
		target.setPosition(position);
	}
}
