/*
 * Builds a one-row table that explains why a workflow log entry did or did not move on to later
 * nodes, with labels in the caller's language and tenant. The constructor reads the logId
 * parameter and the user's id, tenant and language. execute then creates the table, adds the fixed
 * node column, loads the flow-info record for that log and fills the single row. The row is a map
 * whose keys match column keys, so every column added here is paired with a value put under the
 * same key. Reason, detail and notes columns are appended only when the record carries matching
 * data, and the detail content is chosen by the flow reason.
 */
package com.zalmevel.workflow.core.cmd.requestLog;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.FlowOperateSourceEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMergeType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpRejectType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpVotePassRateEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpVoteType;
import com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.flowinfo.FlowInfoLogBo;
import com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.flowinfo.FlowReasonEnum;
import com.zalmevel.workflow.common.entity.core.requestLog.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.table.WfcTableColumn;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.dao.flowdetaillog.FlowInfoLogDao;
import com.zalmevel.workflow.core.dao.flowdetaillog.FlowOptGroupDtOperatorLogDao;
import com.zalmevel.workflow.core.dao.requestLog.RequestLogDao;
import com.zalmevel.workflow.core.util.flow.FlowDetailLogUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OperatorSetRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @description: 获取流转信息记录
 */
public class GetFlowInfoLogCmd extends AbstractCommand<WeaResult<Object>> {

    /**
     * Instance logger; a missing record is only logged here, not reported back to the caller as a
     * failure.
     */
    private Logger logger = LoggerFactory.getLogger(GetFlowInfoLogCmd.class);

    /**
     * Key shared by the detail column and its row value; every cal* method adds a column under
     * this key and puts a list of numbered text lines under the same key in the row.
     */
    private static final String DETAIL_KEY = "detail-operate";

    /**
     * Parsed from the logId request parameter; execute treats -1 as invalid.
     */
    private long logId;
    private long userId;
    private String tenantKey;
    private int languageId;

    /**
     * Column widths as percentages of the table; setDynamicsDataAndColumn lowers reasonWidth to
     * 25% when notes exist, which leaves room for the 32% notes column.
     */
    private String nodeWidth = "25%";
    private String reasonWidth = "30%";

    /**
     * Loads the FlowInfoLogBo for logId within the tenant; it holds the reason, node ids and all
     * per-reason detail values.
     */
    @Autowired
    FlowInfoLogDao flowInfoLogDao;
    /**
     * Loads the request log row, read only to detect a robot flow that came from email approval.
     */
    @Autowired
    RequestLogDao requestLogDao;
    @Autowired
    FlowOptGroupDtOperatorLogDao optGroupDtOperatorLogDao;

    /**
     * Remote node service that turns node ids into node names in the user's language; every node
     * name in the table comes from it.
     */
    @RpcReference(group = "workflow_engine")
    private WfpNodeRest wfpNodeRest;
    @RpcReference(group = "workflow_engine")
    private OperatorSetRest operatorSetRest;

