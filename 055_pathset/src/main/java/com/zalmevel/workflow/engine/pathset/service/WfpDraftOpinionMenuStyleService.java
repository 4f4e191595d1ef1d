package com.zalmevel.workflow.engine.pathset.service;

import com.zalmevel.workflow.common.entity.pathdef.path.draftopinion.WfpDraftOpinionMenuStyleEntity;

import java.util.List;
import java.util.Map;

/**
 * 意见菜单样式交互设置 Interface
 */
public interface WfpDraftOpinionMenuStyleService {


    /**
     * 获取意见菜单展示设置
     * @param workflowId
     * @return
     */
    Map<String, Object> getOpinionMenuStyle(long workflowId);


    /**
     * 新增/更新意见菜单展示设置
     * @param params
     * @return
     */
    Map<String, Object> saveOpinionMenuStyle(Map<String, Object> params);


    /**
     * 获取意见菜单展示设置
     * @param workflowId
     * @param pid
     * @return
     */
    List<WfpDraftOpinionMenuStyleEntity> getOpinionMenuStyleList(long workflowId, long pid);
}
