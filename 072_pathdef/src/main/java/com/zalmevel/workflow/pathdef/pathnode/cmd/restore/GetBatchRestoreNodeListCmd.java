/*
 * Builds the paged checkbox table of deleted path nodes that can be restored, either for a normal
 * workflow or for a public flow segment. The constructor reads workflowId and segmentId from the
 * request params and decides once whether the target is a public segment. execute loads the names
 * of nodes that still exist, defines the columns, and adds the restore operation only when the
 * path permission check passes. getDataByCondition then pages through deleted-node records with a
 * MyBatis-Plus wrapper from getQueryWrapper, which adds fixed scope filters and then optional
 * advanced and quick search clauses. Last, execute disables the checkbox of each row that cannot
 * be restored.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.restore;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.table.operate.WeaTableOperate;
import com.zalmevel.common.component.table.permission.Permission;
import com.zalmevel.common.component.table.type.WeaTableTypeEnum;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.Util;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogScene;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeRecycleEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.log.dao.DelLogDao;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.node.GetNodeBySegmentIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.constant.publicflow.WfpNodePublicAttrEnum;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.restore.NodeRestoreDao;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Each instance serves one request: params and user are set in the constructor, and the derived
 * isPublicSegment and segmentId fields are fixed there and reused by every query step in execute.
 */
public class GetBatchRestoreNodeListCmd extends AbstractCommonCommand<WeaTable<Map<String, Object>>> {
    /**
     * Delimiter for the operator search value, which is a comma-separated list of ids; for example
     * "12,34" becomes [12, 34] before the in or notIn filter is applied.
     */
    private static final String SEPARATOR = ",";

    @Autowired
    NodeRestoreDao nodeRestoreDao;
    @Autowired
    NodeBaseDao nodeBaseDao;
    @Autowired
    DelLogDao delLogDao;
    @Autowired
    private PathAuthUtil pathAuthUtil;

    /**
     * Set once in the constructor from workflowId. When true, the current-node list, the
     * deleted-name counts and the query scope all use segmentId instead of workflowId.
     */
    private boolean isPublicSegment;
    /**
     * Read from params in every case, but used only in the branches where isPublicSegment is true.
     */
    private long segmentId;
    @Autowired
    private WfpPublicFlowUtil publicFlowUtil;

    /**
     * @param user           用户信息
     */
    public GetBatchRestoreNodeListCmd(Map<String, Object> params, WeaUser user) {
        // params is read right away in this constructor, so it must not be null.
        this.params = params;
        this.user = user;
        // The public-segment decision rests on workflowId alone; segmentId plays no part in it.
        this.isPublicSegment = WfpPublicFlowUtil.isPublicSegment(DataTransUtil.getLongValue(params.get("workflowId")));
        this.segmentId = DataTransUtil.getLongValue(params.get("segmentId"));
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaTable<Map<String, Object>> execute(CommandContext commandContext) {
        // workflowId still drives the permission check below, even when a public segment is being
        // listed.
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));

        // 当前已存在的节点名称
        List<WfpNodeBaseEntity> nodeBaseEntityList = isPublicSegment ?
                CommandExecutorUtil.execute(new GetNodeBySegmentIdCmd(segmentId, true, user)) :
                nodeBaseDao.getNodeBaseInfoByWorkflowid(workflowId, user.getTenantKey(), user.getLanguageId());
        // Names of nodes that still exist. A deleted row whose name appears in this list is
        // disabled later, so a restore cannot bring back a second node with the same name.
        List<String> nodeNames = nodeBaseEntityList.stream().map(WfpNodeBaseEntity::getNodeName).collect(Collectors.toList());

        WeaTable<Map<String, Object>> weaTable = new WeaTable<>();
        weaTable.setPageUid("path_node_restore_list");
        // Each column key must match a key that getDataByCondition puts into the row maps. The
        // widths are 15% four times plus 20% twice, which adds up to 100%.
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(57431, "节点名称"), "nodeName", "15%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(57432, "节点类型"), "nodeType", "15%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(57433, "节点属性"), "nodeAttr", "15%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(61412, "操作人"), "deleteOperatorName", "15%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(56189, "删除时间"), "deleteTime", "20%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(84230, "客户端地址"), "clientip", "20%"));

