/*
 * Decides menu visibility for node settings. One method checks the current module's layout filter
 * config for hidden menu types. The other reads whether the apply base settings allow the Ding
 * menu.
 */
package com.zalmevel.workflow.engine.nodeset.util;

import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.global.util.LayoutFormFiterConfig;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.springframework.stereotype.Component;

@Component
public class WfpJudgeNodeMenuHideUtil {
    public boolean judgeModuleMenuHide(WfpMenuType wfpMenuType) {
        //当前模块不显示的更多按钮、菜单按钮
        Map<FormCardEnum, String[]> formCardEnumMap = LayoutFormFiterConfig.getCfg(ModuleUtil.getModuleType());
        String[] topMenuHide = formCardEnumMap.get(FormCardEnum.NODESET_TOPMENU_SET);
        String[] moreMenuHide = formCardEnumMap.get(FormCardEnum.NODESET_MOREMENU_SET);
        // Hiding is checked only when both the top-menu and the more-menu lists are configured. If
        // either list is missing, the menu is shown even when the other list names it. A type
        // listed in either list is hidden.
        if(topMenuHide != null && moreMenuHide != null) {
            Set<String> topMenuHideList = new HashSet<>(Arrays.asList(topMenuHide));
            Set<String> moreMenuHideList = new HashSet<>(Arrays.asList(moreMenuHide));
            // 更多按钮中的也不显示
            if(topMenuHideList.contains(wfpMenuType.getType()) || moreMenuHideList.contains(wfpMenuType.getType())){
                return true;
            }
        }
        return false;
    }

    public boolean judgeShowDingMenu(WfpApplyBaseSetEntity wfpApplyBaseSetEntity) {
        boolean showDing = false;
        // A null settings entity means the Ding menu is not shown. Otherwise getAllowDing is
        // converted to a boolean.
        if(wfpApplyBaseSetEntity != null){
            showDing = BoolTransUtil.toBool(wfpApplyBaseSetEntity.getAllowDing());
        }
        return showDing;
    }
}
