/*
 * Carries one message record as serializable String fields: title, content, type, state, flag,
 * target, card id, id and time. Each getter returns the stored value unchanged and each setter
 * replaces it, with no checking or defaulting. toString joins every field into one line of text.
 */
package com.garderio.app_yfb.entity;

import java.io.Serializable;

public class SystemInfo implements Serializable {
    /**
     * Kept at 1L, so Java serialization still reads objects written before a field is added or
     * removed, as long as the remaining fields keep their types.
     */
    private static final long serialVersionUID = 1L;

    private String msgFlag;
    private String msgCardId;
    private String msgDateTime;
    private String msgTitle;
    private String msgTarget;
    private String msgId;
    private String msgContent;
    private String msgType;
    private String msgState;

    public String getMsgFlag() {
        return msgFlag;
    }

    public String getMsgCardId() {
        return msgCardId;
    }

    public void setMsgCardId(String msgCardId) {
        this.msgCardId = msgCardId;
    }

    public void setMsgFlag(String msgFlag) {
        this.msgFlag = msgFlag;
    }

    public String getMsgDateTime() {
        return msgDateTime;
    }

    public void setMsgDateTime(String msgDateTime) {
        this.msgDateTime = msgDateTime;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public String getMsgTarget() {
        return msgTarget;
    }

    public void setMsgTarget(String msgTarget) {
        this.msgTarget = msgTarget;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getMsgState() {
        return msgState;
    }

    public void setMsgState(String msgState) {
        this.msgState = msgState;
    }


    /**
     * Prints all nine fields by reading them directly, in an order that differs from their
     * declarations. A field that was never set prints as null.
     */
    @Override
    public String toString() {
        return "SystemInfo{" +
                "msgDateTime='" + msgDateTime + '\'' +
                ", msgTitle='" + msgTitle + '\'' +
                ", msgTarget='" + msgTarget + '\'' +
                ", msgId='" + msgId + '\'' +
                ", msgContent='" + msgContent + '\'' +
                ", msgType='" + msgType + '\'' +
                ", msgState='" + msgState + '\'' +
                ", msgFlag='" + msgFlag + '\'' +
                ", msgCardId='" + msgCardId + '\'' +
                '}';
    }
}
