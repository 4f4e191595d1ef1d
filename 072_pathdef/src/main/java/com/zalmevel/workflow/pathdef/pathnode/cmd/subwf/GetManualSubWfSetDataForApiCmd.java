/*
 * Loads manual sub-workflow settings for a comma-separated id string and wraps them in a success
 * result. Data flows in three steps: the id string is split, the DAO query runs in the user's
 * tenant, and subWfSetUtil.addFieldContext attaches field context for the user before the list is
 * returned.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.subwf;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpSubWfSetUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.subwf.SubWfSetDao;

import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetManualSubWfSetDataForApiCmd extends AbstractCommonCommand<WeaResult<List<SubWfSetEntity>>> {

    @Autowired
    SubWfSetDao subWfSetDao;

    @Autowired
    WfpSubWfSetUtil subWfSetUtil;

    @Autowired
    WfpRelateFormUtil relateFormUtil;

    private String id;

    private WeaUser user;

    public GetManualSubWfSetDataForApiCmd(String id,WeaUser user) {
        this.id = id;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaResult execute(CommandContext commandContext) {

        // The id must not be null. split does not trim and drops trailing empty parts. For
        // example, "1, 2," gives "1" and " 2". Arrays.asList returns a fixed-size list.
        List<String> ids = Arrays.asList(id.split(","));
        List<SubWfSetEntity> subWfSets = subWfSetDao.getManualSubWfSetData(ids,user.getTenantKey());
        // 返回字段上下文
        subWfSets = subWfSetUtil.addFieldContext(subWfSets,user);
        // There is no failure path here. Any list, including an empty one, is wrapped as success.
        return WeaResult.success(subWfSets);
    }
}
