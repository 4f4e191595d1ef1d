/*
 * Turns a chosen request-list batch operation into extra filter conditions, appended in place to
 * the MUST list of a search entity so that only requests eligible for that operation are returned.
 * The public entry point switches on the operation type and calls one private handler per type.
 * Each handler adds conditions such as workflowId IN or NOT IN, flowStatus NOT IN, an
 * operator-role IN, or creator EQ. Several handlers fetch workflow ids from remote config services
 * or a DAO held by the Spring bean, which the static code reaches through a static self-reference
 * set in init, so those paths work only after the bean is initialised. Most handlers end by
 * excluding workflows that RequestListDataUtil reports as stopped from flowing.
 */
package com.zalmevel.workflow.list.util.es;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.esearch.search.api.entity.BaseConditionEntity;
import com.zalmevel.esearch.search.api.entity.quicksearch.docsearch.DocSearchSearchEntity;
import com.zalmevel.esearch.search.api.enums.QueryConditionRelationEnum;
import com.zalmevel.esearch.search.api.enums.QueryOpertorEnum;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.intunifytodo.server.config.api.remote.BatchOperateService;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBatchOptTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.list.base.dao.request.RequestBaseInfoDao;
import com.zalmevel.workflow.list.util.RequestListDataUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpBatchSubmitConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpForwardConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.share.WfpShareSetRest;

import java.util.ArrayList;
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
 * 批量操作es查询条件处理<br/>
 */
@Component
public class RequestListBatchOptEsConditionUtil {

    @Deprecated
    public static <T> void handleBatchOptCondition(DocSearchSearchEntity searchEntity, RequestListBatchOptTypeEnum batchOptType, WeaUser user, String tableAlias){
        handleBatchOptCondition(searchEntity, batchOptType, user, tableAlias, RequestListDimensionEnum.TODO);
    }
    /**
     * 处理批量操作查询条件
     * @param batchOptType
     */
    public static <T> void handleBatchOptCondition(DocSearchSearchEntity searchEntity, RequestListBatchOptTypeEnum batchOptType, WeaUser user, String tableAlias, RequestListDimensionEnum dimensionEnum) {
        String batchExistsSql = "";
        // batchOptType must be non-null, because a switch on a null enum throws
        // NullPointerException. The handle* branches mutate searchEntity directly. The delete,
        // intervention, recovery and attention branches call methods that return an empty string
        // and add no condition, and any other type falls to default, so for those types the search
        // entity is left unchanged.
        switch (batchOptType) {
            case BATCH_SUBMIT:
                // 批量提交
                handleBatchSubmitCondition(searchEntity, user, tableAlias, dimensionEnum);
                break;
            case BATCH_URGE:
                // 批量催办
                handleBatchUrgeCondition(searchEntity, user, tableAlias);
                break;
            case BATCH_SUPERVISE_SUPERVISE:
                // 批量督办
                handleBatchSuperviseCondition(searchEntity, user, tableAlias);
                break;
            case BATCH_DELETE:
                // 批量删除
                batchExistsSql = getBatchDeleteCondition(user);
                break;
            case BATCH_INTERVENTION:
                // 批量干预
                batchExistsSql = getBatchInterventionCondition(user);
                break;
            case BATCH_DELETE_TODO:
                // 批量删除待办
                handleBatchDeleteCondition(searchEntity, user, tableAlias);
                break;
            case BATCH_DELETE_DRAFT:
                // 批量删除草稿
                handleBatchDeleteDraftCondition(searchEntity, user, tableAlias);
                break;
            case BATCH_TURNTODO:
                // 批量转办
                handleBatchTurnTodoCondition(searchEntity, user, tableAlias);
                break;
            case BATCH_ASKAD:
                // 批量征询
                handleBatchAskadCondition(searchEntity, user, tableAlias);
                break;
            case BATCH_RECOVERY:
                // 批量恢复
                batchExistsSql = getBatchRecoveryCondition(user);
                break;
            case BATCH_ATTENTION:
                // 批量关注
                batchExistsSql = getBatchAttentionCondition(user);
                break;
            case BATCH_FORWARD:
                // 批量转发
                handleBatchForwardCondition(searchEntity, user, tableAlias);
                break;
            case BATCH_SHARE:
                // 批量共享
                handleBatchShareCondition(searchEntity, user, tableAlias);
                break;
            case BATCH_INTO_NO_DISTURB:
                // 批量转入免打扰
                handleBatchIntoNoDisturbCondition(searchEntity, user, tableAlias);
                break;
            default:
                break;
        }
    }

