package com.zalmevel.workflow.core.services;

import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.List;
import java.util.Map;

/**
 * @Description: 提供流程数据与业务模块卡片基础数据的业务服务
 */
public interface WfModuleCardRequestDataService {

    /**
     * @Description: 根据卡片数据id查询流程是否结束
     * @Param [moduleCardDataId, wfpRelateFormType, weaUser]
     * @return java.util.Map<java.lang.Long (流程id),java.lang.Boolean (流程是否结束)>
     **/
    Map<Long, Boolean> getRequestIsFinishByDataId(long moduleCardDataId, WfpRelateFormType wfpRelateFormType, WeaUser weaUser);

    /**
     * @Description: 批量根据卡片数据id查询流程是否结束
     * @Param [moduleCardDataIds, wfpRelateFormType, weaUser]
     * @return java.util.Map<java.lang.Long (卡片数据id),java.util.Map<java.lang.Long (流程id), java.lang.Boolean (流程是否结束)>>
     **/
    Map<Long, Map<Long, Boolean>> batchGetRequestIsFinishByDataId(List<Long> moduleCardDataIds, WfpRelateFormType wfpRelateFormType, WeaUser weaUser);

}
