/*
 * Mutable holder pairing an integer sport type code with its name; the no-argument constructor
 * leaves the name null and the type 0 until the setters are called.
 */
package com.belvinor.www.fireboltt.bean.sport;

public class SportTypeEntity {
    private String sportName;
    private int type;

    public SportTypeEntity(int type, String sportName) {
        this.type = type;
        this.sportName = sportName;
    }

    public SportTypeEntity() {

    }

    public String getSportName() {
        return sportName;
    }

    public int getType() {
        return type;
    }

    public void setSportName(String sportName) {
        this.sportName = sportName;
    }

    public void setType(int type) {
        this.type = type;
    }
}
