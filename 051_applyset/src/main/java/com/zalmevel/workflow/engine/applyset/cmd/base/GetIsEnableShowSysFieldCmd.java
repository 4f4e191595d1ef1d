/*
 * Decides whether system fields are shown for one client type and one workflow, using the global
 * base settings. It loads those settings through GetBaseSetInfoCmd, then uses the client code to
 * pick one group of settings: 0 reads the Pc getters, 1 the Mobile getters and 2 the Print
 * getters. Each group gives an on/off flag, a range option, a multi-data key and a data scene. The
 * flag gates everything. Range option 0 applies to every workflow. Otherwise the workflow id is
 * checked against a stored list of workflow ids, either as an include list or as an exclude list.
 */
package com.zalmevel.workflow.engine.applyset.cmd.base;

import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.engine.applyset.dao.base.BaseSetDao;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description 判断是否启用显示系统字段
 */

public class GetIsEnableShowSysFieldCmd extends AbstractCommonCommand<Boolean> {
    /**
     * Client code that picks the settings group in execute; only 0, 1 and 2 are handled.
     */
    private int client;
    private long workflowId;
    @Autowired
    private BaseSetDao baseSetDao;


    public GetIsEnableShowSysFieldCmd(int client,long workflowId, WeaUser user) {
        this.client = client;
        this.workflowId = workflowId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        WfpApplyBaseSetEntity baseSetInfo = CommandExecutorUtil.execute(new GetBaseSetInfoCmd(user,false));
        int enableShowSysField = 0;
        int rangeOption = 0;
        Long pathMultiKey = null;
        MultiDataSceneEnum dataSceneEnum = null;
        // Any other client value leaves every local at its initial value, so dataSceneEnum stays
        // null.
        switch (client) {
            case 0:
                enableShowSysField = baseSetInfo.getShowSysFieldPc();
                rangeOption = baseSetInfo.getPcSysFieldOption();
                pathMultiKey = baseSetInfo.getPcSysFieldWf();
                dataSceneEnum = MultiDataSceneEnum.WFP_APPLYSET_PCSYSFIELDWORKFLOW;
                break;
            case 1:
                enableShowSysField = baseSetInfo.getShowSysFieldMobile();
                rangeOption = baseSetInfo.getMobileSysFieldOption();
                pathMultiKey = baseSetInfo.getMobileSysFieldWf();
                dataSceneEnum = MultiDataSceneEnum.WFP_APPLYSET_MOBILESYSFIELDWORKFLOW;
                break;
            case 2:
                enableShowSysField = baseSetInfo.getShowSysFieldPrint();
                rangeOption = baseSetInfo.getPrintSysFieldOption();
                pathMultiKey = baseSetInfo.getPrintSysFieldWf();
                dataSceneEnum = MultiDataSceneEnum.WFP_APPLYSET_PRINTSYSFIELDWORKFLOW;
                break;
        }
        // An unhandled client code always gives false, whatever the settings hold.
        if (dataSceneEnum == null) {
            return false;
        }
        if (enableShowSysField == 0) {
            return false;
        }
        // Range option 0 means no workflow restriction, so the stored workflow list is never
        // loaded.
        if (rangeOption == 0) {
            return true;
        }
        List<Long> workflowIds = MultiDataUtilNew.getData(pathMultiKey, dataSceneEnum,this.user);
        // Option 1 treats the list as an include list and any other non-zero option as an exclude
        // list. For example, with the list [5, 7] and workflowId 7, option 1 returns true and
        // option 2 returns false. The long workflowId is autoboxed to Long, so contains compares
        // values.
        return rangeOption == 1 ? workflowIds.contains(workflowId) : !workflowIds.contains(workflowId);

    }

}
