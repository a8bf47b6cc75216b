/*
 * Declares an Android Activity subclass with no members, so it only inherits Activity's default
 * behaviour.
 */
package com.bramerel.easyphotoplayer;

import android.app.Activity;

public class tmpActivity extends Activity {
}
