/*
 * Decides whether a user may view, add, edit, delete or maintain an approval-flow definition, and
 * supplies the matching no-permission messages and detach organization lists. Menu checks go to
 * authorityService, either unscoped or scoped to a department. Per-flow checks load the flow's
 * base info through wfpComInfoUtil and try, in order, the personal-owner shortcut, the menu
 * permission scoped to the flow's sub-company, and then jugdeAuthUtil. The sentinel VIRTUAL_ID
 * marks public flows, which skip the per-flow lookup and use the global edit permission. It is the
 * bean named "defaultPathAuthService" that PathAuthUtil falls back to.
 */
package com.zalmevel.workflow.pathdef.global.util.auth;

import com.zalmevel.common.authority.service.AuthDetachManager;
import com.zalmevel.common.authority.service.AuthorityService;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowDetachScene;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpAuthTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.global.WfDetachePermissionEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.api.auth.PathAuthService;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 流程定义权限认证默认实现
 */
@Component("defaultPathAuthService")
public class PathAuthServiceDefaultImpl implements PathAuthService {
	
	private static Logger log = LoggerFactory.getLogger(PathAuthServiceDefaultImpl.class);

    /**
     * Returned by getNoRightInfo(WeaUser) whatever user is passed in.
     */
    protected static String NO_RIGHT_DATA = "无审批流修改权限!";

    /**
     * Final step of the per-flow checks, after the sentinel, owner and menu-permission shortcuts
     * have failed.
     */
    protected @Autowired JugdeAuthUtil jugdeAuthUtil;
    private @Autowired AuthorityService authorityService;
    private @Autowired WfpComInfoUtil wfpComInfoUtil;
    private @Autowired AuthDetachManager authDetachManager;
    /**
     * Sentinel id: isPublicNodeOrSegment compares workflow ids against it, and getDetachOrgIds
     * adds it to an empty result so that callers never get an empty list.
     */
    private static final long VIRTUAL_ID = -99999999L;

    /**
     * Resolves the user from OrgUtil on each call and checks the path-manage edit permission.
     */
    public boolean judgeMenuAuth() {
        return judgeMenuAuth(OrgUtil.getCurrentUser());
    }

    @Override
    public boolean judgeMenuAuth(WeaUser user) {
        return judgeMenuAuth(WorkflowPermissionCode.PATH_MANAGE_EDIT.getCode(), WorkflowPermissionCode.PATH_MANAGE_EDIT.getSubCode(), user);
    }

    /**
     * Returns false without calling the authority service when either code is empty or the user is
     * null; otherwise checks the permission set by user id with no organization scope.
     */
    @Override
    public boolean judgeMenuAuth(String muenuCode, String permissionCode, WeaUser user) {
        if (StringUtils.isEmpty(muenuCode) || StringUtils.isEmpty(permissionCode) || user == null) {
            return false;
        }
        return authorityService.checkPermissionSet(muenuCode, permissionCode, user.getUserId());
    }

    /**
     * Uses the same guard as the unscoped check, then scopes the check by tenant key, the current
     * module's authority type and deptId. deptId itself is not validated.
     */
    @Override
    public boolean judgeMenuAuth(long deptId, String muenuCode, String permissionCode, WeaUser user) {
        if (StringUtils.isEmpty(muenuCode) || StringUtils.isEmpty(permissionCode) || user == null) {
            return false;
        }
        return authorityService.checkPermissionSetByDept(user.getTenantKey(), user.getUserId(), ModuleUtil.getModuleType().getAuthorityModuleType(), muenuCode, permissionCode, deptId);
    }

    public boolean judgeAuth(long workflowId) {
        return judgeAuth(workflowId, OrgUtil.getCurrentUser());
    }

