/*
 * Platform callback that runs when a tenant turns on resource classification; instead of changing
 * data itself, it inserts a registry row for the tenant with isInit 0. Failures never propagate:
 * any exception is caught and returned in a map keyed by tenant key, so an empty map means the row
 * was written. The Crc variant does nothing and returns an empty map.
 */
package com.zalmevel.workflow.application.seclevel.service.impl;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.datasecurity.service.ClassifiedProtectionInitService;
import com.zalmevel.workflow.application.seclevel.dao.WorkflowSecLevelInitDao;
import com.zalmevel.workflow.application.seclevel.entity.WfInitSecLevelEntity;
import com.zalmevel.workflow.application.seclevel.util.WfSecLevelUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class SecLevelInitServiceImpl implements ClassifiedProtectionInitService {

    private static final Logger logger = LoggerFactory.getLogger(SecLevelInitServiceImpl.class);
    @Autowired
    private WfSecLevelUtil wfSecLevelUtil;

    @Autowired
    private WorkflowSecLevelInitDao workflowSecLevelInitDao;

    @Value("${spring.application.name}")
    private String applicationName;

    @Override
    public Map<String, String> initResourceClassification(String tenantKey) {
        // Stays empty on success; on failure holds one entry of tenant key to exception message.
        Map<String, String> errorMap = new HashMap<>();
        try {
            // 记录开启密级的租户
            long start = System.currentTimeMillis();
            logger.info("记录开启密级的租户key---：" + start + "  applicationName:" + applicationName + "tenantKey:" + tenantKey);

            // 登记待初始化密级的租户
            WfInitSecLevelEntity wfInitSecLevelEntity = new WfInitSecLevelEntity();
            // 0 marks the tenant as not yet initialized, the flag getInitSecLevel filters on.
            wfInitSecLevelEntity.setIsInit(0);
            wfInitSecLevelEntity.setId(IdGenerator.generate());
            // Creator comes from the current user context; if that lookup fails, the exception is
            // caught below and no row is inserted.
            wfInitSecLevelEntity.setCreator(OrgUtil.getCurrentUser().getUserId());
            wfInitSecLevelEntity.setTenantKey(tenantKey);
            wfInitSecLevelEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            workflowSecLevelInitDao.addInitSecLevel(wfInitSecLevelEntity);
        } catch (Exception e) {
            errorMap.put(tenantKey, e.getMessage());
            // Only the message is logged, not the stack trace.
            logger.error(e.getMessage());
        }
        return errorMap;
    }

    @Override
    public Map<String, String> initResourceClassificationCrc(String tenantKey) {
        return new HashMap<>();
    }
}
