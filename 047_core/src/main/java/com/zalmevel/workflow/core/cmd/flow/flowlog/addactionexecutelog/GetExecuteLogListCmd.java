/*
 * Builds the add-action execution log table for one tenant, either as a paged, filterable list for
 * a workflow or as the unpaged rows of a single log id on the flow detail page. The detail-page
 * flag is fixed once in the constructor and then controls three things: the column layout, which
 * filters go into the MyBatis-Plus query, and whether a Page object is passed to the DAO. execute
 * runs the steps in order: define columns, build the query wrapper, fetch the entities, then
 * convert each entity into a row VO. The conversion loads every referenced user in one batch and
 * fills in localized display strings. The inherited user field supplies the tenant key for both
 * the query and the robot user.
 */
package com.zalmevel.workflow.core.cmd.flow.flowlog.addactionexecutelog;

import cn.hutool.core.convert.Convert;

import com.alibaba.nacos.common.utils.CollectionUtils;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.google.common.collect.Lists;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.workflow.common.constant.addaction.ExecuteTimeEnum;
import com.zalmevel.workflow.common.constant.addaction.TriggerTypeEnum;
import com.zalmevel.workflow.common.constant.comformance.EsbTipType;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.log.addactionexecutelog.AddActionExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.log.addactionexecutelog.ExecuteLogListGetVo;
import com.zalmevel.workflow.common.entity.core.flow.log.addactionexecutelog.ExecuteLogListResVo;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.core.dao.flowlog.AddActionExecuteLogDao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Command whose result is a WeaTable of ExecuteLogListResVo rows. Its column keys must match the
 * VO property names that transObject fills in.
 */
public class GetExecuteLogListCmd extends AbstractCommand<WeaTable<ExecuteLogListResVo>>{

    /**
     * Request criteria, kept for the whole command: log id, paging, and list filters.
     */
    private ExecuteLogListGetVo executeLogListGetVo;
    // 流程详情页
    private boolean isFlowDetailPage;

    /**
     * The constructor does not set this DAO, so execute relies on it being injected before it
     * runs.
     */
    @Autowired
    AddActionExecuteLogDao addActionExecuteLogDao;

    /**
     * Detail mode only when logId is non-null and positive. A logId of 0 or null selects list
     * mode, where current and pageSize must be non-null because execute unboxes them.
     */
    public GetExecuteLogListCmd(ExecuteLogListGetVo executeLogListGetVo,WeaUser user) {
        this.executeLogListGetVo = executeLogListGetVo;
        this.user = user;
        this.isFlowDetailPage = executeLogListGetVo.getLogId() != null && executeLogListGetVo.getLogId()>0;
    }

    @Override
    public WeaTable<ExecuteLogListResVo> execute(CommandContext commandContext) {
        WeaTable weaTable = new WeaTable();
        this.setColumns(weaTable);
  
        QueryWrapper<AddActionExecuteLogEntity> wrapper = this.buildQueryWrapper();
        
        List<AddActionExecuteLogEntity> addActionExecuteLogEntities;
        // In detail mode a null page is passed, so every row for the log id comes back and total,
        // current and pageSize stay unset on the table.
        if(this.isFlowDetailPage){
            addActionExecuteLogEntities = addActionExecuteLogDao.selectExecuteListPage(null, wrapper);
        } else {
            // Page numbers come from the request as is. For example, current 2 with pageSize 20
            // asks the pagination layer for rows 21 to 40.
            Page<AddActionExecuteLogEntity> page = new Page<>(executeLogListGetVo.getCurrent().intValue(), executeLogListGetVo.getPageSize().intValue());
            addActionExecuteLogEntities = addActionExecuteLogDao.selectExecuteListPage(page, wrapper);
            // Total is read after the select because the paged DAO call fills it into the Page
            // object.
            weaTable.setTotal(page.getTotal());
            weaTable.setCurrent(executeLogListGetVo.getCurrent().intValue());
            weaTable.setPageSize(executeLogListGetVo.getPageSize().intValue());
        }

        List<ExecuteLogListResVo> executeLogListResVoList = this.transObject(addActionExecuteLogEntities);
        weaTable.setData(executeLogListResVoList);
        
        return weaTable;
    }

