/*
 * Builds a confirm-style dialog from Layouts.dialog_details_layout. BaseDialog inflates that
 * layout and passes it to bindDialogView while the constructor runs, so every view field is set
 * before any chained setter is called. The setters change those views directly and return the
 * dialog for chaining. Buttons go through ButtonsBuilder: its setters only store labels, sizes,
 * colors, backgrounds and a listener, and build() regenerates the button row from them. show() and
 * dismiss() extend the base versions to move focus on the edit field and call KeyboardUtils when
 * that field is visible.
 */
package com.ralrolor.last.dialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.ralrolor.last.Drawables;
import com.ralrolor.last.Ids;
import com.ralrolor.last.Layouts;
import com.ralrolor.last.util.ColorUtils;
import com.ralrolor.last.util.KeyboardUtils;
import com.ralrolor.last.util.ViewUtils;

import java.util.Arrays;

public class ConfirmDialog extends BaseDialog<ConfirmDialog> {

    /**
     * Assigned by bindViews during the BaseDialog constructor. They have no initializers, because
     * an initializer would reset them after super() returns.
     */
    public LinearLayout
            dialogContainer,
            titleContainer,
            buttonContainer,
            bodyContainer;

    public TextView titleText;
    public ImageView titleIcon;
    public View divider;
    public EditText contentEdit;

    /**
     * Created on the first getButtonsBuilder call and reused afterwards, so settings stored on it
     * persist between builds.
     */
    private ButtonsBuilder buttonsBuilder;

    public ConfirmDialog(Context ctx) {
        super(ctx);
    }

    /**
     * Each id must exist in the inflated layout for the setters that use the matching field to
     * work.
     */
    private void bindViews(View contentView) {
        // views on layout
        divider = contentView.findViewById(Ids.line_on_btn);
        titleIcon = contentView.findViewById(Ids.title_img);
        titleText = contentView.findViewById(Ids.title_text);
        titleContainer = contentView.findViewById(Ids.container_title);
        bodyContainer = contentView.findViewById(Ids.container_body);
        contentEdit = contentView.findViewById(Ids.content_edit);
        buttonContainer = contentView.findViewById(Ids.container_btn);
        dialogContainer = contentView.findViewById(Ids.container_dialog);
    }

    /**
     * Sets the text and makes both the title text and its container visible.
     */
    public ConfirmDialog setTitle(String title) {
        titleText.setText(title);
        ViewUtils.setVisibility(titleText, View.VISIBLE);
        ViewUtils.setVisibility(titleContainer, View.VISIBLE);
        return this;
    }

    public ConfirmDialog setTitleColor(@ColorInt int color) {
        titleText.setTextColor(color);
        return this;
    }

    @Override
    public void bindDialogView(@NonNull AlertDialog.Builder builder, @NonNull AlertDialog dialog, @NonNull View contentView) {
        bindViews(contentView);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after the dialog is dismissed. A visible edit field has its focus cleared and is
        // passed to KeyboardUtils.toggleSoftInput with false.
        if (contentEdit.getVisibility() == View.VISIBLE) {
            contentEdit.clearFocus();
            KeyboardUtils.toggleSoftInput(contentEdit, false);
        }
    }

    @Override
    public int getLayoutId() {
        return Layouts.dialog_details_layout;
    }

    @Override
    public void show() {
        super.show();
        // Focus is requested after super.show(), once the dialog's window is up, and only when the
        // edit field is visible.
        if (contentEdit.getVisibility() == View.VISIBLE) {
            contentEdit.requestFocus();
        }
    }

    public interface OnButtonClickListener {
        void onItemClick(View which, int idx);
    }

    public ButtonsBuilder getButtonsBuilder() {
        if (buttonsBuilder == null) {
            buttonsBuilder = new ButtonsBuilder();
        }
        return buttonsBuilder;
    }

    /**
     * Returns the edit field's text whether or not the field is visible.
     */
    public String getContent() {
        return contentEdit.getText().toString();
    }

