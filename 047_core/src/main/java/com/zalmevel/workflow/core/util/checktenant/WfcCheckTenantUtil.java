/*
 * Detects tenant mismatches and records each one through a remote save call, along with the
 * current thread's stack trace serialized as JSON. The user-id variant runs only when the database
 * id is mysql. It flags a user that cannot be found, or a user whose tenant key differs from the
 * current context tenant key, ignoring case. The tenant-key variant compares a given key with the
 * context key directly, with no database check. Both variants log and swallow every exception, so
 * a check never fails its caller.
 */
package com.zalmevel.workflow.core.util.checktenant;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.mc.util.StringUtils;
import com.zalmevel.workflow.common.entity.checktenant.TenantInvalidEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.api.rest.checktenant.SaveInvalidTenantRest;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class WfcCheckTenantUtil {

    private static Logger log = LoggerFactory.getLogger(WfcCheckTenantUtil.class);
    /**
     * Remote endpoint in the workflow_engine group that stores each invalid-tenant record.
     */
    @RpcReference(group = "workflow_engine")
    SaveInvalidTenantRest saveInvalidTenantRest;


    public void tenantValidProcess(Long userId) {
        try {
            String databaseId = DatabaseUtil.getDatabaseId();
            // On any other database, or when the database id is null, the whole check is skipped.
            if (!("mysql".equalsIgnoreCase(databaseId))) {
                return;
            }

            // Stays null when no mismatch is found; only a non-empty value triggers the save
            // below.
            String invalidReason = null;
            String userTenantKey = null;
            String contextTenantKey = null;
            WeaUser user = OrgUtil.getUser(userId);
            // A missing user, or a user without an id, is recorded with both tenant keys left
            // null.
            if (Objects.isNull(user) || Objects.isNull(user.getUserId())) {
                invalidReason = "入参userid找不到实际人";
            } else {
                userTenantKey = user.getTenantKey();
                contextTenantKey = TenantUtil.getCurrentTenantKey();
                // When either key is empty no comparison is made and nothing is recorded; keys
                // that differ only in case count as equal.
                if (!StringUtils.isEmpty(userTenantKey) && !StringUtils.isEmpty(contextTenantKey)) {
                    if (!userTenantKey.equalsIgnoreCase(contextTenantKey)) {
                        invalidReason = "租户key不相同";
                    }
                }
            }

            if (StringUtils.isNotEmpty(invalidReason)) {
                TenantInvalidEntity tenantInvalidEntity = new TenantInvalidEntity();
                tenantInvalidEntity.setUserId(userId);
                tenantInvalidEntity.setUserTenantKey(userTenantKey);
                tenantInvalidEntity.setTenantKey(contextTenantKey);
                tenantInvalidEntity.setInvalidReason(invalidReason);
                tenantInvalidEntity.setId(IdGenerator.generate());
                tenantInvalidEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                // Captures the call stack at this point, so the stored record shows which caller
                // triggered the check.
                tenantInvalidEntity.setCodeStack(JSON.toJSONString(Thread.currentThread().getStackTrace()));
                saveInvalidTenantRest.saveTenantInvalidEntity(tenantInvalidEntity);
            }
        } catch (Exception e) {
            log.error("判断租户报错userId:" + userId, e);
        }
    }

    /**
     * Records a mismatch with a null user id, and records nothing when either the given key or the
     * context key is empty. The context key is read again at each use rather than held in a local.
     */
    public void tenantValidProcess(String userTenantKey) {
        try {
            if (!StringUtils.isEmpty(userTenantKey)
                    && !StringUtils.isEmpty(TenantUtil.getCurrentTenantKey())) {
                if (!userTenantKey.equalsIgnoreCase(TenantUtil.getCurrentTenantKey())) {
                    TenantInvalidEntity tenantInvalidEntity = new TenantInvalidEntity();
                    tenantInvalidEntity.setUserId(null);
                    tenantInvalidEntity.setUserTenantKey(userTenantKey);
                    tenantInvalidEntity.setTenantKey(TenantUtil.getCurrentTenantKey());
                    tenantInvalidEntity.setInvalidReason("租户key不相同");
                    tenantInvalidEntity.setId(IdGenerator.generate());
                    tenantInvalidEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                    tenantInvalidEntity.setCodeStack(JSON.toJSONString(Thread.currentThread().getStackTrace()));
                    saveInvalidTenantRest.saveTenantInvalidEntity(tenantInvalidEntity);
                }
            }
        } catch (Exception e) {
            log.error("判断租户报错tenantKey:" + userTenantKey, e);
        }
    }
}
