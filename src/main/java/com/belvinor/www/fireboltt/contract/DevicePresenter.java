/*
 * Adds no methods, so implementers supply the whole WeatherLocationPresenter set.
 */
package com.belvinor.www.fireboltt.contract;

public interface DevicePresenter extends WeatherLocationPresenter {
}
