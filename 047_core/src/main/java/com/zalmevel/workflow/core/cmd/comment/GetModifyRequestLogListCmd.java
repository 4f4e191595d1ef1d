/*
 * Builds one page of the change log for a single request's opinion entries, as a table for
 * display. execute first defines the columns, then calls judgeHasRight; if the user lacks
 * permission, it returns a failure that carries only the column layout. Otherwise it turns the
 * filter parameters into a MyBatis-Plus query and pages it through the opinion-log DAO.
 * processData then fills the display fields on each returned row in place. The params and user set
 * by the constructor are read by all three methods, and the isMonitor flag is read separately by
 * execute and by judgeHasRight.
 */
package com.zalmevel.workflow.core.cmd.comment;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.hrm.domain.organization.HrmOrgEmpCondition;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.workflow.common.constant.core.flow.FlowOpinionOperateTypeEnum;
import com.zalmevel.workflow.common.constant.right.RequestMonitorPermissionTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogModifyLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.flow.RemoveHtmlUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.core.cmd.flow.rightmenu.JudgeModifyCommentCmd;
import com.zalmevel.workflow.core.dao.comment.RequestFlowOpinionLogDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.services.RequestAuthenticationService;
import com.zalmevel.workflow.core.services.impl.RequestAuthenticationServiceImpl;
import com.zalmevel.workflow.core.util.flow.CommentUtil;
import com.zalmevel.workflow.list.api.rest.right.WflRequestMonitorRest;
import com.zalmevel.workflow.list.requestname.util.RequestTitleParseUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Runs through the command framework and yields a WeaResult wrapping a WeaTable, whose rows are
 * RequestLogModifyLogEntity objects already prepared for display.
 */
public class GetModifyRequestLogListCmd extends AbstractCommand<WeaResult<WeaTable>> {
    private static final Logger logger = LoggerFactory.getLogger(GetModifyRequestLogListCmd.class);

    @Autowired
    RequestBaseDao requestBaseDao;

    @Autowired
    OperateDao operateDao;

    @Autowired
    private RequestFlowOpinionLogDao requestFlowOpinionLogDao;

    @Autowired
    HrmCommonEmployeeService hrmCommonEmployeeService;

    /**
     * Remote services looked up over RPC in the workflow_engine group; wfpNodeRest is called once
     * per returned row in processData, so a page of N rows makes N node lookups.
     */
    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;

    /**
     * Consulted only when the caller sets isMonitor, to check the monitor permission for viewing
     * sign-log edits.
     */
    @RpcReference(group = "workflow_engine")
    private WflRequestMonitorRest wflRequestMonitorRest;

    @Autowired
    CommentUtil commentUtil;

    /**
     * 去除意见里面 :xxx: 形式的标记
     */
    private final static Pattern commentRegx = Pattern.compile(":[a-zA-Z_]+[:;]?");


    /**
     * 查询操作日志列表
     * @param params
     *   requestId
     *   current
     *   pageSize
     *   operatedatetime
     *   operator
     *   operateObject
     *   operateType
     *   signContent
     *   isMonitor
     *
     * @param user
     */
    public GetModifyRequestLogListCmd(Map<String, Object> params, WeaUser user) {
        // Stores into fields inherited from AbstractCommand, because execute and judgeHasRight
        // take no arguments and read everything from them.
        this.params = params;
        this.user = user;
    }

