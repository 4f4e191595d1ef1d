/*
 * Builds the extra SQL filters that limit a workflow request list to the rows a chosen batch
 * operation may act on. Every entry point is static: handleBatchOptCondition adds conditions to a
 * MyBatis-Plus QueryWrapper, handleBatchOptConditionString returns a raw SQL fragment starting
 * with " and " for union queries, and handleOfsBatchOptCondition adds a system-source filter when
 * IUT is needed. Each dispatches on RequestListBatchOptTypeEnum to a private handler, and most
 * handlers fetch workflow id lists per tenant from remote config services. The static methods
 * reach those injected services through a static self-reference set after Spring initialises the
 * bean, so they only work once the bean exists.
 */
package com.zalmevel.workflow.list.util;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.intunifytodo.server.config.api.remote.BatchOperateService;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBatchOptTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.ofs.RequestIutSettingEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestJudgeOfsDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.base.dao.request.RequestBaseInfoDao;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpBatchSubmitConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpForwardConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.share.WfpShareSetRest;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * <p>Description:批量操作条件工具类 </p>
 *
 **/
@Component
public class RequestListBatchOptConditionUtil {

    /**
     * Remote source of the workflow ids whose share setting forbids sharing; only the batch share
     * filter reads it.
     */
    @RpcReference(group = "workflow_engine")
    private WfpShareSetRest wfpShareSetRest;


    /**
     * Static handle to the Spring-managed bean, set by init(); the static methods read the
     * injected RPC and DAO fields through it, so calling them before the bean is built throws a
     * NullPointerException.
     */
    private static RequestListBatchOptConditionUtil batchOptConditionUtil;

    @RpcReference(group = "workflow_engine")
    private WfpBatchSubmitConfigRest wfpBatchSubmitConfigRest;

    /**
     * Remote service that lists the system codes of external systems allowed to take part in batch
     * operations; read only in handleOfsBatchOptCondition.
     */
    @RpcReference(group = "intcenter")
    BatchOperateService batchOperateService;

    /**
     * Remote config that lists the workflows in which the user may not batch forward.
     */
    @RpcReference(group = "workflow_engine")
    private WfpForwardConfigRest wfpForwardConfigRest;

    /**
     * Used by the batch submit filter to read the workflow ids found in the user's own list.
     */
    @Autowired
    private RequestBaseInfoDao requestBaseInfoDao;

    private static Logger logger = LoggerFactory.getLogger(RequestListBatchOptConditionUtil.class);

    /** Flow statuses refused for urging: drafts, stopped, cancelled and normally or forcibly archived requests. */
    private static final List<Integer> URGE_EXCLUDED_FLOW_STATUS = Arrays.asList(RequestFlowStatusEnum.DRAFT.getCode(),
            RequestFlowStatusEnum.STOP.getCode(), RequestFlowStatusEnum.CANCEL.getCode(),
            RequestFlowStatusEnum.NORMAL_ARCHIVE.getCode(), RequestFlowStatusEnum.MANDATORY_ARCHIVE.getCode());

    /**
     * Runs once after injection, which gives the static methods access to this instance's injected
     * fields.
     */
    @PostConstruct
    private void init() {
        batchOptConditionUtil = this;
    }

    @Deprecated
    public static <T> void handleBatchOptCondition(QueryWrapper<T> queryWrapper, RequestListBatchOptTypeEnum batchOptType, WeaUser user, String tableAlias) {
        handleBatchOptCondition(queryWrapper, batchOptType, user, tableAlias, RequestListDimensionEnum.TODO);
    }

