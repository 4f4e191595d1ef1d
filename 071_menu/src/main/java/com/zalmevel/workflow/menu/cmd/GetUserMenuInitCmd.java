package com.zalmevel.workflow.menu.cmd;

import com.zalmevel.workflow.common.entity.list.menu.FlowMenu;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.menu.util.FlowMenuUtil;

import java.util.List;

/**
 * 获取初始化菜单: the default menus a user starts with.
 */
public class GetUserMenuInitCmd extends AbstractCommonCommand<List<FlowMenu>> {

    public GetUserMenuInitCmd() {
    }

    @Override
    public List<FlowMenu> execute(CommandContext commandContext) {
        return FlowMenuUtil.getInitFlowMenu();
    }

    public BizLogContext getLogContext() {
        return null;
    }
}
