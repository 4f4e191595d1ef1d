/*
 * Backs the actionFlowMapping selection dialog, listing a workflow's action-flow mappings as id
 * and name pairs. getBrowserData and getTotal filter by tenant, workflow id, delete_type 0, quick
 * search and advanced search, so the page count matches the rows. browserAutoComplete uses the
 * same base filters plus a name match on searchValue, but no form criteria.
 * getBrowserConditionInfo declares the single actionName field that getSearchQueryWrapper later
 * reads back from formDatas.
 */
package com.zalmevel.workflow.pathdef.global.util.browser;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.component.browser.annotation.WeaBrowserTypeLink;
import com.zalmevel.common.component.browser.constant.WeaBrowserConstant;
import com.zalmevel.common.component.browser.constant.WeaBrowserDataType;
import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.service.AbstractWeaBrowserBaseService;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.search.group.WeaSearchConditionGroup;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemUtil;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.addaction.ActionFlowMapEntity;
import com.zalmevel.workflow.common.entity.pathdef.global.ActionFLowBrowserEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.addaction.dao.ActionFlowMappingDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("actionFlowMappingBrowserService")
@WeaBrowserTypeLink(module = "workflow/pathdef" , type = "actionFlowMapping")
public class ActionFlowMappingBrowserService extends AbstractWeaBrowserBaseService {

    @Autowired
    ActionFlowMappingDao actionFlowMappingDao;

    @Override
    public WeaBrowserBaseBean init(Map<String, Object> params) throws Exception {
        WeaBrowserBaseBean bean = new WeaBrowserBaseBean();
        Map<Object, Object> dialogPropsParams = new HashMap<>();
        dialogPropsParams.put("title", SystemEnv.getHtmlLabelName(184569,"请选择动作流"));
        dialogPropsParams.put("width", 700);
        dialogPropsParams.put("icon", "Icon-Approval-process-o");
        dialogPropsParams.put("iconBgcolor", "#68a5ff");
        bean.setBrowserDialogProps(dialogPropsParams);
        Map<String, String> associativeProps = new HashMap<>();
        associativeProps.put("placeholder",SystemEnv.getHtmlLabelName(53718,"请选择"));
        bean.setBrowserAssociativeProps(associativeProps);
        return bean;
    }

    @Override
    public Map<String, Object> getBrowserData(Map<String, Object> params) throws Exception {
        // workflowId is passed straight into the equality condition below, so rows appear only
        // when the parameter matches a stored workflow_id.
        Long workflowId= DataTransUtil.getLongValue(params.get("workflowId"));

        // Paging falls back to page 1 with 10 rows when current or pageSize is missing or not
        // numeric. For example, current "3" with pageSize "20" asks the DAO for rows 41 to 60.
        int current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
        int pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);

        Page<ActionFlowMapEntity> page = new Page<>(current, pageSize);

        QueryWrapper<ActionFlowMapEntity> queryWrapper = new QueryWrapper<>();
        // The tenant comes from the logged-in user, not from params, so a request cannot list
        // another tenant's mappings.
        queryWrapper.eq("tenant_key", OrgUtil.getCurrentUser().getTenantKey());
        queryWrapper.eq("workflow_id" , workflowId);
        // delete_type 0 keeps soft-deleted mappings out of the list. getTotal applies the same
        // condition so that the counts agree.
        queryWrapper.eq("delete_type" , 0);

        // Both helpers add to the same wrapper, so a quick-search name and an advanced-search
        // condition are ANDed together.
        getQuickSearchQueryWrapper(queryWrapper,params);
        getSearchQueryWrapper(queryWrapper,params);

        List<ActionFlowMapEntity> actionFlowMapEntities = actionFlowMappingDao.listActionFlowMapping(queryWrapper,page);

        // Only id and action-flow name are copied across, which matches the single name key used
        // by getTemplate.
        List<ActionFLowBrowserEntity> datas = new ArrayList<>();
        for (ActionFlowMapEntity actionFlowMapEntity:actionFlowMapEntities) {
            ActionFLowBrowserEntity actionFLowBrowserEntity = new ActionFLowBrowserEntity();
            actionFLowBrowserEntity.setId(actionFlowMapEntity.getId());
            actionFLowBrowserEntity.setName(actionFlowMapEntity.getActionFlowName());
            datas.add(actionFLowBrowserEntity);
        }

