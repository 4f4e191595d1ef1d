/*
 * Declares the Swagger-documented read interface through which other services fetch flow request
 * data, either for explicit id lists or page by page, in two shapes: ProcessFlowDataDetail and the
 * search-oriented ProcessFlowDataDetail4Es. It also exposes operation-log lookups, a trigger for a
 * partial rebuild of search base-info data, and collection of ids or rows for select-all batch
 * submit. The id-list and paging lookups mark tenantKey as an optional request parameter, so
 * callers may omit it and implementations then receive null.
 */
package com.zalmevel.workflow.list.api.rest.publicapi;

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

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;

import org.springframework.web.bind.annotation.RequestParam;

@Api(value = "获取流程数据接口")
public interface WflRequestDataRest {

    /**
     * Bulk lookup by explicit ids; only tenantKey is marked optional, while the id list itself
     * carries no such annotation.
     */
    @ApiOperation(value = "根据requestId列表获取流程数据")
    List<ProcessFlowDataDetail> getRequestDataByRequestIds(@ApiParam(name = "requestIds", value = "requestId列表") List<Long> requestIds,
                                                           @ApiParam(name = "tenantKey", value = "租户id") @RequestParam(required = false) String tenantKey);

    /**
     * Paged counterpart of the bulk lookup; requestId, pageNum and pageSize are all optional
     * request parameters, so each can arrive as null when omitted.
     */
    @ApiOperation(value = "根据requestId分页获取流程数据")
    List<ProcessFlowDataDetail> getRequestDataPageByRequestIds(@ApiParam(name = "requestId", value = "请求id") @RequestParam(required = false) Long requestId,
                                                               @ApiParam(name = "pageNum", value = "页码") @RequestParam(required = false) Integer pageNum,
                                                               @ApiParam(name = "pageSize", value = "页长") @RequestParam(required = false) Integer pageSize,
                                                               @ApiParam(name = "tenantKey", value = "租户id") @RequestParam(required = false) String tenantKey);

    /**
     * Same id-list lookup as getRequestDataByRequestIds, and its Swagger text is identical, so
     * only the ProcessFlowDataDetail4Es return type tells the two apart.
     */
    @ApiOperation(value = "根据requestId列表获取流程数据")
    List<ProcessFlowDataDetail4Es> getReqInfoByReqIds4Search(@ApiParam(name = "requestIds", value = "requestId列表") List<Long> requestIds,
                                                             @ApiParam(name = "tenantKey", value = "租户id") @RequestParam(required = false) String tenantKey);


    /**
     * Returns an Integer for a partial refresh of search base-info data selected by the filter
     * entity; unlike the lookups above, tenantKey here is not marked optional.
     */
    @ApiOperation(value = "主动触发部分更新微搜基础信息数据")
    Integer partUpdateEsBaseInfoData(@ApiParam(name = "esBuildDataEntity", value = "微搜构建数据过滤实体（对外）") RequestEsBuildDataEntity esBuildDataEntity,
                                     @ApiParam(name = "tenantKey", value = "租户Key") String tenantKey);
    /**
     * Search-oriented twin of getRequestDataPageByRequestIds, taking the same four optional
     * parameters but returning ProcessFlowDataDetail4Es rows.
     */
    @ApiOperation(value = "根据requestId分页获取流程数据")
    List<ProcessFlowDataDetail4Es> getRequestInfoPageByReqIds4Search(@ApiParam(name = "requestId", value = "请求id") @RequestParam(required = false) Long requestId,
                                                                     @ApiParam(name = "pageNum", value = "页码") @RequestParam(required = false) Integer pageNum,
                                                                     @ApiParam(name = "pageSize", value = "页长") @RequestParam(required = false) Integer pageSize,
                                                                     @ApiParam(name = "tenantKey", value = "租户id") @RequestParam(required = false) String tenantKey);
    /**
     * Single-request form of getOpLogs: one search request yields a list of log rows as
     * RequestListDataVoEntity.
     */
    @ApiOperation(value = "根据requestId获取操作记录")
    List<RequestListDataVoEntity> getOpLog(FlowLog4SearchReq flowLog4SearchReq);

    /**
     * Batch form that accepts several FlowLog4SearchReq objects in one call instead of calling
     * getOpLog once per request.
     */
    @ApiOperation(value = "批量获取操作记录")
    List<RequestListDataVoEntity> getOpLogs(List<FlowLog4SearchReq> flowLog4SearchReq);

    /**
     * Pages by lastId, pageNum and pageSize and, unlike the other 4Es lookups, takes no tenantKey
     * parameter.
     */
    @ApiOperation(value = "根据id查询流程信息")
    List<ProcessFlowDataDetail4Es> getReqInfoPageByIds4Search(
            Long lastId, Integer pageNum, Integer pageSize);


    /**
     * The only method here without Swagger annotations; returns Flow4EsNameInfo entries for the
     * given ids within the given tenant.
     */
    List<Flow4EsNameInfo> getReqNameInfo(List<Long> requestIds, String tenantKey);

    /**
     * The batchType documentation requires BATCH_SUBMIT; the list parameters, the optional
     * saved-filter conditionId and the deep-paging DTO decide which requests the select-all
     * covers, and uid is a primitive long, so it can never be null.
     */
    @ApiOperation(value = "获取全选批量提交时，对应的流程ID集合")
    WflCommonRtnDTO<WflRequestIdDataDto> getReqIdListForBatchSubmit(@ApiParam(name = "listParamVoEntity", value = "流程列表数据相关接口统一请求参数实体") RequestListParamVoEntity paramVoEntity,
                                                                    @ApiParam(name = "batchType", value = "批量操作类型 -- 这里必须是BATCH_SUBMIT") RequestListBatchOptTypeEnum batchTypeEnum,
                                                                    @ApiParam(name = "conditionId", value = "高级搜索常用筛选id") @RequestParam(required = false)  Long conditionId,
                                                                    @ApiParam(name = "wflDeepPageDto", value = "深分页传递参数") WflDeepPageDto wflDeepPageDto,
                                                                    @ApiParam(name = "userId", value = "用户ID") long uid);

    /**
     * Takes exactly the same parameters as getReqIdListForBatchSubmit and returns the same
     * WflCommonRtnDTO type; per its Swagger text it yields list row objects rather than only ids.
     */
    @ApiOperation(value = "获取全选批量提交时，对应的流程列表对象集合")
    WflCommonRtnDTO<WflRequestIdDataDto> getReqBatchAllDatasForBatchSubmit(@ApiParam(name = "listParamVoEntity", value = "流程列表数据相关接口统一请求参数实体") RequestListParamVoEntity paramVoEntity,
                                                                    @ApiParam(name = "batchType", value = "批量操作类型 -- 这里必须是BATCH_SUBMIT") RequestListBatchOptTypeEnum batchTypeEnum,
                                                                    @ApiParam(name = "conditionId", value = "高级搜索常用筛选id") @RequestParam(required = false)  Long conditionId,
                                                                    @ApiParam(name = "wflDeepPageDto", value = "深分页传递参数") WflDeepPageDto wflDeepPageDto,
                                                                    @ApiParam(name = "userId", value = "用户ID") long uid);
}
