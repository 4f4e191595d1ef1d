/*
 * Serializable bean describing an error on one link between two nodes: link and node ids and
 * names, prefix, label and suffix text, a list of error strings and the final message. The three
 * ids are written to JSON as strings, and an attached context object is kept out of JSON by both
 * Jackson and fastjson.
 */
package com.zalmevel.workflow.common.entity.core.flow.errormsg;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.util.List;

public class WfcLinkExMsgEntity implements Serializable {
    /**
     * 链接线id
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private long linkId;
    /**
     * 源节点id
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private long srcNodeId;
    /**
     * 源节点名称
     */
    private String srcNodeName;
    /**
     * 目标节点id
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private long destNodeId;
    /**
     * 目标节点名称
     */
    private String destNodeName;
    /**
     * 节点异常消息后缀描述
     */
    private String nodeSuffixInfo;

    /**
     * 结束节点异常消息前缀描述
     */
    private String endPrefixInfo;
    /**
     * 链接线异常消息描述
     */
    private String linkLabelInfo;
    /**
     * 结束节点异常消息后缀描述
     */
    private String endSuffixInfo;
    /**
     * 需要报错的异常内容
     */
    private List<String> errorInfo;
    /**
     * 异常消息内容
     */
    private String messageContent;
    /**
     * Excluded from JSON by both annotations, one for each library, but Java serialization still
     * writes it, so an object here that is not Serializable makes ObjectOutputStream throw
     * NotSerializableException.
     */
    @JsonIgnore
    @JSONField(serialize=false)
    private Object mapBaseEntity;

    public long getSrcNodeId() {
        return srcNodeId;
    }

    public void setSrcNodeId(long srcNodeId) {
        this.srcNodeId = srcNodeId;
    }

    public String getSrcNodeName() {
        return srcNodeName;
    }

    public void setSrcNodeName(String srcNodeName) {
        this.srcNodeName = srcNodeName;
    }

    public long getDestNodeId() {
        return destNodeId;
    }

    public void setDestNodeId(long destNodeId) {
        this.destNodeId = destNodeId;
    }

    public String getDestNodeName() {
        return destNodeName;
    }

    public void setDestNodeName(String destNodeName) {
        this.destNodeName = destNodeName;
    }

    public String getNodeSuffixInfo() {
        return nodeSuffixInfo;
    }

    public void setNodeSuffixInfo(String nodeSuffixInfo) {
        this.nodeSuffixInfo = nodeSuffixInfo;
    }

    public String getEndPrefixInfo() {
        return endPrefixInfo;
    }

    public void setEndPrefixInfo(String endPrefixInfo) {
        this.endPrefixInfo = endPrefixInfo;
    }

    public String getLinkLabelInfo() {
        return linkLabelInfo;
    }

    public void setLinkLabelInfo(String linkLabelInfo) {
        this.linkLabelInfo = linkLabelInfo;
    }

    public String getEndSuffixInfo() {
        return endSuffixInfo;
    }

    public void setEndSuffixInfo(String endSuffixInfo) {
        this.endSuffixInfo = endSuffixInfo;
    }

    /**
     * Returns null until set; nothing creates the list on demand.
     */
    public List<String> getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(List<String> errorInfo) {
        this.errorInfo = errorInfo;
    }

    /**
     * The field's ToStringSerializer makes Jackson write this id as a JSON string, e.g.
     * 9007199254740993 as "9007199254740993", because a JavaScript number would round it to
     * 9007199254740992; srcNodeId and destNodeId get the same treatment, and Java callers still
     * see a long.
     */
    public long getLinkId() {
        return linkId;
    }

    public void setLinkId(long linkId) {
        this.linkId = linkId;
    }

    /**
     * Plain holder; nothing in this class builds messageContent from the prefix, label, suffix and
     * errorInfo fields.
     */
    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public Object getMapBaseEntity() {
        return mapBaseEntity;
    }

    public void setMapBaseEntity(Object mapBaseEntity) {
        this.mapBaseEntity = mapBaseEntity;
    }
}
