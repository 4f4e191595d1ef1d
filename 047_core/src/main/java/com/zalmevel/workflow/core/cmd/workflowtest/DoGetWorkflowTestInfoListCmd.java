/*
 * Builds the paged table of test approval requests that the current user may maintain, returned as
 * a WeaTable with six columns, a delete action and checkbox rows. execute first runs a query from
 * getQueryWrapper over all matching test rows to learn which workflow ids have test data. It then
 * reshapes that id list by the user's path-management rights, through the company-path rules when
 * delegated authority is on and otherwise through the edit permission. A second, id-restricted
 * query fetches one page. Remote calls then add the parsed title, current node names, type name,
 * workflow name and version counts to each row.
 */
package com.zalmevel.workflow.core.cmd.workflowtest;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.authority.annotation.ModuleType;
import com.zalmevel.common.authority.service.AuthDetachManager;
import com.zalmevel.common.authority.service.AuthorityService;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.table.operate.WeaTableOperate;
import com.zalmevel.common.component.table.permission.Permission;
import com.zalmevel.common.component.table.type.WeaTableTypeEnum;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.config.date.format.DateTransformer;
import com.zalmevel.common.i18n.tool.util.Util;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.dto.titleparse.RequestNameHtmlParseDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.list.titleparse.RequestTitleParseResultVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.workflowtest.WorkflowTestInfoDao;
import com.zalmevel.workflow.list.api.rest.titleparse.WflRequestNameHtmlRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.type.WfpTypeSetRest;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * Command whose state is the requesting user and the raw request parameters, both set by the
 * constructor; execute reads user for the tenant key and user id, and params for paging and filter
 * values.
 */
public class DoGetWorkflowTestInfoListCmd extends AbstractCommonCommand<WeaTable<Map<String, Object>>> {
    private static Logger logger = LoggerFactory.getLogger(DoGetWorkflowTestInfoListCmd.class);

    private WeaUser user;

    /**
     * Raw front-end parameters; keys read are current, pageSize, searchType, name, creator,
     * workflowId, workflowType and createDateTime. The creator, workflowId and workflowType values
     * are lists of maps, each carrying an id entry.
     */
    private Map<String, Object> params;

    @Autowired
    WorkflowTestInfoDao workflowTestInfoDao;
    /**
     * Remote services in the workflow_engine group supply type names, path base info and version
     * ids, node names and parsed request titles.
     */
    @RpcReference(group = "workflow_engine")
    WfpTypeSetRest wfpTypeSetRest;

    @RpcReference(group = "workflow_engine")
    WfpPathRest wfpPathRest;

    @RpcReference(group = "workflow_engine")
    WfpLoadNodeConfigRest wfpLoadNodeConfigRest;

    @RpcReference(group = "workflow_engine")
    WflRequestNameHtmlRest wflRequestNameHtmlRest;

    @Autowired
    CurrentNodeDao currentNodeDao;

    /**
     * Tells execute whether delegated authority is switched on for the workflow module of the
     * user's tenant.
     */
    @Autowired
    private AuthDetachManager authDetachManager;

    @Autowired
    AuthorityService authorityService;

