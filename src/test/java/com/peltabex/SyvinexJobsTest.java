/*
 * Plays the game under Robolectric with native graphics, starting a fresh activity through
 * SyvinexLauncher for each test and checking scenes, sprites and Android views after each player
 * action. Stage buttons are found by walking the running scene's node tree for a menu item whose
 * texture's string form equals an asset path. They are pressed by sending touch events to the
 * OpenGL view at the view point that the node's own coordinate mapping gives. Android views are
 * driven by clicks, drags and back key events, and the main looper is idled or advanced after each
 * action so posted work has run before the asserts. Scene internals such as modelContainer,
 * modelParts and music are read from private fields by reflection.
 */
package com.peltabex;

import static com.peltabex.SyvinexLauncher.idle;
import static com.peltabex.SyvinexLauncher.runningLayer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;

import com.peltabex.cocos2d.scence.ModelSelScene;
import com.peltabex.cocos2d.scence.SyvinexScene;
import com.peltabex.cocos2d.scence.TakePicScene;
import com.peltabex.cocos2d.util.SyvinexSprite;
import com.peltabex.data.GameAssets;
import com.peltabex.data.ModelData;
import com.peltabex.data.Models;
import com.peltabex.util.GameUtil;
import com.peltabex.util.SoundPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import syvinex.girl.wedding.R;

