/*
 * Splits workflow request ids into those that can be read from the current sharding table and
 * those that must be looked up across all tables. Ids above the FlowCheckUtil.getRequestId()
 * threshold go straight to the current-table list. For the rest, it queries the recent table under
 * temporarily switched thread-level sharding settings and moves the ids it finds to the
 * current-table list. The result map holds at most two keys, "currTabReqIdList" and
 * "allTabReqIdList", and a key is left out when its list is empty.
 */
package com.zalmevel.workflow.list.base.util;

import cn.hutool.core.util.ObjectUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.shardingspare.util.FlowCheckUtil;
import com.zalmevel.workflow.common.cfg.sharding.ShardingTableUtil;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.base.dao.request.RequestBaseInfoDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WflShardingTableUtil {

    @Autowired
    RequestBaseInfoDao baseInfoDao;

    /**
     * 获取不同分表的requestId
     * @param requestIdList
     * @param weaUser
     * @return
     */
    public Map<String, List<Long>> getReqIdsForShardingTable(List<Long> requestIdList, WeaUser weaUser) {
        Map<String, List<Long>> rtnMap = new HashMap<>();
        // A null or empty input gives an empty map, not a map holding empty lists.
        if (ObjectUtil.isEmpty(requestIdList)) {
            return rtnMap;
        }
        // The threshold is read again for each element. For example, with a threshold of 1000 and
        // input [500, 1200, 900], the current list is [1200] and the all-table list is [500, 900];
        // duplicate ids in the input are kept.
        List<Long> currTabReqIdList = requestIdList.stream().filter(item -> item > FlowCheckUtil.getRequestId()).collect(Collectors.toList());
        List<Long> allTabReqIdList = requestIdList.stream().filter(item -> item <= FlowCheckUtil.getRequestId()).collect(Collectors.toList());
        // 旧数据需要到两个分表分别查询，先查一下是不是实际在当前分表（迁移在当前分表但是request_id<=sharding_index）
        if (ObjectUtil.isNotEmpty(allTabReqIdList)) {
            // Saves the thread's sharding parameters before switching to the recent table. The
            // finally block restores them even if the query throws, so later queries on this
            // thread are not routed to the wrong table.
            Map<String, Object> currShardingThreadParams = ShardingTableUtil.getCurrShardingThreadParams();
            try {
                ShardingTableUtil.setKeyWfcSpareType2Recent();
                QueryWrapper<RequestBaseInfoEntity> queryWrapper = new QueryWrapper<>();
                // Only rows for the user's tenant with delete_type 0 count as present. weaUser is
                // read only on this path, so a null user fails only when the input has old ids.
                queryWrapper.eq("tenant_key", weaUser.getTenantKey());
                queryWrapper.eq("delete_type", 0);
                WorkflowPageUtil.wrapperIn(queryWrapper, "requestid", allTabReqIdList, true);
                List<RequestBaseInfoEntity> baseInfoEntityList = baseInfoDao.getRequestInfoBatch(queryWrapper);
                List<Long> existCurrTabIds = baseInfoEntityList.stream()
                        .map(RequestBaseInfoEntity::getRequestId)
                        .collect(Collectors.toList());
                if (ObjectUtil.isNotEmpty(existCurrTabIds)) {
                    currTabReqIdList.addAll(existCurrTabIds);
                    // Continuing the example, if the query finds 900, the current list becomes
                    // [1200, 900] and the all-table list becomes [500].
                    allTabReqIdList = allTabReqIdList.stream().filter(item -> !existCurrTabIds.contains(item)).collect(Collectors.toList());
                }
            } finally {
                ShardingTableUtil.setCurrShardingThreadParams(currShardingThreadParams);
            }
        }
        if (ObjectUtil.isNotEmpty(currTabReqIdList)) {
            rtnMap.put("currTabReqIdList", currTabReqIdList);
        }
        if (ObjectUtil.isNotEmpty(allTabReqIdList)) {
            rtnMap.put("allTabReqIdList", allTabReqIdList);
        }
        return rtnMap;
    }
}
