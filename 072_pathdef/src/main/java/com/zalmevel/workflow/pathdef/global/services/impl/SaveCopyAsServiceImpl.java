/*
 * Copies an existing workflow into a new one and returns the NewVersionEntity that
 * CreateNewVersionHandler produces. A copy can come from a parameter map or be saved as a
 * company-level template from a DTO. Both save paths follow the same order: create the copy, read
 * its new workflow id, and only if the entity reports success move the front-end multi-language
 * entries to the new id and then sync the typed name and description into multi-language. The two
 * form getters pass a command built from the workflow id and the inherited user to the inherited
 * command executor, and return the form it produces.
 */
package com.zalmevel.workflow.pathdef.global.services.impl;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.constant.pathdef.version.SaveSrcEnum;
import com.zalmevel.workflow.common.constant.pathdef.version.SaveTypeEnum;
import com.zalmevel.workflow.common.dto.pathdef.path.WfpSaveAsTemplateDTO;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.version.core.CreateNewVersionHandler;
import com.zalmevel.workflow.engine.version.entity.NewVersionEntity;
import com.zalmevel.workflow.pathdef.global.cmd.GetSaveAsNewInfoFormCmd;
import com.zalmevel.workflow.pathdef.global.cmd.GetSaveAsTemplateFormCmd;
import com.zalmevel.workflow.pathdef.global.services.SaveCopyAsService;
import com.zalmevel.workflow.pathdef.global.util.DefaultMultiLangUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class SaveCopyAsServiceImpl extends WeaService implements SaveCopyAsService {

    private static Logger log = LoggerFactory.getLogger(SaveCopyAsServiceImpl.class);

    @Autowired
    WfpMultiLangUtil wfpMultiLangUtil;

    @Autowired
    CreateNewVersionHandler createNewVersionHandler;

    /**
     * 获取另存新流程弹框配置
     *
     * @param workflowId 流程id
     */
    @Override
    public WeaForm getSaveAsNewInfoForm(long workflowId, String viewType) {
        return commandExecutor.execute(new GetSaveAsNewInfoFormCmd(workflowId, viewType, this.user));
    }

    /**
     * 另存为新流程
     */
    @Override
    public NewVersionEntity saveCopyAs(Map<String, Object> params) {
        // The caller's map is changed in place: any saveType it held is overwritten with the COPY
        // operation type, so this method always requests a copy whatever the front end sent.
        params.put("saveType", SaveTypeEnum.COPY.getOptType());
        NewVersionEntity newVersionEntity = createNewVersionHandler.doCreateNewVersion(params,user);
        // The new id is read before the result check; the sync calls below run only when the copy
        // reported success.
        long newWorkflowId = DataTransUtil.getLongValue(newVersionEntity.getNewWorkflowId());
        // Each multi-language block runs only when its key was sent and the copy succeeded; the
        // value is cast unchecked to a map, and handleMultiLang then reads its targetId entry.
        if(params.containsKey("workflowNameMultiLang")&& newVersionEntity.getResult()){
            //处理对象名称多语言
            handleMultiLang((Map<String,Object>)params.get("workflowNameMultiLang"),newWorkflowId, WfpMultiLangTableFieldConfEnum.wfp_base_workflowname);
            // Called only after the name entries have been moved to the new id, with an empty
            // list; the description block has no such follow-up call.
            defaultMultiLangUtil.handleWorkflowName(newWorkflowId,new ArrayList<>(),user);
        }
        if(params.containsKey("workflowDescMultiLang")&& newVersionEntity.getResult()) {
            //处理对象描述多语言
            handleMultiLang((Map<String,Object>)params.get("workflowDescMultiLang"),newWorkflowId,WfpMultiLangTableFieldConfEnum.wfp_base_workflowdesc);
        }
        //将输入的名称和描述同步到多语言
        if (newVersionEntity.getResult()) {
            // Runs after both handleMultiLang calls, so it works on the new workflow id; pathName
            // and pathDesc go through null2String, so a missing key still passes a String.
            wfpMultiLangUtil.syncInputValueToMultiLang(WfpMultiLangTableFieldConfEnum.getTableFieldStr(WfpMultiLangTableFieldConfEnum.wfp_base_workflowname), newWorkflowId, DataTransUtil.null2String(params.get("pathName")), user);
            wfpMultiLangUtil.syncInputValueToMultiLang(WfpMultiLangTableFieldConfEnum.getTableFieldStr(WfpMultiLangTableFieldConfEnum.wfp_base_workflowdesc), newWorkflowId, DataTransUtil.null2String(params.get("pathDesc")), user);
        }

        return newVersionEntity;
    }

    //处理另存新流程前端传过的多语言内容
    private void handleMultiLang(Map<String,Object> multiMap,long newWorkflowId,WfpMultiLangTableFieldConfEnum multiLangEnum){
        // One helper serves both name and description: it converts the front-end targetId to long
        // and passes it, newWorkflowId and the chosen table field to replaceTargetId.
        long targetId = DataTransUtil.getLongValue(multiMap.get("targetId"));
        wfpMultiLangUtil.replaceTargetId(multiLangEnum,targetId,newWorkflowId,user);
    }

    /**
     * 审批存为模板
     */
    @Override
    public NewVersionEntity saveAsTemplate(WfpSaveAsTemplateDTO wfpSaveAsTemplateDTO) {
        // A null DTO, a workflowId of 0 or below, or a null name makes the method log and return
        // null instead of an entity, so callers must expect null; a null description gets through.
        if (wfpSaveAsTemplateDTO == null || wfpSaveAsTemplateDTO.getWorkflowId() <= 0 || wfpSaveAsTemplateDTO.getWorkflowName() == null) {
            log.info("==wfp==审批存为模板参数异常,wfpSaveAsTemplateDTO:" + wfpSaveAsTemplateDTO);
            return null;
        }
        // Builds the kind of map saveCopyAs receives, still with saveType COPY, and adds
        // belongType COMPANY, the save-as-template saveSrc code and the DTO's subCompanyId.
        Map<String, Object> map = new HashMap<>();
        map.put("workflowId", wfpSaveAsTemplateDTO.getWorkflowId());
        map.put("saveType", SaveTypeEnum.COPY.getOptType());
        map.put("belongType", WfpBelongType.COMPANY.getCode());
        map.put("pathName", wfpSaveAsTemplateDTO.getWorkflowName());
        map.put("pathDesc", wfpSaveAsTemplateDTO.getWorkflowDesc());
        map.put("saveSrc", SaveSrcEnum.SAVE_AS_TEMPLATE.getCode());
        map.put("subCompanyId", wfpSaveAsTemplateDTO.getSubCompanyId());
        NewVersionEntity newVersionEntity = createNewVersionHandler.doCreateNewVersion(map, user);
        long newWorkflowId = DataTransUtil.getLongValue(newVersionEntity.getNewWorkflowId());
        // Here presence is tested by a non-null getter rather than containsKey, but the rule is
        // the same: move multi-language entries only after a successful copy.
        if(wfpSaveAsTemplateDTO.getWorkflowNameMultiLang()!= null && newVersionEntity.getResult()){
            //处理对象名称多语言
            handleMultiLang(wfpSaveAsTemplateDTO.getWorkflowNameMultiLang(),newWorkflowId, WfpMultiLangTableFieldConfEnum.wfp_base_workflowname);
            defaultMultiLangUtil.handleWorkflowName(newWorkflowId,new ArrayList<>(),user);
        }
        if(wfpSaveAsTemplateDTO.getWorkflowDescMultiLang()!= null && newVersionEntity.getResult()) {
            //处理对象描述多语言
            handleMultiLang(wfpSaveAsTemplateDTO.getWorkflowDescMultiLang(),newWorkflowId,WfpMultiLangTableFieldConfEnum.wfp_base_workflowdesc);
        }
        //将输入的名称和描述同步到多语言
        if (newVersionEntity.getResult()) {
            // The DTO's name and description are passed as they are, without null2String, so a
            // null description reaches syncInputValueToMultiLang as null.
            wfpMultiLangUtil.syncInputValueToMultiLang(WfpMultiLangTableFieldConfEnum.getTableFieldStr(WfpMultiLangTableFieldConfEnum.wfp_base_workflowname), newWorkflowId, wfpSaveAsTemplateDTO.getWorkflowName(), user);
            wfpMultiLangUtil.syncInputValueToMultiLang(WfpMultiLangTableFieldConfEnum.getTableFieldStr(WfpMultiLangTableFieldConfEnum.wfp_base_workflowdesc), newWorkflowId, wfpSaveAsTemplateDTO.getWorkflowDesc(), user);
        }
        return newVersionEntity;
    }

    /**
     * 获取另存为模板配置
     */
    @Override
    public WeaForm getSaveAsTemplateForm(long workflowId) {
        return commandExecutor.execute(new GetSaveAsTemplateFormCmd(workflowId, this.user));
    }

    /**
     * Injected like the two fields above although it is declared last; both save methods call it
     * after moving the name entries.
     */
    @Autowired
    private DefaultMultiLangUtil defaultMultiLangUtil;
}
