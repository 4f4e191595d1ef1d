package com.zalmevel.workflow.list.util;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemUtil;
import com.zalmevel.common.component.search.item.WeaSearchConditionOption;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.common.security.json.JSON;
import com.zalmevel.common.security.util.SecurityUtil;
import com.zalmevel.context.WeaverSentinelContext;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.project.service.RemoteMainlineService;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.workflow.application.seclevel.util.WfSecLevelUtil;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.DepartMentService;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListFlowStatusSearchAdItemEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListParamConstant;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListSearchAdItemEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListSearchAdOptItemTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListSearchAdTermTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.constant.relatedresurce.RelatedResourceType;
import com.zalmevel.workflow.common.constant.smart.SmartProcessType;
import com.zalmevel.workflow.common.dto.supervise.SuperviseConditionDto;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListSearchConditionEntity;
import com.zalmevel.workflow.common.entity.list.searchad.RequestListBrowserSearchData;
import com.zalmevel.workflow.common.entity.list.searchad.RequestListSearchParams;
import com.zalmevel.workflow.common.entity.list.searchad.RequestListSystemSearchParams;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaGroup;
import com.zalmevel.workflow.common.entity.org.WeaPartTimeJob;
import com.zalmevel.workflow.common.entity.org.WeaRole;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.core.form.util.WfcRelateFormUtil;
import com.zalmevel.workflow.list.base.util.RequestListTimeUtil;
import com.zalmevel.workflow.list.base.util.WflHrCommonUtil;
import com.zalmevel.workflow.list.config.WflWorkflowCommonConfig;
import com.zalmevel.workflow.list.customset.util.RequestListDimensionUtil;
import com.zalmevel.workflow.list.util.factory.RequestListSearchAdFactory;
import com.zalmevel.workflow.list.util.smartprocess.SmartProcessUtil;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.type.WfpTypeSetRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * 高级查询设置工具类
 *
 */
@Component
public class RequestListSearchAdUtil {
    /**
     * 初始化静态bean
     */
    private static RequestListSearchAdUtil listSearchAdUtil;

    /**
     * RPC client in the workflow_engine group, injected into the singleton and reached from static
     * code through listSearchAdUtil.
     */
    @RpcReference(group = "workflow_engine")
    WfpTypeSetRest wfpTypeSetRest;

    /**
     * Workflow path service, used to expand workflow ids to all their versions (getAllVersionWfId)
     * and to list invalid workflow ids (getInvalidIds) for the workflow status filter.
     */
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    /**
     * Used by isWeaForm to fetch the forms related to a workflow for the current user.
     */
    @RpcReference(group = "workflow_engine")
    WfpRelateFormRest wfpRelateFormRest;

    /**
     * Maps form ids from the formIds request parameter to the workflow ids related to them as
     * WEA_FORM, in parseOtherParams.
     */
    @Autowired
    private WfcRelateFormUtil wfcRelateFormUtil;

    /**
     * Supplies the getContainsEt switch that makes handleCurrentNodeQuery match source_nodeid as
     * well as nodeid.
     */
    @Autowired
    WflWorkflowCommonConfig wflWorkflowCommonConfig;

    /**
     * Supplies the public resource secret level; handleFlowSeclevelQuery compares the selected
     * levels against it.
     */
    @Autowired
    private WfSecLevelUtil wfSecLevelUtil;

    /**
     * Provides the super departments and belonging departments of the user's main department for
     * buildSuperviseWrappers.
     */
    @Resource
    private DepartMentService departMentService;

    /**
     * Maps project (mainline) ids to the workflow request ids linked to them, used by
     * handleRelatePrjQuery.
     */
    @RpcReference
    private RemoteMainlineService remoteMainlineService;
    /**
     * Adds virtual departments and subcompanies to the lists built in buildSuperviseWrappers.
     */
    @Autowired
    private WflHrCommonUtil wflHrCommonUtil;

    /**
     * Runs once Spring has injected the fields above; the static methods dereference
     * listSearchAdUtil, so calling them earlier would hit a null reference.
     */
    @PostConstruct
    public void init() {
        // Publishes this bean through the static field so static helpers can use its injected RPC
        // clients and services.
        RequestListSearchAdUtil.listSearchAdUtil = this;
    }

    private static final Logger logger = LoggerFactory.getLogger(RequestListSearchAdUtil.class);

    /**
     * Identifier pattern used by isColumnName: a letter or underscore followed by letters, digits
     * or underscores. For example "requestname" and "_x1" match, while "t1.requestname", "1abc" or
     * "a b" do not.
     */
    private static final Pattern COLUMN_NAME_PATTERN = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");

    /**
     * Search items whose operator select offers the belongs and does-not-belong wording
     * (getBelongsAdOptItem); getSearchAdOptItem checks this list before SYSTEM_SEARCH_ITEM, so an
     * item in both would get this wording.
     */
    public static final List<RequestListSearchAdItemEnum> UNIQ_ATTR_SYSTEM_SEARCH_ITEM = new ArrayList<>();

    /**
     * Search items whose operator select offers only contains and does-not-contain, built by
     * getSimpleSearchAdOptItem; the static block fills both lists once at class load.
     */
    public static final List<RequestListSearchAdItemEnum> SYSTEM_SEARCH_ITEM = new ArrayList<>();

    static {
        // getSearchAdOptItem reads these lists with contains(), so the order in which items are
        // added has no effect on the result.
        UNIQ_ATTR_SYSTEM_SEARCH_ITEM.add(RequestListSearchAdItemEnum.WORKFLOW);
        UNIQ_ATTR_SYSTEM_SEARCH_ITEM.add(RequestListSearchAdItemEnum.CREATOR);
        UNIQ_ATTR_SYSTEM_SEARCH_ITEM.add(RequestListSearchAdItemEnum.CREATOR_BASE);
        UNIQ_ATTR_SYSTEM_SEARCH_ITEM.add(RequestListSearchAdItemEnum.WORKFLOW_STATUS);
        UNIQ_ATTR_SYSTEM_SEARCH_ITEM.add(RequestListSearchAdItemEnum.RECYCLE_DEL_USER);
        UNIQ_ATTR_SYSTEM_SEARCH_ITEM.add(RequestListSearchAdItemEnum.FLOW_STATUS);
        UNIQ_ATTR_SYSTEM_SEARCH_ITEM.add(RequestListSearchAdItemEnum.CUR_NODE);
        UNIQ_ATTR_SYSTEM_SEARCH_ITEM.add(RequestListSearchAdItemEnum.CREATOR_DEPT);
        UNIQ_ATTR_SYSTEM_SEARCH_ITEM.add(RequestListSearchAdItemEnum.WORKFLOWTYPE);
        UNIQ_ATTR_SYSTEM_SEARCH_ITEM.add(RequestListSearchAdItemEnum.RECYCLE_DEL_NODEID);
        UNIQ_ATTR_SYSTEM_SEARCH_ITEM.add(RequestListSearchAdItemEnum.RECYCLE_REQUEST_CREATOR);
        UNIQ_ATTR_SYSTEM_SEARCH_ITEM.add(RequestListSearchAdItemEnum.PRINT_JOIN_NODE);
        UNIQ_ATTR_SYSTEM_SEARCH_ITEM.add(RequestListSearchAdItemEnum.SMART_PROCESS_NODE);
        UNIQ_ATTR_SYSTEM_SEARCH_ITEM.add(RequestListSearchAdItemEnum.CREATOR_SUBCOM);
        UNIQ_ATTR_SYSTEM_SEARCH_ITEM.add(RequestListSearchAdItemEnum.BE_AGENT_USER);
        UNIQ_ATTR_SYSTEM_SEARCH_ITEM.add(RequestListSearchAdItemEnum.AGENT_USER);
        // 详细类型不同，但是前端只需要@包含 数组的，直接映射
        SYSTEM_SEARCH_ITEM.add(RequestListSearchAdItemEnum.PERSONAL_TAG);
        SYSTEM_SEARCH_ITEM.add(RequestListSearchAdItemEnum.PUBLIC_TAG);
        SYSTEM_SEARCH_ITEM.add(RequestListSearchAdItemEnum.RELATE_PRJ);
        SYSTEM_SEARCH_ITEM.add(RequestListSearchAdItemEnum.UNOPERATOR);
        SYSTEM_SEARCH_ITEM.add(RequestListSearchAdItemEnum.JOIN_OPERATOR);
        SYSTEM_SEARCH_ITEM.add(RequestListSearchAdItemEnum.RELATE_DOC);
        SYSTEM_SEARCH_ITEM.add(RequestListSearchAdItemEnum.RELATE_HRM);
        SYSTEM_SEARCH_ITEM.add(RequestListSearchAdItemEnum.RELATE_CRM);
    }

