/*
 * Declares the per-workflow history-record setting: delete, insert and lookup by workflow id plus
 * selective update by primary key, reading and saving of history apply contexts, a form and save
 * pair for editing, and a batch change of delete type.
 */
package com.zalmevel.workflow.pathdef.path.services;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.historyrecord.WfpHistoryRecordEntity;

import java.util.List;
import java.util.Map;

/**
 * 流程操作历史记录
 */
public interface HistoryRecordService {

    /**
     * 根据流程id删除记录
     */
    Boolean deleteByWorkflowid(Long workflowId);

    /**
     * 新增一条记录
     */
    Boolean insert(WfpHistoryRecordEntity record);
    /**
     *根据流程id查找某个数据
     */
    WfpHistoryRecordEntity selectByWorkflowId(long workflow);

    /**
     *根据流程id获取历史申请内容
     */
    List<Map<String, Object>> getHistoryApplyContexts(long workflow);

    /***
     * 获取请求标题配置树相关信息
     */
    Map<String, Object> getRequestNameContext();

    /**
     * Saves contexts from one map of values, whereas getHistoryApplyContexts reads a list of maps
     * for one workflow.
     */
    Boolean saveHistoryApplyContexts(Map<String, Object> weaContextValues);

    /**
     * 更新
     */
    Boolean updateByPrimaryKeySelective(WfpHistoryRecordEntity record);

    /**
     * 获取form，编辑或新增
     */
    public WeaForm selectFormByWorkflowId(long workflowId);

    boolean saveConfig(WfpHistoryRecordEntity wfpHistoryRecordEntity);

    /**
     * delType is an int here, while the ImportApprovalService variant takes a Long.
     */
    boolean batchUpdDelType(List<Long> recordIds, int delType, WeaUser user);
}
