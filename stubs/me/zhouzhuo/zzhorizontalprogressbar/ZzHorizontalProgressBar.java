/* Stand-in for ZzHorizontalProgressBar: a framework horizontal ProgressBar (0..100). */
package me.zhouzhuo.zzhorizontalprogressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The library's own colour and style attributes are ignored here, and the platform's horizontal
 * style draws the bar.
 */
public class ZzHorizontalProgressBar extends ProgressBar {

    public ZzHorizontalProgressBar(Context context) {
        this(context, null);
    }

    public ZzHorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(false);
        setMax(100);
    }
}
