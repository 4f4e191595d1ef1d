/*
 * Maps a ModuleType, by default the current thread's, to the message-center module and to the
 * entity module name used for messages.
 */
package com.zalmevel.workflow.core.util.msg;

import com.zalmevel.mc.api.entity.MessageModule;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.util.ModuleUtil;

/**
 * 消息模块获取工具类
 *
 */
public class MsgModuleUtil {

    public static MessageModule getModule() {
        return getModule(ModuleUtil.getModuleType());
    }

    public static MessageModule getModule(ModuleType moduleType) {
        if (moduleType == null) {
            return MessageModule.WORK_FLOW;
        }
        // Looks up by the name of the type's entity type; null types and unmatched names both fall
        // back to WORK_FLOW.
        MessageModule module = MessageModule.findByFlag(moduleType.getEntityType().name());
        if (module == null) {
            module = MessageModule.WORK_FLOW;
        }
        return module;
    }

    public static String getEntityModule() {
        return getEntityModule(ModuleUtil.getModuleType());
    }

    /**
     * Null gives "workflow"; other non-EBUILDER types take ModuleUtil.getModuleName().
     */
    public static String getEntityModule(ModuleType moduleType) {
        if (moduleType == null) {
            return "workflow";
        }
        //EBUILDER使用单独的实体模块编码
        if (moduleType == ModuleType.EBUILDER) {
            return "ebuilderform";
        }
        return ModuleUtil.getModuleName();
    }

}
