/*
 * Adds no members; it exposes HealthDataModel's whole query set under its own type.
 */
package com.belvinor.www.fireboltt.contract;

public interface WeatherModel extends HealthDataModel {
}