    /**
     * 转换高级查询条件
     *
     * @param conditionEntity  用户输入数据实体
     * @param queryWrapper     查询实体
     * @param user             当前人user
     * @param dimension        维度
     * @param tableAlias       表别名
     * @param isTree           是否是树查询
     * @param <T>              查询实体类型
     */
    public static <T> void parseSearchAdCondition(RequestListSearchConditionEntity conditionEntity, QueryWrapper<T> queryWrapper, WeaUser user,
                                                  RequestListDimensionEnum dimension, String tableAlias, boolean isTree) {
        // The default condition is applied here when the search is not a tree query, the entity
        // and its form data exist and no workflow status filter was sent; the else branch below
        // applies it again for non-tree queries whenever the advanced search block does not run.
        if (!isTree && conditionEntity != null && conditionEntity.getFormDatas() != null && conditionEntity.getFormDatas().getWorkflowStatus() == null) {
            parseDefaultSearchAdCondition(queryWrapper, tableAlias, user);
        }
        // The advanced search block runs only when this is not an initial search, a join type is
        // set and form data exists; otherwise control goes to the else branch.
        if (conditionEntity != null && !conditionEntity.isInitSearch() && !StringUtils.isEmpty(conditionEntity.getType()) && conditionEntity.getFormDatas() != null) {
            // Join mode for the items below: child.or(anyMatch) inserts an OR only when the type
            // is "or"; with any other type nothing is inserted and MyBatis-Plus joins the next
            // condition with AND. For example, a workflow filter and a creator filter under type
            // "or" become (workflow cond OR creator cond).
            boolean anyMatch = "or".equals(conditionEntity.getType());
            RequestListSearchParams formDatas = conditionEntity.getFormDatas();
            // All advanced search items go into one nested group so that an OR between items stays
            // inside the parentheses and cannot widen conditions that are appended to queryWrapper
            // before or after this call.
            queryWrapper.nested(child -> {
                if (!CollectionUtils.isEmpty(formDatas.getWorkflowid())) {
                    for (RequestListSystemSearchParams workflowidParams : formDatas.getWorkflowid()) {
                        child.or(anyMatch);
                        // Browser selections are turned into numeric ids by getBrowserDataIds;
                        // handleWorkflowQuery then widens them to every version of each workflow
                        // unless the dimension is MONITOR.
                        handleWorkflowQuery(getBrowserDataIds(workflowidParams.getBrowserDatas()), workflowidParams.getTerm(), child, user, tableAlias, dimension);
                    }
                }
                if (!CollectionUtils.isEmpty(formDatas.getRequestname())) {
                    for (RequestListSystemSearchParams requestnameParams : formDatas.getRequestname()) {
                        child.or(anyMatch);
                        // Title search: the text goes to handleRequestNameQuery, which checks the
                        // title column and falls back to requestname when the title column is
                        // null.
                        handleRequestNameQuery(requestnameParams.getContent(), requestnameParams.getTerm(), child, user, tableAlias);
                    }
                }
                if (!CollectionUtils.isEmpty(formDatas.getRequestId())) {
                    for (RequestListSystemSearchParams requestIdParams : formDatas.getRequestId()) {
                        child.or(anyMatch);
                        // The request id filter uses the fixed alias t1 rather than tableAlias,
                        // and handleRequestIdQuery ignores the term, comparing with EQ after
                        // converting the text to a long.
                        handleRequestIdQuery(requestIdParams.getContent(), requestIdParams.getTerm(), child, user, "t1");
                    }
                }
                if (!CollectionUtils.isEmpty(formDatas.getRequestmark())) {
                    for (RequestListSystemSearchParams requestmarkParams : formDatas.getRequestmark()) {
                        child.or(anyMatch);
                        handleRequestMarkQuery(requestmarkParams.getContent(), requestmarkParams.getTerm(), child, user, tableAlias);
                    }
                }
                if (!CollectionUtils.isEmpty(formDatas.getCreator())) {
                    for (RequestListSystemSearchParams creatorParams : formDatas.getCreator()) {
                        child.or(anyMatch);
                        List<Long> creatorIds;
                        // When the person option is "currentUser", the selected browser data is
                        // ignored and the creator filter uses the logged-in user's id, matching
                        // the option built by getHrmOptSearchAdItem.
                        if ("currentUser".equals(creatorParams.getHrmOpt())) {
                            creatorIds = Collections.singletonList(user.getUserId());
                        } else {
                            creatorIds = getBrowserDataIds(creatorParams.getBrowserDatas());
                        }
                        // The dimension is passed on so that MONITOR searches the CREATOR_BASE
                        // columns and other dimensions search the CREATOR columns.
                        handleCreatorQuery(creatorIds, creatorParams.getTerm(), child, user, tableAlias, dimension);
                    }
                }
                // The base creator list is checked for null rather than emptiness; an empty list
                // just leaves the loop body unrun.
                if (formDatas.getCreatorBase() != null) {
                    for (RequestListSystemSearchParams creatorBaseParams : formDatas.getCreatorBase()) {
                        child.or(anyMatch);
                        List<Long> creatorBaseIds;
                        if ("currentUser".equals(creatorBaseParams.getHrmOpt())) {
                            creatorBaseIds = Collections.singletonList(user.getUserId());
                        } else {
                            creatorBaseIds = getBrowserDataIds(creatorBaseParams.getBrowserDatas());
                        }
                        // handleSpecialCreatorQuery searches the CREATOR_BASE columns whatever the
                        // dimension is, unlike handleCreatorQuery.
                        handleSpecialCreatorQuery(creatorBaseIds, creatorBaseParams.getTerm(), child, user, tableAlias);
                    }
                }
                if (!CollectionUtils.isEmpty(formDatas.getCreatedatetime())) {
                    for (RequestListSystemSearchParams createdatetimeParams : formDatas.getCreatedatetime()) {
                        child.or(anyMatch);
                        // dateContent holds the start and end bounds; handleCreatedatetimeQuery
                        // fills date-only values out to date-times and writes a GE/LE pair per
                        // search column.
                        handleCreatedatetimeQuery(createdatetimeParams.getDateContent(), child, user, tableAlias);
                    }
                }
                if (!CollectionUtils.isEmpty(formDatas.getAttentionTime())) {
                    for (RequestListSystemSearchParams attentionDateTime : formDatas.getAttentionTime()) {
                        child.or(anyMatch);
                        // Attention time is a range on the table aliased "watch", using the
                        // ATTENYION_TIME columns rather than the request table alias.
                        handleCommondatetimeQuery(attentionDateTime.getDateContent(), child, user, "watch", RequestListSearchAdItemEnum.ATTENYION_TIME);
                    }
                }

                if (!CollectionUtils.isEmpty(formDatas.getReceivedatetime())) {
                    for (RequestListSystemSearchParams receivedatetimeParams : formDatas.getReceivedatetime()) {
                        child.or(anyMatch);
                        handleReceivedatetimeQuery(receivedatetimeParams.getDateContent(), child, user, tableAlias);
                    }
                }

                if (!CollectionUtils.isEmpty(formDatas.getOperateDateTime())) {
                    for (RequestListSystemSearchParams operateDateTime : formDatas.getOperateDateTime()) {
                        child.or(anyMatch);
                        // Operate time range; the columns come from
                        // RequestListSearchAdItemEnum.OPERATOR_TIME.
                        handleOperteDatedateTimeQuery(operateDateTime.getDateContent(), child, user, tableAlias);
                    }
                }

                if (!CollectionUtils.isEmpty(formDatas.getFinishdatetime())) {
                    for (RequestListSystemSearchParams finishdatetimeParams : formDatas.getFinishdatetime()) {
                        child.or(anyMatch);
                        // Finish (archive) time range, built the same way from FINISH_DATETIME
                        // columns.
                        handleFinishdatetimeQuery(finishdatetimeParams.getDateContent(), child, user, tableAlias);
                    }
                }

                if (!CollectionUtils.isEmpty(formDatas.getPersonaltag())) {
                    for (RequestListSystemSearchParams personaltagParams : formDatas.getPersonaltag()) {
                        child.or(anyMatch);
                        // Tag filters become an EXISTS or NOT EXISTS subquery on the tag link
                        // table, keyed on the request id and tenant key of the outer row.
                        handlePersonalTagQuery(getBrowserDataIds(personaltagParams.getBrowserDatas()), personaltagParams.getTerm(), child, user, tableAlias);
                    }
                }

                if (!CollectionUtils.isEmpty(formDatas.getPublictag())) {
                    for (RequestListSystemSearchParams publictagParams : formDatas.getPublictag()) {
                        child.or(anyMatch);
                        handlePublicTagQuery(getBrowserDataIds(publictagParams.getBrowserDatas()), publictagParams.getTerm(), child, user, tableAlias);
                    }
                }

                if (!CollectionUtils.isEmpty(formDatas.getCreatorcode())) {
                    for (RequestListSystemSearchParams creatorcodeParams : formDatas.getCreatorcode()) {
                        child.or(anyMatch);
                        // The creator code is matched with LIKE on its columns; the term sent with
                        // it is not passed on.
                        handleCreatorCodeQuery(creatorcodeParams.getContent(), child, user, tableAlias);
                    }
                }
                if (!CollectionUtils.isEmpty(formDatas.getTodostatus())) {
                    for (RequestListSystemSearchParams todostatusParams : formDatas.getTodostatus()) {
                        child.or(anyMatch);
                        handleTodoStatusQuery(todostatusParams.getContent(), child, user, tableAlias);
                    }
                }
                if (!CollectionUtils.isEmpty(formDatas.getCreatordept())) {
                    for (RequestListSystemSearchParams creatordeptParams : formDatas.getCreatordept()) {
                        child.or(anyMatch);
                        handleCreatorDeptQuery(getBrowserDataIds(creatordeptParams.getBrowserDatas()), creatordeptParams.getTerm(), child, user, tableAlias);
                    }
                }
                if (!CollectionUtils.isEmpty(formDatas.getCreatorsubcom())) {
                    for (RequestListSystemSearchParams creatorsubcomParams : formDatas.getCreatorsubcom()) {
                        child.or(anyMatch);
                        handleCreatorSubcomQuery(getBrowserDataIds(creatorsubcomParams.getBrowserDatas()), creatorsubcomParams.getTerm(), child, user, tableAlias);
                    }
                }
                if (!CollectionUtils.isEmpty(formDatas.getWorkflowtype())) {
                    for (RequestListSystemSearchParams workflowtypeParams : formDatas.getWorkflowtype()) {
                        child.or(anyMatch);
                        // handleWorkflowtypeQuery separates type ids of zero or less, which match
                        // rows with a null or non-positive type, from positive ids, which match by
                        // value.
                        handleWorkflowtypeQuery(getBrowserDataIds(workflowtypeParams.getBrowserDatas()), workflowtypeParams.getTerm(), child,
                                user, tableAlias);
                    }
                }

                if (!CollectionUtils.isEmpty(formDatas.getRequestlevel())) {
                    for (RequestListSystemSearchParams requestlevelParams : formDatas.getRequestlevel()) {
                        child.or(anyMatch);
                        handleRequestlevelQuery(requestlevelParams.getContent(), child, user, tableAlias);
                    }
                }

                if (!CollectionUtils.isEmpty(formDatas.getFlowstatus())) {
                    for (RequestListSystemSearchParams flowstatusParams : formDatas.getFlowstatus()) {
                        child.or(anyMatch);
                        // Flow status uses multiContent, since this item allows several choices;
                        // IN or EQ terms build an OR of matches and NOTIN or NE build an AND of
                        // exclusions.
                        handleFlowStatusQuery(flowstatusParams.getMultiContent(), flowstatusParams.getTerm(), child, user, tableAlias);
                    }
                }

                if (!CollectionUtils.isEmpty(formDatas.getPrintJoinNode())) {
                    for (RequestListSystemSearchParams printJoinNodeParams : formDatas.getPrintJoinNode()) {
                        child.or(anyMatch);
                        // Print join node ids are compared directly against the nodeid column of
                        // the aliased table.
                        handlePrintJoinNodeQuery(getBrowserDataIds(printJoinNodeParams.getBrowserDatas()), printJoinNodeParams.getTerm(), child,
                                user, tableAlias);
                    }
                }
                if (!CollectionUtils.isEmpty(formDatas.getJoinOperator())) {
                    for (RequestListSystemSearchParams joinOperatorParams : formDatas.getJoinOperator()) {
                        child.or(anyMatch);
                        // Join operators become an EXISTS subquery on the operate table for the
                        // selected user ids.
                        handlejoinOperatorQuery(getBrowserDataIds(joinOperatorParams.getBrowserDatas()), joinOperatorParams.getTerm(), child, user, tableAlias);
                    }
                }

                if (!CollectionUtils.isEmpty(formDatas.getFlowSecLevel())) {
                    for (RequestListSystemSearchParams flowseclevelParams : formDatas.getFlowSecLevel()) {
                        child.or(anyMatch);
                        // Secret levels also arrive as multiContent and are matched with IN on the
                        // seclevel column.
                        handleFlowSeclevelQuery(flowseclevelParams.getMultiContent(), child, user, tableAlias);
                    }
                }

                if (!CollectionUtils.isEmpty(formDatas.getNodetype())) {
                    for (RequestListSystemSearchParams nodetypeParams : formDatas.getNodetype()) {
                        child.or(anyMatch);
                        // Node type becomes an EXISTS subquery on the current node table for the
                        // tenant of the passed user.
                        handleNodetypeQuery(nodetypeParams.getContent(), child, user, tableAlias);
                    }
                }
                if (!CollectionUtils.isEmpty(formDatas.getUnoperator())) {
                    for (RequestListSystemSearchParams unoperatorParams : formDatas.getUnoperator()) {
                        child.or(anyMatch);
                        handleUnoperatorQuery(getBrowserDataIds(unoperatorParams.getBrowserDatas()), unoperatorParams.getTerm(), child, user, tableAlias);
                    }
                }
                if (!CollectionUtils.isEmpty(formDatas.getRelatedoc())) {
                    for (RequestListSystemSearchParams relatedocParams : formDatas.getRelatedoc()) {
                        child.or(anyMatch);
                        // Related documents, people and customers below use requestid IN
                        // (subquery) on the related resource table; their term is not read, so
                        // these filters are inclusive.
                        handleRelateDocQuery(getBrowserDataIds(relatedocParams.getBrowserDatas()), relatedocParams.getTerm(), child, user, tableAlias);
                    }
                }
                if (!CollectionUtils.isEmpty(formDatas.getRelatehrm())) {
                    for (RequestListSystemSearchParams relatehrmParams : formDatas.getRelatehrm()) {
                        child.or(anyMatch);
                        handleRelateHrmQuery(getBrowserDataIds(relatehrmParams.getBrowserDatas()), relatehrmParams.getTerm(), child, user, tableAlias);
                    }
                }
                if (!CollectionUtils.isEmpty(formDatas.getRelatecrm())) {
                    for (RequestListSystemSearchParams relatecrmParams : formDatas.getRelatecrm()) {
                        child.or(anyMatch);
                        handleRelateCrmQuery(getBrowserDataIds(relatecrmParams.getBrowserDatas()), relatecrmParams.getTerm(), child, user, tableAlias);
                    }
                }

                if (!CollectionUtils.isEmpty(formDatas.getRelateprj())) {
                    for (RequestListSystemSearchParams relateprjParams : formDatas.getRelateprj()) {
                        child.or(anyMatch);
                        handleRelatePrjQuery(getBrowserDataIds(relateprjParams.getBrowserDatas()), relateprjParams.getTerm(), child, user, tableAlias);
                    }
                }

                if (!CollectionUtils.isEmpty(formDatas.getNodeid())) {
                    for (RequestListSystemSearchParams nodeidParams : formDatas.getNodeid()) {
                        child.or(anyMatch);
                        // Current node becomes an EXISTS or NOT EXISTS subquery; the configuration
                        // switch decides whether source_nodeid is matched too.
                        handleCurrentNodeQuery(getBrowserDataIds(nodeidParams.getBrowserDatas()), nodeidParams.getTerm(), child, user, tableAlias);
                    }
                }

                if (!CollectionUtils.isEmpty(formDatas.getSmartProcessResult())) {
                    for (RequestListSystemSearchParams smartProcessResultParams : formDatas.getSmartProcessResult()) {
                        child.or(anyMatch);
                        // The smart process filters below use the fixed alias t2 instead of
                        // tableAlias.
                        handleSmartProcessResultQuery(smartProcessResultParams.getContent(), child, user, "t2");
                    }
                }

                if (!CollectionUtils.isEmpty(formDatas.getSmartProcessNode())) {
                    for (RequestListSystemSearchParams nodeidParams : formDatas.getSmartProcessNode()) {
                        child.or(anyMatch);
                        handleSmartProcessNodeQuery(getBrowserDataIds(nodeidParams.getBrowserDatas()), nodeidParams.getTerm(), child, user, "t2");
                    }
                }

                if (!CollectionUtils.isEmpty(formDatas.getSmartProcessTime())) {
                    for (RequestListSystemSearchParams smartProcessTimeParams : formDatas.getSmartProcessTime()) {
                        child.or(anyMatch);
                        handleSmartProcessdatetimeQuery(smartProcessTimeParams.getDateContent(), child, user, "t2");
                    }
                }

                if (!CollectionUtils.isEmpty(formDatas.getSdkModule())) {
                    // Only the first sdkModule entry is read; additional entries are ignored.
                    RequestListSystemSearchParams sdkModuleParam = formDatas.getSdkModule().get(0);
                    if (sdkModuleParam != null) {
                        // The content is converted to an int; a value above zero appends the
                        // always-false " (1=2) ", and zero appends nothing because apply's
                        // condition flag is false. Under AND mode this empties the whole advanced
                        // search group, under OR mode it only adds a false branch.
                        int sdkModule = DataTransUtil.getIntValue(sdkModuleParam.getContent());
                        child.apply(sdkModule > 0, " (1=2) ");
                    }
                }
                if (!CollectionUtils.isEmpty(formDatas.getWorkflowStatus())) {
                    // Gathers the raw status codes so that the "0" entries can be dropped and the
                    // remaining choices tested together.
                    List<String> workflowStatusValue = formDatas.getWorkflowStatus()
                            .stream()
                            .map(RequestListSystemSearchParams::getContent)
                            .collect(Collectors.toList());

                    // removeAll drops every "0" entry, not just the first; for example ["0", "1",
                    // "0"] becomes ["1"]. If nothing remains, no workflow status condition is
                    // written at all.
                    workflowStatusValue.removeAll(Collections.singletonList("0"));
                    // The status choices are handled only when something other than "0" was
                    // selected.
                    if (!CollectionUtils.isEmpty(workflowStatusValue)) {
                        //anyMatch 是or模式(整条数据or) true or true 更为宽泛的搜索 true or false等于true
                        if (anyMatch && workflowStatusValue.containsAll(Arrays.asList(
                                String.valueOf(WfpBaseStatus.VALID.getCode()),
                                String.valueOf(WfpBaseStatus.INVALID.getCode())))) {
                            // In OR mode with both the VALID and INVALID codes chosen, the two
                            // choices together accept every workflow, so a single always-true 1=1
                            // branch replaces the two invalid-id lookups and makes the OR group
                            // match every row.
                            child.or(anyMatch);
                            child.apply(" 1=1 ");
                        } else {
                            // Otherwise each original entry is handled on its own; entries holding
                            // "0" still reach handleWorkflowStatusQuery, which returns without
                            // adding anything for code 0.
                            for (RequestListSystemSearchParams workflowStatusParams : formDatas.getWorkflowStatus()) {
                                child.or(anyMatch);
                                handleWorkflowStatusQuery(workflowStatusParams.getContent(), child, user, tableAlias);
                            }
                        }

                    }

                }

                // When no item produced SQL, 1=1 is applied so the nested group does not render as
                // empty parentheses and the group leaves the outer query unchanged.
                if (StringUtils.isEmpty(child.getSqlSegment())) {
                    child.apply("1=1");
                }
            });
            // 高级查询是and，里面的快速搜索数据是相互或
            Map<String, Object> quickSearchDatas = conditionEntity.getQuickSearchDatas();

            // Quick search forms a second nested group ANDed with the advanced search group; the
            // quick search map must not be null because its entries are read directly.
            queryWrapper.nested(child -> {
                for (Map.Entry<String, Object> quickSearch : quickSearchDatas.entrySet()) {
                    // The map key is concatenated into a column name below, so keys that are not
                    // plain identifiers (for example "t1.x" or "a;b") are skipped.
                    if (!isColumnName(quickSearch.getKey())) {
                        continue;
                    }
                    // Each key's match group is ORed with the other keys, so a row matching any
                    // one key's text passes the quick search.
                    child.or();
                    // 空格为或，+为并
                    child.nested(child2 -> {
                        // The value is trimmed and split on whitespace into alternatives that are
                        // ORed; each alternative is then split on '+' into parts that are ANDed
                        // because no or() is placed between them inside child3. For example "leave
                        // trip+car" on column c gives (c LIKE %leave%) OR (c LIKE %trip% AND c
                        // LIKE %car%).
                        String value = DataTransUtil.null2String(quickSearch.getValue()).trim();
                        String[] valueArr = value.split("\\s+");
                        for (String val : valueArr) {
                            child2.or();
                            String[] childValArr = val.split("\\+");
                            child2.nested(child3 -> {
                                for (String childVal : childValArr) {
                                    // The requestname key goes through the title-aware search with
                                    // term "like"; any other key becomes a plain LIKE on
                                    // tableAlias.key, or on the bare key when no alias is given.
                                    if ("requestname".equals(quickSearch.getKey())) {
                                        handleRequestNameQuery(DataTransUtil.null2String(childVal), "like", child3, user, tableAlias);
                                    } else {
                                        appendQueryCondition(child3, (StringUtils.isEmpty(tableAlias) ? "" : tableAlias + ".")
                                                + quickSearch.getKey(), DataTransUtil.null2String(childVal),
                                                RequestListSearchAdTermTypeEnum.LIKE);
                                    }

                                }
                            });
                        }
                    });
                }
                // Same empty-group guard as above, for a quick search map with no usable entries.
                if (StringUtils.isEmpty(child.getSqlSegment())) {
                    child.apply("1=1");
                }
            });
        } else {
            // Reached when the advanced search block does not run; tree queries receive no default
            // condition.
            if (!isTree) {
                parseDefaultSearchAdCondition(queryWrapper, tableAlias, user);
            }
        }
    }

    /**
     * Convenience overload for non-tree list queries; it passes isTree as false.
     */
    public static <T> void parseSearchAdCondition(RequestListSearchConditionEntity conditionEntity, QueryWrapper<T> queryWrapper, WeaUser user,
                                                  RequestListDimensionEnum dimension, String tableAlias) {
        parseSearchAdCondition(conditionEntity, queryWrapper, user, dimension, tableAlias, false);

    }

    /**
     * 默认查询条件
     *
     * @param queryWrapper 查询实例
     * @param tableAlias   表别名
     * @param user         登录用户信息
     */
    private static <T> void parseDefaultSearchAdCondition(QueryWrapper<T> queryWrapper, String tableAlias, WeaUser user) {
    }

    /**
     * 转换回收站高级查询条件
     *
     * @param conditionEntity  用户输入数据实体
     * @param queryWrapper     查询实体
     * @param user             当前人user
     * @param <T>              查询实体类型
     */
    public static <T> void parseRecycleSearchAdCondition(RequestListSearchConditionEntity conditionEntity, QueryWrapper<T> queryWrapper, WeaUser user) {
        // Same activation rule as parseSearchAdCondition, but the entity is dereferenced without a
        // null check, so callers must pass a non-null entity; all recycle columns are read from
        // the table aliased t1.
        if (!conditionEntity.isInitSearch() && !StringUtils.isEmpty(conditionEntity.getType()) && conditionEntity.getFormDatas() != null) {
            boolean anyMatch = "or".equals(conditionEntity.getType());
            RequestListSearchParams formDatas = conditionEntity.getFormDatas();
            // Fixed alias for the recycle table; the handlers below add the dot themselves.
            String tableAlias = "t1";
            queryWrapper.nested(child -> {
                if (!CollectionUtils.isEmpty(formDatas.getRecycleItemName())) {
                    for (RequestListSystemSearchParams recycleItemNameParams : formDatas.getRecycleItemName()) {
                        child.or(anyMatch);
                        // The recycled item's name uses the same title-with-fallback search as a
                        // request title.
                        handleRequestNameQuery(recycleItemNameParams.getContent(), recycleItemNameParams.getTerm(), child, user, "t1");
                    }
                }
                if (!CollectionUtils.isEmpty(formDatas.getRecycleItemId())) {
                    for (RequestListSystemSearchParams recycleItemIdParams : formDatas.getRecycleItemId()) {
                        child.or(anyMatch);
                        handleRequestIdQuery(recycleItemIdParams.getContent(), recycleItemIdParams.getTerm(), child, user, "t1");
                    }
                }
                if (!CollectionUtils.isEmpty(formDatas.getCreatorcode())) {
                    for (RequestListSystemSearchParams creatorcodeParams : formDatas.getCreatorcode()) {
                        child.or(anyMatch);
                        handleCreatorCodeQuery(creatorcodeParams.getContent(), child, user, tableAlias);
                    }
                }

                if (!CollectionUtils.isEmpty(formDatas.getCreatorsubcom())) {
                    for (RequestListSystemSearchParams creatorsubcomParams : formDatas.getCreatorsubcom()) {
                        child.or(anyMatch);
                        handleCreatorSubcomQuery(getBrowserDataIds(creatorsubcomParams.getBrowserDatas()), creatorsubcomParams.getTerm(), child, user, tableAlias);
                    }
                }
                if (!CollectionUtils.isEmpty(formDatas.getDeleteDateTime())) {
                    for (RequestListSystemSearchParams deleteDateTimeParams : formDatas.getDeleteDateTime()) {
                        child.or(anyMatch);
                        // Delete time is a GE/LE range on the RECYCLE_DEL_TIME columns of t1.
                        handleCommondatetimeQuery(deleteDateTimeParams.getDateContent(), child, user, "t1", RequestListSearchAdItemEnum.RECYCLE_DEL_TIME);
                    }
                }
                if (!CollectionUtils.isEmpty(formDatas.getRequestmark())) {
                    for (RequestListSystemSearchParams requestmarkParams : formDatas.getRequestmark()) {
                        child.or(anyMatch);
                        handleRequestMarkQuery(requestmarkParams.getContent(), requestmarkParams.getTerm(), child, user, tableAlias);
                    }
                }
                if (!CollectionUtils.isEmpty(formDatas.getRecycleItemCreator())) {
                    for (RequestListSystemSearchParams creatorParams : formDatas.getRecycleItemCreator()) {
                        child.or(anyMatch);
                        List<Long> creatorIds;
                        if ("currentUser".equals(creatorParams.getHrmOpt())) {
                            creatorIds = Collections.singletonList(user.getUserId());
                        } else {
                            creatorIds = getBrowserDataIds(creatorParams.getBrowserDatas());
                        }
                        // The RECYCLE dimension is not MONITOR, so handleCreatorQuery searches the
                        // CREATOR columns here.
                        handleCreatorQuery(creatorIds, creatorParams.getTerm(), child, user, tableAlias, RequestListDimensionEnum.RECYCLE);
                    }
                }
                if (formDatas.getCreatorBase() != null) {
                    for (RequestListSystemSearchParams creatorBaseParams : formDatas.getCreatorBase()) {
                        child.or(anyMatch);
                        List<Long> creatorBaseIds;
                        if ("currentUser".equals(creatorBaseParams.getHrmOpt())) {
                            creatorBaseIds = Collections.singletonList(user.getUserId());
                        } else {
                            creatorBaseIds = getBrowserDataIds(creatorBaseParams.getBrowserDatas());
                        }
                        handleSpecialCreatorQuery(creatorBaseIds, creatorBaseParams.getTerm(), child, user, tableAlias);
                    }
                }
                if (!CollectionUtils.isEmpty(formDatas.getCreatedatetime())) {
                    for (RequestListSystemSearchParams createdatetimeParams : formDatas.getCreatedatetime()) {
                        child.or(anyMatch);
                        handleCreatedatetimeQuery(createdatetimeParams.getDateContent(), child, user, tableAlias);
                    }
                }
                if (!CollectionUtils.isEmpty(formDatas.getCreatorcode())) {
                    for (RequestListSystemSearchParams creatorcodeParams : formDatas.getCreatorcode()) {
                        child.or(anyMatch);
                        handleCreatorCodeQuery(creatorcodeParams.getContent(), child, user, tableAlias);
                    }
                }

                if (!CollectionUtils.isEmpty(formDatas.getCreatordept())) {
                    for (RequestListSystemSearchParams creatordeptParams : formDatas.getCreatordept()) {
                        child.or(anyMatch);
                        handleCreatorDeptQuery(getBrowserDataIds(creatordeptParams.getBrowserDatas()), creatordeptParams.getTerm(), child, user, tableAlias);
                    }
                }

                if (!CollectionUtils.isEmpty(formDatas.getWorkflowid())) {
                    for (RequestListSystemSearchParams workflowidParams : formDatas.getWorkflowid()) {
                        child.or(anyMatch);
                        // Because RECYCLE is not MONITOR, the selected workflow ids are widened to
                        // all versions through the remote path service before matching.
                        handleWorkflowQuery(getBrowserDataIds(workflowidParams.getBrowserDatas()), workflowidParams.getTerm(), child, user, tableAlias,
                                RequestListDimensionEnum.RECYCLE);
                    }
                }
                if (!CollectionUtils.isEmpty(formDatas.getWorkflowtype())) {
                    for (RequestListSystemSearchParams workflowtypeParams : formDatas.getWorkflowtype()) {
                        child.or(anyMatch);
                        handleWorkflowtypeQuery(getBrowserDataIds(workflowtypeParams.getBrowserDatas()), workflowtypeParams.getTerm(), child, user,
                                tableAlias);
                    }
                }
                if (!CollectionUtils.isEmpty(formDatas.getDeleteNodeid())) {
                    for (RequestListSystemSearchParams deleteNodeidParams : formDatas.getDeleteNodeid()) {
                        child.or(anyMatch);
                        // Delete node searches node records with delete_type 0 or 1, so nodes of
                        // deleted records are also matched.
                        handleDeleteNodeQuery(getBrowserDataIds(deleteNodeidParams.getBrowserDatas()), deleteNodeidParams.getTerm(), child, user,
                                tableAlias);
                    }
                }
                if (!CollectionUtils.isEmpty(formDatas.getRequestlevel())) {
                    for (RequestListSystemSearchParams requestlevelParams : formDatas.getRequestlevel()) {
                        child.or(anyMatch);
                        handleRequestlevelQuery(requestlevelParams.getContent(), child, user, tableAlias);
                    }
                }

                if (!CollectionUtils.isEmpty(formDatas.getRelatedoc())) {
                    for (RequestListSystemSearchParams relatedocParams : formDatas.getRelatedoc()) {
                        child.or(anyMatch);
                        handleRelateDocQuery(getBrowserDataIds(relatedocParams.getBrowserDatas()), relatedocParams.getTerm(), child, user, tableAlias);
                    }
                }
                if (!CollectionUtils.isEmpty(formDatas.getRelatehrm())) {
                    for (RequestListSystemSearchParams relatehrmParams : formDatas.getRelatehrm()) {
                        child.or(anyMatch);
                        handleRelateHrmQuery(getBrowserDataIds(relatehrmParams.getBrowserDatas()), relatehrmParams.getTerm(), child, user, tableAlias);
                    }
                }

                if (!CollectionUtils.isEmpty(formDatas.getRelatecrm())) {
                    for (RequestListSystemSearchParams relatecrmParams : formDatas.getRelatecrm()) {
                        child.or(anyMatch);
                        handleRelateCrmQuery(getBrowserDataIds(relatecrmParams.getBrowserDatas()), relatecrmParams.getTerm(), child, user, tableAlias);
                    }
                }

                if (!CollectionUtils.isEmpty(formDatas.getRelateprj())) {
                    for (RequestListSystemSearchParams relateprjParams : formDatas.getRelateprj()) {
                        child.or(anyMatch);
                        handleRelatePrjQuery(getBrowserDataIds(relateprjParams.getBrowserDatas()), relateprjParams.getTerm(), child, user, tableAlias);
                    }
                }

                if (!CollectionUtils.isEmpty(formDatas.getNodeid())) {
                    for (RequestListSystemSearchParams nodeidParams : formDatas.getNodeid()) {
                        child.or(anyMatch);
                        handleCurrentNodeQuery(getBrowserDataIds(nodeidParams.getBrowserDatas()), nodeidParams.getTerm(), child, user, tableAlias);
                    }
                }

                if (!CollectionUtils.isEmpty(formDatas.getFlowSecLevel())) {
                    for (RequestListSystemSearchParams flowseclevelParams : formDatas.getFlowSecLevel()) {
                        child.or(anyMatch);
                        // Secret level on the recycle table, with the same public-level widening
                        // as in the main search.
                        handleFlowSeclevelQuery(flowseclevelParams.getMultiContent(), child, user, "t1");
                    }
                }

                if (!CollectionUtils.isEmpty(formDatas.getDeleteUser())) {
                    for (RequestListSystemSearchParams deleteUserParams : formDatas.getDeleteUser()) {
                        child.or(anyMatch);
                        // 处理特殊“当前登录人”
                        List<String> browserIds = getBrowserDataIdStrs(deleteUserParams.getBrowserDatas());
                        // "currentUser" replaces the selected ids with the logged-in user's id
                        // taken from OrgUtil.getCurrentUser(), not from the user parameter; ids
                        // stay strings for handleCommonBrowserQuery.
                        if ("currentUser".equals(deleteUserParams.getHrmOpt())) {
                            browserIds = Collections.singletonList(String.valueOf(OrgUtil.getCurrentUser().getUserId()));
                        }
                        // The deleting user is matched on the RECYCLE_DEL_USER columns, with the
                        // operator chosen by list size as for other browser filters.
                        handleCommonBrowserQuery(browserIds, deleteUserParams.getTerm(), child, user, tableAlias, RequestListSearchAdItemEnum.RECYCLE_DEL_USER);
                    }
                }

                // Keeps the recycle advanced search group from rendering as empty parentheses when
                // no field produced a condition.
                if (StringUtils.isEmpty(child.getSqlSegment())) {
                    child.apply("1=1");
                }
            });

            // Recycle quick search: each key is looked up as a layout id in
            // RequestListSearchAdItemEnum, and the text is searched in that item's own columns on
            // t1.
            Map<String, Object> quickSearchDatas = conditionEntity.getQuickSearchDatas();
            queryWrapper.nested(child -> {
                for (Map.Entry<String, Object> quickSearch : quickSearchDatas.entrySet()) {
                    child.or();
                    // The looked-up search item is used directly below to read its search columns.
                    RequestListSearchAdItemEnum searchAdItem = RequestListSearchAdItemEnum.getSearchAdByLayoutid(quickSearch.getKey());
                    child.nested(child2 -> {
                        String value = DataTransUtil.null2String(quickSearch.getValue()).trim();
                        String[] valueArr = value.split("\\s+");
                        for (String val : valueArr) {
                            child2.or();
                            String[] childValArr = val.split("\\+");
                            child2.nested(child3 -> {
                                for (String childVal : childValArr) {
                                    // Here or() precedes every column and every '+' part, so all
                                    // parts and columns are ORed. For example "a+b" with columns
                                    // c1 and c2 gives c1 LIKE %a% OR c2 LIKE %a% OR c1 LIKE %b% OR
                                    // c2 LIKE %b%.
                                    for (String searchColumn : searchAdItem.getSearchColumns()) {
                                        child3.or();
                                        appendQueryCondition(child3, "t1" + "." + searchColumn, DataTransUtil.null2String(childVal),
                                                RequestListSearchAdTermTypeEnum.LIKE);
                                    }
                                }
                            });
                        }
                    });
                }
                // Empty-group guard for a quick search map without entries.
                if (StringUtils.isEmpty(child.getSqlSegment())) {
                    child.apply("1=1");
                }
            });
        }
    }

