/*
 * Holds the asset paths, scene tags and layout sizes shared by the game's screens, plus helpers
 * that build per-model paths under "models/". Category icons are looked up through a map from
 * category ID to a base file name, which is built on first use. Two fixed arrays give the order in
 * which makeup and dress-up category tabs are listed, and ModelData reads them to order its own
 * tab lists.
 */
package com.peltabex.data;

import android.util.SparseArray;

public class GameAssets {
	public static final boolean DEBUG = false;

	// common asset for all sections
	public static int GAME_REGULAR_BTN_SIZE;
	/**
	 * These button and panel sizes are non-final and start at 0; nothing in this class assigns
	 * them, so they stay 0 until set from outside.
	 */
	public static int GAME_DETAIL_BTN_SIZE;
	public static int GAME_FOOTER_DETAIL_HEIGHT;
	public static int GAME_SIDER_DETAIL_WIDTH;

	public static final String GAME_SOUND_ON = "game_commons/ctrl_buttons/sound_on.png";
	public static final String GAME_SOUND_OFF = "game_commons/ctrl_buttons/sound_off.png";
	public static final String GAME_GOBACK = "game_commons/ctrl_buttons/back.png";
	public static final String GAME_CHANGE_MODEL = "game_commons/ctrl_buttons/change_model.png";
	public static final String GAME_TAKE_PIC = "game_commons/ctrl_buttons/camera.png";
	public static final String STAR_PARTICLE = "game_commons/bling_particle.png";

	/**
	 * ModelData gives blank items this path as their name and returns it without a prefix as their
	 * image path; it returns NULL_IMAGE_ICON as every blank item's icon path.
	 */
	public static String NULL_IMAGE = "game_commons/null.png";
	public static String NULL_IMAGE_ICON = "game_commons/null_icon.png";

	// ad unit id
	public static final String AD_ADMOB_ID = "ca-app-pub-0000000000000000/0000000000";

	// menu sections
	public static int GAME_SCENE_MODEL_SEL_TAG = 10001;
	public static int GAME_SCENE_SYVINEX_TAG = 10002;
	public static int GAME_SCENE_TAKE_PIC_TAG = 10003;

	// menu - sel models tab
	public static final String SCENE_SEL_MODEL_BG_TOP = "scene_selmodel/bg_fill_top.jpg";
	public static final String SCENE_SEL_MODEL_BG_BOTTOM = "scene_selmodel/bg_fit_bottom.jpg";
	public static final String SCENE_SEL_MODEL_PRE_BTN = "scene_selmodel/pre.png";
	public static final String SCENE_SEL_MODEL_NEXT_BTN = "scene_selmodel/next.png";
	public static final String SCENE_SEL_MODEL_STAGE_LIGHTS = "scene_selmodel/stage_lights.png";

	// menu - dress up tab
	public static final String SCENE_SYVINEX_BG = "scene_syvinex/makeup_bg.jpg";
	public static final String SCENE_SYVINEX_SW_MAKEUP = "scene_syvinex/make_up.png";
	public static final String SCENE_SYVINEX_SW_SYVINEX = "scene_syvinex/dress_up.png";
	public static final String SCENE_SYVINEX_RESET_BTN = "scene_syvinex/reset.png";

	// menu - take photo tab
	public static final String SCENE_TAKE_PIC_SAVE = "scene_takepic/save_btn.png";
	public static final String SCENE_TAKE_PIC_CHANGE_BG = "scene_takepic/bg_btn.png";
	public static final String[] SCENE_TAKE_PIC_BGS = {
			"scene_takepic/bg/bg_0.jpg",
			"scene_takepic/bg/bg_1.jpg",
			"scene_takepic/bg/bg_2.jpg",
			"scene_takepic/bg/bg_3.jpg",
			"scene_takepic/bg/bg_4.jpg",
			"scene_takepic/bg/bg_5.jpg",
			"scene_takepic/bg/bg_6.jpg",
			"scene_takepic/bg/bg_7.jpg",
			"scene_takepic/bg/bg_8.jpg",
			"scene_takepic/bg/bg_9.jpg",
	};

	// modal directories & modal information (json file)
	private static SparseArray<String> MODEL_CATEGORY_ICON_NAME = null;

	/**
	 * Every model path below starts with this prefix, so changing it moves the list file and all
	 * model folders together.
	 */
	private static String MODEL_PATH_PREFIX = "models/";
	public static String MODEL_ALL_NAME = MODEL_PATH_PREFIX + "models.list";

	/**
	 * For a model named "x" this gives "models/x/", and the icon, JSON, image-folder and
	 * icon-folder helpers append to it, e.g. "models/x/info.gson".
	 */
	public static String MODEL_FOLDER_PATH(String modelName) {
		return MODEL_PATH_PREFIX + modelName + "/";
	}

	public static String MODEL_ICON_PATH(String modelName) {
		return MODEL_FOLDER_PATH(modelName) + "icon.png";
	}

