/*
 * Picks the PathAuthService for the current module and forwards each permission query to it,
 * adding a bridge-service fallback to per-flow checks. On first use it scans the Spring context
 * for WfPathAuthHandler beans, keeps those implementing PathAuthService other than the default
 * class, and maps each by its annotation's moduleType. A module with no entry uses the
 * "defaultPathAuthService" bean. When a judge/view/delete/maintain check on a workflow id is
 * denied, judgeBridgeServiceAuth may still grant it if the flow names a known bridge service that
 * approves. getAuthInfoMapByWorkflowId merges all of these into one map from sub-code to granted
 * flag.
 */
package com.zalmevel.workflow.pathdef.global.util.auth;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.bridge.BridgeWfEngineServiceDispatchUtil;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowDetachScene;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.constant.pathdef.path.BridgeServiceEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.global.WfDetachePermissionEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.util.WorkflowSpringUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.annotation.WfPathAuthHandler;
import com.zalmevel.workflow.pathdef.api.auth.PathAuthService;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.DependsOn;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.stereotype.Component;

/**
 * 流程定义权限处理工具
 * 
 * 按当前模块优先使用带WfPathAuthHandler注解的实现类，未配置时使用默认实现
 * 
 */
@Component
@DependsOn({"workflowSpringUtil"})
public class PathAuthUtil {

	private static Logger log = LoggerFactory.getLogger(PathAuthUtil.class);
	
	// Must equal the @Component name given to PathAuthServiceDefaultImpl, because getAuthService
	// looks up the fallback bean by this name.
	public static final String DEFAULT_AUTH_IMPL_NAME = "defaultPathAuthService";
	
	// Null means not initialized. It is assigned only at the end of doInit, so a thread that sees
	// it non-null also sees the filled authServiceMap.
	private volatile List<PathAuthService> authServiceList = null;//非默认实现权限实现类
	
	// Keyed by the annotation's moduleType. If two handlers declare the same module, the one
	// iterated later replaces the earlier one.
	private Map<ModuleType, PathAuthService> authServiceMap = new ConcurrentHashMap<>();
	
	@Autowired
	private BridgeWfEngineServiceDispatchUtil bridgeWfEngineServiceDispatchUtil;

	@Autowired
	private WfpComInfoUtil wfpComInfoUtil;
	
	// Double-checked locking: the unlocked check is the fast path, and the check inside
	// synchronized ensures that only one thread scans. A scan that finds no handlers still stores
	// an empty list, so it runs once; if the scan throws, the field stays null and the next call
	// retries.
	public void doInit() {
		if (authServiceList != null){
			return;
		}
		synchronized (this) {
			if (authServiceList != null){
				return;
			}
			List<PathAuthService> serviceList = new Vector<PathAuthService>();
			// Needs the Spring context from WorkflowSpringUtil, which is why the class is marked
			// @DependsOn("workflowSpringUtil").
			Map<String, Object> beans = WorkflowSpringUtil.getContext().getBeansWithAnnotation(WfPathAuthHandler.class);
			if (beans != null && beans.size() > 0){
				for(Map.Entry<String, Object> entry : beans.entrySet() ){
					Object authImpl = entry.getValue();
					// Only the exact default class is excluded; a subclass of it that carries the
					// annotation is kept as a module handler.
					if(authImpl instanceof PathAuthService && authImpl.getClass() != PathAuthServiceDefaultImpl.class) {
						serviceList.add((PathAuthService) authImpl);
					}
				}
			}
			for (PathAuthService pathAuthService : serviceList) {
				WfPathAuthHandler annotation = AnnotationUtils.findAnnotation(pathAuthService.getClass(), WfPathAuthHandler.class);
				// A bean whose class yields no WfPathAuthHandler through findAnnotation stays in
				// the list but gets no map entry, so it is never selected.
				if(annotation == null) {
					continue;
				}
				ModuleType annotationModuleType = annotation.moduleType();
				authServiceMap.put(annotationModuleType, pathAuthService);
			}
			authServiceList = serviceList;
			log.info("dev==PathAuthUtil初始化权限==authServiceList：" +authServiceList +"==authServiceMap:"+authServiceMap);
		}
	}