    /**
     * Gathers the user's organisation scope for supervision checks: job, own and part-time account
     * ids, departments, subcompanies above and below, roles, job level and groups, plus the
     * request ids passed in. It reads the injected services through listSearchAdUtil, so the bean
     * must already be initialised.
     */
    public static SuperviseConditionDto buildSuperviseWrappers(WeaUser user, List<Long> requestIds) {
        // The job list stays empty when the user has no job id.
        List<Long> jobIds = new ArrayList<>();
        if (user.getJobId() != null) {
            jobIds.add(user.getJobId());
        }
        List<Long> userIds = new ArrayList<>();
        // The main account id comes first, followed by the ids of its part-time accounts from the
        // user service.
        userIds.add(user.getUserId());
        userIds.addAll(OrgConfig.getUserService().getPartTimeIds(user.getUserId(), user.getTenantKey()));

        // Departments of part-time jobs, with null department ids removed and duplicates
        // collapsed.
        List<WeaPartTimeJob> allPartTimeJob = OrgConfig.getUserService().getAllPartTimeJob(user.getUserId(), user.getTenantKey());
        List<Long> partDeptIds = allPartTimeJob.stream()
                .map(WeaPartTimeJob::getDepartmentId)
                .filter(Objects::nonNull)
                .distinct()
                .collect(Collectors.toList());

        //主账户上级部门
        List<Long> supDeptList = listSearchAdUtil.departMentService.getAllSuperDep(user.getDepartMentId()).stream()
                .map(WeaDepartMent::getDepartMentId)
                .collect(Collectors.toList());
        // The user's own department is added to its super departments; a null department id is
        // stored as -999 so the added element is not null.
        supDeptList.add(Optional.ofNullable(user.getDepartMentId()).orElse(-999L));

        //包括主账户子部门
        List<Long> subDeptList = listSearchAdUtil.departMentService.getBeLongDeps(user.getDepartMentId()).stream()
                .map(WeaDepartMent::getDepartMentId)
                .collect(Collectors.toList());
        // The sub-department list is built the same way, including the user's own department with
        // the same -999 substitution for a null id.
        subDeptList.add(Optional.ofNullable(user.getDepartMentId()).orElse(-999L));

        List<Long> departmentIdList = new ArrayList<>();
        List<Long> subCompanyIdList = new ArrayList<>();
        // The main account's subcompany is reported separately through setUserSubCompany, and its
        // id is read without a null check.
        WeaSubCompany mainUserSubCompany = OrgUtil.getUserSubCompany(user.getUserId());
        List<Long> supCompanys = new ArrayList<>();
        List<Long> subCompanys = new ArrayList<>();
        // For each account, its subcompany and all subcompanies above it go into supCompanys, and
        // it plus those it includes go into subCompanys; accounts sharing a subcompany add
        // duplicates that are removed after the loop.
        for (Long singleUserId : userIds) {
            WeaSubCompany userSubCompany = OrgUtil.getUserSubCompany(singleUserId);
            //上级分部
            List<Long> userSupCompanys = OrgConfig.getSubCompService().getSuperSubs(userSubCompany.getSubCompanyId(),
                            user.getTenantKey())
                    .stream()
                    .map(WeaSubCompany::getSubCompanyId)
                    .collect(Collectors.toList());

            supCompanys.add(userSubCompany.getSubCompanyId());
            supCompanys.addAll(userSupCompanys);
            //包括主账户下级分部
            List<Long> userSubCompanys = OrgConfig.getSubCompService().getSubIncludes(userSubCompany.getSubCompanyId(),
                            user.getTenantKey())
                    .stream()
                    .map(WeaSubCompany::getSubCompanyId)
                    .collect(Collectors.toList());
            subCompanys.add(userSubCompany.getSubCompanyId());
            subCompanys.addAll(userSubCompanys);

            // Only positive subcompany ids are recorded as the user's own subcompanies; an id of 0
            // still reaches supCompanys and subCompanys.
            if (userSubCompany.getSubCompanyId() > 0) {
                subCompanyIdList.add(userSubCompany.getSubCompanyId());
            }
        }
        // Duplicates are collapsed once the loop has finished, since several accounts can share a
        // subcompany or its ancestors.
        subCompanyIdList = subCompanyIdList.stream().distinct().collect(Collectors.toList());
        supCompanys = supCompanys.stream().distinct().collect(Collectors.toList());
        subCompanys = subCompanys.stream().distinct().collect(Collectors.toList());

        // The main department is recorded only when it is a positive id, unlike the super and sub
        // lists which accept the -999 substitute.
        if (user.getDepartMentId() != null && user.getDepartMentId() > 0) {
            departmentIdList.add(user.getDepartMentId());
        }

        departmentIdList.addAll(partDeptIds);

        // The HR helper may append virtual departments and subcompanies to both lists in place,
        // which is why they are de-duplicated again when placed on the dto.
        listSearchAdUtil.wflHrCommonUtil.fillVirtualDeptAndSubCompanyByUser(user, departmentIdList, subCompanyIdList);

        // Role ids come from the main account only; part-time accounts do not add roles here.
        List<Long> userRoles = OrgConfig.getUserService().getUserRoles(user.getUserId(), user.getTenantKey())
                .stream()
                .map(WeaRole::getRoleId)
                .collect(Collectors.toList());
        Long jobLevel = user.getJobLevel();

        List<Long> groupIdList = OrgUtil.getUserGroups(user.getUserId(), user.getTenantKey())
                .stream()
                .map(WeaGroup::getGroupId)
                .collect(Collectors.toList());

        // The dto carries both raw scope lists and the de-duplicated ones set below; the order of
        // the setters does not matter.
        SuperviseConditionDto superviseConditionDto = new SuperviseConditionDto();
        superviseConditionDto.setGroupIdList(groupIdList);
        superviseConditionDto.setJobIds(jobIds);
        superviseConditionDto.setJobLevel(jobLevel);

        superviseConditionDto.setSubDeptList(subDeptList);
        superviseConditionDto.setUser(user);
        superviseConditionDto.setSupDeptList(supDeptList);
        superviseConditionDto.setUserRoles(userRoles);
        superviseConditionDto.setUserSubCompany(mainUserSubCompany.getSubCompanyId());
        superviseConditionDto.setSubCompany(subCompanys);
        superviseConditionDto.setSupCompany(supCompanys);
        superviseConditionDto.setRequestIds(requestIds);

        // The tenant's security-level switch is read at build time and stored on the dto.
        superviseConditionDto.setEnableSec(OrgConfig.getUserService().getEnableSecurityLevel(user.getTenantKey()));
        superviseConditionDto.setUserIds(userIds);
        // De-duplicated again after fillVirtualDeptAndSubCompanyByUser, which may have added ids
        // already present.
        superviseConditionDto.setDeptIdList(departmentIdList.stream().distinct().collect(Collectors.toList()));
        superviseConditionDto.setSubCompanyIdList(subCompanyIdList.stream().distinct().collect(Collectors.toList()));
        return superviseConditionDto;
    }

    /**
     * Applies plain request parameters on top of a wrapper: workflow ids, form ids, workflow
     * types, request id and a quick search key, all on columns of the given alias. Any exception
     * is logged and swallowed, so conditions appended before the failure stay on the wrapper.
     */
    public static <T> void parseOtherParams(QueryWrapper<T> queryWrapper, Map<String, Object> params,
                                            RequestListDimensionEnum dimension, String alias, WeaUser user) {
        // Failures from the remote calls or number conversion end here rather than reaching the
        // caller.
        try {
            // 优先取参数workflowId，否则取workflowids
            String workflowId = DataTransUtil.null2String(params.get("workflowId"));
            // workflowId wins over workflowids when both are sent; workflowids is a comma list
            // such as "12,15", each part converted with getLongValue.
            String workflowids = StringUtils.isNotEmpty(workflowId) ? workflowId
                    : DataTransUtil.null2String(params.get("workflowids"));
            String workflowtypes = DataTransUtil.null2String(params.get("workflowtypes"));
            String formIds = DataTransUtil.null2String(params.get("formIds"));
            List<Long> wfIdList = StringUtils.isEmpty(workflowids) ? new ArrayList<>()
                    : Stream.of(workflowids.split(",")).map(DataTransUtil::getLongValue).collect(Collectors.toList());
            // Form ids are converted to the workflow ids that have a WEA_FORM relation to them; an
            // empty formIds string skips the lookup.
            List<Long> formRelateWfidList = StringUtils.isEmpty(formIds) ? new ArrayList<>()
                    : listSearchAdUtil.wfcRelateFormUtil.getWorkflowIdsByRelateKeys(Stream.of(formIds.split(",")).map(DataTransUtil::getLongValue)
                    .collect(Collectors.toList()), WfpRelateFormType.WEA_FORM, user);

            List<String> wfTypeList = StringUtils.isEmpty(workflowtypes) ? new ArrayList<>()
                    : Arrays.asList(workflowtypes.split(","));
            String requestId = DataTransUtil.null2String(params.get("requestId"));
            String requestid = DataTransUtil.null2String(params.get("requestid"));
            // The quick search key is passed through SecurityUtil.ecodeForSql before being used in
            // the LIKE conditions below.
            String quickSearchKey = SecurityUtil.ecodeForSql(DataTransUtil.null2String(params.get("quickSearchKey")));
            String filterQuickSearchKey = DataTransUtil.null2String(params.get("filterQuickSearchKey"));
            // Explicit workflow ids are widened to every version of each workflow before the IN is
            // written.
            if (!CollectionUtils.isEmpty(wfIdList)) {
                WorkflowPageUtil.wrapperIn(queryWrapper, alias + ".workflowid",
                        listSearchAdUtil.wfpPathRest.getAllVersionWfId(wfIdList, user.getUserId()), true);
            }
            // Form ids were sent but map to no workflow, so 1=2 is applied and the query returns
            // no rows; otherwise the related workflows are widened to all versions and matched
            // with IN.
            if (StringUtils.isNotEmpty(formIds) && CollectionUtils.isEmpty(formRelateWfidList)) {
                queryWrapper.apply(" 1=2 ");
            } else if (!CollectionUtils.isEmpty(formRelateWfidList)) {
                WorkflowPageUtil.wrapperIn(!CollectionUtils.isEmpty(formRelateWfidList), queryWrapper, alias + ".workflowid",
                        listSearchAdUtil.wfpPathRest.getAllVersionWfId(formRelateWfidList, user.getUserId()), true);

            }
            if (!CollectionUtils.isEmpty(wfTypeList)) {
                // When the list contains the "other" workflow type id, the nested group becomes
                // (workflowtype IS NULL OR workflowtype <= 0 OR workflowtype IN list); without it,
                // it is just workflowtype IN list. The other id stays inside the IN list too.
                boolean hasOtherType = wfTypeList.indexOf(String.valueOf(RequestListParamConstant.OTHER_WORKFLOW_TYPE_ID)) > -1;
                queryWrapper.nested(item -> {
                    item.isNull(hasOtherType, alias + ".workflowtype")
                            .or(hasOtherType)
                            .le(hasOtherType, alias + ".workflowtype", 0)
                            .or(hasOtherType && wfTypeList.size() > 0);
                    if (wfTypeList.size() > 0) {
                        WorkflowPageUtil.wrapperIn(item, alias + ".workflowtype", wfTypeList, true);
                    }
                });
            }
            // Both spellings of the request id parameter are accepted; if both are present, both
            // equality conditions are ANDed.
            queryWrapper.eq(!StringUtils.isEmpty(requestId), alias + ".requestid", requestId);
            queryWrapper.eq(!StringUtils.isEmpty(requestid), alias + ".requestid", requestid);
            // Quick search is skipped only when filterQuickSearchKey is the text "false"; an empty
            // key also adds nothing because nested receives a false condition.
            if (!"false".equals(filterQuickSearchKey)) {
                // Produces (requestnametitle IS NULL AND requestname LIKE key) OR
                // (requestnametitle IS NOT NULL AND requestnametitle LIKE key) OR requestmark LIKE
                // key, so the title column is searched when set and the name otherwise.
                queryWrapper.nested(!StringUtils.isEmpty(quickSearchKey), child -> {
                    child.or();
                    child.nested(child2 -> {
                        child2.isNull(alias + ".requestnametitle").like(alias + ".requestname", quickSearchKey);
                    });
                    child.or();
                    child.nested(child2 -> {
                        child2.isNotNull(alias + ".requestnametitle").like(alias + ".requestnametitle", quickSearchKey);
                    });
                    child.or().like(alias + ".requestmark", quickSearchKey);
                });
            }

        } catch (Exception e) {
            logger.error("err", e);
        }
    }

