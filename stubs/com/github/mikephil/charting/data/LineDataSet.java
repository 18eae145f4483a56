/* Stand-in for MPAndroidChart's LineDataSet: the entries of one line and how it is drawn. The
   obfuscated setters keep the names the app calls; LineChart reads the public fields. */
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;

import c.e.b.a.c.d_2;
import c.e.b.a.e.b.f_2;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet implements f_2 {

    public List<Entry> values;
    public final String label;
    public int color = Color.rgb(140, 234, 255);
    public int circleColor = color;
    public float lineWidth = 2.5f;
    public float circleRadius = 4f;
    public boolean drawCircleHole = true;
    public boolean drawValues = true;
    public float valueTextSize = 10f;
    public boolean drawIcons = true;
    public boolean drawFilled;
    public d_2 fillFormatter;
    public Drawable fillDrawable;
    public int fillColor = color;

    public LineDataSet(List<Entry> values, String label) {
        this.values = values != null ? values : new ArrayList<>();
        this.label = label;
    }

    /** Replaces the entries. */
    public void f1(List<Entry> values) {
        this.values = values != null ? values : new ArrayList<>();
    }

    /** Bounds are worked out when the chart draws, so nothing is cached. */
    public void S0() {
    }

    public void V0(boolean drawValues) {
        this.drawValues = drawValues;
    }

    /** The line is drawn solid. */
    public void l1() {
    }

    public void U0(int color) {
        this.color = color;
    }

    public void n1(int circleColor) {
        this.circleColor = circleColor;
    }

    public void k1(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void o1(float circleRadius) {
        this.circleRadius = circleRadius;
    }

    public void p1(boolean drawCircleHole) {
        this.drawCircleHole = drawCircleHole;
    }

    /** Legend form line width; the legend is not drawn. */
    public void Y0(float width) {
    }

    /** Legend form dash; the legend is not drawn. */
    public void X0(DashPathEffect effect) {
    }

    /** Legend form size; the legend is not drawn. */
    public void Z0(float size) {
    }

    public void a1(float valueTextSize) {
        this.valueTextSize = valueTextSize;
    }

    public void W0(boolean drawIcons) {
        this.drawIcons = drawIcons;
    }

    public void h1(boolean drawFilled) {
        this.drawFilled = drawFilled;
    }

    public void q1(d_2 fillFormatter) {
        this.fillFormatter = fillFormatter;
    }

    public void j1(Drawable fillDrawable) {
        this.fillDrawable = fillDrawable;
    }

    public void i1(int fillColor) {
        this.fillColor = fillColor;
        this.fillDrawable = null;
    }
}
