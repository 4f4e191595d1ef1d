/*
 * Serves the workflow-to-form relation interface for other modules by forwarding calls to a
 * FormRelateService implementation obtained through ServiceUtil for the caller's user. Overloads
 * taking a numeric userId resolve it with OrgUtil.getUser twice: once to get the service and once
 * as the argument passed on. Most methods return the service result unchanged. A few add their own
 * handling: logging suspicious user input, wrapping a result in WeaResult, collapsing a list to
 * its first id or -1, and validating arguments before reporting whether the first related form is
 * a WEA form.
 */
package com.zalmevel.workflow.engine.formdef.restImpl;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.exception.WeaException;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.FormRelateCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.formdef.service.FormRelateService;
import com.zalmevel.workflow.engine.formdef.service.impl.FormRelateServiceImpl;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 流程关联表单Rest接口
 */
@Service("workflowPath_FormRelateRest")
public class FormRelateRestImpl implements WfpRelateFormRest {

    /**
     * Shared by all instances and used only for info and error lines; logging never changes
     * control flow.
     */
    private static Logger logger = LoggerFactory.getLogger(FormRelateRestImpl.class);

    /**
     * 获取流程关联表单Service实例
     */
    private FormRelateService getService(WeaUser user) {
        // Unlike the context endpoint, the service here is requested for the user handed to each
        // method rather than for the current user.
        return ServiceUtil.getService(FormRelateServiceImpl.class, user);
    }

    @Override
    public WfpRelateFormEntity getRelateForm(long relateFormId, WeaUser user) {
        return getService(user).getRelateForm(relateFormId, user);
    }

    @Override
    public List<WfpRelateFormEntity> getRelateFormList(long workflowId, WeaUser user) {
        return getService(user).getRelateFormList(workflowId, user);
    }

    /**
     * Calls OrgUtil.getUser(userId) twice, so obtaining the service and running the lookup each
     * use the result of a separate resolution.
     */
    @Override
    public List<WfpRelateFormEntity> getRelateFormList(long workflowId, long userId) {
        return getService(OrgUtil.getUser(userId)).getRelateFormList(workflowId, OrgUtil.getUser(userId));
    }

    @Override
    public List<WfpRelateFormEntity> getRelateFormWithDelete(long workflowId, WeaUser user) {
        return getService(user).getRelateFormWithDelete(workflowId, user);
    }

    @Override
    public WfpRelateFormEntity getFirstRelateForm(long workflowId, WeaUser user) {
        // A null user or an empty tenant key is only logged. Execution still continues to the
        // service call with that same user.
        if (user == null || "".equals(user.getTenantKey())) {
            logger.info("dka-getFirstRelateForm--rpc:user:exist error");
        }
        return getService(user).getFirstRelateForm(workflowId, user);
    }
    
    
    @Override
    public WeaResult<WfpRelateFormEntity> getFirstRelateFormByWfIdAndDeleteType(long workflowId, List<Integer> deleteTypeList, WeaUser user) {
        // Only the success path is wrapped: an exception from the service propagates instead of
        // becoming a failed WeaResult.
        return WeaResult.success(getService(user).getFirstRelateFormByWfIdAndDeleteType(workflowId, deleteTypeList, user));
    }

    @Override
    public WfpRelateFormEntity getFirstRelateForm(long workflowId, long userId) {
        // Ids of zero or below are logged but not rejected; resolution and lookup proceed as
        // normal.
        if(userId<=0) {
            logger.info("dka-getFirstRelateForm--rpc:user:{}", userId);
        }
        
        return getService(OrgUtil.getUser(userId)).getFirstRelateForm(workflowId, OrgUtil.getUser(userId));
    }

    @Override
    public long addRelateForm(long workflowId, WfpRelateFormType relateType, long relateKey, long userId) {
        return getService(OrgUtil.getUser(userId)).addRelateForm(workflowId, relateType, relateKey, OrgUtil.getUser(userId));
    }
    @Override
    public WfpRelateFormType getRelateFormTypeByRelateKey(long relateKey, long userId){
        return getService(OrgUtil.getUser(userId)).getRelateFormTypeByRelateKey(relateKey, OrgUtil.getUser(userId));
    }
    
    @Override
    public WfpRelateFormEntity getRelateFormByWfIdAndRelateKey(long workflowId, long relateKey, long userId){
        return getService(OrgUtil.getUser(userId)).getRelateFormByWfIdAndRelateKey(workflowId, relateKey, OrgUtil.getUser(userId));
    }
    
    @Override
    public List<Long> getWorkflowIdsByRelateKey(long relateKey, WfpRelateFormType relateType, long userId){
        return getService(OrgUtil.getUser(userId)).getWorkflowIdsByRelateKey(relateKey, relateType, OrgUtil.getUser(userId));
    }

    @Override
	public List<Long> getWorkflowIdsByRelateKey(long relateKey, WfpRelateFormType relateType, boolean isActive, long userId) {
		return getService(OrgUtil.getUser(userId)).getWorkflowIdsByRelateKey(relateKey, relateType, isActive, OrgUtil.getUser(userId));
	}
    
