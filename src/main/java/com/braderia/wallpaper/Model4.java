/*
 * The same screen as Model1, showing the model4 drawable.
 */
package com.braderia.wallpaper;

/**
 * The spin of model4, about x, y and z.
 */
public class Model4 extends Model1 {
	@Override
	protected int picture() {
		return R.drawable.model4;
	}
}
