/*
 * Returns, under the key nodeOperators, one entry per distinct operator of the given node in the
 * highest round where the current user still has an unoperated record there. The round is found
 * first, then all operate records of that round are read. Names and avatars for their users are
 * batch-loaded into a UserCacheUtil, and the records are then turned, in query order, into maps of
 * id, name, disabledDelete and avatar.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.util.cache.UserCacheUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 *@Descrption 获取干预目标节点最大轮次的所有操作者
 **/
public class GetTargetNodeAllOperatorCmd extends AbstractCommand<Map<String,Object>> {
    @Autowired
    protected OperateDao operateDao;

    private RequestBaseParamEntity requestBaseParam;

    public GetTargetNodeAllOperatorCmd(RequestBaseParamEntity requestBaseParam,WeaUser user){
        this.requestBaseParam=requestBaseParam;

        this.user=user;
    }

    @Override
    public Map<String,Object> execute(CommandContext commandContext) {
        //获取轮次为未操作数据最大轮次
        Integer maxOperateRound = operateDao.findUserMaxUnOperateRoundByTargetNodeId(requestBaseParam.getRequestId(),
                requestBaseParam.getUserCurrentNodeId(), user.getUserId(), user.getTenantKey());
        // With no unoperated round for the user, round 0 is queried instead.
        if (maxOperateRound == null) {
            maxOperateRound = 0;
        }

        //获取目标节点最大轮次的所有操作信息
        List<OperateEntity> nodeOperates = operateDao.findAllOperateByTargetNodeId(requestBaseParam.getRequestId(),
                requestBaseParam.getUserCurrentNodeId(), maxOperateRound, user.getTenantKey());

        Set<Long> userIds = new HashSet<>();
        List<Map<String, Object>> operatorInfos = new ArrayList<>();

        //批量获取用户信息，获取不到的用户不过滤
        UserCacheUtil userCacheUtil = new UserCacheUtil();

        // The id list may repeat users; names and avatars are loaded once for all of them before
        // the loop reads them per operator.
        List<Long> userIdList = nodeOperates.stream().map(OperateEntity::getUserId).collect(Collectors.toList());
        userCacheUtil.initUser(userIdList);
        userCacheUtil.initUserWeaAvatarInfos(userIdList, user.getTenantKey());

        for (OperateEntity operate : nodeOperates) {
            long operatorId = operate.getUserId();
            // Only the first record per user becomes an entry, e.g. records for users 3, 8, 3 give
            // entries for 3 and 8 in that order.
            if (userIds.contains(operatorId)) {
                continue;
            }
            userIds.add(operatorId);
            WeaUser operatorUser = userCacheUtil.getUser(operatorId);
            Map<String, Object> operatorInfo = new HashMap<>();
            // A user missing from the cache still gets an entry, with an empty name.
            String userName = operatorUser == null ? "" : operatorUser.getUserName();
            // The id is sent as a string rather than a number.
            operatorInfo.put("id", String.valueOf(operatorId));
            operatorInfo.put("name", userName);
            // Every entry is marked as not deletable.
            operatorInfo.put("disabledDelete", true);
            operatorInfo.put("avatar", userCacheUtil.getHrmAvatarInfos(operatorId, user.getTenantKey()));
            operatorInfos.add(operatorInfo);
        }

        Map<String, Object> result = new HashMap<>();
        result.put("nodeOperators", operatorInfos);

        return result;
    }

    public RequestBaseParamEntity getRequestBaseParam() {
        return requestBaseParam;
    }

    public void setRequestBaseParam(RequestBaseParamEntity requestBaseParam) {
        this.requestBaseParam = requestBaseParam;
    }
}
