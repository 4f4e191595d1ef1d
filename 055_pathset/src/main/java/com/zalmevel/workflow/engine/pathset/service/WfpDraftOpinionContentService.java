package com.zalmevel.workflow.engine.pathset.service;

import java.util.Map;

/**
 * Opinion content settings of a workflow, read and saved as plain maps.
 */
public interface WfpDraftOpinionContentService {


    /**
     * 获取意见内容设置
     * @param workflowId
     * @return
     */
    Map<String, Object> getOpinionContent(long workflowId);


    /**
     * 新增/更新意见内容设置
     * @param params
     * @return
     */
    Map<String, Object> saveOpinionContent(Map<String, Object> params);

}
