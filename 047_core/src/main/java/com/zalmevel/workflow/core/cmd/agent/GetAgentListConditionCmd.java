/*
 * Builds one page of agent (delegation) records as a WeaTable for the current user, with localized
 * columns, seven row operations and a per-row permission for each. The constructor copies
 * authority flags, paging, batch mode and status filter out of the request parameters, and execute
 * reads agentType before building the query. getQuertWrapper turns scope, batch mode and search
 * fields into a MyBatis-Plus QueryWrapper, and AgentSetDao returns the page. setAgentListDatas
 * attaches detail and range entities to each record while turning it into a row map. Permissions
 * are computed after that, because the "recover all" rule reads the attached detail entities.
 */
package com.zalmevel.workflow.core.cmd.agent;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.authority.service.AuthDetachManager;
import com.zalmevel.common.authority.service.AuthorityService;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.table.operate.WeaTableOperate;
import com.zalmevel.common.component.table.permission.Permission;
import com.zalmevel.common.component.table.type.WeaTableTypeEnum;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.hrm.util.HrmCommonUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.UserService;
import com.zalmevel.workflow.common.constant.core.agent.AgentRangeType;
import com.zalmevel.workflow.common.constant.core.agent.AgentStateEnum;
import com.zalmevel.workflow.common.constant.core.org.MultiOrgRelateTypeeEnum;
import com.zalmevel.workflow.common.constant.pathdef.MultiOrgTypeEnum;
import com.zalmevel.workflow.common.entity.core.agent.AgentDetailInfoEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentRangeEntity;
import com.zalmevel.workflow.common.entity.core.org.WfcMultiOrgEntity;
import com.zalmevel.workflow.common.entity.org.WeaPartTimeJob;
import com.zalmevel.workflow.common.entity.org.WeaRole;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.WfpPathEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeInfoEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.flow.WfcMultiOrgUtil;
import com.zalmevel.workflow.core.dao.agent.AgentSetDao;
import com.zalmevel.workflow.core.dao.flow.org.WfcMultiOrgDao;
import com.zalmevel.workflow.core.util.agent.UserUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonSearchAdUtil;
import com.zalmevel.workflow.list.base.util.RequestListTimeUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;
import com.zalmevel.workflow.pathdef.api.rest.type.WfpTypeSetRest;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * Stateful command holding one request: every field is set from the constructor's params or user,
 * or in execute, and then read by the private builders, so an instance serves a single execute
 * call.
 */
public class GetAgentListConditionCmd extends AbstractCommand<WeaResult<Object>> {

    private static Logger log = LoggerFactory.getLogger(GetAgentListConditionCmd.class);
    /**
     * Supplies the paged agent query plus per-agent detail rows, range rows and a second fetch of
     * the agent record used for its explanation text.
     */
    @Autowired
    AgentSetDao agentSetDao;
    /**
     * Reads the multi-org rows linked to an agent under the assistant-agent relate type; a
     * non-empty result turns a row into an assistant agent for display.
     */
    @Autowired
    WfcMultiOrgDao wfcMultiOrgDao;

    /**
     * Converts the principal's user id into the employee id expected by the part-time job lookup.
     */
    @Autowired
    HrmCommonUtil hrmCommonUtil;

    /**
     * Remote path service: expands selected workflows to all their versions for filtering, and
     * builds path entities whose names, types and delete flags fill the range columns.
     */
    @RpcReference(group = "workflow_engine")
    WfpPathRest wfpPathRest;
    @RpcReference(group = "workflow_engine")
    WfpTypeSetRest wfpTypeSetRest;
    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;

    /**
     * Consulted only when the caller has view right and detachable is set, to get the organization
     * ids the "workflow_allAgentList" permission covers.
     */
    @Autowired
    private AuthDetachManager authDetachManager;
    /**
     * Consulted only when the caller has view right and detachable is not set; the returned
     * maximum role level picks department or sub-company scope.
     */
    @Autowired
    private AuthorityService authorityService;

    /**
     * 1-based page number; the constructor passes 1 as the fallback value when "current" is
     * absent.
     */
    private int current; // 当前页
    /**
     * Rows per page; the constructor passes 10 as the fallback value when "pageSize" is absent.
     */
    private int pageSize; // 每页数据量

    /**
     * Language id for every label lookup; the initial 7 is replaced in the constructor by the
     * user's language.
     */
    private int languageid = 7;
    private String tenantKey = "";
    /**
     * Read in execute, not in the constructor. Value 1 selects the branch of getQuertWrapper that
     * matches the user as principal or through assistant-agent org rows, unless batchType is
     * "repeat".
     */
    int agentType = 1;
    /**
     * Empty for the normal list; "repeat", "batchRecover" and "batchEdit" are the values the code
     * compares against. Any non-empty value disables add, edit and delete per row and turns on
     * checkboxes.
     */
    String batchType = "";
    /**
     * Comma-separated agent ids; used only in "repeat" mode, where they restrict the query to
     * those ids.
     */
    String repeatAgentIds = "";
    /**
     * Status filter from the request: 0 adds none, 7 expands to closed, not-yet-valid, valid and
     * recovered, and any other value is matched exactly. The delete status also drives showAll and
     * the delete flag of detail lookups.
     */
    int agentState = 0;
    /**
     * 1 when agentState equals the delete status, else 0; passed to getAgentSetList.
     */
    int showAll = 0;
    /**
     * These five flags come from the "agentAuthority" map; unboxing a missing Boolean key would
     * throw NullPointerException, so the map must carry detachable, view, add, edit and delete.
     */
    boolean detachable = false;
    boolean hasViewRight = false;
    boolean hasAddRight = false;
    boolean hasEditRight = false;
    boolean hasDeleteRight = false;

    /**
     * Requires params to hold an "agentAuthority" map and user to be non-null; everything the
     * builders read later, except agentType, is captured here.
     */
    public GetAgentListConditionCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;