    /**
     * 处理流程id条件
     *
     * @param workflowids  筛选内容
     * @param term         操作符
     * @param queryWrapper 查询实体
     * @param user         当前用户
     * @param tableAlias   表别名
     * @param dimension    维度
     * @param <T>          查询实体类型
     */
    public static <T> void handleWorkflowQuery(List<Long> workflowids, String term, QueryWrapper<T> queryWrapper, WeaUser user, String tableAlias,
                                               RequestListDimensionEnum dimension) {
        // An empty id list adds no condition at all rather than matching nothing.
        if (CollectionUtils.isEmpty(workflowids)) {
            return;
        }
        //获取同一流程下所有版本
        List<Long> allVersionWfIds = workflowids;
        // Outside the MONITOR dimension, the ids are expanded to all versions of each workflow
        // through the remote path service; MONITOR uses the selected ids as given.
        if (dimension != RequestListDimensionEnum.MONITOR) {
            allVersionWfIds = listSearchAdUtil.wfpPathRest.getAllVersionWfId(workflowids, user.getUserId());
        }
        // A null term becomes "" and the default IN applies when the term is not recognised.
        RequestListSearchAdTermTypeEnum optType = RequestListSearchAdTermTypeEnum.getTermType(DataTransUtil.null2String(term),
                RequestListSearchAdTermTypeEnum.IN);
        // The operator is fitted to the list size: IN with one version becomes EQ, EQ with several
        // becomes IN, and likewise NOTIN/NE. For example, workflow 7 with versions [7, 31] stays
        // IN (7, 31).
        optType = RequestListSearchAdUtil.convertBrowserOptType(optType, allVersionWfIds);
        // 查询多个列
        for (String searchColumn : RequestListSearchAdItemEnum.WORKFLOW.getSearchColumns()) {
            // A single id is passed as a scalar and several as a list, because
            // appendQueryCondition's IN and NOTIN cases act only on lists and EQ/NE compare a
            // single value.
            RequestListSearchAdUtil.appendQueryCondition(queryWrapper, (StringUtils.isEmpty(tableAlias) ? "" : tableAlias + ".") + searchColumn,
                    allVersionWfIds.size() == 1 ? allVersionWfIds.get(0) : allVersionWfIds, optType);
        }
    }

    /**
     * 输入框的in类型，在拼写sql的时候需要换成like类型
     *
     * @param optType 原始操作类型
     * @return 新的操作类型
     */
    public static RequestListSearchAdTermTypeEnum convertInputOptType(RequestListSearchAdTermTypeEnum optType) {
        // Text inputs cannot use IN, so "contains" (IN) becomes LIKE and "does not contain"
        // (NOTIN) becomes NOTLIKE; EQ and NE pass through unchanged for exact matches.
        switch (optType) {
            // 输入框in/NOTIN->LIKE/NOTLIKE
            case IN:
                return RequestListSearchAdTermTypeEnum.LIKE;
            case NOTIN:
                return RequestListSearchAdTermTypeEnum.NOTLIKE;
            default:
                return optType;
        }
    }

    /**
     * 流程标题
     *
     * @param requestname  输入内容
     * @param term         操作符
     * @param queryWrapper 查询实体
     * @param user         当前用户
     * @param tableAlias   表别名
     * @param <T>          查询实体类型
     */
    public static <T> void handleRequestNameQuery(String requestname, String term, QueryWrapper<T> queryWrapper, WeaUser user, String tableAlias) {
        // Empty text adds no condition.
        if (StringUtils.isEmpty(requestname)) {
            return;
        }
        // With no alias the prefix stays empty; otherwise a dot is appended, for example "t1"
        // gives "t1.".
        String tableAliasName = StringUtils.isEmpty(tableAlias) ? tableAlias : tableAlias + ".";
        // 默认搜索模式是like
        RequestListSearchAdTermTypeEnum optType = RequestListSearchAdTermTypeEnum.getTermType(term, RequestListSearchAdTermTypeEnum.IN);
        // The default IN from getTermType is converted to LIKE here, so an unrecognised term
        // results in a contains search.
        optType = RequestListSearchAdUtil.convertInputOptType(optType);

        RequestListSearchAdTermTypeEnum finalOptType = optType;
        // For each title column, the row matches if the column is null and requestname meets the
        // condition, or the column is set and itself meets it. For example, "trip" with LIKE
        // matches a row whose title column is null and whose requestname contains "trip".
        queryWrapper.nested(!StringUtils.isEmpty(requestname), child -> {
            for (String searchColumn : RequestListSearchAdItemEnum.REQUESTNAME.getSearchColumns()) {
                //requestnametitle为null,title取requestname，否则取requestnametitle
                child.or();
                child.nested(child2 -> {
                    child2.isNull(tableAliasName + searchColumn);
                    RequestListSearchAdUtil.appendQueryCondition(child2, tableAliasName + "requestname", requestname, finalOptType);
                });
                child.or();
                child.nested(child2 -> {
                    child2.isNotNull(tableAliasName + searchColumn);
                    RequestListSearchAdUtil.appendQueryCondition(child2, tableAliasName + searchColumn, requestname, finalOptType);
                });
            }
        });
    }

    /**
     * The term is not read: the text is converted with getLongValue and compared with EQ, so
     * "1024" gives requestid = 1024.
     */
    public static <T> void handleRequestIdQuery(String requestid, String term, QueryWrapper<T> queryWrapper, WeaUser user, String tableAlias) {
        if (StringUtils.isEmpty(requestid)) {
            return;
        }
        String tableAliasName = StringUtils.isEmpty(tableAlias) ? tableAlias : tableAlias + ".";
        long requestId = DataTransUtil.getLongValue(requestid);
        RequestListSearchAdUtil.appendQueryCondition(queryWrapper, tableAliasName + "requestid",
                requestId, RequestListSearchAdTermTypeEnum.EQ);
    }

    /**
     * Generic text search over the columns of the given search item, ORed inside one nested group
     * so a match in any column is enough; default term handling is the same as for titles.
     */
    public static <T> void handleCommonInputTextQuery(String content, String term, QueryWrapper<T> queryWrapper, WeaUser user,
                                                      String tableAlias, RequestListSearchAdItemEnum inputTextEnum) {
        if (StringUtils.isEmpty(content)) {
            return;
        }
        // 默认搜索模式是like
        RequestListSearchAdTermTypeEnum optType = RequestListSearchAdTermTypeEnum.getTermType(term, RequestListSearchAdTermTypeEnum.IN);
        optType = RequestListSearchAdUtil.convertInputOptType(optType);
        RequestListSearchAdTermTypeEnum finalOptType = optType;
        queryWrapper.nested(!StringUtils.isEmpty(content), child -> {
            for (String searchColumn : inputTextEnum.getSearchColumns()) {
                child.or();
                RequestListSearchAdUtil.appendQueryCondition(child,
                        (StringUtils.isEmpty(tableAlias) ? "" : tableAlias + ".") + searchColumn, content, finalOptType);
            }
        });
    }

    /**
     * 流程编号搜索
     *
     * @param requestmark  输入内容
     * @param term         操作符
     * @param queryWrapper 查询实体
     * @param user         当前用户
     * @param tableAlias   表别名
     * @param <T>          查询实体类型
     */
    public static <T> void handleRequestMarkQuery(String requestmark, String term, QueryWrapper<T> queryWrapper, WeaUser user, String tableAlias) {
        // Request mark text defaults to LIKE like the title; the columns are appended directly
        // rather than nested, so several columns would be ANDed with the surrounding conditions.
        if (StringUtils.isEmpty(requestmark)) {
            return;
        }
        // 默认搜索模式是like
        RequestListSearchAdTermTypeEnum optType = RequestListSearchAdTermTypeEnum.getTermType(term, RequestListSearchAdTermTypeEnum.IN);
        optType = RequestListSearchAdUtil.convertInputOptType(optType);
        // 查询多个列
        for (String searchColumn : RequestListSearchAdItemEnum.REQUESTMARK.getSearchColumns()) {
            RequestListSearchAdUtil.appendQueryCondition(queryWrapper, (StringUtils.isEmpty(tableAlias) ? "" : tableAlias + ".") + searchColumn,
                    requestmark, optType);
        }
    }

    /**
     * 创建人
     *
     * @param creators     创建者id列表
     * @param term         操作符
     * @param queryWrapper 查询实体
     * @param user         当前用户
     * @param tableAlias   表别名
     * @param dimension    维度
     * @param <T>          查询实体类型
     */
    public static <T> void handleCreatorQuery(List<Long> creators, String term, QueryWrapper<T> queryWrapper, WeaUser user,
                                              String tableAlias, RequestListDimensionEnum dimension) {
        // An empty creator list adds no condition.
        if (CollectionUtils.isEmpty(creators)) {
            return;
        }
        RequestListSearchAdTermTypeEnum optType = RequestListSearchAdTermTypeEnum.getTermType(term, RequestListSearchAdTermTypeEnum.IN);
        // Operator fitted to the list size, as in handleWorkflowQuery, so one creator gives EQ and
        // several give IN.
        optType = RequestListSearchAdUtil.convertBrowserOptType(optType, creators);

        String[] searchColumns;
        // MONITOR searches the CREATOR_BASE columns; all other dimensions use the CREATOR columns.
        if (dimension == RequestListDimensionEnum.MONITOR) {
            searchColumns = RequestListSearchAdItemEnum.CREATOR_BASE.getSearchColumns();
        } else {
            searchColumns = RequestListSearchAdItemEnum.CREATOR.getSearchColumns();
        }

        for (String searchColumn : searchColumns) {
            RequestListSearchAdUtil.appendQueryCondition(queryWrapper, (StringUtils.isEmpty(tableAlias) ? "" : tableAlias + ".") + searchColumn,
                    creators.size() == 1 ? creators.get(0) : creators, optType);
        }
    }

    /**
     * 通用浏览按钮
     *
     * @param browserIds        浏览按钮id列表
     * @param term              操作符
     * @param queryWrapper      查询实体
     * @param user              当前用户
     * @param tableAlias        表别名
     * @param <T>               查询实体类型
     * @param commomBrowserEnum 查询项
     */
    public static <T> void handleCommonBrowserQuery(List<String> browserIds, String term, QueryWrapper<T> queryWrapper, WeaUser user,
                                                    String tableAlias, RequestListSearchAdItemEnum commomBrowserEnum) {
        // Same as the creator filter but for string ids and for the columns of whichever search
        // item is passed in.
        if (CollectionUtils.isEmpty(browserIds)) {
            return;
        }
        RequestListSearchAdTermTypeEnum optType = RequestListSearchAdTermTypeEnum.getTermType(term, RequestListSearchAdTermTypeEnum.IN);
        // With one id the operator becomes EQ or NE and the value is passed as a scalar string;
        // with several the list is passed to IN or NOTIN.
        optType = RequestListSearchAdUtil.convertBrowserOptType(optType, browserIds);
        for (String searchColumn : commomBrowserEnum.getSearchColumns()) {
            RequestListSearchAdUtil.appendQueryCondition(queryWrapper, (StringUtils.isEmpty(tableAlias) ? "" : tableAlias + ".") + searchColumn,
                    browserIds.size() == 1 ? browserIds.get(0) : browserIds, optType);
        }
    }

    /**
     * 创建人
     *
     * @param creators     创建者id列表
     * @param term         操作符
     * @param queryWrapper 查询实体
     * @param user         当前用户
     * @param tableAlias   表别名
     * @param <T>          查询实体类型
     */
    public static <T> void handleSpecialCreatorQuery(List<Long> creators, String term, QueryWrapper<T> queryWrapper, WeaUser user,
                                                     String tableAlias) {
        // Base-creator filter; the term may be null, since it is turned into "" before lookup and
        // then defaults to IN.
        if (CollectionUtils.isEmpty(creators)) {
            return;
        }
        RequestListSearchAdTermTypeEnum optType = RequestListSearchAdTermTypeEnum.getTermType(DataTransUtil.null2String(term),
                RequestListSearchAdTermTypeEnum.IN);
        optType = RequestListSearchAdUtil.convertBrowserOptType(optType, creators);
        for (String searchColumn : RequestListSearchAdItemEnum.CREATOR_BASE.getSearchColumns()) {
            RequestListSearchAdUtil.appendQueryCondition(queryWrapper, (StringUtils.isEmpty(tableAlias) ? "" : tableAlias + ".") + searchColumn,
                    creators.size() == 1 ? creators.get(0) : creators, optType);
        }
    }

    /**
     * 创建日期
     *
     * @param createdatetime 日期范围
     * @param queryWrapper   查询实体
     * @param user           当前用户
     * @param tableAlias     表别名
     * @param <T>            查询实体类型
     */
    public static <T> void handleCreatedatetimeQuery(List<String> createdatetime, QueryWrapper<T> queryWrapper, WeaUser user, String tableAlias) {
        // An empty range adds nothing. After fillDate2DateTime, index 0 is the lower bound (GE)
        // and index 1 the upper bound (LE), so the filled list needs at least two entries. A blank
        // bound is skipped by appendQueryCondition, leaving that side of the range open.
        if (CollectionUtils.isEmpty(createdatetime)){
            return;
        }

        // The filled list is reassigned to the parameter; passing true as the time flag lets
        // Oracle compare through TO_DATE.
        createdatetime = RequestListTimeUtil.fillDate2DateTime(createdatetime);
        for (String searchColumn : RequestListSearchAdItemEnum.CREATE_DATETIME.getSearchColumns()) {

            RequestListSearchAdUtil.appendQueryCondition(queryWrapper, (StringUtils.isEmpty(tableAlias) ? "" : tableAlias + ".") + searchColumn,
                    createdatetime.get(0), RequestListSearchAdTermTypeEnum.GE, true);
            RequestListSearchAdUtil.appendQueryCondition(queryWrapper, (StringUtils.isEmpty(tableAlias) ? "" : tableAlias + ".") + searchColumn,
                    createdatetime.get(1), RequestListSearchAdTermTypeEnum.LE, true);
        }
    }

    /**
     * 打开日期
     *
     * @param receivedatetime 日期范围
     * @param queryWrapper    查询实体
     * @param user            当前用户
     * @param tableAlias      表别名
     * @param <T>             查询实体类型
     */
    public static <T> void handleReceivedatetimeQuery(List<String> receivedatetime, QueryWrapper<T> queryWrapper, WeaUser user, String tableAlias) {
        // Receive (open) time range; same bound rules as the create time range.
        if (CollectionUtils.isEmpty(receivedatetime)){
            return;
        }

        receivedatetime = RequestListTimeUtil.fillDate2DateTime(receivedatetime);
        for (String searchColumn : RequestListSearchAdItemEnum.RECEIVE_DATETIME.getSearchColumns()) {

            RequestListSearchAdUtil.appendQueryCondition(queryWrapper, (StringUtils.isEmpty(tableAlias) ? "" : tableAlias + ".") + searchColumn,
                    receivedatetime.get(0), RequestListSearchAdTermTypeEnum.GE, true);
            RequestListSearchAdUtil.appendQueryCondition(queryWrapper, (StringUtils.isEmpty(tableAlias) ? "" : tableAlias + ".") + searchColumn,
                    receivedatetime.get(1), RequestListSearchAdTermTypeEnum.LE, true);
        }

    }

    /**
     * Range filter for any date item: the caller supplies both the alias and the item whose
     * columns are compared, as used for attention time and recycle delete time.
     */
    public static <T> void handleCommondatetimeQuery(List<String> dateContent, QueryWrapper<T> queryWrapper, WeaUser user, String tableAlias,
                                                     RequestListSearchAdItemEnum datetimeEnum) {
        if (CollectionUtils.isEmpty(dateContent)){
            return;
        }

        dateContent = RequestListTimeUtil.fillDate2DateTime(dateContent);
        for (String searchColumn : datetimeEnum.getSearchColumns()) {

            RequestListSearchAdUtil.appendQueryCondition(queryWrapper, (StringUtils.isEmpty(tableAlias) ? "" : tableAlias + ".") + searchColumn,
                    dateContent.get(0), RequestListSearchAdTermTypeEnum.GE, true);
            RequestListSearchAdUtil.appendQueryCondition(queryWrapper, (StringUtils.isEmpty(tableAlias) ? "" : tableAlias + ".") + searchColumn,
                    dateContent.get(1), RequestListSearchAdTermTypeEnum.LE, true);
        }
    }

    /**
     * 操作时间搜索
     *
     * @param operateDateTime 日期范围
     * @param queryWrapper    查询实体
     * @param user            当前用户
     * @param tableAlias      表别名
     * @param <T>             查询实体类型
     */
    public static <T> void handleOperteDatedateTimeQuery(List<String> operateDateTime, QueryWrapper<T> queryWrapper, WeaUser user, String tableAlias) {
        // Operate time range on the OPERATOR_TIME columns, with the same two-bound rules.
        if (CollectionUtils.isEmpty(operateDateTime)){
            return;
        }

        operateDateTime = RequestListTimeUtil.fillDate2DateTime(operateDateTime);
        for (String searchColumn : RequestListSearchAdItemEnum.OPERATOR_TIME.getSearchColumns()) {
            RequestListSearchAdUtil.appendQueryCondition(queryWrapper, (StringUtils.isEmpty(tableAlias) ? "" : tableAlias + ".") + searchColumn,
                    operateDateTime.get(0), RequestListSearchAdTermTypeEnum.GE, true);
            RequestListSearchAdUtil.appendQueryCondition(queryWrapper, (StringUtils.isEmpty(tableAlias) ? "" : tableAlias + ".") + searchColumn,
                    operateDateTime.get(1), RequestListSearchAdTermTypeEnum.LE, true);
        }
    }

    /**
     * 归档时间搜索
     *
     * @param finishdatetime 日期范围
     * @param queryWrapper   查询实体
     * @param user           当前用户
     * @param tableAlias     表别名
     * @param <T>            查询实体类型
     */
    public static <T> void handleFinishdatetimeQuery(List<String> finishdatetime, QueryWrapper<T> queryWrapper, WeaUser user, String tableAlias) {
        // Finish time range on the FINISH_DATETIME columns, with the same two-bound rules.
        if (CollectionUtils.isEmpty(finishdatetime)){
            return;
        }

        finishdatetime = RequestListTimeUtil.fillDate2DateTime(finishdatetime);
        for (String searchColumn : RequestListSearchAdItemEnum.FINISH_DATETIME.getSearchColumns()) {
            RequestListSearchAdUtil.appendQueryCondition(queryWrapper, (StringUtils.isEmpty(tableAlias) ? "" : tableAlias + ".") + searchColumn,
                    finishdatetime.get(0), RequestListSearchAdTermTypeEnum.GE, true);
            RequestListSearchAdUtil.appendQueryCondition(queryWrapper, (StringUtils.isEmpty(tableAlias) ? "" : tableAlias + ".") + searchColumn,
                    finishdatetime.get(1), RequestListSearchAdTermTypeEnum.LE, true);
        }
    }

