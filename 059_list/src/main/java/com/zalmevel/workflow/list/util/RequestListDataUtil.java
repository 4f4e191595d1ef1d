/*
 * Turns raw workflow request rows into display-ready list data by filling in names, current nodes,
 * titles, urgency text, overdue hints, read marks and flags, and also provides lookups for form
 * values, form filter SQL and SQL placeholders. Each transfer method first collects request,
 * workflow and node ids from the rows, then fetches names and configurations in batches over RPC
 * or DAO calls, and then loops over the rows once, filling fields per visible column while
 * recording timings in a RequestListDataResolveTimeEntity. Static methods reach the injected DAOs
 * and RPC clients through the static listDataUtil reference, which is only set once the Spring
 * bean has been initialized. Most lookup helpers catch exceptions, log them and return empty
 * results, so a failing service leaves fields blank instead of failing the whole list.
 */
package com.zalmevel.workflow.list.util;

import cn.hutool.core.date.LocalDateTimeUtil;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.google.common.collect.ImmutableList;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.searchentity.FormDataSearchEntity;
import com.zalmevel.common.form.stat.domain.search.FilterFormDataParam;
import com.zalmevel.common.form.stat.domain.search.FilterFormDataSearchParam;
import com.zalmevel.common.form.stat.service.serarch.FilterFormDataSearchService;
import com.zalmevel.common.form.stat.service.serarch.FormDataSearchServiceImpl;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.security.util.SecurityUtil;
import com.zalmevel.common.threadPool.ThreadPoolUtil;
import com.zalmevel.common.threadPool.constant.ModulePoolEnum;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.intunifytodo.server.base.entity.po.IutSysSetting;
import com.zalmevel.my.api.tag.entity.EntityTagQueryDTO;
import com.zalmevel.my.api.tag.entity.TagDTO;
import com.zalmevel.my.api.tag.rest.TagRest;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.print.domain.template.FormPrintTemplate;
import com.zalmevel.teams.print.domain.template.FormPrintTemplateInfo;
import com.zalmevel.workflow.application.form.service.WfFormService;
import com.zalmevel.workflow.application.print.service.impl.PrintServiceImpl;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.sharding.ShardingTableUtil;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.constant.core.flow.DateKeyEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.core.flow.TriggerSourceEnum;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBatchOptTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListColumnTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListReadMarkEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListSystemColumnEnum;
import com.zalmevel.workflow.common.constant.org.WeaUserSex;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.constant.right.ModuleStrEnum;
import com.zalmevel.workflow.common.constant.sdk.SdkModuleEnum;
import com.zalmevel.workflow.common.dto.chart.ChartNodeStageSearchDto;
import com.zalmevel.workflow.common.dto.formhandler.FormEngineFieldHandlerDto;
import com.zalmevel.workflow.common.dto.level.WfpCustomLevelRpcDto;
import com.zalmevel.workflow.common.dto.level.WfpLevelListDisplayRpcDto;
import com.zalmevel.workflow.common.dto.level.WfpLevelListTitleRpcDto;
import com.zalmevel.workflow.common.dto.recycle.ApprovePathManagePermDto;
import com.zalmevel.workflow.common.dto.recycle.ApproveRecyclePermDto;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.requestLog.RequestLogEntity;
import com.zalmevel.workflow.common.entity.formdef.FormDataEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.FormRelateCondition;
import com.zalmevel.workflow.common.entity.list.component.WeaTableColumnEntity;
import com.zalmevel.workflow.common.entity.list.component.WeaTableEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestComingListDataVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListColumnConvertDto;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataResolveTimeDtEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataResolveTimeEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListFormDataEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListInterveLogVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListSuperviseLogEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.ReturnApplyEntity;
import com.zalmevel.workflow.common.entity.list.titleparse.RequestTitleParseResultVoEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutWorkflowEntity;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.condition.WfpPathCondition;
import com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpTitleConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.wftodoc.WfpWorkflowToDocEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeInfoEntity;
import com.zalmevel.workflow.common.entity.printrelate.PrintTemplateCondition;
import com.zalmevel.workflow.common.entity.recycle.WfRecycleListDataBaseEntity;
import com.zalmevel.workflow.common.entity.recycle.WfRecycleReqListDataEntity;
import com.zalmevel.workflow.common.entity.recycle.WflRecycleLogEntity;
import com.zalmevel.workflow.common.entity.subrequest.SubRequestInfoEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.Command;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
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
import com.zalmevel.workflow.list.base.util.RequestListPurchaseModuleUtil;
import com.zalmevel.workflow.list.base.util.RequestListReadMarkUtil;
import com.zalmevel.workflow.list.base.util.RequestListTimeUtil;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.base.util.WflHrCommonUtil;
import com.zalmevel.workflow.list.base.util.WflShardingTableUtil;
import com.zalmevel.workflow.list.base.util.pathdef.WflPathDefCommonUtil;
import com.zalmevel.workflow.list.customset.util.RequestListDimensionUtil;
import com.zalmevel.workflow.list.dao.listdata.RequestListDataDao;
import com.zalmevel.workflow.list.dao.requestlist.RequestListDao;
import com.zalmevel.workflow.list.dao.requestlist.RequestSuperviseListDao;
import com.zalmevel.workflow.list.requestname.cmd.DoUpdateTitleCmd;
import com.zalmevel.workflow.list.requestname.job.DoUpdateRequestNameHtmlThread;
import com.zalmevel.workflow.list.requestname.services.impl.RequestTitleParseHandlerImpl;
import com.zalmevel.workflow.list.requestname.util.RequestTitleParseUtil;
import com.zalmevel.workflow.list.util.CustomQuerySet.CustomQuerySetUtil;
import com.zalmevel.workflow.list.util.ofs.OfsDataUtil;
import com.zalmevel.workflow.list.util.supervise.SuperviseUtil;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpCustomLevelRest;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpSdkShowSetRest;
import com.zalmevel.workflow.pathdef.api.rest.chart.WfpChartInfoRest;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;
import com.zalmevel.workflow.pathdef.api.rest.todoc.WfpWorkflowTodocRest;
import com.zalmevel.workflow.pathdef.api.rest.type.WfpTypeSetRest;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import javax.annotation.PostConstruct;
import javax.annotation.Resource;
import org.apache.commons.lang3.SerializationUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.shardingsphere.core.route.type.standard.RouteDSThreadLocal;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * Spring-managed singleton whose injected fields are used only through the static listDataUtil
 * reference by the static helpers below; callers invoke the static methods and never need an
 * instance of their own.
 */
@Component
public class RequestListDataUtil {

    /**
     * Runs after dependency injection, so by then every autowired field and RPC reference on this
     * instance is populated.
     */
    @PostConstruct
    public void init() {
        // Publishes this bean to the static field; until this runs, any static method that
        // dereferences listDataUtil throws NullPointerException.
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
        // Start of the whole-method timer; its elapsed value later overwrites the
        // allResolveDetailCost that the transfer call sets, so the stored total also includes the
        // per-user database reload.
        long allStart = System.currentTimeMillis();

        // An empty page returns at once, leaving weaTable data and resolve time exactly as the
        // caller set them.
        if (CollectionUtils.isEmpty(requestListDataVoList)) {
            return;
        }
        // Request ids are taken in row order and may contain duplicates; the DAO query receives
        // them as they are.
        List<Long> requestIds = requestListDataVoList.stream().map(RequestListDataEntity::getRequestid).collect(Collectors.toList());
        long start = System.currentTimeMillis();
        // Reloads the rows of these requests for the given user; the part-time-job flag computed
        // from the user is passed through to the DAO unchanged.
        List<RequestListDataVoEntity> userDataList = listDataUtil.requestListDao.getUserDataList(requestIds, user, RequestListUtil.needPartJob(user));
        long requestListDaoGetUserDataListCost = System.currentTimeMillis() - start;
        //原来requestListDataVoList已经查询到了该用户的记录，直接根据requestid将数据更新为userDataList相应requestid的值
        Map<Long, RequestListDataVoEntity> userDataMap = new LinkedHashMap<>();
        // Each reloaded row searches the original list linearly for its request id, so this step
        // costs rows times reloaded rows comparisons.
        for (RequestListDataVoEntity requestListDataVoEntity : userDataList) {
            // When no original row matches, an empty entity supplies the attention time, so the
            // reloaded row receives that empty entity's default value.
            RequestListDataVoEntity orFirst = requestListDataVoList.stream().filter(i -> i.getRequestid() == requestListDataVoEntity.getRequestid()).findFirst().orElse(new RequestListDataVoEntity());
            requestListDataVoEntity.setAttentionTime(orFirst.getAttentionTime());
            // LinkedHashMap keyed by request id; if the DAO returns two rows for the same request,
            // the later one replaces the earlier.
            userDataMap.put(requestListDataVoEntity.getRequestid(), requestListDataVoEntity);
        }
        // Original order is kept; a row is swapped for its reloaded version only when one exists.
        // Example: original rows for requests 1 and 2 with a reload only for 2 give [original 1,
        // reloaded 2].
        List<RequestListDataVoEntity> requestListDataVoListNew = requestListDataVoList.stream().map(listData -> userDataMap.get(listData.getRequestid()) != null ? userDataMap.get(listData.getRequestid()) : listData)
                .collect(Collectors.toList());
        // The list is rewritten in place rather than replaced, so the caller's reference and the
        // transfer calls below both see the reloaded rows.
        requestListDataVoList.clear();
        requestListDataVoList.addAll(requestListDataVoListNew);
        //设置结果数据
        weaTable.setData(RequestListUtil.entityToMap(requestListDataVoListNew, false));

        // The batch-print dimension uses its own column transfer; every other dimension goes
        // through the general column-driven transfer, each with a fresh timing entity for this
        // user.
        RequestListDataResolveTimeEntity resolveTimeEntity;
        // 设置附加字段
        if (RequestListDimensionEnum.BATCH_PRINT.equals(dimension)) {
            resolveTimeEntity = transferBatchPrintListData(requestListDataVoList, listColumns, user, new RequestListDataResolveTimeEntity(user), dimension);
        } else {
            resolveTimeEntity = transferRequestListData(requestListDataVoList, listColumns, user, new RequestListDataResolveTimeEntity(user), dimension);
        }

        // Overwrites the total set inside the transfer method with the full elapsed time measured
        // from the top of this method.
        resolveTimeEntity.setAllResolveDetailCost(System.currentTimeMillis() - allStart);
        resolveTimeEntity.setRequestListDaoGetUserDataFromDb(requestListDaoGetUserDataListCost);
        weaTable.setResolveTime(resolveTimeEntity);
    }

    /**
     * Fills every display field regardless of column configuration, unlike the column-driven
     * overload. An empty list is not short-circuited: the batch lookups still run with empty id
     * lists and the loop does nothing.
     */
    public static RequestListDataResolveTimeEntity transferRequestListData(List<RequestListDataVoEntity> requestListDataVoList, WeaUser user) {
        RequestListDataResolveTimeEntity resolveTime = new RequestListDataResolveTimeEntity(user);
        long beforeTransfer = System.currentTimeMillis();
        // Request ids keep duplicates while workflow and node ids are deduplicated, since the
        // latter only drive configuration lookups keyed by id.
        List<Long> requestidList = requestListDataVoList.stream().map(RequestListDataEntity::getRequestid).collect(Collectors.toList());
        List<Long> workflowidList = requestListDataVoList.stream().map(RequestListDataEntity::getWorkflowid).distinct().collect(Collectors.toList());
        List<Long> currentNodeidList = requestListDataVoList.stream().map(RequestListDataEntity::getNodeid).distinct().collect(Collectors.toList());

        // 流程名称
        long beforeBaseInfoRpc = System.currentTimeMillis();
        // Returns an empty list if the RPC fails, which leaves every workflow name null and no
        // workflow marked as stopped.
        List<WfpBaseInfoEntity> wfpBaseInfo = getWorkflowBaeInfo(workflowidList, user);
        // On duplicate workflow ids the first entry wins; null names become empty strings.
        Map<Long, String> workflownameMap = wfpBaseInfo.stream().collect(Collectors.toMap(WfpBaseInfoEntity::getId, child -> DataTransUtil.null2String(child.getWorkflowName()), (child1, child2) -> child1));
        // A workflow counts as stopped only when its status is not VALID and its stopFlowData is
        // 1; both conditions must hold.
        List<Long> stopWfIds = wfpBaseInfo.stream().filter(child -> child.getStatus() != WfpBaseStatus.VALID && child.getStopFlowData() == 1).map(WfpBaseInfoEntity::getId).collect(Collectors.toList());
        // 创建人名称
        long beforeCreaterNameRpc = System.currentTimeMillis();
        // Creator ids go in with duplicates; getUserNameMap deduplicates them and maps unknown ids
        // to an empty string.
        Map<Long, String> creaternameMap = getUserNameMap(requestListDataVoList.stream().map(RequestListDataEntity::getCreater).collect(Collectors.toList()), user);
        // 当前步骤
        long beforeCurrentNodeRpc = System.currentTimeMillis();
        // One RPC returns a display name per request id for the current step; a mismatch in result
        // size is only logged.
        Map<Long, String> currentNodeNameMap = getCurrentNodeNameMap(requestidList, user);
        // 创建人部门
        long beforeCreaterDepNameRpc = System.currentTimeMillis();
        // A fresh list is passed, so the null and negative id removal done by getUserDepNameMap
        // does not touch the rows.
        Map<Long, String> createrdepnameMap = getUserDepNameMap(requestListDataVoList.stream().map(RequestListDataEntity::getCreatordept).collect(Collectors.toList()));
        //设置流程标题及设置标题数据
        Map<Long, WfpTitleConfigEntity> wfpTitleConfigEntityMap = batchGetWfpTitleConfig(workflowidList, user.getUserId());
        //设置紧急程度数据
        Map<Long, List<WfpLevelListTitleRpcDto>> wfpCustomLevelMap = batchGetWfpLevelConfig(workflowidList, user);
        // Global urgency display entries keyed by level code, shared by all workflows for this
        // user; empty on failure.
        Map<Integer, WfpLevelListDisplayRpcDto> wfpCustomLevelEntityMap = getWfpCustomLevelDisplayEntityMap(user.getUserId());
        // 设置预打印标题
        Map<Long, String> wfpPreTitleMap = batchGetWfpPreTitleMaps(currentNodeidList, user.getUserId());
        long beforeResolveData = System.currentTimeMillis();
        for (RequestListDataVoEntity voEntity : requestListDataVoList) {
            long dataResolveStart = System.currentTimeMillis();
            long requestid = voEntity.getRequestid();
            RequestListDataResolveTimeDtEntity resolveTimeDt = new RequestListDataResolveTimeDtEntity(requestid);
            try {
                //设置阅读标记
                long beforeSetReadMark = System.currentTimeMillis();
                // Read marks are computed only for rows that belong to the viewing user; rows of
                // other users keep whatever read mark they were loaded with.
                if (user.getUserId() == voEntity.getUserid()) {
                    voEntity.setReadMark(getReadMark(user, requestid, voEntity.getViewdatetime(), voEntity.getLastCommonDateTime(), voEntity.getLastfeedbackoperator(), voEntity.getNeedwfback(), voEntity.getIsprocessed(), voEntity.getIsremark(), voEntity.getUserid()).getCode());
                }
                // A workflow missing from the map, for example after a failed base-info RPC,
                // leaves the name null.
                voEntity.setWorkflowname(workflownameMap.get(voEntity.getWorkflowid()));
                // Linear contains on the stopped-id list per row; the list is usually short
                // because it holds only stopped workflows.
                voEntity.setStopWf(stopWfIds.contains(voEntity.getWorkflowid()));

                //设置流程标题
                long beforeSetRequestname = System.currentTimeMillis();
                // The per-workflow level list is searched for the entry whose code equals the
                // request level; null when the workflow has none.
                List<WfpLevelListTitleRpcDto> wfpCustomLevelList = wfpCustomLevelMap.get(voEntity.getWorkflowid());
                WfpLevelListTitleRpcDto wfpCustomLevelConfig = getWfpCustomLevelConfig(wfpCustomLevelList, voEntity.getRequestlevel());
                WfpLevelListDisplayRpcDto wfpCustomLevelEntity = wfpCustomLevelEntityMap.get(voEntity.getRequestlevel());
                // Rows without a node (node id 0) never get a pre-title; a node missing from the
                // map also yields an empty string rather than null.
                String wfpPreTitle = "";
                if (voEntity.getNodeid() != 0) {
                    wfpPreTitle = wfpPreTitleMap.get(voEntity.getNodeid()) == null ? "" : wfpPreTitleMap.get(voEntity.getNodeid());
                }

                // Title parsing may also trigger an asynchronous write-back of a regenerated
                // title, see getRequestNameHtml.
                String requestNameHtml = getRequestNameHtml(voEntity, wfpTitleConfigEntityMap.get(voEntity.getWorkflowid()), wfpCustomLevelConfig, wfpCustomLevelEntity, wfpPreTitle, user);
                voEntity.setRequestnamehtml(requestNameHtml);//设置到流程标题
                // The plain title is the HTML title with tags removed, used where markup cannot be
                // shown.
                voEntity.setRequestnameTitle(RequestTitleParseUtil.delHtml(requestNameHtml));

                //设置超时时间，格式时间，判断是否超时
                long beforeSetOverTime = System.currentTimeMillis();
                //由于超时时间是1个操作者对应多个超时时间，只保留最小的超时时间
                LocalDateTime userOvertime = voEntity.getMinOverDateTime();
                // The earliest overtime of this operator is used; a null time gives an empty
                // display string and no overdue flag.
                voEntity.setUserOverTime(convertUserOverTime(userOvertime, user));
                voEntity.setCurUserOverTime(userOvertime);
                // Overdue is judged against the server clock at the moment of rendering, so the
                // same row can flip to overdue on the next load.
                voEntity.setOverdue(userOvertime != null && userOvertime.isBefore(LocalDateTime.now()));
                //处理抄送
                int isremark = voEntity.getIsremark();
                // Once the row has been operated (remark code at or above OPERATED), the remark
                // before the operation decides the copy flag, so a carbon-copy recipient who has
                // handled the item is still shown as a copy.
                if (isremark >= OperateRemarkEnum.OPERATED.getCode()) {
                    isremark = voEntity.getPreisremark();
                }
                // Copy status comes from the possibly substituted remark, while the agent check
                // below uses the current remark.
                voEntity.setCopy(OperateRemarkEnum.isCC(isremark));
                // A row is treated as agent work if its current remark grants agent rights or it
                // records an agent user id above zero.
                voEntity.setAgent(OperateRemarkEnum.isAgentRight(voEntity.getIsremark()) || voEntity.getBeagentuserid() > 0);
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
                // Urgency text is only filled when the row does not already carry one, so a value
                // set earlier, for example during title parsing, is kept.
                if (StringUtils.isEmpty(voEntity.getRequestlevelShow())) {
                    voEntity.setRequestlevelShow(getRequestLevelShow(voEntity.getRequestlevel(), wfpCustomLevelConfig, user));
                    voEntity.setRequestlevelTitle(voEntity.getRequestlevelShow());
                }
                resolveTimeDt.setRequestlevelCost(System.currentTimeMillis() - beforeSetRequestlevel);
                //设置流程状态
                RequestFlowStatusEnum flowStatusEnum = RequestFlowStatusEnum.getFlowStatus(voEntity.getFlowstatus());
                // Unknown flow status codes produce an empty display string rather than an
                // exception.
                voEntity.setFlowstatusShow(flowStatusEnum == null ? "" : flowStatusEnum.getDesc(user.getLanguageId(), user.getTenantKey()));
                //判断是否已归档
                voEntity.setFinish(RequestFlowStatusEnum.isArchive(voEntity.getFlowstatus()));
                //设置创建时间格式
                long beforeSetCreatetimeShow = System.currentTimeMillis();
                // Creation time is rendered relative to today, see convertCreateDateTime.
                voEntity.setCreatedatetimeShow(convertCreateDateTime(voEntity.getCreatedatetime(), user));
                resolveTimeDt.setCreatetimeShowCost(System.currentTimeMillis() - beforeSetCreatetimeShow);
                //设置删除类型描述
                long beforeSetDeleteTypeShow = System.currentTimeMillis();
                // Only delete type 1 has a display label; any other value, including 0, shows an
                // empty string.
                String deleteTypeShow = "";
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
                // A failure on one row is logged and the loop moves on, so that row may be left
                // partly filled while its timing entry is still recorded.
                logger.error("err", e);
                logger.error("列表数据解析异常：voEntity：" + voEntity.toString());
            }
            resolveTimeDt.setAllCost(System.currentTimeMillis() - dataResolveStart);
            resolveTime.getResolveDataTimeDtList().add(resolveTimeDt);
        }
        long endTime = System.currentTimeMillis();

        // Each cost is the gap between two consecutive timestamps taken before the batch calls.
        resolveTime.setWfNameRpcCost(beforeCreaterNameRpc - beforeBaseInfoRpc);
        resolveTime.setCreaterNameRpcCost(beforeCurrentNodeRpc - beforeCreaterNameRpc);
        resolveTime.setCurrentNodeRpcCost(beforeCreaterDepNameRpc - beforeCurrentNodeRpc);
        // This interval runs from the department lookup until the row loop begins, so it also
        // includes the title, urgency and pre-title configuration fetches.
        resolveTime.setCreaterDepNameRpcCost(beforeResolveData - beforeCreaterDepNameRpc);
        resolveTime.setResolveDataCost(endTime - beforeResolveData);
        // Total time from the first id extraction to the end of the row loop.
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
        // The whole method is wrapped in one try block; on any failure the error is logged and no
        // row gains the reject-apply flag.
        try {
            // Uses the getRequestId getter, while the per-row matching below uses getRequestid
            // converted to a Long.
            List<Long> requestIdList = requestListDataVoList.stream().map(RequestListDataEntity::getRequestId).collect(Collectors.toList());
            if (CollectionUtils.isEmpty(requestIdList)) {
                return;
            }
            // Only apply records for these requests that are not deleted, belong to the user's
            // tenant and have status 0 are fetched.
            QueryWrapper queryWrapper = new QueryWrapper();
            queryWrapper.in("requestid", requestIdList);
            queryWrapper.eq("delete_type", 0);
            queryWrapper.eq("tenant_key", user.getTenantKey());
            queryWrapper.eq("status", 0);
            long start = System.currentTimeMillis();
            List<ReturnApplyEntity> returnApplyList = listDataUtil.requestListDataDao.selectReturnApplyData(queryWrapper);

            // This cost covers only the database query, not the flag marking below.
            resolveTime.setHandleRejectApplyMarkCost(System.currentTimeMillis() - start);

            if (CollectionUtils.isEmpty(returnApplyList)) {
                return;
            }

            // When several apply records exist for one request, the first one returned is kept.
            Map<Long, ReturnApplyEntity> returnApplyMap = Optional.ofNullable(returnApplyList.stream().collect(Collectors.toMap(ReturnApplyEntity::getRequestid, data -> data, (map1, map2) -> map1))).orElse(new HashMap<>());

            requestListDataVoList.stream().forEach(data -> {
                Long requestid = DataTransUtil.getLongValue(data.getRequestid());
                // A request without an apply record gets an empty entity whose approve node is
                // null, so it is never flagged.
                ReturnApplyEntity returnApply = Optional.ofNullable(returnApplyMap.get(requestid)).orElse(new ReturnApplyEntity());

                int isremark = DataTransUtil.getIntValue(data.getIsremark());
                OperateRemarkEnum remarkEnum = OperateRemarkEnum.getOperateRemark(isremark);
                // An unknown remark code counts as not being a node-operator remark.
                boolean isNodeOperatorRemark = remarkEnum == null ? false : OperateRemarkEnum.isNodeOperatorRemark(remarkEnum);

                // The flag is set to 1 only when the apply targets the row's own node and the row
                // is a node-operator row; otherwise the existing value is left as it is, not
                // reset.
                if (returnApply.getApprovenodeid() != null && returnApply.getApprovenodeid().equals(data.getNodeid()) && isNodeOperatorRemark) {
                    data.setRejectApply(1);
                }
            });
        } catch (Exception e) {
            logger.error("handleRejectApplyMark Exception:{},requestListDataVoList:{}", e, JSONObject.toJSONString(requestListDataVoList));
        }
    }

    /**
     * DAO for per-user list rows, recycle logs, current nodes and tenant keys; used by the static
     * helpers through listDataUtil.
     */
    @Autowired
    RequestListDao requestListDao;

