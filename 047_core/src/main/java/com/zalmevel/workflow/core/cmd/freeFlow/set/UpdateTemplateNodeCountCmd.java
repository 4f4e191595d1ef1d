/*
 * Recomputes a free-flow template's node count from the node property list and saves it. When the
 * temp data is not a template, nothing is written and true is returned. Otherwise only properties
 * whose isNode is true are counted. The count and update time are then set on the template, and
 * the DAO result is returned.
 */
package com.zalmevel.workflow.core.cmd.freeFlow.set;

import com.zalmevel.workflow.common.entity.core.freeFlow.FreeFlowTemplateEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodePropEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.freeFlow.FreeFlowTemplateDao;
import com.zalmevel.workflow.core.entity.flow.freeFlow.NodeFreePathTempEntity;

import java.time.LocalDateTime;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 更新模板节点数量
 */
public class UpdateTemplateNodeCountCmd extends AbstractCommand<Boolean> {

    FreeFlowTemplateEntity flowTemplate;
    NodeFreePathTempEntity nodeFreePathTempData;

    @Autowired
    FreeFlowTemplateDao freeFlowTemplateDao;

    public UpdateTemplateNodeCountCmd(FreeFlowTemplateEntity flowTemplate, NodeFreePathTempEntity nodeFreePathTempData) {
        this.flowTemplate = flowTemplate;
        this.nodeFreePathTempData = nodeFreePathTempData;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        if (!nodeFreePathTempData.isTemplate()) {
            return true;
        }
        List<WfcFreeNodePropEntity> nodeProps = nodeFreePathTempData.getFreeNodePropList();

        // For example, five properties of which three report isNode give nodeNum 3.
        List<WfcFreeNodePropEntity> tempProps = nodeProps.stream().filter(item -> item.isNode()).collect(Collectors.toList());
        int nodeNum = tempProps.size();

        // With no template supplied, a minimal one is built whose id is the request id and whose
        // tenant is the user's, so the count update targets that record.
        if(flowTemplate == null){
            flowTemplate = new FreeFlowTemplateEntity();
            flowTemplate.setId(nodeFreePathTempData.getBaseParam().getRequestId());
            flowTemplate.setTenantKey(nodeFreePathTempData.getUser().getTenantKey());
        }

        flowTemplate.setNodenum(nodeNum);
        flowTemplate.setUpdateTime(LocalDateTime.now());
        return freeFlowTemplateDao.updateTemplateCount(flowTemplate);
    }
}
