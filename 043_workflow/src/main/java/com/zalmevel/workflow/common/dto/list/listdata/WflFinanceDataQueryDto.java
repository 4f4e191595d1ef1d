package com.zalmevel.workflow.common.dto.list.listdata;

import lombok.Data;

import java.io.Serializable;

/**
 * One field condition of a finance request-list query.
 */
@Data
public class WflFinanceDataQueryDto implements Serializable {
    private static final long serialVersionUID = 1L;
}
