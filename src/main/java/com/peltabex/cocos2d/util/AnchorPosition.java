/*
 * Names nine anchor points as normalized CGPoints, with x and y each 0, 0.5 or 1, and (0,0) at the
 * bottom-left.
 */
package com.peltabex.cocos2d.util;

import org.cocos2d.types.CGPoint;

public enum AnchorPosition {
	TopLeft(CGPoint.ccp(0,1)), TopCenter(CGPoint.ccp(0.5f,1)), TopRight(CGPoint.ccp(1,1)),
	CenterLeft(CGPoint.ccp(0,0.5f)), Center(CGPoint.ccp(0.5f,0.5f)), CenterRight(CGPoint.ccp(1,0.5f)),
	BottomLeft(CGPoint.ccp(0,0)), BottomCenter(CGPoint.ccp(0.5f,0)), BottomRight(CGPoint.ccp(1,0));
	/**
	 * SyvinexSprite's constructor passes this point to setAnchorPoint.
	 */
	public final CGPoint point;
	AnchorPosition(CGPoint pnt) { point = pnt; }
}
