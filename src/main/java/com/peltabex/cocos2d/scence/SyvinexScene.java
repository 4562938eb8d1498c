/*
 * Runs the dress-up scene for the current model. A model container at the model's native size
 * holds one part sprite per category, stacked by category order, with a control box at the top
 * left and a mode switch at the top right. Two layouts, makeup and syvinex, each get their own
 * scale and position. Both are recomputed together every time, so switching mode can animate
 * straight to the stored target, and takePic reads the syvinex values. Category selections arrive
 * as touches with specially encoded coordinates. These update the part sprites, and every change
 * in the activity's Android panels is requested by posting runnables to its handler.
 */
package com.peltabex.cocos2d.scence;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.MotionEvent;

import com.peltabex.Syvinex;
import com.peltabex.cocos2d.util.AnchorPosition;
import com.peltabex.cocos2d.util.SyvinexImageButton;
import com.peltabex.cocos2d.util.SyvinexSprite;
import com.peltabex.data.GameAssets;
import com.peltabex.data.ModelData;
import com.peltabex.data.Models;
import com.peltabex.data.type.ModelCategory;
import com.peltabex.data.type.ModelInfo;
import com.peltabex.data.type.ModelItem;
import com.peltabex.util.SoundPlayer;

import java.util.ArrayList;