    public ConfirmDialog setContentVisible(boolean visible) {
        ViewUtils.setVisibility(contentEdit, visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /***
     * set the confirm dialog body background
     * @param drawableId background res.
     * @return current instance builder chain.
     */
    public ConfirmDialog setBodyBackground(@DrawableRes int drawableId) {
        bodyContainer.setBackgroundResource(drawableId);
        return this;
    }

    /***
     * set the confirm dialog background
     * @param drawableId background res.
     * @return current instance builder chain.
     */
    public ConfirmDialog setDialogBackground(@DrawableRes int drawableId) {
        dialogContainer.setBackgroundResource(drawableId);
        return this;
    }

    /***
     * set the confirm dialog title background
     * @param drawableId background res.
     * @return current instance builder chain.
     */
    public ConfirmDialog setTitleBackground(@DrawableRes int drawableId) {
        titleContainer.setBackgroundResource(drawableId);
        return this;
    }

    public ConfirmDialog setTitleIcon(@DrawableRes int resId) {
        titleIcon.setImageResource(resId);
        // A resource id of 0 hides the icon, and any other id shows it.
        ViewUtils.setVisibility(titleIcon, resId == 0 ? View.GONE : View.VISIBLE);
        return this;
    }

    public ConfirmDialog setTitleIconSizeRes(@DimenRes int widthRes, @DimenRes int heightRes) {
        // getDimensionPixelOffset turns the resources into whole pixels, and setTitleIconSizePx
        // then applies them.
        return setTitleIconSizePx(context.getResources().getDimensionPixelOffset(widthRes),
                context.getResources().getDimensionPixelOffset(heightRes));
    }

    public ConfirmDialog setTitleIconSizePx(int widthPx, int heightPx) {
        // Edits the icon's existing layout params in place and sets them back, so the view is laid
        // out again at the new size.
        ViewGroup.LayoutParams lp = titleIcon.getLayoutParams();
        lp.width = widthPx;
        lp.height = heightPx;
        titleIcon.setLayoutParams(lp);
        return this;
    }

    /**
     * Inner class, so it can reach the dialog's context and buttonContainer, and build() returns
     * the outer ConfirmDialog. Each style array is indexed by button; when an array is shorter
     * than the labels, its last entry is reused for the remaining buttons.
     */
    public class ButtonsBuilder {

        private String[] labels;

        /**
         * Background used for every button when no backgrounds are set.
         */
        @DrawableRes
        private final int defaultBackground = Drawables.selector_press_trans_2_light;

        private float[] textSizes = null;
        private ColorStateList[] textColors = null;
        @DrawableRes
        private int[] backgrounds = null;

        private OnButtonClickListener listener;


        public ConfirmDialog build() {
            // Existing buttons and separators are removed first, so build() can be called again
            // after the settings change.
            buttonContainer.removeAllViews();
            // A null or empty label array hides the button row and the divider above it, and adds
            // no buttons.
            boolean buildButtons = labels != null && labels.length != 0;
            buttonContainer.setVisibility(buildButtons ? View.VISIBLE : View.GONE);
            divider.setVisibility(buildButtons ? View.VISIBLE : View.GONE);

            if (!buildButtons) {
                ViewUtils.setVisibility(buttonContainer, View.GONE);
                return ConfirmDialog.this;
            } else {
                ViewUtils.setVisibility(buttonContainer, View.VISIBLE);
            }
            // Width 0 with weight 1 gives each button an equal share of the row's width.
            LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            btnLp.weight = 1f;
            for (int i = 0; i < labels.length; i++) {
                String label = labels[i];
                // Example for three labels with textSizes {16, 14}: the buttons get 16, 14 and 14
                // sp, and with no sizes set each gets 20. Colors and backgrounds follow the same
                // rule, defaulting to black and defaultBackground.
                TextView tv = new TextView(context);
                // textSize
                if (textSizes == null || textSizes.length == 0) {
                    tv.setTextSize(20f);
                } else if (i > textSizes.length - 1) {
                    tv.setTextSize(textSizes[textSizes.length - 1]);
                } else {
                    tv.setTextSize(textSizes[i]);
                }
                // textColor
                if (textColors == null || textColors.length == 0) {
                    tv.setTextColor(Color.BLACK);
                } else if (i > textColors.length - 1) {
                    tv.setTextColor(textColors[textColors.length - 1]);
                } else {
                    tv.setTextColor(textColors[i]);
                }
                // background
                if (backgrounds == null || backgrounds.length == 0) {
                    tv.setBackgroundResource(defaultBackground);
                } else if (i > backgrounds.length - 1) {
                    tv.setBackgroundResource(backgrounds[backgrounds.length - 1]);
                } else {
                    tv.setBackgroundResource(backgrounds[i]);
                }
                // gravity
                tv.setGravity(Gravity.CENTER);
                tv.setLayoutParams(btnLp);
                // label
                tv.setText(label);
                // Copied into a final local so the click handler reports the position of its own
                // button.
                final int index = i;

                buttonContainer.addView(tv);
                // click listener
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read when the click happens, so a listener set after
                        // build() still receives clicks. idx counts buttons only, not the
                        // separators between them.
                        if (listener != null) {
                            listener.onItemClick(v, index);
                        }
                    }
                });
                // add line
                if (i != labels.length - 1) {
                    // A 1 px wide gray separator follows every button except the last, so n labels
                    // add 2n-1 children to the row.
                    View line = new View(context);
                    LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
                    line.setBackgroundResource(android.R.color.darker_gray);
                    line.setLayoutParams(lineLp);
                    buttonContainer.addView(line);
                }
            }
            return ConfirmDialog.this;
        }

