/*
 * Builds the search-form description for the delegation log screen and returns it wrapped in a
 * successful WeaResult. The constructor takes the tenant key and language id from the user.
 * execute then reads the "isFrom" request parameter to pick an output shape. "pc" gives three
 * parallel lists under "items", "layout" and "label", while "mobile" gives one WeaSearchCondition
 * under "conditions". Both shapes describe the same three fields (dateRange, agentUser and
 * workflowPath) with the same localized labels, and any other value returns an empty map that is
 * still reported as success.
 */
package com.zalmevel.workflow.core.cmd.agent;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.search.group.WeaSearchConditionGroup;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName GetAgentLogSearchCondition
 * @Description 委托日志的搜索条件
 */
public class GetAgentLogSearchCondition extends AbstractCommand<WeaResult<Object>> {

    /**
     * Tenant key passed to every label lookup; the constructor overwrites the initial value from
     * the user.
     */
    private String tenantKey = "";
    /**
     * Language id for label lookups; 7 is only the initializer, and the constructor replaces it
     * with the user's language.
     */
    private int languageid = 7;

    /**
     * The user is dereferenced directly for tenant key and user id, so a null user fails here.
     */
    public GetAgentLogSearchCondition(Map<String,Object> params, WeaUser user){
        this.params = params;
        this.user = user;
        this.tenantKey = user.getTenantKey();
        this.languageid = I18nLanguageUtil.getLangId(user.getUserId());
    }
    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {

        Map<String,Object> apiResult = new HashMap<>();
        // The value is converted to a string before the equals checks below, so each comparison is
        // made against a String.
        String isForm = DataTransUtil.null2String(params.get("isFrom"));

        // The two checks are separate ifs, but the values exclude each other, so at most one
        // branch fills apiResult; an unmatched value leaves it empty.
        if("pc".equals(isForm)){
            getPcSearch(apiResult);
        }

        if("mobile".equals(isForm)){
            getMobileSearch(apiResult);
        }

        return WeaResult.success(apiResult);
    }

    /**
     * 移动端搜索条件的代码
     * @param apiResult
     */
    private void getMobileSearch(Map<String,Object> apiResult){

        WeaSearchCondition weaSearchCondition = new WeaSearchCondition("mobile_agentlog-search");

        List<WeaSearchConditionGroup> groups = new ArrayList<>();
        // All three layout rows below point to this group by its id "g1", so the id here and in
        // the layouts must stay in step.
        WeaSearchConditionGroup weaSearchConditionGroup = new WeaSearchConditionGroup("g1",SystemEnv.getHtmlLabelName(69053L,languageid,tenantKey,"委托日志搜索条件"));
        groups.add(weaSearchConditionGroup);

        weaSearchCondition.setGroups(groups);

        // 搜索条件的字段
        Map<String, WeaSearchConditionItem> weaSearchConditionItemMap = new HashMap<>();

        // Mobile uses a DATETIMEPICKER range with type "day", while the PC branch uses a
        // DATEPICKER range without the type setting.
        WeaSearchConditionItem dateRangeItem = new WeaSearchConditionItem(WeaSearchConditionItemType.DATETIMEPICKER);
        dateRangeItem.setOtherParams(new HashMap<>());
        dateRangeItem.getOtherParams().put("isRange",true);
        dateRangeItem.getOtherParams().put("format","YYYY-MM-DD");
        dateRangeItem.getOtherParams().put("type","day");
        weaSearchConditionItemMap.put("dateRange",dateRangeItem);

        WeaSearchConditionItem agentUserItem = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
        // Single-select person picker from the "workflow/core" resource browser, with showPartTime
        // passed as a common browser parameter.
        WeaBrowserBean agentUserBrowserBean = new WeaBrowserBean("workflow/core","resource");
        agentUserBrowserBean.setCommonParams(Collections.singletonMap("showPartTime",true));
        agentUserItem.setBrowserBean(agentUserBrowserBean);
        weaSearchConditionItemMap.put("agentUser",agentUserItem);

        WeaSearchConditionItem workflowPathItem = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
        WeaBrowserBean workflowPathBrowserBean = new WeaBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(),"workflowPathBrowser");
        // Of the three fields, only the workflow path picker allows several selections.
        workflowPathBrowserBean.setMultiple(true);
        workflowPathItem.setBrowserBean(workflowPathBrowserBean);
        weaSearchConditionItemMap.put("workflowPath",workflowPathItem);

        weaSearchCondition.setItems(weaSearchConditionItemMap);