    /**
     * 个人标签搜索
     *
     * @param personalTagIds 个人标签id
     * @param term           操作符
     * @param queryWrapper   查询实体
     * @param user           当前用户
     * @param tableAlias     表别名
     * @param <T>            查询实体类型
     */
    public static <T> void handlePersonalTagQuery(List<Long> personalTagIds, String term, QueryWrapper<T> queryWrapper, WeaUser user,
                                                  String tableAlias) {
        // An empty tag list adds nothing.
        if (CollectionUtils.isEmpty(personalTagIds)) {
            return;
        }
        tableAlias = StringUtils.isEmpty(tableAlias) ? "" : tableAlias + ".";
        RequestListSearchAdTermTypeEnum optType = RequestListSearchAdTermTypeEnum.getTermType(term, RequestListSearchAdTermTypeEnum.IN);
        // The subquery ties tag links to the outer row through its requestid and tenant_key
        // columns and skips links whose delete_type is not 0.
        String tagExistsSql = "select id from eteams.tag_link where target_id = " + tableAlias + "requestid and tenant_key = " + tableAlias
                + "tenant_key and delete_type = 0 and tag in(" + StringUtils.join(personalTagIds, ",") + ")";
        // IN becomes EXISTS and NOTIN becomes NOT EXISTS; any other term passes through
        // convertOptType unchanged and appendExistsQueryCondition then adds nothing.
        RequestListSearchAdUtil.appendExistsQueryCondition(queryWrapper, tagExistsSql, RequestListSearchAdUtil.convertOptType(optType));
    }

    /**
     * 公共标签搜索
     *
     * @param publicTagIds 公共标签id
     * @param term         操作符
     * @param queryWrapper 查询实体
     * @param user         当前用户
     * @param tableAlias   表别名
     * @param <T>          查询实体类型
     */
    public static <T> void handlePublicTagQuery(List<Long> publicTagIds, String term, QueryWrapper<T> queryWrapper, WeaUser user, String tableAlias) {
        // Public tags use the same link table and the same EXISTS/NOT EXISTS logic as personal
        // tags.
        if (CollectionUtils.isEmpty(publicTagIds)) {
            return;
        }
        tableAlias = StringUtils.isEmpty(tableAlias) ? "" : tableAlias + ".";
        RequestListSearchAdTermTypeEnum optType = RequestListSearchAdTermTypeEnum.getTermType(term, RequestListSearchAdTermTypeEnum.IN);
        String tagExistsSql = "select id from eteams.tag_link where target_id = " + tableAlias + "requestid and tenant_key =" + tableAlias
                + "tenant_key and delete_type = 0 and tag in (" + StringUtils.join(publicTagIds, ",") + ")";
        RequestListSearchAdUtil.appendExistsQueryCondition(queryWrapper, tagExistsSql, RequestListSearchAdUtil.convertOptType(optType));
    }

    /**
     * 创建人工号
     *
     * @param creatorcode  创建人工号
     * @param queryWrapper 查询实体
     * @param user         当前用户
     * @param tableAlias   表别名
     * @param <T>          查询实体类型
     */
    public static <T> void handleCreatorCodeQuery(String creatorcode, QueryWrapper<T> queryWrapper, WeaUser user, String tableAlias) {
        // Creator code is matched with LIKE on each CREATOR_CODE column; empty input adds nothing.
        if (StringUtils.isEmpty(creatorcode)) {
            return;
        }
        for (String searchColumn : RequestListSearchAdItemEnum.CREATOR_CODE.getSearchColumns()) {
            RequestListSearchAdUtil.appendQueryCondition(queryWrapper, (StringUtils.isEmpty(tableAlias) ? "" : tableAlias + ".") + searchColumn,
                    creatorcode, RequestListSearchAdTermTypeEnum.LIKE);
        }
    }

    /**
     * 待办状态
     *
     * @param todostatus   待办状态
     * @param queryWrapper 查询实体
     * @param user         当前用户
     * @param tableAlias   表别名
     * @param <T>          查询实体类型
     */
    public static <T> void handleTodoStatusQuery(String todostatus, QueryWrapper<T> queryWrapper, WeaUser user, String tableAlias) {
        if (StringUtils.isEmpty(todostatus)) {
            return;
        }
        for (String searchColumn : RequestListSearchAdItemEnum.TODO_STATUS.getSearchColumns()) {
            RequestListSearchAdUtil.appendQueryCondition(queryWrapper, (StringUtils.isEmpty(tableAlias) ? "" : tableAlias + ".") + searchColumn,
                    todostatus, RequestListSearchAdTermTypeEnum.EQ);
        }
    }

    /**
     * 创建人部门
     *
     * @param creatordeptIds 创建者部门id列表
     * @param term           操作符
     * @param queryWrapper   查询实体
     * @param user           当前用户
     * @param tableAlias     表别名
     * @param <T>            查询实体类型
     */
    public static <T> void handleCreatorDeptQuery(List<Long> creatordeptIds, String term, QueryWrapper<T> queryWrapper, WeaUser user, String tableAlias) {
        // Creator department ids with the operator fitted to list size, so one department gives EQ
        // or NE.
        if (CollectionUtils.isEmpty(creatordeptIds)) {
            return;
        }
        RequestListSearchAdTermTypeEnum optType = RequestListSearchAdTermTypeEnum.getTermType(term, RequestListSearchAdTermTypeEnum.IN);
        optType = RequestListSearchAdUtil.convertBrowserOptType(optType, creatordeptIds);
        for (String searchColumn : RequestListSearchAdItemEnum.CREATOR_DEPT.getSearchColumns()) {
            RequestListSearchAdUtil.appendQueryCondition(queryWrapper, (StringUtils.isEmpty(tableAlias) ? "" : tableAlias + ".") + searchColumn,
                    creatordeptIds.size() == 1 ? creatordeptIds.get(0) : creatordeptIds, optType);
        }
    }

    /**
     * 创建人分部
     *
     * @param creatorsubcomIds 创建者分部列表
     * @param term             操作符
     * @param queryWrapper     查询实体
     * @param user             当前用户
     * @param tableAlias       表别名
     * @param <T>              查询实体类型
     */
    public static <T> void handleCreatorSubcomQuery(List<Long> creatorsubcomIds, String term, QueryWrapper<T> queryWrapper, WeaUser user,
                                                    String tableAlias) {
        // Creator subcompany ids, handled the same way as creator departments.
        if (CollectionUtils.isEmpty(creatorsubcomIds)) {
            return;
        }
        RequestListSearchAdTermTypeEnum optType = RequestListSearchAdTermTypeEnum.getTermType(term, RequestListSearchAdTermTypeEnum.IN);
        optType = RequestListSearchAdUtil.convertBrowserOptType(optType, creatorsubcomIds);
        for (String searchColumn : RequestListSearchAdItemEnum.CREATOR_SUBCOM.getSearchColumns()) {
            RequestListSearchAdUtil.appendQueryCondition(queryWrapper, (StringUtils.isEmpty(tableAlias) ? "" : tableAlias + ".") + searchColumn,
                    creatorsubcomIds.size() == 1 ? creatorsubcomIds.get(0) : creatorsubcomIds, optType);
        }
    }

    /**
     * 流程类型
     *
     * @param workflowtypes 流程类型
     * @param term          操作符
     * @param queryWrapper  查询实体
     * @param user          当前用户
     * @param tableAlias    表别名
     * @param <T>           查询实体类型
     */
    public static <T> void handleWorkflowtypeQuery(List<Long> workflowtypes, String term, QueryWrapper<T> queryWrapper, WeaUser user, String tableAlias) {
        // An empty type list adds nothing.
        if (CollectionUtils.isEmpty(workflowtypes)) {
            return;
        }
        // 小于等于0的为其他类型，大于0的为普通类型
        List<Long> otherTypes = workflowtypes.stream().filter(child -> child <= 0L).collect(Collectors.toList());
        // Ids of zero or below are the other type and positive ids are ordinary types; for example
        // [0, 7, 9] gives otherTypes [0] and normalTypes [7, 9].
        List<Long> normalTypes = workflowtypes.stream().filter(child -> child > 0L).collect(Collectors.toList());

        List<Long> normalTypesRealValues = new ArrayList<>();
        String alias = StringUtils.isEmpty(tableAlias) ? "" : tableAlias + ".";
        // The operator is fitted to the number of ordinary types only; with none, IN stays IN and
        // only the other-type clause is written.
        boolean hasOtherType = !CollectionUtils.isEmpty(otherTypes);
        RequestListSearchAdTermTypeEnum optType = RequestListSearchAdTermTypeEnum.getTermType(term, RequestListSearchAdTermTypeEnum.IN);
        optType = RequestListSearchAdUtil.convertBrowserOptType(optType, normalTypes);

        RequestListSearchAdTermTypeEnum finalOptType = optType;
        // Resulting group for IN with [0, 7, 9]: (col IS NULL OR col <= 0 OR col IN (7, 9)). For
        // NOTIN with the same ids: col > 0 AND col NOT IN (7, 9).
        queryWrapper.nested(item -> {
            for (String searchColumn : RequestListSearchAdItemEnum.WORKFLOWTYPE.getSearchColumns()) {
                // 其他类型：字段为空或小于等于0
                if (new ArrayList<>(
                        Arrays.asList(RequestListSearchAdTermTypeEnum.IN, RequestListSearchAdTermTypeEnum.EQ)).contains(finalOptType)) {
                    // Inclusive terms (IN or EQ) accept null or non-positive types as other; the
                    // trailing or() is added only when ordinary types follow.
                    item.isNull(hasOtherType, alias + searchColumn)
                            .or(hasOtherType)
                            .le(hasOtherType, alias + searchColumn, 0)
                            .or(hasOtherType && normalTypes.size() > 0);
                } else {
                    // Exclusive terms remove the other type by requiring a positive value; with no
                    // other type selected nothing is added here.
                    item.gt(hasOtherType, alias + searchColumn, 0);
                }
                // The ordinary types go through appendQueryCondition; a single one is passed as a
                // scalar to match the EQ or NE chosen above.
                if (normalTypes.size() > 0) {
                    appendQueryCondition(item, alias + searchColumn,
                            normalTypes.size() == 1 ? normalTypes.get(0) : normalTypes, finalOptType);
                }
            }
        });
    }

    /**
     * 流程紧急状态搜索
     *
     * @param requestlevel 紧急状态
     * @param queryWrapper 查询实体
     * @param user         当前用户
     * @param tableAlias   表别名
     * @param <T>          查询实体类型
     */
    public static <T> void handleRequestlevelQuery(String requestlevel, QueryWrapper<T> queryWrapper, WeaUser user, String tableAlias) {
        // Request level compares the text with EQ on each REQUESTLEVEL column.
        if (StringUtils.isEmpty(requestlevel)) {
            return;
        }
        for (String searchColumn : RequestListSearchAdItemEnum.REQUESTLEVEL.getSearchColumns()) {
            RequestListSearchAdUtil.appendQueryCondition(queryWrapper, (StringUtils.isEmpty(tableAlias) ? "" : tableAlias + ".") + searchColumn,
                    requestlevel, RequestListSearchAdTermTypeEnum.EQ);
        }
    }

    /**
     * 流程状态搜索
     *
     * @param flowstatusList 流程状态
     * @param term           操作符
     * @param queryWrapper   查询实体
     * @param user           当前用户
     * @param tableAlias     表别名
     * @param <T>            查询实体类型
     */
    public static <T> void handleFlowStatusQuery(List<String> flowstatusList, String term, QueryWrapper<T> queryWrapper, WeaUser user,
                                                 String tableAlias) {
        // An empty status list adds nothing.
        if (CollectionUtils.isEmpty(flowstatusList)) {
            return;
        }
        // IN or EQ build an OR of the chosen states, NOTIN or NE build an AND of their exclusions;
        // any other term adds no condition.
        RequestListSearchAdTermTypeEnum termType = RequestListSearchAdTermTypeEnum.getTermType(term, RequestListSearchAdTermTypeEnum.IN);
        if (termType == RequestListSearchAdTermTypeEnum.IN || termType == RequestListSearchAdTermTypeEnum.EQ) { // 包含
            handleInFlowstatusQuery(flowstatusList, queryWrapper, user, tableAlias);
        } else if (termType == RequestListSearchAdTermTypeEnum.NOTIN || termType == RequestListSearchAdTermTypeEnum.NE) { // 不包含
            handleNotInFlowstatusQuery(flowstatusList, queryWrapper, user, tableAlias);
        }
    }

    /**
     * 安全级别搜索
     * @param flowseclevelParams 安全级别列表
     * @param queryWrapper 查询实体
     * @param user 当前用户
     * @param tableAlias 表别名
     * @param <T> 查询实体类型
     */
    public static <T> void handleFlowSeclevelQuery(List<String> flowseclevelParams, QueryWrapper<T> queryWrapper, WeaUser user, String tableAlias) {
        // An empty level list adds nothing.
        if (CollectionUtils.isEmpty(flowseclevelParams)) {
            return;
        }
        // If the public resource level is among the selected levels, "0" is added to the list so
        // records stored with seclevel 0 are matched as well. The caller's list is modified in
        // place.
        String minSourceSecretLevel = DataTransUtil.null2String(listSearchAdUtil.wfSecLevelUtil.getPublicResourceSecretLevel());
        if (flowseclevelParams.contains(minSourceSecretLevel)) {
            flowseclevelParams.add("0");
        }
        String alias = StringUtils.isEmpty(tableAlias) ? "" : tableAlias + ".";
        // Always matched with IN on a list, even for one level; convertBrowserOptType is not
        // applied here.
        appendQueryCondition(queryWrapper, alias + "seclevel", flowseclevelParams, RequestListSearchAdTermTypeEnum.IN);

    }

    /**
     * Builds one nested group in which each recognised status becomes an OR branch; the conditions
     * inside one branch are ANDed.
     */
    private static <T> void handleInFlowstatusQuery(List<String> flowstatusList, QueryWrapper<T> queryWrapper, WeaUser user, String tableAlias) {
        queryWrapper.nested(child -> {
            String alias = StringUtils.isNotEmpty(tableAlias) ? tableAlias + "." : tableAlias;
            for (String flowstatus : flowstatusList) {
                RequestListFlowStatusSearchAdItemEnum flowStatusItem = RequestListFlowStatusSearchAdItemEnum
                        .getFlowStatusItemByStatusCode(flowstatus);
                // Unknown status codes are skipped before or() is called, so they add no branch.
                if (flowStatusItem == null) {
                    continue;
                }
                child.or();
                switch (flowStatusItem) {
                    case FINISH:
                        // Finished means flowstatus in the finish status list; not finished means
                        // the approval status code.
                        child.in(alias + "flowstatus", RequestFlowStatusEnum.finishStatus);
                        break;
                    case NOTFINISH:
                        child.in(alias + "flowstatus", Arrays.asList(RequestFlowStatusEnum.APPROVAL.getCode()));
                        break;
                    case FORCEFINISH:
                        child.in(alias + "flowstatus",
                                Arrays.asList(RequestFlowStatusEnum.MANDATORY_ARCHIVE.getCode()));
                        break;
                    case NORMALFINISH:
                        child.in(alias + "flowstatus",
                                Arrays.asList(RequestFlowStatusEnum.NORMAL_ARCHIVE.getCode()));
                        break;
                    case STOP:
                        child.eq(alias + "flowstatus", RequestFlowStatusEnum.STOP.getCode());
                        break;
                    case CANCEL:
                        child.eq(alias + "flowstatus", RequestFlowStatusEnum.CANCEL.getCode());
                        break;
                    case TODOANDTODOCC:
                        child.ge(alias + "isremark", 0);
                        child.lt(alias + "isremark", OperateRemarkEnum.OPERATED.getCode());
                        child.apply(RequestListDimensionUtil.getDimensionSql(RequestListDimensionEnum.TODO, user));
                        break;
                    case TODO:
                        // 特殊处理，需要排除抄送
                        child.ge(alias + "isremark", 0);
                        child.lt(alias + "isremark", OperateRemarkEnum.OPERATED.getCode());
                        child.apply(RequestListDimensionUtil.getDimensionSql(RequestListDimensionEnum.TODO, user));
                        child.notIn(alias + "isremark", OperateRemarkEnum.getCcIsRemarkList());
                        break;
                    case TODOCC:
                        // 特殊处理，需要附加抄送条件
                        child.in(alias + "isremark", OperateRemarkEnum.getCcIsRemarkList());
                        child.apply(RequestListDimensionUtil.getDimensionSql(RequestListDimensionEnum.TODO, user));
                        break;
                    case DONEANDDONECC:
                        // Done including copies is any isremark at or above the operated code.
                        child.ge(alias + "isremark", OperateRemarkEnum.OPERATED.getCode());
                        break;
                    case DONE:
                        // 特殊处理，需要排除抄送
                        child.ge(alias + "isremark", OperateRemarkEnum.OPERATED.getCode());
                        // Plain done removes the two annotated codes; done copies, below, keep
                        // only those two codes.
                        child.notIn(alias + "isremark",
                                Arrays.asList(OperateRemarkEnum.ANNOTATED.getCode(), OperateRemarkEnum.ANNOTATED_AGENT.getCode()));
                        break;
                    case DONECC:
                        // 特殊处理，需要附加抄送条件
                        child.in(alias + "isremark",
                                Arrays.asList(OperateRemarkEnum.ANNOTATED.getCode(), OperateRemarkEnum.ANNOTATED_AGENT.getCode()));
                        break;
                    // Mine created compares the creater column with the passed user's id.
                    case MINECREATE:
                        child.eq(alias + "creater", user.getUserId());
                        break;
                    case DRAFT:
                        // Draft is defined by the SQL from getDraftDimensionSql rather than by a
                        // flowstatus code.
                        child.apply(RequestListDimensionUtil.getDraftDimensionSql(false));
                        break;
                    // Pending approve or draft: flowstatus is either of the two codes.
                    case PENDING_APPROVE_DRAFT:
                        child.in(alias + "flowstatus",
                                Arrays.asList(RequestFlowStatusEnum.DRAFT.getCode(), RequestFlowStatusEnum.PENDING_APPROVE.getCode()));
                        break;
                    case PENDING_APPROVE:
                        // Pending approve: (flowstatus = DRAFT code AND trigger_source <> 0) OR
                        // flowstatus = PENDING_APPROVE code.
                        child.nested(child2 -> {
                            ((QueryWrapper) child2.apply(alias + "flowstatus = " + RequestFlowStatusEnum.DRAFT.getCode() + " and "
                                    + alias + "trigger_source <> 0")).or(true).eq(alias + "flowstatus", RequestFlowStatusEnum.PENDING_APPROVE.getCode());

                        });
                        break;
                    default:
                        break;
                }
            }
            // If no status was recognised, 1=1 keeps the group valid and the status filter then
            // matches every row.
            if (StringUtils.isEmpty(child.getSqlSegment())) {
                child.apply("1=1");
            }
        });
    }