    /**
     * No business log context is produced for this command.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * Order matters: the unrestricted wrapper is built first, because getQueryWrapper completes
     * the date parameters in place only on that call. The later restricted wrapper then reuses the
     * already completed values.
     */
    @Override
    public WeaTable<Map<String, Object>> execute(CommandContext commandContext) {
        logger.info("=======================DoGetWorkflowTestInfoListCmd start=======================");
        long start = System.currentTimeMillis();

        WeaTable<Map<String, Object>> weaTable = new WeaTable<>();
        weaTable.setPageUid("table_wfc_testlist");

        // 设置前端显示的table头列
        WeaTableColumn requestNameColumn = new WeaTableColumn(SystemEnv.getHtmlLabelName(91347L, "审批名称"), "requestName", "15%");
        WeaTableColumn workflowNameColumn = new WeaTableColumn(SystemEnv.getHtmlLabelName(56199L, "审批流"), "workflowName", "15%");
        WeaTableColumn wfpTypeNameColumn = new WeaTableColumn(SystemEnv.getHtmlLabelName(53778L, "审批流类型"), "wfpTypeName", "15%");
        WeaTableColumn creatorColumn = new WeaTableColumn(SystemEnv.getHtmlLabelName(1914L, "发起人"), "creator", "15%");
        WeaTableColumn createDateTimeColumn = new WeaTableColumn(SystemEnv.getHtmlLabelName(1915L, "发起时间"), "createDateTime", "15%");
        WeaTableColumn requestCurrentNodesColumn = new WeaTableColumn(SystemEnv.getHtmlLabelName(57636L, "当前节点"), "requestCurrentNodes", "15%");
        weaTable.getColumns().add(requestNameColumn);
        weaTable.getColumns().add(workflowNameColumn);
        weaTable.getColumns().add(wfpTypeNameColumn);
        weaTable.getColumns().add(creatorColumn);
        weaTable.getColumns().add(createDateTimeColumn);
        weaTable.getColumns().add(requestCurrentNodesColumn);

        weaTable.getOperates().add(new WeaTableOperate(SystemEnv.getHtmlLabelName(53465L, "删除"), 1));
        // The single operate, the delete action, gets a single permission list holding one
        // Permission entry.
        List<List<Permission>> operatesPermissions = new ArrayList<>();
        List<Permission> operatesPermission = new ArrayList<>();
        Permission permission = new Permission(true, true);
        operatesPermission.add(permission);
        operatesPermissions.add(operatesPermission);
        weaTable.setOperatesPermission(operatesPermissions);
        weaTable.setTableType(WeaTableTypeEnum.CHECKBOX);

        // 封装数据
        QueryWrapper<Map<String, Object>> queryWrapper = getQueryWrapper(new ArrayList<>());
        // 前端显示当前页
        int current = Util.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
        // 前端显示一页大小
        int pageSize = Util.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);
        // 数据库查询一页
        Page<RequestBaseInfoEntity> page = new Page<>(current, pageSize);

        long end = System.currentTimeMillis();
        // The first wrapper has the tenant, test and user filter conditions but no workflow-id
        // restriction, so the DAO returns every workflow id that has matching test data.
        List<Long> allTestWorkflowIds = workflowTestInfoDao.getAllTestWorkflowIds(queryWrapper);
        long end1 = System.currentTimeMillis();
        logger.info("查询全部流程测试workflowId时间:{}", end1 - end);

        end = System.currentTimeMillis();
        List<Long> hasAuthWorkflowIds = wfpPathRest.getHasAuthWorkflowIds(user.getUserId());
        end1 = System.currentTimeMillis();
        logger.info("查询有管理权限的活动版本时间:{}", (end1 - end));
        // Keeps only manageable ids that also have test data; for example, manageable 1,2,3 and
        // test ids 2,3,4 leave 2,3.
        hasAuthWorkflowIds.retainAll(allTestWorkflowIds);

        end = System.currentTimeMillis();
        // Widens the manageable test workflows to all of their version ids for the tenant, so test
        // data on any version of such a workflow can be kept below.
        List<Long> allVersionWfId1 = wfpPathRest.getAllVersionWfId(hasAuthWorkflowIds, user.getTenantKey());
        end1 = System.currentTimeMillis();
        logger.info("查询有维护权限的测试数据的流程的所有版本id时间:{}", end1 - end);