    /**
     * The order decides the result: a sentinel id checks only the global edit permission; missing
     * base info gives false; a personal flow created by this user gives true; the edit permission
     * scoped to the flow's sub-company gives true; anything else is settled by jugdeAuthUtil with
     * the PATH type. The user's id is read when the flow is personal, so user must not be null
     * there.
     */
    @Override
    public boolean judgeAuth(long workflowId, WeaUser user) {
        if (isPublicNodeOrSegment(workflowId)) {
            //公共流程使用管理权限码判断
            return judgeMenuAuth(WorkflowPermissionCode.PATH_MANAGE_EDIT.getCode(), WorkflowPermissionCode.PATH_MANAGE_EDIT.getSubCode(), user);
        }
        //1.获取组件基本信息
        WfpBaseInfoEntity wfpBaseInfoEntity = wfpComInfoUtil.getWfpBaseComInfo(workflowId);
        if (wfpBaseInfoEntity == null) {
            return false;
        }
        //2.若流程属于该人员个人流程(个人流程属于)，放开权限
        if (wfpBaseInfoEntity.getBelongType() == WfpBelongType.PERSONAL && user.getUserId() == wfpBaseInfoEntity.getCreator()) {
            return true;
        }
        //3.若具有"审批流管理-编辑权限"，放开权限
        boolean hasMenuAuth = judgeMenuAuth(wfpBaseInfoEntity.getSubCompanyId(), WorkflowPermissionCode.PATH_MANAGE_EDIT.getCode(), WorkflowPermissionCode.PATH_MANAGE_EDIT.getSubCode(), user);
        if (hasMenuAuth) {
            return true;
        }
        //4.获取流程权限认证结果
        return jugdeAuthUtil.judgeAuth(workflowId, WfpAuthTypeEnum.PATH, user);
    }

    @Override
    public String getNoRightInfo() {
        return getNoRightInfo(OrgUtil.getCurrentUser());
    }

    @Override
    public String getNoRightInfo(WeaUser user) {
        return NO_RIGHT_DATA;
    }

    /**
     * Builds a localized message from label 155166 with the fallback template "无{0}". {0} is
     * filled with the permission's own label, which falls back to its desc.
     */
    public String getNoRightInfo(WeaUser user, WorkflowPermissionCode permissionCode) {
        return SystemEnv.getHtmlLabelName(155166L, "无{0}", new String[]{SystemEnv.getHtmlLabelName(permissionCode.getLableId(), permissionCode.getDesc())});
    }

    @Override
    public boolean judgeMenuViewAuth(WeaUser user) {
        return judgeMenuAuth(WorkflowPermissionCode.PATH_MANAGE.getCode(), WorkflowPermissionCode.PATH_MANAGE.getSubCode(), user);
    }

    /**
     * Follows the same steps as judgeAuth, but step 3 uses the view (PATH_MANAGE) permission. A
     * sentinel id still checks the edit permission, not the view permission.
     */
    @Override
    public boolean judgeMenuViewAuth(long workflowId, WeaUser user) {
        if (isPublicNodeOrSegment(workflowId)) {
            //公共流程使用管理权限码判断
            return judgeMenuAuth(WorkflowPermissionCode.PATH_MANAGE_EDIT.getCode(), WorkflowPermissionCode.PATH_MANAGE_EDIT.getSubCode(), user);
        }
        //1.获取组件基本信息
        WfpBaseInfoEntity wfpBaseInfoEntity = wfpComInfoUtil.getWfpBaseComInfo(workflowId);
        if (wfpBaseInfoEntity == null) {
            return false;
        }
        //2.若流程属于该人员个人流程(个人流程属于)，放开权限
        if (wfpBaseInfoEntity.getBelongType() == WfpBelongType.PERSONAL && user.getUserId() == wfpBaseInfoEntity.getCreator()) {
            return true;
        }
        //3.若具有"审批流管理-查看权限"，放开权限
        boolean hasMenuViewAuth = judgeMenuAuth(wfpBaseInfoEntity.getSubCompanyId(), WorkflowPermissionCode.PATH_MANAGE.getCode(), WorkflowPermissionCode.PATH_MANAGE.getSubCode(), user);
        if (hasMenuViewAuth) {
            return true;
        }
        //4.获取流程权限认证结果
        return jugdeAuthUtil.judgeAuth(workflowId, WfpAuthTypeEnum.PATH, user);
    }

    @Override
    public boolean judgeMenuAddAuth(WeaUser user) {
        return judgeMenuAuth(WorkflowPermissionCode.PATH_MANAGE_ADD.getCode(), WorkflowPermissionCode.PATH_MANAGE_ADD.getSubCode(), user);
    }

    @Override
    public boolean judgeMenuAddAuth(long deptId, WeaUser user) {
        return judgeMenuAuth(deptId, WorkflowPermissionCode.PATH_MANAGE_ADD.getCode(), WorkflowPermissionCode.PATH_MANAGE_ADD.getSubCode(), user);
    }

    @Override
    public boolean judgeMenuDeleteAuth(WeaUser user) {
        return judgeMenuAuth(WorkflowPermissionCode.PATH_MANAGE_DELETE.getCode(), WorkflowPermissionCode.PATH_MANAGE_DELETE.getSubCode(), user);
    }