    /**
     * 构造批量操作条件
     * @param queryWrapper
     * @param batchOptType
     * @param user
     * @param tableAlias
     */
    public static <T> void handleBatchOptCondition(QueryWrapper<T> queryWrapper, RequestListBatchOptTypeEnum batchOptType, WeaUser user, String tableAlias,
                                                   RequestListDimensionEnum dimensionEnum) {
        // Collects the EXISTS subquery for the types that supply one; the other types change
        // queryWrapper directly in their handlers.
        String batchExistsSql = "";
        // Types with no case, and the cases whose handlers add nothing, leave the wrapper
        // unchanged.
        switch(batchOptType) {
            case BATCH_SUBMIT:
                handleBatchSubmitCondition(queryWrapper, user, tableAlias, dimensionEnum);
                break;
            case BATCH_URGE:
                handleBatchUrgeCondition(queryWrapper, user, tableAlias);
                break;
            case BATCH_SUPERVISE_SUPERVISE: //监控-督办
                handleBatchSuperviseCondition(queryWrapper, user, tableAlias);
                break;
            case BATCH_DELETE:
                batchExistsSql = getBatchDeleteCondition(user);
                break;
            case BATCH_INTERVENTION:
                batchExistsSql = getBatchInterventionCondition(user);
                break;
            case BATCH_DELETE_TODO:
                handleBatchDeleteCondition(queryWrapper, user, tableAlias);
                break;
            case BATCH_DELETE_DRAFT:
                handleBatchDeleteDraftCondition(queryWrapper, user, tableAlias);
                break;
            case BATCH_TURNTODO:
                handleBatchTurnTodoCondition(queryWrapper, user, tableAlias);
                break;
            case BATCH_ASKAD:
                handleBatchAskadCondition(queryWrapper, user, tableAlias);
                break;
            case BATCH_RECOVERY:
                batchExistsSql = getBatchRecoveryCondition(user);
                break;
            case BATCH_ATTENTION:
                batchExistsSql = getBatchAttentionCondition(user);
                break;
            case BATCH_AGENT:
                handleBatchAgentCondition(queryWrapper, user, tableAlias);
                break;
            case BATCH_FORWARD:
                handleBatchForwardCondition(queryWrapper, user, tableAlias);
                break;
            case BATCH_READ:
                handleBatchReadCondition(queryWrapper, user, tableAlias);
                break;
            case BATCH_SHARE:
                handleBatchShareCondition(queryWrapper, user, tableAlias);
                break;
            case BATCH_INTO_NO_DISTURB:
                handleBatchIntoNoDisturbCondition(queryWrapper, user, tableAlias);
                break;
            default:
                break;
        }
        // The boolean guard keeps MyBatis-Plus from adding an EXISTS clause when the text is
        // empty; the four getters that fill batchExistsSql all return "", so this line adds no
        // clause for them as they stand.
        queryWrapper.exists(!"".equals(batchExistsSql), batchExistsSql);
    }

    /**
     * 构造批量操作条件-返回sql/联合查询使用
     * @param batchOptType
     * @param user
     * @param tableAlias
     * @return
     */
    public static String handleBatchOptConditionString(RequestListBatchOptTypeEnum batchOptType, WeaUser user, String tableAlias) {
        // Each handler returns a fragment that starts with " and ", so callers can append it to an
        // existing WHERE clause; types with no case return an empty string and add no filter.
        String batchConditionSql = "";
        switch(batchOptType) {
            case BATCH_SUBMIT:
                batchConditionSql = handleBatchSubmitConditionString(user, tableAlias);
                break;
            case BATCH_URGE:
                batchConditionSql = handleBatchUrgeConditionString(user, tableAlias);
                break;
            case BATCH_DELETE:
                batchConditionSql = getBatchDeleteCondition(user);
                break;
            case BATCH_RECOVERY:
                batchConditionSql = getBatchRecoveryCondition(user);
                break;
            case BATCH_ATTENTION:
                batchConditionSql = getBatchAttentionCondition(user);
                break;
            case BATCH_AGENT:
                // The agent variant returns a single space, which appends nothing meaningful.
                batchConditionSql = handleBatchAgentConditionString(user, tableAlias);
                break;
            case BATCH_READ:
                batchConditionSql = handleBatchReadConditionString(user, tableAlias);
                break;
            case BATCH_SHARE:
                batchConditionSql = handleBatchShareConditionString(user, tableAlias);
                break;
            default:
        }
        return batchConditionSql;
    }

