/*
 * Produces the list of tabs for a node's assignment-flow settings page, returned under the key
 * "tabList". It loads the node's base info and the workflow's parallel-shunt config. It keeps
 * every tab in WfpAssignFlowTabEnum order, except that PARALLEL_SET is left out unless the
 * parallel condition holds.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.assignflow;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.shunt.WfpParallelShuntConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.engine.pathset.service.impl.ParallelShuntConfigServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.constant.assignflow.WfpAssignFlowTabEnum;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetAssignFlowTabCmd extends AbstractCommonCommand<Map<String, Object>> {
    private long workflowId;
    private long nodeId;

    public GetAssignFlowTabCmd(long workflowId, long nodeId, WeaUser user) {
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        // 节点信息
        WfpNodeBaseEntity nodeBaseEntity = WfpNodeUtil.getNodeBaseInfo(nodeId, user);
        // 分叉合流
        WfpParallelShuntConfigEntity wfpParallelShuntConfigEntity = ServiceUtil.getService(ParallelShuntConfigServiceImpl.class, user).getParallelShuntConfig(workflowId);
        // 是否显示并行独立额外设置
        boolean showParallel = nodeBaseEntity != null && nodeBaseEntity.getNodeAttr() == WfpNodeAttr.FORK_MIDDLE
                && BoolTransUtil.toBool(wfpParallelShuntConfigEntity.getAllowUseAndDiverted());
        // tab

        Map<String, Object> result = new HashMap<>();
        List<Map<String, Object>> tabList = new ArrayList<>();
        for (WfpAssignFlowTabEnum value : WfpAssignFlowTabEnum.values()) {
            // Every tab except PARALLEL_SET always passes this test. PARALLEL_SET passes only when
            // showParallel is true.
            if(value != WfpAssignFlowTabEnum.PARALLEL_SET || showParallel) {
                Map<String, Object> tab = new HashMap<>();
                tab.put("id", value.getId());
                // Each tab is a map with "id" and "content". The content is a localized label,
                // with the enum's own content used as the fallback text.
                tab.put("content", SystemEnv.getHtmlLabelName(value.getLableId(), value.getContent()));
                tabList.add(tab);
            }
        }
        result.put("tabList", tabList);
        return result;
    }
}
