/*
 * Holds the process-wide choice of organization services for the workflow code. Each static getter
 * returns either a service captured by registOrgConfig or one taken from a default manager, which
 * is looked up through Spring on first use and then reused. Because everything is static, one
 * registration switches every caller at once. Nothing here resets useCustom, so after registration
 * the getters never touch the default manager again.
 */
package com.zalmevel.workflow.common.cfg.org;

import com.zalmevel.workflow.common.cfg.org.service.DepartMentService;
import com.zalmevel.workflow.common.cfg.org.service.GroupService;
import com.zalmevel.workflow.common.cfg.org.service.JobLevelService;
import com.zalmevel.workflow.common.cfg.org.service.JobService;
import com.zalmevel.workflow.common.cfg.org.service.MatrixService;
import com.zalmevel.workflow.common.cfg.org.service.OrgServiceManager;
import com.zalmevel.workflow.common.cfg.org.service.RoleService;
import com.zalmevel.workflow.common.cfg.org.service.SubCompService;
import com.zalmevel.workflow.common.cfg.org.service.UserService;
import com.zalmevel.workflow.common.cfg.org.service.impl.WeaOrgServiceManagerImpl;
import com.zalmevel.workflow.common.util.SpringBeanUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OrgConfig {
	private static Logger logger = LoggerFactory.getLogger(OrgConfig.class);
	/**
     * 默认实现类
     */
    private static OrgServiceManager defaultServiceManager;
    /**
     * 是否用定制实现
     */
    private static boolean useCustom;
    /**
     * These hold the references the registered manager returned at registration time; replacing
     * services inside that manager later does not change them.
     */
    private static UserService customUserService;
    private static DepartMentService customDepService;
    private static RoleService customRoleService;
    private static SubCompService customSubCompService;
    private static JobLevelService customJobLevelService;
    private static JobService customJobService;
    private static GroupService customGroupService;
    private static MatrixService customMatrixService;
    
    /**
     * 获取默认实现类
     * @return
     */
    private static OrgServiceManager getDefaultManager() {
    	// Lazy lookup. If getProxyBean throws, the error is logged and rethrown with its cause, and
    	// the next call tries again.
    	if(defaultServiceManager == null) {
    		try {
        		defaultServiceManager= SpringBeanUtil
						.getProxyBean("com.zalmevel.workflow.common.cfg.org.service.impl.WeaOrgServiceManagerImpl", WeaOrgServiceManagerImpl.class);
        	}catch (Exception e) {
				logger.error("OrgConfig-getDefaultManager: {}", e.toString());
				throw new IllegalStateException("OrgConfig-getDefaultManager failed", e);
			}
    	}
    	return defaultServiceManager;
    }
    
    /**
     * All eight getters share this pattern. With useCustom set, the captured service is returned,
     * which is null if the registered manager gave null. Otherwise the default manager is
     * resolved, which may throw IllegalStateException, and is asked for its service on every call.
     */
    public static UserService getUserService() {
    	return useCustom ? customUserService : getDefaultManager().getUserService(); 
    }
    
    public static DepartMentService getDepService() {
    	return useCustom ? customDepService : getDefaultManager().getDepartMentService();
    }
    
    public static RoleService getRoleService() {
    	return useCustom ? customRoleService : getDefaultManager().getRoleService();
    }
    
    public static SubCompService getSubCompService() {
    	return useCustom ? customSubCompService : getDefaultManager().getSubCompService();
    }
    
    public static JobLevelService getJobLevelService() {
    	return useCustom ? customJobLevelService : getDefaultManager().getJobLevelService();
    }
    
    public static JobService getJobService() {
    	return useCustom ? customJobService : getDefaultManager().getJobService();
    }
    
    public static GroupService getGroupService() {
    	return useCustom ? customGroupService : getDefaultManager().getGroupService();
    }
    
    public static MatrixService getMatrixService() {
    	return useCustom ? customMatrixService : getDefaultManager().getMatrixService();
    }
    
    /**
     * Captures all eight services first and only then sets useCustom. A null serviceManager, or a
     * getter that throws, stops before the flag changes and leaves the defaults in effect. Calling
     * this again replaces every captured service.
     */
    public static void registOrgConfig(OrgServiceManager serviceManager) {
        customUserService = serviceManager.getUserService();
        customDepService = serviceManager.getDepartMentService();
        customRoleService = serviceManager.getRoleService();
        customSubCompService = serviceManager.getSubCompService();
        customJobLevelService = serviceManager.getJobLevelService();
        customJobService = serviceManager.getJobService();
        customGroupService = serviceManager.getGroupService();
        customMatrixService = serviceManager.getMatrixService();
        useCustom = true;
    }
}
