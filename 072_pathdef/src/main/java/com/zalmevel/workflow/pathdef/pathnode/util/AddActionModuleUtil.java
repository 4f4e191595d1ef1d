/*
 * Decides whether the node additional-action feature is offered for a workflow. It returns true
 * only when the current module is one of the four listed module types and the external config
 * service does not report the feature as hidden.
 */
package com.zalmevel.workflow.pathdef.pathnode.util;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.FuncEnum;
import com.zalmevel.workflow.common.entity.formdef.condition.FormManagerBaseCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.formdef.service.impl.WfpExternalConfigServiceImpl;

import java.util.Arrays;
import java.util.List;

public class AddActionModuleUtil {
    /**
     * This is a fixed-size list from Arrays.asList, and contains does a linear scan over its four
     * entries.
     */
    public final static List<ModuleType> moduleTypeList = Arrays.asList(
            ModuleType.WORKFLOW,
            ModuleType.EBUILDER,
            ModuleType.FNA,
            ModuleType.ODOC
    );
    public static boolean supportAddAction(long workflowId, WeaUser user){

        //不在上述模块中，直接返回false
        if(!moduleTypeList.contains(ModuleUtil.getModuleType())) {
            return false;
        }
        //判断节点附加操作功能是否被隐藏
        FormManagerBaseCondition condition = new FormManagerBaseCondition(workflowId);
        boolean result = ServiceUtil.getService(WfpExternalConfigServiceImpl.class)
                .judgeFuncHide(condition, FuncEnum.NODE_ADDIT_ACTION,user);

        // The hide check's answer is negated, so true from judgeFuncHide yields false here.
        return !result;
    }
}
