/*
 * Single-field counterpart of GetDoubleFieldAssignmentSettingCmd. It fetches the workflow's single
 * field list, turns it into target field options in mode 1 and wraps them in a result. Any failure
 * is logged with the workflow id and answered with an empty result.
 */
package com.zalmevel.workflow.pathdef.cmd;

import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.entity.SingleFieldAssignmentSettingResult;
import com.zalmevel.workflow.pathdef.entity.SingleFieldInfoDTO;
import com.zalmevel.workflow.pathdef.interfaces.FmFieldInfoService;
import com.zalmevel.workflow.pathdef.util.BuildFieldObjUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetSingleFieldAssignmentSettingCmd extends AbstractCommonCommand<SingleFieldAssignmentSettingResult> {

    private static Logger logger = LoggerFactory.getLogger(GetSingleFieldAssignmentSettingCmd.class);

    private long workflowId;

    @Autowired
    FmFieldInfoService fmFieldInfoService;

    @Autowired
    BuildFieldObjUtil buildFieldObjUtil;

    public GetSingleFieldAssignmentSettingCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    @Override
    public SingleFieldAssignmentSettingResult execute(CommandContext commandContext) {
        try{
            // Only one field list is fetched here, so there are no extended fields and no relate
            // type.
            List<SingleFieldInfoDTO> fieldInfoBOList = fmFieldInfoService.obtainSingleFieldInfo(workflowId,user);
            // Mode 1 and the overload without a relate type set this apart from the double-field
            // command's mode 0.
            List<WeaFormOption> targetFiledOptions = buildFieldObjUtil.buildFiled(fieldInfoBOList,workflowId, 1);
            SingleFieldAssignmentSettingResult singleFieldAssignmentSettingResult = new SingleFieldAssignmentSettingResult();
            singleFieldAssignmentSettingResult.setTargetFieldOptions(targetFiledOptions);
            return singleFieldAssignmentSettingResult;
        }catch (Exception e){
            logger.error("[GetSingleFieldAssignmentSettingCmd]报错workflowId:"+workflowId,e);
            logger.error("执行失败",e);
            return new SingleFieldAssignmentSettingResult();
        }
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }
}
