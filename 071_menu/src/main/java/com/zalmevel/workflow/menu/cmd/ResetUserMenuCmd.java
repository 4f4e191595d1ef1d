/*
 * Resets the user's menus by batch-updating the set returned by FlowMenuUtil.getInitFlowMenu
 * inside a transaction. It returns true on success; on any exception it logs, marks the
 * transaction rollback-only and returns false.
 */
package com.zalmevel.workflow.menu.cmd;

import com.zalmevel.workflow.common.entity.list.menu.FlowMenu;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.menu.dao.WorkFlowMenuDao;
import com.zalmevel.workflow.menu.util.FlowMenuUtil;

import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

public class ResetUserMenuCmd extends AbstractCommonCommand<Boolean> {
    private static final Logger logger = LoggerFactory.getLogger(ResetUserMenuCmd.class); 
    @Resource
    private WorkFlowMenuDao flowMenuDao;

    public ResetUserMenuCmd(Long userId, WeaUser user){
        this.user = user;
    }

    @Transactional(rollbackFor = Exception.class)
    @Override
    public Boolean execute(CommandContext commandContext) {
        try{
            List<FlowMenu> flowMenus = FlowMenuUtil.getInitFlowMenu();
            flowMenuDao.batchUpdate(flowMenus);

        }catch (Exception e){
            logger.error("批量修改菜单失败e:{}",e);
            // The exception is caught here, so rollbackFor never sees it. Marking the transaction
            // rollback-only is what undoes any partial batch update.
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return false;
        }

        return true;
    }

    public BizLogContext getLogContext() {
        return null;
    }
}
