/*
 * Spring bean answering the WfpMarkTest call with a constant string; it reads no state and calls
 * nothing else.
 */
package com.zalmevel.workflow.pathdef.mark.api.rest.impl;

import com.zalmevel.workflow.pathdef.api.rest.mark.WfpMarkTest;

import org.springframework.stereotype.Service;

@Service("workflowPathdef_marktest")
public class WfpMartTestImpl implements WfpMarkTest {

    @Override
    public String markTest() {
        return "success111";
    }


}
