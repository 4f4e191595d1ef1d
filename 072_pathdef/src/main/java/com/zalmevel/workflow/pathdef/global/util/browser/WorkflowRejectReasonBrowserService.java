/*
 * Serves a pick-list dialog of workflow reject reasons. The data, autocomplete, selected-items and
 * total methods each build a MyBatis-Plus QueryWrapper from shared private helpers and run it
 * through RejectReasonOptionDao. Every query starts from getCommonQueryWrapper, which limits rows
 * to the current user's tenant and module and to delete_type 0, sorted by orderid then id; search
 * text and optionIds filters are added on top. Except for getTotal, the rows are turned into DTOs
 * for the current user and returned with a fixed display template and the list data type.
 */
package com.zalmevel.workflow.pathdef.global.util.browser;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.component.browser.annotation.WeaBrowserTypeLink;
import com.zalmevel.common.component.browser.constant.WeaBrowserConstant;
import com.zalmevel.common.component.browser.constant.WeaBrowserDataType;
import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.service.AbstractWeaBrowserBaseService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpRejectReasonOptionDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.transfer.WfpRejectReasonOptionEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.engine.pathset.dao.rejectreason.RejectReasonOptionDao;
import com.zalmevel.workflow.engine.pathset.util.WfpRejectReasonSetUtil;
import com.zalmevel.workflow.pathdef.global.util.BrowserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Registered as a Spring bean and linked to the "workflow/pathdef" module under the browser type
 * "workflowRejectReasonBrowser".
 */
@Component("workflowRejectReasonBrowserService")
@WeaBrowserTypeLink(module = "workflow/pathdef",type = "workflowRejectReasonBrowser")
public class WorkflowRejectReasonBrowserService extends AbstractWeaBrowserBaseService {

    @Autowired
    private RejectReasonOptionDao rejectReasonOptionDao;

    @Autowired
    private WfpRejectReasonSetUtil wfpRejectReasonSetUtil;

    @Autowired
    private BrowserUtil browserUtil;

