/*
 * Plain holder for one device function entry, filled by Gson from the device-function list reply.
 * With Gson's default naming each field reads the JSON key of the same name, so renaming a field
 * breaks the mapping.
 */
package com.belvinor.www.fireboltt.http.bean;

/**
 * 类说明:设备功能返回bean
 */
public class DeviceFunBean {

    /**
     * Keys missing from the JSON leave the String fields null and the int fields 0.
     */
    private String funcCmd;
    private int funcId;
    private String funcName;
    private String funcTag;
    private int funcType;
    private String iconUrl;

    public String getFuncCmd() {
        return funcCmd;
    }

    public void setFuncCmd(String funcCmd) {
        this.funcCmd = funcCmd;
    }

    public int getFuncId() {
        return funcId;
    }

    public void setFuncId(int funcId) {
        this.funcId = funcId;
    }

    public String getFuncName() {
        return funcName;
    }

    public void setFuncName(String funcName) {
        this.funcName = funcName;
    }

    public String getFuncTag() {
        return funcTag;
    }

    public void setFuncTag(String funcTag) {
        this.funcTag = funcTag;
    }

    public int getFuncType() {
        return funcType;
    }

    public void setFuncType(int funcType) {
        this.funcType = funcType;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
