/*
 * Shows the model-picker scene: a stretched background, a stage-light overlay, the current model's
 * icon as a button, and previous/next arrows that step through the shared Models list. All
 * positions come from setupPositions, which runs at construction, after every model change and on
 * every stage resize. Tapping the model pushes SyvinexScene. The static goBack asks for
 * confirmation on the Android UI thread and then finishes the activity.
 */
package com.peltabex.cocos2d.scence;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.peltabex.cocos2d.util.AnchorPosition;
import com.peltabex.cocos2d.util.SyvinexImageButton;
import com.peltabex.cocos2d.util.SyvinexSprite;
import com.peltabex.data.GameAssets;
import com.peltabex.data.Models;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGSize;

public class ModelSelScene extends GameScence {
	/**
	 * Scaled height of the bottom background, measured once after fitting it to the stage width.
	 * The layout's vertical split is based on it.
	 */
	private float bgBottomHeight = 0f;

	private Models models;
	private SyvinexSprite modelSprite;
	private SyvinexSprite bgTop;
	private SyvinexSprite stageLights;
	private SyvinexSprite preBtn;
	private SyvinexSprite nextBtn;

	private ModelSelScene() {
		super();
		CGSize stageSize = getStageSize();
		this.models = Models.getSharedModels(getCocosActivity());
		SyvinexSprite bgBottom = SyvinexSprite.sprite(
				"scene_selmodel/bg_fit_bottom.jpg",
				AnchorPosition.BottomLeft);
		// The width is fitted before the height is read, so bgBottomHeight is the on-screen height
		// and not the image's native height.
		bgBottom.setFitWidth(stageSize.width);
		bgBottom.setPosition(0, 0);
		this.bgBottomHeight = bgBottom.getRealContentHeight();
		addToStage(bgBottom);
		this.bgTop = SyvinexSprite.sprite(
				"scene_selmodel/bg_fill_top.jpg", AnchorPosition.BottomLeft);
		addToStage(bgTop);

		stageLights = SyvinexSprite.sprite("scene_selmodel/stage_lights.png", AnchorPosition.BottomLeft);
		addToStage(stageLights);
		// Tag 0 and the syvinexCurrentModel selector make the model icon itself the way into the
		// dress-up scene.
		this.modelSprite = SyvinexImageButton.button(
				models.getCurrentModelIcon(),
				models.getCurrentModelIcon(), AnchorPosition.BottomCenter,
				this, "syvinexCurrentModel", 0);
		addToStage(modelSprite);

		this.preBtn = SyvinexImageButton.button(
				"scene_selmodel/pre.png",
				"scene_selmodel/pre.png",
				AnchorPosition.CenterLeft, this, "changeModel", 1);
		this.nextBtn = SyvinexImageButton.button(
				"scene_selmodel/next.png",
				"scene_selmodel/next.png",
				AnchorPosition.CenterRight, this, "changeModel", 2);
		preBtn.setFitWidth(GameAssets.GAME_REGULAR_BTN_SIZE * 0.8f);
		nextBtn.setFitWidth(GameAssets.GAME_REGULAR_BTN_SIZE * 0.8f);
		addToStage(preBtn);
		addToStage(nextBtn);
		setupPositions(stageSize);
	}

	public static CCScene scene() {

		CCScene scene = CCScene.node();

		CCLayer layer = new ModelSelScene();

		// add layer as a child to scene
		scene.addChild(layer);
		scene.setTag(GameAssets.GAME_SCENE_MODEL_SEL_TAG);
		// return the scene
		return scene;
	}

	@Override
	public void onEnter() {
		super.onEnter();
	}

	@Override
	public void changeModel(Object sender) {
		// Tag 1 is the previous arrow and tag 2 the next arrow. Any other tag only refreshes the
		// icon.
		int tag = ((CCNode) sender).getTag();
		switch (tag) {
		case 1:
			models.changeToPreModel();
			break;
		case 2:
			models.changeToNextModel();
			break;
		default:
			break;
		}
		SyvinexImageButton.changeBtnImage(modelSprite, 0,
				models.getCurrentModelIcon(), models.getCurrentModelIcon());
		// Re-laid out because the new icon may have a different aspect, and setFitSize has to be
		// applied to it again.
		setupPositions(getStageSize());
	}

	public void syvinexCurrentModel(Object sender) {
		// Pushed rather than replaced, so SyvinexScene's popScene returns here.
		CCDirector.sharedDirector().pushScene(
				CCFadeTransition.transition(0.2f, SyvinexScene
						.scene()));
		// The ad runnable goes through the activity's handler and is not run here on the cocos
		// thread.
		getCocosActivity().cwjHandler.post(getCocosActivity().showAd);
	}

	private void setupPositions(CGSize stageSize) {
		// Worked example with a 480×800 stage and bgBottomHeight 200: bgTop fills 480×600 at y
		// 200, and stageLights fills about 480×733 starting at y 66.7.
		bgTop.setFillSize(CGSize.make(stageSize.width, stageSize.height
				- bgBottomHeight));
		bgTop.setPosition(0, bgBottomHeight);

		stageLights.setFillSize(CGSize.make(stageSize.width, stageSize.height
				- bgBottomHeight / 3));
		stageLights.setPosition(0, bgBottomHeight / 3);
		// Continuing that example: (800−200)×0.75 + 100 = 550. The model sits at (240, 100) fitted
		// within 360×550, and the arrows are centred at y 100 + 275 = 375.
		float modelContainerHeight = (stageSize.height - bgBottomHeight) * 0.75f
				+ bgBottomHeight / 2;

		modelSprite.setPosition(stageSize.width / 2, bgBottomHeight / 2);
		modelSprite.setFitSize(CGSize.make(stageSize.width * 0.75f,
				modelContainerHeight));
		preBtn.setPosition(0, bgBottomHeight / 2 + modelContainerHeight / 2);
		nextBtn.setPosition(stageSize.width, bgBottomHeight / 2
				+ modelContainerHeight / 2);
	}

	@Override
	protected void onStageSizeChanged(CGSize size) {
		setupPositions(size);
	}

	public static void goBack() {
		final Activity activity = CCDirector.sharedDirector().getActivity();
		// The AlertDialog is built inside runOnUiThread, because Android dialogs must be created
		// on the UI thread and not on the cocos rendering thread.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(activity)
						.setTitle("Exit")
						.setMessage("Are you sure to exit the game?")
						.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									// Cancel only dismisses the dialog. YES finishes the whole
									// activity.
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
										activity.finish();
									}
								}).show();

			}
		});
	}
}
