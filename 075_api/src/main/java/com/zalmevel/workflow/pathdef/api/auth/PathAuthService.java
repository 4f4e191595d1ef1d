/*
 * Declares the permission checks used by path definition: menu checks (general, add, view and
 * delete, optionally for one menu id), per-workflow checks, and a path maintenance check driven by
 * an operation code. Denials can be turned into a plain message or a typed WeaResult. Detach
 * lookups return organization ids or a permission entity for a scene. Every check answers with a
 * boolean, and most methods take the acting WeaUser.
 */
package com.zalmevel.workflow.pathdef.api.auth;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowDetachScene;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.global.WfDetachePermissionEntity;

import java.util.List;

public interface PathAuthService {
    /**
     * 判断menu权限
     * @return
     */
    boolean judgeMenuAuth();

    boolean judgeMenuAuth(WeaUser user);

    /**
     * Menu check limited to a scope given by an access mode and an access id; the overload below
     * adds a workflow id to the same pair.
     */
    boolean judgeMenuAuth(String accessMode, String accessId,WeaUser user);

    /**
     * 按设置人范围校验菜单查看权限
     * @param workflowId 流程ID
     * @param accessMode 范围类型
     * @param accessId   目标ID
     * @param user       当前登录用户
     * @return true-有权限，false-无权限
     */
    boolean judgeMenuAuth(long workflowId, String accessMode, String accessId, WeaUser user);

    /**
     * 判断流程权限
     * @param flowId
     * @return
     */
    boolean judgeAuth(long flowId);

    boolean judgeAuth(long flowId, WeaUser user);


    String getNoRightInfo();

    String getNoRightInfo(WeaUser user);

    /**
     * getNoRightResult accepts the same user and permission code pair, but returns a typed
     * WeaResult instead of a string.
     */
    String getNoRightInfo(WeaUser user, WorkflowPermissionCode permissionCode);
    
    boolean judgeMenuViewAuth(WeaUser user);
    
    /**
     * The add, view and delete menu checks each come in two forms, one for the user alone and one
     * that also names a menu id.
     */
    boolean judgeMenuViewAuth(long menuId,  WeaUser user);
    
    boolean judgeMenuAddAuth(WeaUser user);
    
    boolean judgeMenuAddAuth(long menuId,  WeaUser user);
    
    boolean judgeMenuDeleteAuth(WeaUser user);
    
    boolean judgeMenuDeleteAuth(long menuId,  WeaUser user);
    
    /**
     * 判断路径维护权限
     * @param operationCodes
     * @param loginUserId
     * @return
     */
    boolean judgePathMaintainAuth(long operationCodes, WeaUser loginUserId);

    <T> WeaResult<T> getNoRightResult(WeaUser user, WorkflowPermissionCode permissionCode);

    /**
     * Returns organization ids for a module type, scoped by the same access mode and access id
     * pair that the menu checks use.
     */
    List<Long> getDetachOrgIds(ModuleType moduleType, String accessMode, String accessId, WeaUser user);

    WfDetachePermissionEntity getDetachPermissionCode(WorkflowDetachScene scene, WeaUser user);
}
