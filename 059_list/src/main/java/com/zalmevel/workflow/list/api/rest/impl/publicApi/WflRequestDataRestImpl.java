/*
 * Serves request details, search-index data, operation logs, name info and pages of batch-submit
 * ids to other modules through WflRequestDataRest, handing the actual queries to
 * FlowEventHandleServiceImpl and RequestListBatchDataServiceImpl obtained via ServiceUtil. The
 * list lookups check ShardingTableUtil.enableShardingTable(). When it returns 2, they ask
 * RequestIdListDao which ids it finds under the Recent sharding key, query those first, then
 * switch to the All key for the remaining ids and merge both results; otherwise they make one
 * plain service call. The single-request lookups set a sharding key built from the request id, and
 * each method that sets a sharding or master/slave value removes it again in a finally block. The
 * two batch-submit methods page by request id: each response carries the largest id it returned,
 * or Long.MAX_VALUE when there was none, and the caller sends that back for the next page.
 */
package com.zalmevel.workflow.list.api.rest.impl.publicApi;
import com.zalmevel.workflow.common.entity.list.es.RequestEsBuildDataEntity;
import org.apache.commons.lang3.StringUtils;
import org.springframework.util.CollectionUtils;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.json.JSONUtil;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.workflow.common.cfg.masterslave.MasterSlaveDatabaseUtil;
import com.zalmevel.workflow.common.cfg.sharding.ShardingTableUtil;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBatchOptTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.dto.list.WflCommonRtnDTO;
import com.zalmevel.workflow.common.dto.list.WflDeepPageDto;
import com.zalmevel.workflow.common.dto.list.listdata.RequestBatchAllDatasDto;
import com.zalmevel.workflow.common.dto.list.listdata.WflRequestIdDataDto;
import com.zalmevel.workflow.common.entity.core.flow.ProcessFlowDataDetail;
import com.zalmevel.workflow.common.entity.core.flow.es.Flow4EsNameInfo;
import com.zalmevel.workflow.common.entity.core.flow.es.FlowLog4SearchReq;
import com.zalmevel.workflow.common.entity.core.flow.es.ProcessFlowDataDetail4Es;
import com.zalmevel.workflow.common.entity.list.component.WeaTableEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListOrderEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.api.rest.publicapi.WflRequestDataRest;
import com.zalmevel.workflow.list.base.util.WflCommonUtil;
import com.zalmevel.workflow.list.dao.requestidlist.RequestIdListDao;
import com.zalmevel.workflow.list.services.impl.FlowEventHandleServiceImpl;
import com.zalmevel.workflow.list.services.impl.RequestListBatchDataServiceImpl;
import com.zalmevel.workflow.list.util.RequestListSearchParamsUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("workflowlist_WflRequestDataRest")
public class WflRequestDataRestImpl implements WflRequestDataRest {

    /**
     * Used only in the sharding branches, to find which of the given request ids
     * selectRequestIdForShardingTable returns under the Recent key.
     */
    @Autowired
    private RequestIdListDao requestIdListDao;

    private static final Logger logger = LoggerFactory.getLogger(WflRequestDataRestImpl.class);

