/*
 * Builds one page of the delegation take-back list as a table for the current user. The
 * constructor reads paging and locale from the parameters and the user. execute then adds the
 * column headers, builds the filter in getQueryWrapper and runs the paged DAO query.
 * setAgentListDatas collects the distinct request, node and workflow ids of the page and resolves
 * each kind with one batch lookup: request base info from the database, and node names and
 * workflow names over RPC. It then builds one map per row, and the params and user fields set in
 * the constructor are read by every later step.
 */
package com.zalmevel.workflow.core.cmd.agent.agentback;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.authority.service.AuthorityService;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.agent.AgentOperaterTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.entity.core.agent.AgentLogEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentOperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.dao.agent.OperateAgentDao;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.util.agent.UserUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 获取收回委托列表信息
 */
public class GetRequestBackListConditionCmd extends AbstractCommand<WeaResult<Object>> {
    /**
     * Runs the paged query for the list; the Page passed in also receives the total row count.
     */
    @Autowired
    OperateAgentDao operateAgentDao;
    @Autowired
    RequestBaseDao requestBaseDao;

    @Autowired
    CurrentNodeDao currentNodeDao;
    /**
     * Resolves workflow ids to workflow names over RPC, one batch call per page.
     */
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    /**
     * Resolves node ids to node names over RPC, one batch call per page.
     */
    @RpcReference(group = "workflow_engine")
    private WfpLoadNodeConfigRest wfpLoadNodeConfigRest;
    /**
     * Checks the workflow_allAgentSet permission, which lets the caller filter by any delegator
     * instead of only themselves.
     */
    @Autowired
    private AuthorityService authorityService;

    /**
     * Page number and page size handed to the MyBatis-Plus Page; both are fixed in the
     * constructor.
     */
    private int current;
    private int pageSize;


    /**
     * Tenant key and language id used for the column header labels; both are set in the
     * constructor.
     */
    private String tenantKey = "";
    private int languageid;