    /**
     * 批量操作-构造iut信息
     * @param queryWrapper
     * @param ofsDto
     * @param iutSettingEntity
     * @param <T>
     */
    public static <T> void handleOfsBatchOptCondition(QueryWrapper<T> queryWrapper,
                                                      RequestJudgeOfsDto ofsDto,
                                                      RequestIutSettingEntity iutSettingEntity) {
        // Without a user or an IUT setting there is nothing to filter, so the wrapper is left as
        // it is.
        if (ofsDto == null || ofsDto.getUser() == null || iutSettingEntity == null) {
            return;
        }
        WeaUser user = ofsDto.getUser();
        // 需要iut，且点击的操作是批量提交或批量删除
        if (iutSettingEntity.isNeedIut() && ofsDto.getBatchOptTypeEnum() != null
                && ((RequestListBatchOptTypeEnum.BATCH_SUBMIT == ofsDto.getBatchOptTypeEnum())
                || (RequestListBatchOptTypeEnum.BATCH_DELETE_TODO == ofsDto.getBatchOptTypeEnum())
                || (RequestListBatchOptTypeEnum.BATCH_DELETE_DRAFT == ofsDto.getBatchOptTypeEnum())
        )) {
            // The remote call happens inside the nested lambda, so the try also covers a failure
            // of that call.
            try {
                // Builds (sdk_module > 0 OR (sdk_module = 0 AND sys_code IN codes)): rows from the
                // platform's own modules always pass, and external rows pass only when their
                // system is enabled for batch operations.
                queryWrapper.nested(child -> {
                    // 普通系统
                    child.gt("reqbase.sdk_module", 0);
                    // 异构系统，sys_code在异构系统接口范围内的
                    List<String> batchOperateSysCode = batchOptConditionUtil.batchOperateService.getBatchOperateSysCode(user.getTenantKey());
                    // The OR and the second branch are added only when the code list is not empty,
                    // which keeps an empty IN list out of the SQL and leaves just sdk_module > 0.
                    child.or(!CollectionUtils.isEmpty(batchOperateSysCode));
                    child.nested(!CollectionUtils.isEmpty(batchOperateSysCode), subChild -> {
                        subChild.eq("reqbase.sdk_module", 0);
                        subChild.in("reqbase.sys_code", batchOperateSysCode);
                    });


                });
            } catch (Exception e) {
                logger.error("获取开启批量操作的异构系统标识接口异常：", e);
                // If the code lookup fails, the filter falls back to rows with sdk_module > 0, so
                // no external-system rows are offered.
                queryWrapper.gt("reqbase.sdk_module", 0);
            }
        }
    }

    // ------------------- 待办相关 ------------------------
    /**
     * 批量提交
     */
    private static <T> void handleBatchSubmitCondition(QueryWrapper<T> queryWrapper, WeaUser user, String tableAlias,
                                                       RequestListDimensionEnum dimensionEnum) {
        // Turns alias "t" into the column prefix "t."; an empty alias stays empty and columns are
        // left unqualified.
        tableAlias = StringUtils.isNotEmpty(tableAlias) ? tableAlias + "." : tableAlias;
        // 已经开启通用批量操作配置的流程id，同时在我的待办流程id的范围内
        List<Long> enableBatchSubmitWfIds = batchOptConditionUtil.wfpBatchSubmitConfigRest.getEnableBatchSubmitWfIds(user.getTenantKey());
        // 获取待办中流程id
        QueryWrapper todoDataQueryWrapper = RequestListQueryWrapperFactory.getUserListQueryWrapper(
                dimensionEnum, new HashMap<>(), user, "t1", 0);
        // Runs a separate query over the user's list for the given dimension, aliased t1, to learn
        // which workflows actually appear there.
        List<Long> todoDataWfIds = batchOptConditionUtil.requestBaseInfoDao.getTodoWfIds(todoDataQueryWrapper);
        if (!CollectionUtils.isEmpty(enableBatchSubmitWfIds) && !CollectionUtils.isEmpty(todoDataWfIds)) {
            // Intersection of enabled and present workflow ids; for example enabled [1,2,3] and
            // present [2,3,5] give [2,3], so the filter becomes workflowid IN (2,3).
            List<Long> batchSubWfIdsByToDoData = enableBatchSubmitWfIds.stream().filter(e -> todoDataWfIds.contains(e)).distinct().collect(Collectors.toList());
            WorkflowPageUtil.wrapperIn(!CollectionUtils.isEmpty(batchSubWfIdsByToDoData), queryWrapper, tableAlias + "workflowid", batchSubWfIdsByToDoData, true);
            if (CollectionUtils.isEmpty(batchSubWfIdsByToDoData)) {
                // An empty intersection would make the IN step skip itself, so 1=2 is applied
                // instead and no row matches.
                queryWrapper.apply("1=2");
            }
        } else {
            // Both when no workflow is enabled and when the user's list holds nothing, no row may
            // be batch submitted.
            queryWrapper.apply("1=2");
        }

        // Workflows from RequestListDataUtil.getStopFlowingWfIdList are then excluded whichever
        // branch ran above.
        List<Long> stopFlowingWfIdList = RequestListDataUtil.getStopFlowingWfIdList(user);
        queryWrapper.notIn(!CollectionUtils.isEmpty(stopFlowingWfIdList), tableAlias + "workflowid", stopFlowingWfIdList);
    }

