/*
 * Turns list-page request parameters into extra filter conditions on a document search entity and
 * appends them to that entity's MUST filter list. The bean stores itself in a static field after
 * injection. That lets the static parseOtherParams call the remote path service and the
 * form-relation helper. Workflow ids, form ids, workflow types, request ids and a quick-search
 * keyword each add a condition only when present. The static block fills two fixed lists of
 * advanced-search items.
 */
package com.zalmevel.workflow.list.util.es;

import com.zalmevel.esearch.search.api.entity.BaseConditionEntity;
import com.zalmevel.esearch.search.api.entity.quicksearch.docsearch.DocSearchSearchEntity;
import com.zalmevel.esearch.search.api.enums.QueryConditionRelationEnum;
import com.zalmevel.esearch.search.api.enums.QueryOpertorEnum;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.project.service.RemoteMainlineService;
import com.zalmevel.workflow.common.cfg.org.service.DepartMentService;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListParamConstant;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListSearchAdItemEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.form.util.WfcRelateFormUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.type.WfpTypeSetRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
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
 * @Description es高级搜索工具类
 */
@Component
public class RequestListEsSearchAdUtil {

    /**
     * parseOtherParams dereferences this field, so it must only run after Spring has called init
     * on the bean.
     */
    private static RequestListEsSearchAdUtil listSearchAdUtil;
    @PostConstruct
    public void init() {
        listSearchAdUtil = this;
    }

    @RpcReference(group = "workflow_engine")
    WfpTypeSetRest wfpTypeSetRest;
    /**
     * Used to expand workflow ids to all versions of those workflows before filtering on
     * workflowId.
     */
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    /**
     * Resolves form ids to the ids of workflows related to those forms.
     */
    @Autowired
    private WfcRelateFormUtil wfcRelateFormUtil;

    @Resource
    private DepartMentService departMentService;

    @RpcReference
    private RemoteMainlineService remoteMainlineService;

    private static final Logger logger = LoggerFactory.getLogger(RequestListEsSearchAdUtil.class);


    /**
     * Filled once in the static block below with 15 items; the second list gets 4.
     */
    public static final List<RequestListSearchAdItemEnum> UNIQ_ATTR_SYSTEM_SEARCH_ITEM = new ArrayList<>();

    public static final List<RequestListSearchAdItemEnum> SYSTEM_SEARCH_ITEM = new ArrayList<>();

    static {
        UNIQ_ATTR_SYSTEM_SEARCH_ITEM.add(RequestListSearchAdItemEnum.WORKFLOW);//流程类型
        UNIQ_ATTR_SYSTEM_SEARCH_ITEM.add(RequestListSearchAdItemEnum.CREATOR);//创建人
        UNIQ_ATTR_SYSTEM_SEARCH_ITEM.add(RequestListSearchAdItemEnum.CREATOR_BASE);//创建人身份
        UNIQ_ATTR_SYSTEM_SEARCH_ITEM.add(RequestListSearchAdItemEnum.WORKFLOW_STATUS);//状态
        UNIQ_ATTR_SYSTEM_SEARCH_ITEM.add(RequestListSearchAdItemEnum.RECYCLE_DEL_USER);//删除人
        UNIQ_ATTR_SYSTEM_SEARCH_ITEM.add(RequestListSearchAdItemEnum.FLOW_STATUS);//主流程状态
        UNIQ_ATTR_SYSTEM_SEARCH_ITEM.add(RequestListSearchAdItemEnum.CUR_NODE);//停留节点
        UNIQ_ATTR_SYSTEM_SEARCH_ITEM.add(RequestListSearchAdItemEnum.CREATOR_DEPT);//创建人部门
        UNIQ_ATTR_SYSTEM_SEARCH_ITEM.add(RequestListSearchAdItemEnum.WORKFLOWTYPE);//流程分类
        UNIQ_ATTR_SYSTEM_SEARCH_ITEM.add(RequestListSearchAdItemEnum.RECYCLE_DEL_NODEID);//删除时所在节点
        UNIQ_ATTR_SYSTEM_SEARCH_ITEM.add(RequestListSearchAdItemEnum.RECYCLE_REQUEST_CREATOR);//请求创建人（回收站）
        UNIQ_ATTR_SYSTEM_SEARCH_ITEM.add(RequestListSearchAdItemEnum.PRINT_JOIN_NODE);//归档节点
        UNIQ_ATTR_SYSTEM_SEARCH_ITEM.add(RequestListSearchAdItemEnum.BE_AGENT_USER);//被代理人
        UNIQ_ATTR_SYSTEM_SEARCH_ITEM.add(RequestListSearchAdItemEnum.CREATOR_SUBCOM);//创建人分部
        UNIQ_ATTR_SYSTEM_SEARCH_ITEM.add(RequestListSearchAdItemEnum.SMART_PROCESS_NODE);

        SYSTEM_SEARCH_ITEM.add(RequestListSearchAdItemEnum.PERSONAL_TAG);//流程标签
        SYSTEM_SEARCH_ITEM.add(RequestListSearchAdItemEnum.PUBLIC_TAG);//智能标签
        SYSTEM_SEARCH_ITEM.add(RequestListSearchAdItemEnum.RELATE_PRJ);//相关项目
        SYSTEM_SEARCH_ITEM.add(RequestListSearchAdItemEnum.UNOPERATOR);//未操作人
    }