    /**
     * Has no sentinel branch and no owner shortcut: it gives false when the base info is missing,
     * else checks the delete permission scoped to the flow's sub-company.
     */
    @Override
    public boolean judgeMenuDeleteAuth(long workflowId, WeaUser user) {
        WfpBaseInfoEntity wfpBaseInfoEntity = wfpComInfoUtil.getWfpBaseComInfo(workflowId);
        if (wfpBaseInfoEntity == null) {
            return false;
        }
        return judgeMenuAuth(wfpBaseInfoEntity.getSubCompanyId(), WorkflowPermissionCode.PATH_MANAGE_DELETE.getCode(), WorkflowPermissionCode.PATH_MANAGE_DELETE.getSubCode(), user);
    }

    /**
     * Only the sentinel branch and jugdeAuthUtil apply here; menu permissions and ownership are
     * not consulted.
     */
    @Override
    public boolean judgePathMaintainAuth(long workflowId, WeaUser user) {
        if (isPublicNodeOrSegment(workflowId)) {
            //公共流程使用管理权限码判断
            return judgeMenuAuth(WorkflowPermissionCode.PATH_MANAGE_EDIT.getCode(), WorkflowPermissionCode.PATH_MANAGE_EDIT.getSubCode(), user);
        }
        return jugdeAuthUtil.judgeAuth(workflowId, WfpAuthTypeEnum.PATH, user);
    }

    /**
     * Builds the same text as getNoRightInfo(user, permissionCode), wrapped in a failed WeaResult
     * carrying the ACCESS_DENIED code.
     */
    @Override
    public <T> WeaResult<T> getNoRightResult(WeaUser user, WorkflowPermissionCode permissionCode) {
        return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), SystemEnv.getHtmlLabelName(155166L, "无{0}", new String[]{SystemEnv.getHtmlLabelName(permissionCode.getLableId(), permissionCode.getDesc())}));
    }
    
    /**
     * Any exception from authDetachManager is logged at info level and leaves the list empty. An
     * empty list, whether returned by the manager or left by an exception, becomes [-99999999], so
     * a user with no detached organizations still yields one id.
     */
    @Override
    public List<Long> getDetachOrgIds(ModuleType moduleType,String menuCode, String permissionSetCode, WeaUser user) {
    	List<Long> detachOrgIds = new ArrayList<>();
        try {
        		detachOrgIds = authDetachManager.getDetachOrgByPermissionSetCode(moduleType.getAuthorityModuleType(), menuCode, permissionSetCode, user.getTenantKey(), user.getUserId());
            
        }catch (Exception e) {
        	log.info("==dev=====WfDetachableUtil获取分权机构异常,moduleType:"+moduleType+"==menuCode:" + menuCode +"==permissionSetCode:" +permissionSetCode + "tenantKey:" + user.getTenantKey() +"==userid:" +user.getUserId() + "==异常信息："+e.toString());
		}
        if(detachOrgIds.size() == 0) {
        		detachOrgIds.add(VIRTUAL_ID);
        }
        return detachOrgIds;
	}

	/**
	 * Maps only PATH_ADD and PATH_EDIT to their (parent code, code, sub-code) triple. Every other
	 * scene returns null, which callers must handle.
	 */
	@Override
	public WfDetachePermissionEntity getDetachPermissionCode(WorkflowDetachScene scene, WeaUser user) {
		switch (scene) {
			case PATH_ADD:   return new WfDetachePermissionEntity(WorkflowPermissionCode.PATH_MANAGE_ADD.getParentCode(), WorkflowPermissionCode.PATH_MANAGE_ADD.getCode(), WorkflowPermissionCode.PATH_MANAGE_ADD.getSubCode());
			case PATH_EDIT:  return new WfDetachePermissionEntity(WorkflowPermissionCode.PATH_MANAGE_EDIT.getParentCode(), WorkflowPermissionCode.PATH_MANAGE_EDIT.getCode(), WorkflowPermissionCode.PATH_MANAGE_EDIT.getSubCode());
	        default:	return null;
		}
	}
	
    /**
     * True only for VIRTUAL_ID. The per-flow checks use it to send public flows to the global edit
     * permission instead of looking up base info.
     */
    public boolean isPublicNodeOrSegment(long workflowId) {
        return VIRTUAL_ID == workflowId;
    }

}
