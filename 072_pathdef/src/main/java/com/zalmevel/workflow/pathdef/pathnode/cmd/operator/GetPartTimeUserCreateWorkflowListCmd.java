/*
 * Collects the organizational identity of one part-time user: department, sub-company, job, roles,
 * security level and type. It packs these, with workflow filters, into a parameter map and hands
 * that map to GetCreateWorkflowListCommonCmd. The result is that command's "createWorkflowList"
 * entry. The four helper methods each build an id list that starts with the unit's own id, adds
 * related units from the org service, and passes the list through WfpOperatorUtil.transList. The
 * elapsed time of the parameter assembly is logged at info level.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.DepartMentService;
import com.zalmevel.workflow.common.cfg.org.service.SubCompService;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaJob;
import com.zalmevel.workflow.common.entity.org.WeaRole;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpOperatorUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 获取兼职身份用户可创建的流程列表
 *
 */
public class GetPartTimeUserCreateWorkflowListCmd extends AbstractCommonCommand<List<WfpBaseInfoEntity>> {
	
	/**
	 * Each command instance gets its own logger field.
	 */
	Logger logger = LoggerFactory.getLogger(GetPartTimeUserCreateWorkflowListCmd.class);

	/**
	 * Id of the part-time identity whose organization is resolved. It is separate from user, which
	 * supplies the tenant and the language.
	 */
	private long userId;//用戶id
	private long workflowId;//流程id 
	/**
	 * Stays -1 unless a constructor that takes belongType is used. It is passed through unchanged
	 * under "belongType".
	 */
	private int belongType = -1;//所属类型
    private WeaUser user;//用户信息
	/**
	 * Optional extra filters: "isTest", "workflowTypeList" and "workflowIdList". It may be null,
	 * except with the four-argument workflowId constructor, which replaces null with an empty map.
	 */
	private Map<String, Object> otherParam; // isTest：是否测试查询（true：是）

