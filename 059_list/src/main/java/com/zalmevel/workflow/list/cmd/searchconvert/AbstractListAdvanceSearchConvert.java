/*
 * Converts a saved advanced-search snapshot for a workflow request list into the history string
 * built by AdvancedSearchHistoryTransformationUtil. convert maps the snapshot id through the
 * subclass's getOriginalId, finds the form id, and fetches a WeaSearchCondition from
 * RequestListSearchAdService using the subclass's getSearchAdParam. Outside the workflowMenu
 * module it also swaps the workflowid data for browser entities of the related workflows. It then
 * prunes operator values that have no matching value and, for E9 content, adds custom-field
 * entries before transforming.
 */
package com.zalmevel.workflow.list.cmd.searchconvert;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.BrowserParam;
import com.zalmevel.common.component.browser.rest.CommonBrowserService;
import com.zalmevel.common.component.entity.search.SnapsEntity;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.common.component.service.search.AbstractAdvancedSearchConvert;
import com.zalmevel.common.component.util.AdvancedSearchHistoryTransformationUtil;
import com.zalmevel.common.form.stat.domain.search.FilterFormDataParam;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListSearchAdItemEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.dao.searchconvert.ListAdvanceSearchConvertDao;
import com.zalmevel.workflow.list.services.RequestListSearchAdService;
import com.zalmevel.workflow.list.services.impl.RequestListSearchAdServiceImpl;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang.RandomStringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * Subclasses fill in only the two abstract hooks. Each one shares the dao, remote references and
 * browser service injected here.
 */
@Component
public abstract class AbstractListAdvanceSearchConvert extends AbstractAdvancedSearchConvert {

    @Autowired
    private ListAdvanceSearchConvertDao searchConvertDao;

    /**
     * Both remote references call the workflow_engine group, and only relateFormRest is used here,
     * to list the workflows bound to a form for a given creator.
     */
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest relateFormRest;

    /**
     * Turns workflow ids into display entities keyed by browser type.
     */
    @Autowired
    private CommonBrowserService commonBrowserService;

    private final Logger logger = LoggerFactory.getLogger(AbstractAdvancedSearchConvert.class);

