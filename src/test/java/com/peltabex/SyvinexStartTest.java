/*
 * Checks that a freshly started game opens on the model selection scene, and that this scene shows
 * a menu item whose normal image is the icon of the first model named in the model list asset.
 */
package com.peltabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.peltabex.cocos2d.scence.ModelSelScene;
import com.peltabex.data.GameAssets;
import com.peltabex.util.IOUtil;

import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SyvinexStartTest {

	@Test
	public void startsOnModelSelectionShowingTheFirstModel() {
		Syvinex activity = SyvinexLauncher.start();

		assertEquals(GameAssets.GAME_SCENE_MODEL_SEL_TAG, CCDirector.sharedDirector().getRunningScene().getTag());
		assertTrue(SyvinexLauncher.runningLayer() instanceof ModelSelScene);
		// The model list asset is comma-separated, and its first entry is the model expected on
		// screen at start.
		String first = IOUtil.readStringFromAssets(activity, GameAssets.MODEL_ALL_NAME).split(",")[0];
		assertTrue(shows(SyvinexLauncher.runningLayer(), GameAssets.MODEL_ICON_PATH(first)));
	}

	/**
	 * Depth-first search of the node tree for a CCMenuItemSprite whose normal image's texture, as
	 * text, equals the given path. Visibility is not checked, so a hidden item also counts.
	 */
	private static boolean shows(CCNode node, String image) {
		if (node instanceof CCMenuItemSprite
				&& image.equals(String.valueOf(((CCSprite) ((CCMenuItemSprite) node).getNormalImage()).getTexture())))
			return true;
		for (CCNode child : node.getChildren())
			if (shows(child, image))
				return true;
		return false;
	}
}
