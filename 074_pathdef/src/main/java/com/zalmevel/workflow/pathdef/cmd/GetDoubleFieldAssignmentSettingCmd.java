/*
 * Fetches the fixed and first extended fields of a workflow, plus its target relate type, and
 * turns both field lists into form options with the same builder settings. Any failure is logged
 * and answered with an empty result instead of an exception.
 */
package com.zalmevel.workflow.pathdef.cmd;

import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.entity.DoubleFieldAssignmentSettingResult;
import com.zalmevel.workflow.pathdef.entity.DoubleFieldInfoDTO;
import com.zalmevel.workflow.pathdef.interfaces.FmFieldInfoService;
import com.zalmevel.workflow.pathdef.util.BuildFieldObjUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 根据流程id查询目标字段和扩展字段,并转换成字段选项
 */
public class GetDoubleFieldAssignmentSettingCmd extends AbstractCommonCommand<DoubleFieldAssignmentSettingResult> {

    private static Logger logger = LoggerFactory.getLogger(GetDoubleFieldAssignmentSettingCmd.class);
    private long workflowId;

    @Autowired
    FmFieldInfoService fmFieldInfoService;

    @Autowired
    BuildFieldObjUtil buildFieldObjUtil;

    public GetDoubleFieldAssignmentSettingCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    @Override
    public DoubleFieldAssignmentSettingResult execute(CommandContext commandContext) {
        try{
            // One service call returns both field groups and the relate type used below.
            DoubleFieldInfoDTO fieldInfoBOList = fmFieldInfoService.obtainDoubleFieldInfo(workflowId,user);
            // Both lists use mode 0 and the workflow's relate type. Fixed fields become target
            // options and extended fields become first-extended options. The single-field command
            // uses mode 1 without a relate type.
            List<WeaFormOption> targetFieldOptions = buildFieldObjUtil.buildFiled(fieldInfoBOList.getFixedField(),workflowId, 0,fieldInfoBOList.getTargetRelateType());
            List<WeaFormOption> firstExtendedFieldOptions = buildFieldObjUtil.buildFiled(fieldInfoBOList.getFirstExtendedField(),workflowId, 0,fieldInfoBOList.getTargetRelateType());
            DoubleFieldAssignmentSettingResult doubleFieldAssignmentSettingResult = new DoubleFieldAssignmentSettingResult();
            doubleFieldAssignmentSettingResult.setTargetFieldOptions(targetFieldOptions);
            doubleFieldAssignmentSettingResult.setFirstExtendedFieldOptions(firstExtendedFieldOptions);
            return doubleFieldAssignmentSettingResult;
        }catch (Exception e){
            logger.error("[GetDoubleFieldAssignmentSettingCmd]报错workflowId:"+workflowId,e);
            logger.error("执行失败",e);
            return new DoubleFieldAssignmentSettingResult();
        }
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }
}
