/*
 * Answers tiered-administration (detach) questions for the workflow module by delegating to the
 * authority services and PathAuthUtil. Overloads without a ModuleType use whatever module
 * ModuleUtil reports at call time. The on/off switch comes from AuthDetachManager and the detached
 * department id from AuthorityCacheService's cache. Org-id and permission lookups pass straight
 * through to PathAuthUtil.
 */
package com.zalmevel.workflow.pathdef.global.util;

import com.zalmevel.authority.api.entity.AuthDetach;
import com.zalmevel.common.authority.service.AuthDetachManager;
import com.zalmevel.common.authority.service.AuthorityCacheService;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowDetachScene;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.global.WfDetachePermissionEntity;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 流程模块分级管理工具类
 */
@Component
public class WfDetachableUtil {
    private static Logger log = LoggerFactory.getLogger(WfDetachableUtil.class);
    @Autowired
    private AuthDetachManager authDetachManager;
    @Autowired
    private AuthorityCacheService authorityCacheService;
    @Autowired
    private PathAuthUtil pathAuthUtil;

    /**
     * 验证分级管理是否开启
     * @param tenantKey
     * @return
     */
    public boolean isDetachable( String tenantKey ) {
        return isDetachable(tenantKey, ModuleUtil.getModuleType());
    }

    /**
     * Any exception from the authority check, including one caused by a null moduleType, is logged
     * at info level and reported as false, so callers treat a failed check as administration being
     * switched off.
     */
    public boolean isDetachable(String tenantKey, ModuleType moduleType) {
        try {
            return authDetachManager.isDetachable(tenantKey, moduleType.getAuthorityModuleType());
        } catch ( Exception e) {
            log.info("==ysh=====WfDetachableUtil校验分权开关异常,tenantKey:" + tenantKey + "==moduleType:" + moduleType + "==异常信息：" + e.toString());
            return false;
        }
    }

    /**
     * 返回所有ID对应的分部ID
     *
     * @param moduleType
     * @param menuCode
     * @param permissionSetCode
     * @param user
     */
    public List<Long> getDetachOrgIds( ModuleType moduleType, String menuCode, String permissionSetCode, WeaUser user ) {
        return pathAuthUtil.getDetachOrgIds( moduleType, menuCode, permissionSetCode, user);
    }

    /**
     * 返回所有ID对应的分部ID(当前模块)
     *
     * @param permissionSetCode
     * @param user
     */
    public List<Long> getDetachOrgIds( WorkflowPermissionCode permissionSetCode, WeaUser user ) {
        // One permission code supplies both strings the other overload takes separately: getCode
        // as the menu code and getSubCode as the permission set code.
        return pathAuthUtil.getDetachOrgIds(ModuleUtil.getModuleType(), permissionSetCode.getCode(),permissionSetCode.getSubCode(), user);
    }

    /**
     * 获取分权管理权限下的可管理ID
     *
     * @param scene
     * @param user
     * @return
     */
    public WfDetachePermissionEntity getDetachPermissionCode( WorkflowDetachScene scene, WeaUser user) {
        return pathAuthUtil.getDetachPermissionCode(scene, user);
    }

    /**
     * 获取被分级管理的分部id
     * @param tenantKey
     * @return
     */
    public long getDetachableId(String tenantKey) {
        return getDetachableId(tenantKey, ModuleUtil.getModuleType());
    }

    /**
     * Reads only the cached detach record; the module is passed as the string form of its
     * authority module type.
     */
    public long getDetachableId(String tenantKey, ModuleType moduleType) {
        AuthDetach detach = authorityCacheService.getDetachCache(tenantKey, moduleType.getAuthorityModuleType().toString());
        if (detach != null) {
            return detach.getDepartmentId();
        }

        // -1 signals that no detach record is cached for this tenant and module, so callers must
        // check for it before using the result as a department id.
        return -1L;
    }
}