    /**
     * Runs in a fixed order: columns, permission, filters, paged query, row enrichment, table
     * fill; the permission check comes after the columns so a refused caller still gets the table
     * layout.
     */
    @Override
    public WeaResult<WeaTable> execute(CommandContext commandContext) {
        WeaTable weaTable = new WeaTable();
        weaTable.setPageUid("workflowModifyLogList");
        long requestId = DataTransUtil.getLongValue(params.get("requestId"));

        long workflowId = 0;
        RequestBaseInfoEntity requestBaseInfo = requestBaseDao.findByRequestId(requestId, user.getTenantKey());
        if (requestBaseInfo != null) {
            workflowId = requestBaseInfo.getWorkflowId();
        }

        /*
         * 得到列表显示条数，和页码
         */
        int pageNo = 1; //当前页
        int pageSize = 10; //每页显示的条数
        if (params != null) {
            // The second argument is the fallback, so a missing or non-numeric value keeps the
            // defaults; for example, current "3" with no pageSize asks for page 3 with 10 rows per
            // page.
            pageNo = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
            pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);

        }
        // The data keys of these columns (operatorName, operateTypeName, operateObjectName,
        // operateNodeName, remark) are the entity properties that processData sets, so renaming
        // one side means renaming the other.
        weaTable.getColumns().add(new WeaTableColumn("id", "id", Boolean.TRUE));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(83616, "操作时间"),// 操作时间
                "operateDatetime", "20%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(101215, "操作人"),// 操作人
                "operatorName", "10%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(127734, "操作类型"),// 操作类型
                "operateTypeName", "10%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(1516, "对象"),// 对象
                "operateObjectName", "10%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(157952, "流转节点"),// 流转节点
                "operateNodeName", "10%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(157946, "意见内容"),// 意见内容
                "remark", "15%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(157951, "查看详情"),// 查看详情
                "detail", "10%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(144176, "客户端IP"),// 客户端IP
                "clientIp", "15%"));

        // On refusal the table holds columns but no rows, total or paging values.
        if (!judgeHasRight()) {
            return WeaResult.fail(WeaResultCodeEnum.ERROR.getCode(), SystemEnv.getHtmlLabelName(181794, "无操作权限"), weaTable);
        }

        // The range is applied further down only when this list has exactly two entries, start
        // then end; any other size adds no time filter.
        List<String> operateDateTime = (List) this.params.get("operatedatetime");
        if (operateDateTime != null) {
            operateDateTime = DateTimeUtil.fillDate2DateTime(operateDateTime);
        }
        String operator = DataTransUtil.null2String(this.params.get("operator"));
        String operateObject = DataTransUtil.null2String(this.params.get("operateObject"));
        String operateType = DataTransUtil.null2String(this.params.get("operateType"));
        String opinionContent = DataTransUtil.null2String(this.params.get("signContent"));

        List<Long> operatorIds = null;
        List<Long> operatorObjectIds = null;
        // Operator and object names are matched by fuzzy name search against the tenant's
        // employees; a null id list means the filter was not given, while an empty list means
        // nobody matched.
        if (!"".equals(operator)) {
            operatorIds = this.hrmCommonEmployeeService.queryEmpsByCondidtion(new HrmOrgEmpCondition().setTenantKey(this.user.getTenantKey()).setNameLikeList(Arrays.asList(operator)), null);
        }

        if (!"".equals(operateObject)) {
            operatorObjectIds = this.hrmCommonEmployeeService.queryEmpsByCondidtion(new HrmOrgEmpCondition().setTenantKey(this.user.getTenantKey()).setNameLikeList(Arrays.asList(operateObject)), null);
        }
        QueryWrapper<RequestLogModifyLogEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("tenant_key", this.user.getTenantKey());
        queryWrapper.eq("request_id", Long.valueOf(requestId));

        // Monitor mode shows every user's changes to the request; otherwise only rows whose
        // creator is the current user are returned.
        boolean isMonitor = (params.containsKey("isMonitor") && (boolean)params.get("isMonitor"));

        if (!isMonitor) {
            queryWrapper.eq("creator", user.getUserId());
        }

        String databaseId = DatabaseUtil.getDatabaseId();
        // A blank bound leaves that side open: start only adds ge, end only adds le, and two blank
        // bounds add no condition at all.
        if ((operateDateTime != null) && (operateDateTime.size() == 2)) {
            String startDate = operateDateTime.get(0);
            String endDate = operateDateTime.get(1);
            // On Oracle the column is formatted as 'yyyy-mm-dd hh24:mi:ss' text and compared with
            // the input strings; that fixed-width, zero-padded format makes text order match time
            // order.
            if ("oracle".equals(databaseId)){
                if ((StringUtils.isNotBlank(startDate)) && (StringUtils.isNotBlank(endDate))) {
                    queryWrapper.between("to_char(operate_time, 'yyyy-mm-dd hh24:mi:ss')", startDate, endDate);
                } else if ((StringUtils.isNotBlank(startDate)) && (StringUtils.isBlank(endDate))) {
                    queryWrapper.ge("to_char(operate_time, 'yyyy-mm-dd hh24:mi:ss')", startDate);
                } else if ((StringUtils.isBlank(startDate)) && (StringUtils.isNotBlank(endDate))) {
                    queryWrapper.le("to_char(operate_time, 'yyyy-mm-dd hh24:mi:ss')", endDate);
                }
            }
            else{
                if ((StringUtils.isNotBlank(startDate)) && (StringUtils.isNotBlank(endDate))) {
                    queryWrapper.between("operate_time", startDate, endDate);
                } else if ((StringUtils.isNotBlank(startDate)) && (StringUtils.isBlank(endDate))) {
                    queryWrapper.ge("operate_time", startDate);
                } else if ((StringUtils.isBlank(startDate)) && (StringUtils.isNotBlank(endDate))) {
                    queryWrapper.le("operate_time", endDate);
                }
            }
        }
        // An empty match list adds the always-false condition 1 != 1, so a name that matches
        // nobody returns an empty page instead of being ignored as a filter.
        if (operatorIds != null) {
            if (operatorIds.isEmpty()) {
                queryWrapper.apply("1 != 1", new Object[0]);
            } else {
                WorkflowPageUtil.wrapperIn(queryWrapper, "operator_id", operatorIds);
            }
        }
        // The same rule holds for the object filter, which is applied to the operate_object
        // column.
        if (operatorObjectIds != null) {
            if (operatorObjectIds.isEmpty()) {
                queryWrapper.apply("1 != 1", new Object[0]);
            } else {
                WorkflowPageUtil.wrapperIn(queryWrapper, "operate_object", operatorObjectIds);
            }
        }
        // The incoming value is a numeric code; it is mapped to its enum, and the enum's type
        // string, not the code, is what gets compared with operate_type.
        if (!"".equals(operateType)) {
            FlowOpinionOperateTypeEnum flowOpinionOperateTypeEnum = FlowOpinionOperateTypeEnum.getTypeEnumByCode(DataTransUtil.getIntValue(operateType));
            assert flowOpinionOperateTypeEnum != null;
            String type = flowOpinionOperateTypeEnum.getType();
            queryWrapper.eq("operate_type", type);
        }
        if (!"".equals(opinionContent)) {
            // like wraps the text for a substring match on the stored opinion content.
            queryWrapper.like("opinion_content", opinionContent);
        }
        logger.info("~~~~~GetModifyRequestLogListCmd~~~~customSql:{}", queryWrapper.getCustomSqlSegment());

        // The Page carries pageNo and pageSize into the DAO, and the total count is read back from
        // it after the query.
        Page<RequestLogModifyLogEntity> page = new Page<>(pageNo, pageSize);

        List<RequestLogModifyLogEntity> requestLogModifyLogEntityList = requestFlowOpinionLogDao.pageQuery(page, queryWrapper, requestId, user.getTenantKey());
        // processData rewrites the entities in place, so the same list serves as both display data
        // and data.
        processData(requestLogModifyLogEntityList, user.getUserId());

        weaTable.setDisplayData(requestLogModifyLogEntityList);
        weaTable.setData(requestLogModifyLogEntityList);
        weaTable.setTotal(page.getTotalCount());
        weaTable.setCurrent(page.getPageNo());
        weaTable.setPageSize(page.getPageSize());
        weaTable.setModule(ModuleUtil.getModuleName());

        return WeaResult.success(weaTable);
    }

    /**
     * Cleans each remark and fills operatorName, operateObjectName, operateNodeName and
     * operateTypeName; the userId is passed on only to the node lookup.
     */
    private void processData(List<RequestLogModifyLogEntity> requestLogModifyLogEntityList,long userId) {


         String nodeName = "";
         String remark = "";


        for (RequestLogModifyLogEntity requestLogModifyLogEntity : requestLogModifyLogEntityList) {
            remark = DataTransUtil.null2String(requestLogModifyLogEntity.getRemark());
            // Only a leading marker is removed; the replaceFirst is guarded by startsWith, so the
            // first match is the prefix itself.
            if (remark.startsWith("_weaverMte_")) {
                remark = remark.replaceFirst("_weaverMte_", "");
            }

            // A blank remark skips all cleanup but is still written back, so a null remark comes
            // out as an empty string.
            if (StringUtils.isNotBlank(remark)) {
                // Entities are unescaped before tags are removed, so an encoded tag such as
                // "&lt;b&gt;" becomes "<b>" and is then stripped rather than shown.
                remark = StringEscapeUtils.unescapeHtml(remark);
                remark = RequestTitleParseUtil.delHtml(remark);
                remark = RemoveHtmlUtil.characterHandle(remark, true);
                // Mentions are resolved through CommentUtil using the row's current comment id and
                // the tenant, and this happens after the HTML has been stripped.
                remark = commentUtil.replaceAtId2Name(remark, requestLogModifyLogEntity.getNowCommentId(),user.getTenantKey());

                // This removes every colon followed by letters or underscores, plus one optional
                // trailing colon or semicolon; for example, "ok :smile: done" becomes "ok  done",
                // and "note:abc" becomes "note".
                Matcher matcher = commentRegx.matcher(remark);
                remark = matcher.replaceAll("");
            }

            requestLogModifyLogEntity.setRemark(remark);
            long operatorId = requestLogModifyLogEntity.getOperatorId();
            // Operator and object ids are each resolved to a user and translated for the tenant's
            // language before the name is taken.
            WeaUser weaUser = OrgUtil.transI18SingleUser(OrgUtil.getUser(operatorId), user.getTenantKey());
            requestLogModifyLogEntity.setOperatorName(weaUser.getUserName());

            long operatorObjectId = requestLogModifyLogEntity.getOperatorObjectId();
            WeaUser weaObjectUser = OrgUtil.transI18SingleUser(OrgUtil.getUser(operatorObjectId), user.getTenantKey());
            requestLogModifyLogEntity.setOperateObjectName(weaObjectUser.getUserName());

            long operatorNode = requestLogModifyLogEntity.getOperatorNode();
            // This is the per-row remote call; the node name is looked up with the caller's user
            // id.
            nodeName = wfpNodeRest.getNodeBaseById(operatorNode,userId).getNodeName();
            requestLogModifyLogEntity.setOperateNodeName(nodeName);

            // A row with no operation type gets an empty type name instead of failing.
            requestLogModifyLogEntity.setOperateTypeName(requestLogModifyLogEntity.getOperateType() != null ?
                    requestLogModifyLogEntity.getOperateType().getDesc() :
                    "");
        }


    }

    /**
     * 判断该用户有无查看权限
     * @return
     */
    private boolean judgeHasRight() {
        // Monitor mode checks only the monitor permission for VIEW_EDIT_SIGN_LOG; otherwise view
        // authority is computed first and passed, along with the same view parameters, to
        // JudgeModifyCommentCmd, whose result decides the outcome.
        boolean hasRight = true;
        boolean isMonitor = (this.params != null) && (this.params.containsKey("isMonitor")) && ((boolean) this.params.get("isMonitor"));
        // A flag that is absent counts as false, so callers that are not on mobile need not send
        // isMobile.
        boolean isMobile = (this.params != null) && (this.params.containsKey("isMobile")) && ((boolean) this.params.get("isMobile"));

        long requestId = DataTransUtil.getLongValue(DataTransUtil.null2String(this.params.get("requestId")));
        long userCurrentNodeId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("userCurrentNodeId")));

        if(isMonitor) {
            hasRight = this.wflRequestMonitorRest.hasMonitorPermission(requestId, user.getUserId(), RequestMonitorPermissionTypeEnum.VIEW_EDIT_SIGN_LOG);
        } else {
            RequestAuthenticationService authService = ServiceUtil.getService(RequestAuthenticationServiceImpl.class, user);
            RequestViewParamEntity viewParam = new RequestViewParamEntity();
            viewParam.setRequestId(requestId);
            viewParam.setMobile(isMobile);
            // userCurrentNodeId is sent as the node the user specified for the view check.
            viewParam.setUserSpecifiedNodeId(userCurrentNodeId);
            RequestUserAuthorityDataEntity userAuth = authService.verifyRequestViewAuthority(viewParam);
            // The command runs through CommandExecutorUtil, not directly, and its generic result
            // is cast to boolean.
            hasRight = (boolean)CommandExecutorUtil.execute(new JudgeModifyCommentCmd(viewParam, userAuth, user));
        }

        return hasRight;
    }
}
