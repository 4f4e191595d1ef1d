/*
 * Helpers for maintaining external forms in path definitions: keeping multilingual text in step
 * with saved records, finding which form ids are still referenced, resolving ESB connector and
 * action-flow ids to display names for logs, checking a user's rights on external systems, and
 * turning list-page search fields into MyBatis-Plus conditions. Reference checks build one query
 * wrapper in getRefQueryWrapper, and both formHasRef and filterRefFormIds run it through
 * ExternalFormDao.selectFormRef. Permission checks try the PATH_MANAGE_EDIT menu right first and
 * only then fall back to the share-range service's per-system rows. The class keeps no mutable
 * state of its own; every call works only from its arguments, the injected collaborators and the
 * user's tenant.
 */
package com.zalmevel.workflow.pathdef.externalform.util;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.google.gson.Gson;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.esb.api.rest.EsbActionFlowRest;
import com.zalmevel.esb.api.rest.EsbConnectorRest;
import com.zalmevel.esb.base.entity.designer.ApplicationEntity;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserQueryConditionTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfpShareOrgRangeTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.externalform.WfpExternalFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.external.ExternalFormUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.externalform.dao.ExternalFormDao;
import com.zalmevel.workflow.pathdef.externalform.dao.ExternalSystemDao;
import com.zalmevel.workflow.pathdef.externalform.dto.WfpExternalFormDTO;
import com.zalmevel.workflow.pathdef.externalform.entity.WfpExternalSystemEntity;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;
import com.zalmevel.workflow.pathdef.global.service.ShareOrgRangeService;
import com.zalmevel.workflow.pathdef.global.service.impl.ShareOrgRangeServiceImpl;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultilangSetCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * A Spring component whose collaborators are injected, so it only works when taken from the
 * container; an instance built with new has null fields.
 */
@Component
public class WfpExternalFormUtil {

    private static final Logger log = LoggerFactory.getLogger(WfpExternalFormUtil.class);

    @Autowired
    private WfpMultiLangUtil multiLangUtil;
    @Autowired
    private ExternalFormDao externalFormDao;
    /**
     * RPC clients for the ESB service, used only to look up display names in getConnectBrowserName
     * and getEsbBrowserName.
     */
    @RpcReference
    private EsbConnectorRest connectorRest;

    @RpcReference
    private EsbActionFlowRest esbActionFlowRest;
    @Autowired
    private ExternalFormUtil externalFormUtil;
    @Autowired
    private WfpRelateFormUtil wfpRelateFormUtil;

    @Autowired
    private PathAuthUtil pathAuthUtil;
    @Autowired
    private ExternalSystemDao externalSystemDao;
    @Autowired private WfpMultilangSetCache wfpMultilangSetCache;



    /**
     * 处理多语言
     */
    public void handleMultiLang(Map<String, Object> multiMap, long id, String inputValue, WfpMultiLangTableFieldConfEnum multiLangTableFieldConfEnum, WeaUser user) {
        // With no multilingual payload, neither the target-id replacement nor the value sync runs.
        if (multiMap == null) {
            return;
        }
        // The stored value must be a Boolean, because the cast unboxes it; a missing key counts as
        // false.
        boolean needRecodInputValue = (boolean) multiMap.getOrDefault("needReplaceTargetId", false);
        long targetId = DataTransUtil.getLongValue(multiMap.get("targetId"));
        // 替换关联的targetId
        if (needRecodInputValue) {
            // Runs before the sync so that multilingual rows stored under the temporary targetId
            // are re-keyed to the saved record id before the new input value is written for that
            // id.
            multiLangUtil.replaceTargetId(multiLangTableFieldConfEnum, targetId, id, user);
        }
        // 同步新的输入值
        multiLangUtil.syncInputValueToMultiLang(WfpMultiLangTableFieldConfEnum.getTableFieldStr(multiLangTableFieldConfEnum), id, inputValue, user);
    }

    /**
     * 判断表单编码是否有被引用
     * formId 表单编码
     */
    public boolean formHasRef(long formId, WeaUser user) {
        // Ids of zero or below are treated as unreferenced without querying.
        if (formId <= 0){
            return false;
        }
        // 查询被引用的表单编码
        List<Map<String, Object>> entityList = externalFormDao.selectFormRef(null, this.getRefQueryWrapper(Arrays.asList(formId), user));
        // Any matching reference row, whatever its count, counts as a reference.
        return entityList.size() > 0;
    }

