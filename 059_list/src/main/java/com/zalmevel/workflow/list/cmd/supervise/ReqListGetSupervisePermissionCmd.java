/*
 * Reports, for each requested id, whether the given user holds supervise permission on it. The
 * user is resolved from the DTO's user id, the matching permission entries are fetched for the
 * requested ids, and their request ids are collected. Each input id then maps to true only if it
 * appears among them.
 */
package com.zalmevel.workflow.list.cmd.supervise;

import com.zalmevel.workflow.common.dto.supervise.SupervisePermissionReqDto;
import com.zalmevel.workflow.common.entity.core.flow.SuperviseEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.dao.requestlist.RequestSuperviseListDao;
import com.zalmevel.workflow.list.util.RequestListOperateCheckUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

public class ReqListGetSupervisePermissionCmd extends AbstractCommand<Map<Long,Boolean>> {
    private SupervisePermissionReqDto reqDto;
    @Resource
    private RequestSuperviseListDao superviseListDao;

    public ReqListGetSupervisePermissionCmd(SupervisePermissionReqDto reqDto){
        this.reqDto = reqDto;
    }

    @Override
    public Map<Long,Boolean> execute(CommandContext commandContext) {
        Map<Long,Boolean> resMap = new HashMap<>();
        //获取人的督办权限
        List<SuperviseEntity> permissionList = RequestListOperateCheckUtil.getSupervisePermission(OrgUtil.getUser(reqDto.getUser().getUserId()), reqDto.getRequestIds());
        // contains on a List is a linear scan, so the cost grows with ids times permission
        // entries. Duplicate input ids collapse into one map key.
        List<Long> dbRequestIdList = permissionList.stream().map(SuperviseEntity::getRequestId).collect(Collectors.toList());
        for (Long requestId : reqDto.getRequestIds()) {
            resMap.put(requestId, dbRequestIdList.contains(requestId));
        }
        return resMap;
    }
}
