/*
 * Backs a picker dialog for choosing operation types, registered under the browser type
 * "workflowOperateTypeBrowser". Every entry point reads the request's "src" value and splits it
 * through handlerRadioSrc into a source key and a single-choice flag. The source key decides which
 * operation types OperationTypeUtil loads, whether a node-type filter applies, and which search
 * form and template are returned. getBrowserData filters, maps, pages and decorates the list, and
 * getTotal applies the same kinds of filters to report the count. browserAutoComplete returns up
 * to ten name matches, and getMultBrowserDestData turns selected ids back into display entries.
 * The only state is the injected utilities and the fixed source list and suffix.
 */
package com.zalmevel.workflow.pathdef.global.util.browser;

import cn.hutool.core.lang.Pair;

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
import com.zalmevel.common.component.search.item.WeaSearchConditionOption;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.globalmenu.WfpOperationTypeEntity;
import com.zalmevel.workflow.common.entity.pathdef.global.WfOperateTypeBrowserEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.applyset.util.globalmeau.OperationTypeUtil;
import com.zalmevel.workflow.pathdef.global.util.BrowserTemplateUtil;
import com.zalmevel.workflow.pathdef.global.util.BrowserUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 操作类型浏览按钮服务层
 *
 */
@Component("workflowOperateTypeBrowserService")
@WeaBrowserTypeLink(type = "workflowOperateTypeBrowser")
public class WorkflowOperateTypeBrowserService extends AbstractWeaBrowserBaseService {
    // 浏览按钮公共方法工具类
    @Autowired
    private BrowserUtil browserUtil;
    /**
     * Supplies the operation type lists for a source and the node-type filter; the static sets
     * NEED_CUSTOM_SRC and FILTER_BY_NODE_TYPE_SRC are read straight from its class.
     */
    @Autowired
    private OperationTypeUtil operationTypeUtil;

    // 需要展示分类筛选的列表
    private final List<String> NEED_SHOW_TYPE_CLASS = Arrays.asList("customMenu", "commentPageSearch", "viewTypeShow", "signShow");
    /**
     * Suffix a caller appends to src to ask for single-choice mode, e.g. "signShow-radio" is read
     * as source "signShow" with the radio flag true.
     */
    private final String RADIO_SUFFIX = "-radio";