    /**
     * Builds one nested group in which each recognised status adds an exclusion; no or() is placed
     * between them, so all exclusions are ANDed.
     */
    private static <T> void handleNotInFlowstatusQuery(List<String> flowstatusList, QueryWrapper<T> queryWrapper, WeaUser user, String tableAlias) {
        queryWrapper.nested(child -> {
            String alias = StringUtils.isNotEmpty(tableAlias) ? tableAlias + "." : tableAlias;
            for (String flowstatus : flowstatusList) {
                RequestListFlowStatusSearchAdItemEnum flowStatusItem = RequestListFlowStatusSearchAdItemEnum
                        .getFlowStatusItemByStatusCode(flowstatus);
                if (flowStatusItem == null) {
                    continue;
                }
                switch (flowStatusItem) {
                    // Not finished is expressed as flowstatus in the unfinished list, and not "not
                    // finished" as flowstatus in the non-approval list, instead of NOT IN.
                    case FINISH:
                        child.in(alias + "flowstatus", RequestFlowStatusEnum.unFinishStatus);
                        break;
                    case NOTFINISH:
                        child.in(alias + "flowstatus", RequestFlowStatusEnum.unApprovalStatus);
                        break;
                    case FORCEFINISH:
                        child.ne(alias + "flowstatus", RequestFlowStatusEnum.MANDATORY_ARCHIVE.getCode());
                        break;
                    case NORMALFINISH:
                        child.ne(alias + "flowstatus", RequestFlowStatusEnum.NORMAL_ARCHIVE.getCode());
                        break;
                    case STOP:
                        child.ne(alias + "flowstatus", RequestFlowStatusEnum.STOP.getCode());
                        break;
                    case CANCEL:
                        child.ne(alias + "flowstatus", RequestFlowStatusEnum.CANCEL.getCode());
                        break;
                    case TODOANDTODOCC:
                        child.nested(child2 -> {
                            child2.ge(alias + "isremark", OperateRemarkEnum.OPERATED.getCode());
                            child2.or();
                            child2.apply(RequestListDimensionUtil.getDimensionSql(RequestListDimensionEnum.DRAFT, user));
                        });
                        break;
                    case TODO:
                        child.nested(child2 -> {
                            child2.ge(alias + "isremark", OperateRemarkEnum.OPERATED.getCode());
                            child2.or();
                            child2.apply(RequestListDimensionUtil.getDimensionSql(RequestListDimensionEnum.DRAFT, user));
                            child2.or();
                            child2.in(alias + "isremark", OperateRemarkEnum.getCcIsRemarkList());
                        });
                        break;
                    case TODOCC:
                        child.notIn(alias + "isremark", OperateRemarkEnum.getCcIsRemarkList());
                        break;
                    // Not done including copies: isremark from 0 up to but not including the
                    // operated code.
                    case DONEANDDONECC:
                        child.ge(alias + "isremark", 0);
                        child.lt(alias + "isremark", OperateRemarkEnum.OPERATED.getCode());
                        break;
                    case DONE:
                        // Not plain done: the not-yet-operated range, or one of the two annotated
                        // codes.
                        child.nested(child2 -> {
                            child2.ge(alias + "isremark", 0);
                            child2.lt(alias + "isremark", OperateRemarkEnum.OPERATED.getCode());
                            child2.or();
                            child2.in(alias + "isremark",
                                    Arrays.asList(OperateRemarkEnum.ANNOTATED.getCode(), OperateRemarkEnum.ANNOTATED_AGENT.getCode()));
                        });
                        break;
                    case DONECC:
                        child.notIn(alias + "isremark",
                                Arrays.asList(OperateRemarkEnum.ANNOTATED.getCode(), OperateRemarkEnum.ANNOTATED_AGENT.getCode()));
                        break;
                    case MINECREATE:
                        child.ne(alias + "creater", user.getUserId());
                        break;
                    case DRAFT:
                        // Not draft: flowstatus differs from the draft code, or flowstatus is 0
                        // with a non-zero trigger_source.
                        child.nested(child2 -> {
                            child2.ne(alias + "flowstatus", RequestFlowStatusEnum.DRAFT.getCode());
                            child2.or();
                            child2.nested(child3 -> {  // 待提交包含 未开始
                                child3.eq(alias + "flowstatus", 0);
                                child3.ne(alias + "trigger_source", 0);
                            });
                        });
                        break;
                    case PENDING_APPROVE_DRAFT:
                        child.notIn(alias + "flowstatus",
                                Arrays.asList(RequestFlowStatusEnum.PENDING_APPROVE.getCode(), RequestFlowStatusEnum.DRAFT.getCode()));
                        break;
                    case PENDING_APPROVE:
                        // The negation of the pending approve branch above: (flowstatus <> DRAFT
                        // OR trigger_source = 0) AND flowstatus <> PENDING_APPROVE.
                        child.apply("((" + alias + "flowstatus <> " + RequestFlowStatusEnum.DRAFT.getCode() + " or "
                                + alias + "trigger_source = 0 ) and " + alias + "flowstatus <> "
                                + RequestFlowStatusEnum.PENDING_APPROVE.getCode() + ")");
                        break;
                    default:
                        break;
                }
            }
            // Guard for a list with no recognised status, keeping the group from rendering as
            // empty parentheses.
            if (StringUtils.isEmpty(child.getSqlSegment())) {
                child.apply("1=1");
            }
        });
    }

    /**
     * 节点类型
     *
     * @param nodetype     节点类型
     * @param queryWrapper 查询实体
     * @param user         当前用户
     * @param tableAlias   表别名
     * @param <T>          查询实体类型
     */
    public static <T> void handleNodetypeQuery(String nodetype, QueryWrapper<T> queryWrapper, WeaUser user, String tableAlias) {
        // Empty node type adds nothing; the term is not read, and the filter is always an EXISTS.
        if (StringUtils.isEmpty(nodetype)) {
            return;
        }
        // The node type is converted to a long before being placed in the SQL, so
        // concatInCondition renders it as "curn.nodetype = N".
        tableAlias = StringUtils.isEmpty(tableAlias) ? "" : tableAlias + ".";
        // 节点类型为数值，转换后再拼入sql
        String nodeTypeExistsSql = "select 1 from wfc_currentnode curn where " + tableAlias
                + "requestid = curn.requestid and curn.delete_type = 0 " + "and curn.tenant_key = '"
                + user.getTenantKey() + "' and ("
                + RequestListSearchAdUtil.concatInCondition("curn.nodetype",
                Collections.singletonList(DataTransUtil.getLongValue(nodetype))) + ") ";
        RequestListSearchAdUtil.appendExistsQueryCondition(queryWrapper, nodeTypeExistsSql, RequestListSearchAdTermTypeEnum.EXISTS);
    }

    /**
     * 未操作者
     *
     * @param unoperators  未操作者
     * @param term         操作符
     * @param queryWrapper 查询实体
     * @param user         当前用户
     * @param tableAlias   表别名
     * @param <T>          查询实体类型
     */
    public static <T> void handleUnoperatorQuery(List<Long> unoperators, String term, QueryWrapper<T> queryWrapper, WeaUser user,
                                                 String tableAlias) {
        // Empty list adds nothing.
        if (CollectionUtils.isEmpty(unoperators)) {
            return;
        }
        tableAlias = StringUtils.isEmpty(tableAlias) ? "" : tableAlias + ".";
        RequestListSearchAdTermTypeEnum optType = RequestListSearchAdTermTypeEnum.getTermType(term, RequestListSearchAdTermTypeEnum.IN);
        String unoperatorExistsSql = "select 1 from wfc_operate_todo ext where ext.requestid = " + tableAlias + "requestid and ext.tenant_key = '"
                + user.getTenantKey() + "' and ext.delete_type = 0 and ext.userid in ( " + StringUtils.join(unoperators, ",") + ") ";
        // IN gives EXISTS, NOTIN gives NOT EXISTS; other terms produce no condition.
        RequestListSearchAdUtil.appendExistsQueryCondition(queryWrapper, unoperatorExistsSql, RequestListSearchAdUtil.convertOptType(optType));
    }

    /**
     * 相关文档，多选框框查询
     *
     * @param relatedocs   相关文档列表
     * @param term         操作符
     * @param queryWrapper 查询实体
     * @param user         当前用户
     * @param tableAlias   表别名
     * @param <T>          查询实体类型
     */
    public static <T> void handleRelateDocQuery(List<Long> relatedocs, String term, QueryWrapper<T> queryWrapper, WeaUser user, String tableAlias) {
        // Empty list adds nothing; the term is not read, so the filter always requires a related
        // document.
        if (CollectionUtils.isEmpty(relatedocs)) {
            return;
        }
        tableAlias = StringUtils.isEmpty(tableAlias) ? "" : tableAlias + ".";
        // Selects request ids that have a related resource of type DOCUMENT among the chosen ids,
        // in the passed user's tenant.
        String relateDocExistsSql = "select distinct rel.request_id from wfc_related_resource rel  where rel.request_id = " + tableAlias
                + "requestid  and rel.tenant_key = '" + user.getTenantKey() + "'  and rel.delete_type = 0 and rel.resource_type = "
                + RelatedResourceType.DOCUMENT.getValue() + " and rel.resource_id in (" + StringUtils.join(relatedocs, ",") + ") ";
        // Written as requestid IN (subquery) rather than EXISTS, with the subquery also correlated
        // on the outer requestid.
        queryWrapper.inSql(tableAlias + "requestid", relateDocExistsSql);
    }

    /**
     * 相关人员，多选框框查询
     *
     * @param relatehrms   相关人员列表
     * @param term         操作符
     * @param queryWrapper 查询实体
     * @param user         当前用户
     * @param tableAlias   表别名
     * @param <T>          查询实体类型
     */
    public static <T> void handleRelateHrmQuery(List<Long> relatehrms, String term, QueryWrapper<T> queryWrapper, WeaUser user, String tableAlias) {
        // Same shape as the document filter, with resource type HRM.
        if (CollectionUtils.isEmpty(relatehrms)) {
            return;
        }
        tableAlias = StringUtils.isEmpty(tableAlias) ? "" : tableAlias + ".";
        String relateHrmExistsSql = "select distinct rel.request_id from wfc_related_resource rel  where rel.request_id = " + tableAlias
                + "requestid  and rel.tenant_key = '" + user.getTenantKey() + "'  and rel.delete_type = 0 and rel.resource_type = "
                + RelatedResourceType.HRM.getValue() + " and rel.resource_id in (" + StringUtils.join(relatehrms, ",") + ") ";
        queryWrapper.inSql(tableAlias + "requestid", relateHrmExistsSql);
    }

    /**
     * 相关客户，多选框框查询
     *
     * @param relatecrms   相关客户列表
     * @param term         操作符
     * @param queryWrapper 查询实体
     * @param user         当前用户
     * @param tableAlias   表别名
     * @param <T>          查询实体类型
     */
    public static <T> void handleRelateCrmQuery(List<Long> relatecrms, String term, QueryWrapper<T> queryWrapper, WeaUser user, String tableAlias) {
        // Same shape as the document filter, with resource type CUSTOMER.
        if (CollectionUtils.isEmpty(relatecrms)) {
            return;
        }
        tableAlias = StringUtils.isEmpty(tableAlias) ? "" : tableAlias + ".";
        String relateCrmExistsSql = "select distinct rel.request_id from wfc_related_resource rel  where rel.request_id = " + tableAlias
                + "requestid  and rel.tenant_key = '" + user.getTenantKey() + "'  and rel.delete_type = 0 and rel.resource_type = "
                + RelatedResourceType.CUSTOMER.getValue() + " and rel.resource_id in (" + StringUtils.join(relatecrms, ",") + ") ";
        queryWrapper.inSql(tableAlias + "requestid", relateCrmExistsSql);
    }

    /**
     * 相关项目，多选框框查询
     *
     * @param relateprjs   相关项目列表
     * @param term         操作符
     * @param queryWrapper 查询实体
     * @param user         当前用户
     * @param tableAlias   表别名
     * @param <T>          查询实体类型
     */
    public static <T> void handleRelatePrjQuery(List<Long> relateprjs, String term, QueryWrapper<T> queryWrapper, WeaUser user, String tableAlias) {
        // Empty project list adds nothing.
        if (CollectionUtils.isEmpty(relateprjs)) {
            return;
        }
        tableAlias = StringUtils.isEmpty(tableAlias) ? "" : tableAlias + ".";
        Map<Long, List<Long>> longListMap = new HashMap<>();
        // A failed remote call is logged and the empty map is kept, so the filter then matches
        // nothing under IN.
        try {
            // The Sentinel context downgrade flag is set to false before the remote mainline call.
            WeaverSentinelContext.setDowngradeType(false);
            longListMap = listSearchAdUtil.remoteMainlineService.queryTargetIdByMainlineIds(
                    relateprjs, EntityType.workflow, user.getTenantKey());
        } catch (Exception e) {
            logger.error("error",e);
        }
        logger.info("关联项目查询：relateprjs:{};longListMap:{}", relateprjs, JSON.parseObjectToString(longListMap));
        List<Long> relRequestidList = new ArrayList<>();
        // Request ids linked to all selected projects are merged into one list; duplicates are not
        // removed.
        for (List<Long> value: longListMap.values()
             ) {
            relRequestidList.addAll(value);
        }
        // When no request is linked, -1 is added so a condition is still written: IN becomes
        // requestid = -1 and NOTIN becomes (requestid != -1 OR requestid IS NULL).
        if (relRequestidList.isEmpty()) {
            relRequestidList.add(-1L);
        }
        RequestListSearchAdTermTypeEnum optType = RequestListSearchAdTermTypeEnum.getTermType(DataTransUtil.null2String(term),
                RequestListSearchAdTermTypeEnum.IN);
        // Operator fitted to the number of linked requests rather than the number of projects.
        optType = RequestListSearchAdUtil.convertBrowserOptType(optType, relRequestidList);
        RequestListSearchAdUtil.appendQueryCondition(queryWrapper, tableAlias + "requestid",
                relRequestidList.size() == 1 ? relRequestidList.get(0) : relRequestidList, optType);
    }

    /**
     * 流程状态搜索
     *
     * @param workflowStatus 流程状态
     * @param queryWrapper   查询实体
     * @param user           当前用户
     * @param tableAlias     表别名
     * @param <T>            查询实体类型
     */
    public static <T> void handleWorkflowStatusQuery(String workflowStatus, QueryWrapper<T> queryWrapper, WeaUser user, String tableAlias) {
        // Empty text or code 0 adds nothing; code 0 is the "no choice" value removed earlier in
        // parseSearchAdCondition.
        int flowStatusCode = DataTransUtil.getIntValue(workflowStatus);
        if (StringUtils.isEmpty(workflowStatus) || flowStatusCode == 0) {
            return;
        }
        // Both statuses use the list of invalid workflows: VALID excludes them with NOTIN and any
        // other non-zero code keeps only them with IN.
        RequestListSearchAdTermTypeEnum optType = RequestListSearchAdTermTypeEnum.IN;
        if (flowStatusCode == WfpBaseStatus.VALID.getCode()) {
            optType = RequestListSearchAdTermTypeEnum.NOTIN;
        }
        // The invalid workflow ids are fetched from the remote path service with an empty
        // parameter map.
        List<Long> invalidWfIds = listSearchAdUtil.wfpPathRest.getInvalidIds(user.getUserId(), new HashMap<>());
        if (!CollectionUtils.isEmpty(invalidWfIds)) {
            // For example VALID with invalid ids [4] becomes NE with scalar 4: (workflowid != 4 OR
            // workflowid IS NULL).
            RequestListSearchAdUtil.appendQueryCondition(queryWrapper,
                    (StringUtils.isEmpty(tableAlias) ? "" : tableAlias + ".") + "workflowid",
                    invalidWfIds.size() == 1 ? invalidWfIds.get(0) : invalidWfIds,
                    RequestListSearchAdUtil.convertBrowserOptType(optType, invalidWfIds));
        } else {
            // With no invalid workflows, VALID matches every row (1=1) and the other codes match
            // none (1=0).
            if (optType == RequestListSearchAdTermTypeEnum.NOTIN) {
                queryWrapper.apply("1=1");
            } else if (optType == RequestListSearchAdTermTypeEnum.IN) {
                queryWrapper.apply("1=0"); // 查询全部无效的工作流，发现没有
            }
        }
    }

    /**
     * 当前节点
     *
     * @param nodeids      节点id列表
     * @param term         操作符
     * @param queryWrapper 查询实体
     * @param user         当前用户
     * @param tableAlias   表别名
     * @param <T>          查询实体类型
     */
    public static <T> void handleCurrentNodeQuery(List<Long> nodeids, String term, QueryWrapper<T> queryWrapper, WeaUser user, String tableAlias) {
        // Empty node list adds nothing.
        if (CollectionUtils.isEmpty(nodeids)) {
            return;
        }
        tableAlias = StringUtils.isEmpty(tableAlias) ? "" : tableAlias + ".";
        RequestListSearchAdTermTypeEnum optType = RequestListSearchAdTermTypeEnum.getTermType(term, RequestListSearchAdTermTypeEnum.IN);
        // Correlates on the outer requestid and skips node records whose delete_type is not 0;
        // concatInCondition gives "=" for one id and "in (...)" for several.
        String currentNodeExistsSql = "select 1 from wfc_currentnode curn " + " where  curn.tenant_key='" + user.getTenantKey()
                + "' and curn.requestid = " + tableAlias + "requestid and curn.delete_type = 0 " + "and ("
                + RequestListSearchAdUtil.concatInCondition("curn.nodeid", nodeids) + ") ";

        // 开启后同时匹配nodeid和source_nodeid
        if ("true".equals(listSearchAdUtil.wflWorkflowCommonConfig.getContainsEt())) {
            // When getContainsEt is "true", node definitions are left-joined so a current node
            // also matches when its source_nodeid is one of the selected ids.
            currentNodeExistsSql = "select 1 from wfc_currentnode curn left join wfpf_node fn on curn.nodeid = fn.id where  curn.tenant_key='"
                    + user.getTenantKey() + "' and  curn.requestid = " + tableAlias
                    + "requestid and curn.delete_type = 0 and ("
                    + RequestListSearchAdUtil.concatInCondition("curn.nodeid", nodeids) + " or "
                    + RequestListSearchAdUtil.concatInCondition("fn.source_nodeid", nodeids) + ") ";
        }
        // IN gives EXISTS and NOTIN gives NOT EXISTS; other terms add nothing.
        RequestListSearchAdUtil.appendExistsQueryCondition(queryWrapper, currentNodeExistsSql, RequestListSearchAdUtil.convertOptType(optType));
    }

    /**
     * 删除节点筛选
     * @param deleteNodeids 删除节点列表
     * @param term 操作符
     * @param queryWrapper 查询实体
     * @param user 当前用户
     * @param tableAlias 表别名
     * @param <T> 查询实体类型
     */
    public static <T> void handleDeleteNodeQuery(List<Long> deleteNodeids, String term, QueryWrapper<T> queryWrapper, WeaUser user, String tableAlias) {
        // Empty list adds nothing.
        if (CollectionUtils.isEmpty(deleteNodeids)) {
            return;
        }
        tableAlias = StringUtils.isEmpty(tableAlias) ? "" : tableAlias + ".";
        RequestListSearchAdTermTypeEnum optType = RequestListSearchAdTermTypeEnum.getTermType(term, RequestListSearchAdTermTypeEnum.IN);
        optType = RequestListSearchAdUtil.convertOptType(optType);
        // delete_type 0 and 1 are both accepted, so node records of deleted requests still match
        // in the recycle search.
        String deleteNodeExistsSql = "select 1 from wfc_currentnode curn where " + tableAlias
                + "requestid = curn.requestid and curn.delete_type in (0,1) and " + "curn.tenant_key = '" + user.getTenantKey() + "' and ("
                + RequestListSearchAdUtil.concatInCondition("curn.nodeid", deleteNodeids) + ") ";
        RequestListSearchAdUtil.appendExistsQueryCondition(queryWrapper, deleteNodeExistsSql, optType);


    }

