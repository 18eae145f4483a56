package com.belvinor.www.fireboltt.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.belvinor.www.fireboltt.R;

/**
 * On/off switch drawn as a rounded track with a round thumb. A tap flips it and tells the
 * listener; setChecked only changes what is shown, so binding a row never reports a change.
 */
public class SwitchButton extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean checked;
    private OnSwitchCheckedListener listener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }

    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            invalidate();
        }
    }

    public void setOnCheckedChangeListener(OnSwitchCheckedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        checked = !checked;
        invalidate();
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        float radius = h / 2f;
        track.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + w, getPaddingTop() + h);
        paint.setColor(ContextCompat.getColor(getContext(), checked ? R.color.color_5CB712 : R.color.color_C4C4C4));
        canvas.drawRoundRect(track, radius, radius, paint);
        // The thumb sits at the right end when on, at the left end when off.
        float cx = checked ? track.right - radius : track.left + radius;
        paint.setColor(ContextCompat.getColor(getContext(), R.color.color_write));
        canvas.drawCircle(cx, track.centerY(), radius - h / 10f, paint);
    }

    public interface OnSwitchCheckedListener {
        void onCheckedChanged(SwitchButton switchButton, boolean isChecked);
    }
}
