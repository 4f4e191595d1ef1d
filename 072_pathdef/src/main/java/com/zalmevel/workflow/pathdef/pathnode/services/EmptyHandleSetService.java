package com.zalmevel.workflow.pathdef.pathnode.services;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.emptyhandle.WfpEmptyHandleEntity;

import java.util.Map;

/**
 * 节点操作配置：清理
 */
public interface EmptyHandleSetService {

    /**
     * 新增清理基础配置
     * @param entity
     * @return
     */
    Map<String, Object> addEmptyHandleSetInfo(WfpEmptyHandleEntity entity);

    /**
     * 获取清理基础配置
     * @param nodeId
     * @param workflowId
     * @return
     */
    WfpEmptyHandleEntity getEmptyHandleSetInfo(long nodeId, long workflowId);

    /**
     * 获取作用域表单
     * @param nodeId
     * @param workflowId
     * @param type
     * @return
     */
    WeaForm getEmptyHandleForm(long nodeId, long workflowId, int type);

    /**
     * 修改基础配置（信息完整）
     * 作用域表格处理
     * @param entity
     * @return
     */
    Map<String, Object> updateEmptyHandleSetInfo(WfpEmptyHandleEntity entity);

    /**
     * 保存基础配置
     * @param map
     * @return
     */
    Map<String, Object> saveEmptyHandleSetInfo(Map<String, Object> map);

    /**
     * 删除清理配置信息
     * @param nodeId
     * @param workflowId
     * @return
     */
    boolean deleteEmptyHandleSetInfo(long nodeId, long workflowId);
}
