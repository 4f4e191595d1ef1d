/*
 * Pairs the id of a node that supports dynamic add-sign with the free-node configs that go with
 * it. Jackson writes addNodeId as a JSON string, which keeps large long ids exact for JavaScript
 * clients. The list is returned as stored and is null until set.
 */
package com.zalmevel.workflow.common.entity.core.flow.freenode;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.util.List;

/**
 * @Description 节点配置实体
 */
public class WfcFreeNodeAndConfigEntity implements Serializable {

    /**
     * 支持动态加签的id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long addNodeId;

    private List<WfcFreeNodeConfigEntity> addFreeNodeList;

    public long getAddNodeId() {
        return addNodeId;
    }

    public void setAddNodeId(long addNodeId) {
        this.addNodeId = addNodeId;
    }

    public List<WfcFreeNodeConfigEntity> getAddFreeNodeList() {
        return addFreeNodeList;
    }

    public void setAddFreeNodeList(List<WfcFreeNodeConfigEntity> addFreeNodeList) {
        this.addFreeNodeList = addFreeNodeList;
    }
}
