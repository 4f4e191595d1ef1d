/*
 * Groups request message digest items under one field: it keeps the group field id and name and a
 * list of item DTOs, each holding a key, a value, request ids and digest text.
 */
package com.zalmevel.workflow.common.dto.list.nodisturb;

import java.io.Serializable;
import java.util.List;

/**
 * 请求消息的分组摘要
 */
public class WflNoDisturbGroupDigestDto implements Serializable {

    /**
     * 分组ID 可能会非表单数据等等相关字段等
     */
    private String groupFieldId;
    /**
     * 分组名称
     */
    private String groupFieldName;
    /**
     * 分组摘要项列表
     */
    private List<WflNoDisturbGroupDigestItemDto> digestItemDtoList;

    public String getGroupFieldId() {
        return groupFieldId;
    }

    public void setGroupFieldId(String groupFieldId) {
        this.groupFieldId = groupFieldId;
    }

    public String getGroupFieldName() {
        return groupFieldName;
    }

    public void setGroupFieldName(String groupFieldName) {
        this.groupFieldName = groupFieldName;
    }

    /**
     * The getter returns the stored list itself, so it is null until set and edits made through it
     * alter this group.
     */
    public List<WflNoDisturbGroupDigestItemDto> getDigestItemDtoList() {
        return digestItemDtoList;
    }

    public void setDigestItemDtoList(List<WflNoDisturbGroupDigestItemDto> digestItemDtoList) {
        this.digestItemDtoList = digestItemDtoList;
    }
}
