/*
 * Works out which sub-workflow trigger settings apply to a request at its current step. execute
 * gathers the current node ids from the runtime data, using intervened nodes first and otherwise
 * the user's current node when getLeveCurrentNode is true. It also gathers the next node ids, asks
 * the path-definition service for the matching settings, and fills in default names for unnamed
 * ones. An external-source (ET) request is looked up by its request id, and any other request by
 * its workflow id.
 */
package com.zalmevel.workflow.core.cmd.subwf;

import com.google.common.base.Strings;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.SubWfSetRest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 获取子流程设置数据
 *
 */
public class GetSubWfSetDataCmd extends AbstractCommonCommand<List<SubWfSetEntity>> {
    private static final Logger logger = LoggerFactory.getLogger(GetSubWfSetDataCmd.class);


    @RpcReference(group = "workflow_engine")
    private SubWfSetRest subWfSetRest;

    private RequestRuntimeDataEntity runtimeData;
    private WeaUser user;

    public GetSubWfSetDataCmd(RequestRuntimeDataEntity runtimeData, WeaUser user) {
        this.runtimeData = runtimeData;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<SubWfSetEntity> execute(CommandContext commandContext) {
        // 1 声明返回值
        List<SubWfSetEntity> allSubWfSet = new ArrayList<>();
        // 2 运行时数据,设置用于查找子流程的基础数据
        // 2.1 requestId
        long mainRequestId = runtimeData.getRequestId();
        // 2.2 外部数据
        boolean isET = runtimeData.getRequestBaseInfo().getDataSrc() == DataSrcEnum.ET;
        // 2.3 当前节点
        WfpNodeEntity reqCurrentNode = runtimeData.getUserCurrentNode();
        // 2.4 介入节点
        List<Long> interveneNodeId = runtimeData.getInterveneNodeId();
        // 2.5 下一流转节点
        List<RequestNextNodeInfoEntity> nextNodeInfo = runtimeData.getNextNodeInfo();

        Set<Long> currnetNodeId = new HashSet<>();
        Set<Long> nextNodeId = new HashSet<>();
        // 3 根据设置获取当前流转节点
        if (interveneNodeId != null && !interveneNodeId.isEmpty()) {
            // Intervened nodes replace the current node entirely; the user's current node is
            // considered only when there are none.
            interveneNodeId.forEach(d -> currnetNodeId.add(d));
        } else {
            // The current node counts only when getLeveCurrentNode returns true, and a null
            // current node adds nothing.
            if (reqCurrentNode != null && runtimeData.getLeveCurrentNode()) {
                currnetNodeId.add(reqCurrentNode.getId());
            }
        }

        // 4 如果存在下一流转节点的情况
        if (nextNodeInfo != null) {
            // Each next-step entry contributes its target node id, and the set drops duplicates.
            nextNodeInfo.forEach(e -> nextNodeId.add(e.getNextNode().getId()));
        }

        // 5 如果当前节点和下节点在同一流程中均不存在的情况，此时不存在设置的子流程
        if (currnetNodeId.isEmpty() && nextNodeId.isEmpty()) {
            // With no nodes on either side, no remote call is made and an empty list is returned.
            return allSubWfSet;
        }

        // 6 调用定义域
        long workflowId = runtimeData.getRequestBaseInfo().getWorkflowId();

        logger.info("3------------>subrequestlog:" + mainRequestId + ",workflowId" + workflowId + ",currnetNodeId" + currnetNodeId + ",nextNodeId" + nextNodeId + "," + user.getTenantKey() + "," + isET);

        // ET requests are resolved by the main request id and all others by workflow id; both
        // calls take the same node sets and user.
        WeaResult<List<SubWfSetEntity>> weaResult = isET ? subWfSetRest.getExecuteSubWfSet4ET(mainRequestId, currnetNodeId, nextNodeId, user) : subWfSetRest.getExecuteSubWfSet(workflowId, currnetNodeId, nextNodeId, user);

        // On any non-success code the list stays empty, so to the caller a failure looks the same
        // as having no settings.
        if (weaResult.getCode() == WeaResultCodeEnum.SUCCESS.getCode()) {
            allSubWfSet.addAll((Collection) weaResult.getData());
            // 6.1 触发设置没有名称的用默认名称加序号填充
            int index = 1;
            String triName = SystemEnv.getHtmlLabelName(65944L, "触发子流程");
            // The index advances for every entry, named or not, so a default name carries the
            // entry's position: with entries named A, blank, blank, the blanks become the label
            // plus 2 and the label plus 3.
            for (int i = 0, size = allSubWfSet.size(); i < size; i++) {
                SubWfSetEntity subWfSetEntity = allSubWfSet.get(i);
                if (Strings.isNullOrEmpty(subWfSetEntity.getTriName())) {
                    subWfSetEntity.setTriName(String.format("%s%s", triName, index));
                }
                index++;
            }
        }
        return allSubWfSet;
    }
}
