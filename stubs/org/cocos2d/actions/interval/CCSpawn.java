// Stand-in for the cocos2d-android engine: runs its actions together.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;

public class CCSpawn extends CCAction {
	private final CCAction[] actions;

	private CCSpawn(CCAction[] actions) {
		this.actions = actions;
	}

	public static CCSpawn actions(CCAction... actions) {
		return new CCSpawn(actions);
	}

	@Override
	public void startWithTarget(CCNode target) {
		// At once, in order; the engine animates them concurrently.
		for (CCAction action : actions)
			action.startWithTarget(target);
	}
}