        WeaTableOperate restoreOperate = new WeaTableOperate(SystemEnv.getHtmlLabelName(58831, "恢复"), 0);
        // Key "0" identifies the restore action. The action is added only when judgeAuth passes,
        // but the per-row operate permissions below are filled in either way.
        restoreOperate.setKey("0");
        // 流程路径恢复权限
        if (pathAuthUtil.judgeAuth(workflowId, OrgUtil.getCurrentUser())) {
            weaTable.getOperates().add(restoreOperate);
        }

        // 获取符合条件的已删除节点
        List<Map<String, Object>> deletedNodeData = getDataByCondition(workflowId, weaTable);
        weaTable.setData(deletedNodeData);
        weaTable.setDisplayData(new ArrayList<>());
        List<Permission> checkBoxPermission = new ArrayList<>();
        List<List<Permission>> operatesPermission = new ArrayList<>();

        // 查询已删除的节点名称，如果存在两个以上则不允许恢复
        List<String> deleteNodeNames = isPublicSegment ?
                delLogDao.getDeleteNodeNameBySegmentId(segmentId, user.getTenantKey()) :
                delLogDao.getDeleteNodeNameByWorkflowId(workflowId, user.getTenantKey());
        // Counts how often each deleted name occurs across every name that delLogDao returns, not
        // just the current page. For example, deleted names [A, A, B] give {A=2, B=1}: rows named
        // A are disabled, while B stays selectable unless a current node is also named B.
        Map<String, Long> deleteNodeNameMapCounts = deleteNodeNames.stream()
                .collect(Collectors.groupingBy(
                        Function.identity(),
                        Collectors.counting()));

