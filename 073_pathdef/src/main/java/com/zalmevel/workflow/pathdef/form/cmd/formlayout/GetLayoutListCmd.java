/*
 * Command shell for a paged node-layout list: it stores a node-layout condition, a page of maps
 * and the user, and has a node-layout relation DAO injected, but execute returns null without
 * using any of them.
 */
package com.zalmevel.workflow.pathdef.form.cmd.formlayout;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodelayout.NodeLayoutCondition;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodelayout.WfNodeLayoutDto;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.formdef.dao.WfpNodeLayoutRelateDao;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetLayoutListCmd extends AbstractCommonCommand<Page<WfNodeLayoutDto>> {

    private static final Logger log = LoggerFactory.getLogger(GetLayoutListCmd.class);
    private NodeLayoutCondition condition;
    private Page<Map<String,Object>> page;

    /**
     * The user is stored in the user field inherited from AbstractCommonCommand, since this class
     * declares no such field.
     */
    public GetLayoutListCmd(NodeLayoutCondition condition, Page<Map<String,Object>> page, WeaUser user) {
        this.condition = condition;
        this.page = page;
        this.user = user;
    }

    @Autowired
    private WfpNodeLayoutRelateDao wfpNodeLayoutRelateDao;

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Page<WfNodeLayoutDto> execute(CommandContext commandContext) {
        return null;
    }
}
