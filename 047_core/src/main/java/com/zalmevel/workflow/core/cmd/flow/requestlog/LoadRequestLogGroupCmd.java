/*
 * Builds the grouped opinion (sign log) view of one workflow request for the front end: a list of
 * titled groups, each with visible columns and rows, plus a filter form and a diagnostic message.
 * getSignGroupPageData picks a sign-group template, either from a layout component's sign-show
 * config or from a template id, and turns its node scope and log-type settings into a query
 * filter. It then loads the request's logs, drops empty remarks when the template asks for that,
 * and checks which operators each group may show. It sorts and formats the rows per group. When
 * isAddUnOperatorAndLastNode is set, calculateUnOperate appends synthetic rows for pending
 * handlers, and calculateSendUser fills instance maps that setSendUser reads to add a sender
 * column.
 */
package com.zalmevel.workflow.core.cmd.flow.requestlog;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.basecommon.comment.service.NewCommonCommentService;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.eteams.file.client.remote.FileClientService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.PersonnelLimitEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestLogTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfpShareOrgRangeTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.applyset.signgroup.SignGroupColEnum;
import com.zalmevel.workflow.common.dto.pathdef.applyset.signgroup.WfpSignGroupMouldDataDTO;
import com.zalmevel.workflow.common.dto.signshow.WfpLayoutSignShowConfigRpcDto;
import com.zalmevel.workflow.common.dto.signshow.WfpLayoutSignShowConfigRpcParamsDto;
import com.zalmevel.workflow.common.entity.core.flow.NewRequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.log.operatelog.OperateLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.receiverrange.ReceiverRangeFilterEntity;
import com.zalmevel.workflow.common.entity.core.flow.receiverrange.RequestReceiverRangInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.signgroup.WfpSigngroupCol;
import com.zalmevel.workflow.common.entity.pathdef.applyset.signgroup.WfpSigngroupColDt;
import com.zalmevel.workflow.common.entity.pathdef.applyset.signgroup.WfpSigngroupRelate;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.HtmlUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.core.dao.flow.OperateElDao;
import com.zalmevel.workflow.core.dao.flow.OperateLogDao;
import com.zalmevel.workflow.core.dao.flow.OperateSelectDao;
import com.zalmevel.workflow.core.services.impl.RequestInfoServiceImpl;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpSignGroupSetRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;
import com.zalmevel.workflow.pathdef.api.rest.signshow.WfpSignShowRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 加载意见
 */
public class LoadRequestLogGroupCmd extends AbstractCommand<WeaResult<Object>> {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    // 无实际操作意见 以及最后一个非用户选择节点 一直撤销在退回的意见
    private static final long ID = -1000000000000L;

    /**
     * Remote services reached through the RPC framework; the node, sign-group and sign-show
     * lookups are bound to the workflow_engine group.
     */
    @RpcReference(group = "workflow_engine")
    private WfpNodeRest wfpNodeRest;

    @RpcReference
    private FileClientService fileClientService;

    @RpcReference(group = "workflow_engine")
    private WfpSignGroupSetRest wfpSignGroupSetRest;

    @RpcReference(group = "workflow_engine")
    WfpSignShowRest wfpSignShowRest;

    @Autowired
    NewCommonCommentService commonCommentService;

    /**
     * These DAOs are only reached from calculateUnOperate and calculateSendUser, so they are used
     * only when isAddUnOperatorAndLastNode is true.
     */
    @Resource
    private OperateSelectDao operateSelectDao;
    @Resource
    private OperateElDao operateElDao;
    @Resource
    private OperateLogDao operateLogDao;

    /**
     * Parsed from the request params in the constructor; a requestId of -1 switches the whole
     * build to preview mode with placeholder rows.
     */
    private long requestId;
    private long groupMouldId;
    private long layoutId;
    private String componentKey;

    /**
     * Extra filter values decoded from the JSON string in the "filterParam" param; only its
     * "logtype" entry is read, and only on the template-id path.
     */
    private Map<String, Object> filterParam;

    /**
     * Enables the pending-handler rows, the sender column and the share-range bypass for synthetic
     * rows; it is false unless the three-argument constructor is used.
     */
    private boolean isAddUnOperatorAndLastNode;

    /**
     * Request log id to operate-log id, for logs whose operate row points at them directly; filled
     * by calculateSendUser and read by setSendUser.
     */
    private Map<Long, Long> requestLogIdOperateLogIdMap = new HashMap<>();

    /**
     * Operate-log id to the id of the user who wrote that operate log, who is shown as the sender;
     * replaced on each calculateSendUser call that finds operate logs.
     */
    private Map<Long, Long> operateLogIdUserIdMap = new HashMap<>();

    /**
     * Request log id to operate id, from the operateEl rows; setSendUser uses it only when the
     * direct operate-log mapping has no entry.
     */
    private Map<Long, Long> requestLogIdOperateIdMap = new HashMap<>();

    /**
     * Operate id to its form operate-log id, the second hop of the fallback path that starts in
     * requestLogIdOperateIdMap.
     */
    private Map<Long, Long> operateIdOperateLogIdMap = new HashMap<>();

    /**
     * Sender users keyed by user id, holding only ids greater than zero; resolved in
     * calculateSendUser and looked up in setSendUser through getUser.
     */
    private Map<Long, WeaUser> userIdMap = new HashMap<>();


    /**
     * Default entry point that leaves the pending-handler and sender features off.
     */
    public LoadRequestLogGroupCmd(Map<String, Object> params, WeaUser weaUser) {
        this(params, weaUser, false);
    }

