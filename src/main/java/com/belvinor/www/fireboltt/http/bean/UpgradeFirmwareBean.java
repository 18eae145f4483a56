/*
 * Holds the latest upgrade record returned by getFirmwareServerBean, mapped by Gson field name,
 * with plain getters and setters and a toString for logging.
 */
package com.belvinor.www.fireboltt.http.bean;

/**
 * 类说明:升级信息bean
 */

public class UpgradeFirmwareBean {

    /**
     * A key absent from the reply leaves the int and long fields at 0 and the String fields null,
     * so callers cannot tell a missing value from a real zero.
     */
    private int id;
    private String packageName;
    private String apkName;
    private String url;
    private int status;
    private int imposed;
    private int version;
    private long crtTime;
    private String remark;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getApkName() {
        return apkName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getImposed() {
        return imposed;
    }

    public void setImposed(int imposed) {
        this.imposed = imposed;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public long getCrtTime() {
        return crtTime;
    }

    public void setCrtTime(long crtTime) {
        this.crtTime = crtTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public String toString() {
        // String fields are printed inside single quotes, and a null one appears as 'null', so an
        // absent url shows in logs as null rather than blank.
        return "UpgradeFirmwareBean{" +
                "id=" + id +
                ", packageName='" + packageName + '\'' +
                ", apkName='" + apkName + '\'' +
                ", url='" + url + '\'' +
                ", status=" + status +
                ", imposed=" + imposed +
                ", version=" + version +
                ", crtTime=" + crtTime +
                ", remark='" + remark + '\'' +
                '}';
    }
}
