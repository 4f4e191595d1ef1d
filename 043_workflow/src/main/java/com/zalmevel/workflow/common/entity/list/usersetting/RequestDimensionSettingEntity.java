package com.zalmevel.workflow.common.entity.list.usersetting;

import lombok.Data;

import java.io.Serializable;

@Data
public class RequestDimensionSettingEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer customPageSize;
    private String dimension;
    private String listViewStyle;
    private Integer showLeftTree;
    private Integer syncTreeAllList;
    private Integer tabStyle;
}