        // 节点名称已存在不允许进行恢复；开始节点不允许恢复
        for (Map<String, Object> item : deletedNodeData) {
            boolean isStartNode = WfpNodeType.START.getType()
                    == DataTransUtil.getIntValue(item.get("nodeTypeInteger"));
            // A checkbox is disabled for any of three reasons: a current node already uses the
            // name, the name was deleted more than once, or the row is the start node. The
            // start-node test uses the raw nodeTypeInteger kept in the row map, not the label.
            boolean disable = nodeNames.contains(DataTransUtil.null2String(item.get("nodeName")))
                    || deleteNodeNameMapCounts.getOrDefault(DataTransUtil.null2String(item.get("nodeName")), 0L) > 1
                    || isStartNode;
            Permission permission = new Permission(true, disable);
            checkBoxPermission.add(permission);
            // Each row's operate list always holds a single Permission(true, false), so the
            // restore action itself is never disabled per row; only the checkbox carries the
            // disable decision.
            List<Permission> operatesList = new ArrayList<>();
            operatesList.add(new Permission(true, false));
            operatesPermission.add(operatesList);
        }
        weaTable.setOperatesPermission(operatesPermission);
        weaTable.setCheckBoxPermission(checkBoxPermission);
        weaTable.setTableType(WeaTableTypeEnum.CHECKBOX);
        return weaTable;
    }

    /**
     * 获取符合条件的已删除节点
     *
     * @param workflowId 流程id
     * @param weaTable   表格返回数据
     */
    private List<Map<String, Object>> getDataByCondition(long workflowId, WeaTable<Map<String, Object>> weaTable) {
        List<Map<String, Object>> deletedNodes = new ArrayList<>();
        // Page number and page size arrive as values in params and go through null2String and then
        // Util.getIntValue, with 1 and 10 passed as the fallbacks.
        int current = Util.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
        int pageSize = Util.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);

        // The Page is handed to the DAO so the query returns one page; for example, current 3 with
        // pageSize 10 asks for rows 21 to 30 of the filtered result.
        Page<Map<String, Object>> page = new Page<>(current, pageSize);
        // 获取查询条件
        QueryWrapper<Map<String, Object>> queryWrapper = getQueryWrapper(workflowId);
        // 执行sql查询
        List<WfpNodeRecycleEntity> deletedNodeList = delLogDao.getDeletedNodeList(page, queryWrapper);
        // Total is read only after the query, because running the paged query is what fills it in;
        // a Page read before that reports 0.
        long total = page.getTotal();
        for (WfpNodeRecycleEntity map : deletedNodeList) {
            Map<String, Object> item = new HashMap<>();
            // The id goes through getLongValue and is then stored as a string, and deleteOperator
            // below is stored as a string the same way.
            long nodeid = DataTransUtil.getLongValue(map.getId());

            item.put("id", nodeid + "");
            item.put("nodeName", map.getNodename());
            // The raw type number is kept beside the label in nodeType, so execute can test for
            // the start node without parsing localized text.
            item.put("nodeTypeInteger", map.getNodetype());
            // 节点类型,如果为分流或合流点，则返回【分流点】/【合流点】
            item.put("nodeType", getNodeTypeName(map.getNodetype(), map.getNodeattr()));
            // 节点属性
            item.put("nodeAttr", getNodeAttrName(map.getNodeattr()));
            // 操作人id
            item.put("deleteOperator", map.getDeleteOperator() + "");
            // 操作人姓名
            item.put("deleteOperatorName", map.getDeleteOperatorName());
            // 客户端ip
            item.put("clientip", map.getClientip());
            // 删除时间
            DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
            // The pattern gives 24-hour time to the second. The row's delete time must be non-null
            // for format to succeed.
            item.put("deleteTime", df.format(map.getDeleteTime()));
            deletedNodes.add(item);
        }
        // These page values are written even when no rows come back, so an empty page still
        // reports its page number, size and total.
        weaTable.setCurrent(current);
        weaTable.setPageSize(pageSize);
        weaTable.setTotal(total);
        return deletedNodes;
    }

    /**
     * 根据搜索框的信息构建sql搜索语句
     */
    private QueryWrapper<Map<String, Object>> getQueryWrapper(long workflowId) {
        // Every clause added directly to this wrapper is ANDed with the others. Columns prefixed
        // a. and b. rely on the table aliases used in the DAO's SQL.
        QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("a.tenant_key", user.getTenantKey());
        // 节点删除类型
        queryWrapper.eq("a.delete_type", 1);
        // 公共流程段节点与普通流程节点分别查询
        if (isPublicSegment) {
            // Public-segment nodes are matched on a fixed workflowid constant together with
            // segmentId and the segment public attribute, not on the request's workflowId.
            queryWrapper.eq("a.workflowid", -99999999L);
            queryWrapper.eq("a.public_segmentid", segmentId);
            queryWrapper.eq("a.public_attr", WfpNodePublicAttrEnum.SEGMENT_NODE.getId());
        } else {
            queryWrapper.eq("a.workflowid", workflowId);
            queryWrapper.eq("a.public_attr", WfpNodePublicAttrEnum.WORKFLOW_NODE.getId());
        }
        // 删除类型
        queryWrapper.eq("b.delete_type", 0);
        // 删除场景-路径管理中-删除路径节点
        queryWrapper.eq("b.scene", WfpLogScene.DEL_PATH_NODE.getType());

        // 有搜索参数时，分别添加高级搜索（searchDatas）和快速搜索（quickSearchDatas）的条件
        if (params.get("searchParams") != null) {
            Map<String, Object> searchParams = (Map<String, Object>) params.get("searchParams");
            if (searchParams.get("searchDatas") != null) {
                Map<String, Object> searchDatas = (Map<String, Object>) searchParams.get("searchDatas");
                // getSearchQueryWrapper returns the same wrapper it was given, so this
                // reassignment keeps the same object.
                queryWrapper = getSearchQueryWrapper(queryWrapper, searchDatas);
            }

            if (searchParams.get("quickSearchDatas") != null) {
                Map<String, Object> quickSearchDatas = (Map<String, Object>) searchParams.get("quickSearchDatas");
                queryWrapper = getQuickSearchQueryWrapper(queryWrapper, quickSearchDatas);
            }
        }
        return queryWrapper;
    }


    /**
     * 返回普通查询条件，即满足searchParams的查询
     *
     * @param queryWrapper 已有的查询参数
     * @param searchDatas  查询参数
     * @return 当前的查询条件
     */
    private QueryWrapper<Map<String, Object>> getSearchQueryWrapper(QueryWrapper<Map<String, Object>> queryWrapper,
                                                                    Map<String, Object> searchDatas) {
        // 搜索框传递进来的参数
        // 节点名称条件
        String nodeNameCondition = DataTransUtil.null2String(searchDatas.get("nodeNameCondition"));
        // Each condition below is applied only when both its operator string and its value are
        // non-empty. A missing operator or a missing value skips that condition without raising an
        // error.
        String nodeName = DataTransUtil.null2String(searchDatas.get("nodeName"));
        // 节点类型条件
        String nodeTypeCondition = DataTransUtil.null2String(searchDatas.get("nodeTypeCondition"));
        // nodeType and nodeAttr are cast without a check to lists of numeric strings. Each entry
        // is later parsed with Integer.parseInt, so a non-numeric entry throws
        // NumberFormatException and fails the whole command.
        List<String> nodeType = (List<String>) searchDatas.get("nodeType");
        // 节点属性条件
        String nodeAttrCondition = DataTransUtil.null2String(searchDatas.get("nodeAttrCondition"));
        List<String> nodeAttr = (List<String>) searchDatas.get("nodeAttr");
        // 操作人条件
        String operatorCondition = DataTransUtil.null2String(searchDatas.get("operatorCondition"));
        String operator = DataTransUtil.null2String(searchDatas.get("operator"));
        // 条件拼接方式：and / or
        String searchType = DataTransUtil.null2String(searchDatas.get("type"));


        // 所有的条件查询都采用and拼接
        if ("and".equals(searchType)) {
            // ---------------------------- 节点名称查询 start ---------------------------------
            if (!"".equals(nodeNameCondition) && !"".equals(nodeName)) {
                // An unknown condition code falls to default and adds nothing. "in" and "nin"
                // become LIKE and NOT LIKE, which MyBatis-Plus wraps as %value%, so "ab" matches
                // any name that contains ab.
                switch (nodeNameCondition) {
                    case "in": {
                        // 包含
                        queryWrapper.like("a.nodename", nodeName);
                        break;
                    }
                    case "nin": {
                        // 不包含
                        queryWrapper.notLike("a.nodename", nodeName);
                        break;
                    }
                    case "eq": {
                        // 等于
                        queryWrapper.eq("a.nodename", nodeName);
                        break;
                    }
                    case "neq": {
                        // 不等于
                        queryWrapper.ne("a.nodename", nodeName);
                        break;
                    }
                    default:
                        break;
                }
            }
            // ---------------------------- 节点名称查询 end ---------------------------------

            // ---------------------------- 节点类型查询 start ---------------------------------
            if (!"".equals(nodeTypeCondition) && nodeType != null && !nodeType.isEmpty()) {
                // Type codes arrive as strings and are parsed here; for example ["2","4"] becomes
                // [2, 4].
                List<Integer> types = nodeType.stream()
                        .map(Integer::parseInt)
                        .collect(Collectors.toList());
                // The attribute values 1 and 3 are handled apart from the plain type filter in
                // both branches below.
                List<Integer> forkAttr = new ArrayList<>();
                forkAttr.add(1);
                forkAttr.add(3);
                // bl yields nodetype IN (types) AND nodeattr NOT IN (1, 3). nbl yields (nodetype
                // NOT IN (types) OR nodeattr IN (1, 3)). As a result, a row with attribute 1 or 3
                // can only match on the "not in" side, whatever its type.
                switch (nodeTypeCondition) {
                    case "bl": {
                        // -- 属于
                        queryWrapper.in("a.nodetype", types);
                        // 要将分流点和合流点去除
                        queryWrapper.notIn("a.nodeattr", forkAttr);
                        break;
                    }
                    case "nbl": {
                        // 不属于
                        queryWrapper.and(wq -> {
                            wq.notIn("a.nodetype", types);
                            // 如果是合流点和分流点，也应该在查询的时候带上
                            wq.or().in("a.nodeattr", forkAttr);
                        });
                        break;
                    }
                    default:
                        break;
                }
            }
            // ----------------------------- 节点类型查询 end ---------------------------------

            // ---------------------------- 节点属性查询 start ---------------------------------
            // 节点属性条件
            if (!"".equals(nodeAttrCondition) && nodeAttr != null && !nodeAttr.isEmpty()) {
                // Attribute codes are parsed the same way as type codes, but they are filtered
                // directly with no special values.
                List<Integer> attrs = nodeAttr.stream()
                        .map(Integer::parseInt)
                        .collect(Collectors.toList());
                switch (nodeAttrCondition) {
                    case "bl": {
                        // -- 属于
                        queryWrapper.in("a.nodeattr", attrs);
                        break;
                    }
                    case "nbl": {
                        // 不属于
                        queryWrapper.notIn("a.nodeattr", attrs);
                        break;
                    }
                    default:
                        break;
                }
            }
            // -------------------------- 节点属性查询 end ---------------------------------

            if (!"".equals(operatorCondition) && !"".equals(operator)) {
                // For example, "12,34" gives [12, 34]. A space or an empty part between commas
                // makes Long.parseLong throw.
                List<Long> operators = Arrays.stream(operator.split(SEPARATOR))
                        .map(Long::parseLong)
                        .collect(Collectors.toList());
                switch (operatorCondition) {
                    case "bl": {
                        // 属于
                        queryWrapper.in("b.delete_operator", operators);
                        break;
                    }
                    case "nbl": {
                        // 不属于
                        queryWrapper.notIn("b.delete_operator", operators);
                        break;
                    }
                    default:
                        break;
                }
            }

            // 日期查询
            if (searchDatas.get("dateScope") != null) {
                // The range is applied only when the list has exactly two elements; any other size
                // adds no date clause.
                List<String> dateScope = (List<String>) searchDatas.get("dateScope");
                if (dateScope.size() == 2) {
                    // 开始时间
                    String dateRangeStart = DateTimeUtil.getDateRangeAfter(dateScope.get(0));
                    // 结束时间
                    String dataRangeEnd = DateTimeUtil.getDateRangeBefore(dateScope.get(1));

                    // The two bounds come from the DateTimeUtil helpers and are compared
                    // inclusively through ge and le on b.delete_time.
                    LocalDateTime startDate = DateTimeUtil.parse(dateRangeStart);
                    LocalDateTime endDate = DateTimeUtil.parse(dataRangeEnd);
                    // 删除时间在开始与结束时间之间
                    queryWrapper.ge("b.delete_time", startDate);
                    queryWrapper.le("b.delete_time", endDate);
                }
            }

        }
        // 所有的条件查询都采用or拼接
        else if ("or".equals(searchType)) {
            // All or-mode clauses sit inside one and(...) group, so the final condition reads as
            // fixed filters AND (c1 OR c2 OR ...).
            queryWrapper.and(wrapper -> {
                // 添加标识是为了防止用户没有选择任何条件直接点击查询或搜索
                boolean conditionIsEmpty = true;
                // ---------------------------- 节点名称查询 start ---------------------------------
                if (!"".equals(nodeNameCondition) && !"".equals(nodeName)) {
                    conditionIsEmpty = false;
                    switch (nodeNameCondition) {
                        case "in": {
                            // 包含
                            wrapper.or().like("a.nodename", nodeName);
                            break;
                        }
                        case "nin": {
                            // 不包含
                            wrapper.or().notLike("a.nodename", nodeName);
                            break;
                        }
                        case "eq": {
                            // 等于
                            wrapper.or().eq("a.nodename", nodeName);
                            break;
                        }
                        case "neq": {
                            // 不等于
                            wrapper.or().ne("a.nodename", nodeName);
                            break;
                        }
                        default:
                            break;
                    }
                }
                // ---------------------------- 节点名称查询 end ---------------------------------

                // ---------------------------- 节点类型查询 start ---------------------------------
                if (!"".equals(nodeTypeCondition) && nodeType != null && !nodeType.isEmpty()) {
                    conditionIsEmpty = false;
                    List<Integer> types = nodeType.stream()
                            .map(Integer::parseInt)
                            .collect(Collectors.toList());
                    List<Integer> forkAttr = new ArrayList<>();
                    forkAttr.add(1);
                    forkAttr.add(3);
                    switch (nodeTypeCondition) {
                        case "bl": {
                            // 属于
                            wrapper.or(wq -> {
                                wq.in("a.nodetype", types);
                                // 排除分流点和合流点
                                wq.notIn("a.nodeattr", forkAttr);
                            });
                            break;
                        }
                        case "nbl": {
                            // 不属于
                            wrapper.or(wq -> {
                                wq.notIn("a.nodetype", types);
                                // 如果是合流点和分流点，也应该在查询的时候带上
                                wq.or().in("a.nodeattr", forkAttr);
                            });
                            break;
                        }
                        default:
                            break;
                    }
                }
                // ----------------------------- 节点类型查询 end ---------------------------------

                // ---------------------------- 节点属性查询 start ---------------------------------
                // 节点属性条件
                if (!"".equals(nodeAttrCondition) && nodeAttr != null && !nodeAttr.isEmpty()) {
                    conditionIsEmpty = false;
                    List<Integer> attrs = nodeAttr.stream()
                            .map(Integer::parseInt)
                            .collect(Collectors.toList());
                    switch (nodeAttrCondition) {
                        case "bl": {
                            wrapper.or().in("a.nodeattr", attrs);
                            break;
                        }
                        case "nbl": {
                            wrapper.or().notIn("a.nodeattr", attrs);
                            break;
                        }
                        default:
                            break;
                    }
                }
                // ---------------------------- 节点属性查询 end ---------------------------------

                if (!"".equals(operatorCondition) && !"".equals(operator)) {
                    conditionIsEmpty = false;
                    List<Long> operators = Arrays.stream(operator.split(SEPARATOR))
                            .map(Long::parseLong)
                            .collect(Collectors.toList());
                    switch (operatorCondition) {
                        case "bl": {
                            // 属于
                            wrapper.or().in("b.delete_operator", operators);
                            break;
                        }
                        case "nbl": {
                            // 不属于
                            wrapper.or().notIn("b.delete_operator", operators);
                            break;
                        }
                        default:
                            break;
                    }
                }

                // 日期查询
                if (searchDatas.get("dateScope") != null) {
                    conditionIsEmpty = false;
                    List<String> dateScope = (List<String>) searchDatas.get("dateScope");
                    // Here the bounds are built from the raw date strings with 00:00:00 and
                    // 23:59:59 appended. This covers the whole of both days. Because ge and le are
                    // chained without or(), they form a single OR term together.
                    if (dateScope.size() == 2) {
                        // 开始时间
                        LocalDateTime startDate =  DateTimeUtil.parse(dateScope.get(0) + " 00:00:00");
                        // 结束时间
                        LocalDateTime endDate = DateTimeUtil.parse(dateScope.get(1) + " 23:59:59");

                        // 删除时间在开始与结束时间之间
                        wrapper.or().ge("b.delete_time", startDate)
                                .le("b.delete_time", endDate);
                    }
                }
                // 没有任何查询条件时，添加恒成立的条件 1 = 1
                if (conditionIsEmpty) {
                    // eq("1", 1) renders as an always-true comparison. It gives the group a body
                    // when no condition was chosen, so every row within the fixed scope is
                    // returned.
                    wrapper.eq("1", 1);
                }
            });
        }
        // When type is neither "and" nor "or", the wrapper comes back unchanged and no advanced
        // clause is added.
        return queryWrapper;
    }

    /**
     * 获取普通搜索（即只有一个搜索框的搜索）的搜索条件
     *
     * @return 获取普通搜索（即只有一个搜索框的搜索）的搜索条件
     */
    private QueryWrapper<Map<String, Object>> getQuickSearchQueryWrapper(QueryWrapper<Map<String, Object>> queryWrapper,
                                                                         Map<String, Object> quickSearchDatas) {
        // Only the nodeName key is read from the quick-search map.
        String nodeName = DataTransUtil.null2String(quickSearchDatas.get("nodeName"));
        // Input made only of whitespace adds no clause.
        if (!"".equals(nodeName.trim())) {
            // The trimmed search text is split on runs of spaces, and each term is ORed as a LIKE on
            // the node name. For example, "ab cd" matches names containing "ab" or "cd". The terms are
            // wrapped in and(...) so they stay inside the other filters.
            String[] split = nodeName.trim().split(" +");
            // The group is ANDed with any advanced-search clauses, so when both kinds of search
            // are sent, a row must satisfy both.
            queryWrapper.and(wrapper -> {
                for (int i = 0; i < split.length; i++) {
                    wrapper.or().like("a.nodename", split[i]);
                }
            });
        }
        return queryWrapper;
    }

    // 获取节点类型名称
    private String getNodeTypeName(Object nodeType, Object nodeAttr) {
        WfpNodeType wfpNodeType = WfpNodeType.getNodeType(DataTransUtil.getIntValue(nodeType));
        WfpNodeAttr wfpNodeAttr = WfpNodeAttr.getNodeAttr(DataTransUtil.getIntValue(nodeAttr));
        // A fork start or fork end attribute replaces the type label. Any other attribute falls
        // through to the label of the node type itself.
        if (WfpNodeAttr.FORK_START.equals(wfpNodeAttr)) {
            return SystemEnv.getHtmlLabelName(57429, "分流点");
        } else if (WfpNodeAttr.FORK_END.equals(wfpNodeAttr)) {
            return SystemEnv.getHtmlLabelName(57430, "合流点");
        }
        // Looks up the localized text using the enum's label id, passing the enum's own label text
        // as the second argument.
        return SystemEnv.getHtmlLabelName(wfpNodeType.getLabelId(), wfpNodeType.getLabel());
    }

    // 获取节点属性名称
    private String getNodeAttrName(Object nodeAttr) {
        // Same lookup as the type label but with no special cases, so fork nodes still show their
        // attribute name in this column.
        WfpNodeAttr wfpNodeAttr = WfpNodeAttr.getNodeAttr(DataTransUtil.getIntValue(nodeAttr));
        return SystemEnv.getHtmlLabelName(wfpNodeAttr.getLabelId(), wfpNodeAttr.getLabel());
    }
}