    /**
     * 批量提交-构造批量提交条件-返回sql语句-供联合查询使用
     * @param tableAlias
     * @return
     */
    private static String handleBatchSubmitConditionString(WeaUser user, String tableAlias) {
        tableAlias = StringUtils.isNotEmpty(tableAlias) ? tableAlias + "." : tableAlias;
        List<Long> enableBatchSubmitWfIds = batchOptConditionUtil.wfpBatchSubmitConfigRest.getEnableBatchSubmitWfIds(user.getTenantKey());
        // Unlike the wrapper version, this checks only the enabled ids, not what the user's list
        // holds; enabled [7,9] and alias "t" give " and t.workflowid in (7,9) ".
        String batchSubmitSql = CollectionUtils.isEmpty(enableBatchSubmitWfIds) ? " and 1=2 " :
                " and " + tableAlias + "workflowid in (" + StringUtils.join(enableBatchSubmitWfIds, ",") + ") ";
        List<Long> stopFlowingWfIdList = RequestListDataUtil.getStopFlowingWfIdList(user);
        if (!CollectionUtils.isEmpty(stopFlowingWfIdList)) {
            // Continuing that case with stopped ids [9], the result becomes " and t.workflowid in
            // (7,9)  and t.workflowid not in (9) ".
            batchSubmitSql = batchSubmitSql + " and " + tableAlias + "workflowid not in (" + StringUtils.join(stopFlowingWfIdList, ",") + ") ";
        }
        return batchSubmitSql;
    }

    /**
     * 批量转待办
     */
    private static <T> void handleBatchTurnTodoCondition(QueryWrapper<T> queryWrapper, WeaUser user, String tableAlias) {
        tableAlias = StringUtils.isNotEmpty(tableAlias) ? tableAlias + "." : tableAlias;
        List<Long> enableBatchTurnTodoWfIds = batchOptConditionUtil.wfpBatchSubmitConfigRest.getEnableBatchTurnTodoWfIds(user.getTenantKey());
        WorkflowPageUtil.wrapperIn(!CollectionUtils.isEmpty(enableBatchTurnTodoWfIds), queryWrapper, tableAlias + "workflowid", enableBatchTurnTodoWfIds, true);
        if (CollectionUtils.isEmpty(enableBatchTurnTodoWfIds)) {
            queryWrapper.apply("1=2");
        }
        // 操作者是节点操作者/节点代理人
        queryWrapper.in(tableAlias + "isremark", Arrays.asList(OperateRemarkEnum.NODE_OPERATOR.getCode(), OperateRemarkEnum.NODE_OPERATOR_AGENT.getCode()));
        // Stopped workflows are excluded on top of the enabled-id and operator-role checks.
        List<Long> stopFlowingWfIdList = RequestListDataUtil.getStopFlowingWfIdList(user);
        queryWrapper.notIn(!CollectionUtils.isEmpty(stopFlowingWfIdList), tableAlias + "workflowid", stopFlowingWfIdList);
    }

