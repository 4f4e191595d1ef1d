/*
 * Works out which of three flow-chart toolbar buttons are shown for the current module type. The
 * layout-form filter config for that module lists hidden items per form card, and the FLOW_CHART
 * entry is checked for each button key. The result maps each key to true when that button is
 * shown.
 */
package com.zalmevel.workflow.pathdef.chart.cmd;

import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.global.util.LayoutFormFiterConfig;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetChartBtnIsShowCmd extends AbstractCommonCommand<Map<String, Object>> {
    long workflowId;
    /**
     * These keys serve both as the names looked up in the hide list and as the keys of the
     * returned map, so the front end reads the same strings the config uses.
     */
    public static final String  wfChartTestBtnKey = "wfChartTestBtn";
    public static final String  wfChartCheckBtnKey = "wfChartCheckBtn";
    public static final String  wfChartTemplateChangeBtnKey = "wfChartTemplateChangeBtn";
    public GetChartBtnIsShowCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> map = new HashMap<>();
        Map<FormCardEnum, String[]> formCardEnumMap = LayoutFormFiterConfig.getCfg(ModuleUtil.getModuleType());
        String [] hideItems = formCardEnumMap.get(FormCardEnum.FLOW_CHART);
        // Every button defaults to shown, so a module whose config has no FLOW_CHART entry shows
        // all three buttons.
        boolean wfChartTestBtn = true;
        boolean wfChartCheckBtn = true;
        boolean wfChartTemplateChangeBtn = true;
        if(hideItems!=null){
            List<String> hideList = Arrays.asList(hideItems);
            // A button is hidden only when its exact key appears in the list. For example, a list
            // holding just wfChartCheckBtn gives test true, check false and template change true.
            wfChartTestBtn = hideList.indexOf(wfChartTestBtnKey) == -1;
            wfChartCheckBtn = hideList.indexOf(wfChartCheckBtnKey) == -1;
            wfChartTemplateChangeBtn = hideList.indexOf(wfChartTemplateChangeBtnKey) == -1;
        }
        map.put(wfChartTestBtnKey, wfChartTestBtn);
        map.put(wfChartCheckBtnKey, wfChartCheckBtn);
        map.put(wfChartTemplateChangeBtnKey, wfChartTemplateChangeBtn);
        return map;
    }
}
