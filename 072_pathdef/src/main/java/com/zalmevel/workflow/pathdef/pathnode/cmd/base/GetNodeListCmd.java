/*
 * Builds the paged node table for a workflow, or for a public segment when WfpPublicFlowUtil
 * reports the workflowId as one, as a WeaTable of columns, row operates, row maps and paging
 * totals. execute first settles feature flags (public segment, add-action support, external module
 * card config) and lays out columns and operates from them. It then pages node entities with the
 * filter from getQueryWrapper and bulk-loads operator groups, form permission relations, system
 * field permission flags and multi-language names. Finally it merges these per node into row maps.
 * Public-segment branches skip form, layout and add-action data, and each stage's elapsed time is
 * logged.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.base;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.table.operate.WeaTableOperate;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpVoteType;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.external.ModuleCardPathConfig;
import com.zalmevel.workflow.common.entity.formmanager.WorkflowFunConfig;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorGroupEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.WfpNodeFormRelateEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.api.rest.form.WfExternalConfigRest;
import com.zalmevel.workflow.engine.formdef.util.FormRelateUtil;
import com.zalmevel.workflow.engine.formdef.util.WfExternalConfigUtil;
import com.zalmevel.workflow.pathdef.addaction.util.AddActionUtil;
import com.zalmevel.workflow.pathdef.chart.util.CheckChartStatusUtil;
import com.zalmevel.workflow.pathdef.form.dao.NodeFormRelateDao;
import com.zalmevel.workflow.pathdef.form.service.NodeFormRelateService;
import com.zalmevel.workflow.pathdef.form.service.impl.NodeFormRelateServiceImpl;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultiLangSetEntity;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.constant.publicflow.WfpNodePublicAttrEnum;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorGroupDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorGroupIsFreeDao;
import com.zalmevel.workflow.pathdef.pathnode.services.OperatorSetService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeSysFieldPermissionSetServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.OperatorSetServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.util.AddActionModuleUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeMenuUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpOperatorUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取节点列表信息
 */
public class GetNodeListCmd extends AbstractCommonCommand<WeaTable> {

    private final static Logger logger = LoggerFactory.getLogger(GetNodeListCmd.class);

    /**
     * 工作流ID
     */
    private long workflowId;

    @Autowired
    NodeBaseDao nodeBaseDao;

    @Autowired
    OperatorGroupDao dao;

    @Autowired
    OperatorGroupIsFreeDao isFreeDao;

    @Autowired
    NodeFormRelateDao nodeFormRelateDao;

    @Autowired
    private WfpRelateFormUtil wfpRelateFormUtil;

    @Autowired
    WfpNodeMenuUtil nodeMenuUtil;

    @Autowired
    WfpComInfoUtil comInfoUtil;

    @Autowired
    AddActionUtil addActionUtil;

    @Autowired
    private CheckChartStatusUtil checkChartStatusUtil;

    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;

    @Autowired
    private WfpOperatorUtil wfpOperatorUtil;

    @RpcReference(group = "workflow_engine")
    private WfExternalConfigRest wfExternalConfigRest;

    @Autowired
    private WfExternalConfigUtil wfExternalConfigUtil;

    /**
     * Public segment ID from params; it is used for filtering and checkout only when workflowId is
     * a public segment.
     */
    private long segmentId;

    @Autowired
    private WfpNodeUtil wfpNodeUtil;

    @Autowired
    private FormRelateUtil formRelateUtil;