    /**
     * Returns details for the given ids, or an empty list when the ids or the tenant key are null
     * or empty. With sharding value 2 the ids are split by the DAO result: ids [5,7,9] with the
     * DAO returning [5,9] give a first call for [5,9] and a second call for [7], and the results
     * are concatenated in that order.
     */
    @Override
    public List<ProcessFlowDataDetail> getRequestDataByRequestIds(List<Long> requestIds, String tenantKey) {
        List<ProcessFlowDataDetail> rtnList = new ArrayList<>();

        if (ObjectUtil.isEmpty(requestIds) || ObjectUtil.isEmpty(tenantKey)) {
            logger.warn("WflRequestDataRestImpl getRequestDataByRequestIds Invalid Params !!!");
            return rtnList;
        }

        // 分表已开启
        if (ShardingTableUtil.enableShardingTable() == 2) {
            try {
                // The Recent key and the slave switch are set before the DAO lookup, so that the
                // lookup and the first service call both run with them.
                ShardingTableUtil.setKeyWfcSpareType2Recent();
                MasterSlaveDatabaseUtil.switchSlave();

                // 查询当前表中已存在的requestId列表
                List<Long> currTabIdList = requestIdListDao.selectRequestIdForShardingTable(requestIds, tenantKey);
                // Keeps, in input order and with duplicates, every id the DAO did not return;
                // contains scans the list once for each id.
                List<Long> allTabIdList = requestIds.stream().filter(item -> !currTabIdList.contains(item)).collect(Collectors.toList());

                if (currTabIdList.size() > 0) {
                    // 先从当前表查询请求数据
                    rtnList.addAll(ServiceUtil.getService(FlowEventHandleServiceImpl.class, OrgUtil.getCurrentUser()).getRequestDataByRequestIds(currTabIdList, tenantKey));
                }

                // The key switches to All only here, after the first results are added, so the
                // first call is unaffected; when no ids remain, the key stays Recent.
                if (allTabIdList.size() > 0) {
                    // 再从全表查询请求数据
                    ShardingTableUtil.setKeyWfcSpareType2All();
                    rtnList.addAll(ServiceUtil.getService(FlowEventHandleServiceImpl.class, OrgUtil.getCurrentUser()).getRequestDataByRequestIds(allTabIdList, tenantKey));
                }
            } catch (Exception e) {
                // A failure in the DAO or in either query is logged and not rethrown; the method
                // then returns whatever was added before it, which may be nothing.
                logger.error("getRequestDataByRequestIds setKeyWfcSpareType2All Has Error: ", e);
            } finally {
                // Runs on success and on failure alike, so the slave switch and the sharding key
                // set above are removed before the method returns.
                MasterSlaveDatabaseUtil.removeMasterSlave();
                ShardingTableUtil.removeShardingTableVarible();
            }
        } else {
            // Without sharding value 2, no key or slave switch is set and all ids go to one
            // service call.
            rtnList.addAll(ServiceUtil.getService(FlowEventHandleServiceImpl.class, OrgUtil.getCurrentUser()).getRequestDataByRequestIds(requestIds, tenantKey));
        }

        return rtnList;
    }

    /**
     * Fetches one page of details for a single request. The request id, as a string, is set as the
     * sharding key before the call and removed in finally; a null id becomes the string "null"
     * through String.valueOf. pageNum and pageSize pass through unchanged, and any exception is
     * logged and turns into an empty list.
     */
    @Override
    public List<ProcessFlowDataDetail> getRequestDataPageByRequestIds(Long requestId, Integer pageNum, Integer pageSize, String tenantKey) {
        try {
            ShardingTableUtil.setKeyWfcRequestId(String.valueOf(requestId));
            return ServiceUtil.getService(FlowEventHandleServiceImpl.class, OrgUtil.getCurrentUser()).getRequestDataPageByRequestIds(requestId, pageNum, pageSize, tenantKey);
        } catch (Exception e) {
            logger.error("err", e);
        } finally {
            ShardingTableUtil.removeShardingTableVarible();
        }
        return new ArrayList<>();
    }

