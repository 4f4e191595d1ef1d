/*
 * Contract for module hooks used in forced rollback of request table data. A hook describes the
 * tables to roll back, fetches that data for a specific request and user, and applies the rollback
 * from an operate log and a list of table infos. getModuleType identifies which module the
 * implementation belongs to.
 */
package com.zalmevel.workflow.core.services.sdkhook;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.entity.core.flow.log.operatelog.OperateLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.core.entity.flow.operationlog.RequestOperationLogDataEntity;
import com.zalmevel.workflow.core.entity.flow.operationlog.RequestOperationTableInfoEntity;

import java.util.List;

/**
 * @Description: 部分类型的仅强制流程表数据回退,SDK方式进行
 */
public interface RequestFlowHookService {

    /**
     * 主要用于获取流程回退时的需要进行回退的表数据
     * [{"mainTable":"","models":[{"detailIndex":0,"detailTableName":"","deleteIds":[]}]}]
     * deleteIds 可以为空数组
     *
     * @return
     */
    List<RequestOperationLogDataEntity> getForceBackTableInfo();

    /**
     * Per-request counterpart of getForceBackTableInfo, with the same return type, scoped by
     * request id and user.
     */
    List<RequestOperationLogDataEntity> getForceBackTableData(long requestId, WeaUser user);

    /**
     * [{"mainTable":"","models":[{"detailIndex":0,"detailTableName":"","deleteIds":[]}]}]
     * deleteIds 可以为空数组
     *
     * @param operateLogEntity
     * @param requestOperationTableInfos
     * @param user
     * @return
     */
    WeaResult<Object> handleForceBackTableData(OperateLogEntity operateLogEntity, List<RequestOperationTableInfoEntity> requestOperationTableInfos, WeaUser user);

    /**
     * Identifies the module type this implementation belongs to.
     */
    ModuleType getModuleType();

}
