/*
 * Rebuilds correction data for every tenant. It reads all tenant keys through the build-data DAO
 * it takes from its base class, then for each key builds a fresh entity holding only that key and
 * hands it to the build-data service. Tenants are handled one at a time in list order, and the
 * result map is always empty.
 */
package com.zalmevel.workflow.list.builddata.cmd;

import com.zalmevel.workflow.common.entity.list.builddata.RequestListCorrectDataEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.builddata.services.impl.RequestListBuildDataServiceImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 重构数据
 *
 */
public class RequestListBuildAllDataCmd extends AbstractRequestListBuildDataCmd<Map<String, Object>> {

    private static Logger logger = LoggerFactory.getLogger(RequestListBuildAllDataCmd.class);

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        RequestListCorrectDataEntity correctDataEntity = null;
        // 获取所有租户
        List<String> allTenantKey = requestListBuildDataDao.getAllTenantKey();
        // The tenant count is logged before any rebuild; an empty list logs 0 and the loop does
        // not run.
        logger.info("迁移构建用户表数据，tenantKeySize:" + allTenantKey.size());
        for (String tenantKey : allTenantKey) {
            // A new entity for each tenant, so nothing set for one tenant carries into the next.
            correctDataEntity = new RequestListCorrectDataEntity();
            correctDataEntity.setTenantKey(tenantKey);

            // The service is resolved on every pass with the current user from OrgUtil, not with
            // the tenant being processed.
            RequestListBuildDataServiceImpl buildDataService = ServiceUtil.getService(RequestListBuildDataServiceImpl.class, OrgUtil.getCurrentUser());
            buildDataService.buildCorrectDataCmd(correctDataEntity);
        }
        // The returned map holds no per-tenant results or counts.
        return new HashMap<>();
    }
}
