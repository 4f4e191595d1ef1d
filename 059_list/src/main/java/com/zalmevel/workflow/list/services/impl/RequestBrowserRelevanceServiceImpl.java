/*
 * Exposes browser-button relevance lookups for workflow requests, running
 * RequestBrowserRelevanceCmd with the service's current user for a single relevance or a batch.
 */
package com.zalmevel.workflow.list.services.impl;

import com.zalmevel.teams.domain.relevance.SimpleRelevance;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.list.cmd.relevance.RequestBrowserRelevanceCmd;
import com.zalmevel.workflow.list.services.RequestBrowserRelevanceService;

import java.util.List;

/**
 * 流程浏览按钮关联数据接口
 */
public class RequestBrowserRelevanceServiceImpl extends WeaService implements RequestBrowserRelevanceService {

    @Override
    public List<SimpleRelevance> getRelevance(SimpleRelevance simpleRelevance) {
        return commandExecutor.execute(new RequestBrowserRelevanceCmd(simpleRelevance, this.user));
    }

    @Override
    public List<SimpleRelevance> batchGetRelevance(List<SimpleRelevance> simpleRelevanceList) {
        // The batch form uses the list constructor of the same command, so both paths share one
        // implementation.
        return commandExecutor.execute(new RequestBrowserRelevanceCmd(simpleRelevanceList, this.user));
    }

}
