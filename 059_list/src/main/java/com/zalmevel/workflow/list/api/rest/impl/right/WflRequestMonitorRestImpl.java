/*
 * Implements the request-monitor REST interface by delegating to RequestMonitorServiceImpl
 * instances obtained per call. Each instance is bound either to the current user or to a user
 * looked up by id. Checks keyed by a request id first set the sharding key from that id and clear
 * it in finally, so later work on the same thread does not inherit the routing. Add and delete
 * catch any Throwable, log it and return false. The permission checks catch Exception and fall
 * back to false or an empty list. Re-authorising a new workflow version runs on the workflow fixed
 * pool and returns immediately.
 */
package com.zalmevel.workflow.list.api.rest.impl.right;
import org.springframework.util.CollectionUtils;
import com.zalmevel.workflow.common.entity.right.monitorset.RequestMonitorUserSetEntity;
import com.zalmevel.workflow.common.dto.list.monitorset.RequestMonitorUserSetQueryDto;

import com.zalmevel.common.threadPool.ThreadPoolUtil;
import com.zalmevel.common.threadPool.constant.ModulePoolEnum;
import com.zalmevel.common.threadPool.entity.LocalRunnable;
import com.zalmevel.workflow.common.cfg.sharding.ShardingTableUtil;
import com.zalmevel.workflow.common.constant.right.RequestMonitorPermissionTypeEnum;
import com.zalmevel.workflow.common.entity.right.monitorset.RequestMonitorSettingParamEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.api.rest.right.WflRequestMonitorRest;
import com.zalmevel.workflow.list.services.RequestMonitorService;
import com.zalmevel.workflow.list.services.impl.RequestMonitorServiceImpl;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * @name WflRequestMonitorRestImpl
 */
@Service("workflowList_WflRequestMonitorRest")
public class WflRequestMonitorRestImpl implements WflRequestMonitorRest {
    
    private Logger logger = LoggerFactory.getLogger(WflRequestMonitorRestImpl.class);
    
    /**
     * 添加流程监控
     *
     * @param monitorSettingParam {@link RequestMonitorSettingParamEntity}
     * @return boolean
     */
    @Override
    public boolean addRequestMonitorPermission(RequestMonitorSettingParamEntity monitorSettingParam) {
        // Failures are reported only through the boolean result and the error log, never thrown to
        // the caller.
        try {
            getRequestMonitorService().addMonitorRecord(monitorSettingParam, false);
            return true;
        } catch (Throwable e) {
            // Catching Throwable also traps Errors, so the caller still gets false.
            logger.error("err", e);
        }
        return false;
    }
    
    @Override
    public boolean deleteRequestMonitorPermission(long monitorSettingId) {
        // Builds the service for the current user, since no user id is supplied.
        try {
            getRequestMonitorService().deleteMonitorRecord(monitorSettingId);
            return true;
        } catch (Throwable e) {
            logger.error("err", e);
        }
        return false;
    }
    
    @Override
    public boolean hasRequestMonitorEditFormDataPermission(long requestId, long userId) {
        try {
            // The sharding key is set before the service is even obtained, and the finally block
            // clears it on both the return and the exception path.
            ShardingTableUtil.setKeyWfcRequestId(String.valueOf(requestId));
            return getRequestMonitorService(userId).hasRequestMonitorEditFormDataPermission(requestId);
        } catch (Exception e) {
            logger.error("err", e);
        } finally {
            ShardingTableUtil.removeShardingTableVarible();
        }
        // Reached only after a caught exception.
        return false;
    }
    
    /**
     * 当流程新版本生成后,重新关联其他权限对象的流程监控监控规则和新版本流程
     *
     * @param workflowId
     * @param activewfId
     * @param userId
     * @return boolean
     **/
    @Override
    public boolean reAuthNewVersionWfPermission(long workflowId, long activewfId, long userId) {
        // Read on the calling thread and captured by the task, so the pooled thread passes this
        // value rather than reading the module itself later.
        int module = ModuleUtil.getModule();
        LocalRunnable localRunnable = new LocalRunnable() {
            
            @Override
            public void execute() {
                // The service is built inside the task, on the pool thread, for the user looked up
                // by id.
                RequestMonitorServiceImpl requestMonitorService =
                    ServiceUtil.getService(RequestMonitorServiceImpl.class, OrgUtil.getUser(userId));
                requestMonitorService.reAuthNewVersionWfPermission(workflowId, activewfId, module);
            }
        };
        // 此处开启异步执行
        ThreadPoolUtil.fixedPoolExecute(ModulePoolEnum.WORKFLOW, "reAuthNewVersionWfPermission---", localRunnable);
        // Returns true once the task is handed to the pool; the re-authorisation outcome is never
        // reported back.
        return true;
    }
    
