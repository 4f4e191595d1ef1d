/*
 * Builds one page of the change log for a workflow request's draft-opinion records as an
 * eight-column table. execute loads the request's workflow and reads its draft-opinion config. It
 * turns the filter parameters into a query wrapper and builds one log query condition per opinion
 * object: either the one bound to the given widget, or every opinion referenced by the request's
 * widget data. For each opinion, buildAuthParams writes dimensionId and currentOperatorId into the
 * shared params map and getLogQueryCondition reads them back, so the two must run in that order.
 * The record DAO is queried twice, paged for rows and unpaged for the total, and each row is then
 * resolved into user, widget and node names.
 */
package com.zalmevel.workflow.core.cmd.draftopinion;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.table.type.WeaTableTypeEnum;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.config.date.format.DateTransformer;
import com.zalmevel.common.i18n.tool.util.Util;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.dto.pathdef.path.draftopinion.WfpDraftOpinionRpcDTO;
import com.zalmevel.workflow.common.dto.pathdef.path.draftopinion.WfpDraftOpinionWidgetRpcDTO;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.draftopinion.WfpDraftOpinionWidgetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.cmd.widgetdata.SelectByRequestIdAndFieldIdCmd;
import com.zalmevel.workflow.core.constant.draftopinion.WfcDraftOpinionOperateEnum;
import com.zalmevel.workflow.core.constant.draftopinion.WfcDraftOpinionTypeEnum;
import com.zalmevel.workflow.core.dao.draftopinion.WfcDraftOpinionDao;
import com.zalmevel.workflow.core.dao.draftopinion.WfcDraftOpinionRecordDao;
import com.zalmevel.workflow.core.dao.draftopinion.WfcDraftOpinionRelationDao;
import com.zalmevel.workflow.core.dao.widgetdata.WfcFormWidgetDataDao;
import com.zalmevel.workflow.core.dto.draftopinion.WfcDraftOpinionLogQueryCondition;
import com.zalmevel.workflow.core.dto.draftopinion.WfcDraftOpinionRecordLogDTO;
import com.zalmevel.workflow.core.entity.draftopinion.WfcDraftOpinionEntity;
import com.zalmevel.workflow.core.entity.draftopinion.WfcDraftOpinionRecordEntity;
import com.zalmevel.workflow.core.entity.widgetdata.WfcFormWidgetDataEntity;
import com.zalmevel.workflow.core.util.flow.RequestCommonBaseUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpDraftOpinionRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Command returning a table of row maps; execute writes dimensionId and currentOperatorId into the
 * params map passed to the constructor, so that map must accept puts.
 */
public class GetOpinionRecordLogCmd extends AbstractCommand<WeaTable<Map<String, Object>>> {


    private final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * 意见组件id
     */
    private long widgetId;

    /**
     * 请求id
     */
    private long requestId;

    /**
     * 流程id
     */
    private long workflowId;

    /**
     * 是否监控状态
     */
    private int isMonitor;

    /**
     * 日志查看器 多人相同意见组件权限方式
     */
    private long logviewerMultikey;

    /**
     * Remote draft-opinion service; supplies the logviewerMultikey setting and the widget titles
     * shown in the widget_title column.
     */
    @RpcReference(group = "workflow_engine")
    private WfpDraftOpinionRest wfpDraftOpinionRest;

    /**
     * Remote node service whose result map is keyed by node id as a string, used for the
     * operate_node column.
     */
    @RpcReference(group = "workflow_engine")
    private WfpLoadNodeConfigRest wfpLoadNodeConfigRest;

    /**
     * Reads the request's widget data rows, whose widget values hold opinion ids; used only when
     * no widgetId is given.
     */
    @Autowired
    private WfcFormWidgetDataDao wfcFormWidgetDataDao;

    @Autowired
    private WfcDraftOpinionDao wfcDraftOpinionDao;

    /**
     * Runs the record-log query; execute calls it once with a Page for the rows and once with null
     * for the full list.
     */
    @Autowired
    private WfcDraftOpinionRecordDao wfcDraftOpinionRecordDao;

    @Autowired
    private WfcDraftOpinionRelationDao wfcDraftOpinionRelationDao;

    /**
     * Resolves the request's base info, the only source of workflowId.
     */
    @Autowired
    RequestCommonBaseUtil requestCommonBaseUtil;