	/**
	 * 判断当前用户审批流管理(审批流列表页)模块菜单权限
	 * 
	 * @return
	 */
	public boolean judgeMenuAuth() {
		return getAuthService().judgeMenuAuth(OrgUtil.getCurrentUser());
	}

	/**
	 * 判断用户审批流管理(审批流列表页)模块菜单权限
	 * 
	 * @return
	 */
	public boolean judgeMenuAuth(WeaUser user) {
		return getAuthService().judgeMenuAuth(user);
	}

	/**
	 * 判断菜单权限
	 * 
	 * @return
	 */
	public boolean judgeMenuAuth(WorkflowPermissionCode permissionCode) {
		// A null code gives false before the current user is resolved.
		if (permissionCode == null) {
			return false;
		}
		return judgeMenuAuth(permissionCode.getCode(), permissionCode.getSubCode(), OrgUtil.getCurrentUser());
	}

	/**
	 * 判断菜单权限
	 * 
	 * @return
	 */
	public boolean judgeMenuAuth(WorkflowPermissionCode permissionCode, WeaUser user) {
		if (user == null || permissionCode == null) {
			return false;
		}
		return judgeMenuAuth(permissionCode.getCode(), permissionCode.getSubCode(), user);
	}
	
	/**
	 * 判断菜单权限
	 * 
	 * @return
	 */
	public boolean judgeMenuAuth(long deptId,WorkflowPermissionCode permissionCode, WeaUser user) {
		if (user == null || permissionCode == null) {
			return false;
		}
		return getAuthService().judgeMenuAuth(deptId,permissionCode.getCode(), permissionCode.getSubCode(), user);
	}

	/**
	 * 判断菜单权限
	 * 
	 * @return
	 */
	public boolean judgeMenuAuth(String muenuCode, String permissionCode, WeaUser user) {
		return getAuthService().judgeMenuAuth(muenuCode, permissionCode, user);
	}

	/**
	 * 判断当前用户基于流程具有的操作权限
	 * 
	 * @param workflowId
	 * @return
	 */
	public boolean judgeAuth(long workflowId) {
		return judgeAuth(workflowId, OrgUtil.getCurrentUser());
	}
	
	/**
	 * 判断某个用户基于流程具有的操作权限
	 * 
	 * @param workflowId
	 * @param user
	 * @return
	 */
	public boolean judgeAuth(long workflowId, WeaUser user) {
		// The bridge fallback runs only on denial and looks up the flow's base info again; it does
		// not consider the user.
		boolean pass = getAuthService().judgeAuth(workflowId, user);
		if(!pass) {//如果权限认证不通过，审批流是否属于第三方集成
			pass = judgeBridgeServiceAuth(workflowId);
		}
		return pass;
	}

	/**
	 * 获取无权限信息提示
	 * 
	 * @return
	 */
	public String getNoRightInfo() {
		return getAuthService().getNoRightInfo();
	}
	
	/**
	 * 获取无权限信息提示
	 * 
	 * @return
	 */
	public String getNoRightInfo(WeaUser user) {
		return getAuthService().getNoRightInfo(user);
	}
	
	/**
	 * 生成无对应权限信息结果
	 * 
	 * @param permissionCode
	 * @return
	 */
	public <T> WeaResult<T> getNoRightResult(WorkflowPermissionCode permissionCode) {
		return getNoRightResult(OrgUtil.getCurrentUser(), permissionCode);
	}

	/**
	 * 生成无对应权限信息结果
	 * 
	 * @param permissionCode
	 * @param user
	 * @return
	 */
	public <T> WeaResult<T> getNoRightResult(WeaUser user, WorkflowPermissionCode permissionCode) {
		return getAuthService().getNoRightResult(user, permissionCode);
	}

	/**
	 * 判断审批流管理(审批流列表页)模块查看权限
	 * 
	 * @param user
	 * @return
	 */
	public boolean judgeMenuViewAuth(WeaUser user) {
		return getAuthService().judgeMenuViewAuth(user);
	}

