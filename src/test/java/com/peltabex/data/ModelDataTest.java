/*
 * Builds ModelData for the bundled models "anna" and "bella" from the application's assets and
 * checks several rules. It covers how default parts are picked, how changing one category's item
 * pulls linked categories along or blanks excluded ones, and that a reset restores the defaults on
 * every call. It also checks that Models steps between models in a ring while keeping one
 * ModelData object per model.
 */
package com.peltabex.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.util.SparseIntArray;

import com.peltabex.data.type.ModelItem;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules of a model's data, read from the game's own info.gson files.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelDataTest {
	/**
	 * The Robolectric application gives ModelData access to the game's assets.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void defaultsTakeTheFirstItemOrTheBlankOne() {
		ModelData anna = new ModelData(context, "anna");
		SparseIntArray parts = anna.getCurrentParts();
		// Categories 16, 17 and 30 start on item index 0, while 11 and 4 start on -1, the blank
		// item. Category 16 has no entry at key -1, so it has no blank.
		assertEquals(0, parts.get(16));
		assertEquals(0, parts.get(17));
		assertEquals(0, parts.get(30));
		assertEquals(-1, parts.get(11));
		assertEquals(-1, parts.get(4));
		assertNull(anna.getItems(16).get(-1));

		// For category 11, the first stored item is the blank one. It has index -1 and resolves to
		// the NULL_IMAGE paths, not to a file under the model's folder.
		ModelItem blank = anna.getItems(11).valueAt(0);
		assertEquals(-1, blank.getIndex());
		assertEquals(11, blank.getCateID());
		assertEquals(GameAssets.NULL_IMAGE, anna.getItemImagePath(blank));
		assertEquals(GameAssets.NULL_IMAGE_ICON, anna.getItemIconPath(blank));
		assertEquals("models/anna/image/hair_0.png", anna.getItemImagePath(anna.getItem(16, 0)));
		assertEquals(16, anna.getShowingCategory().getCateID());
		assertEquals(0, anna.getShowingCategoryInUsedItem().getIndex());
		// Both category lists come back in this fixed order, not sorted by id.
		assertEquals(Arrays.asList(16, 3, 1, 11, 14, 13, 12, 15), anna.getCategoriesMakeup());
		assertEquals(Arrays.asList(4, 5, 9), anna.getCateoriesDreesup());
	}

	@Test
	public void changeItemFollowsLinksAndBlanksExcludedCategories() {
		ModelData anna = new ModelData(context, "anna");
		// Choosing item 3 in category 16 also sets item 3 of category 17 and returns both items.
		// Changing 17 alone returns only its own item and leaves 16 on 3.
		assertEquals(Arrays.asList("hair_3.png", "hair2_3.png"), names(anna.changeItem(16, 3)));
		assertEquals(3, anna.getCurrentParts().get(17));
		assertEquals(Arrays.asList("hair2_1.png"), names(anna.changeItem(17, 1)));
		assertEquals(3, anna.getCurrentParts().get(16));

		// On anna, asking for item 1 of category 5 leaves that part at 0. Asking for item 2 of
		// category 4 leaves part 4 at 1 and blanks category 5 to -1, so a NULL_IMAGE item comes
		// back beside the dress.
		anna.changeItem(5, 1);
		assertEquals(0, anna.getCurrentParts().get(5));
		assertEquals(Arrays.asList("dress_1.png", GameAssets.NULL_IMAGE), names(anna.changeItem(4, 2)));
		assertEquals(1, anna.getCurrentParts().get(4));
		assertEquals(-1, anna.getCurrentParts().get(5));

		// For bella, a change in category 4 returns three items and sets both categories 5 and 6
		// to -1.
		ModelData bella = new ModelData(context, "bella");
		bella.changeItem(5, 1);
		bella.changeItem(6, 1);
		assertEquals(3, bella.changeItem(4, 1).size());
		assertEquals(-1, bella.getCurrentParts().get(5));
		assertEquals(-1, bella.getCurrentParts().get(6));
	}

	@Test
	public void resetReturnsToTheDefaultsEachTime() {
		ModelData anna = new ModelData(context, "anna");
		// Running change-then-reset twice catches a reset that works only the first time.
		for (int round = 0; round < 2; round++) {
			anna.changeItem(16, 3);
			anna.changeItem(11, 2);
			anna.resetToDefaultParts();
			assertEquals(0, anna.getCurrentParts().get(16));
			assertEquals(0, anna.getCurrentParts().get(17));
			assertEquals(-1, anna.getCurrentParts().get(11));
		}
	}

	@Test
	public void modelsWrapAroundAndKeepEachModelsData() throws Exception {
		// Models is cached in a static field, so clearing it makes getSharedModels build a fresh
		// instance that starts on anna.
		Field shared = Models.class.getDeclaredField("sharedModels");
		shared.setAccessible(true);
		shared.set(null, null);
		Models models = Models.getSharedModels(context);
		ModelData anna = models.getCurrentModelData();
		assertEquals("models/anna/icon.png", models.getCurrentModelIcon());
		// Going back from anna lands on bella, so the order wraps at its start. Going forward
		// returns to anna with the very same ModelData instance, so a model's data is kept, not
		// rebuilt.
		models.changeToPreModel();
		assertEquals("models/bella/icon.png", models.getCurrentModelIcon());
		assertFalse(anna == models.getCurrentModelData());
		models.changeToNextModel();
		assertEquals("models/anna/icon.png", models.getCurrentModelIcon());
		assertSame(anna, models.getCurrentModelData());
	}

	/**
	 * Maps items to their file names so that returned lists can be compared as plain strings.
	 */
	private static List<String> names(ArrayList<ModelItem> items) {
		List<String> names = new ArrayList<String>();
		for (ModelItem item : items)
			names.add(item.getName());
		return names;
	}
}
