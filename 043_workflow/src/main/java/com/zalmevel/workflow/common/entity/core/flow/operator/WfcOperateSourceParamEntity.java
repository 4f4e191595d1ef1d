package com.zalmevel.workflow.common.entity.core.flow.operator;

import java.io.Serializable;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 计算操作来源的参数
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class WfcOperateSourceParamEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 操作(wfc_operate)id列表
     */
    private List<Long> operateIds;
}
