package com.zalmevel.workflow.menu.cmd;

import com.zalmevel.workflow.common.dto.QueryLeftMenuCostDto;
import com.zalmevel.workflow.common.entity.list.menu.FlowMenu;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.menu.dao.WorkFlowMenuDao;
import com.zalmevel.workflow.menu.util.FlowMenuUtil;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Resource;

/**
 * 下属空间菜单: the approval menus of a subordinate, as the superior sees them (the subordinate's
 * personal menus, completed with the system menus).
 */
public class QuerySubordinateFlowMenuCmd extends AbstractCommonCommand<List<FlowMenu>> {

    @Resource
    private WorkFlowMenuDao flowMenuDao;

    private Long subordinateId;

    private boolean findFirst;

    public QuerySubordinateFlowMenuCmd(Map<String, Object> params, WeaUser user, Long subordinateId, boolean findFirst) {
        this.params = params;
        this.user = user;
        this.subordinateId = subordinateId;
        this.findFirst = findFirst;
    }

    @Override
    public List<FlowMenu> execute(CommandContext commandContext) {
        if (subordinateId == null || subordinateId < 0L) {
            throw new RuntimeException("subordinateId为空");
        }
        List<FlowMenu> flowMenus = flowMenuDao.queryPersonalFlowMenu(subordinateId, user.getTenantKey());
        FlowMenuUtil.addCommonMenu(flowMenus);
        WeaUser subordinate = new WeaUser();
        subordinate.setUserId(subordinateId);
        subordinate.setTenantKey(user.getTenantKey());
        FlowMenuUtil.filterMenu(flowMenus, subordinate);
        List<FlowMenu> resMenu = FlowMenuUtil.buildParams(flowMenus, new QueryLeftMenuCostDto(), user, findFirst);
        resMenu.forEach(item -> item.setStatus((Optional.ofNullable(item.getMenuStatus()).orElse(0)) == 1));
        resMenu.removeIf(item -> Arrays.asList("smart", "scan").contains(item.getMenuType()));
        resMenu.sort(Comparator.comparing(FlowMenu::getOrder));
        return resMenu;
    }

    public BizLogContext getLogContext() {
        return null;
    }
}
