/*
 * Marker type with no members beyond BaseView, so a screen can be typed as this view.
 */
package com.belvinor.www.fireboltt.contract;

import com.belvinor.www.fireboltt.base.BaseView;

public interface HealthView extends BaseView {
}
