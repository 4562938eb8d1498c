package com.peltabex;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.peltabex.data.Models;
import com.peltabex.util.GameUtil;
import com.peltabex.util.SoundPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import syvinex.girl.wedding.R;

/**
 * Not a test: starts the game under Robolectric as the host would, prints what the screen holds
 * and saves a picture of it to target/syvinex.png. Run with -Dtest=SyvinexLauncher. Its static
 * helpers set the host up for the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SyvinexLauncher {

	/**
	 * Starts Syvinex in a fresh game (the game's singletons cleared, as in a new process) and
	 * returns the resumed, visible activity once the first scene is up.
	 */
	public static Syvinex start() {
		// Robolectric keeps static fields from one test to the next, so the cached Models and
		// SoundPlayer would otherwise carry the last test's state and context into this one.
		clearStatic(Models.class, "sharedModels");
		clearStatic(SoundPlayer.class, "sharedSoundPlayer");
		// Sounds are registered before the activity is built, so any sound loaded while it starts
		// is already known to the shadow player.
		registerSounds();
		Syvinex activity = Robolectric.buildActivity(Syvinex.class).create().start().resume().visible().get();
		// Runs the work the start posted, so the first scene is running before the activity is
		// returned.
		idle();
		return activity;
	}

	/** A device plays the raw sounds; Robolectric's media player needs to be told they exist. */
	public static void registerSounds() {
		String prefix = "android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/";
		// MediaInfo(1000, 0) gives each sound a duration of 1000 ms and no preparation delay.
		for (int id : new int[] { R.raw.bg, R.raw.tap, R.raw.click, R.raw.take_pic })
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(prefix + id), new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/** Runs what is posted to the main looper. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The layer (scene class) of the running scene. */
	public static CCNode runningLayer() {
		// The layer is taken to be the first child of the running scene.
		return CCDirector.sharedDirector().getRunningScene().getChildren().get(0);
	}

	private static void clearStatic(Class<?> type, String name) {
		try {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			// A null target sets the static field, so the next shared lookup starts from nothing.
			field.set(null, null);
		} catch (ReflectiveOperationException e) {
			// If the field is renamed, the start fails loudly rather than running on with the old
			// singleton.
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void launch() throws Exception {
		Syvinex activity = start();
		CCScene scene = CCDirector.sharedDirector().getRunningScene();
		System.out.println("running scene: " + runningLayer().getClass().getSimpleName() + " (tag " + scene.getTag() + ")");
		System.out.println("current model: " + Models.getSharedModels(activity).getCurrentModelIcon());
		printNode(scene, "  ");
		// The category buttons sit in the first child of the footer list, and each one is printed
		// by its tag.
		ViewGroup cates = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.footer_cates_list)).getChildAt(0);
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < cates.getChildCount(); i++)
			ids.append(' ').append(cates.getChildAt(i).getTag());
		System.out.println("category buttons:" + ids + " (containers "
				+ (activity.findViewById(R.id.syvinex_containers).getVisibility() == View.VISIBLE ? "shown" : "hidden") + ")");
		View banner = ((ViewGroup) activity.findViewById(R.id.adView)).getChildAt(0);
		int[] at = new int[2];
		// The y position in the window shows whether the banner ended up at the top or the bottom.
		banner.getLocationInWindow(at);
		System.out.println("banner: " + banner.getClass().getSimpleName() + " " + banner.getWidth() + "x" + banner.getHeight()
				+ " at y=" + at[1] + (GameUtil.isShowAdBottom() ? " (bottom)" : " (top)"));

		View root = activity.getWindow().getDecorView();
		// Drawing into a bitmap needs the NATIVE graphics mode set on the class, and createBitmap
		// throws if the window has a zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and the target directory must already
		// exist.
		File png = new File("target/syvinex.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument of 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen saved to " + png.getAbsolutePath());
	}

	private static void printNode(CCNode node, String indent) {
		// This assumes a menu item's normal image is a CCSprite, and the cast throws otherwise.
		String what = node instanceof CCSprite ? " " + ((CCSprite) node).getTexture()
				: node instanceof CCMenuItemSprite ? " " + ((CCSprite) ((CCMenuItemSprite) node).getNormalImage()).getTexture() : "";
		// A hidden node is skipped together with its whole subtree.
		if (!node.getVisible())
			return;
		System.out.println(indent + node.getClass().getSimpleName() + what + " at " + node.getPosition() + " "
				+ node.getContentSize() + (node.getTag() == -1 ? "" : " tag " + node.getTag()));
		for (CCNode child : node.getChildren())
			printNode(child, indent + "  ");
	}
}
