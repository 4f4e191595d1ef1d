package com.zalmevel.workflow.pathdef.path.services;

import java.util.Map;

/**
 * 新建-智能模型-配置-服务接口
 */
public interface LinkageSetService {
    /**
     *根据workflowId查找配置列表,用于判断
     */
    Map<String, Object> getLinkageSetListInfo(long workflowId);
}
