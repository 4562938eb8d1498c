// Stand-in for the cocos2d-android engine: a rectangle.
package org.cocos2d.types;

public class CGRect {
	public CGPoint origin;
	public CGSize size;

	private CGRect(CGPoint origin, CGSize size) {
		this.origin = origin;
		this.size = size;
	}

	public static CGRect make(float x, float y, float w, float h) {
		return new CGRect(CGPoint.ccp(x, y), CGSize.make(w, h));
	}

	/**
	 * Far edges are included; the engine excludes them.
	 */
	public static boolean containsPoint(CGRect rect, CGPoint p) {
		return p.x >= rect.origin.x && p.x <= rect.origin.x + rect.size.width
				&& p.y >= rect.origin.y && p.y <= rect.origin.y + rect.size.height;
	}
}
