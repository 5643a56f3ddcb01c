/*
 * An empty LinearLayout subclass with only a context constructor and no behaviour of its own.
 */
package com.rentavel.teacher.widgets;

import android.content.Context;
import android.widget.LinearLayout;

public class CustomSingleChoiceView extends LinearLayout {
    public CustomSingleChoiceView(Context context) {
        super(context);
    }
}