    @Override
    public Long getWorkflowIdsByRelateKey(long relateKey, String tenantKey) {
        // Takes the current user and overwrites its tenant key with the given one, so the lookup
        // below runs under the requested tenant.
        WeaUser user = OrgUtil.getCurrentUser();
        user.setTenantKey(tenantKey);
        List<Long> IdList = new ArrayList<>();
        // Searches only active workflows linked through WfpRelateFormType.WEA_FORM. Any exception
        // is logged and leaves IdList as the empty list created above.
        try {
            IdList = getService(user).getWorkflowIdsByRelateKey(relateKey, WfpRelateFormType.WEA_FORM, true, user);
        } catch (Exception e) {
            logger.error("mrt--WfpRelateFormRestImpl.getWorkflowIdsByRelateKey：user"+ user.getTenantKey() + ",relateKey:"+relateKey);
            logger.error("Exception", e);
        }
        // Collapses the result to one id. For [12, 40] it returns 12; for an empty list, null, or
        // a failed lookup it returns -1.
        if(IdList!=null && IdList.size()>0){
            return IdList.get(0);
        }
        return -1L;
    }
    
    @Override
    public List<Long> getWorkflowIdsByRelateKeys(List<Long> relateKeys, WfpRelateFormType relateType, long userId){
        // Delegates to the list-taking overload of the service's getWorkflowIdsByRelateKey,
        // despite the plural name of this method.
        return getService(OrgUtil.getUser(userId)).getWorkflowIdsByRelateKey(relateKeys, relateType, OrgUtil.getUser(userId));
    }

    @Override
    public long getWorkflowIdsByRelateKey(long relateKey, long userId) {
        
        return getService(OrgUtil.getUser(userId)).getWorkflowIdsByRelateKey(relateKey, OrgUtil.getUser(userId));
    }

    @Override
    public boolean isRelateTeamApprovalFlow(long relateKey, long userId) {
        return getService(OrgUtil.getUser(userId)).isRelateTeamApprovalFlow(relateKey, OrgUtil.getUser(userId));
    }
    
    @Override
    public long getRelateFormId(long workflowId, long relateKey, WfpRelateFormType relateFormType, long userId){
        return getService(OrgUtil.getUser(userId)).getRelateFormId(workflowId, relateKey, relateFormType, OrgUtil.getUser(userId));
    }
    
    @Override
    public List<WfpRelateFormEntity> getRelateFormListByCondition(FormRelateCondition condition, long userId){
        return getService(OrgUtil.getUser(userId)).getRelateFormListByCondition(condition, OrgUtil.getUser(userId));
    }

    @Override
    public boolean containRelateWeaForm(long workflowId, long userId) {
        // Ids of zero or below are rejected with IllegalArgumentException before any service
        // lookup.
        if (workflowId <= 0 || userId <= 0) {
            throw new IllegalArgumentException("workflowId and userId must be not null");
        }
        WfpRelateFormEntity firstRelateForm = getService(OrgUtil.getUser(userId)).getFirstRelateForm(workflowId, OrgUtil.getUser(userId));
        // A workflow with no related form raises a WeaException rather than returning false.
        // Callers therefore get true or false only when a first relate form exists.
        if (firstRelateForm == null) {
            throw new WeaException("this workflowId has no relate form,workflowId:" + workflowId + ",userId:" + userId);
        }
        // The answer reflects only the first related form, as returned by getFirstRelateForm.
        return firstRelateForm.isWeaForm();
    }
    
    @Override
    public long updateRelateKeyByWfIdAndRelateType(long workflowId, long relateKey, WfpRelateFormType wfpRelateFormType, long userId){
        return getService(OrgUtil.getUser(userId)).updateRelateKeyByWfIdAndRelateType(workflowId, relateKey, wfpRelateFormType, OrgUtil.getUser(userId));
    }
    
    @Override
    public List<WfpRelateFormEntity> getRelateFormByIds(List<Long> relateFormIds, long workflowId, WeaUser user) {
        // These service methods take no user, so the user here only selects the service instance.
        return getService(user).getRelateFormByIds(relateFormIds, workflowId);
    }

    @Override
    public List<WfpRelateFormEntity> getRelateFormByWfIdsAndRelateKeys(FormRelateCondition condition, WeaUser user) {
        return getService(user).getRelateFormByWfIdsAndRelateKeys(condition);
    }

	/**
	 * 根据表单关联唯一标识以及表单关联类型，查询对应的表单关联信息
	 *
	 * @param relateKey  formId或viewId
	 * @param relateType relateForm or relateFormView
	 */
	@Override
	public List<WfpRelateFormEntity> getRelateFormByRelateKeyAndType(long relateKey, WfpRelateFormType relateType, WeaUser user) {
		return getService(user).getRelateFormByRelateKeyAndType(relateKey, relateType);
	}

	/**
	 *  判断表单是否在流程范围之内
	 *
	 * @param relateKey  formId或viewId
	 * @param relateType relateForm or relateFormView
     */
	@Override
	public boolean isRefByFormRange(long relateKey, WfpRelateFormType relateType, WeaUser user) {
		return getService(user).isRefByFormRange(relateKey, relateType);
	}

	@Override
	public Map<Long, List<WfpRelateFormEntity>> getRelateFormByRelateKeys(List<Long> relateKeys, WfpRelateFormType relateType, WeaUser user) {
		// The service groups the relations into a map keyed by Long, and this layer passes that
		// map back as is.
		return getService(user).getRelateFormByRelateKeys(relateKeys, relateType);
	}

}
