/*
 * Lists the targets a request has been shared with, as RequestShareTargetEntity objects built from
 * permission share rows. execute fetches every row for the source id through findPermission,
 * adding the workflow id as a criterion when it is non-zero. It then drops unusable rows, and also
 * any the caller asked to exclude by default-share flag, target id or target type. The
 * constructors chain so that needDefaultShare defaults to true, and only the constructor that
 * takes the DTO sets it.
 */
package com.zalmevel.workflow.list.cmd.right.requestshare;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.common.mybatis.permission.service.PermissionShareService;
import com.zalmevel.workflow.common.constant.right.RequestSharePermissionTargetTypeEnum;
import com.zalmevel.workflow.common.constant.right.RequestSharePermissionTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.right.DoFindRequestSharerDto;
import com.zalmevel.workflow.common.entity.right.RequestShareTargetEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class DoFindRequestShareTargetCmd  extends AbstractCommand<List<RequestShareTargetEntity>> {

    private final Logger logger = LoggerFactory.getLogger(DoFindRequestShareTargetCmd.class);

    @Autowired
    private PermissionShareService permissionShareService;

    private long sourceId;

    // 指定权限配置对象id
    private long workflowid;

    // 是否需要默认共享 默认为true
    private boolean needDefaultShare = true;

    /**
     * Optional; a null DTO, or null lists inside it, means no exclusions by id or type.
     */
    private DoFindRequestSharerDto doFindRequestSharerDto;

    public DoFindRequestShareTargetCmd(long sourceId, WeaUser user) {
        this.sourceId = sourceId;
        this.user = user;
    }

    public DoFindRequestShareTargetCmd(long sourceId, WeaUser user, DoFindRequestSharerDto doFindRequestSharerDto) {
        this.sourceId = sourceId;
        this.user = user;
        this.doFindRequestSharerDto = doFindRequestSharerDto;
    }

    public DoFindRequestShareTargetCmd(long sourceId, boolean needDefaultShare, WeaUser user) {
        this(sourceId, user);
        this.needDefaultShare = needDefaultShare;
    }

    /**
     * Chains through the three-argument and two-argument constructors, so the DTO stays null on
     * this path.
     */
    public DoFindRequestShareTargetCmd(long sourceId, long workflowid, boolean needDefaultShare, WeaUser user) {
        this(sourceId, needDefaultShare, user);
        this.workflowid = workflowid;
    }

    @Override
    public List<RequestShareTargetEntity> execute(CommandContext commandContext) {

        PermissionShareBean permissionShareBean = new PermissionShareBean();
        permissionShareBean.setTableName("wfc_requestbase");
        permissionShareBean.setModuleId("wfc_share");
        permissionShareBean.setPermissionId("wfc_share");
        permissionShareBean.setSourceId(sourceId);
        // 0 means no workflow id was given, so the query is not restricted by config id.
        if(this.workflowid != 0) {
            permissionShareBean.setPermissionConfigId(workflowid);
        }
        permissionShareBean.setTenantKey(user.getTenantKey());

        // The returned list must be non-null and mutable, since removeIf is called on it below.
        List<PermissionShareBean> permissionList = permissionShareService.findPermission(permissionShareBean);

        if(needDefaultShare) {
            logger.info("获取审批默认共享信息--requestid：{}，permissionList：{}，userId：{}", this.sourceId, JSONObject.toJSONString(permissionList), JSONObject.toJSONString(user));
        }

        // 过滤掉为null的数据 以及shareType为部门 角色等组织机构时 shareObjId为0的数据
        permissionList.removeIf(item -> item == null || RequestSharePermissionTargetTypeEnum.targetIdNotZeroType.contains(RequestSharePermissionTargetTypeEnum.getTargetTypeById(item.getTargetType())) && item.getTargetId() == 0);

        // Sized to the rows left after removeIf; rows skipped below make the result shorter, and
        // it keeps the service's order.
        List<RequestShareTargetEntity> shareTargetEntityList = new ArrayList<>(permissionList.size());

        List<Long> filterSharerObjId = doFindRequestSharerDto == null ? new ArrayList<>() : Optional.ofNullable(doFindRequestSharerDto.getFilterSharerObjId()).orElse(new ArrayList<>());
        List<RequestSharePermissionTargetTypeEnum> filterSharerType = doFindRequestSharerDto == null ? new ArrayList<>() : Optional.ofNullable(doFindRequestSharerDto.getFilterSharerType()).orElse(new ArrayList<>());
        for(PermissionShareBean shareBean: permissionList){

            // 不需要默认共享时 跳过默认共享数据
            if(!needDefaultShare && shareBean.getPermissionConfigId() != null && shareBean.getPermissionConfigId() > 0) {
                // A config id above 0 is what marks a row as a default share here; a null or 0
                // config id keeps the row.
                continue;
            }
            // Exclusion by target id runs before the type lookup, so an excluded row never reaches
            // that lookup.
            if (!CollectionUtils.isEmpty(filterSharerObjId) && filterSharerObjId.indexOf(shareBean.getTargetId()) > -1) {
                continue;
            }
            // If the target type lookup throws, the row is logged and skipped rather than failing
            // the whole list.
            try {
                RequestSharePermissionTargetTypeEnum targetType = RequestSharePermissionTargetTypeEnum.getTargetTypeById(shareBean.getTargetType());
                if (!CollectionUtils.isEmpty(filterSharerType) && filterSharerType.indexOf(targetType) > -1) {
                    continue;
                }
            } catch (Exception e) {
                logger.error("未定义的shareTargetType异常---requestid: {}, shareBean: {}", sourceId, JSONObject.toJSONString(shareBean));
                continue;
            }
            // The stored permission type is expanded into a type list by the enum helper, and the
            // security levels are copied as stored.
            shareTargetEntityList.add(new RequestShareTargetEntity(shareBean.getTargetType(), shareBean.getTargetId(), shareBean.getTargetMinSecLevel(), shareBean.getTargetMaxSecLevel(), RequestSharePermissionTypeEnum.getSharePermissionTypeList(shareBean.getPermissionType())));
        }

        return shareTargetEntityList;
    }
}
