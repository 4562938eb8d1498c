package com.peltabex.cocos2d.scence;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import com.peltabex.cocos2d.util.AnchorPosition;
import com.peltabex.cocos2d.util.SyvinexImageButton;
import com.peltabex.cocos2d.util.SyvinexSprite;
import com.peltabex.data.GameAssets;
import com.peltabex.util.GameUtil;
import com.peltabex.util.IOUtil;
import com.peltabex.util.SoundPlayer;

import java.util.Date;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

/**
 * Layer that shows the dressed model over a chosen background so the player can drag it, swap
 * backgrounds and save a screenshot.
 */
public class TakePicScene extends GameScence {

    // raw resources
    private SyvinexSprite model;

    // UI controls
    private SyvinexSprite ctrlBox;
    private SyvinexSprite bgSprite;
    private SyvinexSprite saveBtn;
    private SyvinexSprite changeBgBtn;
    
    private int currentBgIndex = 0;
    
    /**
     * The model's SyvinexSprite children start fully transparent here and fade in only once the
     * transition finishes, so they do not show during the scene change.
     */
    public TakePicScene(SyvinexSprite model, CGPoint position, float scale) {
        setIsTouchEnabled(true);
        
        this.model = model;
        this.model.setPosition(position);
        this.model.setScale(scale);
        for (int i = 0; i < model.getChildren().size(); ++i) {
            if (model.getChildren().get(i).getClass().equals(SyvinexSprite.class))
                ((SyvinexSprite)this.model.getChildren().get(i)).setOpacity(0);
        }
        
        CGSize stageSize = getStageSize();

        // Picks a random index in [0, length-1]; subtracting 0.1 keeps the product below length,
        // e.g. 3 backgrounds give at most 2.97, cast to 2.
        currentBgIndex = (int) (Math.random()*(GameAssets.SCENE_TAKE_PIC_BGS.length-0.1));
        
        bgSprite = SyvinexSprite.sprite(GameAssets.SCENE_TAKE_PIC_BGS[currentBgIndex], AnchorPosition.BottomCenter);
        setupBgSizeAndPosition(getStageSize());
        addToStage(bgSprite, 1);

        // add controls
        // top-left control box
        float ctrlBtnSize = getCtrlBtnSize();
        // The box is 2.3 button heights tall so it holds the sound button at one height and the
        // back button at 2.2 heights below its top-left anchor.
        ctrlBox = SyvinexSprite.sprite(CGSize.make(ctrlBtnSize, ctrlBtnSize * 2.3f), AnchorPosition.TopLeft);
        addSoundCtrlBtnTo(ctrlBox, CGPoint.ccp(0f, ctrlBtnSize));
        addGoBackBtnTo(ctrlBox, this, CGPoint.ccp(0f, ctrlBtnSize * 2.2f), "goBack");
        ctrlBox.setPosition(ctrlBtnSize * 0.1f, stageSize.height);
        // Scales the box so its buttons appear at 85% of the regular button size whatever
        // getCtrlBtnSize returns.
        ctrlBox.setScale(GameAssets.GAME_REGULAR_BTN_SIZE * 0.85f / ctrlBtnSize);
        addToStage(ctrlBox, 3);
        
        // bottom widgets
        saveBtn = SyvinexImageButton.button("scene_takepic/save_btn.png", "scene_takepic/save_btn.png", AnchorPosition.BottomRight, this, "saveImage", -2);
        changeBgBtn = SyvinexImageButton.button("scene_takepic/bg_btn.png", "scene_takepic/bg_btn.png", AnchorPosition.BottomRight, this, "changeBG", -1);
        float btnHeight = GameAssets.GAME_REGULAR_BTN_SIZE * 0.75f;
        saveBtn.setFitHeight(btnHeight);
        changeBgBtn.setFitHeight(btnHeight);
        float btnSpace = btnHeight * 0.2f;
        saveBtn.setPosition(stageSize.getWidth() - btnSpace, btnSpace);
        // Both buttons are anchored bottom-right, so the background button sits left of save by
        // save's scaled width plus one gap.
        changeBgBtn.setPosition(saveBtn.getPosition().x - saveBtn.getRealContentWidth() - btnSpace, btnSpace);
        addToStage(saveBtn, 4);
        addToStage(changeBgBtn, 5);
    }
    
    /**
     * create the character scene
     * @param model the character
     * @param position the position of the character
     * @param scale the scale of the character
     * @return A CCScene
     */
    public static CCScene scene(SyvinexSprite model, CGPoint position, float scale){
        CCScene scene = CCScene.node();
        CCLayer layer = new TakePicScene(model, position, scale);
        scene.addChild(layer);
        
        // add a tag, for remember which scene has been created 
        scene.setTag(GameAssets.GAME_SCENE_TAKE_PIC_TAG);
        return scene;
    }
    
    /**
     * The model joins the stage only after the transition, together with a 0.1 s fade-in of its
     * SyvinexSprite children, which were made transparent in the constructor.
     */
    @Override
    public void onEnterTransitionDidFinish() {
    	for (int i = 0; i < model.getChildren().size(); ++i) {
    		if (model.getChildren().get(i).getClass().equals(SyvinexSprite.class))
    			model.getChildren().get(i).runAction(CCFadeIn.action(0.1f));
    	}
    	addToStage(model, 2);
    	super.onEnterTransitionDidFinish();
    }
    
	// Handle bottom widget events
	public void changeBG(Object sender)
	{
		
		SoundPlayer.sharedSoundPlayer().di();
		// Wraps to the first background after the last one.
		currentBgIndex = (currentBgIndex + 1) % GameAssets.SCENE_TAKE_PIC_BGS.length;
		bgSprite.setImage(GameAssets.SCENE_TAKE_PIC_BGS[currentBgIndex]);

	}
	
