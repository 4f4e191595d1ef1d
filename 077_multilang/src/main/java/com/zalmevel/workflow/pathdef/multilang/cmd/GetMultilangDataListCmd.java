/*
 * Returns the stored multilingual rows for one target as entities. Both the table and the
 * tablefield string are derived from the given enum value, and the query is scoped to the command
 * user's tenant.
 */
package com.zalmevel.workflow.pathdef.multilang.cmd;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.dao.WfpMultilangSetDao;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultiLangSetEntity;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangTableUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetMultilangDataListCmd extends AbstractCommonCommand<List<WfpMultiLangSetEntity>> {
    /**
     * Turned into a string for the DAO call, so 42 is passed as "42".
     */
    private long targetId;
    private WfpMultiLangTableFieldConfEnum tableFieldConfEnum;
    @Autowired
    WfpMultilangSetDao wfpMultilangSetDao;

    public GetMultilangDataListCmd( long targetId,WfpMultiLangTableFieldConfEnum tableFieldConfEnum, WeaUser user) {
        this.targetId = targetId;
        this.tableFieldConfEnum = tableFieldConfEnum;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        // Returns null, so this command supplies no business log context.
        return null;
    }

    @Override
    public List<WfpMultiLangSetEntity> execute(CommandContext commandContext) {
        // No duplicate handling, null filling or padding to active languages happens here. The DAO
        // result is returned as it comes.
        return wfpMultilangSetDao.querySetEntityList(
                WfpMultiLangTableUtil.getMultiLangTable(tableFieldConfEnum),
                WfpMultiLangTableFieldConfEnum.getTableFieldStr(tableFieldConfEnum),
                targetId+""
                ,user.getTenantKey());
    }
}
