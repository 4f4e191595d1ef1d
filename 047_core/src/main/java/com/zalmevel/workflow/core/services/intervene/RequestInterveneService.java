package com.zalmevel.workflow.core.services.intervene;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;

import java.util.Map;

/**
 * 流程干预处理接口
 */
public interface RequestInterveneService {

    /**
     * 校验管理员数据权限
     */
    RequestOperationResultEntity verifyInterveneRight(RequestParamDataEntity requestParamData);

    /**
     * 校验管理员数据权限
     * @param userAuthorityData requestUserAuthorityData
     * @param requestParamData requestParamData
     * @param requestCommonData requestCommonData
     */
    RequestOperationResultEntity verifyInterveneRight(RequestUserAuthorityDataEntity userAuthorityData, RequestParamDataEntity requestParamData, RequestCommonEntity requestCommonData);

    /**
     * 获取流程干预信息
     * @param paramData
     * @return
     */
    WeaResult<Map<String, Object>> getInterveneInfo(RequestParamDataEntity paramData);


     /**
      *  校验触发子流程内置类
     */
    WeaResult<Boolean> checkTriggerSubReqSet(Map<String,Object> param);

}