    /**
     * Two fixed layouts. The detail layout has 8 columns whose widths add up to 91%. The list
     * layout has 13 columns, 99% in total, and adds request, creator, operator and operate-type
     * columns. Each third argument is a CSS-style width, and each second argument must name a
     * property of ExecuteLogListResVo.
     */
    private void setColumns(WeaTable weaTable){
        if(this.isFlowDetailPage){
            weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(102070l, "附加操作"), "addActionName", "10%"));//附加操作名称
            weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(227872l, "触发方式/时机"), "triggerMode", "10%"));// 触发方式/时机
            weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(229130l, "触发节点/出口"), "objName", "10%"));// 触发节点/出口
            weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(53552l, "触发时间"), "createTimeShowName", "16%"));//触发时间
            weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(107784l, "执行方式"), "asyncShowName", "8%"));//执行方式
            weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(88058l, "条件校验结果"), "conditionCheckShowName", "10%"));//条件校验结果
            weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(88059l, "触发结果"), "successShowName", "8%"));//触发结果
            weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(106099l, "详情"), "tipContentShowName", "19%"));//详情
        }else{
            weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(106094l, "流程ID"), "requestid", "7%"));//流程ID
            weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(91347l, "流程名称"), "requestName", "12%"));//流程名称
            weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(91349l, "发起人"), "requestCreator", "5%"));//发起人
            weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(178247l, "操作人"), "requestOperatorUser", "5%"));//操作人
            weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(64900l, "操作类型"), "operateTypename", "7%"));//操作类型
            weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(102070l, "附加操作"), "addActionName", "9%"));//附加操作名称
            weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(227872l, "触发方式/时机"), "triggerMode", "9%"));// 触发方式/时机
            weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(229130l, "触发节点/出口"), "objName", "9%"));// 触发节点/出口
            weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(53552l, "触发时间"), "createTimeShowName", "8%"));//触发时间
            weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(107784l, "执行方式"), "asyncShowName", "6%"));//执行方式
            weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(88058l, "条件校验结果"), "conditionCheckShowName", "6%"));//条件校验结果
            weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(88059l, "触发结果"), "successShowName", "6%"));//触发结果
            weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(106099l, "详情"), "tipContentShowName", "10%"));//详情
        }
    }

    /**
     * Every query is limited to the current tenant, rows whose delete_type is 0, and rows that
     * have an async value. Detail mode then adds only log_id. List mode adds workflow_id plus each
     * optional filter that is present, and blank or empty filters add nothing. Results are always
     * sorted newest first.
     */
    private QueryWrapper<AddActionExecuteLogEntity> buildQueryWrapper() {

        QueryWrapper<AddActionExecuteLogEntity> wrapper = new QueryWrapper<>();
        wrapper.eq("tenant_key", user.getTenantKey());
        wrapper.eq("delete_type",0);
        // Rows with no async value are left out, so every row that transObject compares against 1
        // carries a value.
        wrapper.isNotNull("async");

        if (isFlowDetailPage) {
            wrapper.eq("log_id",executeLogListGetVo.getLogId());;
        } else {
            wrapper.eq("workflow_id", executeLogListGetVo.getWorkflowId());
            
                // 流程名称
            if (StringUtils.isNotBlank(executeLogListGetVo.getRequestName())) {
                // like wraps the text in wildcards. The text is escaped first so that % and _
                // typed by the user match literally instead of acting as wildcards.
                wrapper.like("request_name", replaceSpecialChar(executeLogListGetVo.getRequestName()));
            }
                // 请求ID
            if (executeLogListGetVo.getRequestId() != null) {
                wrapper.eq("requestid", executeLogListGetVo.getRequestId());
            }
                // 操作人
            if (CollectionUtils.isNotEmpty(executeLogListGetVo.getRequestOperator())) {
                // Only the first selected operator filters the query. Each element is read as a
                // map with an "id" entry. A missing or non-numeric id becomes 0L, which matches
                // rows whose operator is 0, the rows shown as the robot user.
                Long operateId = Convert.toLong(((Map<?, ?>) executeLogListGetVo.getRequestOperator().get(0)).get("id"), 0L);
                wrapper.eq("request_operator", operateId);
            }
                // 操作类型
            if (StringUtils.isNotBlank(executeLogListGetVo.getOperateType())) {
                // An operate-type code that does not resolve gives null, and no operate_type
                // condition is added.
                RequestOperateTypeEnum operateType = RequestOperateTypeEnum.getOperateType(executeLogListGetVo.getOperateType());
                if (operateType != null) {
                    // 如果查询提交,需要 add_sign_and_submit、join_sign_and_submit、minus_approval_and_submit也是提交里面
                    switch (operateType) {
                        case REJECT:
                            // Filtering by reject also matches the reject-apply-agree source
                            // value.
                            wrapper.in("operate_type", Lists.newArrayList(RequestOperateTypeEnum.REJECT.getSrc(), RequestOperateTypeEnum.REJECT_APPLY_AGREE.getSrc()));
                            break;
                        case SUBMIT:
                            // Filtering by submit also matches add-sign, join-sign and
                            // minus-approval submits, so four source values are accepted.
                            wrapper.in("operate_type", Lists.newArrayList(RequestOperateTypeEnum.SUBMIT.getSrc(), RequestOperateTypeEnum.ADD_SIGN_AND_SUBMIT.getSrc(), RequestOperateTypeEnum.JOIN_SIGN_AND_SUBMIT.getSrc(), RequestOperateTypeEnum.MINUS_APPROVAL_AND_SUBMIT.getSrc()));
                            break;
                        default:
                            wrapper.eq("operate_type", operateType.getSrc());
                            break;
                    }
                }
            }
                // 触发方式/触发时机
            if (StringUtils.isNotBlank(executeLogListGetVo.getTriggerMode())) {
                // The trigger-mode code is a combined UI value. Codes 0 to 9 pick a trigger type
                // and an execute time: even codes up to 6 are AFTER, odd codes up to 7 are PRE,
                // and 8 and 9 are PRE only. For example, "3" gives PRE with REJECT and "4" gives
                // AFTER with FORCE_BACK. Codes 10 to 14 restrict only the trigger type.
                Integer triggerMode = Convert.toInt(executeLogListGetVo.getTriggerMode());
                switch (triggerMode) {
                    case 0:
                        wrapper.eq("trigger_type", TriggerTypeEnum.AFTER.getType());
                        wrapper.eq("execute_time", ExecuteTimeEnum.SUBMIT.getType());
                        break;
                    case 1:
                        wrapper.eq("trigger_type", TriggerTypeEnum.PRE.getType());
                        wrapper.eq("execute_time", ExecuteTimeEnum.SUBMIT.getType());
                        break;
                    case 2:
                        wrapper.eq("trigger_type", TriggerTypeEnum.AFTER.getType());
                        wrapper.eq("execute_time", ExecuteTimeEnum.REJECT.getType());
                        break;
                    case 3:
                        wrapper.eq("trigger_type", TriggerTypeEnum.PRE.getType());
                        wrapper.eq("execute_time", ExecuteTimeEnum.REJECT.getType());
                        break;
                    case 4:
                        wrapper.eq("trigger_type", TriggerTypeEnum.AFTER.getType());
                        wrapper.eq("execute_time", ExecuteTimeEnum.FORCE_BACK.getType());
                        break;
                    case 5:
                        wrapper.eq("trigger_type", TriggerTypeEnum.PRE.getType());
                        wrapper.eq("execute_time", ExecuteTimeEnum.FORCE_BACK.getType());
                        break;
                    case 6:
                        wrapper.eq("trigger_type", TriggerTypeEnum.AFTER.getType());
                        wrapper.eq("execute_time", ExecuteTimeEnum.INTERVENE.getType());
                        break;
                    case 7:
                        wrapper.eq("trigger_type", TriggerTypeEnum.PRE.getType());
                        wrapper.eq("execute_time", ExecuteTimeEnum.INTERVENE.getType());
                        break;
                    case 8:
                        wrapper.eq("trigger_type", TriggerTypeEnum.PRE.getType());
                        wrapper.eq("execute_time", ExecuteTimeEnum.WITHDRAW.getType());
                        break;
                    case 9:
                        wrapper.eq("trigger_type", TriggerTypeEnum.PRE.getType());
                        wrapper.eq("execute_time", ExecuteTimeEnum.FORCE_OVER.getType());
                        break;
                    case 10:
                        wrapper.eq("trigger_type", TriggerTypeEnum.DELETE.getType());
                        break;
                    case 11:
                        wrapper.eq("trigger_type", TriggerTypeEnum.SAVE.getType());
                        break;
                    case 12:
                        wrapper.eq("trigger_type", TriggerTypeEnum.REVERT.getType());
                        break;
                    case 13:
                        wrapper.eq("trigger_type", TriggerTypeEnum.LINK.getType());
                        break;
                    case 14:
                        wrapper.eq("trigger_type", TriggerTypeEnum.APPROVE.getType());
                        break;
                    // An unrecognized code adds no trigger condition, so the list stays unfiltered
                    // on this field.
                    default:
                        break;

                }
            }
            // 附加操作名称
            if (StringUtils.isNotBlank(executeLogListGetVo.getAddActionName())) {
                wrapper.like("add_action_name", replaceSpecialChar(executeLogListGetVo.getAddActionName()));
            }
            // 触发节点/出口
            if (StringUtils.isNotBlank(executeLogListGetVo.getObjName())) {
                wrapper.like("obj_name", replaceSpecialChar(executeLogListGetVo.getObjName()));
            }
            // 触发时间
            if (CollectionUtils.isNotEmpty(executeLogListGetVo.getTriggerDate())) {
                // The list must hold a start then an end entry. A one-element list throws at
                // get(1), and a blank entry leaves that bound open.
                String startTime = executeLogListGetVo.getTriggerDate().get(0);
                String endTime = executeLogListGetVo.getTriggerDate().get(1);

                // On Oracle the timestamp is formatted to text and compared as a string, so bounds
                // must use the zero-padded form "yyyy-MM-dd HH:mm:ss" for text order to match time
                // order. Other databases compare the raw string with create_time directly.
                boolean isOracleType = "oracle".equalsIgnoreCase(DatabaseUtil.getDatabaseId());
                if (StringUtils.isNotBlank(startTime)) {
                    if (isOracleType) {
                        wrapper.ge("to_char(create_time, 'yyyy-MM-dd HH24:mi:ss')", startTime);
                    } else {
                        wrapper.ge("create_time", startTime);
                    }
                }
                if (StringUtils.isNotBlank(endTime)) {
                    if (isOracleType) {
                        wrapper.le("to_char(create_time, 'yyyy-MM-dd HH24:mi:ss')", endTime);
                    } else {
                        wrapper.le("create_time", endTime);
                    }
                }
            }
            // 执行结果
            if (StringUtils.isNotBlank(executeLogListGetVo.getSuccess())) {
                // The success filter and the async filter are both passed through as the request's
                // strings.
                wrapper.eq("is_success", executeLogListGetVo.getSuccess());
            }
            if (StringUtils.isNotBlank(executeLogListGetVo.getAsync())) {
                wrapper.eq("async", executeLogListGetVo.getAsync());
            }
        }
        // id is a secondary sort key so that rows with equal create_time keep a stable order
        // across pages.
        wrapper.orderByDesc("create_time");
        wrapper.orderByDesc("id");
        return wrapper;
    }

    /**
     * A null or empty input gives a new empty list. Otherwise each entity becomes a row VO, and
     * the users it references are resolved from a single batch lookup.
     */
    private List<ExecuteLogListResVo> transObject(List<AddActionExecuteLogEntity> addActionExecuteLogEntities) {
        if(CollectionUtils.isEmpty(addActionExecuteLogEntities)){
            return new ArrayList<>();
        }
        // The formatter is local to this call, so it is not shared between threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Operator and creator ids are collected for every row. Repeats and null operator ids go
        // into the list unchanged.
        List<Long> userIds = new ArrayList<>(); 
        addActionExecuteLogEntities.stream().forEach(v -> {
            userIds.add(v.getRequestOperator());
            userIds.add(v.getCreator());
        });
        // The merge function keeps the first user when one id comes back twice. Ids with no user
        // resolve to null later through userMap.get.
        Map<Long, WeaUser> userMap = OrgUtil.getUserList(userIds)
            .stream().collect(Collectors.toMap(WeaUser::getUserId, v -> v, (a, b) -> a));

        List<ExecuteLogListResVo> list = new ArrayList<>();
        for (AddActionExecuteLogEntity addActionExecuteLogEntity : addActionExecuteLogEntities) {
            ExecuteLogListResVo executeLogListResVo = new ExecuteLogListResVo();
            BeanUtils.copyProperties(addActionExecuteLogEntity, executeLogListResVo);
            executeLogListResVo.setRequestid(addActionExecuteLogEntity.getRequestid());
            // Must run after copyProperties because it reads triggerType and executeTime from the
            // VO, not from the entity.
            this.setTriggerMode(executeLogListResVo);

            if (executeLogListResVo.getSuccess()) {
                executeLogListResVo.setSuccessShowName(SystemEnv.getHtmlLabelName(180711l, "成功"));
            } else {
                executeLogListResVo.setSuccessShowName(SystemEnv.getHtmlLabelName(117088l, "失败"));
            }

            // Only the value 1 counts as satisfied. Any other value, such as 0 or 2, shows as not
            // satisfied.
            if (executeLogListResVo.getConditionCheck() == 1) {
                executeLogListResVo.setConditionCheckShowName(SystemEnv.getHtmlLabelName(88060l, "满足"));
            } else {
                executeLogListResVo.setConditionCheckShowName(SystemEnv.getHtmlLabelName(88061l, "不满足"));
            }
            // The same rule applies here: 1 shows as async and any other value shows as sync.
            if (executeLogListResVo.getAsync() == 1) {
                executeLogListResVo.setAsyncShowName(SystemEnv.getHtmlLabelName(227874l, "异步"));
            } else {
                executeLogListResVo.setAsyncShowName(SystemEnv.getHtmlLabelName(57853l, "同步"));
            }
            // The column shows createTime as "yyyy-MM-dd HH:mm:ss".
            executeLogListResVo.setCreateTimeShowName(sdf.format(executeLogListResVo.getCreateTime()));
            executeLogListResVo.setRequestCreator(userMap.get(addActionExecuteLogEntity.getCreator()));
            // A null operator leaves the column empty. An operator of 0 shows the tenant's robot
            // user, and any other id is looked up in userMap.
            if (addActionExecuteLogEntity.getRequestOperator() != null) {
                if (addActionExecuteLogEntity.getRequestOperator() != 0) {
                    executeLogListResVo.setRequestOperatorUser(userMap.get(addActionExecuteLogEntity.getRequestOperator()));
                } else {
                    executeLogListResVo.setRequestOperatorUser(RobotUtil.getRoboter(user.getTenantKey()));
                }
            }

            // A non-null operateId overrides the creator set just above. An operateId of 0
            // replaces the creator with the robot user, and any other value repeats the same
            // userMap lookup.
            if (addActionExecuteLogEntity.getOperateId() != null) {
                if (addActionExecuteLogEntity.getOperateId() != 0) {
                    executeLogListResVo.setRequestCreator(userMap.get(addActionExecuteLogEntity.getCreator()));
                } else {
                    executeLogListResVo.setRequestCreator(RobotUtil.getRoboter(user.getTenantKey()));
                }
            }
            executeLogListResVo.setOperateTypename(this.getOperateTypeName(addActionExecuteLogEntity));

            StringBuilder tipContent = new StringBuilder();
            // 业务类型+信息
            if (executeLogListResVo.getTipType() != null && executeLogListResVo.getTipType() != EsbTipType.NO_OPERATE) {
                tipContent.append("【");
                tipContent.append(SystemEnv.getHtmlLabelName(addActionExecuteLogEntity.getTipType().getLabelId(), addActionExecuteLogEntity.getTipType().getLabelDesc()));
                tipContent.append("】");
            }
            if (StringUtils.isNotBlank(executeLogListResVo.getTipContent())) {
                tipContent.append(executeLogListResVo.getTipContent());
            }
            executeLogListResVo.setTipContentShowName(tipContent.toString());
            list.add(executeLogListResVo);
        }
        return list;
    }

    /**
     * Escapes LIKE wildcards and then trims the result. Backslashes are doubled first so that the
     * backslashes added before _ and % are not doubled again. For example, "a_b%" becomes
     * "a\_b\%". The replacement strings need four Java backslashes per output backslash because
     * they pass through both the regex and the replacement syntax.
     */
    private String replaceSpecialChar(String str) {
        return str.replaceAll("\\\\","\\\\\\\\").replaceAll("_","\\\\_").replaceAll("%","\\\\%").trim();
    }

    /**
     * A null type gives an empty string. Delete, recover and custom-button have fixed labels, and
     * every other type uses its own label id and description.
     */
    private String getOperateTypeName(AddActionExecuteLogEntity addActionExecuteLogEntity) {
        if (addActionExecuteLogEntity.getOperateType() == null) {
            return "";
        }
        switch (addActionExecuteLogEntity.getOperateType()) {
            case LOGIC_DELETE:
                return SystemEnv.getHtmlLabelName(53465l, "删除");
            case RECOVER_TODO:
                return SystemEnv.getHtmlLabelName(57884l, "还原");
            case CUSTOM_FLOW:
                return SystemEnv.getHtmlLabelName(58119l, "自定义按钮");
            default:
                return SystemEnv.getHtmlLabelName(addActionExecuteLogEntity.getOperateType().getLabelid(), addActionExecuteLogEntity.getOperateType().getDesc());
        }
    }

    /**
     * AFTER maps execute times 1, 2, 3 and 6, and PRE maps 1 to 6. Any other trigger type is named
     * by the type alone. A null or non-numeric execute time becomes -1, and any unmatched case
     * ends with an empty trigger-mode string.
     */
    private void setTriggerMode(ExecuteLogListResVo executeLogListResVo) {
        String triggerMode = "";
        if (executeLogListResVo.getTriggerType() == TriggerTypeEnum.AFTER) {
            switch (Convert.toInt(executeLogListResVo.getExecuteTime(), -1)) {
                case 1:
                    triggerMode = SystemEnv.getHtmlLabelName(114265l, "正向离开后");
                    break;
                case 2:
                    triggerMode = SystemEnv.getHtmlLabelName(114266l, "退回离开后");
                    break;
                case 3:
                    triggerMode = SystemEnv.getHtmlLabelName(110671l, "强制收回离开后");
                    break;
                case 6:
                    triggerMode = SystemEnv.getHtmlLabelName(161011l, "干预离开");
                    break;
                default:
                    break;
            }
            executeLogListResVo.setTriggerMode(triggerMode);
        } else if (executeLogListResVo.getTriggerType() == TriggerTypeEnum.PRE) {
            switch (Convert.toInt(executeLogListResVo.getExecuteTime(), -1)) {
                case 1:
                    triggerMode = SystemEnv.getHtmlLabelName(114268l, "正向流转到达");
                    break;
                case 2:
                    triggerMode = SystemEnv.getHtmlLabelName(114269l, "退回到达");
                    break;
                case 3:
                    triggerMode = SystemEnv.getHtmlLabelName(114270l, "强制收回到达");
                    break;
                case 4:
                    triggerMode = SystemEnv.getHtmlLabelName(119025l, "撤回到达");
                    break;
                case 5:
                    triggerMode = SystemEnv.getHtmlLabelName(119024l, "强制结束到达");
                    break;
                case 6:
                    triggerMode = SystemEnv.getHtmlLabelName(161010l, "干预到达");
                    break;
                default:
                    break;
            }
            executeLogListResVo.setTriggerMode(triggerMode);
        } else {
            // Reached only for trigger types other than AFTER and PRE. Types not listed here, such
            // as an unknown type, also leave the empty string.
            switch (executeLogListResVo.getTriggerType()) {
                case DELETE:
                    triggerMode = SystemEnv.getHtmlLabelName(117724l, "流程删除时");
                    break;
                case LINK:
                    triggerMode = SystemEnv.getHtmlLabelName(107792l, "出口附加规则");
                    break;
                case SAVE:
                    triggerMode = SystemEnv.getHtmlLabelName(161008l, "流程保存时");
                    break;
                case APPROVE:
                    triggerMode = SystemEnv.getHtmlLabelName(243641l, "批准/确认时");
                    break;
                case REVERT:
                    triggerMode = SystemEnv.getHtmlLabelName(161009l, "流程还原时");
                    break;
                default:
                    break;
            }
            executeLogListResVo.setTriggerMode(triggerMode);
        }
    }

}
