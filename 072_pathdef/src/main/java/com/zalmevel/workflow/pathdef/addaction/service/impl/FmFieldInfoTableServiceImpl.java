/*
 * Builds the field lists shown in the field mapping maintenance table. The base lists come from
 * GetFieldMappingTableFieldInfoCmd, run on the inherited commandExecutor. Then, for each of the
 * target and source workflow ids that is positive, that workflow's base info selects a bridge
 * service, and the bridge's extension fields are appended. Target fields go to the fixed fields
 * and source fields to the first extended fields. Both bridge calls receive the same JSON copy of
 * the request. The form-type check is a single command run on the same executor.
 */
package com.zalmevel.workflow.pathdef.addaction.service.impl;

import cn.hutool.core.convert.Convert;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.workflow.common.bridge.BridgeWfEngineServiceDispatchUtil;
import com.zalmevel.workflow.common.constant.pathdef.path.BridgeServiceEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.pathdef.addaction.cmd.GetFieldMappingTableFieldInfoCmd;
import com.zalmevel.workflow.pathdef.addaction.cmd.JudgeIsWeaFormCmd;
import com.zalmevel.workflow.pathdef.entity.DoubleFieldInfoDTO;
import com.zalmevel.workflow.pathdef.entity.SingleFieldInfoDTO;
import com.zalmevel.workflow.pathdef.entity.fieldmappingtable.FmTableFieldInfoDto;
import com.zalmevel.workflow.pathdef.interfaces.FmFieldInfoTableService;
import com.zalmevel.workflow.pathdef.path.services.impl.BaseSetServiceImpl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("workflow_fmFieldInfo")
public class FmFieldInfoTableServiceImpl extends WeaService implements FmFieldInfoTableService {

    /**
     * Dispatches extension-field requests to whichever engine bridge a workflow's base info names.
     */
    @Autowired
    BridgeWfEngineServiceDispatchUtil bridgeWfEngineServiceDispatchUtil;

    /**
     * 获取微搭与工作流字段映射维护表字段信息
     * 目标流程和来源流程的扩展字段分别追加到固定字段和第一扩展字段中
     *
     * @param fmTableFieldInfoDto 入参
     * @return 获取微搭与工作流字段映射维护表字段信息
     */
    @Override
    public DoubleFieldInfoDTO getFieldMappingTableFieldInfo(FmTableFieldInfoDto fmTableFieldInfoDto) {
        // The returned DTO's fixed and first-extended lists must be modifiable, because the steps
        // below call addAll on them.
        DoubleFieldInfoDTO doubleFieldInfoDTO = commandExecutor.execute(new GetFieldMappingTableFieldInfoCmd(fmTableFieldInfoDto, fmTableFieldInfoDto.getUser()));
        // The request is converted to a JSONObject once and reused as the parameter for both the
        // target and source bridge calls.
        JSONObject jsonObject = (JSONObject) JSON.toJSON(fmTableFieldInfoDto);
        // A null or non-positive id skips this step; e.g. targetWorkflowId 0 leaves the fixed
        // fields exactly as the command built them.
        if(fmTableFieldInfoDto.getTargetWorkflowId() != null && fmTableFieldInfoDto.getTargetWorkflowId() > 0){
            // BaseSetServiceImpl is obtained through ServiceUtil for the request's user, so base
            // info is read in that user's context.
            WfpBaseInfoEntity targetBaseInfoEntity = ServiceUtil.getService(BaseSetServiceImpl.class, fmTableFieldInfoDto.getUser()).getBaseInfo(fmTableFieldInfoDto.getTargetWorkflowId());
            if (targetBaseInfoEntity != null) {
                // The workflow's configured bridge service value is mapped to a BridgeServiceEnum,
                // which picks the bridge that supplies the extension fields.
                JSONArray fieldMappingExtendFields = bridgeWfEngineServiceDispatchUtil.getFieldMappingExtendFields(BridgeServiceEnum.getBridge(targetBaseInfoEntity.getBridgeService()), jsonObject);
                if (fieldMappingExtendFields != null && fieldMappingExtendFields.size() > 0) {
                    // Each JSON element is converted to a SingleFieldInfoDTO and appended after
                    // the command's own fields, so extension fields always come last.
                    doubleFieldInfoDTO.getFixedField().addAll(Convert.toList(SingleFieldInfoDTO.class, fieldMappingExtendFields));
                }
            }
        }
        // Same steps for the source workflow, but its extension fields go to the first extended
        // field list. The two branches are independent, so both, one or neither may add fields.
        if (fmTableFieldInfoDto.getSrcWorkflowId() != null && fmTableFieldInfoDto.getSrcWorkflowId() > 0) {
            WfpBaseInfoEntity srcBaseInfoEntity = ServiceUtil.getService(BaseSetServiceImpl.class, fmTableFieldInfoDto.getUser()).getBaseInfo(fmTableFieldInfoDto.getSrcWorkflowId());
            if (srcBaseInfoEntity != null) {
                JSONArray fieldMappingExtendFields = bridgeWfEngineServiceDispatchUtil.getFieldMappingExtendFields(BridgeServiceEnum.getBridge(srcBaseInfoEntity.getBridgeService()), jsonObject);
                if (fieldMappingExtendFields != null && fieldMappingExtendFields.size() > 0) {
                    doubleFieldInfoDTO.getFirstExtendedField().addAll(Convert.toList(SingleFieldInfoDTO.class, fieldMappingExtendFields));
                }
            }
        }
        return doubleFieldInfoDTO;
    }

    @Override
    public boolean isWeaForm(long workflowId, WeaUser user) {
        // The whole check is delegated to JudgeIsWeaFormCmd on the inherited executor.
        return commandExecutor.execute(new JudgeIsWeaFormCmd(workflowId, user));
    }

}
