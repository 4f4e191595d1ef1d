package com.zalmevel.workflow.common.entity.core.flow.log.datarulelog;

import java.io.Serializable;
import java.util.List;
import lombok.Data;

/**
 * Query of the data-rule execute log (paging and filters).
 */
@Data
public class DataRuleExecuteLogVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer current;
    private Integer pageSize;
    private Long workflowId;
    private String requestId;
    private String requestName;
    private String dataRuleName;
    private Integer triggerMode;
    private String triggerNodeName;
    private List<String> triggerDate;
    private String startTime;
    private String endTime;
    private String success;
}
