/*
 * Extends the parent data-relation helper so that adding, deleting, fully deleting or recovering a
 * request's form-data link also updates the data's status on the form side. The overload of
 * addFormDataRelate that takes a relate type calls the parent's insert. When that insert reports
 * 200 and the type uses the bridge form service, it marks the data as a test or a created record
 * through that service. The delete, complete-delete and recover overrides each take the data id
 * the parent returns and pass it to updateFormDataDeleteType. That method routes by request id,
 * looks up the workflow, builds a FormManager and syncs one status for that single data id.
 */
package com.zalmevel.workflow.core.form.util;

import com.zalmevel.workflow.application.form.service.converter.FormManagerParamsConverter;
import com.zalmevel.workflow.bridge.form.util.BridgeFormServiceDispatchFactory;
import com.zalmevel.workflow.common.cfg.formmanager.FormManager;
import com.zalmevel.workflow.common.cfg.sharding.ShardingTableUtil;
import com.zalmevel.workflow.common.constant.formdef.FormDataStatusEnum;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.entity.formdef.condition.FormManagerBaseCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.RelateFormTypeCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.formdef.dao.DataRelateDao;
import com.zalmevel.workflow.engine.formdef.util.DataRelateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WfcRelateFormDataUtil extends DataRelateUtil {
    private static Logger log=LoggerFactory.getLogger(WfcRelateFormDataUtil.class);
    @Autowired
    private DataRelateDao relateDao;
    @Autowired
    private FormManagerParamsConverter formManagerParamsConverter;
    @Autowired
    private BridgeFormServiceDispatchFactory bridgeFormServiceDispatchFactory;

    @Override
    public long addFormDataRelate(long workflowId, long requestId, long relateFormId, long dataId, boolean isTest, WeaUser user){
        // This overload does nothing and returns -1; the overload below that takes a relate type
        // is the one that calls the parent's insert.
        return -1;
    }

    public long addFormDataRelate(long workflowId, long requestId, long relateFormId, long dataId, boolean isTest, WfpRelateFormType relateFormType, WeaUser user){
        long res=super.addFormDataRelate(workflowId,requestId,relateFormId,dataId,isTest,user);
        // Only a result of exactly 200 leads to the bridge update. Any other result skips it.
        if(res==200 && WfpRelateFormType.useWfBridgeForm(relateFormType)){
            List<Long> dataIds=Collections.singletonList(dataId);
            // A test request gets TESTREQUEST's delete type; any other request gets CREATESUCESS's
            // delete type.
            if(isTest){
                bridgeFormServiceDispatchFactory.getEsbAndSubBridgeFormService(new RelateFormTypeCondition(workflowId,relateFormType),user).batchUpdateDeleteTypeByDataIds(dataIds, FormDataStatusEnum.TESTREQUEST.getDeleteType(), OrgUtil.transWeaUser2Employee(user));
            }else{
                bridgeFormServiceDispatchFactory.getEsbAndSubBridgeFormService(new RelateFormTypeCondition(workflowId,relateFormType),user).batchUpdateDeleteTypeByDataIds(dataIds, FormDataStatusEnum.CREATESUCESS.getDeleteType(), OrgUtil.transWeaUser2Employee(user));
            }
            // After a bridge update the caller receives the data id, not the 200 status.
            return dataId;
        }
        // Positive results pass through unchanged, and zero or negative ones collapse to -1. For
        // example, 37 returns 37, while 0 or -5 returns -1.
        return res>0?res:-1L;
    }


    @Override
    public long deleteFormData(long requestId,WeaUser user){
        long dataId=super.deleteFormData(requestId,user);
        // The id returned by the parent's delete is both the data to mark and the value this
        // method returns on success.
        return updateFormDataDeleteType(requestId,dataId, FormDataStatusEnum.DELETE,user);
    }

    @Override
    public long completeDeleteFormData(long requestId, WeaUser user) {
        long dataId=super.completeDeleteFormData(requestId,user);
        return updateFormDataDeleteType(requestId,dataId, FormDataStatusEnum.PHYSICALDELETION,user);
    }

    @Override
    public long recoverFormData(long requestId, WeaUser user) {
        long dataId=super.recoverFormData(requestId,user);
        return updateFormDataDeleteType(requestId,dataId, FormDataStatusEnum.RECOVER,user);
    }

    /**
     * Returns -1 without syncing when the request has no workflow. Otherwise it syncs
     * formDataStatusEnum for dataId and returns dataId.
     */
    private long updateFormDataDeleteType(long requestId, long dataId,FormDataStatusEnum formDataStatusEnum,WeaUser user){
        try{
            // Sets the sharding key from the request id before the DAO lookup. If setting it
            // throws, the error is logged and the lookup still runs.
            ShardingTableUtil.setKeyWfcRequestId(DataTransUtil.null2String(requestId));
        }catch (Exception e){
            log.error("requestId:{}",requestId,e);
        }
        long workflowId = relateDao.selectWfIdByRequestId(requestId,user.getTenantKey());
        if (workflowId <= 0) {
            return -1;
        }
        FormManagerBaseCondition condition = new FormManagerBaseCondition(workflowId);
        // Only a physical deletion narrows the condition to relate delete types 0 and 2. Type 0 is
        // the one AddFormDataRelateCmd gives new records.
        if(FormDataStatusEnum.PHYSICALDELETION==formDataStatusEnum){
            List<Integer> deleteTypes=new ArrayList<>();
            deleteTypes.add(0);
            deleteTypes.add(2);
            condition.setRelateDeleteType(deleteTypes);
        }
        FormManager formManager = formManagerParamsConverter.paramsPerConvert(condition,user);
        // If no FormManager is built for the workflow's relate type, it retries with the relate
        // type forced to WEA_FORM.
        if(formManager==null){
            log.info("get formManager fail,requestId:{},workflowId:{}",requestId,workflowId);
            condition.setRelateType(WfpRelateFormType.WEA_FORM);
            formManager=formManagerParamsConverter.paramsPerConvert(condition,user);
        }
        Set<Long> dataIds=new HashSet<>(Collections.singletonList(dataId));
        formManager.syncFormDataStatus(dataIds,formDataStatusEnum,user);
        return dataId;
    }

}