    /**
     * The order of steps matters. The form and workflow ids must be known before the condition is
     * fetched and rewritten, and the pruning and E9 additions are applied to that condition's data
     * map before the transformation.
     */
    @Override
    public String convert(SnapsEntity snapsEntity) {
        WeaUser currentUser = OrgUtil.getCurrentUser();
        // 获取根据表单，过滤一部分条件
        List<FilterFormDataParam> filterFormDatas = new ArrayList<>();

        // This flag chooses between getListSearchAd and getListSearchAdByFormid4Transfer, and it
        // decides whether the browser conversion below runs at all.
        boolean workflowMenu = "workflowMenu".equals(snapsEntity.getModule());
        Long id = getOriginalId(snapsEntity.getId());
        String tenantKey = snapsEntity.getTenantKey();
        Long creator = snapsEntity.getCreator();
        Long formId = this.searchConvertDao.queryFormId(id, tenantKey);
        // Starts unset. Only E9 content with a non-empty workflowid list
        // replaces it with that list's first id.
        Long workflowid = null;
        Map<String, Object> searchAdParam = getSearchAdParam(snapsEntity);
        RequestListSearchAdService requestListSearchAdService = getRequestListSearchAdService();
        WeaSearchCondition searchCondition = null;
        List<Long> formIdList = new ArrayList<Long>();
        List<Long> workflowIdList = new ArrayList<Long>();
        // An isOld of 2 marks E9 content. The snapshot's JSON content then supplies the filter
        // fields, the form id and the workflow ids, and the form id replaces the one the dao
        // found.
        if (snapsEntity.getIsOld() == 2) {//E9数据
            logger.info("当前高级搜索条件为E9迁移条件,snapsEntity:{}", JSON.toJSONString(snapsEntity));
            JSONObject jsonObject = JSONObject.parseObject(snapsEntity.getContent());
            if (jsonObject.containsKey("filterFormDatas")) {
                filterFormDatas = JSON.parseArray(jsonObject.get("filterFormDatas").toString(), FilterFormDataParam.class);
            }
            formId = DataTransUtil.getLongValue(jsonObject.get("formid"));
            // The comma-separated value is split into Longs. For example, "12,34" becomes [12,
            // 34], and the first id, 12, is kept in workflowid.
            if (jsonObject.containsKey("workflowid") && !StringUtils.isEmpty(jsonObject.get("workflowid"))) {
                String workflowIds = DataTransUtil.null2String(jsonObject.get("workflowid"));
                workflowIdList = Stream.of(workflowIds.split(","))
                        .map(DataTransUtil::getLongValue)
                        .collect(Collectors.toList());
            }
            if (!CollectionUtils.isEmpty(workflowIdList)) {
                workflowid = workflowIdList.get(0);
            }
        }
        // Only a nonzero form id reaches this branch. It puts formId and a workflowid of -1 into
        // the parameters before the service builds the condition.
        if (formId != null && formId != 0) {
            searchAdParam.put("formId", formId);
            searchAdParam.put("workflowid", -1L);
            if (workflowMenu) {//流程搜索下的高级搜索
                searchCondition = requestListSearchAdService.getListSearchAd(formId, searchAdParam);
            } else { //迁移的高级搜索
                //根据搜索参数获取搜索条件
                searchCondition = requestListSearchAdService.getListSearchAdByFormid4Transfer(searchAdParam);
            }
            // For E9 content with [12, 34], adding workflowid again gives [12, 34, 12]. The
            // distinct step at 141 removes the repeat. Without E9 content the list is still empty
            // at this point, so the form's related workflows fill it.
            formIdList.add(formId);
            if(workflowid != null){
                workflowIdList.add(workflowid);
            }
            // workflowIdList为空时，取表单关联的流程
            if(CollectionUtils.isEmpty(workflowIdList)){
                // The lookup is made for the snapshot's creator, not the current user.
                workflowIdList = relateFormRest.getWorkflowIdsByRelateKey(formId, WfpRelateFormType.WEA_FORM, creator);
            }

        } else {
            // With a null or zero form id, the service is still called with that value. The form
            // ids are then loaded for the snapshot id, so there can be several.
            if (workflowMenu) {
                searchCondition = requestListSearchAdService.getListSearchAd(formId, searchAdParam);
            } else {
                searchCondition = requestListSearchAdService.getListSearchAdByFormid4Transfer(searchAdParam);
            }
            // 按ID查询所有表单ID
            formIdList = this.searchConvertDao.queryFormIdsById(id, tenantKey);
        }

        // 非workflowMenu模块：汇总表单所绑定的流程，并进行条件浏览按钮的转换。workflowMenu模块保持不变。
        if (!workflowMenu) {
            if (formIdList != null && formIdList.size() > 0) {
                // Related workflows are collected form by form only if nothing has filled the list
                // yet. E9 workflow ids always take precedence.
                if (CollectionUtils.isEmpty(workflowIdList) && !CollectionUtils.isEmpty(formIdList)) {// workflowIdList为空时，取各表单关联的流程
                    for (Long sigleFormId : formIdList) {
                        List<Long> singleFormRelWfIdList = relateFormRest.getWorkflowIdsByRelateKey(sigleFormId, WfpRelateFormType.WEA_FORM, creator);
                        workflowIdList.addAll(singleFormRelWfIdList);
                    }
                }
                List<BrowserParam> paramList = new ArrayList<BrowserParam>();
                BrowserParam param = new BrowserParam();
                param.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
                param.setFromModule("wf_searchad_convert");
                param.setBrowserType("workflowPathBrowser");
                // Ids are sent as deduplicated strings, so [12, 34, 12] becomes ["12", "34"].
                param.setDataIds(workflowIdList.stream().map(String::valueOf).distinct().collect(Collectors.toList()));
                param.setUser(OrgUtil.getSimpleEmployeeById(currentUser.getUserId()));
                paramList.add(param);
                Map<String, List<BrowserEntity>> workflowIdCondition = commonBrowserService.queryBrowserByParam(paramList);
                logger.info("获取到的workflowIdCondition为：{}",JSONObject.toJSONString(workflowIdCondition));
                // Only the workflowPathBrowser entry replaces the workflowid data. If that key is
                // absent, the value the service returned stays.
                if (workflowIdCondition.containsKey("workflowPathBrowser")) {
                    searchCondition.getData().put("workflowid",workflowIdCondition.get("workflowPathBrowser"));
                }
            }
        }

        Map<String, Object> conditionData = searchCondition.getData();

        List<List<WeaSearchConditionLayout>> conditionLayoutList = searchCondition.getLayout();
        // The ids of hidden layouts in commonGroup are collected, and the CUR_NODE layout is
        // always added, whether or not it is hidden.
        Set<String> layoutIdSet = new HashSet<>();
        for (List<WeaSearchConditionLayout> layoutList : conditionLayoutList) {
            for (WeaSearchConditionLayout conditionLayout : layoutList) {
                if (conditionLayout.isHide() && "commonGroup".equals(conditionLayout.getGroupId())) {
                    layoutIdSet.add(conditionLayout.getId());
                }
            }
        }
        layoutIdSet.add(RequestListSearchAdItemEnum.CUR_NODE.getLayoutid());

        //处理oprate
        for (String s : layoutIdSet) {
            RequestListSearchAdItemEnum searchAdLayout = RequestListSearchAdItemEnum.getSearchAdByLayoutid(s);
            String itemid = searchAdLayout.getItemid();
            String optItemid = searchAdLayout.getOptItemid();
            // An operator value is removed when its item has no value. For example, if the
            // operator item is set but the item itself is null, only the operator key is dropped.
            if (conditionData.get(optItemid) != null && conditionData.get(itemid) == null) {
                conditionData.remove(optItemid);
            }
        }

        //处理老数据，E9迁移过来的数据要处理

        if (!CollectionUtils.isEmpty(filterFormDatas)) {
            for (FilterFormDataParam filterFormData : filterFormDatas) {
                // One five-character random suffix is shared by the item key and the content key
                // of each filter. For field 101 with suffix aB3x9, the keys are
                // 101_item_customFieldaB3x9 (set to the term) and 101Content_customFieldaB3x9 (set
                // to ""). The suffix keeps two filters on the same field from overwriting each
                // other.
                String randomStr = RandomStringUtils.randomAlphanumeric(5);
                String item_custom = filterFormData.getFieldId() + "_item_customField" + randomStr;
                String content_custom = filterFormData.getFieldId() + "Content_customField" + randomStr;
                searchCondition.getData().put(item_custom, filterFormData.getTerm());
                searchCondition.getData().put(content_custom, "");
            }
        }
        logger.info("高级搜索条件中的LayoutId:{},处理后的高级搜索数据:{}", JSONObject.toJSONString(layoutIdSet), JSONObject.toJSONString(conditionData));

        // The snapshot, the rewritten condition and the workflow entity type produce the returned
        // string.
        return AdvancedSearchHistoryTransformationUtil.transformation(snapsEntity, searchCondition, EntityType.workflow);
    }

    /**
     * 获取requestListSearchAdService服务
     *
     * @return
     */
    private RequestListSearchAdService getRequestListSearchAdService() {
        // The service is looked up for the current user on each call instead of being injected.
        return (RequestListSearchAdService) ServiceUtil.getService(RequestListSearchAdServiceImpl.class, OrgUtil.getCurrentUser());
    }

    /**
     * 获取高级搜索Param
     *
     * @param snapsEntity
     * @return
     */
    protected abstract Map<String, Object> getSearchAdParam(SnapsEntity snapsEntity);

    /**
     * 获取原始ID
     *
     * @param id
     * @return
     */
    protected abstract Long getOriginalId(Long id);

}