    /**
     * DAO over request base information, used for limit times, titles and operate-log titles.
     */
    @Resource
    private RequestBaseInfoDao baseInfoDao;

    /**
     * Every RPC reference in the workflow_engine group is a remote call; the helpers that use them
     * catch exceptions so a remote failure degrades to empty data.
     */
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

    /**
     * Tag RPC client without an explicit group, used only when the tag module is purchased.
     */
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

    /**
     * DAO used for reject-apply records.
     */
    @Autowired
    RequestListDataDao requestListDataDao;
    /**
     * Static self-reference filled by init; all static helpers read injected dependencies through
     * it.
     */
    private static RequestListDataUtil listDataUtil;

    @Resource
    private RequestListOperateDao operateDao;

    @Autowired
    FormEngineFieldHandler formEngineFieldHandler;

    @RpcReference(group = "workflow_engine")
    private WfCore4ListRest core4ListRest;

    /**
     * Exposes the initialized bean; returns null if called before Spring has run init.
     */
    public static RequestListDataUtil getListDataUtil() {
        return listDataUtil;
    }

    @Autowired
    private WfUsePartTimeUtil wfUsePartTimeUtil;


    /**
     * Column-driven enrichment: only lookups for visible columns are fetched, then each row is
     * filled per configured column, with extra handling for rows whose datasrc is 3 (handled
     * through OfsDataUtil) and for dimension-specific data. The passed timing entity is filled and
     * returned, unchanged if there are no rows or no columns.
     */
    public static RequestListDataResolveTimeEntity transferRequestListData(List<RequestListDataVoEntity> requestListDataVoList
            , List<WeaTableColumnEntity> listColumns
            , WeaUser user
            , RequestListDataResolveTimeEntity resolveTime
            , RequestListDimensionEnum dimension) {
        // Either an empty row list or an empty column list skips all work.
        if (requestListDataVoList.size() > 0 && listColumns.size() > 0) {
            long beforeTransfer = System.currentTimeMillis();
            // Request ids keep duplicates and row order; workflow and node ids are deduplicated
            // for configuration lookups.
            List<Long> requestidList = requestListDataVoList.stream().map(RequestListDataEntity::getRequestid).collect(Collectors.toList());
            List<Long> workflowidList = requestListDataVoList.stream().map(RequestListDataEntity::getWorkflowid).distinct().collect(Collectors.toList());
            List<Long> currentNodeidList = requestListDataVoList.stream().map(RequestListDataEntity::getNodeid).distinct().collect(Collectors.toList());
            // 是否展示代办标记
            List<Long> checkMakeTodoItemList = RequestListOperateCheckUtil.makeTodoItem(requestidList, user);

            //是否存在ofs流程
            boolean needConvertOfs = false;
            // Rows with datasrc 3 take separate name, node and title paths through OfsDataUtil;
            // needConvertOfs records whether any exist so those extra calls are skipped when none
            // do.
            List<RequestListDataVoEntity> ofsDatas = requestListDataVoList.stream().filter(child -> child.getDatasrc()==3).collect(Collectors.toList());
            if(!CollectionUtils.isEmpty(ofsDatas)) {
                needConvertOfs = true;
            }
            // 列表过滤草稿的条件
            List<Integer> draftTriggerSource = TriggerSourceEnum.getTriggerSourceList(1)
                    .stream()
                    .map(TriggerSourceEnum::getCode)
                    .collect(Collectors.toList());
            // Remark codes that count as to-do; a draft-status row holding one of them is not
            // treated as a draft below.
            List<Integer> todoIsremark = RequestListDimensionUtil.getTodoOperateIsremarkList();

            // Overtime mark rule for this user; rule 0 switches to the planned-finish based
            // overdue logic in the title case.
            int overtimeMarkViewRule = RequestListDimensionUtil.showOverSet(user);
            // 是否有创建人列
            boolean showCreaterColumn = false;
            boolean showWorkflowNameColumn = false;
            boolean showSubRequest = false;
            boolean showCreaterDept = false;
            boolean showCreaterSub = false;
            boolean showSysName = false;
            boolean showFlowStage = false;
            // Hidden columns are skipped here, so their batch lookups are never fetched; the row
            // loop still visits them and they read from empty maps, leaving those fields null.
            for (WeaTableColumnEntity listColumn : listColumns) {
                if(listColumn.isListHide()) {continue;}
                if (listColumn.getColumnType() == RequestListColumnTypeEnum.SYSTEM_COLUMN
                        && (listColumn.getSystemColumnType() == RequestListSystemColumnEnum.CREATER
                        || listColumn.getSystemColumnType() == RequestListSystemColumnEnum.CREATER_BATCH)) {
                    showCreaterColumn = true;
                }
                if (listColumn.getColumnType() == RequestListColumnTypeEnum.SYSTEM_COLUMN
                        && listColumn.getSystemColumnType() == RequestListSystemColumnEnum.WORKFLOWNAME) {
                    showWorkflowNameColumn = true;
                }
                if (listColumn.getColumnType() == RequestListColumnTypeEnum.SYSTEM_COLUMN
                        && listColumn.getSystemColumnType() == RequestListSystemColumnEnum.SUBREQSTATUS) {
                    showSubRequest = true;
                }
                if (listColumn.getColumnType() == RequestListColumnTypeEnum.SYSTEM_COLUMN
                        && listColumn.getSystemColumnType() == RequestListSystemColumnEnum.CREATERDEPT) {
                    showCreaterDept = true;
                }
                if (listColumn.getColumnType() == RequestListColumnTypeEnum.SYSTEM_COLUMN
                        && listColumn.getSystemColumnType() == RequestListSystemColumnEnum.CREATER_SUBCOM){
                    showCreaterSub = true;
                }
                if (listColumn.getColumnType() == RequestListColumnTypeEnum.SYSTEM_COLUMN
                        && listColumn.getSystemColumnType() == RequestListSystemColumnEnum.SYSTEMNAME){
                    showSysName = true;
                }
                if(listColumn.getColumnType() == RequestListColumnTypeEnum.SYSTEM_COLUMN
                    && listColumn.getSystemColumnType() == RequestListSystemColumnEnum.FLOW_STAGE){
                    showFlowStage = true;
                }
            }

            // System names are only resolved when the system-name column is visible; without a
            // datasrc-3 configuration both the map and the OA name stay empty.
            Map<String, String> sysNameMap = new HashMap<>();
            String oASysName = "";
            if(showSysName) {
                IutSysSetting ofsConfig = OfsDataUtil.getOfsConfig(user);
                if(ofsConfig!= null){
                    // Show-name mode 2 selects the full OA name, any other mode the short name.
                    oASysName = ofsConfig.getShowName() == 2?ofsConfig.getOaFullName():ofsConfig.getOaShortName();
                    if(needConvertOfs) {
                        // Only datasrc-3 rows with module 0 contribute system codes; the resulting
                        // names are keyed by system code.
                        List<String> sysCodes = ofsDatas.stream().filter(child -> 0 == child.getModule()).map(RequestListDataEntity::getSysCode).distinct().collect(Collectors.toList());
                        sysNameMap.putAll(OfsDataUtil.getOfsMuliSysName(sysCodes, user, ofsConfig.getShowName()));
                    }
                }
            }

            long beforeBaseInfoRpc =  System.currentTimeMillis();
            // Workflow base info feeds both the name map and the stopped-workflow list.
            List<WfpBaseInfoEntity> wfpBaseInfo = getWorkflowBaeInfo(workflowidList, user);
            resolveTime.setBaseInfoRpcCost(System.currentTimeMillis() - beforeBaseInfoRpc);
            long beforeRequestBaseInfoSearch =  System.currentTimeMillis();
            // Base info per request supplies limit times; when the query fails, those rows simply
            // get no limit time.
            List<RequestBaseInfoEntity> requestBaeInfoList = getRequestBaseInfo(requestidList, user);
            resolveTime.setRequestBaseInfoCost(System.currentTimeMillis() - beforeRequestBaseInfoSearch);
            // First record wins for a duplicated request id.
            Map<Long, RequestBaseInfoEntity> requestBaeInfoMap = requestBaeInfoList.stream().collect(Collectors.toMap(RequestBaseInfoEntity::getRequestId, e1 -> e1, (key1, key2) -> key1));
            Map<Long, String> workflownameMap = wfpBaseInfo.stream().collect(Collectors.toMap(WfpBaseInfoEntity::getId, item -> DataTransUtil.null2String(item.getWorkflowName()), (workflowid1, workflowid2) -> workflowid1));
            // Datasrc-3 workflow names are merged into the same map and overwrite an entry with
            // the same workflow id.
            if(needConvertOfs){
                long beforeOfsNameRpc =  System.currentTimeMillis();
                List<Long> ofsWorkflowCodes = ofsDatas.stream().map(RequestListDataEntity::getWorkflowid).collect(Collectors.toList()).stream().map(DataTransUtil::getLongValue).distinct().collect(Collectors.toList());
                // This toMap has no merge function, so two datasrc-3 entries with the same
                // workflow id throw IllegalStateException, and nothing in this method catches it.
                Map<Long, String>  ofsWorkflowNameMap= OfsDataUtil.getOfsMuliFlowNameByWfIds(ofsWorkflowCodes,user).stream().collect(Collectors.toMap(RequestIutWorkflowEntity::getWorkflowId, item -> DataTransUtil.null2String(item.getWorkflowName())));
                if(!CollectionUtils.isEmpty(ofsWorkflowNameMap)){
                    workflownameMap.putAll(ofsWorkflowNameMap);
                }
                resolveTime.setOfsNameRpcCost(System.currentTimeMillis() - beforeOfsNameRpc);
            }

            Map<Long, List<WfpNodeBaseEntity>> currentNodeListInfo = new HashMap<>();
            long beforeCurrentNodeRpc =  System.currentTimeMillis();
            // One RPC returns the list of current nodes per request, reused below for node names,
            // node ids and flow stage.
            currentNodeListInfo = getCurrentNodeInfo(requestidList , user);
            resolveTime.setCurrentNodeRpcCost(System.currentTimeMillis() - beforeCurrentNodeRpc);
            Map<Long, String> currentNodeNameMap = new HashMap<>();
            // Passing false joins the names of all current nodes with commas instead of taking
            // only the first.
            currentNodeNameMap = getCurrentNodeNameMapByNodeInfo(false, requestidList,currentNodeListInfo, user);
            // Datasrc-3 node names are added keyed by the numeric request code, which is the key
            // the current-node column uses for those rows.
            if(needConvertOfs) {
                List<String> requestCodes = ofsDatas.stream().map(RequestListDataEntity::getRequestCode).collect(Collectors.toList());
                currentNodeNameMap.putAll(OfsDataUtil.getOfsMuliNodeName(requestCodes, user));
            }
            Map<Long, Long> currentNodeIdMap = new HashMap<>();
            // The first current node's id per request; requests without current nodes have no
            // entry.
            currentNodeIdMap = getCurrentNodeIdMapByNodeInfo(requestidList, currentNodeListInfo, user);

            // 停用的流程
            List<Long> stopWfIds = wfpBaseInfo.stream().filter(child -> child.getStatus() != WfpBaseStatus.VALID && child.getStopFlowData() == 1).map(WfpBaseInfoEntity::getId).collect(Collectors.toList());
            Map<Long, String> flowStageOfRequestId = new HashMap<>();
            // The stage lookup is an extra RPC, so it only runs when the flow-stage column is
            // visible.
            if(showFlowStage){
                long beforeFlowStageRpc =  System.currentTimeMillis();
                // key为requestId, value为流程阶段名称
                flowStageOfRequestId = getFlowStage(requestListDataVoList, currentNodeListInfo, user);
                resolveTime.setFlowStageRpcCost(System.currentTimeMillis() - beforeFlowStageRpc);
            }
            // 创建人名称
            long beforeCreaterNameRpc =  System.currentTimeMillis();
            Map<Long, String> creaternameMap = new HashMap<>();
            // Creator names are fetched only for a visible creator column; otherwise the map stays
            // empty.
            if (showCreaterColumn) {
                creaternameMap = getUserNameMap(requestListDataVoList.stream().map(RequestListDataEntity::getCreater).collect(Collectors.toList()),user);
            }
            // 创建人部门
            Map<Long, String> createrDeptNameMap = new HashMap<>();
            // Department names are keyed by department id; a failed lookup leaves the map empty.
            if (showCreaterDept) {
                List<Long> createrDeptIds = requestListDataVoList.stream().map(RequestListDataEntity::getCreatordept).collect(Collectors.toList());
                if(!CollectionUtils.isEmpty(createrDeptIds)) {
                    createrDeptNameMap.putAll(getUserDeptNameMap(createrDeptIds, user));
                }
            }
            // 创建人分部
            Map<Long, String> createrSubcomNameMap = new HashMap<>();
            if (showCreaterSub) {
                List<Long> createrSubcomIds = requestListDataVoList.stream().map(RequestListDataEntity::getCreatorsubcom).collect(Collectors.toList());
                if(!CollectionUtils.isEmpty(createrSubcomIds)) {
                    createrSubcomNameMap.putAll(getUserSubcomNameMap(createrSubcomIds));
                }
            }
            // This cost spans the creator, department and sub-company lookups together.
            resolveTime.setCreaterNameRpcCost(System.currentTimeMillis() - beforeCreaterNameRpc);

            // 已办中查询用户未操作的数据
            List<Long> unOpReqIds = new ArrayList<>();
            // In the done dimension, the user's not-yet-operated requests are looked up by the
            // rows' cid values.
            if (dimension == RequestListDimensionEnum.DONE) {
                List<Long> cids = requestListDataVoList.stream().map(RequestListDataEntity::getCid).collect(Collectors.toList());
                unOpReqIds = listDataUtil.operateDao.getUserUnOpInDone(cids, user.getTenantKey(), user);
            }

            // 是否有子流程
            Map<Long, Boolean> hasSubRequest = new HashMap<>();
            // Only requests that have sub-requests appear in the map; absence means none.
            if (showSubRequest) {
                hasSubRequest = getSubRequestList(requestidList, user);
            }
            // 督办数据
            List<RequestListSuperviseLogEntity> superviseLog = SuperviseUtil.getSuperviseLog(requestidList, user);
            // 标题配置
            long performance1 = System.currentTimeMillis();
            // Title configuration, workflow and global urgency settings, pre-titles and tags are
            // each fetched once per page; their timings are stored below.
            Map<Long, WfpTitleConfigEntity> wfpTitleConfigMap = batchGetWfpTitleConfig(workflowidList, user.getUserId());
            long performance2 = System.currentTimeMillis();
            Map<Long, List<WfpLevelListTitleRpcDto>> wfpCustomLevelConfigMap = batchGetWfpLevelConfig(workflowidList, user);
            long performance3 = System.currentTimeMillis();
            Map<Integer, WfpLevelListDisplayRpcDto> wfpCustomLevelMap = getWfpCustomLevelDisplayEntityMap(user.getUserId());
            long performance4 = System.currentTimeMillis();
            Map<Long, String> wfpPreTitleMap = batchGetWfpPreTitleMaps(currentNodeidList, user.getUserId());
            long performance5 = System.currentTimeMillis();
            // Tags are returned only when the tag module is purchased; otherwise the map is empty
            // and no tag data is set.
            Map<Long, List<Map<String, String>>> wfpTagDatas =  batchGetTagDatas4List(requestidList, user);
            long performance6 = System.currentTimeMillis();

            // 督办回执日志
            List<RequestLogEntity> superviseViewLog = new ArrayList<>();
            // The supervise view log is only needed for supervise read marks, so it is loaded only
            // in that dimension.
            if (dimension == RequestListDimensionEnum.SUPERVISE) {
                long superviseLogStart = System.currentTimeMillis();
                superviseViewLog = listDataUtil.superviseListDao.getSuperviseViewLog(requestidList, user.getUserId(), user.getTenantKey());
                resolveTime.setSuperviseViewLogCost(System.currentTimeMillis() - superviseLogStart);
            }
            Map<String, WfpNodeBaseEntity> smartProcessNodeNameMap = new HashMap<>();
            // Node names for the smart-process column, keyed by node id as a string.
            if (dimension == RequestListDimensionEnum.SMART_PROCESS) {
                smartProcessNodeNameMap = CollectionUtils.isEmpty(requestListDataVoList) ? new HashMap<>() : getNodeName(requestListDataVoList.stream().map(RequestListDataVoEntity::getSmartProcessNodeId).collect(Collectors.toList()), user);
            }
            resolveTime.setWfpTitleConfigMapTimeDtList(performance2 - performance1);
            resolveTime.setWfpCustomLevelConfigMapTimeDtList(performance3 - performance2);
            resolveTime.setWfpCustomLevelMapTimeDtList(performance4 - performance3);
            resolveTime.setWfpPreTitleMapsTimeDtList(performance5 - performance4);
            resolveTime.setBatchGetTagDatas4ListTimeDtList(performance6 - performance5);

            // 数据循环处理
            long beforeResolveData =  System.currentTimeMillis();
            // Each row is processed against every configured column, so a field can be written by
            // several columns, for example the workflow name by both the title and the
            // workflow-name columns.
            for (RequestListDataVoEntity voEntity : requestListDataVoList) {
                long dataResolveStart = System.currentTimeMillis();
                long requestid = voEntity.getRequestid();
                RequestListDataResolveTimeDtEntity resolveTimeDt = new RequestListDataResolveTimeDtEntity(requestid);
                // Null when the base-info query failed or found no record; every use below checks
                // for null.
                RequestBaseInfoEntity baseInfoEntity = requestBaeInfoMap.get(voEntity.getRequestId());
                try{
                    // Columns are handled in configured order, which matters: a title column
                    // processed before the urgency column fills the urgency text, and the urgency
                    // case then keeps it.
                    for (WeaTableColumnEntity listColumn : listColumns) {
                        // 系统字段
                        if (listColumn.getColumnType() == RequestListColumnTypeEnum.SYSTEM_COLUMN) {
                            switch (listColumn.getSystemColumnType()) {
                                case REQUESTNAME:
                                case REQUESTNAME_BATCH:
                                    // Datasrc-3 rows hand the title column to OfsDataUtil and
                                    // leave this case at once, skipping read mark, overdue, tags,
                                    // copy, agent and to-do mark handling.
                                    if(voEntity.getDatasrc()==3){
                                        OfsDataUtil.transferOfsRequestListData(voEntity,Collections.singletonList(listColumn),user);
                                        break;
                                    }
                                    // Read-mark timing starts here; the title timing begins after
                                    // the read mark is set.
                                    long beforeSetReadMark = System.currentTimeMillis();
                                    // 设置阅读状态
                                    if (dimension == RequestListDimensionEnum.SUPERVISE) {
                                        // In the supervise dimension a row is unread until a
                                        // supervise view log entry exists for its request.
                                        voEntity.setReadMark(getSuperviseReadMark(superviseViewLog, voEntity));
                                    } else  if(user.getUserId().longValue() == voEntity.getUserid()){
                                        // Outside the supervise dimension only the user's own rows
                                        // get a read mark; this variant also weighs the overtime
                                        // rule and the earliest overtime.
                                        voEntity.setReadMark(RequestListReadMarkUtil.getReadMark(user, requestid,
                                                voEntity.getViewdatetime(), voEntity.getLastCommonDateTime(),
                                                voEntity.getLastfeedbackoperator(), voEntity.getNeedwfback(),
                                                voEntity.getIsprocessed(), voEntity.getIsremark(),
                                                voEntity.getUserid(), overtimeMarkViewRule,
                                                voEntity.getMinOverDateTime()).getCode());
                                    }
                                    /* 请求标题*/
                                    long beforeSetRequestname = System.currentTimeMillis();
                                    voEntity.setWorkflowname(workflownameMap.get(voEntity.getWorkflowid()));
                                    voEntity.setStopWf(stopWfIds.contains(voEntity.getWorkflowid()));

                                    List<WfpLevelListTitleRpcDto> wfpCustomLevelConfigList = wfpCustomLevelConfigMap.get(voEntity.getWorkflowid());
                                    WfpLevelListTitleRpcDto wfpCustomLevelConfig = getWfpCustomLevelConfig(wfpCustomLevelConfigList, voEntity.getRequestlevel());
                                    WfpLevelListDisplayRpcDto wfpCustomLevelEntity = wfpCustomLevelMap.get(voEntity.getRequestlevel());
                                    String wfpPreTitle = "";
                                    if (voEntity.getNodeid() != 0) {
                                        wfpPreTitle = wfpPreTitleMap.get(voEntity.getNodeid()) == null ? "" : wfpPreTitleMap.get(voEntity.getNodeid());
                                    }
                                    // A serialized deep copy is parsed so the limit time from base
                                    // info is visible to title parsing without being written to
                                    // the row itself; the row's class must be serializable or the
                                    // clone fails and the row's catch logs it.
                                    RequestListDataVoEntity titleParseVoEntity = SerializationUtils.clone(voEntity);
                                    if (baseInfoEntity != null) {
                                        titleParseVoEntity.setLimitTime(baseInfoEntity.getLimitTime());
                                    }
                                    // A workflow without a title configuration gets null here, and
                                    // getRequestNameHtml then returns the raw request name.
                                    String requestNameHtml = getRequestNameHtml(titleParseVoEntity
                                            , wfpTitleConfigMap.get(Long.valueOf(voEntity.getWorkflowid()))
                                            , wfpCustomLevelConfig
                                            , wfpCustomLevelEntity
                                            , wfpPreTitle, user);
                                    // Whatever urgency text the parse left on the clone is copied
                                    // back, so it can overwrite an earlier value, including with
                                    // null.
                                    voEntity.setRequestlevelShow(titleParseVoEntity.getRequestlevelShow());
                                    voEntity.setRequestlevelTitle(titleParseVoEntity.getRequestlevelTitle());
                                    voEntity.setRequestnamehtml(requestNameHtml);
                                    voEntity.setRequestnameTitle(RequestTitleParseUtil.delHtml(requestNameHtml));

                                    // Overtime handling is timed separately from the title.
                                    long beforeSetOverTime = System.currentTimeMillis();
                                    // 处理是否有已过期数据
                                    if (overtimeMarkViewRule == 0) {
                                        // Under rule 0, remarks 5 and 6 are overdue outright, and
                                        // so is a processed row that has not yet been operated.
                                        voEntity.setOverdue(5 == voEntity.getIsremark()
                                                || 6 == voEntity.getIsremark()
                                                || (voEntity.getIsprocessed() > 0 && voEntity.getIsremark() < OperateRemarkEnum.OPERATED.getCode()));
                                        // Rows not yet operated use the planned finish time as the
                                        // due time; operated rows have their earliest overtime
                                        // cleared so no due hint appears.
                                        if(voEntity.getIsremark() < OperateRemarkEnum.OPERATED.getCode()){
                                            voEntity.setMinOverDateTime(voEntity.getPlanFinishDatetime());
                                            voEntity.setUserOverTime(convertUserOverTime(voEntity.getPlanFinishDatetime(), user));
                                            voEntity.setCurUserOverTime(voEntity.getPlanFinishDatetime());
                                        }else {
                                            // Clearing here means the display due text keeps
                                            // whatever value the row was loaded with.
                                            voEntity.setMinOverDateTime(null);
                                        }
                                    } else {
                                        // Any other rule uses the stored earliest overtime and
                                        // compares it with the current time.
                                        LocalDateTime userOvertime = voEntity.getMinOverDateTime();
                                        voEntity.setUserOverTime(convertUserOverTime(userOvertime, user));
                                        voEntity.setCurUserOverTime(userOvertime);
                                        voEntity.setOverdue(userOvertime != null && userOvertime.isBefore(LocalDateTime.now()));
                                    }
                                    // 标签的数据
                                    if (!CollectionUtils.isEmpty(wfpTagDatas)) {
                                        // Tag lists are keyed by request id; a request without
                                        // tags gets null.
                                        List<Map<String, String>> maps = wfpTagDatas.get(Long.valueOf(String.valueOf(voEntity.getRequestid())));
                                        voEntity.setTagData(maps);
                                    }
                                    int isremark = voEntity.getIsremark();
                                    // Same copy-status substitution as in the basic transfer: once
                                    // operated, the earlier remark decides.
                                    if (isremark >= OperateRemarkEnum.OPERATED.getCode()) {
                                        isremark = voEntity.getPreisremark();
                                    }
                                    voEntity.setCopy(OperateRemarkEnum.isCC(isremark));
                                    voEntity.setAgent(OperateRemarkEnum.isAgentRight(voEntity.getIsremark()) || voEntity.getBeagentuserid() > 0);
                                    resolveTimeDt.setReadmarkCost(beforeSetRequestname - beforeSetReadMark);
                                    resolveTimeDt.setRequestnameCost(beforeSetOverTime - beforeSetRequestname);
                                    resolveTimeDt.setUserovertimeCost(System.currentTimeMillis() - beforeSetOverTime);
                                    // Marks the row when the batch check listed its request id;
                                    // every other row is reset to 0.
                                    if (!CollectionUtils.isEmpty(checkMakeTodoItemList) && checkMakeTodoItemList.contains(requestid)) {
                                        voEntity.setWaitTodoMark(1);
                                    } else {
                                        voEntity.setWaitTodoMark(0);
                                    }
                                    break;
                                case WORKFLOWNAME:
                                    // Datasrc-3 rows look up by their workflow id converted to a
                                    // long, matching the keys merged from the datasrc-3 name
                                    // lookup.
                                    voEntity.setWorkflowname(workflownameMap.get(voEntity.getDatasrc() == 3 ? DataTransUtil.getLongValue(voEntity.getWorkflowId()): voEntity.getWorkflowid()));
                                    break;
                                case CURRENTNODE:
                                case CURRENTNODE_BATCH:
                                    // 当前节点名称
                                    String currentNodeName = currentNodeNameMap.get(voEntity.getDatasrc() == 3 ? DataTransUtil.getLongValue(voEntity.getRequestCode()) : requestid);
                                    if (!StringUtils.isEmpty(currentNodeName)) {
                                        voEntity.setCurrentnode(currentNodeName);
                                    }
                                    break;
                                case SUBREQSTATUS:
                                    // Datasrc-3 rows never get a sub-request status.
                                    if(voEntity.getDatasrc()!=3) {
                                        voEntity.setSubReqStatus(hasSubRequest.containsKey(voEntity.getRequestid()) ? "1" : "0");
                                    }
                                    break;
                                case CREATER:
                                case CREATER_BATCH:
                                    voEntity.setCreatername(creaternameMap.get(voEntity.getCreater()));
                                    break;
                                case CREATERDEPT:
                                    voEntity.setCreatorDepName(createrDeptNameMap.get(voEntity.getCreatordept()));
                                    break;
                                case CREATER_SUBCOM:
                                    voEntity.setCreatorSubName(createrSubcomNameMap.get(voEntity.getCreatorsubcom()));
                                    break;
                                case REQUESTLEVEL:
                                    long beforeSetRequestlevel = System.currentTimeMillis();
                                    // Skipped when the title case already set urgency text for
                                    // this row.
                                    if (StringUtils.isEmpty(voEntity.getRequestlevelShow())) {
                                        // The global display map's values are used here as the
                                        // custom-level base type that getRequestLevelShow expects.
                                        WfpCustomLevelRpcDto wfpCustomLevelEntity1 = wfpCustomLevelMap.get(voEntity.getRequestlevel());
                                        // 请求等级展示
                                        voEntity.setRequestlevelShow(getRequestLevelShow(voEntity.getRequestlevel(), wfpCustomLevelEntity1, user));
                                        voEntity.setRequestlevelTitle(voEntity.getRequestlevelShow());
                                    }
                                    resolveTimeDt.setRequestlevelCost(System.currentTimeMillis() - beforeSetRequestlevel);
                                    break;
                                case FLOW_STATUS:
                                    // Status text is localized for the user's language and tenant.
                                    voEntity.setFlowstatusShow(RequestFlowStatusEnum.getListFlowStatusShowStr(voEntity.getFlowstatus(), user.getLanguageId(), user.getTenantKey()));
                                    break;
                                case FLOW_STAGE:
                                    // Missing or empty stage names leave the field as loaded.
                                    String flowStageName = flowStageOfRequestId.get(requestid);
                                    if (StringUtils.isNotEmpty(flowStageName)) {
                                        voEntity.setFlowStage(flowStageName);
                                    }
                                    break;
                                case SYSTEMNAME:
                                    // Datasrc-3 rows with module at most 0 use their own system
                                    // name by system code; every other row shows the OA system
                                    // name.
                                    voEntity.setSystemname(voEntity.getDatasrc() == 3 && voEntity.getModule() <= 0 ? sysNameMap.get(voEntity.getSysCode()) : oASysName);
                                    break;
                                case MODULENAME:
                                    // Unknown module values leave the module name unset.
                                    SdkModuleEnum sdkModuleEnum = SdkModuleEnum.getSdkModuleEnum(voEntity.getModule());
                                    if(sdkModuleEnum!=null) {
                                        voEntity.setModuleName(sdkModuleEnum.getModuleName(user));
                                    }
                                    break;
                                case OPERATEDATETIME:
                                    // In the done dimension, an operate-time mark of 1 hides the
                                    // operate time by setting it to null.
                                    if (RequestListDimensionEnum.DONE == dimension ) {
                                        voEntity.setOperatedatetime(voEntity.getOpTimeMark() == 1 ? null : voEntity.getOperatedatetime());
                                    }
                                    break;
                                case LIMIT_TIME:
                                    // Limit times are shown only for requests that are not
                                    // archived and have base info.
                                    if (!RequestFlowStatusEnum.isArchive(voEntity.getFlowstatus())) {
                                        if(baseInfoEntity != null) {
                                            voEntity.setLimitTime(baseInfoEntity.getLimitTime());
                                        }
                                    }
                                    break;
                                case SMARTPROCESS_NODE:
                                    // Node names exist only in the smart-process dimension; a
                                    // missing node yields a blank entity and so a null name.
                                    if (dimension == RequestListDimensionEnum.SMART_PROCESS) {
                                        voEntity.setSmartProcessNodeName(Optional.ofNullable(smartProcessNodeNameMap.get(DataTransUtil.null2String(voEntity.getSmartProcessNodeId()))).orElse(new WfpNodeBaseEntity()).getNodeName());
                                    }
                                    // 同时设置创建人部门名称
                                    voEntity.setCreatorDepName(createrDeptNameMap.get(voEntity.getCreatordept()));
                                    // The creator department name set just above depends on the
                                    // department map, which is filled only when a department
                                    // column is visible.
                                    break;
                                default:
                                    break;
                            }
                        }
                        // 表单字段
                        else if (listColumn.getColumnType() == RequestListColumnTypeEnum.FORM_FIELD_COLUMN) {
                        }
                    }
                    // Archived status is recomputed for every row regardless of columns. The draft
                    // flag that follows is always false in the draft dimension; datasrc-3 rows are
                    // drafts when their status is DRAFT, other rows also need a draft trigger
                    // source and a remark that is not a to-do remark.
                    voEntity.setFinish(RequestFlowStatusEnum.isArchive(voEntity.getFlowstatus()));
                    // 是否草稿
                    voEntity.setDraft(RequestListDimensionEnum.DRAFT == dimension ? false : (DataSrcEnum.OFS.getValue() == voEntity.getDatasrc()
                            ? (voEntity.getFlowstatus() == RequestFlowStatusEnum.DRAFT.getCode())
                            : (voEntity.getFlowstatus() == RequestFlowStatusEnum.DRAFT.getCode() && draftTriggerSource.contains(voEntity.getTriggerSource()) && !todoIsremark.contains(voEntity.getIsremark()))
                    ));
                    // 创建时间展示
                    long beforeSetCreatetimeShow = System.currentTimeMillis();
                    // Creation time display is computed for every row, not only when a column asks
                    // for it.
                    voEntity.setCreatedatetimeShow(convertCreateDateTime(voEntity.getCreatedatetime(), user));
                    resolveTimeDt.setCreatetimeShowCost(System.currentTimeMillis() - beforeSetCreatetimeShow);
                    // 处理数据的删除类型
                    long beforeSetDeleteTypeShow = System.currentTimeMillis();
                    String deleteTypeShow = "";
                    // Only delete type 1 gets a label; other values leave an empty string.
                    switch (voEntity.getDeleteType()) {
                        case 1:
                            deleteTypeShow = SystemEnv.getHtmlLabelName(56634, "已断开");
                            break;
                    }
                    voEntity.setDeleteTypeShow(deleteTypeShow);
                    resolveTimeDt.setDeleteTypeShowCost(System.currentTimeMillis() - beforeSetDeleteTypeShow);
                    // 是否是代办
                    voEntity.setTodo(!OperateRemarkEnum.isDoneRemark(voEntity.getIsremark()));
                    // Datasrc-3 rows keep their loaded node id; other rows take the first current
                    // node id when one is known.
                    if (voEntity.getDatasrc() != 3 && currentNodeIdMap.containsKey(requestid)) {
                        voEntity.setCurrentNodeId(currentNodeIdMap.get(requestid));
                    }
                    // Supervised only when the supervise log is not empty and SuperviseUtil
                    // matches this row.
                    voEntity.setSupervise(!CollectionUtils.isEmpty(superviseLog) && SuperviseUtil.isSupervised(voEntity, superviseLog));
                    // A null status becomes an empty string.
                    voEntity.setStatus(DataTransUtil.null2String(voEntity.getStatus()));
                }catch (Exception e){
                    // Row-level failures are logged with the row's contents and the loop continues
                    // with the next row.
                    logger.error("err" , e);
                    logger.error("列表数据解析异常：voEntity：" + voEntity.toString());
                }
                resolveTimeDt.setAllCost(System.currentTimeMillis() - dataResolveStart);
                resolveTime.getResolveDataTimeDtList().add(resolveTimeDt);
            }
            resolveTime.setResolveDataCost(System.currentTimeMillis() - beforeResolveData);
            resolveTime.setAllResolveDetailCost(System.currentTimeMillis() - beforeTransfer);
        }
        return resolveTime;
    }

