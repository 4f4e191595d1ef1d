/*
 * Implements WfcRequestRuntimeRest with one method for creating requests from an Excel import. It
 * reads none of its arguments and returns null rather than a result entity.
 */
package com.zalmevel.workflow.core.api.defimpl.flow;

import com.zalmevel.workflow.common.entity.core.flow.RequestCreateParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFreeNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.core.api.rest.flow.WfcRequestRuntimeRest;

import java.util.List;

public class WfcRequestRuntimeDefImplRest implements WfcRequestRuntimeRest {
    /**
     * 通过excel批量创建流程
     *
     * @param createParam 创建参数
     * @param freeNodes   自由节点信息
     * @param user        操作用户
     * @param createUser  创建人
     */
    @Override
    public RequestOperationResultEntity importRequestFromExcel(RequestCreateParamEntity createParam, List<RequestFreeNodeInfoEntity> freeNodes, WeaUser user, WeaUser createUser) {
        // Neither user nor createUser is checked, so any pair of users, including null, gets the
        // same null result.
        return null;
    }
}
