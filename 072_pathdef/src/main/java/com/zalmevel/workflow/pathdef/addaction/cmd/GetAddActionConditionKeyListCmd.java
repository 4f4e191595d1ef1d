/*
 * Lists the condition keys of the load-action rows of one workflow in the user's tenant, keeping
 * only keys that convert to a positive long.
 */
package com.zalmevel.workflow.pathdef.addaction.cmd;

import cn.hutool.core.convert.Convert;

import com.zalmevel.workflow.common.entity.addaction.AddActionEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.addaction.dao.AddActionDao;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取流程下加载动作的条件key列表
 */
public class GetAddActionConditionKeyListCmd extends AbstractCommand<List<Long>> {

    private Long workflowId;

    public GetAddActionConditionKeyListCmd(Long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    @Autowired
    AddActionDao addActionDao;

    @Override
    public List<Long> execute(CommandContext commandContext) {
        List<AddActionEntity> addActionEntityList = addActionDao.listAddActionEntity(workflowId, null, null, this.user.getTenantKey());
        // Convert.toLong turns a null or unconvertible key into the default -1, so such keys are
        // dropped along with zero and negative ones. Surviving keys keep row order, and duplicates
        // are not removed.
        return addActionEntityList.stream().filter(v -> Convert.toLong(v.getConditionKey(), Long.valueOf(-1L)) > 0L).map(v -> v.getConditionKey()).collect(Collectors.toList());
    }
}
