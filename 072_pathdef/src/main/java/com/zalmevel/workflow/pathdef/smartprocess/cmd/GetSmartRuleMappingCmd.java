/*
 * Builds a paged, read-only table of smart approval rule mappings for one source id, with one row
 * per rule showing its node names, rule name and owning user's name. execute runs the steps in a
 * fixed order on a single WeaTable and returns it. getData has to run before getCheckBoxPermission
 * and getTotal, because it fills the shared datas and total fields those steps read. All matching
 * rows are loaded and converted first, then the requested page is cut from them in memory.
 */
package com.zalmevel.workflow.pathdef.smartprocess.cmd;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.table.permission.Permission;
import com.zalmevel.common.component.table.type.WeaTableTypeEnum;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeInfoEntity;
import com.zalmevel.workflow.common.entity.smart.WfpSmartBase;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.smartprocess.dao.WfpSmartBaseDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 自动流转设置-映射流
 */
public class GetSmartRuleMappingCmd extends PubSmartProcessCmd<WeaTable> {

    Logger logger = LoggerFactory.getLogger(GetSmartRuleMappingCmd.class);

    private Map<String, Object> params;
    private String tenantKey;
    private WeaUser user;
    /**
     * Created once per command instance; each step in execute adds to it, and execute returns it.
     */
    private WeaTable weaTable = new WeaTable();
    /**
     * Set by getData to the row count before paging and read later by getTotal, so the table
     * reports the full count rather than the page size.
     */
    private long total;
    private List<WfpSmartBase> riskRuleMappingList;
    private List<Long> mapIdList = new ArrayList<Long>();
    /**
     * After getData this holds only the rows of the current page, and getCheckBoxPermission builds
     * one permission per row from it.
     */
    private List<Map<String, Object>> datas;

    /**
     * Both helpers are field-injected and are dereferenced in getData and getNodeName, so they
     * must be set before execute runs.
     */
    @Autowired
    WfpSmartBaseDao wfpSmartBaseDao;

    @Autowired
    WfpComInfoUtil wfpComInfoUtil;

    /**
     * 初始化参数
     *
     * @param params
     * @param user
     */
    public GetSmartRuleMappingCmd(Map<String, Object> params, WeaUser user) {

        this.params = params;
        // The tenant key is read here and applied to every query this command makes; a null user
        // fails at this point.
        this.tenantKey = user.getTenantKey();
        this.user = user;
    }

    /**
     * Order matters: the column definitions come first, getData fills datas and total, and the
     * permission and total steps then read those fields.
     */
    @Override
    public WeaTable execute(CommandContext commandContext) {

        // 获取表格列信息
        getColumns();
        // 获取表格数据
        getData();
        // 获取操作列信息
        getOperates();
        // 获取操作列数据
        getDisplayData();
        // 获取表格可选信息
        getCheckBoxPermission();
        // 获取表格行可操作信息
        getOperatesPermission();
        // 获取表格总数
        getTotal();
        // 设置checkbox选择列
        weaTable.setTableType(WeaTableTypeEnum.CHECKBOX);
        weaTable.setPageUid("table_SmartRuleMapping");

        return weaTable;
    }

