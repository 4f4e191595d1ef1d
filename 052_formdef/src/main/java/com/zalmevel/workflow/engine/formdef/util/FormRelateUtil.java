/*
 * Spring component for the links between workflows and forms. Most methods forward to
 * FormRelateService, which is looked up per call with the user. A few compute locally.
 * getTripartiteFormList builds a fixed option list. The "no WEA form" id lists merge service
 * results with free/form-range workflow ids read from FormRelateDao. The form-range check reads
 * cached WfpBaseComInfo. FieldContextUtil and WfExternalConfigUtil use this component, by bean
 * name, to find a workflow's first related form.
 */
package com.zalmevel.workflow.engine.formdef.util;

import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.formdef.TripartiteFormInstance;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.dto.sysfield.FieldPermissionRestCondition;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.FormRelateCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.WfpNodeFormRelateEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.cache.entity.cominfo.WfpBaseComInfo;
import com.zalmevel.workflow.engine.formdef.dao.FormRelateDao;
import com.zalmevel.workflow.engine.formdef.service.FormRelateService;
import com.zalmevel.workflow.engine.formdef.service.impl.FormRelateServiceImpl;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("formRelateUtil")
public class FormRelateUtil {



    /**
     * Resolved with the user on every call, so each forwarding method gets a user-scoped lookup.
     */
    private FormRelateService getService(WeaUser user){
        return ServiceUtil.getService(FormRelateServiceImpl.class,user);
    }


    /**
     * Used only by getAllNoFormWfIds.
     */
    @Autowired
    private FormRelateDao formRelateDao;

    /**
     * Used only by isChooseFormRangeByWfId to read WfpBaseComInfo by workflow id.
     */
    @Autowired
    private ComInfoCache comInfoCache;

    public List<WfpRelateFormEntity>    getRelateFormList(long workflowid,WeaUser user){
        return getService(user).getRelateFormList(workflowid,user);
    }
    public WfpRelateFormEntity getFirstRelateForm(long workflowid, WeaUser user){
        return getService(user).getFirstRelateForm(workflowid,user);
    }

    /**
     * Same as the two-argument overload, but forwards the useCache flag to the service.
     */
    public WfpRelateFormEntity getFirstRelateForm(long workflowId,boolean useCache, WeaUser user){
        return getService(user).getFirstRelateForm(workflowId, useCache, user);
    }



    public boolean clearRelateFormCacheByWfIds(List<Long> workflowIds, WeaUser user){
        return getService(user).clearRelateFormCacheByWfIds(workflowIds,user);
    }

    public List<WfpRelateFormEntity> getRelateFormWithDelete(long workflowId, WeaUser user){
        return getService(user).getRelateFormWithDelete(workflowId,user);
    }


    public WfpRelateFormEntity getRelateForm(long relateFormId, WeaUser user){
        return getService(user).getRelateForm(relateFormId, user);
    }

    public long addRelateForm(long workflowId, WfpRelateFormType relateType, long relateKey, WeaUser user){
        return getService(user).addRelateForm(workflowId, relateType, relateKey, user);
    }


    public WfpRelateFormType getRelateFormTypeByRelateKey(long relateKey, WeaUser user){
        return getService(user).getRelateFormTypeByRelateKey(relateKey,user);
    }

    public WfpRelateFormEntity getRelateFormByWfIdAndRelateKey(long workflowId, long relateKey, WeaUser user){
        return getService(user).getRelateFormByWfIdAndRelateKey(workflowId,relateKey,user);
    }
    public List<Long> getWorkflowIdsByRelateKey(long relateKey, WfpRelateFormType relateType, WeaUser user){
        return getService(user).getWorkflowIdsByRelateKey(relateKey,relateType,user);
    }

    /**
     * This overload and the next both call the list form of the service's
     * getWorkflowIdsByRelateKey; this one also filters by relate type.
     */
    public List<Long> getWorkflowIdsByRelateKeys(List<Long> relateKeys, WfpRelateFormType relateType, WeaUser user){
        return getService(user).getWorkflowIdsByRelateKey(relateKeys,relateType,user);
    }

