/*
 * Converts the request list's advanced-search form into query conditions for two back ends: lists
 * of BaseConditionEntity (field name, values, QueryOpertorEnum) and MyBatis-Plus QueryWrapper SQL.
 * parseSearchAdCondition walks RequestListSearchParams field by field and hands each filled entry
 * to a handle* method, which turns the term string into an operator through getTermType, the
 * convert*OptType helpers and flowOpType2Es. checkSearchAdCondition tells callers whether a form
 * uses only fields and terms that pass its checks. Other methods build search form items and
 * layouts, and the organisation data for supervise queries. Static methods reach injected beans
 * through the instance stored in init, so this bean must be initialised first.
 */
package com.zalmevel.workflow.list.util.es;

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
import com.zalmevel.esearch.search.api.entity.BaseConditionEntity;
import com.zalmevel.esearch.search.api.entity.quicksearch.docsearch.DocSearchSearchEntity;
import com.zalmevel.esearch.search.api.enums.QueryConditionRelationEnum;
import com.zalmevel.esearch.search.api.enums.QueryOpertorEnum;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.project.service.RemoteMainlineService;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.workflow.application.seclevel.util.WfSecLevelUtil;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.DepartMentService;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.core.flow.TriggerSourceEnum;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListFlowStatusSearchAdItemEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListParamConstant;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListSearchAdItemEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListSearchAdOptItemTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListSearchAdTermTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.dto.supervise.SuperviseConditionDto;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListSearchConditionEntity;
import com.zalmevel.workflow.common.entity.list.searchad.RequestListBrowserSearchData;
import com.zalmevel.workflow.common.entity.list.searchad.RequestListSearchParams;
import com.zalmevel.workflow.common.entity.list.searchad.RequestListSystemSearchParams;
import com.zalmevel.workflow.common.entity.ofs.RequestIutWorkflowEntity;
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
import com.zalmevel.workflow.list.customset.util.RequestListDimensionUtil;
import com.zalmevel.workflow.list.unifytodos.dao.RequestIutWorkflowDao;
import com.zalmevel.workflow.list.util.factory.RequestListSearchAdFactory;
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
 * Spring component that holds the injected remote and local services. Its static methods reach
 * those services through listSearchAdUtil rather than through an instance, so callers never need a
 * reference to the bean itself.
 */
@Component
public class RequestListSearchAdEsUtil {

    /**
     * Set in init to the Spring-managed instance. Every static method that dereferences it
     * (workflow version lookup, invalid ids, departments, project relations, secret level, virtual
     * organisation fill) throws NullPointerException if it is called before the container has run
     * init.
     */
    private static RequestListSearchAdEsUtil listSearchAdUtil;

    @PostConstruct
    public void init() {
        // Each initialised instance overwrites the static field, so if more than one instance
        // exists, the last one initialised serves all static calls.
        listSearchAdUtil = this;
    }

    @RpcReference(group = "workflow_engine")
    WfpTypeSetRest wfpTypeSetRest;

    /**
     * Remote path service used for two lookups: expanding workflow ids to all their versions
     * (getAllVersionWfId) and listing invalid workflow ids (getInvalidIds).
     */
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    /**
     * In parseOtherParams, maps the ids from the formIds parameter to the workflows bound to those
     * forms.
     */
    @Autowired
    private WfcRelateFormUtil wfcRelateFormUtil;

    /**
     * Supplies the public resource secret level. Both secret-level filters append "0" when the
     * user picks that level.
     */
    @Autowired
    private WfSecLevelUtil wfSecLevelUtil;

    /**
     * Returns the super departments and the belonging departments of the user's main department in
     * buildSuperviseWrappers.
     */
    @Resource
    private DepartMentService departMentService;

    /**
     * Resolves project (mainline) ids to related request ids for handleRelatePrjQuery.
     */
    @RpcReference
    private RemoteMainlineService remoteMainlineService;

    /**
     * Adds virtual-organisation departments and subcompanies to the lists that
     * buildSuperviseWrappers has built.
     */
    @Autowired
    private WflHrCommonUtil wflHrCommonUtil;
    @Autowired
    private RequestIutWorkflowDao iutWorkflowDao;

    private static final Logger logger = LoggerFactory.getLogger(RequestListSearchAdEsUtil.class);
    /**
     * Items whose operator select offers "in"/"notin" with belong/not-belong labels.
     * getSearchAdOptItem checks this list first, so an item found in both lists gets these labels.
     */
    public static final List<RequestListSearchAdItemEnum> UNIQ_ATTR_SYSTEM_SEARCH_ITEM = new ArrayList<RequestListSearchAdItemEnum>();

    /**
     * Items whose operator select offers "in"/"notin" with contains/not-contains labels. This list
     * is consulted only when the item is not in UNIQ_ATTR_SYSTEM_SEARCH_ITEM.
     */
    public static final List<RequestListSearchAdItemEnum> SYSTEM_SEARCH_ITEM = new ArrayList<RequestListSearchAdItemEnum>();
    
    static {
        
        //选项为 属于/不属于
        UNIQ_ATTR_SYSTEM_SEARCH_ITEM.add(RequestListSearchAdItemEnum.WORKFLOW);//工作流
        UNIQ_ATTR_SYSTEM_SEARCH_ITEM.add(RequestListSearchAdItemEnum.CREATOR);//创建人
        UNIQ_ATTR_SYSTEM_SEARCH_ITEM.add(RequestListSearchAdItemEnum.CREATOR_BASE);//创建人
        UNIQ_ATTR_SYSTEM_SEARCH_ITEM.add(RequestListSearchAdItemEnum.WORKFLOW_STATUS);//流程状态
        UNIQ_ATTR_SYSTEM_SEARCH_ITEM.add(RequestListSearchAdItemEnum.RECYCLE_DEL_USER);//删除人
        UNIQ_ATTR_SYSTEM_SEARCH_ITEM.add(RequestListSearchAdItemEnum.FLOW_STATUS);//请求状态
        UNIQ_ATTR_SYSTEM_SEARCH_ITEM.add(RequestListSearchAdItemEnum.CUR_NODE); //所在节点
        UNIQ_ATTR_SYSTEM_SEARCH_ITEM.add(RequestListSearchAdItemEnum.CREATOR_DEPT);//创建部门
        UNIQ_ATTR_SYSTEM_SEARCH_ITEM.add(RequestListSearchAdItemEnum.WORKFLOWTYPE); //工作流类型
        UNIQ_ATTR_SYSTEM_SEARCH_ITEM.add(RequestListSearchAdItemEnum.RECYCLE_DEL_NODEID); //删除节点
        UNIQ_ATTR_SYSTEM_SEARCH_ITEM.add(RequestListSearchAdItemEnum.RECYCLE_REQUEST_CREATOR); //请求创建人
        UNIQ_ATTR_SYSTEM_SEARCH_ITEM.add(RequestListSearchAdItemEnum.PRINT_JOIN_NODE); //打印节点
        UNIQ_ATTR_SYSTEM_SEARCH_ITEM.add(RequestListSearchAdItemEnum.BE_AGENT_USER); //被代理人
        UNIQ_ATTR_SYSTEM_SEARCH_ITEM.add(RequestListSearchAdItemEnum.CREATOR_SUBCOM); //创建人所在分部
        UNIQ_ATTR_SYSTEM_SEARCH_ITEM.add(RequestListSearchAdItemEnum.SMART_PROCESS_NODE); //智能处理节点
        
        //选项为 包含/不包含
        SYSTEM_SEARCH_ITEM.add(RequestListSearchAdItemEnum.PERSONAL_TAG);//个人标签
        SYSTEM_SEARCH_ITEM.add(RequestListSearchAdItemEnum.PUBLIC_TAG);//公共标签
        SYSTEM_SEARCH_ITEM.add(RequestListSearchAdItemEnum.RELATE_PRJ);//相关项目
        SYSTEM_SEARCH_ITEM.add(RequestListSearchAdItemEnum.UNOPERATOR);//未操作者
        SYSTEM_SEARCH_ITEM.add(RequestListSearchAdItemEnum.JOIN_OPERATOR);//已操作者
        
    }

    /**
     * Appends one BaseConditionEntity per filled form entry to mustList. A field may hold several
     * entries and each entry yields its own condition, so two workflow entries become two separate
     * conditions that both end up in mustList. Only workflow, title, request id, mark, both
     * creator fields, four date ranges, workflow type, level, flow status, secret level and
     * workflow status are read. The condition-list handlers name fields directly, so tableAlias
     * does not change their output; dimension matters only for workflow expansion.
     */
    public static void parseSearchAdCondition(RequestListSearchConditionEntity conditionEntity, List<BaseConditionEntity> mustList,
            WeaUser user, RequestListDimensionEnum dimension, String tableAlias, boolean isTree) {
        // For non-tree lists, the default parse runs when the form has no workflow-status entry.
        // Tree views skip it.
        if (!isTree) {
            if (conditionEntity != null && conditionEntity.getFormDatas() != null) {
                RequestListSearchParams formParams = conditionEntity.getFormDatas();
                if (formParams.getWorkflowStatus() == null) {
                    parseDefaultSearchAdCondition(mustList, tableAlias, user);
                }
            }
        }

        // When the entity is null, is an init search, has no type or has no form data, only the
        // default parse applies and nothing else is read.
        if (conditionEntity == null || conditionEntity.isInitSearch() || StringUtils.isEmpty(conditionEntity.getType())
                || conditionEntity.getFormDatas() == null) {
            if (!isTree) {
                parseDefaultSearchAdCondition(mustList, tableAlias, user);
            }
            return;
        }

        //解析高级搜索
        if ("or".equals(conditionEntity.getType())) {

        }
        RequestListSearchParams formDatas = conditionEntity.getFormDatas();
        // Conditions are gathered locally and copied into mustList only at the end. If a handler
        // throws (for example, a failing remote version lookup), mustList is left as the caller
        // passed it.
        List<BaseConditionEntity> conditionList = new ArrayList<BaseConditionEntity>();
        //工作流
        if (!CollectionUtils.isEmpty(formDatas.getWorkflowid())) {
            for (RequestListSystemSearchParams workflowidParams : formDatas.getWorkflowid()) {
                // Browser entries carry their ids in browserDatas. getBrowserDataIds prefers
                // idLong and falls back to parsing the id string.
                handleWorkflowQuery(getBrowserDataIds(workflowidParams.getBrowserDatas()), workflowidParams.getTerm(), user, tableAlias,
                        dimension, conditionList);
            }

        }
        //请求标题
        if (!CollectionUtils.isEmpty(formDatas.getRequestname())) {
            for (RequestListSystemSearchParams requestnameParams : formDatas.getRequestname()) {
                handleRequestNameQuery(requestnameParams.getContent(), requestnameParams.getTerm(), user, tableAlias,
                        conditionList);
            }
        }

        //请求ID
        if (!CollectionUtils.isEmpty(formDatas.getRequestId())) {
            for (RequestListSystemSearchParams requestIdParams : formDatas.getRequestId()) {
                // Only the content is used. handleRequestIdQuery ignores the term and always
                // matches by equality.
                handleRequestIdQuery(requestIdParams.getContent(), requestIdParams.getTerm(), user, "t1", conditionList);
            }

        }
        //请求编号
        if (!CollectionUtils.isEmpty(formDatas.getRequestmark())) {
            for (RequestListSystemSearchParams requestmarkParams : formDatas.getRequestmark()) {
                handleRequestMarkQuery(requestmarkParams.getContent(), requestmarkParams.getTerm(), user, tableAlias, conditionList);
            }
        }
        //创建人
        if (!CollectionUtils.isEmpty(formDatas.getCreator())) {
            for (RequestListSystemSearchParams creatorParams : formDatas.getCreator()) {
                List<Long> creatorIds;
                // The "currentUser" option from getHrmOptSearchAdItem replaces the picked people
                // with the logged-in user's id, whatever browserDatas holds.
                if ("currentUser".equals(creatorParams.getHrmOpt())) {
                    creatorIds = Collections.singletonList(user.getUserId());
                } else {
                    creatorIds = getBrowserDataIds(creatorParams.getBrowserDatas());
                }
                handleCreatorQuery(creatorIds, creatorParams.getTerm(), user, tableAlias, dimension, conditionList);
            }
        }

        //创建人2
        if (formDatas.getCreatorBase() != null) {
            for (RequestListSystemSearchParams creatorBaseParams : formDatas.getCreatorBase()) {
                List<Long> creatorBaseIds;
                if ("currentUser".equals(creatorBaseParams.getHrmOpt())) {
                    creatorBaseIds = Collections.singletonList(user.getUserId());
                } else {
                    creatorBaseIds = getBrowserDataIds(creatorBaseParams.getBrowserDatas());
                }
                handleSpecialCreatorQuery(creatorBaseIds, creatorBaseParams.getTerm(), user, tableAlias, conditionList);
            }
        }

        //创建日期
        if (!CollectionUtils.isEmpty(formDatas.getCreatedatetime())) {
            for (RequestListSystemSearchParams createdatetimeParams : formDatas.getCreatedatetime()) {
                // Date fields pass dateContent, which holds the start and end values. The handlers
                // widen these to date-times and send them as a RANGE.
                handleCreatedatetimeQuery(createdatetimeParams.getDateContent(), user, tableAlias, conditionList);
            }
        }

        if (!CollectionUtils.isEmpty(formDatas.getReceivedatetime())) {
            for (RequestListSystemSearchParams receivedatetimeParams : formDatas.getReceivedatetime()) {
                handleReceivedatetimeQuery(receivedatetimeParams.getDateContent(), user, tableAlias, conditionList);
            }
        }

        if (!CollectionUtils.isEmpty(formDatas.getOperateDateTime())) {
            for (RequestListSystemSearchParams operateDateTime : formDatas.getOperateDateTime()) {
                handleOperteDatedateTimeQuery(operateDateTime.getDateContent(), user, tableAlias, conditionList);
            }
        }

        if (!CollectionUtils.isEmpty(formDatas.getFinishdatetime())) {
            for (RequestListSystemSearchParams finishdatetimeParams : formDatas.getFinishdatetime()) {
                handleFinishdatetimeQuery(finishdatetimeParams.getDateContent(), user, tableAlias, conditionList);
            }
        }

        //工作流类别 
        if (!CollectionUtils.isEmpty(formDatas.getWorkflowtype())) {
            for (RequestListSystemSearchParams workflowtypeParams : formDatas.getWorkflowtype()) {
                handleWorkflowtypeQuery(getBrowserDataIds(workflowtypeParams.getBrowserDatas()), workflowtypeParams.getTerm(), user,
                        tableAlias, conditionList);
            }
        }

        // 重要等级
        if (!CollectionUtils.isEmpty(formDatas.getRequestlevel())) {
            for (RequestListSystemSearchParams requestlevelParams : formDatas.getRequestlevel()) {
                // content holds the selected level. The private overload that takes the condition
                // list is chosen because conditionList is a List, not a QueryWrapper.
                handleRequestlevelQuery(requestlevelParams.getContent(), requestlevelParams.getTerm(), user, tableAlias,
                        conditionList);
            }
        }
        //流程状态
        if (!CollectionUtils.isEmpty(formDatas.getFlowstatus())) {
            for (RequestListSystemSearchParams flowstatusParams : formDatas.getFlowstatus()) {
                // Flow status reads multiContent, matching the parameter name that getSearchAdItem
                // gives FLOW_STATUS.
                handleFlowStatusQuery(flowstatusParams.getMultiContent(), flowstatusParams.getTerm(), user, tableAlias, conditionList);
            }
        }

        //流程安全级别	
        if (!CollectionUtils.isEmpty(formDatas.getFlowSecLevel())) {
            for (RequestListSystemSearchParams flowseclevelParams : formDatas.getFlowSecLevel()) {
                // The list passed is the entry's own multiContent. The handler may append "0" to
                // it, so the entry is changed in place.
                handleFlowSeclevelQuery(flowseclevelParams.getMultiContent(), conditionList, user, tableAlias);
            }
        }

        //流程定制类型	
        if (!CollectionUtils.isEmpty(formDatas.getWorkflowStatus())) {
            for (RequestListSystemSearchParams workflowStatusParams : formDatas.getWorkflowStatus()) {
                // Triggers one remote getInvalidIds call per entry. Exceptions from that call are
                // not caught along this path.
                handleWorkflowStatusQuery(workflowStatusParams.getContent(), conditionList, user, tableAlias);
            }
        }
        
        if (!CollectionUtils.isEmpty(conditionList)) {
            mustList.addAll(conditionList);
        }

    }

