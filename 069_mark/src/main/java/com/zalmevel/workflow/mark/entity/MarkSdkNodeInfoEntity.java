package com.zalmevel.workflow.mark.entity;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import lombok.Data;

import java.io.Serializable;

/**
 * A node of the flow a mark belongs to, as a module's MarkSDKService hands it to the mark settings
 * (mark triggered when a node is saved); deleteType 1 marks a deleted node.
 */
@Data
public class MarkSdkNodeInfoEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonSerialize(using = ToStringSerializer.class)
    private long id;
    private String nodeName;
    private int deleteType;
}
