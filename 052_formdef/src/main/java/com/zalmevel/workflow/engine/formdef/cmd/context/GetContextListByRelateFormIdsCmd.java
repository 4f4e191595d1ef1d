/*
 * Lists context fields for several related form ids in one DAO call, passing the ids as a single
 * comma-separated string together with the user's tenant and the schema.
 */
package com.zalmevel.workflow.engine.formdef.cmd.context;

import com.zalmevel.workflow.common.entity.formdef.WfpContextFieldEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.formdef.dao.ContextDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @description: 批量获取上下文参数列表
 */
public class GetContextListByRelateFormIdsCmd extends AbstractCommonCommand<List<WfpContextFieldEntity>> {
    @Autowired
    ContextDao contextDao;

    private List<Long> relateFormIds;

    public GetContextListByRelateFormIdsCmd(List<Long> relateFormIds, WeaUser user) {
        this.relateFormIds = relateFormIds;
        this.user = user;
    }

    @Override
    public List<WfpContextFieldEntity> execute(CommandContext commandContext) {
        // relateFormIds must not be null, because toString runs before null2String; for example,
        // [3, 7] becomes "[3, 7]".
        String relateFormIdStr = DataTransUtil.null2String(relateFormIds.toString());
        // Stripping the first and last characters removes the brackets, giving "3, 7"; an empty
        // list gives "[]" and then an empty string.
        relateFormIdStr = relateFormIdStr.substring(1, relateFormIdStr.length() -1);
        return contextDao.getContextListByRelateFormIds(relateFormIdStr,user.getTenantKey(),ModuleUtil.getWfpSchema());
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }
}
