package com.zalmevel.workflow.list.util;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.intunifytodo.server.base.entity.po.IutSysSetting;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.core.flow.TriggerSourceEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListColumnTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListSystemColumnEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.constant.sdk.SdkModuleEnum;
import com.zalmevel.workflow.common.dto.level.WfpCustomLevelRpcDto;
import com.zalmevel.workflow.common.dto.level.WfpLevelListDisplayRpcDto;
import com.zalmevel.workflow.common.dto.level.WfpLevelListTitleRpcDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.requestLog.RequestLogEntity;
import com.zalmevel.workflow.common.entity.list.component.WeaTableColumnEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataResolveTimeDtEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataResolveTimeEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListSuperviseLogEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutWorkflowEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpTitleConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.base.util.RequestListReadMarkUtil;
import com.zalmevel.workflow.list.customset.util.RequestListDimensionUtil;
import com.zalmevel.workflow.list.requestname.util.RequestTitleParseUtil;
import com.zalmevel.workflow.list.util.ofs.OfsDataUtil;
import com.zalmevel.workflow.list.util.supervise.SuperviseUtil;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.SerializationUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class RequestListDataUtil {
    /**
     * The static method reaches operateDao and superviseListDao through this instance. It has to
     * be populated before a DONE or SUPERVISE list is transferred, or those calls throw.
     */
    private static RequestListDataUtil listDataUtil;

    private static final Logger logger = LoggerFactory.getLogger(RequestListDataUtil.class);

    /**
     * Fills the display fields of each row in place and writes per-step and per-row timings into
     * resolveTime, which is returned as the same object. Lookups are batched before the row loop,
     * so each row only costs map and list look-ups.
     */
    public static RequestListDataResolveTimeEntity transferRequestListData(List<RequestListDataVoEntity> requestListDataVoList
            , List<WeaTableColumnEntity> listColumns
            , WeaUser user
            , RequestListDataResolveTimeEntity resolveTime
            , RequestListDimensionEnum dimension) {
        // Either list empty means no row is touched and resolveTime comes back with no timings
        // set. Null lists are not accepted, since size() is called on them directly.
        if (requestListDataVoList.size() > 0 && listColumns.size() > 0) {
            long beforeTransfer = System.currentTimeMillis();
            // Request ids keep row order and any duplicates. Workflow and node ids are
            // de-duplicated so each batch lookup sees an id once.
            List<Long> requestidList = requestListDataVoList.stream().map(RequestListDataEntity::getRequestid).collect(Collectors.toList());
            List<Long> workflowidList = requestListDataVoList.stream().map(RequestListDataEntity::getWorkflowid).distinct().collect(Collectors.toList());
            List<Long> currentNodeidList = requestListDataVoList.stream().map(RequestListDataEntity::getNodeid).distinct().collect(Collectors.toList());
            // 是否展示代办标记
            List<Long> checkMakeTodoItemList = RequestListOperateCheckUtil.makeTodoItem(requestidList, user);

            //是否存在ofs流程
            boolean needConvertOfs = false;
            // In this method datasrc 3 marks ofs rows. They take separate name lookups and skip
            // most of the REQUESTNAME processing below.
            List<RequestListDataVoEntity> ofsDatas = requestListDataVoList.stream().filter(child -> child.getDatasrc()==3).collect(Collectors.toList());
            if(!CollectionUtils.isEmpty(ofsDatas)) {
                needConvertOfs = true;
            }
            // 列表过滤草稿的条件
            List<Integer> draftTriggerSource = TriggerSourceEnum.getTriggerSourceList(1)
                    .stream()
                    .map(TriggerSourceEnum::getCode)
                    .collect(Collectors.toList());
            List<Integer> todoIsremark = RequestListDimensionUtil.getTodoOperateIsremarkList();

            // Selects the overdue rule in the row loop: 0 derives overdue from isremark and the
            // plan finish time, anything else from minOverDateTime.
            int overtimeMarkViewRule = RequestListDimensionUtil.showOverSet(user);
            // 是否有创建人列
            boolean showCreaterColumn = false;
            boolean showWorkflowNameColumn = false;
            boolean showSubRequest = false;
            boolean showCreaterDept = false;
            boolean showCreaterSub = false;
            boolean showSysName = false;
            boolean showFlowStage = false;
            // Only visible columns raise the flags, so hidden columns skip their lookups. The row
            // loop still walks every column, so a hidden creater, dept or subcom column reads an
            // empty map and gets a null name.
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

            Map<String, String> sysNameMap = new HashMap<>();
            String oASysName = "";
            if(showSysName) {
                IutSysSetting ofsConfig = OfsDataUtil.getOfsConfig(user);
                if(ofsConfig!= null){
                    // showName 2 picks the full OA name and any other value the short one.
                    // oASysName stays empty when the column is hidden or no config exists.
                    oASysName = ofsConfig.getShowName() == 2?ofsConfig.getOaFullName():ofsConfig.getOaShortName();
                    if(needConvertOfs) {
                        // Only ofs rows with module 0 contribute sys codes. The SYSTEMNAME case
                        // looks them up for module <= 0 and gives every other row the OA name.
                        List<String> sysCodes = ofsDatas.stream().filter(child -> 0 == child.getModule()).map(RequestListDataEntity::getSysCode).distinct().collect(Collectors.toList());
                        sysNameMap.putAll(OfsDataUtil.getOfsMuliSysName(sysCodes, user, ofsConfig.getShowName()));
                    }
                }
            }

            long beforeBaseInfoRpc =  System.currentTimeMillis();
            List<WfpBaseInfoEntity> wfpBaseInfo = getWorkflowBaeInfo(workflowidList, user);
            resolveTime.setBaseInfoRpcCost(System.currentTimeMillis() - beforeBaseInfoRpc);
            long beforeRequestBaseInfoSearch =  System.currentTimeMillis();
            List<RequestBaseInfoEntity> requestBaeInfoList = getRequestBaseInfo(requestidList, user);
            resolveTime.setRequestBaseInfoCost(System.currentTimeMillis() - beforeRequestBaseInfoSearch);
            // A request id that appears twice keeps its first entity.
            Map<Long, RequestBaseInfoEntity> requestBaeInfoMap = requestBaeInfoList.stream().collect(Collectors.toMap(RequestBaseInfoEntity::getRequestId, e1 -> e1, (key1, key2) -> key1));
            Map<Long, String> workflownameMap = wfpBaseInfo.stream().collect(Collectors.toMap(WfpBaseInfoEntity::getId, item -> DataTransUtil.null2String(item.getWorkflowName()), (workflowid1, workflowid2) -> workflowid1));
            if(needConvertOfs){
                long beforeOfsNameRpc =  System.currentTimeMillis();
                // Ofs workflow ids are keyed by their long value, the same key form the
                // WORKFLOWNAME case builds for ofs rows.
                List<Long> ofsWorkflowCodes = ofsDatas.stream().map(RequestListDataEntity::getWorkflowid).collect(Collectors.toList()).stream().map(DataTransUtil::getLongValue).distinct().collect(Collectors.toList());
                // Collectors.toMap without a merge function throws IllegalStateException if the
                // result holds the same workflow id twice.
                Map<Long, String>  ofsWorkflowNameMap= OfsDataUtil.getOfsMuliFlowNameByWfIds(ofsWorkflowCodes,user).stream().collect(Collectors.toMap(RequestIutWorkflowEntity::getWorkflowId, item -> DataTransUtil.null2String(item.getWorkflowName())));
                if(!CollectionUtils.isEmpty(ofsWorkflowNameMap)){
                    // On a key clash the ofs name overwrites the native workflow name.
                    workflownameMap.putAll(ofsWorkflowNameMap);
                }
                resolveTime.setOfsNameRpcCost(System.currentTimeMillis() - beforeOfsNameRpc);
            }

            Map<Long, List<WfpNodeBaseEntity>> currentNodeListInfo = new HashMap<>();
            long beforeCurrentNodeRpc =  System.currentTimeMillis();
            currentNodeListInfo = getCurrentNodeInfo(requestidList , user);
            resolveTime.setCurrentNodeRpcCost(System.currentTimeMillis() - beforeCurrentNodeRpc);
            Map<Long, String> currentNodeNameMap = new HashMap<>();
            currentNodeNameMap = getCurrentNodeNameMapByNodeInfo(false, requestidList,currentNodeListInfo, user);
            if(needConvertOfs) {
                List<String> requestCodes = ofsDatas.stream().map(RequestListDataEntity::getRequestCode).collect(Collectors.toList());
                // Ofs node names are keyed so the CURRENTNODE case can find them by the long value
                // of requestCode. On a clash they overwrite the native node names.
                currentNodeNameMap.putAll(OfsDataUtil.getOfsMuliNodeName(requestCodes, user));
            }
            Map<Long, Long> currentNodeIdMap = new HashMap<>();
            currentNodeIdMap = getCurrentNodeIdMapByNodeInfo(requestidList, currentNodeListInfo, user);

            // 停用的流程
            List<Long> stopWfIds = wfpBaseInfo.stream().filter(child -> child.getStatus() != WfpBaseStatus.VALID && child.getStopFlowData() == 1).map(WfpBaseInfoEntity::getId).collect(Collectors.toList());
            Map<Long, String> flowStageOfRequestId = new HashMap<>();
            if(showFlowStage){
                long beforeFlowStageRpc =  System.currentTimeMillis();
                // key为requestId, value为流程阶段名称
                flowStageOfRequestId = getFlowStage(requestListDataVoList, currentNodeListInfo, user);
                resolveTime.setFlowStageRpcCost(System.currentTimeMillis() - beforeFlowStageRpc);
            }
            // 创建人名称
            long beforeCreaterNameRpc =  System.currentTimeMillis();
            Map<Long, String> creaternameMap = new HashMap<>();
            if (showCreaterColumn) {
                creaternameMap = getUserNameMap(requestListDataVoList.stream().map(RequestListDataEntity::getCreater).collect(Collectors.toList()),user);
            }
            // 创建人部门
            Map<Long, String> createrDeptNameMap = new HashMap<>();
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
            resolveTime.setCreaterNameRpcCost(System.currentTimeMillis() - beforeCreaterNameRpc);

            // 已办中查询用户未操作的数据
            List<Long> unOpReqIds = new ArrayList<>();
            if (dimension == RequestListDimensionEnum.DONE) {
                List<Long> cids = requestListDataVoList.stream().map(RequestListDataEntity::getCid).collect(Collectors.toList());
                unOpReqIds = listDataUtil.operateDao.getUserUnOpInDone(cids, user.getTenantKey(), user);
            }

            // 是否有子流程
            Map<Long, Boolean> hasSubRequest = new HashMap<>();
            if (showSubRequest) {
                hasSubRequest = getSubRequestList(requestidList, user);
            }
            // 督办数据
            List<RequestListSuperviseLogEntity> superviseLog = SuperviseUtil.getSuperviseLog(requestidList, user);
            // 标题配置
            long performance1 = System.currentTimeMillis();
            Map<Long, WfpTitleConfigEntity> wfpTitleConfigMap = batchGetWfpTitleConfig(workflowidList, user.getUserId());
            long performance2 = System.currentTimeMillis();
            Map<Long, List<WfpLevelListTitleRpcDto>> wfpCustomLevelConfigMap = batchGetWfpLevelConfig(workflowidList, user);
            long performance3 = System.currentTimeMillis();
            Map<Integer, WfpLevelListDisplayRpcDto> wfpCustomLevelMap = getWfpCustomLevelDisplayEntityMap(user.getUserId());
            long performance4 = System.currentTimeMillis();
            Map<Long, String> wfpPreTitleMap = batchGetWfpPreTitleMaps(currentNodeidList, user.getUserId());
            long performance5 = System.currentTimeMillis();
            Map<Long, List<Map<String, String>>> wfpTagDatas =  batchGetTagDatas4List(requestidList, user);
            long performance6 = System.currentTimeMillis();

            // 督办回执日志
            List<RequestLogEntity> superviseViewLog = new ArrayList<>();
            if (dimension == RequestListDimensionEnum.SUPERVISE) {
                long superviseLogStart = System.currentTimeMillis();
                superviseViewLog = listDataUtil.superviseListDao.getSuperviseViewLog(requestidList, user.getUserId(), user.getTenantKey());
                resolveTime.setSuperviseViewLogCost(System.currentTimeMillis() - superviseLogStart);
            }
            Map<String, WfpNodeBaseEntity> smartProcessNodeNameMap = new HashMap<>();
            if (dimension == RequestListDimensionEnum.SMART_PROCESS) {
                // Keys are node ids as strings, matching the null2String form used in the
                // SMARTPROCESS_NODE case.
                smartProcessNodeNameMap = CollectionUtils.isEmpty(requestListDataVoList) ? new HashMap<>() : getNodeName(requestListDataVoList.stream().map(RequestListDataVoEntity::getSmartProcessNodeId).collect(Collectors.toList()), user);
            }
            resolveTime.setWfpTitleConfigMapTimeDtList(performance2 - performance1);
            resolveTime.setWfpCustomLevelConfigMapTimeDtList(performance3 - performance2);
            resolveTime.setWfpCustomLevelMapTimeDtList(performance4 - performance3);
            resolveTime.setWfpPreTitleMapsTimeDtList(performance5 - performance4);
            resolveTime.setBatchGetTagDatas4ListTimeDtList(performance6 - performance5);

            // 数据循环处理
            long beforeResolveData =  System.currentTimeMillis();
            for (RequestListDataVoEntity voEntity : requestListDataVoList) {
                long dataResolveStart = System.currentTimeMillis();
                long requestid = voEntity.getRequestid();
                RequestListDataResolveTimeDtEntity resolveTimeDt = new RequestListDataResolveTimeDtEntity(requestid);
                RequestBaseInfoEntity baseInfoEntity = requestBaeInfoMap.get(voEntity.getRequestId());
                // A failure in one row is logged and the loop moves on. That row keeps only the
                // fields set before the exception, and its timing is still recorded.
                try{
                    for (WeaTableColumnEntity listColumn : listColumns) {
                        // 系统字段
                        if (listColumn.getColumnType() == RequestListColumnTypeEnum.SYSTEM_COLUMN) {
                            switch (listColumn.getSystemColumnType()) {
                                case REQUESTNAME:
                                case REQUESTNAME_BATCH:
                                    // Ofs rows are converted for this one column and skip the read
                                    // mark, title, overdue, tag, copy, agent and to-do mark steps
                                    // below.
                                    if(voEntity.getDatasrc()==3){
                                        OfsDataUtil.transferOfsRequestListData(voEntity,Collections.singletonList(listColumn),user);
                                        break;
                                    }
                                    long beforeSetReadMark = System.currentTimeMillis();
                                    // 设置阅读状态
                                    if (dimension == RequestListDimensionEnum.SUPERVISE) {
                                        voEntity.setReadMark(getSuperviseReadMark(superviseViewLog, voEntity));
                                    } else  if(user.getUserId().longValue() == voEntity.getUserid()){
                                        // This reads minOverDateTime before the overdue block
                                        // below may rewrite it, so the mark sees the stored value.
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
                                    // The title is parsed on a deep copy (SerializationUtils.clone
                                    // serializes the whole entity). The limit time set for parsing
                                    // therefore never lands on the row, and only the level show
                                    // and title are copied back.
                                    RequestListDataVoEntity titleParseVoEntity = SerializationUtils.clone(voEntity);
                                    if (baseInfoEntity != null) {
                                        titleParseVoEntity.setLimitTime(baseInfoEntity.getLimitTime());
                                    }
                                    String requestNameHtml = getRequestNameHtml(titleParseVoEntity
                                            , wfpTitleConfigMap.get(Long.valueOf(voEntity.getWorkflowid()))
                                            , wfpCustomLevelConfig
                                            , wfpCustomLevelEntity
                                            , wfpPreTitle, user);
                                    voEntity.setRequestlevelShow(titleParseVoEntity.getRequestlevelShow());
                                    voEntity.setRequestlevelTitle(titleParseVoEntity.getRequestlevelTitle());
                                    voEntity.setRequestnamehtml(requestNameHtml);
                                    voEntity.setRequestnameTitle(RequestTitleParseUtil.delHtml(requestNameHtml));

                                    long beforeSetOverTime = System.currentTimeMillis();
                                    // 处理是否有已过期数据
                                    if (overtimeMarkViewRule == 0) {
                                        voEntity.setOverdue(5 == voEntity.getIsremark()
                                                || 6 == voEntity.getIsremark()
                                                || (voEntity.getIsprocessed() > 0 && voEntity.getIsremark() < 100));
                                        if(voEntity.getIsremark() < 100){
                                            voEntity.setMinOverDateTime(voEntity.getPlanFinishDatetime());
                                            voEntity.setUserOverTime(convertUserOverTime(voEntity.getPlanFinishDatetime(), user));
                                            voEntity.setCurUserOverTime(voEntity.getPlanFinishDatetime());
                                        }else {
                                            voEntity.setMinOverDateTime(null);
                                        }
                                    } else {
                                        LocalDateTime userOvertime = voEntity.getMinOverDateTime();
                                        voEntity.setUserOverTime(convertUserOverTime(userOvertime, user));
                                        voEntity.setCurUserOverTime(userOvertime);
                                        // Under any other rule a row is overdue only when
                                        // minOverDateTime exists and lies before the current time.
                                        voEntity.setOverdue(userOvertime != null && userOvertime.isBefore(LocalDateTime.now()));
                                    }
                                    // 标签的数据
                                    if (!CollectionUtils.isEmpty(wfpTagDatas)) {
                                        // The round trip through String yields the same Long key
                                        // as boxing, e.g. requestid 1001 looks up key 1001L.
                                        List<Map<String, String>> maps = wfpTagDatas.get(Long.valueOf(String.valueOf(voEntity.getRequestid())));
                                        voEntity.setTagData(maps);
                                    }
                                    // Once isremark reaches OPERATED, the copy check uses
                                    // preisremark, so a handled copy row still counts as a copy.
                                    int isremark = voEntity.getIsremark();
                                    if (isremark >= OperateRemarkEnum.OPERATED.getCode()) {
                                        isremark = voEntity.getPreisremark();
                                    }
                                    voEntity.setCopy(OperateRemarkEnum.isCC(isremark));
                                    // The agent check reads the current isremark, not preisremark,
                                    // and also holds when beagentuserid is positive.
                                    voEntity.setAgent(OperateRemarkEnum.isAgentRight(voEntity.getIsremark()) || voEntity.getBeagentuserid() > 0);
                                    // readmark is the span from the read-mark start to the title
                                    // start, and requestname the span from the title start to the
                                    // overdue start.
                                    resolveTimeDt.setReadmarkCost(beforeSetRequestname - beforeSetReadMark);
                                    resolveTimeDt.setRequestnameCost(beforeSetOverTime - beforeSetRequestname);
                                    resolveTimeDt.setUserovertimeCost(System.currentTimeMillis() - beforeSetOverTime);
                                    // contains is a linear scan of the list for every row.
                                    if (!CollectionUtils.isEmpty(checkMakeTodoItemList) && checkMakeTodoItemList.contains(requestid)) {
                                        voEntity.setWaitTodoMark(1);
                                    } else {
                                        voEntity.setWaitTodoMark(0);
                                    }
                                    break;
                                case WORKFLOWNAME:
                                    // Ofs rows use the long value of getWorkflowId, the same key
                                    // form put into workflownameMap for ofs workflows.
                                    voEntity.setWorkflowname(workflownameMap.get(voEntity.getDatasrc() == 3 ? DataTransUtil.getLongValue(voEntity.getWorkflowId()): voEntity.getWorkflowid()));
                                    break;
                                case CURRENTNODE:
                                case CURRENTNODE_BATCH:
                                    // 当前节点名称
                                    String currentNodeName = currentNodeNameMap.get(voEntity.getDatasrc() == 3 ? DataTransUtil.getLongValue(voEntity.getRequestCode()) : requestid);
                                    // An empty or missing name leaves any current node already on
                                    // the row.
                                    if (!StringUtils.isEmpty(currentNodeName)) {
                                        voEntity.setCurrentnode(currentNodeName);
                                    }
                                    break;
                                case SUBREQSTATUS:
                                    if(voEntity.getDatasrc()!=3) {
                                        // Native rows get "1" or "0". When the column is hidden
                                        // the map is empty, so every row gets "0". Ofs rows keep
                                        // their value.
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
                                    // Filled only if REQUESTNAME did not already set it. Column
                                    // order matters: a REQUESTNAME column that follows this one
                                    // overwrites the level show and title.
                                    if (StringUtils.isEmpty(voEntity.getRequestlevelShow())) {
                                        WfpCustomLevelRpcDto wfpCustomLevelEntity1 = wfpCustomLevelMap.get(voEntity.getRequestlevel());
                                        // 请求等级展示
                                        voEntity.setRequestlevelShow(getRequestLevelShow(voEntity.getRequestlevel(), wfpCustomLevelEntity1, user));
                                        voEntity.setRequestlevelTitle(voEntity.getRequestlevelShow());
                                    }
                                    resolveTimeDt.setRequestlevelCost(System.currentTimeMillis() - beforeSetRequestlevel);
                                    break;
                                case FLOW_STATUS:
                                    voEntity.setFlowstatusShow(RequestFlowStatusEnum.getListFlowStatusShowStr(voEntity.getFlowstatus(), user.getLanguageId(), user.getTenantKey()));
                                    break;
                                case FLOW_STAGE:
                                    String flowStageName = flowStageOfRequestId.get(requestid);
                                    if (StringUtils.isNotEmpty(flowStageName)) {
                                        voEntity.setFlowStage(flowStageName);
                                    }
                                    break;
                                case SYSTEMNAME:
                                    // Ofs rows with module <= 0 take their own system name, which
                                    // is null when the sys code has no entry. All other rows take
                                    // the OA name.
                                    voEntity.setSystemname(voEntity.getDatasrc() == 3 && voEntity.getModule() <= 0 ? sysNameMap.get(voEntity.getSysCode()) : oASysName);
                                    break;
                                case MODULENAME:
                                    SdkModuleEnum sdkModuleEnum = SdkModuleEnum.getSdkModuleEnum(voEntity.getModule());
                                    if(sdkModuleEnum!=null) {
                                        voEntity.setModuleName(sdkModuleEnum.getModuleName(user));
                                    }
                                    break;
                                case OPERATEDATETIME:
                                    if (RequestListDimensionEnum.DONE == dimension ) {
                                        // In DONE an opTimeMark of 1 hides the operate time.
                                        voEntity.setOperatedatetime(voEntity.getOpTimeMark() == 1 ? null : voEntity.getOperatedatetime());
                                    }
                                    break;
                                case LIMIT_TIME:
                                    // Limit time is copied only for rows that are not archived and
                                    // have base info.
                                    if (!RequestFlowStatusEnum.isArchive(voEntity.getFlowstatus())) {
                                        if(baseInfoEntity != null) {
                                            voEntity.setLimitTime(baseInfoEntity.getLimitTime());
                                        }
                                    }
                                    break;
                                case SMARTPROCESS_NODE:
                                    if (dimension == RequestListDimensionEnum.SMART_PROCESS) {
                                        voEntity.setSmartProcessNodeName(smartProcessNodeNameMap.get(DataTransUtil.null2String(voEntity.getSmartProcessNodeId())).getNodeName());
                                    }
                                    // 同时设置创建人部门名称
                                    voEntity.setCreatorDepName(createrDeptNameMap.get(voEntity.getCreatordept()));
                                    break;
                                default:
                                    break;
                            }
                        }
                        // 表单字段
                        else if (listColumn.getColumnType() == RequestListColumnTypeEnum.FORM_FIELD_COLUMN) {
                        }
                    }
                    voEntity.setFinish(RequestFlowStatusEnum.isArchive(voEntity.getFlowstatus()));
                    // 是否草稿
                    voEntity.setDraft(RequestListDimensionEnum.DRAFT == dimension ? false : (DataSrcEnum.OFS.getValue() == voEntity.getDatasrc()
                            ? (voEntity.getFlowstatus() == RequestFlowStatusEnum.DRAFT.getCode())
                            : (voEntity.getFlowstatus() == RequestFlowStatusEnum.DRAFT.getCode() && draftTriggerSource.contains(voEntity.getTriggerSource()) && !todoIsremark.contains(voEntity.getIsremark()))
                    ));
                    // 创建时间展示
                    long beforeSetCreatetimeShow = System.currentTimeMillis();
                    voEntity.setCreatedatetimeShow(convertCreateDateTime(voEntity.getCreatedatetime(), user));
                    resolveTimeDt.setCreatetimeShowCost(System.currentTimeMillis() - beforeSetCreatetimeShow);
                    // 处理数据的删除类型
                    long beforeSetDeleteTypeShow = System.currentTimeMillis();
                    String deleteTypeShow = "";
                    // Only deleteType 1 gets a label (id 56634, with a default text). Every other
                    // value shows an empty string.
                    switch (voEntity.getDeleteType()) {
                        case 1:
                            deleteTypeShow = SystemEnv.getHtmlLabelName(56634, "已断开");
                            break;
                    }
                    voEntity.setDeleteTypeShow(deleteTypeShow);
                    resolveTimeDt.setDeleteTypeShowCost(System.currentTimeMillis() - beforeSetDeleteTypeShow);
                    // 是否是代办
                    voEntity.setTodo(!OperateRemarkEnum.isDoneRemark(voEntity.getIsremark()));
                    // Only native rows with an entry get a current node id. Others keep their
                    // value.
                    if (voEntity.getDatasrc() != 3 && currentNodeIdMap.containsKey(requestid)) {
                        voEntity.setCurrentNodeId(currentNodeIdMap.get(requestid));
                    }
                    // The flag is false whenever the batch returned no supervise log.
                    voEntity.setSupervise(!CollectionUtils.isEmpty(superviseLog) && SuperviseUtil.isSupervised(voEntity, superviseLog));
                    voEntity.setStatus(DataTransUtil.null2String(voEntity.getStatus()));
                }catch (Exception e){
                    logger.error("err" , e);
                    logger.error("列表数据解析异常：voEntity：" + voEntity.toString());
                }
                // Recorded even when the row threw, so per-row timings cover every row.
                resolveTimeDt.setAllCost(System.currentTimeMillis() - dataResolveStart);
                resolveTime.getResolveDataTimeDtList().add(resolveTimeDt);
            }
            resolveTime.setResolveDataCost(System.currentTimeMillis() - beforeResolveData);
            // Measured from the start of the transfer, so it includes every batch lookup and the
            // row loop.
            resolveTime.setAllResolveDetailCost(System.currentTimeMillis() - beforeTransfer);
        }
        return resolveTime;
    }
}
