/*
 * Builds the filter panel for the delegation-template list and returns it wrapped in a successful
 * WeaResult. `execute` fills one WeaSearchCondition in three passes: the input widgets, their
 * starting values, and the layout rows. The passes share only the field keys "name",
 * "beAgentUser", "agentUser", "agentExplain", "workflowTypeId", "workflowId" and "nodeId", so a
 * key renamed in one pass must be renamed in the other two. Labels are looked up in the current
 * user's language.
 */
package com.zalmevel.workflow.core.cmd.agent;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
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

public class GetAgentTemplateSearchConditionCmd extends AbstractCommand<WeaResult<Object>> {
 

    private String isFrom;

    /**
     * The initializer is always replaced in the constructor by the language resolved from the
     * user's id.
     */
    private int languageid=7;

    private String tenantKey;

    /**
     * Keeps the raw request map and user for the command framework, reads isFrom as a string
     * through null2String, and resolves the display language from the user id.
     */
    public GetAgentTemplateSearchConditionCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.isFrom=DataTransUtil.null2String(params.get("isFrom"));
        this.languageid = I18nLanguageUtil.getLangId(user.getUserId());
        this.user=user;
    }

    /**
     * Each pass writes into its own part of the same condition object (items, data, layout), which
     * the command then returns as the success payload.
     */
    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {

        // 创建返回的对象信息
        WeaSearchCondition weaSearchCondition = new WeaSearchCondition("agentTemplateListCondition");
        // 查询条件 集合
        setItmes(weaSearchCondition);
        // 对值进行设置
        setData(weaSearchCondition);
        // 对面板信息 进行设置
        setLayout(weaSearchCondition);

        return WeaResult.success(weaSearchCondition);
    }


    /**
     * Gives every filter key a blank starting value of the shape its widget expects: an empty
     * string for the free-text inputs and an empty list for the multi-select browsers.
     */
    private void setData(WeaSearchCondition weaSearchCondition){
        // 设置参数数据
        weaSearchCondition.getData().put("name","");
        // 以下数据需要编辑时赋默认值
        weaSearchCondition.getData().put("beAgentUser",new ArrayList<>());
        weaSearchCondition.getData().put("agentUser",new ArrayList<>());
        weaSearchCondition.getData().put("agentExplain","");
        weaSearchCondition.getData().put("workflowTypeId",new ArrayList<>());
        weaSearchCondition.getData().put("workflowId",new ArrayList<>());
        weaSearchCondition.getData().put("nodeId",new ArrayList<>());
    }


    /**
     * Builds a single row of field groups in "commonGroup"; fields appear in the order they are
     * added to the row.
     */
    private void setLayout(WeaSearchCondition weaSearchCondition) {
        // 创建面板
        List<List<WeaSearchConditionLayout>> layout = weaSearchCondition.getLayout();
        // 设置面板标题，或用于渲染分组
        List<WeaSearchConditionLayout> conditon = new ArrayList<>();
        // 设置字段参数信息
        // 设置名称，是否可以快速搜索
        WeaSearchConditionLayout nameLaypout = new WeaSearchConditionLayout("nameLaypout", SystemEnv.getHtmlLabelName(65496, languageid,tenantKey,"模板名称"),
                "commonGroup", new String[]{"name"});
        // 是否可以快速查询
        nameLaypout.setNeedQuickSearch(true);
        // The next layout is built for beAgentUser, but no add call follows it.
        conditon.add(nameLaypout);
        //委托人（不加入面板）
        WeaSearchConditionLayout beAgentUserLaypout = new WeaSearchConditionLayout("beAgentUserLaypout",
                SystemEnv.getHtmlLabelName(19419,languageid,tenantKey,"委托人"),
                "commonGroup", new String[]{"beAgentUser"});
        // 是否可以快速查询
        beAgentUserLaypout.setNeedQuickSearch(false);
        //被委托人
        WeaSearchConditionLayout agentUserLaypout = new WeaSearchConditionLayout("agentUserLaypout",
                SystemEnv.getHtmlLabelName(61083,languageid,tenantKey,"被委托人"),
                "commonGroup", new String[]{"agentUser"});
        // 是否可以快速查询
        agentUserLaypout.setNeedQuickSearch(false);
        conditon.add(agentUserLaypout);
        //委托说明
        WeaSearchConditionLayout agentExplainLaypout = new WeaSearchConditionLayout("agentExplainLaypout",
                SystemEnv.getHtmlLabelName(92021,languageid,tenantKey,"委托说明"),
                "commonGroup", new String[]{"agentExplain"});
        // 是否可以快速查询
        agentExplainLaypout.setNeedQuickSearch(false);
        conditon.add(agentExplainLaypout);
        //适用范围--流程类型
        WeaSearchConditionLayout workflowTypeIdLaypout = new WeaSearchConditionLayout("workflowTypeIdLaypout",
                SystemEnv.getHtmlLabelName(53778,languageid,tenantKey,"审批流程类型"),
                "commonGroup", new String[]{"workflowTypeId"});
        // 是否可以快速查询
        workflowTypeIdLaypout.setNeedQuickSearch(false);
        conditon.add(workflowTypeIdLaypout);
        //适用范围-流程
        WeaSearchConditionLayout workflowIdLaypout = new WeaSearchConditionLayout("workflowIdLaypout",
                SystemEnv.getHtmlLabelName(56199,languageid,tenantKey,"审批流"),
                "commonGroup", new String[]{"workflowId"});
        // 是否可以快速查询
        workflowIdLaypout.setNeedQuickSearch(false);
        conditon.add(workflowIdLaypout);
        //适用范围-流程节点
        WeaSearchConditionLayout nodeIdLaypout = new WeaSearchConditionLayout("nodeIdLaypout",
                SystemEnv.getHtmlLabelName(93001,languageid,tenantKey,"审批流节点"),
                "commonGroup", new String[]{"nodeId"});
        // 是否可以快速查询
        nodeIdLaypout.setNeedQuickSearch(false);
        // The node field is added last, so it shows at the end of the row.
        conditon.add(nodeIdLaypout);
        // 设置参数信息面板
        layout.add(conditon);
    }

    /**
     * Registers one widget per filter key: two text inputs and five multi-select browsers.
     */
    private void setItmes(WeaSearchCondition weaSearchCondition) {

        Map<String, WeaSearchConditionItem> items = weaSearchCondition.getItems();
        // 模板名称
        WeaSearchConditionItem nameItem = new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT);
        items.put("name", nameItem);

        // 委托人
        WeaSearchConditionItem beAgentUserItem = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
        // 设置 BrowserBean
        WeaBrowserBean beAgentUserBrowserBean = new WeaBrowserBean("workflow/core", "resource");
        // Both person pickers open the "resource" browser of "workflow/core" with showPartTime set
        // to true and allow several people to be chosen.
        beAgentUserBrowserBean.setCommonParams(Collections.singletonMap("showPartTime",true));
        beAgentUserBrowserBean.setMultiple(true);
        beAgentUserItem.setBrowserBean(beAgentUserBrowserBean);
        items.put("beAgentUser", beAgentUserItem);

        //被委托人
        WeaSearchConditionItem agentUserItem = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
        // 设置 BrowserBean
        WeaBrowserBean agentUserBrowserBean = new WeaBrowserBean("workflow/core", "resource");
        agentUserBrowserBean.setCommonParams(Collections.singletonMap("showPartTime",true));
        agentUserBrowserBean.setMultiple(true);
        agentUserItem.setBrowserBean(agentUserBrowserBean);
        items.put("agentUser", agentUserItem);
        // 委托说明
        WeaSearchConditionItem agentExplainItem = new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT);
        items.put("agentExplain", agentExplainItem);

        // 流程分类
        WeaSearchConditionItem workflowTypeIdItem = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
        // 设置 BrowserBean
        WeaBrowserBean workflowTypeIdBrowserBean = new WeaBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(), "workflowPathTypeBrowser");
        workflowTypeIdBrowserBean.setMultiple(true);
        Map<String, Object> workflowTypeCommonParams = new HashMap<>();
        // Restricts the type picker to the COMPANY belong type; the workflow and node pickers pass
        // the same code.
        workflowTypeCommonParams.put("belongType", WfpBelongType.COMPANY.getCode());
        workflowTypeIdBrowserBean.setCommonParams(workflowTypeCommonParams);
        workflowTypeIdItem.setBrowserBean(workflowTypeIdBrowserBean);
        items.put("workflowTypeId", workflowTypeIdItem);

        //审批流
        WeaSearchConditionItem workflowIdItem = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
        // 设置 BrowserBean
        WeaBrowserBean workflowIdBrowserBean = new WeaBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(), "workflowPathBrowser");
        workflowIdBrowserBean.setMultiple(true);
        Map<String, Object> workflowCommonParams = new HashMap<>();
        workflowCommonParams.put("belongType", WfpBelongType.COMPANY.getCode());
        workflowIdBrowserBean.setCommonParams(workflowCommonParams);
        workflowIdItem.setBrowserBean(workflowIdBrowserBean);
        items.put("workflowId", workflowIdItem);

        // 流程节点(带历史)
        WeaSearchConditionItem nodeIdItem = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
        // 设置 BrowserBean
        WeaBrowserBean nodeIdBrowserBean = new WeaBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(), "nodeTreeBrowser");
        nodeIdBrowserBean.setMultiple(true);
        Map<String, Object> nodeCommonParams = new HashMap<>();
        nodeCommonParams.put("belongType", WfpBelongType.COMPANY.getCode());
        // Unlike the other pickers, the node tree also receives showHistory = true.
        nodeCommonParams.put("showHistory", Boolean.TRUE);
        nodeIdBrowserBean.setCommonParams(nodeCommonParams);
        nodeIdItem.setBrowserBean(nodeIdBrowserBean);
        // Multiple selection is set on the condition item itself as well as on its browser bean;
        // no other item here does both.
        nodeIdItem.setMultiple(true);
        items.put("nodeId", nodeIdItem);


    }
}
