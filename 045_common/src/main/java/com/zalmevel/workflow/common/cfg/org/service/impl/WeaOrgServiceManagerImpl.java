/*
 * Central access point for the workflow's eight organization services. Spring injects one bean of
 * each concrete implementation, and each getter returns its field typed as the matching service
 * interface. For example, getGroupService returns the WeaGroupServiceImpl bean and
 * getMatrixService returns the WeaMatrixServiceImpl bean. The fields are typed as concrete
 * classes, so startup needs a bean of each of those classes; another implementation of only the
 * interface would not be injected.
 */
package com.zalmevel.workflow.common.cfg.org.service.impl;

import com.zalmevel.workflow.common.cfg.org.service.DepartMentService;
import com.zalmevel.workflow.common.cfg.org.service.GroupService;
import com.zalmevel.workflow.common.cfg.org.service.JobLevelService;
import com.zalmevel.workflow.common.cfg.org.service.JobService;
import com.zalmevel.workflow.common.cfg.org.service.MatrixService;
import com.zalmevel.workflow.common.cfg.org.service.OrgServiceManager;
import com.zalmevel.workflow.common.cfg.org.service.RoleService;
import com.zalmevel.workflow.common.cfg.org.service.SubCompService;
import com.zalmevel.workflow.common.cfg.org.service.UserService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WeaOrgServiceManagerImpl implements OrgServiceManager {
	/**
	 * These fields are package-private and filled by field injection with no setters, so the
	 * getters return null unless Spring created the bean.
	 */
	@Autowired
	WeaUserServiceImpl weaUserService;
	@Autowired
	WeaDepServiceImpl weaDepService;
	@Autowired
	WeaSubServiceImpl weaSubService;
	@Autowired
	WeaRoleServiceImpl weaRoleService;
	@Autowired
	WeaJobLevelServiceImpl weaJobLevelService;
	@Autowired
	WeaJobServiceImpl weaJobService;
	@Autowired
	WeaGroupServiceImpl weaGroupService;
	@Autowired
	WeaMatrixServiceImpl weaMatrixService;

	@Override
	public UserService getUserService() {
		return weaUserService;
	}

	@Override
	public DepartMentService getDepartMentService() {
		return weaDepService;
	}

	@Override
	public SubCompService getSubCompService() {
		return weaSubService;
	}

	@Override
	public RoleService getRoleService() {
		return weaRoleService;
	}

	@Override
	public JobLevelService getJobLevelService() {
		return weaJobLevelService;
	}

	@Override
	public JobService getJobService() {
		return weaJobService;
	}

	@Override
	public GroupService getGroupService() {
		return weaGroupService;
	}

	@Override
	public MatrixService getMatrixService() {
		return weaMatrixService;
	}
}
