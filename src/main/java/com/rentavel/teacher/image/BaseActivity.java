/*
 * Extends the app's BaseActivity with one field: the ImageLoader singleton, taken when the
 * activity is constructed, so every subclass shares one loader.
 */
package com.rentavel.teacher.image;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Base of the screens that show network images through Universal Image Loader. The loader is
 * the shared singleton; the screens initialise it themselves before displaying.
 */
public class BaseActivity extends com.rentavel.teacher.activity.BaseActivity {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
}
