// Stand-in for the cocos2d-android engine: the director, keeping the scene stack (renders nothing).
package org.cocos2d.nodes;

import android.app.Activity;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.layers.CCScene;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.types.CGPoint;

public class CCDirector {
	/** No renderer is rebuilt: every GL call does nothing and answers zero, so a read gives a blank frame. */
	public static final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] { GL10.class }, (proxy, method, args) -> method.getReturnType().isPrimitive()
					&& method.getReturnType() != void.class ? Array.get(Array.newInstance(method.getReturnType(), 1), 0)
					: null);

	private static final CCDirector sharedDirector = new CCDirector();
	private final List<CCScene> scenesStack = new ArrayList<CCScene>();
	private CCGLSurfaceView openGLView;
	private boolean isPaused;

	public static CCDirector sharedDirector() {
		return sharedDirector;
	}

	public void attachInView(CCGLSurfaceView view) {
		openGLView = view;
	}

	public CCGLSurfaceView getOpenGLView() {
		return openGLView;
	}

	public Activity getActivity() {
		return (Activity) openGLView.getContext();
	}

	/**
	 * The orientation is ignored here, unlike cocos2d, where it also turns the points convertToGL
	 * gives.
	 */
	public void setDeviceOrientation(int orientation) {
	}

	public void setDisplayFPS(boolean display) {
	}

	public void setAnimationInterval(double interval) {
	}

	/** GL space has its origin at the bottom-left of the view. */
	public CGPoint convertToGL(CGPoint p) {
		return CGPoint.ccp(p.x, openGLView.getHeight() - p.y);
	}

	public CCScene getRunningScene() {
		return scenesStack.isEmpty() ? null : scenesStack.get(scenesStack.size() - 1);
	}

	/** Starts over with this scene, leaving any scene an earlier activity left running. */
	public void runWithScene(CCScene scene) {
		end();
		pushScene(scene);
	}

	public void pushScene(CCScene scene) {
		CCScene running = getRunningScene();
		if (running != null)
			running.onExit();
		scenesStack.add(scene);
		scene.onEnter();
		scene.onEnterTransitionDidFinish();
	}

	public void popScene() {
		CCScene running = getRunningScene();
		if (running == null)
			return;
		scenesStack.remove(scenesStack.size() - 1);
		running.onExit();
		CCScene next = getRunningScene();
		if (next != null) {
			next.onEnter();
			next.onEnterTransitionDidFinish();
		}
	}

	public boolean getIsPaused() {
		return isPaused;
	}

	public void onPause() {
		isPaused = true;
	}

	public void onResume() {
		isPaused = false;
	}

	public void end() {
		CCScene running = getRunningScene();
		if (running != null)
			running.onExit();
		scenesStack.clear();
	}
}
