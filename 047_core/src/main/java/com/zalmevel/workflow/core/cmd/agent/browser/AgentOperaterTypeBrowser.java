/*
 * Serves a picker of agent operation types built only from the values of AgentOperaterTypeEnum,
 * with no stored data behind it. init sets the dialog and autocomplete display properties and a
 * single query parameter, cmd=list. getBrowserData and browserAutoComplete both return
 * getDataList's entries with the same one-column template, and getTotal counts using the same name
 * filter. getMultBrowserDestData rebuilds the chosen entries from a selectIds string. Each
 * returned entity pairs an enum code with a label resolved for the current user's language and
 * tenant.
 */
package com.zalmevel.workflow.core.cmd.agent.browser;

import com.zalmevel.common.component.browser.annotation.WeaBrowserTypeLink;
import com.zalmevel.common.component.browser.constant.WeaBrowserConstant;
import com.zalmevel.common.component.browser.constant.WeaBrowserDataType;
import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.service.AbstractWeaBrowserBaseService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.core.agent.AgentOperaterTypeEnum;
import com.zalmevel.workflow.common.entity.core.agent.AgentOperaterTypeEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 *  工作流-流程设置-代理设置-代理操作对象（浏览按钮）。
 */
@Component
@WeaBrowserTypeLink(module = "workflow/core", type = "agentOperateObjectBrowser")
public class AgentOperaterTypeBrowser extends AbstractWeaBrowserBaseService {

