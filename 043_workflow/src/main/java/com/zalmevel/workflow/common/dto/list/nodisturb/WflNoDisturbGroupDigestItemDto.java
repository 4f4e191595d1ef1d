/*
 * Holds one entry of a grouped digest as Strings: a group key and value, the related request ids,
 * and the analysis digest text.
 */
package com.zalmevel.workflow.common.dto.list.nodisturb;

import java.io.Serializable;

/**
 * 请求消息的分组摘要项
 */
public class WflNoDisturbGroupDigestItemDto implements Serializable {

    /**
     * 分组的键
     */
    private String itemObjId;
    /**
     * 分组的值
     */
    private String itemObjVal;
    /**
     * 请求ID 列表
     */
    private String requestIds;

    /**
     * 数据分析  摘要
     */
    private String digestContent;

    public String getItemObjId() {
        return itemObjId;
    }

    public void setItemObjId(String itemObjId) {
        this.itemObjId = itemObjId;
    }

    public String getItemObjVal() {
        return itemObjVal;
    }

    public void setItemObjVal(String itemObjVal) {
        this.itemObjVal = itemObjVal;
    }

    /**
     * requestIds is one String even though it names several requests; this class neither splits
     * nor validates it, so its separator is whatever the value passed to the setter contains.
     */
    public String getRequestIds() {
        return requestIds;
    }

    public void setRequestIds(String requestIds) {
        this.requestIds = requestIds;
    }

    public String getDigestContent() {
        return digestContent;
    }

    public void setDigestContent(String digestContent) {
        this.digestContent = digestContent;
    }
}
