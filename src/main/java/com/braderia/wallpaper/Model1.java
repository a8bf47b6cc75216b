/*
 * Shows one picture filling the screen; subclasses change only the drawable that picture()
 * returns, and onCreate builds a plain ImageView around it.
 */
package com.braderia.wallpaper;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * A tab of SelectModel showing a picture of its spin: model1 turns the cube about y. Model2 to
 * Model4 show their own pictures.
 */
public class Model1 extends Activity {
	protected int picture() {
		return R.drawable.model1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView imageView = new ImageView(this);
		imageView.setImageResource(picture());
		setContentView(imageView);
	}
}