    /**
     * Marks rows held under a part-time position: rows not owned by the master account are
     * collected, their job titles fetched once, and every row is flagged master or not with its
     * title.
     */
    public static void handleJobRequestListData(List<RequestListDataVoEntity> requestListDataVoList) {
        // 获取兼职用的
        Map<Long, String> jobTitleMap = new HashMap<>();
        // Only rows whose user id differs from the master id, per isMasterRequest, are candidates
        // for a job title.
        List<Long> userIds = requestListDataVoList.stream().filter(requestData -> !RequestListUtil.isMasterRequest(requestData.getUserid(), requestData.getUserMasterId()))
                .map(RequestListDataEntity::getUserid)
                .collect(Collectors.toList());
        // If the job-title lookup fails the map stays empty, so every row below is treated as a
        // master request.
        if (userIds.size() > 0) {
            try {
                jobTitleMap.putAll(RequestListUtil.getJobTitleMapByUserIds(
                        userIds.stream().distinct().collect(Collectors.toList())));
            } catch (Exception e) {
                logger.error("解析兼职信息失败,Exception:{}", e);
            }
        }

        // 处理兼职
        for (RequestListDataVoEntity voEntity : requestListDataVoList) {
            // A row counts as non-master exactly when its user id received a job title; candidates
            // without a title are still treated as master.
            Boolean isMasterRequest = !jobTitleMap.containsKey(voEntity.getUserid());
            voEntity.setMasterRequest(isMasterRequest);
            if (!isMasterRequest) {
                voEntity.setJobTitle(jobTitleMap.get(voEntity.getUserid()));
            }
        }
    }

    /**
     * Builds a display string per request from its current nodes. Example: nodes named A and B
     * give "A,B", or "A" when onlyNeedOne is true. Requests without nodes get no entry, and a null
     * node name is appended as the text null.
     */
    private static Map<Long, String> getCurrentNodeNameMapByNodeInfo(Boolean onlyNeedOne, List<Long> requestIdList, Map<Long, List<WfpNodeBaseEntity>> currentNodeListInfo, WeaUser user) {
        Map<Long, String> nodeNameMap = new HashMap<>();
        for (long requestId : requestIdList) {
            StringBuilder nodeName = new StringBuilder();
            List<WfpNodeBaseEntity> currentNodeList = currentNodeListInfo.get(requestId);
            if (currentNodeList != null && currentNodeList.size() > 0) {
                if (onlyNeedOne) {
                    nodeName.append(",").append(currentNodeList.get(0).getNodeName());
                } else {
                    for (WfpNodeBaseEntity wfpNodeBaseEntity : currentNodeList) {
                        nodeName.append(",").append(wfpNodeBaseEntity.getNodeName());
                    }
                }
                // Every name is appended with a leading comma, so the first character is dropped;
                // the empty check is a guard.
                String nodeNameStr = nodeName.length() > 0 ? nodeName.substring(1) : "";
                nodeNameMap.put(requestId, nodeNameStr);
            }
        }
        return nodeNameMap;
    }

    /**
     * Keeps only the first current node id per request; requests with no nodes are absent from the
     * result.
     */
    private static Map<Long, Long> getCurrentNodeIdMapByNodeInfo(List<Long> requestIdList, Map<Long, List<WfpNodeBaseEntity>> currentNodeListInfo, WeaUser user) {
        Map<Long, Long> nodeIdMap = new HashMap<>();
        for (long requestId : requestIdList) {
            List<WfpNodeBaseEntity> currentNodeList = currentNodeListInfo.get(requestId);
            if (currentNodeList != null && currentNodeList.size() > 0) {
                nodeIdMap.put(requestId, currentNodeList.get(0).getId());
            }
        }
        return nodeIdMap;
    }

    /**
     * Linear scan of the view log for each row; any log entry targeting the request makes it
     * NORMAL, otherwise UNREAD.
     */
    public static int getSuperviseReadMark(List<RequestLogEntity> superviseViewLog, RequestListDataVoEntity voEntity) {
        // 判断是否有督办查看日志
        Optional<RequestLogEntity> first = superviseViewLog.stream().filter(item -> voEntity.getRequestid() == item.getTargetid()).findAny();
        // A row with no supervise view log entry is shown as unread.
        if (!first.isPresent()) {
            return RequestListReadMarkEnum.UNREAD.getCode();
        }
        return RequestListReadMarkEnum.NORMAL.getCode();
    }