    /**
     * 打印节点条件筛选
     * @param printJoinNodeIds 打印节点列表
     * @param term 操作符
     * @param queryWrapper 查询实体
     * @param user 当前用户
     * @param tableAlias 表别名
     * @param <T> 查询实体类型
     */
    public static <T> void handlePrintJoinNodeQuery(List<Long> printJoinNodeIds, String term, QueryWrapper<T> queryWrapper, WeaUser user, String tableAlias) {
        // Empty list adds nothing; ids are compared directly with the nodeid column, with EQ or NE
        // for a single id.
        if (CollectionUtils.isEmpty(printJoinNodeIds)) {
            return;
        }
        tableAlias = StringUtils.isEmpty(tableAlias) ? "" : tableAlias + ".";
        RequestListSearchAdTermTypeEnum optType = RequestListSearchAdTermTypeEnum.getTermType(term, RequestListSearchAdTermTypeEnum.IN);
        optType = RequestListSearchAdUtil.convertBrowserOptType(optType, printJoinNodeIds);
        RequestListSearchAdUtil.appendQueryCondition(queryWrapper, tableAlias + "nodeid",
                printJoinNodeIds.size() == 1 ? printJoinNodeIds.get(0) : printJoinNodeIds, optType);
    }

    /**
     * 操作者搜索
     * @param joinOperatorIds 操作者id列表
     * @param term 操作符
     * @param queryWrapper 查询实体
     * @param user 当前用户
     * @param tableAlias 表别名
     * @param <T> 查询实体类型
     */
    public static <T> void handlejoinOperatorQuery(List<Long> joinOperatorIds, String term, QueryWrapper<T> queryWrapper, WeaUser user, String tableAlias) {
        // Matches requests that have an operate record for one of the given users; IN gives EXISTS
        // and NOTIN gives NOT EXISTS.
        if (CollectionUtils.isEmpty(joinOperatorIds)) {
            return;
        }
        tableAlias = StringUtils.isEmpty(tableAlias) ? "" : tableAlias + ".";
        RequestListSearchAdTermTypeEnum optType = RequestListSearchAdTermTypeEnum.getTermType(term, RequestListSearchAdTermTypeEnum.IN);
        optType = RequestListSearchAdUtil.convertOptType(optType);
        // Correlates operate records on the outer requestid within the passed user's tenant and
        // skips rows whose delete_type is not 0.
        String deleteNodeExistsSql = "select 1 from wfc_operate wfcop where " + tableAlias + "requestid = wfcop.requestid and wfcop.delete_type =0 and " + "wfcop.tenant_key = '" + user.getTenantKey() + "' and ("
                + RequestListSearchAdUtil.concatInCondition("wfcop.userid", joinOperatorIds) + ") ";
        RequestListSearchAdUtil.appendExistsQueryCondition(queryWrapper, deleteNodeExistsSql, optType);
    }

    /**
     * Smart process time range on the SMART_PROCESS_TIME columns; the same two-bound rules as the
     * create time range apply.
     */
    public static <T> void handleSmartProcessdatetimeQuery(List<String> smartProcessdatetime, QueryWrapper<T> queryWrapper, WeaUser user, String tableAlias) {
        if (CollectionUtils.isEmpty(smartProcessdatetime)){
            return;
        }

        smartProcessdatetime = RequestListTimeUtil.fillDate2DateTime(smartProcessdatetime);
        for (String searchColumn : RequestListSearchAdItemEnum.SMART_PROCESS_TIME.getSearchColumns()) {
            RequestListSearchAdUtil.appendQueryCondition(queryWrapper, (StringUtils.isEmpty(tableAlias) ? "" : tableAlias + ".") + searchColumn,
                    smartProcessdatetime.get(0), RequestListSearchAdTermTypeEnum.GE, true);
            RequestListSearchAdUtil.appendQueryCondition(queryWrapper, (StringUtils.isEmpty(tableAlias) ? "" : tableAlias + ".") + searchColumn,
                    smartProcessdatetime.get(1), RequestListSearchAdTermTypeEnum.LE, true);
        }
    }

    /**
     * Smart process node ids are compared with the nodeid column of the passed alias, with the
     * operator fitted to list size.
     */
    public static <T> void handleSmartProcessNodeQuery(List<Long> smartProcessNodeIds, String term, QueryWrapper<T> queryWrapper, WeaUser user, String tableAlias) {
        if (CollectionUtils.isEmpty(smartProcessNodeIds)) {
            return;
        }
        tableAlias = StringUtils.isEmpty(tableAlias) ? "" : tableAlias + ".";
        RequestListSearchAdTermTypeEnum optType = RequestListSearchAdTermTypeEnum.getTermType(term, RequestListSearchAdTermTypeEnum.IN);
        optType = RequestListSearchAdUtil.convertBrowserOptType(optType, smartProcessNodeIds);
        RequestListSearchAdUtil.appendQueryCondition(queryWrapper, tableAlias + "nodeid",
                smartProcessNodeIds.size() == 1 ? smartProcessNodeIds.get(0) : smartProcessNodeIds, optType);
    }

    /**
     * ALL applies 1=1 and returns; otherwise the result type is expanded to process type codes,
     * and an empty expansion also applies 1=1.
     */
    public static <T> void handleSmartProcessResultQuery(String smartProcessResult, QueryWrapper<T> queryWrapper, WeaUser user, String tableAlias) {
        int processType = DataTransUtil.getIntValue(smartProcessResult);
        if (processType == SmartProcessType.ALL.getId()) {
            queryWrapper.apply("1=1");
            return;
        }
        // SmartProcessUtil maps the selected result type to the process type codes stored in the
        // processtype column, for the passed user.
        List<Integer> smartProcessCodeList = SmartProcessUtil.getProcessType(processType, user);
        if (CollectionUtils.isEmpty(smartProcessCodeList)) {
            queryWrapper.apply("1=1");
            return;
        }

        // One code is compared with EQ and several with IN, since the IN operator is fitted to the
        // code list's size.
        RequestListSearchAdUtil.appendQueryCondition(queryWrapper,
                (StringUtils.isEmpty(tableAlias) ? "" : tableAlias + ".") + "processtype",
                smartProcessCodeList.size() == 1 ? smartProcessCodeList.get(0) : smartProcessCodeList,
                RequestListSearchAdUtil.convertBrowserOptType(RequestListSearchAdTermTypeEnum.IN, smartProcessCodeList));
    }

    /**
     * A null name is rejected first; matches() requires the whole string to fit the pattern, not
     * just a prefix.
     */
    private static boolean isColumnName(String name) {
        return name != null && COLUMN_NAME_PATTERN.matcher(name).matches();
    }

    /**
     * One id renders as "field = id" and several as "field in ( a,b) "; for example
     * ("curn.nodeid", [5, 6]) gives "curn.nodeid in ( 5,6) ". Every caller checks the list for
     * emptiness before building its subquery, so the empty form is not produced there.
     */
    private static String concatInCondition(String fieldname, List ids) {
        return ids.size() == 1 ? fieldname + " = " + ids.get(0) : fieldname + " in ( " + StringUtils.join(ids, ",") + ") ";
    }

    /**
     * 对查询项进行赋值
     *
     * @param queryWrapper    查询实体
     * @param searchColumn    查询列名
     * @param value           值
     * @param optType         操作符
     * @param isTimeCondition 是否时间条件
     * @param <T>             查询实体类型
     */
    public static <T> void appendQueryCondition(QueryWrapper<T> queryWrapper, String searchColumn, Object value,
                                                RequestListSearchAdTermTypeEnum optType, boolean isTimeCondition) {
        // The Oracle path applies only to time conditions when the database id is "oracle"; there,
        // comparisons use TO_DATE with the value bound as parameter {0}.
        boolean isOralceTime = isTimeCondition && "oracle".equals(DatabaseUtil.getDatabaseId());
        // A null or empty non-list value adds nothing, except for ISNULL and ISNOTNULL which need
        // no value; lists are passed on even when empty.
        if (!(value instanceof  List)
                && "".equals(DataTransUtil.null2String(value))
                && !(optType == RequestListSearchAdTermTypeEnum.ISNULL || optType == RequestListSearchAdTermTypeEnum.ISNOTNULL)) {
            return;
        }
        switch (optType) {
            // IN and NOTIN act only on list values; a scalar with IN adds nothing, which is why
            // callers switch single-element lists to EQ or NE through convertBrowserOptType.
            case IN:
                if (value instanceof List) {
                    WorkflowPageUtil.wrapperIn(queryWrapper, searchColumn, (List) value, true);
                }
                break;
            case NOTIN:
                if (value instanceof List) {
                    WorkflowPageUtil.wrapperNotIn(queryWrapper, searchColumn, (List) value, true);
                }
                break;
            // Range comparisons use TO_DATE on Oracle time conditions and plain MyBatis-Plus
            // comparisons otherwise, where the string is bound as is.
            case GT:
                if (isOralceTime) {
                    queryWrapper.apply(searchColumn + " > TO_DATE({0}, 'yyyy/MM/dd HH24:mi:ss')", value);
                } else {
                    queryWrapper.gt(searchColumn, value);
                }
                break;
            case GE:
                if (isOralceTime) {
                    queryWrapper.apply(searchColumn + " >= TO_DATE({0}, 'yyyy/MM/dd HH24:mi:ss')", value);
                } else {
                    queryWrapper.ge(searchColumn, value);
                }
                break;
            case LT:
                if (isOralceTime) {
                    queryWrapper.apply(searchColumn + " < TO_DATE({0}, 'yyyy/MM/dd HH24:mi:ss')", value);
                } else {
                    queryWrapper.lt(searchColumn, value);
                }
                break;
            case LE:
                if (isOralceTime) {
                    queryWrapper.apply(searchColumn + " <= TO_DATE({0}, 'yyyy/MM/dd HH24:mi:ss')", value);
                } else {
                    queryWrapper.le(searchColumn, value);
                }
                break;
            case EQ:
                if (isOralceTime) {
                    queryWrapper.apply(searchColumn + " = TO_DATE({0}, 'yyyy/MM/dd HH24:mi:ss')", value);
                } else {
                    queryWrapper.eq(searchColumn, value);
                }
                break;
            // NE also accepts rows whose column is null: (col <> value OR col IS NULL), so a
            // missing value counts as different.
            case NE:
                queryWrapper.nested(child -> child.ne(searchColumn, value).or().isNull(searchColumn));
                break;
            case ISNULL:
                queryWrapper.isNull(searchColumn);
                break;
            case ISNOTNULL:
                queryWrapper.isNotNull(searchColumn);
                break;
            // MyBatis-Plus like wraps the value as %value%; likeLeft gives %value and likeRight
            // gives value%.
            case LIKE:
                queryWrapper.like(searchColumn, value);
                break;
            case LIKELEFT:
                queryWrapper.likeLeft(searchColumn, value);
                break;
            case LIKERIGHT:
                queryWrapper.likeRight(searchColumn, value);
                break;
            // Like NE, NOTLIKE also keeps rows whose column is null.
            case NOTLIKE:
                queryWrapper.nested(child -> child.notLike(searchColumn, value).or().isNull(searchColumn));
                break;
            // EXISTS, NOTEXISTS and any other operator add nothing here; subquery operators go
            // through appendExistsQueryCondition instead.
            default:
                break;
        }
    }

    /**
     * Non-time overload: passes false as the time flag, so Oracle TO_DATE is never used through
     * this entry point.
     */
    public static <T> void appendQueryCondition(QueryWrapper<T> queryWrapper, String searchColumn, Object value,
            RequestListSearchAdTermTypeEnum optType) {
        appendQueryCondition(queryWrapper, searchColumn, value, optType, false);
    }

    /**
     * exists的查询项拼接
     *
     * @param queryWrapper 查询实体
     * @param existsSql    exsit子句
     * @param optType      操作符
     * @param <T>          查询实体类型
     */
    private static <T> void appendExistsQueryCondition(QueryWrapper<T> queryWrapper, String existsSql, RequestListSearchAdTermTypeEnum optType) {
        // An empty subquery adds nothing.
        if (StringUtils.isEmpty(existsSql)) {
            return;
        }
        // Only EXISTS and NOTEXISTS write a condition; other operators, such as EQ passed through
        // convertOptType, are silently ignored.
        switch (optType) {
            case EXISTS:
                queryWrapper.exists(existsSql);
                break;
            case NOTEXISTS:
                queryWrapper.notExists(existsSql);
                break;
            default:
                break;
        }
    }

    /**
     * 转化为exists类型操作符，IN->EXISTS、NOTIN->NOTEXISTS，其余不变
     *
     * @param originOptType 原始操作类型
     * @return 新的exists类型操作符
     */
    private static RequestListSearchAdTermTypeEnum convertOptType(RequestListSearchAdTermTypeEnum originOptType) {
        // Maps browser operators onto subquery operators for the EXISTS-based filters; callers
        // then pass the result to appendExistsQueryCondition.
        switch (originOptType) {
            case IN:
                return RequestListSearchAdTermTypeEnum.EXISTS;
            case NOTIN:
                return RequestListSearchAdTermTypeEnum.NOTEXISTS;
            default:
                return originOptType;
        }
    }

    /**
     * 流程标题（标题为空时使用request_name字段）
     *
     * @param requestname  输入内容
     * @param term         操作符
     * @param queryWrapper 查询实体
     * @param user         当前用户
     * @param tableAlias   表别名
     * @param <T>          查询实体类型
     */
    public static <T> void handleRequestNameQuery4OS(String requestname, String term, QueryWrapper<T> queryWrapper, WeaUser user, String tableAlias) {
        // Same logic as handleRequestNameQuery, but the fallback column is request_name instead of
        // requestname, for tables that name the column that way.
        if (StringUtils.isEmpty(requestname)) {
            return;
        }
        String tableAliasName = StringUtils.isEmpty(tableAlias) ? tableAlias : tableAlias + ".";
        // 查询名称默认搜索模式是like
        RequestListSearchAdTermTypeEnum optType = RequestListSearchAdTermTypeEnum.getTermType(term, RequestListSearchAdTermTypeEnum.IN);
        optType = RequestListSearchAdUtil.convertInputOptType(optType);

        RequestListSearchAdTermTypeEnum finalOptType = optType;
        // For each title column: (col IS NULL AND request_name meets the condition) OR (col IS NOT
        // NULL AND col meets it).
        queryWrapper.nested(!StringUtils.isEmpty(requestname), child -> {
            for (String searchColumn : RequestListSearchAdItemEnum.REQUESTNAME.getSearchColumns()) {
                //requestnametitle为null,title取request_name，否则取requestnametitle
                child.or();
                child.nested(child2 -> {
                    child2.isNull(tableAliasName + searchColumn);
                    RequestListSearchAdUtil.appendQueryCondition(child2, tableAliasName + "request_name", requestname, finalOptType);
                });
                child.or();
                child.nested(child2 -> {
                    child2.isNotNull(tableAliasName + searchColumn);
                    RequestListSearchAdUtil.appendQueryCondition(child2, tableAliasName + searchColumn, requestname, finalOptType);
                });
            }
        });
    }

    /**
     * 对浏览按钮查询的转换，如果是查询多个值，则用IN类型的查询
     * 使用场景：从浏览按钮查询的
     *
     * @param originOptType 原始操作类型
     * @param browserIdList 浏览按钮所选中的内容
     * @return 新的操作类型
     */
    public static RequestListSearchAdTermTypeEnum convertBrowserOptType(RequestListSearchAdTermTypeEnum originOptType, List browserIdList) {
        // Fits the operator to the value shape callers pass: with list [5], IN becomes EQ and
        // NOTIN becomes NE; with [5, 6], EQ becomes IN and NE becomes NOTIN. An empty list turns
        // EQ into IN and leaves IN unchanged; other operators pass through.
        switch (originOptType) {
            case IN:
                return browserIdList.size() == 1 ? RequestListSearchAdTermTypeEnum.EQ : originOptType;
            case NOTIN:
                return browserIdList.size() == 1 ? RequestListSearchAdTermTypeEnum.NE : originOptType;
            case EQ:
                return browserIdList.size() == 1 ? originOptType : RequestListSearchAdTermTypeEnum.IN;
            case NE:
                return browserIdList.size() == 1 ? originOptType : RequestListSearchAdTermTypeEnum.NOTIN;
            default:
                return originOptType;
        }
    }

    /**
     * Chooses the base item list for the dimension, then filters it through the factory method for
     * that list type using the current user from OrgUtil.
     */
    public static List<RequestListSearchAdItemEnum> getSearchItemEnumListByDimension(RequestListDimensionEnum dimension) {
        // The user comes from the current context, not from a parameter, so this must run inside a
        // request that has a logged-in user.
        WeaUser user = OrgUtil.getCurrentUser();
        switch (dimension) {
            case SUPERVISE:
            case MONITOR:
            case BATCH_TODOC:
                List<RequestListSearchAdItemEnum> monitorSearchItemList = RequestListSearchAdItemEnum.monitorSearchItemList;
                return RequestListSearchAdFactory.HandleMonitorEnumWithSecLevel(monitorSearchItemList, user);
            case SHARE:
                List<RequestListSearchAdItemEnum> requestbaseSearchItemList = RequestListSearchAdItemEnum.requestbaseSearchItemList;
                return RequestListSearchAdFactory.HandleShareEnumWithSecLevel(requestbaseSearchItemList, user);
            // Recycled requests use their own item list but go through the share filter.
            case RECYCLE_REQUEST:
                return RequestListSearchAdFactory.HandleShareEnumWithSecLevel(RequestListSearchAdItemEnum.requestRecycleSearchItemList, user);
            // Recycled workflows return the enum's list directly without the secret-level filter
            // of the factory.
            case RECYCLE_WORKFLOW:
                return RequestListSearchAdItemEnum.workflowRecycleSearchItemList;
            case ATTENTION:
                List<RequestListSearchAdItemEnum> attentionSearchItemList = RequestListSearchAdItemEnum.attentionSearchItemList;
                return RequestListSearchAdFactory.HandleAttentionEnumWithSecLevel(attentionSearchItemList, user);
            case TODO:
            case MINE:
            case DONE:
            case BATCH_PRINT:
            case SMART_PROCESS:
                List<RequestListSearchAdItemEnum> todoDoneMineSearchItems = RequestListSearchAdItemEnum.getTodoDoneSearchItemList(dimension);
                return RequestListSearchAdFactory.HandleTodoDoneEnumWithSecLevel(todoDoneMineSearchItems, user);
            case AGENT:
                List<RequestListSearchAdItemEnum> agentRequestSearchItemList = RequestListSearchAdItemEnum.agentRequestSearchItemList;
                return RequestListSearchAdFactory.HandleTodoDoneEnumWithSecLevel(agentRequestSearchItemList, user);
            case COMING:
                List<RequestListSearchAdItemEnum> comingSearchItems = RequestListSearchAdItemEnum.getComingSearchItemList(dimension);
                return RequestListSearchAdFactory.HandleTodoDoneEnumWithSecLevel(comingSearchItems, user);
            case DRAFT:
                List<RequestListSearchAdItemEnum> draftDoneSearchItemList = RequestListSearchAdItemEnum.draftSearchItemList;
                return RequestListSearchAdFactory.HandleTodoDoneEnumWithSecLevel(draftDoneSearchItemList, user);
            default: {
                List<RequestListSearchAdItemEnum> todoDoneSearchItemList = RequestListSearchAdItemEnum.todoDoneSearchItemList;
                return RequestListSearchAdFactory.HandleTodoDoneEnumWithSecLevel(todoDoneSearchItemList, user);
            }
        }
    }

