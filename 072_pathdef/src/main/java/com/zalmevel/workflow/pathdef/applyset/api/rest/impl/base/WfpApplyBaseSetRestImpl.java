/*
 * Exposes the workflow application base settings as a Spring bean implementing WfpApplySetRest.
 * Most methods take a WeaUser, or load one by id through OrgUtil, then get a BaseSetServiceImpl
 * for that user through getService and return what the service gives back. Batch title-template
 * lookups go to CusDefTitletemplateUtil and the scan frequency to GetMinPlanScanFrequencyUtil. The
 * system field set comes from a command run through CommandExecutorUtil. getBaseSetSimpleConfig
 * also consults WfDeployUtil to adjust the exception-handling flag.
 */
package com.zalmevel.workflow.pathdef.applyset.api.rest.impl.base;

import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpApplyFieldSetRpcDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetApprovalAsynEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpTitleConfigEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.deploy.WfDeployUtil;
import com.zalmevel.workflow.engine.applyset.cmd.base.sysfield.GetApplySysFieldSetRpcCmd;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpApplySetRest;
import com.zalmevel.workflow.pathdef.applyset.service.impl.base.BaseSetServiceImpl;
import com.zalmevel.workflow.pathdef.applyset.util.base.CusDefTitletemplateUtil;
import com.zalmevel.workflow.pathdef.applyset.util.base.GetMinPlanScanFrequencyUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("workflowPath_WfpApplySetRest")
public class WfpApplyBaseSetRestImpl implements WfpApplySetRest {

	@Autowired
	CusDefTitletemplateUtil cusDefTitletemplateUtil;

	@Autowired
	GetMinPlanScanFrequencyUtil getMinPlanScanFrequencyUtil;

	@Autowired
	private WfDeployUtil wfDeployUtil;

	@Override
	public WfpApplyBaseSetEntity getBaseSetConfig(WeaUser user) throws Exception {

		// Delegates with needAll true, so it throws the same exception as the two-argument
		// overload.
		return getBaseSetConfig(user, true);
	}

	@Override
	public WfpApplyBaseSetEntity getBaseSetConfig(WeaUser user,boolean needAll) throws Exception {
		// Always throws, whatever needAll is; callers must read the base settings through the
		// other WfpApplySetRest methods.
		throw new Exception("本方法已弃用，请调用WfpApplySetRest中其他接口获取应用设置-基础设置数据");
	}

	@Override
	public WfpApplyBaseSetEntity getBaseSetSimpleConfig(WeaUser user) {
		// Reads the base settings with false as the second argument, then may override one flag
		// before returning the same object.
		WfpApplyBaseSetEntity baseSetInfo = getService(user).getBaseSetInfo(user, false);
		// For a tenant that is not a private deployment, exception handling is reported as open
		// (1) whatever value is stored. Private deployments keep the stored value.
		if(!wfDeployUtil.isPrivateDeploy(user.getTenantKey())){
			baseSetInfo.setExceptionHandleIsOpen(1);
		}
		return baseSetInfo;
	}

	@Override
	public WfpApplyBaseSetEntity getChartAIConfig(long userId) {
		// The user is loaded from the id first because the service is obtained per user. The other
		// id-based getters below follow the same pattern.
		WeaUser user = OrgUtil.getUser(userId);
		return getService(user).getChartAIConfig(user);
	}

	@Override
	public WfpApplyBaseSetEntity getExceptionHandleConfig(long userId) {
		WeaUser user = OrgUtil.getUser(userId);
		return getService(user).getExceptionHandleConfig(user);
	}

	@Override
	public WfpApplyBaseSetEntity getAutoApprovalConfig(long userId) {
		WeaUser user = OrgUtil.getUser(userId);
		return getService(user).getAutoApprovalConfig(user);
	}

	@Override
	public WfpApplyBaseSetEntity getShareConfig(long userId) {
		WeaUser user = OrgUtil.getUser(userId);
		return getService(user).getShareConfig(user);
	}

	@Override
	public boolean personalApprove(WeaUser user) {
		return getService(user).getPersonalApproveInfo(user);
	}

	/**
	 * Every user-based call goes through here, so the BaseSetServiceImpl is fetched from
	 * ServiceUtil on each call rather than held in a field.
	 */
	private BaseSetServiceImpl getService(WeaUser user) {
		return ServiceUtil.getService(BaseSetServiceImpl.class, user);
	}

	//是否允许建模建流程分享
	@Override
	public boolean createFlowShare(WeaUser user){
		WfpApplyBaseSetEntity applyBaseSetEntity = getService(user).getBaseSetInfo(user, false);
		// BoolTransUtil.toBool turns the stored flag into the boolean the interface returns.
		return BoolTransUtil.toBool(applyBaseSetEntity.getCreateAllowAddShare());
	}

	/**
	 * 获取流程应用设置中默认的自定义列表模板。
	 */
	@Override
	public String getApplySetDefCusTitletemplate(WeaUser user) {
		return getService(user).getListCustomInfo(user);
	}


	@Override
	public List<WfpTitleConfigEntity> getApplySetDefCusTitletemplateByBatch(List<Long> workflowIds, Long userId) {
		// This overload and the WeaUser overload below differ only in which
		// CusDefTitletemplateUtil overload receives the caller.
		return cusDefTitletemplateUtil.getDefCusTitleConfigs(workflowIds, userId);
	}

	@Override
	public List<WfpTitleConfigEntity> getApplySetDefCusTitletemplateByBatch(List<Long> workflowIds, WeaUser user) {
		return cusDefTitletemplateUtil.getDefCusTitleConfigs(workflowIds, user);
	}

	@Override
	public WfpApplyBaseSetApprovalAsynEntity getApprovalAsynConfig(WeaUser user) {
		return getService(user).getApprovalAsynConfig(user);
	}

	@Override
	public int getMinPlanScanFrequency() {
		// Takes no user; the value comes straight from GetMinPlanScanFrequencyUtil.
		return getMinPlanScanFrequencyUtil.getMinPlanScanFrequency();
	}


	@Override
	public boolean hasAllowAllPersonRight(long userid) {
		WeaUser user = OrgUtil.getUser(userid);
		return getService(user).hasAllowAllPersonRight(user);
	}

	@Override
	public boolean hasChartAllIsOpenPersonRight(long userid) {
		WeaUser user = OrgUtil.getUser(userid);
		return getService(user).hasChartAllIsOpenPersonRight(user);
	}

	@Override
	public boolean isEnableShowSysField(int cilent, long workflowId, long userId) {
		// The service is chosen for the user loaded from userId. The same userId is also passed
		// on, together with the client and the workflow id.
		return getService(OrgUtil.getUser(userId)).isEnableShowSysField(cilent,workflowId,userId);
	}

	@Override
	public List<Long> getGlobalListConfigWfIds(String tenantKey) {
		// Keyed by tenant rather than by user, so no service lookup happens here.
		return cusDefTitletemplateUtil.getCloseDefCusTitleConfigWfids(tenantKey);
	}

	/** The system field settings (time format, department/subcompany levels and separators), read by 051's command. */
	@Override
	public WfpApplyFieldSetRpcDTO getSysFieldSet(WeaUser weaUser) {
		// Builds a new GetApplySysFieldSetRpcCmd for the given user on each call and returns the
		// command's result.
		return CommandExecutorUtil.execute(new GetApplySysFieldSetRpcCmd(weaUser));
	}
}