    public static void parseQuickSearchCondition(RequestListSearchConditionEntity conditionEntity, DocSearchSearchEntity searchEntity, List<BaseConditionEntity> mustList,
            WeaUser user) {

        if (conditionEntity != null && !CollectionUtils.isEmpty(conditionEntity.getQuickSearchDatas())) {
            Map<String, Object> quickSearchDatas = conditionEntity.getQuickSearchDatas();
            StringBuilder quickSearchSql = new StringBuilder();
            for (Map.Entry<String, Object> quickSearch : quickSearchDatas.entrySet()) {
                String value = DataTransUtil.null2String(quickSearch.getValue()).trim();
                String[] valueArr = value.split("\\s+");
                for (String val : valueArr) {
                    String[] childValArr = val.split("\\+");
                    for (String childVal : childValArr) {
                        if ("requestname".equals(quickSearch.getKey())) {
                            quickSearchSql.append(" ( ").append("title").append(" like '").append(quickSearch.getKey())
                                    .append("' or ").append("title").append(" like '").append(quickSearch.getKey()).append("' )");
                        } else {
                            quickSearchSql.append(" ( ").append("title").append(" like '").append(quickSearch.getKey())
                                    .append("' )");
                        }

                        quickSearchSql.append(" and ");
                    }
                    quickSearchSql.append(" or ");
                }
                quickSearchSql.append(" or ");
            }
            quickSearchSql.append("1=1");

            Map<QueryConditionRelationEnum, String> otherFilterCondition = searchEntity.getOtherfilterCondition();
            //keyword 可以与其它条件共存
            if (otherFilterCondition == null) {
                otherFilterCondition = new HashMap<>();
            }
            otherFilterCondition.put(QueryConditionRelationEnum.MUST, "abc");
        }
    }

    /**
     * Convenience overload for non-tree lists; it behaves the same as passing isTree false.
     */
    public static void parseSearchAdCondition(RequestListSearchConditionEntity conditionEntity, List<BaseConditionEntity> mustList,
            WeaUser user, RequestListDimensionEnum dimension, String tableAlias) {

        parseSearchAdCondition(conditionEntity, mustList, user, dimension, tableAlias, false);
    }

    private static void parseDefaultSearchAdCondition(List<BaseConditionEntity> mustList, String tableAlias, WeaUser user) {
    }

    public static boolean checkSearchAdCondition(RequestListSearchConditionEntity conditionEntity, WeaUser user) {

        if (conditionEntity == null || conditionEntity.getFormDatas() == null) {
            return true;
        }
        RequestListSearchParams formDatas = conditionEntity.getFormDatas();
        boolean esAllSupport = true;
        if (!checkEmptySearchParams(formDatas.getWorkflowid())) {

        }
        // Title search passes with any term other than eq, ne and notin. The "in" term is served
        // as a LIKE match by handleRequestNameQuery.
        if (!checkEmptySearchParams(formDatas.getRequestname())) {
            for (RequestListSystemSearchParams requestListSystemSearchParams : formDatas.getRequestname()) {
                if ("eq".equals(requestListSystemSearchParams.getTerm()))
                    return false;
                if ("ne".equals(requestListSystemSearchParams.getTerm()))
                    return false;
                if ("notin".equals(requestListSystemSearchParams.getTerm()))
                    return false;
            }

        }
        if (!checkEmptySearchParams(formDatas.getRequestId())) {

        }
        // Request mark is rejected only for "notin". Other terms pass, including "in", which
        // becomes a wildcard match.
        if (!checkEmptySearchParams(formDatas.getRequestmark())) {
            for (RequestListSystemSearchParams requestListSystemSearchParams : formDatas.getRequestmark()) {
                if ("notin".equals(requestListSystemSearchParams.getTerm()))
                    return false;
            }
        }
        if (!checkEmptySearchParams(formDatas.getCreator())) {

        }

        if (formDatas.getCreatorBase() != null) {
        }

        if (!checkEmptySearchParams(formDatas.getCreatedatetime())) {

        }
        
        // From here on, most fields return false when their first entry carries any value,
        // whatever the term. checkEmptySearchParams decides what counts as filled.
        if (!checkEmptySearchParams(formDatas.getAttentionTime())) {
            return false;
        }

        if (!checkEmptySearchParams(formDatas.getReceivedatetime())) {

        }

        if (!checkEmptySearchParams(formDatas.getOperateDateTime())) {

        }

        if (!checkEmptySearchParams(formDatas.getFinishdatetime())) {

        }

        if (!checkEmptySearchParams(formDatas.getPersonaltag())) {
            return false;
        }
        if (!checkEmptySearchParams(formDatas.getPublictag())) {
            return false;
        }

        if (!checkEmptySearchParams(formDatas.getCreatorcode())) {
            return false;
        }
        if (!checkEmptySearchParams(formDatas.getTodostatus())) {
            return false;
        }

        if (!checkEmptySearchParams(formDatas.getCreatordept())) {
            return false;
        }
        if (!checkEmptySearchParams(formDatas.getCreatorsubcom())) {
            return false;
        }
        if (!checkEmptySearchParams(formDatas.getWorkflowtype())) {
        }

        if (!checkEmptySearchParams(formDatas.getRequestlevel())) {

        }
        if (!checkEmptySearchParams(formDatas.getFlowstatus())) {
            List<RequestListSystemSearchParams> flowStatusAd = formDatas.getFlowstatus();
            for (RequestListSystemSearchParams flowStatusParamAds : flowStatusAd) {
                String term = flowStatusParamAds.getTerm();
                // A missing or unknown term counts as IN. Any negative term (not in, not equal,
                // not exists, not like) makes the form fail.
                RequestListSearchAdTermTypeEnum termType = RequestListSearchAdTermTypeEnum.getTermType(term, RequestListSearchAdTermTypeEnum.IN);
                if (termType == RequestListSearchAdTermTypeEnum.NOTIN || termType == RequestListSearchAdTermTypeEnum.NE|| termType == RequestListSearchAdTermTypeEnum.NOTEXISTS || termType == RequestListSearchAdTermTypeEnum.NOTLIKE) {
                    return false;
                }
                List<String> flowStatusList = flowStatusParamAds.getMultiContent();
                List<RequestListFlowStatusSearchAdItemEnum> flowStatusItemEnumList = new ArrayList<RequestListFlowStatusSearchAdItemEnum>();
                // Codes that match no RequestListFlowStatusSearchAdItemEnum become null entries,
                // and those then fail the membership test below.
                for (String flowStatus : flowStatusList) {
                    RequestListFlowStatusSearchAdItemEnum flowStatusItem = RequestListFlowStatusSearchAdItemEnum
                            .getFlowStatusItemByStatusCode(flowStatus);
                    flowStatusItemEnumList.add(flowStatusItem);
                }
                List<RequestListFlowStatusSearchAdItemEnum> enumList_false = new ArrayList<RequestListFlowStatusSearchAdItemEnum>(Arrays.asList(RequestListFlowStatusSearchAdItemEnum.TODOANDTODOCC,RequestListFlowStatusSearchAdItemEnum.TODO,null));
                List<RequestListFlowStatusSearchAdItemEnum> enumList = new ArrayList<RequestListFlowStatusSearchAdItemEnum>(Arrays.asList(RequestListFlowStatusSearchAdItemEnum.FINISH,RequestListFlowStatusSearchAdItemEnum.NOTFINISH,RequestListFlowStatusSearchAdItemEnum.FORCEFINISH,
                          RequestListFlowStatusSearchAdItemEnum.STOP,RequestListFlowStatusSearchAdItemEnum.CANCEL,RequestListFlowStatusSearchAdItemEnum.TODOCC,RequestListFlowStatusSearchAdItemEnum.DONEANDDONECC,
                          RequestListFlowStatusSearchAdItemEnum.DONE,RequestListFlowStatusSearchAdItemEnum.DONECC,RequestListFlowStatusSearchAdItemEnum.MINECREATE,RequestListFlowStatusSearchAdItemEnum.DRAFT,
                          RequestListFlowStatusSearchAdItemEnum.PENDING_APPROVE_DRAFT, RequestListFlowStatusSearchAdItemEnum.PENDING_APPROVE));  
                for (RequestListFlowStatusSearchAdItemEnum flowStatusItemEnum : flowStatusItemEnumList) {
                    if(!enumList.contains(flowStatusItemEnum)) {
                        return false;
                    }
                }
            }
        }
        
        
        if (!checkEmptySearchParams(formDatas.getPrintJoinNode())) {
            return false;
        }
        
        if (!checkEmptySearchParams(formDatas.getJoinOperator())) {
            return false;
        }        

        if (!checkEmptySearchParams(formDatas.getFlowSecLevel())) {

        }

        if (!checkEmptySearchParams(formDatas.getNodetype())) {
            return false;
        }
        if (!checkEmptySearchParams(formDatas.getUnoperator())) {
            return false;
        }

        if (!checkEmptySearchParams(formDatas.getRelatedoc())) {
            return false;
        }
        if (!checkEmptySearchParams(formDatas.getRelatehrm())) {
            return false;
        }
        if (!checkEmptySearchParams(formDatas.getRelatecrm())) {
            return false;
        }

        if (!checkEmptySearchParams(formDatas.getRelateprj())) {
            return false;
        }
        if (!checkEmptySearchParams(formDatas.getNodeid())) {
            return false;
        }
        
        if (!checkEmptySearchParams(formDatas.getSmartProcessResult())) {
            return false;
        }
      
        if (!checkEmptySearchParams(formDatas.getSmartProcessNode())) {
            return false;
        }
        
        // Unlike the other fields, this one uses a plain non-empty test, so a list whose entries
        // hold no values still fails.
        if (!CollectionUtils.isEmpty(formDatas.getSmartProcessTime())) {
            return false;
        }
        conditionEntity.getQuickSearchDatas();
        return esAllSupport;

    }

    /**
     * Returns true for a null or empty list, or when the first entry has no browser data, content,
     * date content, search key or multi content. Only index 0 is inspected: entries [blank,
     * filled] count as empty, while entries [filled, blank] count as filled.
     */
    private static boolean checkEmptySearchParams(List<RequestListSystemSearchParams> searchParams) {
        boolean isEmpty = false;
        if (CollectionUtils.isEmpty(searchParams)) {
            isEmpty = true;
        }
        if (!CollectionUtils.isEmpty(searchParams) && CollectionUtils.isEmpty(searchParams.get(0).getBrowserDatas())
                && StringUtils.isEmpty(searchParams.get(0).getContent()) && CollectionUtils.isEmpty(searchParams.get(0).getDateContent())
                && StringUtils.isEmpty(searchParams.get(0).getSearchKey()) && CollectionUtils.isEmpty(searchParams.get(0).getMultiContent())) {
            isEmpty = true;
        }
        return isEmpty;
    }

    /**
     * Collects the user's organisational context for supervise filtering: the user plus part-time
     * identities, job, job level, roles, groups, departments above and below the main department,
     * and subcompanies above and below each identity's subcompany. requestIds are stored as given.
     * Each org lookup is a service call, and the subcompany ones run once per identity.
     */
    public static SuperviseConditionDto buildSuperviseWrappers(WeaUser user, List<Long> requestIds) {
        List<Long> jobIds = new ArrayList<Long>();
        // A null job id is left out, so jobIds may be empty.
        if (user.getJobId() != null) {
            jobIds.add(user.getJobId());
        }
        List<Long> userIds = new ArrayList<>();
        userIds.add(user.getUserId());
        // userIds starts with the main user id and then adds the part-time ids. The subcompany
        // loop below visits each of them.
        List<Long> partTimeIds = OrgConfig.getUserService().getPartTimeIds(user.getUserId(), user.getTenantKey());
        userIds.addAll(partTimeIds);
        List<WeaPartTimeJob> allPartTimeJob = OrgConfig.getUserService().getAllPartTimeJob(user.getUserId(), user.getTenantKey());
        // Part-time departments have nulls dropped and duplicates removed before they join
        // departmentIdList.
        List<Long> partDeptIds = allPartTimeJob.stream().map(WeaPartTimeJob::getDepartmentId).filter(Objects::nonNull).distinct()
                .collect(Collectors.toList());
        // Holds the super departments of the user's main department plus the department itself.
        // When the user has no department, -999 is added instead of null, so the list never holds
        // a null.
        List<Long> supDeptList = listSearchAdUtil.departMentService.getAllSuperDep(user.getDepartMentId()).stream().map(WeaDepartMent::getDepartMentId)
                .collect(Collectors.toList());
        supDeptList.add(Optional.ofNullable(user.getDepartMentId()).orElse(-999L));
        // Holds the departments that belong under the main department, again with the department
        // itself (or -999) appended.
        List<Long> subDeptList = listSearchAdUtil.departMentService.getBeLongDeps(user.getDepartMentId()).stream().map(WeaDepartMent::getDepartMentId)
                .collect(Collectors.toList());
        subDeptList.add(Optional.ofNullable(user.getDepartMentId()).orElse(-999L));
        List<Long> departmentIdList = new ArrayList<>();
        List<Long> subCompanyIdList = new ArrayList<>();
        // The main user's subcompany is read on its own because only its id is stored as
        // userSubCompany. The loop results go to the list fields.
        WeaSubCompany mainUserSubCompany = OrgUtil.getUserSubCompany(user.getUserId());
        List<Long> supCompanys = new ArrayList<>();
        List<Long> subCompanys = new ArrayList<>();
        // For each identity, its subcompany and all super subcompanies join supCompanys, and its
        // subcompany and included subcompanies join subCompanys. Example: identities in
        // subcompanies 10 and 20, where 10 sits under 1, give supCompanys 10, 1, 20 and the supers
        // of 20, before duplicates are removed.
        for (Long singleUserId : userIds) {
            WeaSubCompany userSubCompany = OrgUtil.getUserSubCompany(singleUserId);
            List<Long> userSupCompanys = OrgConfig.getSubCompService().getSuperSubs(userSubCompany.getSubCompanyId(), user.getTenantKey()).stream()
                    .map(WeaSubCompany::getSubCompanyId).collect(Collectors.toList());
            supCompanys.add(userSubCompany.getSubCompanyId());
            supCompanys.addAll(userSupCompanys);
            List<Long> userSubCompanys = OrgConfig.getSubCompService().getSubIncludes(userSubCompany.getSubCompanyId(), user.getTenantKey()).stream().map(WeaSubCompany::getSubCompanyId)
                    .collect(Collectors.toList());
            subCompanys.add(userSubCompany.getSubCompanyId());
            subCompanys.addAll(userSubCompanys);
            // Only positive subcompany ids enter subCompanyIdList. supCompanys and subCompanys
            // keep the id whatever its value.
            if (userSubCompany.getSubCompanyId() > 0) {
                subCompanyIdList.add(userSubCompany.getSubCompanyId());
            }
        }
        // Duplicates are removed because several identities can share a subcompany.
        subCompanyIdList = subCompanyIdList.stream().distinct().collect(Collectors.toList());
        supCompanys = supCompanys.stream().distinct().collect(Collectors.toList());
        subCompanys = subCompanys.stream().distinct().collect(Collectors.toList());
        // The main department joins only when its id is positive. Part-time departments are added
        // without that check.
        if (user.getDepartMentId() != null && user.getDepartMentId() > 0) {
            departmentIdList.add(user.getDepartMentId());
        }
        departmentIdList.addAll(partDeptIds);
        //补充虚拟组织的部门与分部
        listSearchAdUtil.wflHrCommonUtil.fillVirtualDeptAndSubCompanyByUser(user, departmentIdList, subCompanyIdList);

        List<Long> userRoles = OrgConfig.getUserService().getUserRoles(user.getUserId(), user.getTenantKey()).stream().map(WeaRole::getRoleId)
                .collect(Collectors.toList());

        Long jobLevel = user.getJobLevel();
        List<Long> groupIdList = OrgUtil.getUserGroups(user.getUserId(), user.getTenantKey()).stream().map(WeaGroup::getGroupId)
                .collect(Collectors.toList());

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

        superviseConditionDto.setEnableSec(OrgConfig.getUserService().getEnableSecurityLevel(user.getTenantKey()));
        superviseConditionDto.setUserIds(userIds);
        // This second distinct pass covers duplicates introduced by the virtual organisation fill.
        superviseConditionDto.setDeptIdList(departmentIdList.stream().distinct().collect(Collectors.toList()));
        superviseConditionDto.setSubCompanyIdList(subCompanyIdList.stream().distinct().collect(Collectors.toList()));
        return superviseConditionDto;
    }