    /**
     * 获取前端展示列信息
     */
    private void getColumns() {

        // The three column widths add up to 100%, and each data key must match a key put into the
        // row maps in getData.
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(31251, "审批节点"), "nodeName", "35%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(133683, "审批规则名称"), "ruleName", "40%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(133684, "审批规则所属人员"), "userName", "25%"));

    }

    /**
     * 获取表格展示列数据
     */

    private void getData() {

        // Page number and size are read as strings, with 1 and 10 passed as the defaults.
        int current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
        int pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);
        long srcId = DataTransUtil.getLongValue(params.get("srcId"));
        int sourceType = DataTransUtil.getIntValue(params.get("sourceType"));
        long versionId = DataTransUtil.getLongValue(params.get("conditionKey"));

        Page page = new Page(current, pageSize);

        // 映射流数据

        QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper();
        // Keeps only rows that are not deleted, belong to the caller's tenant and whose cptsetid
        // equals the requested srcId.
        queryWrapper.eq("cptsetid", srcId);
        queryWrapper.eq("delete_type", 0);
        queryWrapper.eq("tenant_key", tenantKey);

        String ruleNameParams = DataTransUtil.null2String(params.get("ruleName"));
        StringBuffer ruleNameLike = null;

        // An empty rule name sends null to the DAO so no name filter applies; otherwise the text
        // is wrapped for a LIKE match, e.g. "leave" becomes "%leave%".
        if (!"".equals(ruleNameParams)) {
            ruleNameLike = new StringBuffer();
            ruleNameLike.append("%");
            ruleNameLike.append(ruleNameParams);
            ruleNameLike.append("%");
        }

        riskRuleMappingList = wfpSmartBaseDao.getSmartBaseRuleListQueryWrapper(queryWrapper,
                ruleNameLike == null ? null : ruleNameLike.toString(), tenantKey);
        datas = new ArrayList<>();

        // A null or empty result leaves datas empty, so total becomes 0 and every later step works
        // on no rows.
        if (riskRuleMappingList != null && riskRuleMappingList.size() > 0) {

            for (WfpSmartBase wfpSmartBase : riskRuleMappingList) {

                Map<String, Object> riskRuleMap = new HashMap<String, Object>();

                // 审批节点
                int isAllNode = wfpSmartBase.getIsAllNode();
                String nodeName = this.getNodeName(wfpSmartBase, isAllNode);
                // 审批节点：如果勾选了“是否全部节点”为1,显示“全部节点”，否则显示节点名称
                riskRuleMap.put("nodeName", nodeName);

                // 审批规则名称
                riskRuleMap.put("ruleName", DataTransUtil.null2String(wfpSmartBase.getRuleName()));

                // 审批规则所属人员
                String userName = "";
                long userId = DataTransUtil.getLongValue(wfpSmartBase.getUserId());
                // A user id of zero or less, or one the lookup cannot resolve, leaves the owner
                // column blank.
                if (userId > 0) {
                    WeaUser approveUser = OrgUtil.getIn18User(userId);
                    if (approveUser != null) {
                        userName = DataTransUtil.null2String(approveUser.getUserName());
                    }
                }
                riskRuleMap.put("userName", userName);

                datas.add(riskRuleMap);
            }
        }

        total = datas.size();
        // 进行分页处理，起始位置不超出数据范围
        int fromIndex = Math.min(Math.max((current - 1) * pageSize, 0), datas.size());
        if ((current * pageSize) > datas.size()) {
            datas = datas.subList(fromIndex, datas.size());
        } else {
            datas = datas.subList(fromIndex, current * pageSize);
        }

        // datas is now a subList view backed by the full converted list.
        weaTable.setData(datas);
        weaTable.setCurrent(current);
        weaTable.setPageSize(pageSize);
    }

    /**
     * 获取审批节点名称
     * 
     * @param wfpSmartBase
     * @param isAllNode
     * @return
     */
    private String getNodeName(WfpSmartBase wfpSmartBase, int isAllNode) {

        String nodeName = "";
        // When isAllNode is 1 the stored node ids are ignored and the localized "all nodes" label
        // is shown.
        if (isAllNode == 1) {
            nodeName = SystemEnv.getHtmlLabelName(56325, "全部节点");
        } else {
            StringBuffer nodeNameSb = new StringBuffer();
            String nodeIds = DataTransUtil.null2String(wfpSmartBase.getNodeIds());
            // Because of null2String the input is never null; StringUtils.split drops empty
            // tokens, so "3,,5" yields two ids and "" yields none.
            List<String> nodeIdList = Arrays.asList(StringUtils.split(nodeIds, ","));
            if (nodeIdList != null && nodeIdList.size() > 0) {
                for (String nodeIdStr : nodeIdList) {
                    WfpNodeBaseEntity wfpNodeBase = wfpComInfoUtil
                            .getWfpNodeBaseComInfo(DataTransUtil.getLongValue(nodeIdStr), user);
                    // Ids that do not resolve to a node are skipped without any marker in the
                    // output.
                    if (wfpNodeBase != null) {
                        nodeNameSb.append(DataTransUtil.null2String(wfpNodeBase.getNodeName())).append(",");
                    }
                }

                // Every name is appended with a trailing comma, so "A,B," becomes "A,B"; if
                // nothing resolved, the result stays empty.
                if (nodeNameSb.length() > 0) {
                    // 去掉末尾多余的逗号
                    nodeNameSb.deleteCharAt(nodeNameSb.length() - 1);
                }

                nodeName = nodeNameSb.toString();
            }
        }

        return nodeName;
    }

    /**
     * 获取流程分类
     *
     * @param wfpTypeInfo 流程类型信息
     */
    private String getWorkflowTypeName(WfpTypeInfoEntity wfpTypeInfo) {
        // A null type info or a blank type name both fall back to the localized "other" label.
        String workflowTypeName = DataTransUtil.null2String(wfpTypeInfo == null ? "" : wfpTypeInfo.getTypeName());
        if ("".equals(workflowTypeName)) {
            return SystemEnv.getHtmlLabelName(55634, "其它");
        }
        return workflowTypeName;
    }

    /**
     * 获取流程名称、流程版本号
     * 
     * @param wfpBaseInfo
     * @return
     */
    private Object getWorkflowName(WfpBaseInfoEntity wfpBaseInfo) {

        StringBuilder workflowNameInfo = new StringBuilder();

        long workflowId = DataTransUtil.getLongValue(wfpBaseInfo.getId());
        String workflowName = DataTransUtil.null2String(wfpBaseInfo.getWorkflowName());
        int versionId = DataTransUtil.getIntValue(wfpBaseInfo.getVersionId());
        long activeWfId = DataTransUtil.getLongValue(wfpBaseInfo.getActiveWfId());

        workflowNameInfo.append(workflowName);
        // The version suffix is added only when this workflow is not the active one, e.g. name
        // "Leave", id 12, active id 15, version 2 gives "Leave(V2)".
        if (workflowId != activeWfId) {
            workflowNameInfo.append("(V").append(versionId).append(")");
        }

        return workflowNameInfo.toString();
    }

    /**
     * 获取节点位置
     *
     * @param nodeId 节点id
     */
    private Object getPositionDisplay(long nodeId) {
        // Returns the node name, or an empty string when the node cannot be resolved.
        WfpNodeBaseEntity wfpNodeBaseEntity = wfpComInfoUtil.getWfpNodeBaseComInfo(nodeId, user);
        StringBuilder position = new StringBuilder();
        if (wfpNodeBaseEntity != null) {
            position.append(DataTransUtil.null2String(wfpNodeBaseEntity.getNodeName()));
        }
        return position.toString();
    }

    /**
     * 获取操作信息
     */
    private void getOperates() {

        // 可添加对应操作
    }

    /**
     * 获取展示信息,根据操作列的内容确定
     */
    private void getDisplayData() {
    }

    /**
     * 获取表格行可选信息
     */
    private void getCheckBoxPermission() {

        List<Permission> checkBoxPermission = new ArrayList<Permission>();

        // One entry per row on the current page, in row order, so the permission list lines up
        // with the rows.
        for (Map<String, Object> data : datas) {

            // 所有行均为不可编辑、不可选状态
            Permission permission = new Permission(Boolean.FALSE, Boolean.FALSE);
            checkBoxPermission.add(permission);
        }

        weaTable.setCheckBoxPermission(checkBoxPermission);
    }

    /**
     * 获取操作列对应权限
     */
    private void getOperatesPermission() {

        // An empty list is set, so no row gets any operation permission.
        List<List<Permission>> operatesPermissions = new ArrayList<List<Permission>>();

        weaTable.setOperatesPermission(operatesPermissions);
    }

    /**
     * 过滤数据
     *
     * @param datas 表格展示数据
     * @param params 查询参数
     * @return 过滤后的表格展示数据
     */
    private List<Map<String, Object>> filterDatas(List<Map<String, Object>> datas, Map<String, Object> params) {
        List<String> workflowNameSearch = new ArrayList<>();

        String workflowNameParams = DataTransUtil.null2String(params.get("workflowName"));

        // The list always holds exactly one search term, possibly empty, so the filter below
        // always runs.
        workflowNameSearch.add(workflowNameParams);

        if (workflowNameSearch.size() > 0) {
            List<Map<String, Object>> newDatas = new ArrayList<>();
            for (Map<String, Object> data : datas) {
                String workflowName = DataTransUtil.null2String(data.get("workflowName"));
                String workflowTypeName = DataTransUtil.null2String(data.get("workflowTypeName"));
                if (workflowNameSearch.size() > 0) {
                    String name = workflowNameSearch.get(0);
                    // A row with an empty workflow name is always dropped; with an empty search
                    // term, contains("") is true, so every other row is kept.
                    if ("".equals(workflowName)) continue;
                    if (!workflowName.contains(name)) continue;
                }
                newDatas.add(data);
            }

            return newDatas;
        }

        return datas;
    }

    /**
     * 获取表格总数
     */
    private void getTotal() {
        // Reports the count taken before paging, not the number of rows on this page.
        weaTable.setTotal(total);
    }
}
