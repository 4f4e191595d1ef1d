// Stand-in for the search platform's workflow operator-log document; not this product's code.
package com.zalmevel.esearch.data.api.entity.workflow;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class WorkflowOpLogForESearch implements Serializable {
    private Long id;
    private Long cid;
    private Long employeeId;
    private Long beAgentUserId;
    private Long userMasterId;
    private Long nodeId;
    private Date createTime;
    private Date receiveDatetime;
    private Date firstViewDatetime;
    private Date lastFeedbackDatetime;
    private Date lastCommentTime;
    private Date overtimeDatetime;
    private Date operateDatetime;
    private Integer isProcessed;
    private Integer needWfBack;
    private Integer isBeReject;
    private Integer isRemark;
    private Integer preIsRemark;
    private Integer supervisionStatus;
    private Integer deleteType;
    private Integer flowStatus;
    private String operateType;
    private String viewOperateType;
}
