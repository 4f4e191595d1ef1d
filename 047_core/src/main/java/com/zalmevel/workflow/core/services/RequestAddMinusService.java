package com.zalmevel.workflow.core.services;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.constant.pathdef.path.addminus.WfpAddMinusOperatorBelongType;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;

import java.util.Map;

/**
 * 加减签功能处理接口
 *
 */
public interface RequestAddMinusService {

    /**
     * 获取减签审批人，检查是否审批人都在当前节点审批并未提交
     *
     * @param params
     * @return
     */
    public WeaResult<Object> getMinusApprovalData(Map<String, Object> params);

    /**
     * 减签操作
     *
     * @param requestParam
     * @return
     */
    public RequestOperationResultEntity minusOperator(RequestParamDataEntity requestParam);

    /**
     * 获取加签审批信息
     *
     * @param requestParam
     * @return
     */
    public WeaResult<Object> getAddApprovalData(RequestBaseParamEntity requestParam);

    /**
     * 加签操作
     *
     * @param requestParam
     * @return
     */
    public RequestOperationResultEntity addSignOperator(RequestParamDataEntity requestParam);

    /**
     * 判断是否有加减签权利 ，用于监控管理员查看操作时的按钮显示控制
     *
     * @param requestId
     * @param belongType
     * @return
     */
    boolean verifyAddMinusRight4Monitor(Long requestId, WfpAddMinusOperatorBelongType belongType);
}