import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.particlesystem.CCParticleSystem;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class SyvinexScene extends GameScence {
	private SyvinexSprite modelContainer;
	private SparseArray<SyvinexSprite> modelParts;
	/**
	 * Starts true to match the constructor, which shows only the switch-to-syvinex button.
	 */
	private boolean isMakingUp = true;
	private ModelData modelData;
	/**
	 * Target scale and position for makeup mode. setupModelPostion writes them on every call.
	 */
	private float makeup_scale, makeup_x, makeup_y;
	/**
	 * Target scale and position for syvinex mode. They are kept even while in makeup mode, because
	 * takePic reads syvinex_y and syvinex_scale.
	 */
	private float syvinex_scale, syvinex_x, syvinex_y;
	private SyvinexSprite ctrlBox;
	private SyvinexSprite SwBox, syvinexSwBtn, makeupSwBtn;
	private CCParticleSystem blingParticle;
	/**
	 * Lets onEnterTransitionDidFinish reset the activity's containers only on the first entry, and
	 * not when returning from TakePicScene.
	 */
	private boolean is1stEnter = true;

	private SyvinexScene() {
		super();
		modelData = Models.getSharedModels(getCocosActivity())
				.getCurrentModelData();
		setIsTouchEnabled(true);
		CGSize stageSize = getStageSize();
		SyvinexSprite bg = SyvinexSprite.sprite(
				"scene_syvinex/makeup_bg.jpg",
				AnchorPosition.BottomLeft);
		bg.setFitWidth(stageSize.width);
		addToStage(bg);
		ModelInfo modelinfo = modelData.getModelInfo();
		modelContainer = SyvinexSprite.sprite(
				CGSize.make(modelinfo.getModelW(), modelinfo.getModelH()),
				AnchorPosition.TopCenter);
		// The model's own anchor replaces the TopCenter anchor, so the computed x and y pin that
		// anchor point of the model.
		modelContainer.setAnchorPoint(CGPoint.ccp(modelinfo
				.getModelAnchorX(), modelinfo.getModelAnchorY()));
		addToStage(modelContainer);
		// Runs before the part sprites exist. It only needs modelData and the container, and it
		// places the container without animation.
		setupModelPostion(stageSize, false);
		modelParts = new SparseArray<SyvinexSprite>();
		SparseIntArray currentParts = modelData.getCurrentParts();
		for (int i = 0; i < currentParts.size(); i++) {
			int cateID = currentParts.keyAt(i);
			// Each part starts as a placeholder image. refreshModelParts then sets the real image
			// and position for each one.
			SyvinexSprite part = SyvinexSprite.sprite(
					GameAssets.NULL_IMAGE, AnchorPosition.TopLeft);
			modelParts.put(cateID, part);
			ModelCategory category = modelData.getCategoryInfo(cateID);
			// A lower orderID gives a higher z and draws on top. For example, orderID 3 gets z 997
			// and orderID 10 gets z 990.
			modelContainer.addChild(part, 1000 - category.getOrderID());
		}
		refreshModelParts();
		float ctrlBtnSize = getCtrlBtnSize();
		// The box is laid out in unscaled 90-unit steps. The top-left-anchored buttons have their
		// top edges at 1, 2.2, 3.4 and 4.5 units, which leaves about 0.1 unit of margin in the
		// 4.6-unit box.
		ctrlBox = SyvinexSprite.sprite(CGSize.make(ctrlBtnSize,
				ctrlBtnSize * 4.6f), AnchorPosition.TopLeft);
		SyvinexSprite snapBtn = SyvinexImageButton.button(
				"game_commons/ctrl_buttons/camera.png",
				"game_commons/ctrl_buttons/camera.png",
				AnchorPosition.TopLeft, this, "takePic", 0);
		snapBtn.setPosition(CGPoint.ccp(0, ctrlBtnSize));
		ctrlBox.addChild(snapBtn);
		SyvinexSprite resetBtn = SyvinexImageButton.button(
				"scene_syvinex/reset.png", "scene_syvinex/reset.png",
				AnchorPosition.TopLeft, this, "resetModel", 0);
		resetBtn.setPosition(CGPoint.ccp(0, ctrlBtnSize * 2.2f));
		ctrlBox.addChild(resetBtn);
		addSoundCtrlBtnTo(ctrlBox,
				CGPoint.ccp(0, ctrlBtnSize * 3.4f));
		addGoBackBtnTo(ctrlBox, this,
				CGPoint.ccp(0, ctrlBtnSize * 4.5f), "goBackModelSel");

		// The top-left anchor at stage height puts the box's top edge on the top of the stage.
		// onStageSizeChanged keeps this x and moves only y.
		ctrlBox.setPosition(ctrlBtnSize * 0.1f, stageSize.height);
		// The whole box is scaled so that one 90-unit button ends up 0.85 of GAME_REGULAR_BTN_SIZE
		// on screen.
		ctrlBox.setScale(GameAssets.GAME_REGULAR_BTN_SIZE * 0.85f / ctrlBtnSize);
		addToStage(ctrlBox);

		SwBox = SyvinexSprite.sprite(CGSize.make(
				GameAssets.GAME_SIDER_DETAIL_WIDTH, GameAssets.GAME_REGULAR_BTN_SIZE),
				AnchorPosition.Center);
		makeupSwBtn = SyvinexImageButton.button(
				"scene_syvinex/make_up.png",
				"scene_syvinex/make_up.png", AnchorPosition.Center,
				this, "SWMakeupSyvinex", 1);
		syvinexSwBtn = SyvinexImageButton.button(
				"scene_syvinex/dress_up.png",
				"scene_syvinex/dress_up.png",
				AnchorPosition.Center, this, "SWMakeupSyvinex", 2);
		// SwBox has a centre anchor, so subtracting half its width and height places its top-right
		// corner on the stage's top-right corner.
		SwBox.setPosition(CGPoint.ccp(stageSize.width
				- GameAssets.GAME_SIDER_DETAIL_WIDTH / 2f, stageSize.height
				- GameAssets.GAME_REGULAR_BTN_SIZE / 2f));
		CGPoint swBtnPoi = CGPoint.ccp(GameAssets.GAME_SIDER_DETAIL_WIDTH / 2f,
				GameAssets.GAME_REGULAR_BTN_SIZE / 2f);
		makeupSwBtn.setPosition(swBtnPoi);
		syvinexSwBtn.setPosition(swBtnPoi);
		makeupSwBtn.setFitWidth(GameAssets.GAME_SIDER_DETAIL_WIDTH * 0.8f);
		syvinexSwBtn.setFitWidth(GameAssets.GAME_SIDER_DETAIL_WIDTH * 0.8f);

		// The scene starts in makeup mode, so only the button that switches to syvinex is shown.
		// The two buttons sit in the same spot and are toggled.
		makeupSwBtn.setVisible(false);
		syvinexSwBtn.setVisible(true);
		SwBox.addChild(syvinexSwBtn);
		SwBox.addChild(makeupSwBtn);
		addToStage(SwBox);
	}

	public static CCScene scene() {

		CCScene scene = CCScene.node();

		SyvinexScene layer = new SyvinexScene();

		// add layer as a child to scene
		scene.addChild(layer);
		scene.setTag(GameAssets.GAME_SCENE_SYVINEX_TAG);
		// return the scene
		return scene;
	}

	@Override
	public void onEnterTransitionDidFinish() {
		// The activity's containers are shown on every entry because takePic hides them before
		// pushing the photo scene.
		getCocosActivity().cwjHandler.post(getCocosActivity().showContainers);
		if (this.is1stEnter) {
			this.is1stEnter = false;
			getCocosActivity().cwjHandler
					.post(getCocosActivity().resetContainers);
		}
		cleanBlingPartcles();
		getCocosActivity().cwjHandler
				.post(getCocosActivity().refreshCatesContainer);
		getCocosActivity().cwjHandler
				.post(getCocosActivity().refreshDetailGrid);
		super.onEnterTransitionDidFinish();
	}

	private void addBlingParticleToCenterOfSprite(CCSprite s) {
	}

	private void cleanBlingPartcles() {
	}

	/**
	 * Gives the back button an instance selector that takes a sender, and delegates to the static
	 * confirmation dialog.
	 */
	public void goBackModelSel(Object sender) {
		goback();
	}

	public static void goback() {
		Syvinex activity = (Syvinex) CCDirector.sharedDirector()
				.getActivity();
		activity.runOnUiThread(new Runnable() {

			public void run() {
				new AlertDialog.Builder(activity)
						.setTitle("Exit")
						.setMessage(
								"Are you sure to start over and pick up a new model?")
						.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
									}
								})
						.setPositiveButton("YES",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										// Pops back to the scene underneath, then asks the
										// activity to hide its dress-up panels.
										CCDirector.sharedDirector()
												.popScene();
										activity.cwjHandler
												.post(activity.hideContainers);
									}
								}).show();

			}
		});
	}

	public void resetModel(Object sender) {
		SoundPlayer.sharedSoundPlayer().boom();
		// Data is reset first, then the sprites are redrawn from it, then the activity's detail
		// grid is refreshed to show the default selections.
		modelData.resetToDefaultParts();
		refreshModelParts();
		getCocosActivity().cwjHandler.post(getCocosActivity().refreshDetailGrid);
	}

	public void takePic(Object sender) {
		SoundPlayer.sharedSoundPlayer().kacha();
		// The photo scene gets the container centred horizontally on the stage at the syvinex
		// height and scale, whichever mode is active.
		CCDirector.sharedDirector().pushScene(
				CCFadeTransition.transition(
						0.3f,
						TakePicScene.scene(
								modelContainer,
								CGPoint.ccp(getStageSize().width / 2,
										syvinex_y), syvinex_scale),
						ccColor3B.ccWHITE));
		getCocosActivity().cwjHandler.post(getCocosActivity().hideContainers);
		getCocosActivity().cwjHandler.post(getCocosActivity().showAd);
	}

	public void SWMakeupSyvinex(Object sender) {
		SoundPlayer.sharedSoundPlayer().di();
		int tag = ((CCNode) sender).getTag();
		// Tag 1 is the make-up button and enters makeup mode. The button that switches to the
		// other mode then becomes the visible one.
		if (tag == 1) {
			isMakingUp = true;
			syvinexSwBtn.setVisible(true);
			makeupSwBtn.setVisible(false);
			getCocosActivity().cwjHandler.post(getCocosActivity().animateToMakeup);
		} else if (tag == 2) {
			isMakingUp = false;
			syvinexSwBtn.setVisible(false);
			makeupSwBtn.setVisible(true);
			getCocosActivity().cwjHandler.post(getCocosActivity().animateToSyvinex);
		}
		// This runs for any tag. With an unknown tag it simply animates again to the current
		// mode's target.
		setupModelPostion(getStageSize(), true);
	}

	private void setupModelPostion(CGSize stageSize, boolean animate) {

		ModelInfo modelinfo = modelData.getModelInfo();
		// The model height is padded by 5% for syvinex mode and by 20% for makeup mode, so the
		// fitted model leaves some space around it.
		float modelSyvinex_H = modelinfo.getModelH()
				* modelinfo.getModelSyvinexRatio() * 1.05f;
		float modelMakeup_H = modelinfo.getModelH()
				* modelinfo.getModelMakeupRatio() * 1.2f;

		makeup_x = stageSize.width / 2;
		makeup_y = stageSize.height - GameAssets.GAME_REGULAR_BTN_SIZE * 1.5f;
		float makeup_max_height = stageSize.height
				- GameAssets.GAME_REGULAR_BTN_SIZE * 3 - GameAssets.GAME_DETAIL_BTN_SIZE;
		// For example, with a model height of 1000, a makeup ratio of 0.5 and 540 units free,
		// modelMakeup_H is 600 and makeup_scale is 0.9.
		makeup_scale = makeup_max_height / modelMakeup_H;

		syvinex_x = (stageSize.width - GameAssets.GAME_SIDER_DETAIL_WIDTH) / 2;
		syvinex_y = (stageSize.height - GameAssets.GAME_REGULAR_BTN_SIZE * 0.7f);
		float syvinex_max_height = stageSize.height - GameAssets.GAME_REGULAR_BTN_SIZE
				* 1.8f;
		syvinex_scale = syvinex_max_height / modelSyvinex_H;
		// Moves the model down by the height it leaves unused. When scale times height fills
		// syvinex_max_height exactly, the shift is zero.
		syvinex_y -= (syvinex_max_height - syvinex_scale * modelSyvinex_H);

		float x, y, s;
		if (isMakingUp) {
			s = makeup_scale;
			// Adjustments are in model units, so they are multiplied by the scale to become stage
			// offsets.
			x = makeup_x + modelinfo.getAdjustMakeupX() * s;
			y = makeup_y + modelinfo.getAdjustMakeupY() * s;
		} else {
			s = syvinex_scale;
			x = syvinex_x + modelinfo.getAdjustSyvinexX() * s;
			y = syvinex_y + modelinfo.getAdjustSyvinexY() * s;
		}

		if (animate) {
			// CCSpawn runs the move and the scale together over the same 0.3 seconds.
			modelContainer.runAction(CCSpawn.actions(
					CCMoveTo.action(0.3f, CGPoint.make(x, y)),
					CCScaleTo.action(0.3f, s)));
		} else {
			modelContainer.setScale(s);
			modelContainer.setPosition(x, y);
		}

	}

	@Override
	protected void registerWithTouchDispatcher() {
		// This registers as a standard multi-touch delegate, so ccTouchesBegan receives the raw
		// MotionEvent for every touch.
		CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		float xPos = event.getX();
		float yPos = event.getY();

		// Events with equal negative coordinates carry a category position offset by 10
		if (yPos < 0 && xPos == yPos) {
			// For example, x = y = −13 gives position 13, which selects showing category 3.
			int position = -(int) xPos;
			ArrayList<ModelItem> itemsTobeChanged = modelData
					.setShowingCategoryInUsedItem(position - 10);
			for (ModelItem modelItem : itemsTobeChanged) {
				changeItem(modelItem);
			}
			getCocosActivity().cwjHandler.post(getCocosActivity().refreshDetailGrid);
		}
		return super.ccTouchesBegan(event);
	}

	private void changeItem(ModelItem item) {
		SyvinexSprite itemSprite = modelParts.get(item.getCateID());
		itemSprite.setImage(modelData.getItemImagePath(item));
		// Item y is measured downward from the model's top, while cocos y points up. With a model
		// height of 1000 and item y 150, the sprite goes to y 850.
		itemSprite.setPosition(item.getX(), modelData.getModelInfo()
				.getModelH()
				- item.getY());
		if (isMakingUp && item.getIndex() != modelData.BLANK_ITEM_INDEX) {
			addBlingParticleToCenterOfSprite(itemSprite);
		}
	}

	private void refreshModelParts() {
		SparseIntArray currentParts = modelData.getCurrentParts();
		for (int i = 0; i < modelParts.size(); i++) {
			int cateID = modelParts.keyAt(i);
			// A category missing from currentParts makes SparseIntArray.get return 0, which
			// becomes the item index for that category.
			changeItem(modelData.getItem(cateID,
					currentParts.get(cateID)));
		}
	}

	@Override
	protected void onStageSizeChanged(CGSize size) {
		// Re-laying out without animation snaps the model to the new stage immediately.
		setupModelPostion(size, false);
		ctrlBox.setPosition(ctrlBox.getPosition().x, size.height);
		SwBox.setPosition(CGPoint.ccp(
				size.width - GameAssets.GAME_SIDER_DETAIL_WIDTH / 2f, size.height
						- GameAssets.GAME_REGULAR_BTN_SIZE / 2f));

	}
}
