package com.zalmevel.workflow.mark.entity;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import lombok.Data;

import java.io.Serializable;

/**
 * An option of a select form field, as a module's MarkSDKService hands it to the mark rules.
 */
@Data
public class MarkSdkFieldOptionEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonSerialize(using = ToStringSerializer.class)
    private long id;
    private String key;
    private String name;
}
