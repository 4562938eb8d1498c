/*
 * Provides a base cocos2d layer that hosts scene content on a stage sprite kept in step with the
 * syvinex stage rect, plus shared sound, back and change-model buttons. The constructor builds the
 * stage at the startup rect size, so subclass constructors can lay out with getStageSize() before
 * the scene runs. On each onEnter the layer registers itself as the stage-rect listener and
 * applies the current rect at once. Each rect update moves and resizes the stage and then calls
 * the subclass's onStageSizeChanged. The sound buttons are created here, but they appear only
 * after a subclass calls addSoundCtrlBtnTo.
 */
package com.peltabex.cocos2d.scence;

import com.peltabex.Syvinex;
import com.peltabex.cocos2d.util.AnchorPosition;
import com.peltabex.cocos2d.util.SyvinexImageButton;
import com.peltabex.cocos2d.util.SyvinexSprite;
import com.peltabex.util.GameStageRectChangedListener;
import com.peltabex.util.GameUtil;
import com.peltabex.util.SoundPlayer;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

/**
 * The base layer for scenes. It puts content on a stage sprite that follows the syvinex stage
 * rect, and subclasses relayout in onStageSizeChanged.
 */
public abstract class GameScence extends CCLayer {
	private SyvinexSprite syvinexStage;
	private SyvinexSprite soundOnBtn;
	private SyvinexSprite soundOffBtn;
	private final CGSize screenSize;
	/**
	 * Set in a field initializer, before the constructor body runs, so the director must already
	 * hold the activity when any scene is built.
	 */
	private Syvinex cocosActivity = (Syvinex) CCDirector
			.sharedDirector().getActivity();

	protected GameScence() {
		super();

		CGSize startupStageSize = GameUtil.getSyvinexStageRect().size;
		this.screenSize = GameUtil.getScreenSize();
		this.syvinexStage = SyvinexSprite.sprite(startupStageSize,
				AnchorPosition.BottomLeft);
		addChild(syvinexStage);
		// Tags 1 and 2 are what soundCtrl uses to tell which of the two buttons was pressed.
		soundOnBtn = SyvinexImageButton.button(
				"game_commons/ctrl_buttons/sound_on.png",
				"game_commons/ctrl_buttons/sound_on.png",
				AnchorPosition.TopLeft, this, "soundCtrl", 1);
		soundOffBtn = SyvinexImageButton.button(
				"game_commons/ctrl_buttons/sound_off.png",
				"game_commons/ctrl_buttons/sound_off.png",
				AnchorPosition.TopLeft, this, "soundCtrl", 2);
	}

	/**
	 * A no-op default for the change-model button's selector. ModelSelScene overrides it.
	 */
	public void changeModel(Object sender) {
	}

	public void soundCtrl(Object sender) {
		// Tag 1 is the "on" button, so pressing it turns both music and effects off and swaps in
		// the "off" button. Tag 2 reverses this.
		int tag = ((CCNode) sender).getTag();
		if (tag == 1) {
			this.soundOnBtn.setVisible(false);
			this.soundOffBtn.setVisible(true);
			SoundPlayer.sharedSoundPlayer().turnMusic(false);
			SoundPlayer.sharedSoundPlayer().turnSound(false);
		} else if (tag == 2) {
			this.soundOnBtn.setVisible(true);
			this.soundOffBtn.setVisible(false);
			SoundPlayer.sharedSoundPlayer().turnMusic(true);
			SoundPlayer.sharedSoundPlayer().turnSound(true);
		}
	}

	protected void addChangeModelBtnTo(CCNode parent, CGPoint position) {
		SyvinexSprite changeModelBtn = SyvinexImageButton.button(
				"game_commons/ctrl_buttons/change_model.png",
				"game_commons/ctrl_buttons/change_model.png",
				AnchorPosition.TopLeft, this, "changeModel", 0);
		parent.addChild(changeModelBtn);
		changeModelBtn.setPosition(position);
	}

	/**
	 * Both buttons share one position and are told apart only by visibility, which
	 * refreshSoundCtrlBtnState sets from the player state.
	 */
	protected void addSoundCtrlBtnTo(CCNode parent, CGPoint position) {
		parent.addChild(soundOnBtn);
		parent.addChild(soundOffBtn);
		this.soundOnBtn.setPosition(position);
		this.soundOffBtn.setPosition(position);
		refreshSoundCtrlBtnState();
	}

	private void refreshSoundCtrlBtnState() {
		// Only the music flag is read. soundCtrl always switches music and effects together, so
		// the two flags stay in step through these buttons.
		if (SoundPlayer.sharedSoundPlayer().isMusicOn()) {
			this.soundOnBtn.setVisible(true);
			this.soundOffBtn.setVisible(false);
		} else {
			this.soundOnBtn.setVisible(false);
			this.soundOffBtn.setVisible(true);
		}
	}

	public void onEnter() {
		// Each scene takes this listener when it enters, so the running scene receives stage rect
		// changes.
		GameUtil.setSyvinexStageSizeChangedListener(new GameStageRectChangedListener() {
			@Override
			public void onSizedChanged(CGRect rect) {
				changeStageRect(rect);
			}
		});
		// Applied immediately as well as through the listener, so that a scene revealed again by
		// popScene picks up any rect change that reached another scene's listener meanwhile.
		changeStageRect(GameUtil.getSyvinexStageRect());
		// Re-synced on entry because another scene may have toggled sound while this one was not
		// running.
		refreshSoundCtrlBtnState();
		super.onEnter();
	}

	private void changeStageRect(CGRect rect) {
		try {
			syvinexStage.setPosition(rect.origin);
			// Size is set before the hook runs, so onStageSizeChanged code that calls
			// getStageSize() sees the new size.
			syvinexStage.setContentSize(rect.size);
			onStageSizeChanged(rect.size);
		} catch (Exception e) {
		}
	}

	protected void addToStage(CCNode node) {
		syvinexStage.addChild(node);
	}

	protected void addToStage(CCNode node, int z) {
		syvinexStage.addChild(node, z);
	}

	protected abstract void onStageSizeChanged(CGSize size);

	protected void addGoBackBtnTo(CCNode parent, CCNode target,
			CGPoint position, String selectorMethod) {
		SyvinexSprite goBackBtn = SyvinexImageButton.button(
				"game_commons/ctrl_buttons/back.png",
				"game_commons/ctrl_buttons/back.png",
				AnchorPosition.TopLeft, target, selectorMethod, 0);
		parent.addChild(goBackBtn);
		goBackBtn.setPosition(position);
	}

	/**
	 * The unit size of control buttons before scaling. SyvinexScene lays out its control box in
	 * multiples of it.
	 */
	protected float getCtrlBtnSize() {
		return 90f;
	}

	protected CGSize getStageSize() {
		return syvinexStage.getContentSize();
	}

	protected CGPoint getStagePosition() {
		return syvinexStage.getPosition();
	}

	protected CGSize getScreenSize() {
		return screenSize;
	}

	protected Syvinex getCocosActivity() {
		return this.cocosActivity;
	}
}
