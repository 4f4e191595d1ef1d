/*
 * Builds one page of a workflow request's opinion log as a table for changing or removing
 * opinions, and fills it from the request, paging and filter values in params. execute loads the
 * request, adds the columns and checks the caller's right with judgeHasRight. It then turns the
 * operator, department and node names into id lists and builds a MyBatis-Plus QueryWrapper.
 * getFilterQueryWrapper adds the modify-comment rule limits, using getAllDeptId to work out each
 * rule's organisation range. The log is paged and each row is cleaned by processData. Every method
 * reads the params map and user set by the constructor.
 */
package com.zalmevel.workflow.core.cmd.comment;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.hrm.domain.organization.HrmOrgCondition;
import com.zalmevel.common.hrm.domain.organization.HrmOrgEmpCondition;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.core.flow.RequestLogTypeEnum;
import com.zalmevel.workflow.common.constant.right.RequestMonitorPermissionTypeEnum;
import com.zalmevel.workflow.common.dto.pathdef.path.modifycomment.WfpModifyCommentSetRpcDTO;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.Util;
import com.zalmevel.workflow.common.util.flow.RemoveHtmlUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.core.cmd.flow.rightmenu.JudgeModifyCommentCmd;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.services.RequestAuthenticationService;
import com.zalmevel.workflow.core.services.RequestInfoService;
import com.zalmevel.workflow.core.services.impl.RequestAuthenticationServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestInfoServiceImpl;
import com.zalmevel.workflow.core.util.flow.CommentUtil;
import com.zalmevel.workflow.list.api.rest.right.WflRequestMonitorRest;
import com.zalmevel.workflow.list.requestname.util.RequestTitleParseUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * A command that returns a WeaResult wrapping a WeaTable; the injected DAOs, HRM services and
 * workflow_engine RPC references are only read, never reassigned.
 */
public class GetFlowOpinionListCmd extends AbstractCommand<WeaResult<WeaTable>> {
    private static final Logger logger = LoggerFactory.getLogger(GetFlowOpinionListCmd.class);
    @Autowired
    RequestBaseDao requestBaseDao;

    @Autowired
    OperateDao operateDao;

    @Autowired
    HrmCommonEmployeeService hrmCommonEmployeeService;

    @Autowired
    private HrmCommonDepartmentService hrmCommonDepartmentService;

    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;

    @RpcReference(group = "workflow_engine")
    WfpLoadPathConfigRest wfpLoadPathConfigRest;

    @RpcReference(group = "workflow_engine")
    private WflRequestMonitorRest wflRequestMonitorRest;

    @Autowired
    CommentUtil commentUtil;

    /**
     * Matches a colon, then letters or underscores, then an optional colon or semicolon; e.g. "ok
     * :thumbs_up: done" loses ":thumbs_up:" when processData runs replaceAll.
     */
    private static final Pattern commentRegx = Pattern.compile(":[a-zA-Z_]+[:;]?");

    /**
     * Keys read from param elsewhere are requestId, current, pageSize, operatedatetime, operator,
     * operatorDept, operateNode, signContent, isMonitor, isMobile and userCurrentNodeId.
     */
    public GetFlowOpinionListCmd(Map<String, Object> param, WeaUser user) {
        this.params = param;
        this.user = user;
    }

