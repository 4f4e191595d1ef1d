package com.zalmevel.workflow.list.requestname.cmd;

import cn.hutool.core.util.ObjectUtil;

import com.zalmevel.workflow.common.cfg.sharding.ShardingTableUtil;
import com.zalmevel.workflow.common.constant.list.delaycomp.WflDelayCompTypeEnum;
import com.zalmevel.workflow.common.dto.list.builddata.WflUpdateBaseInfoConditionDto;
import com.zalmevel.workflow.common.entity.list.builddata.RequestListUpdateBaseInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.list.base.cfg.WflDelayCompConfig;
import com.zalmevel.workflow.list.base.util.WflCommonUtil;
import com.zalmevel.workflow.list.base.util.delaycomp.WflDelayCompCommonUtil;
import com.zalmevel.workflow.list.base.util.delaycomp.WflDelayCompUpdateUtil;
import com.zalmevel.workflow.list.requestname.dao.RequestTitleParseDao;

import java.time.LocalDateTime;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Do update operate todo and done request name
 * @Type DoUpdateOperateRequestNameCmd
 */
public class DoUpdateOperateRequestNameCmd extends AbstractCommand<Boolean> {

    /** request title */
    private String requestName;

    /** request id */
    private long requestId;

    @Autowired
    protected RequestTitleParseDao titleParseDao;

    @Autowired
    private WflDelayCompUpdateUtil wflDelayCompUpdateUtil;

    @Autowired
    private WflDelayCompCommonUtil wflDelayCompCommonUtil;

    @Autowired
    private WflDelayCompConfig wflDelayCompConfig;

    /**
     * The user is stored in the inherited field; its tenant key is read on every call, so a null
     * user fails before any update.
     */
    public DoUpdateOperateRequestNameCmd(String requestName, long requestId, WeaUser user) {
        this.requestName = requestName;
        this.requestId = requestId;
        this.user = user;
    }

    /**
     * Update todo and done request name
     * @Param commandContext
     * @Return java.lang.Boolean
     */
    @Override
    public Boolean execute(CommandContext commandContext) {
        // Records whether this call set the sharding key, so that only a key set here is removed.
        boolean hasSetShardingTableVariable = Boolean.FALSE;
        // When an outer caller already set a request id key, it is left unchanged and is used for
        // routing instead of this command's requestId.
        if (ShardingTableUtil.getKeyWfcRequestId() == null) {
            ShardingTableUtil.setKeyWfcRequestId(ObjectUtil.toString(requestId));
            hasSetShardingTableVariable = Boolean.TRUE;
        }

        try {
            LocalDateTime currentTime = DateTimeUtil.getCurrentDate();

            // 构造修改标题对象
            RequestListUpdateBaseInfoEntity updateBaseInfo = new RequestListUpdateBaseInfoEntity();
            updateBaseInfo.setRequestId(requestId);
            updateBaseInfo.setTenantKey(user.getTenantKey());
            updateBaseInfo.setRequestName(requestName);
            updateBaseInfo.setUpdateTime(currentTime);

            // 更新条件
            WflUpdateBaseInfoConditionDto conditionDto = new WflUpdateBaseInfoConditionDto();
            if (user != null && WflCommonUtil.parseLong(user.getMainUserId()) > 0 && WflCommonUtil.parseBoolean(wflDelayCompConfig.getOpenDelayComponent())
                && ! wflDelayCompCommonUtil.isDisabledDelayType(WflDelayCompTypeEnum.DELAY_UPDATE_TODO_OR_DONE.name())) {
                // The main user id is added only to the condition; the entity's request id and
                // tenant still select the rows.
                conditionDto.setUserMasterId(user.getMainUserId());
            }

            // 更新待办
            updateBaseInfo.setUpdateTodo( true);
            titleParseDao.updateOperateTodoOrDoneBaseInfo(updateBaseInfo, conditionDto);
            // 延迟发送待办消息
            wflDelayCompUpdateUtil.sendDelayUpdateMQForTodoOrDone(updateBaseInfo, user);

            // 更新已办
            updateBaseInfo.setUpdateTodo( false);
            // Reuses the same entity and condition, with only updateTodo changed, so the done
            // update gets the same title, tenant and time.
            titleParseDao.updateOperateTodoOrDoneBaseInfo(updateBaseInfo, conditionDto);
            // 延迟发送已办消息
            wflDelayCompUpdateUtil.sendDelayUpdateMQForTodoOrDone(updateBaseInfo, user);
        } finally {
            // Removed in finally, so a variable set here goes even if an update or send throws.
            if (hasSetShardingTableVariable) {
                ShardingTableUtil.removeKeyWfcRequestId();
            }
        }
        // Returns true on every normal exit; failures surface as exceptions, not as false.
        return true;
    }
}