        Map<String, Boolean> agentAuthority = (Map<String, Boolean>) params.get("agentAuthority");
        detachable = agentAuthority.get("detachable");
        hasViewRight = agentAuthority.get("view");
        hasAddRight = agentAuthority.get("add");
        hasEditRight = agentAuthority.get("edit");
        hasDeleteRight = agentAuthority.get("delete");
        this.user = user;
        // Labels are resolved in the user's own language from here on, not in the default held by
        // the field.
        languageid = I18nLanguageUtil.getLangId(user.getUserId());
        tenantKey = user.getTenantKey();
        pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);
        current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
        batchType = DataTransUtil.null2String(params.get("batchType"));
        repeatAgentIds = DataTransUtil.null2String(params.get("repeatAgentIds"));
        agentState = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("agentState")), 0);
        // For example, if agentState arrives as the delete status, showAll becomes 1 and deleted
        // rows are listed; any other status gives 0.
        showAll = BoolTransUtil.toInt(agentState == AgentStateEnum.AGENT_DELETE.getStatus());

    }

    /**
     * Assembles the table in a fixed order: columns and operates, query, paged fetch, row maps,
     * then row permissions. The permission loop must follow setAgentListDatas because it reads the
     * detail entities that method attaches to each AgentEntity.
     */
    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {

        // Set here rather than in the constructor, so it must precede getQuertWrapper, which
        // branches on it.
        agentType = DataTransUtil.getIntValue(params.get("agentType"));

        WeaTable agentTable = new WeaTable();
        // Fixed page uid under which this list's table is identified on the client.
        agentTable.setPageUid("table_wfc_agent");

        this.setRemindListColumn(agentTable);// 列表列的设置

        this.setRemindListOperates(agentTable);// 页面操作按钮的设置

        // Built only after the constructor and the agentType read, since it branches on batchType,
        // agentState, agentType and the authority flags.
        QueryWrapper queryWrapper = this.getQuertWrapper();

        //查列表总数据
        Page<Long> page = new Page<>(current, pageSize);
        // The DAO receives the Page object and the current date; the total row count is read from
        // the same Page afterwards, so the call must come before getTotal.
        List<AgentEntity> agentEntityList = agentSetDao.getAgentSetList(page, queryWrapper, showAll, DateTimeUtil.getCurrentDate());

        // Total over all pages matching the query, not the size of agentEntityList.
        long total = page.getTotal();

        // Besides filling the table rows, this attaches detail and range entities to each
        // AgentEntity; the permission rules below depend on that.
        setAgentListDatas(agentTable, agentEntityList); //设置列表的数据

        // Index i of this list and of checkBoxPermission belongs to row i of the data, so both
        // must be filled in the same order as agentEntityList.
        List<List<Permission>> allOperatesPermission = new ArrayList<>(); //一条数据对应多个操作权限
        List<Permission> checkBoxPermission = new ArrayList<>(); //一条数据对应一个复选框权限
        if (agentEntityList != null) {
            agentEntityList.forEach(item -> {
                List<Permission> list = new ArrayList<>();
                // The user's part-time ids plus the user's own id; a row whose principal is among
                // them grants add, edit and delete without the matching authority flag. The list
                // is fetched once per row.
                List<Long> allPartTimeJobs = OrgConfig.getUserService().getPartTimeIds(user.getUserId(), tenantKey);
                allPartTimeJobs.add(user.getUserId());
                //batchType不为空表示批量操作进入,此时不允许新建、编辑、删除
                boolean canAdd = "".equals(batchType) && (hasAddRight || allPartTimeJobs.contains(item.getUserId()));
                // Example: batchType is "", hasEditRight is false, and the row's userId equals one
                // of the user's part-time ids, so canEdit is true. With batchType "batchEdit" all
                // three flags are false regardless of rights.
                boolean canEdit = "".equals(batchType) && (hasEditRight || allPartTimeJobs.contains(item.getUserId()));
                boolean canDelete = "".equals(batchType) && (hasDeleteRight || allPartTimeJobs.contains(item.getUserId()));

                // The seven Permissions are appended in the same order as the operates added in
                // setRemindListOperates (indexes 0 to 6), so position decides which button each
                // one controls.
                list.add(new Permission(
                        //编辑--已关闭、未生效、已生效可编辑
                        canEdit && (
                                item.getAgentStatus() == AgentStateEnum.AGENT_CLOSD.getStatus() ||
                                        item.getAgentStatus() == AgentStateEnum.AGENT_INVALID.getStatus() ||
                                        item.getAgentStatus() == AgentStateEnum.AGENT_VALID.getStatus()), Boolean.FALSE));

                // Enable is offered only for a closed agent the user may edit.
                list.add(new Permission(
                        //启用--有编辑权限并且为已关闭
                        canEdit && item.getAgentStatus() == AgentStateEnum.AGENT_CLOSD.getStatus()
                        , Boolean.FALSE));
                // Disable is offered for not-yet-valid or valid agents the user may edit.
                list.add(new Permission(
                        //停用--有编辑权限并且为未生效或已生效
                        canEdit && (item.getAgentStatus() == AgentStateEnum.AGENT_VALID.getStatus() || item.getAgentStatus() == AgentStateEnum.AGENT_INVALID.getStatus()),
                        Boolean.FALSE));
                // Recover-this is the one action allowed in "repeat" mode, where canEdit is always
                // false, provided the agent is not yet valid or valid.
                list.add(new Permission(
                        //收回此条
                        ("repeat".equals(batchType) || canEdit) &&
                                (item.getAgentStatus() == AgentStateEnum.AGENT_INVALID.getStatus() || item.getAgentStatus() == AgentStateEnum.AGENT_VALID.getStatus()
                                ),
                        Boolean.FALSE));
                // Recover-all also needs exactly one detail entity on the row; those entities were
                // attached in setAgentListDatas, so moving that call after this loop would change
                // the result.
                list.add(new Permission(
                        //收回全部--仅有一个被委托人时
                        canEdit && (
                        item.getAgentStatus() == AgentStateEnum.AGENT_INVALID.getStatus()
                        || item.getAgentStatus() == AgentStateEnum.AGENT_VALID.getStatus())

                                &&
                                item.getAgentDetailInfoEntities().size() == 1
                        , Boolean.FALSE));

                // Save-as is offered only for finished or recovered agents and follows add right,
                // not edit right.
                list.add(new Permission(
                        //另存为--已结束或已收回
                        canAdd && (item.getAgentStatus() == AgentStateEnum.AGENT_FINISH.getStatus() || item.getAgentStatus() == AgentStateEnum.AGENT_RECOVER.getStatus())
                        , Boolean.FALSE));
                // Delete is offered for any status except delete itself.
                list.add(new Permission(
                        // 删除  已删除的则不可删除
                        canDelete && item.getAgentStatus() != AgentStateEnum.AGENT_DELETE.getStatus()
                        , Boolean.FALSE));
                allOperatesPermission.add(list);
                // A checkbox is enabled only when batchType is non-empty, matching the CHECKBOX
                // table type set in setRemindListColumn.
                Permission permission = new Permission(
                        !"".equals(batchType), Boolean.FALSE);
                checkBoxPermission.add(permission);
            });
        }
        // The table is returned with the requested page number and size, and the total from the
        // Page.
        agentTable.setOperatesPermission(allOperatesPermission);
        agentTable.setCheckBoxPermission(checkBoxPermission);
        agentTable.setCurrent(current);
        agentTable.setPageSize(pageSize);
        agentTable.setTotal(total);

        return WeaResult.success(agentTable);
    }

    /**
     * 设置列表header
     *
     * @param agentTable
     */
    private void setRemindListColumn(WeaTable agentTable) {

        // Each header label is looked up by label id in the user's language and tenant, with the
        // Chinese text as fallback. The second argument of each column is the key that
        // setAgentListDatas writes into every row map.
        agentTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(98879L, languageid, tenantKey, "委托人"), "beAgentUser", "16%"));
        WeaTableColumn agentUser = new WeaTableColumn(SystemEnv.getHtmlLabelName(61083L, languageid, tenantKey, "被委托人"), "agentUser", "8%");
        // The agent-user column is marked must-show, so it is kept even when the client hides
        // optional columns.
        agentUser.setMustShow(true);
        agentTable.getColumns().add(agentUser);
        agentTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(56187L, languageid, tenantKey, "创建人"), "creator", "8%"));
        agentTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(92021L, languageid, tenantKey, "委托说明"), "agentExplain"));
        agentTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(53778L, languageid, tenantKey, "审批流类型"), "workflowType"));
        agentTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(55572L, languageid, tenantKey, "审批流名称"), "workflowName"));
        agentTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(93001L, languageid, tenantKey, "审批流节点"), "nodeName"));
        agentTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(61942L, languageid, tenantKey, "开始时间"), "beginDateTime", "10%"));
        agentTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(61433L, languageid, tenantKey, "结束时间"), "endDateTime", "10%"));
        agentTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(93002L, languageid, tenantKey, "当前状态"), "status", "8%"));
        // Rows are selectable only in a batch mode; the normal list shows no selection column.
        agentTable.setTableType("".equals(batchType) ? WeaTableTypeEnum.NONE : WeaTableTypeEnum.CHECKBOX);
    }

    /**
     * 操作按钮
     *
     * @param agentTable
     */
    private void setRemindListOperates(WeaTable agentTable) {
        // The integer passed with each operate is its index; execute builds every row's Permission
        // list in this same order, so adding or reordering buttons here requires the same change
        // there.
        agentTable.getOperates().add(new WeaTableOperate(SystemEnv.getHtmlLabelName(53461L, languageid, tenantKey, "编辑"), 0));
        agentTable.getOperates().add(new WeaTableOperate(SystemEnv.getHtmlLabelName(107L, languageid, tenantKey, "启用"), 1));
        agentTable.getOperates().add(new WeaTableOperate(SystemEnv.getHtmlLabelName(56121L, languageid, tenantKey, "停用"), 2));
        agentTable.getOperates().add(new WeaTableOperate(SystemEnv.getHtmlLabelName(84935L, languageid, tenantKey, "收回此条"), 3));
        agentTable.getOperates().add(new WeaTableOperate(SystemEnv.getHtmlLabelName(84936L, languageid, tenantKey, "收回全部"), 4));
        agentTable.getOperates().add(new WeaTableOperate(SystemEnv.getHtmlLabelName(53464L, languageid, tenantKey, "另存为"), 5));
        agentTable.getOperates().add(new WeaTableOperate(SystemEnv.getHtmlLabelName(53465L, languageid, tenantKey, "删除"), 6));
    }

    /**
     * 获取查询条件
     *
     * @return
     */
    private QueryWrapper getQuertWrapper() {
        // Combines fixed filters, status and scope filters, batch-mode filters, and finally one
        // root group built from the advanced and quick search fields.
        QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<>();
        // Parsed view of the advanced search, from which type and every field list are read; each
        // field other than agentExplain and type is treated as a List when present.
        Map<String, Object> searchParams = RequestCommonSearchAdUtil.parseSearchParams(params.get("searchParams"));
        // "or" makes the root group join each search field with OR; any other value joins them
        // with AND.
        String type = DataTransUtil.null2String(searchParams.get("type"));
        Object beAgentUser = searchParams.get("beAgentUser");
        Object agentUser = searchParams.get("agentUser");
        String agentExplain = DataTransUtil.null2String(searchParams.get("agentExplain"));
        Object workflowTypeIds = searchParams.get("workflowTypeId");
        Object workflowIds = searchParams.get("workflowId");
        Object nodeIds = searchParams.get("nodeId");
        Object beginDate = searchParams.get("beginDate");
        Object endDate = searchParams.get("endDate");
        Object agentStatus = searchParams.get("agentStatus");
        Object beAgentUserDept = searchParams.get("beAgentUserDept");
        Object beAgentUserSubCom = searchParams.get("beAgentUserSubCom");

        Map<String, Object> quickSearchDatas = new HashMap<>();
        // The raw searchParams map is read again for quickSearchDatas; a missing entry adds none.
        Map<String, Object> _searchParams = (Map<String, Object>) params.get("searchParams");
        // Quick search keys are taken from the raw map only when present, leaving an empty map
        // otherwise.
        if (_searchParams != null && _searchParams.get("quickSearchDatas") != null) {
            quickSearchDatas.putAll((HashMap<String, Object>) _searchParams.get("quickSearchDatas"));
        }
        // Every query is limited to records not marked deleted, the current module and the user's
        // tenant, whatever the scope.
        queryWrapper.eq("wa.delete_type", "0");
        queryWrapper.eq("wa.module", ModuleUtil.getModule());
        queryWrapper.eq("wa.tenant_key", tenantKey);

        // In "repeat" mode the request's agentState is ignored, because the repeat filter below
        // sets its own status list.
        if (!"repeat".equals(batchType)) {
            // Example: agentState 7 yields wa.agentstatus IN (closed, not-yet-valid, valid,
            // recovered), while agentState set to the valid status yields a single equality.
            if (agentState == 7) {
                queryWrapper.in("wa.agentstatus", AgentStateEnum.AGENT_CLOSD.getStatus(), AgentStateEnum.AGENT_INVALID.getStatus(), AgentStateEnum.AGENT_VALID.getStatus(), AgentStateEnum.AGENT_RECOVER.getStatus());

            } else if (agentState != 0) {
                queryWrapper.eq("wa.agentstatus", agentState);
            }
        }


        // Own id appended to the part-time ids, so every scope below covers the user's main
        // identity as well.
        UserService userService = OrgConfig.getUserService();
        List<Long> partTimeIds = userService.getPartTimeIds(user.getUserId(), user.getTenantKey());
        partTimeIds.add(user.getUserId());
        // Principal-or-assistant scope: a row matches when its principal is one of the user's ids,
        // OR an assistant-agent org row on that agent names the user as a person, or the user's
        // department, job or role.
        if (agentType == 1 && !"repeat".equals(batchType)) {
            Long departMentId = user.getDepartMentId();
            Long jobId = user.getJobId();
            List<WeaRole> userRoles = userService.getUserRoles(user.getUserId(), user.getTenantKey());
            queryWrapper.nested(child -> {
                child.in("wa.userid", partTimeIds);
                // Correlated EXISTS against wfc_multi_org, tied to the outer agent through
                // related_id = wa.id and restricted to the assistant-agent relate type and the
                // user's tenant.
                StringBuilder existsSql = new StringBuilder("select 1 from wfc_multi_org where related_id = wa.id and delete_type = 0 and ")
                        .append(" related_type = ")
                        .append(MultiOrgRelateTypeeEnum.ASSISTANT_AGENT.getType())
                        .append(" and tenant_key = '")
                        .append(user.getTenantKey())
                        .append("' ");
                // Person entries compare entity_id with the joined ids; for ids 12 and 34 the text
                // becomes "entity_id in (12,34)". The list always holds at least the user's own
                // id, so it is never empty.
                existsSql.append(" and ( (entity_type = ")
                        .append(MultiOrgTypeEnum.PERSON.getType())
                        .append(" and entity_id in (")
                        .append(StringUtils.join(partTimeIds, ","))
                        .append("))");

                // A department term is added only for a positive id, so a user without a
                // department is matched by person, job or role alone.
                if (departMentId != null && departMentId > 0) {
                    existsSql.append(" or (entity_type = ")
                            .append(MultiOrgTypeEnum.DEPARTMENT.getType())
                            .append(" and entity_id = ")
                            .append(departMentId)
                            .append(")");
                }
                // The job term likewise needs a positive job id.
                if (jobId != null && jobId > 0) {
                    existsSql.append(" or (entity_type = ")
                            .append(MultiOrgTypeEnum.JOB.getType())
                            .append(" and entity_id = ")
                            .append(jobId)
                            .append(")");
                }
                // Role terms are added only when the user has roles; otherwise the IN list would
                // be empty.
                if (!CollectionUtils.isEmpty(userRoles)) {
                    List<Long> roleIds = userRoles.stream().map(e -> e.getRoleId()).collect(Collectors.toList());
                    existsSql.append(" or (entity_type = ")
                            .append(MultiOrgTypeEnum.ROLE.getType())
                            .append(" and entity_id in (")
                            .append(StringUtils.join(roleIds, ","))
                            .append("))");
                }
                // Closes the OR group opened with the person term, so the whole alternative stays
                // inside one AND with the relate-type and tenant conditions.
                existsSql.append(")");
                ((QueryWrapper) child.or()).exists(existsSql.toString());
            });
        } else {
            // Ownership scope: all users returned by getAllBeLongUser plus the user, with their
            // ids merged with the part-time ids, are matched against the principal column.
            List<WeaUser> allBeLongUsers = OrgUtil.getAllBeLongUser(user.getUserId());
            allBeLongUsers.add(user);
            //获得所有本体&兼职id
            List<Long> allBeLongUserIds = allBeLongUsers.stream().map(allBeLongUser -> allBeLongUser.getUserId()).collect(Collectors.toList());
            allBeLongUserIds.addAll(partTimeIds);
            // With view right the scope widens by organization; without it only own, agent-user
            // and assistant-agent rows are shown.
            if (hasViewRight) {
                // The granted organization ids decide the scope: a list containing -1 adds no
                // scope condition at all, any other non-empty list adds those departments, and an
                // empty list falls back to own rows and rows where the user is the agent.
                if (detachable) {
                    List<Long> detachDeptIds = authDetachManager.getDetachOrgByPermissionSetCode(ModuleUtil.getModuleType().getAuthorityModuleType(), "workflow_agent", "workflow_allAgentList", user.getTenantKey(), user.getUserId());
                    log.info("==GetViewDefineLogCmd==开启分权时，获取的机构id：" + detachDeptIds + "==userid:" + user.getUserId());
                    if (detachDeptIds.size() > 0) {
                        if (!detachDeptIds.contains(-1L)) {
                            queryWrapper.nested(child -> {
                                ((QueryWrapper) ((QueryWrapper) ((QueryWrapper) ((QueryWrapper) child.in("wa.userdeptid", detachDeptIds)).or()).in("wa.userid", allBeLongUserIds)).or()).in("wa.agentuserid", partTimeIds);
                            });
                        }
                    } else {
                        queryWrapper.nested(child -> {
                            ((QueryWrapper) ((QueryWrapper) child.in("wa.userid", allBeLongUserIds)).or()).in("wa.agentuserid", partTimeIds);
                        });
                    }
                } else {
                    // Level 3 widens to the user's department and the departments getBeLongDeps
                    // returns; level 2 widens to the user's sub-company and its included
                    // sub-companies. Any other level adds no scope condition here.
                    int maxViewRoleLevel = authorityService.getMaxRoleLevel(user.getTenantKey(), user.getUserId(), "workflow_agent", "workflow_allAgentList");
                    if (maxViewRoleLevel == 3) {
                        queryWrapper.nested(child -> {
                            // The user's own department is appended after the lookup, so it is
                            // covered even when the lookup returns no departments.
                            List<Long> beLongDeps = OrgConfig.getDepService().getBeLongDeps(user.getDepartMentId(), user.getTenantKey());
                            beLongDeps.add(user.getDepartMentId());
                            //查询部门下所有委托，以及本人相关的委托和助理委托
                            ((QueryWrapper) ((QueryWrapper) ((QueryWrapper) ((QueryWrapper) ((QueryWrapper) ((QueryWrapper) child.in("wa.userdeptid", beLongDeps)).or()).in("wa.userid", allBeLongUserIds)
                            ).or()).in("wa.agentuserid", partTimeIds)).or()).eq("wa.is_assistant_agent", 1);
                        });
                    } else if (maxViewRoleLevel == 2) {
                        WeaSubCompany subCom = OrgUtil.getUserSubCompany(user.getUserId());
                        // Sub-company scope is applied only when the user resolves to a
                        // sub-company with a positive id; otherwise no scope condition is added.
                        if (subCom != null && subCom.getSubCompanyId() > 0) {
                            List<Long> subIncludeIds = OrgConfig.getSubCompService().getSubIncludeIds(subCom.getSubCompanyId(), user.getTenantKey());
                            subIncludeIds.add(subCom.getSubCompanyId());
                            queryWrapper.nested(child -> {
                                ((QueryWrapper) ((QueryWrapper) ((QueryWrapper) ((QueryWrapper) ((QueryWrapper) ((QueryWrapper) child.in("wa.usersubcomid", subIncludeIds)).or()).in("wa.userid", allBeLongUserIds)).or()).in("wa.agentuserid", partTimeIds)).or()).eq("wa.is_assistant_agent", 1);
                            });
                        }
                    }
                }

            } else {
                // Without view right: rows the user's identities own, rows where a part-time id is
                // the agent, and rows flagged as assistant agents.
                queryWrapper.nested(child -> {
                    ((QueryWrapper) ((QueryWrapper) ((QueryWrapper) ((QueryWrapper) child.in("wa.userid", allBeLongUserIds)).or()).in("wa.agentuserid", partTimeIds)).or()).eq("wa.is_assistant_agent", 1);
                });
            }
            // In a batch mode without edit right this extra AND narrows the result to rows whose
            // principal is one of the user's own ids, on top of the scope above.
            if (!"".equals(batchType) && !hasEditRight) {
                queryWrapper.in("wa.userid", partTimeIds);
            }
        }
        // Each batch mode limits statuses to those its action applies to: recover needs
        // not-yet-valid or valid, and edit also accepts closed.
        if ("batchRecover".equals(batchType)) {
            queryWrapper.in("wa.agentstatus", AgentStateEnum.AGENT_INVALID.getStatus(), AgentStateEnum.AGENT_VALID.getStatus());
        } else if ("batchEdit".equals(batchType)) {
            queryWrapper.in("wa.agentstatus", AgentStateEnum.AGENT_CLOSD.getStatus(), AgentStateEnum.AGENT_INVALID.getStatus(), AgentStateEnum.AGENT_VALID.getStatus());
        } else if ("repeat".equals(batchType)) {
            // Example: repeatAgentIds "5,9" adds wa.id IN ("5","9") with statuses not-yet-valid or
            // valid.
            queryWrapper.in("wa.agentstatus", AgentStateEnum.AGENT_INVALID.getStatus(), AgentStateEnum.AGENT_VALID.getStatus()).in("wa.id", Arrays.asList(repeatAgentIds.split(",")));
        }
        // Seeds the root group with a neutral term: "1!=1" when fields are OR-ed and searchParams
        // holds a key beyond type, so that OR-ed fields start from false, else "1=1" for AND.
        // Example: type "or" with agentUser and agentExplain gives (1!=1 OR agentuserid IN ... OR
        // agentexplain LIKE ...).
        queryWrapper.nested(root -> {
            if ("or".equals(type) && searchParams.size() > 1) {
                root.apply("1!=1");
            } else {
                root.apply("1=1");
            }
            // Quick search is appended through queryWrapper rather than root, so it is never part
            // of the root OR chain.
            if (quickSearchDatas != null && quickSearchDatas.size() > 0) {
                // Keys are read exactly as spelled; a missing key becomes "" and adds no LIKE.
                String quickAgentUser = DataTransUtil.null2String(quickSearchDatas.get("agentUserLaypout"));
                String quickbeAgentUser = DataTransUtil.null2String(quickSearchDatas.get("beAgentUserLaypout"));

                // Agent-user name LIKE, OR principal name LIKE; when only one value is given just
                // that LIKE is added.
                queryWrapper.nested(child -> {
                    if (!"".equals(quickAgentUser)) {
                        child.like("wa.agentusername", quickAgentUser);
                    }
                    if (!"".equals(quickbeAgentUser)) {
                        ((QueryWrapper) child.or()).like("wa.username", quickbeAgentUser);
                    }
                });
            }
            // Each search field follows the same pattern: in "or" mode root.or() comes first so
            // the field joins the chain by OR, then the field's own conditions go into a nested
            // group.
            if (beAgentUser != null && ((List) beAgentUser).size() > 0) {
                if ("or".equals(type)) {
                    root.or();
                }
                root.nested(child -> {
                    // The selected users match either as the row's principal or through an
                    // assistant-agent person entry on the agent.
                    child.in("wa.userid", (List<String>) beAgentUser);
                    // 拼入SQL前转为数值id
                    List<Long> beAgentUserIds = new ArrayList<>();
                    for (Object beAgentUserIdValue : (List) beAgentUser) {
                        beAgentUserIds.add(DataTransUtil.getLongValue(DataTransUtil.null2String(beAgentUserIdValue)));
                    }
                    StringBuilder existsSql = new StringBuilder("select 1 from wfc_multi_org where related_id = wa.id and delete_type = 0 and ")
                            .append(" related_type = ")
                            .append(MultiOrgRelateTypeeEnum.ASSISTANT_AGENT.getType())
                            .append(" and tenant_key = '")
                            .append(user.getTenantKey())
                            .append("' ");
                    existsSql.append(" and ( (entity_type = ")
                            .append(MultiOrgTypeEnum.PERSON.getType())
                            .append(" and entity_id in (")
                            .append(StringUtils.join(beAgentUserIds, ","))
                            .append("))");
                    existsSql.append(")");
                    ((QueryWrapper) child.or()).exists(existsSql.toString());
                });
            }
            // Filters on the agent user column with the selected ids as given.
            if (agentUser != null && ((List) agentUser).size() > 0) {
                if ("or".equals(type)) {
                    root.or();
                }
                root.nested(child -> {
                    child.in("wa.agentuserid", (List<String>) agentUser);
                });
            }
            // Substring match on the agent explanation.
            if (agentExplain != null && agentExplain.length() > 0) {
                if ("or".equals(type)) {
                    root.or();
                }
                root.nested(child -> {
                    child.like("wa.agentexplain", agentExplain);
                });
            }

            // The selected workflow type ids are matched against the agent's workflow type column.
            if (workflowTypeIds != null && ((List) workflowTypeIds).size() > 0) {
                if ("or".equals(type)) {
                    root.or();
                }
                root.nested(child -> {
                    child.in("wa.workflowtype", (List<String>) workflowTypeIds);
                });
            }
            // Selected workflow ids are converted to Long and expanded through getAllVersionWfId,
            // so agents saved against any version of a chosen workflow match.
            if (workflowIds != null && ((List) workflowIds).size() > 0) {
                if ("or".equals(type)) {
                    root.or();
                }
                root.nested(child -> {
                    List<Long> _workflowIds = new ArrayList<>();
                    for (String workflowId : (List<String>) workflowIds) {
                        _workflowIds.add(DataTransUtil.getLongValue(workflowId));
                    }
                    List<Long> workflowIdList = wfpPathRest.getAllVersionWfId(_workflowIds, (long) user.getUserId());
                    child.in("wa.workflowid", workflowIdList);
                });
            }
            // Filters on the agent's node id column with the selected ids.
            if (nodeIds != null && ((List) nodeIds).size() > 0) {
                if ("or".equals(type)) {
                    root.or();
                }
                root.nested(child -> {
                    child.in("wa.nodeid", (List<String>) nodeIds);
                });
            }
            // Date ranges need at least two entries, and each bound is applied only when
            // non-empty. On Oracle the string bound goes through TO_DATE. Both branches include
            // the upper bound.
            if (beginDate != null && ((List<String>) beginDate).size() > 1) {
                if ("or".equals(type)) {
                    root.or();
                }
                // The two list entries are the lower and upper bounds; a blank entry leaves that
                // side open.
                List<String> beginDates = RequestListTimeUtil.fillDate2DateTime((List<String>) beginDate);

                root.nested(child -> {
                    if ("oracle".equals(DatabaseUtil.getDatabaseId())) {
                        child.apply(!StringUtils.isEmpty(beginDates.get(0)), " wa.begindatetime >= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')", beginDates.get(0));
                        child.apply(!StringUtils.isEmpty(beginDates.get(1)), " wa.begindatetime <= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')", beginDates.get(1));
                    } else {
                        child.ge(!StringUtils.isEmpty(beginDates.get(0)), "wa.begindatetime", beginDates.get(0));
                        child.le(!StringUtils.isEmpty(beginDates.get(1)), "wa.begindatetime", beginDates.get(1));
                    }
                });
            }

            // Same two-bound filter as the begin date, applied to the end date-time column.
            if (endDate != null && ((List<String>) endDate).size() > 1) {
                if ("or".equals(type)) {
                    root.or();
                }
                List<String> endDates = RequestListTimeUtil.fillDate2DateTime((List<String>) endDate);
                root.nested(child -> {
                    if ("oracle".equals(DatabaseUtil.getDatabaseId())) {
                        child.apply(!StringUtils.isEmpty(endDates.get(0)), " wa.enddatetime >= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')", endDates.get(0));
                        child.apply(!StringUtils.isEmpty(endDates.get(1)), " wa.enddatetime <= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')", endDates.get(1));
                    } else {
                        child.ge(!StringUtils.isEmpty(endDates.get(0)), "wa.enddatetime", endDates.get(0));
                        child.le(!StringUtils.isEmpty(endDates.get(1)), "wa.enddatetime", endDates.get(1));
                    }
                });
            }

            // A "0" in the selected statuses stands for the four statuses closed, not-yet-valid,
            // valid and recovered. Each missing one is appended and "0" removed, so ["0"] becomes
            // those four; the list taken from searchParams is changed in place.
            if (agentStatus != null && ((List) agentStatus).size() > 0) {
                if ("or".equals(type)) {
                    root.or();
                }
                if (((List<String>) agentStatus).contains("0")) {
                    if (!((List<String>) agentStatus).contains(AgentStateEnum.AGENT_CLOSD.getStatus() + "")) {
                        ((List<String>) agentStatus).add(AgentStateEnum.AGENT_CLOSD.getStatus() + "");
                    }
                    if (!((List<String>) agentStatus).contains(AgentStateEnum.AGENT_INVALID.getStatus() + "")) {
                        ((List<String>) agentStatus).add(AgentStateEnum.AGENT_INVALID.getStatus() + "");
                    }
                    if (!((List<String>) agentStatus).contains(AgentStateEnum.AGENT_VALID.getStatus() + "")) {
                        ((List<String>) agentStatus).add(AgentStateEnum.AGENT_VALID.getStatus() + "");
                    }
                    if (!((List<String>) agentStatus).contains(AgentStateEnum.AGENT_RECOVER.getStatus() + "")) {
                        ((List<String>) agentStatus).add(AgentStateEnum.AGENT_RECOVER.getStatus() + "");
                    }
                    ((List<String>) agentStatus).remove("0");

                }

                root.nested(child -> {
                    child.in("wa.agentstatus", (List<String>) agentStatus);
                });
            }

            // The selected department ids filter the agentuserdeptid column.
            if (beAgentUserDept != null && ((List) beAgentUserDept).size() > 0) {
                if ("or".equals(type)) {
                    root.or();
                }
                root.nested(child -> {
                    child.in("wa.agentuserdeptid", (List<String>) beAgentUserDept);
                });
            }

            // The selected sub-company ids filter the agentusersubcomid column.
            if (beAgentUserSubCom != null && ((List) beAgentUserSubCom).size() > 0) {
                if ("or".equals(type)) {
                    root.or();
                }
                root.nested(child -> {
                    child.in("wa.agentusersubcomid", (List<String>) beAgentUserSubCom);
                });
            }
        });

        return queryWrapper;
    }

    /**
     * 设置列表的数据
     *
     * @param agentTable
     */
    private void setAgentListDatas(WeaTable agentTable, List<AgentEntity> agentEntityList) {
        // A null page yields an empty data list, so the table still gets a non-null data value.
        if (agentEntityList == null) {
            agentTable.setData(new ArrayList<Map<String, Object>>());
            return;
        }
        List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
        // Each record costs several DAO and remote calls: details, ranges, the record again,
        // part-time jobs, assistant org rows, and type, path or node lookups per range entry.
        for (AgentEntity agentEntity : agentEntityList) {
            // 查询代理信息
            agentEntity.setAgentDetailInfoEntities(agentSetDao.getAgentDtByAgentid(agentEntity.getId(), user.getTenantKey(), agentState == AgentStateEnum.AGENT_DELETE.getStatus() ? 1 : 0));

            // 查询代理工作流范围信息
            agentEntity.setAgentRangeEntities(agentSetDao.getAgentRangeByAgentid(agentEntity.getId(), user.getTenantKey()));

            // Keys here must match the column keys in setRemindListColumn; the extra id and flag
            // keys are carried along with the row.
            Map<String, Object> data = new HashMap<String, Object>();
            long id = agentEntity.getId();
            // Ids are written as strings.
            data.put("id", id + "");
            data.put("isback", agentEntity.getIsback());

            long creator = agentEntity.getCreator();
            data.put("creator", UserUtil.getUserName(creator));
            data.put("creatorId", creator + "");
            // The explanation is taken from this separate fetch by id, using the same delete flag
            // as the detail lookup.
            AgentEntity agentEntitytmp = agentSetDao.getAgentDataById(agentEntity.getId(), tenantKey, agentState == AgentStateEnum.AGENT_DELETE.getStatus() ? 1 : 0);
            data.put("agentExplain", DataTransUtil.null2String(agentEntitytmp.getAgentExplain()));
            // The principal's name gets a "(position)" suffix from each part-time job whose id
            // equals the principal id and whose position name is non-empty. Example: name "Lin"
            // with a matching job in position "Manager" shows "Lin(Manager)".
            long beAgentUserId = agentEntity.getUserId();
            String beAgentUser = UserUtil.getUserName(beAgentUserId);
            List<WeaPartTimeJob> weaPartTimeJobs = OrgUtil.getAllPartTimeJob(hrmCommonUtil.convertEmployeeId(beAgentUserId), tenantKey);
            for (WeaPartTimeJob weaPartTimeJob : weaPartTimeJobs) {
                String positionName = "";
                if (!"".equals(weaPartTimeJob.getPositionName())) {
                    positionName = "(" + weaPartTimeJob.getPositionName() + ")";

                }
                beAgentUser = weaPartTimeJob.getPartTimeJobId() == beAgentUserId ? (beAgentUser + positionName) : beAgentUser;
            }
            data.put("beAgentUser", beAgentUser);
            data.put("beAgentUserId", beAgentUserId + "");

            // Names and ids are built with a leading comma per entry and trimmed by substring(1);
            // two agents give "Ann,Bo" and "3,8", and no detail entities give "".
            StringBuilder agentUser = new StringBuilder();
            StringBuilder agentUserId = new StringBuilder();

            if (agentEntity.getAgentDetailInfoEntities() != null) {
                for (AgentDetailInfoEntity agentDetailInfoEntity : agentEntity.getAgentDetailInfoEntities()) {
                    agentUser.append(",").append(UserUtil.getUserName(agentDetailInfoEntity.getAgentUserId()));
                    agentUserId.append(",").append(agentDetailInfoEntity.getAgentUserId());
                }

            }
            String agentUserStr = agentUser.length() > 0 ? agentUser.substring(1) : "";
            String agentUserIdStr = agentUserId.length() > 0 ? agentUserId.substring(1) : "";
            data.put("agentUser", agentUserStr);
            data.put("agentUserId", agentUserIdStr);

            // When assistant-agent org rows exist, the agent column shows the assistant label and
            // the principal column is replaced by the names resolved from those rows, overwriting
            // the values set above.
            List<WfcMultiOrgEntity> assistantBeAgentUser = wfcMultiOrgDao.findByRelateId(agentEntity.getId(), MultiOrgRelateTypeeEnum.ASSISTANT_AGENT.getType(), user.getTenantKey());
            data.put("isAssistantAgent", agentEntity.getIsAssistantAgent() + "");

            List<BrowserDataDto> assistantBeAgentUsers = WfcMultiOrgUtil.getData(assistantBeAgentUser, user);
            data.put("assistantBeAgentUser", assistantBeAgentUsers);
            if (!CollectionUtils.isEmpty(assistantBeAgentUser)) {
                data.put("agentUser", SystemEnv.getHtmlLabelName(175389L, "助理"));
                StringBuilder beAgentUserNames = new StringBuilder();
                for (BrowserDataDto browserDataDto : assistantBeAgentUsers) {
                    beAgentUserNames.append(",").append(browserDataDto.getName());
                }
                data.put("beAgentUser", beAgentUserNames.length() > 0 ? beAgentUserNames.substring(1) : beAgentUserNames.toString());
            }
            // rangeType chooses which range branch below fills the columns; an unknown type shows
            // an empty description.
            int rangeType = agentEntity.getRangeType();
            AgentRangeType agentRangeType = AgentRangeType.getRangeTypeEnum(rangeType);
            data.put("rangeType", agentRangeType == null ? "" : agentRangeType.getDesc());
            data.put("rangeTypeId", rangeType);

            // For each level (type, workflow, node) three comma strings hold names, delete flags
            // and ids. A comma is added to all three at once, so entry i of each string belongs to
            // the same item.
            Set<Long> workflowTypeSet = new HashSet<>();
            String workflowTypeStr = "";
            String workflowTypeDelStr = "";
            String workflowTypeIdStr = "";
            Set<Long> workflowSet = new HashSet<>();
            String workflowNameStr = "";
            String workflowDelStr = "";
            String workflowIdStr = "";

            String nodeNameStr = "";
            String nodeDelStr = "";
            String nodeIdStr = "";
            if (agentEntity.getAgentRangeEntities() != null) {
                for (AgentRangeEntity agentRangeEntity : agentEntity.getAgentRangeEntities()) {

                    // Workflow-type ranges add one entry per range row without de-duplication; a
                    // non-positive type id shows the localized "other" label with delete flag 0.
                    if (rangeType == AgentRangeType.WORKFLOW_TYPE.getRangeType()) {

                        if (!"".equals(workflowTypeIdStr)) {
                            workflowTypeIdStr += ",";
                            workflowTypeDelStr += ",";
                            workflowTypeStr += ",";
                        }
                        workflowTypeIdStr += agentRangeEntity.getWorkflowtype();

                        if (agentRangeEntity.getWorkflowtype() > 0) {
                            WfpTypeInfoEntity wfpTypeInfoEntity = wfpTypeSetRest.getWfpTypeInfo(agentRangeEntity.getWorkflowtype(), user.getUserId());

                            workflowTypeStr += wfpTypeInfoEntity.getTypeName();
                            workflowTypeDelStr += wfpTypeInfoEntity.getDeleteType();
                        } else {
                            workflowTypeStr += SystemEnv.getHtmlLabelName(55634L, languageid, tenantKey, "其它");
                            workflowTypeDelStr += 0;
                        }

                    } else if (rangeType == AgentRangeType.WORKFLOW_ID.getRangeType()) {

                        // Follows activeWfId until it is 0 or points to the path itself, so names,
                        // types and delete flags describe the active version. The id string still
                        // holds the workflow id stored on the range.
                        WfpPathEntity wfpPathEntity = wfpPathRest.buildPathBaseEntity(agentRangeEntity.getWorkflowid(), user);
                        while (wfpPathEntity.getBaseInfo().getActiveWfId() != 0
                                && wfpPathEntity.getBaseInfo().getActiveWfId() != wfpPathEntity.getId()) {
                            wfpPathEntity = wfpPathRest.buildPathBaseEntity(wfpPathEntity.getBaseInfo().getActiveWfId(), user);
                        }

                        // Non-positive workflow types all collapse to -1 in the de-duplication
                        // set, so "other" appears once however many such workflows there are.
                        long workflowTypeId = wfpPathEntity.getWorkflowType() > 0 ? wfpPathEntity.getWorkflowType() : -1;

                        if (!workflowTypeSet.contains(workflowTypeId)) {
                            if (!"".equals(workflowTypeIdStr)) {
                                workflowTypeIdStr += ",";
                                workflowTypeDelStr += ",";
                                workflowTypeStr += ",";
                            }
                            workflowTypeIdStr += wfpPathEntity.getWorkflowType();
                            workflowTypeSet.add(workflowTypeId);
                            if (wfpPathEntity.getWorkflowType() > 0) {
                                WfpTypeInfoEntity wfpTypeInfoEntity = wfpTypeSetRest.getWfpTypeInfo(wfpPathEntity.getWorkflowType(), user.getUserId());
                                // If the type info is null, the comma and id are still appended
                                // but no name or flag, so the name string can fall out of step
                                // with the id string.
                                if (wfpTypeInfoEntity != null) {
                                    workflowTypeStr += wfpTypeInfoEntity.getTypeName();
                                    workflowTypeDelStr += wfpTypeInfoEntity.getDeleteType();
                                }
                            } else {
                                workflowTypeStr += SystemEnv.getHtmlLabelName(55634L, languageid, tenantKey, "其它");
                                workflowTypeDelStr += 0;
                            }
                        }

                        if (!"".equals(workflowIdStr)) {
                            workflowIdStr += ",";
                            workflowDelStr += ",";
                            workflowNameStr += ",";
                        }
                        workflowIdStr += agentRangeEntity.getWorkflowid();
                        workflowDelStr += wfpPathEntity.getBaseInfo().getDeleteType();
                        workflowNameStr += wfpPathEntity.getWorkflowName();
                    } else if (rangeType == AgentRangeType.NODE_ID.getRangeType()) {
                        // Node ranges resolve the node, then its path without following
                        // activeWfId. Types and workflows are de-duplicated, while every node is
                        // appended.
                        WfpNodeBaseEntity wfpNodeBaseEntity = wfpNodeRest.getNodeBaseById(agentRangeEntity.getNodeid(), user);
                        WfpPathEntity wfpPathEntity = wfpPathRest.buildPathBaseEntity(wfpNodeBaseEntity.getWorkflowId(), user);
                        long workflowTypeId = wfpPathEntity.getWorkflowType() > 0 ? wfpPathEntity.getWorkflowType() : -1;

                        if (!workflowTypeSet.contains(workflowTypeId)) {
                            if (!"".equals(workflowTypeIdStr)) {
                                workflowTypeIdStr += ",";
                                workflowTypeDelStr += ",";
                                workflowTypeStr += ",";
                            }
                            workflowTypeIdStr += wfpPathEntity.getWorkflowType();
                            workflowTypeSet.add(workflowTypeId);
                            if (wfpPathEntity.getWorkflowType() > 0) {
                                WfpTypeInfoEntity wfpTypeInfoEntity = wfpTypeSetRest.getWfpTypeInfo(wfpPathEntity.getWorkflowType(), user.getUserId());
                                workflowTypeStr += wfpTypeInfoEntity.getTypeName();
                                workflowTypeDelStr += wfpTypeInfoEntity.getDeleteType();
                            } else {
                                workflowTypeStr += SystemEnv.getHtmlLabelName(55634L, languageid, tenantKey, "其它");
                                workflowTypeDelStr += 0;
                            }
                        }
                        if (!workflowSet.contains(wfpPathEntity.getId())) {
                            if (!"".equals(workflowIdStr)) {
                                workflowIdStr += ",";
                                workflowDelStr += ",";
                                workflowNameStr += ",";
                            }
                            workflowIdStr += wfpPathEntity.getId();
                            workflowSet.add(wfpPathEntity.getId());

                            workflowDelStr += wfpPathEntity.getBaseInfo().getDeleteType();
                            workflowNameStr += wfpPathEntity.getWorkflowName();
                        }

                        if (!"".equals(nodeIdStr)) {
                            nodeIdStr += ",";
                            nodeDelStr += ",";
                            nodeNameStr += ",";
                        }
                        nodeIdStr += agentRangeEntity.getNodeid();
                        nodeDelStr += wfpNodeBaseEntity.getDeleteType();

                        // Version 0 is shown as 1; for node "Approve" in flow "Leave" at version 0
                        // the name is "Approve(Leave(v1))".
                        int versionId = wfpPathEntity.getBaseInfo().getVersionId() == 0 ? 1 : wfpPathEntity.getBaseInfo().getVersionId();
                        nodeNameStr += wfpNodeBaseEntity.getNodeName() + "(" + wfpPathEntity.getWorkflowName() + "(v" + versionId + "))";
                    }
                }

            }

            // An all-workflows range shows the localized "all" label in all three name columns.
            if (rangeType == AgentRangeType.ALL.getRangeType()) {
                workflowTypeStr = SystemEnv.getHtmlLabelName(213L, languageid, tenantKey, "全部");
                workflowNameStr = SystemEnv.getHtmlLabelName(213L, languageid, tenantKey, "全部");
                nodeNameStr = SystemEnv.getHtmlLabelName(213L, languageid, tenantKey, "全部");
            }

            // Unless the range is by type, the type column and its delete flags are blanked when
            // more than one type was collected. Example: types "HR,Finance" show empty, while a
            // single "HR" is kept. The id string is left intact.
            if (rangeType != AgentRangeType.WORKFLOW_TYPE.getRangeType()) {
                workflowTypeDelStr = workflowTypeStr.contains(",") ? "" : workflowTypeDelStr;
                workflowTypeStr = workflowTypeStr.contains(",") ? "" : workflowTypeStr;
            }

            // Unless the range is by workflow, workflow names and delete flags are likewise
            // blanked when there is more than one, keeping the ids.
            if (rangeType != AgentRangeType.WORKFLOW_ID.getRangeType()) {
                workflowDelStr = workflowNameStr.contains(",") ? "" : workflowDelStr;
                workflowNameStr = workflowNameStr.contains(",") ? "" : workflowNameStr;
            }

            data.put("workflowType", workflowTypeStr);
            data.put("workflowTypeDel", workflowTypeDelStr);
            data.put("workflowTypeId", workflowTypeIdStr);
            data.put("workflowName", workflowNameStr);
            data.put("workflowDel", workflowDelStr);
            data.put("workflowId", workflowIdStr);
            data.put("nodeName", nodeNameStr);
            data.put("nodeDel", nodeDelStr);
            data.put("nodeId", nodeIdStr);

            // Both ends are shown to the minute; a null value becomes "".
            LocalDateTime beginDateTime = agentEntity.getBeginDateTime();
            LocalDateTime endDateTime = agentEntity.getEndDateTime();
            data.put("beginDateTime", DataTransUtil.null2String(format(beginDateTime)));
            data.put("endDateTime", DataTransUtil.null2String(format(endDateTime)));

            // In the deleted-records view every row shows the delete status, except in "repeat"
            // mode, which keeps the stored status.
            if (agentState == AgentStateEnum.AGENT_DELETE.getStatus() && !"repeat".equals(batchType)) {
                agentEntity.setAgentStatus(agentState);
            }
            String status = AgentStateEnum.getAgentStateEnum(agentEntity.getAgentStatus()).getDesc(languageid, tenantKey);
            data.put("status", status);//数据库返回的是枚举int值，这里转化为对应的描述
            data.put("agentStatus", agentEntity.getAgentStatus());

            // Carried through unchanged from the record.
            data.put("isprocessing", agentEntity.getIsprocessing());

            dataList.add(data);

        }
        // Rows are set in query order, which the permission lists built afterwards in execute
        // depend on.
        agentTable.setData(dataList);
    }

    /**
     * LocalDateTime 转换成指定格式日期
     *
     * @param localDateTime
     * @return
     */
    private static String format(LocalDateTime localDateTime) {
        // Null-safe: callers receive "" rather than null. Non-null values are formatted to the
        // minute, dropping seconds.
        if (localDateTime == null) {
            return "";
        }
        DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
        return df.format(localDateTime);
    }

}
