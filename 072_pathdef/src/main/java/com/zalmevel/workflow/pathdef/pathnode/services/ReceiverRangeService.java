package com.zalmevel.workflow.pathdef.pathnode.services;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.receiver.ReceiverRangeSceneEnum;
import com.zalmevel.workflow.common.dto.pathdef.pathnode.WfpOperatorRangeDTO;
import com.zalmevel.workflow.common.dto.pathdef.pathnode.WfpReceiverRangeBaseSetDTO;
import com.zalmevel.workflow.common.dto.pathdef.pathnode.WfpReceiverRangeDTO;
import com.zalmevel.workflow.common.dto.receiver.WfpReceiverRangeRpcDto;

import java.util.Map;

/**
 * 接收范围、操作者范围设置相关服务接口
 */
public interface ReceiverRangeService {

    /** 获取基础设置表单 */
    WeaForm getBaseSetForm(long workflowId, long nodeId, int receiverRangeType, String fromDest, String beSignFlag, String vis);

    /**
     * 接收范围/操作者范围 - 保存基础设置
     *
     * @param baseSet 基础设置信息
     * @return 保存结果
     */
    boolean saveBaseSetForm(WfpReceiverRangeBaseSetDTO baseSet);

    /**
     * 根据节点ID获取接收者范围 - 主列表
     *
     * @param nodeId 节点ID
     * @param rangeType 范围类型
     * @return 操作列表数据
     */
    Map<String, Object> getReceiverList(long nodeId, int rangeType);

    /**
     * 根据节点ID获取操作者范围 - 主列表
     *
     * @param nodeId 节点ID
     * @return 操作列表数据
     */
    Map<String, Object> getOperatorList(long nodeId);

    /**
     * 根据接收者范围接收对象类型获取接收者信息
     *
     * @param receiverType 接收者类型
     * @return 接收者信息
     */
    WeaForm getReceiverForm(int receiverType);

    /**
     * 根据操作者范围接收对象类型获取接收者信息
     *
     * @param operatorType 操作者类型
     * @return 操作者信息
     */
    WeaForm getOperatorForm(int operatorType);

    /**
     * 添加接收者
     *
     * @param receiverVO 接收对象信息
     * @return 保存结果
     */
    Map<String, Object> saveReceiverForm(WfpReceiverRangeDTO receiverVO);

    /**
     * 添加编辑操作者
     *
     * @param operatorVO 操作者信息
     * @return 保存结果
     */
    Map<String, Object> saveOperatorForm(WfpOperatorRangeDTO operatorVO);

    /**
     * 获取高级设置-接收范围列表
     *
     * @param nodeId 节点ID
     * @param sourceType 高级设置对象来源类型 1-人力资源、2-组织岗位、3-公共范围、4-其他
     * @return 接收范围列表数据
     */
    Map<String, Object> getReceiverAdList(long nodeId, int sourceType);

    /**
     * 删除接收者
     *
     * @param receiverId 接收者ID
     * @param receiverType 接收者类型
     * @param rangeType 范围类型: 1-接收范围、2-转办分发范围
     * @return 操作结果
     */
    boolean deleteReceiver(String receiverId, String receiverType, int rangeType);

    /**
     * 接收范围-高级设置-删除接收者
     *
     * @param ids 接收者ID字符串
     * @return 删除结果
     */
    boolean deleteReceiverAdvanced(String ids);

    /**
     * 删除操作者
     *
     * @param operatorId 操作者ID
     * @param operatorType 操作配置类型
     * @return 删除结果
     */
    boolean deleteOperator(String operatorId, String operatorType);

    /**
     * 获取接收范围RPC数据
     *
     * @param sendNodeId 发文节点ID
     * @param sendFlowId 发文流程ID
     * @param rangeScene 接收范围场景
     * @return 接收范围数据对象
     */
    WfpReceiverRangeRpcDto getReceiverRangeRpc(long sendNodeId, long sendFlowId, ReceiverRangeSceneEnum rangeScene);

    /**
     * 获取接收范围RPC数据
     *
     * @param sendNodeId 发文节点ID
     * @param sendFlowId 发文流程ID
     * @param rangeScene 接收范围场景
     * @param archiveSetId 归档设置ID
     * @return 接收范围数据对象
     */
    WfpReceiverRangeRpcDto getReceiverRangeRpc(long sendNodeId, long sendFlowId, ReceiverRangeSceneEnum rangeScene, long archiveSetId);
}
