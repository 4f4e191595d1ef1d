/*
 * Builds the RearRuningDataEntity shared by the rear-flow commands from the request's runtime data
 * and the acting user. It requires base info and a current node, throwing RequestFlowException
 * otherwise, then picks the auto-approve config from the path or over RPC. Existing rear-flow data
 * forces auto handling, and when auto handling with way 1 applies, system context values are
 * copied into the running data.
 */
package com.zalmevel.workflow.core.cmd.flow.rear;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.autoapprove.WfpAutoApproveEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.rear.RearFlowInfoDao;
import com.zalmevel.workflow.core.entity.flow.rear.RearRuningDataEntity;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.core.util.form.SysContextValueUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 后续流程-加载基础数据
 */
public class LoadBaseDataCmd extends AbstractCommand<RearRuningDataEntity> {

    private long requestId;
    private WeaUser user;

    @Autowired
    private RearFlowInfoDao rearFlowInfoDao;
    @Autowired
    private SysContextValueUtil sysContextValueUtil;

    @RpcReference(group = "workflow_engine")
    WfpLoadPathConfigRest wfpLoadPathConfigRest;

    RequestRuntimeDataEntity runtimeData;

    public LoadBaseDataCmd(RequestRuntimeDataEntity runtimeData, WeaUser user) {
        this.runtimeData = runtimeData;
        this.requestId = runtimeData.getRequestId();
        this.user = user;
    }

    @Override
    public RearRuningDataEntity execute(CommandContext commandContext) {
        RequestBaseInfoEntity requestBaseInfo = runtimeData.getRequestBaseInfo();
        // Missing base info fails with REQUEST_INSTANCE_NOT_EXIST.
        if (requestBaseInfo == null) {
            throw new RequestFlowException(RequestFlowExceptionTypeEnum.REQUEST_INSTANCE_NOT_EXIST);
        }

        RearRuningDataEntity runningData = new RearRuningDataEntity(user, requestBaseInfo);

        // The user's current node serves as the create node; a missing one fails with
        // LOAD_BASE_DATA_EXCEPTION.
        WfpNodeEntity createNode = runtimeData.getUserCurrentNode();
        if (createNode == null) {
            throw new RequestFlowException(RequestFlowExceptionTypeEnum.LOAD_BASE_DATA_EXCEPTION);
        }
        runningData.setCreateNode(createNode);

        WfpAutoApproveEntity autoApprove;
        // The config embedded in the path is used when present; RPC is called only when the path
        // or its auto-approve part is missing.
        if (requestBaseInfo.getWfpPath() != null && requestBaseInfo.getWfpPath().getAutoApprove() != null) {
            autoApprove = requestBaseInfo.getWfpPath().getAutoApprove();
        } else {
            autoApprove = wfpLoadPathConfigRest.getAutoApprove(requestBaseInfo.getWorkflowId(), user);
        }

        // Count of rear-flow info rows already stored for this request in the user's tenant.
        long existData = rearFlowInfoDao.isExistData(requestId, user.getTenantKey());
        //已存在后续流转数据时按自动处理
        if (existData > 0) {
            // E.g. a count of 3 sets both flags to 1, so the system context block below runs.
            autoApprove.setAutoHandle(1);
            autoApprove.setHandWay(1);
        }

        runningData.setAutoApprove(autoApprove);

        // System context is loaded only when auto handle and hand way are both 1.
        if (autoApprove.getAutoHandle() == 1 && autoApprove.getHandWay() == 1) {
            Map<SystemContext, WfFieldValueEntity> systemContext = runtimeData.getSystemContext();
            // Context already present in the runtime data is reused; it is computed only when
            // null.
            if (systemContext == null) {
                //填充系统字段相关信息
                systemContext = sysContextValueUtil.getFLowNeedAllSystemContextValue(requestBaseInfo, user);
            }

            // Values are copied into the running data's own map rather than sharing the runtime
            // map.
            runningData.getSystemContext().putAll(systemContext);
            return runningData;
        }

        return runningData;
    }

}
