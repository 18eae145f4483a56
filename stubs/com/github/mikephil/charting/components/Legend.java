/* Stand-in for MPAndroidChart's Legend: the form is kept (F / setForm); the legend is not drawn. */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    public enum LegendForm {
        LINE
    }

    private LegendForm form = LegendForm.LINE;

    public void F(LegendForm form) {
        this.form = form;
    }

    public void setForm(LegendForm form) {
        this.form = form;
    }
}
