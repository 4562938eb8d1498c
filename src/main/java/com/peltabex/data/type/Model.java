/*
 * Holds one model's configuration as loaded data: several category settings kept as plain strings,
 * a per-model ModelInfo of size, anchor and offset values, and item data keyed by two integer
 * levels. Nothing here parses or checks the strings; every getter returns exactly what the
 * matching setter stored, including null before any set.
 */
package com.peltabex.data.type;

import java.util.HashMap;

public class Model {
	private String catesOrder;
	private String syvinexCates;
	private String excludedCates;
	/**
	 * Two-level map from an outer integer key to an inner map of ModelItem by integer key; the
	 * setter stores the caller's map reference, so later changes to that map show through
	 * getItemData.
	 */
	private HashMap<Integer, HashMap<Integer, ModelItem>> itemData;
	private String linkedCates;
	private String makeupCates;
	private ModelInfo modelInfo;
	private String unremoveableCates;

	public String getCatesOrder() {
		return catesOrder;
	}

	public String getSyvinexCates() {
		return syvinexCates;
	}

	public String getExcludedCates() {
		return excludedCates;
	}

	public HashMap<Integer, HashMap<Integer, ModelItem>> getItemData() {
		return itemData;
	}

	public String getLinkedCates() {
		return linkedCates;
	}

	public String getMakeupCates() {
		return makeupCates;
	}

	public ModelInfo getModelInfo() {
		return modelInfo;
	}

	public String getUnremoveableCates() {
		return unremoveableCates;
	}

	public void setCatesOrder(String catesOrder) {
		this.catesOrder = catesOrder;
	}

	public void setSyvinexCates(String syvinexCates) {
		this.syvinexCates = syvinexCates;
	}

	public void setExcludedCates(String excludedCates) {
		this.excludedCates = excludedCates;
	}

	public void setItemData(HashMap<Integer, HashMap<Integer, ModelItem>> itemData) {
		this.itemData = itemData;
	}

	public void setLinkedCates(String linkedCates) {
		this.linkedCates = linkedCates;
	}

	public void setMakeupCates(String makeupCates) {
		this.makeupCates = makeupCates;
	}

	public void setModelInfo(ModelInfo modelInfo) {
		this.modelInfo = modelInfo;
	}

	public void setUnremoveableCates(String unremoveableCates) {
		this.unremoveableCates = unremoveableCates;
	}

}
