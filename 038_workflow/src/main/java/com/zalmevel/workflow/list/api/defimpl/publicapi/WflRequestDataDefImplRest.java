/*
 * Implements the request data interface. It has list lookups by a set of request ids or by one
 * request id with paging, two operation-log queries, a name lookup and two batch-submit id
 * queries. Every method ignores its arguments, including tenantKey, and returns null. The one
 * exception is partUpdateEsBaseInfoData, which returns 0.
 */
package com.zalmevel.workflow.list.api.defimpl.publicapi;

import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBatchOptTypeEnum;
import com.zalmevel.workflow.common.dto.list.WflCommonRtnDTO;
import com.zalmevel.workflow.common.dto.list.WflDeepPageDto;
import com.zalmevel.workflow.common.dto.list.listdata.WflRequestIdDataDto;
import com.zalmevel.workflow.common.entity.core.flow.ProcessFlowDataDetail;
import com.zalmevel.workflow.common.entity.core.flow.es.Flow4EsNameInfo;
import com.zalmevel.workflow.common.entity.core.flow.es.FlowLog4SearchReq;
import com.zalmevel.workflow.common.entity.core.flow.es.ProcessFlowDataDetail4Es;
import com.zalmevel.workflow.common.entity.list.es.RequestEsBuildDataEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.list.api.rest.publicapi.WflRequestDataRest;

import java.util.List;

public class WflRequestDataDefImplRest implements WflRequestDataRest {
    /**
     * Neither requestIds nor tenantKey is read, so an empty id list and an unknown tenant both
     * give null rather than an empty list.
     */
    @Override
    public List<ProcessFlowDataDetail> getRequestDataByRequestIds(List<Long> requestIds, String tenantKey) {
        return null;
    }

    /**
     * The paged variants take one requestId with pageNum and pageSize; none of these is unboxed,
     * so null paging values raise no exception.
     */
    @Override
    public List<ProcessFlowDataDetail> getRequestDataPageByRequestIds(Long requestId, Integer pageNum, Integer pageSize, String tenantKey) {
        return null;
    }

    @Override
    public List<ProcessFlowDataDetail4Es> getReqInfoByReqIds4Search(List<Long> requestIds, String tenantKey) {
        return null;
    }

    /**
     * The int 0 is autoboxed to Integer. It is the only non-null result in this class, so callers
     * can unbox it without a null check.
     */
    @Override
    public Integer partUpdateEsBaseInfoData(RequestEsBuildDataEntity esBuildDataEntity, String tenantKey) {
        return 0;
    }

    @Override
    public List<ProcessFlowDataDetail4Es> getRequestInfoPageByReqIds4Search(Long requestId, Integer pageNum, Integer pageSize, String tenantKey) {
        return null;
    }

    @Override
    public List<RequestListDataVoEntity> getOpLog(FlowLog4SearchReq searchReq) {
        return null;
    }

    /**
     * getOpLogs returns null for any list, including an empty one, and does not call getOpLog for
     * each request.
     */
    @Override
    public List<RequestListDataVoEntity> getOpLogs(List<FlowLog4SearchReq> searchReqs) {
        return null;
    }

    @Override
    public List<ProcessFlowDataDetail4Es> getReqInfoPageByIds4Search(Long requestId, Integer pageNum, Integer pageSize) {
        return null;
    }

    @Override
    public List<Flow4EsNameInfo> getReqNameInfo(List<Long> requestIds, String tenantKey) {
        return null;
    }

    /**
     * Neither batch-submit method reads batchType, conditionId or wflDeepPageDto. The primitive
     * long userId must be supplied by callers but goes unused. The null result leaves no wrapper
     * to check for success.
     */
    @Override
    public WflCommonRtnDTO<WflRequestIdDataDto> getReqIdListForBatchSubmit(RequestListParamVoEntity listParamVoEntity, RequestListBatchOptTypeEnum batchType, Long conditionId, WflDeepPageDto wflDeepPageDto, long userId) {
        return null;
    }

    @Override
    public WflCommonRtnDTO<WflRequestIdDataDto> getReqBatchAllDatasForBatchSubmit(RequestListParamVoEntity listParamVoEntity, RequestListBatchOptTypeEnum batchType, Long conditionId, WflDeepPageDto wflDeepPageDto, long userId) {
        return null;
    }
}