    public GetRequestBackListConditionCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
        tenantKey = user.getTenantKey();
        languageid = I18nLanguageUtil.getLangId(user.getUserId());
        // A missing or unparsable value falls back to the given default, so a request without
        // pageSize or current reads page 1 with 10 rows.
        pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);
        current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
    }

    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {


        WeaTable agentTable = new WeaTable();
        setListColumn(agentTable);

        QueryWrapper<Map<String, Object>> queryWrapper = getQueryWrapper();
        // The Page carries paging into the DAO, and the paged query fills its total, so total can
        // only be read after findAgentBackList returns.
        Page<AgentLogEntity> page = new Page<>(current, pageSize);

        List<AgentOperateEntity> operateEntities = operateAgentDao.findAgentBackList(page, queryWrapper, user.getTenantKey());
        // total counts every matching row, not just the rows on this page.
        long total = page.getTotal();

        // The table reports the requested current and pageSize even when the page comes back
        // shorter.
        setAgentListDatas(agentTable, operateEntities);
        agentTable.setCurrent(current);
        agentTable.setPageSize(pageSize);
        agentTable.setTotal(total);
        return WeaResult.success(agentTable);
    }

    /**
     * Without the permission the delegator filter is always the caller's own id. With it, the
     * given beAgentUser is used, or the caller's id when that value is zero or less. For example,
     * a permission holder sending beAgentUser 55 sees user 55's rows, and one sending nothing sees
     * their own. A caller without the permission who sends 55 still gets only their own rows.
     */
    private QueryWrapper getQueryWrapper() {
        boolean hasRight = authorityService.checkPermissionSet("workflow_agent", "workflow_allAgentSet", user.getUserId());
        QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<>();

        String requestName = DataTransUtil.null2String(params.get("requestName"));
        long beAgentUser = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("beAgentUser")));
        long agentUser = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("agentUser")));
        String workflowPath = DataTransUtil.null2String(params.get("workflowPath"));
        beAgentUser = beAgentUser <= 0 ? user.getUserId() : beAgentUser;

        if (beAgentUser >= 0 && hasRight) {
            queryWrapper.eq("t.beagentuserid", beAgentUser);
        } else if (!hasRight) {
            queryWrapper.eq("t.beagentuserid", user.getUserId());
        }
        // The agent filter is added only when the parsed agentUser id is zero or more.
        if (agentUser >= 0) {
            queryWrapper.eq("t.userid", agentUser);
        }
        // Keeps only rows whose isremark is one of the agent-operate remark codes listed by
        // AgentOperaterTypeEnum.
        List<Integer> remarkCodes = AgentOperaterTypeEnum.getAllAgentOperateRemarks().stream().map(e -> e.getCode()).collect(Collectors.toList());

        queryWrapper.in("t.isremark", remarkCodes);

        if (!"".equals(requestName)) {
            // MyBatis-Plus like wraps the text in wildcards on both sides, so this matches request
            // names that contain the entered text.
            queryWrapper.like("t.requestname", requestName);
        }
        if (workflowPath.length() > 0) {
            // workflowPath is a comma-separated id list: "12,15" becomes t.workflowid IN
            // ('12','15'), with the values passed as strings. An empty parameter adds no workflow
            // filter.
            queryWrapper.in("t.workflowid", workflowPath.split(","));

        }
        return queryWrapper;
    }

    /**
     * Maps request id to base info. Empty input or an empty result gives an empty map, so callers
     * can look ids up without null checks. When an id appears twice, the first entity is kept
     * instead of toMap throwing.
     */
    private Map<Long, RequestBaseInfoEntity> getRequestBaseInfoMap(List<Long> requestIds) {
        if(CollectionUtils.isEmpty(requestIds)) {
            return new HashMap<>();
        }
        List<RequestBaseInfoEntity> baseInfoEntities = requestBaseDao.findByRequestIds(requestIds, user.getTenantKey());
        if (CollectionUtils.isEmpty(baseInfoEntities)){
            return new HashMap<>();
        }
        return baseInfoEntities.stream().collect(Collectors.toMap(e -> e.getRequestId(), e -> e, (e1, e2) -> e1));
    }
    //获取当前节点名称
    private Map<Long, String> getNodeNameMap(List<Long> nodeIds) {
        // Skips the RPC call when there are no node ids.
        if(CollectionUtils.isEmpty(nodeIds)) {
            return new HashMap<>();
        }
        // The RPC result is keyed by string, so only its values are used and they are re-keyed by
        // each node's numeric id. On a duplicate id the first name wins.
        Map<String, WfpNodeBaseEntity> nodeBaseEntityMap = wfpLoadNodeConfigRest.getNodeInfoMapByNodeIds(nodeIds, user.getUserId());
        if(CollectionUtils.isEmpty(nodeBaseEntityMap)) {
            return new HashMap<>();
        }
        return nodeBaseEntityMap.values().stream().collect(Collectors.toMap(e -> e.getId(), e -> e.getNodeName(), (e1, e2) -> e1));
    }
    /**
     * Maps workflow id to workflow name, with the same empty-input handling and first-wins rule as
     * the other lookups.
     */
    private   Map<Long, String> getWorkflowPathMap(List<Long> workflowIds) {
        if(CollectionUtils.isEmpty(workflowIds)){
            return new HashMap<>();
        }
        List<WfpBaseInfoEntity> pathList = wfpPathRest.getBaseInfoByIdS(workflowIds, user.getUserId());
        if(CollectionUtils.isEmpty(pathList)){
            return new HashMap<>();
        }
        Map<Long, String>workflowPathMap=  pathList.stream().collect(Collectors.toMap(e -> e.getId(), e -> e.getWorkflowName(), (e1, e2) -> e1));
        return workflowPathMap;
    }
    /**
     * Does one batch lookup per id kind for the whole page instead of one lookup per row, then
     * builds each row from the three maps.
     */
    private void setAgentListDatas(WeaTable agentTable, List<AgentOperateEntity> agentOperateEntities) {
        List<Map<String, Object>> dataList = new ArrayList<>();
        // An empty page still sets an empty list, so the table's data is never left unset.
        if(CollectionUtils.isEmpty(agentOperateEntities)) {
            agentTable.setData(dataList);
            return;
        }
        // The ids are made distinct before each lookup, so each id is sent at most once.
        Map<Long, RequestBaseInfoEntity> requestBaseInfoMap = getRequestBaseInfoMap(agentOperateEntities.stream().map(e -> e.getRequestId()).distinct().collect(Collectors.toList()));
        Map<Long, String> nodeNameMap = getNodeNameMap(agentOperateEntities.stream().map(e -> e.getNodeId()).distinct().collect(Collectors.toList()));
        Map<Long, String> workflowPathMap = getWorkflowPathMap(agentOperateEntities.stream().map(e -> e.getWorkflowId()).distinct().collect(Collectors.toList()));

        for (AgentOperateEntity agentOperateEntity : agentOperateEntities) {
            Map<String, Object> data = new HashMap<>();
            data.put("id", agentOperateEntity.getAgentOperateId() + "");

            long requestId = agentOperateEntity.getRequestId();
            String requestName = agentOperateEntity.getRequestName();
            data.put("requestName", requestName);
            data.put("requestId", requestId + "");

            data.put("workflowId", agentOperateEntity.getWorkflowId() + "");
            // An id missing from the lookup map gives null, which null2String converts before it
            // is stored.
            data.put("workflowPath", DataTransUtil.null2String(workflowPathMap.get(agentOperateEntity.getWorkflowId())));

            // A positive leader id takes precedence over the delegator id. For example, leaderId
            // 42 shows user 42, while leaderId 0 with beAgentUserId 88 shows user 88.
            long beAgentUserId = agentOperateEntity.getLeaderId() > 0 ? agentOperateEntity.getLeaderId() : agentOperateEntity.getBeAgentUserId();
            data.put("beAgentUserId", beAgentUserId + "");
            data.put("beAgentUser", UserUtil.getUserName(beAgentUserId));

            long agentUserId = agentOperateEntity.getAgentUserId();
            data.put("agentUserId", agentUserId + "");
            data.put("agentUser", UserUtil.getUserName(agentUserId));


            RequestBaseInfoEntity requestBaseInfoEntity = requestBaseInfoMap.get(requestId);
            // A row whose request has no base info is left out of the page data, even though its
            // id and user fields were already filled.
            if (requestBaseInfoEntity == null) {
                continue;
            }
            long creator = requestBaseInfoEntity.getUserId();
            data.put("creatorId", creator + "");
            data.put("creator", UserUtil.getUserName(creator));

            data.put("currentNodeId", agentOperateEntity.getNodeId() + "");
            data.put("currentNode", DataTransUtil.null2String(nodeNameMap.get(agentOperateEntity.getNodeId())));

            RequestFlowStatusEnum flowStatus = requestBaseInfoEntity.getFlowStatus();
            // status stores the enum constant name, while statusDesc is localized using the user's
            // own language id and tenant.
            data.put("status", flowStatus.name());
            data.put("statusDesc", flowStatus.getDesc(user.getLanguageId(), user.getTenantKey()));

            // Only the date part of the creation time is kept.
            data.put("createTime", DateTimeUtil.format(requestBaseInfoEntity.getCreateDateTime(), "yyyy-MM-dd"));

            data.put("datasrc", "3");
            data.put("module", requestBaseInfoEntity.getModule());
            // requestCode carries the request id as text, the same value as requestId.
            data.put("requestCode", requestId + "");
            dataList.add(data);
        }
        agentTable.setData(dataList);
    }


    /**
     * 设置请求的表结构
     *
     * @param agentTable
     */
    private void setListColumn(WeaTable agentTable) {
        // Six columns whose keys must match the keys put into each row map in setAgentListDatas.
        // The widths add up to 100% (25% plus five columns of 15%).
        agentTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(91347L, languageid, tenantKey, "流程名称"), "requestName", "25%"));
        agentTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(55572L, languageid, tenantKey, "工作流名称"), "workflowPath", "15%"));
        agentTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(19419L, languageid, tenantKey, "委托人"), "beAgentUser", "15%"));
        agentTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(61083L, languageid, tenantKey, "被委托人"), "agentUser", "15%"));
        agentTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(91349L, languageid, tenantKey, "发起人"), "creator", "15%"));
        agentTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(91348L, languageid, tenantKey, "当前节点"), "currentNode", "15%"));
    }

}
