/*
 * Creates an IM chat group for a workflow item through the ImSyncRest RPC and returns the group id
 * as a string. The request id, name, receivers and creator are read from the params map. MsgUtil
 * turns the creator, the current user and each receiver into UserEntity objects before the call.
 * Exceptions are logged and swallowed, so the result is always a success. If an exception is
 * thrown before the RPC result arrives, the id returned is the initial 0.
 */
package com.zalmevel.workflow.core.cmd.flow.view;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.mc.api.entity.UserEntity;
import com.zalmevel.mc.api.entity.im.CreateEntityGroup;
import com.zalmevel.mc.api.rest.ImSyncRest;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.util.msg.MsgUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 创建事项群组.
 */
public class CreateMattersGroupCmd extends AbstractCommand<WeaResult<String>> {

    private static Logger logger = LoggerFactory.getLogger(CreateMattersGroupCmd.class);

    @RpcReference
    ImSyncRest imSyncRest;

    @Autowired
    MsgUtil msgUtil;

    public CreateMattersGroupCmd(Map<String, Object> requestParam, WeaUser user) {
        this.params = requestParam;
        this.user = user;
    }

    @Override
    public WeaResult<String> execute(CommandContext commandContext) {
        // The initial 0 is what the caller gets if anything in the try block throws.
        Long groupId = 0L;
        try {
            // Keys are read from the caller's params: entityId, entityName, employeeIds as a
            // comma-separated list, and creator.
            long requestId = DataTransUtil.getLongValue(params.get("entityId"));
            String requestName = DataTransUtil.null2String(params.get("entityName"));
            String receivers = DataTransUtil.null2String(params.get("employeeIds"));
            long creator = DataTransUtil.getLongValue(params.get("creator"));

            CreateEntityGroup createEntityGroup = new CreateEntityGroup();
            createEntityGroup.setEntityId(requestId);
            createEntityGroup.setEntityName(requestName);
            createEntityGroup.setModule("workflow");
            // The creator comes from params, while current is the user running this command.
            createEntityGroup.setCreator(msgUtil.getUserEntity(creator));
            createEntityGroup.setCurrent(msgUtil.getUserEntity(user.getUserId().longValue()));
            createEntityGroup.setUsers(getUserList(receivers));

            logger.info("~~~tmp~~~:" + JSONObject.toJSONString(createEntityGroup));
            WeaResult<Long> result = imSyncRest.createEntityGroup(createEntityGroup);
            logger.info("~~~tmp~~~result:" + JSONObject.toJSONString(result));

            // Whatever id the RPC returns replaces the initial 0 and is converted to a string at
            // the return.
            groupId = result.getData();
        } catch (Exception e) {
            logger.error("err", e);
        }

        return WeaResult.success(DataTransUtil.null2String(groupId));
    }

    /**
     * Splits the comma-separated ids and keeps each id whose parsed value is zero or more. What an
     * empty or non-numeric piece parses to is decided by DataTransUtil. Each id is parsed twice,
     * once for the filter and once for the lookup.
     */
    private List<UserEntity> getUserList(String receivers) {
        List<UserEntity> userEntityList = new ArrayList<>();

        String[] receiveList = receivers.split(",");
        for (String userId : receiveList) {
            if(DataTransUtil.getLongValue(userId) >= 0){
                userEntityList.add(msgUtil.getUserEntity(DataTransUtil.getLongValue(userId)));
            }
        }
        return userEntityList;
    }


}
