package com.zalmevel.workflow.common.dto.rulefunction;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import lombok.Data;

import java.io.Serializable;

/**
 * 指定创建人在起止日期内发起的流程中指定字段的累计数：查询条件
 */
@Data
public class FieldSumSearchConditionDto implements Serializable {

    private WeaUser creator;

    private Long requestId;

    private Long fieldId;

    private String startDateTime;

    private String endDateTime;
}
