/*
 * Inserts a new submit-confirmation setting. execute stamps the entity given to the constructor
 * with a generated id, both timestamps, a zero delete type and the user's tenant key and id as
 * creator. It then passes the entity to the DAO add call and wraps the returned count in a map
 * under row.
 */
package com.zalmevel.workflow.pathdef.path.cmd.submit;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.mybatis.util.TimeUtil;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpSubmitConfirmEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.path.dao.submit.SubmitConfirmDao;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class AddSubmitConfirmCmd extends AbstractCommonCommand<Map<String, Object>> {

    private WfpSubmitConfirmEntity wfpSubmitConfirmEntity;

    @Autowired
    SubmitConfirmDao submitConfirmDao;

    public AddSubmitConfirmCmd(WfpSubmitConfirmEntity wfpSubmitConfirmEntity, WeaUser user) {
        this.wfpSubmitConfirmEntity = wfpSubmitConfirmEntity;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }


    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        // The caller's entity is filled in place, so after execute it carries the generated id and
        // audit fields next to whatever it already held.
        wfpSubmitConfirmEntity.setId(IdGenerator.generate());
        wfpSubmitConfirmEntity.setCreateTime(TimeUtil.getCurrentTimeStamp());
        wfpSubmitConfirmEntity.setUpdateTime(TimeUtil.getCurrentTimeStamp());
        // Zero is written as the delete type of every newly added row.
        wfpSubmitConfirmEntity.setDeleteType(0);
        wfpSubmitConfirmEntity.setTenantKey(this.user.getTenantKey());
        wfpSubmitConfirmEntity.setCreator(this.user.getUserId());

        long row = submitConfirmDao.add(wfpSubmitConfirmEntity);
        Map<String, Object> result = new HashMap<>();
        result.put("row", row);
        return result;
    }
}
