/*
 * Declares the permission checks behind the request list: permission-set checks, menu checks keyed
 * by two kinds of permission code, a path-manager check, and a data-correction access check that
 * returns a result object instead of a boolean.
 */
package com.zalmevel.workflow.list.base.service;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.menu.constant.MenuPermissionCodeEnum;

import org.springframework.stereotype.Service;

@Service
public interface RequestListAuthService {

    boolean checkPermissionSet(String permissionCode, String permissionSetCode, WeaUser user);

    abstract boolean hasMenuPermission(MenuPermissionCodeEnum menu, WeaUser user);
    abstract boolean hasMenuPermission(WorkflowPermissionCode menu, WeaUser user);

    abstract boolean judgePathManagerAuth(WeaUser user);

    abstract WeaResult hasCorrectDataAuth(WeaUser user);
}
