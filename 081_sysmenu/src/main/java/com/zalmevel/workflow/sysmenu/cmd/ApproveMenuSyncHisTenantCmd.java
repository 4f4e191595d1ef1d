/*
 * Runs the personal menu migration for whole tenants by paging through each tenant's users and
 * handing them to ApproveMenuSyncHisCmd in small batches. For each tenant key the DAO supplies the
 * user count and then pages of user ids. Each page is split into sublists that go to
 * CommandExecutorUtil.execute one after another. execute returns true in every case.
 */
package com.zalmevel.workflow.sysmenu.cmd;

import com.zalmevel.cusapp.entity.CusAppMenu;
import com.zalmevel.cusapp.service.RemoteCusAppMenuService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.sysmenu.dao.SysFlowMenuDao;

import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public class ApproveMenuSyncHisTenantCmd extends AbstractCommonCommand<Boolean> {
    private static final Logger logger = LoggerFactory.getLogger(ApproveMenuSyncHisTenantCmd.class);
    @Resource
    private SysFlowMenuDao flowMenuDao;
    /*
     * 远程对象利用 @RpcReference 定义的 start
     */

    @RpcReference
    private RemoteCusAppMenuService remoteCusAppMenuService;

    /*
     * 远程对象利用 @RpcReference 定义的 end
     */
    private final List<String> tenantKeys;
    private final List<CusAppMenu> allMenu;

    public ApproveMenuSyncHisTenantCmd(List<String> tenantKeys, WeaUser user, List<CusAppMenu> allMenu) {
        this.tenantKeys = tenantKeys;
        this.user = user;
        this.allMenu = allMenu;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }
    
    @Override
    public Boolean execute(CommandContext commandContext) {
        long start = System.currentTimeMillis();
        if (CollectionUtils.isEmpty(tenantKeys)) {
            return true;
        }

        for (String tenantKey : tenantKeys) {
            Integer userCount = flowMenuDao.getAllUserCount(tenantKey);
            // Pages of 1000 ids are split into batches of 50. A tenant with 2350 users is read at
            // offsets 0, 1000 and 2000, and the last page of 350 ids gives seven batches.
            int size = 1000;
            int splitSize = 50;
            
            for (int i = 0; i < userCount; i += size) {
                List<Long> userIds = flowMenuDao.getAllUserId(tenantKey, i, size);
                logger.info("历史菜单同步，租户：{}共有人数：{}", tenantKey, userIds.size());
                
                for (int j = 0; j < userIds.size(); j += splitSize) {
                    // subList is a view over the current page; Math.min lets the final batch be
                    // shorter than 50.
                    List<Long> subList = userIds.subList(j, Math.min(j + splitSize, userIds.size()));
                    CommandExecutorUtil.execute(new ApproveMenuSyncHisCmd(subList, user, allMenu, tenantKey));
                }
            }
            // start is taken once before the tenant loop, so the logged time is cumulative across
            // all tenants handled so far.
            logger.info("用户历史菜单同步租户：{}，耗时：{}", tenantKey, (System.currentTimeMillis() - start));
        }
        return true;
    }
}