    /**
     * Limits batch submit to workflows that are both enabled for batch submit in the tenant's
     * config and present in the user's list data for the given dimension, then removes workflows
     * that have stopped flowing. It makes one remote call and one DAO query on every invocation.
     */
    private static <T> void handleBatchSubmitCondition(DocSearchSearchEntity searchEntity, WeaUser user, String tableAlias, RequestListDimensionEnum dimensionEnum) {
        // The caller must already have put a mutable list under MUST in the filter condition map,
        // otherwise the add calls below throw. The same holds for every handler in this class.
        List<BaseConditionEntity> mustList = searchEntity.getFilterCondition().get(QueryConditionRelationEnum.MUST);
        // Normalises the alias, so "t" becomes "t." while null or empty input is kept as it is.
        tableAlias = StringUtils.isNotEmpty(tableAlias) ? tableAlias + "." : tableAlias;

        // 获取启用批量提交的流程id, 基于查询出来的待办去过滤出可批量的流程，就能查询到现在针对流程开启了批量待办流程信息
        List<Long> enableBatchSubmitWfIds = batchOptConditionUtil.wfpBatchSubmitConfigRest.getEnableBatchSubmitWfIds(user.getTenantKey());
        // Builds the user's list query for the given dimension with an empty parameter map and
        // alias "t1", and uses it only to collect the workflow ids that occur in that data.
        QueryWrapper todoDataQueryWrapper = RequestListQueryWrapperFactory.getUserListQueryWrapper(dimensionEnum,
                new HashMap<>(), user, "t1", 0);
        List<Long> todoDataWfIds = batchOptConditionUtil.requestBaseInfoDao.getTodoWfIds(todoDataQueryWrapper);

        // If either side is empty, the intersection would be empty anyway, so the no-match
        // condition is added without computing it.
        if (CollectionUtils.isEmpty(enableBatchSubmitWfIds) || CollectionUtils.isEmpty(todoDataWfIds)) {
            // 无启用批量提交的流程或无待办流程时，查不到任何数据
            mustList.add(new BaseConditionEntity("invalidField", new ArrayList<>(), QueryOpertorEnum.EQ));
        } else {
            // 取待办和开启了批量提交的流程的交集
            List<Long> batchSubWfIdsByToDoData = enableBatchSubmitWfIds.stream()
                    .filter(e -> todoDataWfIds.contains(e))
                    .distinct().collect(Collectors.toList());
            // Example: enabled [10, 20, 30] and list data [20, 30, 40] give [20, 30]. If the
            // stop-flowing lookup then returns [30], the NOT IN added below leaves only workflow
            // 20 eligible.
            if(!CollectionUtils.isEmpty(batchSubWfIdsByToDoData)){
                mustList.add(new BaseConditionEntity("workflowId", batchSubWfIdsByToDoData, QueryOpertorEnum.IN));
            }else{
                // 无交集时，查不到任何数据
                mustList.add(new BaseConditionEntity("invalidField", new ArrayList<>(), QueryOpertorEnum.EQ));
            }
        }
        // 处于停止流转节点的流程时，是不可批量提交
        List<Long> stopFlowingWfIdList = RequestListDataUtil.getStopFlowingWfIdList(user);
        // A null or empty stop-flowing list adds no exclusion, so eligibility then rests only on
        // the conditions above.
        if (!CollectionUtils.isEmpty(stopFlowingWfIdList)) {
            mustList.add(new BaseConditionEntity("workflowId", stopFlowingWfIdList, QueryOpertorEnum.NOTIN));
        }
    }
    /**
     * Limits batch turn-to-do to workflows enabled for it in the tenant config, to operate-log
     * entries whose isRemark marks a node operator or that operator's agent, and to workflows that
     * are not stopped from flowing. All three conditions sit in MUST, so a document must meet
     * every one.
     */
    private static <T> void handleBatchTurnTodoCondition(DocSearchSearchEntity searchEntity, WeaUser user, String tableAlias) {
        List<BaseConditionEntity> mustList = searchEntity.getFilterCondition().get(QueryConditionRelationEnum.MUST);
        tableAlias = StringUtils.isNotEmpty(tableAlias) ? tableAlias + "." : tableAlias;

        // 配置了让转批量转办的流程
        List<Long> enableBatchTurnTodoWfIds = batchOptConditionUtil.wfpBatchSubmitConfigRest.getEnableBatchTurnTodoWfIds(user.getTenantKey());

        if (!CollectionUtils.isEmpty(enableBatchTurnTodoWfIds)) {
            mustList.add(new BaseConditionEntity("workflowId", enableBatchTurnTodoWfIds, QueryOpertorEnum.IN));
        } else {
            // No workflow is enabled for batch turn-to-do, so this condition on a placeholder
            // field with an empty value list is added to make the query match nothing.
            mustList.add(new BaseConditionEntity("invalidField", new ArrayList<>(), QueryOpertorEnum.EQ));
        }
        // 操作者为节点操作者或其代理人
        mustList.add(new BaseConditionEntity("operateLogData.isRemark", Arrays.asList(
                OperateRemarkEnum.NODE_OPERATOR.getCode(),
                OperateRemarkEnum.NODE_OPERATOR_AGENT.getCode()),
                QueryOpertorEnum.IN));

        // 处于停止流转节点的流程时，是不可批量转办
        List<Long> stopFlowingWfIdList = RequestListDataUtil.getStopFlowingWfIdList(user);
        if (!CollectionUtils.isEmpty(stopFlowingWfIdList)) {
            mustList.add(new BaseConditionEntity("workflowId", stopFlowingWfIdList, QueryOpertorEnum.NOTIN));
        }


    }
    /**
     * Same shape as the turn-to-do handler but driven by the consult-enabled workflow ids. The
     * isRemark role list also admits consult receivers and their agents, so requests received for
     * consultation qualify as well as node-operator to-dos.
     */
    private static <T> void handleBatchAskadCondition(DocSearchSearchEntity searchEntity, WeaUser user, String tableAlias) {
        List<BaseConditionEntity> mustList = searchEntity.getFilterCondition().get(QueryConditionRelationEnum.MUST);
        tableAlias = StringUtils.isNotEmpty(tableAlias) ? tableAlias + "." : tableAlias;


        // 配置了让转批量征询的流程
        List<Long> enableBatchConsultWfIds = batchOptConditionUtil.wfpBatchSubmitConfigRest.getEnableBatchConsultWfIds(user.getTenantKey());

        if (!CollectionUtils.isEmpty(enableBatchConsultWfIds)) {
            mustList.add(new BaseConditionEntity("workflowId", enableBatchConsultWfIds, QueryOpertorEnum.IN));
        } else {
            mustList.add(new BaseConditionEntity("invalidField", new ArrayList<>(), QueryOpertorEnum.IN));
        }

        // 操作者为节点操作者、征询接收人或其代理人
        mustList.add(new BaseConditionEntity("operateLogData.isRemark", Arrays.asList(
                OperateRemarkEnum.NODE_OPERATOR.getCode(),
                OperateRemarkEnum.NODE_OPERATOR_AGENT.getCode(),
                OperateRemarkEnum.CONSULT_RECEIVE_OPERATOR.getCode(),
                OperateRemarkEnum.CONSULT_RECEIVE_OPERATOR_AGENT.getCode()),
                QueryOpertorEnum.IN));


        // 处于停止流转节点的流程时，是不可批量征询
        List<Long> stopFlowingWfIdList = RequestListDataUtil.getStopFlowingWfIdList(user);
        if (!CollectionUtils.isEmpty(stopFlowingWfIdList)) {
            mustList.add(new BaseConditionEntity("workflowId", stopFlowingWfIdList, QueryOpertorEnum.NOTIN));
        }


    }
    /**
     * Needs no remote config. It excludes requests whose flow status is any of the five listed
     * codes and then excludes stopped-flowing workflows, so a request in normal circulation
     * remains eligible.
     */
    private static <T> void handleBatchUrgeCondition(DocSearchSearchEntity searchEntity, WeaUser user, String tableAlias) {
        List<BaseConditionEntity> mustList = searchEntity.getFilterCondition().get(QueryConditionRelationEnum.MUST);
        tableAlias = StringUtils.isNotEmpty(tableAlias) ? tableAlias + "." : tableAlias;

        final List<Integer> flowstatusCodeList = Arrays.asList(
                RequestFlowStatusEnum.DRAFT.getCode(),
                RequestFlowStatusEnum.STOP.getCode(),
                RequestFlowStatusEnum.CANCEL.getCode(),
                RequestFlowStatusEnum.NORMAL_ARCHIVE.getCode(),
                RequestFlowStatusEnum.MANDATORY_ARCHIVE.getCode());
        // 流程状态为草稿、中止、作废、归档、强制归档的流程不参与批量催办
        mustList.add(new BaseConditionEntity("flowStatus", flowstatusCodeList, QueryOpertorEnum.NOTIN));
        // 处于停止流转节点的流程时，是不可批量催办
        List<Long> stopFlowingWfIdList = RequestListDataUtil.getStopFlowingWfIdList(user);
        if (!CollectionUtils.isEmpty(stopFlowingWfIdList)) {
            mustList.add(new BaseConditionEntity("workflowId", stopFlowingWfIdList, QueryOpertorEnum.NOTIN));
        }
    }

