package com.zalmevel.workflow.list.services;

import com.zalmevel.workflow.common.entity.list.portal.PortalCountEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalRequestListDataEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalRequestListParamEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalRequestListResultEntity;

import java.util.List;

/**
 * @ClassName PortalRequestListDataService
 **/
public interface PortalRequestListDataService {



    /**
     * 门户流程数据获取
     * @param requestListDataParam
     * @return
     */
    PortalRequestListResultEntity<PortalRequestListDataEntity> getPortalRequestListData(PortalRequestListParamEntity requestListDataParam);

    /**
     * 门户流程 数量获取
     * @param requestListCountParams
     * @return
     */
    List<PortalCountEntity> getPortalRequestListCount(List<PortalRequestListParamEntity> requestListCountParams);


}
