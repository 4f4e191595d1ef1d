package com.zalmevel.workflow.common.dto.list.listdata;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * Parameters of a read of the original user data of requests.
 */
@Data
public class WflGetOrginUserDataParamsDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private String tenantKey;

    private List<Long> requestIds;

    private List<Long> userMasterIds;

    private int pageNo;

    private int pageSize;
}