        List<RequestBaseInfoEntity> allTestRequestBaseInfo = null;
        // With no test workflow ids at all, the permission step is skipped and
        // allTestRequestBaseInfo stays null. No rows are built, and the count runs on the first
        // wrapper.
        if (!allTestWorkflowIds.isEmpty()) {
            // 判断是否启用分权
            boolean detachable = authDetachManager.isDetachable(user.getTenantKey(), ModuleType.WORKFLOW);
            end = System.currentTimeMillis();
            // Under delegated authority the ids come from two sources: test ids that are also
            // versions of manageable workflows, and the ids of company-level paths the user may
            // edit in status 1, 2 or 5. removeAll before addAll keeps an id found in both from
            // appearing twice; kept 4,5 and company 5,6 give 4,5,6.
            if(detachable){
                Map<String, Object> otherParams = new HashMap<>();
                otherParams.put("checkDetachable",true);
                otherParams.put("permissionCode", WorkflowPermissionCode.PATH_MANAGE_EDIT.getId());
                otherParams.put("status", "1,2,5");
                otherParams.put("workflowIds",allTestWorkflowIds);
                List<WfpBaseInfoEntity> baseInfoBy = wfpPathRest.getBaseInfoByBelongType(WfpBelongType.COMPANY, user.getUserId(), otherParams);

                List<Long> collect = baseInfoBy.stream().map(WfpBaseInfoEntity::getId).collect(Collectors.toList());
                allTestWorkflowIds.retainAll(allVersionWfId1);
                allTestWorkflowIds.removeAll(collect);
                allTestWorkflowIds.addAll(collect);
            }else{
                // Without delegated authority, a user with the path-edit permission keeps every
                // test workflow id. Anyone else gets only the versions of workflows they manage,
                // which may include ids without test data; the second query simply matches no rows
                // for those.
                boolean hasEditMenuAuth = authorityService.checkPermissionSet(WorkflowPermissionCode.PATH_MANAGE_EDIT.getCode(), WorkflowPermissionCode.PATH_MANAGE_EDIT.getSubCode(), user.getUserId());
                if (!hasEditMenuAuth) {
                    allTestWorkflowIds = allVersionWfId1;
                }
            }
            end1 = System.currentTimeMillis();
            logger.info("权限校验并处理有权限的流程id总时间:{}", end1 - end);

            // The always-false 1 = 0 goes onto the first wrapper because that wrapper is still the
            // one the final count uses. Without it, the total would count test rows the user
            // cannot maintain.
            if (allTestWorkflowIds.isEmpty()) {
                // 没有可维护的流程时不返回任何测试数据
                queryWrapper.apply("1 = 0");
                allTestRequestBaseInfo = new ArrayList<>();
            } else {
                // Rebuilt with the permitted ids, so the page query and the final count share the
                // same workflow restriction. On this call getQueryWrapper does not complete the
                // dates again.
                queryWrapper = getQueryWrapper(allTestWorkflowIds);
                end = System.currentTimeMillis();
                allTestRequestBaseInfo = workflowTestInfoDao.getAllTestRequestBaseInfo(page, queryWrapper);
                end1 = System.currentTimeMillis();
                logger.info("根据有权限维护的流程id进行测试数据的第二次查询时间：{}", end1 - end);
            }
        }

