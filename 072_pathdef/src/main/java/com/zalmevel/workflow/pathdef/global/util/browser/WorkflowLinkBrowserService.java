/*
 * Serves a picker for the exits ("links") of one workflow path. init supplies the dialog settings
 * and getBrowserConditionInfo supplies the advanced-search form; getBrowserData,
 * browserAutoComplete and getMultBrowserDestData return link lists, and getTotal returns a count.
 * Each listing method builds a MyBatis-Plus QueryWrapper limited to the session user's tenant,
 * rows with delete_type 0 and the requested workflowId. It then passes that wrapper, with a
 * language id and tenant key, to WfBrowserDataDao.getPathLinkBrowserData. When src is "rpc", that
 * user is loaded from the userId parameter instead of the session. A workflowId of -1 skips the
 * query, but the result map still carries the same table template and LIST_DATA type.
 */
package com.zalmevel.workflow.pathdef.global.util.browser;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.component.browser.annotation.WeaBrowserTypeLink;
import com.zalmevel.common.component.browser.constant.WeaBrowserConstant;
import com.zalmevel.common.component.browser.constant.WeaBrowserDataType;
import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.service.AbstractWeaBrowserBaseService;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.search.group.WeaSearchConditionGroup;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemUtil;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.global.WfLinkBrowserEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.global.dao.WfBrowserDataDao;
import com.zalmevel.workflow.pathdef.global.util.BrowserTemplateUtil;
import com.zalmevel.workflow.pathdef.global.util.BrowserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Registered as a Spring bean and tagged with the browser type workflowPathLinkBrowser.
 */
@Component("workflowLinkBrowserService")
@WeaBrowserTypeLink(type = "workflowPathLinkBrowser")
public class WorkflowLinkBrowserService extends AbstractWeaBrowserBaseService {

    /**
     * Runs every database query in this class: link lists through getPathLinkBrowserData and the
     * count through getPathLinkTotal.
     */
    @Autowired
    private WfBrowserDataDao wfBrowserDataDao;

    /**
     * Used only to pull the selected ids out of the parameters in getMultBrowserDestData.
     */
    @Autowired
    private BrowserUtil browserUtil;

