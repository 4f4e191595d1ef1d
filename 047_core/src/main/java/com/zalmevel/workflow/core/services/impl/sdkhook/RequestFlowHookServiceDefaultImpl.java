/*
 * Supplies a default RequestFlowHookService, registered under the bean name
 * requestFlowHookServiceDefaultImpl, in which each hook method returns null: no force-back table
 * info, no table data, no handling result and no module type.
 */
package com.zalmevel.workflow.core.services.impl.sdkhook;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.entity.core.flow.log.operatelog.OperateLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.core.entity.flow.operationlog.RequestOperationLogDataEntity;
import com.zalmevel.workflow.core.entity.flow.operationlog.RequestOperationTableInfoEntity;
import com.zalmevel.workflow.core.services.sdkhook.RequestFlowHookService;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * The type Request flow hook service default.
 */
@Component("requestFlowHookServiceDefaultImpl")
public class RequestFlowHookServiceDefaultImpl implements RequestFlowHookService {
    /**
     * Callers get null here, not an empty list, so any code that iterates the result has to check
     * for null first.
     */
    @Override
    public List<RequestOperationLogDataEntity> getForceBackTableInfo() {
        return null;
    }

    @Override
    public List<RequestOperationLogDataEntity> getForceBackTableData(long requestId, WeaUser user) {
        return null;
    }

    @Override
    public WeaResult<Object> handleForceBackTableData(OperateLogEntity operateLogEntity, List<RequestOperationTableInfoEntity> modifyDatas, WeaUser user) {
        return null;
    }

    @Override
    public ModuleType getModuleType() {
        return null;
    }
}
