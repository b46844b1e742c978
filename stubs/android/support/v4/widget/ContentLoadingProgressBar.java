// Stand-in for the Android support library's ContentLoadingProgressBar
// (android.support.v4.widget.ContentLoadingProgressBar), served only inside an AAR: a ProgressBar
// that layouts can name.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class ContentLoadingProgressBar extends ProgressBar {
    public ContentLoadingProgressBar(Context context) {
        super(context);
    }

    public ContentLoadingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }
}
