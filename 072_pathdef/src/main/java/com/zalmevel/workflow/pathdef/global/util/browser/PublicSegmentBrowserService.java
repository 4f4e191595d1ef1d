/*
 * Serves a selection dialog for public flow segments: it configures the dialog, builds
 * MyBatis-Plus query conditions from request parameters, and returns lists of segments with a
 * display template. getBrowserData, getTotal and browserAutoComplete each start from an empty
 * QueryWrapper and pass it through the private builders in a fixed order: tenant and deletion
 * scope, then segment type and id filters, then quick, advanced or autocomplete text filters. Each
 * then calls WfBrowserDataDao with the current user's language and tenant. getBrowserData also
 * attaches each segment's nodes and appends a version tag to its name. getMultBrowserDestData
 * resolves a comma-separated selection back to entities in the order given. The quick search key
 * set in init and the condition keys built in getBrowserConditionInfo are the same keys the
 * builders read back from params.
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
import com.zalmevel.common.component.search.group.WeaSearchConditionGroup;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemUtil;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserQueryConditionTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.global.WfPublicNodeBrowserEntity;
import com.zalmevel.workflow.common.entity.pathdef.global.WfSegmentBrowserEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.global.dao.WfBrowserDataDao;
import com.zalmevel.workflow.pathdef.global.util.BrowserTemplateUtil;
import com.zalmevel.workflow.pathdef.pathnode.constant.publicflow.SegmentTypeEnum;
import com.zalmevel.workflow.pathdef.pathnode.constant.publicflow.WfpNodePublicAttrEnum;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @Description公共流转片段浏览按钮开发实例
 * 1、支持搜索项和结果项的设计以及判断是否需要高级搜索
 * 2、获取要展示结果数据集合、数据集合以及模板信息，需组成符合条件搜索所需要的返回数据Map
 */
@Component("publicSegmentBrowserService")
@WeaBrowserTypeLink(type = "publicSegmentBrowser")
public class PublicSegmentBrowserService extends AbstractWeaBrowserBaseService {
    //以逗号为分隔符
    private static final String SEPARATOR = ",";

    /**
     * Runs every segment and node query in this class, each time with the current user's language
     * id and tenant key.
     */
    @Autowired
    private WfBrowserDataDao wfBrowserDataDao;
    /**
     * Used only to expand segment ids into their version-creation ids when the caller asks to
     * filter across all versions.
     */
    @Autowired
    private WfpPublicFlowUtil publicFlowUtil;

