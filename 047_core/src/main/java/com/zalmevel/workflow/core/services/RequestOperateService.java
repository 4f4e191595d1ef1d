package com.zalmevel.workflow.core.services;

import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperatorTypeEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestReadEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUpdateFlowSysInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewNodeOperatorEntity;
import com.zalmevel.workflow.common.entity.core.flow.operator.OperatorFilterResultEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;

import java.util.List;
import java.util.Map;

import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;

public interface RequestOperateService {

    /**
     * 修改流程系统信息
     * @param requestParam 参数
     * @return
     */
    RequestOperationResultEntity updateFlowSysInfo(RequestUpdateFlowSysInfoEntity requestParam);

    /**
     * 流程标记已读
     * @param requestParam 参数
     * @return
     */
    RequestOperationResultEntity doRead(RequestReadEntity requestParam);

    /**
     * 流程标记已读 --批量
     * @param params 参数
     * @return
     */
    RequestOperationResultEntity doBatchRead(List<RequestReadEntity> params);

    /**
     * 流程标记已读 --批量 --单点
     * @param params 参数
     * @return
     */
    RequestOperationResultEntity doBatchRead4SDK(List<RequestReadEntity> params, int from_type, boolean recordlog);

    /**
     * 获取流程当前节点未操作的人员
     * @param requestId 流程ID
     * @param userId    用户ID
     * @return
     */
    List<WeaUser> findAllUnOperatedByNode(Long requestId, Long userId);

    /**
     * 流程当前节点已操作的人员
     * @param requestId 流程ID
     * @param nodeId    节点ID
     * @return
     */
    List<OperateEntity> findOperatedByNode(long requestId, long nodeId, Map<String, Object> params);

    /**
     * 获取节点操作人员信息
     * @param requestParams 请求参数
     * @return
     */
    RequestOperationResultEntity getNodeOperateData(RequestViewNodeOperatorEntity requestParams);

    /**
     * 修复自动审批的异常流程数据(批量提交时发现明明节点被表单自定义按钮、出口条件干预走出，但是该节点仍然还在)
     * @param params 请求参数
     * @return
     */
    Map<String,Object> fixAutoApproveExceptionData(Map<String, Object> params);

    /**
     * 批量强制归档
     * @param ids 流程id
     * @return
     */
    Map<String, Object> doBatchForceOver(String ids);

    /**
     * 恢复待办
     * @param requestParam 参数
     * @return
     */
    RequestOperationResultEntity recoverTodo(RequestParamDataEntity requestParam);

    /**
     * 根据类型和ID获取所有人员
     * @param requestParam
     * @return
     */
    Map<String, Object> getAllUserByTypeAndId(RequestOperatorTypeEntity requestParam);

    /**
     * 节点操作人员优化
     * @param requestParam
     * @param nodeEntity
     * @param operatorTypes
     * @param user
     * @return
     */
    OperatorFilterResultEntity operatorFilter(@RequestBody RequestRuntimeDataEntity requestParam, WfpNodeEntity nodeEntity, List<OperatorInfoEntity> operatorTypes, @PathVariable WeaUser user);
}