        Map<String, Object> result = new HashMap<>();
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA,datas);
        result.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE,getTemplate());
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE,WeaBrowserDataType.LIST_DATA.getType());

        return result;
    }

    @Override
    public Map<String, Object> browserAutoComplete(Map<String, Object> params) throws Exception {
        // A missing searchValue becomes an empty string. The like condition then matches every
        // non-null name, so an empty box lists the workflow's mappings page by page.
        String searchValue= DataTransUtil.null2String(params.get("searchValue"));

        Long workflowId= DataTransUtil.getLongValue(params.get("workflowId"));

        int current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
        int pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);

        Page<ActionFlowMapEntity> page = new Page<>(current, pageSize);

        //构造查询动作流主表的条件构造器
        QueryWrapper<ActionFlowMapEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("tenant_key", OrgUtil.getCurrentUser().getTenantKey());
        queryWrapper.eq("workflow_id" , workflowId);
        // Only searchValue narrows the results here; quickSearchDatas and formDatas are ignored in
        // autocomplete.
        queryWrapper.like("action_flow_name" , searchValue);
        queryWrapper.eq("delete_type" , 0);
        List<ActionFlowMapEntity> actionFlowMapEntities = actionFlowMappingDao.listActionFlowMapping(queryWrapper,page);

        List<ActionFLowBrowserEntity> datas = new ArrayList<>();
        for (ActionFlowMapEntity actionFlowMapEntity:actionFlowMapEntities) {
            ActionFLowBrowserEntity actionFLowBrowserEntity = new ActionFLowBrowserEntity();
            actionFLowBrowserEntity.setId(actionFlowMapEntity.getId());
            actionFLowBrowserEntity.setName(actionFlowMapEntity.getActionFlowName());
            datas.add(actionFLowBrowserEntity);
        }

        Map<String, Object> result = new HashMap<>();
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA,datas);
        result.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE,getTemplate());
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE,WeaBrowserDataType.LIST_DATA.getType());

        return result;
    }

    @Override
    public int getTotal(Map<String, Object> params) throws Exception {

        // The filters below repeat those in getBrowserData condition for condition, so the total
        // the dialog shows describes the same set of rows it pages through.
        long workflowId= DataTransUtil.getLongValue(params.get("workflowId"));

        QueryWrapper<Long> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("tenant_key", OrgUtil.getCurrentUser().getTenantKey());
        queryWrapper.eq("workflow_id" , workflowId);
        queryWrapper.eq("delete_type" , 0);

        getQuickSearchQueryWrapper(queryWrapper,params);
        getSearchQueryWrapper(queryWrapper,params);

        // A count query takes no Page object: it counts every matching row, not just the current
        // page.
        Integer count = actionFlowMappingDao.countActionFlowMapping(queryWrapper);

        return  count;
    }

    @Override
    public WeaSearchCondition getBrowserConditionInfo(Map<String, Object> params) throws Exception {
        WeaSearchCondition weaSearchCondition = new WeaSearchCondition("234332452435435245");
        weaSearchCondition.setGroups(new ArrayList<>());
        weaSearchCondition.getGroups().add(new WeaSearchConditionGroup("commonGroup", SystemEnv.getHtmlLabelName(29157, "常用条件"), Boolean.TRUE, -1));
        Map<String, WeaSearchConditionItem> items = weaSearchCondition.getItems();

        // actionCondition holds the comparison operator and actionName holds the text.
        // getSearchQueryWrapper reads the operator as in, nin, eq or neq.
        items.put("actionCondition",WeaSearchConditionItemUtil.getIncludeAndEqualsItem());
        items.put("actionName", new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT));

        // The operator defaults to eq and the text to empty, so an untouched form adds no
        // condition, because getSearchQueryWrapper skips empty text.
        weaSearchCondition.getData().put("actionCondition","eq");
        weaSearchCondition.getData().put("actionName", "");

        List<List<WeaSearchConditionLayout>> layout = weaSearchCondition.getLayout();
        List<WeaSearchConditionLayout> conditon1 = new ArrayList<>();

        // One layout row binds the operator and text items under the commonGroup group declared
        // above.
        conditon1.add(new WeaSearchConditionLayout("actionName", SystemEnv.getHtmlLabelName(102071, "动作名称"),"commonGroup", new String[]{"actionCondition", "actionName"}));
        layout.add(conditon1);

        return weaSearchCondition;

    }

    /**
     * Adds a contains match on action_flow_name only when quickSearchDatas is present, has an
     * actionName key, and its value is non-empty; otherwise the wrapper is left unchanged.
     */
    private void getQuickSearchQueryWrapper(QueryWrapper queryWrapper,Map<String, Object> params){
        LinkedHashMap<String,String> quickSearchDatas=(LinkedHashMap)params.get("quickSearchDatas");
        if (quickSearchDatas != null && quickSearchDatas.containsKey("actionName")) {
            String actionName = DataTransUtil.null2String(quickSearchDatas.get("actionName"));
            if (!"".equals(actionName)){
                queryWrapper.like("action_flow_name",actionName);
            }
        }
    }

    /**
     * Reads advanced-search criteria from formDatas, a map from field key to a list of condition
     * maps. Only the actionName key is acted on, and only the first map in its list.
     */
    private void getSearchQueryWrapper(QueryWrapper queryWrapper,Map<String, Object> params){
        if (params.get("formDatas") != null) {
            Map<String, List<Map<String, Object>>> formDatas = (Map<String, List<Map<String, Object>>>) params.get("formDatas");
            for (String key : formDatas.keySet()) {
                if ("actionName".equals(key)) {
                    Map<String, Object> nameConditionMap = formDatas.get(key).get(0);
                    String actionCondition = DataTransUtil.null2String(nameConditionMap.get("actionCondition"));
                    String actionName = DataTransUtil.null2String(nameConditionMap.get("actionName"));
                    // Both the operator and the text must be non-empty; if either is missing, the
                    // field adds no condition.
                    if (!"".equals(actionCondition) && !"".equals(actionName)) {
                        // in and nin map to a contains or not-contains match, while eq and neq
                        // compare the whole name. Any other operator value adds nothing.
                        switch (actionCondition) {
                            case "in":
                                queryWrapper.like("action_flow_name", actionName);
                                break;
                            case "nin":
                                queryWrapper.notLike("action_flow_name", actionName);
                                break;
                            case "eq":
                                queryWrapper.eq("action_flow_name", actionName);
                                break;
                            case "neq":
                                queryWrapper.ne("action_flow_name", actionName);
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * The dialog shows one data key, name, in the col1_row2 theme under the default entry.
     * getBrowserData and browserAutoComplete both attach this template.
     */
    public static Map<String, Object> getTemplate() {
        Map<String, Object> defaultMap = new HashMap<>();
        List<String> dataKeys = new ArrayList<>();
        dataKeys.add("name");
        defaultMap.put("theme", "col1_row2");
        defaultMap.put("dataKeys", dataKeys);
        Map<String, Object> templateMap = new HashMap<>();
        templateMap.put("default", defaultMap);
        return templateMap;
    }
}
