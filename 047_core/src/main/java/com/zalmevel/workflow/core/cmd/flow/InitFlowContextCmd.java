/*
 * Prepares the request runtime data before a flow operation. It loads every system context value
 * for the request and user into runtimeData, then records in the request parameters whether this
 * submission counts as a resubmit. The time taken so far is added to the inherited flowLog, and
 * the same runtimeData object is returned after being updated in place.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.core.util.form.SysContextValueUtil;

import java.time.Duration;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 初始化流程操作上下文
 */
public class InitFlowContextCmd extends RequestFlowCommonCommand<RequestRuntimeDataEntity> {
    private Logger logger = LoggerFactory.getLogger(getClass());
    @Autowired
    SysContextValueUtil sysContextValueUtil;
    @Autowired
    RequestCommonUtil commonUtil;
    public InitFlowContextCmd(RequestRuntimeDataEntity runtimeData) {
        super(runtimeData);
    }

    @Override
    public RequestRuntimeDataEntity execute(CommandContext commandContext) {
        // Any failure is logged and rethrown, so runtimeData is never returned without
        // system context or the isResubmit flag.
        try {
            //初始化系统上下文,需要所有的系统上下文才能处理复杂赋值
            Map<SystemContext, WfFieldValueEntity> systemContext = sysContextValueUtil.getFLowNeedAllSystemContextValue(runtimeData.getRequestBaseInfo(), user);
            runtimeData.setSystemContext(systemContext);
            // The logged figure is the time since flowLog's start date, so it covers everything
            // done in the operation up to here, not only the context load.
            flowLog.addExeCmdLog("init system context:{}" + Duration.between(flowLog.getStartDate(), DateTimeUtil.getCurrentDate()).toMillis());


            // 把判断重复提交的结果存入参数
            RequestParamDataEntity requestParamData=runtimeData.getRequestParamData();
            // The result depends on the request base info, the user, the node type of the user's
            // current node and the create flag; a null current node would throw here and hit the
            // catch.
            boolean isResubmit= commonUtil.isResubmit(runtimeData.getRequestBaseInfo(), user,runtimeData.getUserCurrentNode().getNodeType(),requestParamData.isCreate());
            // The flag is stored as a Boolean in the map from getAllRequestParams, so it travels
            // with the request parameters under the key isResubmit.
            requestParamData.getAllRequestParams().put("isResubmit", isResubmit);
        }catch (Exception e){
            logger.error("err", e);
            throw e;
        }
        // The end date is set only when initialisation succeeds.
        flowLog.setEndDate(DateTimeUtil.getCurrentDate());
        return runtimeData;
    }
}
