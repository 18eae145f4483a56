/*
 * Detail-page callbacks for six categories on top of HomeView: sleep, step, heart, Tiwen, oxygen
 * and blood. Each category has a detail call and a summary call that take the same
 * Health*DetailData bean, so one built bean can feed both. An implementer must provide all twelve
 * of these and every HomeView callback.
 */
package com.belvinor.www.fireboltt.contract;

import com.belvinor.www.fireboltt.bean.health.HealthBloodDetailData;
import com.belvinor.www.fireboltt.bean.health.HealthHeartDetailData;
import com.belvinor.www.fireboltt.bean.health.HealthOxygenDetailData;
import com.belvinor.www.fireboltt.bean.health.HealthSleepDetailData;
import com.belvinor.www.fireboltt.bean.health.HealthStepDetailData;
import com.belvinor.www.fireboltt.bean.health.HealthTiwenDetailData;

public interface HealthDetailView extends HomeView {
    void showSleepDetail(HealthSleepDetailData healthSleepDetailData);

    void showSleepSummary(HealthSleepDetailData healthSleepDetailData);

    void showStepDetail(HealthStepDetailData healthStepDetailData);

    void showStepSummary(HealthStepDetailData healthStepDetailData);

    void showHeartDetail(HealthHeartDetailData healthHeartDetailData);

    void showHeartSummary(HealthHeartDetailData healthHeartDetailData);

    void showTiwenDetail(HealthTiwenDetailData healthTiwenDetailData);

    void showTiwenSummary(HealthTiwenDetailData healthTiwenDetailData);

    void showOxygenDetail(HealthOxygenDetailData healthOxygenDetailData);

    void showOxygenSummary(HealthOxygenDetailData healthOxygenDetailData);

    void showBloodDetail(HealthBloodDetailData healthBloodDetailData);

    void showBloodSummary(HealthBloodDetailData healthBloodDetailData);
}