    /**
     * Adds list-page filters read from a parameter map to queryWrapper: workflow ids (expanded to
     * all versions), form ids mapped to workflows, workflow types, request id and a quick-search
     * keyword over title and request mark. dimension is not read. Map values go through
     * null2String, so missing keys behave as empty values.
     */
    public static <T> void parseOtherParams(QueryWrapper<T> queryWrapper, Map<String, Object> params, RequestListDimensionEnum dimension,
            String alias, WeaUser user) {
        try {
            String workflowId = DataTransUtil.null2String(params.get("workflowId"));
            // "workflowId" wins over "workflowids": with workflowId "12" and workflowids "3,4",
            // only 12 is used.
            String workflowids = StringUtils.isNotEmpty(workflowId) ? workflowId
                    : DataTransUtil.null2String(params.get("workflowids"));
            String workflowtypes = DataTransUtil.null2String(params.get("workflowtypes"));
            String formIds = DataTransUtil.null2String(params.get("formIds"));
            // Values are comma-separated and each piece goes through getLongValue, so "5,6" gives
            // [5, 6].
            List<Long> wfIdList = StringUtils.isEmpty(workflowids) ? new ArrayList<>()
                    : Stream.of(workflowids.split(",")).map(DataTransUtil::getLongValue).collect(Collectors.toList());
            // Form ids are converted to the workflows related to those forms as WEA_FORM. The call
            // is skipped when formIds is empty.
            List<Long> formRelateWfidList = StringUtils.isEmpty(formIds) ? new ArrayList<>()
                    : listSearchAdUtil.wfcRelateFormUtil
                            .getWorkflowIdsByRelateKeys(Stream.of(formIds.split(",")).map(DataTransUtil::getLongValue).collect(Collectors.toList()),
                                    WfpRelateFormType.WEA_FORM, user);
            List<String> wfTypeList = StringUtils.isEmpty(workflowtypes) ? new ArrayList<>() : Arrays.asList(workflowtypes.split(","));

            String requestId = DataTransUtil.null2String(params.get("requestId"));
            String requestid = DataTransUtil.null2String(params.get("requestid"));

            // The keyword passes through SecurityUtil.ecodeForSql before it is used in LIKE
            // conditions. filterQuickSearchKey is read raw because it is only compared with
            // "false".
            String quickSearchKey = SecurityUtil.ecodeForSql(DataTransUtil.null2String(params.get("quickSearchKey")));
            String filterQuickSearchKey = DataTransUtil.null2String(params.get("filterQuickSearchKey"));

            // Both workflow filters can apply and their IN conditions are ANDed. With workflowids
            // and formIds both set, only workflows present in both expansions match.
            if (!CollectionUtils.isEmpty(wfIdList)) {
                WorkflowPageUtil.wrapperIn(queryWrapper, alias + ".workflowid", listSearchAdUtil.wfpPathRest.getAllVersionWfId(wfIdList, user.getUserId()), true);
            }
            // Form ids were given but map to no workflow, so the query is forced to return nothing
            // instead of dropping the form filter.
            if (StringUtils.isNotEmpty(formIds) && CollectionUtils.isEmpty(formRelateWfidList)) {
                queryWrapper.apply(" 1=2 ");
            } else if (!CollectionUtils.isEmpty(formRelateWfidList)) {
                WorkflowPageUtil.wrapperIn(queryWrapper, alias + ".workflowid", listSearchAdUtil.wfpPathRest.getAllVersionWfId(formRelateWfidList, user.getUserId()), true);
            }

            if (!CollectionUtils.isEmpty(wfTypeList)) {
                //包含“其他”类型时同时查询未归类的流程，即workflowtype为空或小于等于0
                boolean hasOtherType = wfTypeList.indexOf(String.valueOf(RequestListParamConstant.OTHER_WORKFLOW_TYPE_ID)) > -1;
                // Without the "other" type, the isNull, or and le calls are switched off by their
                // false flag, and the block is just workflowtype IN list. With it, the block
                // becomes workflowtype IS NULL OR workflowtype <= 0 OR workflowtype IN list.
                queryWrapper.nested(item -> {
                    item.isNull(hasOtherType, alias + ".workflowtype").or(hasOtherType).le(hasOtherType, alias + ".workflowtype", 0)
                            .or(hasOtherType && wfTypeList.size() > 0);
                    if (wfTypeList.size() > 0) {
                        WorkflowPageUtil.wrapperIn(item, alias + ".workflowtype", wfTypeList, true);
                    }
                });

            }
            // Both key spellings are honoured. When both are present, the two equalities are
            // ANDed.
            queryWrapper.eq(!StringUtils.isEmpty(requestId), alias + ".requestid", requestId);
            queryWrapper.eq(!StringUtils.isEmpty(requestid), alias + ".requestid", requestid);

            // The keyword filter is on unless filterQuickSearchKey is exactly "false". An empty
            // keyword adds nothing because the nested call is conditioned on it.
            if (!"false".equals(filterQuickSearchKey)) {
                queryWrapper.nested(!StringUtils.isEmpty(quickSearchKey), child -> {
                    child.or();
                    // requestname is searched only for rows with no requestnametitle, and
                    // requestnametitle only where it exists, so each row is matched on one title
                    // column. The request mark is a third alternative.
                    child.nested(child1 -> {
                        child1.isNull(alias + ".requestnametitle");
                        child1.like(alias + ".requestname", quickSearchKey);
                    });
                    child.or();
                    child.nested(child1 -> {
                        child1.isNotNull(alias + ".requestnametitle");
                        child1.like(alias + ".requestnametitle", quickSearchKey);
                    });
                    child.or();
                    child.like(alias + ".requestmark", quickSearchKey);
                });

            }

        } catch (Exception e) {
            // Any exception is logged and swallowed. Conditions already added stay on the wrapper,
            // the remaining ones are skipped, and "1=2" forces an empty result instead of a
            // broader one.
            logger.error("err", e);
            queryWrapper.apply(" 1=2 ");
        }
    }

    public static void handleWorkflowQuery(List<Long> workflowids, String term, WeaUser user, String tableAlias, RequestListDimensionEnum dimension,
            List<BaseConditionEntity> conditionList) {
        if (CollectionUtils.isEmpty(workflowids)) {
            return;
        }

        //查询流程最新版+最新版的历史版本
        List<String> allVersionWfIds = workflowids.stream().map(DataTransUtil::null2String).collect(Collectors.toList());
        // The original ids stay in the list, so an id that the version lookup returns again
        // appears twice.
        if (dimension != RequestListDimensionEnum.MONITOR) {
            List<Long> allVersionWfId = listSearchAdUtil.wfpPathRest.getAllVersionWfId(workflowids, user.getUserId());
            allVersionWfIds.addAll(allVersionWfId.stream().map(DataTransUtil::null2String).collect(Collectors.toList()));

        }
        QueryWrapper<RequestIutWorkflowEntity> queryWrapper = new QueryWrapper<>();
        WorkflowPageUtil.wrapperIn(queryWrapper, "workflow_id", allVersionWfIds, true);
        queryWrapper.eq("delete_type", 0);
        // Only rows with delete_type 0 are read, and only for the user's tenant.
        List<RequestIutWorkflowEntity> iutSysWorkflowByCusQW = listSearchAdUtil.iutWorkflowDao.getIutSysWorkflowByCusQW(queryWrapper, user.getTenantKey());
        if (!CollectionUtils.isEmpty(iutSysWorkflowByCusQW)) {
            for (RequestIutWorkflowEntity iutWorkflow : iutSysWorkflowByCusQW) {
                // remove takes out the first equal string only. Example: ["7", "9"] with a row for
                // 9 becomes ["7", code of 9]; if "9" had been listed twice, one "9" would remain.
                if (allVersionWfIds.contains(DataTransUtil.null2String(iutWorkflow.getWorkflowId()))) {
                    allVersionWfIds.remove(DataTransUtil.null2String(iutWorkflow.getWorkflowId()));
                    allVersionWfIds.add(iutWorkflow.getWorkflowCode());
                }
            }
        }

        // A missing term counts as IN. With one id, IN turns into EQ and NOTIN into NE; with
        // several ids, EQ turns into IN and NE into NOTIN.
        RequestListSearchAdTermTypeEnum optType = convertBrowserOptType(
                RequestListSearchAdTermTypeEnum.getTermType(DataTransUtil.null2String(term), RequestListSearchAdTermTypeEnum.IN), allVersionWfIds);

        QueryOpertorEnum queryOpertorEnum = flowOpType2Es(optType);
        conditionList.add(new BaseConditionEntity("workflowId", allVersionWfIds, queryOpertorEnum));
    }

    
    /**
     * Maps the form's term type to the search operator. LIKE becomes WILDCARD_ALL and NOTLIKE
     * becomes NOT_MATCH. Term types without a case here (such as EXISTS, NOTEXISTS, ISNULL,
     * LIKELEFT, LIKERIGHT) give null, and that null is passed on as the condition's operator.
     */
    private static QueryOpertorEnum flowOpType2Es(RequestListSearchAdTermTypeEnum opType) {
        
        switch (opType) {
            case EQ:
                return QueryOpertorEnum.EQ;
            case GT:
                return QueryOpertorEnum.GT;
            case GE:
                return QueryOpertorEnum.GTE;
            case LT:
                return QueryOpertorEnum.LT;
            case LE:
                return QueryOpertorEnum.LTE;
            case NE:
                return QueryOpertorEnum.NOTEQ;                
            case ISNOTNULL:
                return QueryOpertorEnum.EXIST;
            case LIKE:
                return QueryOpertorEnum.WILDCARD_ALL;
            case NOTLIKE:
                return QueryOpertorEnum.NOT_MATCH;
            case IN:
                return QueryOpertorEnum.IN;
            case NOTIN:
                return QueryOpertorEnum.NOTIN;
            default:
                return null;
        }
    }

    /**
     * For free-text fields, "in" means substring match and "notin" its negation. Every other term
     * is kept as is.
     */
    public static RequestListSearchAdTermTypeEnum convertInputOptType(RequestListSearchAdTermTypeEnum optType) {
        switch (optType) {
            case IN:
                return RequestListSearchAdTermTypeEnum.LIKE;
            case NOTIN:
                return RequestListSearchAdTermTypeEnum.NOTLIKE;
            default:
                return optType;
        }
    }

    /**
     * Title is matched through the "title" field with a single value. Term "in" becomes LIKE,
     * "notin" becomes NOT_MATCH and "eq" stays EQ. An empty title adds nothing.
     */
    public static void handleRequestNameQuery(String requestname, String term, WeaUser user, String tableAlias, List<BaseConditionEntity> conditionList) {
        if (StringUtils.isEmpty(requestname)) {
            return;
        }
        RequestListSearchAdTermTypeEnum optType = convertInputOptType(
                RequestListSearchAdTermTypeEnum.getTermType(term, RequestListSearchAdTermTypeEnum.IN));
        QueryOpertorEnum queryOpertorEnum = flowOpType2Es(optType);
        //通配符查询改为模糊查询
        if (queryOpertorEnum == QueryOpertorEnum.WILDCARD_ALL) {
            queryOpertorEnum = QueryOpertorEnum.LIKE;
        }
        conditionList.add(new BaseConditionEntity("title", Collections.singletonList(requestname), queryOpertorEnum));

    }

    /**
     * An empty id adds nothing. Otherwise the text is parsed by getLongValue and matched with EQ,
     * whatever the term.
     */
    public static void handleRequestIdQuery(String requestid, String term, WeaUser user, String tableAlias, List<BaseConditionEntity> conditionList) {
        if (StringUtils.isEmpty(requestid)) {
            return;
        }
        long requestId = DataTransUtil.getLongValue(requestid);

        conditionList.add(new BaseConditionEntity("requestId", Collections.singletonList(requestId), QueryOpertorEnum.EQ));
    }

    /**
     * Adds one nested block covering every search column of the item. The or flag is on for every
     * term except NE. With columns a and b and LIKE, the block is a LIKE x OR b LIKE x; with NE,
     * each column must differ (a <> x AND b <> x, each also allowing null).
     */
    public static <T> void handleCommonInputTextQuery(String content, String term, QueryWrapper<T> queryWrapper, WeaUser user, String tableAlias,
            RequestListSearchAdItemEnum inputTextEnum) {
        if (StringUtils.isEmpty(content)) {
            return;
        }
        RequestListSearchAdTermTypeEnum optType = convertInputOptType(
                RequestListSearchAdTermTypeEnum.getTermType(term, RequestListSearchAdTermTypeEnum.IN));
        queryWrapper.nested(!StringUtils.isEmpty(content), child -> {
            for (String searchColumn : inputTextEnum.getSearchColumns()) {
                child.or(optType != RequestListSearchAdTermTypeEnum.NE);
                appendQueryCondition(child, (StringUtils.isEmpty(tableAlias) ? "" : tableAlias + ".") + searchColumn, content,
                        optType);
            }
        });
    }

    /**
     * Unlike the title handler, this one keeps the WILDCARD_ALL produced from "in", so request
     * mark uses a wildcard match while title uses LIKE.
     */
    public static void handleRequestMarkQuery(String requestmark, String term, WeaUser user, String tableAlias,
            List<BaseConditionEntity> conditionList) {
        if (StringUtils.isEmpty(requestmark)) {
            return;
        }
        RequestListSearchAdTermTypeEnum optType = convertInputOptType(
                RequestListSearchAdTermTypeEnum.getTermType(term, RequestListSearchAdTermTypeEnum.IN));
        QueryOpertorEnum queryOpertorEnum = flowOpType2Es(optType);
        conditionList.add(new BaseConditionEntity("requestMark", Collections.singletonList(requestmark), queryOpertorEnum));
    }

    /**
     * Adds a "creator" condition. The operator follows the id count as in convertBrowserOptType,
     * so one id with "in" becomes EQ.
     */
    public static void handleCreatorQuery(List<Long> creators, String term, WeaUser user, String tableAlias, RequestListDimensionEnum dimension,
            List<BaseConditionEntity> conditionList) {
        if (CollectionUtils.isEmpty(creators)) {
            return;
        }
        RequestListSearchAdTermTypeEnum optType = convertBrowserOptType(
                RequestListSearchAdTermTypeEnum.getTermType(term, RequestListSearchAdTermTypeEnum.IN), creators);
        QueryOpertorEnum queryOpertorEnum = flowOpType2Es(optType);
        conditionList.add(new BaseConditionEntity("creator", creators, queryOpertorEnum));
    }

    /**
     * Adds one condition for each column of the item, and the columns are ANDed. A single id is
     * passed as a scalar to match the EQ/NE type chosen for one id; several ids are passed as the
     * list.
     */
    public static <T> void handleCommonBrowserQuery(List<String> browserIds, String term, QueryWrapper<T> queryWrapper, WeaUser user,
            String tableAlias, RequestListSearchAdItemEnum commomBrowserEnum,RequestListSystemSearchParams deleteUserParams) {
        if (CollectionUtils.isEmpty(browserIds)) {
            return;
        }
        RequestListSearchAdTermTypeEnum optType = convertBrowserOptType(
                RequestListSearchAdTermTypeEnum.getTermType(term, RequestListSearchAdTermTypeEnum.IN), browserIds);
        for (String searchColumn : commomBrowserEnum.getSearchColumns()) {
            appendQueryCondition(queryWrapper, (StringUtils.isEmpty(tableAlias) ? "" : tableAlias + ".") + searchColumn,
                    browserIds.size() == 1 ? browserIds.get(0) : browserIds, optType);
        }

    }

    /**
     * Works like handleCreatorQuery but targets the "creater" field and turns a null term into a
     * string before parsing it.
     */
    public static void handleSpecialCreatorQuery(List<Long> creators, String term, WeaUser user, String tableAlias,
            List<BaseConditionEntity> conditionList) {
        if (CollectionUtils.isEmpty(creators)) {
            return;
        }
        RequestListSearchAdTermTypeEnum optType = convertBrowserOptType(
                RequestListSearchAdTermTypeEnum.getTermType(DataTransUtil.null2String(term), RequestListSearchAdTermTypeEnum.IN), creators);
        QueryOpertorEnum queryOpertorEnum = flowOpType2Es(optType);
        conditionList.add(new BaseConditionEntity("creater", creators, queryOpertorEnum));
    }

    /**
     * fillDate2DateTime turns the picked dates into date-times, and the whole list goes out as one
     * RANGE on createTime.
     */
    public static void handleCreatedatetimeQuery(List<String> createdatetime, WeaUser user, String tableAlias,
            List<BaseConditionEntity> conditionList) {
        if (CollectionUtils.isEmpty(createdatetime)) {
            return;
        }
        createdatetime = RequestListTimeUtil.fillDate2DateTime(createdatetime);

        conditionList.add(new BaseConditionEntity("createTime", createdatetime, QueryOpertorEnum.RANGE));
    }
    
