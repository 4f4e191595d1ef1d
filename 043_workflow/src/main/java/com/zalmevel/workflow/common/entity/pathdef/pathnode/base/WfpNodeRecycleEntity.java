/*
 * Carries the record of a deleted workflow node for JSON transfer: its name, its type and
 * attribute codes, the deleting operator's id and name, the client address, and the delete time.
 * It is a plain getter/setter bean with no logic, and only Jackson annotations change how its
 * fields are written.
 */
package com.zalmevel.workflow.common.entity.pathdef.pathnode.base;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * @describe: 已删节点entity
 */

public class WfpNodeRecycleEntity implements Serializable {

    /**
     * id and deleteOperator are written as JSON strings by ToStringSerializer. This keeps 64-bit
     * ids exact when JavaScript clients parse them.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long id;
    private String nodename;
    /**
     * nodetype and nodeattr are raw ints. This class has no value mapping or check for them.
     */
    private int nodetype;
    private int nodeattr;
    @JsonSerialize(using = ToStringSerializer.class)
    private long deleteOperator;
    private String deleteOperatorName;
    private String clientip;
    /**
     * deleteTime pairs the jsr310 deserializer with the matching serializer, so it is read and
     * written with the same LocalDateTime handling.
     */
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime deleteTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNodename() {
        return nodename;
    }

    public void setNodename(String nodename) {
        this.nodename = nodename;
    }

    public int getNodetype() {
        return nodetype;
    }

    public void setNodetype(int nodetype) {
        this.nodetype = nodetype;
    }

    public int getNodeattr() {
        return nodeattr;
    }

    public void setNodeattr(int nodeattr) {
        this.nodeattr = nodeattr;
    }

    public long getDeleteOperator() {
        return deleteOperator;
    }

    public void setDeleteOperator(long deleteOperator) {
        this.deleteOperator = deleteOperator;
    }

    public String getDeleteOperatorName() {
        return deleteOperatorName;
    }

    public void setDeleteOperatorName(String deleteOperatorName) {
        this.deleteOperatorName = deleteOperatorName;
    }

    public String getClientip() {
        return clientip;
    }

    public void setClientip(String clientip) {
        this.clientip = clientip;
    }

    public LocalDateTime getDeleteTime() {
        return deleteTime;
    }

    public void setDeleteTime(LocalDateTime deleteTime) {
        this.deleteTime = deleteTime;
    }

}