    public List<Long>getWorkflowIdsByRelateKeys(List<Long> relateKeys, WeaUser user){
        return getService(user).getWorkflowIdsByRelateKey(relateKeys,user);
    }
    public List<Long> getActiveWfIdListByWorkflowId(long workflowId, WeaUser user){
        return getService(user).getActiveWfIdListByWorkflowId(workflowId,user);
    }
    public long getRelateFormId(long workflowId, long relateKey, WfpRelateFormType relateFormType, WeaUser user){
        return getService(user).getRelateFormId(workflowId, relateKey, relateFormType, user);
    }

    public Boolean batchUpdateDelState(List<Long> ids, Integer delState,WeaUser user){
        return getService(user).batchUpdateDelState(ids,delState,user);
    }

    /**
     * Builds a single option for the meeting card. Its value is the card id as a string, and its
     * label comes from SystemEnv with a built-in default text.
     */
    public List<WeaFormOption> getTripartiteFormList() {

        List<WeaFormOption> res = new ArrayList<>();
        res.add(new WeaFormOption(TripartiteFormInstance.MEETING_CARD.getId()+"", SystemEnv.getHtmlLabelName(204444L, "会议详情卡片")));
        return res;
    }

    /**
     * The condition is scoped to the user's tenant, and the DAO's free/form-range ids are appended
     * to the service list. That list must therefore be mutable, and no deduplication is done.
     */
    public List<Long> getNoWeaFormWfIdList(WeaUser user) {
        FormRelateCondition formRelateCondition = new FormRelateCondition();
        formRelateCondition.setTenantKey(user.getTenantKey());
        List<Long> result = getService(user).getNoWeaFormWfIdList(formRelateCondition, user);
        result.addAll(getAllNoFormWfIds(user));
        return result;
    }

    /**
     * Same merge as getNoWeaFormWfIdList, starting from the service list that also excludes
     * external forms.
     */
    public List<Long> getNoWeaAndExternalFormWfIdList(WeaUser user) {
        FormRelateCondition formRelateCondition = new FormRelateCondition();
        formRelateCondition.setTenantKey(user.getTenantKey());
        List<Long> result = getService(user).getNoWeaAndExternalFormWfIdList(formRelateCondition, user);
        result.addAll(getAllNoFormWfIds(user));
        return result;
    }

    /**
     * The query is scoped by tenant key and by the current module from ModuleUtil.
     */
    public List<Long> getAllNoFormWfIds(WeaUser user) {
       return formRelateDao.selectAllFreeAndFormRangeIds(user.getTenantKey(), ModuleUtil.getModule());
    }


    /**
     * 通过wfId判断是否为自由表单
     * @param workflowId
     * @return
     */
    public boolean isNoFormByWfId(long workflowId){

       // Delegates entirely to the form-range check, so it is true only for workflows with isFree
       // 1 and relateFormMode 1.
       return isChooseFormRangeByWfId(workflowId);
    }

    public boolean isChooseFormRangeByWfId(long workflowId){
        // Non-positive ids return false before the cache is read.
        if(workflowId <= 0){
            return false;
        }
        WfpBaseComInfo wfpBaseComInfo = comInfoCache.getCacheById(WfpBaseComInfo.class,workflowId);
        // A cache miss counts as not form-range.
        if(wfpBaseComInfo == null){
            return false;
        }
        // Both flags must equal 1; for example isFree 1 with relateFormMode 0 gives false.
        return wfpBaseComInfo.getIsFree() == 1 && wfpBaseComInfo.getRelateFormMode() == 1;
    }

    /**
     * A null condition gives false without a cache check. A freeForm of TRUE gives true directly.
     * Otherwise, including a null freeForm, the answer comes from the workflow's cached base info.
     */
    public boolean isChooseFormRangeByRpcCondition(long workflowId,FieldPermissionRestCondition condition){
        boolean isFreeForm = false;
        if(condition!=null){
            if(Boolean.TRUE.equals(condition.getFreeForm())){
                isFreeForm = true;
            }else{
                isFreeForm = isChooseFormRangeByWfId(workflowId);
            }
        }
        return isFreeForm;
    }

    /**
     * A node counts as changed when layoutId is positive or mLayoutId is non-null and positive; a
     * null node gives false.
     */
    public boolean hasChangedNodeRelateFormSet(WfpNodeFormRelateEntity nodeFormRelate) {
        if (nodeFormRelate == null) {
            return false;
        }
        if (nodeFormRelate.getLayoutId() > 0) {
            return true;
        }
        if (nodeFormRelate.getmLayoutId() != null && nodeFormRelate.getmLayoutId() > 0) {
            return true;
        }
        return false;
    }
}
