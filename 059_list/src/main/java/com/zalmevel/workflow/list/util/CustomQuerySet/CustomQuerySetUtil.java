/*
 * Static helpers behind the custom query screens of the workflow list: they turn stored query sets
 * and query types into table rows, tree nodes and browser items, build MyBatis-Plus filters from
 * search forms, and fill request-list tables with the columns and form-field values a query set
 * defines. Spring creates the bean and init() stores it in the static customQuerySetUtil, so every
 * static method reaches its DAO, form services and remote workflow services through that bean and
 * must not run before init(). On the column path, handleCustomColumn runs first and its
 * CusQueryColDataConvertDto is later passed to handleCustomColData, which reads the columns, form
 * id and paragraph texts it recorded. Most display text goes through getCustomQueryMuliData, which
 * gives translated names only when multi-language is on; callers fall back to the stored name
 * whenever no translation comes back.
 */
package com.zalmevel.workflow.list.util.CustomQuerySet;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.common.component.table.type.WeaTableTypeEnum;
import com.zalmevel.common.component.tree.WeaTree;
import com.zalmevel.common.component.tree.WeaTreeNode;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.searchentity.FormDataSearchEntity;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.common.form.stat.FormDataStatService;
import com.zalmevel.common.form.stat.column.FieldColumn;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.hrm.util.HrmBrowserDataFormat;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.common.i18n.tool.util.I18nMultilangsetUtil;
import com.zalmevel.common.i18n.tool.util.I18nUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.workflow.application.form.service.WfFormFieldService;
import com.zalmevel.workflow.application.form.service.WfFormService;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.list.requestlist.CustomQueryColumnEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListColumnTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListOutTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListSystemColumnEnum;
import com.zalmevel.workflow.common.dto.list.customquery.CusQueryColDataConvertDto;
import com.zalmevel.workflow.common.dto.list.page.RequestListPageSizeBuildDto;
import com.zalmevel.workflow.common.entity.formdef.WfFormEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.FormRelateCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormFieldCondition;
import com.zalmevel.workflow.common.entity.list.component.WeaTableColumnEntity;
import com.zalmevel.workflow.common.entity.list.customqueryset.CustomItemEntity;
import com.zalmevel.workflow.common.entity.list.customqueryset.CustomQueryBrowserEntity;
import com.zalmevel.workflow.common.entity.list.customqueryset.CustomQueryCommonEntity;
import com.zalmevel.workflow.common.entity.list.customqueryset.CustomQueryConditionEntity;
import com.zalmevel.workflow.common.entity.list.customqueryset.CustomQueryDataIdsEntity;
import com.zalmevel.workflow.common.entity.list.customqueryset.CustomQueryDetailItemEntity;
import com.zalmevel.workflow.common.entity.list.customqueryset.CustomQueryDisplayEntity;
import com.zalmevel.workflow.common.entity.list.customqueryset.CustomQuerySetDetailEntity;
import com.zalmevel.workflow.common.entity.list.customqueryset.CustomQuerySetDisplayEntity;
import com.zalmevel.workflow.common.entity.list.customqueryset.CustomQuerySetEntity;
import com.zalmevel.workflow.common.entity.list.customqueryset.CustomQuerySetParamsEntity;
import com.zalmevel.workflow.common.entity.list.customqueryset.CustomQueryTreeEntity;
import com.zalmevel.workflow.common.entity.list.customqueryset.CustomQueryTypeEntity;
import com.zalmevel.workflow.common.entity.list.customqueryset.CustomQueryTypeParamsEntity;
import com.zalmevel.workflow.common.entity.list.reqentity.RequestListSortParamEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListSearchConditionEntity;
import com.zalmevel.workflow.common.entity.list.searchad.RequestListBrowserSearchData;
import com.zalmevel.workflow.common.entity.list.searchad.RequestListSearchParams;
import com.zalmevel.workflow.common.entity.list.searchad.RequestListSystemSearchParams;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.core.form.util.WfcWeaFormUtil;
import com.zalmevel.workflow.list.base.handler.impl.FormEngineFieldHandler;
import com.zalmevel.workflow.list.dao.customqueryset.CustomQueryDao;
import com.zalmevel.workflow.list.requestname.util.RequestTitleParseUtil;
import com.zalmevel.workflow.list.services.RequestListAuthService;
import com.zalmevel.workflow.list.util.RequestListDataUtil;
import com.zalmevel.workflow.list.util.RequestListPageUtil;
import com.zalmevel.workflow.menu.constant.MenuPermissionCodeEnum;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import jodd.util.StringUtil;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class CustomQuerySetUtil {

    /**
     * Starts as a plain instance with no injected fields; init() replaces it with the
     * Spring-managed bean, and only after that do the static methods have working services.
     */
    private static CustomQuerySetUtil customQuerySetUtil = new CustomQuerySetUtil();
    private static Logger logger = LoggerFactory.getLogger(CustomQuerySetUtil.class);

    /**
     * Id column used by the multi-language filters, plus the table and "table.column" keys under
     * which query type names, type descriptions and query set names are stored for translation.
     */
    public static final String MULI_TARGET_ID                = "id";
    public static final String MULI_TYPE_TABLENAME          = "wfc_customquery_type";
    public static final String MULI_TYPE_FIELDNAME_TYPENAME = MULI_TYPE_TABLENAME + ".typename";
    public static final String MULI_TYPE_FIELDNAME_DESC     = MULI_TYPE_TABLENAME + ".typedesc";
    public static final String MULI_SET_TABLENAME           = "wfc_customquery_set";
    public static final String MULI_SET_FIELDNAME           = MULI_SET_TABLENAME + ".queryname";

    /**
     * Remote workflow path service, used to resolve workflow names and to expand one workflow id
     * into the ids of all its versions.
     */
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    @Autowired
    private CustomQueryDao customQueryDao;
    @Autowired
    private WfFormService   wfFormService;
    @Autowired
    private WfFormFieldService wfFormFieldService;
    @Autowired
    private WfcWeaFormUtil wfcWeaFormUtil;
    @Autowired
    private FormDataStatService formDataStatService;
    @Autowired
    RequestListAuthService requestListAuthService;
    @Autowired
    FormEngineFieldHandler formEngineFieldHandler;
    /**
     * Remote form-relation service, used to map form relate keys to the workflows bound to those
     * forms.
     */
    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest relateFormRest;

    @PostConstruct
    public void init() {
        customQuerySetUtil = this;
    }

    /**
     * Builds one display row per query set, gathering lookups in batches first (workflows from
     * detail rows, single related workflow names, type names, translations) and then joining them
     * per set. Returns a new empty list for null or empty input.
     */
    public static List<CustomQuerySetDisplayEntity> convertDisplayData(List<CustomQuerySetEntity> oldDatas, WeaUser user) {
        if (CollectionUtils.isEmpty(oldDatas)) {
            return new ArrayList<>();
        }
        List<CustomQuerySetDisplayEntity> newDatas = new ArrayList<>();

        // 查询多工作流数据
        Map<Long, List<CustomQueryCommonEntity>> displayWFData = getDisplayWFName(oldDatas, user);
        // Only positive numeric ids from the single relatedWf column are collected, so a blank,
        // zero or non-numeric value never reaches the name lookup.
        List<String> orginWfIds = oldDatas.stream()
                .map(CustomQuerySetEntity::getRelatedWf).collect(Collectors.toList());
        List<Long> wfIdsLong = new ArrayList<>();
        orginWfIds.stream().filter(child -> child != null && !"".equals(child)).collect(Collectors.toList())
                .forEach(item -> {
                    if (DataTransUtil.getLongValue(item) > 0L) {
                        wfIdsLong.add(DataTransUtil.getLongValue(item));
                    }
                });
        Map<Long, String> workflowNameMap = RequestListDataUtil.getWorkflowNameMap(wfIdsLong, user);
        List<Long> typeIds = oldDatas.stream()
                .map(CustomQuerySetEntity::getQueryType).collect(Collectors.toList());
        // Type names are loaded for every queryType in the input, including duplicates; the result
        // feeds both the fallback names and the translation lookup.
        List<CustomQueryTypeEntity> customQueryTypeEntities = customQuerySetUtil.customQueryDao.selectTypeNameByIds(user, typeIds, ModuleUtil.getModule());
        // Set ids must be unique here: Collectors.toMap without a merge function throws
        // IllegalStateException on a repeated key.
        Map<Long, String> orginSetNameMap = oldDatas.stream().collect(Collectors.toMap(CustomQuerySetEntity::getId, CustomQuerySetEntity::getQueryName));
        Map<Long, String> orginTypeNameMap = customQueryTypeEntities.stream().collect(Collectors.toMap(CustomQueryTypeEntity::getId, CustomQueryTypeEntity::getTypeName));
        // Three translation lookups share the stored names: the set name for display, the type
        // name, and the set name in its setting form (is4Set true). An empty result for an id
        // means the stored text is used.
        Map<Long, String> muliSetNameMap = getCustomQueryMuliData(orginSetNameMap, MULI_SET_FIELDNAME, user, false);
        Map<Long, String> muliTypeNameMap = getCustomQueryMuliData(orginTypeNameMap, MULI_TYPE_FIELDNAME_TYPENAME, user, false);
        Map<Long, String> muliSetName4SetMap = getCustomQueryMuliData(orginSetNameMap, MULI_SET_FIELDNAME, user, true);


        oldDatas.forEach(item -> {
            // handleRelatedForm returns an empty WfFormEntity rather than null when no form is
            // found, so the form list then holds a CustomQueryCommonEntity with no id or name.
            WfFormEntity wfFormEntity = handleRelatedForm(item, user);
            CustomQueryCommonEntity relatedFormEntity = new CustomQueryCommonEntity();
            if (wfFormEntity != null
                    && wfFormEntity.getId() != null
                    && wfFormEntity.getName() != null) {
                relatedFormEntity.setId(wfFormEntity.getId());
                relatedFormEntity.setName(wfFormEntity.getName());
            }
            CustomQuerySetDisplayEntity newData = new CustomQuerySetDisplayEntity();
            newData.setId(item.getId());
            newData.setDescribe(item.getQueryDesc());
            newData.setForm(new ArrayList<>(Arrays.asList(relatedFormEntity)));
            newData.setQueryName(item.getQueryName());
            String muliTypeName = muliTypeNameMap.get(item.getQueryType());
            // The translated type name wins when present; otherwise the stored name for that type
            // id is used, which can be null if the type row was not found.
            String needTypeName = StringUtils.isEmpty(muliTypeName) ? orginTypeNameMap.get(item.getQueryType()) : muliTypeName;
            newData.setQueryType(new ArrayList<>(Arrays.asList(new CustomQueryCommonEntity(item.getQueryType(), needTypeName))));
            newData.setQueryTypeName(needTypeName);
            newData.setRelatedFormName(wfFormEntity.getName());
            try {
                // A missing or non-positive detachOrg falls back to the tenant's default
                // detachable organisation id; any exception in this block is logged and the row is
                // still added without organisation display data.
                if (DataTransUtil.getLongValue(item.getDetachOrg()) <= 0L) {
                    newData.setDetachOrgId(OrgUtil.getDetachableId(user.getTenantKey()));
                } else {
                    newData.setDetachOrgId(DataTransUtil.getLongValue(item.getDetachOrg()));
                }

                // Only a positive organisation id is turned into browser data, and only the first
                // formatted entry is used for both the span text and the one-element list.
                if (newData != null
                        && newData.getDetachOrgId() != null
                        && newData.getDetachOrgId() > 0L) {
                    // 拼装分权组织数据
                    List<BrowserDataDto> format = HrmBrowserDataFormat.format(HrmBrowserTypeEnums.ORGANIZATION,
                            Collections.singletonList(newData.getDetachOrgId()), user.getTenantKey());

                    if (!CollectionUtils.isEmpty(format)) {
                        BrowserDataDto detachOrg = format.get(0);
                        newData.setDetachOrgSpan(detachOrg.getName());
                        newData.setDetachOrg(Collections.singletonList(detachOrg));
                    }
                }
            } catch (Exception e) {
                logger.info("newData:" + JSONObject.toJSONString(newData));
                logger.error("err", e);
            }

            // 单独查询关联工作流名称
            List<CustomQueryCommonEntity> workflows = new ArrayList<>();
            // Detail rows take priority over the single relatedWf column. Example: detail rows
            // give set 5 workflows 10 "A" and 11 "B", so relatedWfName becomes "A,B" even if
            // relatedWf also holds a value.
            if (!CollectionUtils.isEmpty(displayWFData.get(item.getId()))) {
                workflows.addAll(displayWFData.get(item.getId()));
            } else {
                // Fallback to the single related workflow; its name comes from the batch map and
                // is null if that lookup did not return the id.
                if (DataTransUtil.getLongValue(item.getRelatedWf()) > 0L) {
                    workflows.add(new CustomQueryCommonEntity(DataTransUtil.getLongValue(item.getRelatedWf()), workflowNameMap.get(DataTransUtil.getLongValue(item.getRelatedWf()))));
                }
            }

            if (!CollectionUtils.isEmpty(workflows)) {
                newData.setWorkFlow(workflows);
                List<CustomQueryCommonEntity> workFlow = newData.getWorkFlow();
                List<String> workflowNames = workFlow.stream().map(CustomQueryCommonEntity::getName).collect(Collectors.toList());
                newData.setRelatedWfName(StringUtil.join(workflowNames, ","));
            } else {
                // A set with no workflow still gets an empty list and empty name string, so
                // display consumers never see null here.
                newData.setWorkFlow(new ArrayList<>());
                newData.setRelatedWfName("");
            }
            String muliSetName = muliSetNameMap.get(item.getId());
            String muliSetName4Set = muliSetName4SetMap.get(item.getId());
            // queryNameShow carries the translation for the current language, while queryName
            // carries the is4Set form of the translation; each falls back to the stored name when
            // empty.
            newData.setQueryNameShow(StringUtils.isEmpty(muliSetName) ? item.getQueryName() : muliSetName);
            newData.setQueryName(StringUtils.isEmpty(muliSetName4Set) ? item.getQueryName() : muliSetName4Set);
            newDatas.add(newData);
        });
        return newDatas;
    }


    /**
     * 处理表单数据
     */
    private static WfFormEntity handleRelatedForm(CustomQuerySetEntity customQuerySetEntity, WeaUser user) {
        WfFormEntity wfFormEntity = new WfFormEntity();
        WfFormCondition wfFormCondition = new WfFormCondition();
        final long relatedForm = customQuerySetEntity.getRelatedForm();
        if (relatedForm <= 0L) {
            // 表单不存在时，尝试从工作流中获取
            wfFormCondition.setWorkflowId(DataTransUtil.getLongValue(customQuerySetEntity.getRelatedWf()));
            List<WfFormEntity> formListByWorkflowId = customQuerySetUtil.wfFormService.getFormListByCondition(wfFormCondition, user);
            if (!CollectionUtils.isEmpty(formListByWorkflowId)) {
                wfFormEntity = formListByWorkflowId.get(0);
            }
        } else {
            // 表单存在时直接使用表单
            wfFormCondition.setRelateKey(customQuerySetEntity.getRelatedForm());
            wfFormCondition.setRelateType(WfpRelateFormType.WEA_FORM);
            List<WfFormEntity> formList = customQuerySetUtil.wfFormService.getFormListByCondition(wfFormCondition, user);
            if (!CollectionUtils.isEmpty(formList)) {
                wfFormEntity = formList.get(0);
            }
        }
        return wfFormEntity;
    }

    /**
     * 自定义查询显示多工作流名称
     */
    private static Map<Long, List<CustomQueryCommonEntity>> getDisplayWFName(List<CustomQuerySetEntity> oldDatas, WeaUser user) {
        Map<Long, List<CustomQueryCommonEntity>> results = new HashMap<>();
        List<Long> queryIds = oldDatas.stream().map(CustomQuerySetEntity::getId).collect(Collectors.toList());

        if (!CollectionUtils.isEmpty(queryIds)) {
            List<CustomQuerySetDetailEntity> detailDatas = customQuerySetUtil.customQueryDao.selDetailDataByQueryIds(queryIds, user.getTenantKey(), ModuleUtil.getModule());
            if (!CollectionUtils.isEmpty(detailDatas)) {
                List<Long> wfIds = detailDatas.stream().map(CustomQuerySetDetailEntity::getRelatedWF).collect(Collectors.toList());
                Map<Long, String> workflowNameBatch = getWorkflowNameBatch(wfIds, user);
                detailDatas.forEach(item -> {
                    if (item.getRelatedWF() > 0L) {
                        // First row for a query id creates a mutable list; later rows append to
                        // it, keeping the detail rows' order.
                        if (results.containsKey(item.getQueryId())) {
                            results.get(item.getQueryId()).add(new CustomQueryCommonEntity(item.getRelatedWF(), workflowNameBatch.get(item.getRelatedWF())));
                        } else {
                            results.put(item.getQueryId(), new ArrayList<>(Arrays.asList(new CustomQueryCommonEntity(item.getRelatedWF(), workflowNameBatch.get(item.getRelatedWF())))));
                        }
                    }
                });
            }
        }
        return results;
    }

    /**
     * 批量查询工作流名称
     */
    public static Map<Long, String> getWorkflowNameBatch(List<Long> wfIds, WeaUser user) {
        Map<Long, String> workflownameMap = new HashMap<>();
        List<WfpBaseInfoEntity> baseInfoByIdS = customQuerySetUtil.wfpPathRest.getBaseInfoByIdS(wfIds, user.getUserId());
        baseInfoByIdS.forEach(item -> {
            workflownameMap.put(item.getId(), item.getWorkflowName());
        });
        return workflownameMap;
    }

    /**
     * Builds the empty shell of a checkbox table for either the type list (isType true) or the set
     * list, with columns from the enum and page size resolved by RequestListPageUtil from the
     * requested size and the page uid.
     */
    public static WeaTable generateBaseWeaTable(WeaUser user, Boolean isType, Page page, String pageUid) {
        WeaTable weaTable = new WeaTable();
        weaTable.setPageUid(pageUid);
        weaTable.setShowCheck(true);
        weaTable.setTableType(WeaTableTypeEnum.CHECKBOX);
        weaTable.setEllipsis(true);
        weaTable.setColumns(getCustomQueryColumns(user, isType));

        RequestListPageSizeBuildDto pageSizeBuildDto = new RequestListPageSizeBuildDto();
        // Current page and size are passed through Long and DataTransUtil to get ints for the
        // page-size builder, while setCurrent below takes the page value directly.
        pageSizeBuildDto.setCurrent(DataTransUtil.getIntValue(Long.valueOf(page.getCurrent())));
        pageSizeBuildDto.setPageSize(DataTransUtil.getIntValue(Long.valueOf(page.getSize())));
        pageSizeBuildDto.setPageUid(pageUid);
        weaTable.setCurrent(page.getCurrent());
        weaTable.setPageSize(RequestListPageUtil.getPageSize(pageSizeBuildDto));
        return weaTable;
    }

    /**
     * One column per enum entry of the chosen kind, with a title localised for the user's language
     * and tenant and the enum's default label when no translation exists.
     */
    private static List<WeaTableColumn> getCustomQueryColumns(WeaUser user, Boolean isType) {
        List<WeaTableColumn> cols = new ArrayList<>();
        // isType is unboxed here, so it must not be null.
        for (CustomQueryColumnEnum columnEnum : isType ? CustomQueryColumnEnum.getTypeColumnEnum() : CustomQueryColumnEnum.getSetColumnEnum()) {
            WeaTableColumn weaTableColumn = new WeaTableColumn();
            weaTableColumn.setTitle(SystemEnv.getHtmlLabelName(columnEnum.getLabelid(), user.getLanguageId(),
                    user.getTenantKey(), columnEnum.getDefaultLabel()));
            weaTableColumn.setOrderType(columnEnum.getOrderkey());
            weaTableColumn.setDataIndex(columnEnum.getDataIndex());
            weaTableColumn.setHide(columnEnum.isHide());
            cols.add(weaTableColumn);
        }
        return cols;
    }

    /**
     * Builds a flat tree with one node per query type: content shows the translated name when
     * there is one, title always keeps the stored name, and the id is the type id as a string.
     */
    public static WeaTree generateCustomQueryTree(List<CustomQueryTypeEntity> customQueryTypeEntityList, WeaUser user) {
        WeaTree weaTree = new WeaTree();
        List<WeaTreeNode> treeNodes = new ArrayList<>();
        // The merge function keeps the first name for a repeated id, so duplicate type rows do not
        // throw but the later duplicate's name is ignored.
        Map<Long, String> orginTypeMap = customQueryTypeEntityList.stream().collect(Collectors.toMap(CustomQueryTypeEntity::getId, CustomQueryTypeEntity::getTypeName, (map1, map2) -> map1));
        Map<Long, String> muliTypeMap = getCustomQueryMuliData(orginTypeMap, MULI_TYPE_FIELDNAME_TYPENAME, user, false);
        customQueryTypeEntityList.forEach(item -> {
            WeaTreeNode weaTreeNode = new WeaTreeNode();
            String muliTypeName = muliTypeMap.get(item.getId());
            weaTreeNode.setContent(StringUtils.isEmpty(muliTypeName) ? item.getTypeName() : muliTypeName);
            weaTreeNode.setTitle(item.getTypeName());
            weaTreeNode.setId(DataTransUtil.null2String(item.getId()));
            treeNodes.add(weaTreeNode);
        });
        weaTree.setData(treeNodes);
        return weaTree;
    }

    /**
     * Builds the type list filter. "1=1" is applied first so the wrapper always has a condition;
     * each non-empty search field adds one more condition, as a translation-table subquery when
     * multi-language is on and as a plain column condition otherwise.
     */
    public static QueryWrapper handleTypeSearchParams(CustomQueryTypeParamsEntity typeParams) {
        QueryWrapper queryWrapper = new QueryWrapper();
        queryWrapper.apply("1=1");
        List<Long> queryTypeIds = new ArrayList<>();

        boolean enableMultiLang = I18nUtil.isEnableMultiLang();
        if (!StringUtils.isEmpty(typeParams.getTypeName())) {
            if (enableMultiLang) {
                handleSearchParams4Muli(queryWrapper, MULI_TYPE_FIELDNAME_TYPENAME, typeParams.getTypeName(), typeParams.getTypeNameProp(), MULI_TYPE_TABLENAME);
            } else {
                handleSearchParams(queryWrapper, "typename", typeParams.getTypeName(), typeParams.getTypeNameProp());
            }
        }

        // The quick-search text is applied only when it differs from the advanced typeName, so the
        // same text is not added twice; it reuses the typename match mode.
        if (!StringUtils.isEmpty(typeParams.getTypeName4QuickSearch())
                && !typeParams.getTypeName4QuickSearch().equals(typeParams.getTypeName())) {
            if (enableMultiLang) {
                handleSearchParams4Muli(queryWrapper, MULI_TYPE_FIELDNAME_TYPENAME, typeParams.getTypeName4QuickSearch(), typeParams.getTypeNameProp(), MULI_TYPE_TABLENAME);
            } else {
                handleSearchParams(queryWrapper, "typename", typeParams.getTypeName4QuickSearch(), typeParams.getTypeNameProp());
            }
        }

        if (!StringUtils.isEmpty(typeParams.getTypeDesc())) {
            if (enableMultiLang) {
                handleSearchParams4Muli(queryWrapper, MULI_TYPE_FIELDNAME_DESC, typeParams.getTypeDesc(), typeParams.getTypeDescProp(), MULI_TYPE_TABLENAME);
            } else {
                handleSearchParams(queryWrapper, "typedesc", typeParams.getTypeDesc(), typeParams.getTypeDescProp());
            }
        }
        // The id filter is added only when queryTypeIds is non-empty.
        WorkflowPageUtil.wrapperIn(!CollectionUtils.isEmpty(queryTypeIds), queryWrapper, MULI_TARGET_ID, queryTypeIds);
        return queryWrapper;
    }

    /**
     * Builds the query set list filter from the form name, query name, quick-search name and a
     * comma list of workflow ids, each applied only when non-empty.
     */
    public static QueryWrapper handleSetSearchParams(CustomQuerySetParamsEntity setParams) {
        QueryWrapper queryWrapper = new QueryWrapper();
        queryWrapper.apply("1=1");

        if (!StringUtils.isEmpty(setParams.getFormName())) {
            // formNameProp 0 becomes an exact match (searchType 2) and any other value becomes
            // not-equal (searchType 3) against the relatedform column.
            handleSearchParams(queryWrapper,"relatedform", setParams.getFormName(), setParams.getFormNameProp() == 0 ? 2 : 3);
        }
        boolean enableMultiLang = I18nUtil.isEnableMultiLang();

        if (!StringUtils.isEmpty(setParams.getQueryName())) {
            if (enableMultiLang) {
                handleSearchParams4Muli(queryWrapper, MULI_SET_FIELDNAME, setParams.getQueryName(), setParams.getQueryNameProp(), MULI_SET_TABLENAME);
            }else {
                handleSearchParams(queryWrapper, "queryname",setParams.getQueryName(),setParams.getQueryNameProp());
            }
        }
        if (!StringUtils.isEmpty(setParams.getQueryName4QuickSearch()) && !setParams.getQueryName4QuickSearch().equals(setParams.getQueryName())) {
            if (enableMultiLang) {
                handleSearchParams4Muli(queryWrapper, MULI_SET_FIELDNAME, setParams.getQueryName4QuickSearch(), setParams.getQueryNameProp(), MULI_SET_TABLENAME);
            }else {
                handleSearchParams(queryWrapper, "queryname",setParams.getQueryName4QuickSearch(),setParams.getQueryNameProp());
            }
        }
        if (!StringUtils.isEmpty(setParams.getWorkFlow())) {
            List<String> workflowIds = new ArrayList<>(Arrays.asList(setParams.getWorkFlow().split(",")));
            // 只保留数字ID，拼接到SQL前防止注入
            workflowIds = workflowIds.stream().map(String::trim).filter(child -> StringUtils.isNumeric(child)).collect(Collectors.toList());
            // Sets are matched through their detail rows on related workflow; no usable id matches no set.
            if (workflowIds.isEmpty()) {
                queryWrapper.apply("1=0");
            } else {
                // The set matches when any of its detail rows has one of the given workflows as
                // relatedwf, e.g. relatedwf in (12,34).
                queryWrapper.apply(" id in (" + "select queryid from wfc_customquery_set_detail where relatedwf in (" + StringUtils.join(workflowIds, ",") + ")) ");
            }
        }
        return queryWrapper;
    }

    /**
     * Maps the search type to a MyBatis-Plus condition on the column: 0 contains, 1 does not
     * contain, 2 equals, 3 not equal. Any other value adds nothing, so the filter is silently
     * ignored.
     */
    public static void handleSearchParams(QueryWrapper queryWrapper, String columnName, String value, int searchType) {

        switch (searchType) {
            case 0:
                queryWrapper.like(columnName, value);
                break;
            case 1:
                queryWrapper.notLike(columnName, value);
                break;
            case 2:
                queryWrapper.eq(columnName, value);
                break;
            case 3:
                queryWrapper.ne(columnName, value);
                break;
        }
    }

    /**
     * Filters on translated values: I18nMultilangsetUtil builds an id-in subquery over the
     * translation table for orginTableName, and the search type picks the operator and polarity. 0
     * is like/in, 2 is =/in, 3 is =/not in; 1 and any other value keep the defaults like/not in.
     */
    public static void handleSearchParams4Muli(QueryWrapper queryWrapper, String columnName, String value, int searchType, String orginTableName) {
        Map<String, String> param = new HashMap<>();
        param.put(columnName, value);

        String muliOperater = "like";
        boolean searchFlag = false;
        switch (searchType) {
            case 0:
                searchFlag = true;
                break;
            case 2:
                muliOperater = "=";
                searchFlag = true;
                break;
            case 3:
                muliOperater = "=";
                break;
        }
        try {
            String sql = I18nMultilangsetUtil.getSingleFieldIdInSearchSql("workflow_list_multilangset", orginTableName, param, muliOperater);
            // For negative searches the first "in" in the built SQL is replaced with " not in ".
            // If building the SQL throws, the error is logged and no condition is added, so the
            // search widens instead of failing.
            queryWrapper.apply(searchFlag ? sql : sql.replaceFirst("in", " not in "));
        } catch (Exception e) {
            logger.error("自定义查询多语言高级搜索条件处理异常：err", e);
        }
    }

    /**
     * Builds one CustomItemEntity per selected item for the given query, with created and modified
     * dates set to now, the user's tenant and id, and the current module. Returns an empty list
     * for null or empty input.
     */
    public static List<CustomItemEntity> handleCustomItemBaseParams(List<Long> itemList, WeaUser user, long queryId) {
        List<CustomItemEntity> cusItems = new ArrayList<>();
        final int setModule = ModuleUtil.getModule();
        if (!CollectionUtils.isEmpty(itemList)) {
            // One range of ids is reserved for all items; each item takes ids[0] plus its
            // position. Example: three items get ids[0], ids[0]+1 and ids[0]+2 and show orders 0,
            // 1 and 2.
            long[] ids = IdGenerator.generateRangeId(itemList.size());

            itemList.forEach(foreachWithIndex((item, index) -> {
                cusItems.add(new CustomItemEntity(ids[0] + index, queryId, item, index, DateTimeUtil.getCurrentDate(), DateTimeUtil.getCurrentDate(), 0, user.getTenantKey(), user.getUserId(), setModule));
            }));
        }
        return cusItems;
    }

    /**
     * Wraps a BiConsumer so a forEach also receives a 0-based index. The counter lives in the
     * returned Consumer, so each call to this method starts at 0 and reusing one returned Consumer
     * keeps counting.
     */
    public static <T> Consumer<T> foreachWithIndex(BiConsumer<T, Integer> consumer) {
        class Counter{int i;}
        Counter counter = new Counter();
        return t -> {
            int index = counter.i++;
            consumer.accept(t, index);
        };
    }

    /**
     * Turns query types into browser items with the id as a string and the translated name, or the
     * stored name when there is no translation. Returns a new empty list for null or empty input.
     */
    public static List<CustomQueryBrowserEntity> convertBrowserData(List<CustomQueryTypeEntity> oldDatas, WeaUser user) {
        if (!CollectionUtils.isEmpty(oldDatas)) {
            List<CustomQueryBrowserEntity> newDatas = new ArrayList<>();
            Map<Long, String> orginTypeNameMap = oldDatas.stream().collect(Collectors.toMap(CustomQueryTypeEntity::getId, CustomQueryTypeEntity::getTypeName, (map1, map2) -> map1));
            Map<Long, String> muliTypeNameMap = getCustomQueryMuliData(orginTypeNameMap, MULI_TYPE_FIELDNAME_TYPENAME, user, false);
            oldDatas.forEach(item -> {
                String muliTypeName = muliTypeNameMap.get(item.getId());
                CustomQueryBrowserEntity customQueryBrowserEntity = new CustomQueryBrowserEntity(item.getId() + "", StringUtils.isEmpty(muliTypeName) ? item.getTypeName() : muliTypeName);
                newDatas.add(customQueryBrowserEntity);
            });
            return newDatas;
        }
        return new ArrayList<>();
    }

    /**
     * Appends the request-list system columns allowed for custom queries to the caller's list,
     * each with a localised title and the fixed group label "系统".
     */
    public static void getSystemColumns(List<CustomQueryDetailItemEntity> leftDatas, WeaUser user) {
        List<RequestListSystemColumnEnum> columns = RequestListSystemColumnEnum.getCustomQueryRqListSystemColumn();
        columns.forEach(item -> leftDatas.add(new CustomQueryDetailItemEntity(item.getKey(), SystemEnv.getHtmlLabelName(
                        item.getLabelid(), user.getLanguageId(), user.getTenantKey(), item.getDefaultLabel()), "系统")));
    }

    /**
     * Finds one query set for a workflow by trying three sources in order, each across all
     * versions of the workflow: the set's own relatedWF column, then detail rows, then the form
     * bound to the workflow. Returns the first id found, or -1 when there is no version or no
     * match.
     */
    public static Long hasCustomQuerySet(long workflowid, WeaUser user) {
        List<Long> allVersionWfId = customQuerySetUtil.wfpPathRest.getAllVersionWfId(new ArrayList<>
                (Arrays.asList(workflowid)), user.getUserId());
        if (CollectionUtils.isEmpty(allVersionWfId)) {
            return -1L;
        }
        List<Long> queryIds = customQuerySetUtil.customQueryDao.selectSetByRelatedId(allVersionWfId, user, "relatedWF", ModuleUtil.getModule());

        // 未按关联工作流查到自定义查询时，继续按明细和表单查找
        if (CollectionUtils.isEmpty(queryIds)) {
            // 按工作流查询已设定的自定义查询
            List<Long> newQueryIDs = customQuerySetUtil.customQueryDao.selQueryIdByWfIDs(allVersionWfId, user.getTenantKey(), ModuleUtil.getModule());
            if (!CollectionUtils.isEmpty(newQueryIDs)) {
                queryIds.addAll(newQueryIDs);
                return queryIds.get(0);
            }

            // 按工作流关联的表单查询自定义查询ID
            long formId = RequestListDataUtil.getFormRelateKey(workflowid, user.getUserId());
            List<Long> formQueryIds = customQuerySetUtil.customQueryDao.selQueryIdByFormId(formId, user.getTenantKey(), ModuleUtil.getModule());
            if (!CollectionUtils.isEmpty(formQueryIds)) {
                queryIds.addAll(formQueryIds);
                return queryIds.get(0);
            }
            return -1L;
        }
        return queryIds.get(0);
    }

    /**
     * Returns the name of the WEA_FORM with this relate key, or "" when the lookup returns nothing
     * or a null first entry.
     */
    public static String getFormNameById(long formId, WeaUser user) {
        WfFormCondition wfFormCondition = new WfFormCondition();
        wfFormCondition.setRelateKey(formId);
        wfFormCondition.setRelateType(WfpRelateFormType.WEA_FORM);
        List<WfFormEntity> formList = customQuerySetUtil.wfFormService.getFormListByCondition(wfFormCondition, user);
        if (!CollectionUtils.isEmpty(formList) && formList.get(0) != null) {
            return formList.get(0).getName();
        }
        return "";
    }

    /**
     * Rebuilds the table's columns from a query set's column settings and records what
     * handleCustomColData needs later. Negative field ids are system columns, positive ones are
     * form fields. When the set has no column settings, or none of its form fields remain, the
     * table falls back to the default system columns. needFormDataConvert becomes true only when
     * at least one form-field column is added.
     */
    public static CusQueryColDataConvertDto handleCustomColumn(WeaTable<Map<String, Object>> weaTable, Long queryId, WeaUser user, List<RequestListSortParamEntity> sortParams) {
        CusQueryColDataConvertDto colDataConvertDto = new CusQueryColDataConvertDto();
        colDataConvertDto.setQueryId(queryId);
        colDataConvertDto.setNeedFormDataConvert(false);
        CustomQuerySetEntity customQuerySetEntity = customQuerySetUtil.customQueryDao.selectCustomQuerySetByQueryId(queryId, user.getTenantKey(), ModuleUtil.getModule());
        // No set row means the table keeps its current columns and the DTO carries only the query
        // id.
        if (customQuerySetEntity == null) {
            return colDataConvertDto;
        }

        WfFormEntity wfFormEntity = handleRelatedForm(customQuerySetEntity, user);
        if (wfFormEntity == null) {
            return colDataConvertDto;
        }

        colDataConvertDto.setFormId(wfFormEntity.getId());
        List<CustomQueryConditionEntity> columns = customQuerySetUtil.customQueryDao.selectColumnSetById(queryId, user, ModuleUtil.getModule());
        if (CollectionUtils.isEmpty(columns)) {
            // The list returned by getColumns() is changed in place, so the caller's WeaTable
            // object sees the new columns.
            weaTable.getColumns().clear();
            weaTable.getColumns().addAll(getSystemListColumns(weaTable.isEllipsis(), user));
            return colDataConvertDto;
        }

        weaTable.getColumns().clear();

        Map<String, Object> otherParams = new HashMap<>();
        otherParams.put("containsComplexAndPanel", false);
        otherParams.put("containsPanel", true);
        // Panel fields of type Paragraph are requested as well, so paragraph text can be shown as
        // a column value.
        otherParams.put("panelComponentKeyList", Collections.singleton(String.valueOf(ComponentType.Paragraph)));
        WfFormFieldCondition wfFormFieldCondition = new WfFormFieldCondition();
        wfFormFieldCondition.setRelateKey(colDataConvertDto.getFormId());
        wfFormFieldCondition.setRelateType(WfpRelateFormType.WEA_FORM);
        wfFormFieldCondition.setOtherParams(otherParams);
        // Only positive field ids are requested; system columns have negative ids and are not form
        // fields.
        wfFormFieldCondition.setFieldIdList(columns.stream().map(CustomQueryConditionEntity::getFieldId).filter(fieldId -> fieldId > 0L).collect(Collectors.toList()));
        List<WfFormFieldEntity> formFields = Optional.ofNullable(customQuerySetUtil.wfFormFieldService.getFormFieldByCondition(wfFormFieldCondition, user)).orElse(new ArrayList<>());
        // 解析描述文字字段信息
        Map<Long, String> descFieldInfoMap = new HashMap<>();
        formFields.forEach(child -> {
            // Paragraph fields keep their text in otherParams.otherProperties.content; the
            // HTML-stripped text is stored by field id so handleCustomColData can show it without
            // reading form data.
            if (ComponentType.Paragraph == ComponentType.valueOf(child.getFieldType())) {
                Map<String, Object> otherProperties = JSONObject.parseObject(DataTransUtil.null2String(child.getOtherParams().get("otherProperties")), new TypeReference<Map<String, Object>>() {
                });
                if (!CollectionUtils.isEmpty(otherProperties)) {
                    descFieldInfoMap.put(child.getId(), RequestTitleParseUtil.delHtml(DataTransUtil.null2String(otherProperties.get("content"))));
                }
            }
        });
        colDataConvertDto.setDescFieldInfoMap(descFieldInfoMap);

        if (!CollectionUtils.isEmpty(formFields)) {
            // Unsupported components are removed after the paragraph map is built, so a removed
            // field's paragraph text, if any, stays in the map.
            removeUnSupportedColumn(formFields);
        }
        if (CollectionUtils.isEmpty(formFields)) {
            weaTable.getColumns().clear();
            weaTable.getColumns().addAll(getSystemListColumns(weaTable.isEllipsis(), user));
            return colDataConvertDto;
        }

        // Field ids must be unique here; toMap without a merge function throws
        // IllegalStateException on a repeated id.
        Map<Long, WfFormFieldEntity> formFieldsMap = formFields.stream().collect(Collectors.toMap(WfFormFieldEntity::getId, Function.identity()));

        columns.forEach(item -> {
            if (item.getFieldId() < 0L) {
                // 系统字段
                Map<String, RequestListSortParamEntity> sortParamMap = sortParams.stream().collect(Collectors.toMap(RequestListSortParamEntity::getOrderkey, Function.identity()));
                RequestListSystemColumnEnum systemColumnEnum = RequestListSystemColumnEnum.getSystemColumnByKey(item.getFieldId());
                // The order key is the enum key as a string only when the enum defines an
                // orderkey; otherwise it is "", so no sort param can match that column.
                WeaTableColumnEntity weaTableColumn = new WeaTableColumnEntity(SystemEnv.getHtmlLabelName(systemColumnEnum.getLabelid(), user.getLanguageId(), user.getTenantKey(), systemColumnEnum.getColumnName()), systemColumnEnum.getDataIndex(),
                        systemColumnEnum.getWidth(), org.springframework.util.StringUtils.isEmpty(systemColumnEnum.getOrderkey()) ? "" : systemColumnEnum.getKey() + "", false, RequestListColumnTypeEnum.SYSTEM_COLUMN, systemColumnEnum);
                weaTableColumn.setOrderType("");
                // The request name column is 400px wide and every other system column 200px,
                // overriding the enum width passed above.
                weaTableColumn.setWidth(RequestListSystemColumnEnum.REQUESTNAME == systemColumnEnum ? "400px" : "200px");
                RequestListSortParamEntity sortParamEntity = sortParamMap.get(weaTableColumn.getOrderKey());
                if (sortParamEntity != null) {
                    weaTableColumn.setOrderType(sortParamEntity.getSortType());
                }
                weaTable.getColumns().add(weaTableColumn);
            } else {
                // 表单建模字段
                WfFormFieldEntity wfFormFieldEntity = formFieldsMap.get(item.getFieldId());
                // A configured field missing from the form (deleted or removed as unsupported)
                // gets no column.
                if (wfFormFieldEntity == null) {return;}
                colDataConvertDto.setNeedFormDataConvert(true);
                // The data index is the field id as a string, which is the key handleCustomColData
                // later writes into each row.
                WeaTableColumn col = new WeaTableColumn(wfFormFieldEntity.getName(), String.valueOf(wfFormFieldEntity.getId()), "200px", "", false);
                col.setClassName("formField");
                col.setOrderType("");
                weaTable.getColumns().add(col);
            }
        });
        if (colDataConvertDto.isNeedFormDataConvert()) {
            // Column settings are attached only when form data has to be converted; otherwise
            // handleCustomColData would get a null column list.
            colDataConvertDto.setCustomQueryCols(columns);
        }
        return colDataConvertDto;
    }


    /**
     * Default column set when a query set defines no usable columns: every system column allowed
     * for custom queries, with an empty order key, line wrapping turned on when the table does not
     * truncate with ellipsis, and the request name marked as always shown.
     */
    public static List<WeaTableColumnEntity> getSystemListColumns(boolean tableEllipsis, WeaUser user) {
        List<WeaTableColumnEntity> listColumns = new ArrayList<>();
        List<RequestListSystemColumnEnum> systemColumnEnumList = RequestListSystemColumnEnum.getCustomQueryRqListSystemColumn();

        for (RequestListSystemColumnEnum systemColumnEnum : systemColumnEnumList) {
            WeaTableColumnEntity systemColumn = new WeaTableColumnEntity(SystemEnv.getHtmlLabelName(systemColumnEnum.getLabelid(), user.getLanguageId(),
                    user.getTenantKey(), systemColumnEnum.getColumnName()), systemColumnEnum.getDataIndex(), systemColumnEnum.getWidth(),
                    systemColumnEnum.getKey() + "", false, RequestListColumnTypeEnum.SYSTEM_COLUMN, systemColumnEnum);
            systemColumn.setNewLine(!tableEllipsis);
            systemColumn.setOrderKey("");
            if (RequestListSystemColumnEnum.REQUESTNAME == systemColumnEnum) {
                systemColumn.setMustShow(true);
            }
            listColumns.add(systemColumn);
        }
        return listColumns;
    }

    /**
     * Loads the fields of a form keyed by field id. With isForm true relatedId is a WEA_FORM
     * relate key, otherwise a workflow id. Only the first matching form is used, so an empty
     * lookup throws IndexOutOfBoundsException at get(0); isContainCP controls whether complex and
     * panel fields are included.
     */
    public static Map<Long, FormField> getFormField(long relatedId, WeaUser user, Boolean isContainCP, Boolean isForm) {
        List<WfFormEntity> formEntityList = new ArrayList<>();
        WfFormCondition wfFormCondition = new WfFormCondition();
        if (isForm) {
            wfFormCondition.setRelateKey(relatedId);
            wfFormCondition.setRelateType(WfpRelateFormType.WEA_FORM);
            formEntityList = customQuerySetUtil.wfFormService.getFormListByCondition(wfFormCondition, user);
        } else {
            wfFormCondition.setWorkflowId(relatedId);
            formEntityList = customQuerySetUtil.wfFormService.getFormListByCondition(wfFormCondition, user);
        }

        FormFieldSearchEntity formFieldSearchEntity = new FormFieldSearchEntity();
        formFieldSearchEntity.setFormId(formEntityList.get(0).getId());
        formFieldSearchEntity.setContainsComplexAndPanel(isContainCP);
        List<FormField> formFields = customQuerySetUtil.wfcWeaFormUtil.listFormFieldBySearchEntity(
                formFieldSearchEntity, user);
        // Field ids must be unique; toMap without a merge function throws IllegalStateException on
        // a repeated id.
        return formFields.stream()
                .collect(Collectors.toMap(IdEntity::getId, Function.identity()));
    }

    /**
     *@param formFields
     * @return void
     * @desc 去掉不支持的组件分割线、按钮、滑动条组件、明细表
     */
    public static void removeUnSupportedColumn(List<WfFormFieldEntity> formFields) {
        // Removes, in place, fields whose component is a dividing line, button, slider or
        // sub-table, since these have no single value to show in a column.
        if (!CollectionUtils.isEmpty(formFields)) {
            formFields.removeIf(child -> new ArrayList<>(Arrays.asList(ComponentType.DividingLine, ComponentType.Button,
                    ComponentType.SliderComponent, ComponentType.SubTableControl)).contains(ComponentType.valueOf(child.getFieldType())));
        }
    }

    @Deprecated
    public static void handleCombField(List<WfFormFieldEntity> formFields) {
        List<WfFormFieldEntity> formFieldsTemp = new ArrayList<>();
        formFields.forEach(child -> {
            if (new ArrayList<>(Arrays.asList(ComponentType.ComboSelect, ComponentType.DateInterval,
                    ComponentType.MatrixComponent)).contains(ComponentType.valueOf(child.getFieldType()))
                    && !CollectionUtils.isEmpty(child.getSubFields())) {
                formFieldsTemp.addAll(child.getSubFields());
            } else {
                formFieldsTemp.add(child);
            }
        });
        // The caller's list is cleared and refilled, so any reference to it sees the flattened
        // fields.
        formFields.clear();
        formFields.addAll(formFieldsTemp);
    }

    /**
     * Fills each display row with form-field values for the columns prepared by
     * handleCustomColumn. It maps requests to form data ids, loads the form data, has
     * FormDataStatService turn it into display strings, then writes one entry per form column into
     * each row keyed by the field id string. Returns early, leaving rows unchanged, when the
     * requests have no form data rows.
     */
    public static void handleCustomColData(List<Map<String, Object>> displayDatas, List<Long> requestIds, WeaUser user, CusQueryColDataConvertDto colDataConvertDto, Long formid) {
        // 查询转换字段信息
        List<CustomQueryConditionEntity> customColumns = colDataConvertDto.getCustomQueryCols();
        Map<Long, String> descFieldInfoMap = colDataConvertDto.getDescFieldInfoMap();

        List<CustomQueryDataIdsEntity> dataIdEntities = customQuerySetUtil.customQueryDao.selectDataIdsByReqIds(user, requestIds);
        if (CollectionUtils.isEmpty(dataIdEntities)) {
            return;
        }

        // When the table's visible column list is known, system columns are dropped and form
        // columns are narrowed to the visible ones with a positive field id. This mutates the list
        // held by colDataConvertDto.
        if (!CollectionUtils.isEmpty(colDataConvertDto.getCommonTablesList())) {
            List<Long> customColFieldIds = colDataConvertDto.getCommonTablesList().stream()
                    .filter(child -> (!child.getHide())
                            && (DataTransUtil.getLongValue(child.getDataIndex()) > 0L))
                    .map(child -> DataTransUtil.getLongValue(child.getDataIndex())).collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(customColFieldIds)) {
                // 只保留表格中显示的表单字段列
                customColumns.removeIf(child -> (child.getFieldId() < 0L)
                        || ((child.getFieldId() > 0L) && (!customColFieldIds.contains(child.getFieldId()))));
            }
        }

        List<Long> dataIds = dataIdEntities.stream().map(CustomQueryDataIdsEntity::getDataId).collect(Collectors.toList());
        long formId = colDataConvertDto.getFormId();

        FormDataSearchEntity searchEntity = new FormDataSearchEntity();
        searchEntity.setDataIds(dataIds);
        searchEntity.setFormId(formId);
        searchEntity.setFieldIsDelete(null);
        searchEntity.setContainsDataDetails(true);
        // Only positive field ids are requested; each FormData keeps its details so a field's
        // detail id and component key can be read later.
        searchEntity.setFieldIds(customColumns.stream().map(CustomQueryConditionEntity::getFieldId).filter(fieldId -> fieldId > 0L).collect(Collectors.toList()));
        List<FormData> formData = customQuerySetUtil.wfcWeaFormUtil.listFormDataBySearchEntity(searchEntity, user);

        // 获取字段转换数据
        List<Map<String, String>> newDatas = customQuerySetUtil.formDataStatService.findFormListStat(formData, convertFormColumns(customColumns, formData, formId, user), null, false, OrgUtil.getSimpleEmployeeById(user.getUserId()));

        // 封装数据
        Map<Long, Long> reqDataIdMap = new HashMap<>();
        // Data id to request id; if two request rows share one data id, the later one wins.
        dataIdEntities.forEach(item -> {
            reqDataIdMap.put(item.getDataId(), item.getRequestId());
        });

        Map<Long, FormData> formDataMap = new HashMap<>();
        formData.forEach(item -> {
            // FormData is re-keyed by request id so rows can look it up by their "requestid"
            // value.
            formDataMap.put(reqDataIdMap.get(item.getId()), item);
        });


        Map<Long, Map<String, String>> reqFormDataMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(newDatas)) {
            newDatas.forEach(item -> {
                // Stat rows whose data id did not come from this batch are skipped.
                if (!reqDataIdMap.containsKey(DataTransUtil.getLongValue(item.get("form_data")))) {
                    return;
                }
                Long requestId = reqDataIdMap.get(DataTransUtil.getLongValue(item.get("form_data")));
                if (requestId < 0) {
                    return;
                }
                reqFormDataMap.put(requestId, item);
            });
        }

        displayDatas.forEach(item -> {
            long requestId = DataTransUtil.getLongValue(item.get("requestid"));
            // Columns are processed in configured order; negative (system) field ids are skipped
            // because their values come from the request list itself.
            customColumns.forEach(cusCol -> {
                if (cusCol.getFieldId() < 0) {return;}

                // 描述性文字特殊处理
                if (!CollectionUtils.isEmpty(descFieldInfoMap)
                        && descFieldInfoMap.containsKey(cusCol.getFieldId())) {
                    Map<String, Object> descMap = new HashMap<>();
                    descMap.put("type", DataTransUtil.null2String(ComponentType.Paragraph));
                    descMap.put("data", Arrays.asList(new CustomQueryDisplayEntity(-1L, descFieldInfoMap.get(cusCol.getFieldId()))));
                    item.put(String.valueOf(cusCol.getFieldId()), descMap);
                    return;
                }

                Map<String, String> curFormDataMap = reqFormDataMap.get(requestId);
                if (CollectionUtils.isEmpty(curFormDataMap)) {
                    return;
                }
                FormData curFormData = formDataMap.get(requestId);
                FormDataDetail curFormDataDetail = null;
                // A request with converted values but no FormData or details is logged and left
                // without this column's value.
                if (curFormData == null || CollectionUtils.isEmpty(curFormData.getDataDetails())) {
                    logger.info("requestid:" + requestId + ",curFormDataMap:" + JSONObject.toJSONString(curFormDataMap));
                    return;
                }
                // The detail for this column is the first FormDataDetail whose field id equals the
                // configured field id; its component key decides how the value is parsed.
                List<FormDataDetail> curFormDataDetailList = curFormData.getDataDetails().stream().filter(formDataDetail -> formDataDetail.getFormField().getId().longValue() == cusCol.getFieldId()).collect(Collectors.toList());
                if (CollectionUtils.isEmpty(curFormDataDetailList)) {return;}
                curFormDataDetail = curFormDataDetailList.get(0);

                Map<String, Object> curResult = new HashMap<>();
                String componentKey = curFormDataDetail.getFormField().getComponentKey();
                // Example: field 501 reads the stat value under "c_501" and the result is stored
                // in the row under "501", matching the data index set by handleCustomColumn.
                String fieldValue = customQuerySetUtil.formEngineFieldHandler.handlerShowValue(componentKey, curFormDataMap.get("c_" + cusCol.getFieldId()), user);

                // 单行和多行文本字段解析html标签
                if (ComponentType.Text.name().equals(componentKey)
                    || ComponentType.TextArea.name().equals(componentKey)) {
                    fieldValue = RequestTitleParseUtil.delHtml(fieldValue);
                }
                // 多行文本、signature、附件不一致
                curResult.put("type", componentKey);
                // Values starting with "[" or "{" are parsed as JSON with every "content" renamed
                // to "showValue". If parsing fails the error is logged and the entry keeps only
                // its type, with no data.
                if ((fieldValue.startsWith("[") || fieldValue.startsWith("{"))) {
                    try {
                        curResult.put("data", JSONArray.parse(fieldValue.replaceAll("content", "showValue")));
                    } catch (Exception e) {
                        logger.error("自定义查询，解析表单显示字段异常，原始值:{}", fieldValue);
                    }
                    item.put(cusCol.getFieldId() + "", curResult);
                    return;
                }
                // Plain values become a one-element list holding the form detail id and the shown
                // text.
                curResult.put("data", Arrays.asList(new CustomQueryDisplayEntity(curFormDataDetail.getId(), fieldValue)));
                item.put(cusCol.getFieldId() + "", curResult);
            });
        });
    }

    /**
     * Builds the column list for FormDataStatService: one FieldColumn per positive field id that
     * still exists in the form, carrying the field's component key. Fields with negative ids or
     * absent from the form are skipped.
     */
    public static List<FieldColumn> convertFormColumns(List<CustomQueryConditionEntity> customColumns, List<FormData> formData, Long formId, WeaUser user) {
        // formId is treated as a form relate key (isForm true) and complex and panel fields are
        // left out.
        Map<Long, FormField> formfieldMap = getFormField(formId, user, false, true);

        List<FieldColumn> formFieldColumn = new ArrayList<>();
        for (CustomQueryConditionEntity customColumn : customColumns) {
            long fieldid = customColumn.getFieldId();
            if (fieldid < 0L) {
                continue;
            }
            FieldColumn fieldColumn = new FieldColumn();
            fieldColumn.setId(fieldid);
            try {
                FormField formField = formfieldMap.get(fieldid);
                if (formField == null) {
                    continue;
                }
                fieldColumn.setComponentKey(formField.getComponentKey());
            } catch (Exception e) {
                logger.error("err", e);
            }
            formFieldColumn.add(fieldColumn);
        }
        return formFieldColumn;
    }

    /**
     * Module codes for which custom queries are offered: workflow, custom app and flow center,
     * returned in a new mutable list.
     */
    public static List<Integer> getSupportedModule() {
        return new ArrayList<>(Arrays.asList(RequestListOutTypeEnum.WORKFLOW.getCode(),
                RequestListOutTypeEnum.CUSTOM_APP.getCode(), RequestListOutTypeEnum.FLOWCENTER.getCode()));
    }

    /**
     * Instance method using the injected auth service, so it must be called on the Spring bean
     * rather than through the static field before init().
     */
    public boolean hasTypeRight(WeaUser user) {
        boolean flag = false;
        flag = requestListAuthService.hasMenuPermission(MenuPermissionCodeEnum.CUSTOMQUERY_TYPE_SET, user);
        return flag;
    }

    /**
     * Same check as hasTypeRight, against the permission code for query set administration.
     */
    public boolean hasSetRight(WeaUser user) {
        boolean flag = false;
        flag = requestListAuthService.hasMenuPermission(MenuPermissionCodeEnum.CUSTOMQUERY_SET, user);
        return flag;
    }

    /**
     * Collects workflow ids from the second level of a tree, whose node ids look like "wf_123"
     * (becomes 123), and expands them to all versions. Top-level nodes are not read. If version
     * expansion returns nothing, the raw ids are returned; a null or empty tree returns an empty
     * list.
     */
    public static List<Long> getAllWfIDsByWeaTree(WeaTree weaTree, WeaUser user) {
        List<Long> allWfIds = new ArrayList<>();
        if (weaTree == null
                || CollectionUtils.isEmpty(weaTree.getData())) {
            return allWfIds;
        }
        weaTree.getData().forEach(item -> {
            List<WeaTreeNode> children = item.getChildren();
            if (!CollectionUtils.isEmpty(children)) {
                children.forEach(child -> {
                    allWfIds.add(DataTransUtil.getLongValue(child.getId().replace("wf_", "")));
                });
            }
        });
        List<Long> allVersionWfId = customQuerySetUtil.wfpPathRest.getAllVersionWfId(allWfIds, user.getUserId());
        if (!CollectionUtils.isEmpty(allVersionWfId)) {
            return allVersionWfId;
        }
        return allWfIds;
    }

    /**
     * Marks the request name column as always shown in an existing table; does nothing for a null
     * table or one without columns.
     */
    public static void handleMustShow(WeaTable<Map<String, Object>> weaTable) {
        if (weaTable == null || CollectionUtils.isEmpty(weaTable.getColumns())) {
            return;
        }
        weaTable.getColumns().forEach(child -> {
            if (RequestListSystemColumnEnum.REQUESTNAME.getDataIndex()
                    .equals(child.getDataIndex())) {
                child.setMustShow(true);
            }
        });
    }

    /**
     * Restricts a request-list search to one workflow by adding a workflow "in" condition with a
     * single browser item. Only applies when the search has form data, no workflow condition yet,
     * and workflowid is positive.
     */
    public static void handleWfCondition(RequestListParamVoEntity requestListParamVoEntity, long workflowid) {
        RequestListSearchConditionEntity searchParams = requestListParamVoEntity.getSearchParams();
        if (searchParams != null
                && searchParams.getFormDatas() != null
                && CollectionUtils.isEmpty(searchParams.getFormDatas().getWorkflowid())
                && (workflowid > 0L)) {
            RequestListSearchParams formDatas = searchParams.getFormDatas();
            RequestListSystemSearchParams wfCondition = new RequestListSystemSearchParams();
            RequestListBrowserSearchData wfBroData = new RequestListBrowserSearchData();
            wfBroData.setId(workflowid + "");
            wfCondition.setTerm("in");
            wfCondition.setBrowserDatas(new ArrayList<>(Arrays.asList(wfBroData)));
            formDatas.setWorkflowid(new ArrayList<>(Arrays.asList(wfCondition)));
            requestListParamVoEntity.getSearchParams().setFormDatas(formDatas);
            // initSearch is set to false once the workflow condition has been added.
            requestListParamVoEntity.getSearchParams().setInitSearch(false);
        }
    }

    /**
     * Resolves the workflows a query set covers. If the first tree row has a related workflow,
     * every row's workflow is expanded to all versions. Otherwise, a single row with no workflow
     * falls back to all versions of the workflows bound to its positive related form. Any other
     * case returns an empty list.
     */
    public static List<Long> getSetWfIdsByQueryId(Long queryId, WeaUser user) {
        List<Long> results = new ArrayList<>();
        // 根据queryid查询自定义查询关联的工作流
        List<CustomQueryTreeEntity> customQueryTreeEntities = customQuerySetUtil.customQueryDao.selectCustomQueryTree(user, queryId, ModuleUtil.getModule());
        if (!CollectionUtils.isEmpty(customQueryTreeEntities) && customQueryTreeEntities.get(0).getRelatedWf() != null) {
            // 一对多
            List<Long> setWfIds = customQueryTreeEntities.stream()
                    .map(CustomQueryTreeEntity::getRelatedWf).collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(setWfIds)) {
                List<Long> allVersionWfId = customQuerySetUtil.wfpPathRest.getAllVersionWfId(setWfIds, user.getUserId());
                if (!CollectionUtils.isEmpty(allVersionWfId)) {
                    results.addAll(allVersionWfId);
                }
            }
        } else if (!CollectionUtils.isEmpty(customQueryTreeEntities)
                && customQueryTreeEntities.size() == 1
                && customQueryTreeEntities.get(0).getRelatedWf() == null) {
            Long formid = customQueryTreeEntities.get(0).getRelatedForm();
            if (formid > 0L) {
                List<Long> wfIdsByFormId = getWfIdsByFormId(formid, user);
                if (!CollectionUtils.isEmpty(wfIdsByFormId)) {
                    results.addAll(wfIdsByFormId);
                }
            }
        }
        return results;
    }

    /**
     * Finds the workflows bound to one WEA_FORM relate key and expands them to all versions.
     * Returns an empty list when either remote call returns nothing.
     */
    public static List<Long> getWfIdsByFormId(Long formId, WeaUser user) {
        List results = new ArrayList<>();
        List<Long> workflowIdsByRelateKeys = customQuerySetUtil.relateFormRest.getWorkflowIdsByRelateKeys(Collections.singletonList(formId), WfpRelateFormType.WEA_FORM, user.getUserId());
        if (!CollectionUtils.isEmpty(workflowIdsByRelateKeys)) {
            List<Long> allVersionWfId = customQuerySetUtil.wfpPathRest.getAllVersionWfId(workflowIdsByRelateKeys, user.getUserId());
            if (!CollectionUtils.isEmpty(allVersionWfId)) {
                results.addAll(allVersionWfId);
            }
        }
        return results;
    }

    /**
     * Returns the related form id of a query set as the DAO gives it for the current tenant and
     * module.
     */
    public static Long getFormIdByQueryId(Long queryId, WeaUser user) {
        return customQuerySetUtil.customQueryDao.selFormIdByQueryId(queryId, user.getTenantKey(), ModuleUtil.getModule());
    }

    /**
     * Groups workflow ids by form relate key for all non-deleted relations in the tenant. Example:
     * relations (form 7, wf 1) and (form 7, wf 2) become {7: [1, 2]}, because the merge function
     * appends repeated keys' lists. An empty result or any exception gives an empty map.
     */
    public static Map<Long, List<Long>> getWorkflowIdsByFormIds(List<Long> formIds, WeaUser user) {
        FormRelateCondition formRelateCondition = new FormRelateCondition();
        formRelateCondition.setRelateKeys(formIds);
        formRelateCondition.setTenantKey(user.getTenantKey());
        formRelateCondition.setDeleteType(0);
        List<WfpRelateFormEntity> relateFormList = null;
        try {
            relateFormList = customQuerySetUtil.relateFormRest.getRelateFormListByCondition(formRelateCondition, user.getUserId());
            if (CollectionUtils.isEmpty(relateFormList)) {return new HashMap<>();}
            // 表单ID-关联工作流ID列表
            return relateFormList.stream().collect(Collectors.toMap(
                    WfpRelateFormEntity::getRelateKey,
                    child -> {
                        List<Long> wfIdsTemp = new ArrayList<>();
                        wfIdsTemp.add(Long.valueOf(child.getWorkflowId()));
                        return wfIdsTemp;
                    },
                    (list1, list2) -> {
                        list1.addAll(list2); // 合并重复 key 的 List
                        return list1;
                    }));
        } catch (Exception e) {
            logger.info("根据formid获取workflowid异常：", e);
            return new HashMap<>();
        }
    }

    /**
     * Looks up translations for stored values keyed by record id, using the "workflow_list"
     * translation set for tablefield in the current language. Returns an empty map for empty
     * input, when multi-language is off, when the on/off check throws or when the lookup throws;
     * callers then use the stored text.
     */
    public static Map<Long, String> getCustomQueryMuliData(Map<Long, String> orginValueMap, String tablefield, WeaUser user, boolean is4Set) {
        if (CollectionUtils.isEmpty(orginValueMap)) {
            return new HashMap<>();
        }
        boolean enableMultiLang = false;
        try {
            enableMultiLang = I18nUtil.isEnableMultiLang();
        } catch (Exception e) {
            logger.error("判断是否开启多语言开关异常：err:", e);
        }
        if (!enableMultiLang) {
            return new HashMap<>();
        }

        try {
            // is4Set picks the alternative translation call whose results fill a set's queryName
            // in convertDisplayData; false gives the display form used for names shown in lists
            // and trees.
            if (is4Set) {
                return I18nMultilangsetUtil.replaceMultilangsetData4Set(orginValueMap, "workflow_list", tablefield, I18nLanguageUtil.getLangId(), user.getTenantKey());
            }
            return I18nMultilangsetUtil.replaceMultilangsetData(orginValueMap, "workflow_list", tablefield, I18nLanguageUtil.getLangId(), user.getTenantKey());
        } catch (Exception e) {
            logger.error("多语言数据解析异常：err:", e);
            return new HashMap<>();
        }
    }
}
