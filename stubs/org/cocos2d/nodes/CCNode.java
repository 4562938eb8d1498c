// Stand-in for the cocos2d-android engine: a node of the scene tree (draws nothing).
package org.cocos2d.nodes;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class CCNode {
	protected CGPoint position_ = CGPoint.ccp(0, 0);
	protected CGPoint anchorPoint_ = CGPoint.ccp(0, 0);
	protected CGSize contentSize_ = CGSize.make(0, 0);
	protected float scaleX_ = 1, scaleY_ = 1;
	protected boolean visible_ = true;
	protected boolean isRunning_ = false;
	protected CCNode parent_;
	private final List<CCNode> children_ = new ArrayList<CCNode>();
	private final List<Integer> zOrders_ = new ArrayList<Integer>();
	private int tag_ = -1;

	public void addChild(CCNode child) {
		addChild(child, 0);
	}

	// Children are kept in z order, the later added last among equals.
	public void addChild(CCNode child, int z) {
		// No check that the child has no parent yet, which the engine's node asserts.
		int i = zOrders_.size();
		while (i > 0 && zOrders_.get(i - 1) > z)
			i--;
		children_.add(i, child);
		zOrders_.add(i, z);
		child.parent_ = this;
		if (isRunning_)
			child.onEnter();
	}

	/**
	 * Empty, never null, for a childless node; the engine's node returns null until its first
	 * child.
	 */
	public List<CCNode> getChildren() {
		return children_;
	}

	public CCNode getChildByTag(int tag) {
		for (CCNode child : children_)
			if (child.tag_ == tag)
				return child;
		return null;
	}

	public CCNode getParent() {
		return parent_;
	}

	public int getTag() {
		return tag_;
	}

	public void setTag(int tag) {
		tag_ = tag;
	}

	public CGPoint getPosition() {
		return CGPoint.ccp(position_.x, position_.y);
	}

	public void setPosition(CGPoint p) {
		setPosition(p.x, p.y);
	}

	public void setPosition(float x, float y) {
		position_ = CGPoint.ccp(x, y);
	}

	public void setAnchorPoint(CGPoint p) {
		setAnchorPoint(p.x, p.y);
	}

	public void setAnchorPoint(float x, float y) {
		anchorPoint_ = CGPoint.ccp(x, y);
	}

	public CGSize getContentSize() {
		return CGSize.make(contentSize_.width, contentSize_.height);
	}

	public void setContentSize(CGSize size) {
		contentSize_ = CGSize.make(size.width, size.height);
	}

	public void setScale(float s) {
		scaleX_ = scaleY_ = s;
	}

	public float getScaleX() {
		return scaleX_;
	}

	public void setScaleX(float s) {
		scaleX_ = s;
	}

	public float getScaleY() {
		return scaleY_;
	}

	public void setScaleY(float s) {
		scaleY_ = s;
	}

	public boolean getVisible() {
		return visible_;
	}

	public void setVisible(boolean v) {
		visible_ = v;
	}

	/** The node's box in its parent's space. */
	public CGRect getBoundingBox() {
		float w = contentSize_.width * scaleX_, h = contentSize_.height * scaleY_;
		return CGRect.make(position_.x - anchorPoint_.x * w, position_.y - anchorPoint_.y * h, w, h);
	}

	/** A point of the GL (world) space in this node's own space, its bottom-left corner at (0, 0). */
	public CGPoint convertToNodeSpace(CGPoint world) {
		// Only position, scale and anchor are undone; the engine's transform also covers rotation
		// and skew.
		CGPoint p = parent_ == null ? world : parent_.convertToNodeSpace(world);
		return CGPoint.ccp((p.x - position_.x) / scaleX_ + anchorPoint_.x * contentSize_.width,
				(p.y - position_.y) / scaleY_ + anchorPoint_.y * contentSize_.height);
	}

	/** Actions apply their end state at once: nothing is animated. */
	public CCAction runAction(CCAction action) {
		action.startWithTarget(this);
		return action;
	}

	public void onEnter() {
		for (CCNode child : new ArrayList<CCNode>(children_))
			child.onEnter();
		isRunning_ = true;
	}

	public void onEnterTransitionDidFinish() {
		for (CCNode child : new ArrayList<CCNode>(children_))
			child.onEnterTransitionDidFinish();
	}

	public void onExit() {
		isRunning_ = false;
		for (CCNode child : new ArrayList<CCNode>(children_))
			child.onExit();
	}
}
