package com.zalmevel.workflow.pathdef.path.services;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.dto.pathdef.batchsubmit.WfpBatchSubmitRpcDto;
import com.zalmevel.workflow.common.entity.pathdef.path.batchsubmit.WfpBatchSubmitEntity;

import java.util.List;
import java.util.Map;

/**
 * 批量提交服务
 */
public interface BatchSubmitService {
    /**
     *根据流程id删除记录
     */
    Boolean deleteByWorkflowid(Long workflowId);

    /**
     *新增一条记录
     */
    Boolean insert(WfpBatchSubmitEntity record);
    /**
     *根据流程id查找某个数据
     */
    WfpBatchSubmitEntity selectByWorkflowId(Long workflow);

    /**
     *更新
     */
    Boolean updateByPrimaryKeySelective(WfpBatchSubmitEntity record);

    /**
     * 获取form，编辑或新增
     */
    public WeaForm selectFormByWorkflowId(Long workflowId);

    /**
     * 保存
     */
    public boolean saveConfig(Map<String, Object> params);

    /**
     * 获取流程对应的所有能进行批量提交的流程id集合
     */
    List<Long> getEnableBatchSubmitWfIds(String operatorType);

    /**
     * 获取流程对应的所有能进行批量转办的流程id集合
     */
    List<Long> getEnableBatchTurnTodoWfIds(String language);

    /**
     * 获取流程对应的所有能进行批量征询的流程id集合
     */
    List<Long> getEnableBatchConsultWfIds(String language);

    /**
     * Takes and returns lists of the same DTO type for remote calls that look up settings by node
     * ids.
     */
    List<WfpBatchSubmitRpcDto> getConfigByNodeIdsRpc(List<WfpBatchSubmitRpcDto> params);
}
