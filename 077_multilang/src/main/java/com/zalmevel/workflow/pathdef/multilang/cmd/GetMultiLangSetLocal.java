/*
 * Returns which of the given target ids already have multilingual rows for one table field in the
 * user's tenant, querying in batches the table derived from that field.
 */
package com.zalmevel.workflow.pathdef.multilang.cmd;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.multilang.dao.WfpMultilangSetDao;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangTableUtil;

import java.util.HashSet;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 根据IDS 获取多语言数据中的id
 */
public class GetMultiLangSetLocal extends AbstractCommonCommand<HashSet<Long>> {
    private List<Long> targetIds;
    /**
     * Raw table-field key; it also selects which storage table is queried.
     */
    private String tablefield;
    @Autowired
    private WfpMultilangSetDao wfpMultilangSetDao;

    public GetMultiLangSetLocal(List<Long> targetIds, String tablefield, WeaUser user) {
        this.tablefield = tablefield;
        this.targetIds = targetIds;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }


    @Override
    public HashSet<Long> execute(CommandContext commandContext) {
        // A set, so an id found in several batches or repeated in the input appears once.
        HashSet<Long> result = new HashSet<>();

        //分页查询已新增的多语言s
        WorkflowPageUtil.wrapperPageExecute(targetIds,tempList->{
            //查询已存在的多语言数据
            result.addAll(wfpMultilangSetDao.selectSetLocalTargetIds(WfpMultiLangTableUtil.getMultiLangTable(tablefield), tempList, tablefield, user.getTenantKey()));
        });

        // Ids without stored rows are missing from the set; an empty set means none were found.
        return result;
    }
}
