/*
 * Serves the "conditionLinkBrowser" picker, which lists the exit links of one workflow whose
 * condition renders to non-empty text, with their source and target node names. The data entry
 * points getBrowserData, browserAutoComplete and getTotal all go through getDatas. getDatas builds
 * one MyBatis-Plus query from the request map and pages it through NodeLinkDao, then resolves node
 * names through NodeBaseDao and renders each condition through ConditionSetUtil. init and
 * getBrowserConditionInfo describe the dialog and the advanced-search form, and the keys they
 * publish are the same keys getDatas reads back, so renaming one side breaks the filters.
 */
package com.zalmevel.workflow.pathdef.condition.util.browser;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.component.browser.annotation.WeaBrowserTypeLink;
import com.zalmevel.common.component.browser.constant.WeaBrowserConstant;
import com.zalmevel.common.component.browser.constant.WeaBrowserDataType;
import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.service.AbstractWeaBrowserBaseService;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemUtil;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.NodeLinkDao;
import com.zalmevel.workflow.rule.condition.util.ConditionSetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@WeaBrowserTypeLink(type = "conditionLinkBrowser")
public class ConditionLinkBrowserService extends AbstractWeaBrowserBaseService {
    private static Logger log = LoggerFactory.getLogger(ConditionLinkBrowserService.class);
    /**
     * Key shared by the table column, the row map, the quick-search box and the advanced-search
     * input; getDatas reads the name filter back under this same key.
     */
    private static final String lnSearchName = "linkName";
    /**
     * Key of the compare-mode selector in the advanced form; its value ("in", "nin", "eq" or
     * "neq") picks the branch of the switch in getDatas.
     */
    private static final String lnCompareName = "linkNameCompareItem";

    @Autowired
    NodeLinkDao nodeLinkDao;
    @Autowired
    NodeBaseDao nodeBaseDao;
    @Autowired
    ConditionSetUtil conditionSetUtil;

    @Override
    public WeaBrowserBaseBean init(Map<String, Object> params) throws Exception {
        WeaBrowserBaseBean bean = new WeaBrowserBaseBean();
        Map<Object, Object> dialogPropsParams = new HashMap<>();
        dialogPropsParams
                .put("title", SystemEnv.getHtmlLabelName(-1L, "引用出口条件规则"));
        dialogPropsParams.put("icon", "Icon-Approval-process-o");
        dialogPropsParams.put("iconBgcolor", "#68a5ff");
        dialogPropsParams.put("width", 700);
        bean.setBrowserDialogProps(dialogPropsParams);
        bean.setQuickSearchName(lnSearchName);
        return bean;
    }