    /**
     * Caches the user's id, tenant and language for the label lookups; params must contain logId,
     * which is turned into a string and then into a long.
     */
    public GetFlowInfoLogCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
        this.userId = user.getUserId();
        this.tenantKey = user.getTenantKey();
        this.languageId = user.getLanguageId();
        this.logId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("logId")));
    }

    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {
        // Only a logId of -1 fails early; a valid id with no stored record still returns success,
        // with the node column but no data row.
        if (logId == -1) {
            return WeaResult.fail("param logId err!");
        }

        WeaTable weaTable = getWeaTable();

        // Order matters: the node column must exist first, because setDynamicsDataAndColumn
        // appends the reason, detail and notes columns after it.
        this.setTableColumn(weaTable);
        FlowInfoLogBo flowInfoLogBo = this.getDbData();
        this.setDynamicsDataAndColumn(weaTable, flowInfoLogBo);

        return WeaResult.success(weaTable);
    }

    /**
     * The page uid names this table page for the front end; the module name comes from ModuleUtil.
     */
    private WeaTable getWeaTable() {
        WeaTable weaTable = new WeaTable();
        weaTable.setModule(ModuleUtil.getModuleName());
        weaTable.setPageUid("wfc_table_flow_info_log");

        return weaTable;
    }

    private void setTableColumn(WeaTable weaTable) {
        List<WeaTableColumn> weaTableColumns = new ArrayList<>();
        // Label 230416 is looked up for the user's language and tenant, with the given text as
        // fallback; the key flowNodes matches the row value built from the record's node ids.
        weaTableColumns.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(230416, languageId, tenantKey, "流转至"), "flowNodes", nodeWidth));

        weaTable.setColumns(weaTableColumns);
    }

    /**
     * Returns null and logs an error when the tenant has no record for logId;
     * setDynamicsDataAndColumn checks for that null.
     */
    private FlowInfoLogBo getDbData() {
        FlowInfoLogBo flowInfoLog = flowInfoLogDao.findFlowInfoLog(logId, tenantKey);
        if (flowInfoLog == null) {
            logger.error("logId:{} not exists!", logId);
            return null;
        }

        return flowInfoLog;
    }

    /**
     * Fills the row map and appends the reason, detail and notes columns in that order, then sets
     * the map as the only data row. With a null record it returns before setting any data.
     */
    private void setDynamicsDataAndColumn(WeaTable weaTable, FlowInfoLogBo flowInfoLogBo) {
        if (flowInfoLogBo == null) {
            logger.error("logId:{} not exists!", logId);
            return;
        }

        // Loaded before any branch needs it; only the robot-flow email check reads it, and that
        // check allows null.
        RequestLogEntity requestLog = requestLogDao.getFlowLogById(logId, user.getTenantKey());

        Map<String, Object> flowInfoLogVo = new HashMap<>();

        // Reason, detail and notes columns are appended to this list after the node column.
        List columns = weaTable.getColumns();
        if (!StringUtils.isEmpty(flowInfoLogBo.getNodeIds())) {
            // Node ids are stored as one comma-separated string. For example "3,7" gives ids 3 and
            // 7, one remote name lookup for each, and the names joined as "A,B" in the same order.
            // An empty string leaves flowNodes unset.
            String[] nodeIdArr = StringUtils.split(flowInfoLogBo.getNodeIds(), ",");
            List<Long> nodeIdList = Arrays.asList(nodeIdArr).stream().map(item -> DataTransUtil.getLongValue(item)).collect(Collectors.toList());
            List<String> nodeNameList = new ArrayList<>();
            for (Long nodeId : nodeIdList) {
                nodeNameList.add(wfpNodeRest.getNodeNameBylangId(nodeId, userId, languageId));
            }

            flowInfoLogVo.put("flowNodes", StringUtils.join(nodeNameList, ","));
        }

        // Checked before the reason column is built so the narrower width applies to it.
        if (flowInfoLogBo.getNotes() != null) {
            reasonWidth = "25%";
        }

        // The reason column's label and key depend on FlowReasonEnum.isCanFlow: flowReason for
        // reasons that moved on, notFLowReason otherwise. The value below is put under whichever
        // key was chosen, so the two stay paired.
        if (flowInfoLogBo.getFlowReason() != null) {
            String reasonKey = "flowReason";
            if (FlowReasonEnum.isCanFlow(flowInfoLogBo.getFlowReason())) {
                columns.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(230418, languageId, tenantKey, "节点流转原因"), reasonKey, reasonWidth));
            } else {
                reasonKey = "notFLowReason";
                columns.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(230678, languageId, tenantKey, "节点未流转原因"), reasonKey, reasonWidth));
            }

            // The default reason text is the enum's own label, with its desc as fallback.
            String reasonDesc = SystemEnv.getHtmlLabelName(flowInfoLogBo.getFlowReason().getLabelId(), languageId, tenantKey, flowInfoLogBo.getFlowReason().getDesc());
            if (flowInfoLogBo.getFlowReason() == FlowReasonEnum.MULTIPLE_OPERATOR) {
                reasonDesc = SystemEnv.getHtmlLabelName(flowInfoLogBo.getFlowReason().getLabelId(), languageId, tenantKey, flowInfoLogBo.getFlowReason().getDesc(), new String[]{String.valueOf(flowInfoLogBo.getTodoCount())});
            }
            // A robot flow that came from email approval replaces the reason text with the
            // robot-submitted phrase from getEmailUser. A null requestLog skips this branch.
            if (flowInfoLogBo.getFlowReason() == FlowReasonEnum.ROBOT_FLOW && requestLog != null && requestLog.getFlowOperateSource() == FlowOperateSourceEnum.EMAIL_APPROVE) {
                reasonDesc = getEmailUser(requestLog);
            }

            flowInfoLogVo.put(reasonKey, reasonDesc);

        }

        // Runs after the reason column so the detail column follows it, and before notes so the
        // notes column ends up last.
        this.calDetail(columns, flowInfoLogBo, flowInfoLogVo);

        if (flowInfoLogBo.getNotes() != null) {
            // The notes label comes from the notes enum's label id, with its desc as fallback.
            flowInfoLogVo.put("notes", SystemEnv.getHtmlLabelName(flowInfoLogBo.getNotes().getLabelId(), languageId, tenantKey, flowInfoLogBo.getNotes().getDesc()));
            columns.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(230419, languageId, tenantKey, "备注"), "notes", "32%"));
        }

        // The table always holds exactly one row when a record exists.
        weaTable.setData(Collections.singletonList(flowInfoLogVo));
    }

    private String getEmailUser(RequestLogEntity requestLog) {
        StringBuffer sb = new StringBuffer();
        sb.append(SystemEnv.getHtmlLabelName(67334,  languageId, tenantKey, "流程机器人"));
        String operatorName = requestLog.getOperatorName();
        if (StringUtils.isNotEmpty(operatorName) && operatorName.contains("@")) {
            sb.append("(");
            sb.append(operatorName);
            sb.append(")");
        }
        sb.append(SystemEnv.getHtmlLabelName(63087, languageId, tenantKey, "提交"));
        return sb.toString();
    }

    /**
     * Chooses the detail builder by flow reason. Reasons not listed in the switch add no detail
     * column and no detail value, and a null reason returns before the switch.
     */
    private void calDetail(List columns, FlowInfoLogBo flowInfoLogBo, Map<String, Object> flowInfoLogVo){
        FlowReasonEnum flowReason = flowInfoLogBo.getFlowReason();
        if (flowReason == null) {
            return;
        }

        switch (flowReason) {
            case MERGE_FLOW:
            case MERGE_NOT_SATISFIED:
                calMergeData(columns, flowInfoLogBo, flowInfoLogVo, flowReason);
                break;
            case VOTE_FLOW:
            case VOTE_NOT_SATISFIED:
                calVoteData(columns, flowInfoLogBo, flowInfoLogVo);
                 break;
            case REJECT_FLOW:
                calRejectData(columns, flowInfoLogBo, flowInfoLogVo);
                break;
            case ROBOT_EXCEPTION_FLOW:
                calRobotExceptionData(columns, flowInfoLogBo, flowInfoLogVo);
                break;
            case OVERTIME_AUTO_FLOW:
                calOvertimeData(columns, flowInfoLogBo, flowInfoLogVo);
                break;
            default:
                break;
        }
    }

    /**
     * Merge detail has two numbered lines. The first states the merge rule and the second states
     * the branch counts. The wording differs for MERGE_FLOW and MERGE_NOT_SATISFIED.
     */
    private void calMergeData(List columns, FlowInfoLogBo flowInfoLogBo, Map<String, Object> flowInfoLogVo, FlowReasonEnum flowReason){
        columns.add(new WfcTableColumn(SystemEnv.getHtmlLabelName(230420, languageId, tenantKey, "详情"), DETAIL_KEY));
        List<List> detailData = new ArrayList<>();

        List dataOne = new ArrayList();
        StringBuffer mergeDescOne = new StringBuffer();
        mergeDescOne.append("1、");
        WfpMergeType mergeType = flowInfoLogBo.getMergeType();
        if (mergeType == WfpMergeType.ALL) {
            mergeDescOne.append(SystemEnv.getHtmlLabelName(230422, languageId, tenantKey, "所有分支通过合并"));
        }else if (mergeType == WfpMergeType.NUM) {
            mergeDescOne.append(SystemEnv.getHtmlLabelName(230423, languageId, tenantKey, "通过分支数合并"));
            mergeDescOne.append("：");
            mergeDescOne.append(flowInfoLogBo.getMergeValue());
        }else if (mergeType == WfpMergeType.PERCENT) {
            mergeDescOne.append(SystemEnv.getHtmlLabelName(230425, languageId, tenantKey, "比例合并"));
            mergeDescOne.append("：");
            mergeDescOne.append(flowInfoLogBo.getMergeValue());
            mergeDescOne.append("%");
        }else if(mergeType == WfpMergeType.ASSIGN) {
            mergeDescOne.append(SystemEnv.getHtmlLabelName(230427, languageId, tenantKey, "合并方式"));
            mergeDescOne.append("：");
            mergeDescOne.append(SystemEnv.getHtmlLabelName(230428, languageId, tenantKey, "指定分支通过合并"));
        }
        Map<String, Object> textObj = FlowDetailLogUtil.getTextObj(mergeDescOne.toString());
        dataOne.add(textObj);
        detailData.add(dataOne);

        List dataTwo = new ArrayList();
        StringBuffer mergeDescTwo = new StringBuffer();
        mergeDescTwo.append("2、");
        mergeDescTwo.append(SystemEnv.getHtmlLabelName(230429, languageId, tenantKey, "实际共经过"));
        mergeDescTwo.append(flowInfoLogBo.getRealPassBranch());
        mergeDescTwo.append(SystemEnv.getHtmlLabelName(230430, languageId, tenantKey, "个分支"));
        // For a completed merge, ASSIGN says whether the required branch was among those passed,
        // using passMustBranch. Other types report doneBranch as the finished count.
        if (flowReason == FlowReasonEnum.MERGE_FLOW) {
            if (mergeType == WfpMergeType.ASSIGN) {
                if (BoolTransUtil.toBool(flowInfoLogBo.getPassMustBranch())) {
                    mergeDescTwo.append(SystemEnv.getHtmlLabelName(230431, languageId, tenantKey, "且包含指定分支"));
                    mergeDescTwo.append(",");
                    mergeDescTwo.append(SystemEnv.getHtmlLabelName(230432, languageId, tenantKey, "其中指定分支已处理完"));
                }else {
                    mergeDescTwo.append(SystemEnv.getHtmlLabelName(230433, languageId, tenantKey, "且不包含指定分支"));
                    mergeDescTwo.append(",");
                    mergeDescTwo.append(SystemEnv.getHtmlLabelName(230434, languageId, tenantKey, "其中"));
                    mergeDescTwo.append(flowInfoLogBo.getDoneBranch());
                    mergeDescTwo.append(SystemEnv.getHtmlLabelName(230435, languageId, tenantKey, "个分支已处理完"));
                }
            }else {
                mergeDescTwo.append(",");
                mergeDescTwo.append(SystemEnv.getHtmlLabelName(230434, languageId, tenantKey, "其中"));
                mergeDescTwo.append(flowInfoLogBo.getDoneBranch());
                mergeDescTwo.append(SystemEnv.getHtmlLabelName(230435, languageId, tenantKey, "个分支已处理完"));
            }
        }else if (flowReason == FlowReasonEnum.MERGE_NOT_SATISFIED){
            if (mergeType == WfpMergeType.ASSIGN){
                if (BoolTransUtil.toBool(flowInfoLogBo.getContainMustBranch())) {
                    mergeDescTwo.append(SystemEnv.getHtmlLabelName(230431, languageId, tenantKey, "且包含指定分支"));
                    mergeDescTwo.append(",");
                    mergeDescTwo.append(SystemEnv.getHtmlLabelName(230434, languageId, tenantKey, "其中"));
                    mergeDescTwo.append(flowInfoLogBo.getDoneBranch());
                    mergeDescTwo.append(SystemEnv.getHtmlLabelName(-1, languageId, tenantKey, "个分支等待合并"));
                    mergeDescTwo.append(",");
                    mergeDescTwo.append(SystemEnv.getHtmlLabelName(-1, languageId, tenantKey, "指定分支未处理完"));
                }else {
                    mergeDescTwo.append(SystemEnv.getHtmlLabelName(230433, languageId, tenantKey, "且不包含指定分支"));
                    mergeDescTwo.append(",");
                    mergeDescTwo.append(SystemEnv.getHtmlLabelName(230434, languageId, tenantKey, "其中"));
                    mergeDescTwo.append(flowInfoLogBo.getDoneBranch());
                    mergeDescTwo.append(SystemEnv.getHtmlLabelName(-1, languageId, tenantKey, "个分支等待合并"));
                    mergeDescTwo.append(",");
                    mergeDescTwo.append(flowInfoLogBo.getRealPassBranch() - flowInfoLogBo.getDoneBranch());
                    mergeDescTwo.append(SystemEnv.getHtmlLabelName(-1, languageId, tenantKey, "个分支未处理完"));
                }
            }else {
                mergeDescTwo.append(",");
                mergeDescTwo.append(SystemEnv.getHtmlLabelName(230434, languageId, tenantKey, "其中"));
                mergeDescTwo.append(flowInfoLogBo.getDoneBranch());
                mergeDescTwo.append(SystemEnv.getHtmlLabelName(-1, languageId, tenantKey, "个分支等待合并"));
                mergeDescTwo.append(",");
                mergeDescTwo.append(flowInfoLogBo.getRealPassBranch() - flowInfoLogBo.getDoneBranch());
                mergeDescTwo.append(SystemEnv.getHtmlLabelName(-1, languageId, tenantKey, "个分支未处理完"));
            }
        }
        // Each line is wrapped by FlowDetailLogUtil.getTextObj and sits in its own inner list, so
        // detailData is a list of lines.
        Map<String, Object> textTwoObj = FlowDetailLogUtil.getTextObj(mergeDescTwo.toString());
        dataTwo.add(textTwoObj);
        detailData.add(dataTwo);

        flowInfoLogVo.put(DETAIL_KEY, detailData);
    }

    /**
     * Vote detail has two lines. The first gives the vote rule and the pass type. The second gives
     * the tally and the pass figure.
     */
    private void calVoteData(List columns, FlowInfoLogBo flowInfoLogBo, Map<String, Object> flowInfoLogVo) {
        columns.add(new WfcTableColumn(SystemEnv.getHtmlLabelName(230420, languageId, tenantKey, "详情"), DETAIL_KEY));

        List<List> detailData = new ArrayList<>();

        StringBuffer voteDesc = new StringBuffer();
        voteDesc.append("1、");
        // voteType and votePassType are read directly for their label ids, so both must be set on
        // vote records.
        voteDesc.append(SystemEnv.getHtmlLabelName(flowInfoLogBo.getVoteType().getLabelId(), languageId, tenantKey, flowInfoLogBo.getVoteType().getDesc()));
        voteDesc.append("：");
        voteDesc.append(flowInfoLogBo.getVoteValue());
        // Percentage votes add a percent sign, so a voteValue of 60 shows as "：60%".
        if (flowInfoLogBo.getVoteType() == WfpVoteType.BY_PERCENT) {
            voteDesc.append("%");
        }
        voteDesc.append("，");
        voteDesc.append(SystemEnv.getHtmlLabelName(flowInfoLogBo.getVotePassType().getLabelId(), languageId, tenantKey, flowInfoLogBo.getVotePassType().getDesc()));

        Map<String, Object> textObj = FlowDetailLogUtil.getTextObj(voteDesc.toString());
        detailData.add(Collections.singletonList(textObj));

        StringBuffer voteTwoDesc = new StringBuffer();
        voteTwoDesc.append("2、");
        voteTwoDesc.append(SystemEnv.getHtmlLabelName(235506, languageId, tenantKey,"当前节点共计{0}人投票", new String[]{flowInfoLogBo.getVoteNum()+""}));

        // Each optional part is preceded by the separator FlowDetailLogUtil gives for this user.
        // Agree, reject and reserved counts of zero are left out.
        String commaTag = FlowDetailLogUtil.getCommaTag(user);
        if (flowInfoLogBo.getAgreeNum() > 0){
            voteTwoDesc.append(commaTag).append(SystemEnv.getHtmlLabelName(181622, user.getLanguageId(), user.getTenantKey(), "{0}人批准", new String[]{String.valueOf(flowInfoLogBo.getAgreeNum())}));
        }

        if (flowInfoLogBo.getRejectNum() > 0){
            voteTwoDesc.append(commaTag).append(SystemEnv.getHtmlLabelName(181623, user.getLanguageId(), user.getTenantKey(), "{0}人退回", new String[]{String.valueOf(flowInfoLogBo.getRejectNum())}));
        }

        if (flowInfoLogBo.getReservedOpinionsNum() > 0){
            voteTwoDesc.append(commaTag).append(SystemEnv.getHtmlLabelName(181624, user.getLanguageId(), user.getTenantKey(), "{0}人保留意见", new String[]{String.valueOf(flowInfoLogBo.getReservedOpinionsNum())}));
        }

        // Percentage votes show the valid vote count only under EXCLUDE_RESERVED_REMARK with
        // validNum above 0. The pass rate is then cut to a whole number, so 66.7 shows as "66%".
        // Other vote types show agreeNum as the pass count.
        WfpVoteType passType = flowInfoLogBo.getVoteType();
        if (passType == WfpVoteType.BY_PERCENT) {
            WfpVotePassRateEnum passRateType = flowInfoLogBo.getPassRateType();
            if (passRateType == WfpVotePassRateEnum.EXCLUDE_RESERVED_REMARK && flowInfoLogBo.getValidNum() > 0) {
                voteTwoDesc.append(commaTag).append(SystemEnv.getHtmlLabelName(181625, user.getLanguageId(), user.getTenantKey(), "总有效票数为{0}", new String[]{String.valueOf(flowInfoLogBo.getValidNum())}));
            }
            voteTwoDesc.append(commaTag).append(SystemEnv.getHtmlLabelName(181626, user.getLanguageId(), user.getTenantKey(), "通过率为{0}", new String[]{new Double(flowInfoLogBo.getCompletedPercent()).intValue() + "%"}));
        }else {
            voteTwoDesc.append(commaTag).append(SystemEnv.getHtmlLabelName(181628, user.getLanguageId(), user.getTenantKey(), "通过人数为{0}人", new String[]{String.valueOf(flowInfoLogBo.getAgreeNum())}));
        }

        Map<String, Object> textTwoObj = FlowDetailLogUtil.getTextObj(voteTwoDesc.toString());
        detailData.add(Collections.singletonList(textTwoObj));

        flowInfoLogVo.put(DETAIL_KEY, detailData);
    }

    private void calRejectData(List columns, FlowInfoLogBo flowInfoLogBo, Map<String, Object> flowInfoLogVo){
        columns.add(new WfcTableColumn(SystemEnv.getHtmlLabelName(230420, languageId, tenantKey, "详情"), DETAIL_KEY));
        List<List> detailData = new ArrayList<>();

        StringBuffer typeDesc = new StringBuffer();
        typeDesc.append("1、");
        typeDesc.append(SystemEnv.getHtmlLabelName(230436, languageId, tenantKey, "退回方式"));
        typeDesc.append("：");
        WfpRejectType rejectType = flowInfoLogBo.getRejectType();
        if (rejectType != null) {
            if (rejectType == WfpRejectType.FREE) {
                typeDesc.append(SystemEnv.getHtmlLabelName(230437, languageId, tenantKey, "自由退回"));
            }else if (rejectType == WfpRejectType.BY_STEP){
                typeDesc.append(SystemEnv.getHtmlLabelName(230438, languageId, tenantKey, "逐级退回"));
            }else if (rejectType == WfpRejectType.RANGE){
                typeDesc.append(SystemEnv.getHtmlLabelName(230439, languageId, tenantKey, "指定范围退回"));
            }else if (rejectType == WfpRejectType.BY_LINK){
                typeDesc.append(SystemEnv.getHtmlLabelName(230440, languageId, tenantKey, "按出口退回"));
            }
        }

        Map<String, Object> textObj = FlowDetailLogUtil.getTextObj(typeDesc.toString());
        detailData.add(Collections.singletonList(textObj));

        if (rejectType == WfpRejectType.BY_LINK){
            StringBuffer linkDesc = new StringBuffer();
            linkDesc.append("2、");
            linkDesc.append(SystemEnv.getHtmlLabelName(230441, languageId, tenantKey, "节点未设置退回出口时退至发起节点"));
            linkDesc.append("：");
            if (BoolTransUtil.toBool(flowInfoLogBo.getRejectToCreateNode())) {
                linkDesc.append(SystemEnv.getHtmlLabelName(230442, languageId, tenantKey, "开启"));
            }else {
                linkDesc.append(SystemEnv.getHtmlLabelName(59779, languageId, tenantKey, "关闭"));
            }

            Map<String, Object> linkDescObj = FlowDetailLogUtil.getTextObj(linkDesc.toString());
            detailData.add(Collections.singletonList(linkDescObj));

            if (BoolTransUtil.toBool(flowInfoLogBo.getRejectToCreateNode())) {
                StringBuffer threeDesc = new StringBuffer();
                threeDesc.append("3、");
                if (!BoolTransUtil.toBool(flowInfoLogBo.getHasRejectLink())) {
                    threeDesc.append(SystemEnv.getHtmlLabelName(235554, languageId, tenantKey, "未设置退回出口"));
                }else {
                    threeDesc.append(SystemEnv.getHtmlLabelName(235555, languageId, tenantKey, "找到符合条件的退回出口"));
                }
                Map<String, Object> threeDescObj = FlowDetailLogUtil.getTextObj(threeDesc.toString());
                detailData.add(Collections.singletonList(threeDescObj));
            }else {
                StringBuffer threeDesc = new StringBuffer();
                threeDesc.append("3、");
                threeDesc.append(SystemEnv.getHtmlLabelName(235555, languageId, tenantKey, "找到符合条件的退回出口"));
                Map<String, Object> threeDescObj = FlowDetailLogUtil.getTextObj(threeDesc.toString());
                detailData.add(Collections.singletonList(threeDescObj));
            }

        }else if (rejectType == WfpRejectType.FREE || rejectType == WfpRejectType.RANGE || rejectType == WfpRejectType.BY_STEP){
            String nodeName = wfpNodeRest.getNodeNameBylangId(flowInfoLogBo.getRejectNode(), userId, user.getLanguageId());
            StringBuffer twoDesc = new StringBuffer();
            twoDesc.append("2、");
            if (rejectType == WfpRejectType.BY_STEP) {
                twoDesc.append(SystemEnv.getHtmlLabelName(235556, languageId, tenantKey, "上一节点为【{0}】节点", new String[]{nodeName}));
            }else {
                twoDesc.append(SystemEnv.getHtmlLabelName(237389, languageId, tenantKey, "退回节点为【{0}】节点", new String[]{nodeName}));
            }

            Map<String, Object> twoDescObj = FlowDetailLogUtil.getTextObj(twoDesc.toString());
            detailData.add(Collections.singletonList(twoDescObj));
        }

        flowInfoLogVo.put(DETAIL_KEY, detailData);
    }

    /**
     * Robot exception detail is one line. Type 0 returns to the previous node. Type 1 names
     * rejectNode in parentheses. Type 2 names submitNode. Any other value leaves only the label
     * and colon.
     */
    private void calRobotExceptionData(List columns, FlowInfoLogBo flowInfoLogBo, Map<String, Object> flowInfoLogVo){
        columns.add(new WfcTableColumn(SystemEnv.getHtmlLabelName(230420, languageId, tenantKey, "详情"), DETAIL_KEY));

        List<List> detailData = new ArrayList<>();

        StringBuffer desc = new StringBuffer();
        desc.append(SystemEnv.getHtmlLabelName(237110, languageId, tenantKey, "处理方式"));
        desc.append("：");
        int robotExceptionHandleType = flowInfoLogBo.getRobotExceptionHandleType();
        if (robotExceptionHandleType == 0) {
            desc.append(SystemEnv.getHtmlLabelName(109336, languageId, tenantKey, "退回上一节点"));
        } else if (robotExceptionHandleType == 1) {
            desc.append(SystemEnv.getHtmlLabelName(61627, languageId, tenantKey, "退回至指定节点"));
            desc.append("（");
            desc.append(wfpNodeRest.getNodeNameBylangId(flowInfoLogBo.getRejectNode(), userId, languageId));
            desc.append("）");
        } else if (robotExceptionHandleType == 2) {
            desc.append(SystemEnv.getHtmlLabelName(58055, languageId, tenantKey, "提交至指定节点"));
            desc.append("（");
            desc.append(wfpNodeRest.getNodeNameBylangId(flowInfoLogBo.getSubmitNode(), userId, languageId));
            desc.append("）");
        }

        Map<String, Object> textObj = FlowDetailLogUtil.getTextObj(desc.toString());
        detailData.add(Collections.singletonList(textObj));

        flowInfoLogVo.put(DETAIL_KEY, detailData);
    }

    /**
     * Overtime detail is one line, and its codes start at 1, unlike the robot codes. Type 1 moves
     * on to the next operator. Type 2 names rejectNode. Type 3 names submitNode. Other values
     * leave only the label and colon.
     */
    private void calOvertimeData(List columns, FlowInfoLogBo flowInfoLogBo, Map<String, Object> flowInfoLogVo){
        columns.add(new WfcTableColumn(SystemEnv.getHtmlLabelName(230420, languageId, tenantKey, "详情"), DETAIL_KEY));
        List<List> detailData = new ArrayList<>();

        StringBuffer desc = new StringBuffer();
        desc.append(SystemEnv.getHtmlLabelName(237110, languageId, tenantKey, "处理方式"));
        desc.append("：");

        int overtimeType = flowInfoLogBo.getOvertimeType();
        if (overtimeType == 1){
            desc.append(SystemEnv.getHtmlLabelName(61625, languageId, tenantKey, "自动流转到下一操作者"));
        }else if (overtimeType == 2){
            desc.append(SystemEnv.getHtmlLabelName(62540, languageId, tenantKey, "退回到指定节点"));
            desc.append("（");
            desc.append(wfpNodeRest.getNodeNameBylangId(flowInfoLogBo.getRejectNode(), userId, languageId));
            desc.append("）");
        }else if (overtimeType == 3){
            desc.append(SystemEnv.getHtmlLabelName(62541, languageId, tenantKey, "提交到指定节点"));
            desc.append("（");
            desc.append(wfpNodeRest.getNodeNameBylangId(flowInfoLogBo.getSubmitNode(), userId, languageId));
            desc.append("）");
        }

        Map<String, Object> textObj = FlowDetailLogUtil.getTextObj(desc.toString());
        detailData.add(Collections.singletonList(textObj));

        flowInfoLogVo.put(DETAIL_KEY, detailData);
    }

}
