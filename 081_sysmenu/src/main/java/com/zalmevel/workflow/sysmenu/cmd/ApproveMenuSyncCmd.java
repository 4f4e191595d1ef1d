/*
 * Command that pushes report-menu permissions to the remote custom-application menu service for
 * the current user's tenant. execute loads every workflow-type menu through SysMenuServiceImpl and
 * maps the supplied ReportMenuPermit list onto those menus with RequestListMenuUtil. It then sends
 * the resulting CusAppMenuPermit batch in one RPC call. The Boolean result is the remote status,
 * or false when nothing mapped or the call threw.
 */
package com.zalmevel.workflow.sysmenu.cmd;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.context.WeaverSentinelContext;
import com.zalmevel.cusapp.entity.CusAppMenu;
import com.zalmevel.cusapp.entity.CusAppMenuPermit;
import com.zalmevel.cusapp.service.RemoteCusAppMenuService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.workflow.common.constant.list.munu.WflMenuAppTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.sysmenu.dto.ReportMenuPermit;
import com.zalmevel.workflow.sysmenu.service.impl.SysMenuServiceImpl;
import com.zalmevel.workflow.sysmenu.util.RequestListMenuUtil;

import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public class ApproveMenuSyncCmd extends AbstractCommonCommand<Boolean> {
    private static final Logger logger = LoggerFactory.getLogger(ApproveMenuSyncCmd.class);

    /*
     * 远程对象利用 @RpcReference 定义的 start
     */

    @RpcReference
    private RemoteCusAppMenuService remoteCusAppMenuService;

    /*
     * 远程对象利用 @RpcReference 定义的 end
     */
    private final List<ReportMenuPermit> permitList;

    /**
     * user goes into the field inherited from AbstractCommonCommand; execute needs it for the
     * service lookup, the tenant key and the employee id, so it must not be null.
     */
    public ApproveMenuSyncCmd(List<ReportMenuPermit> permitList, WeaUser user) {
        this.user = user;
        this.permitList = permitList;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // requireNonNull turns a failed service lookup into an immediate NullPointerException
        // rather than one on getAllMenu.
        List<CusAppMenu> cusAppMenus = Objects.requireNonNull(ServiceUtil.getService(SysMenuServiceImpl.class, user)).getAllMenu(WflMenuAppTypeEnum.WORKFLOW);
        List<CusAppMenuPermit> cusAppMenuPermits = RequestListMenuUtil.reportMenu2SysMenu(permitList, cusAppMenus, user.getTenantKey());
        if (CollectionUtils.isEmpty(cusAppMenuPermits)) {
            logger.warn("未找到code对应的菜单:{}", JSON.toJSONString(cusAppMenuPermits));
            return false;
        }
        WeaResult<String> stringWeaResult = null;
        try {
            // Both context values are set on the calling thread just before the RPC, so the remote
            // call carries the cleared downgrade flag and the user's id as employee id.
            WeaverSentinelContext.setDowngradeType(false);
            TenantRpcContext.setEmployeeId(String.valueOf(user.getUserId()));
            stringWeaResult = remoteCusAppMenuService.syncBatchTenantCusMenuPermit(cusAppMenuPermits, 1, user.getTenantKey());
        } catch (Exception e) {
            logger.error("同步菜单失败:", e);
            // Any exception becomes a failed result, so the command returns false instead of
            // propagating.
            stringWeaResult = WeaResult.fail("同步菜单失败");
        }
        return stringWeaResult.isStatus();
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }
}
