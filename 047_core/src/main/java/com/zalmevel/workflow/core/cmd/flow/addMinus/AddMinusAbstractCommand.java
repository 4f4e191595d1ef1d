/*
 * Base class for the add and minus approval commands that work from one AddMinusRunningDataEntity.
 * Subclasses call init from their constructors; it starts timing, then copies the running data's
 * user, ids, request parameters, node list, rights, temporary data, operation result and tips into
 * protected fields, so each step of the add/minus flow reads the running data through these
 * fields.
 */
package com.zalmevel.workflow.core.cmd.flow.addMinus;

import com.zalmevel.workflow.common.constant.pathdef.path.addminus.WfpAddMinusOperatorBelongType;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.operator.WfcAddMinusNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.operator.WfcMinusTempDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.operator.WfcOperatorRightEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.core.entity.flow.addMinus.AddMinusRunningDataEntity;
import com.zalmevel.workflow.core.entity.flow.addMinus.AddMinusTipsInfoEntity;
import com.zalmevel.workflow.core.util.common.WfcStopWatch;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * 减审加审命令基类
 * </p>
 */
public abstract class AddMinusAbstractCommand<T> extends AbstractCommand<T> {

    protected Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Kept so subclasses can write results back and look up tips by node, as the parameter and
     * filter commands do.
     */
    protected AddMinusRunningDataEntity addMinusRunningData;
    /**
     * 当前用户的租户及id
     */
    protected String tenantKey;
    protected long userId;
    protected long requestId;

    protected RequestOperationResultEntity operateResult;
    protected RequestParamDataEntity requestParamData;
    protected WfpAddMinusOperatorBelongType addMinusType;
    protected List<WfcAddMinusNodeEntity> allowAddMinusNodes;
    protected WfcStopWatch wfcStopWatch;

    protected RequestCommonEntity requestCommonEntity;

    protected RequestUserAuthorityDataEntity userAuth;
    protected List<WfcMinusTempDataEntity> minusTempDataEntityList;
    protected WfcOperatorRightEntity operatorRightEntity;
    protected List<AddMinusTipsInfoEntity> addMinusTipsInfo;

    public void init(AddMinusRunningDataEntity addMinusRunningData) {
        // A timing entry named after the concrete subclass, such as AddOperatorFilterCmd, is
        // started on the running data's stopwatch before any field is copied.
        addMinusRunningData.getWfcStopWatch().startWatch(this.getClass().getSimpleName());
        this.addMinusRunningData = addMinusRunningData;
        // Assigns the inherited user field; the running data's user must be non-null, since userId
        // and tenantKey are read from it next.
        this.user = addMinusRunningData.getUser();
        this.userId = user.getUserId();
        this.tenantKey = user.getTenantKey();
        this.requestId = addMinusRunningData.getRequestId();
        this.requestParamData = addMinusRunningData.getRequestParamData();
        this.addMinusType = addMinusRunningData.getAddMinusType();
        this.allowAddMinusNodes = addMinusRunningData.getAllowAddMinusNodes();
        this.userAuth = addMinusRunningData.getUserAuth();
        this.requestCommonEntity = addMinusRunningData.getRequestCommonEntity();
        this.minusTempDataEntityList = addMinusRunningData.getMinusTempDataEntityList();
        this.operateResult = addMinusRunningData.getOperateResult();
        this.operatorRightEntity = addMinusRunningData.getOperatorRightEntity();
        this.addMinusTipsInfo = addMinusRunningData.getAddMinusTipsInfo();
        // Each command gets its own execution log entry, named after the concrete class like the
        // timing entry.
        this.cmdExecuteLog = CmdExecuteLogEntity.init(this.getClass().getSimpleName());
    }

}