	/**
	 * 判断审批流查看权限
	 * 
	 * @param workflowId
	 * @param user
	 * @return
	 */
	public boolean judgeMenuViewAuth(long workflowId, WeaUser user) {
		boolean pass = getAuthService().judgeMenuViewAuth(workflowId, user);
		if(!pass) {//如果权限认证不通过，审批流是否属于第三方集成
			pass = judgeBridgeServiceAuth(workflowId);
		}
		return pass;
	}

	/**
	 * 判断审批流管理(审批流列表页)模块新增权限
	 * 
	 * @return
	 */
	public boolean judgeMenuAddAuth(WeaUser user) {
		return getAuthService().judgeMenuAddAuth(user);
	}

	/**
	 * 判断审批流管理(审批流列表页)模块新增权限
	 * 
	 * @return
	 */
	public boolean judgeMenuAddAuth(long deptId,WeaUser user) {
		return getAuthService().judgeMenuAddAuth(deptId,user);
	}
	
	/**
	 * 判断审批流管理(审批流列表页)模块删除权限
	 * 
	 * @return
	 */
	public boolean judgeMenuDeleteAuth(WeaUser user) {
		return getAuthService().judgeMenuDeleteAuth(user);
	}


	/**
	 * 判断审批流删除权限
	 * 
	 * @return
	 */
	public boolean judgeMenuDeleteAuth(long workflowId, WeaUser user) {
		doInit();
		boolean pass = getAuthService().judgeMenuDeleteAuth(workflowId, user);
		if(!pass) {//如果权限认证不通过，审批流是否属于第三方集成
			pass = judgeBridgeServiceAuth(workflowId);
		}
		return pass;
	}

	/**
	 * 判断审批流维护权限
	 * 
	 * @param workflowId
	 * @param user
	 * @return
	 */
	public boolean judgePathMaintainAuth(long workflowId, WeaUser user) {
		boolean pass = getAuthService().judgePathMaintainAuth(workflowId, user);
		if(!pass) {//如果权限认证不通过，审批流是否属于第三方集成
			pass = judgeBridgeServiceAuth(workflowId);
		}
		return pass;
	}

	/**
	 * 获取具有的对应模块权限码对象
	 * 
	 * @param menuCode
	 * @return
	 */
	public Map<String, Boolean> getPermissionByMenuCode(String menuCode, WeaUser user) {
		// menuCode must not be null, since equals is called on it. Every enum constant with that
		// code adds its sub-code, so an unknown code gives an empty map.
		Map<String, Boolean> result = new HashMap<>();
		for (WorkflowPermissionCode permissionCode : WorkflowPermissionCode.values()) {
			if (menuCode.equals(permissionCode.getCode())) {
				result.put(permissionCode.getSubCode(), getAuthService().judgeMenuAuth(permissionCode.getCode(), permissionCode.getSubCode(), user));
			}
		}
		return result;
	}