    /**
     * Same Recent/All split as getRequestDataByRequestIds, returning search-index entities, with
     * info logs of the input, both id lists, each partial result and the merged return value.
     */
    @Override
    public List<ProcessFlowDataDetail4Es> getReqInfoByReqIds4Search(List<Long> requestIds, String tenantKey) {
        logger.info("微搜数据回调-全量刷新-外层-入参:reqids{},tk:{}", JSONObject.toJSONString(requestIds), tenantKey);
        List<ProcessFlowDataDetail4Es> rtnList = new ArrayList<>();

        if (ObjectUtil.isEmpty(requestIds) || ObjectUtil.isEmpty(tenantKey)) {
            logger.warn("WflRequestDataRestImpl getReqInfoByReqIds4Search Invalid Params !!!");
            return rtnList;
        }

        // 分表已开启
        if (ShardingTableUtil.enableShardingTable() == 2) {
            try {
                ShardingTableUtil.setKeyWfcSpareType2Recent();
                MasterSlaveDatabaseUtil.switchSlave();

                // 查询当前表中已存在的requestId列表
                List<Long> currTabIdList = requestIdListDao.selectRequestIdForShardingTable(requestIds, tenantKey);
                logger.info("微搜数据回调-全量刷新-外层-入参:reqids{},tk:{}，当前表查询的数量：{},currTabIdList:{}",JSONObject.toJSONString(requestIds),tenantKey,currTabIdList.size(),currTabIdList);
                List<Long> allTabIdList = requestIds.stream().filter(item -> !currTabIdList.contains(item)).collect(Collectors.toList());
                logger.info("微搜数据回调-全量刷新-外层-入参:reqids{},tk:{}，全表查询的数量：{},currTabIdList:{}",JSONObject.toJSONString(requestIds),tenantKey,allTabIdList.size(),allTabIdList);
                if (currTabIdList.size() > 0) {
                    // 先从当前表查询请求数据
                    List<ProcessFlowDataDetail4Es> reqInfoByReqIds4Search = ServiceUtil.getService(FlowEventHandleServiceImpl.class, OrgUtil.getCurrentUser()).getReqInfoByReqIds4Search(currTabIdList, tenantKey);
                    rtnList.addAll(reqInfoByReqIds4Search);
                    logger.info("微搜数据回调-全量刷新-外层-入参:reqids{},tk:{}，当前表查询结果：{}",JSONObject.toJSONString(requestIds),tenantKey,JSONObject.toJSONString(reqInfoByReqIds4Search));
                }

                // As in getRequestDataByRequestIds, the All key is set only after the first batch
                // is added, so ids found by the DAO are never queried twice.
                if (allTabIdList.size() > 0) {
                    // 再从全表查询请求数据
                    ShardingTableUtil.setKeyWfcSpareType2All();
                    List<ProcessFlowDataDetail4Es> reqInfoByReqIds4Search = ServiceUtil.getService(FlowEventHandleServiceImpl.class, OrgUtil.getCurrentUser()).getReqInfoByReqIds4Search(allTabIdList, tenantKey);
                    rtnList.addAll(reqInfoByReqIds4Search);
                    logger.info("微搜数据回调-全量刷新-外层-入参:reqids{},tk:{}，全表查询结果：{}",JSONObject.toJSONString(requestIds),tenantKey,JSONObject.toJSONString(reqInfoByReqIds4Search));
                }
            } catch (Exception e) {
                // After a failure, the partly filled list still reaches the final log line and is
                // returned.
                logger.error("getReqInfoByReqIds4Search setKeyWfcSpareType2All Has Error: ", e);
            } finally {
                MasterSlaveDatabaseUtil.removeMasterSlave();
                ShardingTableUtil.removeShardingTableVarible();
            }
        } else {
            rtnList.addAll(ServiceUtil.getService(FlowEventHandleServiceImpl.class, OrgUtil.getCurrentUser()).getReqInfoByReqIds4Search(requestIds, tenantKey));
        }

        // The whole result is serialized to JSON for this log line, so its size grows with the
        // number of requests.
        logger.info("微搜数据回调-全量刷新-外层-返回值:reqids{},tk:{}，rtnList：{}",JSONObject.toJSONString(requestIds),tenantKey,JSONObject.toJSONString(rtnList));
        return rtnList;
    }

    /**
     * Page variant for search entities, with the same per-request sharding key, the same finally
     * cleanup and the same empty list on failure as getRequestDataPageByRequestIds.
     */
    @Override
    public List<ProcessFlowDataDetail4Es> getRequestInfoPageByReqIds4Search(Long requestId, Integer pageNum, Integer pageSize, String tenantKey) {
        try {
            ShardingTableUtil.setKeyWfcRequestId(String.valueOf(requestId));
            return ServiceUtil.getService(FlowEventHandleServiceImpl.class, OrgUtil.getCurrentUser()).getReqInfoPageByReqIds4Search(requestId, pageNum, pageSize, tenantKey);
        } catch (Exception e) {
            logger.error("err", e);
        } finally {
            ShardingTableUtil.removeShardingTableVarible();
        }
        return new ArrayList<>();
    }

    /**
     * The sharding key comes from searchReq.getRequestId(). A null searchReq throws inside the
     * try, and that exception is caught, logged and returned as an empty list; finally still
     * removes the sharding value.
     */
    @Override
    public List<RequestListDataVoEntity> getOpLog(FlowLog4SearchReq searchReq) {
        try {
            ShardingTableUtil.setKeyWfcRequestId(String.valueOf(searchReq.getRequestId()));
            return ServiceUtil.getService(FlowEventHandleServiceImpl.class, OrgUtil.getCurrentUser()).getOpLog(searchReq);
        } catch (Exception e) {
            logger.error("err", e);
        } finally {
            ShardingTableUtil.removeShardingTableVarible();
        }
        return new ArrayList<>();
    }