        List<Map<String, Object>> result = new ArrayList<>();
        long start2 = System.currentTimeMillis();
        // The catch only logs, so rows built before an exception stay in result and the table
        // shows a partial page.
        try {
            if (allTestRequestBaseInfo != null) {

                // Pairs each request id with its workflow id for one batch title-parse call; the
                // returned map is keyed by request id.
                List<RequestNameHtmlParseDto> requestNameHtmlParseDtoList = new ArrayList<>();
                for (RequestBaseInfoEntity requestBaseInfoEntity : allTestRequestBaseInfo) {
                    long workflowId = requestBaseInfoEntity.getWorkflowId();
                    Long requestId = requestBaseInfoEntity.getRequestId();
                    requestNameHtmlParseDtoList.add(new RequestNameHtmlParseDto(requestId, workflowId));
                }

                Map<Long, RequestTitleParseResultVoEntity> requestNameTitleMap = wflRequestNameHtmlRest.batchGetRequestNameHtml(requestNameHtmlParseDtoList, user.getUserId());
                // 获取当前节点, 构造requestId获取currentNodeId的map
                List<Long> requestids = allTestRequestBaseInfo.stream().map(RequestBaseInfoEntity::getRequestId).collect(Collectors.toList());
                // Each returned map holds a requestid and a nodeid. A request sitting in several
                // nodes yields several rows, which the loop gathers per request: rows (10,a) and
                // (10,b) give 10 -> [a,b]. allNodeIds collects every node id, repeats included,
                // for one name lookup.
                List<Map<String, Object>> nodeIdByRequestIdBatch = currentNodeDao.findNodeIdByRequestIdBatch(requestids, user.getTenantKey());
                // 封装请求id对应的当前节点id
                Map<Long, List<Long>> requestId2CurrentNodes = new HashMap<>();
                List<Long> allNodeIds = new ArrayList<>();
                for (Map<String, Object> idByRequestIdBatch : nodeIdByRequestIdBatch) {
                    long requestid = DataTransUtil.getLongValue(idByRequestIdBatch.get("requestid"));
                    long nodeid = DataTransUtil.getLongValue(idByRequestIdBatch.get("nodeid"));
                    allNodeIds.add(nodeid);
                    if (requestId2CurrentNodes.containsKey(requestid)) {
                        requestId2CurrentNodes.get(requestid).add(nodeid);
                    } else {
                        List<Long> nodeids = new ArrayList<>();
                        nodeids.add(nodeid);
                        requestId2CurrentNodes.put(requestid, nodeids);
                    }
                }
                // 由id获取节点名称
                Map<String, WfpNodeBaseEntity> nodeInfoMapByNodeIds = wfpLoadNodeConfigRest.getNodeInfoMapByNodeIds(allNodeIds, user.getUserId());

                // 获取requestId对应的workflowType
                List<Long> workflowTypeList = allTestRequestBaseInfo.stream().map(RequestBaseInfoEntity::getWorkflowType).collect(Collectors.toList());
                // 获取workflowtype名称
                List<WfpTypeInfoEntity> wfpTypeInfoByIds = wfpTypeSetRest.getWfpTypeInfoByIds(workflowTypeList, user.getUserId());
                // Maps type id to type name; a request whose type is absent here gets the Other
                // label further down.
                Map<Long, String> workflowTypeMap = wfpTypeInfoByIds.stream().collect(Collectors.toMap(WfpTypeInfoEntity::getId, WfpTypeInfoEntity::getTypeName));

                // 获取流程所有版本的基础信息
                List<Long> workflowIds = allTestRequestBaseInfo.stream().map(RequestBaseInfoEntity::getWorkflowId).distinct().collect(Collectors.toList());
                // This overload takes the user id as a long, unlike the tenant-key form used
                // earlier. Base info is then loaded for every version of the page's workflows.
                List<Long> allVersionWfId = wfpPathRest.getAllVersionWfId(workflowIds, user.getUserId().longValue());
                List<WfpBaseInfoEntity> workflowBaseInfoList = wfpPathRest.getBaseInfoByIdS(allVersionWfId, user.getUserId());
                // fixVersionId maps each version id to the id of its version group. Grouping by
                // that id gathers all versions of one workflow, so a group's size is its version
                // count. workflowInfoList indexes base info by id. Collectors.toMap throws
                // IllegalStateException if an id repeats.
                Map<Long, Long> fixVersionId = workflowBaseInfoList.stream().collect(Collectors.toMap(WfpBaseInfoEntity::getId, WfpBaseInfoEntity::getFixedVersionId));
                Map<Long, List<WfpBaseInfoEntity>> workflowVersionInfoList = workflowBaseInfoList.stream().collect(Collectors.groupingBy(WfpBaseInfoEntity::getFixedVersionId));
                Map<Long, WfpBaseInfoEntity> workflowInfoList = workflowBaseInfoList.stream().collect(Collectors.toMap(WfpBaseInfoEntity::getId, o -> o));

                for (RequestBaseInfoEntity requestBaseInfoEntity : allTestRequestBaseInfo) {
                    long workflowId = requestBaseInfoEntity.getWorkflowId();
                    Long requestId = requestBaseInfoEntity.getRequestId();

                    // A parsed title replaces the stored request name unless the title is missing
                    // or empty.
                    RequestTitleParseResultVoEntity requestTitleParseResultVoEntity = requestNameTitleMap.get(requestId);
                    String requestNameTitle = null;
                    if (requestTitleParseResultVoEntity != null) {
                        requestNameTitle = requestTitleParseResultVoEntity.getRequestNameTitle();
                    }

                    String requestName = requestBaseInfoEntity.getRequestName();
                    long workflowType = requestBaseInfoEntity.getWorkflowType();
                    long creator = requestBaseInfoEntity.getCreator();
                    LocalDateTime createDateTime = requestBaseInfoEntity.getCreateDateTime();

                    List<Long> currentNodeidList = requestId2CurrentNodes.get(requestBaseInfoEntity.getRequestId());
                    StringBuilder sb = new StringBuilder();
                    String separator = "";
                    // A request with no current-node rows gets an empty string in
                    // requestCurrentNodes.
                    if (currentNodeidList != null && !currentNodeidList.isEmpty()) {
                        for (Long nodeid : currentNodeidList) {
                            // The node map is keyed by the id as a string. Names are joined with
                            // commas, and there is no leading comma because separator is empty on the
                            // first pass.
                            sb.append(separator).append(nodeInfoMapByNodeIds.get(DataTransUtil.null2String(nodeid)).getNodeName());
                            separator = ",";
                        }
                    }
                    String typeName = workflowTypeMap.get(workflowType);
                    // A missing or empty type name is shown as the localized Other label.
                    if (typeName == null || "".equals(typeName)) {
                        typeName = SystemEnv.getHtmlLabelName(55634L, "其它");
                    }
                    WfpBaseInfoEntity wfpBaseInfoEntity = workflowInfoList.get(workflowId);
                    String workflowName = null;
                    int versionId = 1;
                    // Without base info the workflow name stays null, the version is 1 and the
                    // status becomes INVALID. A stored version of 0 is also shown as 1.
                    if (wfpBaseInfoEntity != null) {
                        workflowName = DataTransUtil.null2String(wfpBaseInfoEntity.getWorkflowName());
                        versionId = wfpBaseInfoEntity.getVersionId() == 0 ? 1 : wfpBaseInfoEntity.getVersionId();
                    }

                    // Example: if this workflow's group id is 3 and versions 3, 7 and 9 all point
                    // to 3, versionCount is 3. With no base info, the group id is null, the group
                    // lookup returns null and the count is 0.
                    Long workflowFixVersionId = fixVersionId.get(DataTransUtil.getLongValue(workflowId));
                    List<WfpBaseInfoEntity> wfpBaseInfoEntities = workflowVersionInfoList.get(workflowFixVersionId);
                    int versionCount = wfpBaseInfoEntities == null ? 0 : wfpBaseInfoEntities.size();

                    // 开始封装数据
                    HashMap<String, Object> resultMap = new HashMap<>();
                    // Ids are placed in the row as strings.
                    resultMap.put("workflowId", String.valueOf(workflowId));
                    resultMap.put("workflowName", workflowName);
                    resultMap.put("requestName", requestNameTitle == null || "".equals(requestNameTitle) ? requestName : requestNameTitle);
                    resultMap.put("requestId", String.valueOf(requestId));

                    // The creator is resolved to a WeaUser and translated with that user's own
                    // tenant key; the row holds the whole user object, not an id.
                    WeaUser weaUser = OrgUtil.getUser(creator);
                    WeaUser i18User = OrgUtil.transI18SingleUser(weaUser, weaUser.getTenantKey());
                    resultMap.put("creator", i18User);
                    resultMap.put("createDateTime", formatDateTime(createDateTime));
                    resultMap.put("requestCurrentNodes", sb.toString());
                    resultMap.put("wfpTypeName", typeName);
                    // 版本
                    resultMap.put("versionId", versionId);
                    resultMap.put("versionCount", versionCount);
                    resultMap.put("status", wfpBaseInfoEntity == null ? WfpBaseStatus.INVALID : wfpBaseInfoEntity.getStatus());
                    result.add(resultMap);
                }
            }
        } catch (Exception e) {
            logger.error("err", e);
        }

