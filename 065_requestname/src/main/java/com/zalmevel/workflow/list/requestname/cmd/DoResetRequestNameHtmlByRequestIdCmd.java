package com.zalmevel.workflow.list.requestname.cmd;

import cn.hutool.core.util.ObjectUtil;

import com.zalmevel.workflow.common.cfg.sharding.ShardingTableUtil;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.list.requestname.dao.RequestTitleParseDao;

import java.time.LocalDateTime;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 根据requestid重置标题解析
 */
public class DoResetRequestNameHtmlByRequestIdCmd extends AbstractCommand<Boolean> {

    private long requestId;

    @Autowired
    private RequestTitleParseDao requestTitleParseDao;

    public DoResetRequestNameHtmlByRequestIdCmd(long requestId, WeaUser user) {
        this.requestId = requestId;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        //修改时间统一使用当前时间。
        LocalDateTime currentTime = DateTimeUtil.getCurrentDate();
        // Records whether this command set the key, so a key set earlier by the caller is never
        // removed here.
        boolean hasSetShardingTableVariable = Boolean.FALSE;
        //未设置分表用的requestid时临时设置，执行完后移除
        if(ShardingTableUtil.getKeyWfcRequestId() == null) {
            // ObjectUtil.toString turns the primitive id into its decimal string, so 42 becomes
            // "42".
            ShardingTableUtil.setKeyWfcRequestId(ObjectUtil.toString(requestId));
            hasSetShardingTableVariable = Boolean.TRUE;
        }

        /* 重置标题HTML: COMMON START */

        try {
            // The three updates run in sequence on the calling thread; if one throws, the later
            // ones are skipped and the exception leaves execute after the finally block.
            requestTitleParseDao.reSetRequestBaseRequestNameHtmlByRequestId(requestId,user.getTenantKey(),currentTime);

            requestTitleParseDao.reSetOperateTodoRequestNameHtmlByRequestId(requestId,user.getTenantKey(),currentTime);

            requestTitleParseDao.reSetOperateDoneRequestNameHtmlByRequestId(requestId,user.getTenantKey(),currentTime);
        } finally {
            // The temporary sharding key is removed once the three updates have finished or failed.
            if(hasSetShardingTableVariable) {
                ShardingTableUtil.removeKeyWfcRequestId();
            }
        }
        /* 重置标题HTML: COMMON END */
        return true;
    }

}
