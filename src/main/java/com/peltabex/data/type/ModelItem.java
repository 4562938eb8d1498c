package com.peltabex.data.type;

/**
 * One item of a category; Gson fills it from an entry of info.gson's itemData, so the field names
 * are the data's.
 */
public class ModelItem {
	/**
	 * Gson sets these fields by name, so renaming any of them stops it reading the matching
	 * itemData key.
	 */
	private int cateID;
	private int index;
	private String name;
	private int x;
	private int y;

	public ModelItem(int cateID, int index, String name, int x, int y) {
		this.cateID = cateID;
		this.index = index;
		this.name = name;
		this.x = x;
		this.y = y;
	}

	public int getCateID() {
		return cateID;
	}

	public int getIndex() {
		return index;
	}

	public String getName() {
		return name;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

}
