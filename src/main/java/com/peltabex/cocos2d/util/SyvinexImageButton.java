package com.peltabex.cocos2d.util;

import com.peltabex.data.GameAssets;

import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.ccColor3B;

/**
 * Builds single-item menu buttons wrapped in a SyvinexSprite container so they can be positioned
 * by anchor like other sprites.
 */
public class SyvinexImageButton {
  
    public static SyvinexSprite button(String normalBtnPath, String SelectedBtnPath,
                                         AnchorPosition position, CCNode target, String method, int tag)
    {
        // create the normal and selected button images
        SyvinexSprite buttonSprite = SyvinexSprite.sprite(normalBtnPath, AnchorPosition.Center);
        SyvinexSprite buttonSpriteSel = SyvinexSprite.sprite(SelectedBtnPath, AnchorPosition.Center);
        // The selected image is the same picture tinted to mid-grey, which gives the pressed look.
        buttonSpriteSel.setColor(new ccColor3B(125, 125, 125));
        float btnWidth = buttonSprite.getContentSize().width;
        float btnHeight = buttonSprite.getContentSize().height;
        
        CCMenuItemSprite menuItemSprite = CCMenuItemSprite.item(buttonSprite, buttonSpriteSel, target, method);
        menuItemSprite.setAnchorPoint(0.5f, 0.5f);
        // Centres the item inside the container's content size, which is set to the normal image's
        // size below.
        menuItemSprite.setPosition(btnWidth / 2f, btnHeight / 2f);
        menuItemSprite.setTag(tag);
        CCMenu menu = CCMenu.menu(menuItemSprite);
        
        // Leaves the menu at the container's origin so the item's offset alone places it.
        menu.setPosition(0f, 0f);

        // create container
        SyvinexSprite btn = SyvinexSprite.sprite(GameAssets.NULL_IMAGE, position);
        btn.addChild(menu);
        
    	btn.setContentSize(buttonSprite.getContentSize());
    	
        // give the menu a special tag, used by changeBtnImage to find it
        menu.setTag(12148);
        return btn;
    }
    
    /**
     * Only works on containers built by button(); tag must be the one passed to button(), or the
     * lookup returns null and the cast or call fails.
     */
    public static void changeBtnImage(SyvinexSprite btn, int tag, String normalBtnPath, String SelectedBtnPath) {
    	CCMenuItemSprite menuItem = (CCMenuItemSprite)(btn.getChildByTag(12148).getChildByTag(tag));
    	SyvinexSprite buttonSprite = SyvinexSprite.sprite(normalBtnPath, AnchorPosition.Center);
        SyvinexSprite buttonSpriteSel = SyvinexSprite.sprite(SelectedBtnPath, AnchorPosition.Center);
        buttonSpriteSel.setColor(new ccColor3B(125, 125, 125));
        menuItem.setSelectedImage(buttonSpriteSel);
    	menuItem.setNormalImage(buttonSprite);
    	// Keeps the container's size and the item's centre in step with the new image so anchored
    	// layout still lines up.
    	btn.setContentSize(buttonSprite.getContentSize());
    	menuItem.setPosition(buttonSprite.getContentSize().width / 2f, buttonSprite.getContentSize().height / 2f);
    }
    
}
