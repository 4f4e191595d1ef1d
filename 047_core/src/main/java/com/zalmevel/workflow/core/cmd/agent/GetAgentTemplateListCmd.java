/*
 * Builds one page of the current user's agent templates as a WeaTable, including column and
 * operation definitions, rows, per-row permissions and paging totals. The constructor reads paging
 * and page-type values from the request params. execute then assembles a MyBatis-Plus QueryWrapper
 * from fixed owner filters plus quick and advanced search terms, and runs the paged query through
 * the inherited agentTemplateDao. Each template's stored range objects are turned into workflow
 * type, workflow and node names through the three workflow_engine RPC clients. pageType "newAgent"
 * changes both the table type and the first argument of every Permission built in execute.
 */
package com.zalmevel.workflow.core.cmd.agent;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.table.operate.WeaTableOperate;
import com.zalmevel.common.component.table.permission.Permission;
import com.zalmevel.common.component.table.type.WeaTableTypeEnum;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.agent.AgentRangeType;
import com.zalmevel.workflow.common.entity.core.agent.AgentTemplateEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.WfpPathEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeInfoEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.util.agent.AgentSetUtil;
import com.zalmevel.workflow.core.util.agent.UserUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonSearchAdUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;
import com.zalmevel.workflow.pathdef.api.rest.type.WfpTypeSetRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description： 获取委托模板列表
 *
 */
public class GetAgentTemplateListCmd extends AbstractAgentCmd<WeaResult<Object>> {

    /**
     * RPC client used to turn workflow type ids into a type name and a deletion flag when rows are
     * filled.
     */
    @RpcReference(group = "workflow_engine")
    WfpTypeSetRest wfpTypeSetRest;
    /**
     * Path RPC client with two roles: it expands searched workflow ids to all their versions, and
     * it builds path entities for display.
     */
    @RpcReference(group = "workflow_engine")
    WfpPathRest wfpPathRest;
    /**
     * Node RPC client used only for node-range templates, to load the node and find its workflow.
     */
    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;


    /**
     * Page number and page size come from the request params and are also echoed back on the
     * table.
     */
    private int current;
    private int pageSize;
    /**
     * Both initial values are replaced in the constructor, which reads them from the user.
     */
    private int languageid = 7;
    private String tenantKey = "";
    /**
     * Only the exact value "newAgent" is tested; any other value, empty included, gives a checkbox
     * table and passes true as isEdit.
     */
    private String pageType = "";

    /**
     * params and user must be non-null, because both are dereferenced before any check.
     */
    public GetAgentTemplateListCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
        this.languageid = I18nLanguageUtil.getLangId(user.getUserId());
        this.tenantKey = user.getTenantKey();