    /**
     * Batch form of getOpLog that works per tenant: requests are grouped by tenant key, and each
     * group goes through the Recent/All split on its own, with the original FlowLog4SearchReq
     * objects filtered to each side rather than bare ids.
     */
    @Override
    public List<RequestListDataVoEntity> getOpLogs(List<FlowLog4SearchReq> searchReqs) {
        List<RequestListDataVoEntity> rtnList = new ArrayList<>();

        // Only a null or empty list is rejected here; the tenant keys inside it are not checked at
        // this point.
        if (ObjectUtil.isEmpty(searchReqs)) {
            logger.warn("WflRequestDataRestImpl getOpLogs Invalid Params !!!");
            return rtnList;
        }

        // 分表已开启
        if (ShardingTableUtil.enableShardingTable() == 2) {
            // Collectors.groupingBy throws NullPointerException when a tenant key is null, and
            // this line sits outside any try, so that exception reaches the caller. Groups are
            // visited in HashMap order, so results from different tenants need not follow input
            // order.
            Map<String,List<FlowLog4SearchReq>> collect = searchReqs.stream().collect(Collectors.groupingBy(FlowLog4SearchReq::getTenantKey));
            for (Map.Entry<String, List<FlowLog4SearchReq>> entry : collect.entrySet()) {
                List<Long> requestIds = entry.getValue().stream().map(FlowLog4SearchReq::getRequestId).collect(Collectors.toList());

                // Each tenant group has its own try and finally: the Recent key is set again for
                // every group and removed after it, and a failure in one group is logged while
                // later groups still run. No slave switch is made in this method.
                try {
                    ShardingTableUtil.setKeyWfcSpareType2Recent();
                    // 查询当前表中已存在的requestId列表
                    List<Long> currTabIdList = requestIdListDao.selectRequestIdForShardingTable(requestIds, entry.getKey());
                    List<Long> allTabIdList = requestIds.stream().filter(item -> !currTabIdList.contains(item)).collect(Collectors.toList());

                    // Requests are matched back by request id, so several requests with the same
                    // id all follow that id to the same side.
                    if (currTabIdList.size() > 0) {
                        // 先从当前表查询请求数据
                        List<FlowLog4SearchReq> currTabSearchReqs = entry.getValue().stream().filter(item -> currTabIdList.contains(item.getRequestId())).collect(Collectors.toList());
                        rtnList.addAll(ServiceUtil.getService(FlowEventHandleServiceImpl.class, OrgUtil.getCurrentUser()).getOpLogs(currTabSearchReqs));
                    }

                    if (allTabIdList.size() > 0) {
                        // 再从全表查询请求数据
                        ShardingTableUtil.setKeyWfcSpareType2All();
                        List<FlowLog4SearchReq> allTabSearchReqs = entry.getValue().stream().filter(item -> allTabIdList.contains(item.getRequestId())).collect(Collectors.toList());
                        rtnList.addAll(ServiceUtil.getService(FlowEventHandleServiceImpl.class, OrgUtil.getCurrentUser()).getOpLogs(allTabSearchReqs));
                    }
                } catch (Exception e) {
                    logger.error("getOpLogs setKeyWfcSpareType2All Has Error: ", e);
                } finally {
                    ShardingTableUtil.removeShardingTableVarible();
                }
            }
        } else {
            // Without sharding value 2, all requests go to one service call whatever their
            // tenants.
            rtnList.addAll(ServiceUtil.getService(FlowEventHandleServiceImpl.class, OrgUtil.getCurrentUser()).getOpLogs(searchReqs));
        }

        return rtnList;
    }

    /**
     * Like getRequestInfoPageByReqIds4Search, but it takes no tenant key and calls the service's
     * getReqInfoPageByIds4Search, which has no tenant parameter.
     */
    @Override
    public List<ProcessFlowDataDetail4Es> getReqInfoPageByIds4Search(Long requestId, Integer pageNum, Integer pageSize) {
        try {
            ShardingTableUtil.setKeyWfcRequestId(String.valueOf(requestId));
            return ServiceUtil.getService(FlowEventHandleServiceImpl.class, OrgUtil.getCurrentUser()).getReqInfoPageByIds4Search(requestId, pageNum, pageSize);
        } catch (Exception e) {
            logger.error("err", e);
        } finally {
            ShardingTableUtil.removeShardingTableVarible();
        }
        return new ArrayList<>();
    }

