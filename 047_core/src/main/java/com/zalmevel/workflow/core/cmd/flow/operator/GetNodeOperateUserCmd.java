/*
 * Builds, for one request and tenant, a map from node id to the set of user ids that have
 * operation rows at that node. It loads every row through OperateSelectDao, groups the rows by
 * node id and reduces each group to its distinct user ids.
 */
package com.zalmevel.workflow.core.cmd.flow.operator;

import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.OperateSelectDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class GetNodeOperateUserCmd extends AbstractCommand<Map<Long, Set<Long>>> {
    private static final Logger logger = LoggerFactory.getLogger(GetNodeOperateUserCmd.class);

    private long requestId;
    private String tenantKey;

    public GetNodeOperateUserCmd(long requestId, String tenantKey, WeaUser user) {
        this.requestId = requestId;
        this.tenantKey = tenantKey;
        this.user = user;
    }

    @Autowired
    OperateSelectDao operateSelectDao;

    @Override
    public Map<Long, Set<Long>> execute(CommandContext commandContext) {
        logger.info("GetUnOperatedUserCmd-->requestId:{},tenantKey:{}",requestId,tenantKey);
        List<OperateEntity> allOperateUser = operateSelectDao.findAllOperateUser(requestId, tenantKey);
        // Returns null, not an empty map, when the request has no operation rows.
        if(CollectionUtils.isEmpty(allOperateUser)){
            return null;
        }
        /**
         * 根据节点id分组
         */
        Map<Long, List<OperateEntity>> nodeOperateMap = allOperateUser.stream().collect(Collectors.groupingBy(OperateEntity::getNodeId));
        // Sized to the number of nodes; each node's users become a set, so a user with several
        // rows at one node appears once.
        Map<Long, Set<Long>> result = new HashMap<>(nodeOperateMap.size());
        nodeOperateMap.forEach((k,v)->
            result.put(k,v.stream().map(OperateEntity::getUserId).collect(Collectors.toSet()))
        );
        return result;
    }
}
