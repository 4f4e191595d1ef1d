package com.zalmevel.workflow.common.dto.rulefunction;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import lombok.Data;

import java.io.Serializable;

/**
 * 字段使用次数：查询条件
 */
@Data
public class FieldUseTimeSearchConditionDto implements Serializable {

    private WeaUser creator;

    private Long requestId;

    private Long fieldId;

    private String fieldValue;
}