    /**
     * 分析参数json字符串，key 为参数名，val 为Object的json字符串
     *
     * @param paramsJson 需要处理的字符串
     * @param user       用户
     */
    public Map<String, String> analyseParamas(String paramsJson, WeaUser user) {
        // Each top-level key maps to its value serialized back to JSON, so {"a":1,"b":{"c":"x"}}
        // gives a → "1.0" (Gson reads untyped numbers as Double) and b → {"c":"x"}.
        Map<String, String> result = new HashMap<>();
        // Null, blank or exactly "{}" input returns an empty map without invoking Gson.
        if (paramsJson == null || paramsJson.trim().isEmpty() || "{}".equals(paramsJson)) {
            return new HashMap<>();
        }
        Gson gson = new Gson();
        Map<String, Object> map = gson.fromJson(paramsJson, Map.class);
        for (String key : map.keySet()) {
            result.put(key, gson.toJson(map.get(key)));
        }
        return result;
    }

    /**
     * 获取查询表单编码被引用的wrapper
     */
    public QueryWrapper<Map<String, Object>> getRefQueryWrapper(List<Long> formIds, WeaUser user) {
        // Alias a is the referencing record and alias b the relation row whose relatekey holds the
        // form id; both must belong to the user's tenant, so user must not be null.
        QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<>();
        // 01. 租户，类型，分表字段
        queryWrapper.eq("a.tenant_key", user.getTenantKey());
        queryWrapper.eq("a.belong_type", WfpBelongType.COMPANY.getCode());
        queryWrapper.eq("b.tenant_key", user.getTenantKey());
        queryWrapper.eq("b.delete_type", 0);
        //表单编码
        if(formIds.size() == 1){
            queryWrapper.eq("b.relatekey", formIds.get(0));
        }else{
            WorkflowPageUtil.wrapperIn(queryWrapper, "b.relatekey", formIds);
        }
        // 不要a.deletetype=9, 未删除才显示
        queryWrapper.ne("a.delete_type", 9);
        // 状态不是TEMPLATE 或者是 delete_type=0 的TEMPLATE数据
        queryWrapper.and(wrapper -> {
            wrapper.ne("a.status", WfpBaseStatus.TEMPLATE.getCode()).or(wrapper2 -> {
                wrapper2.eq("a.status", WfpBaseStatus.TEMPLATE.getCode()).eq("a.delete_type", 0);
            });
        });
        // 状态不是历史 或者是 delete_type=0 的历史数据
        queryWrapper.and(wrapper -> {
            wrapper.ne("a.status", WfpBaseStatus.HISTORY.getCode()).or(wrapper2 -> {
                wrapper2.eq("a.status", WfpBaseStatus.HISTORY.getCode()).eq("a.delete_type", 0);
            });
        });
        return queryWrapper;
    }

    /**
     * 过滤被引用的表单编码
     * formIds 表单编码列表
     */
    public List<Long> filterRefFormIds(List<Long> formIds, WeaUser user) {
        // Returns the subset of the given ids that have at least one reference, read back from the
        // relatekey column.
        List<Long> result = new ArrayList<>();
        // 查询被引用的表单编码
        QueryWrapper<Map<String, Object>> queryWrapper = this.getRefQueryWrapper(formIds, user);
        List<Map<String, Object>> entityList = externalFormDao.selectFormRef(null, queryWrapper);
        for (Map<String, Object> entity : entityList) {
            result.add(DataTransUtil.getLongValue(entity.get("relatekey")));
        }
        // 去重
        result = result.stream().distinct().collect(Collectors.toList());
        return result;
    }

    /**
     * 获取连接器的显示名称
     */
    public String getConnectBrowserName(long connectorId, WeaUser user) {
        // The id as text is the fallback name, returned for ids of zero or below and when the
        // remote call throws.
        String name = connectorId + "";
        if (connectorId <= 0) {
            return name;
        }
        // A failing ESB call is logged and swallowed so that building log text never aborts the
        // caller.
        try {
            //ESB
            WeaResult<String> weaResult = connectorRest.getConnectorNameById(user.getTenantKey(), connectorId, user.getLanguageId());
            if (weaResult != null) {
                name = weaResult.getData();
            }
        } catch (Exception e) {
            log.error("Exception", e);
        }
        return name;
    }

