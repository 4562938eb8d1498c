// Stand-in for the cocos2d-android engine: a sprite showing (part of) a texture (draws nothing).
package org.cocos2d.nodes;

import org.cocos2d.config.ccMacros;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.ccColor3B;

public class CCSprite extends CCNode {
	private CCTexture2D texture_;
	private ccColor3B color_ = ccColor3B.ccWHITE;
	private int opacity_ = 255;

	protected CCSprite() {
		setAnchorPoint(0.5f, 0.5f);
	}

	public CCSprite(String filepath) {
		this();
		CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage(filepath);
		if (texture != null) {
			setTexture(texture);
			setContentSize(texture.getContentSize());
		} else
			ccMacros.CCLOGERROR("CCSprite", "Unable to load texture " + filepath);
	}

	public CCSprite(String filepath, CGRect rect) {
		this(filepath);
		setTextureRect(rect);
	}

	public CCTexture2D getTexture() {
		return texture_;
	}

	public void setTexture(CCTexture2D texture) {
		texture_ = texture;
	}

	public void setTextureRect(CGRect rect) {
		// Only the content size changes; the engine's sprite also moves its texture coordinates to
		// the rect.
		setContentSize(rect.size);
	}

	public void setColor(ccColor3B color) {
		color_ = color;
	}

	public int getOpacity() {
		return opacity_;
	}

	public void setOpacity(int opacity) {
		opacity_ = opacity;
	}
}
