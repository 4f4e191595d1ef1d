package com.zalmevel.workflow.pathdef.api.rest.path;

import com.zalmevel.workflow.common.constant.pathdef.path.addminus.WfpAddMinusOperatorBelongType;
import com.zalmevel.workflow.common.entity.pathdef.path.addminus.WfpAddMinusOperatorRpcEntity;

import java.util.List;

/**
 * WfpAddMinusOperatorRest
 * 操作加减签相关接口
 **/
public interface WfpAddMinusOperatorRest {

    /**
     * 获取加签人员信息
     */
    List<WfpAddMinusOperatorRpcEntity> getAddMinusOperator(long workflowId, WfpAddMinusOperatorBelongType addMinusOperatorBelongEnum,
            long nodeId);

}