    /**
     * 解析高级搜索属性
     * @param searchEntity
     * @param params 全量参数
     * @param user
     * @param dimension 列表维度
     */
    public static <T> void parseOtherParams(DocSearchSearchEntity searchEntity, Map<String, Object> params, RequestListDimensionEnum dimension, WeaUser user) {
        // Any exception from parsing or remote calls is logged and swallowed. Conditions appended
        // before the failure stay in mustList, and the search proceeds with those partial filters.
        try {
            //流程类型
            String workflowId = DataTransUtil.null2String(params.get("workflowId"));
            // The single workflowId takes precedence. With workflowId "5" and workflowids "1,2",
            // only "5" is used.
            String workflowids = StringUtils.isNotEmpty(workflowId) ? workflowId : DataTransUtil.null2String(params.get("workflowids"));
            String workflowtypes = DataTransUtil.null2String(params.get("workflowtypes"));
            String formIds = DataTransUtil.null2String(params.get("formIds"));

            // Splits on commas and converts each part with getLongValue. For example, "1,2"
            // becomes [1, 2].
            List<Long> wfIdList = StringUtils.isEmpty(workflowids) ? new ArrayList<>() : Stream.of(workflowids.split(",")).map(DataTransUtil::getLongValue).collect(Collectors.toList());

            // Form ids are split the same way and resolved as WEA_FORM relations for this user.
            List<Long> formRelateWfidList = StringUtils.isEmpty(formIds) ? new ArrayList<>() : listSearchAdUtil.wfcRelateFormUtil.getWorkflowIdsByRelateKeys(Stream.of(formIds.split(",")).
                    map(DataTransUtil::getLongValue).collect(Collectors.toList()), WfpRelateFormType.WEA_FORM, user);
            //流程大类
            List<String> wfTypeList = StringUtils.isEmpty(workflowtypes) ? new ArrayList<>() : Arrays.asList(workflowtypes.split(","));
            //流程标志
            String requestId = DataTransUtil.null2String(params.get("requestId"));
            // Both spellings are read separately. Each adds its own EQ condition below, so when
            // both are given with different values, both must match.
            String requestid = DataTransUtil.null2String(params.get("requestid"));

            //quicksearch参数
            String quickSearchKey = DataTransUtil.null2String(params.get("quickSearchKey"));

            // Conditions are appended in place to the entity's own MUST list. If the map has no
            // MUST entry, the first add throws and the catch below ends parsing.
            List<BaseConditionEntity> mustList = searchEntity.getFilterCondition().get(QueryConditionRelationEnum.MUST);

            if (!CollectionUtils.isEmpty(wfIdList)) {  //流程类型
                // The user-selected workflows are expanded to all their versions and matched with
                // IN.
                mustList.add(new BaseConditionEntity("workflowId", listSearchAdUtil.wfpPathRest.getAllVersionWfId(wfIdList, user.getUserId()), QueryOpertorEnum.IN));
            }


            // 指定了表单但无关联流程时，加入一个不可能命中的条件
            if(StringUtils.isNotEmpty(formIds) && CollectionUtils.isEmpty(formRelateWfidList)){
                // Without this condition the form filter would simply be skipped, and requests of
                // every workflow would be returned instead of none.
                mustList.add(new BaseConditionEntity("id", Collections.singletonList("-999999"), QueryOpertorEnum.EQ));
            }else if (!CollectionUtils.isEmpty(formRelateWfidList)) {
                // Workflows related to the forms are likewise expanded to all versions.
                mustList.add(new BaseConditionEntity("workflowId", listSearchAdUtil.wfpPathRest.getAllVersionWfId(formRelateWfidList, user.getUserId()), QueryOpertorEnum.EQ));
            }

            if (!CollectionUtils.isEmpty(wfTypeList)) {  //流程大类
                // The selection is compared as strings, so the constant is converted with
                // String.valueOf.
                boolean hasOtherType = wfTypeList.contains(String.valueOf(RequestListParamConstant.OTHER_WORKFLOW_TYPE_ID));
                List<BaseConditionEntity> wfTypeShouldList = new ArrayList<>();
                // A type condition is added only when the other-type id is among the selection; a
                // selection without it adds nothing to mustList.
                if (hasOtherType) {
                    // These three entries become alternatives in a SHOULD group: workflowType with
                    // an empty value list, workflowType at most 0, or one of the selected types.
                    wfTypeShouldList.add(new BaseConditionEntity("workflowType", Collections.emptyList(), QueryOpertorEnum.EQ));
                    wfTypeShouldList.add(new BaseConditionEntity("workflowType", Collections.singletonList(0), QueryOpertorEnum.LTE));

                    wfTypeShouldList.add(new BaseConditionEntity("workflowType", wfTypeList, QueryOpertorEnum.EQ));
                    // The alternatives are wrapped in an unnamed group node and added as a single
                    // MUST entry.
                    mustList.add(new BaseConditionEntity("", null, null, Collections.singletonMap(QueryConditionRelationEnum.SHOULD, wfTypeShouldList)));
                }
            }

            if (!StringUtils.isEmpty(requestid)) {
                mustList.add(new BaseConditionEntity("requestId", Collections.singletonList(requestid), QueryOpertorEnum.EQ));
            }
            if (!StringUtils.isEmpty(requestId)) {
                mustList.add(new BaseConditionEntity("requestId", Collections.singletonList(requestId), QueryOpertorEnum.EQ));
            }
            if (!StringUtils.isEmpty(quickSearchKey)) {
                List<BaseConditionEntity> requestNameShouldList = new ArrayList<>();
                // The keyword becomes a SHOULD group of three MUST subgroups. The first two each
                // pair a title LIKE on the keyword with another title LIKE, whose value list holds
                // null or is empty. The third matches requestMark LIKE the keyword.
                requestNameShouldList.add(new BaseConditionEntity("", null, null, Collections.singletonMap(QueryConditionRelationEnum.MUST, Arrays.asList(new BaseConditionEntity("title", Collections.singletonList(null), QueryOpertorEnum.LIKE), new BaseConditionEntity("title", Collections.singletonList(quickSearchKey), QueryOpertorEnum.LIKE)))));
                requestNameShouldList.add(new BaseConditionEntity("", null, null, Collections.singletonMap(QueryConditionRelationEnum.MUST, Arrays.asList(new BaseConditionEntity("title", Collections.emptyList(), QueryOpertorEnum.LIKE), new BaseConditionEntity("title", Collections.singletonList(quickSearchKey), QueryOpertorEnum.LIKE)))));
                requestNameShouldList.add(new BaseConditionEntity("", null, null, Collections.singletonMap(QueryConditionRelationEnum.MUST, Collections.singletonList(new BaseConditionEntity("requestMark", Collections.singletonList(quickSearchKey), QueryOpertorEnum.LIKE)))));
                mustList.add(new BaseConditionEntity("", null, null, Collections.singletonMap(QueryConditionRelationEnum.SHOULD, requestNameShouldList)));
            }
        } catch (Exception e) {
            // The stack trace is logged, but the caller gets no signal that parsing stopped early.
            logger.error("err", e);
        }
    }

}
