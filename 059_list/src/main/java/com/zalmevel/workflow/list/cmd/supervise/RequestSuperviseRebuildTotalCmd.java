/*
 * Describes the scope of a supervise rebuild as a key/value pair. The key is the localized label
 * of the configured rebuild time range, and the value is the rebuild total as a string.
 */
package com.zalmevel.workflow.list.cmd.supervise;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.core.flow.DateKeyEnum;
import com.zalmevel.workflow.common.entity.list.SimpleKVStringEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.base.util.pathdef.WflPathDefCommonUtil;
import com.zalmevel.workflow.list.util.supervise.SuperviseUtil;

import org.springframework.beans.factory.annotation.Autowired;

public class RequestSuperviseRebuildTotalCmd extends AbstractCommand<SimpleKVStringEntity> {
    @Autowired
    private WflPathDefCommonUtil wflPathDefCommonUtil;

    private Long workflowId;

    public RequestSuperviseRebuildTotalCmd(Long workflowId, WeaUser user){
        this.workflowId = workflowId;
        this.user = user;
    }

    @Override
    public SimpleKVStringEntity execute(CommandContext commandContext) {
        WfpApplyBaseSetEntity baseSetSimpleConfig = wflPathDefCommonUtil.getBaseSetSimpleConfig(user);
        int refactorTimeRange = baseSetSimpleConfig.getRefactorTimeRange();
        // The time range chosen here only shapes the label. The total is computed by SuperviseUtil
        // from the workflow and user alone.
        DateKeyEnum dateKeyEnum = DateKeyEnum.getEnumBySupervise(refactorTimeRange);
        Integer total = SuperviseUtil.getRebuildTotal(workflowId, user);
        // The label lookup gets the enum's label key, the user's language id and the enum
        // description. null2String converts the total, so a null total does not reach the entity
        // as null.
        return new SimpleKVStringEntity(SystemEnv.getHtmlLabelName(dateKeyEnum.getKeyLabel(),user.getLanguageId(), dateKeyEnum.getKeyDesc()), DataTransUtil.null2String(total));
    }
}