    // 流程状态节点是否该隐藏
    public static boolean needHideFlowStatus(RequestListDimensionEnum dimension, RequestListFlowStatusSearchAdItemEnum flowStatusItem) {
        List<RequestListFlowStatusSearchAdItemEnum> unSportFlowStatus = new ArrayList<>(
                Arrays.asList(RequestListFlowStatusSearchAdItemEnum.TODOANDTODOCC, RequestListFlowStatusSearchAdItemEnum.TODO,
                        RequestListFlowStatusSearchAdItemEnum.TODOCC, RequestListFlowStatusSearchAdItemEnum.DONEANDDONECC,
                        RequestListFlowStatusSearchAdItemEnum.DONE, RequestListFlowStatusSearchAdItemEnum.DONECC));
        List<RequestListDimensionEnum> unSportDimension = new ArrayList<>(
                Arrays.asList(RequestListDimensionEnum.SHARE, RequestListDimensionEnum.ATTENTION));
        // Both conditions must hold; a hidden state in another dimension, or another state in
        // these dimensions, stays visible.
        if (unSportFlowStatus.contains(flowStatusItem) && unSportDimension.contains(dimension)) {
            return true;
        }
        return false;
    }

    // 流程有效状态查询项是否该隐藏
    public static boolean getWorkFlowStatusHide(RequestListDimensionEnum dimension) {
        // The workflow validity item is shown for the listed dimensions and hidden for all others.
        switch (dimension) {
            case SUPERVISE:
            case MONITOR:
            case BATCH_TODOC:
            case SHARE:
            case ATTENTION:
            case TODO:
            case MINE:
            case DONE:
            case BATCH_PRINT:
            case SMART_PROCESS:
            case COMING:
            case DRAFT:
            case SUBORDINATE:
            case ALL:
                return false;
            // Every dimension not named above, for example RECYCLE, hides the item.
            default:
                return true;
        }
    }

    /**
     * Data rule items, filtered by the factory for the current user's secret level.
     */
    public static List<RequestListSearchAdItemEnum> getDataRuleSearchItemEnumList() {
        WeaUser user = OrgUtil.getCurrentUser();
        List<RequestListSearchAdItemEnum> dataRuleSearchItemList = RequestListSearchAdItemEnum.dataRuleSearchItemList;
        return RequestListSearchAdFactory.HandleDataRuleEnumWithSecLevel(dataRuleSearchItemList, user);
    }

    /**
     * Form request filter items, filtered the same way for the current user.
     */
    public static List<RequestListSearchAdItemEnum> getFormRequestFilterSearchItemEnumList() {
        WeaUser user = OrgUtil.getCurrentUser();
        List<RequestListSearchAdItemEnum> formRequestFilterSearchItemList = RequestListSearchAdItemEnum.formRequestFilterSearchItemList;
        return RequestListSearchAdFactory.HandleFormRequestEnumWithSecLevel(formRequestFilterSearchItemList, user);
    }

    public static <T> void handleDefaultWorkflowStatus(QueryWrapper<T> queryWrapper, String tableAlias) {
        tableAlias = StringUtils.isNotEmpty(tableAlias) ? tableAlias + "." : tableAlias;
    }

    /**
     * A null or empty list gives a new empty list. A positive idLong is used as is; otherwise the
     * string id is parsed, so idLong 0 with id "42" gives 42.
     */
    public static List<Long> getBrowserDataIds(List<RequestListBrowserSearchData> browserDatas) {
        if(CollectionUtils.isEmpty(browserDatas)) {
            return new ArrayList<>();
        }
        // The order of the browser selections is kept, and duplicates are not removed.
        return browserDatas.stream().map(browserData ->
                browserData.getIdLong() <= 0L ? DataTransUtil.getLongValue(browserData.getId()) : browserData.getIdLong()).collect(Collectors.toList());
    }
    /**
     * String form of the selected ids, used where the compared column needs the raw id text.
     */
    private static List<String> getBrowserDataIdStrs(List<RequestListBrowserSearchData> browserDatas) {
        if(CollectionUtils.isEmpty(browserDatas)) {
            return new ArrayList<>();
        }
        return browserDatas.stream().map(RequestListBrowserSearchData::getId).collect(Collectors.toList());
    }

    /**
     * The returned operator select depends on the input type; INPUT_NUMBER and unknown types
     * return an item with no options.
     */
    public static WeaSearchConditionItem getSearchAdOptItem(RequestListSearchAdOptItemTypeEnum searchAdOptItemType, WeaUser user) {
        WeaSearchConditionItem searchAdOptItem = new WeaSearchConditionItem();
        searchAdOptItem.setCondition(Boolean.TRUE);
        switch (searchAdOptItemType) {
            // Number inputs get no operator choices; the condition flag set above is their only
            // setting.
            case INPUT_NUMBER: // 输入框number，如流程id：=
                return searchAdOptItem;
            case INPUT_TEXT: // 输入框，如流程标题：
                return getInputTestSelectOptItem(user);
            case SINGLE_BROWSER_SELECT: // 单选浏览按钮
                return getSingleBrowserSelectOptItem(user);
            case MULTI_BROWSER_SELECT: // 多选浏览按钮
                return getMultiBrowserSelectOptItem(user);
            case INPUT_CHECK:
                return WeaSearchConditionItemUtil.getCheckItem();
            default:
                return searchAdOptItem; // 默认是空
        }
    }

    /**
     * Item lists are checked in order: belongs wording first, then contains wording, then the
     * options for the input type.
     */
    public static WeaSearchConditionItem getSearchAdOptItem(RequestListSearchAdOptItemTypeEnum searchAdOptItemType,
                                                            RequestListSearchAdItemEnum searchAdItem, WeaUser user) {
        WeaSearchConditionItem optItem;

        // Items of UNIQ_ATTR_SYSTEM_SEARCH_ITEM get belongs/not-belongs labels; the underlying
        // values are still "in" and "notin".
        if (UNIQ_ATTR_SYSTEM_SEARCH_ITEM.contains(searchAdItem)) {
            optItem = getBelongsAdOptItem(user);
        } else if(SYSTEM_SEARCH_ITEM.contains(searchAdItem)){
            optItem = getSimpleSearchAdOptItem(user);
        }else {
            optItem = getSearchAdOptItem(searchAdOptItemType, user);
        }
        // Naming the parameter "term" sends the chosen operator back in the term field that the
        // handle methods read through getTerm().
        optItem.setCustomParameterName("term");
        return optItem;
    }

    /**
     * 获取简单的类型不同，但是前端只需要@包含 数组的
     * @return 只含包含/不包含的操作项
     */

    private static WeaSearchConditionItem getSimpleSearchAdOptItem(WeaUser user) {
        // Two options, "in" and "notin", with labels looked up by label id and the user's language
        // and tenant, falling back to the default text given.
        WeaSearchConditionItem weaSearchConditionItem = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);
        weaSearchConditionItem.setCondition(Boolean.TRUE);
        List<WeaSearchConditionOption> option = new ArrayList<>(4);
        option.add(new WeaSearchConditionOption("in",
                SystemEnv.getHtmlLabelName(58774L, user.getLanguageId(), user.getTenantKey(), "包含")));
        option.add(new WeaSearchConditionOption("notin",
                SystemEnv.getHtmlLabelName(58775L, user.getLanguageId(), user.getTenantKey(), "不包含")));
        weaSearchConditionItem.setOptions(option);
        weaSearchConditionItem.setCondition(true);
        return weaSearchConditionItem;

    }

    /**
     * Same "in"/"notin" values as getSimpleSearchAdOptItem; only the labels differ, so the query
     * built is the same.
     */
    private static WeaSearchConditionItem getBelongsAdOptItem(WeaUser user) {
        WeaSearchConditionItem weaSearchConditionItem = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);
        weaSearchConditionItem.setCondition(Boolean.TRUE);
        List<WeaSearchConditionOption> option = new ArrayList<>(4);
        option.add(new WeaSearchConditionOption("in",
                SystemEnv.getHtmlLabelName(58772L, user.getLanguageId(), user.getTenantKey(), "属于")));
        option.add(new WeaSearchConditionOption("notin",
                SystemEnv.getHtmlLabelName(58773L, user.getLanguageId(), user.getTenantKey(), "不属于")));
        weaSearchConditionItem.setOptions(option);
        weaSearchConditionItem.setCondition(true);
        return weaSearchConditionItem;
    }

    /**
     * Four options for text inputs; "in" and "notin" are later turned into LIKE and NOTLIKE by
     * convertInputOptType, while "eq" and "ne" stay exact.
     */
    private static WeaSearchConditionItem getInputTestSelectOptItem(WeaUser user) {
        WeaSearchConditionItem weaSearchConditionItem = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);
        weaSearchConditionItem.setCondition(Boolean.TRUE);
        List<WeaSearchConditionOption> option = new ArrayList<>(4);
        option.add(new WeaSearchConditionOption("in",
                SystemEnv.getHtmlLabelName(58774L, user.getLanguageId(), user.getTenantKey(), "包含")));
        option.add(new WeaSearchConditionOption("notin",
                SystemEnv.getHtmlLabelName(58775L, user.getLanguageId(), user.getTenantKey(), "不包含")));
        option.add(new WeaSearchConditionOption("eq",
                SystemEnv.getHtmlLabelName(58770L, user.getLanguageId(), user.getTenantKey(), "等于")));
        option.add(new WeaSearchConditionOption("ne",
                SystemEnv.getHtmlLabelName(58771L, user.getLanguageId(), user.getTenantKey(), "不等于")));
        weaSearchConditionItem.setOptions(option);
        return weaSearchConditionItem;
    }

    /**
     * Single browser selects offer contains, does-not-contain, is empty and is not empty.
     */
    private static WeaSearchConditionItem getSingleBrowserSelectOptItem(WeaUser user) {
        WeaSearchConditionItem weaSearchConditionItem = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);
        List<WeaSearchConditionOption> option = new ArrayList<>(4);
        option.add(new WeaSearchConditionOption("in",
                SystemEnv.getHtmlLabelName(58774L, user.getLanguageId(), user.getTenantKey(), "包含")));
        option.add(new WeaSearchConditionOption("notin",
                SystemEnv.getHtmlLabelName(58775L, user.getLanguageId(), user.getTenantKey(), "不包含")));
        option.add(new WeaSearchConditionOption("isnull",
                SystemEnv.getHtmlLabelName(58782L, user.getLanguageId(), user.getTenantKey(), "为空")));
        option.add(new WeaSearchConditionOption("isnotnull",
                SystemEnv.getHtmlLabelName(58783L, user.getLanguageId(), user.getTenantKey(), "不为空")));
        weaSearchConditionItem.setOptions(option);
        weaSearchConditionItem.setCondition(true);
        return weaSearchConditionItem;
    }

    /**
     * Multi browser selects offer the same four options as single browser selects.
     */
    private static WeaSearchConditionItem getMultiBrowserSelectOptItem(WeaUser user) {
        WeaSearchConditionItem weaSearchConditionItem = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);
        List<WeaSearchConditionOption> option = new ArrayList<>(4);
        option.add(new WeaSearchConditionOption("in",
                SystemEnv.getHtmlLabelName(58774L, user.getLanguageId(), user.getTenantKey(), "包含")));
        option.add(new WeaSearchConditionOption("notin",
                SystemEnv.getHtmlLabelName(58775L, user.getLanguageId(), user.getTenantKey(), "不包含")));
        option.add(new WeaSearchConditionOption("isnull",
                SystemEnv.getHtmlLabelName(58782L, user.getLanguageId(), user.getTenantKey(), "为空")));
        option.add(new WeaSearchConditionOption("isnotnull",
                SystemEnv.getHtmlLabelName(58783L, user.getLanguageId(), user.getTenantKey(), "不为空")));
        weaSearchConditionItem.setOptions(option);
        weaSearchConditionItem.setCondition(true);
        return weaSearchConditionItem;
    }

    /**
     * Chooses which parameter name the front end fills: browserDatas for browsers, dateContent for
     * dates, content for text and selects, and multiContent for flow status and secret level,
     * matching the getters the parse methods read.
     */
    public static WeaSearchConditionItem getSearchAdItem(RequestListSearchAdItemEnum searchAdItemEnum, boolean ismobile, WeaUser user) {
        WeaSearchConditionItem searchConditionItem;
        searchConditionItem = new WeaSearchConditionItem(searchAdItemEnum.getInputType());
        // The switch is on the item's own input type; the new item has already been created with
        // that type.
        switch (searchAdItemEnum.getInputType()) {
            case BROWSER:
                // 存在类型不同，但是前端只支持@包含 数组格式的情况
            case TYPESBROWSER:
                searchConditionItem.setCustomParameterName("browserDatas");
                searchConditionItem.setPlaceholder(
                        SystemEnv.getHtmlLabelName(53718L, user.getLanguageId(), user.getTenantKey(), "请选择"));
                break;
            case DATEPICKER:
                searchConditionItem.setCustomParameterName("dateContent");
                if (ismobile) {
                    searchConditionItem.setItemType(WeaSearchConditionItemType.DATETIMEPICKER);
                }
                break;
            case INPUT:
            case TEXTAREA:
                searchConditionItem.setPlaceholder(
                        SystemEnv.getHtmlLabelName(57465L, user.getLanguageId(), user.getTenantKey(), "请输入"));
                searchConditionItem.setCustomParameterName("content");
                break;
            // SELECT falls through to default, which sets content again; the placeholder set here
            // is kept.
            case SELECT:
                searchConditionItem.setPlaceholder(
                        SystemEnv.getHtmlLabelName(53718L, user.getLanguageId(), user.getTenantKey(), "请选择"));
                searchConditionItem.setCustomParameterName("content");
                // fall down
            default:
                searchConditionItem.setCustomParameterName("content");
                break;
        }
        // Flow status and secret level override the name to multiContent because their handlers
        // read getMultiContent().
        if (searchAdItemEnum == RequestListSearchAdItemEnum.FLOW_STATUS) {
            // 流程状态支持多选
            searchConditionItem.setCustomParameterName("multiContent");
        }
        if (searchAdItemEnum == RequestListSearchAdItemEnum.FLOW_SECLEVEL) {
            // 流程密级支持多选
            searchConditionItem.setCustomParameterName("multiContent");
        }
        return searchConditionItem;
    }

    /**
     * Person option select: "targetUser" uses the browser selection and "currentUser" makes the
     * parse methods replace it with the logged-in user's id.
     */
    public static WeaSearchConditionItem getHrmOptSearchAdItem(WeaUser user) {
        WeaSearchConditionItem hrmOptItem = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);
        hrmOptItem.setPlaceholder(SystemEnv.getHtmlLabelName(53718L, user.getLanguageId(), user.getTenantKey(), "请选择"));
        hrmOptItem.setOptions(new ArrayList<>());
        hrmOptItem.getOptions().add(new WeaSearchConditionOption("targetUser",
                SystemEnv.getHtmlLabelName(1060L, user.getLanguageId(), user.getTenantKey(), "指定人员")));
        // The value "currentUser" must stay equal to the string compared with getHrmOpt() in the
        // parse methods.
        hrmOptItem.getOptions().add(new WeaSearchConditionOption("currentUser",
                SystemEnv.getHtmlLabelName(72976L, user.getLanguageId(), user.getTenantKey(), "当前登录人")));
        return hrmOptItem;
    }

    /**
     * Builds the layout row for one search item: the operator item, if any, then the value item,
     * with a localized label from the item's label id and default label.
     */
    public static WeaSearchConditionLayout getSearchLayout(RequestListSearchAdItemEnum searchAdItemEnum, String groupId,
            int labelSpan, WeaUser user) {

        String[] layoutItems;
        boolean hasOptItem;
        // Without an operator item id the row holds only the value item; hasOptItem records which
        // form was chosen for the cascade below.
        if (StringUtils.isEmpty(searchAdItemEnum.getOptItemid())) {
            layoutItems = new String[] {searchAdItemEnum.getItemid()};
            hasOptItem = false;
        } else {
            layoutItems = new String[] {searchAdItemEnum.getOptItemid(), searchAdItemEnum.getItemid()};
            hasOptItem = true;
        }

        WeaSearchConditionLayout searchLayout = new WeaSearchConditionLayout(searchAdItemEnum.getLayoutid(),

                SystemEnv.getHtmlLabelName(searchAdItemEnum.getLayutLabelid(), user.getLanguageId(), user.getTenantKey(), searchAdItemEnum.getDefaultLabel()),
                groupId, layoutItems);
        // Quick search, hidden and disable-custom-condition flags are copied from the item
        // definition.
        searchLayout.setNeedQuickSearch(searchAdItemEnum.isSupportQuickSearch());
        searchLayout.setHide(searchAdItemEnum.isHide());
        searchLayout.setLabelSpan(labelSpan);
        searchLayout.setDisableCustomConditions(searchAdItemEnum.isDisableCustomConditions());
        // Person browsers insert the hrmOpt select before the value item, for example [xOpt,
        // hrmOpt, x] or [hrmOpt, x].
        if (searchAdItemEnum.getInputType() == WeaSearchConditionItemType.BROWSER && searchAdItemEnum.isHrmBrowser()) {
            Map<String, String[]> cascadeRule = new HashMap<>();
            layoutItems = hasOptItem
                    ? new String[] {searchAdItemEnum.getOptItemid(), "hrmOpt", searchAdItemEnum.getItemid()}
                    : new String[] {"hrmOpt", searchAdItemEnum.getItemid()};

            // Cascade rules map each hrmOpt value to item ids: targetUser lists the value item
            // when an operator item exists and lists nothing otherwise, and currentUser lists
            // nothing.
            String[] targetUserItems = hasOptItem ? new String[] {searchAdItemEnum.getItemid()} : new String[] {};
            cascadeRule.put("targetUser", targetUserItems);
            cascadeRule.put("currentUser", new String[] {});
            searchLayout.setCascadeRules(Collections.singletonMap("hrmOpt", cascadeRule));
            searchLayout.setItems(layoutItems);
        }
        return searchLayout;
    }

    /**
     * Adds istest = 1 for test data or istest = 0 otherwise; with an empty alias the bare column
     * is used.
     */
    public static <T> void handleTestCondition(String tableAlias, QueryWrapper<T> queryWrapper, boolean isTest) {
        tableAlias = StringUtils.isEmpty(tableAlias) ? tableAlias : tableAlias + ".";
        if (isTest) {
            queryWrapper.eq(tableAlias + "istest", 1);
        } else {
            queryWrapper.eq(tableAlias + "istest", 0);
        }
    }

    /**
     * Returns true when at least one related form of the workflow has the WEA_FORM relation type;
     * a null or empty relation list gives false.
     */
    public static boolean isWeaForm(long workflowId, WeaUser user) {
        List<WfpRelateFormEntity> relateFormList = listSearchAdUtil.wfpRelateFormRest.getRelateFormList(workflowId,
                user.getUserId());
        // The relations are fetched remotely for the passed user before filtering by type.
        if (!CollectionUtils.isEmpty(relateFormList)) {
            List<WfpRelateFormEntity> weaFormList = relateFormList.stream()
                    .filter(child -> WfpRelateFormType.WEA_FORM == child.getRelateType()).collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(weaFormList)) {
                return true;
            }
        }
        return false;
    }

}