    /**
     * 获取ESB 返回值字段显示名称
     */
    public String getEsbBrowserName(long esbId, WeaUser user) {
        // Same fallback rule as the connector lookup: the id as text is kept unless the action
        // flow is found.
        String name = esbId + "";
        if (esbId <= 0) {
            return name;
        }
        try {
            //ESB
            WeaResult<ApplicationEntity> weaResult = esbActionFlowRest.getActionFlowById(esbId, user.getTenantKey());
            // Both the result and its data are checked, so a missing action flow keeps the id as
            // the name.
            if (weaResult != null && weaResult.getData() != null) {
                name = weaResult.getData().getName();
            }
        } catch (Exception e) {
            log.error("Exception", e);
        }
        return name;
    }

    /**
     * 填入logName
     */
    public WfpExternalFormEntity appendLogInfo(WfpExternalFormEntity entity, WeaUser user) {
        if (entity.getConnectorId() > 0) {
            entity.setConnectorLogName(this.getConnectBrowserName(entity.getConnectorId(), user));
        }
        // The token, field and field-value ids all refer to ESB action flows and share one name
        // lookup.
        if (entity.getDsTokenId() > 0) {
            entity.setTokenLogName(this.getEsbBrowserName(entity.getDsTokenId(), user));
        }
        if (entity.getDsFieldId() > 0) {
            entity.setFieldLogName(this.getEsbBrowserName(entity.getDsFieldId(), user));
        }
        if (entity.getDsFieldValueId() > 0) {
            entity.setFieldValueLogName(this.getEsbBrowserName(entity.getDsFieldValueId(), user));
        }

        WfpExternalSystemEntity systemEntity = externalSystemDao.selectWithMultiById(entity.getTypeId(), user.getTenantKey(), user.getLanguageId());
        // An unknown external system leaves the type id as text in the log name.
        entity.setTypeNameLog(systemEntity == null ? entity.getTypeId() + "" : systemEntity.getSystemName());
        return entity;
    }

    /**
     * 删除外部表单缓存
     */
    public boolean deleteExternalFormCache(long workflowId, WeaUser user) {
        // 判断对应的表单是否是外部表单，如果不是不需要删除缓存
        WfpRelateFormEntity firstRelateForm = wfpRelateFormUtil.getFirstRelateForm(workflowId, user);
        if (firstRelateForm == null){
            log.error("未获取到firstRelateForm：workflowId" + workflowId);
            // Returns true on every path, including when no related form is found, so callers
            // cannot use the result to detect a skipped deletion.
            return true;
        }else if (firstRelateForm.isExternalForm()){
            // Clears the external form cache, then the multilingual caches for both the external
            // form and external system tables, since either can carry text shown for an external
            // form.
            externalFormUtil.deleteCaChe(user);

            wfpMultilangSetCache.delAllMultilangsetCache(WfpMultiLangTableFieldConfEnum.getTableFieldStr(WfpMultiLangTableFieldConfEnum.wfp_external_form));
            wfpMultilangSetCache.delAllMultilangsetCache(WfpMultiLangTableFieldConfEnum.getTableFieldStr(WfpMultiLangTableFieldConfEnum.wfp_external_system));

        }
        return true;
    }

    /**
     * 获取用户在外部数据源 有操作权限的外部系统/子系统
     */
    public List<Long> getHasAuthExternalSystemIds(WeaUser user) {
        // Asks the share-range service for every external system id granted to this employee under
        // the external system authorization setting.
        List<Long> sourceIds = this.getShareService(user).getSourceIdsByEmployeeId(WfpShareOrgRangeTypeEnum.EXTERNAL_SYSTEM_AUTH_SET, user);
        // A null answer is normalised to an empty list so callers can check size and stream
        // without null checks.
        if (sourceIds == null) {
            sourceIds = new ArrayList<>();
        }
        // 去重
        return sourceIds.stream().distinct().collect(Collectors.toList());
    }

