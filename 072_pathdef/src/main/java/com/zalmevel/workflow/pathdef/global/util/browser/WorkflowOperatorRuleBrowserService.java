/*
 * Supplies the data behind a dialog for picking shared operator rules within a workflow's
 * settings. Each data method resolves a form id from the workflowId parameter through the
 * workflow's first related form, using -2 when none exists. It then passes a MyBatis-Plus page, a
 * QueryWrapper scoped to the current user's tenant and to delete_type 0, and that form id to
 * WfBrowserDataDao. getBrowserData and getTotal both build their filters through getQueryWrapper,
 * so the listed page and the reported total apply the same conditions. Autocomplete and
 * multi-select backfill build their own wrappers, and listed rows get localized text prefixes
 * before being returned with a template and the list data type.
 */
package com.zalmevel.workflow.pathdef.global.util.browser;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.component.browser.annotation.WeaBrowserTypeLink;
import com.zalmevel.common.component.browser.constant.WeaBrowserConstant;
import com.zalmevel.common.component.browser.constant.WeaBrowserDataType;
import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.browser.service.AbstractWeaBrowserBaseService;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemUtil;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.UserService;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.global.WfOperatorRuleBrowserEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;
import com.zalmevel.workflow.pathdef.global.dao.WfBrowserDataDao;
import com.zalmevel.workflow.pathdef.global.util.BrowserTemplateUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 根据表单关联获取相关公共操作者规则
 *
 */
@Component("workflowOperatorRuleBrowserService")
@WeaBrowserTypeLink(module = "workflow/pathdef", type = "workflowOperatorRuleBrowser")
public class WorkflowOperatorRuleBrowserService extends AbstractWeaBrowserBaseService {

    /**
     * Runs the paged rule queries and the total count; each call also receives the resolved form
     * id.
     */
    @Autowired
    private WfBrowserDataDao wfBrowserDataDao;
    /**
     * Resolves the first form related to a workflow for the current user; that form's relate key
     * becomes the form id passed to the DAO.
     */
    @Autowired
    private WfpRelateFormUtil wfpRelateFormUtil;