    /**
     * Describes the dialog: a localized title from label 152399, width 700, an icon with its
     * background colour, a localized placeholder, and quick search only. The quick search name
     * "reasonText" is the key getQuickSearchQueryWrapper later reads from quickSearchDatas.
     */
    @Override
    public WeaBrowserBaseBean init(Map<String, Object> params) throws Exception {

        WeaBrowserBaseBean bean = new WeaBrowserBaseBean();
        Map<Object, Object> dialogPropsParams = new HashMap<>();
        String title = SystemEnv.getHtmlLabelName(152399L,"选择退回原因");
        dialogPropsParams.put("title",title);
        dialogPropsParams.put("width",700);
        dialogPropsParams.put("icon","Icon-Approval-process-o");
        dialogPropsParams.put("iconBgcolor","#68a5ff");

        bean.setBrowserDialogProps(dialogPropsParams);

        Map<String,String> associativeProps = new HashMap<>();
        associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718L,"请选择"));

        bean.setBrowserAssociativeProps(associativeProps);

        bean.setHasAdvanceSearch(false);
        bean.setQuickSearchName("reasonText");
        return bean;
    }

    @Override
    public Map<String, Object> getBrowserData(Map<String, Object> params) throws Exception {

        Map<String,Object> result = new HashMap<>();
        // isViewSystem stays false when absent, and its value is passed to the DTO conversion; a
        // present value that is not a Boolean makes the cast throw ClassCastException.
        boolean isViewSystem = false;
        if(null!=params.get("isViewSystem")) {
            isViewSystem = (boolean) params.get("isViewSystem");
        }

        // Paging values arrive as strings or numbers and are normalised to int, with 1 and 10
        // passed as fallbacks to getIntValue.
        int current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")),1);
        int pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")),10);
        Page<WfpRejectReasonOptionEntity> page = new Page<>(current,pageSize);
        QueryWrapper<WfpRejectReasonOptionEntity> queryWrapper = new QueryWrapper<>();
        // Each helper changes the same wrapper and returns it, so the tenant, module and delete
        // filters and the sort order always come first and the search and optionIds conditions are
        // ANDed onto them.
        queryWrapper = getCommonQueryWrapper(queryWrapper);
        queryWrapper = getQuickSearchQueryWrapper(queryWrapper,params);
        queryWrapper = getCustomQueryWrapper(queryWrapper,params);
        // Passing the page object makes the DAO return only the requested slice; getTotal runs the
        // same filters unpaged so both agree.
        List<WfpRejectReasonOptionEntity> rejectReasonOptionList = rejectReasonOptionDao.getRejectReasonOptionBrowserData(page,queryWrapper);
        List<WfpRejectReasonOptionDTO> optionDatas = wfpRejectReasonSetUtil.rejectReasonEntityTransToDTO(rejectReasonOptionList,isViewSystem,OrgUtil.getCurrentUser());

        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA,optionDatas);

        Map<String,Object> templateMap = getWfpRejectReasonTemplate();
        result.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE,templateMap);
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE,WeaBrowserDataType.LIST_DATA.getType());

        return result;
    }

    /**
     * Same pipeline as getBrowserData, except that the text filter comes from the top-level
     * "searchValue" param rather than quickSearchDatas.reasonText.
     */
    @Override
    public Map<String, Object> browserAutoComplete(Map<String, Object> params) throws Exception {
        Map<String,Object> result = new HashMap<>();
        boolean isViewSystem = false;
        if(null!=params.get("isViewSystem")) {
            isViewSystem = (boolean) params.get("isViewSystem");
        }

        int current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")),1);
        int pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")),10);
        Page<WfpRejectReasonOptionEntity> page = new Page<>(current,pageSize);
        QueryWrapper<WfpRejectReasonOptionEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper = getCommonQueryWrapper(queryWrapper);
        queryWrapper = getAutoCompleteQueryWrapper(queryWrapper,params);
        queryWrapper = getCustomQueryWrapper(queryWrapper,params);
        List<WfpRejectReasonOptionEntity> rejectReasonOptionList = rejectReasonOptionDao.getRejectReasonOptionBrowserData(page,queryWrapper);
        List<WfpRejectReasonOptionDTO> optionDatas = wfpRejectReasonSetUtil.rejectReasonEntityTransToDTO(rejectReasonOptionList,isViewSystem,OrgUtil.getCurrentUser());

        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA,optionDatas);

        Map<String,Object> templateMap = getWfpRejectReasonTemplate();
        result.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE,templateMap);
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE,WeaBrowserDataType.LIST_DATA.getType());
        return result;
    }

    @Override
    public Map<String, Object> saveBrowserHistoryData(Map<String, Object> params) throws Exception {
        Map<String,Object> result = new HashMap<>();

        return result;
    }

    /**
     * Resolves the ids already chosen in the dialog back into display rows so the selection can be
     * shown. It adds no search or optionIds filter and no paging, but still applies the common
     * tenant, module and delete filters, so ids outside them are dropped.
     */
    @Override
    public Map<String, Object> getMultBrowserDestData(Map<String, Object> params) throws Exception {
        Map<String,Object> result = new HashMap<>();

        boolean isViewSystem = false;
        if(null!=params.get("isViewSystem")) {
            isViewSystem = (boolean) params.get("isViewSystem");
        }

        List<WfpRejectReasonOptionDTO> datas = new ArrayList<>();
        List<String> ids = browserUtil.getBrowserSelectedIds(params);
        // With no selected ids the query is skipped entirely and an empty data list is returned
        // together with the normal template and data type.
        if(ids.size()>0){
            QueryWrapper<WfpRejectReasonOptionEntity> queryWrapper = new QueryWrapper<>();
            queryWrapper = getCommonQueryWrapper(queryWrapper);
            WorkflowPageUtil.wrapperIn(queryWrapper,"id",ids);
            // A null page loads every matching row rather than a slice.
            List<WfpRejectReasonOptionEntity> rejectReasonOptionBrowserData = rejectReasonOptionDao.getRejectReasonOptionBrowserData(null,queryWrapper);
            datas = wfpRejectReasonSetUtil.rejectReasonEntityTransToDTO(rejectReasonOptionBrowserData,isViewSystem,OrgUtil.getCurrentUser());
        }
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA,datas);

        Map<String,Object> templateMap = getWfpRejectReasonTemplate();
        result.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE,templateMap);
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE,WeaBrowserDataType.LIST_DATA.getType());

        return result;
    }

    /**
     * Counts matches by loading the whole unpaged list and taking its size, using the same quick
     * search and optionIds filters as getBrowserData. For example, 23 matches at pageSize 10 give
     * the dialog three pages. Search text from "searchValue" is not applied here.
     */
    @Override
    public int getTotal(Map<String, Object> params) throws Exception {
        QueryWrapper<WfpRejectReasonOptionEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper = getCommonQueryWrapper(queryWrapper);
        queryWrapper = getQuickSearchQueryWrapper(queryWrapper,params);
        queryWrapper = getCustomQueryWrapper(queryWrapper,params);
        List<WfpRejectReasonOptionEntity> rejectReasonOptionList = rejectReasonOptionDao.getRejectReasonOptionBrowserData(null,queryWrapper);
        return rejectReasonOptionList.size();
    }

    private QueryWrapper<WfpRejectReasonOptionEntity> getCommonQueryWrapper(QueryWrapper<WfpRejectReasonOptionEntity> queryWrapper){
        // Uses the current user's tenant key, so a caller without a current user cannot run any of
        // the queries.
        WeaUser currentUser = OrgUtil.getCurrentUser();
        queryWrapper.eq("tenant_key",currentUser.getTenantKey());
        queryWrapper.eq("sdkmodule", ModuleUtil.getModule());
        queryWrapper.eq("delete_type", 0);
        // Sorting by id after orderid keeps rows with equal orderid in a stable order between
        // pages.
        queryWrapper.orderByAsc("orderid").orderByAsc("id");
        return queryWrapper;
    }

    private QueryWrapper<WfpRejectReasonOptionEntity> getQuickSearchQueryWrapper(QueryWrapper<WfpRejectReasonOptionEntity> queryWrapper, Map<String,Object> params){
        // The cast expects a LinkedHashMap; if quickSearchDatas holds another Map type, a
        // ClassCastException is thrown.
        LinkedHashMap<String,String> quickSearchDatas = (LinkedHashMap<String, String>) params.get("quickSearchDatas");
        if (quickSearchDatas != null && quickSearchDatas.containsKey("reasonText")) {
            String reasonText = DataTransUtil.null2String(quickSearchDatas.get("reasonText"));
            // A null or empty reasonText adds no condition, so every row passing the common filter
            // is returned.
            if(!"".equals(reasonText)) {
                // MyBatis-Plus like wraps the value in % on both sides, so "date" also matches
                // "wrong date given".
                queryWrapper.like("reason_text",reasonText);
            }
        }
        return queryWrapper;
    }

    private QueryWrapper<WfpRejectReasonOptionEntity> getAutoCompleteQueryWrapper(QueryWrapper<WfpRejectReasonOptionEntity> queryWrapper, Map<String,Object> params){
        String searchValue = DataTransUtil.null2String(params.get("searchValue"));
        // An empty search value adds no filter, so autocomplete then lists every row passing the
        // common filter.
        if(!"".equals(searchValue)) {
            queryWrapper.like("reason_text",searchValue);
        }
        return queryWrapper;
    }

    private QueryWrapper<WfpRejectReasonOptionEntity> getCustomQueryWrapper(QueryWrapper<WfpRejectReasonOptionEntity> queryWrapper, Map<String,Object> params){
        // optionIds narrows the list to a given set of option ids; it is cast unchecked to
        // List<Long> and ANDed with any text filter.
        if(null!=params.get("optionIds")) {
            List<Long> optionIds = (List<Long>) params.get("optionIds");
            WorkflowPageUtil.wrapperIn(queryWrapper,"id",optionIds);
        }
        return queryWrapper;
    }

    /**
     * Builds the card layout the dialog uses for each row: the "default" entry uses the col1_row2
     * theme and shows the DTO fields reasonText and then optionTypeDesc.
     */
    private Map<String,Object> getWfpRejectReasonTemplate(){
        HashMap<String,Object> defaultMap = new HashMap<>();
        HashMap<String,Object> basemap = new HashMap<>();
        List<String> dataKeys = new ArrayList<>();
        dataKeys.add("reasonText");
        dataKeys.add("optionTypeDesc");
        defaultMap.put("theme","col1_row2");
        defaultMap.put("dataKeys",dataKeys);
        basemap.put("default",defaultMap);
        return basemap;
    }
}
