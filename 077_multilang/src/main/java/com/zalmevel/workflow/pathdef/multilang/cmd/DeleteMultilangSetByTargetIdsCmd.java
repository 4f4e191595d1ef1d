/*
 * Deletes, in batches, the multilingual rows of one configured table field for a list of target
 * ids within the user's tenant.
 */
package com.zalmevel.workflow.pathdef.multilang.cmd;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.dao.WfpMultilangSetDao;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangTableUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 删除目标id对应的多语言数据
 */
public class DeleteMultilangSetByTargetIdsCmd extends AbstractCommonCommand<Boolean> {

    private static Logger logger = LoggerFactory.getLogger(DeleteMultilangSetByTargetIdsCmd.class);

    private String tablefield;
    private List<Long> targetIds;

    @Autowired
    private WfpMultilangSetDao wfpMultilangSetDao;

    public DeleteMultilangSetByTargetIdsCmd(WfpMultiLangTableFieldConfEnum confEnum, List<Long> targetIds, WeaUser user) {
        // The enum is reduced to its table-field key once; the storage table is derived from that
        // key for each batch.
        this.tablefield = WfpMultiLangTableFieldConfEnum.getTableFieldStr(confEnum);
        this.targetIds = targetIds;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        try {

            //targetIds分页删除
            WorkflowPageUtil.wrapperPageExecute(targetIds, tempList -> {
                // Each call passes the storage table, table field, batch of target ids, tenant key
                // and current date.
                wfpMultilangSetDao.deleteMultilangsetByTargetIds(WfpMultiLangTableUtil.getMultiLangTable(tablefield), tablefield, tempList, user.getTenantKey(), DateTimeUtil.getCurrentDate());
            });
        } catch (Exception e) {
            logger.error("err", e);
            // Any exception stops the remaining batches. It is logged and reported as false rather
            // than thrown, and batches already processed are not revisited.
            return false;
        }
        return true;
    }
}