    /**
     * Expects at least two values after filling: index 0 becomes a lower bound and index 1 an
     * upper bound. It calls the four-argument appendQueryCondition, so no Oracle TO_DATE wrapping
     * is applied. A blank bound is skipped by appendQueryCondition, which leaves a one-sided
     * range.
     */
    public static  <T> void  handleAttDateTimeQuery(List<String> attentionDateTime, QueryWrapper<T> queryWrapper, WeaUser user, String tableAlias) {
        if (CollectionUtils.isEmpty(attentionDateTime)) {
            return;
        }
        attentionDateTime = RequestListTimeUtil.fillDate2DateTime(attentionDateTime);
        for (String searchColumn : RequestListSearchAdItemEnum.ATTENYION_TIME.getSearchColumns()) {
            appendQueryCondition(queryWrapper, (StringUtils.isEmpty(tableAlias) ? "" : tableAlias + ".") + searchColumn, attentionDateTime.get(0), RequestListSearchAdTermTypeEnum.GE);
            appendQueryCondition(queryWrapper, (StringUtils.isEmpty(tableAlias) ? "" : tableAlias + ".") + searchColumn, attentionDateTime.get(1), RequestListSearchAdTermTypeEnum.LE);
        }
    }


    /**
     * The range runs against operateLogData.receiveDatetime, a field of the operation log data
     * rather than of the request itself.
     */
    public static void handleReceivedatetimeQuery(List<String> receivedatetime, WeaUser user, String tableAlias,
            List<BaseConditionEntity> conditionList) {
        if (CollectionUtils.isEmpty(receivedatetime)) {
            return;
        }
        receivedatetime = RequestListTimeUtil.fillDate2DateTime(receivedatetime);
        conditionList.add(new BaseConditionEntity("operateLogData.receiveDatetime", receivedatetime, QueryOpertorEnum.RANGE));
    }

    /**
     * Same shape as the receive-time range, on operateLogData.operateDatetime.
     */
    public static void handleOperteDatedateTimeQuery(List<String> operateDateTime, WeaUser user, String tableAlias,
            List<BaseConditionEntity> conditionList) {
        if (CollectionUtils.isEmpty(operateDateTime)) {
            return;
        }
        operateDateTime = RequestListTimeUtil.fillDate2DateTime(operateDateTime);
        conditionList.add(new BaseConditionEntity("operateLogData.operateDatetime", operateDateTime, QueryOpertorEnum.RANGE));
    }
    
    /**
     * Works like handleAttDateTimeQuery but passes isTimeCondition true. On Oracle, both bounds
     * are wrapped in TO_DATE with the 'yyyy/MM/dd HH24:mi:ss' mask; on other databases, plain ge
     * and le are used.
     */
    public static  <T> void  handleCommondatetimeQuery(List<String> dateContent, QueryWrapper<T> queryWrapper, WeaUser user, String tableAlias
            ,RequestListSearchAdItemEnum datetimeEnum) {
        if (CollectionUtils.isEmpty(dateContent)) {
            return;
        }
        dateContent = RequestListTimeUtil.fillDate2DateTime(dateContent);

        for (String searchColumn : datetimeEnum.getSearchColumns()){
            appendQueryCondition(queryWrapper, (StringUtils.isEmpty(tableAlias) ? "" : tableAlias + ".") + searchColumn, dateContent.get(0), RequestListSearchAdTermTypeEnum.GE,true);
            appendQueryCondition(queryWrapper, (StringUtils.isEmpty(tableAlias) ? "" : tableAlias + ".") + searchColumn, dateContent.get(1), RequestListSearchAdTermTypeEnum.LE,true);
        }
    }

    /**
     * finishDateTime gets a RANGE built from the filled dates.
     */
    public static void handleFinishdatetimeQuery(List<String> finishdatetime, WeaUser user, String tableAlias,
            List<BaseConditionEntity> conditionList) {
        if (CollectionUtils.isEmpty(finishdatetime)) {
            return;
        }
        finishdatetime = RequestListTimeUtil.fillDate2DateTime(finishdatetime);
        conditionList.add(new BaseConditionEntity("finishDateTime", finishdatetime, QueryOpertorEnum.RANGE));
    }

    /**
     * Uses an EXISTS subquery on eteams.tag_link, correlated to the outer request id and tenant
     * key. "in" becomes EXISTS and "notin" NOT EXISTS. Any other term maps to a type that
     * appendExistsQueryCondition ignores, so nothing is added. The Long tag ids are joined into
     * the IN list.
     */
    public static <T> void handlePersonalTagQuery(List<Long> personalTagIds, String term, QueryWrapper<T> queryWrapper, WeaUser user,
            String tableAlias) {
        if (CollectionUtils.isEmpty(personalTagIds)) {
            return;
        }
        tableAlias = StringUtils.isEmpty(tableAlias) ? "" : tableAlias+".";
        RequestListSearchAdTermTypeEnum optType = RequestListSearchAdTermTypeEnum.getTermType(term, RequestListSearchAdTermTypeEnum.IN);
        String tagExistsSql = "select id from eteams.tag_link where target_id = " + tableAlias + "requestid and tenant_key = " + tableAlias
                + "tenant_key and delete_type = 0 and tag in(" + StringUtils.join(personalTagIds, ",") + ")";
                appendExistsQueryCondition(queryWrapper, tagExistsSql, convertOptType(optType));
                        
    }

    /**
     * Uses the same subquery and term handling as the personal tag filter, on the public tag ids.
     */
    public static <T> void handlePublicTagQuery(List<Long> publicTagIds, String term, QueryWrapper<T> queryWrapper, WeaUser user,
            String tableAlias) {
        if (CollectionUtils.isEmpty(publicTagIds)) {
            return;
        }
        tableAlias = StringUtils.isEmpty(tableAlias) ? "" : tableAlias+".";
        RequestListSearchAdTermTypeEnum optType = RequestListSearchAdTermTypeEnum.getTermType(term, RequestListSearchAdTermTypeEnum.IN);
        String tagExistsSql = "select id from eteams.tag_link where target_id = " + tableAlias + "requestid and tenant_key =" + tableAlias
                + "tenant_key and delete_type = 0 and tag in (" + StringUtils.join(publicTagIds, ",") + ")";
        appendExistsQueryCondition(queryWrapper, tagExistsSql, convertOptType(optType));
    }

    /**
     * Creator code always matches by LIKE on each CREATOR_CODE column; the user has no term
     * choice.
     */
    public static <T> void handleCreatorCodeQuery(String creatorcode, QueryWrapper<T> queryWrapper, WeaUser user, String tableAlias) {
        if (StringUtils.isEmpty(creatorcode)) {
            return;
        }
        for (String searchColumn : RequestListSearchAdItemEnum.CREATOR_CODE.getSearchColumns()) {
            appendQueryCondition(queryWrapper, (StringUtils.isEmpty(tableAlias) ? "" : tableAlias + ".") + searchColumn, creatorcode,
                    RequestListSearchAdTermTypeEnum.LIKE);
        }
    }

    public static <T> void handleTodoStatusQuery(String todostatus, QueryWrapper<T> queryWrapper, WeaUser user, String tableAlias) {
        if (StringUtils.isEmpty(todostatus)) {
            return;
        }
        for (String searchColumn : RequestListSearchAdItemEnum.TODO_STATUS.getSearchColumns()) {
            appendQueryCondition(queryWrapper, (StringUtils.isEmpty(tableAlias) ? "" : tableAlias + ".") + searchColumn, todostatus,
                    RequestListSearchAdTermTypeEnum.EQ);
        }
    }

    /**
     * Term handling follows handleCommonBrowserQuery: one department id becomes a scalar EQ or NE,
     * several become IN or NOTIN.
     */
    public static <T> void handleCreatorDeptQuery(List<Long> creatordeptIds, String term, QueryWrapper<T> queryWrapper, WeaUser user,
            String tableAlias) {
        if (CollectionUtils.isEmpty(creatordeptIds)) {
            return;
        }
        RequestListSearchAdTermTypeEnum optType = convertBrowserOptType(
                RequestListSearchAdTermTypeEnum.getTermType(term, RequestListSearchAdTermTypeEnum.IN), creatordeptIds);
        for (String searchColumn : RequestListSearchAdItemEnum.CREATOR_DEPT.getSearchColumns()) {
            appendQueryCondition(queryWrapper, (StringUtils.isEmpty(tableAlias) ? "" : tableAlias + ".") + searchColumn,
                    creatordeptIds.size() == 1 ? creatordeptIds.get(0) : creatordeptIds, optType);
        }
    }

    /**
     * Same scheme as the creator department filter, over the CREATOR_SUBCOM columns.
     */
    public static <T> void handleCreatorSubcomQuery(List<Long> creatorsubcomIds, String term, QueryWrapper<T> queryWrapper, WeaUser user,
            String tableAlias) {
        if (CollectionUtils.isEmpty(creatorsubcomIds)) {
            return;
        }
        RequestListSearchAdTermTypeEnum optType = convertBrowserOptType(
                RequestListSearchAdTermTypeEnum.getTermType(term, RequestListSearchAdTermTypeEnum.IN), creatorsubcomIds);
        for (String searchColumn : RequestListSearchAdItemEnum.CREATOR_SUBCOM.getSearchColumns()) {
            appendQueryCondition(queryWrapper, (StringUtils.isEmpty(tableAlias) ? "" : tableAlias + ".") + searchColumn,
                    creatorsubcomIds.size() == 1 ? creatorsubcomIds.get(0) : creatorsubcomIds, optType);
        }
    }

    /**
     * Adds a "workflowType" condition. Unlike parseOtherParams, no "other type" handling happens
     * here.
     */
    public static void handleWorkflowtypeQuery(List<Long> workflowtypes, String term, WeaUser user, String tableAlias,
            List<BaseConditionEntity> conditionList) {
        if (CollectionUtils.isEmpty(workflowtypes)) {
            return;
        }

        RequestListSearchAdTermTypeEnum optType = convertBrowserOptType(
                RequestListSearchAdTermTypeEnum.getTermType(term, RequestListSearchAdTermTypeEnum.IN), workflowtypes);
        QueryOpertorEnum queryOpertorEnum = flowOpType2Es(optType);
        conditionList.add(new BaseConditionEntity("workflowType", workflowtypes, queryOpertorEnum));
    }

    /**
     * QueryWrapper form: adds equality on each REQUESTLEVEL column.
     */
    public static <T> void handleRequestlevelQuery(String requestlevel, QueryWrapper<T> queryWrapper, WeaUser user, String tableAlias) {
        if (StringUtils.isEmpty(requestlevel)) {
            return;
        }
        for (String searchColumn : RequestListSearchAdItemEnum.REQUESTLEVEL.getSearchColumns()) {
            appendQueryCondition(queryWrapper, (StringUtils.isEmpty(tableAlias) ? "" : tableAlias + ".") + searchColumn, requestlevel,
                    RequestListSearchAdTermTypeEnum.EQ);
        }
    }

    /**
     * Condition-list form, reached from parseSearchAdCondition. A missing term falls back to EQ.
     * convertOptType then turns IN into EXISTS and NOTIN into NOTEXISTS before flowOpType2Es runs.
     */
    private static void handleRequestlevelQuery(String requestlevel, String term, WeaUser user, String tableAlias,
            List<BaseConditionEntity> conditionList) {
        if (StringUtils.isEmpty(requestlevel)) {
            return;
        }
        RequestListSearchAdTermTypeEnum optType = convertOptType(
                RequestListSearchAdTermTypeEnum.getTermType(term, RequestListSearchAdTermTypeEnum.EQ));
        QueryOpertorEnum queryOpertorEnum = flowOpType2Es(optType);
        conditionList.add(new BaseConditionEntity("requestLevel", Collections.singletonList(requestlevel), queryOpertorEnum));
    }

    /**
     * Splits on the term: IN or EQ selects matching requests, NOTIN or NE excludes them, and any
     * other term adds nothing. A missing term counts as IN. Overload resolution picks the
     * condition-list versions because conditionList is a List.
     */
    public static void handleFlowStatusQuery(List<String> flowstatusList, String term, WeaUser user, String tableAlias,
            List<BaseConditionEntity> conditionList) {
        if (CollectionUtils.isEmpty(flowstatusList)) {
            return;
        }
        RequestListSearchAdTermTypeEnum termType = RequestListSearchAdTermTypeEnum.getTermType(term, RequestListSearchAdTermTypeEnum.IN);
        if (termType == RequestListSearchAdTermTypeEnum.IN || termType == RequestListSearchAdTermTypeEnum.EQ) {
            handleInFlowstatusQuery(flowstatusList, conditionList, user, tableAlias);
        } else if (termType == RequestListSearchAdTermTypeEnum.NOTIN || termType == RequestListSearchAdTermTypeEnum.NE) {
            handleNotInFlowstatusQuery(flowstatusList, conditionList, user, tableAlias);
        }

    }

    /**
     * QueryWrapper form of the secret-level filter. When the caller's list holds the public
     * resource level, "0" is appended to it, so the list must allow add, and repeated calls on the
     * same list append again. Example: with public level L, input ["L"] filters on seclevel IN
     * ("L", "0").
     */
    public static <T> void handleFlowSeclevelQuery(List<String> flowseclevelParams, QueryWrapper<T> queryWrapper, WeaUser user,
            String tableAlias) {
        if (CollectionUtils.isEmpty(flowseclevelParams)) {
            return;
        }
        String minSourceSecretLevel = DataTransUtil.null2String(listSearchAdUtil.wfSecLevelUtil.getPublicResourceSecretLevel());
        if (flowseclevelParams.contains(minSourceSecretLevel)) {
            flowseclevelParams.add("0");
        }
        String alias = StringUtils.isEmpty(tableAlias) ? "" : tableAlias + ".";
        appendQueryCondition(queryWrapper, alias + "seclevel", flowseclevelParams, RequestListSearchAdTermTypeEnum.IN);

    }
    
    /**
     * Condition-list form with the same "0" rule. It adds an IN condition on secLevel using the
     * possibly extended list.
     */
    public static <T> void handleFlowSeclevelQuery(List<String> flowseclevelParams,
             List<BaseConditionEntity> conditionList, WeaUser user, String tableAlias) {
        if (CollectionUtils.isEmpty(flowseclevelParams)) {
            return;
        }
        String minSourceSecretLevel = DataTransUtil.null2String(listSearchAdUtil.wfSecLevelUtil.getPublicResourceSecretLevel());
        if (flowseclevelParams.contains(minSourceSecretLevel)) {
            flowseclevelParams.add("0");
        }
        String alias = StringUtils.isEmpty(tableAlias) ? "" : tableAlias + ".";
        conditionList.add(new BaseConditionEntity("secLevel", flowseclevelParams, QueryOpertorEnum.IN));
        
    }

