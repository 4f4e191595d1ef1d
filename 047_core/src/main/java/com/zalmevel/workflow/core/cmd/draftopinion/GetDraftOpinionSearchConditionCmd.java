/*
 * Builds the search-form definition used to filter draft opinions for one form widget, and returns
 * it without querying any opinions. execute fills the condition's item map and then adds one list
 * of layouts that refers back to those items by their map keys, so a renamed key must be changed
 * in both places. Most filters pair an operator item (the "...Condition" key) with a value item.
 * The node filter also has a select whose choice shows or hides the node browser through cascade
 * rules. workflowId scopes the node browser, widgetId names the condition, and the user's tenant
 * decides whether one extra view-range option is offered.
 */
package com.zalmevel.workflow.core.cmd.draftopinion;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemUtil;
import com.zalmevel.common.component.search.item.WeaSearchConditionOption;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.common.hrm.cache.HrmConfigSetCache;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.constant.draftopinion.WfcDraftOpinionViewRangeEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 查询草稿意见查询对象
 */
public class GetDraftOpinionSearchConditionCmd extends AbstractCommand<WeaSearchCondition> {

    /**
     * Injected by Spring. execute reads it only to decide whether the same-company view-range
     * option is added.
     */
    @Autowired
    private HrmConfigSetCache hrmConfigSetCache;

    /**
     * 流程ID
     */
    private long workflowId;

    /**
     * 控件ID
     */
    private long widgetId;

    /**
     * 获取流程元素对应的拖拽表单控件草稿意见查询条件
     * @param workflowId 流程ID
     * @param widgetId 控件ID
     * @param user 操作用户
     */
    public GetDraftOpinionSearchConditionCmd(long workflowId, long widgetId, WeaUser user){
        // workflowId is only passed on to the node browser, and widgetId is only used in the
        // condition's id. Neither is checked here.
        this.workflowId = workflowId;
        this.widgetId = widgetId;
        // The user must be non-null, because execute reads its tenant key.
        this.user = user;
    }

    @Override
    public WeaSearchCondition execute(CommandContext commandContext) {
        // The id embeds the widget id, so widget 42 gets "draftOpinion_42". This keeps conditions
        // for different widgets on one form apart.
        WeaSearchCondition weaSearchCondition=new WeaSearchCondition("draftOpinion_" + widgetId);

        //意见内容包含选项
        WeaSearchConditionItem opinionContentConditionItem =WeaSearchConditionItemUtil.getIncludeItem();
        // The value "in" preselects the include operator. The "opinionContentCondition" and
        // "opinionContent" keys are later grouped into one layout row.
        opinionContentConditionItem.setValue("in");
        weaSearchCondition.getItems().put("opinionContentCondition",opinionContentConditionItem);
        //意见内容
        WeaSearchConditionItem opinionContentItem=new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT);
        // The input gets only a localized placeholder and no default value, so the content filter
        // starts empty.
        opinionContentItem.setPlaceholder(SystemEnv.getHtmlLabelName(91562L, "请输入"));
        weaSearchCondition.getItems().put("opinionContent",opinionContentItem);

        //操作者包含选项
        WeaSearchConditionItem operatorIdConditionItem=WeaSearchConditionItemUtil.getIncludeItem();
        operatorIdConditionItem.setValue("in");
        weaSearchCondition.getItems().put("operatorIdCondition",operatorIdConditionItem);
        //操作者，人员浏览框
        WeaSearchConditionItem operatorItem=new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
        // A people browser with multiple selection on, so one search can match opinions from
        // several operators.
        WeaBrowserBean weaBrowserBeanResource= new WeaBrowserBean("hrm","resource");
        weaBrowserBeanResource.setMultiple(Boolean.TRUE);
        operatorItem.setBrowserBean(weaBrowserBeanResource);
        weaSearchCondition.getItems().put("operatorId",operatorItem);

        //操作者部门包含选项
        WeaSearchConditionItem operatorDeptConditionItem=WeaSearchConditionItemUtil.getIncludeItem();
        operatorDeptConditionItem.setValue("in");
        weaSearchCondition.getItems().put("operatorDeptCondition",operatorDeptConditionItem);
        //操作者部门，组织机构浏览框
        WeaSearchConditionItem operatorDeptItem=new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
        // The department filter uses the organization browser, also with multiple selection on.
        WeaBrowserBean weaBrowserBeanOrg=new WeaBrowserBean("hrm","organization");
        weaBrowserBeanOrg.setMultiple(Boolean.TRUE);
        operatorDeptItem.setBrowserBean(weaBrowserBeanOrg);
        weaSearchCondition.getItems().put("operatorDept",operatorDeptItem);