    public LoadRequestLogGroupCmd(Map<String, Object> params, WeaUser weaUser, boolean isAddUnOperatorAndLastNode) {
        this.params = params;
        this.user = weaUser;
        this.requestId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("requestId")));
        this.groupMouldId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("groupMouldId")));
        this.layoutId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("layoutId")));
        this.componentKey = DataTransUtil.null2String(params.get("componentKey"));
        // A malformed filterParam JSON is logged and ignored, and a missing one is skipped, so
        // filterParam ends up as an empty map rather than null in both cases; later code reads it
        // without a null check.
        String filterParamStr = DataTransUtil.null2String(params.get("filterParam"));
        try {
            if (!"".equals(filterParamStr)) {
                filterParam =
                    JSONObject.parseObject(filterParamStr, Map.class);
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e.fillInStackTrace());
        }
        if (null == filterParam) {
            filterParam = new HashMap<>();
        }
        this.isAddUnOperatorAndLastNode = isAddUnOperatorAndLastNode;
    }

    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {
        // All the work happens in getSignGroupPageData; the map it returns becomes the success
        // payload with keys groupLists, conditionForm and msg.
        Map<String, Object> result = getSignGroupPageData();
        return WeaResult.success(result);
    }

    /**
     * 处理意见数据
     *
     * @return
     */
    private Map<String, Object> getSignGroupPageData() {
        // start is reset before each phase, and msg collects each phase's elapsed milliseconds
        // along with notes on why data is missing; the string is returned to the caller under
        // "msg".
        long start = System.currentTimeMillis();
        Map<String, Object> result = new HashMap<>();
        List<Map<String, Object>> resutList = new ArrayList<>();
        //预览
        boolean isPreview = (this.requestId == -1);
        StringBuffer msg = new StringBuffer();
        //获取模板信息
        WfpSignGroupMouldDataDTO dto = null;
        //右侧分组
        List<WfpSigngroupRelate> signgroupRelateList = null;
        //模板字段
        List<WfpSigngroupCol> wfpSignGroupCol = null;
        //意见数据
        List<NewRequestLogEntity> requestlogList = null;
        // 查询过滤器
        QueryWrapper<NewRequestLogEntity> queryWrapper = new QueryWrapper<>();
        // The layout sign-show config takes precedence; groupMouldId is only consulted when there
        // is no positive layoutId or no componentKey.
        if (this.layoutId > 0 && !"".equals(this.componentKey)) {
            WfpLayoutSignShowConfigRpcParamsDto paramsDto = WfpLayoutSignShowConfigRpcParamsDto.Build()
                .withLayoutId(layoutId).withComponentKey(componentKey).build();
            WfpLayoutSignShowConfigRpcDto layoutSignShow = wfpSignShowRest.
                getLayoutSignShow(paramsDto, user.getUserId());
            dto = null != layoutSignShow ? layoutSignShow.getSignGroupMouldDataDTO() : null;
            if (null != layoutSignShow) {
                List<Long> nodeids = layoutSignShow.getNodeList();
                //1在节点 2不在节点，3提交节点
                if (1 == layoutSignShow.getNodescopeType()) {
                    if (null != nodeids && nodeids.size() > 0) {
                        WorkflowPageUtil.wrapperIn(queryWrapper, "nodeid", layoutSignShow.getNodeList());
                    } else {
                        queryWrapper.eq("1", 2);
                    }
                } else if (2 == layoutSignShow.getNodescopeType()) {
                    if (null != nodeids && nodeids.size() > 0) {
                        WorkflowPageUtil.wrapperNotIn(queryWrapper, "nodeid", layoutSignShow.getNodeList());
                    }
                } else if (3 == layoutSignShow.getNodescopeType()) {
                    queryWrapper.lt("nodeid", 0);
                }
            }
            // On the layout path, the log types always come from the template's view type;
            // filterParam's logtype is not consulted here.
            if (dto != null && dto.getSigngroupSet() != null){
                WorkflowPageUtil.wrapperIn(queryWrapper, "logtype", getLogTypeArray(
                    DataTransUtil.null2String(dto.getSigngroupSet().getViewType())));
            }
        } else if (groupMouldId > 0) {
            dto = wfpSignGroupSetRest.getSignGroupMouldData(groupMouldId, user.getUserId());
            // On the template-id path, the caller can override the log types: "all" removes the
            // type filter, an empty value falls back to the template's view type, and any other
            // value is read as a comma list of codes.
            String logtype = DataTransUtil.null2String(filterParam.get("logtype")).trim();
            if (!"all".equalsIgnoreCase(logtype)) {
                if (logtype.isEmpty()) {
                    if (dto != null && dto.getSigngroupSet() != null) {
                        WorkflowPageUtil.wrapperIn(queryWrapper, "logtype", getLogTypeArray(
                            DataTransUtil.null2String(dto.getSigngroupSet().getViewType())));
                    }
                } else {
                    // Each code is trimmed, converted and de-duplicated, so "3, 5,3" becomes [3,
                    // 5] in the IN clause.
                    List<Integer> logtypes = Arrays.stream(logtype.split(",")).map(v -> DataTransUtil.getIntValue(
                        v.trim())).distinct().collect(Collectors.toList());
                    WorkflowPageUtil.wrapperIn(queryWrapper, "logtype", logtypes);
                }
            }
        }
        msg.append("模板接口耗时：").append((System.currentTimeMillis() - start)).append(",");
        start = System.currentTimeMillis();
        if (null != dto) {
            signgroupRelateList = dto.getSigngroupRelateList();
            wfpSignGroupCol = dto.getSigngroupColList();
            // Logs are only queried for a real request (id > 0) whose template has both groups and
            // columns; otherwise requestlogList stays null and is replaced by an empty list below.
            boolean needQuery = requestId > 0;
            if (null == signgroupRelateList || signgroupRelateList.isEmpty()) {
                msg.append("无显示内容模板,");
                needQuery = false;
            }
            if (null == wfpSignGroupCol || wfpSignGroupCol.isEmpty()) {
                msg.append("无字段信息,");
                needQuery = false;
            }
            if (needQuery) {
                RequestInfoServiceImpl requestInfoService = ServiceUtil.getService(
                    RequestInfoServiceImpl.class, user);
                requestlogList = requestInfoService.findNewRequestLog(requestId, queryWrapper);
            }
        } else {
            msg.append("查不到意见模板,");
        }
        // These three lists are normalised to empty, so the rest of the method can loop over them
        // without null checks.
        if (null == requestlogList) requestlogList = new ArrayList<>();
        if (null == signgroupRelateList) signgroupRelateList = new ArrayList<>();
        if (null == wfpSignGroupCol) wfpSignGroupCol = new ArrayList<>();
        logger.info("requestId:{},groupMouldId:{},layoutId:{},componentKey:{}", requestId, groupMouldId, layoutId, componentKey);
        msg.append("意见总条数：").append(requestlogList.size()).append(",").append("意见接口耗时：").append(
            (System.currentTimeMillis() - start)).append(",");

        start = System.currentTimeMillis();
        //节点ids
        Set<Long> nodeids = new HashSet<>();
        //操作人员ids
        Set<Long> userids = new HashSet<>();
        //部门列表
        Map<Long, String> deptMap = new LinkedHashMap<>();
        //节点列表
        Map<Long, String> nodeMap = new LinkedHashMap<>();
        //节点列表
        Map<Long, WfpNodeBaseEntity> nodeBaseMap = new HashMap<>();
        // Caches getOtherData per log id across groups, so a log that appears in several groups
        // triggers the comment lookup only once.
        Map<Long, Map<String, Object>> dataMapMapping = new HashMap<>();
        //剔除备注为空的节点（如果开启不显示意见内容为空内容）
        Iterator<NewRequestLogEntity> logIterator = requestlogList.iterator();
        // This pass only runs when logs were queried, which requires a non-null dto, so the dto
        // dereference below is reached only with a template present.
        while (logIterator.hasNext()) {
            NewRequestLogEntity requestLog = logIterator.next();
            String remark = DataTransUtil.null2String(requestLog.getRemark()).trim();
            // The remark is stripped of HTML and of one leading marker prefix before the emptiness
            // test. A remark that only holds markup or the marker therefore counts as empty and is
            // removed when the template's notShowEmpty flag is 1.
            remark = HtmlUtil.delHtml(remark);
            if (null != remark && remark.startsWith("_weaverMte_")) {
                remark = remark.replaceFirst("_weaverMte_", "");
            }
            if (("".equals(remark)) && dto.getSigngroupSet() != null && dto.getSigngroupSet().getNotShowEmpty() == 1) {//启用此功能
                logIterator.remove();
                continue;
            }
            // The node and user ids of the remaining logs feed the batch share-range check and the
            // batch node lookup below.
            nodeids.add(requestLog.getNodeId());
            userids.add(requestLog.getUserId());
        }
        msg.append("第一次遍历意见耗时：").append((System.currentTimeMillis() - start)).append(",");
        start = System.currentTimeMillis();
        List<Long> targetIds = userids.stream().collect(Collectors.toList());
        List<Long> sourceIds = signgroupRelateList.stream().map(
            relate -> relate.getId()).collect(Collectors.toList());
        Map<Long, Map<Long, Boolean>> targetShareMap = null;
        // The share check returns, per operator user id, a map from group (relate) id to whether
        // that operator's opinions may appear in the group. If either side is empty the map stays
        // null, and the row filter below then drops every row it checks.
        if (!sourceIds.isEmpty() && !targetIds.isEmpty()) {
            targetShareMap = wfpSignGroupSetRest.batchVerifyShareOrgRange(
                sourceIds, targetIds, WfpShareOrgRangeTypeEnum.SIGNGROUP_SET, user.getUserId());
        } else {
            msg.append("sourceIds：").append(sourceIds.size()).append(",").append("targetIds：").append(
                targetIds.size()).append(",");
        }
        msg.append("批量校验共享范围耗时：").append((System.currentTimeMillis() - start)).append(",");
        // userids is cleared here and reused in the group loop to collect only the operators whose
        // rows were actually shown; those feed the operator filter of the condition form.
        userids.clear();
        //获取批量的节点信息
        if (nodeids.size() > 0) {
            // Node names are fetched in one batch up front; nodes missing from this result are
            // fetched one by one inside the loop and cached into nodeBaseMap.
            Map<Long, WfpNodeBaseEntity> nodeBaseMapTemp = wfpNodeRest.getNodeBaseListByNodeIds(
                nodeids.stream().collect(Collectors.toList()), user);
            if(null != nodeBaseMapTemp){
                nodeBaseMap.putAll(nodeBaseMapTemp);
            }
        }
        // Column ids must be unique; Collectors.toMap throws IllegalStateException on a duplicate
        // key. Every group's getSignColid must be present here, because the lookup below is
        // dereferenced directly.
        Map<Long, WfpSigngroupCol> signColumnListMap = wfpSignGroupCol.stream().collect(
            Collectors.toMap(WfpSigngroupCol::getId, d -> d));
        // requestlogList is shared by all groups, so the synthetic pending rows are appended once,
        // before the first group sorts its copy; adding them per group would duplicate them in
        // later groups.
        boolean unOperateAdded = false;
        //分组循环组装数据
        for (WfpSigngroupRelate signgroupRelate : signgroupRelateList) {
            start = System.currentTimeMillis();
            //组装分组数据
            Map<String, Object> groupMap = new HashMap<>();
            List<Map<String, Object>> columns = new ArrayList<>();
            List<Map<String, Object>> datas = new ArrayList<>();
            //列数据
            List<WfpSigngroupColDt> wfpSigngroupColDts = signColumnListMap.get(
                signgroupRelate.getSignColid()).getWfpSigngroupColDts();
            if (wfpSigngroupColDts != null) {
                // Only column details with isShow equal to 1 become visible columns; hidden ones
                // can still drive sorting below.
                wfpSigngroupColDts.stream().forEach(signgroupColDt -> {
                    if (signgroupColDt.getIsShow() == 1) {
                        Map<String, Object> column = new HashMap<>();
                        column.put("title", signgroupColDt.getFieldName());
                        column.put("dataIndex", signgroupColDt.getFieldKey());
                        column.put("comKey", signgroupColDt.getFieldKey());
                        column.put("width", signgroupColDt.getColWidth());
                        columns.add(column);
                    }
                });
            }

            //数据
            if (!isPreview) {
                if (wfpSigngroupColDts == null) {
                    wfpSigngroupColDts = new ArrayList<>();
                }
                //排序
                wfpSigngroupColDts = wfpSigngroupColDts.stream().sorted(
                    Comparator.comparing(WfpSigngroupColDt::getOrderNum)).collect(Collectors.toList());
                Comparator<NewRequestLogEntity> comparator = getSortRule(wfpSigngroupColDts);

                // 计算无实际操作意见
                if (!unOperateAdded) {
                    calculateUnOperate(requestlogList);
                    unOperateAdded = true;
                }
                //排序
                List<NewRequestLogEntity> requestlogsortList = null == comparator ? requestlogList.stream().collect(
                    Collectors.toList()) : requestlogList.stream().sorted(comparator).collect(Collectors.toList());

                // 计算发送人 构造需要的数据
                calculateSendUser(requestlogsortList);
                for (NewRequestLogEntity requestLog : requestlogsortList) {
                    // Stored logs must pass the share check for this group. When the feature flag
                    // is on, synthetic rows (id <= 0) skip it, because no share-range result
                    // exists for them. A user id missing from targetShareMap, or an explicit false
                    // for the group, drops the row.
                    if (!isAddUnOperatorAndLastNode || (isAddUnOperatorAndLastNode && requestLog.getId() > 0)) {
                        Map<Long, Boolean> sourceMap =
                            null != targetShareMap ? targetShareMap.get(requestLog.getUserId()) : null;
                        if (null == sourceMap || sourceMap.isEmpty() || !sourceMap.containsKey(signgroupRelate.getId())
                            || !sourceMap.get(signgroupRelate.getId())) {
                            continue;
                        }
                    }
                    Map<String, Object> data = new HashMap<>();
                    WfpNodeBaseEntity nodeBase = null;
                    // Reuses the cached node, or fetches it once and caches it so later rows and
                    // groups on the same node skip the remote call.
                    if (!nodeBaseMap.containsKey(requestLog.getNodeId())) {
                        nodeBase = wfpNodeRest.getNodeBaseById(requestLog.getNodeId(), user.getUserId());
                        if (null != nodeBase) {
                            nodeBaseMap.put(nodeBase.getId(), nodeBase);
                        }
                    } else {
                        nodeBase = nodeBaseMap.get(requestLog.getNodeId());
                    }

                    // nodeMap and deptMap are LinkedHashMaps filled in first-seen order across the
                    // sorted rows, and that order becomes the option order of the filter form.
                    if (null != nodeBase) {
                        if (!nodeMap.containsKey(nodeBase.getId())) {
                            nodeMap.put(nodeBase.getId(), nodeBase.getNodeName());
                        }
                    }

                    if (requestLog.getOperatorDept() > 0) {
                        if (!deptMap.containsKey(requestLog.getOperatorDept())) {
                            deptMap.put(requestLog.getOperatorDept(), requestLog.getDeptName());
                        }
                    }
                    if (!dataMapMapping.containsKey(requestLog.getId())) {
                        dataMapMapping.put(requestLog.getId(), getOtherData(requestLog));
                    }
                    if (requestLog.getUserId() > 0) {
                        userids.add(requestLog.getUserId());
                    }
                    // Each display column is paired with an "_id" key that carries the raw id as a
                    // string; the node name is empty when the node could not be resolved.
                    data.put(SignGroupColEnum.NODEID.getFieldKey(), null == nodeBase ? "" : nodeBase.getNodeName());
                    data.put(SignGroupColEnum.NODEID.getFieldKey() + "_id", DataTransUtil.null2String(
                        requestLog.getNodeId()));
                    data.put(SignGroupColEnum.OPERATOR.getFieldKey(), requestLog.getUserName());
                    data.put(SignGroupColEnum.OPERATOR.getFieldKey() + "_id",
                        DataTransUtil.null2String(requestLog.getUserId()));
                    data.put(SignGroupColEnum.OPERATORDEPT.getFieldKey(), requestLog.getDeptName());
                    data.put(SignGroupColEnum.OPERATORDEPT.getFieldKey()  + "_id",
                        DataTransUtil.null2String(requestLog.getOperatorDept()));
                    data.put(SignGroupColEnum.REMARK.getFieldKey(), DataTransUtil.null2String(requestLog.getRemark()));
                    data.put(SignGroupColEnum.RECEIVETIME.getFieldKey(), DateTimeUtil.format(requestLog.getReceiveDateTime()));
                    data.put(SignGroupColEnum.OPERATORTIME.getFieldKey(), DateTimeUtil.format(
                        requestLog.getOperateDatetime()));
                    data.put(SignGroupColEnum.RECEIVEUSERS.getFieldKey(), DataTransUtil.null2String(
                        requestLog.getReceivedPersons()));
                    data.put(SignGroupColEnum.INTERVAL.getFieldKey(), requestLog.getOperationTime());
                    // id和类型 供前端判断
                    data.put("log_id", DataTransUtil.null2String(requestLog.getId()));
                    data.put("log_type", Objects.nonNull(requestLog.getLogType()) ? DataTransUtil.null2String(
                        requestLog.getLogType().getCode()) : "");
                    // 发送人
                    setSendUser(data, requestLog);
                    //其他数据
                    data.putAll(dataMapMapping.get(requestLog.getId()));
                    datas.add(data);
                }
            } else {
                //预览数据
                datas = getPreviewData();
            }
            if (datas.isEmpty()) {
                msg.append("分组[").append(signgroupRelate.getGroupName()).append("]无数据,");
            }
            if (columns.isEmpty()) {
                msg.append("分组[").append(signgroupRelate.getGroupName()).append("]无列数据,");
            }
            msg.append("遍历[").append(signgroupRelate.getGroupName()).append("]数据耗时：").append(
                (System.currentTimeMillis() - start)).append(",");
            // A group is emitted only when it has both rows and visible columns, and the sender
            // column is appended only after that check, so it cannot on its own make an empty
            // group visible.
            if (!datas.isEmpty() && !columns.isEmpty()) {
                addColumns(columns);
                groupMap.put("columns", columns);
                groupMap.put("datas", datas);
                groupMap.put("title", signgroupRelate.getGroupName());
                resutList.add(groupMap);
            }
        }
        result.put("groupLists", resutList);
        // The filter form is built from the users, departments and nodes of rows actually shown
        // across all groups, not from every queried log.
        result.put("conditionForm", getConditionForm(userids, deptMap, nodeMap));
        result.put("msg", msg.toString());
        return result;
    }

    /**
     * 构建其他数据
     *
     * @param requestLog
     * @return
     */
    private Map<String, Object> getOtherData(NewRequestLogEntity requestLog) {
        //其他对象
        Map<String, Object> dataMap = new HashMap<>();
        DataTransUtil.getLongValue(requestLog.getCustomSignature());
        DataTransUtil.getLongValue(requestLog.getHandWrittenSign());
        // Comment user data is fetched only for logs linked to a comment (id > 0); otherwise the
        // map stays empty and adds nothing to the row.
        if (requestLog.getCommentId() > 0) {
            String userDatas = commonCommentService.getUserDatas(requestLog.getCommentId(),
                user.getTenantKey());
            dataMap.put("userData", userDatas);
        }
        return dataMap;
    }

    /**
     * 组装条件过滤
     *
     * @param deptMap
     * @param nodeMap
     * @return
     */
    private WeaForm getConditionForm(Set<Long> userids, Map<Long, String> deptMap, Map<Long, String> nodeMap) {
        WeaForm weaForm = new WeaForm();
        WeaFormItem item = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> optionList = new ArrayList<WeaFormOption>();
        // Each select starts with an empty-valued blank option, so the filter can be left unset.
        optionList.add(new WeaFormOption("", " "));
        Iterator<Map.Entry<Long, String>> ite = deptMap.entrySet().iterator();
        while (ite.hasNext()) {
            Map.Entry<Long, String> kv = ite.next();
            // Option values are the dept or node ids as strings and the labels are their names, in
            // the order the rows first showed them.
            optionList.add(new WeaFormOption(kv.getKey() + "", kv.getValue()));
        }
        item.setOptions(optionList);
        Map<String, Object> otherParams = new HashMap<>();
        item.setOtherParams(otherParams);
        weaForm.getItems().put("dept", item);
        item = new WeaFormItem(WeaFormItemType.SELECT);
        optionList = new ArrayList<WeaFormOption>();
        optionList.add(new WeaFormOption("", " "));
        ite = nodeMap.entrySet().iterator();
        while (ite.hasNext()) {
            Map.Entry<Long, String> kv = ite.next();
            optionList.add(new WeaFormOption(kv.getKey() + "", kv.getValue()));
        }
        item.setOptions(optionList);
        otherParams = new HashMap<>();
        item.setOtherParams(otherParams);
        weaForm.getItems().put("node", item);
        item = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean itemBean = new WeaBrowserBean();
        // The operator picker is a multi-select resource browser whose choices are limited to the
        // collected user ids through a SPECIFIED_PERSON filter with relation CONTAIN.
        itemBean.setMultiple(true);
        itemBean.setType("resource");
        itemBean.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        Map<String, String> itemAssociativeProps = new HashMap<>();
        itemAssociativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718, "请选择"));
        itemBean.setBrowserAssociativeProps(itemAssociativeProps);
        List<String> include_userids = userids.stream().map(userid -> DataTransUtil.null2String(
            userid)).collect(Collectors.toList());
        ReceiverRangeFilterEntity rangeFilter = new ReceiverRangeFilterEntity();
        rangeFilter.setFilterIds(include_userids);
        rangeFilter.setFilterType(PersonnelLimitEnum.SPECIFIED_PERSON);
        RequestReceiverRangInfoEntity rangInfo = new RequestReceiverRangInfoEntity();
        List<ReceiverRangeFilterEntity> filterInfos = rangInfo.getFilterInfos();
        if (filterInfos == null) {
            filterInfos = new ArrayList<>();
        }
        rangeFilter.setFilterRelation("CONTAIN");
        filterInfos.add(rangeFilter);
        rangInfo.setFilterInfos(filterInfos);
        // The same range object is handed to all five browser parameter slots, so every search,
        // completion and data call of the picker applies the same user restriction.
        itemBean.setDestDataParams(rangInfo);
        itemBean.setConditionDataParams(rangInfo);
        itemBean.setCompleteParams(rangInfo);
        itemBean.setSearchParams(rangInfo);
        itemBean.setDataParams(rangInfo);
        item.setBrowserBean(itemBean);
        weaForm.getItems().put("operator", item);
        // All three layouts share label span 6 and group g1 and are added as one list, which
        // places dept, node and operator in a single layout row.
        int labelspan = 6;
        String groupid = "g1";
        ArrayList<WeaFormLayout> layouts = new ArrayList<>();
        WeaFormLayout layout = new WeaFormLayout("deptLayout", SystemEnv.getHtmlLabelName(
            178246, "操作部门"), groupid, new String[]{"dept"});
        layout.setLabelSpan(labelspan);
        layouts.add(layout);
        layout = new WeaFormLayout("nodeLayout", SystemEnv.getHtmlLabelName(58071, "流转节点"), groupid,
            new String[]{"node"});
        layout.setLabelSpan(labelspan);
        layouts.add(layout);
        layout = new WeaFormLayout("operatorLayout", SystemEnv.getHtmlLabelName(178247, "操作人"),
            groupid, new String[]{"operator"});
        layout.setLabelSpan(labelspan);
        layouts.add(layout);
        weaForm.getLayout().add(layouts);
        return weaForm;
    }

    /**
     * 获取预览数据
     *
     * @return
     */
    private List<Map<String, Object>> getPreviewData() {
        // The single placeholder row shows a localized column caption in each display field, so a
        // template preview can render without a request; the "_id" keys and log_id are "0" and
        // log_type is empty.
        List<Map<String, Object>> datas = new ArrayList<>();
        Map<String, Object> data = new HashMap<>();
        data.put(SignGroupColEnum.NODEID.getFieldKey(), SystemEnv.getHtmlLabelName(99127, "节点"));
        data.put(SignGroupColEnum.NODEID.getFieldKey() + "_id","0");
        data.put(SignGroupColEnum.OPERATOR.getFieldKey(), SystemEnv.getHtmlLabelName(101215, "操作人"));
        data.put(SignGroupColEnum.OPERATOR.getFieldKey() + "_id","0");
        data.put(SignGroupColEnum.OPERATORDEPT.getFieldKey(), SystemEnv.getHtmlLabelName(40444, "部门"));
        data.put(SignGroupColEnum.OPERATORDEPT.getFieldKey() + "_id","0");
        data.put(SignGroupColEnum.REMARK.getFieldKey(), SystemEnv.getHtmlLabelName(101214, "签字意见"));
        data.put(SignGroupColEnum.RECEIVETIME.getFieldKey(), SystemEnv.getHtmlLabelName(83612, "接收时间"));
        data.put(SignGroupColEnum.OPERATORTIME.getFieldKey(), SystemEnv.getHtmlLabelName(83616, "操作时间"));
        data.put(SignGroupColEnum.RECEIVEUSERS.getFieldKey(), SystemEnv.getHtmlLabelName(101216, "接收人"));
        data.put(SignGroupColEnum.INTERVAL.getFieldKey(), SystemEnv.getHtmlLabelName(101213, "耗时"));
        // id和类型 供前端判断
        data.put("log_id", "0");
        data.put("log_type", "");
        // 发送人
        setSendUser(data, null);
        data.put("id",new HashMap<String,String>());
        datas.add(data);
        return datas;
    }

    /**
     * 获取意见类型
     *
     * @param viewTypeStr
     * @return
     */
    private List<Integer> getLogTypeArray(String viewTypeStr) {
        List<Integer> result = new ArrayList<>();
        // The result is the codes of the enum types that RequestLogTypeEnum.isShowForm picks from
        // the view-type string, plus every listed number above 100 taken as-is. For example,
        // "105,106" contributes 105 and 106 directly, alongside whatever enum codes isShowForm
        // returns for that string.
        List<String> viewTypeList = Arrays.asList(DataTransUtil.null2String(viewTypeStr).split(","));
        List<RequestLogTypeEnum> logTypeList = RequestLogTypeEnum.isShowForm(viewTypeStr);
        result = logTypeList.stream().map(RequestLogTypeEnum::getCode).collect(Collectors.toList());
        for (String viewType : viewTypeList) {
            int viewTypeCode = DataTransUtil.getIntValue(viewType);
            if (viewTypeCode > 100) {
                result.add(viewTypeCode);
            }
        }
        return result;
    }

    /**
     * 排序规则
     *
     * @param wfpSigngroupColDts
     * @return
     */
    private Comparator<NewRequestLogEntity> getSortRule(List<WfpSigngroupColDt> wfpSigngroupColDts) {
        Comparator<NewRequestLogEntity> comparator = null;
        // sqlordertype 0 means the column does not sort, 1 means ascending, and any other value
        // means descending. The first sorting column builds the comparator and each later one is
        // chained with thenComparing.
        for (WfpSigngroupColDt ot : wfpSigngroupColDts) {
            if (ot.getSqlordertype() == 0) {
                continue;
            }
            switch (SignGroupColEnum.getListFieldEnum(ot.getFieldKey())) {
                case NODEID:
                    if (null == comparator) {
                        // Descending on the first key reverses the whole comparator; on a later
                        // key only that key's order is reversed, so earlier keys keep their
                        // direction.
                        comparator = ot.getSqlordertype() == 1 ? Comparator.comparing(RequestLogEntity::getNodeId)
                            : Comparator.<NewRequestLogEntity, Long>comparing(RequestLogEntity::getNodeId).reversed();
                    } else {
                        comparator = ot.getSqlordertype() == 1 ? comparator.thenComparing(
                            RequestLogEntity::getNodeId)
                            : comparator.thenComparing(RequestLogEntity::getNodeId, Comparator.reverseOrder());
                    }
                    break;
                case OPERATORDEPT:
                    if (null == comparator) {
                        comparator = ot.getSqlordertype() == 1
                            ? Comparator.comparing(RequestLogEntity::getOperatorDept)
                            : Comparator.<NewRequestLogEntity, Long>comparing(RequestLogEntity::getOperatorDept).reversed();
                    } else {
                        comparator = ot.getSqlordertype() == 1
                            ? comparator.thenComparing(RequestLogEntity::getOperatorDept)
                            : comparator.thenComparing(RequestLogEntity::getOperatorDept,
                                Comparator.reverseOrder());
                    }
                    break;
                case OPERATORTIME:
                    if (null == comparator) {
                        // Operate time may be null and sorts nulls first when ascending. As the
                        // first key, descending reverses the whole nulls-first comparator, which
                        // moves nulls last; as a later key, descending keeps nulls first.
                        comparator = ot.getSqlordertype() == 1
                            ? Comparator.comparing(RequestLogEntity::getOperateDatetime,
                            Comparator.nullsFirst(Comparator.naturalOrder()))
                            : Comparator.<NewRequestLogEntity, LocalDateTime>comparing(RequestLogEntity::getOperateDatetime,
                                Comparator.nullsFirst(Comparator.naturalOrder())).reversed();
                    } else {
                        comparator = ot.getSqlordertype() == 1
                            ? comparator.thenComparing(RequestLogEntity::getOperateDatetime,
                            Comparator.nullsFirst(Comparator.naturalOrder()))
                            : comparator.thenComparing(RequestLogEntity::getOperateDatetime,
                                Comparator.nullsFirst(Comparator.reverseOrder()));
                    }
                    break;
                case OPERATOR:
                    if (null == comparator) {
                        comparator = ot.getSqlordertype() == 1 ? Comparator.comparing(RequestLogEntity::getUserId)
                            : Comparator.<NewRequestLogEntity, Long>comparing(RequestLogEntity::getUserId).reversed();

                    } else {
                        comparator = ot.getSqlordertype() == 1 ? comparator.thenComparing(
                            RequestLogEntity::getUserId)
                            : comparator.thenComparing(RequestLogEntity::getUserId, Comparator.reverseOrder());
                    }
                    break;
                case RECEIVETIME:
                    if (null == comparator) {
                        comparator = ot.getSqlordertype() == 1
                            ? Comparator.comparing(NewRequestLogEntity::getReceiveDateTime,
                            Comparator.nullsFirst(Comparator.naturalOrder()))
                            : Comparator.comparing(NewRequestLogEntity::getReceiveDateTime,
                                Comparator.nullsFirst(Comparator.naturalOrder())).reversed();

                    } else {
                        comparator = ot.getSqlordertype() == 1
                            ? comparator.thenComparing(NewRequestLogEntity::getReceiveDateTime,
                            Comparator.nullsFirst(Comparator.naturalOrder()))
                            : comparator.thenComparing(NewRequestLogEntity::getReceiveDateTime,
                                Comparator.nullsFirst(Comparator.reverseOrder()));
                    }
                    break;
                // Field keys other than these five, such as remark or receivers, are ignored for
                // sorting. With no sorting column the method returns null, and the caller keeps
                // the query order.
                default:
                    break;
            }
        }
        return comparator;
    }

    // 计算无实际操作意见
    private void calculateUnOperate(List<NewRequestLogEntity> requestlogList) {
        // Only the isAddUnOperatorAndLastNode mode adds pending rows; the operate rows loaded here
        // are those findAllUnOperatedByRequestId returns for the request.
        if (!isAddUnOperatorAndLastNode) {
            return;
        }
        List<OperateEntity> operateList =
            operateSelectDao.findAllUnOperatedByRequestId(requestId, user.getTenantKey());
        if (CollectionUtils.isEmpty(operateList)) {
            return;
        }
        List<Long> operateLogIds = operateList.stream().map(OperateEntity::getFormOperateLogId).distinct().collect(
            Collectors.toList());
        // Each operate row's form operate log identifies who handed the task over; mapping log id
        // to its user id gives the sender for the synthetic row.
        List<OperateLogEntity> operateLogList =
            Optional.ofNullable(operateLogDao.findByOperateLogIds(operateLogIds, user.getTenantKey())).orElse(
                new ArrayList<>());
        Map<Long, Long> operateLogUserIdMap = operateLogList.stream().collect(
            Collectors.toMap(OperateLogEntity::getId, OperateLogEntity::getUserId));
        LocalDateTime now = LocalDateTime.now();

        // Handlers and senders are resolved in one user lookup; null users and users with null ids
        // are filtered out before keying by id.
        List<Long> userList = operateList.stream().map(OperateEntity::getUserId).distinct().collect(
            Collectors.toList());
        userList.addAll(operateLogUserIdMap.values());
        Map<Long, WeaUser> userMap = userList.size() > 0 ? OrgUtil.getUserList(
            userList.stream().distinct().collect(Collectors.toList())).stream().filter(
            item -> item != null && item.getUserId() != null).collect(
            Collectors.toMap(WeaUser::getUserId, item -> item)) : new HashMap<>();

        int count = 1;
        for (OperateEntity entity : operateList) {
            NewRequestLogEntity logEntity = new NewRequestLogEntity();
            logEntity.setNodeId(entity.getNodeId());
            logEntity.setUserId(entity.getUserId());
            // The department comes from the resolved user when known and non-null; otherwise, or
            // when it is 0, the department stored on the operate row is used.
            WeaUser tempUser = getUser(entity.getUserId(), userMap);
            if (tempUser != null) {
                logEntity.setUserName(tempUser.getUserName());
                logEntity.setOperatorDept(Optional.ofNullable(tempUser.getDepartMentId()).orElse(0L));
            }
            if (logEntity.getOperatorDept() == 0) {
                logEntity.setOperatorDept(entity.getUserDeptId());
            }
            // Receive time is the moment of this call, while the operate row's receive time goes
            // into the operate-time field, which setSendUser later blanks for synthetic rows.
            logEntity.setReceiveDateTime(now);
            logEntity.setOperateDatetime(entity.getReceiveDatetime());
            // count starts at 1 and decrements after use, so the first row gets ID + 1, the second
            // ID, the third ID - 1, and so on. Every synthetic id is distinct and negative.
            logEntity.setId(ID + count--);

            // An operate row without a matching operate log gets sender id -1, which is looked up
            // like any other id and, if not in userMap, leaves the sender unset.
            Long userId = Optional.ofNullable(operateLogUserIdMap.get(entity.getFormOperateLogId())).orElse(-1L);
            WeaUser sendUser = getUser(userId, userMap);
            if (sendUser != null) {
                logEntity.setSendUserId(userId);
                logEntity.setSendUserName(sendUser.getUserName());
            }

            requestlogList.add(logEntity);
        }
    }

    /**
     * An empty user map returns null before the robot check, so user id 0 resolves to the tenant's
     * robot user only when some user was loaded. Other ids are plain map lookups that may return
     * null.
     */
    private WeaUser getUser(long userId, Map<Long, WeaUser> userMap) {
        if (CollectionUtils.isEmpty(userMap)) {
            return null;
        }
        if (userId == 0) {
            // 机器人
            return RobotUtil.getRoboter(user.getTenantKey());
        }
        return userMap.get(userId);
    }

    private void calculateSendUser(List<NewRequestLogEntity> requestlogsortList) {
        if (!isAddUnOperatorAndLastNode || CollectionUtils.isEmpty(requestlogsortList)) {
            return;
        }
        // Only stored logs (positive ids) are looked up; synthetic rows already carry their sender
        // from calculateUnOperate.
        List<Long> requestLogIdList =
            requestlogsortList.stream().map(RequestLogEntity::getId).filter(item -> item > 0L).distinct().collect(
                Collectors.toList());
        List<OperateEntity> operates =
            Optional.ofNullable(operateSelectDao.findoperateByrequestIdAndrequestLogIds(requestId, user.getTenantKey(),
                requestLogIdList)).orElse(new ArrayList<>());
        // The first route maps a log straight to its operate row's form operate log. The second
        // goes log, then operateEl row, then operate id, then operate row, then its form operate
        // log; setSendUser tries the first and falls back to the second.
        operates.stream().forEach(item -> requestLogIdOperateLogIdMap.put(item.getRequestLogId(),
            item.getFormOperateLogId()));
        Optional.ofNullable(operateElDao.findOperateIdByRequestLogIds(requestId, requestLogIdList, user.getTenantKey()))
            .orElse(new ArrayList<>()).stream().forEach(
                item -> requestLogIdOperateIdMap.put(item.getRequestLogId(), item.getOperateId()));

        // Operate-log ids from both routes are pooled into one list so their authors can be loaded
        // in a single query.
        List<Long> operateLogs = requestLogIdOperateLogIdMap.values().stream().distinct().collect(Collectors.toList());

        List<Long> operateIds = requestLogIdOperateIdMap.values().stream().distinct().collect(Collectors.toList());
        if (requestLogIdOperateIdMap.size() > 0) {
            List<OperateEntity> operateEntityList =
                Optional.ofNullable(operateSelectDao.findOperateByIds(requestId, operateIds, user.getTenantKey()))
                    .orElse(new ArrayList<>());
            for (OperateEntity entity : operateEntityList) {
                operateIdOperateLogIdMap.put(entity.getId(), entity.getFormOperateLogId());
            }

            operateLogs.addAll(operateEntityList.stream().map(OperateEntity::getFormOperateLogId).distinct().collect(
                Collectors.toList()));
        }
        if (operateLogs.size() > 0) {
            operateLogIdUserIdMap = Optional.ofNullable(
                    operateLogDao.findByOperateLogIds(operateLogs, user.getTenantKey())).orElse(new ArrayList<>()).stream()
                .collect(Collectors.toMap(OperateLogEntity::getId, OperateLogEntity::getUserId));
        }
        // Only author ids above zero are resolved here. The id-to-user map replaces the previous
        // one each call, while the three id maps above keep entries from earlier groups, since the
        // same logs are re-added each time.
        userIdMap = OrgUtil.getUserList(
                operateLogIdUserIdMap.values().stream().distinct().filter(item -> item > 0).collect(Collectors.toList()))
            .stream().filter(item -> item != null && item.getUserId() != null).collect(
                Collectors.toMap(WeaUser::getUserId, item -> item));
    }

    private void setSendUser(Map<String, Object> data, NewRequestLogEntity requestLog) {
        if (!isAddUnOperatorAndLastNode || data == null) {
            return;
        }
        if (requestLog != null) {
            // Synthetic rows use the sender stored on them; stored rows derive it through the maps
            // filled by calculateSendUser. If no user is found, no sender key is written.
            if (requestLog.getId() <= 0) {
                data.put(SignGroupColEnum.SENDUSER.getFieldKey(), requestLog.getSendUserName());
                data.put(SignGroupColEnum.SENDUSER.getFieldKey() + "_id", DataTransUtil.null2String(requestLog.getSendUserId()));
            } else {
                WeaUser tempUser = null;
                Long operateLogId = requestLogIdOperateLogIdMap.get(requestLog.getId());
                if (operateLogId == null) {
                    Long operateId = requestLogIdOperateIdMap.get(requestLog.getId());
                    if (operateId != null) {
                        operateLogId = operateIdOperateLogIdMap.get(operateId);
                    }
                }
                if (operateLogId != null) {
                    Long userId = operateLogIdUserIdMap.get(operateLogId);
                    if (userId != null) {
                        tempUser = getUser(userId, userIdMap);
                    }
                }
                if (tempUser != null) {
                    data.put(SignGroupColEnum.SENDUSER.getFieldKey(), tempUser.getUserName());
                    data.put(SignGroupColEnum.SENDUSER.getFieldKey() + "_id", DataTransUtil.null2String(tempUser.getUserId()));
                }
            }

            // A pending handler has not acted yet, so the operate-time cell is cleared even though
            // calculateUnOperate stored a time in it.
            if (requestLog.getId() <= 0) {
                data.put(SignGroupColEnum.OPERATORTIME.getFieldKey(), "");
            }
        } else {
            data.put(SignGroupColEnum.SENDUSER.getFieldKey(), SystemEnv.getHtmlLabelName(251193, "发送人"));
            data.put(SignGroupColEnum.SENDUSER.getFieldKey() + "_id", "0");
        }
    }

    private void addColumns(List<Map<String, Object>> columns) {
        // The sender column is only added in the feature mode and only to groups that already have
        // columns. Its width comes from the sendUserWidth param, with 15 passed as the parser's
        // default.
        if (!isAddUnOperatorAndLastNode || CollectionUtils.isEmpty(columns)) {
            return;
        }
        Map<String, Object> column = new HashMap<>();
        column.put("title", SystemEnv.getHtmlLabelName(251193, "发送人"));
        column.put("dataIndex", SignGroupColEnum.SENDUSER.getFieldKey());
        column.put("comKey", SignGroupColEnum.SENDUSER.getFieldKey());
        column.put("width", DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("sendUserWidth")), 15));
        columns.add(column);
    }

}