    /**
     * 判断指定外部系统权限
     */
    public boolean judgeAuthByTypeId(long typeId, WeaUser user) {
        // 有菜单权限则直接通过，否则判断指定外部系统的行权限
        boolean hasMenuAuth = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.PATH_MANAGE_EDIT, user);
        if (hasMenuAuth) {
            return true;
        }
        // Without the menu right, an unset type id (zero or below) is denied before any share
        // lookup.
        if (typeId <= 0) {
            return false;
        }
        return this.getShareService(user).hasShareOrgRange(typeId, WfpShareOrgRangeTypeEnum.EXTERNAL_SYSTEM_AUTH_SET, user);
    }

    /**
     * 判断指定外部表单权限
     */
    public boolean judgeAuthByFormId(long externalFormId, WeaUser user) {
        WfpExternalFormEntity formEntity = externalFormDao.selectById(externalFormId, user.getTenantKey());
        // A missing form maps to -1, so only a user with the menu right passes; for example, id 42
        // with no row gives typeId -1 and false for everyone else.
        long typeId = formEntity == null ? -1 : formEntity.getTypeId();
        return this.judgeAuthByTypeId(typeId, user);
    }

    /**
     * 填充外部系统
     */
    public void appendTypeInfo(WfpExternalFormDTO formDTO, WfpExternalFormEntity newEntity) {
        // The DTO holds a browser selection list; only its first entry is used.
        List<Map<String, Object>> typeIds = formDTO.getTypeId();
        long typeId = -1;
        String typeName = "";
        // An empty or null selection leaves typeId -1 and an empty name, so the entity is cleared
        // rather than keeping an old type.
        if (typeIds != null && typeIds.size() > 0) {
            // For example, [{"id":"5","content":"Sales"}] sets typeId 5 and log name "Sales".
            typeId = DataTransUtil.getLongValue(typeIds.get(0).get("id"));
            typeName = DataTransUtil.null2String(typeIds.get(0).get("content"));
        }
        newEntity.setTypeId(typeId);
        newEntity.setTypeNameLog(typeName);
    }

    /**
     * 获取外部系统浏览按钮配置
     */
    public WeaBrowserBean getExternalSystemBrowser(WeaUser user) {
        WeaBrowserBean result = new WeaBrowserBean();
        result.setType("workflowExternalSystemBrowser");
        result.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        // 无菜单权限时只能选择有权限的外部系统
        boolean hasMenuAuth = pathAuthUtil.judgeMenuAuth(user);
        if (!hasMenuAuth) {
            List<Long> hasAuthIds = this.getHasAuthExternalSystemIds(user);
            // With no granted systems, a single negative id is added so that the ids parameter is
            // never empty and the IN filter still has a value to compare.
            if (hasAuthIds.size() == 0) {
                hasAuthIds.add(-99999999L);
            }
            Map<String, Object> params = new HashMap<>();
            // Ids are sent as one comma-joined string, for example [3, 7] becomes "3,7", paired
            // with the IN condition type.
            params.put("ids", hasAuthIds.stream().map(item -> item + "").collect(Collectors.joining(",")));
            params.put("idsCondition", WfBrowserQueryConditionTypeEnum.IN.getType());
            result.setCommonParams(params);
        }
        Map<String, String> associativeProps = new HashMap<>();
        // Placeholder text comes from the label system with the given default text.
        associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718L, "请选择"));
        result.setBrowserAssociativeProps(associativeProps);
        result.setHasAdvanceSearch(false);
        return result;
    }

    /**
     * 获取ShareOrg操作类
     */
    private ShareOrgRangeService getShareService(WeaUser user) {
        // Resolved on every call through ServiceUtil with the user, instead of being injected, so
        // the service is bound to this user.
        return (ShareOrgRangeService) ServiceUtil.getService(ShareOrgRangeServiceImpl.class, user);
    }

    /**
     * 组装搜索参数 列表页面
     * typeId 分类
     * createTime 创建时间
     */
    public QueryWrapper<WfpExternalFormEntity> getSearchQueryWrapper(QueryWrapper<WfpExternalFormEntity> queryWrapper, Map<String, Object> searchDatas) {
        // Each field arrives as a pair: an operator key ending in "Condition" and a value; a field
        // is applied only when both are non-empty strings.
        String formNameCondition = DataTransUtil.null2String(searchDatas.get("formNameCondition"));
        String formName = DataTransUtil.null2String(searchDatas.get("formName"));

        String formDescCondition = DataTransUtil.null2String(searchDatas.get("formDescCondition"));
        String formDesc = DataTransUtil.null2String(searchDatas.get("formDesc"));

        String creatorCondition = DataTransUtil.null2String(searchDatas.get("creatorCondition"));
        String creator = DataTransUtil.null2String(searchDatas.get("creator"));

        String createTimeCondition = DataTransUtil.null2String(searchDatas.get("createTimeCondition"));
        // Create time and type id are trimmed; the other values are used as given.
        String createTime = DataTransUtil.null2String(searchDatas.get("createTime")).trim();

        String typeIdCondition = DataTransUtil.null2String(searchDatas.get("typeIdCondition"));
        String typeId = DataTransUtil.null2String(searchDatas.get("typeId")).trim();

        // "and" ANDs every present field onto the caller's wrapper, "or" ANDs one group in which
        // the fields are ORed, and any other type leaves the wrapper unchanged.
        String searchType = DataTransUtil.null2String(searchDatas.get("type"));
        if ("and".equals(searchType)) {
            // Operator values outside the listed cases fall through every switch below and add
            // nothing.
            if (!"".equals(formNameCondition) && !"".equals(formName)) {
                switch (formNameCondition) {
                    // A name matches when either the form_name column or b.fieldvalue contains the
                    // text.
                    case "in":
                        queryWrapper.and(wrapper -> {
                            wrapper.like("a.form_name", formName).or().like("b.fieldvalue", formName);
                        });
                        break;
                    // Excluding a name requires both columns not to match; a null b.fieldvalue is
                    // accepted explicitly because NOT LIKE against NULL is not true in SQL and
                    // would drop the row.
                    case "nin":
                        queryWrapper.notLike("a.form_name", formName);
                        queryWrapper.and(wrapper -> {
                            wrapper.isNull("b.fieldvalue").or().notLike("b.fieldvalue", formName);
                        });
                        break;
                    case "eq":
                        queryWrapper.and(wrapper -> {
                            wrapper.eq("a.form_name", formName).or().eq("b.fieldvalue", formName);
                        });
                        break;
                    // Same null handling as "nin", but with exact inequality.
                    case "neq":
                        queryWrapper.ne("a.form_name", formName);
                        queryWrapper.and(wrapper -> {
                            wrapper.isNull("b.fieldvalue").or().ne("b.fieldvalue", formName);
                        });
                        break;
                }
            }
            if (!"".equals(formDescCondition) && !"".equals(formDesc)) {
                switch (formDescCondition) {
                    case "in":
                        queryWrapper.like("a.form_desc", formDesc);
                        break;
                    case "nin":
                        queryWrapper.notLike("a.form_desc", formDesc);
                        break;
                    case "eq":
                        queryWrapper.eq("a.form_desc", formDesc);
                        break;
                    case "neq":
                        queryWrapper.ne("a.form_desc", formDesc);
                        break;
                }
            }
            if (!"".equals(creatorCondition) && !"".equals(creator)) {
                // Creator ids are a comma list, for example "12,34" gives a.creator IN (12, 34); a
                // value such as "," splits into no elements, so the size check skips the filter.
                List<Long> userIds = Arrays.asList(creator.split(",")).stream().map(item -> DataTransUtil.getLongValue(item)).collect(Collectors.toList());
                if (userIds.size() > 0) {
                    switch (creatorCondition) {
                        case "in":
                            queryWrapper.in("a.creator", userIds);
                            break;
                        case "nin":
                            queryWrapper.notIn("a.creator", userIds);
                            break;
                    }
                }
            }
            // The time string is passed to the database as is, with no parsing, and only strict
            // before or after comparisons are supported.
            if (!"".equals(createTimeCondition) && !"".equals(createTime)) {
                switch (createTimeCondition) {
                    case "gt":
                        queryWrapper.gt("a.create_time", createTime);
                        break;
                    case "lt":
                        queryWrapper.lt("a.create_time", createTime);
                        break;
                }
            }
            if (!"".equals(typeIdCondition) && !"".equals(typeId)) {
                // Type ids use the same comma-list parsing and empty-list guard as creators.
                List<Long> typeIds = Arrays.asList(typeId.split(",")).stream().map(item -> DataTransUtil.getLongValue(item)).collect(Collectors.toList());
                if (typeIds.size() > 0) {
                    switch (typeIdCondition) {
                        case "in":
                            queryWrapper.in("a.type_id", typeIds);
                            break;
                        case "nin":
                            queryWrapper.notIn("a.type_id", typeIds);
                            break;
                    }
                }
            }
        } else if ("or".equals(searchType)) {
            // 判断是否有任何一项条件不为空，全为空则直接返回原查询
            boolean hasNameCondition = !"".equals(formNameCondition) && !"".equals(formName);
            boolean hasDescCondition = !"".equals(formDescCondition) && !"".equals(formDesc);
            boolean hasCreatorCondition = !"".equals(creatorCondition) && !"".equals(creator);
            boolean hasTimeCondition = !"".equals(createTimeCondition) && !"".equals(createTime);
            boolean hasTypeCondition = !"".equals(typeIdCondition) && !"".equals(typeId);
            // Returning early avoids adding an empty parenthesized group when no field is filled
            // in.
            if (!hasNameCondition && !hasDescCondition && !hasCreatorCondition && !hasTimeCondition && !hasTypeCondition) {
                return queryWrapper;
            }
            // All present fields go inside one AND group, so the caller's existing conditions,
            // such as tenant filters, still apply to every alternative.
            queryWrapper.and(wrapper -> {
                if (hasNameCondition) {
                    switch (formNameCondition) {
                        case "in":
                            // Compound name conditions are wrapped in their own nested group so
                            // their inner OR or AND does not mix with the other alternatives.
                            wrapper.or(w -> {
                                w.like("a.form_name", formName).or().like("b.fieldvalue", formName);
                            });
                            break;
                        case "nin":
                            wrapper.or(w -> {
                                w.notLike("a.form_name", formName).and(w2 -> {
                                    w2.isNull("b.fieldvalue").or().notLike("b.fieldvalue", formName);
                                });
                            });
                            break;
                        case "eq":
                            wrapper.or(w -> {
                                w.eq("a.form_name", formName).or().eq("b.fieldvalue", formName);
                            });
                            break;
                        case "neq":
                            wrapper.or(w -> {
                                w.ne("a.form_name", formName).and(w2 -> {
                                    w2.isNull("b.fieldvalue").or().ne("b.fieldvalue", formName);
                                });
                            });
                            break;
                    }
                }
                if (hasDescCondition) {
                    switch (formDescCondition) {
                        case "in":
                            // Simple conditions are joined with or() directly inside the group.
                            wrapper.or().like("a.form_desc", formDesc);
                            break;
                        case "nin":
                            wrapper.or().notLike("a.form_desc", formDesc);
                            break;
                        case "eq":
                            wrapper.or().eq("a.form_desc", formDesc);
                            break;
                        case "neq":
                            wrapper.or().ne("a.form_desc", formDesc);
                            break;
                    }
                }
                if (hasCreatorCondition) {
                    // Parsed the same way as in the "and" branch; a value of only commas adds no
                    // alternative.
                    List<Long> userIds = Arrays.asList(creator.split(",")).stream().map(item -> DataTransUtil.getLongValue(item)).collect(Collectors.toList());
                    if (userIds.size() > 0) {
                        switch (creatorCondition) {
                            case "in":
                                wrapper.or().in("a.creator", userIds);
                                break;
                            case "nin":
                                wrapper.or().notIn("a.creator", userIds);
                                break;
                        }
                    }
                }
                if (hasTimeCondition) {
                    switch (createTimeCondition) {
                        case "gt":
                            // As in the "and" branch, the raw time string is compared directly.
                            wrapper.or().gt("a.create_time", createTime);
                            break;
                        case "lt":
                            wrapper.or().lt("a.create_time", createTime);
                            break;
                    }
                }
                if (hasTypeCondition) {
                    // Each type id condition becomes one more OR alternative, for example "5,8"
                    // with "in" adds a.type_id IN (5, 8).
                    List<Long> typeIds = Arrays.asList(typeId.split(",")).stream().map(item -> DataTransUtil.getLongValue(item)).collect(Collectors.toList());
                    if (typeIds.size() > 0) {
                        switch (typeIdCondition) {
                            case "in":
                                wrapper.or().in("a.type_id", typeIds);
                                break;
                            case "nin":
                                wrapper.or().notIn("a.type_id", typeIds);
                                break;
                        }
                    }
                }
            });
        }
        // The same wrapper passed in is returned, with the conditions added to it, so the caller
        // may use either reference.
        return queryWrapper;
    }
}
