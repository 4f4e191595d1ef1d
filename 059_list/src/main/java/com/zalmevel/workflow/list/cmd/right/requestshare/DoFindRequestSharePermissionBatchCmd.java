/*
 * Checks which share permission types the user holds for a batch of request ids, making one
 * PermissionShareService.hasPermissions call per permission type rather than per request. execute
 * first settles the type list: the one given type, or every enum value. It then turns the ids into
 * a primitive array and, for each type, collects the source ids the service reports and marks each
 * request true or false. The result holds one entry per type and request, grouped by type in the
 * order checked.
 */
package com.zalmevel.workflow.list.cmd.right.requestshare;

import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.common.mybatis.permission.service.PermissionShareService;
import com.zalmevel.workflow.common.constant.right.RequestSharePermissionTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.right.RequestPermissionResultEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class DoFindRequestSharePermissionBatchCmd extends AbstractCommand<List<RequestPermissionResultEntity<RequestSharePermissionTypeEnum>>> {

    @Autowired
    PermissionShareService permissionShareService;

    private RequestSharePermissionTypeEnum permissionType;

    /**
     * Read by size and index in execute, so it must be non-null.
     */
    private List<Long> requestids;

    public DoFindRequestSharePermissionBatchCmd(List<Long> requestidList, Map<String, Object> params, WeaUser user) {
        this.requestids = requestidList;
        this.params = params;
        this.user = user;
    }

    /**
     *
     * @param permissionType 权限类型 如果不传则查询所有操作需要的相关权限
     * @param requestids 流程requestid列表
     * @param params 参数
     * @param user 用户安全信息
     */
    public DoFindRequestSharePermissionBatchCmd(RequestSharePermissionTypeEnum permissionType, List<Long> requestids, Map<String, Object> params, WeaUser user) {
        this.permissionType = permissionType;
        this.requestids = requestids;
        this.params = params;
        this.user = user;
    }

    @Override
    public List<RequestPermissionResultEntity<RequestSharePermissionTypeEnum>> execute(CommandContext commandContext) {

        List<RequestPermissionResultEntity<RequestSharePermissionTypeEnum>> permissionResultList = new ArrayList<>();

        List<RequestSharePermissionTypeEnum> checkPermissionTypeList = new ArrayList<>();

        if (permissionType != null) {
            //具体操作需要的权限类型 如查看 编辑 删除 批量提交等
            checkPermissionTypeList.add(permissionType);
        } else {
            //查询该requestid所有权限类型
            checkPermissionTypeList = new ArrayList<>(Arrays.asList(RequestSharePermissionTypeEnum.values()));
        }

        //sourceSubId 赋值为-1 此值对应的权限的作为流程总的参与权限
        long[] checkSourceIdArr = new long[requestids.size()];
        for (int i = 0; i < requestids.size(); i++) {
            Long requestidValue = requestids.get(i);
            // A null id is checked as 0, so it still gets result entries, with 0 as source id.
            checkSourceIdArr[i] = requestidValue == null ? 0L : requestidValue;
        }

        for (RequestSharePermissionTypeEnum permissionTypeEnum : checkPermissionTypeList) {
            // 按照permissionType的取并集
            String allPermissionTypeId = RequestSharePermissionTypeEnum.getAllPermissionType(permissionTypeEnum);
            // The whole id array goes to the service in one call per type, with -1 as sourceSubId
            // and the type id string built by the enum helper for this type.
            List<PermissionShareBean> permissionShareBeanList = permissionShareService.hasPermissions("wfc_share", checkSourceIdArr, -1L,
                    "wfc_requestbase", allPermissionTypeId,"in", user.getUserId(), user.getTenantKey());
            List<Long> hasRightSourceIdList = new ArrayList<>();
            // A null reply from the service counts as no rights for every request under this type.
            if(permissionShareBeanList != null) {
                hasRightSourceIdList = permissionShareBeanList.stream().map(PermissionShareBean::getSourceId).collect(Collectors.toList());
            }

            // With 2 types and ids [7, 9] the result has 4 entries: 7 and 9 for the first type,
            // then 7 and 9 for the second. Each entry's map holds only its own type, and a
            // duplicated id yields a duplicate entry.
            for (long requestId : checkSourceIdArr) {
                RequestPermissionResultEntity<RequestSharePermissionTypeEnum> permissionResult = new RequestPermissionResultEntity<>();
                // The primitive requestId is boxed to Long, so indexOf matches it by value against
                // the returned source ids.
                permissionResult.getPermissionResult().put(permissionTypeEnum, hasRightSourceIdList.indexOf(requestId) > -1);
                permissionResult.setPermissionSourceId(requestId);
                permissionResultList.add(permissionResult);
            }
        }

        return permissionResultList;
    }
}
