/*
 * Command that loads a condition's map base record for the user's tenant and rewrites its
 * sourceId, returning true whether or not anything changed.
 */
package com.zalmevel.workflow.pathdef.authresp.cmd;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.rule.common.entity.MapBaseEntity;
import com.zalmevel.workflow.rule.condition.dao.ConditionDao;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>Title: 更新条件sourceId</p>
 */
public class UpdateConditionSourceIdCmd extends AbstractCommonCommand<Boolean> {

    private static Logger logger = LoggerFactory.getLogger(UpdateConditionSourceIdCmd.class);

    private Long conditionKey;

    private long sourceId;

    private WeaUser user;

    @Autowired
    ConditionDao conditionDao ;

    /**
     * sourceId is unboxed into a primitive field, so a null argument throws NullPointerException
     * here rather than in execute.
     */
    public UpdateConditionSourceIdCmd(Long conditionKey, Long sourceId,WeaUser user){
        this.conditionKey = conditionKey;
        this.sourceId = sourceId;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        try{

            MapBaseEntity mapBase = conditionDao.getConditionMapBaseEntity(conditionKey,user.getTenantKey());
            // The write happens only when the record exists, has an ID and the new sourceId is
            // positive; zero or negative values leave the record untouched.
            if (mapBase!= null&&mapBase.getId() != null&&sourceId > 0) {
                mapBase.setSourceId(sourceId);
                conditionDao.updateMapBaseEntity(mapBase);
            }
        }catch (Exception e){
            // Any failure, including one from a null user, is logged and swallowed, so callers
            // cannot tell a failed update from a successful one.
            logger.error("UpdateConditionSourceIdCmd-",e);
        }
        return true;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }
}
