/*
 * The same screen as Model1, showing the model2 drawable.
 */
package com.braderia.wallpaper;

/**
 * The spin of model2, about y and z.
 */
public class Model2 extends Model1 {
	@Override
	protected int picture() {
		return R.drawable.model2;
	}
}
