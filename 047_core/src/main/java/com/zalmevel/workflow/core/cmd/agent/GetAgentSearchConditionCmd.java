/*
 * Builds the search condition for the delegation list screen and returns it in a successful
 * WeaResult. The constructor reads isFrom, agentType and batchType from the request parameters.
 * execute then creates one WeaSearchCondition and fills its items, default data and layout in that
 * order, all keyed by the same field names. When agentType is 2 or batchType is "repeat", an extra
 * delegator field "beAgentUser" is added in all three steps. The department filter is always laid
 * out but hidden, while the subcompany filter row is added only when the tenant supports
 * subcompanies.
 */
package com.zalmevel.workflow.core.cmd.agent;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;
import com.zalmevel.common.component.search.item.WeaSearchConditionOption;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.core.agent.AgentStateEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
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

public class GetAgentSearchConditionCmd extends AbstractCommand<WeaResult<Object>> {

    //pc mobile
    private String isFrom;

    //委托类型，agentType=2时增加委托人条件
    private int agentType =1;

    //批量类型，batchType=repeat时增加委托人条件
    private String batchType = "";


    /**
     * 7 is only the initializer; the constructor replaces it with the user's language.
     */
    private int languageid = 7;

    /**
     * weaUser is dereferenced directly, so it must not be null; agentType and batchType decide
     * whether the delegator field appears, and that same test is repeated in setItmes, setData and
     * setLayout, so all three must change together.
     */
    public GetAgentSearchConditionCmd(Map<String, Object> params,WeaUser weaUser){
        this.params = params;
        this.isFrom = DataTransUtil.null2String(params.get("isFrom"));
        this.agentType = DataTransUtil.getIntValue(params.get("agentType"));
        this.batchType = DataTransUtil.null2String(params.get("batchType"));
        this.languageid = I18nLanguageUtil.getLangId(weaUser.getUserId());

        this.user = weaUser;
    }

    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {
        // The agent type is appended to the id, so agentType 2 gives "agengListCondition2" and
        // each type gets its own condition id.
        WeaSearchCondition weaSearchCondition = new WeaSearchCondition("agengListCondition"+agentType);
        // 设置items
        setItmes(weaSearchCondition);
        // 设置值
        setData(weaSearchCondition);
        // 设置排版
        setLayout(weaSearchCondition);

        return WeaResult.success(weaSearchCondition);
    }


    private void setData(WeaSearchCondition weaSearchCondition){
        // Same delegator test as in setItmes and setLayout; for example, agentType 1 with
        // batchType "repeat" still adds beAgentUser.
        if(agentType == 2 || "repeat".equals(batchType)){
            weaSearchCondition.getData().put("beAgentUser",new ArrayList<>());
        }
        // Multi-select browser fields default to empty lists and the text and status fields to
        // empty strings; beginDate, endDate and the hidden department and subcompany fields get no
        // default entry.
        weaSearchCondition.getData().put("agentUser",new ArrayList<>());
        weaSearchCondition.getData().put("agentExplain","");
        weaSearchCondition.getData().put("workflowTypeId",new ArrayList<>());
        weaSearchCondition.getData().put("workflowId",new ArrayList<>());
        weaSearchCondition.getData().put("nodeId",new ArrayList<>());
        weaSearchCondition.getData().put("agentStatus","");
    }