        // 设置搜索条件的排版情况
        List<WeaSearchConditionLayout> dateRangeLayout = new ArrayList<>();
        // Each field gets its own row list, so the three fields stack vertically; each row ties a
        // label and group "g1" to one item key, which must match a key put into
        // weaSearchConditionItemMap above.
        dateRangeLayout.add(new WeaSearchConditionLayout("1",SystemEnv.getHtmlLabelName(61943L,languageid,tenantKey,"委托时间"),"g1",new String[]{"dateRange"}));
        List<WeaSearchConditionLayout>  agentUserLayout = new ArrayList<>();
        agentUserLayout.add(new WeaSearchConditionLayout("1",SystemEnv.getHtmlLabelName(61083L,languageid,tenantKey,"被委托人"),"g1",new String[]{"agentUser"}));
        List<WeaSearchConditionLayout>  workflowPathLayout = new ArrayList<>();
        workflowPathLayout.add(new WeaSearchConditionLayout("1",SystemEnv.getHtmlLabelName(56199L,languageid,tenantKey,"审批流"),"g1",new String[]{"workflowPath"}));

        weaSearchCondition.getLayout().add(dateRangeLayout);
        weaSearchCondition.getLayout().add(agentUserLayout);
        weaSearchCondition.getLayout().add(workflowPathLayout);


        // Each field starts as an empty string under the same key as its item.
        Map<String,Object> defaultData = new HashMap<>();
        defaultData.put("dateRange","");
        defaultData.put("agentUser","");
        defaultData.put("workflowPath","");

        weaSearchCondition.setData(defaultData);
        apiResult.put("conditions",weaSearchCondition);

    }

    /**
     * PC端搜索条件的代码
     * @param apiResult
     */
    private void getPcSearch(Map<String,Object> apiResult){

        // These three lists run in parallel: index i in items, layout and label all describe the
        // same field (for example agentUser is index 1 in each), so a new field must be appended
        // to all three in the same order.
        List<Map<String, WeaFormItem>> formItemList = new ArrayList<>();
        List<List<String>> formLayoutList = new ArrayList<>();
        List<String> labelList = new ArrayList<>();

        Map<String, WeaFormItem> dateRangeItemMap = new HashMap<>();
        WeaFormItem dateRangeItem = new WeaFormItem(WeaFormItemType.DATEPICKER);
        dateRangeItem.setOtherParams(new HashMap<>());
        dateRangeItem.getOtherParams().put("isRange",true);
        dateRangeItem.getOtherParams().put("format","YYYY-MM-DD");
        dateRangeItemMap.put("dateRange",dateRangeItem);
        formItemList.add(dateRangeItemMap);
        //排版
        List<String> dateRangeLayout = new ArrayList<>();
        // Each layout entry is a one-key row naming the key of the matching item map.
        dateRangeLayout.add("dateRange");
        formLayoutList.add(dateRangeLayout);
        labelList.add(SystemEnv.getHtmlLabelName(61943L,languageid,tenantKey,"委托时间"));

        Map<String, WeaFormItem> agentUserMap = new HashMap<>();
        WeaFormItem agentUserItem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean agentUserBrowserBean = new WeaBrowserBean("workflow/core","resource");
        agentUserBrowserBean.setCommonParams(Collections.singletonMap("showPartTime",true));
        agentUserItem.setBrowserBean(agentUserBrowserBean);
        agentUserMap.put("agentUser",agentUserItem);
        formItemList.add(agentUserMap);
        //排版
        List<String> agentUserLayout = new ArrayList<>();
        agentUserLayout.add("agentUser");
        formLayoutList.add(agentUserLayout);
        labelList.add(SystemEnv.getHtmlLabelName(61083L,languageid,tenantKey,"被委托人"));

        Map<String, WeaFormItem> workflowPathMap = new HashMap<>();
        WeaFormItem workflowPathItem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean workflowPathBrowserBean = new WeaBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(),"workflowPathBrowser");
        workflowPathBrowserBean.setMultiple(true);
        workflowPathItem.setBrowserBean(workflowPathBrowserBean);
        workflowPathMap.put("workflowPath",workflowPathItem);
        formItemList.add(workflowPathMap);
        //排版
        List<String> workflowPathLayout = new ArrayList<>();
        workflowPathLayout.add("workflowPath");
        formLayoutList.add(workflowPathLayout);
        labelList.add(SystemEnv.getHtmlLabelName(56199L,languageid,tenantKey,"审批流"));

        // PC output uses the keys "items", "layout" and "label" instead of the mobile "conditions"
        // key.
        apiResult.put("items",formItemList);
        apiResult.put("layout",formLayoutList);
        apiResult.put("label",labelList);

    }
}
