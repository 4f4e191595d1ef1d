/*
 * Loads the shared data the reject commands rely on: the request base info, the current node built
 * with its REJECT config, the reject settings, the reject menu title, and the system context
 * values. Everything is stored in runningData. The current node's base info is also added to
 * nodeInfoMap, which GetRejectRemindNodesCmd and GetRestartForkNodesCmd check before any remote
 * lookup. GetRejectRemindNodesOperatorCmd reads the reject config through userCurrentNode, and
 * GetRestartForkNodesCmd passes systemContext to its rule checks. Missing reject settings stop the
 * command with a RequestFlowException.
 */
package com.zalmevel.workflow.core.cmd.flow.reject;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeConfig;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeRejectEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.freeFlow.FreeNodePropDao;
import com.zalmevel.workflow.core.entity.flow.reject.RejectRunningDataEntity;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.core.util.flow.FilteRejectReminderUtli;
import com.zalmevel.workflow.core.util.form.SysContextValueUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRejectRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class LoadRejectBaseInfoCmd extends AbstractRejectCommonCmd<RejectRunningDataEntity> {

    @Autowired
    private RequestBaseDao requestBaseDao;



    @RpcReference(group = "workflow_engine")
    WfpLoadNodeConfigRest loadNodeConfigRest;

    @RpcReference(group = "workflow_engine")
    protected WfpNodeRest wfpNodeRest;

    @RpcReference(group = "workflow_engine")
    WfpNodeRejectRest wfpNodeRejectRest;

    @Autowired
    FreeNodePropDao freeNodePropDao;

    @Autowired
    SysContextValueUtil  sysContextValueUtil;
    @Autowired
    FilteRejectReminderUtli filteRejectReminderUtli;



    public LoadRejectBaseInfoCmd(RejectRunningDataEntity runningData) {
        super(runningData);
    }

    @Override
    public RejectRunningDataEntity execute(CommandContext commandContext) {

        // Looked up by request id and tenant key. Besides being stored, it feeds the
        // system-context calculation at the end.
        RequestBaseInfoEntity baseInfoEntity = requestBaseDao.findByRequestId(requestId, user.getTenantKey());
        // 加载节点信息
        List<WfpNodeConfig> configs = new ArrayList<>();
        // Only the REJECT config is requested when building the current user's node.
        configs.add(WfpNodeConfig.REJECT);
        WfpNodeEntity wfpNodeEntity = wfpNodeRest.buildNodeEntity(new WfBaseParamEntity(workflowId, userCurrentNodeId,
                requestId), configs, user);
        // The settings applied come from getFreeRejectConfig rather than directly from the built
        // node. They are attached to the node below.
        WfpNodeRejectEntity wfpNodeRejectEntity = filteRejectReminderUtli.getFreeRejectConfig(workflowId, requestId, wfpNodeEntity, user);
        if (wfpNodeRejectEntity == null) {
            // Without reject settings no later step can proceed, so the command fails with a
            // custom message.
            throw new RequestFlowException("获取退回设置异常", RequestFlowExceptionTypeEnum.CUSTOM_EXCEPTION_MSG);
        }

        // The flag is only ever set to true here; any other value leaves it as it was.
        if (1 == wfpNodeRejectEntity.getIschangeRemindNode()) {
            runningData.setFreeAndChangeNode(true);
        }
        wfpNodeEntity.setRejectConfig(wfpNodeRejectEntity);
        // Adds the current node to the cache so later commands find it without a remote call.
        runningData.getNodeInfoMap().put(wfpNodeEntity.getId(), wfpNodeEntity.getBaseInfo());
        // 退回菜单名称
        String rejectMenuName =SystemEnv.getHtmlLabelName(80799L,user.getLanguageId(),user.getTenantKey(),"退回");
        WfpNodeMenuEntity wfpNodeMenuEntity = loadNodeConfigRest.getSingleNodeMenuConfig(
                new WfBaseParamEntity(workflowId, wfpNodeEntity.getId(), requestId), WfpMenuType.REJECT,
                user.getUserId());
        // Any menu config found replaces the default with its own title.
        if (wfpNodeMenuEntity != null) {
            rejectMenuName = wfpNodeMenuEntity.getTitle();
        }
        runningData.setRejectMenuName(rejectMenuName);

        runningData.setRequestBaseInfo(baseInfoEntity);
        runningData.setUserCurrentNode(wfpNodeEntity);
        // Uses the same base info loaded at the start, so both come from one read of the request.
        Map<SystemContext, WfFieldValueEntity> systemContext = sysContextValueUtil.getFLowNeedAllSystemContextValue(baseInfoEntity, user);

        runningData.setSystemContext(systemContext);
        return runningData;
    }

}
