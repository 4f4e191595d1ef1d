/*
 * Resolves the user a workflow request acts as. Starting from the current logged-in user, it may
 * substitute a test operator when the request is a flow test and the current user holds
 * test-manager permission. It may then substitute a part-time account whose main user is the user
 * chosen so far. getOperateUser runs these steps in that order, so the part-time check compares
 * against the test operator when one was substituted.
 */
package com.zalmevel.workflow.core.util.parttime;

import com.zalmevel.workflow.common.constant.core.WfcIdentityTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.services.impl.WorkflowTestInfoServiceImpl;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PartTimeJobUtil {

    private static Logger logger = LoggerFactory.getLogger(PartTimeJobUtil.class);

    /**
     * 获取当前操作用户
     */
    public static WeaUser getOperateUser(Map<String, Object> params) {
        //当前操作用户
        WeaUser user = OrgUtil.getCurrentUser();

        // Only a real Boolean true enables test mode; a string "true" is ignored.
        Object isTest = params.get("isTest");
        if(isTest instanceof Boolean && (Boolean) isTest){
            //兼容测试场景，有流程测试权限时可以在前台传入 用户ID 进行测试
            long testOperateUserId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("testOperateUserId")));
            user = getTestOperateUser(user, testOperateUserId);
        }

        Integer identityType = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("identityType")));
        Long identityId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("identityId")));

        //如果是兼职场景，就重新获取兼职账号。
        user = getParttimeJobUser(user, identityType, identityId);

        return user;
    }

    /**
     * 获取流程测试的操作用户：当前用户有流程测试权限时为测试操作者，否则仍为当前用户
     */
    public static WeaUser getTestOperateUser(WeaUser user, long testOperateUserId){
        // The permission service is obtained for the incoming user, so the check reflects that
        // user's rights, not the test operator's.
        Map<String, Boolean> permission = ServiceUtil.getService(WorkflowTestInfoServiceImpl.class, user).checkWfTestManagerPermission();
        if(Boolean.TRUE.equals(permission.get("hasWfTestPermission"))){
            // When permission is granted, the returned user comes straight from OrgUtil.getUser
            // for testOperateUserId.
            return OrgUtil.getUser(testOperateUserId);
        }
        return user;
    }

    public static WeaUser getParttimeJobUser(WeaUser user, Integer identityType, Long identityId){
        //如果是兼职场景，就重新获取兼职账号。
        if(identityType != null && identityType.intValue() == WfcIdentityTypeEnum.PARTTIME_JOB.getCode()){
            if(identityId != null && identityId > 0){
                WeaUser parttimeJobUser = OrgUtil.getUser(identityId);

                // Keeps the incoming user when there is none, or when the part-time account or its
                // user id cannot be loaded.
                if(user == null || parttimeJobUser == null || parttimeJobUser.getUserId() == null) return user;

                Long userMasterId = parttimeJobUser.getMainUserId();
                // The switch happens only when the part-time account's main user id equals the
                // incoming user's id; otherwise the ids are logged and the incoming user stays.
                if(userMasterId != null && userMasterId.equals(user.getUserId())){
                    //是当前用户的下级账号，才允许直接生效
                    user = parttimeJobUser;
                }else{
                    logger.info("getParttimeJobUser identityId:{},userMasterId:{},userId:{}",identityId, userMasterId, user.getUserId());
                }
            }
        }
        return user;
    }
}
