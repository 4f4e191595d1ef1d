/*
 * Describes one sign-comment style template by id, content, an int client type and two string
 * fields. WfpSignCommentTConfigDTO nests it as templateInfo.
 */
package com.zalmevel.workflow.common.dto.pathdef.applyset;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

/***
 *  签字意见模板
 */
public class WfpSignStyleTemplateDTO implements Serializable {

    /**
     * Serialized as a JSON string so large ids keep their exact digits in clients that read
     * numbers as doubles.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long id;

    private String content;

    private int clientType;

    private String domStr;

    private String tStyle;

    public WfpSignStyleTemplateDTO(){
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    /**
     * The accessor names keep tStyle's lowercase t, so bean tools derive the property name tStyle.
     */
    public String gettStyle() {
        return tStyle;
    }

    public void settStyle(String tStyle) {
        this.tStyle = tStyle;
    }
}