    /**
     * isMonitor becomes 1 only when the isMonitor param converts to the exact string "true"; any
     * other value gives 0. workflowId is not set here but in execute.
     */
    public GetOpinionRecordLogCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
        this.widgetId = DataTransUtil.getLongValue(params.get("widgetId"));
        this.requestId = DataTransUtil.getLongValue(params.get("requestId"));

        this.isMonitor = "true".equals(DataTransUtil.null2String(params.get("isMonitor")))?1:0;
    }

    /**
     * Returns emptyTable early when the given widget has no data row for the request, when its
     * opinion object is missing, or when the request's widget data yields no opinion ids.
     * Otherwise it fills data from the paged query and total from the unpaged one.
     */
    @Override
    public WeaTable<Map<String, Object>> execute(CommandContext commandContext) {


        // workflowId must be set before the config and widget lookups below, since both are keyed
        // by it.
        RequestBaseInfoEntity requestBaseInfo = requestCommonBaseUtil.findByRequestId(requestId,user);
        this.workflowId = requestBaseInfo.getWorkflowId();

        // 获取流程的拟签意见配置
        WfpDraftOpinionRpcDTO draftOpinionConfigData = wfpDraftOpinionRest.getDraftOpinionConfigData(workflowId, user.getUserId());
        // 获取多人相同意见组件权限方式
        logviewerMultikey = DataTransUtil.getLongValue(draftOpinionConfigData.getLogviewerMultikey());

        // The column keys match the keys each result map puts below; the widths add up to 100%
        // (15+10+10+10+15+15+10+15).
        WeaTable<Map<String, Object>> weaTable = new WeaTable<>();
        weaTable.setPageUid("table_wfc_draftopinionloglist");
        WeaTableColumn tableColumnOperateTime = new WeaTableColumn(SystemEnv.getHtmlLabelName(178250, "操作时间"), "operate_time", "15%");
        WeaTableColumn tableColumnOperatorName = new WeaTableColumn(SystemEnv.getHtmlLabelName(178247, "操作人"), "operatorname", "10%");
        WeaTableColumn tableColumnOperateType = new WeaTableColumn(SystemEnv.getHtmlLabelName(64900, "操作类型"), "operate_type", "10%");
        WeaTableColumn tableColumnOperateObject = new WeaTableColumn(SystemEnv.getHtmlLabelName(56359, "对象"), "operate_object", "10%");
        WeaTableColumn tableColumnWidgetTitle = new WeaTableColumn(SystemEnv.getHtmlLabelName(190765, "意见字段"), "widget_title", "15%");
        WeaTableColumn tableColumnContent = new WeaTableColumn(SystemEnv.getHtmlLabelName(109341, "意见内容"), "opinion_content", "15%");
        WeaTableColumn tableColumnOperateNode = new WeaTableColumn(SystemEnv.getHtmlLabelName(58071, "流转节点"), "operate_node", "10%");
        WeaTableColumn tableColumnOperateIp = new WeaTableColumn(SystemEnv.getHtmlLabelName(57645, "客户端IP"), "operate_ip", "15%");
        weaTable.getColumns().add(tableColumnOperateTime);
        weaTable.getColumns().add(tableColumnOperatorName);
        weaTable.getColumns().add(tableColumnOperateType);
        weaTable.getColumns().add(tableColumnOperateObject);
        weaTable.getColumns().add(tableColumnWidgetTitle);
        weaTable.getColumns().add(tableColumnContent);
        weaTable.getColumns().add(tableColumnOperateNode);
        weaTable.getColumns().add(tableColumnOperateIp);
        weaTable.setTableType(WeaTableTypeEnum.NONE);
        // Paging comes from the current and pageSize params, with 1 and 10 passed as the fallback
        // values.
        int current = Util.getIntValue(DataTransUtil.null2String(params.get("current")),1);
        int pageSize = Util.getIntValue(DataTransUtil.null2String(params.get("pageSize")),10);
        QueryWrapper<WfcDraftOpinionRecordLogDTO> queryWrapper = new QueryWrapper<>();
        // The same wrapper feeds both record queries, so the total and the page share identical
        // filters.
        queryWrapper = getQueryWrapper(queryWrapper, params);
        List<WfcDraftOpinionLogQueryCondition> logQueryConditions = new ArrayList<>();
        // Department and company ids of the current user, handed to GetDimensionIdCmd when an
        // opinion needs a countersign dimension.
        Map<String, Long> orgInfoMap = CommandExecutorUtil.execute(new GetDeptIdAndCompanyIdCmd(this.user.getUserId()));
        if (this.widgetId > 0) {// 只查询指定意见组件的记录
            WfcFormWidgetDataEntity wfcFormWidgetDataEntity = CommandExecutorUtil.execute(new SelectByRequestIdAndFieldIdCmd(this.requestId,this.widgetId,this.user));
            if (wfcFormWidgetDataEntity == null) {
                return emptyTable(weaTable);
            }
            // The widget data row's value is parsed as the opinion id.
            WfcDraftOpinionEntity draftOpinionEntity = wfcDraftOpinionDao.selectOne(user.getTenantKey(), DataTransUtil.getLongValue(wfcFormWidgetDataEntity.getWidgetValue()));
            if (draftOpinionEntity == null) {
                return emptyTable(weaTable);
            }
            // Must run before getLogQueryCondition, which reads the dimensionId and
            // currentOperatorId just written into params.
            this.buildAuthParams(draftOpinionEntity, orgInfoMap);
            // 构建日志查询条件
            WfcDraftOpinionLogQueryCondition draftOpinionLogQueryCondition = getLogQueryCondition(params);
            // Overwrites the provisional opinion id that getLogQueryCondition took from the
            // opinion_id param; widgetValue gets the same id as a string.
            draftOpinionLogQueryCondition.setOpinionId(draftOpinionEntity.getId());
            draftOpinionLogQueryCondition.setWidgetValue(draftOpinionEntity.getId()+"");
            logQueryConditions.add(draftOpinionLogQueryCondition);
        } else {
            // 获取所有意见对象id
            List<WfcFormWidgetDataEntity> wfcFormWidgetDataEntities = wfcFormWidgetDataDao.selectByRequestId(user.getTenantKey(), this.requestId);
            // Widget values are parsed to opinion ids and deduplicated, so several widgets
            // pointing at one opinion give a single condition; for example, values "7", "7", "9"
            // give [7, 9].
            List<Long> opinionIds = wfcFormWidgetDataEntities.stream().map(entity -> DataTransUtil.getLongValue(entity.getWidgetValue())).distinct().collect(Collectors.toList());
            if (opinionIds.isEmpty()) {
                return emptyTable(weaTable);
            }
            // 获取意见对象数据，按各意见对象的权限维度构建查询条件

            List<WfcDraftOpinionEntity> draftOpinionEntityList = wfcDraftOpinionDao.selectByIds(user.getTenantKey(),opinionIds);
            // One condition per opinion entity found; ids with no entity contribute none.
            for (WfcDraftOpinionEntity draftOpinionEntity : draftOpinionEntityList) {

                // Each call rewrites both keys first, so a dimension set for one opinion does not
                // carry over to the next.
                this.buildAuthParams(draftOpinionEntity,orgInfoMap);

                // 构建日志查询条件
                WfcDraftOpinionLogQueryCondition draftOpinionLogQueryCondition = getLogQueryCondition(params);
                draftOpinionLogQueryCondition.setOpinionId(draftOpinionEntity.getId());
                draftOpinionLogQueryCondition.setWidgetValue(draftOpinionEntity.getId()+"");
                logQueryConditions.add(draftOpinionLogQueryCondition);
            }
        }
        // Built from the requested paging and passed to the paged query; its hasNext later sets
        // hasMore.
        Page<WfcDraftOpinionRecordLogDTO> page = new Page<>(current, pageSize);
        List<WfcDraftOpinionRecordLogDTO> draftOpinionRecordDTOS = wfcDraftOpinionRecordDao.queryOpinionRecordLog(page, queryWrapper, logQueryConditions);
        // The null page returns all matching records; only the size of this list is used, as the
        // total.
        List<WfcDraftOpinionRecordLogDTO> tatalDraftOpinionRecords = wfcDraftOpinionRecordDao.queryOpinionRecordLog(null, queryWrapper, logQueryConditions);
        List<Map<String, Object>> result = new ArrayList<>();
        // Any exception while mapping rows is logged. The table is still returned with total and
        // paging, holding only the rows added before the failure.
        try {
            if (draftOpinionRecordDTOS != null) {
                // 获取当前流程所有意见字段信息
                List<WfpDraftOpinionWidgetRpcDTO> draftOpinionWidgets = wfpDraftOpinionRest.getDraftOpinionWidgets(workflowId, user.getUserId());
                // Widget id to name; a duplicate widget id makes toMap throw, which the catch
                // below logs.
                Map<Long, String> widgetIdTieleMap = draftOpinionWidgets.stream().collect(Collectors.toMap(WfpDraftOpinionWidgetEntity::getWidgetId, e -> DataTransUtil.null2String(e.getWidgetName())));
                // 用户id与用户map
                List<Long> userIds = draftOpinionRecordDTOS.stream().map(WfcDraftOpinionRecordEntity::getOperatorId).filter(userId -> userId != null).distinct().collect(Collectors.toList());
                List<Long> objectIds = draftOpinionRecordDTOS.stream().map(WfcDraftOpinionRecordEntity::getOperateObject).filter(objectId -> objectId != null).distinct().collect(Collectors.toList());
                List<Long> agentIds = draftOpinionRecordDTOS.stream().map(WfcDraftOpinionRecordEntity::getAgentOperator).filter(agentId -> agentId != null).distinct().collect(Collectors.toList());

                objectIds = objectIds.stream().filter(objectId -> !userIds.contains(objectId)).collect(Collectors.toList());
                agentIds = agentIds.stream().filter(agentId -> !userIds.contains(agentId)).collect(Collectors.toList());

                userIds.addAll(objectIds);
                userIds.addAll(agentIds);

                // Ids with no returned user fall back to "" through getOrDefault below.
                Map<Long, String> userIdNameMap = OrgUtil.getUserList(userIds).stream().collect(Collectors.toMap(WeaUser::getUserId, WeaUser::getUserName));
                // 获取节点id与节点名称map
                List<Long> nodeIds = draftOpinionRecordDTOS.stream().map(WfcDraftOpinionRecordEntity::getOperateNode).distinct().filter(nodeId -> nodeId != null).collect(Collectors.toList());
                Map<String, WfpNodeBaseEntity> nodeIdNameMap = wfpLoadNodeConfigRest.getNodeInfoMapByNodeIds(nodeIds, user.getUserId());
                for (WfcDraftOpinionRecordLogDTO draftOpinionRecordDTO : draftOpinionRecordDTOS) {
                    long operatorId = DataTransUtil.getLongValue(draftOpinionRecordDTO.getOperatorId());
                    long operatorObjectId = DataTransUtil.getLongValue(draftOpinionRecordDTO.getOperateObject());
                    WfcDraftOpinionOperateEnum operateType = WfcDraftOpinionOperateEnum.getOperateType(draftOpinionRecordDTO.getOperateType());
                    // When a record names an operate object, the two ids are swapped for display.
                    // For example, operator 5 with object 9 shows user 9 as operatorname and user
                    // 5 as operate_object.
                    if(operatorObjectId>0){
                        long tempId = operatorId;
                        operatorId = operatorObjectId;
                        operatorObjectId = tempId;

                        // After the swap, a row is skipped when the operatorId filter equals the
                        // original operator but not the displayed one. For example, filter 5 on
                        // operator 5 with object 9 is skipped, while filter 9 keeps it. Skipped
                        // rows still count in total.
                        if(DataTransUtil.getLongValue(params.get("operatorId")) == operatorObjectId && DataTransUtil.getLongValue(params.get("operatorId")) != operatorId) {
                            continue;
                        }
                    }
                    HashMap<String, Object> resultMap = new HashMap<>();
                    // formatDateTime needs a non-null time; an exception here falls to the catch
                    // below.
                    resultMap.put("operate_time", formatDateTime(draftOpinionRecordDTO.getOperateDateTime()));
                    resultMap.put("operatorId", DataTransUtil.getLongValue(operatorId));
                    resultMap.put("operatorname", userIdNameMap.getOrDefault(operatorId, ""));
                    resultMap.put("operate_type", SystemEnv.getHtmlLabelName(operateType.getLabelId(), operateType.getDescribe()));
                    resultMap.put("operateObjectId", DataTransUtil.getLongValue(operatorObjectId));
                    resultMap.put("operate_object", userIdNameMap.getOrDefault(operatorObjectId, ""));
                    // Looks up the raw agent id; a null agent gives an empty name.
                    resultMap.put("agentOperatorName", userIdNameMap.getOrDefault(draftOpinionRecordDTO.getAgentOperator(), ""));
                    resultMap.put("agentOperatorId", DataTransUtil.getLongValue(draftOpinionRecordDTO.getAgentOperator()));
                    // Records whose widget is not among the workflow's opinion widgets get the
                    // generic draft-opinion label instead of a widget name.
                    resultMap.put("widget_title", widgetIdTieleMap.getOrDefault(DataTransUtil.getLongValue(draftOpinionRecordDTO.getWidgetId()), SystemEnv.getHtmlLabelName(178245, "拟签意见")));
                    resultMap.put("opinion_content", draftOpinionRecordDTO.getOpinionContent());
                    // Unknown node ids fall back to a new empty WfpNodeBaseEntity, so the column
                    // takes its default node name rather than failing.
                    resultMap.put("operate_node", nodeIdNameMap.getOrDefault(DataTransUtil.null2String(draftOpinionRecordDTO.getOperateNode()), new WfpNodeBaseEntity()).getNodeName());
                    resultMap.put("operate_ip", draftOpinionRecordDTO.getOperateIp());
                    result.add(resultMap);
                }
            }
        } catch (Exception e) {
            logger.error("GetOpinionRecordLog获取日志信息出错:", e);
        }
        // Computed outside the try, so total is set even when row mapping fails part way.
        long total = tatalDraftOpinionRecords.size();
        weaTable.setCurrent(current);
        weaTable.setPageSize(pageSize);
        weaTable.setTotal(total);
        weaTable.setData(result);

        // Read from the Page object after the paged query has run with it.
        weaTable.setHasMore(page.hasNext());

        return weaTable;
    }

    /**
     * 格式化操作时间
     * @param dateTime 操作时间
     * @return 格式化后的时间字符串
     */
    private String formatDateTime(LocalDateTime dateTime) {
        // 设置DateTimeFormatter指定时间格式
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        // 调用format方法格式化LocalDateTime
        return DateTransformer.transforDateFromString(dateTime.format(formatter)).replace("/", "-");
    }

    /**
     * Forces page 1, size 10 and total 0 whatever paging was requested, keeping the columns
     * already added; hasMore is not touched.
     */
    private WeaTable<Map<String, Object>> emptyTable(WeaTable<Map<String, Object>> table) {
        table.setCurrent(1);
        table.setPageSize(10);
        table.setTotal(0);
        table.setData(new ArrayList<>());
        return table;
    }

    /**
     * Decides how the log is restricted for one opinion and stores that in params. The default
     * restricts to the login user's own records with no dimension. Countersign on a
     * multi-person-same-opinion object switches to the dimension from GetDimensionIdCmd and drops
     * the operator restriction. Monitor mode or logviewerMultikey 1 removes both restrictions.
     */
    private void  buildAuthParams(WfcDraftOpinionEntity draftOpinionEntity,Map<String, Long> orgInfoMap){
        // 权限判断维度
        Long dimensionId = null;
        // Both keys are written up front so every call overwrites what the previous opinion left
        // in params.
        params.put("dimensionId", dimensionId);
        // 当前操作人判断 默认登录人
        params.put("currentOperatorId", DataTransUtil.null2String(user.getUserId()));

        // Applies only when the countersign flag is exactly 1 and the opinion type is the
        // multi-person-same-opinion type.
        if (1 == draftOpinionEntity.getEnableCountersign()) {
            if (draftOpinionEntity.getOpinionType() == WfcDraftOpinionTypeEnum.MULTI_PERSON_SAME_OPINION.getType()) {
                // 是否启动了会签
                // 多人相同意见组件
                dimensionId = DataTransUtil.getLongValue(CommandExecutorUtil.execute(new GetDimensionIdCmd(draftOpinionEntity.getConterSignType(), orgInfoMap, this.user)));
                params.put("dimensionId", dimensionId);
                params.put("currentOperatorId", null);
            }
        }
        // 监控状态或启用此显示方式时，查看不限制权限，可以看到所有信息
        if (this.isMonitor == 1 || this.logviewerMultikey == 1) {
            // Runs last, so it overrides the countersign dimension as well as the default operator
            // restriction.
            params.put("dimensionId", null);
            params.put("currentOperatorId", null);
        }
    }

    /**
     * Builds one condition for the user's tenant. The opinion id taken from opinion_id is
     * provisional, since both callers overwrite it. dimensionId and currentOperatorId are set only
     * when positive; other values leave that field unset, so no restriction applies on it.
     */
    private WfcDraftOpinionLogQueryCondition getLogQueryCondition(Map<String, Object> params) {
        WfcDraftOpinionLogQueryCondition wfcDraftOpinionLogQueryCondition = new WfcDraftOpinionLogQueryCondition();
        wfcDraftOpinionLogQueryCondition.setTenantKey(user.getTenantKey());
        long opinion_id = DataTransUtil.getLongValue(params.get("opinion_id"));
        wfcDraftOpinionLogQueryCondition.setOpinionId(opinion_id);
        Long dimensionId = DataTransUtil.getLongValue(params.get("dimensionId"));
        Long currentOperatorId = DataTransUtil.getLongValue(params.get("currentOperatorId"));
        if (dimensionId > 0) {
            wfcDraftOpinionLogQueryCondition.setDimensionId(dimensionId);
        }
        if (currentOperatorId > 0) {
            wfcDraftOpinionLogQueryCondition.setOperatorId(currentOperatorId);
        }
        return wfcDraftOpinionLogQueryCondition;
    }

    /**
     * Adds optional filters from params to the given wrapper and returns that same wrapper; each
     * filter is skipped when its param is missing or empty.
     */
    private QueryWrapper<WfcDraftOpinionRecordLogDTO> getQueryWrapper(QueryWrapper<WfcDraftOpinionRecordLogDTO> queryWrapper, Map<String, Object> params) {
        // dateRange, when present, must be a List of strings and is applied only with exactly two
        // entries. Both bounds are exclusive, and a blank side is left open; for example, a blank
        // start with an end value applies only the upper bound.
        List<String> dateRange = (List<String>) params.get("dateRange");
        if (dateRange != null && dateRange.size() == 2) {
            String startDate = dateRange.get(0);
            String endDate = dateRange.get(1);
            if(StringUtils.isNotBlank(startDate)){
                queryWrapper.gt("f.operate_time", startDate);
            }
            if(StringUtils.isNotBlank(endDate)){
                queryWrapper.lt("f.operate_time", endDate);
            }
        }
        String opinionContent = DataTransUtil.null2String(params.get("opinionContent"));
        if (!"".equals(opinionContent)) {
            // MyBatis-Plus like wraps the value in wildcards, so any substring of the opinion
            // content matches.
            queryWrapper.like("f.opinion_content", opinionContent);
        }
        String operateType = DataTransUtil.null2String(params.get("operateType"));
        if (!"".equals(operateType)) {
            // "save" matches three operate types (countersignature, proposed, approval). The OR is
            // grouped inside and() so it does not loosen the other filters; any other value is
            // compared exactly.
            if ("save".equals(operateType)) {
                queryWrapper.and(wrapper -> {
                    wrapper.eq("f.operate_type", WfcDraftOpinionOperateEnum.countersignature)
                            .or()
                            .eq("f.operate_type", WfcDraftOpinionOperateEnum.proposed)
                            .or()
                            .eq("f.operate_type", WfcDraftOpinionOperateEnum.approval)
                    ;
                });
            } else {
                queryWrapper.eq("f.operate_type", operateType);
            }
        }
        Long operatorId = DataTransUtil.getLongValue(params.get("operatorId"));
        if (operatorId > 0) {
            // Matches records the user made with no object (operate_object null or at most 0), or
            // records naming the user as operate object. For example, filter 5 matches (operator
            // 5, no object) and (operator 7, object 5) but not (operator 5, object 9).
            queryWrapper.and(wrapper -> {
                wrapper.nested(w -> w.eq("f.operator_id",operatorId)
                                .and(w2 -> w2.isNull("f.operate_object").or().le("f.operate_object", 0)))
                        .or()
                        .eq("f.operate_object",operatorId)
                ;
            });
        }

        Long operateObjectId = DataTransUtil.getLongValue(params.get("operateObjectId"));
        // Compared against operator_id with operate_object present, matching execute's swap, which
        // shows the recorded operator in the object column of such rows.
        if (operateObjectId > 0) {
            queryWrapper.eq("f.operator_id",operateObjectId)
                    .isNotNull("f.operate_object");
        }
        return queryWrapper;
    }

}