        // 10 and 1 are the fallbacks passed to DataTransUtil.getIntValue for pageSize and current.
        this.pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);
        this.current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
        this.pageType = DataTransUtil.null2String(params.get("pageType"));
    }

    /**
     * The order matters: the columns and operations are set up first, then the query runs, then
     * the rows are filled. Permissions are built last, from the same list the rows were built
     * from.
     */
    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {
        WeaTable agentTable = new WeaTable();
        // 设置列
        setRemindListColumn(agentTable);
        // 设置操作
        setRemindListOperates(agentTable);

        QueryWrapper queryWrapper = getQuertWrapper();
        Page<Long> page = new Page<>(current, pageSize);
        List<AgentTemplateEntity> agentTemplateDatas = agentTemplateDao.getAgentTemplateDataList(page, queryWrapper, user.getUserId());

        // The paged query is what fills in the total, so this read must stay after the DAO call.
        long total = page.getTotal();

        // 处理数据
        setAgentListDatas(agentTable, agentTemplateDatas);

        // 设置权限
        boolean isEdit = "newAgent".equals(pageType) ? Boolean.FALSE : Boolean.TRUE;
        // Each row gets two Permission entries, in row order, to match the two operations added in
        // setRemindListOperates. A null result leaves both lists empty, which matches the empty
        // data set for that case.
        List<List<Permission>> allOperatesPermission = new ArrayList<>();
        List<Permission> checkBoxPermission = new ArrayList<>();
        if (agentTemplateDatas != null) {
            agentTemplateDatas.forEach(item -> {
                // 操作权限
                List<Permission> list = new ArrayList<>();
                list.add(new Permission(isEdit, Boolean.FALSE));
                list.add(new Permission(isEdit, Boolean.FALSE));
                allOperatesPermission.add(list);
                // 复选框权限
                Permission permission = new Permission(isEdit, Boolean.FALSE);
                checkBoxPermission.add(permission);
            });
        }
        agentTable.setOperatesPermission(allOperatesPermission);
        agentTable.setCheckBoxPermission(checkBoxPermission);
        // 设置返回分页参数
        agentTable.setCurrent(current);
        agentTable.setPageSize(pageSize);
        agentTable.setTotal(total);
        return WeaResult.success(agentTable);
    }

    private void setRemindListColumn(WeaTable agentTable) {
        // The column keys must match the map keys written in setAgentListDatas. The explanation
        // column has no width and takes the remaining space.
        agentTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(65496, languageid, tenantKey, "模板名称"), "name", "15%"));
        agentTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(61083, languageid, tenantKey, "被委托人"), "agentUser", "12%"));
        agentTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(92021, languageid, tenantKey, "委托说明"), "agentExplain"));
        agentTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(53778, languageid, tenantKey, "审批流类型"), "workflowType", "15%"));
        agentTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(55572, languageid, tenantKey, "审批流名称"), "workflowName", "15%"));
        agentTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(93001, languageid, tenantKey,"审批流节点"), "nodeName", "15%"));
        // This uses the same "newAgent" test as isEdit in execute.
        agentTable.setTableType("newAgent".equals(pageType) ? WeaTableTypeEnum.NONE : WeaTableTypeEnum.CHECKBOX);
    }

    private void setRemindListOperates(WeaTable agentTable) {
        // These two operations line up by position with the two Permission entries each row
        // receives in execute.
        agentTable.getOperates().add(new WeaTableOperate(SystemEnv.getHtmlLabelName(53461, languageid, tenantKey, "编辑"), 0));
        agentTable.getOperates().add(new WeaTableOperate(SystemEnv.getHtmlLabelName(53465, languageid, tenantKey, "删除"), 1));
    }

    /**
     * Builds the WHERE conditions for agentTemplateDao: fixed owner filters first, then an
     * optional quick-search name filter, then a single nested group for the advanced search.
     */
    private QueryWrapper getQuertWrapper() {
        QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<>();
        // The advanced terms come from the parsed searchParams. The quick-search map, by contrast,
        // is read from the raw params map further down.
        Map<String, Object> searchParams = RequestCommonSearchAdUtil.parseSearchParams(params.get("searchParams"));

        String type = DataTransUtil.null2String(searchParams.get("type"));
        String name = DataTransUtil.null2String(searchParams.get("name"));
        Object agentUser = searchParams.get("agentUser");
        String agentExplain = DataTransUtil.null2String(searchParams.get("agentExplain"));
        Object workflowTypeIds = searchParams.get("workflowTypeId");
        Object workflowIds = searchParams.get("workflowId");
        Object nodeIds = searchParams.get("nodeId");

        Map<String, Object> quickSearchDatas = new HashMap<>();
        // When there is no raw map or no quickSearchDatas entry, quickSearchDatas stays empty and
        // the quick-search block is skipped.
        Map<String, Object> _searchParams = (Map) params.get("searchParams");
        if (_searchParams != null && _searchParams.get("quickSearchDatas") != null) {
            quickSearchDatas.putAll((HashMap) _searchParams.get("quickSearchDatas"));
        }

        // 添加默认参数
        queryWrapper.eq("wa.creator", user.getUserId());
        queryWrapper.eq("wa.delete_type", "0");
        queryWrapper.eq("wa.module", ModuleUtil.getModule());
        queryWrapper.eq("wa.tenant_key", tenantKey);

        // 快速搜索
        if (quickSearchDatas != null && quickSearchDatas.size() > 0) {
            // "nameLaypout" is the quick-search key the client sends. An empty value adds no
            // condition.
            String quickName = DataTransUtil.null2String(quickSearchDatas.get("nameLaypout"));
            queryWrapper.nested(!"".equals(quickName), child -> child.like("wa.name", quickName));
        }

        // The advanced search terms sit inside one nested group, so an "or" search can never widen the
        // result past the creator, deletion, module and tenant filters above.
        queryWrapper.nested(root -> {
            // 高级搜索
            if ("or".equals(type) && searchParams.size() > 1) {
                // In "or" mode the group starts from a false seed, so only the OR-joined terms
                // that follow can let rows through. In "and" mode it starts from a true seed, and
                // the following terms are ANDed onto it. For example, with type "or", name "a" and
                // agentUser [5], the group becomes (1!=1 OR (wa.name LIKE a) OR (wa.agentuserid IN
                // 5)).
                root.apply("1!=1");
            } else {
                root.apply("1=1");
            }
            // 名称
            if (!"".equals(name)) {
                if ("or".equals(type)) {
                    // Without this or(), MyBatis-Plus joins the next condition with AND. The same
                    // pattern is repeated before every advanced term.
                    root.or();
                }
                root.nested(child -> child.like("wa.name", name));
            }
            // 被委托人
            if (agentUser != null && ((List<String>) agentUser).size() > 0) {
                if ("or".equals(type)) {
                    root.or();
                }
                root.nested(child -> child.in("wa.agentuserid", (List) agentUser));
            }
            // 委托说明
            if (agentExplain != null && agentExplain.length() > 0) {
                if ("or".equals(type)) {
                    root.or();
                }
                root.nested(child -> child.like("wa.agentexplain", agentExplain));
            }
            // 审批流类型
            if (workflowTypeIds != null && ((List<String>) workflowTypeIds).size() > 0) {
                if ("or".equals(type)) {
                    root.or();
                }
                // A template matches only if its rangetype is WORKFLOW_TYPE and its rangeobjects
                // text contains at least one of the chosen ids. The like is a substring match on
                // that text.
                root.nested(child -> {
                    child.eq("wa.rangetype", AgentRangeType.WORKFLOW_TYPE.getRangeType());
                    child.nested(childObj -> {
                        for (String workflowTypeId : (List<String>) workflowTypeIds) {
                            childObj.or();
                            childObj.like("wa.rangeobjects", workflowTypeId);
                        }
                    });
                });
            }
            // 审批流名称
            if (workflowIds != null && ((List<String>) workflowIds).size() > 0) {
                if ("or".equals(type)) {
                    root.or();
                }
                root.nested(child -> {
                    // The ids arrive as strings and are converted to Long before being expanded to
                    // every version of each workflow. That way a template bound to any version of
                    // a chosen workflow is found.
                    List<Long> workflowIdList = new ArrayList<>();
                    for (String workflowId : (List<String>) workflowIds) {
                        workflowIdList.add(Long.valueOf(DataTransUtil.getLongValue(workflowId)));
                    }
                    List<Long> allVersionWorkflowIdList = wfpPathRest.getAllVersionWfId(workflowIdList, user.getUserId());
                    // If the expansion returns nothing, this nested group gets no rangetype or
                    // rangeobjects condition.
                    if (allVersionWorkflowIdList != null && allVersionWorkflowIdList.size() > 0) {
                        child.eq("wa.rangetype", AgentRangeType.WORKFLOW_ID.getRangeType());
                        child.nested(childObj -> {
                            for (Long workflowId : allVersionWorkflowIdList) {
                                childObj.or();
                                childObj.like("wa.rangeobjects", workflowId);
                            }
                        });
                    }
                });
            }
            // 节点名称
            if (nodeIds != null && ((List<String>) nodeIds).size() > 0) {
                if ("or".equals(type)) {
                    root.or();
                }
                root.nested(child -> {
                    // Node search works the same way as the type search, with NODE_ID as the
                    // rangetype.
                    child.eq("wa.rangetype", AgentRangeType.NODE_ID.getRangeType());
                    child.nested(childObj -> {
                        for (String nodeId : (List<String>) nodeIds) {
                            childObj.or();
                            childObj.like("wa.rangeobjects", nodeId);
                        }
                    });
                });
            }
        });
        return queryWrapper;
    }

    /**
     * 设置委托列表中的数据
     *
     * @param agentTable        表格对象
     * @param agentTemplateDatas 查询到的委托模板列表
     */
    private void setAgentListDatas(WeaTable agentTable, List<AgentTemplateEntity> agentTemplateDatas) {
        // A null result still sets an empty data list, so the table always has data.
        if (agentTemplateDatas == null) {
            agentTable.setData(new ArrayList<>());
            return;
        }
        List<Map<String, Object>> dataList = new ArrayList<>();
        for (AgentTemplateEntity agentTemplateEntity : agentTemplateDatas) {
            Map<String, Object> data = new HashMap<>();
            // 委托id
            long id = agentTemplateEntity.getId();
            // The id and agentUserId are sent as strings. agentUser carries the display name
            // resolved through UserUtil.
            data.put("id", id + "");
            // 委托名称
            data.put("name", DataTransUtil.null2String(agentTemplateEntity.getName()));
            // 委托说明
            data.put("agentExplain", DataTransUtil.null2String(agentTemplateEntity.getAgentExplain()));
            // 被委托人
            data.put("agentUser", UserUtil.getUserName(agentTemplateEntity.getAgentUserId()));
            // 被委托人id
            data.put("agentUserId", agentTemplateEntity.getAgentUserId() + "");
            // 范围设置类型
            int rangeType = agentTemplateEntity.getRangeType();
            // When the range type is unknown, the description is sent as empty but the numeric
            // rangeTypeId is still included.
            AgentRangeType agentRangeType = AgentRangeType.getRangeTypeEnum(rangeType);
            data.put("rangeType", agentRangeType == null ? "" : agentRangeType.getDesc());
            data.put("rangeTypeId", rangeType);

            // 审批流类型、审批流名称、审批流节点
            String workflowTypeStr = "";
            String workflowTypeDelStr = "";
            String workflowTypeIdStr = "";

            String workflowNameStr = "";
            String workflowDelStr = "";
            String workflowIdStr = "";

            String nodeNameStr = "";
            String nodeDelStr = "";
            String nodeIdStr = "";
            // The ALL range fills only the three name strings with the "all" label. The id and
            // deletion strings stay empty.
            if (rangeType == AgentRangeType.ALL.getRangeType()) {
                // 范围类型为全部时，审批流类型、审批流名称、审批流节点都显示全部
                workflowTypeStr = SystemEnv.getHtmlLabelName(213, languageid, tenantKey, "全部");
                workflowNameStr = SystemEnv.getHtmlLabelName(213, languageid, tenantKey, "全部");
                nodeNameStr = SystemEnv.getHtmlLabelName(213, languageid, tenantKey, "全部");
            } else if (rangeType == AgentRangeType.WORKFLOW_TYPE.getRangeType()) {
                // 范围类型为审批流类型时，根据选择的审批流类型id，获取审批流类型名称
                workflowTypeIdStr += agentTemplateEntity.getRangeObjects();

                List<Long> workflowTypeIds = AgentSetUtil.valStr2List(workflowTypeIdStr);
                for (Long workflowTypeId : workflowTypeIds) {
                    if (workflowTypeId > 0) {
                        WfpTypeInfoEntity wfpTypeInfoEntity = wfpTypeSetRest.getWfpTypeInfo(workflowTypeId, user.getUserId());
                        // Each append starts with a comma, and the leading comma is removed after
                        // the branches.
                        workflowTypeStr += ("," + wfpTypeInfoEntity.getTypeName());
                        workflowTypeDelStr += ("," + wfpTypeInfoEntity.getDeleteType());
                    } else {
                        workflowTypeStr += ("," + SystemEnv.getHtmlLabelName(55634, languageid, tenantKey, "其它"));
                        workflowTypeDelStr += ",0";
                    }
                }
            } else if (rangeType == AgentRangeType.WORKFLOW_ID.getRangeType()) {
                // 范围类型为审批流名称时，获取审批流类型名称
                workflowIdStr += agentTemplateEntity.getRangeObjects();
                List<Long> workflowIds = AgentSetUtil.valStr2List(workflowIdStr);
                for (Long workflowId : workflowIds) {
                    WfpPathEntity wfpPathEntity = wfpPathRest.buildPathBaseEntity(workflowId, user);
                    long workflowTypeId = wfpPathEntity.getWorkflowType() > 0 ? wfpPathEntity.getWorkflowType() : -1;
                    if (!containsTypeId(workflowTypeIdStr, workflowTypeId)) {
                        workflowTypeIdStr += ("," + wfpPathEntity.getWorkflowType());
                        if (wfpPathEntity.getWorkflowType() > 0) {
                            WfpTypeInfoEntity wfpTypeInfoEntity = wfpTypeSetRest.getWfpTypeInfo(wfpPathEntity.getWorkflowType(), user.getUserId());
                            workflowTypeStr += ("," + wfpTypeInfoEntity.getTypeName());
                            workflowTypeDelStr += ("," + wfpTypeInfoEntity.getDeleteType());
                        } else {
                            workflowTypeStr += ("," + SystemEnv.getHtmlLabelName(55634, languageid, tenantKey, "其它"));
                            workflowTypeDelStr += ",0";
                        }
                    }

                    // Workflow names and deletion flags are appended once per stored workflow id,
                    // with no deduplication.
                    workflowDelStr += ("," + wfpPathEntity.getBaseInfo().getDeleteType());
                    workflowNameStr += ("," + wfpPathEntity.getWorkflowName());
                }
            } else if (rangeType == AgentRangeType.NODE_ID.getRangeType()) {
                // 范围类型为审批流节点时，获取审批流类型、获取审批流名称、审批流节点
                nodeIdStr += agentTemplateEntity.getRangeObjects();
                List<Long> nodeIds = AgentSetUtil.valStr2List(nodeIdStr);
                for (Long nodeId : nodeIds) {
                    WfpNodeBaseEntity wfpNodeBaseEntity = wfpNodeRest.getNodeBaseById(nodeId, user);
                    // Each node is resolved to its workflow so that the type and workflow columns
                    // can be derived from it.
                    WfpPathEntity wfpPathEntity = wfpPathRest.buildPathBaseEntity(wfpNodeBaseEntity.getWorkflowId(), user);
                    long workflowTypeId = wfpPathEntity.getWorkflowType() > 0 ? wfpPathEntity.getWorkflowType() : -1;

                    if (!containsTypeId(workflowTypeIdStr, workflowTypeId)) {
                        workflowTypeIdStr += ("," + wfpPathEntity.getWorkflowType());
                        if (wfpPathEntity.getWorkflowType() > 0) {
                            WfpTypeInfoEntity wfpTypeInfoEntity = wfpTypeSetRest.getWfpTypeInfo(wfpPathEntity.getWorkflowType(), user.getUserId());
                            workflowTypeStr += ("," + wfpTypeInfoEntity.getTypeName());
                            workflowTypeDelStr += ("," + wfpTypeInfoEntity.getDeleteType());
                        } else {
                            workflowTypeStr += ("," + SystemEnv.getHtmlLabelName(55634, languageid, tenantKey, "其它"));
                            workflowTypeDelStr += ",0";
                        }
                    }

                    // Wrapping both sides in commas stops a partial id from matching. For example,
                    // id 12 does not match "112,5".
                    if (!("," + workflowIdStr + ",").contains("," + wfpPathEntity.getId() + ",")) {
                        // This block adds a separator only after the first entry, so workflow
                        // strings built here carry no leading comma.
                        if(!"".equals(workflowIdStr)) {
                            workflowIdStr += ",";
                            workflowDelStr += ",";
                            workflowNameStr += ",";
                        }
                        workflowIdStr += wfpPathEntity.getId();
                        workflowNameStr += wfpPathEntity.getWorkflowName();
                        workflowDelStr += wfpPathEntity.getBaseInfo().getDeleteType();
                    }

                    if(!"".equals(nodeIdStr)) {
                        nodeIdStr += ",";
                        nodeDelStr += ",";
                        nodeNameStr += ",";
                    }
                    nodeIdStr += nodeId;
                    // A version of 0 is shown as v1. For example, node "Approve" in workflow
                    // "Leave" at version 0 is shown as "Approve(Leave(v1))".
                    int versionId = wfpPathEntity.getBaseInfo().getVersionId() == 0 ? 1 : wfpPathEntity.getBaseInfo().getVersionId();
                    nodeNameStr += wfpNodeBaseEntity.getNodeName() + "(" + wfpPathEntity.getWorkflowName() + "(v" + versionId + "))";
                    nodeDelStr += wfpNodeBaseEntity.getDeleteType();
                }
            }
            // This removes the leading comma left by the ",x" style appends in the type and
            // workflow-range branches.
            workflowTypeStr = workflowTypeStr.startsWith(",") ? workflowTypeStr.substring(1) : workflowTypeStr;
            workflowTypeDelStr = workflowTypeDelStr.startsWith(",") ? workflowTypeDelStr.substring(1) : workflowTypeDelStr;
            workflowTypeIdStr = workflowTypeIdStr.startsWith(",") ? workflowTypeIdStr.substring(1) : workflowTypeIdStr;

            workflowNameStr = workflowNameStr.startsWith(",") ? workflowNameStr.substring(1) : workflowNameStr;
            workflowDelStr = workflowDelStr.startsWith(",") ? workflowDelStr.substring(1) : workflowDelStr;
            workflowIdStr = workflowIdStr.startsWith(",") ? workflowIdStr.substring(1) : workflowIdStr;

            nodeNameStr = nodeNameStr.startsWith(",") ? nodeNameStr.substring(1) : nodeNameStr;
            nodeDelStr = nodeDelStr.startsWith(",") ? nodeDelStr.substring(1) : nodeDelStr;
            nodeIdStr = nodeIdStr.startsWith(",") ? nodeIdStr.substring(1) : nodeIdStr;

            // For any range type other than WORKFLOW_TYPE, the type column is shown only when
            // exactly one type was derived. For example, nodes in types A and B give "A,B", which
            // is blanked. The deletion string is tested first because the check reads
            // workflowTypeStr before that string is cleared; the id string is left as it is.
            if (rangeType != AgentRangeType.WORKFLOW_TYPE.getRangeType()) {
                workflowTypeDelStr = workflowTypeStr.contains(",") ? "" : workflowTypeDelStr;
                workflowTypeStr = workflowTypeStr.contains(",") ? "" : workflowTypeStr;
            }
            // The same single-value rule applies to workflow names whenever the range is not
            // WORKFLOW_ID, for example when node-range templates span several workflows.
            if (rangeType != AgentRangeType.WORKFLOW_ID.getRangeType()) {
                workflowDelStr = workflowNameStr.contains(",") ? "" : workflowDelStr;
                workflowNameStr = workflowNameStr.contains(",") ? "" : workflowNameStr;
            }

            // Only workflowType, workflowName and nodeName have columns. The deletion and id
            // strings travel in the row data without a column of their own.
            data.put("workflowType", workflowTypeStr);
            data.put("workflowTypeDel", workflowTypeDelStr);
            data.put("workflowTypeId", workflowTypeIdStr);

            data.put("workflowName", workflowNameStr);
            data.put("workflowDel", workflowDelStr);
            data.put("workflowId", workflowIdStr);

            data.put("nodeName", nodeNameStr);
            data.put("nodeDel", nodeDelStr);
            data.put("nodeId", nodeIdStr);

            dataList.add(data);
        }
        agentTable.setData(dataList);
    }

    /**
     * Splits the comma list and skips blank parts. Each stored id is normalized the same way as
     * the caller's id (non-positive becomes -1) before comparing. For example, with ",4,0" and -1,
     * the stored 0 becomes -1 and matches, so the result is true.
     */
    private boolean containsTypeId(String typeIdStr, long workflowTypeId) {
        for (String typeId : typeIdStr.split(",")) {
            if (!"".equals(typeId.trim())) {
                long storedTypeId = Long.parseLong(typeId.trim());
                if ((storedTypeId > 0 ? storedTypeId : -1) == workflowTypeId) {
                    return true;
                }
            }
        }
        return false;
    }
}