        long end4 = System.currentTimeMillis();
        logger.info("数据整理时间：{}", end4 - start2);

        end = System.currentTimeMillis();
        // Counts with queryWrapper as it now stands. That is the restricted wrapper when a page
        // was fetched; otherwise it is the first wrapper, carrying 1 = 0 when permissions left no
        // id.
        long total = workflowTestInfoDao.getWorkflowTestInfoCount(queryWrapper);
        end1 = System.currentTimeMillis();
        logger.info("查询测试数据总量时间：{}", end1 - end);

        // The requested page values are returned even when no rows were found.
        weaTable.setCurrent(current);
        weaTable.setPageSize(pageSize);
        weaTable.setTotal(total);
        weaTable.setData(result);

        long end3 = System.currentTimeMillis();
        logger.info("整体时间：{}", end3 - start);

        return weaTable;
    }

    /**
     * Formats the value as yyyy-MM-dd HH:mm:ss text and passes it to
     * DateTransformer.transforDateFromString. A null date makes format throw NullPointerException,
     * which the catch in execute absorbs, ending row building.
     */
    private String formatDateTime(LocalDateTime dateTime) {
        // 定义时间的格式
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        // 将LocalDateTime格式化为字符串
        return DateTransformer.transforDateFromString(dateTime.format(formatter));
    }

    /**
     * Builds a fresh wrapper on each call from fixed tenant, delete-flag, test and trigger-source
     * filters, an optional IN restriction from wfids, and the user's filters in params. An empty
     * wfids adds no restriction, and only on such a call are the date parameters completed with
     * times.
     */
    private QueryWrapper<Map<String, Object>> getQueryWrapper(List<Long> wfids) {
        QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<>();

        // 安全租户隔离
        String tenantKey = user.getTenantKey();
        queryWrapper.eq("tenant_key", tenantKey);

        // 安全删除标记
        queryWrapper.eq("delete_type", 0);

        // 查询 istest == 1 的数据
        queryWrapper.eq("istest", 1);

        // 排除触发来源为14的数据
        queryWrapper.ne("trigger_source", 14);

        long start = System.currentTimeMillis();
        // 只查询有维护权限的流程
        if(!wfids.isEmpty()){
            queryWrapper.in("workflowid", wfids);
        }
        long end = System.currentTimeMillis();
        logger.info("有维护权限的审批流时间:" + (end - start));
        // searchType decides further down whether the user filters are ANDed one by one or OR-ed
        // inside a single group.
        String searchType = DataTransUtil.null2String(params.get("searchType"));
        String name = DataTransUtil.null2String(params.get("name"));
        List<Long> creator = getIdsByList((List) params.get("creator"));
        List<Long> workflowid = getIdsByList((List) params.get("workflowId"));

        // workflowid加上他的所有版本
        List<Long> allVersionWfId = wfpPathRest.getAllVersionWfId(workflowid, user.getTenantKey());
        workflowid.addAll(allVersionWfId);

        List<Long> workflowType = getIdsByList((List) params.get("workflowType"));
        // A -1 in the type filter also matches type 0 and a null type. The and-mode branch adds an
        // explicit IS NULL test for it.
        if (workflowType.contains(-1L)) {
            workflowType.add(0L);
            workflowType.add(null);
        }
        List<String> dateContent = (List<String>) params.get("createDateTime");

        // 日期条件为空时默认为两个空串
        if(CollectionUtils.isEmpty(dateContent)) {
            // Arrays.asList gives a fixed-size list. set still works on it, and the completion
            // step below relies on set.
            dateContent = Arrays.asList("","");
        }

        // 时间补全
        if (wfids.isEmpty()) {
            // Completion writes into the list held in params, which is why it runs only on the
            // unrestricted call. A start day d becomes d 00:00:00, and a pair d1,d2 becomes d1
            // 00:00:00 and d2 23:59:59, so the end day is covered in full. Empty strings stay
            // empty.
            if (dateContent.size() == 1) {
                dateContent.set(0, "".equals(dateContent.get(0)) ? dateContent.get(0) : (dateContent.get(0) + " " + "00:00:00"));
            }
            if (dateContent.size() >= 2) {
                dateContent.set(0, "".equals(dateContent.get(0)) ? dateContent.get(0) : (dateContent.get(0) + " " + "00:00:00"));
                dateContent.set(1, "".equals(dateContent.get(1)) ? dateContent.get(1) : (dateContent.get(1) + " " + "23:59:59"));
            }
        }

        // A single bound is padded with an empty end, so the code below can always read two
        // entries.
        if (dateContent.size() == 1) {
            dateContent = Arrays.asList(dateContent.get(0), "");
        }

        // Bounds must match this exact pattern. Completion produces it from a plain day; any other
        // shape makes LocalDateTime.parse throw DateTimeParseException.
        DateTimeFormatter fmt = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

        // In "or" mode every given condition is OR-ed inside one and() group, so the tenant,
        // delete, test and trigger filters still apply to all rows. A date range forms its own
        // group, so both bounds must hold together.
        if ("or".equals(searchType)) {
            // dateContent is reassigned above, so the lambda needs this effectively final copy.
            List<String> finalDateContent = dateContent;
            queryWrapper.and(wrapper -> {
                if (name != null && !"".equals(name)) {
                    wrapper.or().like("requestname", name).or().like("requestmark", name);
                }
                if (!creator.isEmpty()) {
                    wrapper.or().in("creator", creator);
                }

                if (!workflowid.isEmpty()) {
                    wrapper.or().in("workflowid", workflowid);
                }
                if (!workflowType.isEmpty()) {
                    wrapper.or().in("workflowtype", workflowType);
                    if (workflowType.contains(-1L)) {
                        wrapper.or().isNull("workflowtype");
                    }
                }
                if (!"".equals(finalDateContent.get(0))) {
                    if (!"".equals(finalDateContent.get(1))) {
                        wrapper.or(wrapper1 -> wrapper1.ge("createdatetime", LocalDateTime.parse(finalDateContent.get(0), fmt)).le("createdatetime", LocalDateTime.parse(finalDateContent.get(1), fmt)));
                    } else {
                        wrapper.or().ge("createdatetime", LocalDateTime.parse(finalDateContent.get(0), fmt));
                    }
                } else {
                    if (!"".equals(finalDateContent.get(1))) {
                        wrapper.or().le("createdatetime", LocalDateTime.parse(finalDateContent.get(1), fmt));
                    }
                }
            });
        } else {
            // In and mode each filter is ANDed on its own. The name match is nested so its OR
            // between requestname and requestmark stays in its own parentheses.
            if (name != null && !"".equals(name)) {
                queryWrapper.and(wrapper -> wrapper.like("requestname", name).or().like("requestmark", name));
            }
            if (creator != null && !creator.isEmpty()) {
                queryWrapper.in("creator", creator);

            }
            // When wfids has already restricted workflowid, both IN lists must match, so only
            // permitted ids that the user also chose are returned.
            if (workflowid != null && !workflowid.isEmpty()) {
                queryWrapper.in("workflowid", workflowid);
            }
            if (workflowType != null && !workflowType.isEmpty()) {
                if (workflowType.contains(-1L)) {
                    // With -1 selected, rows match either a listed type or a null type.
                    queryWrapper.and(wrapper -> wrapper.in("workflowType", workflowType).or().isNull("workflowType"));
                } else {
                    queryWrapper.in("workflowType", workflowType);
                }
            }
            if (!"".equals(dateContent.get(0))) {
                queryWrapper.ge("createdatetime", LocalDateTime.parse(dateContent.get(0), fmt));
            }
            if (!"".equals(dateContent.get(1))) {
                queryWrapper.le("createdatetime", LocalDateTime.parse(dateContent.get(1), fmt));
            }
        }
        return queryWrapper;
    }

    /**
     * Reads the id entry of each map as a long; a null list gives an empty list. The returned
     * ArrayList is mutable, which the callers' add and addAll need.
     */
    private List<Long> getIdsByList(List<Map<String, Object>> ObjList) {
        List<Long> result = new ArrayList<>();
        if (ObjList != null) {
            for (Map<String, Object> objMap : ObjList) {
                result.add(DataTransUtil.getLongValue(objMap.get("id")));
            }
        }
        return result;
    }

    /**
     * execute and getQueryWrapper read both values without null checks, so a null user or params
     * fails at the first access.
     */
    public DoGetWorkflowTestInfoListCmd(WeaUser user, Map<String, Object> params) {
        this.user = user;
        this.params = params;
    }

    public WeaUser getUser() {
        return user;
    }

    /**
     * Replacing user or params after construction changes the tenant, user id and filters used by
     * the next execute.
     */
    public void setUser(WeaUser user) {
        this.user = user;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }
}
