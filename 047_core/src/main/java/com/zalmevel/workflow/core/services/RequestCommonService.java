package com.zalmevel.workflow.core.services;

import com.zalmevel.workflow.common.constant.core.flow.RequestDeleteTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestCreateParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import java.util.List;
import java.util.Map;

public interface RequestCommonService {
    RequestOperationResultEntity createRequest(RequestCreateParamEntity createParam, long creator);
    RequestOperationResultEntity submitRequest(RequestParamDataEntity paramData, long userId);
    RequestOperationResultEntity deleteRequest(List<Long> deleteRequestIds, boolean isMonitor, RequestDeleteTypeEnum deleteType, WeaUser user);
    RequestOperationResultEntity<Map<String, Object>> deleteRightRequest(List<Map<String, Object>> requestParamData, WeaUser user);
}
