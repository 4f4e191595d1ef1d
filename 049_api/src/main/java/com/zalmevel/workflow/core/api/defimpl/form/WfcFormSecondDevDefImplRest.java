package com.zalmevel.workflow.core.api.defimpl.form;

import com.zalmevel.common.form.relate.view.FormViewRelateConfig;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.core.api.rest.form.WfcFormSecondDevRest;

import java.util.Map;

/**
 * Default WfcFormSecondDevRest: returns null; the workflow's implementation overrides it.
 */
public class WfcFormSecondDevDefImplRest implements WfcFormSecondDevRest {

    @Override
    public Map<String, FormViewRelateConfig> getFieldViewConfigByWfIdAndNodeId(long workflowId, long nodeId, TerminalType terminalType, SimpleEmployee operator) {
        return null;
    }
}