    /**
     * Supervise adds only the stopped-flowing exclusion, so when that list is null or empty the
     * search is left unrestricted by this handler.
     */
    private static <T> void handleBatchSuperviseCondition(DocSearchSearchEntity searchEntity, WeaUser user, String tableAlias) {
        List<BaseConditionEntity> mustList = searchEntity.getFilterCondition().get(QueryConditionRelationEnum.MUST);
        tableAlias = StringUtils.isNotEmpty(tableAlias) ? tableAlias + "." : tableAlias;

        // 处于停止流转节点的流程时，是不可批量督办
        List<Long> stopFlowingWfIdList = RequestListDataUtil.getStopFlowingWfIdList(user);
        if (!CollectionUtils.isEmpty(stopFlowingWfIdList)) {
            mustList.add(new BaseConditionEntity("workflowId", stopFlowingWfIdList, QueryOpertorEnum.NOTIN));
        }
    }

    /**
     * Returns an empty string, and the switch drops the result, so batch delete adds no condition.
     */
    private static String getBatchDeleteCondition(WeaUser user) {
        return "";
    }

    /**
     * Also returns an empty string, so batch intervention leaves the search unchanged.
     */
    private static String getBatchInterventionCondition(WeaUser user) {
        return "";
    }

    /**
     * Restricts deletion of to-dos to requests created by the current user whose flowStatus is the
     * literal code 0 or 6. Both conditions go into MUST, so a request must match both.
     */
    private static <T> void handleBatchDeleteCondition(DocSearchSearchEntity searchEntity, WeaUser user, String tableAlias) {
        List<BaseConditionEntity> mustList = searchEntity.getFilterCondition().get(QueryConditionRelationEnum.MUST);
        tableAlias = StringUtils.isNotEmpty(tableAlias) ? tableAlias + "." : tableAlias;


        // 创建人
        mustList.add(new BaseConditionEntity("creator", Arrays.asList(user.getUserId()), QueryOpertorEnum.EQ));
        // 仅允许对流程状态为0、6的数据进行删除
        mustList.add(new BaseConditionEntity("flowStatus", Arrays.asList(
                0,
                6
        ), QueryOpertorEnum.IN));
    }

