/*
 * Describes one category by its fixed id, with flags and two integer id lists, excluded and
 * linked. Its order id, icon paths and flags are set one by one after construction. The list
 * getters create empty lists on demand, so callers can read or append without null checks.
 */
package com.peltabex.data.type;

import java.util.ArrayList;

public class ModelCategory {
	private String cateIcon;
	private String cateIconSelected;
	/**
	 * Final, so the id given to the constructor is the only one this category ever has.
	 */
	private final int cateID;
	private boolean changeable;
	private ArrayList<Integer> excludedIDs;
	private boolean exclusive;
	private boolean linkable;
	private ArrayList<Integer> linkedID;
	private int orderID;
	private boolean unremoveable;

	/**
	 * Starts every flag false, orderID 0, and icons and both lists null; the lists are created
	 * only when first read.
	 */
	public ModelCategory(int cid) {
		orderID = 0;
		cateIcon = null;
		cateIconSelected = null;
		cateID = cid;
		changeable = false;
		unremoveable = false;
		exclusive = false;
		linkable = false;
		excludedIDs = null;
		linkedID = null;
	}

	public String getCateIcon() {
		return cateIcon;
	}

	public String getCateIconSelected() {
		return cateIconSelected;
	}

	public int getCateID() {
		return cateID;
	}

	/**
	 * Creates and keeps an empty list the first time, so the returned list is never null and
	 * additions to it are kept by this category.
	 */
	public ArrayList<Integer> getExcludedIDs() {
		if (excludedIDs == null) {
			excludedIDs = new ArrayList<>();
		}
		return excludedIDs;
	}

	public ArrayList<Integer> getLinkedIDs() {
		if (linkedID == null) {
			linkedID = new ArrayList<>();
		}
		return linkedID;
	}

	public int getOrderID() {
		return orderID;
	}

	public boolean isChangeable() {
		return changeable;
	}

	public boolean isExclusive() {
		return exclusive;
	}

	public boolean isLinkable() {
		return linkable;
	}

	public boolean isUnremoveable() {
		return unremoveable;
	}

	public void setCateIcon(String cateIcon) {
		this.cateIcon = cateIcon;
	}

	public void setCateIconSelected(String cateIconSelected) {
		this.cateIconSelected = cateIconSelected;
	}

	public void setChangeable(boolean changeable) {
		this.changeable = changeable;
	}

	public void setExcludedIDs(ArrayList<Integer> excludedIDs) {
		this.excludedIDs = excludedIDs;
	}

	public void setExclusive(boolean exclusive) {
		this.exclusive = exclusive;
	}

	public void setLinkable(boolean linkable) {
		this.linkable = linkable;
	}

	/**
	 * Passing null here is allowed; the next getLinkedIDs call replaces it with a new empty list.
	 */
	public void setLinkedID(ArrayList<Integer> linkedID) {
		this.linkedID = linkedID;
	}

	public void setOrderID(int orderID) {
		this.orderID = orderID;
	}

	public void setUnremoveable(boolean unremoveable) {
		this.unremoveable = unremoveable;
	}

}
