/*
 * Holds one condition of the advanced search: the field it targets, the term type, a date type, up
 * to two content strings and the field's component type. It only stores values, returns them and
 * prints them in toString.
 */
package com.zalmevel.workflow.common.entity.list.requestlist;

import com.zalmevel.workflow.common.constant.list.requestlist.RequestListSearchAdTermTypeEnum;

import java.io.Serializable;

/**
 * 高级搜索中各项参数实体类
 */
public class RequestListSearchAdItemEntity implements Serializable {
    private static final long serialVersionUID = -2237595512284989826L;

    /**
     * The primitive long and int fields start at 0, so 0 stands both for unset and for a real 0.
     */
    private long subFormid;//主表or明细字段
    private long fieldId;//字段id

    /**
     * Declared as a long, like the ids above it, not as text.
     */
    private long filedTitle;//字段名称

    /**
     * Enum-typed and null until set. toString prints it through the enum's own toString, and
     * prints null when it is unset.
     */
    private RequestListSearchAdTermTypeEnum term;//搜索条件类型
    private int dateType;//日期区间类型

    /**
     * Two separate strings. Nothing here requires endContent when content is set, or compares the
     * two.
     */
    private String content;//内容一

    private String endContent;//内容二

    private int componentKey;//字段类型

    public long getSubFormid() {
        return subFormid;
    }

    public void setSubFormid(long subFormid) {
        this.subFormid = subFormid;
    }

    public long getFieldId() {
        return fieldId;
    }

    public void setFieldId(long fieldId) {
        this.fieldId = fieldId;
    }

    public long getFiledTitle() {
        return filedTitle;
    }

    public void setFiledTitle(long filedTitle) {
        this.filedTitle = filedTitle;
    }

    public RequestListSearchAdTermTypeEnum getTerm() {
        return term;
    }

    public void setTerm(RequestListSearchAdTermTypeEnum term) {
        this.term = term;
    }

    public int getDateType() {
        return dateType;
    }

    public void setDateType(int dateType) {
        this.dateType = dateType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getEndContent() {
        return endContent;
    }

    public void setEndContent(String endContent) {
        this.endContent = endContent;
    }

    public int getComponentKey() {
        return componentKey;
    }

    public void setComponentKey(int componentKey) {
        this.componentKey = componentKey;
    }

    @Override
    public String toString() {
        return "RequestListSearchAdItemEntity{" +
                "subFormid=" + subFormid +
                ", fieldId=" + fieldId +
                ", filedTitle=" + filedTitle +
                ", term=" + term +
                ", dateType=" + dateType +
                ", content='" + content + '\'' +
                ", endContent='" + endContent + '\'' +
                ", componentKey=" + componentKey +
                '}';
    }
}