    /**
     * 转化数据
     *
     * @param listDisplayData 数据
     * @param listColumns     所需列
     * @param user            用户
     */
    public static void transferRecycleListData(List<WfRecycleReqListDataEntity> listDisplayData, List<WeaTableColumnEntity> listColumns, WeaUser user) {
        // Fills recycle-bin rows: permission flags for every row, then per visible system column
        // the workflow name, client IP, creator and deleter names, current node and regenerated
        // title. An empty page returns without any lookups.
        List<Long> requestIds = listDisplayData.stream().map(WfRecycleListDataBaseEntity::getItemId).collect(Collectors.toList());
        if (requestIds.isEmpty()) {
            return;
        }

        // 创建人和删除人姓名
        List<Long> userIdList = listDisplayData.stream().map(WfRecycleListDataBaseEntity::getCreator).distinct().collect(Collectors.toList());
        // Creator and deleter ids are deduplicated separately and then combined; getUserNameMap
        // removes the remaining duplicates.
        userIdList.addAll(listDisplayData.stream().map(WfRecycleListDataBaseEntity::getDeleteUser).distinct().collect(Collectors.toList()));
        Map<Long, String> userNameMap = getUserNameMap(userIdList, user);

        List<Long> workflowIdList = listDisplayData.stream().map(WfRecycleReqListDataEntity::getWorkflowid).distinct().collect(Collectors.toList());
        // The copy is filtered of deleted workflows, while the full list is still used for names
        // and configurations, so deleted workflows still show names but cannot be edited.
        List<Long> validWorkflowIds = RequestListUtil.deepCopyList(workflowIdList);
        // Removes both logically deleted (type 1) and physically deleted (type 9) workflow ids
        // from the copy.
        filterDeletedWfIds(validWorkflowIds, user);

        // 获取每个流程的标题配置
        Map<Long, WfpTitleConfigEntity> wfpTitleConfigEntityMap = batchGetWfpTitleConfig(workflowIdList, user.getUserId());
        //获取流程名称
        Map<Long, String> workflowNameMap = getWorkflowNameMap(workflowIdList, user);
        // 获取回收站日志
        List<WflRecycleLogEntity> recycleLogList = listDataUtil.requestListDao.selectRecycleLog(requestIds, user.getTenantKey());
        // 获取当前节点
        List<CurrentNodeEntity> flowCurrentNode = listDataUtil.requestListDao.getFlowCurrentNode(requestIds, user.getTenantKey());
        // Node names are fetched once for all distinct current nodes; no current nodes means no
        // RPC.
        Map<String, WfpNodeBaseEntity> nodeNameMap = CollectionUtils.isEmpty(flowCurrentNode) ? new HashMap<>() : getNodeName(flowCurrentNode.stream().map(CurrentNodeEntity::getNodeId).distinct().collect(Collectors.toList()), user);
        // 处理当前节点名称,多个节点以逗号拼接
        Map<Long, String> currentNodeNameMap = new HashMap<>();
        // Several current nodes for one request are joined with commas in the order the DAO
        // returned them.
        for (CurrentNodeEntity currentNodeEntity : flowCurrentNode){
            // A node missing from the name map gives a null name, which string concatenation turns
            // into the text null when joined.
            String nodename = Optional.ofNullable(nodeNameMap.get(String.valueOf(currentNodeEntity.getNodeId()))).orElse(new WfpNodeBaseEntity()).getNodeName();
            if (currentNodeNameMap.containsKey(currentNodeEntity.getRequestId())) {
                currentNodeNameMap.put(currentNodeEntity.getRequestId(),currentNodeNameMap.get(currentNodeEntity.getRequestId()) + "," + nodename);
            }else {
                currentNodeNameMap.put(currentNodeEntity.getRequestId(),nodename);
            }
        }
        // Restore and delete permissions are fetched once for the user and applied to every row.
        ApproveRecyclePermDto recyclePermission = RequestListPermissionUtil.getRecyclePermission(user, ImmutableList.of(WorkflowPermissionCode.APPROVE_RECYCLE_REDUCE, WorkflowPermissionCode.APPROVE_RECYCLE_DEL));
        // 获取流程级别配置
        Map<Long, List<WfpLevelListTitleRpcDto>> wfpLevelListTitleDtoMap = batchGetWfpLevelConfig(workflowIdList, user);
        // 获取自定义级别显示文本
        Map<Integer, WfpLevelListDisplayRpcDto> wfpCustomLevelMap = getWfpCustomLevelDisplayEntityMap(user.getUserId());
        for (WfRecycleReqListDataEntity dataEntity : listDisplayData) {
            // Deleting is allowed with the delete permission or when the user deleted or created
            // the request.
            dataEntity.setDelAble(recyclePermission.getDel() || dataEntity.getDeleteUser() == user.getUserId() || dataEntity.getCreator() == user.getUserId());
            // Restoring additionally requires the workflow to still exist; with that, it needs the
            // reduce permission or ownership as deleter or creator.
            dataEntity.setEditAble(validWorkflowIds.contains(dataEntity.getWorkflowid()) && (recyclePermission.getReduce() || dataEntity.getDeleteUser() == user.getUserId() || dataEntity.getCreator() == user.getUserId()));
            // 处理需要系统列
            for (WeaTableColumnEntity listColumn : listColumns) {
                if (listColumn.getColumnType() == RequestListColumnTypeEnum.SYSTEM_COLUMN) {
                    switch (listColumn.getSystemColumnType()) {
                        case WORKFLOWNAME:
                            dataEntity.setWorkflowname(workflowNameMap.get(dataEntity.getWorkflowid()));
                            break;
                        case CLIENT_IP:
                            // The client IP comes from the newest recycle log entry for this
                            // request, found by scanning all logs per row; no entry gives an empty
                            // string.
                            Optional<WflRecycleLogEntity> first = recycleLogList.stream().filter(item -> item.getTargetId().longValue() == dataEntity.getItemId()).max(Comparator.comparing(WflRecycleLogEntity::getCreateTime));
                            dataEntity.setIp(first.isPresent() ? first.get().getClientIp() : "");
                            break;
                        case DELETE_CREATOR:
                            dataEntity.setCreatorName(DataTransUtil.null2String(userNameMap.get(dataEntity.getCreator())));
                            break;
                        case DELETE_USER:
                            dataEntity.setDeleteUserName(DataTransUtil.null2String(userNameMap.get(dataEntity.getDeleteUser())));
                            break;
                        case DELETE_NODE:
                            dataEntity.setNodeName(DataTransUtil.null2String(currentNodeNameMap.get(dataEntity.getItemId())));
                            break;
                        case DELETE_REQUESTNAME:
                            // 生成请求标题
                            Long workflowid = dataEntity.getWorkflowid();
                            WfpTitleConfigEntity wfpTitleConfigEntity = wfpTitleConfigEntityMap.get(workflowid);
                            List<WfpLevelListTitleRpcDto> wfpLevelListTitleRpcDtos = wfpLevelListTitleDtoMap.get(workflowid);
                            // The request level is converted to an int before matching the
                            // workflow's custom urgency entries.
                            WfpLevelListTitleRpcDto wfpCustomLevelConfig = getWfpCustomLevelConfig(wfpLevelListTitleRpcDtos,
                                    DataTransUtil.getIntValue(dataEntity.getRequestlevel()));
                            // The recycle row is copied into a list entity so the shared title
                            // parser can work on it.
                            RequestListDataVoEntity dataVoEntity = convertToRequestListDataVoEntity(dataEntity);
                            WfpLevelListDisplayRpcDto wfpCustomLevelRpcDto = wfpCustomLevelMap.get(dataVoEntity.getRequestlevel());
                            String wfpPreTitle = "";
                            // Recycle titles never use a node pre-title.
                            String requestNameHtml = getRequestNameHtml(dataVoEntity, wfpTitleConfigEntity,
                                    wfpCustomLevelConfig, wfpCustomLevelRpcDto, wfpPreTitle, user);
                            dataEntity.setRequestnamehtml(requestNameHtml);
                            dataEntity.setRequestnameTitle(RequestTitleParseUtil.delHtml(requestNameHtml));
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }


    /**
     * @return map<workflowId,ApprovePathManagePermDto>
     */
    public static Map<Long, ApprovePathManagePermDto> getApproveManagePermission(WeaUser user, List<Long> workflowIds) {
        // The four path-management menu permissions are checked once and copied into an identical
        // entry per workflow id. If a check fails the error is logged and an empty map is
        // returned.
        Map<Long, ApprovePathManagePermDto> resMap = new HashMap<>();
        try {
            // Each judgeMenuAuth call is a separate RPC, so this method always makes four remote
            // calls regardless of list size.
            boolean view = listDataUtil.wfpPathRest.judgeMenuAuth(WorkflowPermissionCode.PATH_MANAGE.getCode(), WorkflowPermissionCode.PATH_MANAGE.getSubCode(), user.getUserId());
            boolean add = listDataUtil.wfpPathRest.judgeMenuAuth(WorkflowPermissionCode.PATH_MANAGE_ADD.getCode(), WorkflowPermissionCode.PATH_MANAGE_ADD.getSubCode(), user.getUserId());
            boolean edit = listDataUtil.wfpPathRest.judgeMenuAuth(WorkflowPermissionCode.PATH_MANAGE_EDIT.getCode(), WorkflowPermissionCode.PATH_MANAGE_EDIT.getSubCode(), user.getUserId());
            boolean del = listDataUtil.wfpPathRest.judgeMenuAuth(WorkflowPermissionCode.PATH_MANAGE_DELETE.getCode(), WorkflowPermissionCode.PATH_MANAGE_DELETE.getSubCode(), user.getUserId());
            // Duplicate workflow ids simply overwrite the same entry.
            for (Long workflowId : workflowIds) {
                ApprovePathManagePermDto managePermDto = new ApprovePathManagePermDto();
                managePermDto.setView(view);
                managePermDto.setAdd(add);
                managePermDto.setDel(del);
                managePermDto.setEdit(edit);
                resMap.put(workflowId, managePermDto);
            }
        } catch (Exception e) {
            logger.error("recycle-getApproveManagePermission-e:" + e);
        }
        return resMap;
    }

    /**
     * Copies only the fields the title parser and list display need; every other field keeps its
     * default value.
     */
    private static RequestListDataVoEntity convertToRequestListDataVoEntity(WfRecycleReqListDataEntity dataEntity) {
        RequestListDataVoEntity dataVoEntity = new RequestListDataVoEntity();
        dataVoEntity.setCreater(dataEntity.getCreator());
        dataVoEntity.setWorkflowid(dataEntity.getWorkflowid());
        dataVoEntity.setRequestnamehtml(dataEntity.getRequestnamehtml());
        dataVoEntity.setRequestnameTitle(dataEntity.getRequestnameTitle());
        dataVoEntity.setRequestname(dataEntity.getItemName());
        dataVoEntity.setRequestmark(dataEntity.getRequestmark());
        dataVoEntity.setRequestid(dataEntity.getItemId());
        dataVoEntity.setCreatedatetime(dataEntity.getCreatedatetime());
        dataVoEntity.setStatus(dataEntity.getStatus());
        dataVoEntity.setFlowstatus(dataEntity.getFlowstatus());
        dataVoEntity.setFinishdatetime(dataEntity.getFinishdatetime());
        dataVoEntity.setRequestlevel(dataEntity.getRequestlevel());
        dataVoEntity.setRequestnametitle(dataEntity.getRequestnametitle());

        dataVoEntity.setCreatordept(dataEntity.getCreatordept());
        dataVoEntity.setCreatorDepName(dataEntity.getCreatorDepName());
        dataVoEntity.setCreatorjob(dataEntity.getCreatorjob());
        dataVoEntity.setCreatorsubcom(dataEntity.getCreatorsubcom());
        dataVoEntity.setCreatorSubName(dataEntity.getCreatorSubName());
        return dataVoEntity;
    }

    /**
     * 转换数据 批量打印
     *
     * @param requestListDataVoList 数据
     * @param listColumns           列实体
     * @param user                  user
     */
    public static RequestListDataResolveTimeEntity transferBatchPrintListData(List<RequestListDataVoEntity> requestListDataVoList, List<WeaTableColumnEntity> listColumns, WeaUser user, RequestListDataResolveTimeEntity resolveTime, RequestListDimensionEnum dimension) {
        // Print-oriented variant of the column-driven transfer: no read marks, overdue or tags,
        // but in the batch-print dimension it adds the node to display and the print templates per
        // request. Returns the given timing entity, untouched when rows or columns are empty.
        if (requestListDataVoList.size() > 0 && listColumns.size() > 0) {
            // requestid列表、workflowid列表、nodeid列表
            long beforeTransfer = System.currentTimeMillis();
            List<Long> requestidList = requestListDataVoList.stream().map(RequestListDataEntity::getRequestid)
                    .collect(Collectors.toList());
            List<Long> workflowidList = requestListDataVoList.stream().map(RequestListDataEntity::getWorkflowid)
                    .distinct().collect(Collectors.toList());
            List<Long> currentNodeidList = requestListDataVoList.stream().map(RequestListDataEntity::getNodeid)
                    .distinct().collect(Collectors.toList());
            boolean showCreaterColumn = false;
            boolean showWorkflowNameColumn = false;
            boolean showCreaterDept = false;
            boolean showCreaterSub = false;
            boolean showFlowStage = false;
            for (WeaTableColumnEntity listColumn : listColumns) {
                if (listColumn.isListHide()) {
                    continue;
                }
                if (listColumn.getColumnType() == RequestListColumnTypeEnum.SYSTEM_COLUMN
                        && (listColumn.getSystemColumnType() == RequestListSystemColumnEnum.CREATER
                        || listColumn.getSystemColumnType() == RequestListSystemColumnEnum.CREATER_BATCH)) {
                    showCreaterColumn = true;
                }
                if (listColumn.getColumnType() == RequestListColumnTypeEnum.SYSTEM_COLUMN
                        && listColumn.getSystemColumnType() == RequestListSystemColumnEnum.WORKFLOWNAME) {
                    showWorkflowNameColumn = true;
                }
                if (listColumn.getColumnType() == RequestListColumnTypeEnum.SYSTEM_COLUMN
                        && listColumn.getSystemColumnType() == RequestListSystemColumnEnum.CREATERDEPT) {
                    showCreaterDept = true;
                }
                if (listColumn.getColumnType() == RequestListColumnTypeEnum.SYSTEM_COLUMN
                        && listColumn.getSystemColumnType() == RequestListSystemColumnEnum.CREATER_SUBCOM) {
                    showCreaterSub = true;
                }
                if (listColumn.getColumnType() == RequestListColumnTypeEnum.SYSTEM_COLUMN
                        && listColumn.getSystemColumnType() == RequestListSystemColumnEnum.FLOW_STAGE) {
                    showFlowStage = true;
                }
            }

            //根据流程id批量查询流程信息
            long beforeBaseInfoRpc = System.currentTimeMillis();
            // Workflow base info yields names and the stopped list; empty on RPC failure.
            List<WfpBaseInfoEntity> wfpBaseInfo = getWorkflowBaeInfo(workflowidList, user);
            resolveTime.setBaseInfoRpcCost(System.currentTimeMillis() - beforeBaseInfoRpc);
            //流程名称map
            Map<Long, String> workflownameMap = wfpBaseInfo.stream()
                    .collect(Collectors.toMap(WfpBaseInfoEntity::getId,
                            item -> DataTransUtil.null2String(item.getWorkflowName()),
                            (workflowid1, workflowid2) -> workflowid1));
            //当前节点
            //根据requestid拿到当前节点名称
            Map<Long, List<WfpNodeBaseEntity>> currentNodeListInfo = new HashMap<>();
            long beforeCurrentNodeRpc = System.currentTimeMillis();
            // Current nodes per request, used for node names and flow stages.
            currentNodeListInfo = getCurrentNodeInfo(requestidList, user);
            // RPC 获取节点信息
            resolveTime.setCurrentNodeRpcCost(System.currentTimeMillis() - beforeCurrentNodeRpc);

            //当前节点map
            Map<Long, String> currentNodeNameMap = new HashMap<>();
            // All current node names per request, joined with commas.
            currentNodeNameMap = getCurrentNodeNameMapByNodeInfo(false, requestidList, currentNodeListInfo, user);
            // Stopped means status not VALID and stopFlowData equal to 1.
            List<Long> stopWfIds = wfpBaseInfo.stream().filter(child -> child.getStatus() != WfpBaseStatus.VALID && child.getStopFlowData() == 1).map(WfpBaseInfoEntity::getId).collect(Collectors.toList());

            //流程阶段
            Map<Long, String> flowStageOfRequestId = new HashMap<>();
            // Flow stages are looked up only when the stage column is visible.
            if (showFlowStage) {
                long beforeFlowStageRpc = System.currentTimeMillis();
                flowStageOfRequestId = getFlowStage(requestListDataVoList, currentNodeListInfo, user);
                resolveTime.setFlowStageRpcCost(System.currentTimeMillis() - beforeFlowStageRpc);
            }
            //创建者
            long beforeCreaterNameRpc = System.currentTimeMillis();
            Map<Long, String> creaternameMap = new HashMap<>();
            if (showCreaterColumn) {
                creaternameMap = getUserNameMap(requestListDataVoList.stream().map(RequestListDataEntity::getCreater)
                        .collect(Collectors.toList()), user);
            }
            Map<Long, String> createrDeptNameMap = new HashMap<>();
            if (showCreaterDept) {
                List<Long> createrDeptIds = requestListDataVoList.stream().map(RequestListDataEntity::getCreatordept).collect(Collectors.toList());
                if (!CollectionUtils.isEmpty(createrDeptIds)) {
                    createrDeptNameMap.putAll(getUserDeptNameMap(createrDeptIds, user));
                }
            }

            Map<Long, String> createrSubcomNameMap = new HashMap<>();
            if (showCreaterSub) {
                List<Long> createrSubcomIds = requestListDataVoList.stream().map(RequestListDataEntity::getCreatorsubcom).collect(Collectors.toList());
                if (!CollectionUtils.isEmpty(createrSubcomIds)) {
                    createrSubcomNameMap.putAll(getUserSubcomNameMap(createrSubcomIds));
                }
            }
            resolveTime.setCreaterNameRpcCost(System.currentTimeMillis() - beforeCreaterNameRpc);
            //根据流程id批量获取标题配置
            long performance1 = System.currentTimeMillis();
            Map<Long, WfpTitleConfigEntity> wfpTitleConfigMap = batchGetWfpTitleConfig(workflowidList, user.getUserId());
            resolveTime.setWfpTitleConfigMapTimeDtList(System.currentTimeMillis() - performance1);

            //根据流程id批量获取流程自定义分级配置
            Map<Long, List<WfpLevelListTitleRpcDto>> wfpCustomLevelConfigMap = batchGetWfpLevelConfig(workflowidList, user);
            //获取所有的流程自定义分级显示配置
            Map<Integer, WfpLevelListDisplayRpcDto> wfpCustomLevelMap = getWfpCustomLevelDisplayEntityMap(user.getUserId());

            //节点名称集合
            //PrintTemplate
            Map<Long, List<Map<String, String>>> wfpPrintTemplateDatas = new HashMap<>();
            Map<Long, WfpNodeBaseEntity> wfpUnUserNodeInfoMap = new HashMap<>();
            Map<String, WfpNodeBaseEntity> wfpUserNodeInfoMap = new HashMap<>();

            // The three print lookups run only in the batch-print dimension; in any other
            // dimension the maps stay empty and the print fields are not set.
            if (dimension == RequestListDimensionEnum.BATCH_PRINT) {
                long performance6 = System.currentTimeMillis();
                // Current node per request, used for rows with node id 0 and for the current node
                // id.
                wfpUnUserNodeInfoMap = getNodeInfoByRequestid(requestidList, user);
                long performance7 = System.currentTimeMillis();
                // Node details keyed by node id as a string, for rows that carry their own node
                // id.
                wfpUserNodeInfoMap = getNodeName(currentNodeidList, user);
                resolveTime.setGetNodeNameTimeDtList(System.currentTimeMillis() - performance7);
                long performance8 = System.currentTimeMillis();
                // Also sets the display node id on rows with node id 0 as a side effect.
                wfpPrintTemplateDatas = getPrintTemplate(requestListDataVoList, wfpUnUserNodeInfoMap, user);
                resolveTime.setGetPrintTemplateTimeDtList(System.currentTimeMillis() - performance8);
            }
            //此处遍历实体 设置流程名称、创建者、当前节点信息、流程状态Show(流程超时、转发等信息)、紧急程度Show、是否归档
            long beforeResolveData = System.currentTimeMillis();
            for (RequestListDataVoEntity voEntity : requestListDataVoList) {
                // Set before the try block, so the stopped flag is written even if the rest of the
                // row fails.
                voEntity.setStopWf(stopWfIds.contains(voEntity.getWorkflowid()));

                long dataResolveStart = System.currentTimeMillis();
                long requestid = voEntity.getRequestid();
                RequestListDataResolveTimeDtEntity resolveTimeDt = new RequestListDataResolveTimeDtEntity(requestid);
                try {
                    for (WeaTableColumnEntity listColumn : listColumns) {
                        if (listColumn.getColumnType() == RequestListColumnTypeEnum.SYSTEM_COLUMN) {
                            switch (listColumn.getSystemColumnType()) {

                                case REQUESTNAME:
                                case REQUESTNAME_BATCH: {
                                    long beforeSetRequestname = System.currentTimeMillis();
                                    voEntity.setWorkflowname(workflownameMap.get(voEntity.getWorkflowid()));
                                    //自定义分级配置
                                    List<WfpLevelListTitleRpcDto> wfpCustomLevelConfigList = wfpCustomLevelConfigMap.get(voEntity.getWorkflowid());
                                    WfpLevelListTitleRpcDto wfpCustomLevelConfig = getWfpCustomLevelConfig(wfpCustomLevelConfigList, voEntity.getRequestlevel());
                                    WfpLevelListDisplayRpcDto wfpCustomLevelEntity = wfpCustomLevelMap.get(voEntity.getRequestlevel());
                                    // Batch print titles never use a node pre-title.
                                    String requestNameHtml = getRequestNameHtml(voEntity, wfpTitleConfigMap.get(voEntity.getWorkflowid()), wfpCustomLevelConfig, wfpCustomLevelEntity, "", user);
                                    voEntity.setRequestnamehtml(requestNameHtml);
                                    voEntity.setRequestnameTitle(RequestTitleParseUtil.delHtml(requestNameHtml));
                                    break;
                                }
                                case WORKFLOWNAME: {
                                    voEntity.setWorkflowname(workflownameMap.get(voEntity.getWorkflowid()));
                                    break;
                                }
                                case CURRENTNODE:
                                case CURRENTNODE_BATCH:
                                    // Missing requests give a null current node.
                                    voEntity.setCurrentnode(currentNodeNameMap.get(requestid));
                                    break;
                                // 子流程状态，调用自己的接口获取子流程信息
                                case SUBREQSTATUS:
                                    voEntity.setSubReqStatus("调用自己的接口获取子流程信息");
                                    break;
                                case CREATER:
                                case CREATER_BATCH:
                                    voEntity.setCreatername(creaternameMap.get(voEntity.getCreater()));
                                    break;
                                case REQUESTLEVEL:
                                    long beforeSetRequestlevel = System.currentTimeMillis();
                                    // 如果已经设置过了，就不再设置了
                                    if (StringUtils.isEmpty(voEntity.getRequestlevelShow())) {
                                        WfpCustomLevelRpcDto wfpCustomLevelEntity1 = wfpCustomLevelMap.get(voEntity.getRequestlevel());
                                        voEntity.setRequestlevelShow(getRequestLevelShow(voEntity.getRequestlevel(), wfpCustomLevelEntity1, user));
                                        voEntity.setRequestlevelTitle(voEntity.getRequestlevelShow());
                                    }
                                    resolveTimeDt.setRequestlevelCost(System.currentTimeMillis() - beforeSetRequestlevel);
                                    break;
                                case FLOW_STATUS:
                                    // 设置流程状态转换
                                    voEntity.setFlowstatusShow(RequestFlowStatusEnum.getListFlowStatusShowStr(voEntity.getFlowstatus(), user.getLanguageId(), user.getTenantKey()));
                                    break;
                                case CREATERDEPT:
                                    voEntity.setCreatorDepName(createrDeptNameMap.get(voEntity.getCreatordept()));
                                    break;
                                case CREATER_SUBCOM:
                                    voEntity.setCreatorSubName(createrSubcomNameMap.get(voEntity.getCreatorsubcom()));
                                    break;
                                // The stage column always writes a string, empty when no stage is
                                // known.
                                case FLOW_STAGE:
                                    // 设置流程阶段
                                    voEntity.setFlowStage(DataTransUtil.null2String(flowStageOfRequestId.get(requestid)));
                                    break;
                                default:
                                    break;
                            }
                        } else if (listColumn.getColumnType() == RequestListColumnTypeEnum.FORM_FIELD_COLUMN) {
                        }
                    }
                    voEntity.setFinish(RequestFlowStatusEnum.isArchive(voEntity.getFlowstatus()));
                    // 流程流程创建时间
                    long beforeSetCreatetimeShow = System.currentTimeMillis();
                    voEntity.setCreatedatetimeShow(convertCreateDateTime(voEntity.getCreatedatetime(), user));
                    resolveTimeDt.setCreatetimeShowCost(System.currentTimeMillis() - beforeSetCreatetimeShow);

                    long beforeSetDeleteTypeShow = System.currentTimeMillis();
                    // 设置删除类型文字
                    String deleteTypeShow = "";
                    switch (voEntity.getDeleteType()) {
                        case 1:
                            deleteTypeShow = SystemEnv.getHtmlLabelName(56634L, "已断开");
                            break;
                        default:
                            deleteTypeShow = "";
                            break;
                    }
                    voEntity.setDeleteTypeShow(deleteTypeShow);
                    resolveTimeDt.setDeleteTypeShowCost(System.currentTimeMillis() - beforeSetDeleteTypeShow);
                    // Rows with their own node id show that node; rows with node id 0 fall back to
                    // the request's current node from the RPC.
                    if (dimension == RequestListDimensionEnum.BATCH_PRINT) {
                        //当前节点信息  附值nodeName
                        if (voEntity.getNodeid() != 0) {
                            //如果nodeID不等于0 用这个nodeid取数
                            voEntity.setShowNodeId(voEntity.getNodeid());
                            // A node id missing from the map yields a blank entity and so a null
                            // node name.
                            voEntity.setShowNodeName(Optional.ofNullable(wfpUserNodeInfoMap.get(DataTransUtil.null2String(voEntity.getNodeid()))).orElse(new WfpNodeBaseEntity()).getNodeName());
                        } else {
                            //如果等于0 用requestid去拿
                            WfpNodeBaseEntity wfpNodeBaseEntity = wfpUnUserNodeInfoMap.get(voEntity.getRequestid());
                            // A request without a known current node keeps its display node fields
                            // unset.
                            if (wfpNodeBaseEntity != null) {
                                voEntity.setShowNodeId(wfpNodeBaseEntity.getId());
                                voEntity.setShowNodeName(wfpNodeBaseEntity.getNodeName());
                            }
                        }
                        // Every request sent to getPrintTemplate gets a list, possibly empty; null
                        // only if that step was skipped.
                        List<Map<String, String>> printTemplateData = wfpPrintTemplateDatas.get(voEntity.getRequestid());
                        voEntity.setPrintTemplateData(printTemplateData);
                    }

                    // 如果DataSrc不是3其他，，那么currentNode是一个流程节点
                    if (voEntity.getDatasrc() != 3) {
                        // The map is filled only in the batch-print dimension, so in other
                        // dimensions the current node id is never set here.
                        if (wfpUnUserNodeInfoMap.containsKey(requestid)) {
                            WfpNodeBaseEntity wfpNodeBaseEntity = wfpUnUserNodeInfoMap.get(voEntity.getRequestid());
                            voEntity.setCurrentNodeId(wfpNodeBaseEntity.getId());
                        }
                    }
                } catch (Exception e) {
                    logger.error("err", e);
                    logger.error("列表数据解析异常：voEntity：" + voEntity.toString());
                }
                resolveTimeDt.setAllCost(System.currentTimeMillis() - dataResolveStart);
                resolveTime.getResolveDataTimeDtList().add(resolveTimeDt);
            }
            resolveTime.setResolveDataCost(System.currentTimeMillis() - beforeResolveData);
            resolveTime.setAllResolveDetailCost(System.currentTimeMillis() - beforeTransfer);
        }
        return resolveTime;
    }

    /**
     * 获取部门map
     */
    public static Map<Long, String> getUserDeptNameMap(List<Long> userDeptIds, WeaUser weaUser) {
        // Department names localized for the user; first entry wins on duplicate ids, and on
        // failure the ids are logged and an empty map returned.
        try {
            return WflHrCommonUtil.getDeptByIdsWithMultiLang(userDeptIds, weaUser)
                    .stream()
                    .collect(Collectors.toMap(WeaDepartMent::getDepartMentId,
                            item -> DataTransUtil.null2String(item.getDepartMentName()),
                            (dep1, dep2) -> dep1));
        } catch (Exception e) {
            logger.info("此次传入的部门id为：{}", JSONObject.toJSONString(userDeptIds));
            logger.error("批量获取部门名称异常：", e);
            return new HashMap<>();
        }
    }

    /**
     * 获取分部map
     */
    public static Map<Long, String> getUserSubcomNameMap(List<Long> userSubcomIds) {
        // Sub-company names by id; first entry wins on duplicates, and any failure yields an empty
        // map.
        try {
            return OrgConfig.getSubCompService().getSubCompByIds(userSubcomIds)
                    .stream()
                    .collect(Collectors.toMap(WeaSubCompany::getSubCompanyId,
                            item -> DataTransUtil.null2String(item.getSubCompanyName()),
                            (sub1, sub2) -> sub1));
        } catch (Exception e) {
            logger.info("此次传入的所有分部id为：{}", JSONObject.toJSONString(userSubcomIds));
            logger.error("批量获取分部名称报错：", e);
            return new HashMap<>();
        }
    }

	/**
	 * 组装列表展示数据
	 * @param requestListDisplayData 精简过的查询结果
	 * @param listColumns 列表列配置
	 * @param user 当前用户
	 * @param weaTable 表格对象，用于记录各环节耗时
	 * @param dimension 列表维度
	 * @return 处理后的列表数据
	 */
	public static List<RequestListDataVoEntity> getNewDataList(List<RequestListDataVoEntity> requestListDisplayData, List<WeaTableColumnEntity> listColumns,
															   WeaUser user, WeaTableEntity<Map<String, Object>> weaTable,RequestListDimensionEnum dimension){
		// Returns an immutable empty list for an empty page, so callers must not add to the
		// result.
		if(requestListDisplayData.isEmpty()){
			return Collections.emptyList();
		}
		List<RequestListDataVoEntity> newRequestListData = new ArrayList<>();

		// Request ids keep duplicates; workflow ids are deduplicated.
		List<Long> requestidList = requestListDisplayData.stream().map(RequestListDataEntity::getRequestid).collect(Collectors.toList());
		List<Long> workflowIdList = requestListDisplayData.stream().map(RequestListDataEntity::getWorkflowid).distinct().collect(Collectors.toList());

		boolean showCreaterColumn = false;
		boolean showWorkflowNameColumn = false;
		boolean showCreaterDept = false;
		boolean showCreaterSub = false;
		boolean showSubRequest = false;
		boolean showFlowStage = false;
		for(WeaTableColumnEntity listColumn : listColumns){
			if(listColumn.isListHide()){
				continue;
			}
			if(listColumn.getColumnType() == RequestListColumnTypeEnum.SYSTEM_COLUMN &&
					(listColumn.getSystemColumnType() == RequestListSystemColumnEnum.CREATER || listColumn.getSystemColumnType() == RequestListSystemColumnEnum.CREATER_BATCH)){
				showCreaterColumn = true;
			}
			if(listColumn.getColumnType() == RequestListColumnTypeEnum.SYSTEM_COLUMN &&
					listColumn.getSystemColumnType() == RequestListSystemColumnEnum.WORKFLOWNAME){
				showWorkflowNameColumn = true;
			}
			// Either a creator-department column or a batch creator column turns on the department
			// lookup.
			if(listColumn.getColumnType() == RequestListColumnTypeEnum.SYSTEM_COLUMN &&
					(listColumn.getSystemColumnType() == RequestListSystemColumnEnum.CREATERDEPT || listColumn.getSystemColumnType() == RequestListSystemColumnEnum.CREATER_BATCH)){
				showCreaterDept = true;
			}
			if(listColumn.getColumnType() == RequestListColumnTypeEnum.SYSTEM_COLUMN &&
					listColumn.getSystemColumnType() == RequestListSystemColumnEnum.SUBREQSTATUS){
				showSubRequest = true;
			}
			if(listColumn.getColumnType() == RequestListColumnTypeEnum.SYSTEM_COLUMN &&
					listColumn.getSystemColumnType() == RequestListSystemColumnEnum.CREATER_SUBCOM){
				showCreaterSub = true;
			}
			if(listColumn.getColumnType() == RequestListColumnTypeEnum.SYSTEM_COLUMN &&
					listColumn.getSystemColumnType() == RequestListSystemColumnEnum.FLOW_STAGE){
				showFlowStage = true;
			}
		}
		// Timer for the per-row allCost below; since it is never reset, each row's value is the
		// cumulative time since the lookups began, not that row's own cost.
		long allStart = System.currentTimeMillis();
		Map<Long, String> userNameMap = new HashMap<>();
		Map<Long, Boolean> hasSubRequest = new HashMap<>();
		Map<Long, String> createrDeptNameMap = new HashMap<>();
		Map<Long, String> createrSubcomNameMap = new HashMap<>();
		if(showSubRequest){
			hasSubRequest = getSubRequestList(requestidList,user);
		}
		if(showCreaterDept){
			List<Long> createrDeptIds = requestListDisplayData.stream().map(RequestListDataEntity::getCreatordept).collect(Collectors.toList());
			if(!CollectionUtils.isEmpty(createrDeptIds)){
				createrDeptNameMap.putAll(getUserDeptNameMap(createrDeptIds,user));
			}
		}
		if(showCreaterSub){
			List<Long> createrSubcomIds = requestListDisplayData.stream().map(RequestListDataEntity::getCreatorsubcom).collect(Collectors.toList());
			if(!CollectionUtils.isEmpty(createrSubcomIds)){
				createrSubcomNameMap.putAll(getUserSubcomNameMap(createrSubcomIds));
			}
		}
		if (showCreaterColumn) {
			long getUserNameMapStart = System.currentTimeMillis();
			userNameMap = getUserNameMap(requestListDisplayData.stream().map(RequestListDataEntity::getCreater).collect(Collectors.toList()), user);
			// weaTable must already hold a resolve-time entity, otherwise this and the later
			// timing calls throw NullPointerException.
			weaTable.getResolveTime().setCreaterNameRpcCost(System.currentTimeMillis() - getUserNameMapStart);
		}
		//流程当前节点列表
		Map<Long, List<WfpNodeBaseEntity>> currentNodeListInfo = new HashMap<>();
		long beforeCurrentNodeRpc = System.currentTimeMillis();
		// Current nodes are fetched for every page regardless of columns, since node name and id
		// are always set.
		currentNodeListInfo = getCurrentNodeInfo(requestidList,user);
		weaTable.getResolveTime().setCurrentNodeRpcCost(System.currentTimeMillis() - beforeCurrentNodeRpc);
		//流程当前节点名称map
		Map<Long,String> currentNodeNameMap = new HashMap<>();
		currentNodeNameMap = getCurrentNodeNameMapByNodeInfo(false,requestidList, currentNodeListInfo,user);
		//流程当前节点id map
		Map<Long,Long> currentNodeIdMap = new HashMap<>();
		currentNodeIdMap = getCurrentNodeIdMapByNodeInfo(requestidList,currentNodeListInfo,user);

		long beforeBaseInfoRpc = System.currentTimeMillis();
		List<WfpBaseInfoEntity> workflowBaeInfo = getWorkflowBaeInfo(workflowIdList,user);
		weaTable.getResolveTime().setWfNameRpcCost(System.currentTimeMillis() - beforeBaseInfoRpc);
		long beforeRequestBaseInfoSearch = System.currentTimeMillis();
		List<RequestBaseInfoEntity> requestBaeInfoList = getRequestBaseInfo(requestidList,user);
		weaTable.getResolveTime().setRequestBaseInfoCost(System.currentTimeMillis() - beforeRequestBaseInfoSearch);
		Map<Long,String> workflownameMap = new HashMap<>();
		// Workflow names are mapped only for a visible workflow-name column, although the base
		// info itself is always fetched for the stopped check.
		if(showWorkflowNameColumn){
			workflownameMap = workflowBaeInfo.stream().collect(Collectors.toMap(WfpBaseInfoEntity::getId, item -> DataTransUtil.null2String(item.getWorkflowName()),(workflowid1, workflowid2)->workflowid1));
		}
		// First record wins for a duplicated request id.
		Map<Long,RequestBaseInfoEntity> requestBaeInfoMap = requestBaeInfoList.stream().collect(Collectors.toMap(RequestBaseInfoEntity::getRequestId, e -> e, (key1, key2) -> key1));
		List<Long> stopWfIds = workflowBaeInfo.stream().filter(child ->(child.getStatus() != WfpBaseStatus.VALID && child.getStopFlowData() == 1)).map(WfpBaseInfoEntity::getId).collect(Collectors.toList());

		Map<Long,String> flowStageOfRequestId = new HashMap<>();
		if(showFlowStage){
			long beforeFlowStageRpc = System.currentTimeMillis();
			flowStageOfRequestId = getFlowStage(requestListDisplayData, currentNodeListInfo,user);
			weaTable.getResolveTime().setFlowStageRpcCost(System.currentTimeMillis() - beforeFlowStageRpc);
		}
		Map<Long,Boolean> wfpToDocStatusMap = new HashMap<>();
		Map<Long,Boolean> wfpToDocAllowChooseDirMap = new HashMap<>();
		// Archiving data is only needed in the batch archive dimension: per-request archive status
		// and per-workflow manual directory choice.
		if(dimension == RequestListDimensionEnum.BATCH_TODOC){
			//如果是批量归档，这里还需要处理一下ToDocInfo
			long getWfpToDocStatusMapStart = System.currentTimeMillis();
			// Empty map on failure, which leaves the archive flag null for every row.
			wfpToDocStatusMap = getToDocInfoByRequestid(requestidList,user);
			weaTable.getResolveTime().setProcessToDocInfoCost(System.currentTimeMillis() - getWfpToDocStatusMapStart);
			long getWfpToDocAllowChooseDirMapStart = System.currentTimeMillis();
			// Every workflow id gets an entry; missing configuration means false.
			wfpToDocAllowChooseDirMap = allowChooseDir(workflowIdList,user);
			weaTable.getResolveTime().setProcessAllowChooseDirCost(System.currentTimeMillis() - getWfpToDocAllowChooseDirMapStart);
		}



		// 批量查询标题设置
		long getWfpTitleConfigMapStart = System.currentTimeMillis();
		Map<Long, WfpTitleConfigEntity> wfpTitleConfigEntityMap = batchGetWfpTitleConfig(workflowIdList, user.getUserId());
		weaTable.getResolveTime().setWfpTitleConfigMapTimeDtList(System.currentTimeMillis()-getWfpTitleConfigMapStart);
		long getWfpCustomLevelConfigMapStart = System.currentTimeMillis();
		Map<Long, List<WfpLevelListTitleRpcDto>> wfpCustomLevelConfigMap = batchGetWfpLevelConfig(workflowIdList, user);
		weaTable.getResolveTime().setWfpCustomLevelConfigMapTimeDtList(System.currentTimeMillis()-getWfpCustomLevelConfigMapStart);
		long getWfpCustomLevelMapStart = System.currentTimeMillis();
		Map<Integer, WfpLevelListDisplayRpcDto> wfpCustomLevelMap = getWfpCustomLevelDisplayEntityMap(user.getUserId());
		weaTable.getResolveTime().setWfpCustomLevelMapTimeDtList(System.currentTimeMillis()-getWfpCustomLevelMapStart);
		for(RequestListDataVoEntity voEntity : requestListDisplayData){
			RequestBaseInfoEntity baseInfoEntity = requestBaeInfoMap.get(voEntity.getRequestId());
			long requestid = voEntity.getRequestid();
			//数据耗时的实体
			RequestListDataResolveTimeDtEntity resolveTimeDtEntity = new RequestListDataResolveTimeDtEntity();
			// Current node name and id are set for every row; requests with no current node get
			// null.
			voEntity.setCurrentnode(currentNodeNameMap.get(requestid));
			voEntity.setCurrentNodeId(currentNodeIdMap.get(requestid));
			if(showFlowStage){
				voEntity.setFlowStage(DataTransUtil.null2String(flowStageOfRequestId.get(requestid)));
			}
			if (showCreaterColumn) {
				voEntity.setCreatername(DataTransUtil.null2String(userNameMap.get(voEntity.getCreater())));
			}
			if(showWorkflowNameColumn){
				voEntity.setWorkflowname(workflownameMap.get(voEntity.getWorkflowid()));
				// The monitor dimension also copies version, status code and belong type from the
				// workflow's base info, found by a linear scan.
				if(dimension == RequestListDimensionEnum.MONITOR){
					workflowBaeInfo.stream().filter(item -> item.getId() == voEntity.getWorkflowid()).findFirst().ifPresent(item ->{
						voEntity.setWfVersion(item.getVersionId());
						voEntity.setWfStatus(item.getStatus().getCode());
						voEntity.setBelongType(item.getBelongType().getCode());
						// A workflow is the active one when it names no active id (0) or names
						// itself.
						voEntity.setActiveWf(item.getActiveWfId()==0 || item.getActiveWfId()==item.getId());
					});
				}
			}
			if(showCreaterDept){
				voEntity.setCreatorDepName(createrDeptNameMap.get(voEntity.getCreatordept()));
			}
			if(showCreaterSub){
				voEntity.setCreatorSubName(createrSubcomNameMap.get(voEntity.getCreatorsubcom()));
			}
			if(showSubRequest){
				voEntity.setSubReqStatus(hasSubRequest.containsKey(voEntity.getRequestid()) ? "1" : "0");
			}
			voEntity.setStopWf(stopWfIds.contains(voEntity.getWorkflowid()));
			long getCustomLevelStart = System.currentTimeMillis();
			List<WfpLevelListTitleRpcDto> wfpCustomLevelConfigList = wfpCustomLevelConfigMap.get(voEntity.getWorkflowid());
			// Urgency config from the workflow's own list, display entry from the global map; both
			// may be null.
			WfpLevelListTitleRpcDto wfpCustomLevelConfig = getWfpCustomLevelConfig(wfpCustomLevelConfigList, voEntity.getRequestlevel());
			WfpLevelListDisplayRpcDto wfpCustomLevelEntity = wfpCustomLevelMap.get(voEntity.getRequestlevel());

			resolveTimeDtEntity.setHandleCustomLevelCost(System.currentTimeMillis()-getCustomLevelStart);
			String wfpPreTitle = "";
			long getRequestNameStart = System.currentTimeMillis();
			// No node pre-title is used for this list.
			String requestNameHtml = getRequestNameHtml(voEntity,
					wfpTitleConfigEntityMap.get(voEntity.getWorkflowid()), wfpCustomLevelConfig, wfpCustomLevelEntity, wfpPreTitle, user);
			voEntity.setRequestnamehtml(requestNameHtml);
			voEntity.setRequestnameTitle(RequestTitleParseUtil.delHtml(requestNameHtml));
			resolveTimeDtEntity.setRequestnameCost(System.currentTimeMillis()-getRequestNameStart);
			// Fills the urgency text only when the title parse did not already set it.
			if (org.apache.commons.lang3.StringUtils.isEmpty(voEntity.getRequestlevelShow())) {
				voEntity.setRequestlevelShow(getRequestLevelShow(voEntity.getRequestlevel(), wfpCustomLevelEntity, user));
			}
			voEntity.setFinish(RequestFlowStatusEnum.isArchive(voEntity.getFlowstatus()));
			// 基础信息可能查询失败或缺失
			if (!RequestFlowStatusEnum.isArchive(voEntity.getFlowstatus()) && baseInfoEntity != null) {
				// Limit time is shown only for unarchived requests that have base info.
				LocalDateTime limitTime = baseInfoEntity.getLimitTime();
				voEntity.setLimitTime(limitTime);
			}
			// Flags are null for requests or workflows missing from the archive maps.
			if(dimension == RequestListDimensionEnum.BATCH_TODOC){
				Boolean toDocFlag = wfpToDocStatusMap.get(voEntity.getRequestid());
				voEntity.setToDocFlag(toDocFlag);
				Boolean allowChooseDir = wfpToDocAllowChooseDirMap.get(voEntity.getWorkflowid());
				voEntity.setAllowChooseDir(allowChooseDir);
			}
			voEntity.setStatus(DataTransUtil.null2String(voEntity.getStatus()));
			newRequestListData.add(voEntity);
			// Cumulative time since allStart, see the timer above.
			resolveTimeDtEntity.setAllCost(System.currentTimeMillis()-allStart);
			weaTable.getResolveTime().getResolveDataTimeDtList().add(resolveTimeDtEntity);
		}
		return newRequestListData;
	}

	/**
	 * 批量查询流程路径基础信息
	 * @param wfIdList 流程路径ID列表
	 * @param user 当前用户
	 * @return 流程路径基础信息，查询失败时返回空列表
	 */
	public static List<WfpBaseInfoEntity> getWorkflowBaeInfo(List<Long> wfIdList, WeaUser user) {
		// Returns an immutable empty list on failure, so callers see no workflows rather than an
		// exception.
		try {
			return listDataUtil.wfpPathRest.getBaseInfoByIdS(wfIdList, user.getUserId().longValue());
		} catch (Exception e) {
			logger.error("getWorkflowBaeInfo resolve error!----workflowIdList:{}", wfIdList);
			logger.error("err", e);
			return Collections.emptyList();
		}
	}

	/**
	 * 根据请求ID列表查询请求基础信息
	 * @param requestIdList 请求ID列表
	 * @param user          当前用户
	 * @return 请求基础信息
	 */
	public static List<RequestBaseInfoEntity> getRequestBaseInfo(List<Long> requestIdList, WeaUser user) {
        // Loads request base info for many requests, splitting the ids between the recent and the
        // full sharded tables when sharding mode 2 is on. On failure it returns whatever was
        // collected so far, which may be a partial result.
        List<RequestBaseInfoEntity> result = new ArrayList<>();
        // The thread's sharding parameters are saved first and restored in finally, so the routing
        // switches below never leak to the caller, even when a query throws.
        Map<String, Object> currShardingThreadParams = ShardingTableUtil.getCurrShardingThreadParams();
        try {
            // Only mode 2 splits the query; any other mode queries the ids in one call.
            if (ShardingTableUtil.enableShardingTable() == 2) {
                // 处理分表分库数据的情况，分别单独查询两个分表，然后合并结果
                Map<String, List<Long>> reqIdsForShardingTable = listDataUtil.wflShardingTableUtil.getReqIdsForShardingTable(requestIdList, user);
                // 优先查询当前表数据
                if (reqIdsForShardingTable.containsKey("currTabReqIdList")) {
                    // Routes the next query to the recent table before loading the ids assigned to
                    // it.
                    ShardingTableUtil.setKeyWfcSpareType2Recent();
                    List<Long> currTabReqIdList = reqIdsForShardingTable.get("currTabReqIdList");
                    QueryWrapper<RequestBaseInfoEntity> queryWrapper = new QueryWrapper<>();
                    queryWrapper.in("requestid", currTabReqIdList).eq("tenant_key", user.getTenantKey());
                    List<RequestBaseInfoEntity> requestInfoBatch = listDataUtil.baseInfoDao.getRequestInfoBatch(queryWrapper);
                    result.addAll(requestInfoBatch);
                }
                // 再查询所有表数据
                if (reqIdsForShardingTable.containsKey("allTabReqIdList")) {
                    // Routes the next query across all tables for the remaining ids; results are
                    // appended after the recent-table rows.
                    ShardingTableUtil.setKeyWfcSpareType2All();
                    List<Long> allTabReqIdList = reqIdsForShardingTable.get("allTabReqIdList");
                    QueryWrapper<RequestBaseInfoEntity> queryWrapper = new QueryWrapper<>();
                    queryWrapper.in("requestid", allTabReqIdList).eq("tenant_key", user.getTenantKey());
                    List<RequestBaseInfoEntity> requestInfoBatch = listDataUtil.baseInfoDao.getRequestInfoBatch(queryWrapper);
                    result.addAll(requestInfoBatch);
                }
            } else {
                // 未启用分表分库的查询方式
                QueryWrapper<RequestBaseInfoEntity> queryWrapper = new QueryWrapper<>();
                // Every query is also restricted to the user's tenant.
                queryWrapper.in("requestid", requestIdList).eq("tenant_key", user.getTenantKey());
                List<RequestBaseInfoEntity> requestInfoBatch = listDataUtil.baseInfoDao.getRequestInfoBatch(queryWrapper);
                result.addAll(requestInfoBatch);
            }
        } catch (Exception e) {
            // Logs and returns the partial result; the finally block still restores the sharding
            // parameters.
            logger.error("getRequestBaeInfo resolve error!----requestIdList:{}", requestIdList);
            logger.error("err", e);
            return result;
        } finally {
            // 数据处理后，还原分表分库参数
            ShardingTableUtil.setCurrShardingThreadParams(currShardingThreadParams);
        }
        return result;
    }

	/**
	 * 《阶段》列处理
	 * @param requestListDataVoList 流程列表
	 * @param currentNodeListInfo 流程当前节点列表信息
	 * @param user 当前用户
	 * @return 流程阶段信息
	 */
	public static Map<Long, String> getFlowStage(List<RequestListDataVoEntity> requestListDataVoList, Map<Long, List<WfpNodeBaseEntity>> currentNodeListInfo, WeaUser user) {
		// Computes a stage label per request: current node ids are grouped by workflow, one chart
		// RPC maps node ids to stage names, and each request gets its distinct non-empty stage
		// names joined by commas. Example: nodes mapping to "Review" and "Review" give "Review".
		Map<Long, String> flowStageInfo = new HashMap<>();
		ChartNodeStageSearchDto nodeStageSearchDto = new ChartNodeStageSearchDto();
		nodeStageSearchDto.setUserId(user.getUserId());
		// workflowId -> 当前节点id集合
		Map<Long, Set<Long>> workflow2NodeSetMap = new HashMap<>();
		//按流程路径汇总列表中各请求的当前节点
		for (int i = 0; i < requestListDataVoList.size(); i++) {
			RequestListDataVoEntity voEntity = requestListDataVoList.get(i);
			Long requestId = voEntity.getRequestid();
			Long workflowId = voEntity.getWorkflowid();
			// Requests without current node data add nothing to the grouping.
			if (currentNodeListInfo.containsKey(requestId)) {
				List<Long> currentNodeList = currentNodeListInfo.get(requestId).stream().map(WfpNodeBaseEntity::getId).distinct().collect(Collectors.toList());
				if (!workflow2NodeSetMap.containsKey(workflowId)) {
					Set<Long> nodeIdSet = new HashSet<>(currentNodeList);
					workflow2NodeSetMap.put(workflowId, nodeIdSet);
				} else {
					Set<Long> longs = workflow2NodeSetMap.get(workflowId);
					longs.addAll(currentNodeList);
					workflow2NodeSetMap.put(workflowId, longs);
				}
			}
		}
		nodeStageSearchDto.setWorkflow2NodeSetMap(workflow2NodeSetMap);
		try {
			// If this RPC throws, the catch below logs it and the map stays empty, so every stage
			// column shows blank.
			Map<Long, String> chartNodeStage = listDataUtil.wfpChartInfoRest.getChartNodeStage(nodeStageSearchDto);
			List<WfpNodeBaseEntity> currentNodeInfoList = new ArrayList<>();
			String reqFlowStage = "";
			for (RequestListDataVoEntity voEntity : requestListDataVoList) {
				reqFlowStage = "";
				currentNodeInfoList = currentNodeListInfo.get(voEntity.getRequestid());
				if (!CollectionUtils.isEmpty(currentNodeInfoList)) {
					// Null or empty stage names are dropped, and each remaining name appears once
					// in node order.
					reqFlowStage = StringUtils.join(currentNodeInfoList.stream().map(item -> chartNodeStage.get(item.getId())).filter(StringUtils::isNotEmpty).distinct().collect(Collectors.toList()), ",");
				}
				flowStageInfo.put(voEntity.getRequestid(), reqFlowStage);
			}
		} catch (Exception e) {
			logger.info("getFlowStageByNodeId-err", e);
		}

		return flowStageInfo;
	}

    /**
     * 获取租户下停止流转的流程id集合
     */
    public static List<Long> getStopFlowingWfIdList(WeaUser user) {
        // Asks the path service for non-deleted workflows of the user's tenant whose stopFlowData
        // is "1"; any failure gives an empty list.
        List<Long> stopFlowingWfIdList = new ArrayList<>();
        WfpPathCondition wfpPathCondition = new WfpPathCondition();
        wfpPathCondition.setTenantKey(user.getTenantKey());
        wfpPathCondition.setDeleteType(0);
        // 1表示停止流转
        wfpPathCondition.setStopFlowData("1");
        // The condition object is filled before this call; the service applies tenant, deletion
        // and stop filters together.
        try {
            stopFlowingWfIdList = listDataUtil.wfpPathRest.getIdsByCondition(user.getUserId(), wfpPathCondition);
        } catch (Exception e) {
            logger.info("getStopFlowingWfIdList-err", e);
        }
        return stopFlowingWfIdList;
    }

    /**
     * 转换流程与节点操作记录
     *
     * @param requestListDisplayData
     * @param listColumns
     * @param user
     */
    public static void transferRequestOperateLogListData (List<RequestListInterveLogVoEntity> requestListDisplayData, List<WeaTableColumnEntity> listColumns, WeaUser user) {
        // Fills operate-log rows: titles from request base info, operator and before/after user
        // names, and before/after node names. Nothing happens when the page has no request ids.
        List<Long> requestIds =  requestListDisplayData.stream().map(RequestListInterveLogVoEntity::getFlowRequest).collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(requestIds)) {
            // The DAO method's results include records regardless of deletion state per its name;
            // here they are only used for titles.
            List<RequestBaseInfoEntity> requestBaseInfoEntityList = listDataUtil.baseInfoDao.findByRequestIdsNeedDelete(requestIds, user.getTenantKey());
            // On a duplicated request id the last record wins.
            Map<Long, RequestBaseInfoEntity> requestBaseInfoEntityMap = requestBaseInfoEntityList.stream().collect(Collectors.toMap(RequestBaseInfoEntity::getRequestId, item -> item, (key1, key2) -> key2));
            // Before and after step ids are combined into one list for a single node name lookup;
            // duplicates only cause the size mismatch to be logged.
            List<Long> nodeIds = requestListDisplayData.stream().map(RequestListInterveLogVoEntity::getBeforeStep).collect(Collectors.toList());
            nodeIds.addAll(requestListDisplayData.stream().map(RequestListInterveLogVoEntity::getAfterStep).collect(Collectors.toList()));
            Map<String, WfpNodeBaseEntity> nodeNameMap = getNodeName(nodeIds, user);
            // Gathers operator, creator and before/after operator ids from every row;
            // getUserNameMap deduplicates them.
            List<Long> allUserIdList = getAllUserId(requestListDisplayData);
            Map<Long, String> userNameMap = getUserNameMap(allUserIdList, user);
            List<Long> workflowIdList = requestBaseInfoEntityList.stream().map(RequestBaseInfoEntity::getWorkflowId).distinct().collect(Collectors.toList());
            Map<Long, WfpTitleConfigEntity> wfpTitleConfigEntityMap = batchGetWfpTitleConfig(workflowIdList, user.getUserId());
            Map<Long, List<WfpLevelListTitleRpcDto>> wfpLevelListTitleMap = batchGetWfpLevelConfig(workflowIdList, user);
            Map<Integer, WfpLevelListDisplayRpcDto> wfpCustomLevelMap = getWfpCustomLevelDisplayEntityMap(user.getUserId());
            // For each row the approve name is the raw request name found by a linear scan of the
            // base info list, or an empty string when missing.
            requestListDisplayData.forEach(item -> {
                //流程标题
                item.setApproveName(requestBaseInfoEntityList.stream().filter(baseInfo -> baseInfo.getRequestId() == item.getFlowRequest().longValue()).findFirst().map(RequestBaseInfoEntity::getRequestName).orElse(""));

                // Without base info the row falls back to the raw approve name for both title
                // fields.
                if (!requestBaseInfoEntityMap.containsKey(item.getFlowRequest())) {
                    item.setRequestnamehtml(item.getApproveName());
                    item.setRequestnameTitle(item.getApproveName());
                }else {
                    RequestBaseInfoEntity requestBaseInfoEntity = requestBaseInfoEntityMap.get(item.getFlowRequest());
                    List<WfpLevelListTitleRpcDto> wfpLevelListTitleRpcDtos = wfpLevelListTitleMap.get(requestBaseInfoEntity.getWorkflowId());
                    WfpLevelListTitleRpcDto wfpCustomLevelConfig = getWfpCustomLevelConfig(wfpLevelListTitleRpcDtos, requestBaseInfoEntity.getRequestLevel());
                    WfpLevelListDisplayRpcDto wfpCustomLevelRpcDto = wfpCustomLevelMap.get(requestBaseInfoEntity.getRequestLevel());

                    String wfpPreTitle = "";
                    // The title is regenerated from a list entity built from base info, without a
                    // node pre-title.
                    String requestNameHtml = RequestListDataUtil.getRequestNameHtml(
                            RequestListUtil.buildRequestListDataVoEntity(requestBaseInfoEntity),
                            wfpTitleConfigEntityMap.get(requestBaseInfoEntity.getWorkflowId()),
                            wfpCustomLevelConfig,
                            wfpCustomLevelRpcDto,
                            wfpPreTitle,
                            user
                    );
                    item.setRequestnamehtml(requestNameHtml);
                    item.setRequestnameTitle(RequestTitleParseUtil.delHtml(requestNameHtml));
                }
                //操作人
                item.setOperator(item.getCreator() + "");
                // Unknown creators get an empty operator name.
                item.setOperatorName(DataTransUtil.null2String(userNameMap.get(item.getCreator())));
                item.setOperateTime(item.getCreateTime());
                // Missing node entries give empty node names.
                item.setInterveBeforeNode(
                        nodeNameMap.get(item.getBeforeStep() + "") == null ? "" : nodeNameMap.get(item.getBeforeStep() + "").getNodeName());
                item.setInterveAfterNode(
                        nodeNameMap.get(item.getAfterStep() + "") == null ? "" : nodeNameMap.get(item.getAfterStep() + "").getNodeName());
                // Before and after operators are comma-separated id strings converted to
                // comma-separated names.
                item.setInterveBeforeUser(getUsernameByUserIdStr(userNameMap, item.getBeforeOperator()));
                item.setInterveAfterUser(getUsernameByUserIdStr(userNameMap, item.getAfterOperator()));
            });
        }
    }

    /**
     * Converts "3,,5" into the names of users 3 and 5 joined by a comma; a user missing from the
     * map shows as an empty part because StringUtils.join renders null as empty. A non-numeric id
     * throws NumberFormatException here.
     */
    private static String getUsernameByUserIdStr(Map<Long,String> userNameMap, String beforeOperator) {
        List<String> userNameList = new ArrayList<>();
        if (!StringUtils.isEmpty(beforeOperator)) {
            // Empty segments from consecutive commas are dropped before parsing.
            List<Long> userIdList = Stream.of(beforeOperator.split(",")).filter(StringUtils::isNotEmpty).map(Long::new).collect(Collectors.toList());
            userIdList.forEach(item -> {
                userNameList.add(userNameMap.get(item));
            });
        }
        return StringUtils.join(userNameList, ",");
    }

    /**
     * 获取所有相关用户id
     *
     * @param requestListDisplayData
     * @return
     */
    private static List<Long> getAllUserId(List<RequestListInterveLogVoEntity> requestListDisplayData) {
        // Collects every user id referenced by the rows, duplicates included; the caller's name
        // lookup deduplicates.
        List<Long> allUserIdList = new ArrayList<>();
        requestListDisplayData.forEach(item -> {
            allUserIdList.addAll(getNotEmptyUserId(item.getOperator()));
            allUserIdList.addAll(getNotEmptyUserId(String.valueOf(item.getCreator())));
            allUserIdList.addAll(getNotEmptyUserId(item.getBeforeOperator()));
            allUserIdList.addAll(getNotEmptyUserId(item.getAfterOperator()));
        });
        return allUserIdList;
    }

    /**
     * 转换为userId集合，过滤空字符串
     *
     * @param userIdStr
     * @return
     */
    private static List<Long> getNotEmptyUserId(String userIdStr) {
        // Splits a comma-separated id string, skipping empty parts; null or empty input gives an
        // empty list.
        if (!StringUtils.isEmpty(userIdStr)) {
            return Stream.of(userIdStr.split(",")).filter(StringUtils::isNotEmpty).map(Long::new).collect(Collectors.toList());
        }
        return new ArrayList<>();
    }

    /**
     * 根据requestid 获取已读的状态
     *
     * @param requestid
     * @param viewdatetime
     * @param lastcommentdatetime
     * @param lastfeedbackoperator
     * @param needwfback
     * @param userid
     * @return
     */
    public static RequestListReadMarkEnum getReadMark(WeaUser user, long requestid, LocalDateTime viewdatetime,
                                                      LocalDateTime lastcommentdatetime, long lastfeedbackoperator, int needwfback, int isprocessed, int isremark, long userid) {
        // Checks run in order and the first match wins: never viewed is UNREAD; feedback required
        // with a comment newer than the view from someone else is FEEDBACK; processed but not
        // operated is OVERTIME; anything else is NORMAL.
        if (viewdatetime == null) {
            return RequestListReadMarkEnum.UNREAD;
        } else if (needwfback == 1 && lastcommentdatetime != null
                && lastcommentdatetime.compareTo(viewdatetime) > 0
                && lastfeedbackoperator != userid) {
            // The feedback case is skipped when the last feedback came from the same user id the
            // row belongs to.
            return RequestListReadMarkEnum.FEEDBACK;
        } else if (isprocessed > 0 && isremark < OperateRemarkEnum.OPERATED.getCode()) {
            // Only reached when the row was viewed and no pending feedback applies.
            return RequestListReadMarkEnum.OVERTIME;
        } else {
            return RequestListReadMarkEnum.NORMAL;
        }
    }

    /**
     * 获取标题
     *
     * @param voEntity
     * @param wfpTitleConfigEntity
     * @param wfpCustomLevelTitleEntity
     * @param wfpCustomLevelEntity
     * @param user
     * @return
     */
    public static String getRequestNameHtml(RequestListDataVoEntity voEntity, WfpTitleConfigEntity wfpTitleConfigEntity,
                                            WfpLevelListTitleRpcDto wfpCustomLevelTitleEntity,
                                            WfpLevelListDisplayRpcDto wfpCustomLevelEntity,
                                            String wfpPreTitle, WeaUser user) {
        // Uses an empty source, which makes any title write-back asynchronous.
        return getRequestNameHtml(voEntity, wfpTitleConfigEntity, wfpCustomLevelTitleEntity, wfpCustomLevelEntity,
                wfpPreTitle, "", user);
    }

    /**
     * 获取标题
     *
     * @param voEntity
     * @param wfpTitleConfigEntity
     * @param wfpCustomLevelTitleEntity
     * @param wfpCustomLevelEntity
     * @param src                       来源
     * @param user
     * @return
     */
    public static String getRequestNameHtml(RequestListDataVoEntity voEntity, WfpTitleConfigEntity wfpTitleConfigEntity,
                                            WfpLevelListTitleRpcDto wfpCustomLevelTitleEntity, WfpLevelListDisplayRpcDto wfpCustomLevelEntity,
                                            String wfpPreTitle, String src, WeaUser user) {
        // Parses the title template for one row and returns HTML-encoded title markup; when the
        // parser reports the stored title is stale, it schedules or runs a write-back. A null
        // template returns the raw request name at once.
        if (wfpTitleConfigEntity == null) {
            logger.warn("RequestListDataUtil.getRequestNameHtml当前获取到了空的模板！直接返回默认标题，请检查逻辑！");
            return voEntity.getRequestname();
        }
        // The stored HTML title is the fallback if parsing throws.
        String requestnamehtml = voEntity.getRequestnamehtml();
        try {
            // The parser is obtained per call through ServiceUtil for this user.
            RequestTitleParseResultVoEntity resultVoEntity = ServiceUtil.getService(RequestTitleParseHandlerImpl.class, user)
                    .titleParse(voEntity, wfpTitleConfigEntity, wfpCustomLevelTitleEntity, wfpCustomLevelEntity,
                            wfpPreTitle, user);
            requestnamehtml = resultVoEntity.getRequestNameHtml();
            // An empty parse result falls back to the plain request name, or an empty string when
            // that is null.
            if(StringUtils.isEmpty(requestnamehtml)){
                requestnamehtml = DataTransUtil.null2String(voEntity.getRequestname());
            }
            // A write-back happens only when the parser flags the stored title as outdated.
            if (resultVoEntity.isNeedUpdate()) {
                // The listener source updates synchronously through the command executor; every
                // other source submits a task to the list_operate_log_pool fixed pool and returns
                // without waiting.
                if ("listener".equals(src)) {//来源为listener，立刻更新
                    CommandExecutorUtil.execute((Command) new DoUpdateTitleCmd(resultVoEntity.getUpdateRequestNameHtml(), resultVoEntity.getUpdateRequestNameTitle(), resultVoEntity.getRequestId(), voEntity.getWorkflowId(), user.getTenantKey(), user));
                }else {//其他来源，异步更新
                    ThreadPoolUtil.fixedPoolExecute(ModulePoolEnum.WORKFLOW, "list_operate_log_pool", new DoUpdateRequestNameHtmlThread(voEntity.getRequestid(), voEntity.getWorkflowId(), resultVoEntity.getUpdateRequestNameHtml(), resultVoEntity.getUpdateRequestNameTitle(), user));
                }
            }
        } catch (Exception e) {
            logger.error("requestname resolve error!----voEntity:" + voEntity + ";user:" + user.getUserId());
            logger.error("err", e);
        }
        // The fallback paths after parsing are also HTML-encoded before being returned.
        requestnamehtml = SecurityUtil.encodeForHtml(requestnamehtml);
        return requestnamehtml;
    }

    /**
     * The workflow id is not used; the workflow comes from the request's base info.
     */
    public static String getRequestNameHtml(long requestId, long workflowId, WeaUser user) {
        return getRequestNameHtml(requestId, user);
    }

    public static String getRequestNameHtml(long requestId, WeaUser user) {
        // Base info is loaded by id and tenant, then converted into the list entity the title
        // parser expects.
        RequestBaseInfoEntity requestBaseInfo = listDataUtil.baseInfoDao.getRequestInfoById(requestId, user.getTenantKey());
        RequestListDataVoEntity requestListDataVoEntity = RequestListUtil.buildRequestListDataVoEntity(requestBaseInfo);
        // Title configuration, urgency config, urgency display and node pre-title are each fetched
        // individually for this one request.
        List<WfpTitleConfigEntity> customTitleConfigList = listDataUtil.wflPathDefCommonUtil.getApplySetDefCusTitletemplateByBatch(Collections.singletonList(requestBaseInfo.getWorkflowId()), user.getUserId());
        WfpLevelListTitleRpcDto wfpCustomLevelConfig = listDataUtil.wfpCustomLevelRest.getCustomLevelListTitle(
                requestListDataVoEntity.getWorkflowid(), requestListDataVoEntity.getRequestlevel(), user.getUserId());
        WfpLevelListDisplayRpcDto wfpCustomLevelEntity = listDataUtil.wfpCustomLevelRest.
                getCustomLevelListDisplay(DataTransUtil.getIntValue(Integer.valueOf(requestListDataVoEntity.getRequestlevel())), user.getUserId());
        String wfpPreTitle = batchGetWfpPreTitleMap(requestListDataVoEntity.getNodeid(), user.getUserId());
        // With no title configuration an empty one is added, so the parser runs with a blank
        // template instead of returning the raw request name.
        if (CollectionUtils.isEmpty(customTitleConfigList)) {
            customTitleConfigList.add(new WfpTitleConfigEntity());
        }
        return getRequestNameHtml(requestListDataVoEntity, customTitleConfigList.get(0), wfpCustomLevelConfig,
                wfpCustomLevelEntity, wfpPreTitle, user);
    }

    public static Map<Long, LocalDateTime> getUserOverTimeMap(List<Long> requestidList, WeaUser user) {
        try {
            // Earliest overtime per request for this user; empty map on failure.
            return listDataUtil.core4ListRest.getUserOvertime(requestidList, user.getUserId());
        } catch (Exception e) {
            logger.error("userovertimeMap resolve error!----requestidList:" + requestidList + ";user:" + user.getUserId());
            logger.error("err", e);
        }
        return new HashMap<>();
    }

    /**
     * 获取流程名称map
     *
     * @param workflowidList  流程id集合
     * @param user
     * @return
     */
    public static Map<Long, String> getWorkflowNameMap(List<Long> workflowidList, WeaUser user) {
        try {
            // Workflow names by id, first entry wins on duplicates; empty map on failure.
            return listDataUtil.wfpPathRest.getBaseInfoByIdS(workflowidList, user.getUserId()).stream().collect(Collectors.toMap(WfpBaseInfoEntity::getId, item -> DataTransUtil.null2String(item.getWorkflowName()), (workflowid1, workflowid2) -> workflowid1));
        } catch (Exception e) {
            logger.error("workflownameMap resolve error!----workflowidList:" + workflowidList);
            logger.error("err", e);
        }
        return new HashMap<>();
    }

    /**
     * 获取流程类型名称map
     *
     * @param workflowTypeList
     * @param user
     * @return
     */
    public static Map<Long, String> getWorkflowTypeNameMap(List<Long> workflowTypeList, WeaUser user) {
        Map<Long, String> wfpTypeInfoMap = new HashMap<>();
        try {
            // Type names by type id, first entry wins; empty map on failure.
            List<WfpTypeInfoEntity> wfpTypeInfos = listDataUtil.wfpTypeSetRest.getWfpTypeInfoByIds(workflowTypeList,user.getUserId());
            wfpTypeInfoMap = wfpTypeInfos.stream().collect(Collectors.toMap(WfpTypeInfoEntity::getId, item -> DataTransUtil.null2String(item.getTypeName()), (key1, key2) -> key1));
            return wfpTypeInfoMap;
        } catch (Exception e) {
            logger.error("getWorkflowTypeMap resolve error!----workflowidList:" + workflowTypeList);
            logger.error("err", e);
        }
        return new HashMap<>();
    }

    /**
     * 获取已停止流转的流程ID
     *
     * @param workflowIdList
     * @param user
     * @return
     */
    public static List<Long> selectStopFlowingWfIds(List<Long> workflowIdList, WeaUser user) {
        List<Long> stopWfIds = new ArrayList<>();
        try {
            // Stopped means status not VALID and stopFlowData equal to 1; failure gives an empty
            // list.
            List<WfpBaseInfoEntity> wfpBaseInfo = listDataUtil.wfpPathRest.getBaseInfoByIdS(workflowIdList, user.getUserId());
            stopWfIds = wfpBaseInfo.stream().filter(child -> child.getStatus() != WfpBaseStatus.VALID
                    && child.getStopFlowData() == 1).map(WfpBaseInfoEntity::getId).collect(Collectors.toList());
        } catch (Exception e) {
            logger.error("err", e);
            logger.info("wfpPathRest.getBaseInfoByIdSy异常,workflowIdList:{}", JSONObject.toJSONString(workflowIdList));
        }
        return stopWfIds;
    }

    /**
     * 获取当前流程的节点名称
     *
     * @param requestid   requestid
     * @param user
     * @return
     */
    private static String getCurrentNodeName(long requestid, WeaUser user) {
        try {
            // Single-request variant returning an empty string on failure.
            return listDataUtil.core4ListRest.getCurrentNodeName(requestid, user.getUserId());
        } catch (Exception e) {
            logger.error("currentnodename resolve error!----requestid:" + requestid);
            logger.error("err", e);
        }
        return "";
    }

    /**
     * 获取当前流程当前正在办理的节点名称
     *
     * @param requestidList 请求id集合
     * @param user
     * @return
     */
    public static Map<Long, String> getCurrentNodeNameMap(List<Long> requestidList, WeaUser user) {
        Map<Long, String> currentNodeNameMap = new HashMap<>();
        try {
            // Keeps the empty map if the RPC throws.
            currentNodeNameMap = listDataUtil.core4ListRest.getCurrentNodeName(requestidList, user.getUserId());
        } catch (Exception e) {
            logger.error("currentnodenameMap resolve error!----requestidList:" + requestidList);
            logger.error("err", e);
        }
        // A size mismatch, including one caused by duplicate request ids, is only logged; the
        // partial map is still returned.
        if(CollectionUtils.isEmpty(currentNodeNameMap) || currentNodeNameMap.size() != requestidList.size()){
            logger.info("获取requestid集合流程当前节点显示名称map 异常：入参："+ JSONObject.toJSONString(requestidList)+"，出参："+JSONObject.toJSONString(currentNodeNameMap));
        }
        return currentNodeNameMap;
    }

    /**
     * 获取对应流程集合的当前节点的节点信息
     * @param requestidList
     * @param user
     * @return
     */
    public static Map<Long, List<WfpNodeBaseEntity>> getCurrentNodeInfo(List<Long> requestidList, WeaUser user) {
        Map<Long, List<WfpNodeBaseEntity>> currentNodeInfoMap = new HashMap<>();
        try {
            // The false flag is passed through to the core service unchanged.
            currentNodeInfoMap = listDataUtil.core4ListRest.getCurrentNodeInfo(requestidList, false, user.getUserId());
        } catch (Exception e) {
            logger.error("currentNodeInfoMap resolve error!----requestidList:" + requestidList);
            logger.error("err", e);
        }
        if(CollectionUtils.isEmpty(currentNodeInfoMap) || currentNodeInfoMap.size() != requestidList.size()){
            logger.info("获取requestid集合流程当前节点信息map 异常：入参："+ JSONObject.toJSONString(requestidList)+"，出参："+JSONObject.toJSONString(currentNodeInfoMap));
        }
        return currentNodeInfoMap;
    }

    /**
     * 获取用户名称
     *
     * @param userid
     * @return
     */
    private static String getUserName(long userid) {
        try {
            // Empty string when the lookup throws, for example for an unknown user.
            return OrgUtil.getUser(userid).getUserName();
        } catch (Exception e) {
            logger.error("username resolve error!----userid:" + userid);
            logger.error("err", e);
        }
        return "";
    }

    /**
     * 获取用户名称map
     * @param useridList
     * @return
     */
    public static Map<Long, String> getUserNameMap(List<Long> useridList) {
        // Uses the current user from OrgUtil for language and tenant, not a passed-in user.
        return getUserNameMap(useridList, OrgUtil.getCurrentUser());
    }

    /**
     * 查询人员姓名配置
     *
     * @param useridList
     * @param weaUser
     * @return
     */
    public static Map<Long, String> getUserNameMap(List<Long> useridList, WeaUser weaUser) {
        try {

            Map<Long, String> userNameMap = new HashMap<>();

            List<WeaUser> userList = new ArrayList<>();

            // Works on a deduplicated copy, so the caller's list is never modified.
            useridList = useridList.stream().distinct().collect(Collectors.toList());

            // Id 0 is dropped before lookup; a null id would throw here and the method would
            // return an empty map.
            useridList.removeIf(item -> item == 0);
            userList = WflHrCommonUtil.getUserByIdsWithMultiLang(useridList, weaUser);

            // The robot user is always added, so its name is present even if not requested.
            userList.add(RobotUtil.getRoboter(weaUser));

            // Null users and users without ids are removed before building the map.
            userList.removeIf(item -> item == null || item.getUserId() == null);
            userNameMap.putAll(userList.stream().collect(Collectors.toMap(WeaUser::getUserId, item -> DataTransUtil.null2String(item.getUserName()), (userid1, userid2) -> userid1)));

            //逐个userid校验
            Map<Long, String> errUserNameMap = useridList.stream().filter(item -> !userNameMap.containsKey(item)).collect(Collectors.toMap(Long::valueOf, o -> ""));
            // Requested ids with no user get an empty string. Example: ids [5, 5, 0, 9] where 9 is
            // unknown give names for 5 and the robot, and an empty string for 9.
            userNameMap.putAll(errUserNameMap);

            return userNameMap;
        } catch (Exception e) {
            // On failure logs the ids and returns an empty map rather than a partial one.
            logger.error("usernameMap resolve error!----useridList:" + useridList);
            logger.error("err", e);
        }

        return new HashMap<>();
    }

    /**
     * 根据id 获取部门名称
     *
     * @param depidList
     * @return
     */
    public static Map<Long, String> getUserDepNameMap(List<Long> depidList) {

        try {
            // Null and negative ids are removed from the caller's list in place.
            if (!CollectionUtils.isEmpty(depidList)) {
                depidList.removeIf(depid -> depid == null || depid < 0);
            }
            // First entry wins on duplicate department ids; empty map on failure.
            List<WeaDepartMent> departMentList = OrgConfig.getDepService().getDepartMentListByIds(depidList);
            return departMentList.stream().collect(Collectors.toMap(WeaDepartMent::getDepartMentId,
                    item -> DataTransUtil.null2String(item.getDepartMentName()), (depid1, depid2) -> depid1));
        } catch (Exception e) {
            logger.error("depnameMap resolve error!----depidList:" + depidList);
            logger.error("err", e);
        }

        return new HashMap<>();
    }

    /**
     * 获取默认重要程度
     *
     * @param srequestLevel
     * @param user
     * @return
     */
    private static String getDefaultRequestLevelShow(long srequestLevel, WeaUser user) {
        // Built-in urgency labels: level 1 and level 2 have their own labels, and every other
        // value, including 0 and negative levels, gets the default label.
        switch (srequestLevel + "") {
            case "1":
                return SystemEnv.getHtmlLabelName(57624, user.getLanguageId(), user.getTenantKey(), "重要");
            case "2":
                return SystemEnv.getHtmlLabelName(57625, user.getLanguageId(), user.getTenantKey(), "紧急");
            default:
                return SystemEnv.getHtmlLabelName(57626, user.getLanguageId(), user.getTenantKey(), "正常");
        }
    }

    /**
     * 获取重要程度
     *
     * @param srequestLevel
     * @param user
     * @return
     */
    public static String getRequestLevelShow(long srequestLevel, WfpCustomLevelRpcDto wfpCustomLevelRpcDto, WeaUser user) {
        // A custom level entry wins over the built-in labels; without one the built-in label for
        // the level number is used.
        if (wfpCustomLevelRpcDto != null) {
            //自定义重要程度
            String requestLevelShow = wfpCustomLevelRpcDto.getCustomName();
            // An empty custom name falls back to the default name, even if that is empty too.
            requestLevelShow = StringUtils.isEmpty(requestLevelShow) ? wfpCustomLevelRpcDto.getDefaultName() : requestLevelShow;
            return requestLevelShow;
        }
        return getDefaultRequestLevelShow(srequestLevel, user);
    }

    /**
     * 根据节点id 获取节点名称
     *
     * @param nodeIds
     * @param user
     * @return
     */
    private static Map<String, WfpNodeBaseEntity> getNodeName(List<Long> nodeIds, WeaUser user) {
        // Empty input returns an empty map without calling the service; results are keyed by node
        // id as a string.
        if (nodeIds.size() == 0) return new HashMap<>();
        Map<String, WfpNodeBaseEntity> nodeInfoMap = new HashMap<>();
        try {
            // The empty map is kept if the RPC throws.
            nodeInfoMap = listDataUtil.wfpLoadNodeConfigRest.getNodeInfoMapByNodeIds(nodeIds, user.getUserId());
        } catch (Exception e) {
            logger.error("nodeName resolve error!----nodeId:" + nodeIds);
            logger.error("err", e);
        }
        // A size mismatch, including one from duplicate ids, is only logged.
        if (CollectionUtils.isEmpty(nodeInfoMap) || nodeInfoMap.size() != nodeIds.size()) {
            logger.info("根据节点id获取节点名称 异常：入参：" + JSONObject.toJSONString(nodeIds) + "，获取的节点信息：" + JSONObject.toJSONString(nodeInfoMap));
        }
        return nodeInfoMap;
    }

    /**
     * 根据节点id 获取节点名称
     *
     * @param nodeId
     * @param user
     * @return
     */
    private static WfpNodeBaseEntity getSingleNodeName(Long nodeId, WeaUser user) {
        WfpNodeBaseEntity nodeInfo = new WfpNodeBaseEntity();
        try {
            // A failed lookup returns a blank node entity, never null from this method.
            nodeInfo = listDataUtil.wfpNodeRest.getNodeBaseById(nodeId, user.getUserId());
        } catch (Exception e) {
            logger.error("getSingleNodeName resolve error!----nodeId:" + nodeInfo);
            logger.error("err", e);
        }
        return nodeInfo;
    }

    /**
     * 根据requestid 获取当前的节点信息
     *
     * @param requestIds
     * @param user
     * @return
     */
    private static Map<Long, WfpNodeBaseEntity> getNodeInfoByRequestid(List<Long> requestIds, WeaUser user) {
        Map<Long, WfpNodeBaseEntity> nodeInfo = new HashMap<>();
        try {
            // Current node per request id; empty on failure, and a size mismatch is logged.
            nodeInfo = listDataUtil.wfcRequestBaseDataRest.getCurrentNodeByRequestID(requestIds, user);
        } catch (Exception e) {
            logger.error("getNodeInfoByRequestid resolve error!----nodeId:" + nodeInfo);
            logger.error("err", e);
        }
        if (CollectionUtils.isEmpty(nodeInfo) || nodeInfo.size() != requestIds.size()) {
            logger.info("根据requestid获取当前节点信息 异常：入参：requestIds：{};userId:{};tenantKey:{};出参:{}", JSONObject.toJSONString(requestIds), user.getUserId(), user.getTenantKey(), JSONObject.toJSONString(nodeInfo));
        }
        return nodeInfo;
    }

    /**
     * 获取当前流程的归档配置信息
     *
     * @param requestIds
     * @param user
     * @return
     */
    private static Map<Long, Boolean> getToDocInfoByRequestid(List<Long> requestIds, WeaUser user) {
        Map<Long, Boolean> toDocInfo = new HashMap<>();
        try {
            // Archive status per request; empty map on failure.
            toDocInfo = listDataUtil.wfcTodocRest.getDocResultByRequestIds(requestIds, user);
        } catch (Exception e) {
            logger.error("getNodeInfoByRequestid resolve error!----info:" + toDocInfo);
            logger.error("err-getNodeInfoByRequestid", e);
        }
        return toDocInfo;
    }


    /**
     * 判断当前选择的流程是否允许手动选择目录
     *
     * @param workflowIds
     * @param user
     * @return
     */
    private static Map<Long, Boolean> allowChooseDir(List<Long> workflowIds, WeaUser user) {
        Map<Long, WfpWorkflowToDocEntity> toDocInfo = new HashMap<>();
        Map<Long, Boolean> allowChoose = new HashMap<>();
        try {
            // Archive configuration per workflow; failure leaves it empty, so every workflow is
            // reported as not allowing a manual directory.
            toDocInfo = listDataUtil.wfpWorkflowTodocRest.getWfpWorkflowToDocEntityByWfIds(workflowIds, user);
        } catch (Exception e) {
            logger.error("allowChooseDir resolve error!----info:" + toDocInfo);
            logger.error("err-allowChooseDir", e);
        }
        if (CollectionUtils.isEmpty(toDocInfo) || toDocInfo.size() != workflowIds.size()) {
            logger.info("根据workflowid判断是否开启了允许手动选择目录异常：入参：" + JSONObject.toJSONString(workflowIds));
        }
        // Every requested workflow gets an entry, false when no configuration exists.
        for (Long workflowId : workflowIds) {
            if (toDocInfo.get(workflowId) != null) {
                allowChoose.put(workflowId, BoolTransUtil.toBool(toDocInfo.get(workflowId).getManuallyDirectory()));
            } else {
                allowChoose.put(workflowId, false);
            }
        }
        return allowChoose;

    }

    /**
     * 根据requestid 查询本表单绑定的打印模板
     *
     * @param requestListDataVoList
     * @param wfpUnUserNodeInfoMap
     * @param user
     * @return
     */
    private static Map<Long, List<Map<String, String>>> getPrintTemplate(List<RequestListDataVoEntity> requestListDataVoList,
                                                                         Map<Long, WfpNodeBaseEntity> wfpUnUserNodeInfoMap, WeaUser user) {
        List<PrintTemplateCondition> params = new ArrayList<>();
        Map<Long, List<Map<String, String>>> printTemplateMap = new HashMap<>();
        Map<String, FormPrintTemplateInfo> printTemplates = new HashMap<>();
        // One condition per row: the row's own node, or for node id 0 the request's current node,
        // or -1 when that is unknown too. The display node id is set on the row as a side effect.
        for (RequestListDataVoEntity voEntity : requestListDataVoList) {
            PrintTemplateCondition condition = new PrintTemplateCondition();
            condition.setRequestId(voEntity.getRequestid());
            condition.setWorkflowId(voEntity.getWorkflowid());
            if (voEntity.getNodeid() == 0) {
                WfpNodeBaseEntity wfpNodeBaseEntity = wfpUnUserNodeInfoMap.get(voEntity.getRequestid());
                if (wfpNodeBaseEntity != null) {
                    voEntity.setShowNodeId(wfpNodeBaseEntity.getId());
                }
                condition.setNodeId(wfpNodeBaseEntity != null ? wfpNodeBaseEntity.getId() : -1L);
            } else {
                condition.setNodeId(voEntity.getNodeid());

            }
            params.add(condition);
        }

        try {
            SimpleEmployee employee = OrgUtil.getSimpleEmployeeById(user.getUserId());
            // If the employee lookup or template query fails, no request gets any templates, but
            // each still receives an empty list below.
            printTemplates = listDataUtil.printServiceImpl.queryTempInfoAuthByMapping(params, employee);
        } catch (Exception e) {
            logger.error("getPrintTemplate resolve error!----info:" + printTemplateMap);
            logger.error("err-getPrintTemplate", e);
        }

        for (RequestListDataVoEntity requestListDataVoEntity : requestListDataVoList) {
            Long requestId = requestListDataVoEntity.getRequestid();
            List<Map<String, String>> printTemplate = new ArrayList<>();
            // Templates are keyed by request id as a string.
            if (printTemplates.get(DataTransUtil.null2String(requestId)) != null) {
                List<FormPrintTemplate> formPrintTemplateList = printTemplates.get(DataTransUtil.null2String(requestId)).getFormPrintTemplateList();
                if (!CollectionUtils.isEmpty(formPrintTemplateList)) {
                    logger.info("request:{},对应打印模板集合formPrintTemplateList：{}", requestId, JSONObject.toJSONString(formPrintTemplateList));
                    for (FormPrintTemplate formPrintTemplate : formPrintTemplateList) {
                        Map<String, String> singleFormPrintTemplate = new HashMap<>();
                        singleFormPrintTemplate.put("id", DataTransUtil.null2String(formPrintTemplate.getId()));
                        // Both content and title hold the template's document name.
                        singleFormPrintTemplate.put("content", DataTransUtil.null2String(formPrintTemplate.getDocumentName()));
                        singleFormPrintTemplate.put("title", DataTransUtil.null2String(formPrintTemplate.getDocumentName()));
                        printTemplate.add(singleFormPrintTemplate);
                    }
                }
            }
            printTemplateMap.put(requestId, printTemplate);
        }
        return printTemplateMap;
    }

    private static Map<Long, Boolean> getSubRequestList(List<Long> requestIdList, WeaUser user) {
        Map<Long, Boolean> hasSubRequest = new HashMap<>();
        try {
            // Only main requests that have sub-requests become keys, all with value true; callers
            // test presence with containsKey.
            List<SubRequestInfoEntity> subRequestInfo = (List) listDataUtil.subRequestRest.getSubRequestInfo(requestIdList, user.getTenantKey(), 0).getData();
            for (SubRequestInfoEntity subRequestInfoEntity : subRequestInfo) {
                hasSubRequest.put(DataTransUtil.getLongValue(subRequestInfoEntity.getMainRequestId()), true);
            }
        } catch (Exception e) {
            logger.error("err-getSubRequestInfo", e);
        }
        return hasSubRequest;
    }

    /**
     * 对应待办事宜-办理人超时时间
     *
     * @param userOverTime
     * @param user
     * @return
     */
    public static String convertUserOverTime(LocalDateTime userOverTime, WeaUser user) {
        String overTimeStr = "";
        // Null due times display as an empty string.
        if (userOverTime == null) {
            return overTimeStr;
        }
        LocalDate today = LocalDate.now();
        // Both ends use the end of their day, so the difference is a whole number of days.
        // Example: due tomorrow at any hour gives 1; due yesterday gives -1.
        Duration duration = Duration.between(LocalDateTime.of(today, LocalTime.MAX), LocalDateTime.of(userOverTime.toLocalDate(), LocalTime.MAX));
        long differDay = duration.toDays();
        // Only calendar years are compared, to decide whether the year is shown.
        int differYear = today.getYear() - userOverTime.getYear();
        // Today shows the due time in HH:mm; tomorrow and yesterday get fixed labels; any other
        // day shows MM-dd in the current year or yyyy-MM-dd otherwise.
        if (differDay == 0) {
            //今天
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("HH:mm");
            overTimeStr = SystemEnv.getHtmlLabelName(57659, user.getLanguageId(), user.getTenantKey(), "今天{0}到期", Collections.singletonList(userOverTime.format(formatter)));
        } else if (differDay == 1) {
            overTimeStr = SystemEnv.getHtmlLabelName(57627, user.getLanguageId(), user.getTenantKey(), "明天到期");
        } else if (differDay == -1) {
            overTimeStr = SystemEnv.getHtmlLabelName(33769, user.getLanguageId(), user.getTenantKey(), "昨天到期");
        } else {
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern(differYear == 0 ? "MM-dd" : "yyyy-MM-dd");
            overTimeStr = SystemEnv.getHtmlLabelName(57660, user.getLanguageId(), user.getTenantKey(), "{0}到期", Collections.singletonList(userOverTime.format(formatter)));
        }
        return overTimeStr;
    }

    /**
     * 对应我已办事宜-已办发起时间
     *
     * @param createdatetime
     * @param user
     * @return
     */
    private static String convertCreateDateTime(LocalDateTime createdatetime, WeaUser user) {
        String createdatetimeStr = "";
        // Null creation time displays as an empty string.
        if (createdatetime == null) {
            return createdatetimeStr;
        }
        LocalDate today = LocalDate.now();
        // Whole-day difference between the creation day and today, both taken at end of day.
        Duration duration = Duration.between(LocalDateTime.of(today, LocalTime.MAX), LocalDateTime.of(createdatetime.toLocalDate(), LocalTime.MAX));
        long differDay = duration.toDays();
        // Today shows HH:mm and yesterday shows HH:mm with its own label; every other day,
        // including future ones, shows yyyy-MM-dd.
        if (differDay == 0) {
            //今天发起
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("HH:mm");
            createdatetimeStr += SystemEnv.getHtmlLabelName(57657, user.getLanguageId(), user.getTenantKey(), "{0} 发起", Collections.singletonList(createdatetime.format(formatter)));
        } else if (differDay == -1) {
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("HH:mm");
            createdatetimeStr = SystemEnv.getHtmlLabelName(57658, user.getLanguageId(), user.getTenantKey(), "昨天{0} 发起", Collections.singletonList(createdatetime.format(formatter)));
        } else {
            // Dates more than one day away always include the year.
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
            createdatetimeStr = SystemEnv.getHtmlLabelName(57657, user.getLanguageId(), user.getTenantKey(), "{0} 发起", Collections.singletonList(createdatetime.format(formatter)));
        }
        return createdatetimeStr;
    }

    /**
     * 图表-处理创建时间条件
     *
     * @param tabEnum
     * @return
     */
    public static String handCreateDateCondition(RequestListInitDimensionTabEnum tabEnum) {
        String timeCondition = "";
        // Monitor and smart-process tabs share the same ranges; any other tab gives an empty
        // condition.
        switch (tabEnum) {
            case MONITOR_CURRENTYEAR:
            case SMARTPROCESS_CURRENTYEAR:
                timeCondition = RequestListTimeUtil.getEnumDateStart(true, DateKeyEnum.THIS_YEAR);
                break;
            case MONITOR_CURRENRSEAON:
            case SMARTPROCESS_CURRENRSEAON:
                timeCondition = RequestListTimeUtil.getEnumDateStart(true, DateKeyEnum.THIS_SEASON);
                break;
            case MONITOR_CURRENTMONTH:
            case SMARTPROCESS_CURRENTMONTH:
                timeCondition = RequestListTimeUtil.getEnumDateStart(true, DateKeyEnum.THIS_MONTH);
                break;
            case MONITOR_CURRENTWEEK:
            case SMARTPROCESS_CURRENTWEEK:
                timeCondition = RequestListTimeUtil.getEnumDateStart(true, DateKeyEnum.THIS_WEEK);
                break;
            case MONITOR_TODAY:
            case SMARTPROCESS_TODAY:
                timeCondition = RequestListTimeUtil.getEnumDateStart(true, DateKeyEnum.TODAY);
                break;
            default:
                break;
        }
        return timeCondition;
    }

    /**
     * 获版面-是否设置省略号　默认为是
     *
     * @param dimension
     * @param batchType
     * @param user
     * @return
     */
    public static boolean getTableEllipsis(RequestListDimensionEnum dimension, RequestListBatchOptTypeEnum batchType, WeaUser user) {
        // Returns true whatever the arguments.
        return true;
    }


    /**
     * 获取表单关联主表数据
     *
     * @param requestIds
     * @param workflowid
     * @param user
     * @return
     */
    public static List<RequestListFormDataEntity> getFormFieldValue(List<Long> requestIds, long workflowid, WeaUser user) {
        List<RequestListFormDataEntity> listFormDataEntities = new ArrayList<>();
        try {
            // A workflow whose first related form is not a WEA form gives form id 0, which is
            // still passed on.
            long formRelateKey = getFormRelateKey(workflowid, user.getUserId());
            listFormDataEntities = getFormFieldValueByFormId(requestIds, formRelateKey, user);
        } catch (Exception e) {
            logger.error("err", e);
            logger.error("解析表单数据异常:{};workflowid:{};user:{}_{}_{}", requestIds, workflowid, user.getUserId(), user.getUserName(), user.getTenantKey());
        }
        return listFormDataEntities;
    }

    /**
     * 获取流程id获取对应的表单id
     *
     * @param workflowid
     * @return
     */
    public static long getFormRelateKey(long workflowid, long userId) {
        try {
            WfpRelateFormEntity firstRelateForm = listDataUtil.wfpRelateFormRest.getFirstRelateForm(workflowid, userId);
            // Only a WEA form relation yields its relate key; any other or missing relation yields
            // 0.
            return firstRelateForm != null && WfpRelateFormType.WEA_FORM == firstRelateForm.getRelateType() ? firstRelateForm.getRelateKey() : 0;
        } catch (Exception e) {
            logger.info("根据workflowid获取formid异常：workflowid:{}, userId:{}", workflowid, userId);
            logger.error("err", e);
            return 0;
        }
    }

    /**
     * 获取指定requestid 对应的指定字段的值
     *
     * @param requestIds
     * @param workflowid
     * @param user
     * @param fieldIds
     * @return
     */
    public static List<RequestListFormDataEntity> getFormFieldValueByFieldIds(List<Long> requestIds, long workflowid, WeaUser user, List<Long> fieldIds) {
        List<RequestListFormDataEntity> listFormDataEntities = new ArrayList<>();
        try {
            // Same as getFormFieldValue but limited to the given field ids.
            long formRelateKey = getFormRelateKey(workflowid, user.getUserId());
            listFormDataEntities = getFormFieldValueByFormIdAndFieldIds(requestIds, formRelateKey, user, fieldIds);
        } catch (Exception e) {
            logger.error("err", e);
            logger.error("解析表单数据异常:{};workflowid:{};user:{}_{}_{}", requestIds, workflowid, user.getUserId(), user.getUserName(), user.getTenantKey());
        }
        return listFormDataEntities;
    }

    public static List<RequestListFormDataEntity> getFormFieldValueByFormID(List<Long> requestIds, long formID, WeaUser user) {
        List<RequestListFormDataEntity> listFormDataEntities = new ArrayList<>();
        try {
            // The inner method already catches exceptions, so this wrapper's catch rarely runs.
            listFormDataEntities = getFormFieldValueByFormId(requestIds, formID, user);
        } catch (Exception e) {
            logger.error("err", e);
            logger.error("解析表单数据异常:{};workflowid:{};user:{}_{}_{}", requestIds.toString(), formID, user.getUserId(), user.getUserName(), user.getTenantKey());
        }
        return listFormDataEntities;
    }

    public static List<RequestListFormDataEntity> getFormFieldValueByFormId(List<Long> requestIds, long formId, WeaUser user) {
        List<RequestListFormDataEntity> listFormDataEntities = new ArrayList<>();
        try {
            // Form data records link request ids to data ids; the values are then loaded by data
            // id.
            List<FormDataEntity> formDataEntities = listDataUtil.wfcRelateFormDataUtil.getFormDataEntities(requestIds, user);
            List<Long> dataIds = formDataEntities.stream().map(FormDataEntity::getDataId).collect(Collectors.toList());
            // One result entry per data record, created before the values load, so on a later
            // failure the entries come back without values.
            listFormDataEntities = formDataEntities.stream().map(item -> new RequestListFormDataEntity(item.getDataId(), item.getRequestId())).collect(Collectors.toList());
            // Loads main and detail values for these data ids within the given form.
            List<FormData> formDatas = listDataUtil.wfcWeaFormUtil.listFormDataContainsDataDetailsByIds(dataIds, formId, user);
            Map<Long, Map<Long, Object>> formFieldValue = getFormFieldValue(formDatas, user);
            logger.info("表单数据获取结果--requestIds:{};formId:{};formDatas:{}", requestIds.toString(), formId, JSONObject.toJSONString(formDatas));
            for (RequestListFormDataEntity listFormDataEntity : listFormDataEntities) {
                // Data ids without values get null form data.
                listFormDataEntity.setFormDatas(formFieldValue.get(listFormDataEntity.getDataid()));
            }
        } catch (Exception e) {
            logger.error("err", e);
            logger.error("解析表单数据异常:{};formId:{};user:{}_{}_{}", requestIds, formId, user.getUserId(), user.getUserName(), user.getTenantKey());
        }
        return listFormDataEntities;
    }

    public static List<RequestListFormDataEntity> getFormFieldValueByFormIdAndFieldIds(List<Long> requestIds, long formId, WeaUser user, List<Long> formFieldIds) {
        List<RequestListFormDataEntity> listFormDataEntities = new ArrayList<>();
        try {
            List<FormDataEntity> formDataEntities = listDataUtil.wfcRelateFormDataUtil.getFormDataEntities(requestIds, user);
            List<Long> dataIds = formDataEntities.stream().map(FormDataEntity::getDataId).collect(Collectors.toList());
            listFormDataEntities = formDataEntities.stream().map(item -> new RequestListFormDataEntity(item.getDataId(), item.getRequestId())).collect(Collectors.toList());
            // The search includes option content and detail rows, is limited to the given fields
            // and does not filter on field deletion state.
            FormDataSearchEntity searchEntity = new FormDataSearchEntity();
            searchEntity.setDataIds(dataIds);
            searchEntity.setFormId(formId);
            searchEntity.setFieldIsDelete(null);
            searchEntity.setContainsOptionContent(true);
            searchEntity.setContainsDataDetails(true);
            searchEntity.setFieldIds(formFieldIds);
            List<FormData> formDatas = listDataUtil.wfcWeaFormUtil.listFormDataBySearchEntity(searchEntity, user);
            Map<Long, Map<Long, Object>> formFieldValue = getFormFieldValue(formDatas, user);

            logger.info("表单数据获取结果--requestIds:{};formId:{};formDatas:{}", requestIds.toString(), formId, JSONObject.toJSONString(formDatas));
            for (RequestListFormDataEntity listFormDataEntity : listFormDataEntities) {
                listFormDataEntity.setFormDatas(formFieldValue.get(listFormDataEntity.getDataid()));
            }
        } catch (Exception e) {
            logger.error("err", e);
            logger.error("解析表单数据异常:{};formId:{};user:{}_{}_{}", requestIds, formId, user.getUserId(), user.getUserName(), user.getTenantKey());
        }
        return listFormDataEntities;
    }

    /**
     * 获取表单字段显示的内容
     * 明细表字段求和
     *
     * @param formDatas
     * @param user
     * @return
     */
    public static Map<Long, Map<Long, Object>> getFormFieldValue(List<FormData> formDatas, WeaUser user) {
        Map<Long, Map<Long, Object>> formFieldValues = new HashMap<>();
        // For each form data record, builds field id to display value; records without detail
        // values get no entry.
        for (FormData formData : formDatas) {
            long dataId = formData.getId();
            List<FormDataDetail> formDataDetails = formData.getDataDetails();
            if (formDataDetails != null && formDataDetails.size() > 0) {
                Map<Long, Object> fieldDatas = new HashMap<>();
                for (FormDataDetail formDataDetail : formDataDetails) {
                    FormField formField = formDataDetail.getFormField();
                    // An unknown component key makes valueOf throw IllegalArgumentException, which
                    // the callers in this class catch.
                    ComponentType componentKey = ComponentType.valueOf(formField.getComponentKey());
                    //是明细表字段
                    boolean isDetailField = formField.getSubForm() != null && formField.getSubForm().getId() > 0;
                    FormEngineFieldHandlerDto engineFieldHandlerDto = new FormEngineFieldHandlerDto();
                    engineFieldHandlerDto.setFormField(formField);
                    engineFieldHandlerDto.setFormDataDetail(formDataDetail);
                    engineFieldHandlerDto.setComponetKey(componentKey.name());
                    // The display value comes from the form engine handler for this field and
                    // data.
                    String showValue = listDataUtil.formEngineFieldHandler.handlerShowValue(engineFieldHandlerDto, user);
                    //单行、多行文本去掉html标签
                    if (ComponentType.Text.name().equals(componentKey.name()) || ComponentType.TextArea.name().equals(componentKey.name())) {
                        // Text and textarea values have HTML tags removed.
                        showValue = RequestTitleParseUtil.delHtml(showValue);
                    }
                    //目前明细主字段支持数字  金额 和 监控累计明细表数据
                    if (isDetailField && (componentKey == ComponentType.NumberComponent || componentKey == ComponentType.Money || componentKey == ComponentType.Monitor)) {
                        // Detail number, money and monitor fields are summed across detail rows
                        // into one value. Example: rows with 1.50 and 2 give "3.50".
                        BigDecimal accumulatedValue = new BigDecimal("0"), currentValue = new BigDecimal("0");
                        try {
                            //累加
                            if (fieldDatas.containsKey(formDataDetail.getFormField().getId())) {
                                // A running total that fails to parse leaves both addends at zero,
                                // because the current value is never parsed after that exception.
                                accumulatedValue = new BigDecimal(DataTransUtil.null2String(fieldDatas.get(formDataDetail.getFormField().getId())));
                            }
                            currentValue = new BigDecimal(DataTransUtil.null2String(showValue));
                        } catch (Exception e) {
                            logger.error("error", e);
                        }
                        // Sums are stored as plain strings without exponent notation.
                        fieldDatas.put(formDataDetail.getFormField().getId(), accumulatedValue.add(currentValue).toPlainString());
                    } else {
                        // Other fields store the display value; a field appearing in several
                        // detail rows keeps the last one.
                        fieldDatas.put(formDataDetail.getFormField().getId(), DataTransUtil.null2String(showValue));
                    }
                }
                formFieldValues.put(dataId, fieldDatas);
            }
        }
        return formFieldValues;
    }

    public static String getFormFilterSql(List<FilterFormDataParam> filterFormDatas, long workflowid, String conditionType, WeaUser user) {
        // Convenience overload with no order fields.
        return getFormFilterSql(filterFormDatas, new ArrayList<>(), workflowid, conditionType, user);
    }

    public static String getFormFilterSql(List<FilterFormDataParam> filterFormDatas, List<FilterFormDataParam> orderFormDataList, long workflowid, String conditionType, WeaUser user) {
        // Resolves the form from the workflow's first WEA form relation, 0 otherwise.
        long formRelateKey = getFormRelateKey(workflowid, user.getUserId());
        logger.info("表单条件获取---workflowid:{};formRelateKey:{}", workflowid, formRelateKey);
        return getFormFilterSqlByFormId(filterFormDatas, orderFormDataList, formRelateKey, conditionType, user);
    }

    public static String getFormFiletrSqlByQueryId(List<FilterFormDataParam> filterFormDatas, long queryId, String conditionType, WeaUser user) {
        String formFilterSql = "";
        try {
            // The form comes from the custom query definition; a failure is logged and an empty
            // string returned.
            Long formId = CustomQuerySetUtil.getFormIdByQueryId(queryId, user);
            // No SQL is built without filters or without a positive form id.
            if (!CollectionUtils.isEmpty(filterFormDatas) && formId > 0) {
                // Any condition type other than "and" or "or" is replaced with "and".
                conditionType = (("and".equals(conditionType) || "or".equals(conditionType)) ? conditionType : "and");
                SimpleEmployee employee = OrgUtil.getSimpleEmployeeById(user.getUserId());
                FilterFormDataSearchParam filterFormDataSearchParam = listDataUtil.filterFormDataSearchService.findFilterFormDataSearchParam(formId, filterFormDatas, new ArrayList<>(), conditionType, false, employee);
                // Group-by is excluded from the generated filter.
                filterFormDataSearchParam.setExcludeGroupBy(true);
                formFilterSql = listDataUtil.formDataSearchService.filterOrderFormData(filterFormDataSearchParam, null, null, employee);
                logger.info("表单条件获取结果---{};formid:{};filterFormDatas:{}", formFilterSql, formId, JSONObject.toJSONString(filterFormDatas));
            }
        } catch (Exception e) {
            logger.error("err", e);
            logger.error("表单条件获取异常---{};filterFormDatas:{}", queryId, JSONObject.toJSONString(filterFormDatas));
        }
        return formFilterSql;
    }

    public static String getFormFilterSqlByFormId(List<FilterFormDataParam> filterFormDatas, long formId, String conditionType, WeaUser user) {
        return getFormFilterSqlByFormId(filterFormDatas, new ArrayList<>(), formId, conditionType, user);
    }

    public static String getFormFilterSqlByFormId(List<FilterFormDataParam> filterFormDatas, List<FilterFormDataParam> orderFormDataList, long formId, String conditionType, WeaUser user) {
        String formFilterSql = "";
        try {
            // Empty filters give an empty string; this variant does not check the form id.
            if (!CollectionUtils.isEmpty(filterFormDatas)) {
                conditionType = (("and".equals(conditionType) || "or".equals(conditionType)) ? conditionType : "and");
                SimpleEmployee employee = OrgUtil.getSimpleEmployeeById(user.getUserId());
                // Filter and order fields are passed together to build the search parameters.
                FilterFormDataSearchParam filterFormDataSearchParam = listDataUtil.filterFormDataSearchService.findFilterFormDataSearchParam(formId, filterFormDatas, orderFormDataList, conditionType, false, employee);
                filterFormDataSearchParam.setExcludeGroupBy(true);
                formFilterSql = listDataUtil.formDataSearchService.filterOrderFormData(filterFormDataSearchParam, null, null, employee);
                logger.info("表单条件获取结果---{};formId:{};filterFormDatas:{}", formFilterSql, formId, JSONObject.toJSONString(filterFormDatas));
            }
        } catch (Exception e) {
            logger.error("err", e);
            logger.error("表单条件获取异常---{};filterFormDatas:{}", formId, JSONObject.toJSONString(filterFormDatas));
        }
        return formFilterSql;
    }

    public static String getDetailFormFilterSqlByFormId(List<FilterFormDataParam> filterFormDatas, long formId, String conditionType, WeaUser user) {
        String detailFormFilterSql = "";
        try {
            if (!CollectionUtils.isEmpty(filterFormDatas)) {
                conditionType = (("and".equals(conditionType) || "or".equals(conditionType)) ? conditionType : "and");
                SimpleEmployee employee = OrgUtil.getSimpleEmployeeById(user.getUserId());
                FilterFormDataSearchParam filterFormDataSearchParam = listDataUtil.filterFormDataSearchService.findFilterFormDataSearchParam(formId, filterFormDatas, new ArrayList<>(), conditionType, false, employee);
                // Builds the detail-table condition; group-by exclusion is not set on this path.
                detailFormFilterSql = listDataUtil.formDataSearchService.filterSubDataDetail(filterFormDataSearchParam, "", employee);
                logger.info("detail表单条件获取结果---{};formId:{};filterFormDatas:{}", detailFormFilterSql, formId, JSONObject.toJSONString(filterFormDatas));
            }
        } catch (Exception e) {
            logger.error("err", e);
            logger.error("detail表单条件获取异常---{};filterFormDatas:{}", formId, JSONObject.toJSONString(filterFormDatas));
        }
        return detailFormFilterSql;
    }

    public static Map<Long, WfpTitleConfigEntity> batchGetWfpTitleConfig(List<Long> workflowIdList, Long userId) {
        if (!CollectionUtils.isEmpty(workflowIdList)) {
            try {
                // Title configurations for the given workflows; empty input or failure gives an
                // immutable empty map.
                List<WfpTitleConfigEntity> customTitleConfigList = listDataUtil.wflPathDefCommonUtil.getApplySetDefCusTitletemplateByBatch(workflowIdList, userId);
                // On a duplicated workflow id the last configuration wins.
                return customTitleConfigList.stream().collect(Collectors.toMap(WfpTitleConfigEntity::getWorkflowId, item -> item, (key1, key2) -> key2));
            } catch (Exception ex) {
                logger.error("err", ex);
            }
        }
        return Collections.emptyMap();
    }

    public static Map<Long, List<WfpLevelListTitleRpcDto>> batchGetWfpLevelConfig(List<Long> workflowIdList, WeaUser user) {
        if (!CollectionUtils.isEmpty(workflowIdList)) {
            try {
                // Urgency title configurations per workflow; empty input or failure gives an
                // immutable empty map.
                return listDataUtil.wfpCustomLevelRest.getCustomLevelListTitleList(workflowIdList, user);
            } catch (Exception ex) {
                logger.error("err", ex);
            }
        }
        return Collections.emptyMap();
    }

    public static WfpLevelListTitleRpcDto getWfpCustomLevelConfig(List<WfpLevelListTitleRpcDto> wfpCustomLevelConfigList, Integer requestLevel) {
        // Returns the first entry whose code equals the request level; null for a null level, an
        // empty list or no match.
        if (requestLevel != null && !CollectionUtils.isEmpty(wfpCustomLevelConfigList)) {
            for (WfpLevelListTitleRpcDto wfpCustomLevelConfig : wfpCustomLevelConfigList) {
                if (wfpCustomLevelConfig.getCode() == requestLevel.intValue()) {
                    return wfpCustomLevelConfig;
                }
            }
        }
        return null;
    }

    public static Map<Integer, WfpCustomLevelRpcDto> getWfpCustomLevelMap(Long userId) {
        try {
            List<WfpCustomLevelRpcDto> customLevelList = listDataUtil.wfpCustomLevelRest.getCustomLevelList(userId);
            if (!CollectionUtils.isEmpty(customLevelList)) {
                // On a duplicated code the last entry wins; empty or failed lookups give an
                // immutable empty map.
                return customLevelList.stream().collect(Collectors.toMap(WfpCustomLevelRpcDto::getCode, item -> item, (key1, key2) -> key2));
            }
        } catch (Exception ex) {
            logger.error("err", ex);
        }
        return Collections.emptyMap();
    }


    public static WfpApplyBaseSetEntity getWfpBaseConfig(WeaUser user, boolean needAll) {
        // needAll is not used; the simple base-set configuration is always returned.
        return listDataUtil.wflPathDefCommonUtil.getBaseSetSimpleConfig(user);
    }

    public static Map<Integer, WfpLevelListDisplayRpcDto> getWfpCustomLevelDisplayEntityMap(Long userId) {
        try {
            List<WfpLevelListDisplayRpcDto> wfpLevelListDisplayDtoList = listDataUtil.wfpCustomLevelRest.getCustomLevelListDisplayList(userId);
            if (!CollectionUtils.isEmpty(wfpLevelListDisplayDtoList)) {
                // Display entries are keyed by level code through their base type; the last entry
                // wins on duplicate codes.
                return wfpLevelListDisplayDtoList.stream().collect(Collectors.toMap(WfpCustomLevelRpcDto::getCode, item -> item, (key1, key2) -> key2));
            }
        } catch (Exception ex) {
            logger.error("err", ex);
        }
        return Collections.emptyMap();
    }

    /**
     * 获取节点的路径标题内容
     *
     * @param currentNodeid
     * @param userId
     * @return
     */
    public static String batchGetWfpPreTitleMap(Long currentNodeid, Long userId) {
        String wfpPreTitle = "";
        try {
            // Loads the user by id before asking for the node's title content; any failure gives
            // an empty string.
            WeaUser user = OrgConfig.getUserService().getUserById(userId);
            //根据节点id获取路径标题
            wfpPreTitle = listDataUtil.wfpNodeRest.getSingleNodeShowTitleContent(currentNodeid, user);
            return wfpPreTitle;
        } catch (Exception ex) {
            logger.error("err", ex);
        }
        return wfpPreTitle;
    }

    public static Map<Long, String> batchGetWfpPreTitleMaps(List<Long> currentNodeidList, Long userId) {
        Map<Long, String> wfpPreTitleMap = new HashMap<>();
        try {
            // Same as the single-node variant but for a list, returning an empty map on failure.
            WeaUser user = OrgConfig.getUserService().getUserById(userId);
            //根据节点id获取路径标题
            wfpPreTitleMap = listDataUtil.wfpNodeRest.getNodeShowTitleContents(currentNodeidList, user);
            return wfpPreTitleMap;
        } catch (Exception ex) {
            logger.error("err", ex);
        }
        return wfpPreTitleMap;
    }

    /**
     * 获取列表Tag标签信息
     *
     * @param requestIdList
     * @param user
     * @return
     */
    public static Map<Long, List<Map<String, String>>> batchGetTagDatas4List(List<Long> requestIdList, WeaUser user) {
        // Groups tag data by request id, returning an empty map when the tag module is not
        // purchased. On failure the map returned may already hold some requests.
        Map<Long, List<Map<String, String>>> TagMaps4List = new HashMap<>();
        //判断是否购买TAG
        if (!RequestListPurchaseModuleUtil.checkPurchaseModule("tag", user)) {
            return TagMaps4List;
        }
        try {
            EntityTagQueryDTO entityTagQueryDTO = new EntityTagQueryDTO();
            entityTagQueryDTO.setEntityIds(requestIdList);
            // Type 2, the user, tenant and current module name are sent with the request ids.
            entityTagQueryDTO.setType(2);
            entityTagQueryDTO.setEmployeeId(user.getUserId());
            entityTagQueryDTO.setTenantKey(user.getTenantKey());
            entityTagQueryDTO.setModule(ModuleUtil.getModuleName());
            List<TagDTO> entityTags = listDataUtil.tagRest.getEntityTags(entityTagQueryDTO).getData();
            for (TagDTO entityTag : entityTags) {
                Map<String, String> requestTag = new HashMap<>();
                // Each field is converted with String.valueOf, so null values become the text
                // "null".
                requestTag.put("tagId", String.valueOf(entityTag.getTagId()));
                requestTag.put("type", String.valueOf(entityTag.getType()));
                requestTag.put("name", String.valueOf(entityTag.getName()));
                requestTag.put("tenantKey", String.valueOf(entityTag.getTenantKey()));
                requestTag.put("creator", String.valueOf(entityTag.getCreator()));
                requestTag.put("color", String.valueOf(entityTag.getColor()));
                requestTag.put("entityId", String.valueOf(entityTag.getEntityId()));
                requestTag.put("module", String.valueOf(entityTag.getModule()));
                requestTag.put("matchType", String.valueOf(entityTag.getMatchType()));
                requestTag.put("tagCreateTime", String.valueOf(entityTag.getTagCreateTime()));
                List<Map<String, String>> requestTags = new ArrayList<>();
                // A request's existing tag list is reused and extended, preserving tag order.
                List<Map<String, String>> currentRequestTags = TagMaps4List.get(entityTag.getEntityId());
                if (null != currentRequestTags && currentRequestTags.size() != 0) {
                    requestTags = currentRequestTags;
                }
                requestTags.add(requestTag);
                TagMaps4List.put(entityTag.getEntityId(), requestTags);
            }
            return TagMaps4List;
        } catch (Exception ex) {
            // The exception itself is not logged, only the user and request ids.
            logger.error("调用消息中心Tag标签接口异常,user:" + user.getUserId() + ",requestIdList:" + requestIdList);
        }
        return TagMaps4List;
    }

	/**
	 * 统一处理SQL中的固定字符串
	 *
	 * @param oldSqlWhere
	 * @param user
	 * @return
	 */
	public static String convertSqlWhere(String oldSqlWhere, WeaUser user) {
		String newSqlwhere = "";
		// The current time is formatted in the server's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String curDateTime = sdf.format(new Date());
		// Example: "a.tenant_key = #tenantKey and creater = #userId" becomes "a.tenant_key = 'T'
		// and creater = 42" for tenant T and user 42; tenant and date get quotes, the user id does
		// not.
		newSqlwhere = oldSqlWhere.replace("#curDateTime", "'" + curDateTime + "'")
				.replaceAll("#tenantKey", "'" + user.getTenantKey() + "'")
				.replaceAll("#userId", user.getUserId() + "");
		try {
			// If the module lookup fails, #module is left in the SQL unreplaced.
			newSqlwhere = newSqlwhere.replaceAll("#module",
					"'" + ModuleStrEnum.getModuleNameByType(ModuleUtil.getModule()).getName() + "'");
		} catch (Exception e) {
			logger.error("module字符替换失败：", e);
		}
		return newSqlwhere;
	}

	/**
	 * 根据租户key获取workflowid集合
	 *
	 * @param user
	 * @return
	 */
	public static List<Long> getWfIdsByTenantKey(WeaUser user, boolean isDeleted) {
		// With isDeleted false, returns the tenant's workflows with delete type 0; with true,
		// those with delete type 1 followed by those with type 9. Any failure returns an empty
		// list.
		List<Long> deletedWfIds = new ArrayList<>();
		WfpPathCondition wfpPathCondition = new WfpPathCondition();
		wfpPathCondition.setTenantKey(user.getTenantKey());
		//先判断此路径是否被删除
		wfpPathCondition.setDeleteType(0);
		// The same condition object is reused, so the second query only changes the delete type.
		if (isDeleted) {
			wfpPathCondition.setDeleteType(1);
		}
		try {
			//先获取流程的逻辑删除集合
			List<Long> logicInValidWfIds = listDataUtil.wfpPathRest.getIdsByCondition(user.getUserId(), wfpPathCondition);
			if (!CollectionUtils.isEmpty(logicInValidWfIds)) {
				deletedWfIds.addAll(logicInValidWfIds);
			}
			// Physically deleted workflows are only added when deleted ids are requested.
			if (isDeleted) {
				//获取物理删除集合
				wfpPathCondition.setDeleteType(9);
				List<Long> physicInValidWfIds = listDataUtil.wfpPathRest.getIdsByCondition(user.getUserId(), wfpPathCondition);
				if (!CollectionUtils.isEmpty(physicInValidWfIds)) {
					deletedWfIds.addAll(physicInValidWfIds);
				}
			}
			return deletedWfIds;
		} catch (Exception e) {
			// Returns an empty list, even if the first query already succeeded.
			logger.error("获取delete=0的workflowid集合异常", e);
			return new ArrayList<>();
		}
	}

	/**
	 * 过滤流程（移除已删除的流程）
	 *
	 * @param orginWfIDs
	 * @param user
	 */
	public static void filterDeletedWfIds(List<Long> orginWfIDs, WeaUser user) {
		// Empty or null input is left as is.
		if (CollectionUtils.isEmpty(orginWfIDs)) {
			return;
		}
		List<Long> deletedWfIds = getWfIdsByTenantKey(user, true);
		if (!CollectionUtils.isEmpty(deletedWfIds)) {
			// Removes deleted workflow ids in place; each removal check scans the deleted list.
			orginWfIDs.removeIf(deletedWfIds::contains);
		}
	}

	/**
	 * 获取性别标签
	 *
	 * @param userId
	 * @return
	 */
	public static String getSexTag(Long userId) {
		// Loads the user by id, then picks the pronoun label for that user's sex.
		WeaUser user = OrgUtil.getUser(userId);
		return	getSexTag(user.getSex(), user);
	}

	/**
	 * 获取性别标签
	 *
	 * @param sex
	 * @return
	 */
	public static String getSexTag(int sex, WeaUser user) {
		// Sex codes without a matching enum value fall back to NO.
		Optional<WeaUserSex> first = Arrays.stream(WeaUserSex.values()).filter(item -> item.getType() == sex).findFirst();
		return getSexTag(first.orElse(WeaUserSex.NO), user);
	}

	public static String getSexTag(WeaUserSex sex, WeaUser user) {
		// Male and female get their own labels; any other value gets the neutral label.
		switch (sex) {
			case MALE:
				return SystemEnv.getHtmlLabelName(63619L, user.getLanguageId(),user.getTenantKey(), "他");
			case FEMALE:
				return SystemEnv.getHtmlLabelName(143617L, user.getLanguageId(),user.getTenantKey(), "她");
			default:
				return SystemEnv.getHtmlLabelName(149671L, user.getLanguageId(),user.getTenantKey(), "TA");
		}
	}

	/**
	 * 获取所有非weaForm表单流程
	 *
	 * @param user
	 * @return
	 */
	public static List<Long> getUnWeaFormWorkflowIdList(WeaUser user) {
		List<Long> unWeaFormWorkflowIdList = new ArrayList<>();
		FormRelateCondition condition = new FormRelateCondition();
		// Selects relations whose type is not WEA_FORM and which are not deleted; a workflow may
		// appear more than once.
		condition.setRelateType(WfpRelateFormType.WEA_FORM);
		condition.setRelateTypeNotEq(true);
		//未删除
		condition.setDeleteType(0);
		try {
			// Any failure is logged at info level and gives an empty list.
			List<WfpRelateFormEntity> weaFormListByCondition = listDataUtil.wfpRelateFormRest.getRelateFormListByCondition(condition, user.getUserId());
			if (!CollectionUtils.isEmpty(weaFormListByCondition)) {
				unWeaFormWorkflowIdList = weaFormListByCondition.stream().map(WfpRelateFormEntity::getWorkflowId).collect(Collectors.toList());
			}
		} catch (Exception e) {
			logger.info("getUnWeaFormWorkflowIdList", e);
		}
		return unWeaFormWorkflowIdList;
	}

	/**
	 * 根据流程Id获取所属表单
	 *
	 * @param workflowIdList
	 * @return
	 */
	public static List<WfpRelateFormEntity> getFormListByWfIdList(List<Long> workflowIdList, WfpRelateFormType relateType, WeaUser user) {
		List<WfpRelateFormEntity> weaFormListByCondition = new ArrayList<>();
		FormRelateCondition condition = new FormRelateCondition();
		// Filters by the given relation type and workflow ids, not deleted; failure gives an empty
		// list.
		condition.setRelateType(relateType);
		condition.setWorkflowIds(workflowIdList);
		//未删除
		condition.setDeleteType(0);
		try {
			weaFormListByCondition = listDataUtil.wfpRelateFormRest.getRelateFormListByCondition(condition, user.getUserId());
		} catch (Exception e) {
			logger.info("getFormListByWfIdList - err", e);
		}
		return weaFormListByCondition;
	}

	/**
	 * 获取所有租户key
	 *
	 * @return
	 */
	public static List<String> getAllTenantKey() {
		// Sets the ShardingSphere route thread-local to "allDS" before querying tenant keys; this
		// method does not reset it.
		RouteDSThreadLocal.getRouteThreadLocal().set("allDS");
		return listDataUtil.requestListDao.getAllTenantKeys();
	}

	/**
	 * 待办列表数据的列转换
	 *
	 * @param columnConvertDto
	 */
	public static void transferRequestListData4ComingList(RequestListColumnConvertDto<RequestComingListDataVoEntity> columnConvertDto) {
		// Does nothing unless the dto carries rows, columns, a dimension and a user.
		if (columnConvertDto == null
				|| CollectionUtils.isEmpty(columnConvertDto.getRequestListDataVoList())
				|| CollectionUtils.isEmpty(columnConvertDto.getListColumns())
				|| columnConvertDto.getDimension() == null
				|| columnConvertDto.getUser() == null
		) {
			return;
		}
		List<RequestComingListDataVoEntity> orginListDatas = columnConvertDto.getRequestListDataVoList();
		List<Long> requestIds = orginListDatas.stream().map(RequestListDataEntity::getRequestid).collect(Collectors.toList());
		List<Long> workflowIds = orginListDatas.stream().map(RequestListDataEntity::getWorkflowid).distinct().collect(Collectors.toList());
		// Only positive creator ids are looked up; the name lookup uses OrgUtil's current user
		// rather than the dto user.
		List<Long> createrIds = orginListDatas.stream().map(RequestListDataEntity::getCreater).filter(creater -> creater > 0).collect(Collectors.toList());
		// The dto user drives the node, title, urgency and tag lookups below.
		WeaUser user = columnConvertDto.getUser();
		//流程当前节点名称
		Map<Long, String> currentNodeNameMap = RequestListDataUtil.getCurrentNodeNameMap(requestIds, columnConvertDto.getUser());
		//创建人名称
		Map<Long, String> userNameMap = RequestListDataUtil.getUserNameMap(createrIds);
		//获取流程标题配置信息
		Map<Long, WfpTitleConfigEntity> wfpTitleConfigMap = RequestListDataUtil.batchGetWfpTitleConfig(workflowIds, user.getUserId());
		//获取流程紧急度自定义配置
		Map<Long, List<WfpLevelListTitleRpcDto>> wfpCustomLevelConfigMap = RequestListDataUtil.batchGetWfpLevelConfig(workflowIds, user);
		//获取全局紧急度配置
		Map<Integer, WfpLevelListDisplayRpcDto> wfpCustomLevelMap = RequestListDataUtil.getWfpCustomLevelDisplayEntityMap(user.getUserId());
		//获取流程标签配置
		Map<Long, List<Map<String, String>>> wfpTagDatas = RequestListDataUtil.batchGetTagDatas4List(requestIds, user);
		//兼职操作者对应职务
		Map<Long, String> jobTitleMap = new HashMap<>();
		// 获取userId集合中的兼职信息
		List<Long> userIds = orginListDatas.stream().filter(data -> !RequestListUtil.isMasterRequest(data.getOperatorid(), user.getUserId())).map(RequestComingListDataVoEntity::getOperatorid).collect(Collectors.toList());
		// Job titles are fetched only for operators that isMasterRequest does not treat as the dto
		// user; a failure leaves the map empty and every row master.
		if (userIds.size() > 0) {
			try {
				jobTitleMap.putAll(RequestListUtil.getJobTitleMapByUserIds(userIds.stream().distinct().collect(Collectors.toList())));
			} catch (Exception e) {
				//不影响代码继续往下面走
				logger.error("解析兼职信息失败,Exception:{}", e);
			}
		}
		// Columns are dispatched by system column type only, without checking the column type.
		orginListDatas.forEach(child -> {
			columnConvertDto.getListColumns().forEach(column -> {
				// The row key repeats the operator id. Example: request 101, node 7, operator 42
				// gives "101_7_42_42"; it is rebuilt once per column with the same value.
				child.setRowKey(child.getRequestid() + "_" + child.getNodeid() + "_" + child.getOperatorid() + "_" + child.getOperatorid());
				// Only the listed column types change the row; others leave it as is.
				switch (column.getSystemColumnType()) {
					case REQUESTNAME:
						List<WfpLevelListTitleRpcDto> wfpCustomLevelConfigList = wfpCustomLevelConfigMap.get(child.getWorkflowid());
						//流程紧急度自定义配置
						WfpLevelListTitleRpcDto wfpCustomLevelConfig = getWfpCustomLevelConfig(wfpCustomLevelConfigList, child.getRequestlevel());
						//全局配置
						WfpLevelListDisplayRpcDto wfpCustomLevelEntity = wfpCustomLevelMap.get(child.getRequestlevel());
						// Titles use no node pre-title here.
						String requestNameHtml = RequestListDataUtil.getRequestNameHtml(child, wfpTitleConfigMap.get(child.getWorkflowid()), wfpCustomLevelConfig, wfpCustomLevelEntity, "", user);
						child.setRequestnamehtml(requestNameHtml);
						child.setRequestnameTitle(RequestTitleParseUtil.delHtml(requestNameHtml));
						//用户userOverTime
						LocalDateTime userOvertime = child.getMinOverDateTime();
						// The title column also sets due text, raw due time, overdue flag and
						// tags.
						child.setUserOverTime(RequestListDataUtil.convertUserOverTime(userOvertime, user));
						child.setCurUserOverTime(userOvertime);
						//是否逾期
						child.setOverdue(userOvertime != null && userOvertime.isBefore(LocalDateTime.now()));
						if (!CollectionUtils.isEmpty(wfpTagDatas)) {
							List<Map<String, String>> maps = wfpTagDatas.get(Long.valueOf(String.valueOf(child.getRequestid())));
							child.setTagData(maps);
						}
						break;
					case CURRENTNODE:
						child.setCurrentnode(currentNodeNameMap.get(child.getRequestid()));
						break;
					case CREATER:
						child.setCreatername(userNameMap.get(child.getCreater()));
						break;
					case REMAIN_NODES:
						// Shows the remaining node count inside a localized label.
						child.setRemainingNodeShow(SystemEnv.getHtmlLabelName(159558L, user.getLanguageId(), user.getTenantKey(),
								"剩余{0}个节点到达", Collections.singletonList(String.valueOf(child.getRemainingNode()))));
						break;
					case ARRIVE_TIME:
						// A null arrival time leaves both the arrival text and the over-average
						// flag unset.
						if (child.getArriveTime() == null) {
							break;
						}
						// An arrival time already in the past shows the exceeded label and sets
						// overAvgTime.
						if (DateTimeUtil.getCurrentDate().isAfter(child.getArriveTime())) {
							child.setArriveTimeShow(SystemEnv.getHtmlLabelName(163246L, user.getLanguageId(), user.getTenantKey(), "已超过预计到达时间"));
							child.setOverAvgTime(true);
							break;
						}
						// The remaining seconds until arrival are formatted as days, hours and
						// minutes.
						String arriveTimeShow = RequestListTimeUtil.formatFlowTime(
								LocalDateTimeUtil.between(DateTimeUtil.getCurrentDate(), child.getArriveTime(),
										ChronoUnit.SECONDS),
								user.getLanguageId(), user.getTenantKey(), "DD-HH-MM");
						// An empty formatted value, which occurs when less than a minute remains,
						// shows the within-one-minute label.
						if (StringUtils.isEmpty(arriveTimeShow)) {
							child.setArriveTimeShow(SystemEnv.getHtmlLabelName(173909L, user.getLanguageId(), user.getTenantKey(), "1分钟内"));
						} else {
							child.setArriveTimeShow(arriveTimeShow);
						}
						// Over-average is true only when the current node's expected finish time
						// has passed.
						child.setOverAvgTime(child.getCurnodeFinishTime() != null && DateTimeUtil.getCurrentDate().isAfter(child.getCurnodeFinishTime()));
						break;
					default:
						break;
				}
			});
			// Operators with a job title are non-master and get that title; all others are master.
			Boolean isMasterRequest = !jobTitleMap.containsKey(child.getOperatorid());
			child.setMasterRequest(isMasterRequest);
			//获取兼职职位名称
			if (!isMasterRequest) {
				child.setJobTitle(jobTitleMap.get(child.getOperatorid()));
			}
		});
	}
}
