/*
 * Clears the cached workflow base, node and type info held by WfpComInfoUtil in a single call.
 */
package com.zalmevel.workflow.pathdef.path.api.rest.impl;

import com.zalmevel.workflow.pathdef.api.rest.path.WfpDateConvertRest;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("workflowPath_WfpDateConvertRest")
public class WfpDataConvertRestImpl implements WfpDateConvertRest {
    @Autowired
    WfpComInfoUtil wfpComInfoUtil;

    @Override
    public void removeAllComInfo(){
        // The three removals run back to back, so an exception in one skips the ones after it.
        wfpComInfoUtil.removeWfpBaseAllCache();
        wfpComInfoUtil.removeWfpNodeAllCache();
        wfpComInfoUtil.removeWfpTypeAllCache();
    }
}