    /**
     * @Description: 浏览按钮模态框初始化接口，在接口中设置模态框相关属性和参数
     */
    @Override
    public WeaBrowserBaseBean init(Map<String, Object> params) throws Exception {
        // Dialog, placeholder and search-panel props are set on this bean and returned for the
        // framework to use when it opens the dialog.
        WeaBrowserBaseBean bean = new WeaBrowserBaseBean();

        Map<Object, Object> dialogPropsParams = new HashMap<Object, Object>();
        //标题
        String title = SystemEnv.getHtmlLabelName(200952, "选择流转片段");
        dialogPropsParams.put("title", title);
        //宽度
        dialogPropsParams.put("width", 700);
        //模态框标题下面的提示图标
        dialogPropsParams.put("icon", "Icon-Approval-process-o");
        //提示图片的背景颜色
        dialogPropsParams.put("iconBgcolor", "#68a5ff");
        bean.setBrowserDialogProps(dialogPropsParams);
        Map<String, String> associativeProps = new HashMap<>();
        associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718, "请选择"));
        bean.setBrowserAssociativeProps(associativeProps);

        /******************** 高级搜索配置：开始 ********************/
        bean.setHasAdvanceSearch(true);
        //高级搜索界面属性配置
        Map<String, Object> browserSearchAdvancedPanelProps = new HashMap<>();
        //屏蔽掉common的搜索按钮
        browserSearchAdvancedPanelProps.put("disableCommonFilter", true);
        bean.setBrowserSearchAdvancedPanelProps(browserSearchAdvancedPanelProps);
        Map<String,Object> browserSearchAdvancedProps = new HashMap<>();
        //屏蔽掉common的搜索按钮
        browserSearchAdvancedProps.put("disableCommonFilter", true);
        // Advanced search is switched on, so getBrowserConditionInfo supplies its fields. The
        // quick search name set next, segmentName, is the key getQuickSearchQueryWrapper looks up
        // in quickSearchDatas.
        bean.setBrowserSearchAdvancedProps(browserSearchAdvancedProps);
        //快速搜索字段名称
        bean.setQuickSearchName("segmentName");

        return bean;

    }

    /**
     * @Description: 此方法在带出数据时被调用
     */
    @Override
    public Map<String, Object> getBrowserData(Map<String, Object> params) throws Exception {
        Map<String, Object> result = new HashMap<String, Object>();//返回值
        List<WfSegmentBrowserEntity> datas = new ArrayList<>();//存放页面带出的数据信息

        //当前页数
        int current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
        //每页显示条数
        int pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);

        // Page numbers are 1-based in MyBatis-Plus. The values 1 and 10 are the defaults handed to
        // getIntValue for a missing current or pageSize, so a bare request asks for the first ten
        // rows.
        Page<WfSegmentBrowserEntity> page = new Page<>(current, pageSize);

        QueryWrapper<WfSegmentBrowserEntity> queryWrapper = new QueryWrapper<>();
        // Each builder adds to the same wrapper and returns it, and their clauses are joined with
        // AND. getTotal must apply this same set of builders, or its count will not match the
        // pages returned here.
        queryWrapper = this.getPublicQueryWrapper(queryWrapper, params);
        queryWrapper = this.getCusQueryWrapper(queryWrapper, params);
        queryWrapper = this.getQuickSearchQueryWrapper(queryWrapper, params);
        queryWrapper = this.getSearchQueryWrapper(queryWrapper, params);
        // Rows sharing a version_create_id stay together and are ordered within that group by
        // ascending version_num.
        queryWrapper.orderByAsc("a.version_create_id,a.version_num");
        WeaUser user = OrgUtil.getCurrentUser();
        // The DAO receives the Page and the language and tenant as separate arguments, even though
        // the wrapper already holds the tenant condition.
        datas = wfBrowserDataDao.getSegmentBrowserData(page, queryWrapper, user.getLanguageId(), user.getTenantKey());
        // Node lists and the version suffix are added only on this path. Autocomplete and the
        // selection lookup return names without the suffix and without node lists.
        this.appendNodeInfo(datas, params);
        this.appendVersionInfo(datas, params);
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA, datas);

        // The same segment template is returned by all three data methods, so the front end
        // renders each list alike.
        Map<String, Object> templateMap = BrowserTemplateUtil.getSegmentTemplate();
        result.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, templateMap);
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());

        return result;
    }

    @Override
    public Map<String, Object> browserAutoComplete(Map<String, Object> params) throws Exception {
        // Autocomplete keeps the tenant and type filters but replaces quick and advanced search
        // with the searchValue match, and it applies no ordering.
        Map<String, Object> result = new HashMap<String, Object>();//返回值
        List<WfSegmentBrowserEntity> datas = new ArrayList<>();//存放页面带出的数据信息
        //当前页数
        int current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
        //每页显示条数
        int pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);

        Page<WfSegmentBrowserEntity> page = new Page<>(current, pageSize);

        QueryWrapper<WfSegmentBrowserEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper = this.getPublicQueryWrapper(queryWrapper, params);
        queryWrapper = this.getCusQueryWrapper(queryWrapper, params);
        queryWrapper = this.getAutoCompleteQueryWrapper(queryWrapper, params);
        WeaUser user = OrgUtil.getCurrentUser();
        datas = wfBrowserDataDao.getSegmentBrowserData(page, queryWrapper, user.getLanguageId(), user.getTenantKey());
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA, datas);

        Map<String, Object> templateMap = BrowserTemplateUtil.getSegmentTemplate();
        result.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, templateMap);

        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
        return result;
    }

    /***************************************** 以下方法用于保存解析 **********************************************/
    @Override
    public Map<String, Object> saveBrowserHistoryData(Map<String, Object> params) throws Exception {
        // No browsing history is kept for this browser, so an empty map is returned.
        return new HashMap<String, Object>();
    }

    @Override
    public Map<String, Object> getMultBrowserDestData(Map<String, Object> params) throws Exception {
        Map<String, Object> result = new HashMap<String, Object>();
        List<WfSegmentBrowserEntity> datas = new ArrayList<>();//存放页面带出的数据信息
        String selectIds = DataTransUtil.null2String(params.get("selectIds"));//前端勾选的具体数据id
        // An empty selectIds still splits into one empty element, so the size check passes and the
        // query runs. Only input made solely of commas gives an empty list.
        List<String> ids = Arrays.asList(selectIds.split(SEPARATOR));
        if (ids.size() > 0) {
            QueryWrapper<WfSegmentBrowserEntity> queryWrapper = new QueryWrapper<WfSegmentBrowserEntity>();
            String tenantKey = OrgUtil.getCurrentUser().getTenantKey();
            int langid = OrgUtil.getCurrentUser().getLanguageId();

            // Only tenant and deletion are filtered here, not type, enablement or node existence,
            // so a previously chosen segment can still be resolved after it is disabled.
            queryWrapper.eq("a.tenant_key", tenantKey);
            queryWrapper.eq("a.delete_type", 0);
            queryWrapper.in("a.id", ids);

            // No Page object is passed, so the result is not cut to a page size.
            datas = wfBrowserDataDao.getSegmentBrowserData(null, queryWrapper, langid, tenantKey);
            List<WfSegmentBrowserEntity> finalData = new ArrayList<>();
            if (datas.size() > 0) {
                // Rebuilds the list in the order of selectIds. For example, selectIds "7,3" with
                // rows returned as 3 then 7 yields 7 then 3. Ids that are not positive longs, or
                // that match no row, are dropped, and a repeated id adds the same entity again.
                for (String idStr : ids) {
                    long longValue = DataTransUtil.getLongValue(idStr);
                    if (longValue <= 0) {
                        continue;
                    }
                    // Both the selected id and the entity id are converted to long before
                    // comparing, and the first matching row is taken.
                    List<WfSegmentBrowserEntity> collect = datas.stream().filter(entity -> DataTransUtil.getLongValue(entity.getId()) == longValue).collect(Collectors.toList());
                    if (collect.size() > 0) {
                        finalData.add(collect.get(0));
                    }
                }
            }
            // When the query returned nothing, finalData stays empty and replaces datas.
            datas = finalData;
        }

        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA, datas);
        //获取带出的片段信息的模板
        Map<String, Object> templateMap = BrowserTemplateUtil.getSegmentTemplate();
        result.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, templateMap);

        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());

        return result;
    }

    @Override
    public int getTotal(Map<String, Object> params) throws Exception {
        // Mirrors the filter chain of getBrowserData without paging or ordering. Any builder added
        // there must also be added here to keep totals consistent.
        QueryWrapper<WfSegmentBrowserEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper = this.getPublicQueryWrapper(queryWrapper, params);
        queryWrapper = this.getCusQueryWrapper(queryWrapper, params);
        queryWrapper = this.getQuickSearchQueryWrapper(queryWrapper, params);
        queryWrapper = this.getSearchQueryWrapper(queryWrapper, params);
        WeaUser user = OrgUtil.getCurrentUser();
        return wfBrowserDataDao.getSegmentBrowserTotal(queryWrapper, user.getLanguageId(), user.getTenantKey());
    }

    /******************************************以下方法用于高级搜索页面属性值配置********************************************/
    @Override
    public Map<String, Object> getPermissions(Map<String, Object> params) throws Exception {
        // No permission data is supplied for this browser.
        return null;
    }

    /**
     * @Description: 用于配置高级搜索项，不用配置返回null，配置如下
     */
    @Override
    public WeaSearchCondition getBrowserConditionInfo(Map<String, Object> params) throws Exception {
        WeaSearchCondition weaSearchCondition = new WeaSearchCondition("234332452435435211");
        weaSearchCondition.setGroups(new ArrayList<>());

        // All three search rows built below refer to this group by the id commonGroup.
        weaSearchCondition.getGroups().add(new WeaSearchConditionGroup("commonGroup", SystemEnv.getHtmlLabelName(29157, "常用条件"), Boolean.TRUE, -1));

        Map<String, WeaSearchConditionItem> items = weaSearchCondition.getItems();
        // Each field has a paired condition item whose value picks the operator in
        // getSearchQueryWrapper. That builder acts on in, nin, eq and neq for name and
        // description, and on in and nin for creator, so these keys must match the ones it reads.
        items.put("segmentNameCondition", WeaSearchConditionItemUtil.getIncludeAndEqualsItem());
        items.put("segmentName", new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT));
        items.put("segmentDescCondition", WeaSearchConditionItemUtil.getIncludeAndEqualsItem());
        items.put("segmentDesc", new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT));
        items.put("creatorCondition", WeaSearchConditionItemUtil.getIncludeItem());
        //创建人
        WeaSearchConditionItem creatorItem = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
        // The creator picker is a multi-select resource browser. Its selections arrive as a list
        // of maps, and getSearchQueryWrapper collects their id entries.
        WeaBrowserBean creator = new WeaBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(), "resource");
        creator.setMultiple(true);
        creatorItem.setBrowserBean(creator);
        items.put("creator", creatorItem);


        // Every condition starts as in and every value starts empty. getSearchQueryWrapper skips a
        // field with an empty value, so the initial form adds no clauses.
        weaSearchCondition.getData().put("segmentNameCondition", "in");
        weaSearchCondition.getData().put("segmentName", "");
        weaSearchCondition.getData().put("segmentDescCondition", "in");
        weaSearchCondition.getData().put("segmentDesc", "");
        weaSearchCondition.getData().put("creatorCondition", "in");
        weaSearchCondition.getData().put("creator", new ArrayList<>());


        List<List<WeaSearchConditionLayout>> layout = weaSearchCondition.getLayout();
        List<WeaSearchConditionLayout> conditon1 = new ArrayList<>();
        // Each layout row names a formDatas key (segmentName, segmentDesc or creator) and the two
        // item keys grouped under it. getSearchQueryWrapper reads the first map of that key's list
        // by these same item keys.
        conditon1.add(new WeaSearchConditionLayout("segmentName", SystemEnv.getHtmlLabelName(56186, "名称"), "commonGroup", new String[]{"segmentNameCondition", "segmentName"}));
        layout.add(conditon1);

        List<WeaSearchConditionLayout> conditon2 = new ArrayList<>();
        WeaSearchConditionLayout segmentDescLayout = new WeaSearchConditionLayout("segmentDesc", SystemEnv.getHtmlLabelName(58828, "描述"), "commonGroup", new String[]{"segmentDescCondition", "segmentDesc"});
        // The description and creator rows set needQuickSearch to false, while the name row keeps
        // whatever default the layout has.
        segmentDescLayout.setNeedQuickSearch(false);
        conditon2.add(segmentDescLayout);
        layout.add(conditon2);


        List<WeaSearchConditionLayout> conditon3 = new ArrayList<>();
        WeaSearchConditionLayout creatorLayout = new WeaSearchConditionLayout("creator", SystemEnv.getHtmlLabelName(56187, "创建人"), "commonGroup", new String[]{"creatorCondition", "creator"});
        creatorLayout.setNeedQuickSearch(false);
        conditon3.add(creatorLayout);
        layout.add(conditon3);
        return weaSearchCondition;
    }

    /***************************************** 以下方法为拼接sql过程 ***********************************************/
    private QueryWrapper<WfSegmentBrowserEntity> getPublicQueryWrapper(QueryWrapper<WfSegmentBrowserEntity> queryWrapper, Map<String, Object> params) {
        WeaUser currentUser = OrgUtil.getCurrentUser();
        String tenantKey = currentUser.getTenantKey();
        // Scopes every query that uses this builder to the current user's tenant and to rows whose
        // delete_type is 0.
        queryWrapper.eq("a.tenant_key", tenantKey);
        queryWrapper.eq("a.delete_type", 0);
        return queryWrapper;
    }

    /**
     * 自定义一些查询条件，比如类型等
     */
    private QueryWrapper<WfSegmentBrowserEntity> getCusQueryWrapper(QueryWrapper<WfSegmentBrowserEntity> queryWrapper, Map<String, Object> params) {
        int segmentType = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("segmentType")), -1);
        // A missing segmentType becomes -1 and then the plain segment type id, so only ordinary
        // segments are listed unless the caller passes another type id.
        segmentType = segmentType == -1 ? SegmentTypeEnum.SEGMENT.getId() : segmentType;
        queryWrapper.eq("a.segment_type", segmentType);
        // Only enabled segments are listed. The exists clause that follows keeps only segments
        // referenced by at least one undeleted wfp_node row with the segment-node attribute, and
        // {0} is bound as a parameter rather than joined into the SQL text.
        queryWrapper.eq("a.isenable", 1);
        //需要作为某个节点存在
        queryWrapper.apply("exists(select 1 from wfp_node c where a.id=c.public_segmentid and c.public_attr={0} and c.delete_type=0)",
                WfpNodePublicAttrEnum.SEGMENT_NODE.getId());

        //过滤掉不需要的数据
        String segmentIdStr = DataTransUtil.null2String(params.get("publicSegmentIds"));
        // The id filter applies only when every comma-separated piece is all digits. "12,34"
        // passes, while "12, 34" and "12,,34" fail and disable the whole filter. "12," passes as
        // just 12 because split drops trailing empty strings. A digit string beyond the long range
        // makes Long.parseLong throw.
        if (!StringUtils.isEmpty(segmentIdStr) && Arrays.stream(segmentIdStr.split(",")).allMatch(NumberUtils::isDigits)) {
            List<Long> segmentIds = Arrays.stream(segmentIdStr.split(",")).map(Long::parseLong).collect(Collectors.toList());
            //条件存在
            //类型：包含不包含
            WfBrowserQueryConditionTypeEnum segmentIdsCondition = WfBrowserQueryConditionTypeEnum.getType(DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("publicSegmentIdsCondition"))));
            // An unrecognised or missing condition code gives null, and then the ids are ignored.
            if (segmentIdsCondition != null) {
                // Only the exact string true turns on version expansion.
                boolean filterAllVersionId = "true".equals(DataTransUtil.null2String(params.get("filterAllVersionId")));
                List<Long> versionCreateIds = new ArrayList<>();
                if (filterAllVersionId) {
                    //需要过滤所有的数据版本
                    versionCreateIds = publicFlowUtil.getVersionCreateIds(segmentIds, OrgUtil.getCurrentUser());
                }
                // Enum values other than IN and NIN add no clause.
                switch (segmentIdsCondition) {
                    case IN:
                        if (filterAllVersionId) {
                            // The copy exists because the lambda needs an effectively final
                            // variable, and versionCreateIds may be reassigned above. Placing the
                            // OR inside and() keeps it from loosening the tenant and type
                            // conditions.
                            List<Long> allVersionCreateIds = versionCreateIds;
                            queryWrapper.and(wrapper -> wrapper.in("a.id", segmentIds).or().in("a.version_create_id", allVersionCreateIds));
                        } else {
                            queryWrapper.in("a.id", segmentIds);
                        }
                        break;
                    case NIN:
                        // For NIN a row must miss both lists: its id is not among those selected
                        // and, with expansion, its version_create_id is not among the expanded
                        // ids.
                        queryWrapper.notIn("a.id", segmentIds);
                        if (filterAllVersionId) {
                            queryWrapper.notIn("a.version_create_id", versionCreateIds);
                        }
                        break;
                }
            }
        }
        return queryWrapper;
    }

    private QueryWrapper<WfSegmentBrowserEntity> getAutoCompleteQueryWrapper(QueryWrapper<WfSegmentBrowserEntity> queryWrapper, Map<String, Object> params) {
        String searchValue = DataTransUtil.null2String(params.get("searchValue"));
        if (!"".equals(searchValue)) {
            // like wraps the value in % on both sides, and b.fieldvalue is matched as well as the
            // stored name. The OR sits inside and() so it cannot widen the other ANDed conditions.
            queryWrapper.and(wrapper -> wrapper.like("a.segment_name", searchValue).or().like("b.fieldvalue", searchValue));
        }
        return queryWrapper;
    }

    private QueryWrapper<WfSegmentBrowserEntity> getQuickSearchQueryWrapper(QueryWrapper<WfSegmentBrowserEntity> queryWrapper, Map<String, Object> params) {
        //快速搜索
        @SuppressWarnings("unchecked")
        LinkedHashMap<String, String> quickSearchDatas = (LinkedHashMap<String, String>) params.get("quickSearchDatas");
        // quickSearchDatas is cast to LinkedHashMap, so the request must supply that type. Its
        // segmentName key matches the quick search name set in init, and a blank value adds
        // nothing.
        if (quickSearchDatas != null && quickSearchDatas.containsKey("segmentName")) {
            String segmentName = DataTransUtil.null2String(quickSearchDatas.get("segmentName"));
            if (!"".equals(segmentName)) {
                queryWrapper.and(wrapper -> wrapper.like("a.segment_name", segmentName).or().like("b.fieldvalue", segmentName));
            }
        }
        return queryWrapper;
    }

    private QueryWrapper<WfSegmentBrowserEntity> getSearchQueryWrapper(QueryWrapper<WfSegmentBrowserEntity> queryWrapper, Map<String, Object> params) {
        //高级搜索
        if (params.get("formDatas") != null) {
            @SuppressWarnings("unchecked")
            Map<String, List<Map<String, Object>>> formDatas = (Map<String, List<Map<String, Object>>>) params.get("formDatas");
            // Each formDatas key maps to a list whose first map holds the condition code and the
            // value, so an empty list makes get(0) throw. Keys other than the three handled are
            // ignored.
            for (String key : formDatas.keySet()) {
                if ("segmentName".equals(key)) {
                    Map<String, Object> segmentNameMap = formDatas.get(key).get(0);
                    String segmentNameCondition = DataTransUtil.null2String(segmentNameMap.get("segmentNameCondition"));
                    String segmentName = DataTransUtil.null2String(segmentNameMap.get("segmentName"));
                    // A blank condition or a blank value skips the field, which is why the default
                    // empty form adds no clauses.
                    if ("".equals(segmentNameCondition) || "".equals(segmentName)) {
                        continue;
                    }

                    switch (segmentNameCondition) {
                        case "in":
                            queryWrapper.and(wrapper -> wrapper.like("a.segment_name", segmentName).or().like("b.fieldvalue", segmentName));
                            break;
                        case "nin":
                            // nin uses two ANDed groups, so a row passes only if neither name
                            // column contains the text. The isNull branch is needed because NOT
                            // LIKE on a NULL column is not true in SQL and would drop the row.
                            queryWrapper.and(wrapper -> wrapper.isNull("a.segment_name").or().notLike("a.segment_name", segmentName));
                            queryWrapper.and(wrapper -> wrapper.isNull("b.fieldvalue").or().notLike("b.fieldvalue", segmentName));
                            break;
                        case "eq":
                            queryWrapper.and(wrapper -> wrapper.eq("a.segment_name", segmentName).or().eq("b.fieldvalue", segmentName));
                            break;
                        case "neq":
                            // neq compares segment_name without a null branch, so rows with a NULL
                            // segment_name are excluded, while a NULL fieldvalue is allowed.
                            queryWrapper.ne("a.segment_name", segmentName);
                            queryWrapper.and(wrapper -> wrapper.isNull("b.fieldvalue").or().ne("b.fieldvalue", segmentName));
                            break;
                        default:
                            break;
                    }
                } else if ("segmentDesc".equals(key)) {
                    Map<String, Object> segmentDescMap = formDatas.get(key).get(0);
                    String segmentDescCondition = DataTransUtil.null2String(segmentDescMap.get("segmentDescCondition"));
                    String segmentDesc = DataTransUtil.null2String(segmentDescMap.get("segmentDesc"));
                    if ("".equals(segmentDescCondition) || "".equals(segmentDesc)) {
                        continue;
                    }

                    switch (segmentDescCondition) {
                        case "in":
                            // Description filters use only a.segment_desc. Only nin adds a null
                            // branch, so eq and neq both leave out rows whose description is NULL.
                            queryWrapper.like("a.segment_desc", segmentDesc);
                            break;
                        case "nin":
                            queryWrapper.and(wrapper -> wrapper.isNull("a.segment_desc").or().notLike("a.segment_desc", segmentDesc));
                            break;
                        case "eq":
                            queryWrapper.eq("a.segment_desc", segmentDesc);
                            break;
                        case "neq":
                            queryWrapper.ne("a.segment_desc", segmentDesc);
                            break;
                        default:
                            break;
                    }
                } else if ("creator".equals(key)) {
                    //创建人 creator
                    Map<String, Object> creatorMap = formDatas.get(key).get(0);
                    String creatorCondition = DataTransUtil.null2String(creatorMap.get("creatorCondition"));
                    List<Long> userIds = new ArrayList<>();
                    if (creatorMap.get("creator") != null) {
                        List<Map<String, Object>> creators = (List<Map<String, Object>>) creatorMap.get("creator");
                        for (Map<String, Object> creator : creators) {
                            // Each selected creator contributes its id entry converted to long.
                            // With no selection the list stays empty and the field is skipped
                            // below.
                            userIds.add(DataTransUtil.getLongValue(creator.get("id")));
                        }
                    }
                    if ("".equals(creatorCondition) || userIds.size() <= 0) {
                        continue;
                    }
                    // Creator supports only in and nin; other codes add nothing.
                    switch (creatorCondition) {
                        case "in":
                            queryWrapper.in("a.creator", userIds);
                            break;
                        case "nin":
                            queryWrapper.notIn("a.creator", userIds);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        return queryWrapper;
    }

    private List<WfSegmentBrowserEntity> appendNodeInfo(List<WfSegmentBrowserEntity> datas, Map<String, Object> params) {
        // Empty input returns at once, which also avoids building an IN clause with an empty list.
        if (datas.size() == 0) {
            return datas;
        }
        //获取对应关联的节点信息
        List<Long> segmentIds = datas.stream().map(item -> item.getId()).collect(Collectors.toList());
        QueryWrapper<WfPublicNodeBrowserEntity> queryWrapper = new QueryWrapper<>();
        WeaUser user = OrgUtil.getCurrentUser();
        queryWrapper.eq("a.tenant_key", user.getTenantKey());
        queryWrapper.eq("a.delete_type", 0);
        queryWrapper.eq("a.public_attr", WfpNodePublicAttrEnum.SEGMENT_NODE.getId());
        // One query fetches the undeleted segment-node rows for every segment on the page, instead
        // of one query per segment.
        queryWrapper.in("a.public_segmentid", segmentIds);

        List<WfPublicNodeBrowserEntity> allNodeList = wfBrowserDataDao.getPublicNodeBrowserData(null, queryWrapper, user.getLanguageId(), user.getTenantKey());
        Map<Long, List<WfPublicNodeBrowserEntity>> nodeMap = new HashMap<>();

        for (WfPublicNodeBrowserEntity nodeBrowserEntity : allNodeList) {
            long publicSegmentId = nodeBrowserEntity.getPublicSegmentId();
            // Groups nodes by their segment id, keeping the DAO's order within each group.
            List<WfPublicNodeBrowserEntity> nodeList = nodeMap.get(publicSegmentId) == null ? new ArrayList<>() : nodeMap.get(publicSegmentId);
            nodeList.add(nodeBrowserEntity);
            nodeMap.put(publicSegmentId, nodeList);
        }

        // A segment with no matching node gets a null node list, not an empty one. The entities
        // are changed in place, and getBrowserData ignores the returned list.
        for (WfSegmentBrowserEntity data : datas) {
            //在node列中进行返回
            data.setNodeList(nodeMap.get(data.getId()));
        }
        return datas;
    }

    private void appendVersionInfo(List<WfSegmentBrowserEntity> datas, Map<String, Object> params) {
        for (WfSegmentBrowserEntity entity : datas) {
            // A version number of zero or below is shown as 1. For example, name Review with
            // version 3 becomes Review【V3】, and with version 0 it becomes Review【V1】.
            int versionid = entity.getVersionNum() <= 0 ? 1 : entity.getVersionNum();
            String newName = entity.getName() + "【V" + versionid + "】";
            entity.setName(newName);
        }
    }
}
