/*
 * Looks up one process type for a WfpTypeCondition, first through WfpComInfoUtil by type id and
 * then, when that yields nothing, through TypeInfoDao scoped by tenant key and the current module.
 * It returns null and writes an info log when the condition is missing or neither it nor the user
 * has a tenant key. It also logs when neither source finds the type.
 */
package com.zalmevel.workflow.pathdef.type.cmd;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeCondition;
import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.type.dao.TypeInfoDao;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 根据id和租户key获取数据
 */
public class GetTypeInfoByConditionCmd extends AbstractCommonCommand<WfpTypeInfoEntity> {

    private static Logger log = LoggerFactory.getLogger(GetTypeInfoByConditionCmd.class);

    private WfpTypeCondition condition;

    @Autowired
    private TypeInfoDao typeInfoDao;
    @Autowired
    private WfpComInfoUtil wfpComInfoUtil;

    public GetTypeInfoByConditionCmd(WfpTypeCondition condition, WeaUser user) {
        this.condition = condition;
        this.user = user;
    }


    public BizLogContext getLogContext() {
        return null;
    }


    @Override
    public WfpTypeInfoEntity execute(CommandContext commandContext) {
        // At least one tenant key is required because the database lookup below is scoped by
        // tenant.
        if(condition == null||(condition.getTenantKey()==null&&user.getTenantKey()==null)){
            log.info("dev==GetTypeInfoByConditionCmd参数异常==user.getTenantKey()："+user.getTenantKey()+"==userid:"+user.getUserId()+"==condition:"+condition);
            return null;
        }
        // This first lookup passes only the type id; the tenant key comes into play only on the
        // database path.
        WfpTypeInfoEntity entity = wfpComInfoUtil.getWfpTypeComInfo(condition.getTypeId());
        if(entity == null){
            // The database lookup uses the condition's tenant key, falling back to the user's key
            // when only the user's key is set.
            String tenantKey = condition.getTenantKey() != null ? condition.getTenantKey() : user.getTenantKey();
            entity = typeInfoDao.getTypeInfo(condition.getTypeId(), tenantKey,ModuleUtil.getModule());
        }
        if(entity == null){
            log.info("dev==GetTypeInfoByConditionCmd获取类型为空===="+"condition:"+condition);
        }
        return entity;
    }
}