    /**
     * Name info for the ids, using the same Recent/All split and empty-input result as
     * getRequestDataByRequestIds, but with no slave switch; finally removes only the sharding
     * value.
     */
    @Override
    public List<Flow4EsNameInfo> getReqNameInfo(List<Long> requestIds, String tenantKey) {
        List<Flow4EsNameInfo> rtnList = new ArrayList<>();

        if (ObjectUtil.isEmpty(requestIds) || ObjectUtil.isEmpty(tenantKey)) {
            logger.warn("WflRequestDataRestImpl getReqNameInfo Invalid Params !!!");
            return rtnList;
        }

        // 分表已开启
        if (ShardingTableUtil.enableShardingTable() == 2) {
            try {
                ShardingTableUtil.setKeyWfcSpareType2Recent();
                // 查询当前表中已存在的requestId列表
                List<Long> currTabIdList = requestIdListDao.selectRequestIdForShardingTable(requestIds, tenantKey);
                List<Long> allTabIdList = requestIds.stream().filter(item -> !currTabIdList.contains(item)).collect(Collectors.toList());

                if (currTabIdList.size() > 0) {
                    // 先从当前表查询请求数据
                    rtnList.addAll(ServiceUtil.getService(FlowEventHandleServiceImpl.class, OrgUtil.getCurrentUser()).getReqNameInfo(currTabIdList, tenantKey));
                }

                if (allTabIdList.size() > 0) {
                    // 再从全表查询请求数据
                    ShardingTableUtil.setKeyWfcSpareType2All();
                    rtnList.addAll(ServiceUtil.getService(FlowEventHandleServiceImpl.class, OrgUtil.getCurrentUser()).getReqNameInfo(allTabIdList, tenantKey));
                }
            } catch (Exception e) {
                logger.error("getReqNameInfo setKeyWfcSpareType2All Has Error: ", e);
            } finally {
                ShardingTableUtil.removeShardingTableVarible();
            }
        } else {
            rtnList.addAll(ServiceUtil.getService(FlowEventHandleServiceImpl.class, OrgUtil.getCurrentUser()).getReqNameInfo(requestIds, tenantKey));
        }

        return rtnList;
    }

