/*
 * A Dialog whose one-argument constructor applies the app's DefaultDialog style, while the other
 * takes any theme resource.
 */
package com.norribex.ir.file.image.ui;

import android.app.Dialog;
import android.content.Context;

import com.norribex.ir.file.imagepro.R;

public class MyDialog extends Dialog {
    public MyDialog(Context context) {
        super(context, R.style.DefaultDialog);
    }
    public MyDialog(Context context, int theme) {
        super(context, theme);
    }
}
