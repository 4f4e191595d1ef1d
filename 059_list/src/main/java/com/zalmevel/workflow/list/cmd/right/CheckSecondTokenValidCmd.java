/*
 * Checks whether a second-authentication token lets the user open the monitor or supervise request
 * list, and returns the answer from execute. The check is skipped, returning true, when the
 * datasecurity module is not purchased for the user or the running module is not WORKFLOW.
 * Otherwise it builds an EncryptSecondAuth request from the token, the dimension and the user, and
 * asks EncryptCommonService to verify it. A false answer is logged and returned, and an exception
 * is logged and turned into false.
 */
package com.zalmevel.workflow.list.cmd.right;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.datasecurity.entity.EncryptSecondAuth;
import com.zalmevel.datasecurity.service.EncryptCommonService;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.base.util.RequestListPurchaseModuleUtil;
import com.zalmevel.workflow.list.services.RequestListAuthService;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class CheckSecondTokenValidCmd extends AbstractCommand<Boolean>{

    @Autowired
    private EncryptCommonService encryptCommonService;
    private final Logger logger = LoggerFactory.getLogger(CheckSecondTokenValidCmd.class);
    private String secondAuthToken;
    private RequestListDimensionEnum dimension;
    @Autowired
    RequestListAuthService requestListAuthService;

    public CheckSecondTokenValidCmd(String secondAuthToken, RequestListDimensionEnum dimension, WeaUser user, Map<String,Object> params) {
        this.secondAuthToken = secondAuthToken;
        this.dimension = dimension;
        this.user = user;
        this.params = params;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // Without a datasecurity purchase there is nothing to verify, so access is granted rather
        // than denied.
        if (!RequestListPurchaseModuleUtil.checkPurchaseModule("datasecurity", user)) {
            return true;
        }
        // Any module other than WORKFLOW also bypasses the check and grants access.
        if(ModuleUtil.getModuleType() != ModuleType.WORKFLOW){
            return true;
        }
        boolean result = false;
        EncryptSecondAuth encryptSecondAuth = new EncryptSecondAuth();
        encryptSecondAuth.setMouldCode("WORKFLOW");
        // Only MONITOR and SUPERVISE set an item code, and other values leave it unset. A null
        // dimension throws NullPointerException here, outside the try, so it reaches the caller
        // instead of becoming false.
        switch(dimension) {
            case MONITOR: encryptSecondAuth.setItemCode("MONITOR_LIST"); break;
            case SUPERVISE: encryptSecondAuth.setItemCode("SUPERVISE_LIST"); break;
        }
        encryptSecondAuth.setToken(secondAuthToken);
        encryptSecondAuth.setTenantKey(user.getTenantKey());
        encryptSecondAuth.setCurrentUserId(user.getUserId());
        // The employee id is filled from the same user id as the current user id.
        encryptSecondAuth.setCurrentEmployeeId(user.getUserId());
        try {
            result = encryptCommonService.checkSecondAuthToken(encryptSecondAuth);
            // Only a denial is logged; a successful check writes nothing.
            if (!result) {
                // keep the token out of the log
                encryptSecondAuth.setToken(null);
                logger.info("checkSecondAuthToken权限二次认证返回无权限，入参encryptSecondAuth：{}", JSONObject.toJSONString(encryptSecondAuth));
            }
        }catch(Exception e){
            // keep the token out of the log
            encryptSecondAuth.setToken(null);
            logger.error("checkSecondAuthToken权限二次认证报错，入参encryptSecondAuth：{}", JSONObject.toJSONString(encryptSecondAuth));
            logger.error("err", e);
            // Any failure inside the check denies access instead of propagating the exception.
            return false;
        }
        return result;
    }
}