	@Override
	public List<WfpBaseInfoEntity> execute(CommandContext commandContext) {
		Map<String, Object> params = new HashMap<String, Object>();
		
		StringBuilder loggerInfo = new StringBuilder();
		loggerInfo.append("========================兼职身份创建列表耗时开始=======================================");
		long start = System.currentTimeMillis();
		//得到用户信息
		WeaUser weaUser = OrgConfig.getUserService().getUserById(userId);//用戶信息
		// The user's department id is looked up, and the department hierarchy is added only when
		// the department exists with a positive id.
		Long depId = DataTransUtil.getLongValue(weaUser.getDepartMentId());
		WeaDepartMent departMent = OrgConfig.getDepService().getDepartMentById(depId);//部门
		if (departMent != null && DataTransUtil.getLongValue(departMent.getDepartMentId()) > 0) {//上级机构
			// Both lists begin with the department's own id. One adds the ids returned by
			// getAllSuperDep, the other the ids returned by getBeLongDeps.
			params.put("belongDeptIds", this.getSuperDepartMents(departMent));//上级部门列表
			params.put("superDeptIds", this.getBelongDepts(departMent));//所属部门列表
		}
		//部门id
		params.put("deptId", departMent == null ? 0 : Collections.singletonList(DataTransUtil.getLongValue(departMent.getDepartMentId())));
		// The sub-company comes from the part-time lookup by userId, not from the department found
		// above.
		WeaSubCompany subCompany = OrgConfig.getUserService().getPartTimeUserSubCompany(userId);//分部
		if (subCompany != null && DataTransUtil.getLongValue(subCompany.getSubCompanyId()) > 0) {//上级机构
			params.put("belongSubIds", this.getSuperSubs(subCompany));//上级分部
			params.put("superSubIds", this.getBelongSubs(subCompany));//所属分部
		}
		//分部id
		params.put("subId", subCompany == null ? 0 : Collections.singletonList(DataTransUtil.getLongValue(subCompany.getSubCompanyId())));
		
		WeaJob jobUsers = OrgConfig.getJobService().getJobById(DataTransUtil.getLongValue(weaUser.getJobId()));
		String jobId = "";
		// A missing job, or a job id of 0 or less, leaves an empty string. The same value is
		// stored under both job keys.
		if (jobUsers != null && jobUsers.getJobId() > 0) {
			jobId = DataTransUtil.null2String(DataTransUtil.getLongValue(jobUsers.getJobId()));
		}
		params.put("jobIds", jobId); //兼岗岗位id
		params.put("jobPartTimeIds", jobId);
		
		//角色信息
		List<WeaRole> roles = OrgConfig.getUserService().getPartTimeUserRoles(userId, this.getTenantKey());
		if (roles != null && !roles.isEmpty()) {//角色
			params.put("roles", roles);
		}
		// This reads the tenant from user directly, so user is needed here even though
		// getTenantKey has a fallback.
		boolean enableSecurityLevel = OrgConfig.getUserService().getEnableSecurityLevel(user.getTenantKey());//是否启用安全级别
		// The level is added only when security levels are enabled for the tenant. Otherwise no
		// "level" key is set.
		if(enableSecurityLevel){
			params.put("level", weaUser.getSecLevel());
		}
		//用户类型
		int userType = weaUser.getType() == null? 0 : weaUser.getType().getType();
		
		params.put("userType", userType);
		params.put("userId", userId);
		params.put("userLanguageId", user.getLanguageId());//用户语言id
		params.put("workflowId", workflowId);
		params.put("module", ModuleUtil.getModule());
		params.put("belongType", belongType);
		params.put("tenantKey", this.getTenantKey());
		boolean isTest=false;
		// isTest is true only when otherParam explicitly holds "isTest"=true. A missing map or key
		// means false.
		if(otherParam!=null&&!otherParam.isEmpty()&&otherParam.containsKey("isTest")){
			isTest=(Boolean)otherParam.get("isTest");
		}
		// The status and lock filters are added outside test mode. Setting isTest=true drops both,
		// so workflows that are not valid or are locked may also be listed.
		if(!isTest){
			params.put("workflowStatus", WfpBaseStatus.VALID.getCode()); //排除：无效流程
			params.put("isLock", "0");//排除：锁定流程
		}
		if(otherParam!=null&&otherParam.get("workflowTypeList")!=null){
			//流程分类
			List<Long> workflowTypeList = (List<Long>)otherParam.get("workflowTypeList");
			// An empty category list adds no key, so it does not restrict the result.
			if(!workflowTypeList.isEmpty()){
				params.put("workflowTypeList", workflowTypeList);
			}
		}
		if(otherParam!=null&&otherParam.get("workflowIdList")!=null){
			//排除流程
			List<Long> workflowIdList = (List<Long>)otherParam.get("workflowIdList");
			if(!workflowIdList.isEmpty()){
				params.put("workflowIdList", workflowIdList);
			}
		}
		
		// The measured time covers the org lookups and parameter building only, not the list query
		// run below.
		long end = System.currentTimeMillis();
		loggerInfo.append("获取兼职身份信息耗时: ").append(end-start);
		//调用通用命令获取创建列表
		Map<String, Object> resultMap = CommandExecutorUtil.execute(new GetCreateWorkflowListCommonCmd(params));
		List<WfpBaseInfoEntity> createWorkflowList = (List<WfpBaseInfoEntity>)resultMap.get("createWorkflowList");  //创建列表
			
		loggerInfo.append("========================兼职身份创建列表耗时结束=======================================");
		logger.info(loggerInfo.toString());
		return createWorkflowList;
	}
	
	/**
	 * Returns the sub-company's own id followed by the ids from SubCompService.getSuperSubs, all
	 * passed through transList.
	 */
	private List<String> getSuperSubs(WeaSubCompany subCompanyUser){
		List<String> superSubs = new ArrayList<String>();
		superSubs.add(DataTransUtil.null2String(subCompanyUser.getSubCompanyId()));
		
		SubCompService subCompService = OrgConfig.getSubCompService();
		List<WeaSubCompany> weaSubCompanyList = subCompService.getSuperSubs(subCompanyUser.getSubCompanyId(), this.getTenantKey());
		if(weaSubCompanyList != null && !weaSubCompanyList.isEmpty()){
			for(WeaSubCompany weaSubCompany : weaSubCompanyList){
				superSubs.add(DataTransUtil.null2String(weaSubCompany.getSubCompanyId()));
			}
		}
		return WfpOperatorUtil.transList(superSubs);
	}
	