        /**
         * set button background res
         *
         * @param btnBgRes array of button background res
         * @return current instance call build to finish builder
         */
        public ButtonsBuilder setBackgrounds(@DrawableRes int... btnBgRes) {
            // Stored as given; null or empty makes build() fall back to defaultBackground.
            backgrounds = btnBgRes;
            return this;
        }

        /**
         * set button text color
         *
         * @param textColorRes array of button text color
         * @return current instance call build to finish builder
         */
        public ButtonsBuilder setTextColors(@ColorRes int... textColorRes) {
            // Null or empty clears the colors, so build() uses black.
            if (textColorRes == null || textColorRes.length == 0) {
                textColors = null;
                return this;
            }
            textColors = new ColorStateList[textColorRes.length];
            for (int idx = 0; idx < textColors.length; idx++) {
                // Color resources are resolved here with the dialog's context, not later in
                // build().
                textColors[idx] = ColorUtils.getColorStateList(context, textColorRes[idx]);
            }
            return this;
        }


        /**
         * set button text size
         *
         * @param textSizeRes array of button text size
         * @return current instance call build to finish builder
         */
        public ButtonsBuilder setTextSizes(@DimenRes int... textSizeRes) {
            if (textSizeRes == null || textSizeRes.length == 0) {
                textSizes = null;
                return this;
            }
            textSizes = new float[textSizeRes.length];
            for (int idx = 0; idx < textSizes.length; idx++) {
                // getDimension gives pixels. That value is divided by the scaled density, and
                // build() hands the result to setTextSize as sp.
                float size = context.getResources().getDimension(textSizeRes[idx]);
                // Example: an 18sp dimension at scaledDensity 3 gives 54 px from getDimension and
                // 18 after division, which setTextSize reads as 18 sp.
                textSizes[idx] = size / context.getResources().getDisplayMetrics().scaledDensity;
            }
            return this;
        }

        /**
         * set button label text
         *
         * @return current instance call build to finish builder
         */
        public ButtonsBuilder setLabels(@Nullable String... rawLabels) {
            // Arrays.equals compares contents, and is also true when both arrays are null; in that
            // case the stored array is kept. Either way, build() must be called to redraw the
            // buttons.
            if (Arrays.equals(rawLabels, labels)) {
                return this;
            }
            this.labels = rawLabels;
            return this;
        }

        /**
         * set dialog buttons click listener
         *
         * @return current instance call build to finish builder
         */
        public ButtonsBuilder setOnButtonClickListener(OnButtonClickListener listener) {
            this.listener = listener;
            return this;
        }
    }
}
