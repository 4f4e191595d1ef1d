package com.zalmevel.workflow.common.entity.core.flow.log.operatelog;

import com.zalmevel.workflow.common.constant.core.flow.OperateLogCodeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import java.time.LocalDateTime;

import lombok.Data;

import java.io.Serializable;

@Data
public class OperateLogEntity implements Serializable {

    private LocalDateTime createTime;
    private int deleteType;
    private String detailInfo;
    private long id;
    private int isInvalid;
    private long nodeId;
    private OperateLogCodeEnum operateCode;
    private LocalDateTime operateDateTime;
    private String operateType;
    private long requestId;
    private long sameOperateId;
    private long userId;
    private boolean newLogic;
    private long creator;
    private OperateRemarkEnum isRemark;
    private String operateName;
    private String tenantKey;
    private int userType;

    /**
     * A log written with FlowTransAfterCmd's marker table NEW_FORCE_BACK_IDENTIFICATION in its detail is taken back
     * the new way: the rows it added are found by its operate log id.
     */
    public boolean isNewLogic() {
        return newLogic || (detailInfo != null && detailInfo.contains("NEW_FORCE_BACK_IDENTIFICATION"));
    }
}
