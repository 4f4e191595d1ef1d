/*
 * Tells, for form data rows, whether the workflow requests linked to them are finished. It first
 * reads the data-to-request link rows from DataRelateDao, then loads each request's base info from
 * RequestBaseDao. A request counts as finished when its flow status is either NORMAL_ARCHIVE or
 * MANDATORY_ARCHIVE. The single version returns requestId to finished, and the batch version
 * groups that map under each data id. All queries are scoped to the user's tenant key.
 */
package com.zalmevel.workflow.core.services.impl;

import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.services.WfModuleCardRequestDataService;
import com.zalmevel.workflow.engine.formdef.dao.DataRelateDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class WfModuleCardRequestDataServiceImpl extends WeaService implements WfModuleCardRequestDataService {

    @Autowired
    private DataRelateDao dataRelateDao;

    @Autowired
    private RequestBaseDao requestBaseDao;

    @Override
    public Map<Long, Boolean> getRequestIsFinishByDataId(long dataId, WfpRelateFormType relateFormType, WeaUser user) {
        Map<Long, Boolean> result = new HashMap<>();
        List<Long> dataIds = new ArrayList<>();
        dataIds.add(dataId);
        // Yields one row per linked request; a data row with no linked requests gives an empty map
        // without querying request base info.
        List<Map<String, Object>> requestInfoList = dataRelateDao.getReuqestIdNameByDataIds(dataIds, user.getTenantKey());
        if(requestInfoList.size() > 0) {
            List<Long> requestIds = getRequestIdsFromMap(requestInfoList);
            List<RequestBaseInfoEntity> requestBaseInfoList = requestBaseDao.findByRequestIds(requestIds, user.getTenantKey());
            for(RequestBaseInfoEntity requestBaseInfo : requestBaseInfoList) {
                // Requests whose base info is missing from the query result are simply absent from
                // the map rather than mapped to false.
                result.put(requestBaseInfo.getRequestId(), requestBaseInfo.getFlowStatus() == RequestFlowStatusEnum.NORMAL_ARCHIVE
                        || requestBaseInfo.getFlowStatus() == RequestFlowStatusEnum.MANDATORY_ARCHIVE);
            }
        }
        return result;
    }

    @Override
    public Map<Long, Map<Long, Boolean>> batchGetRequestIsFinishByDataId(List<Long> dataIds, WfpRelateFormType relateFormType, WeaUser user) {
        Map<Long, Map<Long, Boolean>> result = new HashMap<>();
        if(null == dataIds || dataIds.size() == 0) {
            return result;
        }
        List<Map<String, Object>> requestInfoList = dataRelateDao.getReuqestIdNameByDataIds(dataIds, user.getTenantKey());
        List<Long> allRequestId = getRequestIdsFromMap(requestInfoList);
        // Reverse index from request id to data id, used to file each request's status under its
        // data row. If the same request is linked to several data ids, the last row read wins.
        Map<Long,Long> requestDataIdMap = new HashMap<>();
        for(Map<String, Object> dataMap : requestInfoList) {
            long dataid = DataTransUtil.getLongValue(dataMap.get("dataid"));
            long requestId = DataTransUtil.getLongValue(dataMap.get("requestId"));
            // The link rows may carry the request id under either key casing; when the camel-case
            // key yields -1, the lower-case key is read instead, matching getRequestIdsFromMap.
            if(requestId == -1){
                requestId = DataTransUtil.getLongValue(dataMap.get("requestid"));
            }
            requestDataIdMap.put(requestId,dataid);
        }
        List<RequestBaseInfoEntity> requestBaseInfoList = requestBaseDao.findByRequestIds(allRequestId, user.getTenantKey());
        for(RequestBaseInfoEntity requestBaseInfo : requestBaseInfoList) {
            boolean isFinish = requestBaseInfo.getFlowStatus() == RequestFlowStatusEnum.NORMAL_ARCHIVE
                    || requestBaseInfo.getFlowStatus() == RequestFlowStatusEnum.MANDATORY_ARCHIVE;

            long requestId = requestBaseInfo.getRequestId();
            Long dataId = requestDataIdMap.get(requestId);
            // Requests that cannot be traced back to a data id are skipped rather than stored
            // under a null key.
            if(dataId != null){
                // The inner map for a data id is created on the first request seen and extended
                // for later ones.
                if(result.containsKey(dataId) && result.get(dataId) != null){
                    result.get(dataId).put(requestId,isFinish);
                }else {
                    Map<Long, Boolean> requestStatusMap = new HashMap<>();
                    requestStatusMap.put(requestId,isFinish);
                    result.put(dataId,requestStatusMap);
                }
            }
        }

        return result;
    }


    /**
     * Extracts request ids from link rows, trying "requestId" first and falling back to
     * "requestid" when that gives -1. Order and duplicates are kept, and an empty list gives a new
     * empty list.
     */
    private List<Long> getRequestIdsFromMap(List<Map<String, Object>> requestInfoList) {
        if(requestInfoList.size() > 0) {
            List<Long> requestIds = requestInfoList.stream().map(map -> {
                long requestId = DataTransUtil.getLongValue(map.get("requestId"));
                if(requestId == -1){
                    requestId = DataTransUtil.getLongValue(map.get("requestid"));
                }
                return requestId;
            }).collect(Collectors.toList());
            return requestIds;
        }
        return new ArrayList<>();
    }
}
