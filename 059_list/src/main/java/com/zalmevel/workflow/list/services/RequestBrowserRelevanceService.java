package com.zalmevel.workflow.list.services;

import com.zalmevel.teams.domain.relevance.SimpleRelevance;

import java.util.List;

/**
 * 相关流程列表流程引用服务类
 */
public interface RequestBrowserRelevanceService {
    /**
     * 获取相关信息
     * @param simpleRelevance
     * @return
     */
    List<SimpleRelevance> getRelevance(SimpleRelevance simpleRelevance);

    /**
     * 批量获取相关信息
     * @param simpleRelevanceList
     * @return
     */
    List<SimpleRelevance> batchGetRelevance(List<SimpleRelevance> simpleRelevanceList);
}