    /**
     * 有无流程监控菜单权限
     *
     * @return
     */
    @Override
    public boolean hasMonitorMenuPermission(Long userId) {
        // No sharding key and no exception handling here, so any failure reaches the caller.
        return getRequestMonitorService(userId).hasMonitorMenuPermission();
    }
    
    /**
     * 是否有流程监控权限
     *
     * @param requestId
     * @param userId
     * @param permissionType
     * @return
     */
    @Override
    public boolean hasMonitorPermission(long requestId, long userId, RequestMonitorPermissionTypeEnum permissionType) {
        try {
            ShardingTableUtil.setKeyWfcRequestId(String.valueOf(requestId));
            // The permission type is forwarded unchanged; any exception is logged and turns into
            // false.
            return getRequestMonitorService(userId).hasMonitorPermission(requestId, permissionType);
        } catch (Exception e) {
            logger.error("err", e);
        } finally {
            ShardingTableUtil.removeShardingTableVarible();
        }
        return false;
    }
    
    /**
     * 获取某次操作的权限
     *
     * @param requestId
     * @param userId
     * @return java.util.List<com.zalmevel.workflow.common.constant.right.RequestMonitorPermissionTypeEnum>
     */
    @Override
    public List<RequestMonitorPermissionTypeEnum> findMonitorPermission(long requestId, long userId) {
        try {
            ShardingTableUtil.setKeyWfcRequestId(String.valueOf(requestId));
            return getRequestMonitorService(userId).findMonitorPermission(requestId);
        } catch (Exception e) {
            logger.error("err", e);
            // An empty mutable list rather than null, so callers can iterate the result without a
            // null check.
            return new ArrayList<>();
        } finally {
            ShardingTableUtil.removeShardingTableVarible();
        }
    }
    
    @Override
    public List<Long> getRequestMonitorWfid(long monitorId, long userId) {
        // No sharding key and no catch, unlike the request-keyed checks above.
        return getRequestMonitorService(userId).getRequestMonitorWfid(monitorId);
    }
    
    /**
     * Bound to the current user; used only by the add and delete operations.
     */
    private RequestMonitorService getRequestMonitorService() {
        return ServiceUtil.getService(RequestMonitorServiceImpl.class, OrgUtil.getCurrentUser());
    }
    
    /**
     * Bound to the user looked up by id; the request-keyed checks use this one.
     */
    private RequestMonitorService getRequestMonitorService(long userId) {
        return ServiceUtil.getService(RequestMonitorServiceImpl.class, OrgUtil.getUser(userId));
    }

    @Override
    public List<RequestMonitorUserSetEntity> getRequestMonitorUserSet(RequestMonitorUserSetQueryDto requestMonitorUserSetQueryDto, long userId) {
        // The monitor object settings of the asked monitor settings, in the tenant.
        if (requestMonitorUserSetQueryDto == null || CollectionUtils.isEmpty(requestMonitorUserSetQueryDto.getMonitorIdList())) {
            // A null query or an empty monitor id list yields an empty list without a DAO call.
            return new java.util.ArrayList<>();
        }
        // The tenant is taken from the query DTO and the lookup goes straight to the DAO,
        // bypassing the service.
        return requestMonitorSettingDao.getRequestMonitorUserSetList(requestMonitorUserSetQueryDto.getMonitorIdList(),
                requestMonitorUserSetQueryDto.getTenantKey());
    }

    /**
     * Field injection. A field may be declared after the methods that use it.
     */
    @org.springframework.beans.factory.annotation.Autowired
    private com.zalmevel.workflow.list.dao.requestmonitor.RequestMonitorSettingDao requestMonitorSettingDao;
}
