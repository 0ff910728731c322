// Stand-in for android.support.design.widget.CoordinatorLayout (the design library is not served):
// a plain FrameLayout that a Snackbar is shown in.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CoordinatorLayout extends FrameLayout {

    public CoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
