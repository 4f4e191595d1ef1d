/*
 * Builds the search form for free-flow templates. The form has three fields, keyed templateName,
 * templateType and templateCreateUser, and each gets a widget, an empty default value and a place
 * in one layout group. execute fills the items, the default data and the layout of a single
 * WeaSearchCondition, then wraps it in a success result. The three helpers share only the
 * condition object and the language id. The same three keys must appear in all three helpers, or
 * the layout would refer to a field that has no widget.
 */
package com.zalmevel.workflow.core.cmd.freeFlow.template;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;
import com.zalmevel.common.component.search.item.WeaSearchConditionOption;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.workflow.common.constant.core.freeFlow.TemplateTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class GetTemplateSearchConditionCmd extends AbstractCommand<WeaResult<Object>>
{
    /**
     * Resolved once from the user's id in the constructor, then used for every label and for the
     * type options, so all of the form's text comes out in one language.
     */
    private int languageid;

    public GetTemplateSearchConditionCmd(WeaUser user){
        this.languageid = I18nLanguageUtil.getLangId(user.getUserId());
        this.user = user;
    }

    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {
        // Items, then defaults, then layout are written; each helper fills a separate part of the
        // condition, so no helper depends on another's output.
        WeaSearchCondition weaSearchCondition = new WeaSearchCondition("freeFlowTemplateSearch");
        setItems(weaSearchCondition);
        setData(weaSearchCondition);
        setLayout(weaSearchCondition);
        return WeaResult.success(weaSearchCondition);
    }

    private void setData(WeaSearchCondition weaSearchCondition) {
        // Empty strings make each field start blank while still having an entry in the data map.
        weaSearchCondition.getData().put("templateName","");
        weaSearchCondition.getData().put("templateType","");
        weaSearchCondition.getData().put("templateCreateUser","");
    }


    private void setLayout(WeaSearchCondition weaSearchCondition) {
        List<List<WeaSearchConditionLayout>> layout = weaSearchCondition.getLayout();
        List<WeaSearchConditionLayout> conditon = new ArrayList<>();

        // Each label is looked up by numeric label id, language and tenant, with the given Chinese
        // text as the fallback. Only the name field is offered for quick search.
        WeaSearchConditionLayout nameLaypout = new WeaSearchConditionLayout("1", SystemEnv.getHtmlLabelName(65496L,languageid,this.user.getTenantKey(),"模板名称"),"commonGroup",new String[]{"templateName"});
        nameLaypout.setNeedQuickSearch(true);
        conditon.add(nameLaypout);
        WeaSearchConditionLayout typeLaypout = new WeaSearchConditionLayout("2", SystemEnv.getHtmlLabelName(53492L,languageid,this.user.getTenantKey(),"类型"),"commonGroup",new String[]{"templateType"});
        typeLaypout.setNeedQuickSearch(false);
        conditon.add(typeLaypout);
        WeaSearchConditionLayout createUserLaypout = new WeaSearchConditionLayout("3",SystemEnv.getHtmlLabelName(56187L,languageid,this.user.getTenantKey(),"创建人"),"commonGroup",new String[]{"templateCreateUser"});
        createUserLaypout.setNeedQuickSearch(false);
        conditon.add(createUserLaypout);

        // All three entries go into one inner list, so they appear as a single layout group.
        layout.add(conditon);
        
    }

    private void setItems(WeaSearchCondition weaSearchCondition) {
        Map<String, WeaSearchConditionItem> items = weaSearchCondition.getItems();

        WeaSearchConditionItem nameItem = new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT);

        items.put("templateName",nameItem);
        WeaSearchConditionItem typeItem = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);
        // The select options come from TemplateTypeEnum for the user's language and tenant, so the
        // choices always follow that enum.
        List<WeaSearchConditionOption> typeOperation = TemplateTypeEnum.getWeaSearchConditionOption(languageid,this.user.getTenantKey());
        typeItem.setOptions(typeOperation);
        items.put("templateType",typeItem);
        WeaSearchConditionItem createUserItem = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
        // The creator picker is a single-select resource browser whose common parameters set
        // showPartTime to true.
        WeaBrowserBean agentUserBrowserBean = new WeaBrowserBean("workflow/core","resource");
        agentUserBrowserBean.setCommonParams(Collections.singletonMap("showPartTime",true));
        agentUserBrowserBean.setMultiple(false);
        createUserItem.setBrowserBean(agentUserBrowserBean);
        items.put("templateCreateUser",createUserItem);
    }
}
