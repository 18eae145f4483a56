package com.belvinor.www.fireboltt.data.repository;

/**
 * One row of the pace chart of a sport record: the kilometre, its pace text, the bar value and the
 * time.
 */
public class SpeedChartBean
{
    public String index;
    public String pace;
    public int value;
    public String time;
}
