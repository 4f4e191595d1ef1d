package com.zalmevel.workflow.common.entity.core.flow.log.addactionexecutelog;

import java.io.Serializable;
import lombok.Data;

/**
 * Query of the add-action execute log: request, operation and the batch counts.
 */
@Data
public class AddActionExecuteLogVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long requestId;
    private Long operateId;
    private Integer totalNum;
    private Integer successNum;
    private Integer failNum;
    private Integer current;
    private Integer pageSize;
}
