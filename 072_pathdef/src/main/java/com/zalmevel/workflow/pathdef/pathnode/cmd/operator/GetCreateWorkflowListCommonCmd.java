/*
 * Builds the list of workflows a given user may start. execute reads the user id, departments and
 * filter values from the shared userParams map, gets candidate workflow ids from a cache keyed by
 * an MD5 of the user parameters or from operator queries (getCreateWorkflowBySql), then adds ids
 * from GetMatrixOrOtherCreateWorkflowListCmd. The ids are turned into base info entities, which
 * are filtered by deletion flag and request filters, then ordered by workflow type and within it
 * by order id and creation time, with untyped workflows last. userParams is shared state: methods
 * read filters from it and also write derived lists into it (deptId, notBelongNoPermissions,
 * notBelongHasPermissions) that later DAO calls receive. Step timings build up in one
 * StringBuilder and are returned with the list.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.framework.util.JsonUtil;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.dto.pathdef.pathnode.WfpCreateUserParamsDTO;
import com.zalmevel.workflow.common.dto.pathdef.pathnode.WfpCreateWorkflowDto;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorExcludeSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.LogTenantUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.global.util.SdkUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.node.GetWorkflowIdsByPublicNodeIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorCreateDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorExcludeSetDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpOperatorUtil;
import com.zalmevel.workflow.pathdef.type.services.TypeSetService;
import com.zalmevel.workflow.pathdef.type.services.impl.TypeSetServiceImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 查询当前人可以创建的流程列表
 */
public class GetCreateWorkflowListCommonCmd extends AbstractCommonCommand<Map<String, Object>> {

    private static Logger log = LoggerFactory.getLogger(GetCreateWorkflowListCommonCmd.class);
    /**
     * Request parameters shared by every method of this command; it is read for filters and also
     * written to, so later DAO calls in the same run see the department default and the not-belong
     * id lists.
     */
    private Map<String, Object> userParams;
    @Autowired
    private OperatorCreateDao operatorCreateDao;

    @Autowired
    private OperatorExcludeSetDao operatorExcludeSetDao;

    @Autowired
    WfpComInfoUtil wfpComInfoUtil;
    @Autowired
    LogTenantUtil logTenantUtil;
    @Autowired
    BaseCache baseCache;
    @Autowired
    SdkUtil sdkUtil;

    /**
     * The map is kept by reference, so entries this command adds are also visible in the caller's
     * map.
     */
    public GetCreateWorkflowListCommonCmd(Map<String, Object> userParams) {
        this.userParams = userParams;
    }

