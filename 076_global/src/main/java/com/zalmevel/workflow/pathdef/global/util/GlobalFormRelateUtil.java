/*
 * Decides whether a workflow's form uses the new form designer. The workflow-id variant validates
 * the id and settles the deployment mode. When needed, it finds the workflow's first related form
 * and hands that form's type and key to the relation variant. The relation variant short-circuits
 * for private deployments, then checks a Redis cache by relate key and finally asks the remote
 * form service. Whenever no answer is available, it defaults to true.
 */
package com.zalmevel.workflow.pathdef.global.util;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.cache.redis.RedisGenericCacheManager;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.deploy.WfDeployUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcFormRest;
import com.zalmevel.workflow.engine.formdef.service.impl.FormRelateServiceImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class GlobalFormRelateUtil {

    private static final Logger log = LoggerFactory.getLogger(GlobalFormRelateUtil.class);

    /**
     * Remote form service, consulted only when the cache holds no answer.
     */
    @RpcReference(group = "workflow_engine")
    private WfcFormRest wfcFormRest;

    @Autowired
    WfDeployUtil wfDeployUtil;

    /**
     * Per-form answers, read under keys freeform:isnewform: followed by the relate key.
     */
    @Autowired
    private RedisGenericCacheManager<Boolean> newFormCacheManager;

    /**
     * When true, private deployments stop answering true outright and fall through to the per-form
     * checks; false if the property is absent.
     */
    @Value("${weaver.workflow.bridgeForm.existUseOldForm:false}")
    private boolean existUseOldForm;

    /**
     * 根据workflowId获得是否是新ebuilder/wea_form设计器
     */
    public boolean isNewFormDesignerByWorkflowId(Long workflowId, WeaUser user) {
        // A null, zero or negative workflowId throws IllegalStateException before any lookup; with
        // no user the answer is the tenant-less private-deployment flag.
        if(workflowId == null || workflowId <= 0) {
            throw new IllegalStateException("workflowId was invalid，workflowId:" + workflowId);
        }
        if(user == null) {
            return wfDeployUtil.isPrivateDeploy();
        }else {
            boolean privateDeploy = wfDeployUtil.isPrivateDeploy(user.getTenantKey());
            // 私有化环境，如果已经存在了 wea_form类型的表单 ，就按照旧设计器走
            if(privateDeploy && !existUseOldForm){
                // 私有化，无论老表单还是新表单都是新设计器
                return true;
            }else{
                FormRelateServiceImpl formRelateService= ServiceUtil.getService(FormRelateServiceImpl.class);
                WfpRelateFormEntity relateForm = formRelateService.getFirstRelateForm(workflowId, user);
                if(relateForm == null) {
                    // A workflow with no related form is logged and treated as using the new
                    // designer.
                    log.warn("this workflowId has no relate form, workflowId:" + workflowId);
                    return true;
                }
                // A missing relate type counts as WEA_FORM, so in a private deployment it skips
                // the type shortcut in the overload.
                WfpRelateFormType relateType = relateForm.getRelateType() == null ? WfpRelateFormType.WEA_FORM : relateForm.getRelateType();
                return isNewFormDesignerByWorkflowId(relateType,relateForm.getRelateKey(),privateDeploy,user);
            }
        }
    }

    /**
     * 根据关联关系获得是否是新ebuilder/新freeform设计器
     */
    public boolean isNewFormDesignerByWorkflowId(WfpRelateFormType relateFormType, long relateKey,Boolean privateDeploy,WeaUser user) {
        // As in the other overload, no user means the tenant-less deployment flag; a null
        // privateDeploy is looked up for the user's tenant.
        if(user == null) {
            return wfDeployUtil.isPrivateDeploy();
        }
        if(privateDeploy == null){
            privateDeploy = wfDeployUtil.isPrivateDeploy(user.getTenantKey());
        }
        // 私有化环境，如果已经存在了 wea_form类型的表单 ，就按照旧设计器走
        if(privateDeploy && !existUseOldForm){
            // 私有化，无论老表单还是新表单都是新设计器
            return true;
        }
        // 私有化，只有ebuilder或者老表单是旧设计器，其他都是新的
        if(privateDeploy && relateFormType != WfpRelateFormType.WEA_EBUILDER && relateFormType != WfpRelateFormType.WEA_FORM){
            // Private deployment with existUseOldForm set: only WEA_EBUILDER and WEA_FORM
            // relations reach the per-form check.
            return true;
        }
        // e.g. relateKey 42 reads freeform:isnewform:42, and a cached value wins over the remote
        // call.
        Boolean newForm = newFormCacheManager.getGeneric("freeform:isnewform:" + relateKey);
        if(newForm == null) {
            WeaResult<Boolean> newFormDesigner = wfcFormRest.isNewFormDesigner(relateKey, relateFormType,user);
            // A failed remote status falls back to true, like the other default branches.
            if (newFormDesigner.isStatus()) {
                return newFormDesigner.getData();
            } else {
                log.info("isNewFormDesignerByWorkflowId return default value");
                return true;
            }
        }else {
            return newForm;
        }
    }





}
