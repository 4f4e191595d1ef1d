package com.zalmevel.workflow.core.services;

import com.zalmevel.workflow.core.entity.flow.selectflow.CalReceiverRangParamsEntity;
import com.zalmevel.workflow.common.entity.core.flow.receiverrange.RequestReceiverRangInfoEntity;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.selectflow.RequestSelectFlowParamDataEntity;
import com.zalmevel.workflow.core.entity.flow.selectflow.SelectFlowDestinationEntity;

import java.util.Map;

/**
 * @FileName RequestSelectNextFlowService.java
 */
public interface RequestSelectNextFlowService {

    /**
     * 获取选择下一步流程前端所需信息
     *
     * @param param  传入的需要选择下一步流程前端所需信息的参数
     * @return 选择下一步流程前端所需信息
     */
    WeaResult<Object> getSelectFlowFrontAssembly(RequestSelectFlowParamDataEntity param);


    /**
     * 根据requestId查询非表单字段中的multiBrowser类型且存在多值的字段
     *
     * @param param  传入的根据requestId查询参数
     * @return 非表单字段中的multiBrowser类型且存在多值的字段
     */
    WeaResult<Object> getMoreTableData(RequestSelectFlowParamDataEntity param);

    /**
     * 对提交信息的选择流程信息进行校验
     *
     * @param param  传入的需要选择下一步流程信息参数
     * @return 返回对提交信息的选择流程信息进行校验的结果
     */
    WeaResult<Object> validateSubmitParams(RequestParamDataEntity param);

    /**
     * 查询流程下一步目标节点
     *
     * @param condition 查找目标节点添加的的选择目标节点所相关的参数
     * @return 返回查找下一步目标节点的结果
     */
    WeaResult<Object> destinationSearchAd(Map<String, Object> condition);

    /**
     * 获取流程下一步设定信息
     *
     * @param paramData 传入的需要获取流程下一步设定信息相关的参数
     * @return 返回获取流程下一步设定信息的结果
     */
    WeaResult<Object> destinationListData(Map<String, Object> paramData);

    /**
     * 删除流程下一步设定信息
     *
     * @param param 传入的需要删除流程下一步设定信息相关的参数
     * @return 返回删除流程下一步设定信息的结果
     */
    WeaResult<Object> deleteDestination(SelectFlowDestinationEntity param);

    /**
     * 添加流程下一步设定信息
     *
     * @param param 传入的需要添加流程下一步设定信息相关的参数
     * @return 返回添加流程下一步设定信息的结果
     */
    WeaResult<Object> addDestination(SelectFlowDestinationEntity param);

    /**
     * 查询节点信息，通过节点id
     *
     * @param param 传入的需要根据节点Id获取节点信息相关的参数
     * @return 返回根据节点Id获取节点信息的结果
     */
    WeaResult<Object> getNodeInfoByNodeId(SelectFlowDestinationEntity param);

    Map<String,RequestReceiverRangInfoEntity> getReceiverRangInfoMap(CalReceiverRangParamsEntity params);
}
