package com.zalmevel.workflow.pathdef.path.util;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.cache.WfpCacheKey;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeInfoEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.path.dao.cominfo.WfpComInfoDao;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 概述：流程、节点、流程类型基础信息的缓存 (ComInfo)。
 * Values are kept in BaseCache under the module's cache key (WORKFLOW_BASE / WORKFLOW_NODE / WORKFLOW_TYPE, index =
 * id); a miss reads the row from wfp_base / wfp_node / wfp_type. Unknown ids give null (lists leave them out).
 */
@Component
public class WfpComInfoUtil {
    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    private static final String BASE_TABLE = "wfp_base";
    private static final String NODE_TABLE = "wfp_node";
    private static final String TYPE_TABLE = "wfp_type";

    @Autowired
    BaseCache baseCache;

    @Autowired
    WfpComInfoDao wfpComInfoDao;

    @Autowired
    WfpMultiLangUtil wfpMultiLangUtil;

    // ---------------- workflow base ----------------

    public WfpBaseInfoEntity getWfpBaseComInfo(long workflowId) {
        List<WfpBaseInfoEntity> list = getWfpBaseComInfoList(java.util.Collections.singletonList(workflowId), null);
        return list.isEmpty() ? null : list.get(0);
    }

    public WfpBaseInfoEntity getWfpBaseComInfo(long workflowId, WeaUser user) {
        return getWfpBaseComInfo(workflowId);
    }

    public List<WfpBaseInfoEntity> getWfpBaseComInfoList(List<?> workflowIds, WeaUser user) {
        return getList(WfpCacheKey.WORKFLOW_BASE, BASE_TABLE, workflowIds, WfpBaseInfoEntity.class,
                ids -> wfpComInfoDao.selectBaseByIds(ids));
    }

    public List<WfpBaseInfoEntity> getWfpBaseComInfoList(List<?> workflowIds) {
        return getWfpBaseComInfoList(workflowIds, null);
    }

    /** workflowIds: comma-separated ids. */
    public List<WfpBaseInfoEntity> getWfpBaseComInfoList(String workflowIds) {
        return getWfpBaseComInfoList(splitIds(workflowIds), null);
    }

    /** Puts the user's language value of each workflow name into the entities and hands back the same list. */
    public List<WfpBaseInfoEntity> getWfpBaseInfoEntityByI18N(List<WfpBaseInfoEntity> baseInfoEntityList, WeaUser user) {
        if (baseInfoEntityList == null || user == null) {
            return baseInfoEntityList;
        }
        for (WfpBaseInfoEntity entity : baseInfoEntityList) {
            if (entity != null) {
                entity.setWorkflowName(wfpMultiLangUtil.replaceMutiLangValue4Set(entity.getWorkflowName(),
                        WfpMultiLangTableFieldConfEnum.wfp_base_workflowname, user, entity.getId()));
            }
        }
        return baseInfoEntityList;
    }

