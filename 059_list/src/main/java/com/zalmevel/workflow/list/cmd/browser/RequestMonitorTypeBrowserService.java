/*
 * Serves the monitor type selection browser: dialog setup, a paged list, name autocomplete, echo
 * of selected ids and a total count. Every query is limited to the current user's tenant,
 * delete_type 0 and the current module. The list, autocomplete and echo queries also order by sort
 * number ascending, then id descending. Responses are maps keyed by WeaBrowserConstant entries and
 * hold the data rows plus a "default" template with theme col1_row2 and the data keys to show.
 * Autocomplete also returns a "new" extend button, enabled only when the user holds the monitor
 * type add permission.
 */
package com.zalmevel.workflow.list.cmd.browser;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.browser.constant.WeaBrowserConstant;
import com.zalmevel.common.component.browser.constant.WeaBrowserDataType;
import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.service.AbstractWeaBrowserBaseService;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.common.i18n.tool.util.I18nMultilangsetUtil;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.right.monitortype.RequestMonitorTypeEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.dao.requestmonitor.RequestMonitorTypeDao;
import com.zalmevel.workflow.list.services.impl.RequestListAuthServiceImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 监控类型浏览按钮service
 */

public class RequestMonitorTypeBrowserService extends AbstractWeaBrowserBaseService {

    /**
     * Version id used by Java serialization for this service class.
     */
    private static final long serialVersionUID = -2210045222722617250L;


    /**
     * Supplies the paged list, the unpaged id lookup and the count for this browser.
     */
    @Autowired
    private RequestMonitorTypeDao requestMonitorTypeDao;

    /**
     * 基础数据设定
     */
    @Override
    public WeaBrowserBaseBean init(Map<String, Object> params) throws Exception {

        // The params argument is not read; only the dialog properties and the advanced search flag
        // are set.
        WeaBrowserBaseBean weaBrowserBaseBean = new WeaBrowserBaseBean();
        WeaUser currentUser = OrgUtil.getCurrentUser();

        //设置是否有高级搜索选项
        weaBrowserBaseBean.setHasAdvanceSearch(true);
        HashMap<String, Object> browserDialogPropMap = new HashMap<>();
        // Dialog title comes from a label lookup using the user's language and tenant, with
        // default text passed as the last argument.
        browserDialogPropMap.put("title", SystemEnv.getHtmlLabelName(95067, currentUser.getLanguageId(), currentUser.getTenantKey(), "监控类型"));
        browserDialogPropMap.put("icon", "Icon-Approval-process-o");
        browserDialogPropMap.put("iconBgcolor", "#5d9cec");
        weaBrowserBaseBean.setBrowserDialogProps(browserDialogPropMap);

        return weaBrowserBaseBean;
    }

