package com.zalmevel.workflow.list.listener.services;

import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;

import java.util.Map;

/**
 * 添加默认共享，基础配置共享，节点默认共享
 */
public interface AddDefaultRequestShareListener {

    /**
     * 添加默认共享，基础配置共享，节点默认共享
     * @return 提交是否成功
     */
    boolean addDefaultRequestShare(WorkflowEvent workflowEvent, WorkflowRequestEntityInterface requestEntityInterface, Map<String, Object> customPropertiesMap);

}