    /**
     * Returns the sub-company's own id followed by the ids from getSubIncludes for the same
     * tenant, all passed through transList.
     */
    private List<String> getBelongSubs(WeaSubCompany subCompanyUser){
    	List<String> subBelongs = new ArrayList<String>();
    	SubCompService subCompService = OrgConfig.getSubCompService();
    	subBelongs.add(DataTransUtil.null2String(subCompanyUser.getSubCompanyId()));
    	List<WeaSubCompany> weaSubCompanyList = subCompService.getSubIncludes(subCompanyUser.getSubCompanyId(), this.getTenantKey());
		if(weaSubCompanyList != null && !weaSubCompanyList.isEmpty()){
			for(WeaSubCompany weaSubCompany : weaSubCompanyList){
				subBelongs.add(DataTransUtil.null2String(weaSubCompany.getSubCompanyId()));
			}
		}
		return WfpOperatorUtil.transList(subBelongs);
    }
    
    /**
     * Returns the department's own id followed by the ids from getAllSuperDep. Unlike the
     * sub-company helpers, no tenant key is passed.
     */
    private List<String> getSuperDepartMents(WeaDepartMent departMentUser){
    	List<String> superDepts = new ArrayList<String>();
    	superDepts.add(DataTransUtil.null2String(departMentUser.getDepartMentId()));
    	DepartMentService departMentService = OrgConfig.getDepService();
		List<WeaDepartMent> weaDepartMentList = departMentService.getAllSuperDep(departMentUser.getDepartMentId());
		if(weaDepartMentList != null && weaDepartMentList.size() > 0){
			for(WeaDepartMent weaDepartMent : weaDepartMentList){
				superDepts.add(DataTransUtil.null2String(weaDepartMent.getDepartMentId()));
			}
		}
		return WfpOperatorUtil.transList(superDepts);
    }  
    
    /**
     * Returns the department's own id followed by the ids from getBeLongDeps, all passed through
     * transList.
     */
    private List<String> getBelongDepts(WeaDepartMent departMentUser){
    	List<String> deptBelongs = new ArrayList<String>();
    	DepartMentService departMentService = OrgConfig.getDepService();
    	deptBelongs.add(DataTransUtil.null2String(departMentUser.getDepartMentId()));
    	List<WeaDepartMent> weaDepartMentList = departMentService.getBeLongDeps(departMentUser.getDepartMentId());
		if(weaDepartMentList != null && !weaDepartMentList.isEmpty()){
			for(WeaDepartMent weaDepartMent : weaDepartMentList){
				deptBelongs.add(DataTransUtil.null2String(weaDepartMent.getDepartMentId()));
			}
		}
		return WfpOperatorUtil.transList(deptBelongs);
    }

	/**
	 * Lists by belong type. workflowId stays 0, and otherParam is stored as given, which may be
	 * null.
	 */
	public GetPartTimeUserCreateWorkflowListCmd(long userId, int belongType,Map<String, Object> otherParam, WeaUser user) {
		super();
		this.userId = userId;
		this.belongType = belongType;
		this.otherParam = otherParam;
		this.user = user;
	}

	/**
	 * Lists by belong type with no extra filters. otherParam stays null.
	 */
	public GetPartTimeUserCreateWorkflowListCmd(long userId, int belongType,WeaUser user) {
		super();
		this.userId = userId;
		this.belongType = belongType;
		this.user = user;
	}

	/**
	 * Lists for a single workflow id. belongType keeps its default of -1.
	 */
	public GetPartTimeUserCreateWorkflowListCmd(long userId, long workflowId, WeaUser user) {
		super();
		this.userId = userId;
		this.workflowId = workflowId;
		this.user = user;
	}
	/**
	 * 
	 * @param userId 用戶id
	 * @param workflowId 流程id
	 * @param otherParam isTest：是否测试查询（true：是）
	 * 					 workflowTypeList：流程分类
	 * 					 workflowIdList：流程id列表
	 * @param user 操作用户对象
	 */
	public GetPartTimeUserCreateWorkflowListCmd(long userId, long workflowId, Map<String, Object> otherParam, WeaUser user) {
		super();
		this.userId = userId;
		this.workflowId = workflowId;
		this.user = user;
		// A null map is replaced by an empty one, so the lookups in execute see an empty map
		// instead of null.
		this.otherParam = otherParam == null ? new HashMap<String, Object>() : otherParam;
	}
	
	public GetPartTimeUserCreateWorkflowListCmd() {
		super();
	}

    public BizLogContext getLogContext() {
        return null;
    }
    
    
    /**
     * The user's tenant takes priority. The current tenant is used only when user is null.
     */
    private String getTenantKey(){
        if(user != null){
            return user.getTenantKey();
        }
        return TenantUtil.getCurrentTenantKey();
    }
}
