/*
 * Builds the handle object used to move requests from one user to another. It looks up the
 * receiving user and that user's sub-company through OrgConfig's user service. It then copies the
 * tenant key, both user ids, and the receiver's department, job and sub-company into a new
 * RequestTransferHandleDto marked as operated.
 */
package com.zalmevel.workflow.list.util.right;

import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.entity.list.transfer.RequestTransferHandleDto;
import com.zalmevel.workflow.common.entity.list.transfer.RequestTransferParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * 流程移交组件
 */
@Component
public class PermissionTransUtil {

    private static PermissionTransUtil permissionTransUtil;

    /**
     * 初始化
     */
    @PostConstruct
    public void init(){
        // Stores the Spring-managed instance in a static field; getTransDtoByParam is static and
        // does not read it.
        permissionTransUtil = this;
    }

    /**
     * 根据入参计算移交需要的参数
     * @param transferParam 移交参数类
     * @param tenantKey tenantKey
     * @return 移交参数
     */
    public static RequestTransferHandleDto getTransDtoByParam(RequestTransferParamEntity transferParam, String tenantKey){
        //获取移交人信息
        WeaUser targetUser = OrgConfig.getUserService().getUserById(transferParam.getToUserId());
        //获取移交人分部
        WeaSubCompany userSubCompany = OrgConfig.getUserService().getUserSubCompany(targetUser.getUserId());

        // The receiver and sub-company lookups are used without null checks, so the to-user id
        // must resolve to both a user and a sub-company.
        RequestTransferHandleDto transferHandleDto = new RequestTransferHandleDto();

        transferHandleDto.setTenantKey(tenantKey);
        transferHandleDto.setIsRemark(OperateRemarkEnum.OPERATED.getCode());
        transferHandleDto.setFromUserId(transferParam.getFromUserId());
        transferHandleDto.setToUserId(transferParam.getToUserId());
        transferHandleDto.setToUserDeptId(targetUser.getDepartMentId());
        transferHandleDto.setToUserJobId(targetUser.getJobId());
        transferHandleDto.setToUserSubComId(userSubCompany.getSubCompanyId());

        return transferHandleDto;
    }

}
