package com.zalmevel.workflow.common.entity.rpc;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * Condition of the RPC query of company workflows (base info list); paged when pageQuery is set.
 */
@Data
public class WfpBaseListQueryCondition implements Serializable {

    private String workflowName;

    /**
     * -1 in the list also selects workflows without a type.
     */
    private List<Long> workflowTypes;

    private List<Long> subCompanyIds;

    private List<Integer> status;

    private boolean pageQuery;

    private int currentPage;

    private int pageSize;
}
