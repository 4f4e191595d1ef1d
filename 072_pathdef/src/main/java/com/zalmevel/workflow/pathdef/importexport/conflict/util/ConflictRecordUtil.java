/*
 * Builds id-to-title lookups for comparing imported workflow form data with the target system
 * during conflict checks. For task type "0" the target side comes from a per-task, per-tenant
 * cache. getTargetFormFields queries wfp_relateform, form_field and wfp_context through
 * DataSetService and caches each result under keys built from the task key and workflow id. It
 * also adds the workflow id to a list stored under the task key. The target title-map methods fill
 * that cache first and then read it back, while other task types and the source side read titles
 * straight from the passed-in data map; cleanCache walks the id list to drop every derived entry.
 */
package com.zalmevel.workflow.pathdef.importexport.conflict.util;

import cn.hutool.core.codec.Base64;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.ei.utils.EiBaseCacheUtils;
import com.zalmevel.ebuilder.common.installer.conflict.bean.EbEiConflictConfig;
import com.zalmevel.ebuilder.datasource.api.entity.ExecuteSqlEntity;
import com.zalmevel.ebuilder.datasource.api.enums.SourceType;
import com.zalmevel.ebuilder.datasource.api.service.DataSetService;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ConflictRecordUtil {
    private static final Logger logger = LoggerFactory.getLogger(ConflictRecordUtil.class);
    /**
     * Runs the Base64-encoded SQL built by the three query helpers against the data source chosen
     * by the entity's group id.
     */
    @Autowired
    private DataSetService dsSetService;
    @Autowired
    BaseCache baseCache;

    /**
     * 获取当前比对的流程id
     *
     * @param config
     * @param parentsCurrTableData
     * @return
     */
    public String getTargetWorkflowId(EbEiConflictConfig config, Map<String, Map<String, Object>> parentsCurrTableData, String taskType) {
        // The parent table is picked by the first marker found in the config's function type,
        // tested in the order title config, history record, remind config. The remind branch
        // matches "base_remind_config" but reads the "wfp_remind_config" row. The result is null
        // when the data map is null, no marker matches or the chosen row is absent.
        String workflowid = null;
        if (Objects.nonNull(parentsCurrTableData)) {
            if (config.getFunType().contains("func_wfp_title_config")) {
                Map<String, Object> dataMap = parentsCurrTableData.get("wfp_title_config");
                if (Objects.nonNull(dataMap)) {
                    workflowid = DataTransUtil.null2String(dataMap.get("workflowid"));
                }
            } else if (config.getFunType().contains("func_wfp_history_record")) {
                Map<String, Object> dataMap = parentsCurrTableData.get("wfp_history_record");
                if (Objects.nonNull(dataMap)) {
                    workflowid = DataTransUtil.null2String(dataMap.get("workflowid"));
                }
            } else if (config.getFunType().contains("base_remind_config")) {
                Map<String, Object> dataMap = parentsCurrTableData.get("wfp_remind_config");
                if (Objects.nonNull(dataMap)) {
                    workflowid = DataTransUtil.null2String(dataMap.get("workflowid"));
                }
            }
        }
        return workflowid;
    }

    /**
     * @Description: 获取比对系统的表单字段信息
     */
    private void getTargetFormFields(String taskId, String taskType, String moduleName, String targetWorkflowId, WeaUser user) {
        // Only task type "0" does anything here, and any exception is logged and swallowed, so a
        // failure shows up to callers only as missing cache entries.
        try {
            if ("0".equals(taskType)) {
                long workflowId = DataTransUtil.getLongValue(targetWorkflowId);
                // Only a positive parsed id is loaded; anything else is just logged.
                if (workflowId > 0) {
                    String moduleKey = WfpModuleCacheKey.getModuleCacheKey();
                    String cacheKey = getCacheKey(taskId, user);
                    String cacheKeyPrefix = cacheKey + "_" + workflowId;
                    String formCacheKey = cacheKeyPrefix + "_" + "wfp_relateform";
                    String fieldCacheKey = cacheKeyPrefix + "_" + "form_field";
                    String contextCacheKey = cacheKeyPrefix + "_" + "wfp_context";
                    // 30 * 60 gives 1800, the lifetime passed for the id list and all three
                    // derived entries.
                    int cacheTime = 30 * 60;
                    List<String> targetWorkflowIds = getCacheTargetWorkflowIds(taskId, user);
                    // The cached id list records which workflows are already loaded for this task,
                    // so repeated title-map calls query each workflow at most once while the list
                    // stays cached.
                    if (!targetWorkflowIds.contains(workflowId + "")) {
                        targetWorkflowIds.add(workflowId + "");
                        // 写缓存
                        EiBaseCacheUtils.clearCacheValue(moduleKey, cacheKey);
                        EiBaseCacheUtils.cacheValue(moduleKey, cacheKey, targetWorkflowIds, cacheTime);
                        // 流程表单信息
                        List<Map<String, Object>> forms = getRelateForms(Arrays.asList(workflowId), getServiceName(moduleName, "wfp_relateform"), user);
                        EiBaseCacheUtils.cacheValue(moduleKey, formCacheKey, forms, cacheTime);
                        // 流程表单与字段关联表
                        List<Map<String, Object>> formFields = new ArrayList<>();
                        List<Map<String, Object>> contexts = new ArrayList<>();
                        // Form ids come from each relation row's relatekey; rows with relatekey 11
                        // and 12 give [11, 12], and form_field is then queried with form_id in
                        // (11,12).
                        List<Long> formIds = forms.stream()
                                .map(item -> DataTransUtil.getLongValue(item.get("relatekey")))
                                .collect(Collectors.toList());
                        // With no linked forms, the field and context queries are skipped, but
                        // empty lists are still cached below so readers find an entry instead of
                        // nothing.
                        if (CollectionUtils.isNotEmpty(formIds)) {
                            // 表单字段信息
                            formFields = getFormFields(formIds, getServiceName(moduleName, "form_field"), user);
                            // 流程字段关联信息
                            contexts = getContexts(Arrays.asList(workflowId), getServiceName(moduleName, "wfp_context"), user);
                        }
                        EiBaseCacheUtils.cacheValue(moduleKey, contextCacheKey, contexts, cacheTime);
                        EiBaseCacheUtils.cacheValue(moduleKey, fieldCacheKey, formFields, cacheTime);

                        logger.info("getTargetFormFields taskId:{},cacheKey:{},cacheKeyPrefix:{},workflowId:{},formIds:{}", taskId, cacheKey, cacheKeyPrefix, workflowId, formIds);
                    } else {
                        logger.info("getTargetFormFields taskId:{},cacheKey:{},cacheKeyPrefix:{},workflowId:{}", taskId, cacheKey, cacheKeyPrefix, workflowId);
                    }
                } else {
                    logger.info("getTargetFormFields taskId:{},workflowId:{}", taskId, workflowId);
                }
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
    }

    /**
     * Returns a new empty list when nothing is cached; the unchecked cast relies on the value
     * having been written by getTargetFormFields as a list of strings.
     */
    private List<String> getCacheTargetWorkflowIds(String taskId, WeaUser user) {
        String cacheKey = getCacheKey(taskId, user);
        List<String> workflowIds = null;
        Object cacheObj = EiBaseCacheUtils.getCacheValue(WfpModuleCacheKey.getModuleCacheKey(), cacheKey);
        if (Objects.nonNull(cacheObj)) {
            workflowIds = (List<String>) cacheObj;
        }
        if (Objects.isNull(workflowIds)) {
            workflowIds = new ArrayList<>();
        }
        return workflowIds;
    }

    /**
     * Task 7 with lower-case tenant key "abc" gives "confilict_7_abc". Derived entries append
     * "_<workflowId>_<table>", e.g. "confilict_7_abc_1001_form_field".
     */
    private String getCacheKey(String taskId, WeaUser user) {
        return "confilict_" + taskId + "_" + user.getTenantKeyLower();
    }

    /**
     * Only task type "0" caches anything, so other types are a no-op. Derived entries are removed
     * first because their workflow ids are read from the list under the task key, which is cleared
     * last.
     */
    public void cleanCache(String taskId, String taskType, WeaUser user) {
        try {
            if ("0".equals(taskType)) {
                String moduleKey = WfpModuleCacheKey.getModuleCacheKey();
                String cacheKey = getCacheKey(taskId, user);
                List<String> targetWorkflowIds = getCacheTargetWorkflowIds(taskId, user);
                for (String targetWorkflowId : targetWorkflowIds) {
                    String cacheKeyPrefix = cacheKey + "_" + targetWorkflowId;
                    String formCacheKey = cacheKeyPrefix + "_" + "wfp_relateform";
                    String fieldCacheKey = cacheKeyPrefix + "_" + "form_field";
                    String contextCacheKey = cacheKeyPrefix + "_" + "wfp_context";
                    EiBaseCacheUtils.clearCacheValue(moduleKey, formCacheKey);
                    EiBaseCacheUtils.clearCacheValue(moduleKey, fieldCacheKey);
                    EiBaseCacheUtils.clearCacheValue(moduleKey, contextCacheKey);
                }
                EiBaseCacheUtils.clearCacheValue(moduleKey, cacheKey);
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
    }

    /**
     * Chooses the data source group for a table. The pathdef module keeps tables starting with
     * "wf" and sends others to the core service. The ebuilder form module sends "wf" tables to
     * pathdef and keeps the rest. A null module sends "wf" tables to pathdef and others to core.
     * Any other module name is used as given; e.g. (pathdef, "form_field") gives the core service.
     */
    private String getServiceName(String moduleName, String tableName) {
        String serviceName = "";
        if ("weaver-workflow-pathdef-service".equals(moduleName)) {
            if (tableName.startsWith("wf")) {
                serviceName = moduleName;
            } else {
                serviceName = "weaver-workflow-core-service";
            }
        } else if ("weaver-ebuilder-form-service".equals(moduleName)) {
            if (tableName.startsWith("wf")) {
                serviceName = "weaver-workflow-pathdef-service";
            } else {
                serviceName = moduleName;
            }
        } else if (Objects.isNull(moduleName)) {
            if (tableName.startsWith("wf")) {
                serviceName = "weaver-workflow-pathdef-service";
            } else {
                serviceName = "weaver-workflow-core-service";
            }
        } else {
            serviceName = moduleName;
        }
        return serviceName;
    }

    /**
     * @return Map<String, String>
     * @description 获取导入文件标题字段关系
     * @params [dataMap]
     */
    public Map<String, String> getSourceContextTitleMap(Map<String, List<Map<String, Object>>> dataMap) {
        // Joins context rows to field rows. Each context id maps to the title of the field whose
        // id equals the context's field_key, or to "" when no field matches. A context {id "5",
        // field_key "9"} and a field {id "9", title "Amount"} give "5" -> "Amount". Only
        // lower-case keys are read here.
        Map<String, String> result = new HashMap<>();
        if (Objects.nonNull(dataMap)) {
            // 导入文件表单字段与标题关系
            List<Map<String, Object>> contextList = dataMap.getOrDefault("wfp_context", new ArrayList<>());
            List<Map<String, Object>> fieldList = dataMap.getOrDefault("form_field", new ArrayList<>());
            // When two field rows share an id, the merge function keeps the first one.
            Map<String, Map<String, Object>> fieldMap = fieldList.stream()
                    .collect(Collectors.toMap(
                            item -> DataTransUtil.null2String(item.get("id")),
                            v -> v, (a, b) -> a));
            for (Map<String, Object> map : contextList) {
                String contextId = DataTransUtil.null2String(map.get("id"));
                String fieldKey = DataTransUtil.null2String(map.get("field_key"));
                Map<String, Object> fMap = fieldMap.get(fieldKey);
                String title = "";
                if (Objects.nonNull(fMap)) {
                    title = DataTransUtil.null2String(fMap.get("title"));
                }
                result.put(contextId, title);
            }
        }
        return result;
    }

    /**
     * @return Map<String, String>
     * @description 获取目标系统标题字段关系
     * @params [dataMap]
     */
    public Map<String, String> getTargetContextTitleMap(Map<String, List<Map<String, Object>>> dataMap, String taskId, String taskType, String moduleName, String targetWorkflowId, WeaUser user) {
        // For task type "0" the cache is filled first and then read back with the same key scheme.
        // For other types the lists come straight from the data map, with no defaults, so a
        // missing list yields an empty result.
        Map<String, String> result = new HashMap<>();
        List<Map<String, Object>> contextList = null;
        List<Map<String, Object>> fieldList = null;
        if ("0".equals(taskType)) {
            getTargetFormFields(taskId, taskType, moduleName, targetWorkflowId, user);
            // A workflow id that does not parse to a positive value skips the cache read, leaving
            // both lists null and the result empty.
            if (DataTransUtil.getLongValue(targetWorkflowId) > 0) {
                String cacheKey = getCacheKey(taskId, user);
                String cacheKeyPrefix = cacheKey + "_" + targetWorkflowId;
                String formCacheKey = cacheKeyPrefix + "_" + "wfp_relateform";
                String fieldCacheKey = cacheKeyPrefix + "_" + "form_field";
                String contextCacheKey = cacheKeyPrefix + "_" + "wfp_context";
                Object contextCacheObj = EiBaseCacheUtils.getCacheValue(WfpModuleCacheKey.getModuleCacheKey(), contextCacheKey);
                if (Objects.nonNull(contextCacheObj)) {
                    contextList = (List<Map<String, Object>>) contextCacheObj;
                }
                Object fieldCacheObj = EiBaseCacheUtils.getCacheValue(WfpModuleCacheKey.getModuleCacheKey(), fieldCacheKey);
                if (Objects.nonNull(fieldCacheObj)) {
                    fieldList = (List<Map<String, Object>>) fieldCacheObj;
                }
            }
        } else {
            if (Objects.nonNull(dataMap)) {
                // 目标系统表单字段与标题关系
                contextList = dataMap.get("wfp_context");
                fieldList = dataMap.get("form_field");
            }
        }
        // Both lists are required; if either is missing, an empty map is returned.
        if (Objects.nonNull(fieldList) && Objects.nonNull(contextList)) {
            // getMapVal is used because rows read from the database may carry upper-case column
            // names, unlike the source-side maps.
            Map<String, Map<String, Object>> fieldMap = fieldList.stream()
                    .collect(Collectors.toMap(
                            item -> getMapVal(item, "id"),
                            v -> v, (a, b) -> a));

            // Each context id gets an entry even when its field is not found, in which case the
            // title is "".
            for (Map<String, Object> map : contextList) {
                String contextId = getMapVal(map, "id");
                String fieldKey = getMapVal(map, "field_key");
                Map<String, Object> fMap = fieldMap.get(fieldKey);
                String title = "";
                if (Objects.nonNull(fMap)) {
                    title = getMapVal(fMap, "title");
                }
                result.put(contextId, title);
            }
        }
        return result;
    }

    /**
     * @return Map<String, String>
     * @description 获取比对系统的fieldId标题关系
     * @params [dataMap]
     */
    public Map<String, String> getTargetFieldTitleMap(Map<String, List<Map<String, Object>>> dataMap, String taskId, String taskType, String moduleName, String targetWorkflowId, WeaUser user) {
        // Uses the same source selection as getTargetContextTitleMap but needs only the field
        // list, mapping each field id to its title; a later row with a repeated id overwrites the
        // earlier one.
        Map<String, String> result = new HashMap<>();
        List<Map<String, Object>> fieldList = null;

        if ("0".equals(taskType)) {
            getTargetFormFields(taskId, taskType, moduleName, targetWorkflowId, user);
            if (DataTransUtil.getLongValue(targetWorkflowId) > 0) {
                String cacheKey = getCacheKey(taskId, user);
                String cacheKeyPrefix = cacheKey + "_" + targetWorkflowId;
                String fieldCacheKey = cacheKeyPrefix + "_" + "form_field";
                Object fieldCacheObj = EiBaseCacheUtils.getCacheValue(WfpModuleCacheKey.getModuleCacheKey(), fieldCacheKey);
                if (Objects.nonNull(fieldCacheObj)) {
                    fieldList = (List<Map<String, Object>>) fieldCacheObj;
                }
            }
        } else {
            if (Objects.nonNull(dataMap)) {
                fieldList = dataMap.get("form_field");
            }
        }


        if (Objects.nonNull(fieldList)) {
            for (Map<String, Object> map : fieldList) {
                String fieldId = getMapVal(map, "id");
                String title = getMapVal(map, "title");
                result.put(fieldId, title);
            }
        }
        return result;
    }

    /**
     * Tries the key exactly as given, then its upper-case form, e.g. "field_key" then "FIELD_KEY".
     * Locale.ROOT keeps the conversion independent of the default locale. A key that is present
     * with a null value does not fall back to the upper-case form.
     */
    private String getMapVal(Map<String, Object> map, String lowerCasekey) {
        String result = "";
        if (Objects.nonNull(map) && Objects.nonNull(lowerCasekey)) {
            if (map.containsKey(lowerCasekey)) {
                result = DataTransUtil.null2String(map.get(lowerCasekey));
            } else {
                String upperCasekey = lowerCasekey.toUpperCase(Locale.ROOT);
                result = DataTransUtil.null2String(map.get(upperCasekey));
            }
        }
        return result;
    }

    /**
     * @return Map<String, String>
     * @description 获取导入文件fieldId标题关系
     * @params [dataMap]
     */
    public Map<String, String> getSourceFieldTitleMap(Map<String, List<Map<String, Object>>> dataMap) {
        // Reads lower-case keys only; a later row with a repeated field id overwrites the earlier
        // title.
        Map<String, String> result = new HashMap<>();
        if (Objects.nonNull(dataMap)) {
            // 导入文件表单字段与标题关系
            List<Map<String, Object>> fieldList = dataMap.getOrDefault("form_field", new ArrayList<>());
            for (Map<String, Object> map : fieldList) {
                String fieldId = DataTransUtil.null2String(map.get("id"));
                String title = DataTransUtil.null2String(map.get("title"));
                result.put(fieldId, title);
            }
        }
        return result;
    }

    /**
     * @param workflowIds
     * @param serviceName
     * @param user
     * @return
     * @description 获取流程关联表单信息
     */
    private List<Map<String, Object>> getRelateForms(List<Long> workflowIds, String serviceName, WeaUser user) {
        // An empty id list returns at once, which keeps the query from being built with an empty
        // "in ()" list.
        if (CollectionUtils.isEmpty(workflowIds)) {
            return new ArrayList<>();
        }
        // Rows are limited to the user's tenant and to delete_type 0.
        String sql = "select * from wfp_relateform where tenant_key='" + user.getTenantKey() + "' and delete_type = 0 and workflowid in (" + StringUtils.join(workflowIds, ",") + ")";
        logger.info("执行sql:" + sql);
        try {
            ExecuteSqlEntity executeSqlEntity = new ExecuteSqlEntity();
            // The SQL is Base64-encoded before it is handed to DataSetService; the service name
            // becomes the group id that picks the data source.
            executeSqlEntity.setSql(Base64.encode(sql));
            executeSqlEntity.setGroupId(serviceName);
            executeSqlEntity.setSourceType(SourceType.LOGIC);
            Map<String, Object> resultMap = dsSetService.executeSql(executeSqlEntity);
            // Records are returned only when a positive "count" is reported; no result, a zero
            // count or an exception all give an empty list.
            if (resultMap != null && DataTransUtil.getIntValue(resultMap.get("count")) > 0) {
                return (List<Map<String, Object>>) resultMap.get("records");
            }
        } catch (Exception e) {
            logger.error("数据源查询报错,sql:" + sql, e);
        }
        return new ArrayList<>();
    }

    /**
     * @param formIds
     * @param serviceName
     * @param user
     * @return
     * @description 获取表单字段信息
     */
    private List<Map<String, Object>> getFormFields(List<Long> formIds, String serviceName, WeaUser user) {
        if (CollectionUtils.isEmpty(formIds)) {
            return new ArrayList<>();
        }
        // Same pattern as getRelateForms, keyed on form ids taken from the relation rows instead
        // of workflow ids.
        String sql = "select * from form_field where tenant_key='" + user.getTenantKey() + "' and delete_type = 0 and form_id in (" + StringUtils.join(formIds, ",") + ")";
        logger.info("执行sql:" + sql);
        try {
            ExecuteSqlEntity executeSqlEntity = new ExecuteSqlEntity();
            executeSqlEntity.setSql(Base64.encode(sql));
            executeSqlEntity.setGroupId(serviceName);
            executeSqlEntity.setSourceType(SourceType.LOGIC);
            Map<String, Object> resultMap = dsSetService.executeSql(executeSqlEntity);
            if (resultMap != null && DataTransUtil.getIntValue(resultMap.get("count")) > 0) {
                return (List<Map<String, Object>>) resultMap.get("records");
            }
        } catch (Exception e) {
            logger.error("数据源查询报错,sql:" + sql, e);
        }
        return new ArrayList<>();
    }

    /**
     * @param workflowIds
     * @param serviceName
     * @param user
     * @return
     * @description 获取字段与流程信息
     */
    private List<Map<String, Object>> getContexts(List<Long> workflowIds, String serviceName, WeaUser user) {
        if (CollectionUtils.isEmpty(workflowIds)) {
            return new ArrayList<>();
        }
        // Same pattern again for the workflow's field contexts, filtered by workflow id, tenant
        // and delete_type 0.
        String sql = "select * from wfp_context where tenant_key='" + user.getTenantKey() + "' and delete_type = 0 and workflowid in (" + StringUtils.join(workflowIds, ",") + ")";
        logger.info("执行sql:" + sql);
        try {
            ExecuteSqlEntity executeSqlEntity = new ExecuteSqlEntity();
            executeSqlEntity.setSql(Base64.encode(sql));
            executeSqlEntity.setGroupId(serviceName);
            executeSqlEntity.setSourceType(SourceType.LOGIC);
            Map<String, Object> resultMap = dsSetService.executeSql(executeSqlEntity);
            if (resultMap != null && DataTransUtil.getIntValue(resultMap.get("count")) > 0) {
                return (List<Map<String, Object>>) resultMap.get("records");
            }
        } catch (Exception e) {
            logger.error("数据源查询报错,sql:" + sql, e);
        }
        return new ArrayList<>();
    }
}
