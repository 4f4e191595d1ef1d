package com.zalmevel.workflow.menu.cmd;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.list.menu.FlowMenu;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.menu.constant.OwnerScope;
import com.zalmevel.workflow.menu.dao.WorkFlowMenuDao;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Resource;

/**
 * 新建菜单: stores the given menu as a personal menu of the user and returns it under "flowMenu".
 */
public class CreateFlowMenuCmd extends AbstractCommonCommand<Map<String, Object>> {

    @Resource
    private WorkFlowMenuDao flowMenuDao;

    private FlowMenu flowMenu;

    public CreateFlowMenuCmd(Map<String, Object> params, WeaUser user, FlowMenu flowMenu) {
        this.params = params;
        this.user = user;
        this.flowMenu = flowMenu;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        if (flowMenu == null) {
            throw new RuntimeException("invalid params");
        }
        Date date = new Date();
        long key = IdGenerator.generate();
        flowMenu.setKey(key);
        if (flowMenu.getId() == null) {
            flowMenu.setId(String.valueOf(key));
        }
        flowMenu.setEmployeeId(user.getUserId());
        flowMenu.setCreator(user.getUserId());
        flowMenu.setTenantKey(user.getTenantKey());
        flowMenu.setOwnership(OwnerScope.PERSONAL.getScope());
        flowMenu.setDeleteType(0);
        flowMenu.setMenuStatus(Optional.ofNullable(flowMenu.getStatus()).orElse(true) ? 1 : 0);
        flowMenu.setCreateTime(date);
        flowMenu.setUpdateTime(date);
        flowMenuDao.insert(flowMenu);
        Map<String, Object> apiData = new HashMap<>(1);
        apiData.put("flowMenu", flowMenu);
        return apiData;
    }

    public BizLogContext getLogContext() {
        return null;
    }
}
