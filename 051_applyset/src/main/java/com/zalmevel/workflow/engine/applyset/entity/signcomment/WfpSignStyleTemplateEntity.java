package com.zalmevel.workflow.engine.applyset.entity.signcomment;

import java.io.Serializable;

/**
 * One row of wfp_signstyle_template: a built-in sign / comment style template for a client type.
 */
public class WfpSignStyleTemplateEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;

    private String tName;

    private int clientType;

    private String domStr;

    private String tStyle;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String gettName() {
        return tName;
    }

    public void settName(String tName) {
        this.tName = tName;
    }

    public int getClientType() {
        return clientType;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public String getDomStr() {
        return domStr;
    }

    public void setDomStr(String domStr) {
        this.domStr = domStr;
    }

    public String gettStyle() {
        return tStyle;
    }

    public void settStyle(String tStyle) {
        this.tStyle = tStyle;
    }
}
