/*
 * Reads and deletes mobile interaction data attached to a workflow request's form data. The
 * form-side service is looked up as a Spring bean named after the current module, with a generic
 * bean as the fallback. The form data id is found through the workflow's first related form. The
 * read and delete entry points catch and log every exception, so callers get an empty list or true
 * instead of an error.
 */
package com.zalmevel.workflow.core.util.form;

import com.zalmevel.common.form.data.field.MobileInteractData;
import com.zalmevel.common.form.data.field.MobileInteractService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.SpringBeanUtil;
import com.zalmevel.workflow.core.form.util.WfcRelateFormDataUtil;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MobileInteractUtil {

    private static Logger logger = LoggerFactory.getLogger(MobileInteractUtil.class);

    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;
    @Autowired
    private WfcRelateFormDataUtil wfcRelateFormDataUtil;

    /**
     * The bean name is "workflow_MobileInteractService" in the workflow module, otherwise the
     * module's form source name plus "_MobileInteractService".
     */
    public MobileInteractService getMobileInteractService() {
        MobileInteractService mobileInteractService = null;
        String beanName = "workflow_MobileInteractService";
        if(ModuleUtil.getModuleType()!=ModuleType.WORKFLOW){
            beanName = ModuleUtil.getModuleType().getFormModuleSource().name() +"_MobileInteractService";
        }
        try{
            mobileInteractService = (MobileInteractService)SpringBeanUtil.getBean(beanName);
        }catch (Exception e){
            beanName = "mobileInteractService";
            mobileInteractService = (MobileInteractService)SpringBeanUtil.getBean(beanName);
        }
        
        return mobileInteractService;
    }
    
    /**
     * Returns 0 when the workflow has no related form or the lookup fails; otherwise it returns
     * the data id of the request in the first related form.
     */
    public long getDataIdByRequestId(long requestid,long workflowId,WeaUser user){
        
        long dataId = 0;
        try{
            List<WfpRelateFormEntity> relateForms = wfpRelateFormRest.getRelateFormList( workflowId, user);
            if(relateForms==null||relateForms.size()==0){
                logger.info("审批未设置表单 requestid:{} workflowId:{}",requestid,workflowId);
                return 0;
            }
            WfpRelateFormEntity relateForm = relateForms.get(0);
            dataId = wfcRelateFormDataUtil.getFormDataId(requestid, relateForm.getId(),user);
        }catch(Exception e){
            logger.error( e.getMessage(),e );
        }
        
        return dataId;
    }
    
    /**
     * Never returns null: no service, a data id of 0 or less, or any exception all give an empty
     * list.
     */
    public List<MobileInteractData> getMobileInteractData(long requestid,long workflowId,WeaUser user){
        List<MobileInteractData> result = null;
        try{
            MobileInteractService mobileInteractService = getMobileInteractService();
            if(null!=mobileInteractService){
                long dataId = getDataIdByRequestId( requestid, workflowId, user);
                if(dataId>0){
                    SimpleEmployee employee = OrgUtil.transWeaUser2Employee(user);
                    result = mobileInteractService.getMobileInteractData(dataId, 0, employee);
                }
            }
        }catch(Exception e){
            logger.error( e.getMessage(),e.fillInStackTrace() );
        }
        return null==result?new ArrayList<>():result;
    }
    
    /**
     * Parses comma-separated ids, dropping non-positive and repeated ones, e.g. "3,0,3" gives [3];
     * it returns true whether or not a delete ran.
     */
    public boolean deleteMobileInteractData(String idsStr,WeaUser user){
        
        try{
            List<Long> ids  = Arrays.stream( idsStr.split(","))
                    .map(id -> DataTransUtil.getLongValue( id) )
                    .filter(id -> id>0l).distinct().collect( Collectors.toList());
            if(ids.size()>0){
                MobileInteractService mobileInteractService = getMobileInteractService();
                if(null!=mobileInteractService){
                    SimpleEmployee employee = OrgUtil.transWeaUser2Employee(user);
                    mobileInteractService.deleteByIds(ids,employee);
                }
            }
        }catch(Exception e){
            logger.error( e.getMessage(),e.fillInStackTrace() );
        }
        return true;
    }


    
}