    /**
     * 初始化
     */
    @Override
    public WeaBrowserBaseBean init(Map<String, Object> params) throws Exception {
        // The radio flag affects only the dialog title here; every other setting is the same for
        // both modes.
        boolean isRadio = handlerRadioSrc(DataTransUtil.null2String(params.get("src")), RADIO_SUFFIX).getValue();
        WeaBrowserBaseBean bean = new WeaBrowserBaseBean();

        // 弹框样式配置
        Map<Object, Object> dialogPropsParams = new HashMap<>(4);
        // Single-choice mode uses the "指定操作类型" title; multi-choice mode uses "选择操作类型".
        dialogPropsParams.put("title", isRadio ? SystemEnv.getHtmlLabelName(222747L, "指定操作类型") : SystemEnv.getHtmlLabelName(73343L, "选择操作类型"));
        dialogPropsParams.put("width", 700);
        dialogPropsParams.put("icon", "Icon-Approval-process-o");
        dialogPropsParams.put("iconBgcolor", "#68a5ff");
        bean.setBrowserDialogProps(dialogPropsParams);

        // 输入框样式配置
        Map<String, String> associativeProps = new HashMap<>(2);
        associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718L, "请选择"));
        bean.setBrowserAssociativeProps(associativeProps);

        // 开启高级搜索
        bean.setHasAdvanceSearch(true);

        // 关闭常用过滤组
        Map<String, Object> browserSearchAdvancedPanelProps = new HashMap<>(2);
        // The common filter group is switched off in both the panel form and the drawer form of
        // advanced search, so both maps carry the same flag.
        browserSearchAdvancedPanelProps.put("disableCommonFilter", true);
        bean.setBrowserSearchAdvancedPanelProps(browserSearchAdvancedPanelProps);

        // 关闭抽屉式常用过滤组
        Map<String, Object> browserSearchAdvancedProps = new HashMap<>(2);
        browserSearchAdvancedProps.put("disableCommonFilter", true);
        bean.setBrowserSearchAdvancedProps(browserSearchAdvancedProps);

        return bean;
    }

    /**
     * 返回浏览按钮的数据
     */
    @Override
    public Map<String, Object> getBrowserData(Map<String, Object> params) throws Exception {
        // The stripped source key drives every lookup below; handlerRadioSrc is evaluated twice,
        // once for each half of the same pair.
        String src = handlerRadioSrc(DataTransUtil.null2String(params.get("src")), RADIO_SUFFIX).getKey();
        boolean isRadio = handlerRadioSrc(DataTransUtil.null2String(params.get("src")), RADIO_SUFFIX).getValue();
        WeaUser user = OrgUtil.getCurrentUser();
        Map<String, Object> result = new HashMap<>(16);
        List<WfpOperationTypeEntity> operationTypeList = new ArrayList<>();

        // Sources in NEED_CUSTOM_SRC get system plus custom types for the current user; all other
        // sources get system types only.
        if (OperationTypeUtil.NEED_CUSTOM_SRC.contains(src)) {
            operationTypeList = operationTypeUtil.getSystemAndCustomOperaionTypeBySrc(src, user);
        } else {
            operationTypeList = operationTypeUtil.getSystemOperationTypeBySrc(src);
        }

        // The node-type filter runs only when the source is listed and the request carries a
        // nodeType; if nodeType is absent, this step is skipped.
        if (OperationTypeUtil.FILTER_BY_NODE_TYPE_SRC.contains(src) && params.get("nodeType") != null) {
            // 过滤操作类型
            operationTypeList = operationTypeUtil.filterOperationTypeListByNodeType(operationTypeList, DataTransUtil.getIntValue(params.get("nodeType")));
        }

        // 根据搜索条件过滤操作类型
        operationTypeList = filterEntityListByCondition(operationTypeList, params);

        // 做成返回前端的结构
        List<WfOperateTypeBrowserEntity> datas = new ArrayList<>();
        // Maps each entity to a row: the type code becomes the id, the name is copied, and the
        // class becomes a label.
        for (WfpOperationTypeEntity operationType : operationTypeList) {
            WfOperateTypeBrowserEntity browserEntity = new WfOperateTypeBrowserEntity();
            browserEntity.setId(operationType.getTypeCode());
            browserEntity.setName(operationType.getOperationTypeName());
            // Class 0 is labelled "系统"; any other class value, not just 1, is labelled "自定义".
            browserEntity.setType(operationType.getOperationTypeClass() == 0 ? SystemEnv.getHtmlLabelName(86353L, "系统") : SystemEnv.getHtmlLabelName(91357L, "自定义"));

            // 单选时不返回显示已封存字段的数据
            if (operationType.getIsLock() == 1 && isRadio) {
                // Locked entries (isLock 1) are dropped only in single-choice mode, so
                // multi-choice lists still show them.
                continue;
            }
            datas.add(browserEntity);
        }

        // 分页数据
        datas = getPageDatas(datas, params);
        // Paging ran after lock removal, so page boundaries count only rows that are actually
        // returned.
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA, datas);
        // Single-choice gets a two-column table layout; multi-choice gets a list template picked
        // by source.
        return isRadio ? getRadioBrowserDataTemplate(result, params) : getMultiBrowserDataTemplate(result, params);
    }

    /**
     * 浏览按钮联想
     */
    @Override
    public Map<String, Object> browserAutoComplete(Map<String, Object> params) throws Exception {
        // Autocomplete loads its candidates the same way as getBrowserData but ignores the
        // advanced and quick search forms.
        String src = handlerRadioSrc(DataTransUtil.null2String(params.get("src")), RADIO_SUFFIX).getKey();
        boolean isRadio = handlerRadioSrc(DataTransUtil.null2String(params.get("src")), RADIO_SUFFIX).getValue();
        WeaUser user = OrgUtil.getCurrentUser();
        // A missing searchValue becomes an empty string, and the name filter below is skipped.
        String searchValue = DataTransUtil.null2String(params.get("searchValue"));
        Map<String, Object> result = new HashMap<>(16);

        List<WfOperateTypeBrowserEntity> datas = new ArrayList<>();
        List<WfpOperationTypeEntity> operationTypeList = new ArrayList<>();

        if (OperationTypeUtil.NEED_CUSTOM_SRC.contains(src)) {
            operationTypeList = operationTypeUtil.getSystemAndCustomOperaionTypeBySrc(src, user);
        } else {
            operationTypeList = operationTypeUtil.getSystemOperationTypeBySrc(src);
        }

        if (OperationTypeUtil.FILTER_BY_NODE_TYPE_SRC.contains(src) && params.get("nodeType") != null) {
            // 过滤操作类型
            operationTypeList = operationTypeUtil.filterOperationTypeListByNodeType(operationTypeList, DataTransUtil.getIntValue(params.get("nodeType")));
        }

        // 过滤操作类型
        if (!"".equals(searchValue)) {
            // Plain case-sensitive substring match on the name, e.g. the input "审" keeps every
            // type whose name contains that character.
            operationTypeList = operationTypeList.stream()
                    .filter((item) -> {
                        String typeName = item.getOperationTypeName();
                        return typeName.contains(searchValue);
                    })
                    .collect(Collectors.toList());
        }

        // Same row mapping and single-choice lock exclusion as getBrowserData.
        for (WfpOperationTypeEntity operationType : operationTypeList) {
            WfOperateTypeBrowserEntity browserEntity = new WfOperateTypeBrowserEntity();
            browserEntity.setId(operationType.getTypeCode());
            browserEntity.setName(operationType.getOperationTypeName());
            browserEntity.setType(operationType.getOperationTypeClass() == 0 ? SystemEnv.getHtmlLabelName(86353L, "系统") : SystemEnv.getHtmlLabelName(91357L, "自定义"));

            // 单选时不返回显示已封存字段的数据
            if (operationType.getIsLock() == 1 && isRadio) {
                continue;
            }
            datas.add(browserEntity);
        }

        // 取前10条数据
        datas = datas.stream().limit(10).collect(Collectors.toList());
        // At most the first ten matching rows are returned, in list order, with no paging.
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA, datas);
        // The multi-choice template is used even in single-choice mode; it fills result in place,
        // so its return value is not needed.
        getMultiBrowserDataTemplate(result, params);
        return result;
    }

    /**
     * Resolves ids already chosen in the field into display entries.
     */
    @Override
    public Map<String, Object> getMultBrowserDestData(Map<String, Object> params) throws Exception {
        String src = handlerRadioSrc(DataTransUtil.null2String(params.get("src")), RADIO_SUFFIX).getKey();
        boolean isRadio = handlerRadioSrc(DataTransUtil.null2String(params.get("src")), RADIO_SUFFIX).getValue();
        // nodeType is parsed up front but is used only when the request actually contains that
        // key.
        int nodeType = DataTransUtil.getIntValue(params.get("nodeType"));
        WeaUser user = OrgUtil.getCurrentUser();
        Map<String, Object> result = new HashMap<>();
        List<WfOperateTypeBrowserEntity> datas = new ArrayList<>();
        List<String> selectedIds = browserUtil.getBrowserSelectedIds(params);
        // Unlike the other lookups, this one always loads system plus custom types, whatever the
        // source.
        List<WfpOperationTypeEntity> operationTypeList = operationTypeUtil.getSystemAndCustomOperaionTypeBySrc(src, user);

        if (OperationTypeUtil.FILTER_BY_NODE_TYPE_SRC.contains(src) && params.get("nodeType") != null) {
            operationTypeList = operationTypeUtil.filterOperationTypeListByNodeType(operationTypeList, nodeType);
        }

        // Output follows the order of selectedIds; ids with no matching type are dropped, and a
        // repeated id yields a repeated entry.
        if (selectedIds.size() > 0) {
            for (String id : selectedIds) {
                WfpOperationTypeEntity operationType = operationTypeList.stream().filter((item) -> {
                    // Each selected id string is parsed to an int and compared with the type code.
                    return item.getTypeCode() == DataTransUtil.getIntValue(id);
                }).findFirst().orElse(null);
                if (operationType != null) {
                    WfOperateTypeBrowserEntity entity = new WfOperateTypeBrowserEntity();
                    entity.setId(operationType.getTypeCode());
                    // In single-choice mode a locked type is kept but shown with the sealed label,
                    // e.g. name "X" becomes "X（已封存）" with the default text.
                    entity.setName(operationType.getIsLock() == 1 && isRadio ? SystemEnv.getHtmlLabelName(224059L, "{0}（已封存）", new String[]{operationType.getOperationTypeName()}) : operationType.getOperationTypeName());
                    datas.add(entity);
                }
            }
        }

        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA, datas);
        getMultiBrowserDataTemplate(result, params);
        return result;
    }

    @Override
    public int getTotal(Map<String, Object> params) throws Exception {
        // Must count the same rows that getBrowserData pages, or the dialog's pager would be off.
        String src = handlerRadioSrc(DataTransUtil.null2String(params.get("src")), RADIO_SUFFIX).getKey();
        boolean isRadio = handlerRadioSrc(DataTransUtil.null2String(params.get("src")), RADIO_SUFFIX).getValue();
        WeaUser user = OrgUtil.getCurrentUser();
        List<WfpOperationTypeEntity> operationTypeList = new ArrayList<>();

        if (OperationTypeUtil.NEED_CUSTOM_SRC.contains(src)) {
            operationTypeList = operationTypeUtil.getSystemAndCustomOperaionTypeBySrc(src, user);
        } else {
            operationTypeList = operationTypeUtil.getSystemOperationTypeBySrc(src);
        }

        // 根据条件过滤操作类型
        operationTypeList = filterEntityListByCondition(operationTypeList, params);

        // Here the search-condition filter runs before the node-type filter, the reverse of the
        // order in getBrowserData.
        if (OperationTypeUtil.FILTER_BY_NODE_TYPE_SRC.contains(src) && params.get("nodeType") != null) {
            operationTypeList = operationTypeUtil.filterOperationTypeListByNodeType(operationTypeList, DataTransUtil.getIntValue(params.get("nodeType")));
        }

        // Keeps only isLock 0 in single-choice mode, mirroring the lock exclusion in
        // getBrowserData's row loop.
        if (isRadio) {
            operationTypeList = operationTypeList.stream().filter((item) -> {
                return item.getIsLock() == 0;
            }).collect(Collectors.toList());
        }

        return operationTypeList.size();
    }

    @Override
    public WeaSearchCondition getBrowserConditionInfo(Map<String, Object> params) throws Exception {
        String src = handlerRadioSrc(DataTransUtil.null2String(params.get("src")), RADIO_SUFFIX).getKey();
        // Sources in NEED_SHOW_TYPE_CLASS also get the system/custom class selector; all others
        // get only the name search.
        return NEED_SHOW_TYPE_CLASS.contains(src) ? this.getNameAndClassSearchCondition() : this.getNameSearchCondition();
    }

    /**
     * 获取筛选条件信息：操作类型分类
     */
    private WeaSearchCondition getNameAndClassSearchCondition() {
        // Builds one "commonGroup" row with a name operator plus input and a class selector.
        WeaSearchCondition weaSearchCondition = new WeaSearchCondition("98740640283");
        weaSearchCondition.setGroups(new ArrayList<>());
        weaSearchCondition.getGroups().add(new WeaSearchConditionGroup("commonGroup", SystemEnv.getHtmlLabelName(29157L, "常用条件"), Boolean.TRUE, -1));
        Map<String, WeaSearchConditionItem> items = weaSearchCondition.getItems();
        // The operator item's value is read by filterEntityListByCondition, which handles "in",
        // "nin", "eq" and "neq".
        items.put("operateTypeNameCondition", WeaSearchConditionItemUtil.getIncludeAndEqualsItem());
        items.put("operateTypeName", new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT));

        // 操作类型分类
        WeaSearchConditionItem typeClassConditionItem = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);
        List<WeaSearchConditionOption> option = new ArrayList(3);
        // The option keys "system" and "custom" match the class switch in
        // filterEntityListByCondition; "all" falls to its default and filters nothing.
        option.add(new WeaSearchConditionOption("all", SystemEnv.getHtmlLabelName(1223L, "全部")));
        option.add(new WeaSearchConditionOption("system", SystemEnv.getHtmlLabelName(86353L, "系统")));
        option.add(new WeaSearchConditionOption("custom", SystemEnv.getHtmlLabelName(91357L, "自定义")));
        typeClassConditionItem.setOptions(option);
        items.put("operateTypeClassCondition", typeClassConditionItem);

        // Defaults: substring match, empty name (so no name filtering), and all classes.
        weaSearchCondition.getData().put("operateTypeNameCondition", "in");
        weaSearchCondition.getData().put("operateTypeName", "");
        weaSearchCondition.getData().put("operateTypeClassCondition", "all");
        List<List<WeaSearchConditionLayout>> layout = weaSearchCondition.getLayout();
        List<WeaSearchConditionLayout> weaSearchConditionLayoutList = new ArrayList<>();
        // The layout key "operateTypeName" is the formDatas key the filter looks up, and it groups
        // both the operator and the input fields.
        WeaSearchConditionLayout weaSearchConditionLayout = new WeaSearchConditionLayout("operateTypeName", SystemEnv.getHtmlLabelName(220026L, "操作类型名称"), "commonGroup", new String[]{"operateTypeNameCondition", "operateTypeName"});
        weaSearchConditionLayout.setLabelSpan(8);
        weaSearchConditionLayoutList.add(weaSearchConditionLayout);

        // The key "operateTypeClass" must match the formDatas key checked in
        // filterEntityListByCondition.
        WeaSearchConditionLayout typeSearchConditionLayout = new WeaSearchConditionLayout("operateTypeClass", SystemEnv.getHtmlLabelName(221737L, "操作类型分类"), "commonGroup", new String[]{"operateTypeClassCondition"});
        typeSearchConditionLayout.setLabelSpan(8);
        // The class selector is kept out of quick search; only the name row offers it.
        typeSearchConditionLayout.setNeedQuickSearch(false);
        weaSearchConditionLayoutList.add(typeSearchConditionLayout);
        layout.add(weaSearchConditionLayoutList);
        return weaSearchCondition;
    }

    /**
     * 获取筛选条件信息：操作类型名称
     */
    private WeaSearchCondition getNameSearchCondition() {
        // Same name-search form as getNameAndClassSearchCondition, with no class selector.
        WeaSearchCondition weaSearchCondition = new WeaSearchCondition("98740640284");
        weaSearchCondition.setGroups(new ArrayList<>());
        weaSearchCondition.getGroups().add(new WeaSearchConditionGroup("commonGroup", SystemEnv.getHtmlLabelName(29157L, "常用条件"), Boolean.TRUE, -1));
        Map<String, WeaSearchConditionItem> items = weaSearchCondition.getItems();
        items.put("operateTypeNameCondition", WeaSearchConditionItemUtil.getIncludeAndEqualsItem());
        items.put("operateTypeName", new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT));

        weaSearchCondition.getData().put("operateTypeNameCondition", "in");
        weaSearchCondition.getData().put("operateTypeName", "");
        List<List<WeaSearchConditionLayout>> layout = weaSearchCondition.getLayout();
        List<WeaSearchConditionLayout> weaSearchConditionLayoutList = new ArrayList<>();
        WeaSearchConditionLayout weaSearchConditionLayout = new WeaSearchConditionLayout("operateTypeName", SystemEnv.getHtmlLabelName(220026L, "操作类型名称"), "commonGroup", new String[]{"operateTypeNameCondition", "operateTypeName"});
        weaSearchConditionLayout.setLabelSpan(8);
        weaSearchConditionLayoutList.add(weaSearchConditionLayout);
        layout.add(weaSearchConditionLayoutList);
        return weaSearchCondition;
    }

    /**
     * 操作类型分页数据
     */
    private List<WfOperateTypeBrowserEntity> getPageDatas(List<WfOperateTypeBrowserEntity> dataList, Map<String, Object> params) {
        // current is 1-based. For example, with 25 items and pageSize 10, page 2 gives indexes 10
        // to 20, page 3 gives 20 to 25, and page 4 starts at 30 and returns an empty list.
        int currentPage = DataTransUtil.getIntValue(params.get("current"));
        int pageSize = DataTransUtil.getIntValue(params.get("pageSize"));
        int totalItems = dataList.size();
        int startIndex = (currentPage - 1) * pageSize;

        // 确保返回的endIndex不会超过列表的大小
        int endIndex = Math.min(startIndex + pageSize, totalItems);

        // Checking before subList keeps a page past the end from throwing and returns an empty
        // list instead.
        if (startIndex >= totalItems) {
            return Collections.emptyList();
        }
        // subList returns a view backed by dataList, not a separate list.
        return dataList.subList(startIndex, endIndex);
    }

    /**
     * 根据条件过滤操作类型列表
     */
    private List<WfpOperationTypeEntity> filterEntityListByCondition(List<WfpOperationTypeEntity> operationTypeList, Map<String, Object> params) {
        // The source key decides below whether a submitted class condition is honoured.
        String src = handlerRadioSrc(DataTransUtil.null2String(params.get("src")), RADIO_SUFFIX).getKey();

        // An empty list is returned unchanged without reading any search input.
        if (operationTypeList.size() > 0) {
            // Quick search has no operator and always does a substring match on the name.
            LinkedHashMap<String, String> quickSearchDatas = (LinkedHashMap<String, String>) params.get("quickSearchDatas");
            if (quickSearchDatas != null) {
                if (quickSearchDatas.containsKey("operateTypeName")) {
                    // A null value becomes an empty string, and contains("") is true, so every
                    // entry is kept.
                    String operateTypeName = DataTransUtil.null2String(quickSearchDatas.get("operateTypeName"));
                    operationTypeList = operationTypeList.stream().filter((item) -> {
                        String typeName = item.getOperationTypeName();
                        return typeName.contains(operateTypeName);
                    }).collect(Collectors.toList());
                }
            }

            // formDatas maps each layout key to a list of field maps; only the first map of each
            // list is read.
            if (params.get("formDatas") != null) {
                Map<String, List<Map<String, Object>>> formDatas = (Map<String, List<Map<String, Object>>>) params.get("formDatas");
                for (String key : formDatas.keySet()) {
                    if ("operateTypeName".equals(key)) {
                        Map<String, Object> nameConditionMap = formDatas.get(key).get(0);
                        String operateTypeNameCondition = DataTransUtil.null2String(nameConditionMap.get("operateTypeNameCondition"));
                        String operateTypeName = DataTransUtil.null2String(nameConditionMap.get("operateTypeName"));
                        // The filter needs both an operator and a name; an unknown operator
                        // matches no case and leaves the list as it is.
                        if (!"".equals(operateTypeNameCondition) && !"".equals(operateTypeName)) {
                            switch (operateTypeNameCondition) {
                                // "in" keeps names containing the text.
                                case "in":
                                    operationTypeList = operationTypeList.stream().filter((item) -> {
                                        String typeName = item.getOperationTypeName();
                                        return typeName.contains(operateTypeName);
                                    }).collect(Collectors.toList());
                                    break;
                                // "nin" keeps names that do not contain the text.
                                case "nin":
                                    operationTypeList = operationTypeList.stream().filter((item) -> {
                                        String typeName = item.getOperationTypeName();
                                        return !typeName.contains(operateTypeName);
                                    }).collect(Collectors.toList());
                                    break;
                                // "eq" keeps exact, case-sensitive matches.
                                case "eq":
                                    operationTypeList = operationTypeList.stream().filter((item) -> {
                                        String typeName = item.getOperationTypeName();
                                        return typeName.equals(operateTypeName);
                                    }).collect(Collectors.toList());
                                    break;
                                // "neq" keeps every name that is not an exact match.
                                case "neq":
                                    operationTypeList = operationTypeList.stream().filter((item) -> {
                                        String typeName = item.getOperationTypeName();
                                        return !typeName.equals(operateTypeName);
                                    }).collect(Collectors.toList());
                                    break;
                            }
                        }
                    }
                    // For sources without the class selector, any submitted class condition is
                    // ignored.
                    if (NEED_SHOW_TYPE_CLASS.contains(src) && "operateTypeClass".equals(key)) {
                        Map<String, Object> classConditionMap = formDatas.get(key).get(0);
                        String operateTypeClassCondition = DataTransUtil.null2String(classConditionMap.get("operateTypeClassCondition"));
                        // "system" keeps class 0 and "custom" keeps class 1; "all" or an empty
                        // value changes nothing.
                        switch (operateTypeClassCondition) {
                            case "system":
                                operationTypeList = operationTypeList.stream().filter((item) -> {
                                    return item.getOperationTypeClass() == 0;
                                }).collect(Collectors.toList());
                                break;
                            case "custom":
                                operationTypeList = operationTypeList.stream().filter((item) -> {
                                    return item.getOperationTypeClass() == 1;
                                }).collect(Collectors.toList());
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }

        // Filters are applied one after another, so the name and class conditions combine as AND.
        return operationTypeList;
    }

    /**
     * Single-choice output is shown as a table with equal-width name and type columns.
     */
    private Map<String, Object> getRadioBrowserDataTemplate(Map<String, Object> result, Map<String, Object> params) {
        ArrayList<WeaTableColumn> columns = new ArrayList<>();
        columns.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(56186L, "名称"), "name", "50%"));
        columns.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(106098L, "类型"), "type", "50%"));
        result.put(WeaBrowserConstant.BROWSER_RESULT_COLUMN, columns);
        result.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, BrowserTemplateUtil.getWfOperateTypeTemplate());
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_TABLE_DATA.getType());
        return result;
    }

    /**
     * Multi-choice output adds no columns; sources that show the class get the template that
     * includes the class.
     */
    private Map<String, Object> getMultiBrowserDataTemplate(Map<String, Object> result, Map<String, Object> params) {
        String src = handlerRadioSrc(DataTransUtil.null2String(params.get("src")), RADIO_SUFFIX).getKey();
        Map<String, Object> templateMap = NEED_SHOW_TYPE_CLASS.contains(src) ? BrowserTemplateUtil.getWfOperateTypeShowClassTemplate() : BrowserTemplateUtil.getWfOperateTypeTemplate();
        result.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, templateMap);
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
        return result;
    }

    /**
     * 通过后缀判断是否单选，并去掉后缀
     *
     * @param src    来源标识
     * @param suffix 后缀
     * @return Pair<处理后的src, 是否匹配后缀>
     */
    private Pair<String, Boolean> handlerRadioSrc(String src, String suffix) {
        // e.g. "customMenu-radio" becomes ("customMenu", true), while "customMenu" stays as
        // ("customMenu", false).
        if (src.endsWith(suffix)) {
            src = src.substring(0, src.length() - suffix.length());
            return new Pair(src, true);
        }
        return new Pair(src, false);
    }
}