    /**
     * Runs the lookup in a fixed order: candidate ids, then extra ids from other sources, then
     * dedupe, base info lookup, filtering, ordering and localisation; the result map holds
     * createWorkflowList (possibly empty, never null) and getCreateListTime with the timing text.
     */
    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        StringBuilder logsb = new StringBuilder();
        long userId = DataTransUtil.getLongValue(userParams.get("userId"));
        List<Long> departMentList = (List<Long>) userParams.get("deptId");
        // A missing or empty department list is replaced by a one-element list holding a fixed id
        // and written back, so the MD5 and the DAO queries that read deptId see the same value.
        if(departMentList == null || departMentList.isEmpty()){
            departMentList = Collections.singletonList(12345l);
            userParams.put("deptId", departMentList);
        }
        WeaUser createUser = OrgUtil.getUser(userId);
        // When workflowId is given, this list has already been narrowed to that one id.
        List<Long> createWorkflowIdList = getCreateWorkflowDtos(userParams, logsb, userId, createUser);
        long workflowId = DataTransUtil.getLongValue(userParams.get("workflowId"));
        long matrixStartTime = System.currentTimeMillis();
        // Other sources are consulted only when no single workflow was requested or the requested
        // one was not found; for example, workflowId 42 already in the list skips the call.
        if (workflowId <= 0 || !createWorkflowIdList.contains(workflowId)) {
            //补充通过矩阵或客户门户设置的可创建流程
            try {
                List<Long> createMartrixWorkflowIds = CommandExecutorUtil.execute(new GetMatrixOrOtherCreateWorkflowListCmd(createWorkflowIdList, userId, workflowId,userParams));
                if (createMartrixWorkflowIds != null && !createMartrixWorkflowIds.isEmpty()) {
                    createWorkflowIdList.addAll(createMartrixWorkflowIds);
                }
                // An empty list becomes null here, which the check below treats like empty; if the
                // command throws, the list is kept unchanged and only logged.
                if (createWorkflowIdList != null && createWorkflowIdList.isEmpty()) {
                    createWorkflowIdList = null;
                }
            } catch (Exception e) {
                log.info("获取矩阵或者客户门户相关创建人报错", e);
            }
        }
        long matrixEndTime = System.currentTimeMillis();
        logsb.append("矩阵+客户门户耗时：").append((matrixEndTime - matrixStartTime)).append(";");
        List<WfpBaseInfoEntity> createWorkflowList = new ArrayList<>();
        if (createWorkflowIdList != null && !createWorkflowIdList.isEmpty()) {
            long cacheStartTime = System.currentTimeMillis();
            // Ids from the other sources can repeat ids already found, so duplicates are removed
            // before the base info lookup.
            createWorkflowIdList = createWorkflowIdList.stream().distinct().collect(Collectors.toList());
            logsb.append("缓存入参条数:").append(createWorkflowIdList.size());
            // The lookup is given a null user and returns an empty list on failure, so a lookup
            // error yields no workflows instead of an exception.
            List<WfpBaseInfoEntity> createWorkflowBaseInfoList = getAllowCreateWorkflowObject(createWorkflowIdList, null);
            logsb.append("缓存出参条数:").append(createWorkflowBaseInfoList.size());
            long cacheEndTime = System.currentTimeMillis();
            logsb.append("缓存获取流程详细信息时间：").append(cacheEndTime - cacheStartTime).append(";");

            long filterStartTime = System.currentTimeMillis();
            // Only entities with deleteType 0 are kept.
            List<WfpBaseInfoEntity> filterAllowWorkflowObjects = createWorkflowBaseInfoList.stream().filter(wfpBaseInfoEntity -> wfpBaseInfoEntity.getDeleteType() == 0).collect(Collectors.toList());
            //过滤模块
            filterAllowWorkflowObjects = filterData(filterAllowWorkflowObjects, "module");
            //过滤标签类型
            filterAllowWorkflowObjects = filterData(filterAllowWorkflowObjects, "belongType");
            //筛选流程状态
            filterAllowWorkflowObjects = filterData(filterAllowWorkflowObjects, "workflowStatus");
            //筛选流程是否已锁定
            filterAllowWorkflowObjects = filterData(filterAllowWorkflowObjects, "isLock");

            // With a requested workflow id only matching entities are kept, and the type filter,
            // id-list filter and type ordering below are skipped.
            if (workflowId > 0) {
                //如果有指定流程Id，则获取流程ID和入参流程Id相同的数据
                List<WfpBaseInfoEntity> allowedCreateWorkflowObject = filterAllowWorkflowObjects.stream().filter(wfpBaseInfoEntity -> wfpBaseInfoEntity.getId() == workflowId).collect(Collectors.toList());
                if (allowedCreateWorkflowObject != null && !allowedCreateWorkflowObject.isEmpty()) {
                    createWorkflowList.addAll(allowedCreateWorkflowObject);
                }
            } else {
                //过滤流程类型
                filterAllowWorkflowObjects = filterData(filterAllowWorkflowObjects, "workflowTypeList");
                //流程ID过滤
                filterAllowWorkflowObjects = filterData(filterAllowWorkflowObjects, "workflowIdList");
                //筛选流程类型不为空的数据，-1的数据为没有流程类型的流程
                List<WfpBaseInfoEntity> hasTypeWfpBaseList = getHasTypeWfpBaseInfoList(createUser, filterAllowWorkflowObjects);
                if (hasTypeWfpBaseList != null && !hasTypeWfpBaseList.isEmpty()) {
                    createWorkflowList.addAll(hasTypeWfpBaseList);
                }
                //追加没有流程类型的数据到列表末尾
                List<WfpBaseInfoEntity> hasNoTypeWfpBaseList = getHasNoTypeWfpBaseList(filterAllowWorkflowObjects);
                if (hasNoTypeWfpBaseList != null && !hasNoTypeWfpBaseList.isEmpty()) {
                    createWorkflowList.addAll(hasNoTypeWfpBaseList);
                }
            }
            long i18nStartTime = System.currentTimeMillis();
            logsb.append(" 多语言入参数量:").append(createWorkflowList.size());
            // Called after filtering and ordering, so only entries that will be returned are
            // passed to it.
            wfpComInfoUtil.getWfpBaseInfoEntityByI18N(createWorkflowList, createUser);
            long i18nEndTime = System.currentTimeMillis();
            logsb.append("; 获取多语言耗时:").append((i18nEndTime - i18nStartTime)).append("; 整理过滤流程数据时间：").append((i18nStartTime - filterStartTime)).append(";");
        }
        // The timing text is logged only for tenants that needPrint selects, but it is always
        // returned under getCreateListTime.
        if (logTenantUtil.needPrint(createUser.getTenantKey())) {
            log.info("GetCreateWorkflowListCommonCmd 耗时->{}", logsb);
        }
        Map<String, Object> result = new HashMap<>();
        result.put("createWorkflowList", createWorkflowList);
        result.put("getCreateListTime", logsb.toString());
        return result;

    }

    /**
     * Returns candidate workflow ids, either from cache or from getCreateWorkflowBySql, and keeps
     * the cache in step. Cache layout under the module key: user4md5Key_<userId> holds the user's
     * current MD5, <md5> holds the full id list as JSON, <md5>_<workflowId> holds a list narrowed
     * to one workflow, and <md5>_wfIds is the set of workflow ids that have such entries.
     */
    private List<Long> getCreateWorkflowDtos(Map<String, Object> params, StringBuilder logsb, long userId, WeaUser createUser) {
        long workflowId = DataTransUtil.getLongValue(userParams.get("workflowId"));
        String tenantKey = createUser.getTenantKey();
        boolean getHrmInfoByCache = sdkUtil.getHrmInfoByCache();
        long md5StartTime = System.currentTimeMillis();
        // The MD5 last stored for this user, or an empty string when none is cached.
        String cacheMd5 = DataTransUtil.null2String(baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), "user4md5Key_" + DataTransUtil.null2String(userId)));
        // When a key exists, the user's key name is also added to the tenant's cacheUserIds set.
        if (!"".equals(cacheMd5)) {
            insertUser4MD5Key(userId, tenantKey);
        }
        String md5 = "";
        // The MD5 of the parameters is computed only when no key is cached or HRM data is not
        // taken from cache; otherwise md5 stays empty and the cached key is reused as is.
        if ("".equals(cacheMd5) || !getHrmInfoByCache) {
            WfpCreateUserParamsDTO wfpCreateUserParamsDTO = new WfpCreateUserParamsDTO(params);
            md5 = wfpCreateUserParamsDTO.getMD5();
            logsb.append(" md5:").append(md5);
        }
        long md5EndTime = System.currentTimeMillis();
        logsb.append(" 获取md5:").append((md5EndTime - md5StartTime)).append(" cacheMd5:").append(cacheMd5).append(" getHrmInfoByCache:").append(getHrmInfoByCache);
        boolean createWorkflowListByCache = sdkUtil.getCreateWorkflowListByCache();
        logsb.append(" createWorkflowListByCache:").append(createWorkflowListByCache);
        long cacheCheckEndTime = System.currentTimeMillis();
        logsb.append(" 获取是否走缓存:").append(cacheCheckEndTime - md5EndTime);
        // The cache is used when caching is on and either the cached key is trusted as is, or the
        // freshly computed MD5 matches it. Example: getHrmInfoByCache true and cacheMd5 "abc"
        // means md5 is never computed, becomes "abc" on the next line, and entries under "abc" are
        // read.
        if (createWorkflowListByCache && ((getHrmInfoByCache && !"".equals(cacheMd5)) || md5.equals(cacheMd5))) {
            md5 = "".equals(md5) ? cacheMd5 : md5;
            long start = System.currentTimeMillis();
            boolean needUpdateCache = false;
            List<Long> wfpCreateWorkflowIds = null;
            try {
                String jsonStr = null;
                // A requested workflow first looks for its own narrowed entry; a missing entry
                // marks the cache for update.
                if (workflowId > 0) {
                    jsonStr = DataTransUtil.null2String(baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), md5 + "_" + workflowId));
                    needUpdateCache = "".equals(jsonStr.trim());
                }
                // A found narrowed entry re-registers the workflow id in the md5_wfIds index.
                if (workflowId > 0 && !"".equals(jsonStr)) {
                    insertMD54WfIds(workflowId, md5);
                }
                // Without a narrowed entry, the full list under the MD5 is used.
                if (jsonStr == null || "".equals(jsonStr.trim())) {
                    jsonStr = DataTransUtil.null2String(baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), md5));
                }
                if ( jsonStr != null && !"".equals(jsonStr.trim())) {
                    wfpCreateWorkflowIds = JsonUtil.parseList(jsonStr, Long.class);
                } else {
                    wfpCreateWorkflowIds = getCreateWorkflowBySql(logsb, createUser);
                    needUpdateCache = true;
                }
            } catch (Exception e) {
                log.error("getCreateWorkflowDtos Error:", e);
                wfpCreateWorkflowIds = getCreateWorkflowBySql(logsb, createUser);
                needUpdateCache = true;
            }
            // Narrows to the requested id. Example: full list [7, 42, 9] with workflowId 42 gives
            // [42], which the update below stores under md5_42 when needUpdateCache is set.
            if (workflowId > 0) {
                wfpCreateWorkflowIds.removeIf(o -> DataTransUtil.getLongValue(o) != workflowId);
            }
            updateCreateWorkflowCache(workflowId, md5, needUpdateCache, wfpCreateWorkflowIds, logsb);
            logsb.append(" 从缓存获取:").append(System.currentTimeMillis() - start);
            return wfpCreateWorkflowIds;
        }
        // Cache miss with caching on: the user's key is switched to the new MD5, and the old MD5's
        // full list and every narrowed entry listed in its _wfIds set are deleted, along with the
        // set itself.
        if (createWorkflowListByCache) {
            insertUser4MD5Key(userId, tenantKey);
            baseCache.set(WfpModuleCacheKey.getModuleCacheKey(), "user4md5Key_" + DataTransUtil.null2String(userId), md5);
            if (!"".equals(cacheMd5)) {
                baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), cacheMd5);
                Set<String> wfIds = (Set<String>) baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), cacheMd5 + "_wfIds");
                if (wfIds != null) {
                    for (String wfId : wfIds) {
                        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), cacheMd5 + "_" + wfId);
                    }
                    baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), cacheMd5 + "_wfIds");
                }
            }
        }
        long updateCacheEndTime = System.currentTimeMillis();
        logsb.append(" 更新MD5缓存:").append(updateCacheEndTime - cacheCheckEndTime);
        // Reached when caching is off or the cached key did not match, so the ids always come from
        // the query here.
        List<Long> createWorkflowIds = getCreateWorkflowBySql(logsb, createUser);
        if (workflowId > 0) {
            createWorkflowIds.removeIf(o -> DataTransUtil.getLongValue(o) != workflowId);
        }
        // Writing happens only when caching is on; md5 has always been computed when this point is
        // reached with caching on, because that needs either an empty cached key or
        // getHrmInfoByCache off.
        updateCreateWorkflowCache(workflowId, md5, createWorkflowListByCache, createWorkflowIds, logsb);
        return createWorkflowIds;

    }

    /**
     * Adds the workflow id to the md5_wfIds set, the index used to delete narrowed entries when
     * the user's key changes; the whole set is read, extended and written back.
     */
    private void insertMD54WfIds(long workflowId, String md5) {
        Set<String> wfIds = (Set<String>) baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), md5 + "_wfIds");
        if (wfIds == null) {
            wfIds = new HashSet<>();
        }
        wfIds.add(DataTransUtil.null2String(workflowId));
        baseCache.set(WfpModuleCacheKey.getModuleCacheKey(), md5 + "_wfIds", wfIds);
    }

    /**
     * Adds the user's key name to a per-tenant set stored under the lower-cased tenant key
     * followed by cacheUserIds; the set is read, extended and written back whole.
     */
    private void insertUser4MD5Key(long userId, String tenantKey) {
        Set<String> cacheUserIds = (Set<String>) baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), tenantKey.toLowerCase() + "cacheUserIds");
        if (cacheUserIds == null) {
            cacheUserIds = new HashSet<>();
        }
        cacheUserIds.add("user4md5Key_" + DataTransUtil.null2String(userId));
        baseCache.set(WfpModuleCacheKey.getModuleCacheKey(), tenantKey.toLowerCase() + "cacheUserIds", cacheUserIds);
    }

    /**
     * Writes the ids as JSON only when needUpdateCache is true: under md5_<workflowId> and
     * recorded in the index for a single requested workflow, otherwise under the MD5 itself.
     */
    private void updateCreateWorkflowCache(long workflowId, String md5, boolean needUpdateCache, List<Long> createWorkflowIds, StringBuilder logsb) {
        long startTime = System.currentTimeMillis();
        if (needUpdateCache) {
            if (workflowId > 0) {
                baseCache.set(WfpModuleCacheKey.getModuleCacheKey(), md5 + "_" + workflowId, JsonUtil.toJsonString(createWorkflowIds));
                insertMD54WfIds(workflowId, md5);
            } else {
                baseCache.set(WfpModuleCacheKey.getModuleCacheKey(), md5, JsonUtil.toJsonString(createWorkflowIds));
            }
            long endTime = System.currentTimeMillis();
            logsb.append(" 插入缓存:").append((endTime - startTime));
        }
    }

    /**
     * Runs the operator queries in order. The two not-belong queries each put a list of workflow
     * ids, including workflows reached through public nodes, into userParams, and that map is then
     * passed to the main query. Exclusion sets are then applied, and ids from public-node rows are
     * added.
     */
    public List<Long> getCreateWorkflowBySql(StringBuilder logsb, WeaUser createUser) {
        long startTime = System.currentTimeMillis();
        List<WfpCreateWorkflowDto> notBelongNoPermissions = operatorCreateDao.getNotBelongNoPermission(userParams);
        if (!notBelongNoPermissions.isEmpty()) {
            // getPubWfIds must run before the ids are mapped, because it removes the public-node
            // rows from this list, so their workflow id value never enters the string list.
            List<Long> notBelongNoPermissionPubWfIds = getPubWfIds(notBelongNoPermissions, createUser);
            List<String> notBelongNoPermissionsWfIds = notBelongNoPermissions.stream().map(o1 -> DataTransUtil.null2String(o1.getWorkflowId())).collect(Collectors.toList());
            if (notBelongNoPermissionPubWfIds != null && !notBelongNoPermissionPubWfIds.isEmpty()) {
                for (Long notBelongNoPermissionPubWfId : notBelongNoPermissionPubWfIds) {
                    notBelongNoPermissionsWfIds.add(DataTransUtil.null2String(notBelongNoPermissionPubWfId));
                }
            }
            List<String> notBelongNoPermissionList = WfpOperatorUtil.transList(notBelongNoPermissionsWfIds);
            // Set only when the query returned rows; the key is not written otherwise.
            userParams.put("notBelongNoPermissions", notBelongNoPermissionList);
        }
        long noPermissionEndTime = System.currentTimeMillis();
        logsb.append(" 不属于无权限:").append((noPermissionEndTime - startTime));
        List<WfpCreateWorkflowDto> notBelongHasPermissions = operatorCreateDao.getNotBelongHasPermission(userParams);
        if (!notBelongHasPermissions.isEmpty()) {
            List<Long> notBelongHasPermissionPubWfIds = getPubWfIds(notBelongHasPermissions, createUser);
            List<String> notBelongHasPermissionsWfIds = notBelongHasPermissions.stream().map(o1 -> DataTransUtil.null2String(o1.getWorkflowId())).collect(Collectors.toList());
            if (notBelongHasPermissionPubWfIds != null && !notBelongHasPermissionPubWfIds.isEmpty()) {
                for (Long notBelongHasPermissionPubWfId : notBelongHasPermissionPubWfIds) {
                    notBelongHasPermissionsWfIds.add(DataTransUtil.null2String(notBelongHasPermissionPubWfId));
                }
            }
            List<String> notBelongHasPermissionList = WfpOperatorUtil.transList(notBelongHasPermissionsWfIds);
            userParams.put("notBelongHasPermissions", notBelongHasPermissionList);
        }
        long hasPermissionEndTime = System.currentTimeMillis();
        logsb.append(" 不属于有权限:").append((hasPermissionEndTime - noPermissionEndTime));
        // Main query; it receives userParams after the not-belong lists were added above.
        List<WfpCreateWorkflowDto> createWorkflowDtos = operatorCreateDao.getCreateWorkflowIdList1(userParams);
        long mainSqlEndTime = System.currentTimeMillis();
        logsb.append(" 主sql:").append((mainSqlEndTime - hasPermissionEndTime));
        // Only rows with a positive operator set id can have exclusion sets, so only those ids are
        // sent to the exclusion query, scoped to the user's tenant.
        List<String> operatorSetIds = createWorkflowDtos.stream().filter(o -> DataTransUtil.getLongValue(o.getOperatorSetId()) > 0).map(o -> DataTransUtil.null2String(o.getOperatorSetId())).collect(Collectors.toList());
        List<OperatorExcludeSetEntity> operatorExcludeSetEntityList = null;
        if (!operatorSetIds.isEmpty()) {
            operatorExcludeSetEntityList = operatorExcludeSetDao.getOperatorExcludeSetByOperatorSetIds(WfpOperatorUtil.transList(operatorSetIds), createUser.getTenantKey());
        }
        // Removes rows matched by an exclusion set; a null list from the skipped query leaves the
        // rows untouched.
        getWorkflowIdByExcludeSet(createWorkflowDtos, operatorExcludeSetEntityList);
        // Only positive workflow ids are kept, which keeps the public-node rows (workflow id
        // -99999999) out of the list, while those rows are still present for the next step to read
        // their node ids.
        List<Long> createWorkflowIdList = createWorkflowDtos.stream().map(WfpCreateWorkflowDto::getWorkflowId).filter(o -> DataTransUtil.getLongValue(o) > 0).collect(Collectors.toList());
        long excludeEndTime = System.currentTimeMillis();
        List<Long> pubWorkflowIds = getPubWfIds(createWorkflowDtos, createUser);
        if (pubWorkflowIds != null && !pubWorkflowIds.isEmpty()) {
            createWorkflowIdList.addAll(pubWorkflowIds);
        }
        long endTime = System.currentTimeMillis();
        logsb.append(" 排除耗时:").append((excludeEndTime - mainSqlEndTime)).append(" 公共节点耗时:").append((endTime - excludeEndTime));
        return createWorkflowIdList;

    }

    /**
     * Takes the node ids of rows whose workflow id is -99999999, removes those rows from the
     * caller's list, and returns the workflow ids that GetWorkflowIdsByPublicNodeIdCmd gives for
     * those nodes.
     */
    public List<Long> getPubWfIds(List<WfpCreateWorkflowDto> createWorkflowDtos, WeaUser createUser) {
        List<Long> pubNodeIds = createWorkflowDtos.stream().filter(o -> DataTransUtil.getLongValue(o.getWorkflowId()) == -99999999).map(WfpCreateWorkflowDto::getNodeId).collect(Collectors.toList());
        createWorkflowDtos.removeIf(o -> DataTransUtil.getLongValue(o.getWorkflowId()) == -99999999);
        // The command runs even for an empty node id list; callers check its result for null and
        // empty.
        return CommandExecutorUtil.execute(new GetWorkflowIdsByPublicNodeIdCmd(pubNodeIds, createUser));
    }

    /**
     * 获取没有流程类型的数据，并按排序号和创建时间排序
     *
     * @param filterAllowWorkflowObjects
     */
    private List<WfpBaseInfoEntity> getHasNoTypeWfpBaseList(List<WfpBaseInfoEntity> filterAllowWorkflowObjects) {
        List<WfpBaseInfoEntity> createWorkflowList = new ArrayList<>();
        //筛选流程类型为空的数据，-1的数据为没有流程类型的流程
        List<WfpBaseInfoEntity> hasNoTypeWfpBaseList = filterAllowWorkflowObjects.stream().filter(wfpBaseInfoEntity -> wfpBaseInfoEntity.getWorkflowType() <= 0).collect(Collectors.toList());
        if (hasNoTypeWfpBaseList != null && hasNoTypeWfpBaseList.size() > 0) {
            // Sorted by orderId, then by createTime for equal orderIds, so an entry with orderId 1
            // precedes one with orderId 2 whatever their creation times; distinct drops entries
            // equal under WfpBaseInfoEntity equality.
            List<WfpBaseInfoEntity> baseInfoList = hasNoTypeWfpBaseList.stream().sorted(Comparator.comparing(WfpBaseInfoEntity::getOrderId).thenComparing(Comparator.comparing(WfpBaseInfoEntity::getCreateTime))).distinct().collect(Collectors.toList());
            if (baseInfoList != null && baseInfoList.size() > 0) {
                createWorkflowList.addAll(baseInfoList);
            }
        }
        return createWorkflowList;
    }

    /**
     * 按照操作人排除集合，移除workflowDtoList列表中排除的数据
     *
     * @param createWorkflowDtos
     * @param operatorExcludeSetEntityList
     */
    private void getWorkflowIdByExcludeSet(List<WfpCreateWorkflowDto> createWorkflowDtos, List<OperatorExcludeSetEntity> operatorExcludeSetEntityList) {
        if (operatorExcludeSetEntityList != null && !operatorExcludeSetEntityList.isEmpty()) {
            for (OperatorExcludeSetEntity excludeSet : operatorExcludeSetEntityList) {
                createWorkflowDtos.removeIf(o -> o.getWorkflowId() == excludeSet.getWorkflowId() && o.getNodeId() == excludeSet.getNodeId() && o.getOperatorSetId() == excludeSet.getGroupdetailId() && WfpOperatorUtil.isExclude(excludeSet, userParams));
            }
        }
    }

    /**
     * 获取有流程类型的数据，并且根据流程类型排序
     *
     * @param createUser                   当前登录人
     * @param filterAllowWorkflowObjects   筛选后数据
     * @return 排序后的数据
     */
    private List<WfpBaseInfoEntity> getHasTypeWfpBaseInfoList(WeaUser createUser, List<WfpBaseInfoEntity> filterAllowWorkflowObjects) {
        List<WfpBaseInfoEntity> createWorkflowList = new ArrayList<>();
        //筛选流程类型不为空的数据，-1的数据为没有流程类型的流程
        List<WfpBaseInfoEntity> hasTypeWfpBaseList = filterAllowWorkflowObjects.stream().filter(wfpBaseInfoEntity -> wfpBaseInfoEntity.getWorkflowType() > 0).collect(Collectors.toList());
        //获取流程类型列表
        List<Long> workflowTypeIdList = hasTypeWfpBaseList.stream().map(WfpBaseInfoEntity::getWorkflowType).distinct().collect(Collectors.toList());
        TypeSetService typeSetService = (TypeSetService) ServiceUtil.getService(TypeSetServiceImpl.class, createUser);
        //按流程类型对流程进行排序
        List<WfpTypeInfoEntity> wfpTypeInfoList = typeSetService.getWfpTypeInfoByIds(workflowTypeIdList);
        if (wfpTypeInfoList != null && wfpTypeInfoList.size() > 0) {
            // Types are sorted by their own orderId and then createTime, and workflows are emitted
            // type by type in that order.
            wfpTypeInfoList = wfpTypeInfoList.stream().sorted(Comparator.comparing(WfpTypeInfoEntity::getOrderId).thenComparing(Comparator.comparing(WfpTypeInfoEntity::getCreateTime))).collect(Collectors.toList());
            for (WfpTypeInfoEntity wfpTypeInfo : wfpTypeInfoList) {
                // Per type the workflows are ordered by orderId then createTime. Example: type 3
                // with orderId 1 and type 5 with orderId 2 put all type 3 workflows first.
                // Workflows whose type id the service does not return are not added.
                List<WfpBaseInfoEntity> baseInfoList = hasTypeWfpBaseList.stream().filter(wfpBaseInfoEntity -> wfpBaseInfoEntity.getWorkflowType() == wfpTypeInfo.getId()).
                        sorted(Comparator.comparing(WfpBaseInfoEntity::getOrderId).thenComparing(Comparator.comparing(WfpBaseInfoEntity::getCreateTime))).distinct().collect(Collectors.toList());
                if (baseInfoList != null && baseInfoList.size() > 0) {
                    createWorkflowList.addAll(baseInfoList);
                }
            }
        }
        return createWorkflowList;
    }

    /**
     * 对传入list数据进行筛选
     *
     * @param filterAllowWorkflowObjects 原始数据
     * @param type                       筛选类型
     * @return 处理完成后数据
     */
    private List<WfpBaseInfoEntity> filterData(List<WfpBaseInfoEntity> filterAllowWorkflowObjects, String type) {
        // For belongType, workflowStatus and isLock a value of -1 leaves the list unchanged; for
        // the list filters, an absent or empty list leaves it unchanged; module filters only for
        // values of 0 or more. Unknown type names return the input list.
        switch (type) {
            case "belongType":
                //获取标签类型进行筛选
                int belongType = DataTransUtil.getIntValue(userParams.get("belongType"));
                if (belongType != -1) {
                    // While this filter is active, entities with a null belongType are dropped;
                    // the status filter below treats a null status the same way.
                    return filterAllowWorkflowObjects.stream().filter(wfpBaseInfoEntity -> wfpBaseInfoEntity.getBelongType() == null ? false : wfpBaseInfoEntity.getBelongType().getCode() == belongType).collect(Collectors.toList());
                }
                break;
            case "workflowStatus":
                //获取流程状态进行筛选
                int workflowStatus = DataTransUtil.getIntValue(userParams.get("workflowStatus"));
                if (workflowStatus != -1) {
                    return filterAllowWorkflowObjects.stream().filter(wfpBaseInfoEntity -> wfpBaseInfoEntity.getStatus() == null ? false : wfpBaseInfoEntity.getStatus().getCode() == workflowStatus).collect(Collectors.toList());
                }
                break;
            case "isLock":
                //获取流程是否锁定进行筛选
                int isLock = DataTransUtil.getIntValue(userParams.get("isLock"));
                if (isLock != -1) {
                    return filterAllowWorkflowObjects.stream().filter(wfpBaseInfoEntity -> wfpBaseInfoEntity.getIsLock() == isLock).collect(Collectors.toList());
                }
                break;
            case "workflowTypeList":
                //流程类型筛选
                if (userParams != null && userParams.get("workflowTypeList") != null) {
                    List<Long> workflowTypeList = (List<Long>) userParams.get("workflowTypeList");
                    if (workflowTypeList != null && workflowTypeList.size() > 0) {
                        // An entity is kept when its workflow type equals any id in the requested
                        // list.
                        return filterAllowWorkflowObjects.stream().filter(wfpBaseInfoEntity -> workflowTypeList.stream().filter(workflowTypeId -> wfpBaseInfoEntity.getWorkflowType() == workflowTypeId).findAny().isPresent()).collect(Collectors.toList());
                    }
                }
                break;
            case "workflowIdList":
                //流程ID筛选
                if (userParams != null && userParams.get("workflowIdList") != null) {
                    List<Long> workflowIdList = (List<Long>) userParams.get("workflowIdList");
                    if (workflowIdList != null && workflowIdList.size() > 0) {
                        return filterAllowWorkflowObjects.stream().filter(wfpBaseInfoEntity -> workflowIdList.stream().filter(workflowFilterId -> wfpBaseInfoEntity.getId() == workflowFilterId).findAny().isPresent()).collect(Collectors.toList());
                    }
                }
                break;
            case "module":
                //流程模块筛选
                if (userParams != null && userParams.get("module") != null) {
                    int module = DataTransUtil.getIntValue(userParams.get("module"));
                    if (module >= 0) {
                        // Unlike the other cases this removes from the passed list itself and
                        // returns that same list.
                        filterAllowWorkflowObjects.removeIf(o -> o.getModule() != module);
                        return filterAllowWorkflowObjects;
                    }
                }
                break;
            default:
                break;
        }
        return filterAllowWorkflowObjects;
    }

    /**
     * Removes from createWorkflowDtos every DTO equal to one returned by the not-belong query,
     * logging the removed workflow ids and the time taken; errors are logged and not rethrown.
     */
    private void removeNotBelongWorkflowInfo(List<WfpCreateWorkflowDto> createWorkflowDtos) {
        try {
            StringBuilder logsb = new StringBuilder();
            long startTime = System.currentTimeMillis();
            List<WfpCreateWorkflowDto> notBelongCreateWorkflowIdList = operatorCreateDao.getNotBelongCreateWorkflowIdList(userParams);
            if (notBelongCreateWorkflowIdList != null && !notBelongCreateWorkflowIdList.isEmpty() && createWorkflowDtos != null && !createWorkflowDtos.isEmpty()) {
                logsb.append("通过[不属于] 过滤的流程:").append(JsonUtil.toJsonString(notBelongCreateWorkflowIdList.stream().map(WfpCreateWorkflowDto::getWorkflowId).collect(Collectors.toList())));
                createWorkflowDtos.removeAll(notBelongCreateWorkflowIdList);
            }
            long endTime = System.currentTimeMillis();
            logsb.append(" 计算[不属于]耗时:").append((endTime - startTime));
            log.info(logsb.toString());
        } catch (Exception e) {
            log.error("removeNotBelongWorkflowInfo ERROR:", e);
        }

    }

    /**
     * Copies the ids into a List<Object> for the base info lookup; an exception from the lookup is
     * logged and turned into an empty list.
     */
    private List<WfpBaseInfoEntity> getAllowCreateWorkflowObject(List<Long> createWorkflowIdList, WeaUser user) {
        List<Object> workflowIdObjectList = new ArrayList<>();
        for (Long workflowId : createWorkflowIdList) {
            workflowIdObjectList.add((Object) workflowId);
        }
        try {
            return wfpComInfoUtil.getWfpBaseComInfoList(workflowIdObjectList, user);
        } catch (Exception e) {
            log.error("err", e);
            return new ArrayList<>();
        }
    }

    /**
     * This command supplies no business log context.
     */
    public BizLogContext getLogContext() {
        return null;
    }
}