    /**
     * Returns one page of request ids for a batch submit. Only a non-null parameter entity with
     * batchType BATCH_SUBMIT and a non-empty dimension parameter goes on; every other case returns
     * a failure result with a message instead of throwing. The caller pages by passing back the
     * WflDeepPageDto from the previous response.
     */
    @Override
    public WflCommonRtnDTO<WflRequestIdDataDto> getReqIdListForBatchSubmit(RequestListParamVoEntity listParamVoEntity, RequestListBatchOptTypeEnum batchType, Long conditionId, WflDeepPageDto wflDeepPageDto, long userId) {
        // Start time for the elapsed-milliseconds figure logged before the success return.
        long startDt = System.currentTimeMillis();
        logger.info("批量获取流程ID操作 传递的参数 listParamVoEntity：{}, 参数conditionId：{}, 参数wflDeepPageDto：{}, 参数userId：{}", JSONUtil.toJsonStr(listParamVoEntity), conditionId, JSONUtil.toJsonStr(wflDeepPageDto), userId);
        // batchType must be exactly BATCH_SUBMIT; any other value, including null, falls to the
        // last else.
        if (listParamVoEntity != null && (batchType == RequestListBatchOptTypeEnum.BATCH_SUBMIT)) {
            if (listParamVoEntity.getParams() != null && listParamVoEntity.getParams().containsKey("dimension") && !ObjectUtil.isEmpty(listParamVoEntity.getParams().get("dimension"))) {
                String dimension = ObjectUtil.toString(listParamVoEntity.getParams().get("dimension"));
                // The user comes from the userId argument, not from the current user, and is
                // handed to ServiceUtil for the list service; when getUser returns null, the call
                // ends with a failure.
                WeaUser user = OrgUtil.getUser(userId);
                if (user == null) {
                    logger.warn("批量获取流程ID操作 失败: {}", "invalid params: Get UserInfo Error!");
                    return WflCommonRtnDTO.fail("invalid params: Get UserInfo Error!");
                }
                WflRequestIdDataDto wflRequestIdDataDto = new WflRequestIdDataDto();
                List<Long> requestIdList = new ArrayList<>();
                try {
                    // Runs before the setters below, which then put this batch's paging settings
                    // on the same entity.
                    RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);
                    // 10000 applies only when no paging object is passed. With one, its limitNum
                    // and selectMinValue are used as they are, even when null, and parseInt below
                    // is given 10000 as its second argument.
                    Integer limitNum = 10000; // 缺省数量
                    Long selectMinValue = null;
                    if (wflDeepPageDto != null) {
                        limitNum = wflDeepPageDto.getLimitNum();
                        selectMinValue = wflDeepPageDto.getSelectMinValue();
                    }
                    // Together these settings describe one page: select-all mode, filtering by the
                    // previous page's largest id, one page of limitNum rows, and ordering on
                    // requestid.
                    listParamVoEntity.setSelectAllModel(true);
                    listParamVoEntity.setSelectMinValue(selectMinValue); // 最小值用于过滤
                    // 使用自定义分页
                    listParamVoEntity.setCustomDisplayPage(new Page(1L, WflCommonUtil.parseInt(limitNum, 10000)));
                    // 按requestid排序
                    List<RequestListOrderEntity> customOrderList = new ArrayList<>();
                    customOrderList.add(new RequestListOrderEntity("requestid", true, 1));
                    listParamVoEntity.setCustomOrderList(customOrderList);

                    WeaTableEntity weaTableEntity = null;
                    if (dimension.equals(RequestListDimensionEnum.TODO.getDimension()) || dimension.equals(RequestListDimensionEnum.ALL.getDimension())) {
                        // 免打扰判断
                        if (listParamVoEntity.getParams().containsKey("noDisturbModel")) {
                            listParamVoEntity.setNoDistrubModel(WflCommonUtil.parseBoolean(listParamVoEntity.getParams().get("noDisturbModel")));
                        }
                        weaTableEntity = ServiceUtil.getService(RequestListBatchDataServiceImpl.class, user).getTodoListData(listParamVoEntity, batchType);
                    } else if (dimension.equals(RequestListDimensionEnum.DRAFT.getDimension())) {
                        weaTableEntity = ServiceUtil.getService(RequestListBatchDataServiceImpl.class, user).getDraftListData(listParamVoEntity, batchType);
                    } else {
                        logger.warn("批量获取流程ID操作 失败: 暂时不支持当前传递的dimension:{}", dimension);
                        return WflCommonRtnDTO.fail("暂时不支持当前传递的dimension:" + dimension);
                    }

                    // The next-page object repeats limitNum, so the caller can send it back
                    // unchanged.
                    WflDeepPageDto nextWflDeepPageDto = new WflDeepPageDto();
                    nextWflDeepPageDto.setLimitNum(limitNum);
                    if (weaTableEntity != null && ObjectUtil.isNotEmpty(weaTableEntity.getData())) {
                        List<Map<String, Object>> weaTableEntityData = weaTableEntity.getData();
                        // Parses each row's requestid, drops duplicates, then drops null and
                        // non-positive ids; for example, rows holding 7, 7, 0 and 9 give [7, 9].
                        List<Long> requestIds = weaTableEntityData.stream().map(item -> WflCommonUtil.parseLong(item.get("requestid"))).distinct().collect(Collectors.toList());
                        requestIds = requestIds.stream().filter(item -> (item != null && item > 0)).collect(Collectors.toList());
                        if (ObjectUtil.isNotEmpty(requestIds)) {
                            // The largest id, 9 in that example, becomes the next selectMinValue.
                            // It is found with max rather than read from the last row, so it does
                            // not depend on the order of the rows.
                            Long maxReqId = requestIds.stream().max((x, y) -> x.compareTo(y)).get();
                            nextWflDeepPageDto.setSelectMinValue(maxReqId);
                            requestIdList.addAll(requestIds);
                        }
                    }
                    // When the page yields no positive id, selectMinValue is still null at this
                    // point and is set to Long.MAX_VALUE, so the response always carries a
                    // non-null value.
                    if (ObjectUtil.isEmpty(nextWflDeepPageDto.getSelectMinValue())) {
                        nextWflDeepPageDto.setSelectMinValue(Long.MAX_VALUE);
                    }
                    logger.info("批量获取流程ID操作 userId：{}, 本次调度的返回数量为：{}, 耗时为：{}", userId, requestIdList.size(), (System.currentTimeMillis() - startDt));
                    wflRequestIdDataDto.setRequestIdList(requestIdList);
                    wflRequestIdDataDto.setWflDeepPageDto(nextWflDeepPageDto);
                    return WflCommonRtnDTO.success(wflRequestIdDataDto);
                } catch (Exception e) {
                    // An exception from packaging, the list query or parsing becomes a generic
                    // failure result; the details appear only in the log.
                    logger.error("执行批量获取ReqId 接口异常", e);
                    return WflCommonRtnDTO.fail("Method execution exception!");
                }
            } else {
                logger.warn("批量获取流程ID操作 失败: {}", "invalid params: dimension is Empty!");
                return WflCommonRtnDTO.fail("invalid params: dimension is Empty!");
            }
        } else {
            logger.warn("批量获取流程ID操作 失败: {}", "invalid params!");
            return WflCommonRtnDTO.fail("invalid params!");
        }
    }

    /**
     * Same validation, paging and dimension routing as getReqIdListForBatchSubmit, but each page
     * returns one RequestBatchAllDatasDto per distinct positive request id, filled from that row's
     * columns, instead of bare ids. The next-page value is computed the same way.
     */
    @Override
    public WflCommonRtnDTO<WflRequestIdDataDto> getReqBatchAllDatasForBatchSubmit(RequestListParamVoEntity listParamVoEntity, RequestListBatchOptTypeEnum batchType, Long conditionId, WflDeepPageDto wflDeepPageDto, long userId) {
        long startDt = System.currentTimeMillis();
        logger.info("批量获取流程对象操作传递的参数 listParamVoEntity：{}, 参数conditionId：{}, 参数wflDeepPageDto：{}, 参数userId：{}", JSONUtil.toJsonStr(listParamVoEntity), conditionId, JSONUtil.toJsonStr(wflDeepPageDto), userId);
        if (listParamVoEntity != null && (batchType == RequestListBatchOptTypeEnum.BATCH_SUBMIT)) {
            if (listParamVoEntity.getParams() != null && listParamVoEntity.getParams().containsKey("dimension") && !ObjectUtil.isEmpty(listParamVoEntity.getParams().get("dimension"))) {
                String dimension = ObjectUtil.toString(listParamVoEntity.getParams().get("dimension"));
                WeaUser user = OrgUtil.getUser(userId);
                if (user == null) {
                    logger.warn("批量获取流程对象操作 失败: {}", "invalid params: Get UserInfo Error!");
                    return WflCommonRtnDTO.fail("invalid params: Get UserInfo Error!");
                }
                WflRequestIdDataDto wflRequestIdDataDto = new WflRequestIdDataDto();
                List<RequestBatchAllDatasDto> wfRequestListDataDtoList = new ArrayList<>();
                try {
                    RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);
                    Integer limitNum = 10000; // 缺省数量
                    Long selectMinValue = null;
                    if (wflDeepPageDto != null) {
                        limitNum = wflDeepPageDto.getLimitNum();
                        selectMinValue = wflDeepPageDto.getSelectMinValue();
                    }
                    listParamVoEntity.setSelectAllModel(true);
                    listParamVoEntity.setSelectMinValue(selectMinValue); // 最小值用于过滤
                    // 使用自定义分页
                    listParamVoEntity.setCustomDisplayPage(new Page(1L, WflCommonUtil.parseInt(limitNum, 10000)));
                    // 按requestid排序
                    List<RequestListOrderEntity> customOrderList = new ArrayList<>();
                    customOrderList.add(new RequestListOrderEntity("requestid", true, 1));
                    listParamVoEntity.setCustomOrderList(customOrderList);

                    WeaTableEntity weaTableEntity = null;
                    if (dimension.equals(RequestListDimensionEnum.TODO.getDimension()) || dimension.equals(RequestListDimensionEnum.ALL.getDimension())) {
                        // 免打扰判断
                        if (listParamVoEntity.getParams().containsKey("noDisturbModel")) {
                            listParamVoEntity.setNoDistrubModel(WflCommonUtil.parseBoolean(listParamVoEntity.getParams().get("noDisturbModel")));
                        }
                        weaTableEntity = ServiceUtil.getService(RequestListBatchDataServiceImpl.class, user).getTodoListData(listParamVoEntity, batchType);
                    } else if (dimension.equals(RequestListDimensionEnum.DRAFT.getDimension())) {
                        weaTableEntity = ServiceUtil.getService(RequestListBatchDataServiceImpl.class, user).getDraftListData(listParamVoEntity, batchType);
                    } else {
                        logger.warn("批量获取流程对象操作 失败: 暂时不支持当前传递的dimension:{}", dimension);
                        return WflCommonRtnDTO.fail("暂时不支持当前传递的dimension:" + dimension);
                    }

                    WflDeepPageDto nextWflDeepPageDto = new WflDeepPageDto();
                    nextWflDeepPageDto.setLimitNum(limitNum);
                    if (weaTableEntity != null && ObjectUtil.isNotEmpty(weaTableEntity.getData())) {
                        List<Map<String, Object>> weaTableEntityData = weaTableEntity.getData();
                        List<RequestBatchAllDatasDto> wfRequestListDataDtos = new ArrayList<>();
                        List<Long> requestIds = new ArrayList<>();
                        // A row is used only when its id parses to a positive value not yet built
                        // on this page; the first row for an id wins and later rows with the same
                        // id are skipped. The anyMatch check scans everything built so far.
                        for (Map<String, Object> data : weaTableEntityData) {
                            Long requestid = WflCommonUtil.parseLong(data.get("requestid"));
                            if (requestid != null && requestid > 0 && !wfRequestListDataDtos.stream().anyMatch(wfRequestListDataDto -> wfRequestListDataDto.getRequestid().equals(requestid))) {
                                // Columns are read through DataTransUtil conversions. The name
                                // prefers requestnamehtml and falls back to the requestname column
                                // when that value comes back as an empty string.
                                String sysCode = DataTransUtil.null2String(data.get("sysCode"));
                                Integer datasrc = DataTransUtil.getIntValue(data.get("datasrc"));
                                Integer module = DataTransUtil.getIntValue(data.get("module"));
                                String requestCode = DataTransUtil.null2String(data.get("requestCode"));
                                String requestname = DataTransUtil.null2String(data.get("requestnamehtml"));
                                if ("".equals(requestname)) {
                                    requestname = DataTransUtil.null2String(data.get("requestname"));
                                }

                                RequestBatchAllDatasDto wfRequestListDataDto = new RequestBatchAllDatasDto();
                                wfRequestListDataDto.setRequestid(requestid);
                                wfRequestListDataDto.setSysCode(sysCode);
                                wfRequestListDataDto.setDatasrc(datasrc);
                                wfRequestListDataDto.setModule(module);
                                wfRequestListDataDto.setRequestCode(requestCode);
                                wfRequestListDataDto.setRequestname(requestname);
                                wfRequestListDataDtos.add(wfRequestListDataDto);
                                requestIds.add(requestid);
                            }
                        }
                        // requestIds holds exactly the ids of the built objects, so its max is the
                        // largest id on the page; for example, rows 12, 15, 12 give objects for 12
                        // and 15 and a next value of 15.
                        if (ObjectUtil.isNotEmpty(requestIds)) {
                            Long maxReqId = requestIds.stream().max((x, y) -> x.compareTo(y)).get();
                            nextWflDeepPageDto.setSelectMinValue(maxReqId);
                            wfRequestListDataDtoList.addAll(wfRequestListDataDtos);
                        }
                    }
                    // As in the id-only method, a page with no usable row leaves Long.MAX_VALUE as
                    // the next selectMinValue.
                    if (ObjectUtil.isEmpty(nextWflDeepPageDto.getSelectMinValue())) {
                        nextWflDeepPageDto.setSelectMinValue(Long.MAX_VALUE);
                    }
                    // The logged count is the number of distinct request objects, which can be
                    // lower than the number of rows the query returned.
                    logger.info("批量获取流程对象操作 userId：{}, 本次调度的返回数量为：{}, 耗时为：{}", userId, wfRequestListDataDtoList.size(), (System.currentTimeMillis() - startDt));
                    wflRequestIdDataDto.setWfRequestListDataDtoList(wfRequestListDataDtoList);
                    wflRequestIdDataDto.setWflDeepPageDto(nextWflDeepPageDto);
                    return WflCommonRtnDTO.success(wflRequestIdDataDto);
                } catch (Exception e) {
                    logger.error("执行批量获取流程对象接口异常", e);
                    return WflCommonRtnDTO.fail("Method execution exception!");
                }
            } else {
                logger.warn("批量获取流程对象操作 失败: {}", "invalid params: dimension is Empty!");
                return WflCommonRtnDTO.fail("invalid params: dimension is Empty!");
            }
        } else {
            logger.warn("批量获取流程对象操作 失败: {}", "invalid params!");
            return WflCommonRtnDTO.fail("invalid params!");
        }
    }

    @Override
    public Integer partUpdateEsBaseInfoData(RequestEsBuildDataEntity esBuildDataEntity, String tenantKey) {
        // Updates the search index base data of each given request; the result counts the
        // requests whose base data was found and sent.
        if (esBuildDataEntity == null || CollectionUtils.isEmpty(esBuildDataEntity.getRequestIdList())) {
            return 0;
        }
        // A non-empty tenantKey argument wins; a null or empty one falls back to the tenant stored
        // in the entity.
        String tenant = StringUtils.isEmpty(tenantKey) ? esBuildDataEntity.getTenantKey() : tenantKey;
        // Updates run as the user in opUserId, or as the current user when opUserId is null.
        WeaUser opUser = esBuildDataEntity.getOpUserId() == null ? OrgUtil.getCurrentUser() : OrgUtil.getUser(esBuildDataEntity.getOpUserId());
        int updated = 0;
        // Requests are handled one at a time in list order. Nothing here catches exceptions, so
        // one failing update stops the loop and the exception reaches the caller.
        for (Long requestId : esBuildDataEntity.getRequestIdList()) {
            // Only a result equal to Boolean.TRUE is counted, so false and null both count as not
            // updated; three ids with results TRUE, null and TRUE return 2.
            if (Boolean.TRUE.equals(com.zalmevel.workflow.list.listener.cmd.es.sync.FlowSyncEsDataUtil.partUpdateEsBaseInfoData(
                    requestId, tenant, com.zalmevel.esearch.data.api.enums.IndexOperateTypeEnum.UPDATE, opUser))) {
                updated++;
            }
        }
        return updated;
    }
}
