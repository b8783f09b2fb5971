/*
 * Pairs a name with a texture region, passing the region through Utilities.smoothTexture on
 * construction; copy() builds a new instance, so the region is smoothed again.
 */
package com.brivoria.yugipedia;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class ImageResource {
	String name;
	TextureRegion image;
	
	public ImageResource(String name, TextureRegion image) {
		this.name = name;
		this.image = Utilities.smoothTexture(image);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public TextureRegion getImage() {
		return image;
	}

	/**
	 * Stores the region as given, without the constructor's smoothing.
	 */
	public void setImage(TextureRegion image) {
		this.image = image;
	}
	
	public ImageResource copy() {
		return new ImageResource(name, image);
	}
}
