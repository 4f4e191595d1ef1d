/*
 * Serializable holder that pairs a language type with the text value for that language. It is
 * filled either through the two-argument constructor or through the no-argument constructor
 * followed by setters, and toString prints both values in quotes.
 */
package com.zalmevel.workflow.common.entity.list.msg.send;

import java.io.Serializable;

public class RequestMsgMuliLangEntity implements Serializable {
    private static final long serialVersionUID = 343501940952380511L;

    private String langType;

    private String langValue;

    public RequestMsgMuliLangEntity() {
    }

    /**
     * Stores both values exactly as given with no check, so either may be null.
     */
    public RequestMsgMuliLangEntity(String langType, String langValue) {
        this.langType = langType;
        this.langValue = langValue;
    }

    public String getLangType() {
        return langType;
    }

    public void setLangType(String langType) {
        this.langType = langType;
    }

    public String getLangValue() {
        return langValue;
    }

    public void setLangValue(String langValue) {
        this.langValue = langValue;
    }

    @Override
    public String toString() {
        return "RequestMsgMuliLangEntity{" +
                "langType='" + langType + '\'' +
                ", langValue='" + langValue + '\'' +
                '}';
    }
}
