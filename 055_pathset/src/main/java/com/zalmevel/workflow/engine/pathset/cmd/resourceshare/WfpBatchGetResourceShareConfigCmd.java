/*
 * Loads the resource-share configs of many workflows in the user's tenant, querying the ids page
 * by page. It pads the result so each requested workflow id is covered: workflows with no stored
 * row get a blank entity holding only that id. Stored rows come first, then the defaults in input
 * order.
 */
package com.zalmevel.workflow.engine.pathset.cmd.resourceshare;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.resourceshare.WfpResourceShareConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.engine.pathset.dao.resourceshare.WfpResourceShareConfigDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 批量获取事项的资源配置数据
 *
 */
public class WfpBatchGetResourceShareConfigCmd extends AbstractCommonCommand<List<WfpResourceShareConfigEntity>> {

    private List<Long> workflowIds;

    @Autowired
    private WfpResourceShareConfigDao wfpResourceShareConfigDao;

    public WfpBatchGetResourceShareConfigCmd(List<Long> workflowIds, WeaUser user) {
        this.workflowIds = workflowIds;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<WfpResourceShareConfigEntity> execute(CommandContext commandContext) {
        List<WfpResourceShareConfigEntity> resourceShareConfigEntities = new ArrayList<>();
        // Each page of ids is queried separately, and its rows are appended to the shared result
        // list.
        WorkflowPageUtil.wrapperPageExecute(workflowIds, pageIds->{
            resourceShareConfigEntities.addAll(wfpResourceShareConfigDao.batchGetResourceShareConfig(pageIds,user.getTenantKey()));
        });
        // The workflow ids that returned a stored row.
        Set<Long> hasConfig = resourceShareConfigEntities.stream().map(WfpResourceShareConfigEntity::getWorkflowId).collect(Collectors.toSet());
        //无数据兜底
        for (long workflowId : workflowIds) {
            if (!hasConfig.contains(workflowId)) {
                WfpResourceShareConfigEntity wfpResourceShareConfigEntity = new WfpResourceShareConfigEntity();
                wfpResourceShareConfigEntity.setWorkflowId(workflowId);
                resourceShareConfigEntities.add(wfpResourceShareConfigEntity);
            }
        }
        return resourceShareConfigEntities;
    }

}