    private void setLayout(WeaSearchCondition weaSearchCondition){
        // Works on the condition's own layout list; every field goes into this single row list,
        // which is added once at the end.
        List<List<WeaSearchConditionLayout>> layout = weaSearchCondition.getLayout();
        List<WeaSearchConditionLayout> conditon = new ArrayList<>();
        if(agentType == 2 || "repeat".equals(batchType)) {
            // Every entry uses group "commonGroup" and names exactly one item key, which must
            // exist in the map filled by setItmes.
            WeaSearchConditionLayout beAgentUserLaypout = new WeaSearchConditionLayout("beAgentUserLaypout",
                    SystemEnv.getHtmlLabelName(19419L, languageid, user.getTenantKey(), "委托人"), "commonGroup", new String[]{"beAgentUser"});
            // Only the delegator and delegate entries set quick search to true; every later entry
            // sets it to false or leaves it unset.
            beAgentUserLaypout.setNeedQuickSearch(true);
            conditon.add(beAgentUserLaypout);
        }
        WeaSearchConditionLayout agentUserLaypout = new WeaSearchConditionLayout("agentUserLaypout",
                SystemEnv.getHtmlLabelName(61083L,languageid,user.getTenantKey(),"被委托人"),"commonGroup",new String[]{"agentUser"});
        agentUserLaypout.setNeedQuickSearch(true);
        conditon.add(agentUserLaypout);
        WeaSearchConditionLayout agentExplainLaypout = new WeaSearchConditionLayout("agentExplainLaypout",
                SystemEnv.getHtmlLabelName(92021L,languageid,user.getTenantKey(),"委托说明"),"commonGroup",new String[]{"agentExplain"});
        agentExplainLaypout.setNeedQuickSearch(false);
        conditon.add(agentExplainLaypout);
        WeaSearchConditionLayout workflowTypeIdLaypout = new WeaSearchConditionLayout("workflowTypeIdLaypout",
                SystemEnv.getHtmlLabelName(53778L,languageid,user.getTenantKey(),"审批流类型"),"commonGroup",new String[]{"workflowTypeId"});
        workflowTypeIdLaypout.setNeedQuickSearch(false);
        conditon.add(workflowTypeIdLaypout);
        WeaSearchConditionLayout workflowIdLaypout = new WeaSearchConditionLayout("workflowIdLaypout",
                SystemEnv.getHtmlLabelName(56199L,languageid,user.getTenantKey(),"审批流"),"commonGroup",new String[]{"workflowId"});
        workflowIdLaypout.setNeedQuickSearch(false);
        conditon.add(workflowIdLaypout);
        WeaSearchConditionLayout nodeIdLaypout = new WeaSearchConditionLayout("nodeIdLaypout",
                SystemEnv.getHtmlLabelName(93001L,languageid,user.getTenantKey(),"审批流节点"),"commonGroup",new String[]{"nodeId"});
        nodeIdLaypout.setNeedQuickSearch(false);
        conditon.add(nodeIdLaypout);
        WeaSearchConditionLayout beginDateLaypout = new WeaSearchConditionLayout("beginDateLaypout",
                SystemEnv.getHtmlLabelName(65833L,languageid,user.getTenantKey(),"开始日期"),"commonGroup",new String[]{"beginDate"});
        beginDateLaypout.setNeedQuickSearch(false);
        conditon.add(beginDateLaypout);
        WeaSearchConditionLayout endDateLaypout = new WeaSearchConditionLayout("endDateLaypout",
                SystemEnv.getHtmlLabelName(86346L,languageid,user.getTenantKey(),"结束日期"),"commonGroup",new String[]{"endDate"});
        endDateLaypout.setNeedQuickSearch(false);
        conditon.add(endDateLaypout);
        WeaSearchConditionLayout agentStatusLaypout = new WeaSearchConditionLayout("agentStatusLaypout",
                SystemEnv.getHtmlLabelName(97842L,languageid,user.getTenantKey(),"委托状态"),"commonGroup",new String[]{"agentStatus"});
        agentStatusLaypout.setNeedQuickSearch(false);
        conditon.add(agentStatusLaypout);
        WeaSearchConditionLayout beAgentUserDeptLaypout = new WeaSearchConditionLayout("beAgentUserDeptLaypout",
                SystemEnv.getHtmlLabelName(97843L,languageid,user.getTenantKey(),"被委托人部门"),"commonGroup",new String[]{"beAgentUserDept"});
        // The department filter stays in the layout but is hidden from view.
        beAgentUserDeptLaypout.setHide(Boolean.TRUE);
        conditon.add(beAgentUserDeptLaypout);
        // Checked per tenant on every call; when false, the subcompany row is left out even though
        // setItmes still defines its item.
        boolean subcompanySupport = OrgConfig.getSubCompService().isSubCompanySupport(user.getTenantKey());
        if(subcompanySupport) {
            WeaSearchConditionLayout beAgentUserSubComLaypout = new WeaSearchConditionLayout("beAgentUserSubComLaypout",
                    SystemEnv.getHtmlLabelName(97844L, languageid, user.getTenantKey(), "被委托人分部"), "commonGroup", new String[]{"beAgentUserSubCom"});
            beAgentUserSubComLaypout.setHide(Boolean.TRUE);
            conditon.add(beAgentUserSubComLaypout);
        }

        // The single row holds between 9 and 11 entries: 9 base fields, plus one for the delegator
        // case and one for subcompany support.
        layout.add(conditon);
    }