    /**
     * Unlike the to-do delete, no flowStatus condition is added here. Only the
     * creator-equals-current-user check limits which drafts are returned.
     */
    private static <T> void handleBatchDeleteDraftCondition(DocSearchSearchEntity searchEntity, WeaUser user, String tableAlias) {
        List<BaseConditionEntity> mustList = searchEntity.getFilterCondition().get(QueryConditionRelationEnum.MUST);
        tableAlias = StringUtils.isNotEmpty(tableAlias) ? tableAlias + "." : tableAlias;


        // 创建人
        mustList.add(new BaseConditionEntity("creator", Arrays.asList(user.getUserId()), QueryOpertorEnum.EQ));
    }

    /**
     * Returns an empty string, so batch recovery adds no condition.
     */
    private static String getBatchRecoveryCondition(WeaUser user) {
        return "";
    }

    /**
     * Returns an empty string, so batch attention adds no condition.
     */
    private static String getBatchAttentionCondition(WeaUser user) {
        return "";
    }

    /**
     * Keeps only requests whose workflowId is in the list from the forward config, looked up by
     * user id and tenant, and then drops stopped-flowing workflows. When the config list is null
     * or empty, no workflowId IN condition is added and every workflow stays eligible apart from
     * the stopped ones.
     */
    private static <T> void handleBatchForwardCondition(DocSearchSearchEntity searchEntity, WeaUser user, String tableAlias) {
        List<BaseConditionEntity> mustList = searchEntity.getFilterCondition().get(QueryConditionRelationEnum.MUST);
        // Unlike the other handlers, a null alias becomes "" here rather than staying null. A
        // non-empty alias such as "t" still becomes "t.".
        tableAlias = StringUtils.isEmpty(tableAlias) ? "" : tableAlias + ".";


        // 按转发配置返回的流程id过滤
        List<Long> forbidBatchForwardWfIds = batchOptConditionUtil.wfpForwardConfigRest.getForbidBatchForwardWfIds(user.getUserId(), user.getTenantKey());
        if (!CollectionUtils.isEmpty(forbidBatchForwardWfIds)) {
            mustList.add(new BaseConditionEntity("workflowId", forbidBatchForwardWfIds, QueryOpertorEnum.IN));
        }
        // 处于停止流转节点的流程时，不支持转发
        List<Long> stopFlowingWfIdList = RequestListDataUtil.getStopFlowingWfIdList(user);
        if (!CollectionUtils.isEmpty(stopFlowingWfIdList)) {
            mustList.add(new BaseConditionEntity("workflowId", stopFlowingWfIdList, QueryOpertorEnum.NOTIN));
        }
    }

