/*
 * A focusable PopupWindow whose content view is inflated from a layout id by ListPopupBuilder. The
 * builder's bind listener fills the view before the window is built. While showing through
 * showAsDropDown(View), it lowers the host activity's window alpha, and dismiss sets it back to 1.
 * The other show methods are not overridden and do not dim.
 */
package com.belvinor.www.fireboltt.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Drop-down popup built from a layout that the caller fills through its bind listener. While it
 * shows, the screen behind is dimmed to the given alpha.
 */
public class ListPopupWindow extends PopupWindow {

    private final Context context;
    private final float backgroundAlpha;

    private ListPopupWindow(ListPopupBuilder builder, View content) {
        // The last argument makes the popup focusable, so it takes key events and touches. Width
        // and height stay 0 unless setSize is called.
        super(content, builder.width, builder.height, true);
        context = builder.context;
        backgroundAlpha = builder.backgroundAlpha;
        // A background drawable is needed for touches outside the popup to reach the window and
        // dismiss it. A transparent colour adds nothing visible.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(builder.outsideTouchable);
        // 0 means that no animation style was set, so the platform default is kept.
        if (builder.animationStyle != 0) {
            setAnimationStyle(builder.animationStyle);
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        // The dimming is applied after the popup is shown, by setting the alpha of the whole
        // activity window.
        setWindowAlpha(backgroundAlpha);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Puts the activity back to full opacity on every dismiss, including one caused by an
        // outside touch.
        setWindowAlpha(1f);
    }

    private void setWindowAlpha(float alpha) {
        // Dimming needs an Activity context. With any other context, the show and dismiss calls
        // leave the alpha unchanged.
        if (context instanceof Activity) {
            WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
            params.alpha = alpha;
            ((Activity) context).getWindow().setAttributes(params);
        }
    }

    public interface OnBindListener {
        void onBind(View view, int layoutId);
    }

    public static class ListPopupBuilder {
        private final Context context;
        /**
         * 1 means no dimming unless setBackgroundAlpha is called.
         */
        private float backgroundAlpha = 1f;
        private int layoutId;
        private int width;
        private int height;
        private int animationStyle;
        private boolean outsideTouchable;
        private OnBindListener bindListener;

        public ListPopupBuilder(Context context) {
            this.context = context;
        }

        public ListPopupBuilder setBackgroundAlpha(float backgroundAlpha) {
            this.backgroundAlpha = backgroundAlpha;
            return this;
        }

        public ListPopupBuilder setLayoutId(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public ListPopupBuilder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public ListPopupBuilder setAnimationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        public ListPopupBuilder setOnBindListener(OnBindListener bindListener) {
            this.bindListener = bindListener;
            return this;
        }

        public ListPopupBuilder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        public ListPopupWindow build() {
            // layoutId must be set first. With a null parent, the layout parameters of the root
            // element are dropped, and the window size comes only from setSize.
            View content = LayoutInflater.from(context).inflate(layoutId, null);
            if (bindListener != null) {
                // The listener receives the inflated view before the popup exists, so it can find
                // child views and set data or clicks on them.
                bindListener.onBind(content, layoutId);
            }
            return new ListPopupWindow(this, content);
        }
    }
}