/**
 * The game's jobs, each driven as a player drives them: the stage's buttons and touches, the
 * Android views around it and the back key.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SyvinexJobsTest {
	/**
	 * Path prefix of the part images of the anna model, the one opened by openDressUp.
	 */
	private static final String IMAGES = "models/anna/image/";

	private Syvinex activity;

	@Before
	public void setUp() {
		// Each test starts on the model selection scene, with the first model current.
		activity = SyvinexLauncher.start();
	}

	/** GameUtil keeps the banner's place for the process; each test starts as a new one. */
	@After
	public void tearDown() throws Exception {
		// The photo test sets this static flag, so it is cleared here to keep later tests at the
		// default layout.
		Field bottom = GameUtil.class.getDeclaredField("showAdBottom");
		bottom.setAccessible(true);
		bottom.setBoolean(null, false);
	}

	@Test
	public void arrowsBrowseModelsAndWrap() {
		// Two models are browsed, so next from bella wraps back to anna and pre from anna goes to
		// bella.
		assertEquals("models/anna/icon.png", modelButtonImage());
		tap("scene_selmodel/next.png");
		assertEquals("models/bella/icon.png", Models.getSharedModels(activity).getCurrentModelIcon());
		// modelButtonImage finds the button by the current model's icon name, so it fails if no
		// visible button shows that icon.
		assertEquals("models/bella/icon.png", modelButtonImage());
		tap("scene_selmodel/next.png");
		assertEquals("models/anna/icon.png", modelButtonImage());
		tap("scene_selmodel/pre.png");
		assertEquals("models/bella/icon.png", modelButtonImage());
	}

	@Test
	public void pickingTheModelOpensDressUpOverModelSelection() {
		openDressUp();
		assertTrue(runningLayer() instanceof SyvinexScene);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.syvinex_containers).getVisibility());
		// The makeup categories appear in this bar order, and the first category fills the list
		// with 6 cells.
		assertEquals(Arrays.asList(16, 3, 1, 11, 14, 13, 12, 15), cateButtonTags());
		assertEquals(6, detailList().getChildCount());
		// Popping the scene returns to model selection, so dress-up was pushed on top of it rather
		// than replacing it.
		CCDirector.sharedDirector().popScene();
		assertTrue(runningLayer() instanceof ModelSelScene);
	}

	@Test
	public void categoryButtonsSelectAndArrowsScroll() {
		openDressUp();
		// The first category in the bar, 16, starts selected.
		assertTrue(isSelectedIcon(cateButton(16)));
		assertFalse(isSelectedIcon(cateButton(14)));
		// Dragging from x 200 to x 100 scrolls the list left, so its first cell starts left of
		// zero.
		drag(detailList(), 200, 100);
		assertTrue(detailList().getChildAt(0).getLeft() < 0);

		// Selecting another category refills the list with 7 cells and scrolls it back to the
		// start.
		cateButton(14).performClick();
		idle();
		assertEquals(14, modelData().getShowingCategory().getCateID());
		assertTrue(isSelectedIcon(cateButton(14)));
		assertFalse(isSelectedIcon(cateButton(16)));
		assertEquals(7, detailList().getChildCount());
		assertEquals(0, detailList().getChildAt(0).getLeft());

		HorizontalScrollView bar = activity.findViewById(R.id.footer_cate_scroll_view);
		// One arrow press scrolls by the screen width minus two regular buttons; for example, a
		// 480-wide screen with 60-pixel buttons gives 360.
		int step = (int) GameUtil.getScreenSize().width - GameAssets.GAME_REGULAR_BTN_SIZE * 2;
		activity.findViewById(R.id.footer_cate_right_indicator_btn).performClick();
		// The bar scrolls smoothly, so settle lets the scroll reach its end before it is read.
		settle();
		assertEquals(step, bar.getScrollX());
		activity.findViewById(R.id.footer_cate_left_indicator_btn).performClick();
		settle();
		assertEquals(0, bar.getScrollX());

		// Category 13 is chosen, dress-up is left with a confirmed back, and bella is opened. The
		// selection restarts at category 16 instead of keeping 13.
		cateButton(13).performClick();
		idle();
		tap("game_commons/ctrl_buttons/back.png");
		answerDialog(DialogInterface.BUTTON_POSITIVE);
		tap("scene_selmodel/next.png");
		tap("models/bella/icon.png");
		idle();
		assertTrue(isSelectedIcon(cateButton(16)));
		assertFalse(isSelectedIcon(cateButton(13)));
	}

	@Test
	public void tappedItemDressesThePartWithLinksAndExclusions() {
		openDressUp();
		// The third cell of hair category 16 sets hair_2 at (14, 100) and the linked part 17 to
		// hair2_2, and marks only that cell as selected.
		tapCell(2);
		SyvinexSprite hair = part(16);
		assertEquals(IMAGES + "hair_2.png", image(hair));
		assertPoint(14, 100, hair.getPosition());
		assertEquals(IMAGES + "hair2_2.png", image(part(17)));
		assertEquals(R.drawable.footer_detail_item_bg_sel, cellBackground(2));
		assertEquals(R.drawable.footer_detail_item_bg, cellBackground(0));

		// In dress-up mode the side list is used. Picking a dress after a top clears the top to
		// NULL_IMAGE.
		switchMode("scene_syvinex/dress_up.png");
		cateButton(5).performClick();
		shadowOf(sideList()).performItemClick(1);
		idle();
		assertEquals(IMAGES + "top_0.png", image(part(5)));
		cateButton(4).performClick();
		shadowOf(sideList()).performItemClick(2);
		idle();
		assertEquals(IMAGES + "dress_1.png", image(part(4)));
		assertEquals(GameAssets.NULL_IMAGE, image(part(5)));
	}

	@Test
	public void switchButtonSwapsListsCategoriesAndModelPlace() {
		openDressUp();
		// The model container is read from the scene so that its position and scale can be
		// compared across the two modes.
		CCNode model = field(runningLayer(), "modelContainer");
		CGSize stage = GameUtil.getSyvinexStageRect().size;
		float makeupScale = model.getScaleX();
		assertEquals(stage.width / 2, model.getPosition().x, 0.01f);

		switchMode("scene_syvinex/dress_up.png");
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.footer_detail_container).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.side_detail_container).getVisibility());
		assertEquals(6, sideList().getAdapter().getCount());
		assertEquals(Arrays.asList(4, 5, 9), cateButtonTags());
		// In dress-up mode the model is centred in the stage width that the side list leaves free,
		// and it is scaled differently.
		assertEquals((stage.width - GameAssets.GAME_SIDER_DETAIL_WIDTH) / 2, model.getPosition().x, 0.01f);
		assertNotEquals(makeupScale, model.getScaleX(), 0.01f);

		// Switching back restores the makeup categories, the centred position and the original
		// scale.
		switchMode("scene_syvinex/make_up.png");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.footer_detail_container).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.side_detail_container).getVisibility());
		assertEquals(Arrays.asList(16, 3, 1, 11, 14, 13, 12, 15), cateButtonTags());
		assertEquals(stage.width / 2, model.getPosition().x, 0.01f);
		assertEquals(makeupScale, model.getScaleX(), 0.01f);
	}

	@Test
	public void resetReturnsTheDefaultParts() {
		openDressUp();
		// Hair cell 3 and lip cell 1 are chosen. Reset then brings back hair_0 and hair2_0,
		// empties the lips and clears the cell's selection.
		tapCell(3);
		cateButton(11).performClick();
		tapCell(1);
		assertEquals(IMAGES + "lip_0.png", image(part(11)));

		tap("scene_syvinex/reset.png");
		idle();
		assertEquals(IMAGES + "hair_0.png", image(part(16)));
		assertEquals(IMAGES + "hair2_0.png", image(part(17)));
		assertEquals(GameAssets.NULL_IMAGE, image(part(11)));
		assertEquals(R.drawable.footer_detail_item_bg, cellBackground(1));
	}

	@Test
	public void soundButtonsTurnMusicAndEffectsOffAndOn() {
		openDressUp();
		// The private MediaPlayer is read so that playback itself can be checked, not only the
		// flags.
		MediaPlayer music = field(SoundPlayer.sharedSoundPlayer(), "music");
		assertTrue(music.isPlaying());
		// The one button turns both music and effects off, and hides itself so that sound_off can
		// be tapped.
		tap("game_commons/ctrl_buttons/sound_on.png");
		assertFalse(SoundPlayer.sharedSoundPlayer().isMusicOn());
		assertFalse(SoundPlayer.sharedSoundPlayer().isSoundOn());
		assertFalse(music.isPlaying());
		assertFalse(isShown(item("game_commons/ctrl_buttons/sound_on.png")));

		// The photo scene keeps the sound state, and its sound_off button turns both back on.
		tap("game_commons/ctrl_buttons/camera.png");
		assertFalse(isShown(item("game_commons/ctrl_buttons/sound_on.png")));
		tap("game_commons/ctrl_buttons/sound_off.png");
		assertTrue(SoundPlayer.sharedSoundPlayer().isMusicOn());
		assertTrue(SoundPlayer.sharedSoundPlayer().isSoundOn());
		assertTrue(music.isPlaying());
		assertTrue(isShown(item("game_commons/ctrl_buttons/sound_on.png")));
	}

	@Test
	public void photoSceneChangesBackgroundsDragsAndSaves() throws Exception {
		// with the banner at the bottom the stage does not start at the screen's bottom
		GameUtil.setShowAdBottom();
		// A new activity is started so that the layout is built with the flag set.
		activity = SyvinexLauncher.start();
		openDressUp();
		tapCell(2);
		CCNode dressed = field(runningLayer(), "modelContainer");
		SyvinexSprite hair = part(16);
		tap("game_commons/ctrl_buttons/camera.png");
		idle();
		assertTrue(runningLayer() instanceof TakePicScene);
		CCNode model = field(runningLayer(), "model");
		// The photo scene takes over the very same dressed model node, so the chosen hair stays on
		// it at full opacity.
		assertSame(dressed, model);
		assertTrue(model.getChildren().contains(hair));
		assertEquals(IMAGES + "hair_2.png", image(hair));
		assertEquals(255, hair.getOpacity());

		SyvinexSprite bg = field(runningLayer(), "bgSprite");
		String first = image(bg);
		tap("scene_takepic/bg_btn.png");
		// The digits of the first background's name give its index. Each tap moves to the next
		// index modulo 10, so bg_9 goes to bg_0, and ten taps in all return to the first.
		int index = Integer.parseInt(first.replaceAll("\\D", ""));
		assertEquals("scene_takepic/bg/bg_" + (index + 1) % 10 + ".jpg", image(bg));
		for (int i = 1; i < 10; i++)
			tap("scene_takepic/bg_btn.png");
		assertEquals(first, image(bg));

		CGPoint start = model.getPosition();
		// The grab point lies inside the model, near the top of its content.
		CGPoint from = screenPoint(model, 0.5f, 0.95f);
		touch(MotionEvent.ACTION_DOWN, from.x, from.y);
		// A move at the touch-down point comes first, before the real move.
		touch(MotionEvent.ACTION_MOVE, from.x, from.y);
		touch(MotionEvent.ACTION_MOVE, from.x + 20, from.y + 30);
		touch(MotionEvent.ACTION_UP, from.x + 20, from.y + 30);
		// Moving 20 right and 30 down in view coordinates moves the model 20 right and 30 down in
		// stage coordinates, where y grows upward, hence start.y - 30.
		assertPoint(start.x + 20, start.y - 30, model.getPosition());

		// Storage is reported as mounted so that the save can write its file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		tap("scene_takepic/save_btn.png");
		idle();
		File[] saved = new File(Environment.getExternalStorageDirectory(), "Syvinex").listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().matches("syvinex_\\d+\\.jpg"));
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		// inJustDecodeBounds reads only the size, which must equal the stage size.
		try (FileInputStream in = new FileInputStream(saved[0])) {
			BitmapFactory.decodeStream(in, null, bounds);
		}
		CGSize stage = GameUtil.getSyvinexStageRect().size;
		assertEquals((int) stage.width, bounds.outWidth);
		assertEquals((int) stage.height, bounds.outHeight);
		// The save and back buttons are visible again after saving.
		assertTrue(isShown(item("scene_takepic/save_btn.png")));
		assertTrue(isShown(item("game_commons/ctrl_buttons/back.png")));
		assertEquals("Image has been saved to Syvinex folder in your SD card.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backLeavesEachSceneByKeyAndButton() {
		openDressUp();
		tapCell(2);
		tap("game_commons/ctrl_buttons/camera.png");
		idle();
		// The back key leaves the photo scene for dress-up, keeping the parts and the Android
		// containers.
		pressBack();
		assertTrue(runningLayer() instanceof SyvinexScene);
		assertEquals(IMAGES + "hair_2.png", image(part(16)));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.syvinex_containers).getVisibility());
		tap("game_commons/ctrl_buttons/camera.png");
		tap("game_commons/ctrl_buttons/back.png");
		idle();
		assertTrue(runningLayer() instanceof SyvinexScene);

		// In dress-up the back key asks for confirmation, and the negative answer stays.
		pressBack();
		answerDialog(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(runningLayer() instanceof SyvinexScene);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.syvinex_containers).getVisibility());
		tap("game_commons/ctrl_buttons/back.png");
		// The positive answer returns to model selection and hides the containers.
		answerDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(runningLayer() instanceof ModelSelScene);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.syvinex_containers).getVisibility());
		// A new ad height must resize the selection layer's first child to the new stage height.
		GameUtil.setSyvinexAdHeight(100);
		assertEquals(GameUtil.getSyvinexStageRect().size.height, runningLayer().getChildren().get(0).getContentSize().height, 0.01f);

		// At model selection a confirmed back finishes the activity.
		pressBack();
		answerDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pauseAndResumeFollowTheMusicSwitch() {
		// Instrumentation drives the pause and resume lifecycle calls on the activity directly.
		Instrumentation host = new Instrumentation();
		MediaPlayer music = field(SoundPlayer.sharedSoundPlayer(), "music");
		// Pausing stops the music and pauses the director, and resuming starts both again.
		host.callActivityOnPause(activity);
		assertFalse(music.isPlaying());
		assertTrue(CCDirector.sharedDirector().getIsPaused());
		host.callActivityOnResume(activity);
		assertTrue(music.isPlaying());
		assertFalse(CCDirector.sharedDirector().getIsPaused());

		// With the music switched off, a resume does not restart playback.
		SoundPlayer.sharedSoundPlayer().turnMusic(false);
		host.callActivityOnPause(activity);
		host.callActivityOnResume(activity);
		assertFalse(music.isPlaying());
	}

	// ---- the player's hands

	private void openDressUp() {
		// Tapping the anna icon on the selection scene opens dress-up for anna.
		tap("models/anna/icon.png");
		idle();
	}

	/** Taps a stage button at the middle of its image; the button must be on screen. */
	private void tap(String image) {
		CCMenuItemSprite item = item(image);
		// item() also finds hidden nodes, so visibility is asserted before the touch.
		assertTrue(image + " is hidden", isShown(item));
		CGPoint p = screenPoint(item, 0.5f, 0.5f);
		touch(MotionEvent.ACTION_DOWN, p.x, p.y);
		touch(MotionEvent.ACTION_UP, p.x, p.y);
	}

	private void touch(int action, float x, float y) {
		// A single pointer at (x, y), with the down time set to the event time.
		MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
		CCDirector.sharedDirector().getOpenGLView().dispatchTouchEvent(event);
		// The event goes back to the platform's pool once it has been dispatched.
		event.recycle();
	}

	private void drag(View view, float fromX, float toX) {
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
			// DOWN is sent at fromX, and MOVE and UP at toX, all at y = 10. Equal values make a
			// tap.
			float x = action == MotionEvent.ACTION_DOWN ? fromX : toX;
			MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 10, 0);
			view.dispatchTouchEvent(event);
			event.recycle();
		}
		idle();
	}

	/** Taps the cell at this position of the footer detail list. */
	private void tapCell(int position) {
		// Targets the centre of the cell, for example 2.5 cells across for position 2. This
		// assumes an unscrolled list of GAME_DETAIL_BTN_SIZE-wide cells.
		float x = (position + 0.5f) * GameAssets.GAME_DETAIL_BTN_SIZE;
		drag(detailList(), x, x);
	}

	private void switchMode(String button) {
		tap(button);
		settle();
	}

	/** Lets the views' animations and scrolls run to their end, drawing the screen as time goes by. */
	private void settle() {
		View screen = activity.getWindow().getDecorView();
		// The screen is drawn into an offscreen bitmap at each step because view scrolling
		// advances through computeScroll, which drawing calls.
		Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
		// 20 steps of 50 ms let one second of animation pass.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			screen.draw(canvas);
		}
	}

	private void pressBack() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	private void answerDialog(int which) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(which).performClick();
		idle();
	}

	// ---- what the player sees

	private CCMenuItemSprite item(String image) {
		// A breadth-first walk from the running scene. The list grows as it is read, and the first
		// match found is returned.
		List<CCNode> nodes = new ArrayList<CCNode>();
		nodes.add(CCDirector.sharedDirector().getRunningScene());
		for (int i = 0; i < nodes.size(); i++) {
			CCNode node = nodes.get(i);
			if (node instanceof CCMenuItemSprite && image(((CCMenuItemSprite) node).getNormalImage()).equals(image))
				return (CCMenuItemSprite) node;
			nodes.addAll(node.getChildren());
		}
		throw new AssertionError("no button " + image);
	}

	private static boolean isShown(CCNode node) {
		// A node counts as shown only if it and every ancestor are visible.
		for (CCNode n = node; n != null; n = n.getParent())
			if (!n.getVisible())
				return false;
		return true;
	}

	/** A point of a node (as parts of its size) in view coordinates (y down), from the node's own mapping. */
	private static CGPoint screenPoint(CCNode node, float partX, float partY) {
		// Mapping the view points (0,0) and (1,1) into node space gives the offset and scale along
		// each axis.
		CGPoint o = node.convertToNodeSpace(CGPoint.ccp(0, 0));
		CGPoint u = node.convertToNodeSpace(CGPoint.ccp(1, 1));
		CGSize size = node.getContentSize();
		// Solves for the view coordinate of the wanted node point. For example, o = (-10, -20), u
		// = (-9, -19), a 100x50 size and both parts at 0.5 give x = 60 and y = 45.
		float x = (size.width * partX - o.x) / (u.x - o.x);
		float y = (size.height * partY - o.y) / (u.y - o.y);
		// The y value is measured upward, so it is subtracted from the view height to get a y-down
		// view coordinate.
		return CGPoint.ccp(x, CCDirector.sharedDirector().getOpenGLView().getHeight() - y);
	}

	private static String image(CCNode sprite) {
		// This string form is what every image assertion in the file compares with asset paths.
		return String.valueOf(((CCSprite) sprite).getTexture());
	}

	private String modelButtonImage() {
		CCMenuItemSprite item = item(Models.getSharedModels(activity).getCurrentModelIcon());
		return image(item.getNormalImage());
	}

	private ModelData modelData() {
		return Models.getSharedModels(activity).getCurrentModelData();
	}

	private SyvinexSprite part(int cateID) {
		// The parts are keyed by category id, and a missing id gives null.
		SparseArray<SyvinexSprite> parts = field(runningLayer(), "modelParts");
		return parts.get(cateID);
	}

	private ViewGroup detailList() {
		return activity.findViewById(R.id.footer_detail_list);
	}

	private ListView sideList() {
		return activity.findViewById(R.id.sider_detail_list);
	}

	private int cellBackground(int position) {
		// The icon is the first child of each cell. The check reads the resource id its background
		// was created from.
		View icon = ((ViewGroup) detailList().getChildAt(position)).getChildAt(0);
		return shadowOf(icon.getBackground()).getCreatedFromResId();
	}

	private ViewGroup cateBar() {
		// The category buttons are the children of the first child of the footer_cates_list view.
		return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.footer_cates_list)).getChildAt(0);
	}

	private List<Integer> cateButtonTags() {
		List<Integer> tags = new ArrayList<Integer>();
		for (int i = 0; i < cateBar().getChildCount(); i++)
			tags.add((Integer) cateBar().getChildAt(i).getTag());
		return tags;
	}

	private ImageView cateButton(int cateID) {
		// Buttons are tagged with Integer category ids, so autoboxing lets the lookup match them.
		return (ImageView) cateBar().findViewWithTag(cateID);
	}

	/** Selected category icons are orange, plain ones grey. */
	private static boolean isSelectedIcon(ImageView button) {
		Bitmap icon = ((BitmapDrawable) button.getDrawable()).getBitmap();
		// Samples the pixel at x 2, halfway down. Red minus blue above 100 counts as orange: (255,
		// 140, 0) gives 255, and a grey such as (128, 128, 128) gives 0.
		int pixel = icon.getPixel(2, icon.getHeight() / 2);
		return ((pixel >> 16) & 0xff) - (pixel & 0xff) > 100;
	}

	private static void assertPoint(float x, float y, CGPoint p) {
		assertEquals(x, p.x, 0.01f);
		assertEquals(y, p.y, 0.01f);
	}

	@SuppressWarnings("unchecked")
	private static <T> T field(Object owner, String name) {
		try {
			// Only fields declared in the owner's runtime class are found, not inherited ones.
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(owner);
		} catch (ReflectiveOperationException e) {
			// A missing or unreadable field fails the test as an assertion error.
			throw new AssertionError(e);
		}
	}
}
