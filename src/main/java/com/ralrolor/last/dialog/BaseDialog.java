/*
 * Wraps an AlertDialog that the constructor builds at once: createBuilder picks the theme from
 * getThemeResId, then createDialog creates the dialog, gets a content view from createCustomView
 * or a layout id, and hands it to bindDialogView before setting it on the dialog. show() runs
 * measureScreen and onPrepare, shows the dialog, then lets configureWindow edit the window
 * attributes. setSize resizes the window in pixels or as a share of the display. Subclasses pass
 * their own type as D, so the chained setSize returns the subclass.
 */
package com.ralrolor.last.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AlertDialog;

import com.ralrolor.last.statusbar.StatusBarCompat;

public abstract class BaseDialog<D extends BaseDialog> {

    protected AlertDialog.Builder builder;
    public AlertDialog dialog;

    protected Point screenSize;
    /**
     * Dim level behind the dialog, copied into the window params by configureWindow; 0.4 unless a
     * subclass changes it.
     */
    protected float dimAmount = 0.4f;

    protected float width = ViewGroup.LayoutParams.WRAP_CONTENT;
    protected float height = ViewGroup.LayoutParams.WRAP_CONTENT;

    public Context context;
    protected LayoutInflater inflater;

    @ColorInt
    private int backgroundColor;
    @LayoutRes
    private int layoutId;

    public interface OnDialogConfirmListener {

    }

    public interface OnDialogCancelListener {

    }

    public void setOnDialogConfirmListener(OnDialogConfirmListener listener) {
    }

    public void setOnDialogCancelListener(OnDialogCancelListener listener) {
    }

    @LayoutRes
    public abstract int getLayoutId();

    public View createCustomView() {
        return null;
    }

    @StyleRes
    protected int getThemeResId() {
        return android.R.style.Theme_DeviceDefault_Dialog_NoActionBar;
    }

    public abstract void bindDialogView(@NonNull AlertDialog.Builder builder,
                                        @NonNull AlertDialog dialog,
                                        @NonNull View contentView);

    public BaseDialog(Context ctx) {
        this(ctx, Color.WHITE);
    }

    /**
     * Uses the context stored by the constructor and the theme from getThemeResId, which a
     * subclass may override.
     */
    private void createBuilder() {
        builder = new AlertDialog.Builder(context, getThemeResId());
    }

    private void createDialog() {
        dialog = builder.create();
        if (dialog == null) return;
        Window window = getWindow();
        if (window == null) return;
        measureScreen();
        // A custom view wins. Otherwise the layout id from the constructor is used, falling back
        // to getLayoutId() when that id is 0. With both at 0 no view is inflated and
        // bindDialogView is not called.
        View contentView = createCustomView();
        if (contentView == null) {
            int layoutResId = layoutId;
            if (layoutResId == 0) layoutResId = getLayoutId();
            if (layoutResId != 0) contentView = inflater.inflate(layoutResId, null);
        }
        // 状态栏
        if (backgroundColor != Color.WHITE) {
            // Only a non-white background changes the status bar colors, so the one-argument
            // constructor, which passes white, leaves them alone.
            StatusBarCompat.setColors(window, backgroundColor, Color.BLACK);
        }

        if (contentView != null) {
            // bindDialogView runs before setView, so a subclass can look up and prepare child
            // views before the dialog takes them.
            bindDialogView(builder, dialog, contentView);
            dialog.setView(contentView);
        } else {
            getClass().getName();
        }
    }

    /**
     * Stores the display size in screenSize, and leaves screenSize as it was when no window
     * manager is available.
     */
    private void measureScreen() {
        WindowManager manager = getWindowManager();
        if (manager == null) return;
        screenSize = new Point();
        manager.getDefaultDisplay().getSize(screenSize);
    }

    /**
     * apply window params on dialog show
     */
    private void applyWindowParams() {
        Window window = dialog.getWindow();
        if (window == null) return;
        WindowManager.LayoutParams params = window.getAttributes();
        WindowManager windowManager = window.getWindowManager();
        // Nothing changes unless both the attributes and the window manager exist. Otherwise
        // configureWindow edits the params in place and setAttributes writes them back to the
        // window.
        if (params == null || windowManager == null) return;
        configureWindow(window, windowManager, params);
        window.setAttributes(params);
    }