    /**
     * 批量征求意见
     */
    private static <T> void handleBatchAskadCondition(QueryWrapper<T> queryWrapper, WeaUser user, String tableAlias) {
        tableAlias = StringUtils.isNotEmpty(tableAlias) ? tableAlias + "." : tableAlias;
        List<Long> enableBatchConsultWfIds = batchOptConditionUtil.wfpBatchSubmitConfigRest.getEnableBatchConsultWfIds(user.getTenantKey());
        WorkflowPageUtil.wrapperIn(!CollectionUtils.isEmpty(enableBatchConsultWfIds), queryWrapper, tableAlias + "workflowid", enableBatchConsultWfIds, true);
        if (CollectionUtils.isEmpty(enableBatchConsultWfIds)) {
            queryWrapper.apply("1=2");
        }
        // Besides node operators and their agents, people who received a consult request, and
        // their agents, may also consult in batch.
        queryWrapper.in(tableAlias + "isremark", Arrays.asList(
                OperateRemarkEnum.NODE_OPERATOR.getCode(),
                OperateRemarkEnum.NODE_OPERATOR_AGENT.getCode(),
                OperateRemarkEnum.CONSULT_RECEIVE_OPERATOR.getCode(),
                OperateRemarkEnum.CONSULT_RECEIVE_OPERATOR_AGENT.getCode()));
        List<Long> stopFlowingWfIdList = RequestListDataUtil.getStopFlowingWfIdList(user);
        queryWrapper.notIn(!CollectionUtils.isEmpty(stopFlowingWfIdList), tableAlias + "workflowid", stopFlowingWfIdList);
    }

    /**
     * 批量催办
     */
    private static <T> void handleBatchUrgeCondition(QueryWrapper<T> queryWrapper, WeaUser user, String tableAlias) {
        tableAlias = StringUtils.isNotEmpty(tableAlias) ? tableAlias + "." : tableAlias;
        // Rows whose status is in URGE_EXCLUDED_FLOW_STATUS are dropped; the other statuses stay
        // eligible.
        queryWrapper.notIn(tableAlias + "flowstatus", URGE_EXCLUDED_FLOW_STATUS);
        List<Long> stopFlowingWfIdList = RequestListDataUtil.getStopFlowingWfIdList(user);
        queryWrapper.notIn(!CollectionUtils.isEmpty(stopFlowingWfIdList), tableAlias + "workflowid", stopFlowingWfIdList);
    }

    /**
     * 批量催办
     */
    private static String handleBatchUrgeConditionString(WeaUser user, String tableAlias) {
        tableAlias = StringUtils.isNotEmpty(tableAlias) ? tableAlias + "." : tableAlias;
        // The same status codes joined by commas, for example " and t.flowstatus not in
        // (a,b,c,d,e) " with five codes.
        String urgeSql = " and " + tableAlias + "flowstatus not in (" + StringUtils.join(URGE_EXCLUDED_FLOW_STATUS, ",") + ") ";
        List<Long> stopFlowingWfIdList = RequestListDataUtil.getStopFlowingWfIdList(user);
        if (!CollectionUtils.isEmpty(stopFlowingWfIdList)) {
            urgeSql = urgeSql + " and " + tableAlias + "workflowid not in (" + StringUtils.join(stopFlowingWfIdList, ",") + ") ";
        }
        return urgeSql;
    }

    /**
     * 批量督办
     */
    private static <T> void handleBatchSuperviseCondition(QueryWrapper<T> queryWrapper, WeaUser user, String tableAlias) {
        tableAlias = StringUtils.isNotEmpty(tableAlias) ? tableAlias + "." : tableAlias;
        // For supervising, the only limit is leaving out stopped workflows.
        List<Long> stopFlowingWfIdList = RequestListDataUtil.getStopFlowingWfIdList(user);
        queryWrapper.notIn(!CollectionUtils.isEmpty(stopFlowingWfIdList), tableAlias + "workflowid", stopFlowingWfIdList);
    }

    /**
     * 批量删除
     */
    private static String getBatchDeleteCondition(WeaUser user) {
        // Returns an empty string, so handleBatchOptCondition adds no EXISTS clause and
        // handleBatchOptConditionString adds no filter for batch delete.
        return "";
    }

    /**
     * 批量干预
     */
    private static String getBatchInterventionCondition(WeaUser user) {
        // An empty result means batch intervention adds no EXISTS clause.
        return "";
    }

