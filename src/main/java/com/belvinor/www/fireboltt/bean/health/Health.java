package com.belvinor.www.fireboltt.bean.health;

/**
 * One card of the health dashboard. type: 1 sleep, 2 heart rate, 3 temperature, 4 blood pressure,
 * 5 blood oxygen; the card shows the fields of its type.
 */
public class Health {

    public int type;
    public String title;
    public float fValue;
    public float fMaxValue;
    public int iValue;
    public int sbp;
    public int dbp;

    public Health(int type, int value) {
        this.type = type;
        this.iValue = value;
        this.fValue = value;
    }

    public Health(int type, float value, int maxValue, String title) {
        this.type = type;
        this.fValue = value;
        this.fMaxValue = maxValue;
        this.title = title;
    }
}
