/*
 * Loads one model's item data from its JSON asset into sparse arrays keyed by category and item
 * ID, and tracks which item is worn in each category. The constructor builds each ModelCategory
 * from comma- and semicolon-separated strings in the parsed Model, setting its icons, order and
 * unremovable, changeable, exclusive and linkable flags. It then splits the changeable categories
 * into makeup and dress-up tab lists, picks a starting item per category, and snapshots that
 * choice for reset. changeItem later updates the worn items, following links and exclusions, and
 * returns every item that must be redrawn.
 */
package com.peltabex.data;

import android.content.Context;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import com.peltabex.data.type.Model;
import com.peltabex.data.type.ModelCategory;
import com.peltabex.data.type.ModelInfo;
import com.peltabex.data.type.ModelItem;
import com.peltabex.util.AndroidHelper;
import com.peltabex.util.IOUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ModelData {
	public static final int UNLOCKED_ITEMS = 3;

	/**
	 * Maps category ID to (item ID to item); the constructor also stores each blank item here
	 * under key BLANK_ITEM_INDEX.
	 */
	private SparseArray<SparseArray<ModelItem>> modelParts = null;
	private SparseArray<ModelCategory> modelCategories = null;

	/**
	 * Maps category ID to the item ID currently worn; it is filled by the constructor and
	 * rewritten by changeItem.
	 */
	private SparseIntArray currentParts = null;

	private ModelInfo modelInfo = null;

	private ArrayList<Integer> makeupCategories = null;
	private ArrayList<Integer> syvinexCateories = null;

	private int showingCategory = GameAssets.MODEL_CATEGORY_ALL_MAKEUP_IDS[0];

	private String modelName;

	public final int BLANK_ITEM_INDEX = -1;

	/**
	 * Copy of currentParts taken at the end of the constructor; later changes to currentParts
	 * leave it untouched.
	 */
	private final SparseIntArray defaultParts;

	public ModelData(Context context, String modelName) {
		this.modelName = modelName;

		// parse JSON file dara to structures
		Gson gson = new Gson();
		String json = IOUtil.readStringFromAssets(context,
				GameAssets.MODEL_JSON_PATH(modelName));
		Model model = gson.fromJson(json, Model.class);

		// initialize structures for parsing data
		modelParts = new SparseArray<SparseArray<ModelItem>>();
		modelCategories = new SparseArray<ModelCategory>();

		currentParts = new SparseIntArray();

		makeupCategories = new ArrayList<Integer>();
		syvinexCateories = new ArrayList<Integer>();

		// parse simple data
		modelInfo = model.getModelInfo();

		// parse items
		Iterator<Integer> itIDs = model.getItemData().keySet().iterator();
		while (itIDs.hasNext()) { // parse categories' items
			Integer cateID = itIDs.next();

			SparseArray<ModelItem> cateSparseArray = new SparseArray<ModelItem>();

			HashMap<Integer, ModelItem> cateList = model.getItemData().get(
					cateID);

			Iterator<Integer> itItemID = cateList.keySet().iterator();
			while (itItemID.hasNext()) { // add items per categories to data structure
				Integer itemID = itItemID.next();

				cateSparseArray.put(itemID, cateList.get(itemID));
			}

			modelParts.put(cateID, cateSparseArray);

			final ModelCategory m_Cate = new ModelCategory(cateID);

			m_Cate.setCateIcon(GameAssets.MODEL_CATEGORY_ICON_PATH(cateID));
			m_Cate.setCateIconSelected(GameAssets
					.MODEL_CATEGORY_SELICON_PATH(cateID));

			modelCategories.put(cateID, m_Cate);
		}

		// Every ID in these list strings must be a category present in the item data, because each
		// ID is looked up in modelCategories and a flag is set directly on the result.
		String[] cates = model.getUnremoveableCates().split(",");
		for (int i = 0; i < cates.length; i++) {
			// set "Remove able" info
			modelCategories.get(Integer.valueOf(cates[i]) ).setUnremoveable(true);
		}

		// Categories order
		cates = model.getCatesOrder().split(",");
		for (int i = 0; i < cates.length; i++) {
			// A category's order ID is its position in the list, so "4,5" gives category 4 order 0
			// and category 5 order 1.
			modelCategories.get(Integer.valueOf(cates[i])).setOrderID(i);
		}

		// set changeable categories
		final SparseBooleanArray makeupCategoriesIndicator = new SparseBooleanArray();
		final SparseBooleanArray syvinexCategoriesIndicator = new SparseBooleanArray();

		// load makeup categories
		cates = model.getMakeupCates().split(",");
		// Each ID in the makeup and dress-up lists is marked changeable; the indicator arrays
		// record which list named it, for the ordering step below.
		for (int i = 0; i < cates.length; i++) {
			final int cateID = Integer.valueOf(cates[i]);
			makeupCategoriesIndicator.put(cateID, true);
			modelCategories.get(cateID).setChangeable(true);
		}

		// load syvinex categories
		cates = model.getSyvinexCates().split(",");
		for (int i = 0; i < cates.length; i++) {
			final int cateID = Integer.valueOf(cates[i]);
			syvinexCategoriesIndicator.put(cateID, true);
			modelCategories.get(cateID).setChangeable(true);
		}

		// in correct ORDER
		for (int i = 0; i < GameAssets.MODEL_CATEGORY_ALL_MAKEUP_IDS.length; i++) {
			final int cateID = GameAssets.MODEL_CATEGORY_ALL_MAKEUP_IDS[i];
			if (makeupCategoriesIndicator.get(cateID, false) == true) {
				makeupCategories.add(cateID);
			}
		}

		for (int i = 0; i < GameAssets.MODEL_CATEGORY_ALL_SYVINEX_IDS.length; i++) {
			final int cateID = GameAssets.MODEL_CATEGORY_ALL_SYVINEX_IDS[i];
			if (syvinexCategoriesIndicator.get(cateID, false) == true) {
				syvinexCateories.add(cateID);
			}
		}

		// Excluded pairs are written "a,b" and separated by ";", and each side records the other;
		// an empty string, or an entry without exactly two IDs, adds nothing.
		cates = model.getExcludedCates().split(";");
		for (int i = 0; i < cates.length; i++) {
			final String[] tmp = cates[i].split(",");

			//TODO: complete error handler
			if (tmp.length == 2) {
				int cate1ID = Integer.valueOf(tmp[0] );
				int cate2ID = Integer.valueOf(tmp[1] );

				ModelCategory c1 = modelCategories.get(cate1ID);
				ModelCategory c2 = modelCategories.get(cate2ID);

				c1.setExclusive(true);
				c2.setExclusive(true);

				c1.getExcludedIDs().add(cate2ID);
				c2.getExcludedIDs().add(cate1ID);
			}
		}

		cates = model.getLinkedCates().split(";");
		for (int i = 0; i < cates.length; i++) {
			final String[] tmp = cates[i].split(",");

			//TODO: complete error handler
			if (tmp.length == 2) {
				int cate1ID = Integer.valueOf(tmp[0] );
				int cate2ID = Integer.valueOf(tmp[1] );

				ModelCategory c1 = modelCategories.get(cate1ID);
				ModelCategory c2 = modelCategories.get(cate2ID);

				// Only a changeable side records the link, so a link between a fixed category and
				// a changeable one is followed from the changeable side only.
				if (c1.isChangeable()) {
					c1.setLinkable(true);
					c1.getLinkedIDs().add(cate2ID);
				}

				if (c2.isChangeable()) {
					c2.setLinkable(true);
					c2.getLinkedIDs().add(cate1ID);
				}
			}
		}

		// **************************** USED PARTS
		// *********************************//
		for (int i = 0; i < modelCategories.size(); i++) {
			// Keys are visited in ascending order, so a linked category with a higher ID has
			// already been set when it is reached and keeps the linked item.
			int cateID = modelCategories.keyAt(i);

			final ModelCategory m_Cate = modelCategories.valueAt(i);
			final SparseArray<ModelItem> cateItems = modelParts.get(cateID);

			// skip categories already set through a linked category
			if (currentParts.get(cateID, -237415 /* A random number */) == -237415) {
				if (m_Cate.isUnremoveable() == true) {
					// dung item dau tien lam mac dinh
					int defaultItemID = cateItems.keyAt(0);
					currentParts.put(cateID, defaultItemID);

					if (m_Cate.isLinkable()) {
						for (Integer linkedID : m_Cate.getLinkedIDs()) {
							currentParts.put(linkedID, defaultItemID);
						}
					}
				} else {
					// A removable category starts empty: its blank item is stored under key -1,
					// which sorts before any non-negative item ID and so sits at position 0.
					ModelItem blankItem = getBlankItem(cateID);
					cateItems.put(blankItem.getIndex(), blankItem);
					currentParts.put(cateID, blankItem.getIndex());
				}
			}
		}

		defaultParts = AndroidHelper.cloneSparseIntArray(currentParts);
	}

	public final SparseIntArray getCurrentParts() {
		return currentParts;
	}

	public void resetToDefaultParts() {
		// The old map is cleared before it is replaced, so a reference taken earlier from
		// getCurrentParts ends up empty and callers must fetch the new map again.
		currentParts.clear();
		currentParts = AndroidHelper.cloneSparseIntArray(defaultParts);
	}

	public ModelInfo getModelInfo() {
		return modelInfo;
	}

	public ModelCategory getCategoryInfo(int cateID) {
		return modelCategories.get(cateID);
	}

	public ArrayList<Integer> getCategoriesMakeup() {
		return makeupCategories;
	}

	public ArrayList<Integer> getCateoriesDreesup() {
		return syvinexCateories;
	}

	public SparseArray<ModelItem> getItems(int cateID) {
		return modelParts.get(cateID);
	}

	/**
	 * Get an item from specific category indicated by cateID
	 * 
	 * @param cateID
	 * @param index
	 *            : item index
	 * @return item at specific index
	 */
	public ModelItem getItem(int cateID, int index) {
		return getItems(cateID).get(index);
	}

	/**
	 * change
	 * 
	 * @param cateID
	 * @param position
	 *            : item position
	 * @return : ArrayList<ModelItem> items that must be changed
	 */
	public ArrayList<ModelItem> changeItem(int cateID, int position) {
		final ArrayList<ModelItem> itemsToBeChanged = new ArrayList<ModelItem>();

		// position is an index into the category's sorted items, not an item ID: with a blank item
		// at -1 and items 0 and 1, position 1 selects item 0.
		final ModelItem selectedItem = modelParts.get(cateID)
				.valueAt(position);
		itemsToBeChanged.add(selectedItem);
		currentParts.put(cateID, selectedItem.getIndex());

		final ModelCategory category = getCategoryInfo(cateID);

		if (category.isLinkable() == true) {
			for (Integer linkedCategory : category.getLinkedIDs()) {
				// A linked category switches to its item with the same ID, and that item is added
				// to the redraw list.
				itemsToBeChanged.add(modelParts.get(linkedCategory).get(
						selectedItem.getIndex()));

				currentParts.put(linkedCategory, selectedItem.getIndex());
				
			}
		}
		
		if (category.isExclusive() == true) {
			for (Integer excludedCategory : category.getExcludedIDs() ){
				// If categories 4 and 5 form an excluded pair, choosing an item in 4 returns [that
				// item, 5's blank item] and sets 5's entry to -1; this needs a blank item stored
				// in the excluded category.
				itemsToBeChanged.add(modelParts.get(excludedCategory).get(BLANK_ITEM_INDEX));
				currentParts.put(excludedCategory, BLANK_ITEM_INDEX);
			}
		}
		
		return itemsToBeChanged;
	}

	/**
	 * Get image path of the item
	 * 
	 * @param item
	 * @return
	 */
	public String getItemImagePath(ModelItem item) {
		// A blank item's name is already the full null-image path; other items resolve under the
		// model's image folder, e.g. model "x" and item "a.png" give "models/x/image/a.png".
		return item.getIndex() != BLANK_ITEM_INDEX ? GameAssets
				.MODEL_ITEMS_FOLDER_PATH(modelName) + item.getName() : item
				.getName();
	}

	/**
	 * Get icon path of the item
	 * 
	 * @param item
	 * @return
	 */
	public String getItemIconPath(ModelItem item) {
		// A blank item has no icon of its own, so it gets the null icon.
		return item.getIndex() != BLANK_ITEM_INDEX ? GameAssets
				.MODEL_ICONS_FOLDER_PATH(modelName) + item.getName()
				: GameAssets.NULL_IMAGE_ICON;
	}

	public ModelItem getShowingCategoryInUsedItem() {
		// Reads the worn item ID of the showing category, then looks that item up by ID, not by
		// position, in the category's items.
		return this.getshowingCateItems().get(
				currentParts.get(showingCategory));
	}

	public ArrayList<ModelItem> setShowingCategoryInUsedItem(int position) {
		return changeItem(showingCategory, position);
	}

	public void setShowingCategory(int currentCategory) {
		this.showingCategory = currentCategory;
	}

	public ModelCategory getShowingCategory() {
		return getCategoryInfo(showingCategory);
	}

	public SparseArray<ModelItem> getshowingCateItems() {
		return modelParts.get(showingCategory);
	}

	/**
	 * Create a blank(null/nothing) item for a new category
	 * 
	 * @param cateID
	 * @return
	 */
	private ModelItem getBlankItem(int cateID) {
		// blank item uses the null image and blank index
		return new ModelItem(cateID, BLANK_ITEM_INDEX, GameAssets.NULL_IMAGE,
				0, 0);
	}
}
