/*
 * Builds one page of a checkbox table listing node operator settings that match the requested
 * source type and source id, with one row per setting. execute runs the steps in a fixed order.
 * getData runs the paged query, filtered by tenant, deletion flag and the caller's workflow
 * authority, and fills the shared fields total, operatorSetList and datas. The later steps read
 * those fields to build checkbox permissions and the total. Each row is filled from batched
 * lookups made once per page: operator groups, operator members, nodes and public flow segments.
 * Per-row lookups add the workflow, its type and, for detachable tenants, the owning organisation,
 * which also adds a column and narrows the column widths.
 */
package com.zalmevel.workflow.pathdef.reverseoperator.cmd;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.table.permission.Permission;
import com.zalmevel.common.component.table.type.WeaTableTypeEnum;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorSourceType;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.nodeoperator.HrmOperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorGroupEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaGroup;
import com.zalmevel.workflow.common.entity.org.WeaJob;
import com.zalmevel.workflow.common.entity.org.WeaJobLevel;
import com.zalmevel.workflow.common.entity.org.WeaRole;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeInfoEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.global.util.WfDetachableUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.JugdeAuthUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.path.cmd.base.GetCanEditListCmd;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment.GetPublicSegmentByIdsCmd;
import com.zalmevel.workflow.pathdef.pathnode.constant.publicflow.WfpNodePublicAttrEnum;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.HrmOperatorSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorGroupDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSetDao;
import com.zalmevel.workflow.pathdef.pathnode.entity.publicflow.WfpPublicFlowSegmentEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Every call to execute appends columns to the same weaTable and overwrites datas and total, so
 * one instance serves a single execution.
 */
public class GetReverseOperatorListCmd extends PubReverseOperatorCmd<WeaTable> {

    Logger logger = LoggerFactory.getLogger(GetReverseOperatorListCmd.class);

    /**
     * Derived once from the user in the constructor and passed to every query and organisation
     * lookup, so all results stay within the user's tenant.
     */
    private String tenantKey;

    /**
     * Request parameters; getData reads current, pageSize, sourceType and sourceId from it.
     */
    private Map<String, Object> params;

    /**
     * Filled step by step by execute and returned as the command's result.
     */
    private WeaTable weaTable = new WeaTable();

    /**
     * Row count reported by the paged query, set to 0 when the rows are dropped for lack of
     * authority; getTotal copies it into the table.
     */
    private long total;

    /**
     * Records of the current page; getGroupNameMap and getAllHrmSetMap read it, so they can only
     * be called after the query in getData.
     */
    private List<OperatorSetEntity> operatorSetList;

    /**
     * One map per displayed row; getCheckBoxPermission sizes its list from it, so getData must run
     * first.
     */
    private List<Map<String, Object>> datas;

    /**
     * Fixed at construction from the tenant; it selects the authority branch in getData and
     * controls the organisation column and the orgName, orgId and orgType row fields.
     */
    private boolean isDetachable;

    @Autowired
    OperatorGroupDao operatorGroupDao;

    @Autowired
    OperatorSetDao dao;

    @Autowired
    HrmOperatorSetDao hrmOperatorSetDao;

    @Autowired
    WfpComInfoUtil wfpComInfoUtil;

    @Autowired
    WfDetachableUtil wfDetachableUtil;

    @Autowired
    JugdeAuthUtil jugdeAuthUtil;

