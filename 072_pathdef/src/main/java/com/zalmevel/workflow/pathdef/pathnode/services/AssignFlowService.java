package com.zalmevel.workflow.pathdef.pathnode.services;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.dto.assignflow.WfpAssignFlowAloneRpcDto;
import com.zalmevel.workflow.common.dto.assignflow.WfpAssignFlowRpcDto;
import com.zalmevel.workflow.common.dto.assignflow.WfpAssignParallelRpcDto;
import com.zalmevel.workflow.common.dto.pathdef.pathnode.WfpAddAssignFlowAloneDTO;
import com.zalmevel.workflow.common.dto.pathdef.pathnode.WfpAssignFlowBaseSetDTO;
import com.zalmevel.workflow.common.dto.receiver.WfpReceiverRangeRpcDto;
import com.zalmevel.workflow.pathdef.pathnode.dto.assignflow.WfpAssignFlowParallelDTO;
import com.zalmevel.workflow.pathdef.pathnode.dto.assignflow.WfpAssignFlowParallelListDTO;
import com.zalmevel.workflow.pathdef.pathnode.dto.assignflow.WfpBatchAddParallelDTO;

import java.util.List;
import java.util.Map;

/**
 * 节点操作配置：指定流转
 */
public interface AssignFlowService {

    /**
     * 基础设置
     * 获取表单
     * @param workflowId
     * @param nodeId
     * @return
     */
    WeaForm getBaseSetForm(long workflowId, long nodeId);

    /**
     * 基础设置
     * 保存编辑
     * @param wfpAssignFlowBaseSetDTO
     * @return
     */
    boolean saveBaseSetForm(WfpAssignFlowBaseSetDTO wfpAssignFlowBaseSetDTO);

    /**
     * 基础设置
     * 保存编辑后的获取表单
     * @param workflowId
     * @param nodeId
     * @return
     */
    WeaForm getCommonSetForm(long workflowId, long nodeId);

    /**
     * 单次指定
     * 获取指定的目标节点列表
     * @param workflowId
     * @param nodeId
     * @return
     */
    Map<String, Object> getTargetNodeList(long workflowId, long nodeId);

    /**
     * 单次指定
     * 获取编辑表单
     * @param workflowId
     * @param nodeId
     * @return
     */
    WeaForm getSyncForm(long workflowId, long nodeId);

    /**
     * 单次指定
     * 删除单个目标节点
     * @param workflowId
     * @param nodeId
     * @param targetNodeIds
     * @return
     */
    boolean deleteTargetNodeSet(long workflowId, long nodeId, String targetNodeIds);

    /**
     * 单次指定
     * 保存目标节点列表信息
     * @param map
     * @return
     */
    boolean saveTargetNodeList(Map<String, Object> map);

    /**
     * 单次指定
     * 批量添加目标节点
     * @param addAssignFlowAloneDTO
     * @return
     */
    boolean batchAddTargetNodeSet(WfpAddAssignFlowAloneDTO addAssignFlowAloneDTO);

    /**
     * 单次指定
     * 保存单个目标节点
     * @param param
     * @return
     */
    boolean syncSingleTargetNode(Map<String, Object> param);

    /**
     * 暴露给其他组件的接口
     * 查询单个流程的指定类型及高级设置
     * @param workFlowId
     * @param nodeId
     * @return
     */
    WfpAssignFlowRpcDto getAssignFlowInfoRpc(long workFlowId, long nodeId);

    /**
     * 暴露给其他组件的接口
     * 查询单个流程的每个单次指定目标节点
     * @param workFlowId
     * @param nodeId
     * @return
     */
    List<WfpAssignFlowAloneRpcDto> getAssignFlowAloneListRpc(long workFlowId, long nodeId);

    /**
     * 暴露给其他组件的接口
     * 查询单个流程的每个单次指定目标节点接收者范围列表
     * @param workFlowId
     * @param nodeId
     * @return
     */
    Map<Long, WfpReceiverRangeRpcDto> getAssignFlowAloneReceiverListRpc(long workFlowId, long nodeId);

    /**
     * 并行指定
     * 获取表单
     * @param workflowId
     * @param nodeId
     * @return
     */
    WeaForm getParallelForm(long workflowId, long nodeId);

    /**
     * 并行指定
     * 保存基础表单中的信息
     * @param parallelDTO
     * @return
     */
    boolean saveParallelForm(WfpAssignFlowParallelDTO parallelDTO);

    /**
     * 并行指定
     * 明细表设置
     * 获取对应流程的明细表列表
     * @param workflowId
     * @param nodeId
     * @return
     */
    Map<String, Object> getParallelDtList(long workflowId, long nodeId);

    /**
     * 并行指定
     * 明细设置
     * 保存明细表信息
     * @param parallelDTO
     * @return
     */
    boolean saveParallelDtList(WfpAssignFlowParallelListDTO parallelDTO);

    /**
     * 并行指定
     * 明细表设置
     * 删除明细表信息
     * @param workflowId
     * @param nodeId
     * @param ids
     * @return
     */
    boolean deleteParallelDtList(long workflowId, long nodeId, String ids);

    /**
     * 暴露给其他组件的接口
     * 查询单个流程的并行指定类型
     *
     * @param workFlowId
     * @param nodeId
     * @return
     */
    WfpAssignParallelRpcDto getAssignFlowParallelInfo(long workFlowId, long nodeId);

    /**
     * 并行指定
     * 单独并行
     * 获取对应流程的单独并行列表
     * @param workflowId
     * @param nodeId
     * @return
     */
    Map<String, Object> getParallelAloneList(long workflowId, long nodeId);

    /**
     * 并行指定
     * 单独并行
     * 保存单独并行信息
     * @param parallelDTO
     * @return
     */
    boolean saveParallelAloneList(WfpAssignFlowParallelListDTO parallelDTO);

    /**
     * 并行指定
     * 单独并行
     * 删除单独并行
     * @param workflowId
     * @param nodeId
     * @param ids
     * @return
     */
    boolean deleteParallelAloneList(long workflowId, long nodeId, String ids);

    /**
     * 获取tab页标题名
     * @param workflowId
     * @param nodeId
     * @return
     */
    Map<String, Object> getTab(long workflowId, long nodeId);

    /**
     * 并行指定：批量添加待办流程
     * @param parallelDTO
     * @return
     */
    boolean batchAddParallelAlone(WfpBatchAddParallelDTO parallelDTO);

    /**
     * 并行指定：批量添加明细表数据
     * @param parallelDTO
     * @return
     */
    boolean batchAddParallelDt(WfpBatchAddParallelDTO parallelDTO);
}
