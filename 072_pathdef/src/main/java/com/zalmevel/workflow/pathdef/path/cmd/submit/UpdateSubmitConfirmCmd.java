/*
 * Saves changes to a workflow's submit-confirmation setting. execute stamps the update time and
 * the user's tenant key on the given entity, updates it by workflow id and returns the DAO's count
 * under row. It then evicts the cached setting so that GetSubmitConfirmCmd reloads it.
 */
package com.zalmevel.workflow.pathdef.path.cmd.submit;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.mybatis.util.TimeUtil;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpSubmitConfirmEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.path.dao.submit.SubmitConfirmDao;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class UpdateSubmitConfirmCmd extends AbstractCommonCommand<Map<String, Object>> {

    private WfpSubmitConfirmEntity wfpSubmitConfirmEntity;

    @Autowired
    SubmitConfirmDao submitConfirmDao;

    @Autowired
    private BaseCache baseCache;

    public UpdateSubmitConfirmCmd(WfpSubmitConfirmEntity wfpSubmitConfirmEntity, WeaUser user) {
        this.wfpSubmitConfirmEntity = wfpSubmitConfirmEntity;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }


    @Override
    public Map<String, Object> execute(CommandContext commandContext) {

        // Only the update time and tenant are set here; id, creator and create time stay as the
        // caller supplied them.
        wfpSubmitConfirmEntity.setUpdateTime(TimeUtil.getCurrentTimeStamp());
        wfpSubmitConfirmEntity.setTenantKey(this.user.getTenantKey());

        long row = submitConfirmDao.updateByWorkflowId(wfpSubmitConfirmEntity);
        Map<String, Object> result = new HashMap<>();
        result.put("row", row);
        //清除基础设置
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_SUBMIT_CONFIRM_SET", wfpSubmitConfirmEntity.getWorkflowId()+"");
        return result;
    }
}
