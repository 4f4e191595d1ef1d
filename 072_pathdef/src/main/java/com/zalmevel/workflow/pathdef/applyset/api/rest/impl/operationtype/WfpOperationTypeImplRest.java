/*
 * Exposes the custom operation types as a REST service bean; it does no work of its own and passes
 * the calling user to the operation type utility for the lookup.
 */
package com.zalmevel.workflow.pathdef.applyset.api.rest.impl.operationtype;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.globalmenu.WfpOperationTypeEntity;
import com.zalmevel.workflow.engine.applyset.util.globalmeau.OperationTypeUtil;
import com.zalmevel.workflow.pathdef.api.rest.operationtype.WfpOperationTypeRest;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 提供操作类型相关的rest实现接口
 */
@Service("workflowPath_WfpOperationTypeRest")
public class WfpOperationTypeImplRest implements WfpOperationTypeRest {

    @Autowired
    private OperationTypeUtil operationTypeUtil;

    @Override
    public List<WfpOperationTypeEntity> getCustomOperationType(String src, WeaUser user) {
        return operationTypeUtil.getCustomOperationType(user);
    }
}
