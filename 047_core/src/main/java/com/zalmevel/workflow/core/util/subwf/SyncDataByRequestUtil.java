/*
 * Gathers the request ids to be pulled together into the summary tables and passes each id list to
 * ShardingTableUtil.syncDataByRequestIdList. The id set is one of: a single request, a main
 * request with its sub-requests, a sub-request with its main request, or a sub-request's parallel
 * siblings. Sub-request relations come from SubRequestDao, and tenantKey is used only for those
 * lookups. Ids are parsed with Long.valueOf, so a non-numeric id throws before any sync.
 */
package com.zalmevel.workflow.core.util.subwf;

import com.zalmevel.workflow.common.cfg.sharding.ShardingTableUtil;
import com.zalmevel.workflow.common.entity.subrequest.SubRequestInfoEntity;
import com.zalmevel.workflow.core.dao.subrequest.SubRequestDao;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 总表汇聚数据时候，额外把和流程相关的流程也一起汇聚
 */

@Component
public class SyncDataByRequestUtil {

    @Autowired
    SubRequestDao subRequestDao;

    /**
     * 只汇聚传入的流程，不汇聚该流程的子流程或父流程
     * 注意不要重新给ShardingTableUtil赋值，在调用前就赋值好
     *
     * @param requestIds
     * @param tenantKey
     */
    public void SyncCurrentRequestByRequestId(Collection<String> requestIds, String tenantKey) {
        // This makes one sync call per id rather than one batch: 3 ids give 3 calls, each with a
        // one-element list.
        for (String requestId : requestIds) {
            SyncCurrentRequestByRequestId(requestId, tenantKey);
        }
    }

    public void SyncCurrentRequestByRequestId(String requestId, String tenantKey) {
        List<Long> list = new ArrayList<>();
        list.add(Long.valueOf(requestId));
        ShardingTableUtil.syncDataByRequestIdList(list);
    }

    /**
     * 根据主流程数据同步
     *
     * @param mainRequestId
     * @param tenantKey
     */
    public void SyncSubRequestByMainRequestId(String mainRequestId, String tenantKey) {
        Set<String> requestIds = subRequestDao.getSubRequestByNodeId(String.valueOf(mainRequestId), tenantKey, null, null, null);
        List<Long> list = new ArrayList<>();
        requestIds.forEach(id -> {
            list.add(Long.valueOf(id));
        });
        // The main id is added after the sub ids, so the main request is synced even when no
        // sub-requests are returned.
        list.add(Long.valueOf(mainRequestId));
        ShardingTableUtil.syncDataByRequestIdList(list);
    }

    /**
     * 根据子流程同步主流程和该子流程
     *
     * @param subRequestId
     * @param tenantKey
     */
    public void SyncMainRequestBySubRequestId(String subRequestId, String tenantKey) {
        // A null main id makes Long.valueOf throw NumberFormatException, so nothing is synced.
        String mainRequestId = subRequestDao.getMainRequestId(subRequestId, tenantKey);
        List<Long> list = new ArrayList<>();
        list.add(Long.valueOf(mainRequestId));
        list.add(Long.valueOf(subRequestId));
        ShardingTableUtil.syncDataByRequestIdList(list);
    }

    /**
     * 汇聚当前流程和平行流程
     *
     * @param subRequestId
     * @param tenantKey
     */
    public void SyncParalleRequestBySubRequestId(String subRequestId, String tenantKey) {
        List<Long> subList = new ArrayList<>();
        subList.add(Long.valueOf(subRequestId));
        // This looks up the given sub-request's own record, passing 0 as the third argument as it
        // stands.
        List<SubRequestInfoEntity> subRequestInfo = subRequestDao.getSubRequestInfo(subList, tenantKey, 0);
        // If no record is found, nothing is synced.
        if (subRequestInfo == null || subRequestInfo.size() == 0) {
            return;
        } else {
            SubRequestInfoEntity entity = subRequestInfo.get(0);
            // Siblings are found by the same main request id and the same sub-setting detail id.
            // The list is built only from this set, so subRequestId itself is synced only if the
            // DAO returns it.
            Set<String> requestIds = subRequestDao.getSubRequestByNodeId(entity.getMainRequestId(), tenantKey, null, entity.getSubSetDetailId(), null);
            List<Long> list = new ArrayList<>();
            requestIds.forEach(id -> {
                list.add(Long.valueOf(id));
            });
            ShardingTableUtil.syncDataByRequestIdList(list);
        }
    }
}
