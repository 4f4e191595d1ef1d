/*
 * Builds the definition of a search form for the operation log and returns it as one
 * WeaSearchCondition. The constructor fixes the client type and the user's language, and execute
 * then changes the condition's default groups and fills three parts of it in turn. setItems
 * defines each field's control, setData gives the initial values, and setLayout places the fields
 * in display order. The keys requestid, requestname, workflowid, operator, date and operatetype
 * tie the three parts together, so a field renamed in one method must be renamed in the others.
 */
package com.zalmevel.workflow.core.cmd.requestLog;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.search.group.WeaSearchConditionGroup;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;
import com.zalmevel.common.component.search.item.WeaSearchConditionOption;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.workflow.common.constant.core.flow.OperateLogTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetOperateDefineLogSearchCmd extends AbstractCommand<WeaResult<Object>> {

    /**
     * Client marker taken from the isFrom parameter; only the value "mobile" changes the form, by
     * switching the date control to a date-time picker.
     */
    private String isFrom;

    /**
     * The constructor always overwrites this default with the user's language id, which then picks
     * the language of every label built here.
     */
    private int languageid = 7;

    public GetOperateDefineLogSearchCmd(Map<String,Object> params, WeaUser user) {
        this.params = params;
        // null2String turns a missing isFrom into a string, so the equals check in setItems works
        // for any request.
        this.isFrom = DataTransUtil.null2String(params.get("isFrom"));
        this.languageid = I18nLanguageUtil.getLangId(user.getUserId());
        this.user = user;
    }

    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {
        WeaSearchCondition weaSearchCondition = new WeaSearchCondition("OperateDefineLogCondition");

        List<WeaSearchConditionGroup> groups = weaSearchCondition.getGroups();
        // Drops the condition's built-in group with id otherGroup, leaving the fields under the
        // commonGroup that every layout entry below names.
        groups.removeIf(item -> item.getId().equals("otherGroup"));

        setItems(weaSearchCondition);

        setData(weaSearchCondition);

        setLayout(weaSearchCondition);

        return WeaResult.success(weaSearchCondition);
    }

    private void setData(WeaSearchCondition weaSearchCondition) {
        // requestname starts as an empty string, and the three multi-select browsers and the
        // select start as empty lists. requestid and date get no initial value.
        weaSearchCondition.getData().put("requestname","");
        weaSearchCondition.getData().put("workflowid",new ArrayList<>());
        weaSearchCondition.getData().put("nodeid",new ArrayList<>());
        weaSearchCondition.getData().put("operator",new ArrayList<>());
        weaSearchCondition.getData().put("operatetype",new ArrayList<>());
    }

    private void setLayout(WeaSearchCondition weaSearchCondition) {
        List<List<WeaSearchConditionLayout>> layout = weaSearchCondition.getLayout();
        // All six fields go into one inner list, so they form a single row in the layout.
        List<WeaSearchConditionLayout> conditon = new ArrayList<>();
        // Each layout's last argument holds the item key it shows, such as requestid, which must
        // match a key that setItems put in the items map.
        WeaSearchConditionLayout requestIdLaypout = new WeaSearchConditionLayout("requestIdLaypout",SystemEnv.getHtmlLabelName(106094,languageid,user.getTenantKey(),"审批ID"),"commonGroup", new String[]{"requestid"});
        requestIdLaypout.setNeedQuickSearch(false);
        conditon.add(requestIdLaypout);
        WeaSearchConditionLayout requestNameLaypout = new WeaSearchConditionLayout("requestNameLaypout",SystemEnv.getHtmlLabelName(116542,languageid,user.getTenantKey(),"操作审批"),"commonGroup", new String[]{"requestname"});
        // requestname is the only field with quick search turned on, so it is the one searched
        // from the quick-search box.
        requestNameLaypout.setNeedQuickSearch(true);
        conditon.add(requestNameLaypout);
        WeaSearchConditionLayout workflowIdLaypout = new WeaSearchConditionLayout("workflowIdLaypout",SystemEnv.getHtmlLabelName(53771,languageid,user.getTenantKey(),"所属审批流"),"commonGroup", new String[]{"workflowid"});
        workflowIdLaypout.setNeedQuickSearch(false);
        conditon.add(workflowIdLaypout);
        WeaSearchConditionLayout operatorLaypout = new WeaSearchConditionLayout("operatorLaypout",SystemEnv.getHtmlLabelName(106101,languageid,user.getTenantKey(),"操作者"),"commonGroup", new String[]{"operator"});
        operatorLaypout.setNeedQuickSearch(false);
        conditon.add(operatorLaypout);

        WeaSearchConditionLayout dateLaypout = new WeaSearchConditionLayout("dateLaypout",SystemEnv.getHtmlLabelName(106102,languageid,user.getTenantKey(),"操作时间"),"commonGroup", new String[]{"date"});
        dateLaypout.setNeedQuickSearch(false);
        conditon.add(dateLaypout);
        WeaSearchConditionLayout operateTypeLaypout = new WeaSearchConditionLayout("operateTypeLaypout",SystemEnv.getHtmlLabelName(64900,languageid,user.getTenantKey(),"操作类型"),"commonGroup", new String[]{"operatetype"});
        operateTypeLaypout.setNeedQuickSearch(false);
        conditon.add(operateTypeLaypout);
        layout.add(conditon);
    }

    private void setItems(WeaSearchCondition weaSearchCondition) {
        Map<String, WeaSearchConditionItem> items = weaSearchCondition.getItems();
        WeaSearchConditionItem requestid = new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT);
        items.put("requestid", requestid);
        WeaSearchConditionItem requestname = new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT);
        items.put("requestname", requestname);

        // The workflow and operator fields are browser pickers with multiple selection, which is
        // why setData gives them list values.
        WeaSearchConditionItem workflowIdItem = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
        WeaBrowserBean workflowIdBrowserBean = new WeaBrowserBean("workflow/pathdef","workflowPathBrowser");
        workflowIdBrowserBean.setMultiple(true);
        workflowIdItem.setBrowserBean(workflowIdBrowserBean);
        items.put("workflowid", workflowIdItem);
        WeaSearchConditionItem operator = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
        WeaBrowserBean operatorBrowserBean = new WeaBrowserBean("workflow/core","resource");
        operatorBrowserBean.setMultiple(true);
        operator.setBrowserBean(operatorBrowserBean);
        items.put("operator", operator);
        // A mobile request gets a DATETIMEPICKER and any other value of isFrom gets a DATEPICKER.
        // Either way the other params below make it a day-level range in YYYY-MM-DD format.
        WeaSearchConditionItem date = new WeaSearchConditionItem("mobile".equals(isFrom)?WeaSearchConditionItemType.DATETIMEPICKER:WeaSearchConditionItemType.DATEPICKER);
        date.setOtherParams(new HashMap<>());
        date.getOtherParams().put("isRange",true);
        date.getOtherParams().put("format","YYYY-MM-DD");
        date.getOtherParams().put("type","day");
        // Sets the parameter name the date range is sent under, the same as its item and layout
        // key.
        date.setCustomParameterName("date");
        items.put("date", date);

        WeaSearchConditionItem operatetype = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);
        List<WeaSearchConditionOption> operatetypeOperation = new ArrayList<>();
        // The empty first option lets the user leave the operation type unselected.
        operatetypeOperation.add(new WeaSearchConditionOption("",""));
        for(OperateLogTypeEnum operateLogTypeEnum:OperateLogTypeEnum.values()){
            // Enum values whose label id is -1 are left out of the list. The others are shown by
            // their localized label, falling back to the enum name, and are submitted by that
            // name.
            if(operateLogTypeEnum.getOperateLogLabelid()!=-1){
                String operatetypename= SystemEnv.getHtmlLabelName(operateLogTypeEnum.getOperateLogLabelid(),languageid,user.getTenantKey(),operateLogTypeEnum.getName());
                operatetypeOperation.add(new WeaSearchConditionOption(operateLogTypeEnum.getName(),operatetypename));
            }
        }
        operatetype.setOptions(operatetypeOperation);
        items.put("operatetype", operatetype);
    }
}
