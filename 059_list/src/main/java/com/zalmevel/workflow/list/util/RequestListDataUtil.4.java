package com.zalmevel.workflow.list.util;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListColumnTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListSystemColumnEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.dto.level.WfpCustomLevelRpcDto;
import com.zalmevel.workflow.common.dto.level.WfpLevelListDisplayRpcDto;
import com.zalmevel.workflow.common.dto.level.WfpLevelListTitleRpcDto;
import com.zalmevel.workflow.common.entity.list.component.WeaTableColumnEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataResolveTimeDtEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataResolveTimeEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpTitleConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.base.util.WflHrCommonUtil;
import com.zalmevel.workflow.list.requestname.util.RequestTitleParseUtil;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class RequestListDataUtil {
    private static final Logger logger = LoggerFactory.getLogger(RequestListDataUtil.class);

    /**
     * 转换数据 批量打印
     *
     * @param requestListDataVoList 数据
     * @param listColumns           列实体
     * @param user                  user
     */
    public static RequestListDataResolveTimeEntity transferBatchPrintListData(List<RequestListDataVoEntity> requestListDataVoList, List<WeaTableColumnEntity> listColumns, WeaUser user, RequestListDataResolveTimeEntity resolveTime, RequestListDimensionEnum dimension) {
        // With an empty data list or an empty column list nothing is resolved, and the same
        // resolveTime object is returned with no new timings.
        if (requestListDataVoList.size() > 0 && listColumns.size() > 0) {
            // requestid列表、workflowid列表、nodeid列表
            long beforeTransfer = System.currentTimeMillis();
            // Request ids are kept once per row, duplicates included, while the workflow and node
            // id lists below are made distinct.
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
                // A hidden column never turns on its lookup. It still goes through the switch
                // below, where it gets null from the empty map.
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
            currentNodeListInfo = getCurrentNodeInfo(requestidList, user);
            // RPC 获取节点信息
            resolveTime.setCurrentNodeRpcCost(System.currentTimeMillis() - beforeCurrentNodeRpc);

            //当前节点map
            Map<Long, String> currentNodeNameMap = new HashMap<>();
            currentNodeNameMap = getCurrentNodeNameMapByNodeInfo(false, requestidList, currentNodeListInfo, user);
            // A workflow counts as stopped only when its status is not VALID and its stopFlowData
            // flag equals 1.
            List<Long> stopWfIds = wfpBaseInfo.stream().filter(child -> child.getStatus() != WfpBaseStatus.VALID && child.getStopFlowData() == 1).map(WfpBaseInfoEntity::getId).collect(Collectors.toList());

            //流程阶段
            Map<Long, String> flowStageOfRequestId = new HashMap<>();
            // The flow stage lookup runs only when a visible FLOW_STAGE column exists. Otherwise
            // the map stays empty and the stage is read back as an empty string.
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
                // The id list has one entry per row here, so it is empty only when the data list
                // is. It is not deduplicated or filtered for nulls before the lookup.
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

            // Node and print template data are fetched only for the batch print dimension. For any
            // other dimension these maps stay empty.
            if (dimension == RequestListDimensionEnum.BATCH_PRINT) {
                long performance6 = System.currentTimeMillis();
                wfpUnUserNodeInfoMap = getNodeInfoByRequestid(requestidList, user);
                long performance7 = System.currentTimeMillis();
                wfpUserNodeInfoMap = getNodeName(currentNodeidList, user);
                resolveTime.setGetNodeNameTimeDtList(System.currentTimeMillis() - performance7);
                long performance8 = System.currentTimeMillis();
                wfpPrintTemplateDatas = getPrintTemplate(requestListDataVoList, wfpUnUserNodeInfoMap, user);
                resolveTime.setGetPrintTemplateTimeDtList(System.currentTimeMillis() - performance8);
            }
            //此处遍历实体 设置流程名称、创建者、当前节点信息、流程状态Show(流程超时、转发等信息)、紧急程度Show、是否归档
            long beforeResolveData = System.currentTimeMillis();
            for (RequestListDataVoEntity voEntity : requestListDataVoList) {
                // The stopped flag is set for every row, whatever columns are shown. contains()
                // scans the list once per row.
                voEntity.setStopWf(stopWfIds.contains(voEntity.getWorkflowid()));

                long dataResolveStart = System.currentTimeMillis();
                long requestid = voEntity.getRequestid();
                RequestListDataResolveTimeDtEntity resolveTimeDt = new RequestListDataResolveTimeDtEntity(requestid);
                // A failure while resolving one row is logged and the loop moves on. Fields
                // already set on that row keep their values, and its timing entry is still
                // recorded.
                try {
                    for (WeaTableColumnEntity listColumn : listColumns) {
                        if (listColumn.getColumnType() == RequestListColumnTypeEnum.SYSTEM_COLUMN) {
                            switch (listColumn.getSystemColumnType()) {

                                case REQUESTNAME:
                                case REQUESTNAME_BATCH: {
                                    long beforeSetRequestname = System.currentTimeMillis();
                                    // The workflow name is also set here, so rows with a title
                                    // column get it even without a WORKFLOWNAME column.
                                    voEntity.setWorkflowname(workflownameMap.get(voEntity.getWorkflowid()));
                                    //自定义分级配置
                                    List<WfpLevelListTitleRpcDto> wfpCustomLevelConfigList = wfpCustomLevelConfigMap.get(voEntity.getWorkflowid());
                                    WfpLevelListTitleRpcDto wfpCustomLevelConfig = getWfpCustomLevelConfig(wfpCustomLevelConfigList, voEntity.getRequestlevel());
                                    WfpLevelListDisplayRpcDto wfpCustomLevelEntity = wfpCustomLevelMap.get(voEntity.getRequestlevel());
                                    String requestNameHtml = getRequestNameHtml(voEntity, wfpTitleConfigMap.get(voEntity.getWorkflowid()), wfpCustomLevelConfig, wfpCustomLevelEntity, "", user);
                                    voEntity.setRequestnamehtml(requestNameHtml);
                                    // The plain title is the title HTML with its markup stripped.
                                    voEntity.setRequestnameTitle(RequestTitleParseUtil.delHtml(requestNameHtml));
                                    break;
                                }
                                case WORKFLOWNAME: {
                                    voEntity.setWorkflowname(workflownameMap.get(voEntity.getWorkflowid()));
                                    break;
                                }
                                case CURRENTNODE:
                                case CURRENTNODE_BATCH:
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
                    // The archive flag, creation time and delete type text are set for every row,
                    // whether or not their columns are present.
                    voEntity.setFinish(RequestFlowStatusEnum.isArchive(voEntity.getFlowstatus()));
                    // 流程流程创建时间
                    long beforeSetCreatetimeShow = System.currentTimeMillis();
                    voEntity.setCreatedatetimeShow(convertCreateDateTime(voEntity.getCreatedatetime(), user));
                    resolveTimeDt.setCreatetimeShowCost(System.currentTimeMillis() - beforeSetCreatetimeShow);

                    long beforeSetDeleteTypeShow = System.currentTimeMillis();
                    // 设置删除类型文字
                    String deleteTypeShow = "";
                    // Only delete type 1 gets a label. Every other value leaves the text empty.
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
                    if (dimension == RequestListDimensionEnum.BATCH_PRINT) {
                        //当前节点信息  附值nodeName
                        if (voEntity.getNodeid() != 0) {
                            //如果nodeID不等于0 用这个nodeid取数
                            voEntity.setShowNodeId(voEntity.getNodeid());
                            voEntity.setShowNodeName(wfpUserNodeInfoMap.get(DataTransUtil.null2String(voEntity.getNodeid())).getNodeName());
                        } else {
                            //如果等于0 用requestid去拿
                            WfpNodeBaseEntity wfpNodeBaseEntity = wfpUnUserNodeInfoMap.get(voEntity.getRequestid());
                            voEntity.setShowNodeId(wfpNodeBaseEntity.getId());
                            voEntity.setShowNodeName(wfpNodeBaseEntity.getNodeName());
                        }
                        // Print template data is keyed by request id. A request with no entry gets
                        // null.
                        List<Map<String, String>> printTemplateData = wfpPrintTemplateDatas.get(voEntity.getRequestid());
                        voEntity.setPrintTemplateData(printTemplateData);
                    }

                    // 如果DataSrc不是3其他，，那么currentNode是一个流程节点
                    if (voEntity.getDatasrc() != 3) {
                        if (wfpUnUserNodeInfoMap.containsKey(requestid)) {
                            WfpNodeBaseEntity wfpNodeBaseEntity = wfpUnUserNodeInfoMap.get(voEntity.getRequestid());
                            voEntity.setCurrentNodeId(wfpNodeBaseEntity.getId());
                        }
                    }
                } catch (Exception e) {
                    logger.error("err", e);
                    logger.error("列表数据解析异常：voEntity：" + voEntity.toString());
                }
                // The total covers the whole row, including time spent before any exception.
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
        try {
            Map<Long, String> userDeptNameMap = WflHrCommonUtil.getDeptByIdsWithMultiLang(userDeptIds, weaUser)
                    .stream()
                    .collect(Collectors.toMap(WeaDepartMent::getDepartMentId,
                            item -> DataTransUtil.null2String(item.getDepartMentName()),
                            (dep1, dep2) -> dep1));
            return userDeptNameMap;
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
        try {
            Map<Long, String> userDeptNameMap = OrgConfig.getSubCompService().getSubCompByIds(userSubcomIds)
                    .stream()
                    .collect(Collectors.toMap(WeaSubCompany::getSubCompanyId,
                            item -> DataTransUtil.null2String(item.getSubCompanyName()),
                            (sub1, sub2) -> sub1));
            return userDeptNameMap;
        } catch (Exception e) {
            logger.info("此次传入的所有分部id为：{}", JSONObject.toJSONString(userSubcomIds));
            logger.error("批量获取分部名称报错：", e);
            return new HashMap<>();
        }
    }

}
