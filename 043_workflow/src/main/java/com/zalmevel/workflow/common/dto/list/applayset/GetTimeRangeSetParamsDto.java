package com.zalmevel.workflow.common.dto.list.applayset;

import lombok.Data;

import java.io.Serializable;

/**
 * 根据维度获取时间范围设置项的参数
 */
@Data
public class GetTimeRangeSetParamsDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 列表维度（RequestListDimensionEnum 的 dimension 字符串）
     */
    private String dimension;
}
