/*
 * Logs and performs removal of the bind records that match a request id, target id and bind key
 * within the current module and tenant. It returns true when the DAO reports at least one affected
 * row.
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

public class RemoveBindRequestCmd extends AbstractCommand<Boolean> {

    private static Logger logger = LoggerFactory.getLogger(RemoveBindRequestCmd.class);

    private long requestId;

    private long targetId;


    private int bindKey;

    private String tenantKey;

    @Autowired
    CustomBindRequestDao bindRequestDao;

    /**
     * targetId arrives as a boxed Long and is unboxed into a primitive field, so passing null
     * throws NullPointerException at construction.
     */
    public RemoveBindRequestCmd(long requestId, Long targetId, int bindKey, String tenantKey, WeaUser user) {
        this.requestId = requestId;
        this.targetId = targetId;
        this.bindKey = bindKey;
        this.tenantKey = tenantKey;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {

        logger.info("移除绑定记录--操作人：{}，requestId：{}，targetId：{}，bindKey：{}，wfModule：{}，tenantKey：{}", user == null ? "null" : user.getUserId(), requestId, targetId, bindKey, ModuleUtil.getModule(), tenantKey);


        // The current time is handed to the DAO along with the match keys, and bindKey widens from
        // int to the DAO's long parameter.
        return bindRequestDao.removeBindRequest(requestId, targetId, bindKey, ModuleUtil.getModule(), tenantKey, LocalDateTime.now()) > 0;
    }
}
