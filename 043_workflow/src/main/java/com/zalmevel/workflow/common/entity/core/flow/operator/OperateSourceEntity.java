package com.zalmevel.workflow.common.entity.core.flow.operator;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 操作来源：一条操作(待办)数据由谁(人员id，或特殊来源 SpecialOperatorSourceEnum)带来
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class OperateSourceEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 来源人员id
     */
    private Long userId;
}
