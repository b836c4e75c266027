/*
 * Holds the result of a version check: status, message, version number, APK download path and an
 * extra data message. Every field starts as an empty string rather than null, so getters return ""
 * until a setter runs, though a setter may still store null.
 */
package com.solrifen.jhdx.model;

public class CheckVersionModel {

    // 版本代码
    private String status = "";
    // 服务器返回信息,提示的消息
    private String msg = "";
    // 版本号
    private String versionNum = "";
    // APK下载的路径
    private String apkURL = "";

    private String dataMsg = "";

    public String getDataMsg() {
        return dataMsg;
    }

    public void setDataMsg(String dataMsg) {
        this.dataMsg = dataMsg;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getVersionNum() {
        return versionNum;
    }

    public void setVersionNum(String versionNum) {
        this.versionNum = versionNum;
    }

    public String getApkURL() {
        return apkURL;
    }

    public void setApkURL(String apkURL) {
        this.apkURL = apkURL;
    }

}