    /**
     * 批量删除待办
     */
    private static <T> void handleBatchDeleteCondition(QueryWrapper<T> queryWrapper, WeaUser user, String tableAlias) {
        tableAlias = StringUtils.isNotEmpty(tableAlias) ? tableAlias + "." : tableAlias;
        // 创建者
        queryWrapper.eq(tableAlias + "creater", user.getUserId());
        // The status must also be one of the two literal codes 0 and 6.
        queryWrapper.in(tableAlias + "flowstatus", 0, 6);
    }

    /**
     * 批量删除草稿
     */
    private static <T> void handleBatchDeleteDraftCondition(QueryWrapper<T> queryWrapper, WeaUser user, String tableAlias) {
        // Drafts are limited only by creator; no status check is added here.
        tableAlias = StringUtils.isNotEmpty(tableAlias) ? tableAlias + "." : tableAlias;
        // 创建者
        queryWrapper.eq(tableAlias + "creater", user.getUserId());
    }

    // -------------------- 已办相关 ----------------------
    /**
     * 批量恢复
     * @return
     */
    private static String getBatchRecoveryCondition(WeaUser user) {
        // Empty, so batch recovery adds no condition in either entry point.
        return "";
    }

    /**
     * 批量关注
     * @return
     */
    private static String getBatchAttentionCondition(WeaUser user) {
        // Empty, so batch attention adds no condition in either entry point.
        return "";
    }

    /**
     * 批量代理
     */
    private static <T> void handleBatchAgentCondition(QueryWrapper<T> queryWrapper, WeaUser user, String tableAlias) {
        // Holds the column prefix under a new name; the parameter itself is not reassigned here.
        String tableName = StringUtils.isNotEmpty(tableAlias) ? tableAlias + "." : tableAlias;
        // 排除不支持代理的操作类型
        List<Integer> unSupportAgentRemark = OperateRemarkEnum.getUnSupportAgentRemark();
        // Skipped when the enum reports no unsupported codes, which keeps an empty NOT IN out of
        // the SQL.
        queryWrapper.notIn(!CollectionUtils.isEmpty(unSupportAgentRemark), tableName + "isremark", unSupportAgentRemark);
        // 非发起节点
        queryWrapper.notExists("select requestid from wfc_currentnode where requestid = " + tableName + "requestid and nodeid = " + tableName + "nodeid and nodetype = 0 and tenant_key = " + tableName + "tenant_key and delete_type = 0 ");
        // 排除转发、传阅、征求意见接收的操作者
        queryWrapper.notIn(tableName + "isremark", Arrays.asList(
                OperateRemarkEnum.FORWARD_OPERATOR_AGENT.getCode(),
                OperateRemarkEnum.FORWARD_OPERATOR.getCode(),
                OperateRemarkEnum.FORWARD_OPERATOR_NO_FEEDBACK.getCode(),
                OperateRemarkEnum.FORWARD_OPERATOR_NO_FEEDBACK_AGENT.getCode(),
                OperateRemarkEnum.CIRCULATE_OPERATOR.getCode(),
                OperateRemarkEnum.CIRCULATE_OPERATOR_AGENT.getCode(),
                OperateRemarkEnum.CIRCULATE_OPERATOR_NO_BACK.getCode(),
                OperateRemarkEnum.CIRCULATE_OPERATOR_NO_BACK_AGENT.getCode(),
                OperateRemarkEnum.CONSULT_RECEIVE_OPERATOR.getCode(),
                OperateRemarkEnum.CONSULT_RECEIVE_OPERATOR_AGENT.getCode()
        ));
        // 未被代理
        queryWrapper.notExists("select 1 from wfc_operate_agent where " + tableName + "cid = beagentcid and " + tableName + "requestid = requestid and assistant_type != 3 and delete_type = 0 and tenant_key = '" +  user.getTenantKey() + "' ");
    }

    /**
     * 批量代理
     * @return
     */
    private static String handleBatchAgentConditionString(WeaUser user, String tableAlias) {
        // Returns a single space, so the SQL-string path adds no real agent filter.
        return " ";
    }

