package com.zalmevel.workflow.common.entity.list.titleparse;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * The context ids a custom title template refers to: "#id#" marks a field's label, "$id$" its value.
 */
@Data
public class CustomTitleTemplateEntity implements Serializable {

    /** 字段名称的上下文 id */
    private List<Long> labelIdList;

    /** 字段值的上下文 id */
    private List<Long> fieldIdList;
}
