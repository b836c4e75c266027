/*
 * Declares home-screen fetches of user info, push messages since a time tag, and version checks,
 * all returning void.
 */
package com.solrifen.jhdx.logic.logic.itf;

public interface Style2_IHomeLogic {

    /**
     * 获取用户信息
     */
    public void getUserInfo();

    /**
     * 获取推送信息
     */
    public void getPushMessage(String timeTag, String user, String deviceID);

    /**
     * 检查版本更新
     *
     * @param version 版本号
     */
    public void getVersion(String version);

}