    /**
     * 批量转发条件
     * @param queryWrapper
     * @param user
     * @param tableAlias
     */
    private static <T> void handleBatchForwardCondition(QueryWrapper<T> queryWrapper, WeaUser user, String tableAlias) {
        // Unlike the other handlers, this form also turns a null alias into an empty prefix.
        tableAlias = StringUtils.isEmpty(tableAlias) ? "" : tableAlias + ".";
        // This lookup is keyed by user as well as tenant, so different users in one tenant can get
        // different forbidden lists.
        List<Long> forbidBatchForwardWfIds = batchOptConditionUtil.wfpForwardConfigRest.getForbidBatchForwardWfIds(user.getUserId(), user.getTenantKey());
        if (!CollectionUtils.isEmpty(forbidBatchForwardWfIds)) {
            // Passes the forbidden workflow ids, the prefix and the workflowid column to
            // RequestListUtil.splitListData with its MAX_OFF_SET limit; with no forbidden ids the
            // call is skipped.
            RequestListUtil.splitListData(queryWrapper, forbidBatchForwardWfIds, RequestListUtil.MAX_OFF_SET, tableAlias, "workflowid");
        }
        // Stopped workflows are excluded in addition to the forbidden ones.
        List<Long> stopFlowingWfIdList = RequestListDataUtil.getStopFlowingWfIdList(user);
        queryWrapper.notIn(!CollectionUtils.isEmpty(stopFlowingWfIdList), tableAlias + "workflowid", stopFlowingWfIdList);
    }

    /**
     * 转发操作者
     * @return
     */
    public static String getForwardIsremark() {
        // All four forward roles, with and without feedback and with and without agent.
        List<Integer> forwardCodeList = Arrays.asList(
                OperateRemarkEnum.FORWARD_OPERATOR.getCode(), OperateRemarkEnum.FORWARD_OPERATOR_AGENT.getCode(),
                OperateRemarkEnum.FORWARD_OPERATOR_NO_FEEDBACK.getCode(), OperateRemarkEnum.FORWARD_OPERATOR_NO_FEEDBACK_AGENT.getCode()
        );
        // Comma-joined for use inside a SQL IN (...) list.
        return StringUtils.join(forwardCodeList, ",");
    }


    /**
     * 转发操作者
     * @return
     */
    public static List<Integer> getTodoForwardIsremark() {
        // The two feedback forward roles; together with getDoneForwardIsremark they make up the
        // four codes of getForwardIsremark.
        return Arrays.asList(
                OperateRemarkEnum.FORWARD_OPERATOR.getCode(), OperateRemarkEnum.FORWARD_OPERATOR_AGENT.getCode()
        );
    }


    /**
     * 转发操作者
     * @return
     */
    public static List<Integer> getDoneForwardIsremark() {
        // The two no-feedback forward roles, which complement getTodoForwardIsremark.
        return Arrays.asList(
                OperateRemarkEnum.FORWARD_OPERATOR_NO_FEEDBACK.getCode(), OperateRemarkEnum.FORWARD_OPERATOR_NO_FEEDBACK_AGENT.getCode()
        );
    }

    /**
     * 归档流程状态
     * @return
     */
    public static String getFinishFlowStatus() {
        // Normal and forced archive statuses, the same two that URGE_EXCLUDED_FLOW_STATUS holds.
        List<Integer> flowStatusList = Arrays.asList(
                RequestFlowStatusEnum.NORMAL_ARCHIVE.getCode(), RequestFlowStatusEnum.MANDATORY_ARCHIVE.getCode()
        );
        // Returned comma-joined, ready for a SQL IN list.
        return StringUtils.join(flowStatusList, ",");
    }

    /**
     * 未归档流程状态
     * @return
     */
    public static String getUnFinishFlowStatus() {
        // Draft, approval, reject and pending-approve statuses; archived, stopped and cancelled
        // are not included.
        List<Integer> flowStatusList = Arrays.asList(
                RequestFlowStatusEnum.DRAFT.getCode(), RequestFlowStatusEnum.APPROVAL.getCode(),
                RequestFlowStatusEnum.REJECT.getCode(), RequestFlowStatusEnum.PENDING_APPROVE.getCode()
        );
        // Returned comma-joined, ready for a SQL IN list.
        return StringUtils.join(flowStatusList, ",");
    }


