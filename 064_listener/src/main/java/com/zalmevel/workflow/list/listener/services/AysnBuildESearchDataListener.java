package com.zalmevel.workflow.list.listener.services;

import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;

import java.util.Map;

/**
 * 异步按索引构建查询数据
 */
public interface AysnBuildESearchDataListener {

    /**
     * 异步按索引构建查询数据入口
     * @return 提交是否成功
     */
    boolean aysnBuildESearchData(WorkflowEvent workflowEvent, WorkflowRequestEntityInterface requestEntityInterface, Map<String, Object> customPropertiesMap);

}
