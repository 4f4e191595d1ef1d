/*
 * Holds a request id, mark content and user, but execute returns true without reading them or
 * calling any data access.
 */
package com.zalmevel.workflow.mark.cmd.compose;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

public class DoUpdateMarkListCmd extends AbstractCommonCommand<Boolean> {

    /**
     * The -1 default only lasts until the constructor assigns the caller's request id.
     */
    private long requestId = -1;
    private String markContent;

    public DoUpdateMarkListCmd(long requestId, String markContent,WeaUser user) {
        this.requestId = requestId;
        this.markContent = markContent;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        return true;
    }

    public BizLogContext getLogContext() {
        return null;
    }
}
