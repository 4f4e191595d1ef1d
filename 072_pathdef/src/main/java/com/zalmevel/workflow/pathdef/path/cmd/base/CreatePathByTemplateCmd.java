/*
 * Creates a new company workflow by copying an approval-flow template, then attaches the caller's
 * multi-language name and description to it. execute puts the template id, the copy save type, the
 * source and the whole DTO into a map for CreateNewVersionHandler. When the handler reports code
 * 200, it re-points any supplied multi-language entries at the new workflow id and syncs the typed
 * name and description into the multi-language store. It returns the new workflow's base info, or
 * null when the DTO is missing, the template id is not positive, or the handler reports another
 * code.
 */
package com.zalmevel.workflow.pathdef.path.cmd.base;

import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.constant.pathdef.version.SaveSrcEnum;
import com.zalmevel.workflow.common.constant.pathdef.version.SaveTypeEnum;
import com.zalmevel.workflow.common.dto.pathdef.path.WfpBaseSetFormDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.version.core.CreateNewVersionHandler;
import com.zalmevel.workflow.engine.version.entity.NewVersionEntity;
import com.zalmevel.workflow.pathdef.global.util.DefaultMultiLangUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.type.dao.TypeInfoDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class CreatePathByTemplateCmd extends AbstractCommonCommand<WfpBaseInfoEntity> {
    private static Logger log = LoggerFactory.getLogger(CreatePathByTemplateCmd.class);

    /**
     * 流程模板转化工作流
     */
    private WfpBaseSetFormDTO wfpBaseSetFormDTO;

    @Autowired
    private BaseInfoDao baseInfoDao;

    @Autowired
    private TypeInfoDao typeInfoDao;

    @Autowired
    private CreateNewVersionHandler createNewVersionHandler;

    @Autowired
    private DefaultMultiLangUtil defaultMultiLangUtil;

    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;

    public CreatePathByTemplateCmd(WfpBaseSetFormDTO wfpBaseSetFormDTO, WeaUser user) {
        this.wfpBaseSetFormDTO = wfpBaseSetFormDTO;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpBaseInfoEntity execute(CommandContext commandContext) {
        // A templateId of 0 or below is only logged, and the caller gets null rather than an
        // error.
        if (wfpBaseSetFormDTO == null || wfpBaseSetFormDTO.getTemplateId() <= 0){
            log.info("==dev==从审批流模板创建审批流，参数异常,wfpBaseSetFormDTO:" + wfpBaseSetFormDTO);
            return null;
        }

        Map<String,Object> map = new HashMap<String,Object>();
        // The template id goes in as workflowId so the handler copies from it, while pathName and
        // pathDesc give the copy its own name and description.
        map.put("workflowId", wfpBaseSetFormDTO.getTemplateId());
        map.put("saveType",SaveTypeEnum.COPY.getOptType());//复制
        map.put("belongType", WfpBelongType.COMPANY.getCode());
        //给新工作流命名
        map.put("pathName", wfpBaseSetFormDTO.getWorkflowName());
        map.put("pathDesc", wfpBaseSetFormDTO.getWorkflowDesc());
        map.put("saveSrc", SaveSrcEnum.IMPORT_BY_TEMPLATE.getCode());//来源为从审批流模版导入
        //把创建审批流相关信息放进去
        map.put("wfpBaseSetFormDTO",wfpBaseSetFormDTO);
        NewVersionEntity newVersionEntity = createNewVersionHandler.doCreateNewVersion(map,user);

        // Any code other than 200 returns null and skips all the multi-language work below.
        if(newVersionEntity.getCode()!= 200)
            return null;

        // The handler's new id is converted to a long; every later step keys on it.
        long newWorkflowId = DataTransUtil.getLongValue(newVersionEntity.getNewWorkflowId());

        // Multi-language maps are optional; for each one present, its targetId is replaced with
        // the new workflow id.
        if(wfpBaseSetFormDTO.getWorkflowNameMultiLang() != null){
            handleMultiLang(wfpBaseSetFormDTO.getWorkflowNameMultiLang(),newWorkflowId,WfpMultiLangTableFieldConfEnum.wfp_base_workflowname);
            // Called only when a name map was supplied, and then with an empty list.
            defaultMultiLangUtil.handleWorkflowName(newWorkflowId, new ArrayList<>(), user);
        }
        if(wfpBaseSetFormDTO.getWorkflowDescMultiLang() != null){
            handleMultiLang(wfpBaseSetFormDTO.getWorkflowDescMultiLang(),newWorkflowId,WfpMultiLangTableFieldConfEnum.wfp_base_workflowdesc);
        }

        //将填写的名称和描述同步到多语言
        wfpMultiLangUtil.syncInputValueToMultiLang(WfpMultiLangTableFieldConfEnum.getTableFieldStr(WfpMultiLangTableFieldConfEnum.wfp_base_workflowname),newWorkflowId,DataTransUtil.null2String(wfpBaseSetFormDTO.getWorkflowName()),user);
        wfpMultiLangUtil.syncInputValueToMultiLang(WfpMultiLangTableFieldConfEnum.getTableFieldStr(WfpMultiLangTableFieldConfEnum.wfp_base_workflowdesc),newWorkflowId,DataTransUtil.null2String(wfpBaseSetFormDTO.getWorkflowDesc()),user);

        // The row is read back by the new id, the user's tenant key and the current module, so the
        // caller gets the stored base info.
        return baseInfoDao.getBaseInfo(newWorkflowId,user.getTenantKey(),ModuleUtil.getModule());
    }

    /**
     * Reads "targetId" from the supplied map as a long and asks replaceTargetId to swap it for
     * newWorkflowId under the given table-field enum.
     */
    private void handleMultiLang(Map<String,Object> multiMap,long newWorkflowId,WfpMultiLangTableFieldConfEnum multiLangEnum){
        long targetId = DataTransUtil.getLongValue(multiMap.get("targetId"));
        wfpMultiLangUtil.replaceTargetId(multiLangEnum,targetId,newWorkflowId,user);
    }
}