    /**
     * 已阅
     * @param queryWrapper
     * @param user
     * @param tableAlias
     */
    public static <T> void handleBatchReadCondition(QueryWrapper<T> queryWrapper, WeaUser user, String tableAlias) {
        // 未查看过或者反馈时间大于查看时间
        String tableName = StringUtils.isEmpty(tableAlias) ? tableAlias : tableAlias + ".";
        // The nested block wraps the OR in its own parentheses, so it cannot loosen conditions the
        // caller added earlier.
        queryWrapper.nested(child1 -> {
            child1.isNull(tableName + "viewdatetime");
            child1.or();
            // The second case: feedback is required, a comment exists, it is newer than the last
            // view, and the last feedback came from someone other than the current user, so the
            // user's own feedback does not mark the row unread.
            String needWfBackSql = tableName + "needwfback = 1 and " + tableName + "last_comment_time is not null and " +
                    tableName + "last_comment_time > " + tableName + "viewdatetime and " +
                    tableName + "lastfeedbackoperator <> " + user.getUserId();
            // apply() adds the text as raw SQL, with the user id built directly into the string.
            child1.apply(needWfBackSql);
        });
    }

    /**
     * 已阅
     * @param user
     * @param tableAlias
     */
    public static String handleBatchReadConditionString(WeaUser user, String tableAlias) {
        // 未查看过或者反馈时间大于查看时间
        String tableName = StringUtils.isEmpty(tableAlias) ? tableAlias : tableAlias + ".";
        String needWfBackSql = tableName + "needwfback = 1 and " + tableName + "last_comment_time is not null and " +
                tableName + "last_comment_time > " + tableName + "viewdatetime and " +
                tableName + "lastfeedbackoperator <> " + user.getUserId();
        // The same two cases as handleBatchReadCondition, as text; alias "t" gives " and
        // (t.viewdatetime is null or (t.needwfback = 1 and ...)) ".
        return " and (" + tableName + "viewdatetime is null or (" + needWfBackSql + ")) ";
    }

    /**
     * 批量分享
     *
     * @param queryWrapper
     * @param user
     * @param tableAlias
     */
    private static <T> void handleBatchShareCondition(QueryWrapper<T> queryWrapper, WeaUser user, String tableAlias) {
        tableAlias = StringUtils.isNotEmpty(tableAlias) ? tableAlias + "." : tableAlias;
        // 有流程禁止分享的流程过滤
        List<Long> allNotSharedWfIds = batchOptConditionUtil.wfpShareSetRest.getAllOpenNotAllowWfIds(user);
        // The forbidden-id filter is skipped when the lookup returns no ids.
        queryWrapper.notIn(!CollectionUtils.isEmpty(allNotSharedWfIds), tableAlias + "workflowid", allNotSharedWfIds);
        // 流程状态
        queryWrapper.notIn(tableAlias + "flowstatus", Arrays.asList(RequestFlowStatusEnum.STOP.getCode(), RequestFlowStatusEnum.CANCEL.getCode()));
    }

    /**
     * 批量分享-构造批量分享条件-返回sql语句-供联合查询使用
     * @param user
     * @param tableAlias
     * @return
     */
    private static String handleBatchShareConditionString(WeaUser user, String tableAlias) {
        // Empty, so in union queries batch share adds no condition.
        return "";
    }

    /**
     * 进入免打扰状态
     * @param queryWrapper
     * @param user
     * @param tableAlias
     * @param <T>
     */
    private static <T> void handleBatchIntoNoDisturbCondition(QueryWrapper<T> queryWrapper, WeaUser user, String tableAlias) {
        tableAlias = StringUtils.isNotEmpty(tableAlias) ? tableAlias + "." : tableAlias;
        // Every status except draft may enter no-disturb mode; no workflow-level setting is
        // checked.
        queryWrapper.notIn(tableAlias + "flowstatus", Arrays.asList(RequestFlowStatusEnum.DRAFT.getCode()));
    }
}
