/*
 * Turns view clicks into calls on a single ClickHandler. Each listener keeps a fixed action id and
 * passes it, together with the clicked view, to the handler, so one handler can serve many views.
 */
package com.solvaria.widget.click;

import android.view.View;

public final class ActionClickListener implements View.OnClickListener {
    final ClickHandler handler;
    final int actionId;

    public ActionClickListener(ClickHandler handler, int actionId) {
        this.handler = handler;
        this.actionId = actionId;
    }

    public interface ClickHandler {
        void onAction(int actionId, View view);
    }

    @Override
    public void onClick(View v) {
        this.handler.onAction(this.actionId, v);
    }
}
