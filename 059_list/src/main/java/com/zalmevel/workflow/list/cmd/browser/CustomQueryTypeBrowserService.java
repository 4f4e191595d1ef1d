/*
 * Serves the browser dialog for custom query types in the workflow/list module, registered under
 * the type named in its annotation. init builds the dialog title and icon; getBrowserData and
 * getTotal return one page of types and the overall count; getMultBrowserDestData turns selected
 * ids back into rows; browserAutoComplete filters by name and adds a "new" button. Every data
 * method reads the current user from OrgUtil and passes the user and ModuleUtil.getModule() to the
 * DAO. The data methods all return rows built by CustomQuerySetUtil with the same one-column
 * template keyed on "name".
 */
package com.zalmevel.workflow.list.cmd.browser;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.browser.annotation.WeaBrowserTypeLink;
import com.zalmevel.common.component.browser.constant.WeaBrowserConstant;
import com.zalmevel.common.component.browser.constant.WeaBrowserDataType;
import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.service.AbstractWeaBrowserBaseService;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.entity.list.customqueryset.CustomQueryBrowserEntity;
import com.zalmevel.workflow.common.entity.list.customqueryset.CustomQueryTypeEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.dao.customqueryset.CustomQueryDao;
import com.zalmevel.workflow.list.services.impl.RequestListAuthServiceImpl;
import com.zalmevel.workflow.list.util.CustomQuerySet.CustomQuerySetUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

/**
 * 自定义查询类型浏览按钮
 *
 */

@Component
@WeaBrowserTypeLink(module = "workflow/list", type = "customQueryType")
public class CustomQueryTypeBrowserService extends AbstractWeaBrowserBaseService {


    @Autowired
    CustomQueryDao customQueryDao;

    @Override
    public WeaBrowserBaseBean init(Map<String, Object> params) throws Exception {
        WeaBrowserBaseBean  weaBrowserBaseBean= new WeaBrowserBaseBean();
        // The dialog offers no advanced search, so the only filtering is the autocomplete search
        // value.
        weaBrowserBaseBean.setHasAdvanceSearch(false);

        HashMap<String, Object> browserDialogPropMap = new HashMap<String, Object>();
        // The title is resolved by label id for the current user's language and tenant.
        browserDialogPropMap.put("title", SystemEnv.getHtmlLabelName(97892, OrgUtil.getCurrentUser().getLanguageId(), OrgUtil.getCurrentUser().getTenantKey(),"自定义查询种类"));
        browserDialogPropMap.put("icon","Icon-Approval-process-o");
        browserDialogPropMap.put("iconBgcolor","#5d9cec");
        weaBrowserBaseBean.setBrowserDialogProps(browserDialogPropMap);
        return weaBrowserBaseBean;
    }

