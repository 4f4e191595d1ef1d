/*
 * Declares an RPC call that returns the custom operation types set up for one workflow, which it
 * takes as a string id along with the calling user.
 */
package com.zalmevel.workflow.pathdef.api.rest.operationtype;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.globalmenu.WfpOperationTypeEntity;

import io.swagger.annotations.Api;

import java.util.List;

@Api(value = "获取操作类型rpc接口")
public interface WfpOperationTypeRest {

    /**
     * 获取自定义操作类型
     * @param wfId 流程id
     * @return 操作类型
     */
    List<WfpOperationTypeEntity> getCustomOperationType(String wfId, WeaUser weaUser);

}