    private static <T> void handleInFlowstatusQuery(List<String> flowstatusList, QueryWrapper<T> queryWrapper, WeaUser user,
            String tableAlias) {
        queryWrapper.nested(child -> {
            String alias = StringUtils.isNotEmpty(tableAlias) ? tableAlias + "." : tableAlias;
            for (String flowstatus : flowstatusList) {
                RequestListFlowStatusSearchAdItemEnum flowStatusItem = RequestListFlowStatusSearchAdItemEnum
                        .getFlowStatusItemByStatusCode(flowstatus);
                if (flowStatusItem == null) {
                    continue;
                }

                // The or() comes before each branch so that the branches are joined by OR.
                child.or();
                switch (flowStatusItem) {
                    case FINISH:
                        child.in(alias + "flowstatus", Arrays.asList(RequestFlowStatusEnum.NORMAL_ARCHIVE.getCode(),
                                RequestFlowStatusEnum.MANDATORY_ARCHIVE.getCode()));
                        break;
                    case NOTFINISH:
                        child.in(alias + "flowstatus", Arrays.asList(RequestFlowStatusEnum.APPROVAL.getCode()));
                        break;
                    case STOP:
                        child.in(alias + "flowstatus", Arrays.asList(RequestFlowStatusEnum.STOP.getCode()));
                        break;
                    case CANCEL:
                        child.in(alias + "flowstatus", Arrays.asList(RequestFlowStatusEnum.CANCEL.getCode()));
                        break;
                    // Both isremark bounds and the raw fragment sit in one branch and are ANDed.
                    case TODOANDTODOCC:
                        child.ge(alias + "isremark", 0);
                        child.lt(alias + "isremark", OperateRemarkEnum.OPERATED.getCode());
                        child.apply(" (t1.flowstatus <> 0 or (t1.flowstatus = 0 and (t1.trigger_source in ("
                                + TriggerSourceEnum.getTriggerSourceCodeStr(0)
                                + ") or t1.isremark in (" + RequestListDimensionUtil.getTodoOperateIsremark() + ")))) ");
                        break;
                    case TODO:
                        child.nested(child_1 -> {
                            child_1.ge(alias + "isremark", 0);
                            child_1.lt(alias + "isremark", OperateRemarkEnum.OPERATED.getCode()).and(child_2 -> {
                                child_2.notIn(alias + "isremark", Arrays.asList(OperateRemarkEnum.CC_OPERATOR.getCode(),
                                        OperateRemarkEnum.CC_OPERATOR_AGENT.getCode(),
                                        OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK.getCode(),
                                        OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK_AGENT.getCode()));
                            });
                            child_1.ne(alias + "flowstatus", RequestFlowStatusEnum.DRAFT);
                            child.apply(" (t1.flowstatus <> 0 or (t1.flowstatus = 0 and t1.trigger_source in ("
                                    + TriggerSourceEnum.getTriggerSourceCodeStr(0)
                                    + ") and t1.isremark not in (" + RequestListDimensionUtil.getTodoOperateIsremark() + "))) ");
                        });
                        break;
                    case TODOCC:
                        child.in(alias + "isremark", Arrays.asList(OperateRemarkEnum.CC_OPERATOR.getCode(),
                                OperateRemarkEnum.CC_OPERATOR_AGENT.getCode(), OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK.getCode(),
                                OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK_AGENT.getCode()));
                        child.ne(alias + "flowstatus", RequestFlowStatusEnum.DRAFT);
                        break;
                    // Handled rows: isremark at or above OPERATED, which covers both the done and
                    // the annotated codes.
                    case DONEANDDONECC:
                        child.ge(alias + "isremark", OperateRemarkEnum.OPERATED.getCode());
                        break;
                    // DONE narrows that range by leaving out the two annotated codes; DONECC
                    // selects those codes instead.
                    case DONE:
                        child.nested(child_1 -> {
                            child_1.ge(alias + "isremark", OperateRemarkEnum.OPERATED.getCode());
                            child_1.notIn(alias + "isremark", Arrays.asList(OperateRemarkEnum.ANNOTATED.getCode(), OperateRemarkEnum.ANNOTATED_AGENT.getCode()));

                        });
                        break;
                    case DONECC:
                        child.in(alias + "isremark", Arrays.asList(OperateRemarkEnum.ANNOTATED.getCode(), OperateRemarkEnum.ANNOTATED_AGENT.getCode()));
                        break;
                    // Depends on the current user: only requests whose creater is that user match.
                    case MINECREATE:
                        child.eq(alias + "creater", user.getUserId());
                        break;
                    // A draft is flowstatus 0 with trigger_source 0. PENDING_APPROVE below covers
                    // flowstatus 0 with any other trigger source, or the PENDING_APPROVE code.
                    case DRAFT:
                        child.apply(alias + "flowstatus = 0 and " + alias + "trigger_source = 0");
                        break;
                    // Matches either the draft code or the PENDING_APPROVE code, regardless of
                    // trigger source.
                    case PENDING_APPROVE_DRAFT:
                        child.in(alias + "flowstatus",
                                Arrays.asList(RequestFlowStatusEnum.DRAFT.getCode(), RequestFlowStatusEnum.PENDING_APPROVE.getCode()));
                        break;
                    case PENDING_APPROVE:
                        child.nested(child_1 -> {
                            child_1.apply(
                                    alias + "flowstatus = 0 and " + alias + "trigger_source <> 0")
                                    .or().eq(alias + "flowstatus", RequestFlowStatusEnum.PENDING_APPROVE.getCode());
                        });
                        break;
                    default:
                        break;
                }

            }
            // If no branch was added because every code was unknown, "1=1" keeps the nested block
            // from being empty, so the filter does not restrict results.
            if (StringUtils.isEmpty(child.getSqlSegment())) {
                child.apply("1=1");
            }
        });

    }

    /**
     * Condition-list form. With one status, its conditions go straight into conditionList
     * alongside the other filters. With several, a wrapper entity is added whose SHOULD list holds
     * one MUST group per status, so each status's own conditions stay together.
     */
    private static <T> void handleInFlowstatusQuery(List<String> flowstatusList, List<BaseConditionEntity> conditionList, WeaUser user,
            String tableAlias) {
        if (CollectionUtils.isEmpty(flowstatusList)) {
            return;
        }
        // With one status, the code is checked first, so an unknown code adds nothing at all.
        if (flowstatusList.size() == 1) {
            RequestListFlowStatusSearchAdItemEnum flowStatusItem = RequestListFlowStatusSearchAdItemEnum
                    .getFlowStatusItemByStatusCode(flowstatusList.get(0));
            if (flowStatusItem == null) {
                return;
            }
            handleFlowStatusEsCondition(flowstatusList, conditionList, user, tableAlias);
        } else {
            // The wrapper entity has an empty field name and no values; only its relation map
            // carries conditions.
            Map<QueryConditionRelationEnum, List<BaseConditionEntity>> flowStatusConditionMap = new HashMap<>();
            conditionList.add(new BaseConditionEntity("", null, null, flowStatusConditionMap));
            List<BaseConditionEntity> flowStatusConditionList = new ArrayList<>();
            handleGroupedFlowStatusEsCondition(flowstatusList, flowStatusConditionList, user, tableAlias);
            flowStatusConditionMap.put(QueryConditionRelationEnum.SHOULD, flowStatusConditionList);

        }

    }