    /**
     * 初始化浏览按钮基础数据
     *
     * @param params
     * @return
     */
    @Override
    public WeaBrowserBaseBean init(Map<String, Object> params) throws Exception {
        // Only dialog appearance and the input placeholder are set here; the params map is not
        // read.
        WeaBrowserBaseBean bean = new WeaBrowserBaseBean();
        Map<Object, Object> dialogPropsParams = new HashMap<>();
        dialogPropsParams.put("title", SystemEnv.getHtmlLabelName(66409L, "选择公共操作者规则"));
        dialogPropsParams.put("width", 700);
        dialogPropsParams.put("icon", "Icon-Approval-process-o");
        dialogPropsParams.put("iconBgcolor", "#68a5ff");
        dialogPropsParams.put("className", "workflowOperatorRuleBrowser");
        bean.setBrowserDialogProps(dialogPropsParams);
        Map<String, String> associativeProps = new HashMap<>();
        associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718L, "请选择"));
        bean.setBrowserAssociativeProps(associativeProps);
        return bean;
    }

    /**
     * 动态加载浏览按钮的基础数据
     * 分页+搜索
     *
     * @param params
     * @return
     */
    @Override
    public Map<String, Object> getBrowserData(Map<String, Object> params) throws Exception {
        Map<String, Object> data = new HashMap<>();
        // 1 and 10 are passed as the fallback page number and page size when the request omits
        // them.
        int current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
        int pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);
        // 流程ID
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        // 获取关联表单ID
        WfpRelateFormEntity wfpRelateFormEntity = wfpRelateFormUtil.getFirstRelateForm(workflowId, OrgUtil.getCurrentUser());
        // With no related form the DAO receives -2 as the form id; the same fallback is repeated
        // in every data method.
        long formId = (wfpRelateFormEntity == null) ? -2 : (wfpRelateFormEntity.getRelateKey());
        // MyBatis-Plus pages are 1-based, so current 2 with pageSize 10 asks for rows 11 to 20.
        Page<WfOperatorRuleBrowserEntity> page = new Page<>(current, pageSize);
        // Built through the same helper as getTotal so the row count shown for paging matches the
        // filters used here.
        QueryWrapper<WfOperatorRuleBrowserEntity> queryWrapper = getQueryWrapper(params);
        List<WfOperatorRuleBrowserEntity> datas = wfBrowserDataDao.getOperatorRuleBrowserData(page, queryWrapper, formId);
        // A null or empty result skips the user service lookup entirely and is returned as is.
        if (datas != null && datas.size() > 0) {
            // 结果集不为空，加入用户名称属性
            UserService userService = OrgConfig.getUserService();
            for (WfOperatorRuleBrowserEntity wfOperatorRuleBrowserEntity : datas) {
                // Creator ids of zero or less, and ids the user service cannot resolve, both end
                // with an empty creator name.
                if (wfOperatorRuleBrowserEntity.getCreator() > 0) {
                    WeaUser weaUser = userService.getUserById(wfOperatorRuleBrowserEntity.getCreator());
                    if (weaUser != null) {
                        wfOperatorRuleBrowserEntity.setCreatorName(weaUser.getUserName());
                    } else {
                        wfOperatorRuleBrowserEntity.setCreatorName("");
                    }
                } else {
                    wfOperatorRuleBrowserEntity.setCreatorName("");
                }
                // updateTime is overwritten with display text, the update-time label followed by
                // the stored value, so after this loop the field no longer holds the raw value.
                StringBuffer updateTimeStr = new StringBuffer();
                updateTimeStr.append(SystemEnv.getHtmlLabelName(66415L, "更新时间："));
                updateTimeStr.append(wfOperatorRuleBrowserEntity.getUpdateTime());
                wfOperatorRuleBrowserEntity.setUpdateTime(updateTimeStr.toString());
                // The prefix is added after the name is resolved, so a row without a creator shows
                // the creator label with nothing after it.
                StringBuffer creatorStr = new StringBuffer();
                creatorStr.append(SystemEnv.getHtmlLabelName(66416L, "创建人："));
                creatorStr.append(wfOperatorRuleBrowserEntity.getCreatorName());
                wfOperatorRuleBrowserEntity.setCreatorName(creatorStr.toString());
            }
        }
        data.put(WeaBrowserConstant.BROWSER_RESULT_DATA, datas);
        // The listing uses the operator-rule template, while autocomplete and backfill below use
        // getWfpTypeTemplate.
        Map<String, Object> templateMap = BrowserTemplateUtil.getWfpOperatorRuleTemplate();
        data.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, templateMap);
        data.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
        return data;
    }

    /**
     * 自动补全接口
     *
     * @param params
     * @return
     */
    @Override
    public Map<String, Object> browserAutoComplete(Map<String, Object> params) throws Exception {
        // Autocomplete filters only on tenant, delete_type, status and searchValue; quick-search
        // and advanced-search parameters are not read here.
        Map<String, Object> data = new HashMap<>();
        int current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
        int pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);
        // 流程ID
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        // 获取关联表单ID
        WfpRelateFormEntity wfpRelateFormEntity = wfpRelateFormUtil.getFirstRelateForm(workflowId, OrgUtil.getCurrentUser());
        long formId = (wfpRelateFormEntity == null) ? -2 : (wfpRelateFormEntity.getRelateKey());
        // Writes formId back into the caller's params map; the DAO still receives formId as its
        // own argument.
        params.put("formId", formId);
        QueryWrapper<WfOperatorRuleBrowserEntity> queryWrapper = new QueryWrapper<>();
        Page<WfOperatorRuleBrowserEntity> page = new Page<>(current, pageSize);
        queryWrapper.eq("tenant_key", OrgUtil.getCurrentUser().getTenantKey());
        queryWrapper.eq("delete_type", 0);
        // 状态正常
        queryWrapper.eq("status", 1);
        String searchValue = DataTransUtil.null2String(params.get("searchValue"));
        // An empty searchValue adds no name filter, so every active rule on the requested page is
        // returned.
        if (!"".equals(searchValue)) {
            queryWrapper.like("name", searchValue);
        }
        List<WfOperatorRuleBrowserEntity> datas = wfBrowserDataDao.getOperatorRuleBrowserData(page, queryWrapper, formId);
        if (datas != null && datas.size() > 0) {
            // 结果集不为空，加入用户名称属性
            UserService userService = OrgConfig.getUserService();
            for (WfOperatorRuleBrowserEntity wfOperatorRuleBrowserEntity : datas) {
                if (wfOperatorRuleBrowserEntity.getCreator() > 0) {
                    WeaUser weaUser = userService.getUserById(wfOperatorRuleBrowserEntity.getCreator());
                    if (weaUser != null) {
                        wfOperatorRuleBrowserEntity.setCreatorName(weaUser.getUserName());
                    } else {
                        wfOperatorRuleBrowserEntity.setCreatorName("");
                    }
                } else {
                    wfOperatorRuleBrowserEntity.setCreatorName("");
                }
                StringBuffer updateTimeStr = new StringBuffer();
                updateTimeStr.append(SystemEnv.getHtmlLabelName(66415L, "更新时间："));
                updateTimeStr.append(wfOperatorRuleBrowserEntity.getUpdateTime());
                wfOperatorRuleBrowserEntity.setUpdateTime(updateTimeStr.toString());
                StringBuffer creatorStr = new StringBuffer();
                creatorStr.append(SystemEnv.getHtmlLabelName(66416L, "创建人："));
                creatorStr.append(wfOperatorRuleBrowserEntity.getCreatorName());
                wfOperatorRuleBrowserEntity.setCreatorName(creatorStr.toString());
            }
        }
        data.put(WeaBrowserConstant.BROWSER_RESULT_DATA, datas);
        // Autocomplete returns the workflow-type template, not the operator-rule template used by
        // getBrowserData.
        Map<String, Object> templateMap = BrowserTemplateUtil.getWfpTypeTemplate();
        data.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, templateMap);
        data.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
        return data;
    }

    /**
     * 多选浏览按钮的回填数据查询
     *
     * @param params
     * @return
     * @throws Exception
     */
    @Override
    public Map<String, Object> getMultBrowserDestData(Map<String, Object> params) throws Exception {
        // Looks up the rows for ids already chosen in a multi-select field; unlike the listing,
        // the rows get no creator or update-time prefixes.
        Map<String, Object> data = new HashMap<>();
        List<WfOperatorRuleBrowserEntity> datas = new ArrayList<>();
        String selectIds = DataTransUtil.null2String(params.get("selectIds"));
        // selectIds is a comma-separated id string, for example "3,7,9" becomes the list ["3",
        // "7", "9"].
        List<String> ids = Arrays.asList(selectIds.split(","));
        // 流程ID
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        // 获取关联表单ID
        WfpRelateFormEntity wfpRelateFormEntity = wfpRelateFormUtil.getFirstRelateForm(workflowId, OrgUtil.getCurrentUser());
        long formId = (wfpRelateFormEntity == null) ? -2 : (wfpRelateFormEntity.getRelateKey());
        if (ids.size() > 0) {
            int current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
            // The page size falls back to the number of ids, so "3,7,9" gives a page size of 3 and
            // every selected row fits on page 1.
            int pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), ids.size());
            QueryWrapper<WfOperatorRuleBrowserEntity> queryWrapper = new QueryWrapper<>();
            Page<WfOperatorRuleBrowserEntity> page = new Page<>(current, pageSize);
            queryWrapper.eq("tenant_key", OrgUtil.getCurrentUser().getTenantKey());
            // No status filter is applied here, so selected rules whose status is no longer 1 are
            // still returned for backfill.
            queryWrapper.eq("delete_type", 0);
            queryWrapper.in("id", ids);
            datas = wfBrowserDataDao.getOperatorRuleBrowserData(page, queryWrapper, formId);
        }
        // If the query is skipped, the result holds the empty list created at the top rather than
        // null.
        data.put(WeaBrowserConstant.BROWSER_RESULT_DATA, datas);
        Map<String, Object> templateMap = BrowserTemplateUtil.getWfpTypeTemplate();
        data.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, templateMap);
        data.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
        return data;
    }

    /**
     * 保存浏览历史数据，此处不做处理，返回空结果
     *
     * @param params
     * @return
     * @throws Exception
     */
    @Override
    public Map<String, Object> saveBrowserHistoryData(Map<String, Object> params) throws Exception {
        // Browse history is not stored; an empty map is returned.
        return new HashMap<>();
    }

    /**
     * 动态加载浏览按钮的总记录数
     * 分页需要
     *
     * @param params
     * @return
     */
    @Override
    public int getTotal(Map<String, Object> params) throws Exception {
        // Shares getQueryWrapper with getBrowserData so the total counts the same filtered rule
        // set.
        QueryWrapper<WfOperatorRuleBrowserEntity> queryWrapper = getQueryWrapper(params);
        // 流程ID
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        // 获取关联表单ID
        WfpRelateFormEntity wfpRelateFormEntity = wfpRelateFormUtil.getFirstRelateForm(workflowId, OrgUtil.getCurrentUser());
        long formId = (wfpRelateFormEntity == null) ? -2 : (wfpRelateFormEntity.getRelateKey());
        // The long count is narrowed to int to fit the overridden method's return type.
        long total = wfBrowserDataDao.getOperatorRuleTotal(queryWrapper, formId);
        return (int) total;
    }

    /**
     * 左侧树的分类权限
     * 树左侧列表的权限集合
     *
     * @param params
     * @return
     */
    @Override
    public Map<String, Object> getPermissions(Map<String, Object> params) throws Exception {
        // No left-tree permission data is provided; callers receive null rather than an empty map.
        return null;
    }

    /**
     * 获取右侧搜索条件信息
     * 只需要实现高级搜索区域
     *
     * @param params
     * @return
     * @throws Exception
     */
    @Override
    public WeaSearchCondition getBrowserConditionInfo(Map<String, Object> params) throws Exception {
        // Defines the advanced-search form: a rule-name input plus a creator filter made of an
        // include/exclude selector and a user picker.
        WeaSearchCondition weaSearchCondition = new WeaSearchCondition("234332452435435249");
        Map<String, WeaSearchConditionItem> items = weaSearchCondition.getItems();
        items.put("name", new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT));
        items.put("creatorCondition", WeaSearchConditionItemUtil.getIncludeItem());
        // The creator picker uses the "hrm" module's "resource" browser, and setMultiple allows
        // several users, which getQueryWrapper later joins into an id list.
        WeaSearchConditionItem creatorItem = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
        WeaBrowserBean creator = new WeaBrowserBean("hrm", "resource");
        creator.setMultiple(true);
        creatorItem.setBrowserBean(creator);
        items.put("creator", creatorItem);
        // Default values: empty name, "in" as the creator condition, and no creators selected, so
        // the form initially adds no filters.
        weaSearchCondition.getData().put("name", "");
        weaSearchCondition.getData().put("creatorCondition", "in");
        weaSearchCondition.getData().put("creator", new ArrayList<>());

        List<List<WeaSearchConditionLayout>> layout = weaSearchCondition.getLayout();
        List<WeaSearchConditionLayout> conditon1 = new ArrayList<>();
        // Group key "0" holds the name field; getQueryWrapper reads formDatas under this same key.
        conditon1.add(new WeaSearchConditionLayout("0", SystemEnv.getHtmlLabelName(58942L, "规则名称"), "commonGroup", new String[]{"name"}));
        layout.add(conditon1);
        List<WeaSearchConditionLayout> conditon2 = new ArrayList<>();
        // Group key "1" holds creatorCondition and creator, matching the key getQueryWrapper reads
        // for the creator filter.
        WeaSearchConditionLayout weaSearchConditionLayout = new WeaSearchConditionLayout("1", SystemEnv.getHtmlLabelName(56187L, "创建人"), "commonGroup", new String[]{"creatorCondition", "creator"});
        // Quick search is turned off for the creator group.
        weaSearchConditionLayout.setNeedQuickSearch(false);
        conditon2.add(weaSearchConditionLayout);
        layout.add(conditon2);
        return weaSearchCondition;
    }

    /**
     * 构建通用的查询对象
     */
    private QueryWrapper<WfOperatorRuleBrowserEntity> getQueryWrapper(Map<String, Object> params) {
        // Always restricts to the current tenant, delete_type 0 and status 1, then adds name and
        // creator filters from quick and advanced search.
        QueryWrapper<WfOperatorRuleBrowserEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("tenant_key", OrgUtil.getCurrentUser().getTenantKey());
        queryWrapper.eq("delete_type", 0);
        // 状态正常
        queryWrapper.eq("status", 1);
        // 获取快速搜索参数
        String quickSearchCondition = "";
        Object quickSearchObj = params.get("quickSearchDatas");
        // instanceof is already false for null, so any value that is not a Map leaves the
        // quick-search text empty.
        if (quickSearchObj instanceof Map && quickSearchObj != null) {
            // 说明快速搜索参数存在
            quickSearchCondition = DataTransUtil.null2String(((Map) quickSearchObj).get("0"));
        }
        // Quick-search text from key "0" becomes a substring match on name.
        if (!"".equals(quickSearchCondition)) {
            queryWrapper.like("name", quickSearchCondition);
        }
        // 获取高级搜索参数
        Map objects = (Map) params.get("formDatas");
        String name = "";
        String creatorCondition = "";
        String creator = "";
        if (objects != null) {
            // Advanced search values are read by group key: "0" holds the name and "1" holds the
            // creator condition. Only the first map in each group is used.
            List<Map> nameList = (List) objects.get("0");
            // Only the first entry of group "0" is read, and a null first entry leaves the name
            // empty.
            if (nameList != null) {
                name = nameList.get(0) != null ? DataTransUtil.null2String(nameList.get(0).get("name")) : "";
            }
            List<Map> creatorList = (List) objects.get("1");
            if (creatorList != null && creatorList.size() > 0) {
                Map creatorMap = creatorList.get(0);
                if (creatorMap != null) {
                    creatorCondition = DataTransUtil.null2String(creatorMap.get("creatorCondition"));
                    List<Map> creatorValueList = (List) creatorMap.get("creator");
                    if (creatorValueList != null) {
                        List creatorIdList = new ArrayList();
                        // Each picked user is a map whose "id" entry is collected, for example
                        // [{id:5},{id:8}] gives [5, 8].
                        for (Map creatorItem : creatorValueList) {
                            creatorIdList.add(creatorItem.get("id"));
                        }
                        // Joined to "5,8" here and split back into ["5", "8"] when the in or notIn
                        // condition is built below.
                        creator = StringUtils.join(creatorIdList, ",");
                    }
                }
            }
        }
        // 动态条件构建
        if (!"".equals(name)) {
            // If both quick search and the advanced name are given, two like conditions are added,
            // and by default QueryWrapper combines them with AND.
            queryWrapper.like("name", name);
        }
        // Both the condition and at least one creator must be present; a condition other than "in"
        // or "nin" adds no creator filter.
        if (!"".equals(creatorCondition) && !"".equals(creator)) {
            switch (creatorCondition) {
                case "in":
                    // "in" keeps only rules created by the chosen users, while "nin" below
                    // excludes them.
                    queryWrapper.in("creator", Arrays.asList(creator.split(",")));
                    break;
                case "nin":
                    queryWrapper.notIn("creator", Arrays.asList(creator.split(",")));
                    break;
            }
        }
        return queryWrapper;
    }
}