    /**
     * 设置搜索的items
     * @param weaSearchCondition
     */
    private void setItmes(WeaSearchCondition weaSearchCondition){
        // Writes straight into the condition's items map; these keys are the ones setData and
        // setLayout refer to.
        Map<String, WeaSearchConditionItem> items = weaSearchCondition.getItems();

        // 委托人
        if(agentType == 2 || "repeat".equals(batchType)){
            WeaSearchConditionItem beAgentUserItem = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
            WeaBrowserBean beAgentUserBrowserBean = new WeaBrowserBean("workflow/core","resource");
            beAgentUserBrowserBean.setCommonParams(Collections.singletonMap("showPartTime",true));
            // Both the delegator and the delegate pickers allow several people to be chosen.
            beAgentUserBrowserBean.setMultiple(true);
            beAgentUserItem.setBrowserBean(beAgentUserBrowserBean);
            items.put("beAgentUser",beAgentUserItem);
        }

        // 被委托人
        WeaSearchConditionItem agentUserItem = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
        WeaBrowserBean agentUserBrowserBean = new WeaBrowserBean("workflow/core","resource");
        agentUserBrowserBean.setCommonParams(Collections.singletonMap("showPartTime",true));
        agentUserBrowserBean.setMultiple(true);
        agentUserItem.setBrowserBean(agentUserBrowserBean);
        items.put("agentUser",agentUserItem);

        // 委托说明
        items.put("agentExplain",new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT));

