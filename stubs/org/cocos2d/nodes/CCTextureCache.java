// Stand-in for the cocos2d-android engine: the texture cache, reading each asset image's size once.
package org.cocos2d.nodes;

import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGSize;

public class CCTextureCache {
	private static final CCTextureCache sharedTextureCache = new CCTextureCache();
	private final Map<String, CCTexture2D> textures = new HashMap<String, CCTexture2D>();

	public static CCTextureCache sharedTextureCache() {
		return sharedTextureCache;
	}

	/** The texture of an asset image, or null when it cannot be read. */
	public synchronized CCTexture2D addImage(String path) {
		CCTexture2D texture = textures.get(path);
		if (texture == null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			try (InputStream in = CCDirector.sharedDirector().getActivity().getAssets().open(path)) {
				BitmapFactory.decodeStream(in, null, options);
			} catch (IOException e) {
				return null;
			}
			if (options.outWidth <= 0)
				return null;
			texture = new CCTexture2D(path, CGSize.make(options.outWidth, options.outHeight));
			textures.put(path, texture);
		}
		return texture;
	}
}
