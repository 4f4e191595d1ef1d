/*
 * Returns EntityDTO details for a list of request ids, checking its inputs first and then choosing
 * between one lookup over the full data and a two-pass lookup when ShardingTableUtil reports mode
 * 2. In that mode the recent-year table strategy is set, the ids present in the recent table are
 * queried under it, the remaining ids are queried after switching to the all-data strategy, and
 * the two result lists are concatenated.
 */
package com.zalmevel.workflow.list.api.rest.impl.attention;
import org.springframework.stereotype.Service;

import cn.hutool.core.util.ObjectUtil;

import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.my.api.common.entity.EntityDTO;
import com.zalmevel.my.api.common.rest.EntityDetailsRest;
import com.zalmevel.workflow.common.cfg.sharding.ShardingTableUtil;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.list.dao.requestidlist.RequestIdListDao;
import com.zalmevel.workflow.list.services.impl.ApiRequestListOfAttentionServiceImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@Service("workflowList_EntityDetailsRest")
public class WflAttentionDetailRestImpl implements EntityDetailsRest {

    @Autowired
    private RequestIdListDao requestIdListDao;
    private static final Logger logger = LoggerFactory.getLogger(WflAttentionDetailRestImpl.class);

    @Override
    public List<EntityDTO> getEntityById(List<Long> entityId, String messageType) {

        List<EntityDTO> entityById = new ArrayList<>();
        // An empty id list or a missing tenant key is logged and answered with an empty list
        // rather than an exception.
        if(ObjectUtil.isEmpty(entityId) || ObjectUtil.isEmpty(TenantRpcContext.getTenantKey())){
            logger.error("WflAttentionDetailRestImpl Invalid Params !!!");
            return entityById;
        }

        // Any value other than 2 falls through to the single full lookup in the else branch.
        if (ShardingTableUtil.enableShardingTable() == 2) { // 个人待办优化2

            try {
                // 0. 设置分表策略为：近一年
                ShardingTableUtil.setKeyWfcSpareType2Recent();
                // 1. 从近一年分表中，获取requestId
                List<Long> currTabIdList = requestIdListDao.selectRequestIdForShardingTable(entityId, TenantRpcContext.getTenantKey());
                // 2. 从全量中获取requestId
                List<Long> allTabIdList = entityId.stream().filter(item -> !currTabIdList.contains(item)).collect(Collectors.toList());
                // 3. 待办业务
                if(currTabIdList.size() > 0){
                    // Result order follows the split, not the input: for ids [1, 2, 3] where the
                    // recent table holds 1 and 3, the list holds the entities for 1 and 3 first,
                    // then the one for 2.
                    entityById = ServiceUtil.getService(ApiRequestListOfAttentionServiceImpl.class, new WeaUser()).getEntityById(currTabIdList,TenantRpcContext.getTenantKey(),messageType);
                }
                if(allTabIdList.size() > 0){
                    // Must be switched before the second query, otherwise the leftover ids would
                    // be looked up in the recent-year table again.
                    ShardingTableUtil.setKeyWfcSpareType2All();
                    List<EntityDTO> allTabEntityDtoList = ServiceUtil.getService(ApiRequestListOfAttentionServiceImpl.class, new WeaUser()).getEntityById(allTabIdList,TenantRpcContext.getTenantKey(),messageType);
                    // 4. 合并两个查询结果
                    entityById.addAll(allTabEntityDtoList);
                }

            } catch (Exception e) {
                // The exception is logged and thrown again, so the caller never gets a partial list
                // as if it were complete.
                logger.error("WflAttentionDetailRestImpl setKeyWfcSpareType2All Has Error: ", e);
                throw new RuntimeException("WflAttentionDetailRestImpl getEntityById failed", e);
            }finally {
                // Clears the strategy set above on success and on failure alike, so it does not
                // carry into later queries.
                ShardingTableUtil.removeShardingTableVarible();
            }
        } else {
            // 全量
            entityById = ServiceUtil.getService(ApiRequestListOfAttentionServiceImpl.class, new WeaUser()).getEntityById(entityId,TenantRpcContext.getTenantKey(),messageType);
        }

        return entityById;
    }
}
