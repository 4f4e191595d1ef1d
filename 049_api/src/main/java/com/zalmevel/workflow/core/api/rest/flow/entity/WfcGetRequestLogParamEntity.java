package com.zalmevel.workflow.core.api.rest.flow.entity;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * Parameters of a request log (signing opinion) query by request ids: the requests, the user who reads,
 * the page and the optional extra conditions.
 */
@Data
public class WfcGetRequestLogParamEntity implements Serializable {

    private List<Long> requestIds;

    private WeaUser user;

    private Integer pageNo;

    private Integer pageSize;

    private WfcRequestLogQueryDto wfcRequestLogQueryDto;
}