    /**
     * SQL exclusion form. No or() is called, so each recognised status adds a restriction and all
     * of them are ANDed. For example, excluding FINISH keeps rows whose flowstatus is one of the
     * listed non-archive codes, and excluding MINECREATE keeps rows whose creater is not the
     * current user. Unknown codes are skipped.
     */
    private static <T> void handleNotInFlowstatusQuery(List<String> flowstatusList, QueryWrapper<T> queryWrapper, WeaUser user,
            String tableAlias) {
        queryWrapper.nested(child -> {
            String alias = StringUtils.isNotEmpty(tableAlias) ? tableAlias + "." : tableAlias;
            for (String flowstatus : flowstatusList) {
                RequestListFlowStatusSearchAdItemEnum flowStatusItem = RequestListFlowStatusSearchAdItemEnum
                        .getFlowStatusItemByStatusCode(flowstatus);
                if (flowStatusItem == null) {
                    continue;
                }
                switch (flowStatusItem) {
                    case FINISH:
                        child.in(alias + "flowstatus",
                                Arrays.asList(RequestFlowStatusEnum.DRAFT.getCode(), RequestFlowStatusEnum.APPROVAL.getCode(),
                                        RequestFlowStatusEnum.REJECT.getCode(), RequestFlowStatusEnum.OUT_OF_DATE.getCode(),
                                        RequestFlowStatusEnum.PENDING_APPROVE.getCode(), RequestFlowStatusEnum.STOP.getCode(),
                                        RequestFlowStatusEnum.CANCEL.getCode(), RequestFlowStatusEnum.DELETE.getCode()));
                        break;
                    case NOTFINISH:
                        child.in(alias + "flowstatus",
                                Arrays.asList(RequestFlowStatusEnum.NORMAL_ARCHIVE.getCode(), RequestFlowStatusEnum.MANDATORY_ARCHIVE.getCode()));
                        break;
                    case STOP:
                        child.in(alias + "flowstatus", Arrays.asList(RequestFlowStatusEnum.STOP.getCode()));
                        break;
                    case CANCEL:
                        child.in(alias + "flowstatus", Arrays.asList(RequestFlowStatusEnum.CANCEL.getCode()));
                        break;
                    case TODOANDTODOCC:
                        child.ge(alias + "isremark", OperateRemarkEnum.OPERATED.getCode());
                        child.ne(alias + "flowstatus", RequestFlowStatusEnum.DRAFT);
                        break;
                    case TODO:
                        child.nested(child_1 -> {
                            child_1.ge(alias + "isremark", OperateRemarkEnum.OPERATED.getCode()).or().in(alias + "isremark",
                                    Arrays.asList(OperateRemarkEnum.CC_OPERATOR.getCode(), OperateRemarkEnum.CC_OPERATOR_AGENT.getCode(),
                                            OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK.getCode(),
                                            OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK_AGENT.getCode()));
                            child_1.ne(alias + "flowstatus", RequestFlowStatusEnum.DRAFT);
                        });
                        break;
                    case TODOCC:
                        child.notIn(alias + "isremark", Arrays.asList(OperateRemarkEnum.CC_OPERATOR.getCode(),
                                OperateRemarkEnum.CC_OPERATOR_AGENT.getCode(), OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK.getCode(),
                                OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK_AGENT.getCode()));
                        child.ne(alias + "flowstatus", RequestFlowStatusEnum.DRAFT);
                        break;
                    case DONEANDDONECC:
                        child.ge(alias + "isremark", 0);
                        child.lt(alias + "isremark", OperateRemarkEnum.OPERATED.getCode());
                        break;
                    case DONE:
                        child.nested(child_1 -> {
                            child_1.ge(alias + "isremark", 0);
                            child_1.lt(alias + "isremark", OperateRemarkEnum.OPERATED.getCode()).or()
                                    .in(alias + "isremark",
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
                    // A request counts as not a draft when either flowstatus or trigger_source is
                    // non-zero.
                    case DRAFT:
                        child.nested( child_1 -> {
                            child_1.ne(alias + "flowstatus", 0).or().ne(alias + "trigger_source", 0);
                        });
                        break;
                    case PENDING_APPROVE_DRAFT:
                        child.notIn(alias + "flowstatus",
                                Arrays.asList(RequestFlowStatusEnum.PENDING_APPROVE.getCode(), RequestFlowStatusEnum.DRAFT.getCode()));
                        break;
                    case PENDING_APPROVE:
                        // Written as raw SQL. It keeps rows that are not flowstatus 0 with a
                        // non-zero trigger source, and whose flowstatus differs from the
                        // PENDING_APPROVE code.
                        child.apply("((" + alias + "flowstatus <> 0 or " + alias + "trigger_source = 0"
                                + " ) and " + alias + "flowstatus <> " + RequestFlowStatusEnum.PENDING_APPROVE.getCode() + ")");
                        break;
                    default:
                        break;
                }

            }
            if (StringUtils.isEmpty(child.getSqlSegment())) {
                child.apply("1=1");
            }
        });

    }

    private static <T> void handleNotInFlowstatusQuery(List<String> flowstatusList, List<BaseConditionEntity> conditionList, WeaUser user,
            String tableAlias) {
        if (CollectionUtils.isEmpty(flowstatusList)) {
            return;
        }
        // A single status that maps to no item adds nothing.
        if (flowstatusList.size() == 1 && RequestListFlowStatusSearchAdItemEnum
                .getFlowStatusItemByStatusCode(flowstatusList.get(0)) == null) {
            return;
        }
        // The statuses go under MUST_NOT, so a request matching any of them is excluded.
        Map<QueryConditionRelationEnum, List<BaseConditionEntity>> flowStatusConditionMap = new HashMap<>();
        conditionList.add(new BaseConditionEntity("", null, null, flowStatusConditionMap));
        List<BaseConditionEntity> flowStatusConditionList = new ArrayList<>();
        handleGroupedFlowStatusEsCondition(flowstatusList, flowStatusConditionList, user, tableAlias);
        flowStatusConditionMap.put(QueryConditionRelationEnum.MUST_NOT, flowStatusConditionList);
    }

    /**
     * Wraps each status's conditions in their own MUST group before adding them to
     * flowStatusConditionList. Example: DRAFT yields flowStatus = draft code and triggerSource =
     * 0; grouped, both belong to one alternative instead of becoming two separate entries under
     * SHOULD or MUST_NOT. Statuses that produce nothing are left out.
     */
    private static void handleGroupedFlowStatusEsCondition(List<String> flowstatusList, List<BaseConditionEntity> flowStatusConditionList,
            WeaUser user, String tableAlias) {
        for (String flowstatus : flowstatusList) {
            List<BaseConditionEntity> singleStatusConditionList = new ArrayList<>();
            handleFlowStatusEsCondition(Collections.singletonList(flowstatus), singleStatusConditionList, user, tableAlias);
            if (!singleStatusConditionList.isEmpty()) {
                RequestListEsConditionUtil.esNestingCondition(flowStatusConditionList, singleStatusConditionList, QueryConditionRelationEnum.MUST);
            }
        }
    }

    private static <T> void handleFlowStatusEsCondition(List<String> flowstatusList, List<BaseConditionEntity> flowStatusConditionList,
            WeaUser user, String tableAlias) {
        for (String flowstatus : flowstatusList) {
            RequestListFlowStatusSearchAdItemEnum flowStatusItem = RequestListFlowStatusSearchAdItemEnum
                    .getFlowStatusItemByStatusCode(flowstatus);
            if (flowStatusItem == null) {
                continue;
            }
            switch (flowStatusItem) {
                // Archive statuses: FINISH covers both archive codes, while FORCEFINISH and
                // NORMALFINISH each cover one.
                case FINISH:
                    List<Integer> finishStatusList = Arrays.asList(RequestFlowStatusEnum.NORMAL_ARCHIVE.getCode(),
                            RequestFlowStatusEnum.MANDATORY_ARCHIVE.getCode());
                    flowStatusConditionList.add(new BaseConditionEntity("flowStatus", finishStatusList, QueryOpertorEnum.IN));
                    break;
                case NOTFINISH:
                    flowStatusConditionList.add(new BaseConditionEntity("flowStatus",
                            Arrays.asList(RequestFlowStatusEnum.APPROVAL.getCode()), QueryOpertorEnum.IN));
                    break;
                case FORCEFINISH:
                    flowStatusConditionList.add(new BaseConditionEntity("flowStatus",
                            Arrays.asList(RequestFlowStatusEnum.MANDATORY_ARCHIVE.getCode()), QueryOpertorEnum.IN));
                    break;
                case NORMALFINISH:
                    flowStatusConditionList.add(new BaseConditionEntity("flowStatus",
                            Arrays.asList(RequestFlowStatusEnum.NORMAL_ARCHIVE.getCode()), QueryOpertorEnum.IN));
                    break;
                case STOP:
                    flowStatusConditionList.add(new BaseConditionEntity("flowStatus",
                            Arrays.asList(RequestFlowStatusEnum.STOP.getCode()), QueryOpertorEnum.IN));
                    break;
                case CANCEL:
                    flowStatusConditionList.add(new BaseConditionEntity("flowStatus",
                            Arrays.asList(RequestFlowStatusEnum.CANCEL.getCode()), QueryOpertorEnum.IN));
                    break;
                case TODOANDTODOCC:
                    List<BaseConditionEntity> todoAndCcConditionList40 = new ArrayList<>();

                    List<BaseConditionEntity> todoAndCcConditionList41 = new ArrayList<>(
                            Arrays.asList(new BaseConditionEntity("operateLogData.isRemark",
                                    RequestListDimensionUtil.getTodoOperateIsremarkList(), QueryOpertorEnum.IN)));

                    List<BaseConditionEntity> todoAndCcConditionList42 = new ArrayList<>(Arrays.asList(new BaseConditionEntity(
                            "triggerSource", TriggerSourceEnum.getTriggerSourceCodeList(0), QueryOpertorEnum.IN)));

                    RequestListEsConditionUtil.esNestingCondition(todoAndCcConditionList40, todoAndCcConditionList41, QueryConditionRelationEnum.MUST);

                    RequestListEsConditionUtil.esNestingCondition(todoAndCcConditionList40, todoAndCcConditionList42, QueryConditionRelationEnum.MUST);

                    List<BaseConditionEntity> todoAndCcConditionList31 = new ArrayList<>(
                            Arrays.asList(new BaseConditionEntity("flowStatus", Arrays.asList(RequestFlowStatusEnum.DRAFT.getCode()), QueryOpertorEnum.EQ)));
                    RequestListEsConditionUtil.esNestingCondition(todoAndCcConditionList31, todoAndCcConditionList40, QueryConditionRelationEnum.SHOULD);

                    List<BaseConditionEntity> todoAndCcConditionList21 = new ArrayList<>(
                            Arrays.asList(new BaseConditionEntity("flowStatus", Arrays.asList(RequestFlowStatusEnum.DRAFT.getCode()), QueryOpertorEnum.NOTEQ)));
                    RequestListEsConditionUtil.esNestingCondition(todoAndCcConditionList21, todoAndCcConditionList31, QueryConditionRelationEnum.MUST);

                    List<BaseConditionEntity> todoAndCcConditionList11 = new ArrayList<>(
                            Arrays.asList(new BaseConditionEntity("operateLogData.isRemark", Arrays.asList(0), QueryOpertorEnum.GTE),
                                    new BaseConditionEntity("operateLogData.isRemark", Arrays.asList(OperateRemarkEnum.OPERATED.getCode()),
                                            QueryOpertorEnum.LT),
                                    new BaseConditionEntity("operateLogData.employeeId", Arrays.asList(user.getUserId()),
                                            QueryOpertorEnum.IN),
                                    new BaseConditionEntity("flowStatus", Arrays.asList(RequestFlowStatusEnum.DRAFT.getCode()), QueryOpertorEnum.NOTEQ)));
                    RequestListEsConditionUtil.esNestingCondition(todoAndCcConditionList11, todoAndCcConditionList21, QueryConditionRelationEnum.SHOULD);
                    RequestListEsConditionUtil.esNestingCondition(flowStatusConditionList, todoAndCcConditionList11, QueryConditionRelationEnum.MUST);

                    break;
                case TODO:
                    List<BaseConditionEntity> todoIgnoreCcConditionList = new ArrayList<BaseConditionEntity>();
                    todoIgnoreCcConditionList.add(new BaseConditionEntity("operateLogData.isRemark", Arrays.asList(0), QueryOpertorEnum.GTE));
                    todoIgnoreCcConditionList
                            .add(new BaseConditionEntity("operateLogData.employeeId", Arrays.asList(user.getUserId()), QueryOpertorEnum.IN));
                    todoIgnoreCcConditionList.add(new BaseConditionEntity("operateLogData.isRemark",
                            Arrays.asList(OperateRemarkEnum.OPERATED.getCode()), QueryOpertorEnum.LT));
                    todoIgnoreCcConditionList.add(new BaseConditionEntity("operateLogData.isRemark",
                            Arrays.asList(OperateRemarkEnum.CC_OPERATOR.getCode(), OperateRemarkEnum.CC_OPERATOR_AGENT.getCode(),
                                    OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK.getCode(), OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK_AGENT.getCode()),
                            QueryOpertorEnum.NOTIN));


                    List<BaseConditionEntity> todoNoCcConditionList2 = new ArrayList<BaseConditionEntity>();
                    todoNoCcConditionList2.add(new BaseConditionEntity("flowStatus", Arrays.asList(RequestFlowStatusEnum.DRAFT.getCode()), QueryOpertorEnum.EQ));
                    List<BaseConditionEntity> todoNoCcConditionList3 = new ArrayList<BaseConditionEntity>();
                    todoNoCcConditionList3.add(new BaseConditionEntity("operateLogData.isRemark",
                            RequestListDimensionUtil.getTodoOperateIsremarkList(), QueryOpertorEnum.IN));
                    todoNoCcConditionList3.add(new BaseConditionEntity("triggerSource",
                            TriggerSourceEnum.getTriggerSourceCodeList(0), QueryOpertorEnum.IN));
                    RequestListEsConditionUtil.esNestingCondition(todoNoCcConditionList2, todoNoCcConditionList3, QueryConditionRelationEnum.MUST);

                    List<BaseConditionEntity> todoNoCcConditionList1 = new ArrayList<BaseConditionEntity>();
                    todoNoCcConditionList1.add(new BaseConditionEntity("flowStatus", Arrays.asList(RequestFlowStatusEnum.DRAFT.getCode()), QueryOpertorEnum.NOTEQ));
                    RequestListEsConditionUtil.esNestingCondition(todoNoCcConditionList1, todoNoCcConditionList2, QueryConditionRelationEnum.MUST);

                    RequestListEsConditionUtil.esNestingCondition(todoIgnoreCcConditionList, todoNoCcConditionList1, QueryConditionRelationEnum.SHOULD);
                    RequestListEsConditionUtil.esNestingCondition(flowStatusConditionList, todoIgnoreCcConditionList, QueryConditionRelationEnum.MUST);
                    break;
                case TODOCC:
                    flowStatusConditionList.add(new BaseConditionEntity("operateLogData.isRemark", Arrays.asList(
                            OperateRemarkEnum.CC_OPERATOR.getCode(), OperateRemarkEnum.CC_OPERATOR_AGENT.getCode(),
                            OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK.getCode(), OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK_AGENT.getCode()),
                            QueryOpertorEnum.IN));
                    flowStatusConditionList.add(new BaseConditionEntity("flowStatus",
                            Arrays.asList(RequestFlowStatusEnum.DRAFT.getCode()), QueryOpertorEnum.NOTEQ));
                    flowStatusConditionList
                            .add(new BaseConditionEntity("operateLogData.employeeId", Arrays.asList(user.getUserId()),
                                    QueryOpertorEnum.IN));
                    break;
                // Everything the user has handled: isRemark at or above OPERATED on the user's log
                // entries.
                case DONEANDDONECC:
                    flowStatusConditionList.add(new BaseConditionEntity("operateLogData.isRemark",
                            Arrays.asList(OperateRemarkEnum.OPERATED.getCode()), QueryOpertorEnum.GTE));
                    flowStatusConditionList
                            .add(new BaseConditionEntity("operateLogData.employeeId", Arrays.asList(user.getUserId()),
                                    QueryOpertorEnum.IN));
                    break;
                // Done without carbon copies. The conditions are kept as one MUST group, so the
                // user, the range and the annotated-code exclusion apply together.
                case DONE:
                    List<BaseConditionEntity> doneMustList = new ArrayList<BaseConditionEntity>();
                    doneMustList
                            .add(new BaseConditionEntity("operateLogData.employeeId", Arrays.asList(user.getUserId()),
                                    QueryOpertorEnum.IN));
                    doneMustList.add(new BaseConditionEntity("operateLogData.isRemark",
                            Arrays.asList(OperateRemarkEnum.OPERATED.getCode()), QueryOpertorEnum.GTE));
                    doneMustList.add(new BaseConditionEntity("operateLogData.isRemark",
                            Arrays.asList(OperateRemarkEnum.ANNOTATED.getCode(), OperateRemarkEnum.ANNOTATED_AGENT.getCode()),
                            QueryOpertorEnum.NOTIN));

                    RequestListEsConditionUtil.esNestingCondition(flowStatusConditionList, doneMustList, QueryConditionRelationEnum.MUST);
                    break;
                case DONECC:
                    flowStatusConditionList.add(new BaseConditionEntity("operateLogData.isRemark",
                            Arrays.asList(OperateRemarkEnum.ANNOTATED.getCode(), OperateRemarkEnum.ANNOTATED_AGENT.getCode()), QueryOpertorEnum.IN));
                    flowStatusConditionList
                            .add(new BaseConditionEntity("operateLogData.employeeId", Arrays.asList(user.getUserId()),
                                    QueryOpertorEnum.IN));
                    break;
                // Requests created by the current user, matched through the creator field with EQ.
                case MINECREATE:
                    flowStatusConditionList
                            .add(new BaseConditionEntity("creator", Arrays.asList(user.getUserId()), QueryOpertorEnum.EQ));
                    break;
                // A draft is flowStatus = draft code with triggerSource = 0; both conditions are
                // added flat.
                case DRAFT:
                    flowStatusConditionList.add(new BaseConditionEntity("flowStatus", Arrays.asList(RequestFlowStatusEnum.DRAFT.getCode()), QueryOpertorEnum.EQ));
                    flowStatusConditionList.add(new BaseConditionEntity("triggerSource", Arrays.asList(0), QueryOpertorEnum.EQ));
                    break;
                case PENDING_APPROVE_DRAFT:
                    flowStatusConditionList.add(new BaseConditionEntity("flowStatus",
                            Arrays.asList(RequestFlowStatusEnum.DRAFT.getCode(), RequestFlowStatusEnum.PENDING_APPROVE.getCode()),
                            QueryOpertorEnum.IN));
                    break;
                // pendingShouldList gets a MUST group (draft code with a triggerSource other than
                // 0) and a plain flowStatus = PENDING_APPROVE condition. The two are then nested
                // under SHOULD as alternatives.
                case PENDING_APPROVE:
                    List<BaseConditionEntity> pendingShouldList = new ArrayList<BaseConditionEntity>();
                    List<BaseConditionEntity> pendingMustList = new ArrayList<BaseConditionEntity>();
                    pendingMustList.add(new BaseConditionEntity("flowStatus", Arrays.asList(RequestFlowStatusEnum.DRAFT.getCode()), QueryOpertorEnum.EQ));
                    pendingMustList.add(new BaseConditionEntity("triggerSource",
                            Arrays.asList(0), QueryOpertorEnum.NOTEQ));
                    RequestListEsConditionUtil.esNestingCondition(pendingShouldList, pendingMustList, QueryConditionRelationEnum.MUST);
                    pendingShouldList.add(new BaseConditionEntity("flowStatus",
                            Arrays.asList(RequestFlowStatusEnum.PENDING_APPROVE.getCode()), QueryOpertorEnum.EQ));
                    RequestListEsConditionUtil.esNestingCondition(flowStatusConditionList, pendingShouldList, QueryConditionRelationEnum.SHOULD);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Adds EXISTS on wfc_currentnode rows for the request, tenant and node type, using only rows
     * with delete_type 0. The node type is read as an int and no term is used, so the match is
     * always positive.
     */
    public static <T> void handleNodetypeQuery(String nodetype, QueryWrapper<T> queryWrapper, WeaUser user, String tableAlias) {
        if (StringUtils.isEmpty(nodetype)) {
            return;
        }
        tableAlias = StringUtils.isEmpty(tableAlias) ? "" : tableAlias+".";
        // 节点类型为数值，转换后再拼接，避免注入
        String nodeTypeExistsSql = "select 1 from wfc_currentnode curn where " + tableAlias + "requestid = curn.requestid and curn.delete_type = 0 "
                + "and curn.tenant_key = '" + user.getTenantKey() + "' and ("
                + concatInCondition("curn.nodetype", Collections.singletonList(DataTransUtil.getIntValue(nodetype))) + ") ";
         appendExistsQueryCondition(queryWrapper, nodeTypeExistsSql,
                        RequestListSearchAdTermTypeEnum.EXISTS);
    }

    /**
     * Adds EXISTS or NOT EXISTS over wfc_operate_todo rows of the listed users for the request and
     * tenant. "in" gives EXISTS, "notin" gives NOT EXISTS, and other terms add nothing.
     */
    public static <T> void handleUnoperatorQuery(List<Long> unoperators, String term, QueryWrapper<T> queryWrapper, WeaUser user,
            String tableAlias) {
        if (CollectionUtils.isEmpty(unoperators)) {
            return;
        }
        tableAlias = StringUtils.isEmpty(tableAlias) ? "" : tableAlias+".";
        RequestListSearchAdTermTypeEnum optType = RequestListSearchAdTermTypeEnum.getTermType(term, RequestListSearchAdTermTypeEnum.IN);
        String unoperatorExistsSql = "select 1 from wfc_operate_todo ext where ext.requestid = " + tableAlias + "requestid and ext.tenant_key = '"
                + user.getTenantKey() + "' and ext.delete_type = 0 and ext.userid in ( " + StringUtils.join(unoperators, ",") + ") ";
         appendExistsQueryCondition(queryWrapper, unoperatorExistsSql,
                        convertOptType(optType));
    }

    /**
     * Related documents: EXISTS over eteams.relevance rows whose object is the request and whose
     * target module is the document entity type.
     */
    public static <T> void handleRelateDocQuery(List<Long> relatedocs, String term, QueryWrapper<T> queryWrapper, WeaUser user,
            String tableAlias) {
        if (CollectionUtils.isEmpty(relatedocs)) {
            return;
        }
        tableAlias = StringUtils.isEmpty(tableAlias) ? "" : tableAlias+".";
        RequestListSearchAdTermTypeEnum optType = RequestListSearchAdTermTypeEnum.getTermType(term, RequestListSearchAdTermTypeEnum.IN);
        String relatedocExistsSql = "select 1 from eteams.relevance rel where rel.object_id = " + tableAlias + "requestid and rel.tenant_key = '"
                + user.getTenantKey() + "' and rel.target_module = '" + EntityType.document + "' and rel.target_id in ("
                + StringUtils.join(relatedocs, ",") + ") ";
         appendExistsQueryCondition(queryWrapper, relatedocExistsSql,
                        convertOptType(optType));
    }

    /**
     * Related people: EXISTS over wfc_related_res rows with delete_type 0, resourcetype 3 and the
     * given resource ids. Term handling is the same as for tags.
     */
    public static <T> void handleRelateHrmQuery(List<Long> relatehrms, String term, QueryWrapper<T> queryWrapper, WeaUser user,
            String tableAlias) {
        if (CollectionUtils.isEmpty(relatehrms)) {
            return;
        }
        tableAlias = StringUtils.isEmpty(tableAlias) ? "" : tableAlias+".";
        RequestListSearchAdTermTypeEnum optType = RequestListSearchAdTermTypeEnum.getTermType(term, RequestListSearchAdTermTypeEnum.IN);
        String relatehrmExistsSql = new StringBuilder().append("select 1 from wfc_related_res ext where ext.requestid = ").append(tableAlias)
                .append("requestid and ext.tenant_key = '").append(user.getTenantKey()).append("' and ext.delete_type = 0 and ext.resourcetype = ")
                .append(3).append(" and ext.resourceid in (").append(StringUtils.join(relatehrms, ","))
                .append(") ").toString();
        appendExistsQueryCondition(queryWrapper, relatehrmExistsSql,
                        convertOptType(optType));
    }

    /**
     * Same subquery as related documents, with the customer entity type.
     */
    public static <T> void handleRelateCrmQuery(List<Long> relatecrms, String term, QueryWrapper<T> queryWrapper, WeaUser user,
            String tableAlias) {
        if (CollectionUtils.isEmpty(relatecrms)) {
            return;
        }
        tableAlias = StringUtils.isEmpty(tableAlias) ? "" : tableAlias+".";
        RequestListSearchAdTermTypeEnum optType = RequestListSearchAdTermTypeEnum.getTermType(term, RequestListSearchAdTermTypeEnum.IN);
        String relatecrmExistsSql = "select 1 from eteams.relevance rel where rel.object_id = " + tableAlias + "requestid and rel.tenant_key = '"
                + user.getTenantKey() + "' and rel.target_module = '" + EntityType.customer + "' and rel.target_id in ("
                + StringUtils.join(relatecrms, ",") + ") ";
         appendExistsQueryCondition(queryWrapper, relatecrmExistsSql,
                        convertOptType(optType));
    }

    /**
     * Related projects are first resolved through the remote mainline service to request ids, then
     * filtered on requestid like a browser field. A failed call is logged and leaves the map
     * empty.
     */
    public static <T> void handleRelatePrjQuery(List<Long> relateprjs, String term, QueryWrapper<T> queryWrapper, WeaUser user,
            String tableAlias) {
        if (CollectionUtils.isEmpty(relateprjs)) {
            return;
        }
        tableAlias = StringUtils.isEmpty(tableAlias) ? "" : tableAlias+".";
        Map<Long, List<Long>> longListMap = new HashMap<Long, List<Long>>();
        try {
            // Sets the sentinel context's downgrade flag to false just before the remote call.
            WeaverSentinelContext.setDowngradeType(false);
            longListMap = listSearchAdUtil.remoteMainlineService.queryTargetIdByMainlineIds(relateprjs, EntityType.workflow, user.getTenantKey());
        } catch (Exception e) {
            logger.error("error", e);
        }
        logger.info("关联项目查询：relateprjs:{};longListMap:{}", relateprjs, JSON.parseObjectToString(longListMap));
        List<Long> relRequestidList = new ArrayList<>();
        // Request ids from all projects are merged, and duplicates are kept.
        for (List<Long> value : longListMap.values()) {
            relRequestidList.addAll(value);
        }
        if (relRequestidList.isEmpty()) {
            // -1 keeps the list non-empty. With "in" the filter becomes requestid = -1; with
            // "notin" it becomes requestid <> -1 OR null, which keeps every row.
            relRequestidList.add(-1L);
        }
        RequestListSearchAdTermTypeEnum optType = convertBrowserOptType(
                RequestListSearchAdTermTypeEnum.getTermType(DataTransUtil.null2String(term), RequestListSearchAdTermTypeEnum.IN), relRequestidList);

        appendQueryCondition(queryWrapper, tableAlias + "requestid",
                relRequestidList.size() == 1 ? relRequestidList.get(0) : relRequestidList, optType);
    }

    /**
     * QueryWrapper form of the workflow-status filter. A code of 0 adds nothing. A failed lookup
     * of invalid ids is logged and treated as an empty list. An empty list adds no condition for
     * VALID, and forces an empty result for any other code.
     */
    public static <T> void handleWorkflowStatusQuery(String workflowStatus, QueryWrapper<T> queryWrapper, WeaUser user,
            String tableAlias) {
        int flowStatusCode = DataTransUtil.getIntValue(workflowStatus);
        if (flowStatusCode == 0) {
            return;
        }
        RequestListSearchAdTermTypeEnum optType = RequestListSearchAdTermTypeEnum.IN;
        tableAlias = StringUtils.isEmpty(tableAlias) ? "" : tableAlias+".";

        // VALID excludes the invalid workflows and INVALID keeps only them. Any other non-zero
        // code also uses IN.
        if (flowStatusCode == WfpBaseStatus.VALID.getCode()) {
            optType = RequestListSearchAdTermTypeEnum.NOTIN;

        } else if (flowStatusCode == WfpBaseStatus.INVALID.getCode()) {
            optType = RequestListSearchAdTermTypeEnum.IN;
        }
        List<Long> invalidWfIds = new ArrayList<Long>();
        try {
            invalidWfIds = listSearchAdUtil.wfpPathRest.getInvalidIds(user.getUserId(), new HashMap<>());
        } catch (Exception e) {
            logger.error("error",e);
        }
        if (!CollectionUtils.isEmpty(invalidWfIds)) {
            // Example: VALID with invalid ids [8] becomes NE on 8, which appendQueryCondition
            // writes as workflowid <> 8 OR workflowid IS NULL. With [8, 9] it becomes NOT IN.
            appendQueryCondition(queryWrapper, tableAlias + "workflowid",
                    invalidWfIds.size() == 1 ? invalidWfIds.get(0) : invalidWfIds, convertBrowserOptType(optType, invalidWfIds));
            return;
        }
        if (optType == RequestListSearchAdTermTypeEnum.IN) {
            queryWrapper.apply(" 1=2 ");
        }
    }
    

    /**
     * Condition-list form used by parseSearchAdCondition. VALID gives a not-in condition on the
     * invalid ids, and every other code gives an in condition. The remote lookup has no try/catch
     * here, so its exceptions reach the caller.
     */
    public static <T> void handleWorkflowStatusQuery(String workflowStatus, List<BaseConditionEntity> conditionList, WeaUser user,
            String tableAlias) {
        int flowStatusCode = DataTransUtil.getIntValue(workflowStatus);
        // Empty text is checked explicitly, as well as code 0.
        if (StringUtils.isEmpty(workflowStatus) || flowStatusCode == 0) {
            return;
        }
        RequestListSearchAdTermTypeEnum optType = RequestListSearchAdTermTypeEnum.IN;
        if (flowStatusCode == WfpBaseStatus.VALID.getCode()) {
            optType = RequestListSearchAdTermTypeEnum.NOTIN;
        }
        List<Long> invalidWfIds = listSearchAdUtil.wfpPathRest.getInvalidIds(user.getUserId(), new HashMap<>());
        if (!CollectionUtils.isEmpty(invalidWfIds)) {
            // convertBrowserEsOptType picks NOTEQ/EQ for one id and NOTIN/IN for more. Example:
            // VALID with [8] gives workflowId NOTEQ 8.
            conditionList.add(new BaseConditionEntity("workflowId", invalidWfIds, convertBrowserEsOptType(optType, invalidWfIds)));
        } else {
            //作废的流程为空时，查询无效流程应查不出任何数据
            if(optType == RequestListSearchAdTermTypeEnum.NOTIN) {
                // 查询全部


            }else if(optType == RequestListSearchAdTermTypeEnum.IN) {
                //添加一个不存在的流程id到条件里，防止条件被清空
                long invalidWf = -9999990;
                // invalidWfIds is empty here, so convertBrowserEsOptType falls through to IN
                // rather than EQ.
                conditionList.add(new BaseConditionEntity("workflowId", Arrays.asList(invalidWf), convertBrowserEsOptType(optType, invalidWfIds)));
            }
        }
        return;
    }
    
    
    /**
     * Current node is matched on lastNodeId. The term is mapped without the id-count conversion,
     * so "in" with one id stays IN.
     */
    public static void handleCurrentNodeQuery(List<Long> nodeids, String term, WeaUser user, String tableAlias, List<BaseConditionEntity> conditionList) {
        if (CollectionUtils.isEmpty(nodeids)) {
            return;
        }
        tableAlias = StringUtils.isEmpty(tableAlias) ? "" : tableAlias+".";
        RequestListSearchAdTermTypeEnum optType = RequestListSearchAdTermTypeEnum.getTermType(term, RequestListSearchAdTermTypeEnum.IN);
        
        QueryOpertorEnum queryOpertorEnum = flowOpType2Es(optType);
        conditionList.add(new BaseConditionEntity("lastNodeId", nodeids, queryOpertorEnum));
    }
    
    /**
     * Deleted-node filter: EXISTS on wfc_currentnode rows with delete_type 0 or 1, so removed node
     * rows still match. The term is ignored and the filter is always positive.
     */
    public static <T> void handleDeleteNodeQuery(List<Long> deleteNodeids, String term, QueryWrapper<T> queryWrapper, WeaUser user,
            String tableAlias) {
        if (CollectionUtils.isEmpty(deleteNodeids)) {
            return;
        }
        tableAlias = StringUtils.isEmpty(tableAlias) ? "" : tableAlias+".";
        String deleteNodeExistsSql = "select 1 from wfc_currentnode curn where " + tableAlias
                + "requestid = curn.requestid and curn.delete_type in (0,1) and curn.tenant_key = '"
                + user.getTenantKey() + "' and (" + concatInCondition("curn.nodeid", deleteNodeids) + ") ";
         appendExistsQueryCondition(queryWrapper, deleteNodeExistsSql,
                        RequestListSearchAdTermTypeEnum.EXISTS);
    }

    /**
     * Filters nodeid directly on the outer table. A scalar or a list value is chosen to match
     * convertBrowserOptType's result.
     */
    public static <T> void handlePrintJoinNodeQuery(List<Long> printJoinNodeIds, String term, QueryWrapper<T> queryWrapper, WeaUser user,
            String tableAlias) {
        if (CollectionUtils.isEmpty(printJoinNodeIds)) {
            return;
        }
        tableAlias = StringUtils.isEmpty(tableAlias) ? "" : tableAlias+".";
        RequestListSearchAdTermTypeEnum optType = convertBrowserOptType(
                RequestListSearchAdTermTypeEnum.getTermType(term, RequestListSearchAdTermTypeEnum.IN), printJoinNodeIds);
        appendQueryCondition(queryWrapper, tableAlias + "nodeid",
                printJoinNodeIds.size() == 1 ? printJoinNodeIds.get(0) : printJoinNodeIds, optType);
    }

    /**
     * EXISTS over wfc_operate rows for the request and tenant whose userid is in the list;
     * concatInCondition writes "=" for a single id. The filter is always positive and the term is
     * ignored.
     */
    public static <T> void handlejoinOperatorQuery(List<Long> joinOperatorIds, String term, QueryWrapper<T> queryWrapper, WeaUser user,
            String tableAlias) {
        if (CollectionUtils.isEmpty(joinOperatorIds)) {
            return;
        }
        tableAlias = StringUtils.isEmpty(tableAlias) ? "" : tableAlias+".";
        String joinOperatorExistsSql = "select 1 from wfc_operate wfcop where " + tableAlias
                + "requestid = wfcop.requestid and wfcop.delete_type =0 and wfcop.tenant_key = '"
                + user.getTenantKey() + "' and (" + concatInCondition("wfcop.userid", joinOperatorIds) + ") ";
        appendExistsQueryCondition(queryWrapper, joinOperatorExistsSql,
                        RequestListSearchAdTermTypeEnum.EXISTS);
    }

    /**
     * Same range pattern as handleCommondatetimeQuery, on the SMART_PROCESS_TIME columns, with
     * Oracle TO_DATE handling.
     */
    public static  <T> void  handleSmartProcessdatetimeQuery(List<String> smartProcessdatetime, QueryWrapper<T> queryWrapper, WeaUser user,
            String tableAlias) {
        if (CollectionUtils.isEmpty(smartProcessdatetime)) {
            return;
        }
        smartProcessdatetime = RequestListTimeUtil.fillDate2DateTime(smartProcessdatetime);

        for (String searchColumn : RequestListSearchAdItemEnum.SMART_PROCESS_TIME.getSearchColumns()){
            appendQueryCondition(queryWrapper, (StringUtils.isEmpty(tableAlias) ? "" : tableAlias + ".") + searchColumn, smartProcessdatetime.get(0), RequestListSearchAdTermTypeEnum.GE,true);
            appendQueryCondition(queryWrapper, (StringUtils.isEmpty(tableAlias) ? "" : tableAlias + ".") + searchColumn, smartProcessdatetime.get(1), RequestListSearchAdTermTypeEnum.LE,true);
        }
    }

    /**
     * Same as the print join node filter: nodeid on the outer table.
     */
    public static <T> void handleSmartProcessNodeQuery(List<Long> smartProcessNodeIds, String term, QueryWrapper<T> queryWrapper, WeaUser user,
            String tableAlias) {
        if (CollectionUtils.isEmpty(smartProcessNodeIds)) {
            return;
        }
        tableAlias = StringUtils.isEmpty(tableAlias) ? "" : tableAlias+".";
        RequestListSearchAdTermTypeEnum optType = convertBrowserOptType(
                RequestListSearchAdTermTypeEnum.getTermType(term, RequestListSearchAdTermTypeEnum.IN), smartProcessNodeIds);
        appendQueryCondition(queryWrapper, tableAlias + "nodeid",
                smartProcessNodeIds.size() == 1 ? smartProcessNodeIds.get(0) : smartProcessNodeIds, optType);
    }

    /**
     * Any other value filters processtype by equality with the parsed int.
     */
    public static <T> void handleSmartProcessResultQuery(String smartProcessResult, QueryWrapper<T> queryWrapper, WeaUser user,
            String tableAlias) {
        int processType = DataTransUtil.getIntValue(smartProcessResult);
        // 100 表示不限处理结果
        if (processType == 100) {
            // "1=1" adds a condition that matches everything, so the result is the same as adding
            // none.
            queryWrapper.apply("1=1");
            return;
        }
        RequestListSearchAdTermTypeEnum optType = RequestListSearchAdTermTypeEnum.EQ;
        tableAlias = StringUtils.isEmpty(tableAlias) ? "" : tableAlias+".";
        appendQueryCondition(queryWrapper, tableAlias + "processtype", processType, optType);
    }
    
    /**
     * Builds raw SQL: one id gives "f = 5" and several give "f in ( 5,6) ". Ids are written with
     * toString. Every caller returns early on an empty list, which would otherwise produce "in ( )
     * ".
     */
    private static String concatInCondition(String fieldname, List ids) {
        return ids.size() == 1 ? fieldname + " = " + ids.get(0) : fieldname + " in ( " + StringUtils.join(ids, ",") + ") ";
    }

    /**
     * Non-time form, equivalent to passing isTimeCondition false.
     */
    public static <T> void appendQueryCondition(QueryWrapper<T> queryWrapper, String searchColumn, Object value,
            RequestListSearchAdTermTypeEnum optType) {
        appendQueryCondition(queryWrapper, searchColumn, value, optType, false);
    }
    
    
    /**
     * Adds one condition for a term type. IN and NOTIN act only on List values, while all other
     * types use the value as is; this is why browser callers pass a scalar for one id after
     * convertBrowserOptType has turned IN into EQ. NE and NOTLIKE also accept null, so "not equal
     * to 8" keeps rows where the column is null. EXISTS and NOTEXISTS are ignored here.
     */
    public static <T> void appendQueryCondition(QueryWrapper<T> queryWrapper, String searchColumn, Object value,
            RequestListSearchAdTermTypeEnum optType, boolean isTimeCondition) {
        // TO_DATE wrapping is used only when the caller flags a time condition and the database id
        // is "oracle". The value is passed as the {0} parameter rather than being pasted into the
        // text.
        boolean isOralceTime = (isTimeCondition && "oracle".equals(DatabaseUtil.getDatabaseId()));
        if (!(value instanceof List)) {
            //非列表值为空时，只有为空/不为空类条件才继续添加
            if ("".equals(DataTransUtil.null2String(value)) && optType != RequestListSearchAdTermTypeEnum.ISNULL && optType != RequestListSearchAdTermTypeEnum.ISNOTNULL) {
                return;
            }
        }
        switch (optType) {
            case EQ:
                if (isOralceTime) {
                    queryWrapper.apply(searchColumn + " = TO_DATE({0}, 'yyyy/MM/dd HH24:mi:ss')", value);
                } else {
                    queryWrapper.eq(searchColumn, value);
                }
                
                break;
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
            case NE:
                queryWrapper.nested(child -> child.ne(searchColumn, value).or().isNull(searchColumn));
                break;
            case ISNOTNULL:
                queryWrapper.isNotNull(searchColumn);
                break;
            case LIKE:
                queryWrapper.like(searchColumn, value);
                break;
            case NOTLIKE:
                queryWrapper.nested(child -> child.notLike(searchColumn, value).or().isNull(searchColumn));
                break;
            case IN:
                // A non-list value with IN is dropped without error. convertBrowserOptType avoids
                // this by turning single-id IN into EQ.
                if (value instanceof List) {
                    WorkflowPageUtil.wrapperIn(queryWrapper, searchColumn, (List) value, true);
                }
                break;
            case NOTIN:
                if (value instanceof List) {
                    WorkflowPageUtil.wrapperNotIn(queryWrapper, searchColumn, (List) value, true);
                }
                break;
            case ISNULL:
                queryWrapper.isNull(searchColumn);
                break;
            case LIKELEFT:
                queryWrapper.likeLeft(searchColumn, value);
                break;
            case LIKERIGHT:
                queryWrapper.likeRight(searchColumn, value);
                break;
            default:
                break;

        }
    }

    /**
     * Adds the subquery as EXISTS or NOT EXISTS. Blank SQL or any other term type adds nothing.
     */
    private static <T> void appendExistsQueryCondition(QueryWrapper<T> queryWrapper, String existsSql,
            RequestListSearchAdTermTypeEnum optType) {
        if (StringUtils.isEmpty(existsSql)) {
            return;
        }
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
     * Maps set-style terms to subquery terms for the EXISTS-based filters: IN to EXISTS, NOTIN to
     * NOTEXISTS, and other terms unchanged.
     */
    private static RequestListSearchAdTermTypeEnum convertOptType(RequestListSearchAdTermTypeEnum originOptType) {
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
     * Normalises browser terms by id count: one id uses EQ/NE, several ids use IN/NOTIN. Examples:
     * "in" with [3] gives EQ, "eq" with [3, 4] gives IN, and "notin" with [3] gives NE. Other
     * terms pass through, and an empty list counts as several.
     */
    private static RequestListSearchAdTermTypeEnum convertBrowserOptType(RequestListSearchAdTermTypeEnum originOptType,
            List browserIdList) {
        switch (originOptType) {
            case EQ:
                return browserIdList.size() == 1 ? originOptType : RequestListSearchAdTermTypeEnum.IN;
            case NE:
                return browserIdList.size() == 1 ? originOptType : RequestListSearchAdTermTypeEnum.NOTIN;
            case IN:
                return browserIdList.size() == 1 ? RequestListSearchAdTermTypeEnum.EQ : originOptType;
            case NOTIN:
                return browserIdList.size() == 1 ? RequestListSearchAdTermTypeEnum.NE : originOptType;
            default:
                return originOptType;

        }
    }

    /**
     * Like convertBrowserOptType, but returns the search operator directly and treats IN and EQ
     * alike. One id gives EQ or NOTEQ, otherwise IN or NOTIN; unknown terms give IN.
     */
    private static QueryOpertorEnum convertBrowserEsOptType(RequestListSearchAdTermTypeEnum originOptType,
            List browserIdList) {
        switch (originOptType) {
            case IN:
            case EQ:
                return browserIdList.size() == 1 ? QueryOpertorEnum.EQ : QueryOpertorEnum.IN;
            case NOTIN:
            case NE:
                return browserIdList.size() == 1 ? QueryOpertorEnum.NOTEQ : QueryOpertorEnum.NOTIN;
            default:
                return QueryOpertorEnum.IN;

        }
    }
    
    
    public static List<RequestListSearchAdItemEnum> getSearchItemEnumListByDimension(RequestListDimensionEnum dimension) {
        WeaUser user = OrgUtil.getCurrentUser();
        switch (dimension) {
            case MINE:
            case TODO:
            case DONE:
            case SMART_PROCESS:
            case BATCH_PRINT://批量打印流程
            {
                List<RequestListSearchAdItemEnum> todoDoneMineSearchItems = RequestListSearchAdItemEnum.getTodoDoneSearchItemList(dimension);
                return RequestListSearchAdFactory.HandleTodoDoneEnumWithSecLevel(todoDoneMineSearchItems, user);
            }
            case SUPERVISE:
            case MONITOR:
            case BATCH_TODOC:
            {
                List<RequestListSearchAdItemEnum> monitorSearchItemList = RequestListSearchAdItemEnum.monitorSearchItemList;
                return RequestListSearchAdFactory.HandleMonitorEnumWithSecLevel(monitorSearchItemList, user);
            }
            case SHARE:  {        	
                List<RequestListSearchAdItemEnum> requestbaseSearchItemList =  RequestListSearchAdItemEnum.requestbaseSearchItemList;
                return RequestListSearchAdFactory.HandleShareEnumWithSecLevel(requestbaseSearchItemList, user);
                
            }
            case AGENT://代理
            {
                List<RequestListSearchAdItemEnum> agentRequestSearchItemList = RequestListSearchAdItemEnum.agentRequestSearchItemList;
                return RequestListSearchAdFactory.HandleTodoDoneEnumWithSecLevel(agentRequestSearchItemList, user);
            }
            case RECYCLE_REQUEST://请求回收站
            {
                return RequestListSearchAdFactory.HandleShareEnumWithSecLevel(RequestListSearchAdItemEnum.requestRecycleSearchItemList, user);
            }
            // The only branch that skips the factory, so the caller receives the shared static
            // list itself.
            case RECYCLE_WORKFLOW://工作流回收站
            {
                return RequestListSearchAdItemEnum.workflowRecycleSearchItemList;
            }
            case ATTENTION:
            {
            	List<RequestListSearchAdItemEnum> attentionSearchItemList = RequestListSearchAdItemEnum.attentionSearchItemList;
            	return RequestListSearchAdFactory.HandleAttentionEnumWithSecLevel(attentionSearchItemList, user);
            }
            case SUBORDINATE: {
            	List<RequestListSearchAdItemEnum> subordinatesSearchItemList = RequestListSearchAdItemEnum.subordinatesSearchItemList;
            	return RequestListSearchAdFactory.HandleSubordinateEnumWithSecLevel(subordinatesSearchItemList, user);
            }
            default: {
                List<RequestListSearchAdItemEnum> todoDoneSearchItemList = RequestListSearchAdItemEnum.todoDoneSearchItemList;
                return RequestListSearchAdFactory.HandleTodoDoneEnumWithSecLevel(todoDoneSearchItemList, user);
            }
        }

    }

    /**
     * Returns the items for data rules, adjusted by the factory for the current user.
     */
    public static List<RequestListSearchAdItemEnum> getDataRuleSearchItemEnumList() {
        WeaUser user = OrgUtil.getCurrentUser();
        List<RequestListSearchAdItemEnum> dataRuleSearchItemList = RequestListSearchAdItemEnum.dataRuleSearchItemList;
        return RequestListSearchAdFactory.HandleDataRuleEnumWithSecLevel(dataRuleSearchItemList, user);
    }

    /**
     * Returns the items for form request filters, adjusted by the factory in the same way.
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
     * Reads each entry's idLong and, when it is 0 or negative, parses the id string instead.
     * Example: idLong 0 with id "15" gives 15, while idLong 42 gives 42 regardless of the id
     * string. Null or empty input gives a new empty list.
     */
    public static List<Long> getBrowserDataIds(List<RequestListBrowserSearchData> browserDatas) {
        if (CollectionUtils.isEmpty(browserDatas)) {
            return new ArrayList<>();
        }
        return browserDatas.stream()
                .map(browserData -> browserData.getIdLong() <= 0 ? DataTransUtil.getLongValue(browserData.getId()) : browserData.getIdLong()).collect(Collectors.toList());
    }
    
    private static List<String> getBrowserDataIdStrs(List<RequestListBrowserSearchData> browserDatas) {
        if (CollectionUtils.isEmpty(browserDatas)) {
            return new ArrayList<>();
        }
        return browserDatas.stream()
                .map(RequestListBrowserSearchData::getId).collect(Collectors.toList());
    }

    /**
     * Builds the operator select for an input type. INPUT_NUMBER and unlisted types get a bare
     * item with condition set, and INPUT_CHECK uses the shared check item.
     */
    public static WeaSearchConditionItem getSearchAdOptItem(RequestListSearchAdOptItemTypeEnum searchAdOptItemType, WeaUser user) {
        WeaSearchConditionItem searchAdOptItem = new WeaSearchConditionItem();
        searchAdOptItem.setCondition(Boolean.TRUE);
        switch (searchAdOptItemType) {
            case INPUT_TEXT:
                return getInputTestSelectOptItem(user);
            case INPUT_NUMBER:
                return searchAdOptItem;
            case SINGLE_BROWSER_SELECT:
                return getSingleBrowserSelectOptItem(user);
            case MULTI_BROWSER_SELECT:
                return getMultiBrowserSelectOptItem(user);
            case INPUT_CHECK:
                return WeaSearchConditionItemUtil.getCheckItem();
            default:
                return searchAdOptItem;

        }
    }

    
    /**
     * Picks the operator select for one search item and names its parameter "term", which is the
     * field parseSearchAdCondition reads through getTerm. The option values "in", "notin", "eq",
     * "ne", "isnull" and "isnotnull" are the term strings the handlers parse.
     */
    public static WeaSearchConditionItem getSearchAdOptItem(RequestListSearchAdOptItemTypeEnum searchAdOptItemType,
            RequestListSearchAdItemEnum searchAdItem, WeaUser user) {
        WeaSearchConditionItem optItem;
        if (UNIQ_ATTR_SYSTEM_SEARCH_ITEM.contains(searchAdItem)) {
            optItem = getBelongsAdOptItem(user);
        } else if (SYSTEM_SEARCH_ITEM.contains(searchAdItem)) {
            optItem = getSimpleSearchAdOptItem(user);
        } else {
            optItem = getSearchAdOptItem(searchAdOptItemType, user);
        }
        optItem.setCustomParameterName("term");
        return optItem;
    }
    

    /**
     * Two options with values "in" and "notin". Labels come from SystemEnv by language and tenant,
     * with the given text as fallback.
     */
    private static WeaSearchConditionItem getBelongsAdOptItem(WeaUser user) {
        WeaSearchConditionItem weaSearchConditionItem = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);
        weaSearchConditionItem.setCondition(Boolean.TRUE);
        List<WeaSearchConditionOption> option = new ArrayList<>(4);
        option.add(new WeaSearchConditionOption("in",
                SystemEnv.getHtmlLabelName(58772, user.getLanguageId(), user.getTenantKey(), "属于")));
        option.add(new WeaSearchConditionOption("notin",
                SystemEnv.getHtmlLabelName(58773, user.getLanguageId(), user.getTenantKey(), "不属于")));
        weaSearchConditionItem.setOptions(option);
        weaSearchConditionItem.setCondition(true);
        return weaSearchConditionItem;
    }
    
    /**
     * Same option values as the belong select, with contains/not-contains labels.
     */
    private static WeaSearchConditionItem getSimpleSearchAdOptItem(WeaUser user) {
        WeaSearchConditionItem weaSearchConditionItem = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);
        weaSearchConditionItem.setCondition(Boolean.TRUE);
        List<WeaSearchConditionOption> option = new ArrayList<>(4);
        option.add(new WeaSearchConditionOption("in",
                SystemEnv.getHtmlLabelName(58774, user.getLanguageId(), user.getTenantKey(), "包含")));
        option.add(new WeaSearchConditionOption("notin",
                SystemEnv.getHtmlLabelName(58775, user.getLanguageId(), user.getTenantKey(), "不包含")));
        weaSearchConditionItem.setOptions(option);
        weaSearchConditionItem.setCondition(true);
        return weaSearchConditionItem;
    }
    
    /**
     * Adds "eq" and "ne" to the contains options. For text fields, convertInputOptType turns the
     * "in" and "notin" choices into LIKE and NOT LIKE.
     */
    private static WeaSearchConditionItem getInputTestSelectOptItem(WeaUser user) {
        WeaSearchConditionItem weaSearchConditionItem = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);
        weaSearchConditionItem.setCondition(Boolean.TRUE);
        List<WeaSearchConditionOption> option = new ArrayList<>(4);
        option.add(new WeaSearchConditionOption("in",
                SystemEnv.getHtmlLabelName(58774, user.getLanguageId(), user.getTenantKey(), "包含")));
        option.add(new WeaSearchConditionOption("notin",
                SystemEnv.getHtmlLabelName(58775, user.getLanguageId(), user.getTenantKey(), "不包含")));
        option.add(new WeaSearchConditionOption("eq",
                SystemEnv.getHtmlLabelName(58770, user.getLanguageId(), user.getTenantKey(), "等于")));
        option.add(new WeaSearchConditionOption("ne",
                SystemEnv.getHtmlLabelName(58771, user.getLanguageId(), user.getTenantKey(), "不等于")));
        weaSearchConditionItem.setOptions(option);
        return weaSearchConditionItem;
    }

    /**
     * Offers "isnull" and "isnotnull" alongside "in" and "notin" for single browsers.
     */
    private static WeaSearchConditionItem getSingleBrowserSelectOptItem(WeaUser user) {
        WeaSearchConditionItem weaSearchConditionItem = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);
        List<WeaSearchConditionOption> option = new ArrayList<>(4);
        option.add(new WeaSearchConditionOption("in",
                SystemEnv.getHtmlLabelName(58774, user.getLanguageId(), user.getTenantKey(), "包含")));
        option.add(new WeaSearchConditionOption("notin",
                SystemEnv.getHtmlLabelName(58775, user.getLanguageId(), user.getTenantKey(), "不包含")));
        option.add(new WeaSearchConditionOption("isnull",
                SystemEnv.getHtmlLabelName(58782, user.getLanguageId(), user.getTenantKey(), "为空")));
        option.add(new WeaSearchConditionOption("isnotnull",
                SystemEnv.getHtmlLabelName(58783, user.getLanguageId(), user.getTenantKey(), "不为空")));
        weaSearchConditionItem.setOptions(option);
        weaSearchConditionItem.setCondition(true);
        return weaSearchConditionItem;
    }

    /**
     * Same four options as the single browser select.
     */
    private static WeaSearchConditionItem getMultiBrowserSelectOptItem(WeaUser user) {
        WeaSearchConditionItem weaSearchConditionItem = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);
        List<WeaSearchConditionOption> option = new ArrayList<>(4);
        option.add(new WeaSearchConditionOption("in",
                SystemEnv.getHtmlLabelName(58774, user.getLanguageId(), user.getTenantKey(), "包含")));
        option.add(new WeaSearchConditionOption("notin",
                SystemEnv.getHtmlLabelName(58775, user.getLanguageId(), user.getTenantKey(), "不包含")));
        option.add(new WeaSearchConditionOption("isnull",
                SystemEnv.getHtmlLabelName(58782, user.getLanguageId(), user.getTenantKey(), "为空")));
        option.add(new WeaSearchConditionOption("isnotnull",
                SystemEnv.getHtmlLabelName(58783, user.getLanguageId(), user.getTenantKey(), "不为空")));
        weaSearchConditionItem.setOptions(option);
        weaSearchConditionItem.setCondition(true);
        return weaSearchConditionItem;
    }

    /**
     * Sets the parameter name the form sends for this item, which must match a field of
     * RequestListSystemSearchParams: browserDatas for browsers, dateContent for dates and content
     * otherwise. On mobile, a date picker becomes a date-time picker.
     */
    public static WeaSearchConditionItem getSearchAdItem(RequestListSearchAdItemEnum searchAdItemEnum, boolean ismobile, WeaUser user) {
        WeaSearchConditionItem searchConditionItem = new WeaSearchConditionItem(searchAdItemEnum.getInputType());

        switch (searchAdItemEnum.getInputType()) {
            case BROWSER:
            case TYPESBROWSER:
                searchConditionItem.setCustomParameterName("browserDatas");
                searchConditionItem.setPlaceholder(SystemEnv.getHtmlLabelName(53718, user.getLanguageId(), user.getTenantKey(), "请选择"));
                break;
            case DATEPICKER:
                searchConditionItem.setCustomParameterName("dateContent");
                if (ismobile) {
                    searchConditionItem.setItemType(WeaSearchConditionItemType.DATETIMEPICKER);
                }
                break;
            case INPUT:
            case TEXTAREA:
                searchConditionItem.setPlaceholder(SystemEnv.getHtmlLabelName(57465, user.getLanguageId(), user.getTenantKey(), "请输入"));
                searchConditionItem.setCustomParameterName("content");
                break;
            case SELECT:
                searchConditionItem.setPlaceholder(SystemEnv.getHtmlLabelName(53718, user.getLanguageId(), user.getTenantKey(), "请选择"));
                searchConditionItem.setCustomParameterName("content");
                break;
            default:
                searchConditionItem.setCustomParameterName("content");
                break;
        }

        // Flow status and secret level accept several values, so they send multiContent, which is
        // what parseSearchAdCondition reads for these two fields.
        if (searchAdItemEnum == RequestListSearchAdItemEnum.FLOW_STATUS) {
            searchConditionItem.setCustomParameterName("multiContent");
        }
        if (searchAdItemEnum == RequestListSearchAdItemEnum.FLOW_SECLEVEL) {
            searchConditionItem.setCustomParameterName("multiContent");
        }

        return searchConditionItem;
    }
    
    /**
     * The "currentUser" value is what parseSearchAdCondition checks in getHrmOpt to replace the
     * picked people with the logged-in user.
     */
    public static WeaSearchConditionItem getHrmOptSearchAdItem(WeaUser user) {
        WeaSearchConditionItem hrmOptItem = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);
        hrmOptItem.setPlaceholder(SystemEnv.getHtmlLabelName(53718, user.getLanguageId(), user.getTenantKey(), "请选择"));
        hrmOptItem.setOptions(new ArrayList<>());
        hrmOptItem.getOptions().add(new WeaSearchConditionOption("targetUser", SystemEnv.getHtmlLabelName(1060, user.getLanguageId(), user.getTenantKey(), "指定人员")));
        hrmOptItem.getOptions().add(new WeaSearchConditionOption("currentUser", SystemEnv.getHtmlLabelName(72976, user.getLanguageId(), user.getTenantKey(), "当前登录人")));
        return hrmOptItem;
    }

    /**
     * Lays out one search item: its operator item first (when optItemid is set), then the item
     * itself, under a translated title. For person browsers, an hrmOpt item is inserted and a
     * cascade rule keyed on its values is attached.
     */
    public static WeaSearchConditionLayout getSearchLayout(RequestListSearchAdItemEnum searchAdItemEnum, String groupId, int labelSpan,
            WeaUser user) {
        String[] layoutItems;
        boolean hasOptItem;
        if (StringUtils.isEmpty(searchAdItemEnum.getOptItemid())) {
            layoutItems = new String[]{searchAdItemEnum.getItemid()};
            hasOptItem = false;
        } else {
            layoutItems = new String[]{searchAdItemEnum.getOptItemid(), searchAdItemEnum.getItemid()};
            hasOptItem = true;
        }
        WeaSearchConditionLayout searchLayout = new WeaSearchConditionLayout(searchAdItemEnum.getLayoutid(),
                SystemEnv.getHtmlLabelName(searchAdItemEnum.getLayutLabelid(), user.getLanguageId(), user.getTenantKey(),
                        searchAdItemEnum.getDefaultLabel()),
                groupId, layoutItems);
        // Flags copied from the item enum control quick search, hiding and whether custom
        // conditions are disabled.
        searchLayout.setNeedQuickSearch(searchAdItemEnum.isSupportQuickSearch());
        searchLayout.setHide(searchAdItemEnum.isHide());
        searchLayout.setLabelSpan(labelSpan);
        searchLayout.setDisableCustomConditions(searchAdItemEnum.isDisableCustomConditions());
        if (searchAdItemEnum.getInputType() == WeaSearchConditionItemType.BROWSER && searchAdItemEnum.isHrmBrowser()) {
            // 是人员浏览框则需加上hrmOpt联动

            Map<String, String[]> cascadeRule = new HashMap<>();
            // The item order is operator, hrmOpt, item when there is an operator item, and hrmOpt,
            // item otherwise.
            layoutItems = hasOptItem ? new String[]{searchAdItemEnum.getOptItemid(), "hrmOpt", searchAdItemEnum.getItemid()}
                    : new String[]{"hrmOpt", searchAdItemEnum.getItemid()};
            // "targetUser" maps to the item id only when an operator item exists, and to an empty
            // array otherwise. "currentUser" always maps to an empty array.
            String[] targetUserItems = hasOptItem ? new String[] {searchAdItemEnum.getItemid()} : new String[] {};
            cascadeRule.put("targetUser", targetUserItems);
            cascadeRule.put("currentUser", new String[0]);
            searchLayout.setCascadeRules(Collections.singletonMap("hrmOpt", cascadeRule));
            searchLayout.setItems(layoutItems);

        }
        return searchLayout;
    }
    
    /**
     * Filters on istest: 1 when isTest is true, 0 otherwise. An empty alias is used as is, so the
     * column is written without a prefix.
     */
    public static <T> void handleTestCondition(String tableAlias, QueryWrapper<T> queryWrapper, boolean isTest) {
        tableAlias = StringUtils.isEmpty(tableAlias) ? tableAlias : tableAlias+".";
        if (isTest) {// 取测试数据
            queryWrapper.eq(tableAlias + "istest", 1);
        } else {// 取正常数据
            queryWrapper.eq(tableAlias + "istest", 0);
        }
    }


}
