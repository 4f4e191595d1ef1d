/*
 * Tells whether a user holds the approval-recycle-bin permissions (view, restore and delete) by
 * calling the remote WfpPathRest menu-auth check once for each requested code. Spring injects the
 * RPC client into the bean, and init stores the bean in a static field so the static methods can
 * reach it. Any failure of the remote check is logged and read as no permission.
 */
package com.zalmevel.workflow.list.util;

import com.google.common.collect.ImmutableList;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.dto.recycle.ApproveRecyclePermDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.List;
import java.util.Objects;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class RequestListPermissionUtil {

    private static final Logger logger = LoggerFactory.getLogger(RequestListPermissionUtil.class);

    /**
     * Set by init; getUserPermission reads wfpPathRest through it.
     */
    private static RequestListPermissionUtil listPermissionUtil;

    @PostConstruct
    public void init() {
        listPermissionUtil = this;
    }

    /**
     * The RPC client is reached only through the static instance, never through a caller-held
     * bean.
     */
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;


    /**
     * 获取审批列表回收站所有权限-浏览、恢复、删除
     *
     * @param user
     * @return
     */
    public static ApproveRecyclePermDto getRecyclePermission(WeaUser user) {
        // Asks for all three codes, which costs three remote calls.
        return getRecyclePermission(user, ImmutableList.of(WorkflowPermissionCode.APPROVE_RECYCLE_VIEW, WorkflowPermissionCode.APPROVE_RECYCLE_REDUCE
                , WorkflowPermissionCode.APPROVE_RECYCLE_DEL));
    }

    /**
     * 根据列表参数返回审批列表回收站对应权限-浏览、恢复、删除
     *
     * @param user
     * @param permissionCodeList
     * @return
     */
    public static ApproveRecyclePermDto getRecyclePermission(WeaUser user, List<WorkflowPermissionCode> permissionCodeList) {
        // Each flag is set only when its code is in the list, so codes left out keep the dto's
        // defaults. A null list returns the dto without any remote call, and repeated codes still
        // cause only one call each.
        ApproveRecyclePermDto permDto = new ApproveRecyclePermDto();
        if (Objects.nonNull(permissionCodeList) && permissionCodeList.contains(WorkflowPermissionCode.APPROVE_RECYCLE_VIEW)) {
            permDto.setView(getUserPermission(user, WorkflowPermissionCode.APPROVE_RECYCLE_VIEW));
        }
        if (Objects.nonNull(permissionCodeList) && permissionCodeList.contains(WorkflowPermissionCode.APPROVE_RECYCLE_REDUCE)) {
            permDto.setReduce(getUserPermission(user, WorkflowPermissionCode.APPROVE_RECYCLE_REDUCE));
        }
        if (Objects.nonNull(permissionCodeList) && permissionCodeList.contains(WorkflowPermissionCode.APPROVE_RECYCLE_DEL)) {
            permDto.setDel(getUserPermission(user, WorkflowPermissionCode.APPROVE_RECYCLE_DEL));
        }
        return permDto;
    }

    /**
     * 获取用户权限
     *
     * @param user
     * @param permissionCode
     * @return
     */
    public static boolean getUserPermission(WeaUser user, WorkflowPermissionCode permissionCode) {
        // Boolean.FALSE unboxes to false, which is the answer whenever the call below throws.
        boolean hasPermissonFlag = Boolean.FALSE;
        try {
            // Sends the code and sub-code with the user's id. A null user, a null code or a static
            // instance not yet set throws inside the try, so each of these also returns false.
            hasPermissonFlag = listPermissionUtil.wfpPathRest.judgeMenuAuth(permissionCode.getCode(), permissionCode.getSubCode(), user.getUserId());
        } catch (Exception e) {
            logger.error(">>> query user permission has error:", e);
        }
        return hasPermissonFlag;
    }

}