	/**
	 * 根据workflowId获取权限map
	 * 
	 * @param workflowId
	 * @return
	 */
	public Map<String, Boolean> getAuthInfoMapByWorkflowId(long workflowId, long deptId, WeaUser user) {
		// Fills one entry per constant sharing PATH_MANAGE's code, each checked against deptId.
		// The later get(viewCode) and get(editCode) calls are unboxed, so both sub-codes must be
		// among these entries.
		Map<String, Boolean> permissionInfo = new HashMap<>();
		for (WorkflowPermissionCode permissionCode : WorkflowPermissionCode.values()) {
			if (WorkflowPermissionCode.PATH_MANAGE.getCode().equals(permissionCode.getCode())) {
				permissionInfo.put(permissionCode.getSubCode(), judgeMenuAuth(deptId,permissionCode, user));
			}
		}
		String viewCode = WorkflowPermissionCode.PATH_MANAGE.getSubCode();
		String editCode = WorkflowPermissionCode.PATH_MANAGE_EDIT.getSubCode();
		// One maintain check, which already includes the bridge fallback, fills whichever of view
		// or edit is false. For example, view true, edit false and maintain true leave both true.
		if (!permissionInfo.get(viewCode) || !permissionInfo.get(editCode)) {
			boolean maintainAuth = judgePathMaintainAuth(workflowId, user);
			if (!permissionInfo.get(viewCode)) {
				permissionInfo.put(viewCode, maintainAuth);
			}
			if (!permissionInfo.get(editCode)) {
				permissionInfo.put(editCode, maintainAuth);
			}
		}
		boolean pass = false;
		// If any entry is still false, one bridge check runs and every false entry takes its
		// result. For example, a false delete entry becomes true when the bridge approves. When
		// all entries are true, pass stays false but nothing is changed.
		if(permissionInfo.containsValue(false)) {//如果有一项认证失败，则进行桥接组件权限认证
			pass = judgeBridgeServiceAuth(workflowId);
		}
		// Putting values under existing keys is not a structural change to the HashMap, so
		// updating while iterating keySet does not throw.
		for(String key : permissionInfo.keySet()) {
			if(!permissionInfo.get(key)) {
				permissionInfo.put(key, pass);
			}
		}
		return permissionInfo;
	}
	
	 public List<Long> getDetachOrgIds(ModuleType moduleType,String menuCode, String permissionSetCode, WeaUser user) {
		 return getAuthService().getDetachOrgIds(moduleType,menuCode,permissionSetCode, user);
	 }
	 
	 public WfDetachePermissionEntity getDetachPermissionCode(WorkflowDetachScene scene, WeaUser user) {
		 return getAuthService().getDetachPermissionCode(scene, user);
	 }
	 
	/**
     * 获取权限服务类
     * @return
     */
    private PathAuthService getAuthService() {
    		doInit();
    		PathAuthService pathAuthService = authServiceMap.get(ModuleUtil.getModuleType());
    		if(pathAuthService == null) {
    			pathAuthService=  (PathAuthService) WorkflowSpringUtil.getContext().getBean(DEFAULT_AUTH_IMPL_NAME, PathAuthServiceDefaultImpl.class);
    		}
    		return pathAuthService;
    }
    
    /**
     * 判断系统设置单据导入权限
     * 
     * @param user
     * @return
     */
    public boolean judgeSystemImportAuth(WeaUser user) {
        if (judgeModuleAndDbType()) {
            return judgeMenuAuth(WorkflowPermissionCode.SYSTEM_IMPORT, user);
        }
        return false;
    }
    
    /**
     * 判断系统设置单据导出权限
     * 
     * @param user
     * @return
     */
    public boolean judgeSystemExportAuth(WeaUser user) {
        if (judgeModuleAndDbType()) {
            return judgeMenuAuth(WorkflowPermissionCode.SYSTEM_EXPORT, user);
        }
        return false;
    }

    /**
     * 仅审批流与公文模块返回true
     * @return
     */
    private boolean judgeModuleAndDbType() {
        // Import and export are refused for every other module without consulting any service.
        if (ModuleUtil.getModuleType() == ModuleType.WORKFLOW || ModuleUtil.getModuleType() == ModuleType.ODOC) {
            return true;
        }
        return false;
    }

	/**
	 * 判断桥接组件权限
	 * 
	 * @param workflowId
	 * @return
	 */
	private boolean judgeBridgeServiceAuth(long workflowId){
		
		// Gives false when the base info is missing or its bridge code maps to no
		// BridgeServiceEnum; otherwise the dispatcher decides for that bridge.
		WfpBaseInfoEntity wfpBaseComInfo = wfpComInfoUtil.getWfpBaseComInfo(workflowId);
		if (wfpBaseComInfo == null) {
			return false;
		}
		BridgeServiceEnum bridge = BridgeServiceEnum.getBridge(wfpBaseComInfo.getBridgeService());
		if (bridge == null) {
			return false;
		}
		return bridgeWfEngineServiceDispatchUtil.judgePathAuth(bridge, workflowId);
	}
}
