/*
 * Grants view rights on the workflow monitor menu, tenant by tenant, from each tenant's stored
 * monitor settings. execute first finds the menu whose page extend is "monitor" through
 * SysMenuServiceImpl. For each tenant key it reads the settings rows from SysFlowMenuDao and turns
 * every row into one VIEW DataRightVO through setTarget and getTargetType. It then sends that
 * tenant's rights as one CusAppMenuPermit through the remote menu service. Outside the workflow
 * module, or when no monitor menu exists, nothing is sent and the result is true; the first failed
 * tenant sync makes it false.
 */
package com.zalmevel.workflow.sysmenu.cmd;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.context.WeaverSentinelContext;
import com.zalmevel.cusapp.entity.CusAppMenu;
import com.zalmevel.cusapp.entity.CusAppMenuPermit;
import com.zalmevel.cusapp.entity.DataRightType;
import com.zalmevel.cusapp.entity.DataRightVO;
import com.zalmevel.cusapp.entity.DataTargetType;
import com.zalmevel.cusapp.service.RemoteCusAppMenuService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.bridge.util.BridgeServiceUtil;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.list.munu.WflMenuAppTypeEnum;
import com.zalmevel.workflow.common.dto.sysmenu.MonitorSetDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.sysmenu.dao.SysFlowMenuDao;
import com.zalmevel.workflow.sysmenu.service.impl.SysMenuServiceImpl;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * 刷新监控菜单
 *
 **/
public class ApproveMonitorMenuSyncCmd extends AbstractCommonCommand<Boolean> {

    private final static Logger logger = LoggerFactory.getLogger(ApproveMonitorMenuSyncCmd.class);

    @RpcReference
    private RemoteCusAppMenuService remoteCusAppMenuService;

    @Resource
    private SysFlowMenuDao sysFlowMenuDao;

    /**
     * 租户集合
     */
    private final List<String> tenantKeys;

    /**
     * tenantKeys must not be null: execute loops over it directly once the module and menu checks
     * pass.
     */
    public ApproveMonitorMenuSyncCmd(List<String> tenantKeys, WeaUser user) {
        this.user = user;
        this.tenantKeys = tenantKeys;
    }

