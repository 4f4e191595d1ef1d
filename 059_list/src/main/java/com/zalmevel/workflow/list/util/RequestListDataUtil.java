package com.zalmevel.workflow.list.util;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.form.stat.service.serarch.FilterFormDataSearchService;
import com.zalmevel.common.form.stat.service.serarch.FormDataSearchServiceImpl;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.my.api.tag.rest.TagRest;
import com.zalmevel.workflow.application.form.service.WfFormService;
import com.zalmevel.workflow.application.print.service.impl.PrintServiceImpl;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.dto.level.WfpLevelListDisplayRpcDto;
import com.zalmevel.workflow.common.dto.level.WfpLevelListTitleRpcDto;
import com.zalmevel.workflow.common.entity.list.component.WeaTableColumnEntity;
import com.zalmevel.workflow.common.entity.list.component.WeaTableEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataResolveTimeDtEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataResolveTimeEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.ReturnApplyEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpTitleConfigEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.nodeoperator.WfUsePartTimeUtil;
import com.zalmevel.workflow.core.api.rest.core4list.WfCore4ListRest;
import com.zalmevel.workflow.core.api.rest.flow.WfcRequestBaseDataRest;
import com.zalmevel.workflow.core.api.rest.subrequest.SubRequestRest;
import com.zalmevel.workflow.core.api.rest.todoc.WfcTodocRest;
import com.zalmevel.workflow.core.form.util.WfcFormUtil;
import com.zalmevel.workflow.core.form.util.WfcRelateFormDataUtil;
import com.zalmevel.workflow.core.form.util.WfcWeaFormUtil;
import com.zalmevel.workflow.list.base.dao.operate.RequestListOperateDao;
import com.zalmevel.workflow.list.base.dao.request.RequestBaseInfoDao;
import com.zalmevel.workflow.list.base.handler.impl.FormEngineFieldHandler;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.base.util.WflShardingTableUtil;
import com.zalmevel.workflow.list.base.util.pathdef.WflPathDefCommonUtil;
import com.zalmevel.workflow.list.dao.listdata.RequestListDataDao;
import com.zalmevel.workflow.list.dao.requestlist.RequestListDao;
import com.zalmevel.workflow.list.dao.requestlist.RequestSuperviseListDao;
import com.zalmevel.workflow.list.requestname.util.RequestTitleParseUtil;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpCustomLevelRest;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpSdkShowSetRest;
import com.zalmevel.workflow.pathdef.api.rest.chart.WfpChartInfoRest;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;
import com.zalmevel.workflow.pathdef.api.rest.todoc.WfpWorkflowTodocRest;
import com.zalmevel.workflow.pathdef.api.rest.type.WfpTypeSetRest;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class RequestListDataUtil {

    /**
     * Static methods reach the injected DAOs and RPC clients through listDataUtil, which is set
     * only here; calling them before this bean is initialised fails on a null listDataUtil.
     */
    @PostConstruct
    public void init() {
        listDataUtil = this;
    }

    private static final Logger logger = LoggerFactory.getLogger(RequestListDataUtil.class);

    /**
     * 设置未操者列表的情况
     *
     * @param requestListDataVoList
     * @param listColumns
     * @param user
     */
    public static void transferUnUserRequestListData(List<RequestListDataVoEntity> requestListDataVoList, List<WeaTableColumnEntity> listColumns, WeaUser user, WeaTableEntity weaTable, RequestListDimensionEnum dimension) {
        long allStart = System.currentTimeMillis();

        // An empty list returns at once, and weaTable keeps its earlier data and resolve time.
        if (CollectionUtils.isEmpty(requestListDataVoList)) {
            return;
        }
        List<Long> requestIds = requestListDataVoList.stream().map(RequestListDataEntity::getRequestid).collect(Collectors.toList());
        long start = System.currentTimeMillis();
        // Re-reads the current user's own rows for these requests, with part-time jobs included
        // when needPartJob says so.
        List<RequestListDataVoEntity> userDataList = listDataUtil.requestListDao.getUserDataList(requestIds, user, RequestListUtil.needPartJob(user));
        long requestListDaoGetUserDataListCost = System.currentTimeMillis() - start;
        //原来requestListDataVoList已经查询到了该用户的记录，直接根据requestid将数据更新为userDataList相应requestid的值
        Map<Long, RequestListDataVoEntity> userDataMap = new LinkedHashMap<>();
        for (RequestListDataVoEntity requestListDataVoEntity : userDataList) {
            // The user rows replace the listed rows, so the attention time is carried over from
            // the listed row with the same requestid; if none is found, a blank entity supplies
            // it.
            RequestListDataVoEntity orFirst = requestListDataVoList.stream().filter(i -> i.getRequestid() == requestListDataVoEntity.getRequestid()).findFirst().orElse(new RequestListDataVoEntity());
            requestListDataVoEntity.setAttentionTime(orFirst.getAttentionTime());
            userDataMap.put(requestListDataVoEntity.getRequestid(), requestListDataVoEntity);
        }
        // Original order is kept; a row with no matching user row stays as it was.
        List<RequestListDataVoEntity> requestListDataVoListNew = requestListDataVoList.stream().map(listData -> userDataMap.get(listData.getRequestid()) != null ? userDataMap.get(listData.getRequestid()) : listData)
                .collect(Collectors.toList());
        // The caller's list is changed in place so its reference sees the replaced rows; this must
        // happen before the transfer calls below, which read requestListDataVoList and not the new
        // list.
        requestListDataVoList.clear();
        requestListDataVoList.addAll(requestListDataVoListNew);
        //设置结果数据
        weaTable.setData(RequestListUtil.entityToMap(requestListDataVoListNew, false));

        RequestListDataResolveTimeEntity resolveTimeEntity;
        // 设置附加字段
        if (RequestListDimensionEnum.BATCH_PRINT.equals(dimension)) {
            resolveTimeEntity = transferBatchPrintListData(requestListDataVoList, listColumns, user, new RequestListDataResolveTimeEntity(user), dimension);
        } else {
            resolveTimeEntity = transferRequestListData(requestListDataVoList, listColumns, user, new RequestListDataResolveTimeEntity(user), dimension);
        }

        // The total runs from entry, so it includes the user-row query that is also reported on
        // its own below.
        resolveTimeEntity.setAllResolveDetailCost(System.currentTimeMillis() - allStart);
        resolveTimeEntity.setRequestListDaoGetUserDataFromDb(requestListDaoGetUserDataListCost);
        weaTable.setResolveTime(resolveTimeEntity);
    }

    /**
     * Fills the display fields of each row. Names, nodes, titles and levels are fetched once for
     * the whole page before the loop, and the returned entity holds the timings of each stage and
     * each row.
     */
    public static RequestListDataResolveTimeEntity transferRequestListData(List<RequestListDataVoEntity> requestListDataVoList, WeaUser user) {
        RequestListDataResolveTimeEntity resolveTime = new RequestListDataResolveTimeEntity(user);
        long beforeTransfer = System.currentTimeMillis();
        List<Long> requestidList = requestListDataVoList.stream().map(RequestListDataEntity::getRequestid).collect(Collectors.toList());
        List<Long> workflowidList = requestListDataVoList.stream().map(RequestListDataEntity::getWorkflowid).distinct().collect(Collectors.toList());
        List<Long> currentNodeidList = requestListDataVoList.stream().map(RequestListDataEntity::getNodeid).distinct().collect(Collectors.toList());

        // 流程名称
        long beforeBaseInfoRpc = System.currentTimeMillis();
        List<WfpBaseInfoEntity> wfpBaseInfo = getWorkflowBaeInfo(workflowidList, user);
        // If a workflow id appears twice, the first entry is kept.
        Map<Long, String> workflownameMap = wfpBaseInfo.stream().collect(Collectors.toMap(WfpBaseInfoEntity::getId, child -> DataTransUtil.null2String(child.getWorkflowName()), (child1, child2) -> child1));
        // A workflow counts as stopped only when its status is not VALID and stopFlowData is 1.
        List<Long> stopWfIds = wfpBaseInfo.stream().filter(child -> child.getStatus() != WfpBaseStatus.VALID && child.getStopFlowData() == 1).map(WfpBaseInfoEntity::getId).collect(Collectors.toList());
        // 创建人名称
        long beforeCreaterNameRpc = System.currentTimeMillis();
        Map<Long, String> creaternameMap = getUserNameMap(requestListDataVoList.stream().map(RequestListDataEntity::getCreater).collect(Collectors.toList()), user);
        // 当前步骤
        long beforeCurrentNodeRpc = System.currentTimeMillis();
        Map<Long, String> currentNodeNameMap = getCurrentNodeNameMap(requestidList, user);
        // 创建人部门
        long beforeCreaterDepNameRpc = System.currentTimeMillis();
        Map<Long, String> createrdepnameMap = getUserDepNameMap(requestListDataVoList.stream().map(RequestListDataEntity::getCreatordept).collect(Collectors.toList()));
        //设置流程标题及设置标题数据
        Map<Long, WfpTitleConfigEntity> wfpTitleConfigEntityMap = batchGetWfpTitleConfig(workflowidList, user.getUserId());
        //设置紧急程度数据
        Map<Long, List<WfpLevelListTitleRpcDto>> wfpCustomLevelMap = batchGetWfpLevelConfig(workflowidList, user);
        Map<Integer, WfpLevelListDisplayRpcDto> wfpCustomLevelEntityMap = getWfpCustomLevelDisplayEntityMap(user.getUserId());
        // 设置预打印标题
        Map<Long, String> wfpPreTitleMap = batchGetWfpPreTitleMaps(currentNodeidList, user.getUserId());
        long beforeResolveData = System.currentTimeMillis();
        for (RequestListDataVoEntity voEntity : requestListDataVoList) {
            long dataResolveStart = System.currentTimeMillis();
            long requestid = voEntity.getRequestid();
            RequestListDataResolveTimeDtEntity resolveTimeDt = new RequestListDataResolveTimeDtEntity(requestid);
            // Each row is parsed on its own: an exception is logged, the fields after the failing
            // step stay unset for that row, and the loop goes on; the row's timing is still
            // recorded.
            try {
                //设置阅读标记
                long beforeSetReadMark = System.currentTimeMillis();
                // The read mark is only computed for rows that belong to the viewing user; other
                // rows keep whatever mark they had.
                if (user.getUserId() == voEntity.getUserid()) {
                    voEntity.setReadMark(getReadMark(user, requestid, voEntity.getViewdatetime(), voEntity.getLastCommonDateTime(), voEntity.getLastfeedbackoperator(), voEntity.getNeedwfback(), voEntity.getIsprocessed(), voEntity.getIsremark(), voEntity.getUserid()).getCode());
                }
                voEntity.setWorkflowname(workflownameMap.get(voEntity.getWorkflowid()));
                voEntity.setStopWf(stopWfIds.contains(voEntity.getWorkflowid()));

                //设置流程标题
                long beforeSetRequestname = System.currentTimeMillis();
                List<WfpLevelListTitleRpcDto> wfpCustomLevelList = wfpCustomLevelMap.get(voEntity.getWorkflowid());
                WfpLevelListTitleRpcDto wfpCustomLevelConfig = getWfpCustomLevelConfig(wfpCustomLevelList, voEntity.getRequestlevel());
                WfpLevelListDisplayRpcDto wfpCustomLevelEntity = wfpCustomLevelEntityMap.get(voEntity.getRequestlevel());
                String wfpPreTitle = "";
                // Node id 0 gets no pre-print title, and a node missing from the map also gets an
                // empty one.
                if (voEntity.getNodeid() != 0) {
                    wfpPreTitle = wfpPreTitleMap.get(voEntity.getNodeid()) == null ? "" : wfpPreTitleMap.get(voEntity.getNodeid());
                }

                String requestNameHtml = getRequestNameHtml(voEntity, wfpTitleConfigEntityMap.get(voEntity.getWorkflowid()), wfpCustomLevelConfig, wfpCustomLevelEntity, wfpPreTitle, user);
                voEntity.setRequestnamehtml(requestNameHtml);//设置到流程标题
                voEntity.setRequestnameTitle(RequestTitleParseUtil.delHtml(requestNameHtml));

                //设置超时时间，格式时间，判断是否超时
                long beforeSetOverTime = System.currentTimeMillis();
                //由于超时时间是1个操作者对应多个超时时间，只保留最小的超时时间
                LocalDateTime userOvertime = voEntity.getMinOverDateTime();
                voEntity.setUserOverTime(convertUserOverTime(userOvertime, user));
                voEntity.setCurUserOverTime(userOvertime);
                // A null minimum overtime is never overdue; otherwise the row is overdue once that
                // time is before now.
                voEntity.setOverdue(userOvertime != null && userOvertime.isBefore(LocalDateTime.now()));
                //处理抄送
                int isremark = voEntity.getIsremark();
                // Once the user has operated (isremark at or above the OPERATED code), the copy
                // check falls back to preisremark, the state before operating, so a copy that has
                // already been handled is still shown as a copy.
                if (isremark >= OperateRemarkEnum.OPERATED.getCode()) {
                    isremark = voEntity.getPreisremark();
                }
                voEntity.setCopy(OperateRemarkEnum.isCC(isremark));
                // Unlike the copy flag, the agent flag reads the current isremark; a row also
                // counts as agent whenever beagentuserid is positive.
                voEntity.setAgent(OperateRemarkEnum.isAgentRight(voEntity.getIsremark()) || voEntity.getBeagentuserid() > 0);
                // Step costs are differences of consecutive checkpoints, e.g. readmark =
                // beforeSetRequestname - beforeSetReadMark.
                resolveTimeDt.setReadmarkCost(beforeSetRequestname - beforeSetReadMark);
                resolveTimeDt.setRequestnameCost(beforeSetOverTime - beforeSetRequestname);
                resolveTimeDt.setUserovertimeCost(System.currentTimeMillis() - beforeSetOverTime);

                //设置当前步骤名称
                voEntity.setCurrentnode(currentNodeNameMap.get(requestid));
                //设置创建人
                voEntity.setCreatername(creaternameMap.get(voEntity.getCreater()));
                //设置创建人部门
                voEntity.setCreatorDepName(createrdepnameMap.get(voEntity.getCreatordept()));
                //设置紧急程度
                long beforeSetRequestlevel = System.currentTimeMillis();
                // A level label already on the row is kept, and the title is only set when the
                // label is computed here.
                if (StringUtils.isEmpty(voEntity.getRequestlevelShow())) {
                    voEntity.setRequestlevelShow(getRequestLevelShow(voEntity.getRequestlevel(), wfpCustomLevelConfig, user));
                    voEntity.setRequestlevelTitle(voEntity.getRequestlevelShow());
                }
                resolveTimeDt.setRequestlevelCost(System.currentTimeMillis() - beforeSetRequestlevel);
                //设置流程状态
                RequestFlowStatusEnum flowStatusEnum = RequestFlowStatusEnum.getFlowStatus(voEntity.getFlowstatus());
                // An unknown flow status shows as an empty string.
                voEntity.setFlowstatusShow(flowStatusEnum == null ? "" : flowStatusEnum.getDesc(user.getLanguageId(), user.getTenantKey()));
                //判断是否已归档
                voEntity.setFinish(RequestFlowStatusEnum.isArchive(voEntity.getFlowstatus()));
                //设置创建时间格式
                long beforeSetCreatetimeShow = System.currentTimeMillis();
                voEntity.setCreatedatetimeShow(convertCreateDateTime(voEntity.getCreatedatetime(), user));
                resolveTimeDt.setCreatetimeShowCost(System.currentTimeMillis() - beforeSetCreatetimeShow);
                //设置删除类型描述
                long beforeSetDeleteTypeShow = System.currentTimeMillis();
                String deleteTypeShow = "";
                // Only delete type 1 has a label; every other value shows as empty.
                switch (voEntity.getDeleteType()) {
                    case 1:
                        deleteTypeShow = SystemEnv.getHtmlLabelName(56634L, "已断开");
                        break;
                }
                voEntity.setDeleteTypeShow(deleteTypeShow);

                resolveTimeDt.setDeleteTypeShowCost(System.currentTimeMillis() - beforeSetDeleteTypeShow);

                //是否待办数据
                voEntity.setTodo(!OperateRemarkEnum.isDoneRemark(voEntity.getIsremark()));
            } catch (Exception e) {
                logger.error("err", e);
                logger.error("列表数据解析异常：voEntity：" + voEntity.toString());
            }
            resolveTimeDt.setAllCost(System.currentTimeMillis() - dataResolveStart);
            resolveTime.getResolveDataTimeDtList().add(resolveTimeDt);
        }
        long endTime = System.currentTimeMillis();

        resolveTime.setWfNameRpcCost(beforeCreaterNameRpc - beforeBaseInfoRpc);
        resolveTime.setCreaterNameRpcCost(beforeCurrentNodeRpc - beforeCreaterNameRpc);
        resolveTime.setCurrentNodeRpcCost(beforeCreaterDepNameRpc - beforeCurrentNodeRpc);
        // Each cost is the gap between two checkpoints, so this one also covers the title, level
        // and pre-title lookups. For example, checkpoints at 1000 and 1300 ms give 300 ms for all
        // four lookups together.
        resolveTime.setCreaterDepNameRpcCost(beforeResolveData - beforeCreaterDepNameRpc);
        resolveTime.setResolveDataCost(endTime - beforeResolveData);
        resolveTime.setAllResolveDetailCost(endTime - beforeTransfer);
        return resolveTime;
    }

    /**
     * 处理是否显示拒绝申请按钮标识
     *
     * @param requestListDataVoList
     * @param user
     * @param resolveTime
     * @param <T>
     */
    public static <T extends RequestListDataVoEntity> void handleRejectApplyMark(List<T> requestListDataVoList, WeaUser user, RequestListDataResolveTimeEntity resolveTime) {
        try {
            List<Long> requestIdList = requestListDataVoList.stream().map(RequestListDataEntity::getRequestId).collect(Collectors.toList());
            // A null request id is kept in the list, so only an empty page skips the query.
            if (CollectionUtils.isEmpty(requestIdList)) {
                return;
            }
            QueryWrapper queryWrapper = new QueryWrapper();
            queryWrapper.in("requestid", requestIdList);
            queryWrapper.eq("delete_type", 0);
            queryWrapper.eq("tenant_key", user.getTenantKey());
            queryWrapper.eq("status", 0);
            long start = System.currentTimeMillis();
            List<ReturnApplyEntity> returnApplyList = listDataUtil.requestListDataDao.selectReturnApplyData(queryWrapper);

            // This cost covers the query only.
            resolveTime.setHandleRejectApplyMarkCost(System.currentTimeMillis() - start);

            if (CollectionUtils.isEmpty(returnApplyList)) {
                return;
            }

            // If one request has several open applies, the first one returned is used.
            Map<Long, ReturnApplyEntity> returnApplyMap = Optional.ofNullable(returnApplyList.stream().collect(Collectors.toMap(ReturnApplyEntity::getRequestid, data -> data, (map1, map2) -> map1))).orElse(new HashMap<>());

            requestListDataVoList.stream().forEach(data -> {
                Long requestid = DataTransUtil.getLongValue(data.getRequestid());
                // A blank entity stands in for rows with no open apply.
                ReturnApplyEntity returnApply = Optional.ofNullable(returnApplyMap.get(requestid)).orElse(new ReturnApplyEntity());

                int isremark = DataTransUtil.getIntValue(data.getIsremark());
                OperateRemarkEnum remarkEnum = OperateRemarkEnum.getOperateRemark(isremark);
                // An isremark code with no enum value is treated as not a node operator.
                boolean isNodeOperatorRemark = remarkEnum == null ? false : OperateRemarkEnum.isNodeOperatorRemark(remarkEnum);

                if (returnApply.getApprovenodeid() != null && returnApply.getApprovenodeid().equals(data.getNodeid()) && isNodeOperatorRemark) {
                    data.setRejectApply(1);
                }
            });
        } catch (Exception e) {
            logger.error("handleRejectApplyMark Exception:{},requestListDataVoList:{}", e, JSONObject.toJSONString(requestListDataVoList));
        }
    }

    @Autowired
    RequestListDao requestListDao;

    @Resource
    private RequestBaseInfoDao baseInfoDao;

    @RpcReference(group = "workflow_engine")
    private WfcRequestBaseDataRest wfcRequestBaseDataRest;

    @RpcReference(group = "workflow_engine")
    private WfpNodeRest wfpNodeRest;

    @RpcReference(group = "workflow_engine")
    private WfpLoadNodeConfigRest wfpLoadNodeConfigRest;

    @Autowired
    private WflPathDefCommonUtil wflPathDefCommonUtil;

    @RpcReference(group = "workflow_engine")
    private WfpCustomLevelRest wfpCustomLevelRest;

    @RpcReference(group = "workflow_engine")
    private WfcTodocRest wfcTodocRest;

    @RpcReference(group = "workflow_engine")
    private WfpWorkflowTodocRest wfpWorkflowTodocRest;

    @RpcReference(group = "workflow_engine")
    private SubRequestRest subRequestRest;

    @RpcReference(group = "workflow_engine")
    private WfpSdkShowSetRest wfpSdkShowSetRest;

    @RpcReference(group = "workflow_engine")
    WfpRelateFormRest wfpRelateFormRest;

    @RpcReference(group = "workflow_engine")
    WfpChartInfoRest wfpChartInfoRest;

    @Autowired
    PrintServiceImpl printServiceImpl;

    @Autowired
    private WflShardingTableUtil wflShardingTableUtil;

    @RpcReference
    private TagRest tagRest;

    @Resource
    private RequestSuperviseListDao superviseListDao;

    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    @Autowired
    private WfFormService wfFormService;

    @RpcReference(group = "workflow_engine")
    private WfpTypeSetRest wfpTypeSetRest;

    @Autowired
    private WfcWeaFormUtil wfcWeaFormUtil;

    @Autowired
    private WfcFormUtil wfcFormUtil;

    @Autowired
    private WfcRelateFormDataUtil wfcRelateFormDataUtil;

    @Autowired
    private FilterFormDataSearchService filterFormDataSearchService;

    @Autowired
    private FormDataSearchServiceImpl formDataSearchService;

    @Autowired
    RequestListDataDao requestListDataDao;
    /**
     * Holds the Spring-managed instance for the static methods; it is null until init runs.
     */
    private static RequestListDataUtil listDataUtil;

    @Resource
    private RequestListOperateDao operateDao;

    @Autowired
    FormEngineFieldHandler formEngineFieldHandler;

    @RpcReference(group = "workflow_engine")
    private WfCore4ListRest core4ListRest;

    /**
     * Returns null if called before init has run.
     */
    public static RequestListDataUtil getListDataUtil() {
        return listDataUtil;
    }

    @Autowired
    private WfUsePartTimeUtil wfUsePartTimeUtil;

}