    /**
     * Builds fixed dialog, association and advanced-panel settings; params is not read, so every
     * call returns the same settings.
     */
    @Override
    public WeaBrowserBaseBean init(Map<String, Object> params) throws Exception {
        WeaBrowserBaseBean bean = new WeaBrowserBaseBean();

        // 设置对话框属性
        Map<Object, Object> dialogPropsParams = new HashMap<>();
        dialogPropsParams.put("title", SystemEnv.getHtmlLabelName(66408L, "选择审批流出口"));
        dialogPropsParams.put("width", 700);
        dialogPropsParams.put("icon", "Icon-Approval-process-o");
        dialogPropsParams.put("iconBgcolor", "#68a5ff");
        bean.setBrowserDialogProps(dialogPropsParams);

        //设置关联搜索属性
        Map<String, String> associativeProps = new HashMap<>();
        associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718L, "请选择"));
        bean.setBrowserAssociativeProps(associativeProps);

        // 设置高级搜索属性
        Map<String, Object> browserSearchAdvancedPanelProps = new HashMap<>();
        browserSearchAdvancedPanelProps.put("disableCommonFilter", true);
        bean.setBrowserSearchAdvancedPanelProps(browserSearchAdvancedPanelProps);

        return bean;
    }

    @Override
    public Map<String, Object> getBrowserData(Map<String, Object> params) throws Exception {
        Map<String, Object> result = new HashMap<>();
        List<WfLinkBrowserEntity> datas = new ArrayList<>();
        // A workflowId of -1 is treated as "no workflow", and each query method returns an empty
        // list or zero for it.
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        if(workflowId != -1) {
            // The second argument of getIntValue is the fallback, giving page 1 with 10 rows when
            // current or pageSize is not supplied.
            int current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
            int pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);
            Page<WfLinkBrowserEntity> page = new Page<>(current, pageSize);
            // Unlike the other listing methods, this wrapper also filters on b.module and applies
            // the quick-search and advanced-search form values.
            QueryWrapper<WfLinkBrowserEntity> queryWrapper = getQueryWrapper(params);
            WeaUser user = OrgUtil.getCurrentUser();
            String src = DataTransUtil.null2String(params.get("src"));
            // For rpc calls there is no meaningful session user, so the language and the tenant
            // passed to the DAO come from the user named by userId.
            if(src.equals("rpc")) {
                long userId = DataTransUtil.getLongValue(params.get("userId"));
                user = OrgUtil.getUser(userId);
            }
            // The language id lets the DAO return link names in the caller's language.
            int langid = user.getLanguageId();
            datas = wfBrowserDataDao.getPathLinkBrowserData(page, queryWrapper, langid, user.getTenantKey());
        }

        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA, datas);
        // 添加结果表格
        Map<String, Object> templateMap = BrowserTemplateUtil.getWfpLinkTemplate();
        result.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, templateMap);
        // 设置类型
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
        return result;
    }

    /**
     * 实现 关联搜索接口
     * @param params	Map<String,Object>	浏览按钮入参
     * 					searchValue	String	搜索框输入的关键词
     * @return	Map<String,Object>	返回结果，格式同getBrowserData接口
     * @throws Exception
     */
    @Override
    public Map<String, Object> browserAutoComplete(Map<String, Object> params) throws Exception {
        Map<String, Object> result = new HashMap<>();
        List<WfLinkBrowserEntity> datas = new ArrayList<>();
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        if(workflowId != -1) {
            int current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
            int pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);
            Page<WfLinkBrowserEntity> page = new Page<>(current, pageSize);
            // Built inline rather than with getQueryWrapper, so no b.module condition and no form
            // conditions apply here.
            QueryWrapper<WfLinkBrowserEntity> queryWrapper = new QueryWrapper<>();
            queryWrapper.eq("a.tenant_key", OrgUtil.getCurrentUser().getTenantKey());
            queryWrapper.eq("a.delete_type", 0);
            queryWrapper.eq("a.workflowid", workflowId);
            String searchValue = DataTransUtil.null2String(params.get("searchValue"));
            // An empty search value adds no name condition, so all links of the workflow are
            // listed page by page.
            if(!"".equals(searchValue)) {
                // and() wraps the two LIKEs in parentheses, giving tenant AND delete_type AND
                // workflowid AND (linkname LIKE '%x%' OR fieldvalue LIKE '%x%'); a bare or() would
                // escape the tenant and workflow limits.
                queryWrapper.and(
                        wrapper -> {
                            wrapper.like("a.linkname", searchValue).or().like("linkmultilang.fieldvalue", searchValue);
                        }

                );
            }
            WeaUser user = OrgUtil.getCurrentUser();
            String src = DataTransUtil.null2String(params.get("src"));
            if(src.equals("rpc")) {
                long userId = DataTransUtil.getLongValue(params.get("userId"));
                user = OrgUtil.getUser(userId);
            }
            int langid = user.getLanguageId();
            datas = wfBrowserDataDao.getPathLinkBrowserData(page, queryWrapper, langid, user.getTenantKey());
        }
        // Blank names are dropped after paging, so a page can hold fewer rows than pageSize: a
        // page of 10 with 2 unnamed links returns 8.
        datas = datas.stream().filter(entity -> !"".equals(DataTransUtil.null2String(entity.getName()))).collect(Collectors.toList());
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA, datas);
        // 添加结果表格
        Map<String, Object> templateMap = BrowserTemplateUtil.getWfpLinkTemplate();
        result.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, templateMap);
        // 设置类型
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
        return result;
    }

    /**
     * 实现 保存历史数据的接口，当前不保存任何数据
     * @param params	Map<String,Object>	浏览按钮入参
     * @return	Map<String,Object>	空结果
     * @throws Exception
     */
    @Override
    public Map<String, Object> saveBrowserHistoryData(Map<String, Object> params) throws Exception {
        // History is not stored; callers get an empty map.
        Map<String, Object> result = new HashMap<>();

        return result;
    }

    /**
     * 实现 浏览按钮获取回显数据的接口
     * @param params	Map<String,Object>	浏览按钮入参，包含已选择的结果列表id
     * @return	Map<String,Object>	返回结果，格式同getBrowserData接口
     * @throws Exception
     */
    @Override
    public Map<String, Object> getMultBrowserDestData(Map<String, Object> params) throws Exception {
        Map<String, Object> result = new HashMap<>();
        List<WfLinkBrowserEntity> datas = new ArrayList<>();
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        // The ids of the entries already chosen in the picker, used to redisplay them.
        List<String> ids = browserUtil.getBrowserSelectedIds(params);
        // Both a selection and a real workflowId are needed; otherwise an empty list is returned.
        if(ids.size() > 0 && workflowId != -1) {
            QueryWrapper<WfLinkBrowserEntity> queryWrapper = new QueryWrapper<>();
            queryWrapper.eq("a.tenant_key", OrgUtil.getCurrentUser().getTenantKey());
            queryWrapper.eq("a.delete_type", 0);
            queryWrapper.eq("a.workflowid", workflowId);
            // Restricts the query to the selected ids so the names of chosen entries can be shown
            // again.
            queryWrapper.in("a.id", ids);
            WeaUser user = OrgUtil.getCurrentUser();
            String src = DataTransUtil.null2String(params.get("src"));
            if(src.equals("rpc")) {
                long userId = DataTransUtil.getLongValue(params.get("userId"));
                user = OrgUtil.getUser(userId);
            }
            int langid = user.getLanguageId();
            // No Page object is passed here, unlike the two list calls.
            datas = wfBrowserDataDao.getPathLinkBrowserData(null, queryWrapper, langid, user.getTenantKey());
        }

        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA, datas);
        // 添加结果表格
        Map<String, Object> templateMap = BrowserTemplateUtil.getWfpLinkTemplate();
        result.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, templateMap);
        // 设置类型
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
        return result;
    }

    /**
     * 获取当前流程的出口总数
     * @param params	Map<String,Object>	浏览按钮入参
     * @return	int	出口总数
     * @throws Exception
     */
    @Override
    public int getTotal(Map<String, Object> params) throws Exception {
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        long total = 0;
        if(workflowId != -1) {
            // The count runs without the b.module condition that getBrowserData adds, and the
            // language id is not passed.
            QueryWrapper<Long> queryWrapper = new QueryWrapper<>();
            queryWrapper.eq("a.tenant_key", OrgUtil.getCurrentUser().getTenantKey());
            queryWrapper.eq("a.delete_type", 0);
            queryWrapper.eq("a.workflowId", workflowId);
            total =  wfBrowserDataDao.getPathLinkTotal(queryWrapper);
        }
        // Narrowed from long to int, so a count above Integer.MAX_VALUE would wrap.
        return (int)total;
    }

    /**
     * 权限设置接口，当前不返回权限信息
     * @param params	Map<String,Object>	浏览按钮入参
     * @return	Map<String,Object>	null
     * @throws Exception
     */
    @Override
    public Map<String, Object> getPermissions(Map<String, Object> params) throws Exception {
        // Returns null rather than an empty map.
        return null;
    }

    /**
     * 浏览按钮设置高级搜索接口
     * @param params	Map<String,Object>	浏览按钮入参
     * @return	WeaSearchCondition	高级搜索的查询条件信息
     * @throws Exception
     */
    @Override
    public WeaSearchCondition getBrowserConditionInfo(Map<String, Object> params) throws Exception {
        WeaSearchCondition weaSearchCondition = new WeaSearchCondition("234332452435435245");
        List<WeaSearchConditionGroup> groups = new ArrayList<>();
        groups.add(new WeaSearchConditionGroup("commonGroup", SystemEnv.getHtmlLabelName(29157L, "常用条件"), Boolean.TRUE, -1));
        weaSearchCondition.setGroups(groups);

        Map<String, WeaSearchConditionItem> items = weaSearchCondition.getItems();
        // The include/equals selector whose chosen code ("in", "nin", "eq", "neq") is read back in
        // getQueryWrapper.
        items.put("linkNameCondition", WeaSearchConditionItemUtil.getIncludeAndEqualsItem());
        items.put("linkName", new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT));

        // Defaults: "contains" as the operator and an empty name, which getQueryWrapper ignores.
        weaSearchCondition.getData().put("linkNameCondition","in");
        weaSearchCondition.getData().put("linkName", "");

        //定义一个二维集合，来放置搜索条件项
        List<List<WeaSearchConditionLayout>> layout = weaSearchCondition.getLayout();
        List<WeaSearchConditionLayout> conditon1 = new ArrayList<>();
        // The layout id "linkName" and the two item keys are exactly the keys getQueryWrapper
        // looks up in formDatas, so renaming either side drops the filter.
        conditon1.add(new WeaSearchConditionLayout("linkName", SystemEnv.getHtmlLabelName(18689L,"出口名称"), "commonGroup", new String[]{"linkNameCondition","linkName"}));
        layout.add(conditon1);
        return weaSearchCondition;
    }

    /**
     * Builds the full wrapper for getBrowserData. It adds the base tenant, delete_type, module and
     * workflow conditions, then the quick-search name condition, then the advanced-form name
     * condition.
     */
    private QueryWrapper<WfLinkBrowserEntity> getQueryWrapper(Map<String, Object> params) {
        QueryWrapper<WfLinkBrowserEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("a.tenant_key", OrgUtil.getCurrentUser().getTenantKey());
        queryWrapper.eq("a.delete_type", 0);
        queryWrapper.eq("b.module", ModuleUtil.getModule());
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        queryWrapper.eq("a.workflowid", workflowId);
        // Quick search matches a name fragment in either the base link name or its translated
        // value.
        if(params.get("quickSearchDatas") != null) {
            Map<String, Object> quickSearchDatas = (Map<String, Object>)params.get("quickSearchDatas");
            if(quickSearchDatas.containsKey("linkName")) {
                String linkName = DataTransUtil.null2String(quickSearchDatas.get("linkName"));
                if(!"".equals(linkName)) {
                    queryWrapper.and(
                            wrapper -> {
                                wrapper.like("a.linkname", linkName).or().like("linkmultilang.fieldvalue", linkName);
                            }
                    );
                }
            }
        }

        // formDatas maps a layout id to a list of value maps; only the "linkName" key is read and
        // other keys are skipped.
        if(params.get("formDatas") != null) {
            Map<String, List<Map<String, Object>>> formDatas = (Map<String, List<Map<String, Object>>>)params.get("formDatas");
            for (String key : formDatas.keySet()) {
                if("linkName".equals(key)) {
                    // Only the first map in the list is used; an empty list would throw
                    // IndexOutOfBoundsException.
                    Map<String, Object> nameConditionMap = formDatas.get(key).get(0);
                    String linkNameCondition = DataTransUtil.null2String(nameConditionMap.get("linkNameCondition"));
                    String linkName = DataTransUtil.null2String(nameConditionMap.get("linkName"));
                    // Either part missing means the user has not completed the condition, so it is
                    // skipped instead of matching everything.
                    if("".equals(linkNameCondition) || "".equals(linkName)) continue;
                    // Any operator code other than these four adds no condition.
                    switch (linkNameCondition) {
                        case "in":
                            queryWrapper.and(
                                    wrapper -> {
                                        wrapper.like("a.linkname", linkName).or().like("linkmultilang.fieldvalue", linkName);
                                    }
                            );
                            break;
                        // Two separate groups must both hold, so a row is excluded if either name
                        // contains the text. With "Rej", a link named "Reject" is dropped. The
                        // isNull branches keep rows with no name, which NOT LIKE alone would drop
                        // because NULL comparisons are not true.
                        case "nin":
                            queryWrapper.and(
                                    wrapper -> {
                                        wrapper.isNull("a.linkname").or().notLike("a.linkname", linkName);
                                    }
                            );
                            queryWrapper.and(
                                    wrapper -> {
                                        wrapper.isNull("linkmultilang.fieldvalue").or().notLike("linkmultilang.fieldvalue", linkName);
                                    }
                            );
                            break;
                        // Exact match on either the base name or the translated value.
                        case "eq":
                            queryWrapper.and(
                                    wrapper -> {
                                        wrapper.eq("a.linkname", linkName).or().eq("linkmultilang.fieldvalue", linkName);
                                    }
                            );
                            break;
                        // Same shape as "nin", but with exact inequality: a row is excluded if
                        // either name equals the text, and NULL names are kept.
                        case "neq":
                            queryWrapper.and(wrapper -> wrapper.isNull("a.linkname").or().ne("a.linkname", linkName));
                            queryWrapper.and(
                                    wrapper -> {
                                        wrapper.isNull("linkmultilang.fieldvalue").or().ne("linkmultilang.fieldvalue", linkName);
                                    }
                            );
                            break;
                    }
                }
            }
        }
        // The wrapper still needs the page object and the language id, which getBrowserData
        // supplies when it calls the DAO.
        return queryWrapper;
    }
}