    public Map<String, Object> getBrowserData(Map<String, Object> params) throws Exception {
        WeaUser user = OrgUtil.getCurrentUser();
        int currentPage = DataTransUtil.getIntValue(params.get("current"));
        int pageSize = DataTransUtil.getIntValue(params.get("pageSize"));
        // Non-positive paging values fall back to page 1 and a page size of 10. For example,
        // current=0 and pageSize=-5 give Page(1, 10), while current=3 and pageSize=20 are kept as
        // they are.
        Page page = new Page(currentPage <= 0 ? 1 : currentPage, pageSize <= 0 ? 10 : pageSize);
        QueryWrapper queryWrapper = new QueryWrapper();
        // The always-true condition leaves the wrapper without a filter, so the rows returned
        // depend only on the page, user and module given to the DAO.
        queryWrapper.apply("1=1");
        List<CustomQueryTypeEntity> customQueryTypeEntities = customQueryDao.selectType(page, user, queryWrapper, ModuleUtil.getModule());
        Map<String, Object> results = new HashMap<>();

        List<CustomQueryBrowserEntity> datas = CustomQuerySetUtil.convertBrowserData(customQueryTypeEntities, user);
        results.put(WeaBrowserConstant.BROWSER_RESULT_DATA, datas);

        HashMap<String, Object> defaultMap = new HashMap<>();
        // The frontend renders each row with the col1_row2 template, showing the "name" field of
        // the converted entities.
        defaultMap.put("theme", "col1_row2");
        List<String> dataKeys = new ArrayList<>();
        dataKeys.add("name");
        defaultMap.put("dataKeys", dataKeys);
        HashMap<String, Object> basemap = new HashMap<>();
        basemap.put("default", defaultMap);
        results.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, basemap);
        results.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
        return results;
    }

    public int getTotal(Map<String, Object> params) throws Exception {
        WeaUser user = OrgUtil.getCurrentUser();
        QueryWrapper queryWrapper = new QueryWrapper();
        queryWrapper.apply("1=1");
        long total = customQueryDao.selectTypeTotal(user,queryWrapper, ModuleUtil.getModule());
        // The long count is narrowed to int, so a total above Integer.MAX_VALUE would wrap.
        return (int) total;
    }
    
    public Map<String, Object> getMultBrowserDestData(Map<String, Object> params) throws Exception {
        WeaUser user = OrgUtil.getCurrentUser();
        // selectIds is a comma-separated id string, with null read as an empty string. For
        // example, "3,8" becomes type ids [3, 8], each converted by DataTransUtil.getLongValue.
        String  destStr = DataTransUtil.null2String(params.get("selectIds"));
        String[] destArr = destStr.split(",");
        List<Long> typeIds = new ArrayList<>();
        Arrays.asList(destArr).forEach(item ->{
            long typeId = DataTransUtil.getLongValue(item);
            typeIds.add(typeId);
        });
        List<CustomQueryTypeEntity> customQueryTypeEntities = customQueryDao.selectTypeNameByIds(user, typeIds,ModuleUtil.getModule());
        List<CustomQueryBrowserEntity> destDatas = CustomQuerySetUtil.convertBrowserData(customQueryTypeEntities, user);
        Map<String, Object> results = new HashMap<>();
        results.put(WeaBrowserConstant.BROWSER_RESULT_DATA, destDatas);
        HashMap<String, Object> defaultMap = new HashMap<>();
        defaultMap.put("theme", "col1_row2");
        List<String> dataKeys = new ArrayList<>();
        defaultMap.put("dataKeys", dataKeys);
        dataKeys.add("name");
        HashMap<String, Object> basemap = new HashMap<>();
        basemap.put("default", defaultMap);
        // Unlike the list methods, this result sets no data type entry; it holds only the data and
        // the template.
        results.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, basemap);
        return results;
    }

    public Map<String, Object> browserAutoComplete(Map<String, Object> params) throws Exception {
        WeaUser currentUser = OrgUtil.getCurrentUser();
        String searchValue = DataTransUtil.null2String(params.get("searchValue"));

        WeaUser user = OrgUtil.getCurrentUser();
        // Autocomplete always returns the first page of at most 10 matches.
        Page page = new Page(1,10);
        QueryWrapper queryWrapper = new QueryWrapper();
        if(StringUtils.isEmpty(searchValue)){
            queryWrapper.apply("1=1");
        }else{
            // QueryWrapper.like matches the search value anywhere in typename (LIKE '%value%'). A
            // blank value adds no filter instead.
            queryWrapper.like("typename",searchValue);
        }
        List<CustomQueryTypeEntity> customQueryTypeEntities = customQueryDao.selectType(page, user, queryWrapper, ModuleUtil.getModule());
        List<CustomQueryBrowserEntity> data = CustomQuerySetUtil.convertBrowserData(customQueryTypeEntities, user);
        Map<String, Object> results = new HashMap<>();
        results.put(WeaBrowserConstant.BROWSER_RESULT_DATA, data);
        HashMap<String, Object> defaultMap = new HashMap<>();
        defaultMap.put("theme", "col1_row2");
        List<String> dataKeys = new ArrayList<>();
        dataKeys.add("name");
        defaultMap.put("dataKeys", dataKeys);
        HashMap<String, Object> basemap = new HashMap<>();
        basemap.put("default", defaultMap);
        results.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, basemap);
        results.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
        //-------- 新增按钮新建部分 start ---------
        Map<String, Object>  extendButton = new HashMap<String, Object> (16);
        //扩展按钮名称
        extendButton.put("content", SystemEnv.getHtmlLabelName(57799, currentUser.getLanguageId(), currentUser.getTenantKey(),"新建"));
        //扩展按钮图标
        extendButton.put("icon", "Icon-add-to01");
        // The dialog entry names the frontend app and component to open when the extend button is
        // clicked.
        Map<String, Object> dailogParam = new HashMap<String, Object> (16);
        //app为弹窗组件对应的应用
        dailogParam.put("app", "@weapp/workflow");
        //compName为弹窗组件名
        dailogParam.put("compName", "WfLNewQueryTypeDialog");
        extendButton.put("dialog", dailogParam);
        //按当前用户的新增权限控制新增按钮是否可用
        WorkflowPermissionCode permissionCode = WorkflowPermissionCode.WORKFLOW_CUSTOM_QUERY_TYPE_ADD;
        // Whether the button is enabled is the result of checkPermissionSet for the add-type
        // permission code and sub-code. The button itself is always added to the result; only the
        // enableExtendButton flag changes.
        RequestListAuthServiceImpl requestListAuthService = ServiceUtil.getService(RequestListAuthServiceImpl.class, currentUser);
        results.put("enableExtendButton",requestListAuthService.checkPermissionSet(permissionCode.getCode(),permissionCode.getSubCode(),currentUser));
        results.put("extendButton", extendButton);
        //-------- 新增按钮新建部分 end ---------
        return results;
    }

}
