package com.zalmevel.workflow.common.dto.component;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 列表特殊补偿记录的查询/更新条件；为空的条件不参与。
 */
@Data
public class WflSpecialCompensateDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Long> ids;

    private Integer sourceType;

    private String sourceId;

    private String tenantKey;
}
