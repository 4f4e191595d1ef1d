/*
 * Department abbreviation maintenance service: each method packs the request parameters together
 * with the inherited user into a command object and runs it through the inherited commandExecutor,
 * returning whatever the command produces, and no state is kept between calls.
 */
package com.zalmevel.workflow.mark.services.impl;

import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.mark.cmd.abbr.DoSaveDeptAbbrCmd;
import com.zalmevel.workflow.mark.cmd.abbr.GetMarkDeptAbbrEditTableCmd;
import com.zalmevel.workflow.mark.cmd.abbr.GetMarkPronounSearchConditionCmd;
import com.zalmevel.workflow.mark.services.DeptAbbrService;

import java.util.Map;

/**
 * <p>Description: 简称维护 Service</p>
 *
 */
public class DeptAbbrServiceImpl extends WeaService implements DeptAbbrService {
    @Override
    public boolean saveDeptAbbrList(Map<String, Object> params) {
        // The cast unboxes the command result, so a null result would throw NullPointerException
        // rather than come back as false.
        return (boolean) commandExecutor.execute(new DoSaveDeptAbbrCmd(params, user));
    }

    @Override
    public WeaTable getDeptAbbrEditTable(Map<String, Object> params) {
        return commandExecutor.execute(new GetMarkDeptAbbrEditTableCmd(params, user));
    }

    @Override
    public Map<String, Object> getMarkPronounSearchCondition(Map<String, Object> params) {
        return commandExecutor.execute(new GetMarkPronounSearchConditionCmd(params, user));
    }
}
