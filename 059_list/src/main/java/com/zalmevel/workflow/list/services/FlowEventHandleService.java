/*
 * Reads request flow data in two forms: ProcessFlowDataDetail and the search-oriented
 * ProcessFlowDataDetail4Es. Each form can be fetched for an explicit list of request ids or page
 * by page. The service also turns FlowLog4SearchReq queries into RequestListDataVoEntity rows,
 * singly or as a batch, fetches name info for request ids, and returns the share targets of one
 * request and share type grouped under Long keys.
 */
package com.zalmevel.workflow.list.services;

import com.zalmevel.workflow.common.entity.core.flow.ProcessFlowDataDetail;
import com.zalmevel.workflow.common.entity.core.flow.es.Flow4EsNameInfo;
import com.zalmevel.workflow.common.entity.core.flow.es.FlowLog4SearchReq;
import com.zalmevel.workflow.common.entity.core.flow.es.ProcessFlowDataDetail4Es;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.right.RequestShareTargetEntity;

import java.util.List;
import java.util.Map;

/**
 * @ClassName FlowEventHandleService
 **/
public interface FlowEventHandleService {

    List<ProcessFlowDataDetail> getRequestDataByRequestIds(List<Long> requestIds, String appToken);

    /**
     * The paged variants take a starting index plus a page size and page index instead of an id
     * list.
     */
    List<ProcessFlowDataDetail> getRequestDataPageByRequestIds(Long beginIndex, Integer pageSize, Integer pageIndex, String appToken);

    List<ProcessFlowDataDetail4Es> getReqInfoByReqIds4Search(List<Long> requestIds,String appToken);

    List<ProcessFlowDataDetail4Es> getReqInfoPageByReqIds4Search(Long beginIndex,Integer pageSize,Integer pageIndex,String appToken);

    List<RequestListDataVoEntity> getOpLog(FlowLog4SearchReq flowLogSearch);

    List<RequestListDataVoEntity> getOpLogs(List<FlowLog4SearchReq> flowLogSearchList);


    /**
     * Takes the same paging parameters as getReqInfoPageByReqIds4Search, but has no appToken
     * argument.
     */
    List<ProcessFlowDataDetail4Es> getReqInfoPageByIds4Search(Long beginIndex,Integer pageSize,Integer pageIndex);

    List<Flow4EsNameInfo> getReqNameInfo(List<Long> requestIds, String appToken);

    public Map<Long, List<RequestShareTargetEntity>> getShareInfo(Long shareType, Long requestId);
    
}