    /**
     * 批量查询数据
     */
    public Map<String, Object> getBrowserData(Map<String, Object> params) throws Exception {
        WeaUser currentUser = OrgUtil.getCurrentUser();
        QueryWrapper<RequestMonitorTypeEntity> queryWrapper = new QueryWrapper<>();
        // Base filter repeated in every query method: current tenant, not deleted, current module.
        queryWrapper.eq("t1.tenant_key", currentUser.getTenantKey());
        queryWrapper.eq("t1.delete_type", 0);
        queryWrapper.eq("t1.module", ModuleUtil.getModule());
        // Sort number ascending first; rows with equal sort numbers show the larger id first.
        queryWrapper.orderBy(true, true, "t1.sort_num");
        queryWrapper.orderBy(true, false, "t1.id");

        // Page number and size come straight from the request parameters "current" and "pageSize".
        int currentPage = DataTransUtil.getIntValue(params.get("current"));
        int pageSize = DataTransUtil.getIntValue(params.get("pageSize"));

        com.zalmevel.common.component.table.page.Page<RequestMonitorTypeEntity> page = new com.zalmevel.common.component.table.page.Page<>(currentPage, pageSize);
        List<RequestMonitorTypeEntity> monitorTypeData = requestMonitorTypeDao.getMonitorTypeData(queryWrapper, page);
        //创建人暂不解析，此map始终为空
        Map<Long, String> userNameMap = new HashMap<>();
        List<Map<String, String>> browserDataList = new ArrayList<>(monitorTypeData.size());
        for (RequestMonitorTypeEntity monitorTypeEntity : monitorTypeData) {
            Map<String, String> browserData = new HashMap<>(4);
            String monitorTypeName = monitorTypeEntity.getMonitorTypeName();
            // Looks up a translated name for this row's id in the user's language; a non-empty
            // result replaces the stored name, otherwise the stored name is shown.
            String multiLangMonitorTypeName = I18nMultilangsetUtil.replaceMultilangsetData(monitorTypeName, "workflow_list", "wfc_monitor_type.monitor_type_name", I18nLanguageUtil.getLangId(), currentUser.getTenantKey(), monitorTypeEntity.getId());
            if (!StringUtils.isEmpty(multiLangMonitorTypeName)) {
                monitorTypeName = multiLangMonitorTypeName;
            }
            browserData.put("name", monitorTypeName);
            browserData.put("id", DataTransUtil.null2String(monitorTypeEntity.getId()));
            // The creator is looked up in the local name map, with null converted by null2String.
            browserData.put("creater", DataTransUtil.null2String(userNameMap.get(monitorTypeEntity.getCreator())));
            browserData.put("createdatetime", DateTimeUtil.format(monitorTypeEntity.getCreateTime()));

            browserDataList.add(browserData);
        }
        // List response: data rows, a display template and the LIST_DATA type marker.
        Map<String, Object> apiData = new HashMap<>(16);
        // Columns shown by the col1_row2 template, in this order, matching keys put into each row.
        List<String> dataKeys = new ArrayList<String>(Arrays.asList("name", "creater", "createdatetime"));
        //指定列表数据
        apiData.put(WeaBrowserConstant.BROWSER_RESULT_DATA, browserDataList);
        //指定前端如何展示数据 模板
        HashMap<String, Object> templateMap = new HashMap<>(2);
        HashMap<String, Object> baseMap = new HashMap<>(2);
        templateMap.put("theme", "col1_row2");
        templateMap.put("dataKeys", dataKeys);
        baseMap.put("default", templateMap);
        apiData.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, baseMap);
        //指定后端返回数据类型
        apiData.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());

        return apiData;
    }


    /**
     * Autocomplete adds a LIKE filter on the name only when searchValue is non-empty; a blank
     * search returns the first ten rows in sort order.
     */
    public Map<String, Object> browserAutoComplete(Map<String, Object> params) throws Exception {
        WeaUser currentUser = OrgUtil.getCurrentUser();
        QueryWrapper<RequestMonitorTypeEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("t1.tenant_key", currentUser.getTenantKey());
        queryWrapper.eq("t1.delete_type", 0);
        queryWrapper.eq("t1.module", ModuleUtil.getModule());
        String searchValue = DataTransUtil.null2String(params.get("searchValue"));
        if (!StringUtils.isEmpty(searchValue)) {
            queryWrapper.like("t1.monitor_type_name", searchValue);
        }
        queryWrapper.orderBy(true, true, "t1.sort_num");
        queryWrapper.orderBy(true, false, "t1.id");

        //获取前10个符合条件的
        Page<RequestMonitorTypeEntity> page = new Page<>(1, 10);
        // Only the first page of ten rows is fetched, whatever the number of matches.
        List<RequestMonitorTypeEntity> monitorTypeData = requestMonitorTypeDao.getMonitorTypeData(queryWrapper, page);

        Map<String, Object> apiData = new HashMap<>(16);
        List<Map<String, String>> list = new ArrayList<>();

        for (RequestMonitorTypeEntity monitorTypeEntity : monitorTypeData) {
            HashMap<String, String> dataMap = new HashMap<>(2);
            // Each match carries only id and translated name, translated the same way as in the
            // paged list.
            dataMap.put("id", DataTransUtil.null2String(monitorTypeEntity.getId()));
            String monitorTypeName = monitorTypeEntity.getMonitorTypeName();

            String multiLangMonitorTypeName = I18nMultilangsetUtil.replaceMultilangsetData(monitorTypeName, "workflow_list", "wfc_monitor_type.monitor_type_name", I18nLanguageUtil.getLangId(), currentUser.getTenantKey(), monitorTypeEntity.getId());
            if (!StringUtils.isEmpty(multiLangMonitorTypeName)) {
                monitorTypeName = multiLangMonitorTypeName;
            }
            dataMap.put("name", monitorTypeName);
            list.add(dataMap);
        }
        //数据
        apiData.put(WeaBrowserConstant.BROWSER_RESULT_DATA, list);
        //模板
        Map<String, Object> defaultMap = new HashMap<>(2);
        HashMap<String, Object> baseMap = new HashMap<>();
        List<String> dataKeys = new ArrayList<>(2);
        dataKeys.add("name");
        dataKeys.add("createdatetime");
        defaultMap.put("theme", "col1_row2");
        defaultMap.put("dataKeys", dataKeys);
        baseMap.put("default", defaultMap);
        apiData.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, baseMap);
        //扩展
        Map<String, Object> extendButton = new HashMap<>(16);
        // Label for the "new" button beside the autocomplete results.
        extendButton.put("content", SystemEnv.getHtmlLabelName(57799, currentUser.getLanguageId(), currentUser.getTenantKey(), "新建"));
        extendButton.put("icon", "Icon-add-to01");
        // Tells the front end which app and dialog component to open when the button is clicked.
        Map<String, Object> dailogParam = new HashMap<>(16);
        dailogParam.put("app", "@weapp/workflow");
        dailogParam.put("compName", "WfLNewMonitorTypeDialog");
        extendButton.put("dialog", dailogParam);

        WorkflowPermissionCode permissionCode = WorkflowPermissionCode.WORKFLOW_MONITOR_TYPE_SET_ADD;
        // The button is enabled only when the current user passes the permission check for adding
        // monitor types.
        apiData.put("enableExtendButton", ServiceUtil.getService(RequestListAuthServiceImpl.class, currentUser).checkPermissionSet(permissionCode.getCode(), permissionCode.getSubCode(), currentUser));
        apiData.put("extendButton", extendButton);

        return apiData;
    }

    /**
     * 获取多条回显数据
     */
    public Map<String, Object> getMultBrowserDestData(Map<String, Object> params) throws Exception {
        // Selected ids arrive as one comma-separated string, e.g. "3,8" becomes ["3","8"] for the
        // IN filter on t1.id.
        String destSelectIds = DataTransUtil.null2String(params.get(WeaBrowserConstant.BROWSER_MULT_DEST_SELECTIDS));
        List<Map<String, String>> browserDestDataList = new ArrayList<>();
        // An empty selection skips the query and returns an empty data list with the template.
        if (!StringUtils.isEmpty(destSelectIds)) {
            WeaUser currentUser = OrgUtil.getCurrentUser();
            QueryWrapper<RequestMonitorTypeEntity> queryWrapper = new QueryWrapper<>();
            queryWrapper.eq("t1.tenant_key", currentUser.getTenantKey());
            queryWrapper.eq("t1.delete_type", 0);
            queryWrapper.eq("t1.module", ModuleUtil.getModule());
            String[] selectIdArr = destSelectIds.split(",");
            WorkflowPageUtil.wrapperIn(selectIdArr.length > 0, queryWrapper, "t1.id", Arrays.asList(selectIdArr), true);
            queryWrapper.orderBy(true, true, "t1.sort_num");
            queryWrapper.orderBy(true, false, "t1.id");
            List<RequestMonitorTypeEntity> monitorTypeBrowserDestData = requestMonitorTypeDao.getMonitorTypeByQueryWrapper(queryWrapper);

            for (RequestMonitorTypeEntity monitorTypeEntity : monitorTypeBrowserDestData) {
                Map<String, String> browserDestData = new HashMap<>(4);
                browserDestData.put("id", DataTransUtil.null2String(monitorTypeEntity.getId()));
                // Names are returned as stored, without the translation used by the list and
                // autocomplete methods.
                browserDestData.put("name", monitorTypeEntity.getMonitorTypeName());
                browserDestData.put("createdatetime", DateTimeUtil.format(monitorTypeEntity.getCreateTime()));
                browserDestDataList.add(browserDestData);
            }
        }

        // Echo response holds data and template only, without a data type marker.
        Map<String, Object> apiData = new HashMap<>();
        apiData.put(WeaBrowserConstant.BROWSER_RESULT_DATA, browserDestDataList);

        //模板
        Map<String, Object> defaultMap = new HashMap<>(4);
        HashMap<String, Object> baseMap = new HashMap<>(4);
        List<String> dataKeys = new ArrayList<>();
        dataKeys.add("name");
        dataKeys.add("createdatetime");
        defaultMap.put("theme", "col1_row2");
        defaultMap.put("dataKeys", dataKeys);
        baseMap.put("default", defaultMap);
        apiData.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, baseMap);
        return apiData;
    }



    /**
     * Counts with the base filter only: no ordering, and the params argument is not read.
     */
    public int getTotal(Map<String, Object> params) throws Exception {
        WeaUser currentUser = OrgUtil.getCurrentUser();
        QueryWrapper<Integer> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("t1.tenant_key", currentUser.getTenantKey());
        queryWrapper.eq("t1.delete_type", 0);
        queryWrapper.eq("t1.module", ModuleUtil.getModule());
        return requestMonitorTypeDao.getMonitorTypeBrowserTotal(queryWrapper);
    }
}
