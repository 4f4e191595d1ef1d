package com.zalmevel.workflow.common.entity.core.flow;

import java.io.Serializable;
import java.util.List;
import lombok.Data;

/**
 * A user and the requests to read data of.
 */
@Data
public class RequestDataParamEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long userId;
    private List<Long> requestIds;
}