    @Override
    public Map<String, Object> getBrowserData(Map<String, Object> params) throws Exception {
        Map<String, Object> result = new HashMap<>();
        List<Map<String, Object>> datas = getDatas(params);

        List<WeaTableColumn> weaTableColumns = new ArrayList<>();
        weaTableColumns.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(18689L, "出口名称"), lnSearchName));
        weaTableColumns.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(58060L, "源节点"), "srcNodeName"));
        weaTableColumns.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(70219L, "目标节点"), "destNodeName"));
        weaTableColumns.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(58935L, "条件"), "conditionCn"));
        result.put(WeaBrowserConstant.BROWSER_RESULT_COLUMN, weaTableColumns);
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA, datas);
        result.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, getTemplate());
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_TABLE_DATA.getType());
        return result;
    }

    @Override
    public Map<String, Object> browserAutoComplete(Map<String, Object> params) throws Exception {
        Map<String, Object> result = new HashMap<>();
        List<Map<String, Object>> datas = getDatas(params);
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA, datas);
        result.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, getTemplate());
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
        return result;
    }

    @Override
    public int getTotal(Map<String, Object> params) throws Exception {
        // Count every matching link, not just the current page: a negative page size turns off the limit.
        Map<String, Object> allParams = new HashMap<>(params);
        allParams.put("current", 1);
        allParams.put("pageSize", -1);
        return getDatas(allParams).size();
    }

    @Override
    public WeaSearchCondition getBrowserConditionInfo(Map<String, Object> params) throws Exception {
        WeaSearchCondition weaSearchCondition = new WeaSearchCondition("ConditionLinkBrowserSearch");

        weaSearchCondition.getItems().put(lnCompareName, WeaSearchConditionItemUtil.getIncludeAndEqualsItem());
        weaSearchCondition.getItems().put(lnSearchName, new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT));

        weaSearchCondition.getData().put(lnCompareName, "in");
        weaSearchCondition.getData().put(lnSearchName, "");

        List<WeaSearchConditionLayout> linkNameLayout = new ArrayList<>();
        linkNameLayout.add(new WeaSearchConditionLayout(lnSearchName, SystemEnv.getHtmlLabelName(-1L, "出口名称"),
                "commonGroup", new String[]{lnCompareName, lnSearchName}));

        weaSearchCondition.getLayout().add(linkNameLayout);
        return weaSearchCondition;
    }

    /**
     * Filter precedence: a non-empty searchValue is used alone, and quickSearchDatas and formDatas
     * are then ignored; otherwise both of those are applied together, joined by AND. The workflow
     * and delete_type filters are added in every case.
     */
    private List<Map<String, Object>> getDatas(Map<String, Object> params) {
        List<Map<String, Object>> datas = new ArrayList<>();
        // The second arguments are fallbacks of page 1 and 10 rows; for example current=2,
        // pageSize=10 pages to matching links 11 through 20.
        int current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
        int pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);
        QueryWrapper<WfpNodeLinkEntity> queryWrapper = new QueryWrapper<>();
        String searchValue = DataTransUtil.null2String(params.get("searchValue"));
        if (!"".equals(searchValue)) {
            // Either the raw link name or its translated value from the multilang join may match;
            // wrapping the OR in and(...) keeps it in parentheses, so it cannot loosen the
            // workflow filters added later. The column names use the aliases a and multilang and
            // only work with a query that defines them.
            queryWrapper.and((wrapper) -> {
                ((QueryWrapper) ((QueryWrapper) wrapper.like("a.linkName", searchValue)).or()).like("multilang.fieldvalue", searchValue);
            });
        } else {
            // Any exception while reading the request maps is logged and swallowed; filters added
            // before the failure stay, and the query still runs. For example, an entry with no
            // compare mode makes the switch on a null string throw NullPointerException, so that
            // entry and every entry after it are skipped.
            try {
                Object quickSearchObj = params.get("quickSearchDatas");
                if (quickSearchObj instanceof Map<?, ?> map) {
                    String quickSearchValue = DataTransUtil.null2String(map.get(lnSearchName));
                    if (!"".equals(quickSearchValue)) {
                        queryWrapper.and((wrapper) -> {
                            ((QueryWrapper) ((QueryWrapper) ((QueryWrapper) wrapper.like("a.linkName", quickSearchValue)).or()).like("multilang.fieldvalue", quickSearchValue)).or();
                        });
                    }
                }

                Object formDatasObj = params.get("formDatas");
                if (formDatasObj instanceof Map<?, ?> map) {
                    Object linkNameDetailObj = map.get(lnSearchName);
                    List<Map<String, String>> linkNameDetailCondition = new ArrayList<>();
                    // Anything other than a List leaves the empty list, so no detail conditions
                    // apply; each element is taken as a map of the two form keys.
                    if (linkNameDetailObj instanceof List) {
                        linkNameDetailCondition = (List<Map<String, String>>) linkNameDetailObj;
                    }
                    if (linkNameDetailCondition != null && linkNameDetailCondition.size() > 0) {
                        for (Map<String, String> linkNameMap : linkNameDetailCondition) {
                            String linkName = DataTransUtil.null2String(linkNameMap.get(lnSearchName));
                            // An entry with a blank name is skipped entirely, whatever its compare
                            // mode.
                            if ("".equals(linkName)) {
                                continue;
                            }
                            switch (linkNameMap.get(lnCompareName)) {
                                // For "nin", the link name must not contain the text, and the
                                // translation must be missing or not contain it, so links with no
                                // translated row can still match.
                                case "nin":
                                    queryWrapper.notLike("a.linkName", linkName);
                                    queryWrapper.and((wrapper) -> ((QueryWrapper) ((QueryWrapper) wrapper.isNull("multilang.fieldvalue")).or()).notLike("multilang.fieldvalue", linkName));
                                    break;
                                // For "eq", an exact match on either the link name or its
                                // translation is enough.
                                case "eq":
                                    queryWrapper.and((wrapper) -> ((QueryWrapper) ((QueryWrapper) wrapper.eq("a.linkName", linkName)).or()).eq("multilang.fieldvalue", linkName));
                                    break;
                                // For "neq", each column must be null or differ from the text, so
                                // a null value in either column does not exclude the link.
                                case "neq":
                                    queryWrapper.and((wrapper) -> ((QueryWrapper) ((QueryWrapper) wrapper.isNull("a.linkName")).or()).ne("a.linkName", linkName));
                                    queryWrapper.and((wrapper) -> ((QueryWrapper) ((QueryWrapper) wrapper.isNull("multilang.fieldvalue")).or()).ne("multilang.fieldvalue", linkName));
                                    break;
                                // Unknown modes are handled like "in": a substring match on either
                                // column.
                                case "in":
                                default:
                                    queryWrapper.and((wrapper) -> ((QueryWrapper) ((QueryWrapper) wrapper.like("a.linkName", linkName)).or()).like("multilang.fieldvalue", linkName));
                                    break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                ConditionLinkBrowserService.log.error("err", e);
            }
        }

        // The user's tenant key and language select which translated link and node names are
        // joined.
        WeaUser user = OrgUtil.getCurrentUser();
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        // These filters are added after the search clauses at the top level, so every branch is
        // limited to non-deleted links of this workflow.
        queryWrapper.eq("a.workflowId", workflowId);
        queryWrapper.eq("a.delete_type", 0);


        // Paging happens in the database before the condition filter below, so a page can hold
        // fewer than pageSize rows; getTotal counts the filtered list with paging turned off.
        Page<WfpNodeLinkEntity> page = new Page<>(current, pageSize);
        List<WfpNodeLinkEntity> linkList = nodeLinkDao.selectWithMultiLang(page, queryWrapper, user.getTenantKey(), user.getLanguageId());

        Map<Long, String> nodeNameMap = new HashMap<>();
        // All nodes of the workflow are loaded once and indexed by id, so each link finds its node
        // names by map lookup; an id that is not in the map gives a null name.
        List<WfpNodeBaseEntity> nodeList = nodeBaseDao.getNodeBaseInfoByWorkflowid(workflowId, user.getTenantKey(), user.getLanguageId());
        for (int i = 0; i < nodeList.size(); i++) {
            nodeNameMap.put(nodeList.get(i).getId(), nodeList.get(i).getNodeName());
        }


        for (int i = 0; i < linkList.size(); i++) {
            Map<String, Object> linkInfo = new HashMap<>();
            long conditionKey = linkList.get(i).getConditionKey();
            // Links with a condition key of zero or less, or whose condition renders to empty
            // text, are left out of the results.
            if (conditionKey > 0) {
                String conditionCn = conditionSetUtil.getConditionCn(conditionKey, user);
                if (!"".equals(conditionCn)) {
                    // linkId and id carry the same id string, and content repeats the link name
                    // because the template displays only the content key.
                    linkInfo.put("linkId", DataTransUtil.null2String(DataTransUtil.null2String(linkList.get(i).getId())));
                    linkInfo.put(lnSearchName, linkList.get(i).getLinkName());
                    linkInfo.put("srcNodeName", nodeNameMap.get(linkList.get(i).getSrcNodeId()));
                    linkInfo.put("destNodeName", nodeNameMap.get(linkList.get(i).getDestNodeId()));
                    linkInfo.put("conditionCn", conditionCn);

                    linkInfo.put("id", DataTransUtil.null2String(linkList.get(i).getId()));
                    linkInfo.put("conditionkey", DataTransUtil.null2String(conditionKey));
                    linkInfo.put("content", linkList.get(i).getLinkName());
                    datas.add(linkInfo);
                }
            }
        }
        return datas;
    }


    /**
     * Builds a single-column, single-row template that shows only each row's content value, which
     * getDatas fills with the link name.
     */
    private Object getTemplate() {
        Map<String, Object> defaultMap = new HashMap<>();
        List<String> dataKeys = new ArrayList<>();
        dataKeys.add("content");
        defaultMap.put("theme", "col1_row1");
        defaultMap.put("dataKeys", dataKeys);

        Map<String, Object> templateMap = new HashMap<>();
        templateMap.put("default", defaultMap);
        return templateMap;
    }

}
