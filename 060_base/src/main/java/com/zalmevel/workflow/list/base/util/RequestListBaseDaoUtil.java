/*
 * Static helpers that load request base info rows by id and read the database version, backed by a
 * Spring bean that stores itself in a static field on startup. getRequestInfoBatchByIds checks the
 * id count against a configured limit and walks the ids in chunks of OFF_SET through
 * DataListSplit. For each chunk it either queries one table or, in sharding mode, queries the
 * current table and all tables separately. It restores the thread's sharding parameters after each
 * chunk. The static methods work only after init has run, since they reach the injected beans
 * through util.
 */
package com.zalmevel.workflow.list.base.util;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.workflow.common.cfg.sharding.ShardingTableUtil;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.base.cfg.WflCommonConfig;
import com.zalmevel.workflow.list.base.dao.request.RequestBaseInfoDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class RequestListBaseDaoUtil {
    /**
     * Set by init after injection, and every static method dereferences it, so calling them before
     * the bean is built fails.
     */
    private static RequestListBaseDaoUtil util;

    /**
     * Chunk size for the IN-list queries; it is public and not final, so a change affects all
     * later calls.
     */
    public static int OFF_SET = 500;

    public static final String dataBaseVersion = "dataBaseVersion";

    @PostConstruct
    public void init() {
        util = this;
    }

    @Autowired
    private WflCommonConfig wflCommonConfig;

    @Resource
    private RequestBaseInfoDao baseInfoDao;

    @Autowired
    private WflShardingTableUtil wflShardingTableUtil;

    @Resource
    private BaseCache baseCache;

    private static final Logger logger = LoggerFactory.getLogger(RequestListBaseDaoUtil.class);

    public static List<RequestBaseInfoEntity> getRequestInfoBatchByIds(List<Long> requestIds, String tenantKy) {
        List<RequestBaseInfoEntity> requestBaseInfoList = new ArrayList<>();
        // A null or empty id list, or an empty tenant key, returns an empty list without reading
        // the config or the database.
        if (CollectionUtils.isEmpty(requestIds) || StringUtils.isEmpty(tenantKy)) {
            return new ArrayList<>();
        }

        // The limit applies to the whole input before chunking: with a limit of 1000, a list of
        // 1200 ids throws instead of running three chunks.
        int selectBaseInfoMaxSize = DataTransUtil.getIntValue(util.wflCommonConfig.getSelectRequestBaseInfoMaxSize());
        if (requestIds.size() > selectBaseInfoMaxSize) {
            throw new RuntimeException("requestIds exceeds maximum limit");
        }

        DataListSplit<Long> splitData = new DataListSplit<>(requestIds, OFF_SET);
        for (List<Long> requestIdList : splitData) {
            List<RequestBaseInfoEntity> result = new ArrayList<>();
            // Saved before this chunk's queries change the thread's sharding keys, and restored in
            // the finally block so the next chunk and the caller see the original parameters.
            Map<String, Object> currShardingThreadParams = ShardingTableUtil.getCurrShardingThreadParams();
            try {
                // Only mode 2 splits the chunk: getReqIdsForShardingTable puts ids under
                // currTabReqIdList for the current table and under allTabReqIdList for all tables,
                // and either key may be absent.
                if (ShardingTableUtil.enableShardingTable() == 2) {
                    WeaUser userTk = new WeaUser();
                    userTk.setTenantKey(tenantKy);
                    Map<String, List<Long>> reqIdsForShardingTable = util.wflShardingTableUtil.getReqIdsForShardingTable(requestIdList, userTk);
                    if (reqIdsForShardingTable.containsKey("currTabReqIdList")) {
                        // query current table
                        ShardingTableUtil.setKeyWfcSpareType2Recent();
                        List<Long> currTabReqIdList = reqIdsForShardingTable.get("currTabReqIdList");
                        QueryWrapper<RequestBaseInfoEntity> queryWrapper = new QueryWrapper<>();
                        queryWrapper.in("requestid", currTabReqIdList).eq("tenant_key", tenantKy);
                        List<RequestBaseInfoEntity> requestInfoBatch = util.baseInfoDao.getRequestInfoBatch(queryWrapper);
                        result.addAll(requestInfoBatch);
                    }
                    if (reqIdsForShardingTable.containsKey("allTabReqIdList")) {
                        // query all sharded tables
                        ShardingTableUtil.setKeyWfcSpareType2All();
                        List<Long> allTabReqIdList = reqIdsForShardingTable.get("allTabReqIdList");
                        QueryWrapper<RequestBaseInfoEntity> queryWrapper = new QueryWrapper<>();
                        queryWrapper.in("requestid", allTabReqIdList).eq("tenant_key", tenantKy);
                        List<RequestBaseInfoEntity> requestInfoBatch = util.baseInfoDao.getRequestInfoBatch(queryWrapper);
                        result.addAll(requestInfoBatch);
                    }
                } else {
                    QueryWrapper<RequestBaseInfoEntity> queryWrapper = new QueryWrapper<>();
                    queryWrapper.in("requestid", requestIdList).eq("tenant_key", tenantKy);
                    List<RequestBaseInfoEntity> requestInfoBatch = util.baseInfoDao.getRequestInfoBatch(queryWrapper);
                    result.addAll(requestInfoBatch);
                }
            } catch (Exception e) {
                logger.error("getRequestBaeInfo resolve error!----requestIdList:{}", requestIdList);
                logger.error("err", e);
            } finally {
                ShardingTableUtil.setCurrShardingThreadParams(currShardingThreadParams);
            }
            requestBaseInfoList.addAll(result);
        }

        return requestBaseInfoList;
    }

    /**
     * Reads the version string from the module cache. On a miss it queries the database only when
     * the database id is mysql, then caches the value for 60*60*24 = 86400 seconds. For any other
     * database the empty string is cached, so later calls return it without querying.
     */
    public static String getDataBaseVersion() {
        String versionString = "";
        Object countObj = util.baseCache.get(ModuleUtil.getModuleName(), dataBaseVersion);
        if (Objects.isNull(countObj)) {
            if ("mysql".equals(DatabaseUtil.getDatabaseId())) {
                versionString = util.baseInfoDao.selectVersion();
            }

            util.baseCache.set(ModuleUtil.getModuleName(), dataBaseVersion, versionString, 60 * 60 * 24);
        } else {
            versionString = String.valueOf(countObj);
        }
        return versionString;
    }

    /**
     * Queries the version on every call with no cache lookup and returns the integer before the
     * first dot, for example 8 for "8.0.33". A string with no dot, or with a non-numeric part
     * before it, yields 999.
     */
    public static int getMySQLVersionByCache() {
        String versionString = DataTransUtil.null2String(util.baseInfoDao.selectVersion());
        int dotIndex = versionString.indexOf('.');
        int version = 999;

        if (dotIndex != -1) {
            try {
                version = Integer.parseInt(versionString.substring(0, dotIndex));
            } catch (NumberFormatException e) {
                return version;
            }
        }
        return version;
    }

}
