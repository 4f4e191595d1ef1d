/*
 * Deletes share permission rows for the request base table through PermissionShareService, in one
 * of two modes that the constructor fixes. The two constructors taking a workflow id select the
 * workflow-wide mode, which deletes rows matched by that id as permission config id, either once
 * per given target or once with no target criteria. The constructor taking source and target lists
 * selects the per-request mode, which deletes one row pattern for every pairing of a source with a
 * target. execute returns true once every delete call has returned.
 */
package com.zalmevel.workflow.list.cmd.right.requestshare;

import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.common.mybatis.permission.service.PermissionShareService;
import com.zalmevel.workflow.common.constant.right.RequestSharePermissionSourceTypeEnum;
import com.zalmevel.workflow.common.constant.right.RequestSharePermissionTargetTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.right.RequestShareSourceEntity;
import com.zalmevel.workflow.common.entity.right.RequestShareTargetEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class DoDeleteRequestSharePermissionCmd extends AbstractCommand<Boolean> {

    private Logger logger = LoggerFactory.getLogger(DoDeleteRequestSharePermissionCmd.class);

    private List<RequestShareTargetEntity> shareTargetList;

    private List<RequestShareSourceEntity> shareSourceList;

    /**
     * Only the constructors set this, and execute reads it once to pick the mode.
     */
    private boolean syncDefaultShare;

    /**
     * Read only in the workflow-wide mode; the per-request mode leaves it at 0 and uses each
     * source's own workflow id instead.
     */
    private long workflowid;

    @Autowired
    PermissionShareService permissionShareService;


    /**
     * Per-request mode: both lists must be non-null for execute, which iterates them without a
     * check; user is the field inherited from AbstractCommand.
     */
    public DoDeleteRequestSharePermissionCmd(List<RequestShareTargetEntity> shareTargetList, List<RequestShareSourceEntity> shareSourceList, WeaUser user) {
        this.shareTargetList = shareTargetList;
        this.shareSourceList = shareSourceList;
        this.user = user;
        this.syncDefaultShare = false;
    }

    /**
     * Workflow-wide mode with no target list, so execute issues a single delete whose bean carries
     * no target type or id.
     */
    public DoDeleteRequestSharePermissionCmd(long workflowid, WeaUser user) {
        this.workflowid = workflowid;
        this.user = user;
        this.syncDefaultShare = true;
    }

    /**
     * Workflow-wide mode limited to the given targets; passing null for the list behaves like the
     * two-argument constructor.
     */
    public DoDeleteRequestSharePermissionCmd(long workflowid, WeaUser user, List<RequestShareTargetEntity> shareTargetList) {
        this.shareTargetList = shareTargetList;
        this.workflowid = workflowid;
        this.user = user;
        this.syncDefaultShare = true;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        long start = System.currentTimeMillis();
        if (this.syncDefaultShare) {
            //删除流程默认共享权限
            PermissionShareBean permissionShareBean = new PermissionShareBean();
            permissionShareBean.setModuleId("wfc_share");
            permissionShareBean.setPermissionId("wfc_share");
            permissionShareBean.setTableName("wfc_requestbase");
            permissionShareBean.setPermissionConfigId(workflowid);
            permissionShareBean.setTenantKey(user.getTenantKey());
            if (shareTargetList != null) {
                for (RequestShareTargetEntity shareTargetEntity : shareTargetList) {
                    // One bean is reused across this loop: only target type and id change per
                    // iteration, and each delete call sees the values set just before it.
                    permissionShareBean.setTargetType(RequestSharePermissionTargetTypeEnum.getTargetTypeById(shareTargetEntity.getShareType()).getTypeid());
                    permissionShareBean.setTargetId(shareTargetEntity.getShareObjId());
                    permissionShareService.delete(permissionShareBean);
                }
            } else {
                // Without a target list the bean leaves target type and id unset, so the delete
                // criteria are only module, permission, table, config id and tenant.
                permissionShareService.delete(permissionShareBean);
            }
        } else {
            // Issues one delete per source and target pair: 2 sources and 3 targets give 6 calls,
            // and an empty list on either side gives none.
            for (RequestShareSourceEntity shareSourceEntity : shareSourceList) {
                for (RequestShareTargetEntity shareEntity : shareTargetList) {
                    // A fresh bean per pair, so no field carries over from the previous pair.
                    PermissionShareBean permissionShareBean = new PermissionShareBean();
                    permissionShareBean.setModuleId("wfc_share");
                    permissionShareBean.setPermissionId("wfc_share");
                    permissionShareBean.setTableName("wfc_requestbase");
                    permissionShareBean.setSourceType(RequestSharePermissionSourceTypeEnum.RESOURCE.getTypeid());
                    permissionShareBean.setSourceId(shareSourceEntity.getRequestid());
                    permissionShareBean.setSourceSubId(shareSourceEntity.getNodeid());
                    permissionShareBean.setTargetType(RequestSharePermissionTargetTypeEnum.getTargetTypeById(shareEntity.getShareType()).getTypeid());
                    permissionShareBean.setTargetId(shareEntity.getShareObjId());
                    // The config id here is the source's own workflow id, not the command's
                    // workflowid field.
                    permissionShareBean.setPermissionConfigId(shareSourceEntity.getWorkflowid());
                    permissionShareBean.setTenantKey(user.getTenantKey());
                    permissionShareService.delete(permissionShareBean);
                }
            }
        }
        logger.info("删除共享权限耗时：{}ms", System.currentTimeMillis() - start);
        // A delete call that throws propagates out of execute, so the method never returns false.
        return true;
    }
}
