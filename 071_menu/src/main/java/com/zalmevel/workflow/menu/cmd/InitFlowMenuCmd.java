package com.zalmevel.workflow.menu.cmd;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.distribution.lock.DistributionLockInterface;
import com.zalmevel.workflow.common.entity.list.menu.FlowMenu;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.menu.constant.OwnerScope;
import com.zalmevel.workflow.menu.dao.WorkFlowMenuDao;
import com.zalmevel.workflow.menu.enums.FlowSystemMenuEnum;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * 初始化菜单: when the scope (the user's personal menus, or the tenant's company menus) holds no
 * menu yet, stores the default system menus for it.
 */
public class InitFlowMenuCmd extends AbstractCommonCommand<Boolean> {

    private static final Logger logger = LoggerFactory.getLogger(InitFlowMenuCmd.class);

    @Resource
    private WorkFlowMenuDao flowMenuDao;

    @Resource
    private DistributionLockInterface distributionLock;

    private OwnerScope ownerScope;

    public InitFlowMenuCmd(OwnerScope ownerScope, WeaUser user) {
        this.ownerScope = ownerScope;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        if (user.getUserId() == null || user.getUserId() < 0L) {
            throw new RuntimeException("用户对象中获取userId为空");
        }
        boolean personal = ownerScope == OwnerScope.PERSONAL;
        Long userId = personal ? user.getUserId() : null;
        String lockKey = personal ? String.valueOf(user.getUserId()) : user.getTenantKey() + "_" + ownerScope.getScope();
        distributionLock.tryLock(lockKey);
        try {
            List<FlowMenu> exists = flowMenuDao.selectFlowMenuList(user.getTenantKey(), userId, ownerScope.getScope());
            if (!CollectionUtils.isEmpty(exists)) {
                return true;
            }
            List<FlowMenu> menus = FlowSystemMenuEnum.getSystemFlowMenu();
            Date date = new Date();
            for (FlowMenu item : menus) {
                long generate = IdGenerator.generate();
                item.setId(String.valueOf(generate));
                item.setKey(generate);
                item.setEmployeeId(userId);
                item.setCreator(user.getUserId());
                item.setOwnership(ownerScope.getScope());
                item.setTenantKey(user.getTenantKey());
                item.setCreateTime(date);
                item.setUpdateTime(date);
                item.setDeleteType(0);
                item.setMenuStatus(1);
            }
            logger.info("初始化菜单,scope:{},userId:{},count:{}", ownerScope.getScope(), user.getUserId(), menus.size());
            WorkflowPageUtil.wrapperInsertPageExecute(menus, (tempList) -> {
                flowMenuDao.batchInsert(tempList);
            }, 140);
            return true;
        } finally {
            distributionLock.unLock(lockKey);
        }
    }

    public BizLogContext getLogContext() {
        return null;
    }
}