        // 审批流类型
        WeaSearchConditionItem workflowTypeIdItem = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
        // The type, workflow and node browsers all use the workflow path module URL, and each is
        // limited to the COMPANY belongType code.
        WeaBrowserBean workflowTypeIdBrowserBean = new WeaBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(),"workflowPathTypeBrowser");
        workflowTypeIdBrowserBean.setMultiple(true);
        Map<String, Object> workflowTypeCommonParams = new HashMap<>();
        workflowTypeCommonParams.put("belongType",WfpBelongType.COMPANY.getCode());
        workflowTypeIdBrowserBean.setCommonParams(workflowTypeCommonParams);
        workflowTypeIdItem.setBrowserBean(workflowTypeIdBrowserBean);
        items.put("workflowTypeId",workflowTypeIdItem);

        // 审批流
        WeaSearchConditionItem workflowIdItem = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
        WeaBrowserBean workflowIdBrowserBean = new WeaBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(),"workflowPathBrowser");
        workflowIdBrowserBean.setMultiple(true);
        Map<String, Object> workflowCommonParams = new HashMap<>();
        workflowCommonParams.put("belongType",WfpBelongType.COMPANY.getCode());
        workflowIdBrowserBean.setCommonParams(workflowCommonParams);
        workflowIdItem.setBrowserBean(workflowIdBrowserBean);
        items.put("workflowId",workflowIdItem);

        // 审批流节点
        WeaSearchConditionItem nodeIdItem = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
        WeaBrowserBean nodeIdBrowserBean = new WeaBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(),"nodeTreeBrowser");
        nodeIdBrowserBean.setMultiple(true);
        Map<String, Object> nodeCommonParams = new HashMap<>();
        nodeCommonParams.put("belongType",WfpBelongType.COMPANY.getCode());
        // showHistory is passed only to the node tree browser; the node field is set multiple on
        // both the bean and the item.
        nodeCommonParams.put("showHistory",Boolean.TRUE);
        nodeIdBrowserBean.setCommonParams(nodeCommonParams);
        nodeIdItem.setBrowserBean(nodeIdBrowserBean);
        nodeIdItem.setMultiple(true);
        items.put("nodeId",nodeIdItem);


        // 开始日期
        WeaSearchConditionItem beginDate = new WeaSearchConditionItem("mobile".equals(isFrom)?WeaSearchConditionItemType.DATETIMEPICKER:WeaSearchConditionItemType.DATEPICKER);
        beginDate.setOtherParams(new HashMap<>());
        beginDate.getOtherParams().put("isRange",true);
        beginDate.getOtherParams().put("format","YYYY-MM-DD");
        beginDate.getOtherParams().put("type","day");
        beginDate.setCustomParameterName("beginDate");
        items.put("beginDate",beginDate);


        // 结束日期
        WeaSearchConditionItem endDate = new WeaSearchConditionItem("mobile".equals(isFrom)?WeaSearchConditionItemType.DATETIMEPICKER:WeaSearchConditionItemType.DATEPICKER);
        endDate.setOtherParams(new HashMap<>());
        endDate.getOtherParams().put("isRange",true);
        endDate.getOtherParams().put("format","YYYY-MM-DD");
        endDate.getOtherParams().put("type","day");
        endDate.setCustomParameterName("endDate");
        items.put("endDate",endDate);


        // 委托状态
        WeaSearchConditionItem agentStatusItem = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);
        // Options are built from AgentStateEnum for this language and tenant; the select is
        // multi-choice and allows select-all.
        List<WeaSearchConditionOption> agentStatusOperation = AgentStateEnum.getWeaSearchConditionOption(languageid,user.getTenantKey());
        agentStatusItem.setOptions(agentStatusOperation);
        agentStatusItem.setMultiple(true);
        agentStatusItem.setOtherParams(new HashMap<>());
        agentStatusItem.getOtherParams().put("allowSelectAll",true);
        items.put("agentStatus",agentStatusItem);

        // 被委托人部门
        WeaSearchConditionItem beAgentUserDeptItem = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
        // The department browser comes from the "hrm" module, while the subcompany browser below
        // uses "workflow/core"; both are multi-select with advanced search.
        WeaBrowserBean beAgentUserDeptBrowserBean = new WeaBrowserBean("hrm", "department");
        beAgentUserDeptBrowserBean.setMultiple(true);
        beAgentUserDeptBrowserBean.setHasAdvanceSearch(true);
        beAgentUserDeptItem.setBrowserBean(beAgentUserDeptBrowserBean);
        items.put("beAgentUserDept", beAgentUserDeptItem);
        
        // 被委托人分部
        WeaSearchConditionItem beAgentUserSubComItem = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
        // This item is always defined, but setLayout adds its row only when subcompany support is
        // enabled for the tenant.
        WeaBrowserBean beAgentUserSubComBrowserBean = new WeaBrowserBean("workflow/core", "subcompany");
        beAgentUserSubComBrowserBean.setMultiple(true);
        beAgentUserSubComBrowserBean.setHasAdvanceSearch(true);
        beAgentUserSubComItem.setBrowserBean(beAgentUserSubComBrowserBean);
        items.put("beAgentUserSubCom", beAgentUserSubComItem);
    }
}
