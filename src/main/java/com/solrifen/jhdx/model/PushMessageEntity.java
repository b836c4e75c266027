/*
 * Holds one push message together with the app it belongs to: app icon, id and name, plus the
 * message's id, title, push time, content and an extra parameter. All fields are plain strings
 * with no defaults, so each getter returns null until its setter runs. Times and parameters are
 * kept as text, not parsed.
 */
package com.solrifen.jhdx.model;

public class PushMessageEntity {

    private String iconUrl;// 应用图标
    private String idApp;// 应用id
    private String nameApp;// 应用标题
    private String title;// 推送消息标题
    private String idPushmsg;// 推送消息id
    private String timePush;// 时间
    private String contPushmsg;// 消息内容
    /**
     * Stored as opaque text; this class does not interpret it.
     */
    private String param;// 参数

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIdApp() {
        return idApp;
    }

    public void setIdApp(String idApp) {
        this.idApp = idApp;
    }

    public String getNameApp() {
        return nameApp;
    }

    public void setNameApp(String nameApp) {
        this.nameApp = nameApp;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIdPushmsg() {
        return idPushmsg;
    }

    public void setIdPushmsg(String idPushmsg) {
        this.idPushmsg = idPushmsg;
    }

    public String getTimePush() {
        return timePush;
    }

    public void setTimePush(String timePush) {
        this.timePush = timePush;
    }

    public String getContPushmsg() {
        return contPushmsg;
    }

    public void setContPushmsg(String contPushmsg) {
        this.contPushmsg = contPushmsg;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

}
