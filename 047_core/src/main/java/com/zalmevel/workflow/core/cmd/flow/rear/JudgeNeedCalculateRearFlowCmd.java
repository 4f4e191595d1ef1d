/*
 * Exposes the decision whether the rear flow must be recalculated as a command, delegating
 * entirely to RearFlowUtil.needCalculateRearFlow with the runtime data given at construction.
 */
package com.zalmevel.workflow.core.cmd.flow.rear;

import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.dao.flow.FlowInfoDao;
import com.zalmevel.workflow.core.dao.flow.rear.RearFlowInfoDao;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.core.util.flow.rear.RearFlowUtil;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 判断是否需要重新计算后续流程
 */
public class JudgeNeedCalculateRearFlowCmd extends RequestFlowCommonCommand<Boolean> {

    @Autowired
    private RequestCommonUtil requestCommonUtil;
    @Autowired
    private RearFlowInfoDao rearFlowInfoDao;
    @Autowired
    private FlowInfoDao flowInfoDao;

    public JudgeNeedCalculateRearFlowCmd(RequestRuntimeDataEntity runtimeData) {
        super(runtimeData);
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // The result comes straight from the utility; this command adds no checks or state of its
        // own.
        return RearFlowUtil.needCalculateRearFlow(runtimeData);
    }
}