    public void dismiss() {
        if (dialog == null) return;
        dialog.dismiss();
    }

    @Nullable
    public Window getWindow() {
        return dialog != null ? dialog.getWindow() : null;
    }

    @Nullable
    public WindowManager.LayoutParams getWindowAttributes() {
        Window window = getWindow();
        if (window != null) return window.getAttributes();
        return null;
    }

    @Nullable
    public WindowManager getWindowManager() {
        Window window = getWindow();
        if (window != null) return window.getWindowManager();
        return null;
    }

    public void onPrepare() {
    }

    /**
     * Override point for window setup. The default centers the window, applies dimAmount and gives
     * the window a transparent background.
     */
    public void configureWindow(@NonNull Window window,
                                @NonNull WindowManager windowManager,
                                @NonNull WindowManager.LayoutParams layoutParams) {
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.dimAmount = dimAmount;
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * @param width  dialog width in px, a fraction (0..1) of the screen width, or WRAP_CONTENT / MATCH_PARENT
     * @param height dialog height in px, a fraction (0..1) of the screen height, or WRAP_CONTENT / MATCH_PARENT
     * @return current instance for chain
     */
    @SuppressWarnings("unchecked")
    public final D setSize(float width, float height) {
        // Values below WRAP_CONTENT (-2) leave the window untouched. Values between -2 and 0 other
        // than -1 match no branch below and leave that side as it was.
        if (width < ViewGroup.LayoutParams.WRAP_CONTENT ||
                height < ViewGroup.LayoutParams.WRAP_CONTENT) {
            return (D) this;
        }

        Window window = getWindow();
        WindowManager windowManager = getWindowManager();
        WindowManager.LayoutParams layoutParams = getWindowAttributes();

        if (window == null || layoutParams == null || windowManager == null) {
            return (D) this;
        }

        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        // Values above 1 and the WRAP_CONTENT and MATCH_PARENT constants are used as they are, and
        // 0..1 is a share of the display. Example: width 0.8 on a 1080 px wide display gives 864
        // px, width 1 gives the full 1080, and width 300 gives 300 px.
        if (width > 1 || width == ViewGroup.LayoutParams.WRAP_CONTENT || width == ViewGroup.LayoutParams.MATCH_PARENT) {
            layoutParams.width = (int) width;
        } else if (width >= 0 && width <= 1) {
            layoutParams.width = (int) (size.x * width);
        }

        if (height > 1 || height == ViewGroup.LayoutParams.WRAP_CONTENT || height == ViewGroup.LayoutParams.MATCH_PARENT) {
            layoutParams.height = (int) height;
        } else if (height >= 0 && height <= 1) {
            layoutParams.height = (int) (size.y * height);
        }
        // The new size goes straight to the window, so this also resizes a dialog that is already
        // showing.
        window.setAttributes(layoutParams);

        return (D) this;
    }

    public void show() {
        if (dialog == null) {
            return;
        }
        // onPrepare runs before the dialog appears. The window params are applied after
        // dialog.show(), so configureWindow acts on the window of the shown dialog.
        measureScreen();
        onPrepare();
        dialog.show();
        applyWindowParams();
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        if (dialog != null) dialog.setOnDismissListener(listener);
    }

    public BaseDialog(Context ctx, @ColorInt int backgroundColor) {
        this(ctx, backgroundColor, 0);
    }

    public BaseDialog(Context ctx, @ColorInt int backgroundColor, @LayoutRes int layoutResId) {
        context = ctx;
        inflater = LayoutInflater.from(ctx);
        this.backgroundColor = backgroundColor;
        this.layoutId = layoutResId;
        createBuilder();
        // createDialog runs inside this constructor. Subclass overrides of getLayoutId,
        // createCustomView and bindDialogView therefore run before the subclass constructor body
        // and before its field initializers, and a field initializer would overwrite whatever
        // bindDialogView assigned.
        createDialog();
    }
}
