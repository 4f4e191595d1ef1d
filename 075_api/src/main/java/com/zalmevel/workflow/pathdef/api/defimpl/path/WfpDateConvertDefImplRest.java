/*
 * Implements the date convert REST interface. Its one void method returns at once and changes no
 * state.
 */
package com.zalmevel.workflow.pathdef.api.defimpl.path;

import com.zalmevel.workflow.pathdef.api.rest.path.WfpDateConvertRest;

public class WfpDateConvertDefImplRest implements WfpDateConvertRest {
    @Override
    public void removeAllComInfo() {
        return;
    }
}
