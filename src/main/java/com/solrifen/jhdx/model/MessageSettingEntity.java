/*
 * Carries the message-receiving window as begin and end time strings, plus the accept switch. Both
 * times start null and the switch starts false.
 */
package com.solrifen.jhdx.model;

/**
 * 信息设置实体类
 * 
 */
public class MessageSettingEntity {

    /**
     * Time strings are stored as given; no format or order is checked.
     */
    private String timeBeginaccept;// 消息接收开始时间
    private String timeEndaccept;// 消息接收结束时间
    private boolean flagAccept;// 消息接收接收，ture表示允许手机接收消息，默认false

    public String getTimeBeginaccept() {
        return timeBeginaccept;
    }

    public void setTimeBeginaccept(String timeBeginaccept) {
        this.timeBeginaccept = timeBeginaccept;
    }

    public String getTimeEndaccept() {
        return timeEndaccept;
    }

    public void setTimeEndaccept(String timeEndaccept) {
        this.timeEndaccept = timeEndaccept;
    }

    public boolean isFlagAccept() {
        return flagAccept;
    }

    public void setFlagAccept(boolean flagAccept) {
        this.flagAccept = flagAccept;
    }

}