    /**
     * 浏览按钮初始化
     */
    @Override
    public WeaBrowserBaseBean init(Map<String, Object> param) {
        WeaBrowserBaseBean weaBrowserBaseBean = new WeaBrowserBaseBean();
        //设置是否有高级搜索,false表示没有高级搜索
        weaBrowserBaseBean.setHasAdvanceSearch(false);
        //设置浏览工具的查询参数
        HashMap<Object, Object> dataParams = new HashMap<>();
        dataParams.put("cmd", "list");
        weaBrowserBaseBean.setDataParams(dataParams);

        //设置浏览按钮的弹框属性
        Map<Object, Object> dialogPropsParams = new HashMap<>();
        // Label 53718 is resolved with "请选择" as its default text, and the same label is reused as
        // the autocomplete placeholder below.
        dialogPropsParams.put("title", SystemEnv.getHtmlLabelName(53718L, "请选择"));
        dialogPropsParams.put("width", 800);
        dialogPropsParams.put("icon", "Icon-Approval-process-o");
        dialogPropsParams.put("iconBgcolor", "#68a5ff");
        weaBrowserBaseBean.setBrowserDialogProps(dialogPropsParams);

        //设置自动补全的组件属性
        Map<String, String> associativeProps = new HashMap<>();
        associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718L, "请选择"));
        weaBrowserBaseBean.setBrowserAssociativeProps(associativeProps);

        return weaBrowserBaseBean;
    }

    /**
     * 模板渲染数据
     */
    private Map<String, Object> getResulTemplate(Map<String, Object> param) {
        // param is not read here. The map holds one "default" template with theme col1_row2 whose
        // only data key is "name", so each row displays the value stored under that key.
        Map<String, Object> defaultMap = new HashMap<>();
        List<String> dataKeys = new ArrayList<>();
        dataKeys.add("name");
        defaultMap.put("theme", "col1_row2");
        defaultMap.put("dataKeys", dataKeys);
        Map<String, Object> templateMap = new HashMap<>();
        templateMap.put("default", defaultMap);
        return templateMap;
    }

    private String getTableType(Map<String, Object> param) {
        // Always LIST_DATA whatever param holds, so getBrowserData always reports a flat list
        // rather than a tree.
        return WeaBrowserDataType.LIST_DATA.getType();
    }

    /**
     * 获取数据，searchValue不为空时按名称模糊匹配，否则返回全部
     */
    private List<AgentOperaterTypeEntity> getDataList(Map<String, Object> param) throws Exception {
        // An empty searchValue selects the else branch, which returns every enum value.
        String searchValue = DataTransUtil.null2String(param.get("searchValue"));
        List<AgentOperaterTypeEntity> agentOperaterTypeDatas = new ArrayList<>();
        if (!"".equals(searchValue)) { //根据searchValue进行模糊匹配
            //模糊匹配
            for (AgentOperaterTypeEnum ot : AgentOperaterTypeEnum.values()) {
                // The filter is a case-sensitive substring test on getName(), not on the localized
                // label placed in the entity. For example, a searchValue of "代" keeps each value
                // whose name contains that character, in enum declaration order.
                if (ot.getName().contains(searchValue)) {
                    // The label lookup passes the enum's label id, the current user's language id
                    // and tenant key, and getDefaultName() as the default text.
                    agentOperaterTypeDatas.add(new AgentOperaterTypeEntity(ot.getCode(),SystemEnv.getHtmlLabelName(ot.getLabelId(),OrgUtil.getCurrentUser().getLanguageId(),OrgUtil.getCurrentUser().getTenantKey(),ot.getDefaultName())));
                }
            }
        } else {
            //初始化
            for (AgentOperaterTypeEnum ot : AgentOperaterTypeEnum.values()) {
                agentOperaterTypeDatas.add(new AgentOperaterTypeEntity(ot.getCode(),SystemEnv.getHtmlLabelName(ot.getLabelId(),OrgUtil.getCurrentUser().getLanguageId(),OrgUtil.getCurrentUser().getTenantKey(),ot.getDefaultName())));
            }
        }
        return agentOperaterTypeDatas;
    }

    /**
     * Returns false when isMobile is absent. Otherwise the value is cast to Boolean, so a
     * non-Boolean value such as the string "true" throws ClassCastException.
     */
    private boolean isMobile(Map<String, Object> param) {
        Object isMobile = param.get("isMobile");
        if (isMobile == null) {
            return false;
        }
        return (Boolean) isMobile;
    }

    /**
     *  多选走的这个接口获取数据
     */
    @Override
    public Map<String, Object> getMultBrowserDestData(Map<String, Object> param) {
        Map<String, Object> map = new HashMap<>();
        String selectIds = DataTransUtil.null2String(param.get("selectIds"));
        List<AgentOperaterTypeEntity> agentOperaterTypeDataList = new ArrayList<>();
        // An empty selectIds yields an empty data list, but the template is still returned with
        // it.
        if (!"".equals(selectIds)) {
            //根据selectIds进行拼装数据
            for (AgentOperaterTypeEnum ot : AgentOperaterTypeEnum.values()) {
                // A code is kept when its string form occurs anywhere in selectIds, without
                // splitting. For example, "1,3" matches codes "1" and "3". Results follow enum
                // declaration order, not the order in selectIds.
                if(selectIds.contains(DataTransUtil.null2String(ot.getCode()))){
                    agentOperaterTypeDataList.add(new AgentOperaterTypeEntity(ot.getCode(),SystemEnv.getHtmlLabelName(ot.getLabelId(),OrgUtil.getCurrentUser().getLanguageId(),OrgUtil.getCurrentUser().getTenantKey(),ot.getDefaultName())));
                }
            }
        }
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, agentOperaterTypeDataList);
        map.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, getResulTemplate(param));
        return map;
    }

    @Override
    public int getTotal(Map<String, Object> param) {
        // Counts the enum values that getDataList returns for the same searchValue.
        String searchValue = DataTransUtil.null2String(param.get("searchValue"));
        // With an empty searchValue the condition holds for every value, so total equals
        // AgentOperaterTypeEnum.values().length.
        int  total = 0;
        for (AgentOperaterTypeEnum ot : AgentOperaterTypeEnum.values()) {
            if ("".equals(searchValue) || ot.getName().contains(searchValue)) {
                total++;
            }
        }
        return total;
    }

    @Override
    public Map<String, Object> browserAutoComplete(Map<String, Object> param) throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        // Unlike getBrowserData, this result carries no BROWSER_RESULT_DATA_TYPE entry.
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, getDataList(param));
        map.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, getResulTemplate(param));
        return map;
    }

    @Override
    public Map<String, Object> getBrowserData(Map<String, Object> param) throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, getDataList(param));
        map.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, getResulTemplate(param));
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, getTableType(param));
        return map;
    }
}
