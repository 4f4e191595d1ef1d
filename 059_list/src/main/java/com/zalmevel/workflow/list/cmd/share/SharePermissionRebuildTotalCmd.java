/*
 * Returns how many items a workflow's share-permission rebuild must process, handing the whole
 * calculation to ShareUtil.getRebuildTotal with the workflow id and user given at construction.
 */
package com.zalmevel.workflow.list.cmd.share;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.list.util.share.ShareUtil;

/**
 * 获取总共需重建的数量
 */
public class SharePermissionRebuildTotalCmd extends AbstractCommand<Integer> {

    /**
     * 当前流程标识
     */
    private final Long workflowId;


    /**
     * The user is stored in the inherited field and passed unchanged to the utility.
     */
    public SharePermissionRebuildTotalCmd(Long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    @Override
    public Integer execute(CommandContext commandContext) {
        return ShareUtil.getRebuildTotal(workflowId,user);
    }
}