	public static String MODEL_JSON_PATH(String modelName) {
		return MODEL_FOLDER_PATH(modelName) + "info.gson";
	}

	public static String MODEL_ITEMS_FOLDER_PATH(String modelName) {
		return MODEL_FOLDER_PATH(modelName) + "image/";
	}

	public static String MODEL_ICONS_FOLDER_PATH(String modelName) {
		return MODEL_FOLDER_PATH(modelName) + "icon/";
	}

	/**
	 * Both category helpers first make sure the map exists, then look up the base name: ID 4 gives
	 * "categories/dress.png", or "categories/dress_s.png" in the selected variant, and an ID with
	 * no entry, such as 10, gives null.
	 */
	public static String MODEL_CATEGORY_ICON_PATH(int cateID) {
		initCateIcons();

		String name = MODEL_CATEGORY_ICON_NAME.get(cateID);
		return (name != null) ? ("categories/" + name + ".png") : null;
	}

	public static String MODEL_CATEGORY_SELICON_PATH(int cateID) {
		initCateIcons();

		String name = MODEL_CATEGORY_ICON_NAME.get(cateID);
		return (name != null) ? ("categories/" + name + "_s.png") : null;
	}

	private static void initCateIcons() {
		// The map is filled only on the first call; later calls find it non-null and return at
		// once.
		if (MODEL_CATEGORY_ICON_NAME == null) {
			// init Category icons' path
			MODEL_CATEGORY_ICON_NAME = new SparseArray<String>();

			MODEL_CATEGORY_ICON_NAME.put(0, "bg");
			MODEL_CATEGORY_ICON_NAME.put(1, "earring");
			MODEL_CATEGORY_ICON_NAME.put(2, "bracelet");
			MODEL_CATEGORY_ICON_NAME.put(3, "necklace");
			MODEL_CATEGORY_ICON_NAME.put(4, "dress");
			MODEL_CATEGORY_ICON_NAME.put(5, "top");
			MODEL_CATEGORY_ICON_NAME.put(6, "bottom");
			MODEL_CATEGORY_ICON_NAME.put(7, "coat");
			MODEL_CATEGORY_ICON_NAME.put(8, "stocking");
			MODEL_CATEGORY_ICON_NAME.put(9, "shoe");

			MODEL_CATEGORY_ICON_NAME.put(11, "lip");
			MODEL_CATEGORY_ICON_NAME.put(12, "eyelash");
			MODEL_CATEGORY_ICON_NAME.put(13, "eyebrow");
			MODEL_CATEGORY_ICON_NAME.put(14, "eye");
			MODEL_CATEGORY_ICON_NAME.put(15, "eyeshadow");

			MODEL_CATEGORY_ICON_NAME.put(16, "hair");
			MODEL_CATEGORY_ICON_NAME.put(17, "hair2");

			MODEL_CATEGORY_ICON_NAME.put(21, "belt");
			MODEL_CATEGORY_ICON_NAME.put(22, "glass");
			MODEL_CATEGORY_ICON_NAME.put(23, "hat");
			MODEL_CATEGORY_ICON_NAME.put(24, "bag");
			MODEL_CATEGORY_ICON_NAME.put(26, "scarf");
			MODEL_CATEGORY_ICON_NAME.put(27, "glove");
			// IDs 28 and 29 share the "others" files, and 30, 32 and 50 share the "skin" files, so
			// these categories show identical icons.
			MODEL_CATEGORY_ICON_NAME.put(28, "others");
			MODEL_CATEGORY_ICON_NAME.put(29, "others");
			MODEL_CATEGORY_ICON_NAME.put(30, "skin");
			MODEL_CATEGORY_ICON_NAME.put(32, "skin");
			MODEL_CATEGORY_ICON_NAME.put(50, "skin");
		}
	}

	// Item category tabs
	public final static Integer[] MODEL_CATEGORY_ALL_MAKEUP_IDS = {
		16, // hair
		17, // hair2
		3, // necklace
		1, // earring
		11, // lips
		30, // skin
		14, // eye
		13, // eyebrow
		12, // eyelash
		15, // eyeshadow
		22, // glass
		23, // hat
		32, // skin
		50 // skin
	};

	/**
	 * Position in this array and in the makeup array above decides the order of ModelData's tab
	 * lists. IDs 3, 22 and 23 are in both arrays, so a model that names them in both its makeup
	 * and dress-up lists gets them under both tabs.
	 */
	public final static Integer[] MODEL_CATEGORY_ALL_SYVINEX_IDS = {
        4, // dress
        5, // top
        6, // bottom
        21, // belt
        7, // coat
        8, // stocking
        9, // shoe
        3, // necklace
        2, // bracelet
        27, // gloves
        26, // scarf
        24, // bag
        22, // glass
        23, // hat
        28, // others
        29 // others
    };
}
