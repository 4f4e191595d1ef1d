package com.zalmevel.workflow.common.dto.list;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * Common condition of a keyset scan over a list table: the workflows and tenant the rows belong to,
 * and the key value the next page starts after.
 */
@Data
public class WflCommonQueryDto implements Serializable {

    /** 路径 id */
    private List<Long> workflowIds;

    /** 租户 */
    private String tenantKey;

    /** 查询最小主键值，下一页从此值之后开始 */
    private Long selectMinPKValue;
}
