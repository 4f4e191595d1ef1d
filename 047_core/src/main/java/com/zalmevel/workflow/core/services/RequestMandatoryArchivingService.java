package com.zalmevel.workflow.core.services;

import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.mandatoryarchiving.RequestMandatoryArchivingParamEntity;

/**
 * 强制归档
 */
public interface RequestMandatoryArchivingService {

    /**
     * 强制归档
     * @param mandatoryArchivingParam 参数
     * @return
     */
    RequestOperationResultEntity verifyMandatoryArchivingRight(RequestMandatoryArchivingParamEntity mandatoryArchivingParam);

    /**
     * 是否有强制归档权限
     * @param requestDataParam        流程参数
     * @param mandatoryArchivingParam 参数
     * @param requestCommon           通用数据
     * @return
     */
    RequestOperationResultEntity verifyMandatoryArchivingRight(RequestUserAuthorityDataEntity requestDataParam,
                                                               RequestMandatoryArchivingParamEntity mandatoryArchivingParam,
                                                               RequestCommonEntity requestCommon);
}
