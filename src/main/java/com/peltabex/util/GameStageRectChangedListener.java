/*
 * Callback that receives a cocos2d CGRect for the new game area.
 */
package com.peltabex.util;

import org.cocos2d.types.CGRect;

public interface GameStageRectChangedListener {
	public void onSizedChanged(CGRect gameAreaNew);
}
