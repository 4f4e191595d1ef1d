/*
 * Picks the PC, mobile app or jump-link path for a message by module type, using the current
 * thread's type when none is passed. Each picker returns the EBUILDER path only for EBUILDER; null
 * and every other type get the workflow path.
 */
package com.zalmevel.workflow.core.util.msg;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.util.ModuleUtil;

/**
 * 消息模块URL获取工具类
 *
 */
public class MsgUrlUtil {
    public static final String WORKFLOW_PC_URL = "/sp/workflow/adapter/flowpage/view/";
    /**
     * The workflow PC and app paths are identical, so only EBUILDER differs between PC and app, by
     * its /mobile prefix.
     */
    public static final String WORKFLOW_APP_URL = "/sp/workflow/adapter/flowpage/view/";
    public static final String EBUILDER_PC_URL = "/sp/ebdfpage/ebflowpage/fullView/";
    public static final String EBUILDER_APP_URL = "/mobile/ebdfpage/ebflowpage/fullView/";

    public static final String WORKFLOW_LINK_URL = "/workflow/list/all/flowpage/rightView/";
    /**
     * The EBUILDER jump link equals its PC path, while the workflow link points at a different
     * list view.
     */
    public static final String EBUILDER_LINK_URL = "/sp/ebdfpage/ebflowpage/fullView/";


    /**
     * PC端的链接地址
     */
    public static String getPcUrl() {
        return getPcUrl(ModuleUtil.getModuleType());
    }

    public static String getPcUrl(ModuleType moduleType) {
        if (moduleType == null) {
            return WORKFLOW_PC_URL;
        }
        // The null check has to come before the switch, since switching on a null enum throws.
        switch (moduleType) {
            case EBUILDER:
                return EBUILDER_PC_URL;
            default:
                return WORKFLOW_PC_URL;
        }
    }


    /**
     * APP端的链接地址
     */
    public static String getAppUrl() {
        return getAppUrl(ModuleUtil.getModuleType());
    }

    public static String getAppUrl(ModuleType moduleType) {
        if (moduleType == null) {
            return WORKFLOW_APP_URL;
        }
        switch (moduleType) {
            case EBUILDER:
                return EBUILDER_APP_URL;
            default:
                return WORKFLOW_APP_URL;
        }
    }


    /**
     * 跳转链接地址
     */
    public static String getLinkUrl() {
        return getLinkUrl(ModuleUtil.getModuleType());
    }

    public static String getLinkUrl(ModuleType moduleType) {
        if (moduleType == null) {
            return WORKFLOW_LINK_URL;
        }
        switch (moduleType) {
            case EBUILDER:
                return EBUILDER_LINK_URL;
            default:
                return WORKFLOW_LINK_URL;
        }
    }

}
