/*
 * Adds no callbacks, so an implementer must supply every HomeView callback for weather, sport,
 * sleep and firmware.
 */
package com.belvinor.www.fireboltt.contract;

public interface SleepHomeView extends HomeView {
}
