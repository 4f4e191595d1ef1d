/*
 * Fetches sub-workflow settings by a comma-separated list of ids within the user's tenant. It adds
 * field context for that user and returns them in a successful WeaResult.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.subwf;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.path.util.WfpSubWfSetUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.subwf.SubWfSetDao;

import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetManualSubWfSetDataCmd extends AbstractCommonCommand<WeaResult<List<SubWfSetEntity>>> {

    @Autowired
    SubWfSetDao subWfSetDao;

    @Autowired
    WfpSubWfSetUtil subWfSetUtil;

    private String id;

    private WeaUser user;

    public GetManualSubWfSetDataCmd(String id, WeaUser user) {
        this.id = id;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaResult execute(CommandContext commandContext) {
        // Splitting "12,34" gives ["12","34"]. Whitespace is not trimmed, so "12, 34" yields " 34"
        // as the second id. The id string must be non-null, and Arrays.asList returns a fixed-size
        // list.
        List<String> ids = Arrays.asList(id.split(","));
        List<SubWfSetEntity> subWfSets = subWfSetDao.getManualSubWfSetData(ids, user.getTenantKey());
        subWfSets = subWfSetUtil.addFieldContext(subWfSets, user);
        // The result is always a success; an empty match comes back as whatever list the
        // enrichment step returns.
        return WeaResult.success(subWfSets);
    }

}
