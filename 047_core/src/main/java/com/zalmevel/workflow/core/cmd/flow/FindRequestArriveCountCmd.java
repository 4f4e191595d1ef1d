/*
 * Counts how many operate rows the select DAO returns for each request, for the given user,
 * request ids and tenant. Each count is wrapped in a RequestDataBaseInfoEntity keyed by the
 * request id as a string. The rows are first passed to the request util's sharding helper together
 * with the DAO method tag. They are then tallied in a map before the result entities are built.
 * Only arriveCount is filled on each entity.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestDataBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestDataParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.constant.daoMethod.WfcDaoMethodEnum;
import com.zalmevel.workflow.core.dao.flow.OperateSelectDao;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class FindRequestArriveCountCmd extends AbstractCommand<Map<String, RequestDataBaseInfoEntity>> {
    private static final Logger logger = LoggerFactory.getLogger(FindRequestArriveCountCmd.class);
    private RequestDataParamEntity paramEntity;

    @Autowired
    private OperateSelectDao operateSelectDao;

    @Autowired
    protected RequestCommonUtil requestCommonUtil;

    public FindRequestArriveCountCmd(RequestDataParamEntity paramEntity, WeaUser user) {
        this.paramEntity = paramEntity;
        this.user = user;
    }

    @Override
    public Map<String, RequestDataBaseInfoEntity> execute(CommandContext commandContext) {
        // The map is sized from the request id list, so getRequestIds() must not be null; user
        // must also be set because its tenant key is read next.
        Map<String, RequestDataBaseInfoEntity> result = new HashMap<>(paramEntity.getRequestIds().size());
        List<OperateEntity> operateByCondition = operateSelectDao.getOperateByCondition(paramEntity.getUserId(), paramEntity.getRequestIds(), user.getTenantKey());
        requestCommonUtil.payShardingOperate(WfcDaoMethodEnum.OPERATE_SELECT_BY_CONDITION, paramEntity.getRequestIds(), operateByCondition, user);

        // A null DAO result is treated as no rows, which yields an empty map.
        List<OperateEntity> operateEntities = Optional.ofNullable(operateByCondition).orElse(new ArrayList<>());
        Map<String, Integer> countMap = new HashMap<>(operateEntities.size());

        for (OperateEntity operator : operateEntities) {
            // Request ids are keyed as strings; e.g. rows for requests 7, 7 and 9 give counts
            // {"7":2,"9":1}, and a requested id with no rows gets no entry.
            String key = String.valueOf(operator.getRequestId());
            if (countMap.get(key) == null) {
                countMap.put(key, 1);
            } else {
                countMap.put(key, countMap.get(key) + 1);
            }
        }
        for (String key : countMap.keySet()) {
            RequestDataBaseInfoEntity entity = new RequestDataBaseInfoEntity();
            entity.setArriveCount(countMap.get(key));
            result.put(key, entity);
        }
        return result;
    }
}
