package com.zalmevel.workflow.list.requestname.cmd;

import cn.hutool.core.util.ObjectUtil;

import com.zalmevel.workflow.common.cfg.sharding.ShardingTableUtil;
import com.zalmevel.workflow.common.dto.synctable.SyncParamsDto;
import com.zalmevel.workflow.common.entity.list.builddata.RequestListUpdateBaseInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.list.requestname.dao.RequestTitleParseDao;
import com.zalmevel.workflow.list.synctable.services.impl.WflSyncTableServiceImpl;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Type DoUpdateRequestMarkCmd
 * @Desc 修改流程编号
 */
public class DoUpdateRequestMarkCmd extends AbstractCommand<Boolean> {

    /** request id */
    private Long requestId;
    /** request mark  */
    private String requestMark;

    @Autowired
    protected RequestTitleParseDao titleParseDao;

    /**
     * The user is stored in the inherited field; its tenant key is needed by every update and by
     * the sync call.
     */
    public DoUpdateRequestMarkCmd(Long requestId, String requestMark, WeaUser user) {
        this.requestId = requestId;
        this.requestMark = requestMark;
        this.user = user;
    }

    /**
     * 修改流程编号
     * @Param commandContext
     * @Return java.lang.Boolean
     */
    @Override
    public Boolean execute(CommandContext commandContext) {
        // True only when this call set the sharding key, which keeps a key owned by an outer
        // caller in place.
        boolean hasSetShardingTableVariable = Boolean.FALSE;
        // When no key is present, requestId is converted to a string and used as the routing key
        // for all three updates.
        if (ShardingTableUtil.getKeyWfcRequestId() == null) {
            ShardingTableUtil.setKeyWfcRequestId(ObjectUtil.toString(requestId));
            hasSetShardingTableVariable = Boolean.TRUE;
        }

        try {
            // Shared by the three table updates and both sync entries, so they all carry the same
            // update time.
            LocalDateTime currentTime = DateTimeUtil.getCurrentDate();

            // 更新流程基础信息
            titleParseDao.updateRequestBaseRequestMark( requestId, user.getTenantKey(), currentTime);
            // 更新待办
            titleParseDao.updateOperateToDoRequestMark(requestId, requestMark, user.getTenantKey(), currentTime);
            // 更新已办
            titleParseDao.updateOperateDoneRequestMark(requestId, requestMark, user.getTenantKey(), currentTime);

            List<RequestListUpdateBaseInfoEntity> updateBaseInfoEntities = new ArrayList<>();
            RequestListUpdateBaseInfoEntity updateBaseInfoEntity4Todo = new RequestListUpdateBaseInfoEntity();
            updateBaseInfoEntity4Todo.setTenantKey(user.getTenantKey());
            updateBaseInfoEntity4Todo.setRequestId(requestId);
            updateBaseInfoEntity4Todo.setRequestMark(requestMark);
            updateBaseInfoEntity4Todo.setUpdateTime(currentTime);
            updateBaseInfoEntity4Todo.setUpdateTodo(true);
            updateBaseInfoEntities.add(updateBaseInfoEntity4Todo);

            RequestListUpdateBaseInfoEntity updateBaseInfoEntity4TDone = ObjectUtil.clone(updateBaseInfoEntity4Todo);
            updateBaseInfoEntity4TDone.setUpdateTodo(false);
            updateBaseInfoEntities.add(updateBaseInfoEntity4TDone);

            // 这个修改标记不需要延迟发送
            WflSyncTableServiceImpl wflSyncTableService = ServiceUtil.getService(WflSyncTableServiceImpl.class);
            // Runs synchronously after the table updates, so a sync failure throws out of execute
            // after the three updates have already run.
            wflSyncTableService.syncBaseInfo(new SyncParamsDto(user.getTenantKey(), -1L, currentTime, updateBaseInfoEntities));
        } finally {
            // Removed in finally, so a variable set here goes even if an earlier step throws.
            if (hasSetShardingTableVariable) {
                ShardingTableUtil.removeKeyWfcRequestId();
            }
        }
        // Returns true on every normal exit; errors propagate as exceptions.
        return true;
    }
}
