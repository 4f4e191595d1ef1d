/*
 * When a workflow is saved as a new version, rewrites layout ids in the new workflow's to-doc
 * configuration. It uses the old-to-new layout id mapping carried by the form entity. With no form
 * entity or no mapping it does nothing and still returns true.
 */
package com.zalmevel.workflow.pathdef.global.version.handler.hook;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.version.annotation.WfCnvHookImpl;
import com.zalmevel.workflow.engine.version.entity.WfCnvBaseParamsEntity;
import com.zalmevel.workflow.engine.version.entity.WfCnvFormEntity;
import com.zalmevel.workflow.engine.version.handler.WfCnvHookHandler;
import com.zalmevel.workflow.pathdef.path.cmd.todoc.CnvReplaceToDocConfigLayoutIdCmd;

import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

/**
 * 表单存为新版时：
 * 替换不同版本表单关联的布局id
 */
@Component
@WfCnvHookImpl(moduleType = ModuleType.WORKFLOW, global = false)
public class WfCnvFormLayoutHookImpl implements WfCnvHookHandler {

    @Override
    public boolean handler(WfCnvBaseParamsEntity requestParams) throws Exception {
        WfCnvFormEntity wfCnvFormEntity = requestParams.getWfCnvFormEntity();
        Map<Long, Long> layoutIdMapping = wfCnvFormEntity != null ? wfCnvFormEntity.getLayoutIdMapping() : null;
        if (layoutIdMapping != null) {
            // The command takes string ids, so each Long key and value is converted with
            // null2String: 7 -> 70 becomes "7" -> "70".
            Map<String, String> mapping = layoutIdMapping.entrySet().stream()
                    .collect(Collectors.toMap(e -> DataTransUtil.null2String(e.getKey()), e -> DataTransUtil.null2String(e.getValue())));
            // The command runs against the new workflow id only; the old id is not passed.
            CommandExecutorUtil.execute(new CnvReplaceToDocConfigLayoutIdCmd(requestParams.getNewWorkflowId(), mapping, requestParams.getUser()));
        }
        return true;
    }

    @Override
    public void rollBack(WfCnvBaseParamsEntity requestParams) throws Exception {
    }
}