    @Override
    public WeaResult<WeaTable> execute(CommandContext commandContext) {
        WeaTable weaTable = new WeaTable();
        // Prefixing the module name keeps each module's opinion table apart from the others.
        weaTable.setPageUid(ModuleUtil.getModuleName() + "OpinionList");
        long requestId = DataTransUtil.getLongValue(params.get("requestId"));
        long workflowId = 0;
        // 获取request_base数据
        RequestBaseInfoEntity requestBaseInfo = requestBaseDao.findByRequestId(requestId, user.getTenantKey());
        // An unknown request fails with code 400 before any column is built, so this failure
        // carries no table.
        if (requestBaseInfo == null) {
            logger.error("---GetFlowOpinionListCmd---requestid:{}--获取流程数据失败", requestId);
            return WeaResult.fail(400, SystemEnv.getHtmlLabelName(158753L, "获取流程数据失败"));
        }
        workflowId = requestBaseInfo.getWorkflowId();
        // Page 1 and size 10 stay when params is null; the same numbers are handed to getIntValue
        // with the current and pageSize values.
        int pageNo = 1;
        int pageSize = 10;
        if (params != null) {
            pageNo = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
            pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);
        }
        //加列表的列
        weaTable.getColumns().add(new WeaTableColumn("id", "id", true));
        // The sized column widths add up to the full row: 10 + 10 + 10 + 10 + 25 + 20 + 15 = 100%;
        // the id column above is given no width.
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(101215L, "操作人"), "userName", "10%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(157944L, "操作人部门"), "deptName", "10%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(127734L, "操作类型"), "operateTypeName", "10%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(157945L, "操作节点"), "nodeName", "10%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(157946L, "意见内容"), "remark", "25%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(83616L, "操作时间"), "operateDatetime", "20%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(98019L, "操作"), "operate", "15%"));

        //判断是否有修改意见权限
        if (!judgeHasRight()) {
            return WeaResult.fail(WeaResultCodeEnum.ERROR.getCode(), SystemEnv.getHtmlLabelName(181794L, "无操作权限"), weaTable);
        }
        //高级筛选字段
        List<String> operateDateTime = (List<String>) params.get("operatedatetime");
        if (operateDateTime != null) {
            operateDateTime = DateTimeUtil.fillDate2DateTime(operateDateTime);
        }
        String operator = DataTransUtil.null2String(params.get("operator"));
        String operatorDept = DataTransUtil.null2String(params.get("operatorDept"));
        String operateNode = DataTransUtil.null2String(params.get("operateNode"));
        String opinionContent = DataTransUtil.null2String(params.get("signContent"));
        //根据名称筛选 操作人、操作人部门、操作节点
        List<Long> employeeIds = null;
        List<Long> operatorDeptIds = null;
        List<Long> nodeIds = null;

        // For each name filter, null means the filter was not asked for, while an empty list means
        // the name matched nothing and later forces an empty result.
        if (!"".equals(operator)) {
            employeeIds =hrmCommonEmployeeService.queryEmpsByCondidtion(new HrmOrgEmpCondition().setTenantKey(user.getTenantKey()).setNameLikeList(Arrays.asList(operator)),null);
        }
        if (!"".equals(operatorDept)) {
            operatorDeptIds = hrmCommonDepartmentService.queryOrgsByCondidtion(new HrmOrgCondition().setNameLikeList(Arrays.asList(operatorDept)).setTenantKey(user.getTenantKey()), null);
        }
        if (!"".equals(operateNode)) {
            // Node names are searched only within this request's workflow.
            nodeIds = wfpNodeRest.searchNodeIdByName(operateNode, Arrays.asList(workflowId), user.getUserId());
        }

        //获取意见列表
        QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<>();
        String databaseId = DatabaseUtil.getDatabaseId();
        // With both bounds a between is used, with only a start ge, with only an end le; if both
        // are blank, no date condition is added.
        if(operateDateTime != null && operateDateTime.size() == 2) {
            String startDate = operateDateTime.get(0);
            String endDate = operateDateTime.get(1);
            // On Oracle the column is formatted with to_char as 'yyyy-mm-dd hh24:mi:ss' and
            // compared as text against the string bounds; other databases compare the column
            // itself.
            if("oracle".equals(databaseId)) {
                if(StringUtils.isNotBlank(startDate)&&StringUtils.isNotBlank(endDate)) {
                    queryWrapper.between("to_char(WR.operatedatetime, 'yyyy-mm-dd hh24:mi:ss')", startDate,
                            endDate);
                }else if(StringUtils.isNotBlank(startDate)&&StringUtils.isBlank(endDate)) {
                    queryWrapper.ge("to_char(WR.operatedatetime, 'yyyy-mm-dd hh24:mi:ss')", startDate);
                }else if(StringUtils.isBlank(startDate)&&StringUtils.isNotBlank(endDate)) {
                    queryWrapper.le("to_char(WR.operatedatetime, 'yyyy-mm-dd hh24:mi:ss')", endDate);
                }
            }else {
                if (StringUtils.isNotBlank(startDate) && StringUtils.isNotBlank(endDate)) {
                    queryWrapper.between("WR.operatedatetime", startDate, endDate);
                } else if (StringUtils.isNotBlank(startDate) && StringUtils.isBlank(endDate)) {
                    queryWrapper.ge("WR.operatedatetime", startDate);
                } else if (StringUtils.isBlank(startDate) && StringUtils.isNotBlank(endDate)) {
                    queryWrapper.le("WR.operatedatetime", endDate);
                }
            }

        }
        // The matched ids are used both as department ids and as subcompany ids, and the employees
        // from both lookups are merged.
        if (operatorDeptIds != null) {
            if (operatorDeptIds.isEmpty()) {
                // "1!=1" is always false, so a department name with no match yields an empty page
                // instead of an unfiltered one.
                queryWrapper.apply("1!=1");
            } else {
                List<Long> idList = hrmCommonEmployeeService.queryEmpsByCondidtion(new HrmOrgEmpCondition().setTenantKey(user.getTenantKey()).setDepartmentIds(operatorDeptIds),null);
                List<Long> subCompanyEmployeeIds = hrmCommonEmployeeService.queryEmpsByCondidtion(new HrmOrgEmpCondition().setTenantKey(user.getTenantKey()).setSubcompanyIds(operatorDeptIds),null);

                if(idList.isEmpty() && subCompanyEmployeeIds.isEmpty()){
                    queryWrapper.apply("1!=1");
                }else {
                    // When an operator filter also exists, the two are intersected: operator ids
                    // [1,2,3], department staff [2,5] and subcompany staff [3] give idList
                    // [2,5,3], and retainAll leaves [2,3].
                    if (employeeIds!=null){
                        idList.addAll(subCompanyEmployeeIds);
                        employeeIds.retainAll(idList);
                    }else {
                        // Here employeeIds is the same list as idList, so the subcompany staff are
                        // appended to it directly.
                        employeeIds = idList;
                        employeeIds.addAll(subCompanyEmployeeIds);
                    }
                    // distinct drops an employee found through both a department and a subcompany,
                    // so the IN list holds each id once.
                    employeeIds = employeeIds.stream().distinct().collect(Collectors.toList());
                }
            }
        }
        if (employeeIds != null) {
            if (employeeIds.isEmpty()) {
                queryWrapper.apply("1!=1");
            } else {
                // Runs after the department step, so employeeIds may already be narrowed to the
                // department intersection.
                WorkflowPageUtil.wrapperIn(queryWrapper, "WR.userid", employeeIds);
            }
        }
        if (nodeIds != null) {
            if (nodeIds.isEmpty()) {
                queryWrapper.apply("1!=1");
            } else {
                WorkflowPageUtil.wrapperIn(queryWrapper, "WR.nodeid", nodeIds);
            }
        }
        if (StringUtils.isNotBlank(opinionContent)) {
            queryWrapper.like("WR.remark", opinionContent);
        }
        // Draft opinions are always left out, whatever filters were given.
        queryWrapper.ne("WR.logtype", RequestLogTypeEnum.DRAFT_OPINION.getCode());

         // In the ODOC module, log rows that have an Odoc_Opinion_Record_Ext entry with
         // delete_type 0 for the same tenant are hidden.
         if (ModuleUtil.getModuleType() == ModuleType.ODOC) {
             queryWrapper.apply(" not exists (select 1 from Odoc_Opinion_Record_Ext re where re.tenant_key = WR.tenant_key and re.request_log_id = wr.id and re.delete_type = 0 ) ");
         }

        //处理删减意见权限
        getFilterQueryWrapper(queryWrapper, workflowId);
        logger.info("~~~~~GetFlowOpinionListCmd~~~~customSql:{}", queryWrapper.getCustomSqlSegment());

        RequestInfoService requestInfoService = (RequestInfoService) ServiceUtil.getService(RequestInfoServiceImpl.class, user);
        // The page's entity list is changed in place by processData and then used as both data and
        // displayData.
        Page<RequestLogEntity> page = requestInfoService.pageQueryRequestLog(requestId, pageNo, pageSize, queryWrapper);
        processData(page.getResult(), user.getUserId());
        weaTable.setData(page.getResult());
        weaTable.setDisplayData(page.getResult());
        weaTable.setCurrent(page.getPageNo());
        weaTable.setPageSize(page.getPageSize());
        weaTable.setTotal(page.getTotalCount());
        weaTable.setModule(ModuleUtil.getModuleName());
        return WeaResult.success(weaTable);
    }

    /**
     * For each row, remark is cleaned in a fixed order, the log type is turned into a label in the
     * user's language (empty when the type is null), and the node name is fetched with one RPC
     * call per row.
     */
    private void processData(List<RequestLogEntity> requestLogEntityList, long userId) {
        String nodeName = "";
        // 1、有些意见有HTML，需要转义。2、移除@及id值
        String remark = "";
        for (RequestLogEntity requestLogEntity : requestLogEntityList) {
            remark = DataTransUtil.null2String(requestLogEntity.getRemark());
            // Only one leading "_weaverMte_" is removed; the same text later in the remark is
            // kept.
            if (remark.startsWith("_weaverMte_")) {
                remark = remark.replaceFirst("_weaverMte_", "");
            }
            // A null remark becomes "" through null2String and skips all cleanup, so the column
            // shows an empty string.
            if (StringUtils.isNotBlank(remark)) {
                // Unescaping runs first so that escaped markup is already turned back into tags
                // when delHtml sees it.
                remark = StringEscapeUtils.unescapeHtml(remark);
                remark = RequestTitleParseUtil.delHtml(remark);
                remark = RemoveHtmlUtil.characterHandle(remark, true);
                // The @ mentions are resolved against the row's comment id before the colon-token
                // pattern strips what is left.
                remark = commentUtil.replaceAtId2Name(remark, requestLogEntity.getCommentId(), user.getTenantKey());
                Matcher matcher = commentRegx.matcher(remark);
                remark = matcher.replaceAll("");
            }
            requestLogEntity.setRemark(remark);
            requestLogEntity.setOperateTypeName(requestLogEntity.getLogType() != null ? SystemEnv.getHtmlLabelName(requestLogEntity.getLogType().getLabel(), user.getLanguageId(), requestLogEntity.getLogType().getDesc()) : "");
            nodeName = wfpNodeRest.getNodeName(requestLogEntity.getWorkflowId(), requestLogEntity.getNodeId(), userId);
            requestLogEntity.setNodeName(nodeName);
        }
    }


    /**
     * Skipped when isMonitor is true; otherwise ORs together one clause for each modify-comment
     * rule that lists the user's current node, and applies the result as a single condition.
     */
    private void getFilterQueryWrapper(QueryWrapper<Map<String, Object>> queryWrapper, long workflowId) {
        if (params != null) {
            if (params.containsKey("isMonitor") && (Boolean) params.get("isMonitor")) {
                return;
            }
        }
        long userCurrentNodeId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("userCurrentNodeId")));
        // A negative node id is replaced by the parent of that node; e.g. id -5 whose node base
        // has parent 12 becomes 12.
        if (userCurrentNodeId < 0) {
            WfpNodeBaseEntity nodeBaseById = wfpNodeRest.getNodeBaseById(userCurrentNodeId, Optional.ofNullable(user).orElse(new WeaUser()).getUserId());
            userCurrentNodeId = nodeBaseById.getParentNodeId();
        }
        //获取自由节点
        List<WfpNodeBaseEntity> freeNodeBaseEntities = wfpNodeRest.getFreeNodeByRequestId(DataTransUtil.getLongValue(params.get("requestId")), user.getUserId());
        // Grouping free nodes by parent lets a configured node stand for its free nodes:
        // beModifyNodes [12] with free nodes 101 and 102 under 12 gives allBeModifyNodes
        // [12,101,102].
        Map<Long, List<WfpNodeBaseEntity>> freeNodesByParent = freeNodeBaseEntities.stream().collect(Collectors.groupingBy(WfpNodeBaseEntity::getParentNodeId));

        // A null rule list from the RPC becomes empty, so no rule limit is added.
        List<WfpModifyCommentSetRpcDTO> modifyCommentSetDataList = Optional.ofNullable(wfpLoadPathConfigRest.getModifyCommentRpcData(workflowId, user.getUserId())).orElse(new ArrayList<>());
        StringBuilder filterSql = new StringBuilder();
        int count = 0;
        for (WfpModifyCommentSetRpcDTO wfpModifyCommentSetRpcDTO : modifyCommentSetDataList) {
            List<Long> canModifyNodes = wfpModifyCommentSetRpcDTO.getCanModifyNodes();
            // A rule whose canModifyNodes lack the current node adds nothing and does not raise
            // count.
            if (!canModifyNodes.contains(userCurrentNodeId)) {
                continue;
            }
            //0 流程范围 其他 固定节点范围
            int beModifyNodeSelect = wfpModifyCommentSetRpcDTO.getBeModifyNodeSelect();
            List<Long> beModifyNodes = wfpModifyCommentSetRpcDTO.getBeModifyNodes();

            List<Long> allBeModifyNodes = new ArrayList<>(beModifyNodes);
            //自由节点的父节点id如果存在再beModifyNodes中，需要将自由节点也加入allBeModifyNodes中。
            if (!CollectionUtils.isEmpty(freeNodesByParent)) {
                for (Long nodeId : beModifyNodes) {
                    List<WfpNodeBaseEntity> wfpNodeBaseEntities = freeNodesByParent.get(nodeId);
                    if (!CollectionUtils.isEmpty(wfpNodeBaseEntities)) {
                        allBeModifyNodes.addAll(wfpNodeBaseEntities.stream().map(WfpNodeBaseEntity::getId).distinct().collect(Collectors.toList()));
                    }
                }
            }

            //1 全部  其他人
            int rangeAll = DataTransUtil.getIntValue(wfpModifyCommentSetRpcDTO.getRangeAll());
            Map<String, Object> rangeOptions = wfpModifyCommentSetRpcDTO.getRangeOptions();
            // The SELF option counts only when its value reads "1".
            boolean isSelectSelf = rangeOptions.containsKey("SELF") && "1".equals(DataTransUtil.null2String(rangeOptions.get("SELF")));
            List<Long> allUserIdList = new ArrayList<>();
            if (isSelectSelf) {
                allUserIdList.add(user.getUserId());
            }
            //获取该规则中设置的所有部门下人员
            HashMap<String, List<Long>> allSubAndDeptMap = getAllDeptId(rangeOptions);
            List<Long> allDeptId = allSubAndDeptMap.get("allDeptIdList");
            List<Long> allSubCompId = allSubAndDeptMap.get("allSubCompIdList");
            if (!CollectionUtils.isEmpty(allDeptId)) {
                // The staff of the chosen departments and subcompanies are added to the self
                // entry; a null lookup result is treated as no one.
                List<Long> deptUserIdList = Optional.ofNullable(OrgConfig.getDepService().getDepUserIdListWithPartUsers(allDeptId, user.getTenantKey(), null, null, 1L)).orElse(new ArrayList<>());
                allUserIdList.addAll(deptUserIdList);
            }
            if (!CollectionUtils.isEmpty(allSubCompId)) {
                List<Long> subCompUserIdList = Optional.ofNullable(OrgConfig.getSubCompService().getUserSubsWithPartUsers(allSubCompId, user.getTenantKey(), null, null, 1L)).orElse(new ArrayList<>());
                allUserIdList.addAll(subCompUserIdList);
            }

            // Duplicates from overlapping departments, subcompanies and self are removed, then ids
            // are comma-joined; e.g. [7,9,7] gives "7,9".
            allUserIdList = allUserIdList.stream().distinct().collect(Collectors.toList());
            String allUserIdStr = allUserIdList.stream().map(DataTransUtil::null2String).collect(Collectors.joining(","));
            String allNodeStr = allBeModifyNodes.stream().map(DataTransUtil::null2String).collect(Collectors.joining(","));
            String allDeptIdStr = allDeptId.stream().map(DataTransUtil::null2String).collect(Collectors.joining(","));
            String allSubCompIdStr = allSubCompId.stream().map(DataTransUtil::null2String).collect(Collectors.joining(","));

            // The first rule that adds a clause has nothing before it; each later one is prefixed
            // with " or ".
            if (count > 0) {
                if (filterSql.length() > 0) {
                    filterSql.append(" or ");
                }
            }
            if (beModifyNodeSelect == 0) {
                // 流程范围
                // 其他人  提交过意见
                if (rangeAll != 1) {
                    return;
                }
                // The whole-workflow range limits only the user; an empty user list writes " (1=2)
                // ", so that rule matches no row.
                filterSql.append("((").append(allUserIdStr.isEmpty() ? " (1=2) " : Util.getSubINClause(allUserIdStr,"WR.userid", "in")).append("))");
            } else {
                //固定节点
                if (rangeAll == 0) {
                    filterSql.append("(").append(" WR.nodeid in (")
                            .append(allNodeStr).append("))");
                } else {
                    filterSql.append("((").append(" WR.nodeid in (")
                            .append(allNodeStr).append(")")
                            .append(")")
                            .append(" and ")
                            .append("(");
                    filterSql.append(allUserIdStr.isEmpty() ? " (1=2) " : Util.getSubINClause(allUserIdStr,"WR.userid", "in"));
                    filterSql.append(" ))");
                }
            }
            // count grows only for rules that reached this point, which is what the " or " check
            // above relies on.
            count++;

        }

        // With two matching rules the applied text has the form " ( (A) or ((B) and (C)) )".
        if (filterSql.length() > 0) {
            queryWrapper.apply(" ( " + filterSql + " )");
        }
    }


    /**
     * Turns a rule's range options into department and subcompany id lists; the "1" flags pick the
     * user's own department or subcompany, or the ones under it, while the ASSIGN keys carry
     * comma-separated ids.
     */
    private HashMap<String, List<Long>> getAllDeptId(Map<String, Object> rangeOptions) {
        HashMap<String, List<Long>> resultMap = new HashMap<>();
        List<Long> allDeptIdList = new ArrayList<>();
        List<Long> allSubCompIdList = new ArrayList<>();
        String tenantKey = user.getTenantKey();
        //人员所在部门
        WeaDepartMent userDepartMent = OrgUtil.getUserDepartMent(user.getUserId());
        //人员所在分部
        WeaSubCompany userSubCompany = OrgUtil.getUserSubCompany(user.getUserId());
        // Keys not named in the cases are ignored, and ids may repeat across keys; the later
        // distinct on user ids covers that.
        for (Map.Entry<String, Object> entry : rangeOptions.entrySet()) {
            switch (entry.getKey()) {
                case "DEPT":
                    if ("1".equals(DataTransUtil.null2String(entry.getValue()))) {
                        // A user without a department, or with id 0 or less, adds nothing for DEPT
                        // or SUB_DEPT.
                        if (userDepartMent != null && userDepartMent.getDepartMentId()>0 ) {
                            allDeptIdList.add(Long.valueOf(userDepartMent.getDepartMentId()));
                        }
                    }
                    break;
                case "SUB_DEPT":
                    if ("1".equals(DataTransUtil.null2String(entry.getValue()))) {
                        if (userDepartMent != null && userDepartMent.getDepartMentId() > 0) {
                            List<WeaDepartMent> weaDepartMentList = Optional.ofNullable(OrgConfig.getDepService().getBeLongDeps(Long.valueOf(userDepartMent.getDepartMentId()))).orElse(new ArrayList<>());
                            //过滤掉本身部门
                            weaDepartMentList = weaDepartMentList.stream().filter(item -> item.getDepartMentId() != userDepartMent.getDepartMentId()).collect(Collectors.toList());
                            for (WeaDepartMent weaDepartMent : weaDepartMentList) {
                                allDeptIdList.add(Long.valueOf(weaDepartMent.getDepartMentId()));
                            }
                        }
                    }
                    break;
                case "SUB_COMP":
                    if ("1".equals(DataTransUtil.null2String(entry.getValue()))) {
                        if (userSubCompany != null && userSubCompany.getSubCompanyId() > 0) {
                            allSubCompIdList.add(Long.valueOf(userSubCompany.getSubCompanyId()));
                        }
                    }
                    break;
                case "SUB_SUB_COMP":
                    if ("1".equals(DataTransUtil.null2String(entry.getValue()))) {
                        if (userSubCompany != null && userSubCompany.getSubCompanyId() > 0) {
                            List<WeaSubCompany> weaSubCompanyList = Optional.ofNullable(OrgConfig.getSubCompService().getSubIncludes(userSubCompany.getSubCompanyId(), tenantKey)).orElse(new ArrayList<>());
                            //过滤掉本身分部
                            weaSubCompanyList = weaSubCompanyList.stream().filter(item -> item.getSubCompanyId() != userSubCompany.getSubCompanyId()).collect(Collectors.toList());
                            for (WeaSubCompany weaSubCompany : weaSubCompanyList) {
                                allSubCompIdList.add(Long.valueOf(weaSubCompany.getSubCompanyId()));
                            }
                        }
                    }
                    break;
                case "ASSIGN_DEPT":
                    if (!"".equals(DataTransUtil.null2String(entry.getValue()))) {
                        // e.g. ASSIGN_DEPT "3,8" adds 3 and 8; each part is turned into a number
                        // by getLongValue.
                        for (String deptId : DataTransUtil.null2String(entry.getValue()).split(",")) {
                            allDeptIdList.add(Long.valueOf(DataTransUtil.getLongValue(deptId)));
                        }
                    }
                    break;
                case "ASSIGN_SUB_COMP":
                    if (!"".equals(DataTransUtil.null2String(entry.getValue()))) {
                        for (String subCompId : DataTransUtil.null2String(entry.getValue()).split(",")) {
                            allSubCompIdList.add(Long.valueOf(DataTransUtil.getLongValue(subCompId)));
                        }
                    }
                    break;
            }
        }
        resultMap.put("allDeptIdList", allDeptIdList);
        resultMap.put("allSubCompIdList", allSubCompIdList);
        return resultMap;
    }

    /**
     * In monitor mode the check is the EDIT_SIGN monitor permission; otherwise view authority is
     * worked out first and JudgeModifyCommentCmd decides from it.
     */
    private boolean judgeHasRight() {
        // Missing or null-map flags count as false; a present flag is cast straight to boolean.
        boolean isMonitor = params != null && params.containsKey("isMonitor") && (boolean) params.get("isMonitor");
        boolean isMobile = params != null && params.containsKey("isMobile") && (boolean) params.get("isMobile");
        long requestId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("requestId")));
        long userCurrentNodeId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("userCurrentNodeId")));
        boolean hasRight;
        if (isMonitor) {
            hasRight = wflRequestMonitorRest.hasMonitorPermission(requestId, user.getUserId(), RequestMonitorPermissionTypeEnum.EDIT_SIGN);
        } else {
            RequestAuthenticationService authService = (RequestAuthenticationService) ServiceUtil.getService(RequestAuthenticationServiceImpl.class, user);
            RequestViewParamEntity viewParam = new RequestViewParamEntity();
            viewParam.setRequestId(requestId);
            viewParam.setMobile(isMobile);
            // The node the caller chose goes into the view check, so the right is judged for that
            // node.
            viewParam.setUserSpecifiedNodeId(userCurrentNodeId);
            RequestUserAuthorityDataEntity userAuth = authService.verifyRequestViewAuthority(viewParam);
            // The command's result is run through CommandExecutorUtil and cast to boolean.
            hasRight = (boolean) CommandExecutorUtil.execute(new JudgeModifyCommentCmd(viewParam, userAuth, user));
        }
        return hasRight;
    }

}
