package com.zalmevel.workflow.mark.entity;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import lombok.Data;

import java.io.Serializable;

/**
 * A node link (exit) of the flow a mark belongs to, as a module's MarkSDKService hands it to the mark
 * settings (mark triggered on an exit); deleteType 1 marks a deleted link.
 */
@Data
public class MarkSdkNodelinkEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonSerialize(using = ToStringSerializer.class)
    private long id;
    private String linkName;
    private int deleteType;
}
