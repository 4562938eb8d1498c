/*
 * Stores a model's layout numbers: its width and height, an anchor point, two scale ratios and two
 * integer x/y offset pairs. The constructor fills working defaults, so a ModelInfo that is never
 * configured still gives usable values. The height is written only through setModelSyvinexH.
 */
package com.peltabex.data.type;

public class ModelInfo {

	private int adjustSyvinexX;
	private int adjustSyvinexY;
	private int adjustMakeupX;
	private int adjustMakeupY;
	private float modelAnchorX;
	private float modelAnchorY;
	private float modelSyvinexRatio;
	private float modelMakeupRatio;
	private int modelH;
	private int modelW;

	/**
	 * Defaults are width and height 0, anchor (0.5, 1), both ratios 1 and all four offsets 0, so
	 * an untouched instance applies no scaling or shift.
	 */
	public ModelInfo() {
		modelW = 0;
		modelH = 0;
		modelAnchorX = 0.5F;
		modelAnchorY = 1;
		modelSyvinexRatio = 1;
		modelMakeupRatio = 1;
		adjustSyvinexX = 0;
		adjustSyvinexY = 0;
		adjustMakeupX = 0;
		adjustMakeupY = 0;
	}

	public int getAdjustSyvinexX() {
		return adjustSyvinexX;
	}

	public int getAdjustSyvinexY() {
		return adjustSyvinexY;
	}

	public int getAdjustMakeupX() {
		return adjustMakeupX;
	}

	public int getAdjustMakeupY() {
		return adjustMakeupY;
	}

	public float getModelAnchorX() {
		return modelAnchorX;
	}

	public float getModelAnchorY() {
		return modelAnchorY;
	}

	public float getModelSyvinexRatio() {
		return modelSyvinexRatio;
	}

	/**
	 * Stays 0 until setModelSyvinexH is called, since the constructor sets it to 0 and
	 * setModelSyvinexH is the only setter that writes it.
	 */
	public int getModelH() {
		return modelH;
	}

	public float getModelMakeupRatio() {
		return modelMakeupRatio;
	}

	public int getModelW() {
		return modelW;
	}

	/**
	 * The setter's parameter is named adjustX, but it writes only the syvinex offset and leaves
	 * the makeup offset untouched.
	 */
	public void setAdjustSyvinexX(int adjustX) {
		adjustSyvinexX = adjustX;
	}

	public void setAdjustSyvinexY(int adjustY) {
		adjustSyvinexY = adjustY;
	}

	public void setAdjustMakeupX(int adjustX) {
		adjustMakeupX = adjustX;
	}

	public void setAdjustMakeupY(int adjustY) {
		adjustMakeupY = adjustY;
	}

	public void setModelAnchorX(float modelAnchorX) {
		this.modelAnchorX = modelAnchorX;
	}

	public void setModelAnchorY(float modelAnchorY) {
		this.modelAnchorY = modelAnchorY;
	}

	/**
	 * Writes modelH, the value read back by getModelH; no separate syvinex height is stored.
	 */
	public void setModelSyvinexH(int modelSyvinexH) {
		modelH = modelSyvinexH;
	}

	public void setModelSyvinexRatio(float modelSyvinexRatio) {
		this.modelSyvinexRatio = modelSyvinexRatio;
	}

	public void setModelMakeupRatio(float modelMakeupRatio) {
		this.modelMakeupRatio = modelMakeupRatio;
	}

	public void setModelW(int modelW) {
		this.modelW = modelW;
	}

}
