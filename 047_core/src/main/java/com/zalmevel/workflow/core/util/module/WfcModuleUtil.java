/*
 * Sets the current thread's module type from a workflow request, given a request id with a tenant
 * key or user, a loaded base-info record, a request entity or a raw module code. The id-based
 * variants add the request's sharding key, load the base info through the DAO and pass its module
 * code on. Successful paths end in the int variant, which stores the resolved ModuleType in
 * WfThreadLocalContext. Each variant catches and logs its own exceptions, so a failed lookup
 * leaves the thread's module type untouched instead of failing the caller.
 */
package com.zalmevel.workflow.core.util.module;

import com.zalmevel.workflow.common.cfg.threadcontext.WfThreadLocalContext;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 根据请求信息设置当前线程的模块类型
 *
 */
@Component
public class WfcModuleUtil {
    private static Logger log = LoggerFactory.getLogger(WfcModuleUtil.class);

    //初始化后替换为Spring管理的实例，使静态方法可以使用注入的DAO
    private static WfcModuleUtil wfcModuleUtil = new WfcModuleUtil();

    @PostConstruct
    public void init() {
        wfcModuleUtil = this;
    }

    @Autowired
    private RequestBaseDao requestBaseDao;

    public static void setCurrentModuleType(long requestId, WeaUser user) {
        // The user must be non-null, since its tenant key is read outside any try block.
        setCurrentModuleType(requestId, user.getTenantKey());
    }

    public static void setCurrentModuleType(RequestBaseInfoEntity requestBaseInfo) {
        try {
            if (requestBaseInfo == null) {
                return;
            }
            int module = requestBaseInfo.getModule();
            setCurrentModuleType(module);
        } catch (Exception e) {
            log.error("{}setCurrentModuleType-requestBaseInfo,error:", requestBaseInfo.getRequestId(), e);
        }
    }

    public static void setCurrentModuleType(WorkflowRequestEntityInterface requestEntity) {
        try {
            if (requestEntity == null) {
                return;
            }
            // Prefers the already loaded base info, which avoids a DAO lookup; otherwise the
            // current user and then the user supply the tenant key, and nothing happens if all
            // three are null.
            if (requestEntity.getRequestBaseInfo() != null) {
                setCurrentModuleType(requestEntity.getRequestBaseInfo());
            } else if (requestEntity.getCurrentUser() != null) {
                setCurrentModuleType(requestEntity.getRequestId(), requestEntity.getCurrentUser());
            } else if (requestEntity.getUser() != null) {
                setCurrentModuleType(requestEntity.getRequestId(), requestEntity.getUser());
            }
        } catch (Exception e) {
            log.error("setCurrentModuleType-requestEntity,error:", e);
        }
    }

    public static void setCurrentModuleType(long requestId, String tenantKey) {

        try {
            //添加请求分表标识
            RequestShardingTableUtil.addSharingKey(requestId);
            // Runs on the instance that init installed; a call made before Spring has run init
            // reaches a null DAO, and the resulting exception is caught and logged below.
            RequestBaseInfoEntity requestBaseInfo = wfcModuleUtil.requestBaseDao.findByRequestId(requestId, tenantKey);
            setCurrentModuleType(requestBaseInfo);
        } catch (Exception e) {
            log.error("{}setCurrentModuleType,tenantKey:{},error:", requestId, tenantKey, e);
        }
    }

    public static void setCurrentModuleType(int module) {
        try {
            //设置模块信息
            ModuleType moduleType = ModuleType.getModuleType(module);
            //moduleType为空时将其置为WORKFLOW
            moduleType = moduleType == null ? ModuleType.WORKFLOW : moduleType;
            WfThreadLocalContext.setCurrentModuleType(moduleType);
        } catch (Exception e) {
            log.error("setCurrentModuleType,module:{},error:", module, e);
        }
    }
}