    /**
     * workflowId and segmentId are read from params once here, while params itself is kept for the
     * paging, name filter and sort keys that execute and getQueryWrapper read later.
     */
    public GetNodeListCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
        this.workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        this.segmentId = DataTransUtil.getLongValue(params.get("segmentId"));
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public WeaTable execute(CommandContext commandContext) {
        // Public-segment mode is decided once here, and getQueryWrapper repeats the same check on
        // the same workflowId to pick its filter.
        boolean isPublicSegment = WfpPublicFlowUtil.isPublicSegment(workflowId);
        //是否支持节点附加动作
        boolean supportAddAction = AddActionModuleUtil.supportAddAction(workflowId, user);
        Set<Long> nodeAddActionSet = new HashSet<>();
        // Add-action node IDs are only needed when the add-action column will be shown, which
        // needs both a regular workflow and module support; otherwise the set stays empty.
        if (!isPublicSegment && supportAddAction) {
            //查询有设置节点附加动作的节点ID
            nodeAddActionSet = addActionUtil.getNodeAddActionSet(workflowId, user);
        }
        ModuleCardPathConfig moduleCardPathConfig = null;
        // moduleCardPathConfig stays null for public segments or when no function config exists,
        // and a null config suppresses both external-form columns below.
        if (!isPublicSegment) {
            WorkflowFunConfig workflowFunConfigs = wfExternalConfigUtil.getWorkflowFunConfigs(workflowId, user);
            if (workflowFunConfigs != null) {
                moduleCardPathConfig = workflowFunConfigs.getModuleCardPathConfig();
            }
        }
        
        long start = System.currentTimeMillis();
        logger.info("节点列表----start--------" + start);

        WeaTable<Map<String, Object>> weaTable = new WeaTable();
        weaTable.setPageUid("table_wfp_node");
        WeaTableColumn tableNameColumn = new WeaTableColumn(SystemEnv.getHtmlLabelName(57431L, "节点名称"), "nodeName", "15%");
        tableNameColumn.setNewLine(false);
        weaTable.getColumns().add(tableNameColumn);

        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(57432L, "节点类型"), "nodeTypeName", "15%"));

        WeaTableColumn operatorColumn = new WeaTableColumn(SystemEnv.getHtmlLabelName(57444L, "操作者"), "operator", "20%");
        weaTable.getColumns().add(operatorColumn);

        // Columns beyond name, type and operator are added only for regular workflows.
        if (!isPublicSegment) {
            WfpRelateFormEntity firstRelateForm = formRelateUtil.getFirstRelateForm(workflowId, user);
            // The layout column is shown for a native form only when isNoFormByWfId is false for
            // this workflow.
            if (firstRelateForm != null && firstRelateForm.isWeaForm() && !formRelateUtil.isNoFormByWfId(workflowId)) {
                weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(90825L, "显示布局"), "fieldPermission", "10%"));
            }
            // An external form adds its system-field and layout columns only as its module card
            // config asks; with a null config neither appears.
            if (firstRelateForm != null && !firstRelateForm.isWeaForm() && moduleCardPathConfig != null) { //外部表单
                if (moduleCardPathConfig.isNodeListShowSysField()) {
                    weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(145970L, "系统字段权限"), "sysfieldPermission", "10%"));
                }
                if (moduleCardPathConfig.getNodeListShowLayoutConfig()) {
                    weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(90825L, "显示布局"), "fieldPermission", "10%"));
                }
            }
            weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(57446L, "操作菜单"), "nodeMenu", "10%"));
            if (supportAddAction) {
                weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(102069L, "节点附加操作"), "addAction", "10%"));
            }
            weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(53487L, "更多"), "more", "10%"));

            weaTable.getOperates().add(new WeaTableOperate(SystemEnv.getHtmlLabelName(53774L, "子流程设置"), 1));
            weaTable.getOperates().add(new WeaTableOperate(SystemEnv.getHtmlLabelName(57447L, "标题显示设置"), 2));
            weaTable.getOperates().add(new WeaTableOperate(SystemEnv.getHtmlLabelName(57448L, "签字意见设置"), 3));
            weaTable.getOperates().add(new WeaTableOperate(SystemEnv.getHtmlLabelName(57448L, "签字意见设置"), 4));
            weaTable.getOperates().add(new WeaTableOperate(SystemEnv.getHtmlLabelName(57450L, "表单日志查看范围"), 5));
            weaTable.getOperates().add(new WeaTableOperate(SystemEnv.getHtmlLabelName(57450L, "表单日志查看范围"), 6));
            weaTable.getOperates().add(new WeaTableOperate(SystemEnv.getHtmlLabelName(57450L, "表单日志查看范围"), 7));
            weaTable.getOperates().add(new WeaTableOperate(SystemEnv.getHtmlLabelName(57453L, "超时设置"), 8));
        }

        // Paging values arrive as strings. With 1 and 10 passed as fallbacks to getIntValue, a
        // request without current or pageSize gets the first page of 10 rows.
        int current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
        int pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);
        Page<WfpNodeBaseEntity> page = new Page<WfpNodeBaseEntity>(current, pageSize);

        QueryWrapper<WfpNodeBaseEntity> queryWrapper = getQueryWrapper();
        
        long time1 = System.currentTimeMillis();
        logger.info("节点列表----time1--------" + (time1 - start));

        long formid = 0;
        if (!isPublicSegment) {
            // formid is the relate key of the first related form and stays 0 for public segments
            // or when no form is related; every row's fieldPermission carries it.
            WfpRelateFormEntity wfpRelateFormEntity = wfpRelateFormUtil.getFirstRelateForm(workflowId, user);
            if (wfpRelateFormEntity != null) {
                formid = wfpRelateFormEntity.getRelateKey();
            }
        }
        logger.info("节点列表----formid耗时--------" + (System.currentTimeMillis() - time1));
        time1 = System.currentTimeMillis();
        // The paged query fills the page's total, so total is read only after this call.
        List<WfpNodeBaseEntity> records = nodeBaseDao.getNodeListPageByWorkflowId(page, queryWrapper);
        long total = page.getTotal();
        logger.info("节点列表----获取节点列表耗时--------" + (System.currentTimeMillis() - time1));
        
        // 节点的操作者信息
        time1 = System.currentTimeMillis();
        // The IDs for operator and multi-language lookups come from getPubOperatorNodeIds over
        // this page's records, not straight from the records' own IDs.
        List<Long> newNodeIds = wfpOperatorUtil.getPubOperatorNodeIds(records, user);
        Map<Long, List<OperatorGroupEntity>> operatorGroup = getOperatorSetService(user).getOperatorGroupByNodeId(newNodeIds, workflowId);
        logger.info("节点列表----获取操作者信息耗时--------" + (System.currentTimeMillis() - time1));

        // 节点的字段权限信息
        time1 = System.currentTimeMillis();
        List<WfpNodeFormRelateEntity> wfpNodeFormRelateEntities = getNodeFormRelateService(user).getNodeFormRelateByWfId(workflowId, user);
        // Maps nodeId to permissionId. When a node has several relations the merge keeps the later
        // one, e.g. (5, 11) then (5, 12) gives 5 → 12.
        Map<Long, Long> nodePermissonMap = wfpNodeFormRelateEntities.stream()
                .collect(Collectors.toMap(WfpNodeFormRelateEntity::getNodeId, WfpNodeFormRelateEntity::getPermissionId, (key1, key2) -> key2));
        // Any node with a relation row counts as having layout config, even when its permissionId
        // is 0.
        List<Long> hasLayoutConfigNodeIds = wfpNodeFormRelateEntities.stream()
                .map(WfpNodeFormRelateEntity::getNodeId)
                .collect(Collectors.toList());
        logger.info("节点列表----获取字段权限耗时--------" + (System.currentTimeMillis() - time1));

        // 有系统字段权限设置的
        time1 = System.currentTimeMillis();
        Map<Long, Boolean> hasSysFieldPermissionSettingMap = ServiceUtil.getService(NodeSysFieldPermissionSetServiceImpl.class, user).hasSysFieldPermissionSetByWorkflowId(workflowId);
        logger.info("节点列表----获取系统字段权限耗时--------" + (System.currentTimeMillis() - time1));

        Map<Long, WfpMultiLangSetEntity> nodeNameMultiLangMap = wfpMultiLangUtil.getMultiLangByTargetIdsAndTablefield(newNodeIds, WfpMultiLangTableFieldConfEnum.wfp_node_nodename, user);

        List<Map<String, Object>> datas = new ArrayList<>();
        for (WfpNodeBaseEntity entity : records) {
            // A null node type is treated as APPROVE, so the vote check and the nodeType value
            // always see a concrete type.
            WfpNodeType nodeType = entity.getNodeType() == null ? WfpNodeType.APPROVE : entity.getNodeType();
            long nodeId = entity.getId();
            Map<String, Object> map = new HashMap<>();
            map.put("id", nodeId + "");

            // The multi-language name from the preloaded map is applied to the entity before
            // nodeName is read from it.
            entity = wfpNodeUtil.appendMultiLang(entity, nodeNameMultiLangMap);
            map.put("nodeName", entity.getNodeName());
            map.put("nodeAttr", entity.getNodeAttr() == null? WfpNodeAttr.COMMON : Integer.valueOf(entity.getNodeAttr().getCode()));
            map.put("nodeType", nodeType.getType());
            map.put("nodeTypeName", wfpNodeUtil.getNodeTypeName(entity));//获取节点类型名称
            map.put("orderId", entity.getOrderId());
            map.put("operator", wfpOperatorUtil.getOperatorGroupList(entity, operatorGroup, user,false));
            long time4 = System.currentTimeMillis();
            // Only vote nodes get their vote settings appended into the row map.
            if (nodeType.equals(WfpNodeType.VOTE)) {
                wfpNodeUtil.appendVoteSet(nodeId, user, map);
            }
            
            logger.info("节点列表----获取投票节点耗时time6--------" + (System.currentTimeMillis() - time4));
            time4 = System.currentTimeMillis();
            
            if (!isPublicSegment) {
                // Nodes without a relation get 0, which becomes an empty permissionid string; a
                // node with permission 11 gets "11".
                long permissionId = nodePermissonMap.getOrDefault(nodeId, 0L);
                Map<String, Object> fieldPermission = new HashMap<>();
                fieldPermission.put("permissionid", permissionId <= 0 ? "" : permissionId + "");
                fieldPermission.put("formid", formid + "");
                Boolean hasSysFieldPermissionSetting = hasSysFieldPermissionSettingMap.getOrDefault(nodeId, false);
                boolean hasLayoutConfig = hasLayoutConfigNodeIds.contains(nodeId);
                // hasSetting is true when either a layout relation or a system field permission
                // setting exists for the node.
                fieldPermission.put("hasSetting", hasLayoutConfig || hasSysFieldPermissionSetting);
                fieldPermission.put("hasSysFieldPermissionSetting", hasSysFieldPermissionSetting);
                map.put("fieldPermission", fieldPermission);

                logger.info("节点列表----获取字段权限设置耗时time7--------" + (System.currentTimeMillis() - time4));
            }
            time4 = System.currentTimeMillis();
            // 是否有绑定操作菜单
            map.put("nodeMenu", false);

            if (!isPublicSegment && supportAddAction) {
                // A -1 entry in the add-action set marks every node on the page as having an add
                // action.
                map.put("addAction", nodeAddActionSet.contains(nodeId) || nodeAddActionSet.contains(-1l));
            }

            map.put("publicAttr", entity.getPublicAttr());
            map.put("publicNodeId", entity.getPublicNodeId() + "");
            map.put("publicSegmentId", entity.getPublicSegmentId() + "");

            datas.add(map);
        }
        logger.info("节点列表----end总耗时--------" + (System.currentTimeMillis() - start));

        weaTable.setCurrent(current);
        weaTable.setPageSize(pageSize);
        weaTable.setTotal(total);
        weaTable.setData(datas);

        // Checkout status is checked against the segment for public segments and against the
        // workflow otherwise, and the result travels as the table's custom parameters.
        if (isPublicSegment) {
            //公共流程下只需判断是否可以检出
            weaTable.setCustomParameters(checkChartStatusUtil.canCheckOut(segmentId, false, user, true));
        } else {//流程
            weaTable.setCustomParameters(checkChartStatusUtil.canCheckOut(workflowId, false, user));
        }

        return weaTable;
    }

    /**
     * Maps a vote pass type to its label. Types other than BY_PERCENT and BY_NUM yield an empty
     * string, and a null type throws NullPointerException at the switch.
     */
    private String getVotePassTypeName(WfpVoteType voteType) {
        String voteTypeName = "";
        switch (voteType) {
            case BY_PERCENT:
                voteTypeName = SystemEnv.getHtmlLabelName(57458L, "通过率");
                break;
            case BY_NUM:
                voteTypeName = SystemEnv.getHtmlLabelName(57459L, "通过人数");
                break;
            default:
                break;
        }
        return voteTypeName;
    }

    /**
     * 组装查询条件
     */
    private QueryWrapper<WfpNodeBaseEntity> getQueryWrapper() {
        QueryWrapper<WfpNodeBaseEntity> queryWrapper = new QueryWrapper();
        // Rows are limited to the user's tenant and to delete_type 0.
        queryWrapper.eq("tenant_key", user.getTenantKey());
        queryWrapper.eq("delete_type", 0);

        // Public segments match segment nodes by public_segmentid; regular workflows match
        // workflow nodes by workflowid.
        if (WfpPublicFlowUtil.isPublicSegment(workflowId)) {
            queryWrapper.eq("public_attr", WfpNodePublicAttrEnum.SEGMENT_NODE.getId());
            queryWrapper.eq("public_segmentid", segmentId);
        } else {
            queryWrapper.eq("public_attr", WfpNodePublicAttrEnum.WORKFLOW_NODE.getId());
            queryWrapper.eq("workflowid", workflowId);
        }

        // A missing or empty nodeName adds no name filter; otherwise a LIKE match on nodename is
        // added.
        String nodeName = DataTransUtil.null2String(params.get("nodeName"));
        if (!"".equals(nodeName)) {
            queryWrapper.like("nodename", nodeName);
        }
        String sortColumn = DataTransUtil.null2String(params.get("sortColumn"));
        String sortOrder = DataTransUtil.null2String(params.get("sortOrder"));
        // 排序列直接拼入SQL，只接受普通列名
        boolean validSortColumn = sortColumn.matches("\\w+");
        // Any sortOrder other than exactly "desc" or "asc", or a sortColumn failing the check,
        // falls back to ascending orderid; e.g. sortOrder "DESC" in upper case falls back.
        if ("desc".equals(sortOrder) && validSortColumn) {
            queryWrapper.orderByDesc(sortColumn);
        } else if ("asc".equals(sortOrder) && validSortColumn) {
            queryWrapper.orderByAsc(sortColumn);
        } else {
            queryWrapper.orderByAsc("orderid");
        }
        return queryWrapper;
    }


    /**
     * 节点操作者服务接口
     */
    public OperatorSetService getOperatorSetService(WeaUser user) {
        // Fetches the operator service for the given user through ServiceUtil and casts it to the
        // interface.
        return (OperatorSetService) ServiceUtil.getService(OperatorSetServiceImpl.class, user);
    }

    /**
     * 节点表单服务接口
     */
    public NodeFormRelateService getNodeFormRelateService(WeaUser user) {
        // Fetches the node form relation service for the given user through ServiceUtil and casts
        // it to the interface.
        return (NodeFormRelateService) ServiceUtil.getService(NodeFormRelateServiceImpl.class, user);
    }


}
