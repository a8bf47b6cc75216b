/*
 * The same screen as Model1, showing the model3 drawable.
 */
package com.braderia.wallpaper;

/**
 * The spin of model3, about x and y.
 */
public class Model3 extends Model1 {
	@Override
	protected int picture() {
		return R.drawable.model3;
	}
}