    @Autowired
    private PathAuthUtil pathAuthUtil;
    /**
     * Stores the request and user, then computes the tenant key and detachable flag once so every
     * later step sees the same values.
     */
    public GetReverseOperatorListCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
        this.tenantKey = getTenantKey(user);
        this.isDetachable = OrgUtil.isDetachable(tenantKey);
    }

    @Override
    public WeaTable execute(CommandContext commandContext) {
        // getColumns does not depend on data, but getData must run before getCheckBoxPermission
        // and getTotal because they read datas and total.
        getColumns();
        getData();
        getCheckBoxPermission();
        getOperatesPermission();
        getTotal();
        weaTable.setTableType(WeaTableTypeEnum.CHECKBOX);
        return weaTable;
    }

    private void getColumns() {
        weaTable.getColumns().add(new WeaTableColumn("id", "id", true));
        // Widths add up to 100% in both layouts: detachable gives 10+15+15+15+10+15+20, and
        // otherwise it is 15+15+15+15+15+25 with no organisation column.
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(53778L, "审批流类型"), "workflowType", (isDetachable)?"10%":"15%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(55572L, "审批流名称"), "workflowName", "15%"));
        if (isDetachable){
            weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(56122L, "所属机构"), "orgName", "15%"));
        }
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(57431L, "节点名称"), "nodeName", "15%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(57432L, "节点类型"), "nodeType", (isDetachable)?"10%":"15%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(65297L, "操作组"), "operatorGroup", "15%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(64902L, "详细"), "detailDesc", (isDetachable)?"20%":"25%"));
    }

    private void getData() {
        // Page number and size fall back to 1 and 10 when the parameters are absent.
        int current =DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
        int pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);
        String sourceType = DataTransUtil.null2String(params.get("sourceType"));
        String sourceId = DataTransUtil.null2String(params.get("sourceId"));

        // MyBatis-Plus page request; the DAO fills in its records and total.
        Page<OperatorSetEntity> page = new Page<>(current, pageSize);
        QueryWrapper<OperatorSetEntity> queryWrapper = new QueryWrapper<>();
        // Restricts rows to the requested type, node-operator sources, rows whose delete_type is
        // 0, and the current tenant.
        queryWrapper.eq("type", sourceType);
        queryWrapper.eq("sourceType", OperatorSourceType.NODE_OPERATOR.getType());
        queryWrapper.eq("delete_type", 0);
        queryWrapper.eq("tenant_key", tenantKey);
        List<Long> detachOrgIds = null;
        // Stays null when the non-detachable menu check passes, so the query then receives no
        // workflow id list from this method.
        List<Long> hasPathAuthWorkflowIds = null;
        // Starts false; the checks below set it to true only when the user is tied to a non-empty,
        // or null, list of authorised workflows.
        boolean isAuthEditWorkflow = false;
        try {
            if (isDetachable) {
                Map<String, Object> params = new HashMap<>();
                // For detachable tenants, the authorised workflows are those GetCanEditListCmd
                // returns for this user, called with an empty parameter map.
                List<WfpBaseInfoEntity> wfpBaseInfoEntityList = CommandExecutorUtil.execute(new GetCanEditListCmd(params, user));
                hasPathAuthWorkflowIds = wfpBaseInfoEntityList.stream().map(WfpBaseInfoEntity::getId).collect(Collectors.toList());
                // An empty result gets the placeholder -9999 so the list passed to the query is
                // not empty, and isAuthEditWorkflow stays false.
                if (hasPathAuthWorkflowIds != null && hasPathAuthWorkflowIds.size() == 0) {
                    hasPathAuthWorkflowIds.add(-9999L);
                    isAuthEditWorkflow = false;
                } else {
                    isAuthEditWorkflow = true;
                }
            } else {
                // 查看流程菜单
                boolean isPathDef = pathAuthUtil.judgeMenuAuth(user);
                // Only users who fail the menu check are limited to workflows they hold authority
                // on; users who pass it keep a null list and isAuthEditWorkflow false.
                if (!isPathDef) {
                    // 获取有审批流审批流权限的权限ids
                    hasPathAuthWorkflowIds = jugdeAuthUtil.getHasPathAuthWorkflowIds(user);
                    // Same placeholder rule as the detachable branch: an empty list becomes
                    // [-9999] and authority stays false.
                    if (hasPathAuthWorkflowIds != null && hasPathAuthWorkflowIds.size() == 0) {
                        hasPathAuthWorkflowIds.add(-9999L);
                        isAuthEditWorkflow = false;
                    } else {
                        isAuthEditWorkflow = true;
                    }
                }
            }
        } catch (Exception e) {
            logger.error("error", e);
        }
        // 是否有编辑权限
        boolean hasEditAuth = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.PATH_MANAGE_EDIT.getCode(), WorkflowPermissionCode.PATH_MANAGE_EDIT.getSubCode(), user);

        page = dao.getReverseOperatorListByWrapper(page, queryWrapper, sourceId, sourceType, detachOrgIds, hasPathAuthWorkflowIds, hasEditAuth? 1:0, tenantKey);
        this.total = page.getTotal();
        this.operatorSetList = page.getRecords();
        datas = new ArrayList<>();
        // When the rows are cleared, total is reset to 0 so it matches the empty list.
        if (!hasEditAuth && !isAuthEditWorkflow) {
            operatorSetList.clear();
            this.total = 0;
        }
        // Group names, operator members, nodes and segments are each fetched once for the whole
        // page before the row loop, instead of once per row.
        if (operatorSetList != null && operatorSetList.size() > 0) {
            // 获取操作组信息
            Map<Long, String> groupNameMap = getGroupNameMap();
            // 所有人员信息
            Map<Long, List<Map<String, Object>>> hrmOperatorSetMap = getAllHrmSetMap();
            // 获取所有的nodeIds
            List<Long> allNodeIdList = operatorSetList.stream().filter((n -> n.getNodeId() > 0)).map(OperatorSetEntity::getNodeId).collect(Collectors.toList());
            // 获取所有节点信息
            List<WfpNodeBaseEntity> wfpNodeBaseEntityList = new ArrayList<>();
            List<WfpPublicFlowSegmentEntity> wfpPublicFlowSegments = new ArrayList<>();
            if (allNodeIdList != null && allNodeIdList.size() > 0) {
                // The node ids are passed as one comma-separated string, e.g. [3, 9] becomes
                // "3,9".
                wfpNodeBaseEntityList = wfpComInfoUtil.getWfpNodeBaseComInfoList(StringUtils.join(allNodeIdList, ","), user);
                if (wfpNodeBaseEntityList != null && wfpNodeBaseEntityList.size() > 0) {
                    // Only nodes whose public attribute is SEGMENT_NODE contribute a segment id;
                    // if there are none, wfpPublicFlowSegments stays an empty list.
                    List<Long> pubSeqmentIds = wfpNodeBaseEntityList.stream().filter(wfpNodeBaseEntity -> wfpNodeBaseEntity.getPublicAttr() == WfpNodePublicAttrEnum.SEGMENT_NODE.getId()).map(WfpNodeBaseEntity::getPublicSegmentId).collect(Collectors.toList());
                    if (pubSeqmentIds != null && pubSeqmentIds.size() > 0 ) {
                        // 公共节点所在的公共流转片段
                        // 负数取反
                        List<Long> seqmentIds = new ArrayList<>();
                        // Negative and positive ids map to the same segment, e.g. -12 and 12 both
                        // become 12; duplicates are kept in the list passed to the command.
                        for (long pubSeqmentId: pubSeqmentIds) {
                            if (pubSeqmentId < 0) {
                                seqmentIds.add(-pubSeqmentId);
                            } else {
                                seqmentIds.add(pubSeqmentId);
                            }
                        }
                        wfpPublicFlowSegments = CommandExecutorUtil.execute(new GetPublicSegmentByIdsCmd(seqmentIds, true, user));
                    }
                }
            }
            for (OperatorSetEntity operatorSet: operatorSetList) {
                Map<String, Object> reverseInfo = new HashMap<>();
                reverseInfo.put("id", DataTransUtil.null2String(operatorSet.getId()));
                // 审批流类型
                String workflowType = "";
                // 审批流名称
                StringBuffer workflowName = new StringBuffer();
                // Stays -1 unless a detachable tenant's workflow has a positive sub-company id, in
                // which case it becomes 1 or 2.
                int orgType = -1;
                // 机构id
                long orgId = -1;
                // 机构名称
                String orgName = "";
                // 节点名称
                String nodeName = "";
                // 根据主节点信息进行取得
                String nodeType = "";
                // 获取基本信息
                WfpBaseInfoEntity wfpBaseInfo = wfpComInfoUtil.getWfpBaseComInfo(operatorSet.getWorkflowId(), user);
                if (wfpBaseInfo != null) {
                    // 审批流名称
                    workflowName.append(wfpBaseInfo.getWorkflowName());
                    // 获取审批流类型
                    WfpTypeInfoEntity wfpTypeInfo = wfpComInfoUtil.getWfpTypeComInfo(wfpBaseInfo.getWorkflowType(), user);
                    if (wfpTypeInfo != null) {
                        workflowType = wfpTypeInfo.getTypeName();
                    }
                    // A missing type record or an empty type name both fall back to the "other"
                    // label.
                    if ("".equals(workflowType)) {
                        workflowType =  SystemEnv.getHtmlLabelName(57628L, "其他");
                    }
                    if (isDetachable) {
                        long wfpSubCompanyId = DataTransUtil.getLongValue(wfpBaseInfo.getSubCompanyId());
                        // The organisation is resolved only for positive ids; orgType comes from
                        // the department service, while orgName and orgId are set only if the
                        // sub-company service finds a record.
                        if (wfpSubCompanyId > 0) {
                            boolean isSubCompany = OrgConfig.getDepService().isSubCompanyByDepId(wfpSubCompanyId);
                            if (isSubCompany) {
                                orgType = 1;
                            } else {
                                orgType = 2;
                            }
                            WeaSubCompany weaSubCompany = OrgConfig.getSubCompService().getSubCompById(wfpSubCompanyId);
                            if (weaSubCompany != null) {
                                orgName = DataTransUtil.null2String(weaSubCompany.getSubCompanyName());
                                orgId = wfpSubCompanyId;
                            }
                        }
                    }
                } else if ("-99999999".equals(DataTransUtil.null2String(operatorSet.getWorkflowId()))) {
                    // 公用节点动作设置
                    workflowType = "--";
                    workflowName.append("--");
                }
                // 获取基本节点信息
                WfpNodeBaseEntity wfpNodeBase = getWfpNodeBaseEntity(wfpNodeBaseEntityList, operatorSet.getNodeId());
                if (wfpNodeBase != null) {
                    // 节点名称
                    nodeName = wfpNodeBase.getNodeName();
                    WfpNodeType wfpNodeType = wfpNodeBase.getNodeType();
                    // Ordinary node types get the node label appended after the type label, while
                    // sub-workflow nodes show the type label alone.
                    if (wfpNodeType != WfpNodeType.SUB_WF) {
                        StringBuffer nodeTypeStr = new StringBuffer();
                        // 节点类型
                        nodeTypeStr.append(SystemEnv.getHtmlLabelName(wfpNodeType.getLabelId(), wfpNodeType.getLabel()));
                        nodeTypeStr.append(SystemEnv.getHtmlLabelName(59833L,"节点"));
                        nodeType = nodeTypeStr.toString();
                    } else {
                        nodeType = SystemEnv.getHtmlLabelName(wfpNodeType.getLabelId(), wfpNodeType.getLabel());
                    }
                }
                reverseInfo.put("workflowType", workflowType);
                reverseInfo.put("workflowName", workflowName.toString());
                // 公共节点的name增加信息
                if ("-99999999".equals(DataTransUtil.null2String(operatorSet.getWorkflowId()))) {
                    // [公用节点]
                    String prefixNodeName = SystemEnv.getHtmlLabelName(246414L,"[公用节点]");
                    // 单独获取每个节点片段信息
                    String preFixSeqName = getSeqName(wfpPublicFlowSegments, wfpNodeBase);
                    if (!"".equals(preFixSeqName)) {
                        prefixNodeName = preFixSeqName;
                    }
                    nodeName = new StringBuffer().append(prefixNodeName).append(nodeName).toString();
                }
                reverseInfo.put("nodeName", nodeName);
                reverseInfo.put("nodeType", nodeType);
                // 得进行判断是否加上orgName
                if (isDetachable) {
                    // 公用节点动作设置时orgName为--
                    if ("-99999999".equals(DataTransUtil.null2String(operatorSet.getWorkflowId()))) {
                        orgName = "--";
                    }
                    reverseInfo.put("orgName", orgName);
                    reverseInfo.put("orgId", DataTransUtil.null2String(orgId));
                    reverseInfo.put("orgType", orgType);
                }
                // 获取操作组，根据id获取name
                reverseInfo.put("operatorGroup", DataTransUtil.null2String(groupNameMap.get(operatorSet.getGroupId())));
                // 获取操作人员
                List<Map<String, Object>> allOperatorSetList = hrmOperatorSetMap.get(operatorSet.getId());
                // 详细-预览时
                reverseInfo.put("detailPreDesc", getDisplayData(operatorSet, allOperatorSetList, false));
                // 详细
                reverseInfo.put("detailDesc", getDisplayData(operatorSet, allOperatorSetList, true));
                reverseInfo.put("operatorList", allOperatorSetList);
                datas.add(reverseInfo);
            }
        }
        // Data, current page and page size are set even when the page is empty, so the table
        // always reports the requested paging.
        weaTable.setData(datas);
        weaTable.setCurrent(current);
        weaTable.setPageSize(pageSize);
    }

    /*
        获取流片段名称
     */
    private String getSeqName(List<WfpPublicFlowSegmentEntity> wfpPublicFlowSegments, WfpNodeBaseEntity wfpNodeBase) {
        // Returns "" unless the node is a segment node whose segment is in the list. Otherwise it
        // builds "[label-name(Vn)]": e.g. segment id -7 matches segment 7, and with type 2, name
        // Pay and version 3 it yields "[<responsibility table label>-Pay(V3)]". Any other type
        // uses the flow segment label.
        StringBuffer preFixSeqmentName = new StringBuffer();
        if (wfpNodeBase != null) {
            if (wfpNodeBase.getPublicAttr() == WfpNodePublicAttrEnum.SEGMENT_NODE.getId() && wfpPublicFlowSegments != null && wfpPublicFlowSegments.size() > 0) {
                for (WfpPublicFlowSegmentEntity wpfse : wfpPublicFlowSegments) {
                    long pubSeqmentId = wfpNodeBase.getPublicSegmentId();
                    if (pubSeqmentId < 0) {
                        pubSeqmentId = -pubSeqmentId;
                    }
                    // Matching uses the absolute segment id, the same rule getData used when it
                    // fetched the segments; the first match ends the loop.
                    if (pubSeqmentId == wpfse.getId()) {
                        int segType = wpfse.getSegmentType();
                        preFixSeqmentName.append("[");
                        if (segType == 2) {
                            // 权责表
                            preFixSeqmentName.append(SystemEnv.getHtmlLabelName(175356L,"权责表"));
                        } else {
                            // 流转片段
                            preFixSeqmentName.append(SystemEnv.getHtmlLabelName(193847L,"流转片段"));
                        }
                        preFixSeqmentName.append("-");
                        preFixSeqmentName.append(DataTransUtil.null2String(wpfse.getSegmentName()));
                        preFixSeqmentName.append("(V");
                        preFixSeqmentName.append(wpfse.getVersionNum());
                        preFixSeqmentName.append(")");
                        preFixSeqmentName.append("]");
                        break;
                    }
                }
            }
        }
        return preFixSeqmentName.toString();
    }

    /*
        根据节点id获取节点基本信息
     */
    private static WfpNodeBaseEntity getWfpNodeBaseEntity(List<WfpNodeBaseEntity> wfpNodeBaseEntityList, long nodeId) {
        // Linear scan that returns the first node with the given id, or null for a null or empty
        // list or when nothing matches.
        WfpNodeBaseEntity wfpNodeBase = null;
        if (wfpNodeBaseEntityList != null && wfpNodeBaseEntityList.size() > 0) {
            for (WfpNodeBaseEntity wnb: wfpNodeBaseEntityList) {
                if (wnb.getId() == nodeId) {
                    wfpNodeBase = wnb;
                    break;
                }
            }
        }
        return wfpNodeBase;
    }

    /**
     * 获取所有的操作人
     */
    private Map<Long, List<Map<String, Object>>> getAllHrmSetMap() {

        // 获取操作权限项id集合
        List<Long> operatorSetIdList = operatorSetList.stream().map(OperatorSetEntity::getId).collect(Collectors.toList());
        List<HrmOperatorSetEntity> hrmOperatorSetList = hrmOperatorSetDao.getHrmOperatorSetListBygroupDetailIds(operatorSetIdList, tenantKey);

        // key 为操作权限项id， value为操作人员
        Map<Long, List<Map<String, Object>>> hrmOperatorSetMap = new HashMap<>();
        if (hrmOperatorSetList != null && hrmOperatorSetList.size() > 0) {
            for (HrmOperatorSetEntity hrmOperatorSet: hrmOperatorSetList) {
                // groupDetailId 等同于operatorSetId
                Long groupDetailId = hrmOperatorSet.getGroupDetailId();
                // The first entry for an id creates its list, and later entries for that id are
                // appended to it.
                if (hrmOperatorSetMap.get(groupDetailId) != null) {
                    List<Map<String, Object>> arrayList = hrmOperatorSetMap.get(groupDetailId);
                    arrayList.add(getHrmOperator(hrmOperatorSet));
                } else {
                    List<Map<String, Object>> arrayList = new ArrayList<>();
                    arrayList.add(getHrmOperator(hrmOperatorSet));
                    hrmOperatorSetMap.put(groupDetailId, arrayList);
                }
            }
        }
        return hrmOperatorSetMap;
    }

    /*
        获取操作人员
     */
    private Map<String, Object> getHrmOperator(HrmOperatorSetEntity hrmOperatorSet) {
        // 类型
        OperatorItemType operatorItemType = hrmOperatorSet.getType();
        long objId = hrmOperatorSet.getObjId();
        Map<String, Object> hrmMap = new HashMap<>();
        switch (operatorItemType) {
            case HRM_GENERAL_OUTTER:
            case HRM_GENERAL_HRMRESOURCE:
                // 查询显示用户各语言的数据
                WeaUser weaUser = OrgUtil.getUser(objId);
                // User names are translated only for a found user with a positive user id;
                // otherwise the user is used as fetched.
                if (weaUser != null && weaUser.getUserId() > 0L) {
                    weaUser = OrgUtil.transI18SingleUser(weaUser, tenantKey);
                }
                if (weaUser != null) {
                    hrmMap.put("id", DataTransUtil.null2String(weaUser.getUserId()));
                    hrmMap.put("name", DataTransUtil.null2String(weaUser.getUserName()));
                }
                break;
            case HRM_GENERAL_DEPARTMENT:
                WeaDepartMent weaDepartMent = OrgUtil.getDepartMent(objId);
                hrmMap.put("id", DataTransUtil.null2String(weaDepartMent.getDepartMentId()));
                hrmMap.put("name", DataTransUtil.null2String(weaDepartMent.getDepartMentName()));
                break;
            case HRM_GENERAL_SUBCOMPANY:
                WeaSubCompany weaSubCompany = OrgConfig.getSubCompService().getSubCompById(objId);
                hrmMap.put("id", DataTransUtil.null2String(weaSubCompany.getSubCompanyId()));
                hrmMap.put("name", DataTransUtil.null2String(weaSubCompany.getSubCompanyName()));
                break;
            case HRM_GENERAL_ROLE:
                WeaRole weaRole = OrgConfig.getRoleService().getRoleById(objId, tenantKey);
                hrmMap.put("id", DataTransUtil.null2String(weaRole.getRoleId()));
                hrmMap.put("name", DataTransUtil.null2String(weaRole.getRoleName()));
                break;
            case HRM_GENERAL_JOB:
            case HRM_GENERAL_JOBPARTTIME:
                WeaJob weaJob = OrgConfig.getJobService().getJobById(objId);
                hrmMap.put("id", DataTransUtil.null2String(weaJob.getJobId()));
                hrmMap.put("name", DataTransUtil.null2String(weaJob.getJobName()));
                break;
            case HRM_GENERAL_JOBLEVEL:
                WeaJobLevel weaJobLevel = OrgConfig.getJobLevelService().getJobLevelById(objId);
                // 查询显示工作层次各语言的数据
                weaJobLevel = OrgConfig.getJobLevelService().transIn18WeaJobLevel(weaJobLevel, user.getLanguageId(), tenantKey);
                hrmMap.put("id", DataTransUtil.null2String(weaJobLevel.getJobLevelId()));
                hrmMap.put("name", DataTransUtil.null2String(weaJobLevel.getJobLevelName()));
                break;
            case HRM_GENERAL_GROUP:
                WeaGroup weaGroup = OrgConfig.getGroupService().getGroupByGroupId(objId);
                // 查询显示群组各语言的数据
                weaGroup = OrgConfig.getGroupService().transIn18WeaGroup(weaGroup, user.getLanguageId(), tenantKey);
                hrmMap.put("id", DataTransUtil.null2String(weaGroup.getGroupId()));
                hrmMap.put("name", DataTransUtil.null2String(weaGroup.getGroupName()));
                break;
            default:
                break;
        }
        hrmMap.put("type", operatorItemType.getType());
        return hrmMap;
    }

    /*
        获取操作组，获取groupId和name
     */
    private Map<Long, String> getGroupNameMap() {
        // A group id shared by several settings appears more than once in the request; the map
        // keeps one name per group id.
        List<Long> groupIdList = operatorSetList.stream().map(OperatorSetEntity::getGroupId).collect(Collectors.toList());
        List<OperatorGroupEntity> operatorGroupList = operatorGroupDao.getOperatorGroupByIds(groupIdList, tenantKey);
        Map<Long, String> groupNameMap = new HashMap<>();
        if (operatorGroupList != null) {
            for (OperatorGroupEntity operatorGroup: operatorGroupList) {
                groupNameMap.put(operatorGroup.getId(), operatorGroup.getGroupName());
            }
        }
        return groupNameMap;
    }


    private void getOperates() {

    }

    /*
        isShowName是否显示name
        类型：主要负责人(多人会签)  名称:张三 李四 王五
     */
    private String getDisplayData(OperatorSetEntity operatorSet, List<Map<String, Object>> allOperatorSetList, boolean isShowName) {
        // Builds text of the form "<type label>:<source type option>(<sign order>)      <name
        // label>:<names>". The bracketed part appears only when a sign order is set, and names are
        // joined with single spaces only when isShowName is true and members exist.
        StringBuffer dispalyData = new StringBuffer();
        // 类型:
        dispalyData.append(SystemEnv.getHtmlLabelName(106098L, "类型"));
        dispalyData.append(":");
        // The option label comes from the inherited getSourceTypeOptionLabel, called with the
        // setting's type and 0.
        dispalyData.append(getSourceTypeOptionLabel(operatorSet.getType(), 0));

        // (等同多人会签)
        SignOrder signOrder = operatorSet.getSignOrder();
        if (signOrder != null) {
            dispalyData.append("(");
            dispalyData.append(SystemEnv.getHtmlLabelName(signOrder.getLabelId(), signOrder.getDesc()));
            dispalyData.append(")");
        }
        // 显示名称
        dispalyData.append("      ");
        dispalyData.append(SystemEnv.getHtmlLabelName(56186L,"名称"));
        dispalyData.append(":");
        if (isShowName && allOperatorSetList != null) {
            List<String> allName = new ArrayList<>();
            for (Map<String, Object> operatorSetMap: allOperatorSetList) {
                allName.add(DataTransUtil.null2String(operatorSetMap.get("name")));
            }
            dispalyData.append(StringUtils.join(allName, " "));
        }
        return dispalyData.toString();
    }


    private void getCheckBoxPermission() {
        // One Permission(true, false) is added per row, in datas order, so list position i matches
        // row i; an empty page gives an empty list.
        List<Permission> checkBoxPermission = new ArrayList<>();
        for (Map<String, Object> data: datas) {
            Permission permission = new Permission(true, false);
            checkBoxPermission.add(permission);
        }
        weaTable.setCheckBoxPermission(checkBoxPermission);
    }

    private void getOperatesPermission() {

    }

    private void getTotal() {
        // Copies the query total, or 0 when the rows were dropped, into the table.
        weaTable.setTotal(total);
    }
}
