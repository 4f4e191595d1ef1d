/*
 * Supplies the fixed set of system context fields offered when conditions are defined on a path,
 * built by one static method.
 */
package com.zalmevel.workflow.common.util.pathdef;

import com.zalmevel.workflow.common.constant.formdef.SystemContext;

import java.util.ArrayList;
import java.util.List;

public class ConditionCommonUtil {

    /**
     * Builds a new mutable list on each call in the fixed order below, so a caller may add to or
     * reorder it without affecting other callers.
     */
    public static List<SystemContext> getSystemContextList (){
        List<SystemContext> systemList = new ArrayList<>();
        systemList.add(SystemContext.REQ_REQUEST_NAME);
        systemList.add(SystemContext.CREATE_USER);
        systemList.add(SystemContext.CREATE_DATE);
        systemList.add(SystemContext.CREATE_TIME);
        systemList.add(SystemContext.FINISH_TIME);
        systemList.add(SystemContext.CREATE_DEPT);
        systemList.add(SystemContext.CREATE_SUB);
        systemList.add(SystemContext.CREATE_JOB);
        systemList.add(SystemContext.CREATE_RANK);
        systemList.add(SystemContext.REQUEST_ID);
        systemList.add(SystemContext.REQUEST_LEVEL);
        return systemList;
    }

}
