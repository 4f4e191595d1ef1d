/*
 * Serves the variableBrowser picker. init describes the dialog. getBrowserData,
 * browserAutoComplete and getTotal each fetch data through getVariableDataList, which turns the
 * request parameters into a query with VariableBrowserUtil and asks VariableServiceImpl for the
 * variables of the current user. This way the list, the suggestions and the count all use the same
 * filters.
 */
package com.zalmevel.workflow.pathdef.global.util.browser;

import com.zalmevel.common.component.browser.annotation.WeaBrowserTypeLink;
import com.zalmevel.common.component.browser.constant.WeaBrowserConstant;
import com.zalmevel.common.component.browser.constant.WeaBrowserDataType;
import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.service.AbstractWeaBrowserBaseService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.dto.pathdef.applyset.VarBrowserEntity;
import com.zalmevel.workflow.common.dto.pathdef.applyset.VariableBrowserDTO;
import com.zalmevel.workflow.common.dto.pathdef.applyset.VariableBrowserParamDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.browser.VariableBrowserUtil;
import com.zalmevel.workflow.engine.applyset.service.impl.VariableServiceImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
@WeaBrowserTypeLink(type="variableBrowser")
public class VariableBrowser extends AbstractWeaBrowserBaseService{

    private static final long serialVersionUID = -2523307767546009051L;

    @Override
    public WeaBrowserBaseBean init(Map<String, Object> params) throws Exception {
        WeaBrowserBaseBean bean = new WeaBrowserBaseBean();
        Map<Object, Object> dialogPropsParams = new HashMap<>();
        dialogPropsParams.put("title", SystemEnv.getHtmlLabelName(102356, "选择变量"));
        dialogPropsParams.put("width", 1500);
        dialogPropsParams.put("icon", "Icon-Approval-process-o");
        dialogPropsParams.put("iconBgcolor","#68a5ff");

        bean.setBrowserDialogProps(dialogPropsParams);
        bean.setHasAdvanceSearch(false);
        bean.setQuickSearchName("variableName");
        return bean;
    }

    @Override
    public Map<String, Object> getBrowserData(Map<String, Object> params) throws Exception {
        Map<String,Object> res = new HashMap<>();
        VariableBrowserDTO variableDataList = getVariableDataList(params);
        List<VarBrowserEntity> data = VariableBrowserUtil.variableToBrowserEntity(variableDataList.getVariableList());
        VariableBrowserUtil.varTemplateFormat(res, data);
        return res;
    }

    /**
     *  下拉联想
     * @param params
     * @return
     * @throws Exception
     */
    public Map<String, Object> browserAutoComplete(Map<String, Object> params) throws Exception {

        Map<String,Object> res = new HashMap<>();

        // Overwrites any paging the caller sent, in the caller's own params map, so suggestions
        // always come from the first page of ten.
        params.put("pageSize",10);
        params.put("current",1);
        VariableBrowserDTO variableDataList = getVariableDataList(params);
        List<VarBrowserEntity> data = VariableBrowserUtil.variableToBrowserEntity(variableDataList.getVariableList());

        // Unlike getBrowserData, this response is assembled here as plain list data with the
        // variable template attached.
        res.put(WeaBrowserConstant.BROWSER_RESULT_DATA, data);
        res.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, VariableBrowserUtil.getVariableBrowserTemplate());
        res.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());

        return res;
    }

    @Override
    public int getTotal(Map<String, Object> params) throws Exception {
        // Runs the whole variable query again with the same params and keeps only its total, so
        // the count follows the same filters as the data.
        VariableBrowserDTO variables = getVariableDataList(params);
        return variables.getTotal();
    }

    /**
     * 获取变量选择框的数据
     * @param params
     * @return
     */
    private VariableBrowserDTO getVariableDataList(Map<String,Object> params){
        WeaUser user = OrgUtil.getCurrentUser();
        VariableBrowserParamDTO variableBrowserParamDTO = VariableBrowserUtil.buildVariBrowserCondition(params);
        return ServiceUtil.getService(VariableServiceImpl.class).getAllVariableInfo(variableBrowserParamDTO, user);
    }
}
