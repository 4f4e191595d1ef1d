/*
 * Logs and applies a change of bind value from oldBindValue to newBindValue for one request id and
 * bind key within the current module and tenant. The result is true only when the DAO reports at
 * least one affected row, so an old value that matches nothing yields false rather than an error.
 */
package com.zalmevel.workflow.list.bindrequest.cmd;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.bindrequest.dao.CustomBindRequestDao;

import java.time.LocalDateTime;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class UpdateBindRequestCmd extends AbstractCommand<Boolean> {

    private static Logger logger = LoggerFactory.getLogger(UpdateBindRequestCmd.class);

    private long requestId;

    private int bindKey;

    private String oldBindValue;

    private String newBindValue;

    private String tenantKey;

    @Autowired
    CustomBindRequestDao bindRequestDao;

    /**
     * All arguments are stored unchanged; user is the field inherited from AbstractCommand.
     */
    public UpdateBindRequestCmd(long requestId, int bindKey, String oldBindValue, String newBindValue, String tenantKey, WeaUser user) {
        this.requestId = requestId;
        this.bindKey = bindKey;
        this.oldBindValue = oldBindValue;
        this.newBindValue = newBindValue;
        this.tenantKey = tenantKey;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {

        logger.info("移除绑定记录--操作人：{}，requestId：{}，bindKey：{}，oldBindValue：{}，newBindValue：{}，wfModule：{}，tenantKey：{}", user == null ? "null" : user.getUserId(), requestId, bindKey, oldBindValue, newBindValue, ModuleUtil.getModule(), tenantKey);

        // ModuleUtil.getModule() is read both here and in the log line, and the current time is
        // passed to the DAO together with the match keys and both values.
        return bindRequestDao.updateBindRequest(requestId, bindKey, oldBindValue, newBindValue, ModuleUtil.getModule(), tenantKey, LocalDateTime.now()) > 0;
    }
}