    public void removeWfpBaseCacheById(long workflowId) {
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), WfpCacheKey.WORKFLOW_BASE, String.valueOf(workflowId));
    }

    public void removeWfpBaseAllCache() {
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), WfpCacheKey.WORKFLOW_BASE);
    }

    // ---------------- node ----------------

    public WfpNodeBaseEntity getWfpNodeBaseComInfo(long nodeId, WeaUser user) {
        List<WfpNodeBaseEntity> list = getWfpNodeBaseComInfoList(java.util.Collections.singletonList(nodeId), user);
        return list.isEmpty() ? null : list.get(0);
    }

    public List<WfpNodeBaseEntity> getWfpNodeBaseComInfoList(List<?> nodeIds, WeaUser user) {
        return getList(WfpCacheKey.WORKFLOW_NODE, NODE_TABLE, nodeIds, WfpNodeBaseEntity.class,
                ids -> wfpComInfoDao.selectNodeByIds(ids));
    }

    /** nodeIds: comma-separated ids. */
    public List<WfpNodeBaseEntity> getWfpNodeBaseComInfoList(String nodeIds, WeaUser user) {
        return getWfpNodeBaseComInfoList(splitIds(nodeIds), user);
    }

    public void removeWfpNodeCacheById(long nodeId) {
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), WfpCacheKey.WORKFLOW_NODE, String.valueOf(nodeId));
    }

    public void removeWfpNodeAllCache() {
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), WfpCacheKey.WORKFLOW_NODE);
    }

    // ---------------- type ----------------

    public WfpTypeInfoEntity getWfpTypeComInfo(long typeId) {
        List<WfpTypeInfoEntity> list = getWfpTypeComInfoList(java.util.Collections.singletonList(typeId), null);
        return list.isEmpty() ? null : list.get(0);
    }

    public WfpTypeInfoEntity getWfpTypeComInfo(long typeId, WeaUser user) {
        return getWfpTypeComInfo(typeId);
    }

    public List<WfpTypeInfoEntity> getWfpTypeComInfoList(List<?> typeIds, WeaUser user) {
        return getList(WfpCacheKey.WORKFLOW_TYPE, TYPE_TABLE, typeIds, WfpTypeInfoEntity.class,
                ids -> wfpComInfoDao.selectTypeByIds(ids));
    }

    public void removeWfpTypeCacheById(long typeId) {
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), WfpCacheKey.WORKFLOW_TYPE, String.valueOf(typeId));
    }

    public void removeWfpTypeAllCache() {
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), WfpCacheKey.WORKFLOW_TYPE);
    }

    // ---------------- common ----------------

    private static List<Long> splitIds(String ids) {
        List<Long> result = new ArrayList<>();
        for (String id : DataTransUtil.null2String(ids).split(",")) {
            if (!id.trim().isEmpty()) {
                result.add(DataTransUtil.getLongValue(id.trim()));
            }
        }
        return result;
    }

    /** The cached records of the ids, in their order; the ones not cached are read in one query and cached. */
    private <T> List<T> getList(String cacheKey, String table, List<?> idList, Class<T> clazz,
                                Function<List<Long>, List<Map<String, Object>>> loader) {
        List<T> result = new ArrayList<>();
        if (idList == null || idList.isEmpty()) {
            return result;
        }
        String module = WfpModuleCacheKey.getModuleCacheKey();
        Map<Long, T> found = new LinkedHashMap<>();
        List<Long> missing = new ArrayList<>();
        for (Object idObj : idList) {
            long id = DataTransUtil.getLongValue(idObj);
            if (id <= 0 || found.containsKey(id) || missing.contains(id)) {
                continue;
            }
            Object cached = baseCache.get(module, cacheKey, String.valueOf(id));
            if (clazz.isInstance(cached)) {
                found.put(id, clazz.cast(cached));
            } else {
                missing.add(id);
            }
        }
        if (!missing.isEmpty()) {
            for (Map<String, Object> row : loader.apply(missing)) {
                T entity = toEntity(row, clazz);
                long id = DataTransUtil.getLongValue(lowerKeys(row).get("id"));
                found.put(id, entity);
                baseCache.setWithTableNames(module, cacheKey, String.valueOf(id), entity, table);
            }
        }
        for (Object idObj : idList) {
            T entity = found.get(DataTransUtil.getLongValue(idObj));
            if (entity != null && !result.contains(entity)) {
                result.add(entity);
            }
        }
        return result;
    }

    private static Map<String, Object> lowerKeys(Map<String, Object> row) {
        Map<String, Object> result = new HashMap<>();
        row.forEach((k, v) -> result.put(k.replace("_", "").toLowerCase(), v));
        return result;
    }

    /** Fills the entity's fields from the row's columns (matched case-blind, underscores ignored); enum columns hold the code. */
    private <T> T toEntity(Map<String, Object> row, Class<T> clazz) {
        Map<String, Object> values = lowerKeys(row);
        try {
            T entity = clazz.getDeclaredConstructor().newInstance();
            for (Field field : clazz.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                Object value = values.get(field.getName().toLowerCase());
                if (value == null) {
                    continue;
                }
                Object converted = convert(value, field.getType());
                if (converted != null) {
                    field.setAccessible(true);
                    field.set(entity, converted);
                }
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("WfpComInfoUtil: cannot build " + clazz.getSimpleName(), e);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Object convert(Object value, Class<?> type) throws ReflectiveOperationException {
        if (type == String.class) {
            return String.valueOf(value);
        }
        if (type == long.class || type == Long.class) {
            return DataTransUtil.getLongValue(value);
        }
        if (type == int.class || type == Integer.class) {
            return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(String.valueOf(value).trim());
        }
        if (type == float.class || type == Float.class) {
            return value instanceof Number ? ((Number) value).floatValue() : Float.valueOf(String.valueOf(value).trim());
        }
        if (type == double.class || type == Double.class) {
            return value instanceof Number ? ((Number) value).doubleValue() : Double.valueOf(String.valueOf(value).trim());
        }
        if (type == LocalDateTime.class) {
            if (value instanceof LocalDateTime) {
                return value;
            }
            if (value instanceof java.sql.Timestamp) {
                return ((java.sql.Timestamp) value).toLocalDateTime();
            }
            return null;
        }
        if (type.isEnum()) {
            if (!(value instanceof Number)) {
                return Enum.valueOf((Class<Enum>) type, String.valueOf(value).trim());
            }
            for (Method method : type.getMethods()) {
                if (Modifier.isStatic(method.getModifiers()) && method.getReturnType() == type
                        && method.getParameterCount() == 1 && method.getParameterTypes()[0] == int.class) {
                    return method.invoke(null, ((Number) value).intValue());
                }
            }
            logger.warn("WfpComInfoUtil: no code lookup in {}", type.getName());
            return null;
        }
        return type.isInstance(value) ? value : null;
    }
}