    /**
     * 按租户同步监控菜单的查看权限
     *
     * @param commandContext commandContext
     * @return boolean
     */
    @Override
    public Boolean execute(CommandContext commandContext) {
        // Other modules count as a success here rather than a failure, so callers get true without
        // any sync.
        if (ModuleUtil.getModule() != ModuleType.WORKFLOW.getType()) {
            return true;
        }
        // requireNonNull makes a missing SysMenuServiceImpl fail at once with a
        // NullPointerException instead of failing later in the stream.
        List<CusAppMenu> allMenu = Objects.requireNonNull(ServiceUtil.getService(SysMenuServiceImpl.class, user)).getAllMenu(WflMenuAppTypeEnum.WORKFLOW);
        // Only the first match is used. Comparing from the literal side means a menu whose page
        // extend is null is skipped rather than throwing.
        Optional<CusAppMenu> monitor = allMenu.stream().filter(item -> "monitor".equals(item.getPageExtend())).findFirst();
        if (!monitor.isPresent()) {
            return true;
        }
        for (String tenantKey : tenantKeys) {
            // Settings are filtered by tenant, by the current module and by the bridge service
            // enum, so each tenant gets only its own rows.
            List<MonitorSetDto> setDtoList = sysFlowMenuDao.getMonitorSet(tenantKey, ModuleUtil.getModule(), BridgeServiceUtil.getBridgeServiceEnum());
            // A tenant with no settings gets no remote call and does not affect the result.
            if (CollectionUtils.isEmpty(setDtoList)) {
                continue;
            }

            List<CusAppMenuPermit> cusPermits = new ArrayList<>();
            // There is one permit per tenant, keyed by the monitor menu id, and it carries all of
            // that tenant's rights in one list.
            CusAppMenuPermit menuPermit = new CusAppMenuPermit();
            menuPermit.setId(monitor.get().getId());
            List<DataRightVO> rightVOList = new ArrayList<>();
            for (MonitorSetDto monitorSetDto : setDtoList) {
                DataRightVO rightVO = new DataRightVO();
                // Every right gets a fresh generated id, even when two settings rows point at the
                // same target.
                rightVO.setId(IdGenerator.generate());
                rightVO.setRightType(DataRightType.VIEW);
                rightVO.setTenantKey(tenantKey);
                rightVO.setCreator(user.getUserId());
                rightVO.setSourceId(monitor.get().getId());
                rightVO.setCreator(-1L);
                // Timestamp.valueOf reads this LocalDateTime in the JVM default time zone.
                rightVO.setUpdateTime(Timestamp.valueOf(LocalDateTime.of(1970, 1, 1, 0, 0, 0)));
                rightVO.setTargetMaxSecLevel(9999);
                // setTarget must run before the role check below, because it is what decides the
                // target type.
                setTarget(monitorSetDto, rightVO, tenantKey);
                // Both the admin code 31 and the role code 10 come back as role, so both get
                // target role level 4; user targets get none.
                if (rightVO.getTargetType() == DataTargetType.role) {
                    rightVO.setTargetRoleLevel(4);
                }
                //设置权限
                rightVOList.add(rightVO);
            }
            menuPermit.setPermits(rightVOList);
            cusPermits.add(menuPermit);
            // The full payload is logged as JSON before sending, one entry per tenant.
            logger.info("监控菜单同步:租户:{},参数:{}", tenantKey, JSON.toJSONString(cusPermits));
            WeaResult<String> syncMenu = null;
            try {
                // Turns the downgrade fallback off before the remote call, as the other menu
                // commands do.
                WeaverSentinelContext.setDowngradeType(false);
                syncMenu = remoteCusAppMenuService.syncBatchTenantCusMenuPermit(cusPermits, 1, tenantKey);
            } catch (Exception e) {
                logger.error("批量同步租户菜单失败：", e);
                syncMenu = WeaResult.fail("批量同步租户菜单失败");
            }
            // The first tenant that fails ends the whole command with false, and tenants later in
            // the list are not sent.
            if (!syncMenu.isStatus()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 设置目标
     *
     * @param monitorSetDto monitorSetDto
     * @param rightVO rightVO
     * @param tenantKey tenantKey
     */
    private void setTarget(MonitorSetDto monitorSetDto, DataRightVO rightVO, String tenantKey) {
        // The stored target id is copied first because getTargetType may replace it for the
        // tenant-admin code.
        rightVO.setTargetId(monitorSetDto.getTargetId());
        rightVO.setTargetType(getTargetType(monitorSetDto.getTargetType(), rightVO, tenantKey));
    }

    /**
     * 监控菜单的权限 31-租户管理员 1-所有人 10-角色
     *
     * @param targetType targetType
     * @param rightVO rightVO
     * @param tenantKey tenantKey
     * @return com.zalmevel.cusapp.entity.DataTargetType
     */
    private DataTargetType getTargetType(Integer targetType, DataRightVO rightVO, String tenantKey) {
        // Example: a row with target type 31 and target id 500 for tenant t ends as a role right
        // whose id is t's admin role id, not 500. A row with type 10 keeps 500 as a role. Type 1
        // or any other code gives a user target.
        switch (targetType) {
            case 31: // 租户管理员渲染为对应租户的租户管理员角色
                // The admin role id is looked up per tenant, so the same setting points at a
                // different role in each tenant.
                long adminRoleId = OrgConfig.getRoleService().getAdminRoleId(tenantKey);
                rightVO.setTargetId(adminRoleId);
                return DataTargetType.role;
            case 1: // 所有人
                return DataTargetType.user;
            case 10: // 角色
                return DataTargetType.role;
            default:
                return DataTargetType.user;
        }
    }

    public BizLogContext getLogContext() {
        return null;
    }
}
