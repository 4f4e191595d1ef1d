/*
 * Serializable holder of a related field's id, name, type string and WfFieldTypeTag list. It
 * declares no accessors.
 */
package com.zalmevel.workflow.mark.entity;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;

import java.io.Serializable;
import java.util.List;

public class MarkSdkRelateFieldEntity implements Serializable {
    /**
     * Jackson writes this id as a JSON string, not as a number.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;
    private String name;
    private String fieldType;
    private List<WfFieldTypeTag> fieldTags;

}