	public void saveImage(Object sender)
	{
		SoundPlayer.sharedSoundPlayer().di();
		// Controls are hidden before the pixels are read and shown again afterwards, so they stay
		// out of the saved picture; the steps run in order on the scene's action queue.
		runAction(CCSequence.actions(
				CCCallFunc.action(this, "_hideButtons"),
				CCDelayTime.action(0.5f),
				CCCallFunc.action(this, "_saveImage"),
				CCCallFunc.action(this, "_showButtons")
		));
	}
	
	/**
	 * Hide all ui controls to prepare to take a screen shot.
	 */
	public void _hideButtons() {
		ctrlBox.setVisible(false);
		saveBtn.setVisible(false);
		changeBgBtn.setVisible(false);
	}
	
	/**
	 * let the current thread sleep for 1 ms.
	 */
	public void _sleep10ms() {
	    try {
			Thread.sleep(1);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Take a screen shot and save it to the SDCard
	 */
	public void _saveImage() {
		CGSize stageSize = getStageSize();
		CGPoint stagePosition = getStagePosition();
		
		// Reads the stage area of the current GL frame into a bitmap.
		Bitmap bitmap = GameUtil.savePixels(
				(int)stagePosition.x, (int)stagePosition.y,
				(int)stageSize.width, (int)stageSize.height,
				CCDirector.gl);
		// set up the name of the bitmap
	    Date date = new Date();
	    // The toast is posted only once the image is saved; a failed save shows none.
	    try {
	    	// save into the "Syvinex" directory on the SDCard
			if (IOUtil.saveImageToSD(getCocosActivity(), bitmap, 
					                 "Syvinex", "syvinex_" + date.getTime() + ".jpg") != null)
				getCocosActivity().cwjHandler.post(getCocosActivity().imageSavedToast);
		} catch (Exception e) {
			
		}
	}
	
	public void _showButtons() {
		ctrlBox.setVisible(true);
		saveBtn.setVisible(true);
		changeBgBtn.setVisible(true);
	}
	
	// handle top control widget events
	public void goBack(Object sender) {
		goBack();
	}
	
    public static void goBack() {
    	CCDirector.sharedDirector().popScene();
    }
 
    /**
     * Covers the whole stage with the background and centres it horizontally at the bottom; the
     * edges may be cropped.
     */
    private void setupBgSizeAndPosition(CGSize size) {
    	bgSprite.setCropSize(size);
    	bgSprite.setPosition(CGPoint.ccp(size.getWidth() / 2f, 0f));
    }
    
    @Override
	protected void registerWithTouchDispatcher()
	{
		// A standard delegate at priority 0 swallows nothing, so touches still reach the buttons.
		CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
	}
	
    /**
     * True while no drag is in progress; the first move event inside the model starts a drag.
     */
    private boolean is1stTouch = true;
    private CGPoint touchStartPoint;
    private CGPoint modelStartPoint;
	@Override
	public boolean ccTouchesMoved(MotionEvent e) 
	{
		CGPoint touchLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(e.getX(), e.getY()));
		
		// Moves outside the model's bounds are ignored, so a fast drag that leaves the box stops
		// following until the finger comes back.
		if (!CGRect.containsPoint(model.getBoundingBox(), model.getParent().convertToNodeSpace(touchLocation))) return super.ccTouchesMoved(e);
		
		if (is1stTouch)
		{
			// Records both start points so later moves shift the model by the total finger offset
			// instead of adding up per-event deltas.
			is1stTouch = false;
			touchStartPoint = touchLocation;
			modelStartPoint = model.getPosition();

			// Dims and greys the model's sprites while it is being dragged.
			for (int i = 0; i < model.getChildren().size(); ++i) {
	    		if (model.getChildren().get(i).getClass().equals(SyvinexSprite.class))
	    		{
	    			((SyvinexSprite)model.getChildren().get(i)).setOpacity(235);
	    			((SyvinexSprite)model.getChildren().get(i)).setColor(ccColor3B.ccc3(180, 180, 180));
	    		}
	    	}
		} else {
			model.setPosition(CGPoint.ccpAdd(modelStartPoint, CGPoint.ccpSub(touchLocation, touchStartPoint)));
		}
		
		return super.ccTouchesMoved(e);
	}
	
	/**
	 * Restores full opacity and white tint and re-arms the drag; this does nothing if no drag
	 * started.
	 */
	private void touchFinished(MotionEvent e) {
		if (!is1stTouch) 
    	{
			for (int i = 0; i < model.getChildren().size(); ++i) {
	    		if (model.getChildren().get(i).getClass().equals(SyvinexSprite.class))
	    		{
	    			((SyvinexSprite)model.getChildren().get(i)).setOpacity(255);
	    			((SyvinexSprite)model.getChildren().get(i)).setColor(ccColor3B.ccWHITE);
	    		}
	    	}
		    is1stTouch = true;
    	}
	}
	
    @Override
	public boolean ccTouchesEnded(MotionEvent e) 
    {
    	touchFinished(e);
    	return super.ccTouchesEnded(e);
    }


	@Override
	public boolean ccTouchesCancelled(MotionEvent e)
	{
		touchFinished(e);
		return super.ccTouchesCancelled(e);
	}
    
    /**
     * This method will be called when stage size is changed.
     */
    @Override
    protected void onStageSizeChanged(CGSize frameSize) {
    	setupBgSizeAndPosition(frameSize);
    	ctrlBox.setPosition(ctrlBox.getPosition().x, frameSize.height);
    }
}
