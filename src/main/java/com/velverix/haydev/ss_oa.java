/*
 * Declares an Activity subclass that adds no fields or methods of its own.
 */
package com.velverix.haydev;

import android.app.Activity;

public class ss_oa extends Activity {
}