        //操作岗位包含选项
        WeaSearchConditionItem operatePositionConditionItem=WeaSearchConditionItemUtil.getIncludeItem();
        operatePositionConditionItem.setValue("in");
        weaSearchCondition.getItems().put("operatePositionCondition",operatePositionConditionItem);
        //操作岗位，岗位浏览框
        WeaSearchConditionItem operatePositionItem=new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
        // The position filter uses the position browser, also with multiple selection on.
        WeaBrowserBean weaBrowserBeanPosition=new WeaBrowserBean("hrm","position");
        weaBrowserBeanPosition.setMultiple(Boolean.TRUE);
        operatePositionItem.setBrowserBean(weaBrowserBeanPosition);
        weaSearchCondition.getItems().put("operatePosition",operatePositionItem);

        //操作节点包含选项
        WeaSearchConditionItem operateNodeConditionItem=WeaSearchConditionItemUtil.getBlItem();
        // Unlike the other operator items, this one comes from getBlItem and is preset to "bl"
        // instead of "in".
        operateNodeConditionItem.setValue("bl");
        weaSearchCondition.getItems().put("operateNodeCondition",operateNodeConditionItem);
        //操作节点，select  1 全部， 2 选择
        WeaSearchConditionItem operateNodeSelectItem=new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);
        List<WeaSearchConditionOption> searchOptions=new ArrayList<WeaSearchConditionOption>();
        // Option ids "1" and "2" must match the keys of the cascade rules built for the node
        // layout.
        searchOptions.add(new WeaSearchConditionOption("1", SystemEnv.getHtmlLabelName(52032L,"全部")));
        searchOptions.add(new WeaSearchConditionOption("2", SystemEnv.getHtmlLabelName(52190L,"选择")));
        operateNodeSelectItem.setOptions(searchOptions);
        // The default "1" selects the first option, whose cascade entry is an empty list, so the
        // node browser starts hidden.
        operateNodeSelectItem.setValue("1");
        weaSearchCondition.getItems().put("operateNodeSelect",operateNodeSelectItem);
        //操作节点浏览选项,默认不显示，选择“选择”选项时显示
        WeaSearchConditionItem operateNodeItem=new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
        // A node browser in the workflow path-definition module. It is separate from the hrm
        // browsers above.
        WeaBrowserBean browserBean=new WeaBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(), "workflowPathNodeBrowser");
        Map<String,String> commonParams=new HashMap<>();
        // The workflow id is sent as a string common parameter, so workflow 1001 sends "1001".
        // This lets the browser list nodes of that workflow.
        commonParams.put("workflowId",String.valueOf(workflowId));
        browserBean.setCommonParams(commonParams);
        browserBean.setMultiple(Boolean.TRUE);
        operateNodeItem.setBrowserBean(browserBean);
        // The node browser has its own item so that the cascade rule can show it by the key
        // "operateNode".
        weaSearchCondition.getItems().put("operateNode",operateNodeItem);

        //操作时间，时间范围选择
        WeaSearchConditionItem operateDateItem=new WeaSearchConditionItem(WeaSearchConditionItemType.DATETIMEPICKER);
        Map<String ,Object> otherParam=new HashMap<>();
        // isRange asks the date-time picker for a start and end value instead of a single moment.
        otherParam.put("isRange",true);
        operateDateItem.setOtherParams(otherParam);
        weaSearchCondition.getItems().put("operateDate",operateDateItem);

        //查看范围，select， 多选，列出所有
        WeaSearchConditionItem viewRangeItem=new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);
        // Multiple selection, together with allowSelectAll below, lets the user tick several or
        // all view ranges at once.
        viewRangeItem.setMultiple(true);
        Map<String ,Object> otherParams =new HashMap<>();
        otherParams.put("allowSelectAll",true);
        viewRangeItem.setOtherParams(otherParams);
        List<WeaSearchConditionOption> options=new ArrayList<WeaSearchConditionOption>();
        // Option ids and names come from WfcDraftOpinionViewRangeEnum, so submitted values match
        // that enum's ids.
        options.add(new WeaSearchConditionOption(WfcDraftOpinionViewRangeEnum.DIRECT_SUB_OPINION.getId(), WfcDraftOpinionViewRangeEnum.DIRECT_SUB_OPINION.getName()));
        options.add(new WeaSearchConditionOption(WfcDraftOpinionViewRangeEnum.ALL_SUB_OPINION.getId(), WfcDraftOpinionViewRangeEnum.ALL_SUB_OPINION.getName()));
        options.add(new WeaSearchConditionOption(WfcDraftOpinionViewRangeEnum.DIRECT_SUP_OPINION.getId(), WfcDraftOpinionViewRangeEnum.DIRECT_SUP_OPINION.getName()));
        options.add(new WeaSearchConditionOption(WfcDraftOpinionViewRangeEnum.ALL_SUP_OPINION.getId(), WfcDraftOpinionViewRangeEnum.ALL_SUP_OPINION.getName()));
        options.add(new WeaSearchConditionOption(WfcDraftOpinionViewRangeEnum.SAME_DEPT_OPINION.getId(), WfcDraftOpinionViewRangeEnum.SAME_DEPT_OPINION.getName()));
        options.add(new WeaSearchConditionOption(WfcDraftOpinionViewRangeEnum.SUB_DEPT_OPINION.getId(), WfcDraftOpinionViewRangeEnum.SUB_DEPT_OPINION.getName()));
        options.add(new WeaSearchConditionOption(WfcDraftOpinionViewRangeEnum.SUP_DEPT_OPINION.getId(), WfcDraftOpinionViewRangeEnum.SUP_DEPT_OPINION.getName()));
        // The first seven options are always added. The eighth, same company, is added only when
        // subcompany support is on for the user's tenant. A null user fails here with a
        // NullPointerException.
        if(hrmConfigSetCache.isSubcompanySupport(user.getTenantKey())){
            options.add(new WeaSearchConditionOption(WfcDraftOpinionViewRangeEnum.SAME_COM_OPINION.getId(), WfcDraftOpinionViewRangeEnum.SAME_COM_OPINION.getName()));
        }
        // The options list is complete only at this point, because the tenant check can still add
        // to it above.
        viewRangeItem.setOptions(options);
        weaSearchCondition.getItems().put("viewRange",viewRangeItem);

        //生成查询条件布局，意见内容，操作者，操作组织，操作岗位，操作节点，操作时间，查看范围
        List<WeaSearchConditionLayout> layouts=new ArrayList<>();
        //意见内容条件
        WeaSearchConditionLayout opinionContentLayout=new WeaSearchConditionLayout("opinionContent",SystemEnv.getHtmlLabelName(109341L, "意见内容"),"commonGroup",new String[]{"opinionContentCondition","opinionContent"} );
        layouts.add(opinionContentLayout);
        //操作者条件
        WeaSearchConditionLayout operatorIdLayout=new WeaSearchConditionLayout("operatorId", SystemEnv.getHtmlLabelName(178247L, "操作人"),"commonGroup",new String[]{"operatorIdCondition","operatorId"} );
        // The operator and all later layouts set quick search off. Only the opinion-content layout
        // keeps the default.
        operatorIdLayout.setNeedQuickSearch(false);//不参与快速搜索
        layouts.add(operatorIdLayout);
        //操作者部门条件
        WeaSearchConditionLayout operatorDeptLayout=new WeaSearchConditionLayout("operatorDept",SystemEnv.getHtmlLabelName(204266L, "操作组织"),"commonGroup",new String[]{"operatorDeptCondition","operatorDept"} );
        operatorDeptLayout.setNeedQuickSearch(false);
        layouts.add(operatorDeptLayout);
        //操作岗位条件
        WeaSearchConditionLayout operatePositionLayout=new WeaSearchConditionLayout("operatePosition",SystemEnv.getHtmlLabelName(178251L, "操作岗位"),"commonGroup",new String[]{"operatePositionCondition","operatePosition"} );
        operatePositionLayout.setNeedQuickSearch(false);
        layouts.add(operatePositionLayout);
        //操作节点条件
        WeaSearchConditionLayout operateNodeLayout=new WeaSearchConditionLayout("operateNode",SystemEnv.getHtmlLabelName(106100L, "操作节点"),"commonGroup",new String[]{"operateNodeCondition","operateNodeSelect","operateNode"} );
        operateNodeLayout.setNeedQuickSearch(false);
        List<String> element=new ArrayList<>();
        element.add("operateNode");
        Map<String,Object> nodeSelect=new HashMap<>();
        // The rules are keyed by the controlling item "operateNodeSelect", then by option value.
        // "1" reveals nothing, and "2" reveals ["operateNode"], so choosing the second option
        // shows the node browser.
        nodeSelect.put("1",new ArrayList<>());
        nodeSelect.put("2",element);
        Map<String,Object> cascadeRules=new HashMap<>();
        cascadeRules.put("operateNodeSelect",nodeSelect);
        operateNodeLayout.setCascadeRules(cascadeRules);
        layouts.add(operateNodeLayout);
        //操作时间条件
        WeaSearchConditionLayout operateDateLayout=new WeaSearchConditionLayout("operateDate", SystemEnv.getHtmlLabelName(178250L, "操作时间"),"commonGroup",new String[]{"operateDate"} );
        operateDateLayout.setNeedQuickSearch(false);
        layouts.add(operateDateLayout);
        //查看范围条件
        WeaSearchConditionLayout viewRangeLayout=new WeaSearchConditionLayout("viewRange",SystemEnv.getHtmlLabelName(204267L, "查看范围"),"commonGroup",new String[]{"viewRange"} );
        viewRangeLayout.setNeedQuickSearch(false);
        layouts.add(viewRangeLayout);

        // All seven layouts go in as a single list entry of the condition's layout, in the order
        // they were built.
        weaSearchCondition.getLayout().add(layouts);

        // The finished definition is returned. Nothing is cached, so each call rebuilds it and
        // rechecks the tenant setting.
        return weaSearchCondition;
    }
}
