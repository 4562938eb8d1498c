// Stand-in for the cocos2d-android engine: a texture, here only an image's name and size.
package org.cocos2d.opengl;

import org.cocos2d.types.CGSize;

public class CCTexture2D {
	private final String name;
	private final CGSize size;

	public CCTexture2D(String name, CGSize size) {
		this.name = name;
		this.size = size;
	}

	public CGSize getContentSize() {
		return CGSize.make(size.width, size.height);
	}

	@Override
	public String toString() {
		return name;
	}
}
