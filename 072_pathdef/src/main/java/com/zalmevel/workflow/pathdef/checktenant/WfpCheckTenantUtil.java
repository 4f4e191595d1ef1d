/*
 * Checks whether a call runs under the tenant it belongs to. When it does not, it writes a
 * TenantInvalidEntity row through TenantInvalidDao that holds both tenant keys, a reason and the
 * current call stack as JSON. The Long overload resolves the user through OrgUtil and runs only
 * when DatabaseUtil reports a mysql database. The String overload compares a given key directly
 * and has no database check. Both methods catch every Exception, log it and return normally, so a
 * failed lookup or insert never reaches the caller.
 */
package com.zalmevel.workflow.pathdef.checktenant;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.mc.util.StringUtils;
import com.zalmevel.workflow.common.entity.checktenant.TenantInvalidEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.checktenant.dao.TenantInvalidDao;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WfpCheckTenantUtil {

    @Autowired
    TenantInvalidDao tenantInvalidDao;
    private static Logger log = LoggerFactory.getLogger(WfpCheckTenantUtil.class);

    public void tenantValidProcess(Long userId){
        try {
            //只在mysql库下校验
            if(!"mysql".equalsIgnoreCase(DatabaseUtil.getDatabaseId())){
                return;
            }
            String invalidreason = null;
            String userTenantKey = null;
            String contextTenantKey = null;
            //根据userId查到租户key
            WeaUser user = OrgUtil.getUser(userId);
            // A null user, or one whose userId is null, is recorded as an unknown user, and both
            // tenant keys stay null in the row.
            if(Objects.nonNull(user) && Objects.nonNull(user.getUserId())){
                //判断用户tenantKey与上下文的tenantKey
                userTenantKey = user.getTenantKey();
                contextTenantKey = TenantUtil.getCurrentTenantKey();
                // Keys are compared ignoring case, so T1 and t1 match and nothing is written,
                // while T1 and T2 give a mismatch; if either key is empty, no mismatch is
                // recorded.
                if(!StringUtils.isEmpty(userTenantKey) && !StringUtils.isEmpty(contextTenantKey) && !userTenantKey.equalsIgnoreCase(contextTenantKey)){
                    invalidreason = "租户key不相同";
                }
            }else{
                invalidreason = "入参userid找不到实际人";
            }
            // Only a non-empty reason leads to an insert, so a user whose tenant matches returns
            // with nothing written.
            if(StringUtils.isNotEmpty(invalidreason)){
                TenantInvalidEntity tenantInvalidEntity = new TenantInvalidEntity();
                tenantInvalidEntity.setUserId(userId);
                tenantInvalidEntity.setUserTenantKey(userTenantKey);
                tenantInvalidEntity.setTenantKey(contextTenantKey);
                tenantInvalidEntity.setInvalidReason(invalidreason);
                //记录调用堆栈
                tenantInvalidEntity.setId(IdGenerator.generate());
                tenantInvalidEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                // Serializes the StackTraceElement array of the current thread, so the row shows
                // which caller chain triggered the check.
                tenantInvalidEntity.setCodeStack(JSON.toJSONString(Thread.currentThread().getStackTrace()));
                tenantInvalidDao.insert(tenantInvalidEntity);
            }
            return;
        }catch (Exception e){
            log.error("判断租户报错userId:"+userId,e);
            return;
        }
    }

    public void tenantValidProcess(String userTenantKey){
        try {
            //判断用户tenantKey与上下文的tenantKey
            if(!StringUtils.isEmpty(userTenantKey) && !StringUtils.isEmpty(TenantUtil.getCurrentTenantKey()) && !userTenantKey.equalsIgnoreCase(TenantUtil.getCurrentTenantKey())){
                TenantInvalidEntity tenantInvalidEntity = new TenantInvalidEntity();
                // No user is known on this path, so the record carries only the two keys and the
                // reason.
                tenantInvalidEntity.setUserId(null);
                tenantInvalidEntity.setUserTenantKey(userTenantKey);
                tenantInvalidEntity.setTenantKey(TenantUtil.getCurrentTenantKey());
                tenantInvalidEntity.setInvalidReason("租户key不相同");
                //记录调用堆栈
                tenantInvalidEntity.setId(IdGenerator.generate());
                tenantInvalidEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                tenantInvalidEntity.setCodeStack(JSON.toJSONString(Thread.currentThread().getStackTrace()));
                tenantInvalidDao.insert(tenantInvalidEntity);
            }
            return;
        }catch (Exception e){
            log.error("判断租户报错tenantKey:"+userTenantKey,e);
            return;
        }

    }


}