    /**
     * Excludes workflows that the share settings do not allow to be shared, looked up for the
     * user, and always excludes requests whose status is stop or cancel. With an empty not-allowed
     * list, only the status filter applies.
     */
    private static <T> void handleBatchShareCondition(DocSearchSearchEntity searchEntity, WeaUser user, String tableAlias) {
        List<BaseConditionEntity> mustList = searchEntity.getFilterCondition().get(QueryConditionRelationEnum.MUST);
        tableAlias = StringUtils.isNotEmpty(tableAlias) ? tableAlias + "." : tableAlias;

        // 排除共享设置中不允许共享的流程
        List<Long> allNotSharedWfIds = batchOptConditionUtil.wfpShareSetRest.getAllOpenNotAllowWfIds(user);
        if (!CollectionUtils.isEmpty(allNotSharedWfIds)) {
            mustList.add(new BaseConditionEntity("workflowId", allNotSharedWfIds, QueryOpertorEnum.NOTIN));
        }
        // 流程状态为中止、作废的数据不参与批量共享
        mustList.add(new BaseConditionEntity("flowStatus", Arrays.asList(
                RequestFlowStatusEnum.STOP.getCode(),
                RequestFlowStatusEnum.CANCEL.getCode()
        ), QueryOpertorEnum.NOTIN));


    }

    /**
     * Adds a single flowStatus NOT IN condition, so every request except drafts is eligible to be
     * moved into no-disturb.
     */
    private static <T> void handleBatchIntoNoDisturbCondition(DocSearchSearchEntity searchEntity, WeaUser user, String tableAlias) {
        List<BaseConditionEntity> mustList = searchEntity.getFilterCondition().get(QueryConditionRelationEnum.MUST);
        tableAlias = StringUtils.isNotEmpty(tableAlias) ? tableAlias + "." : tableAlias;

        // 流程状态是 【草稿】的流程不展示批量转入免打扰按钮
        mustList.add(new BaseConditionEntity("flowStatus", Arrays.asList(
                RequestFlowStatusEnum.DRAFT.getCode()
        ), QueryOpertorEnum.NOTIN));

    }

    /**
     * Static handle to the Spring-managed instance, assigned in init, through which the static
     * handlers reach the injected services. It is null until the bean has been constructed.
     */
    private static RequestListBatchOptEsConditionUtil batchOptConditionUtil;

    /**
     * Remote config source for the workflow ids enabled for batch submit, batch turn-to-do and
     * batch consult, each looked up by tenant key.
     */
    @RpcReference(group = "workflow_engine")
    private WfpBatchSubmitConfigRest wfpBatchSubmitConfigRest;

    @RpcReference(group = "intcenter")
    BatchOperateService batchOperateService;

    @RpcReference(group = "workflow_engine")
    private WfpForwardConfigRest wfpForwardConfigRest;

    /**
     * Used by the batch-submit handler to fetch the workflow ids present in the user's list data.
     */
    @Autowired
    private RequestBaseInfoDao requestBaseInfoDao;

    @RpcReference(group = "workflow_engine")
    private WfpShareSetRest wfpShareSetRest;

    /**
     * Runs once after injection and publishes this bean through the static field, which lets the
     * static methods use the injected fields.
     */
    @PostConstruct
    private void init() {
        batchOptConditionUtil = this;
    }
    private static Logger logger = LoggerFactory.getLogger(RequestListBatchOptEsConditionUtil.class);
}
