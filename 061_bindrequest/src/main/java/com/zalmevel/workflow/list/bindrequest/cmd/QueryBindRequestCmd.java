/*
 * Turns a query DTO into a MyBatis-Plus condition set and returns the matching bind records for
 * the tenant. Each single-value field adds an equality, and each list field adds a condition
 * through WorkflowPageUtil.wrapperIn. Either is added only when the value is non-null or the list
 * is non-empty, and these conditions are joined with AND. A map of bind keys to value lists
 * becomes one nested group of alternatives. The tenant key goes to the DAO beside the wrapper, not
 * inside it.
 */
package com.zalmevel.workflow.list.bindrequest.cmd;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.dto.list.bindrequest.CustomBindRequestQueryDto;
import com.zalmevel.workflow.common.entity.list.bindrequest.CustomBindRequestEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.bindrequest.dao.CustomBindRequestDao;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class QueryBindRequestCmd extends AbstractCommand<List<CustomBindRequestEntity>> {

    private static Logger logger = LoggerFactory.getLogger(QueryBindRequestCmd.class);

    private CustomBindRequestQueryDto queryDto;

    private String tenantKey;

    @Autowired
    CustomBindRequestDao bindRequestDao;

    public QueryBindRequestCmd(CustomBindRequestQueryDto queryDto, String tenantKey, WeaUser user) {
        this.queryDto = queryDto;
        this.tenantKey = tenantKey;
        this.user = user;
    }

    @Override
    public List<CustomBindRequestEntity> execute(CommandContext commandContext) {

        logger.info("查询绑定记录--queryDto：{}", JSONObject.toJSONString(queryDto));

        QueryWrapper<CustomBindRequestEntity> queryWrapper = new QueryWrapper<>();
        // With an empty DTO no condition is added here, so the wrapper places no restriction of
        // its own on the DAO query.
        queryWrapper.eq(queryDto.getRequestId() != null, "requestid", queryDto.getRequestId());
        WorkflowPageUtil.wrapperIn(!CollectionUtils.isEmpty(queryDto.getRequestIdList()), queryWrapper, "requestid", queryDto.getRequestIdList(), true);
        queryWrapper.eq(queryDto.getTargetId() != null, "targetid", queryDto.getTargetId());
        WorkflowPageUtil.wrapperIn(!CollectionUtils.isEmpty(queryDto.getTargetIdList()), queryWrapper, "targetid", queryDto.getTargetIdList(), true);
        queryWrapper.eq(queryDto.getBindKey() != null, "bindkey", queryDto.getBindKey());
        WorkflowPageUtil.wrapperIn(!CollectionUtils.isEmpty(queryDto.getBindKeyList()), queryWrapper, "bindkey", queryDto.getBindKeyList(), true);
        queryWrapper.eq(queryDto.getBindValue() != null, "bindvalue", queryDto.getBindValue());
        WorkflowPageUtil.wrapperIn(!CollectionUtils.isEmpty(queryDto.getBindValueList()), queryWrapper, "bindvalue", queryDto.getBindValueList(), true);
        // Each map entry adds bindkey = key plus a bindvalue condition, then or() starts the next
        // alternative. For {1: [a, b], 2: [c]} the group reads as key 1 with values a or b, or key
        // 2 with value c. An entry whose list is empty adds no condition of its own. The group is
        // skipped when the map is null or empty.
        queryWrapper.nested(!CollectionUtils.isEmpty(queryDto.getBindKeyValueMap()), child -> {
            for (Map.Entry<Integer, List<String>> integerListEntry : queryDto.getBindKeyValueMap().entrySet()) {
                // Unboxing the key means a null map key throws NullPointerException.
                int bindKey = integerListEntry.getKey();
                List<String> bindValueList = integerListEntry.getValue();
                child.eq(!CollectionUtils.isEmpty(bindValueList), "bindkey", bindKey);
                WorkflowPageUtil.wrapperIn(!CollectionUtils.isEmpty(bindValueList), child, "bindvalue", bindValueList, true);
                child.or();
            }

        });

        return bindRequestDao.queryBindRequest(queryWrapper, tenantKey);

    }
}
