package com.zalmevel.workflow.pathdef.global.service;

import java.util.Map;

/**
 * Easy (simple) mode / advanced mode of the workflow definition pages, per user.
 */
public interface WfpEasyModeService {

    /** Switches the current user's display mode (params: displayType). */
    Boolean changeType(Map<String, Object> param);

    /** Whether the current user works in easy mode. */
    Boolean judgeEasyMode();
}
