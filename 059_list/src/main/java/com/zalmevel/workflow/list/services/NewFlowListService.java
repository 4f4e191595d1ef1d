/*
 * Supplies the data behind creating a new request: the list configuration, the list itself as a
 * WeaListEntity, the portal table types, and handleWorkflowCollect, which takes and returns a
 * plain map.
 */
package com.zalmevel.workflow.list.services;

import com.zalmevel.workflow.common.dto.newflow.ReqListNewFlowReqDto;
import com.zalmevel.workflow.common.entity.list.component.WeaListEntity;
import com.zalmevel.workflow.common.entity.list.newflow.PortalNewFlowDataResult;
import com.zalmevel.workflow.common.entity.list.newflow.PortalNewFlowParamEntity;

import java.util.Map;

public interface NewFlowListService {

    Map<String, Object> handleWorkflowCollect(Map<String, Object> params);


    /**
     * 新建流程：配置数据条件获取
     */
    Map<String, Object> getNewFlowListConfig(Map<String, Object> params);

    /**
     * @Description 新版流程新建获取流程列表数据
     */
    WeaListEntity getNewFlowListData(ReqListNewFlowReqDto params);

    /**
     * Overload of getNewFlowListData that takes a raw parameter map instead of
     * ReqListNewFlowReqDto; both return a WeaListEntity.
     */
    WeaListEntity getNewFlowListData(Map<String, Object> params);


    /*
        新建流程:门户表格中类型的获取
     */
    PortalNewFlowDataResult getPortalNewFlowData(PortalNewFlowParamEntity param);
}
