// Stand-in for the Jieli file browse SDK (bean.SDCardBean, a storage of the connected watch).
package com.jieli.jl_filebrowse.bean;

public class SDCardBean {
    public static final int FLASH = 2;

    private final int type;

    public SDCardBean(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "SDCardBean{type=" + type + "}";
    }
}
