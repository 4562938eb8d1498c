package com.peltabex.cocos2d.util;

import com.peltabex.data.GameAssets;

import org.cocos2d.config.ccMacros;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

/**
 * CCSprite with anchor-based factories, fit and crop scaling helpers, and image swapping.
 */
public class SyvinexSprite extends CCSprite {

	protected SyvinexSprite() {};
	// shift the sprite by 10000 when hidden, and back again when shown
	@Override
	public void setVisible(boolean v) {
		if (visible_ == false && v == true)
			setPosition(position_.x + 10000, position_.y + 10000);
		else if (visible_ == true && v == false)
			setPosition(position_.x - 10000, position_.y - 10000);
		super.setVisible(v);
	}
	
	/**
	 * Construct
	 * 
	 * @param filepath
	 * @param anchorPoint
	 */
    protected SyvinexSprite(String filepath, AnchorPosition anchorPoint) {
    	super(filepath);
    	setAnchorPoint(anchorPoint.point);
    }
	
    protected SyvinexSprite(String filepath, CGRect rect, CGPoint anchorPoint) {
    	super(filepath, rect);
    	setAnchorPoint(anchorPoint);
    }
    
    /**
     * The anchor defaults to the top-left corner.
     */
    protected SyvinexSprite(String filepath, CGRect rect) {
    	this(filepath, rect, CGPoint.ccp(0f, 1f));
    }
	
	/**
	 * Create a sprite with the given anchor point.
	 * 
	 * @param filepath
	 * @param anchorPoint
	 * @return
	 */
	public static SyvinexSprite sprite(String filepath, AnchorPosition anchorPoint) {
		return new SyvinexSprite(filepath, anchorPoint);
	}

	/**
	 * Create a sprite with a certain size and the given anchor point.
	 * 
	 * @param size
	 * @param anchorPoint
	 * @return
	 */
	public static SyvinexSprite sprite(CGSize size, AnchorPosition anchorPoint) {
		// Uses the placeholder image with the given content size, e.g. as an empty container for
		// other nodes.
		SyvinexSprite syvinexSprite = new SyvinexSprite(GameAssets.NULL_IMAGE, anchorPoint);
		syvinexSprite.setContentSize(size);
        return syvinexSprite;
	}
	
	/**
	 * Override the Cocos2D static method to return a SyvinexSprite instance
	 * 
	 * @param filepath
	 * @param rect
	 * @return
	 */
	public static SyvinexSprite sprite(String filepath, CGRect rect) {
		return new SyvinexSprite(filepath, rect);
	}
	
	public static SyvinexSprite sprite(String filepath, CGRect rect, CGPoint anchorPoint) {
		return new SyvinexSprite(filepath, rect, anchorPoint);
	}
	
    /**
     * The current content size of the sprite is determined
     * by the original content size multiplied by the current scale
     * 
     * @return Return the sprite's current content width
     */
    public float getRealContentWidth() {
    	return getContentSize().getWidth() * getScaleX();
    }
    
    public float getRealContentHeight() {
    	return getContentSize().getHeight() * getScaleY();
    }
    
	/**
	 * Scale the image(1,2,3...), so that the width will be a certain 
	 * value, and the proportions maintain unchanged;	 	
	 * @param fitedWidth The width you want for this sprite
	 */
	public void setFitWidth(float fitedWidth) {
		float ratio = fitedWidth / getContentSize().width;
		setScale(ratio);
	}
	
	/**
	 * Scale the image(1,2,3...), so that the height will be a certain 
	 * value, and the proportions maintain unchanged;	 	
	 * @param fitedHeight The height you want for this sprite
	 */
	public void setFitHeight(float fitedHeight) {
		float ration = fitedHeight / getContentSize().height;
		setScale(ration);
	}
	
	
	/**
	 * Scale the image(1,2,3...), so that the width and height will be a 
	 * certain value, and the proportions maintain unchanged;
	 * The image will not be stretched, but may not be able to fill the 
	 * whole area, if the sprite's current size is set to a different ratio 
	 * with the desired size.
	 * 
	 * @param fitedSize The size you want for this sprite
	 */
	public void setFitSize(CGSize fitedSize) {
		float ratioW = fitedSize.width / getContentSize().width;
		float ratioH = fitedSize.height / getContentSize().height;
		setScale(Math.min(ratioW, ratioH));		
	}

	/**
	 * Scale the image uniformly so that it covers the whole given size;
	 * parts of it may fall outside.
	 *
	 * @param fitedSize The size to cover
	 */
	public void setCropSize(CGSize fitedSize) {
		float ratioW = fitedSize.width / getContentSize().width;
		float ratioH = fitedSize.height / getContentSize().height;
		setScale(Math.max(ratioW, ratioH));		
	}
	/**
	 * Set the sprite to a given size, no matter if it was stretched or not.
	 *
	 * @param filledSize The size you want for this sprite.
	 */	
	public void setFillSize(CGSize filledSize) {
		float ratioW = filledSize.width / getContentSize().width;
		setScaleX(ratioW);
		float ratioH = filledSize.height / getContentSize().height;
		setScaleY(ratioH);
	}
	
	/**
	 * Switches to the full image at filepath, sizing the texture rect to the texture; on failure
	 * the error is only logged and the old image remains.
	 */
	public void setImage(String filepath) {
        assert filepath != null : "Invalid filename for sprite";

        CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage(filepath);
        if( texture != null ) {
        	CGRect rect = CGRect.make(0, 0, 0, 0);
            rect.size = texture.getContentSize();
            setTexture(texture);
            setTextureRect(rect);
        } else
            ccMacros.CCLOGERROR("CCSprite", "Unable to load texture");
	}
	
    /**
     * Set a CCTexture2D to be this sprite's image, using the texture's
     * full content size as the texture rect.
     * 
     * @param texture A CCTexture2D, the image you want
     */
	public void setTexture2(CCTexture2D texture)
	{
        if( texture != null ) {
        	CGRect rect = CGRect.make(0, 0, 0, 0);
            rect.size = texture.getContentSize();
            setTexture(texture);
            setTextureRect(rect);
        } else
            ccMacros.CCLOGERROR("CCSprite", "Unable to load texture");
	}
	
    /**
     * Set a CCTexture2D to be this sprite's image.
     * 
     * @param texture A CCTexture2D, the image you want
     * @param textureRect To reset the size of the sprite
     */
	public void setTexture2(CCTexture2D texture, CGRect textureRect)
	{
        if( texture != null ) {
            setTexture(texture);
            setTextureRect(textureRect);
        } else
            ccMacros.CCLOGERROR("CCSprite", "Unable to load texture");
	}
	
}
