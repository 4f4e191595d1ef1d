/*
 * Works out which share permission types the user holds on one request and, under one deploy
 * condition, also which node ids those permissions are bound to. When deployUtil.mustHide is false
 * for the tenant, each checked type gets one getPermissionList call and counts as held if any row
 * comes back, and the node id list stays empty. When it is true, a given type is checked against a
 * wider query, narrowed first by the nodeId param and then by the type's own ids. All rows found
 * are then sorted newest first to collect distinct node ids. Both paths set the request id as the
 * result's source id.
 */
package com.zalmevel.workflow.list.cmd.right.requestshare;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.common.mybatis.permission.service.PermissionShareService;
import com.zalmevel.workflow.common.constant.right.RequestSharePermissionTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.right.RequestPermissionResultEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.deploy.WfDeployUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class DoFindRequestSharePermissionCmd extends AbstractCommand<RequestPermissionResultEntity<RequestSharePermissionTypeEnum>> {

    @Autowired
    PermissionShareService permissionShareService;

    @Autowired
    private WfDeployUtil deployUtil;

    /**
     * Null means every enum value is checked; otherwise only this one type appears in the result
     * map.
     */
    private RequestSharePermissionTypeEnum permissionType;

    private Long requestid;


    private final Logger logger = LoggerFactory.getLogger(DoFindRequestSharePermissionCmd.class);

    public DoFindRequestSharePermissionCmd(Long requestid, Map<String, Object> params, WeaUser user) {
        this.requestid = requestid;
        this.params = params;
        this.user = user;
    }

    public DoFindRequestSharePermissionCmd(RequestSharePermissionTypeEnum permissionType, Long requestid, Map<String, Object> params, WeaUser user) {
        this.permissionType = permissionType;
        this.requestid = requestid;
        this.params = params;
        this.user = user;
    }

    @Override
    public RequestPermissionResultEntity<RequestSharePermissionTypeEnum> execute(CommandContext commandContext) {

        RequestPermissionResultEntity<RequestSharePermissionTypeEnum> permissionResult = new RequestPermissionResultEntity<>();

        // Whichever branch runs, the result map gets one key per checked type.
        if (!deployUtil.mustHide(user.getTenantKey())) {
            long permissionSourceSubId = 0;
            List<PermissionShareBean> allPermissionList = new ArrayList<>();
            if (permissionType != null) {
                //具体操作需要的权限类型 如查看 编辑 删除 批量提交等
                List<Long> allPermissionTypeList = RequestSharePermissionTypeEnum.getAllPermissionTypeList(permissionType).stream().map(DataTransUtil::getLongValue).collect(Collectors.toList());
                // An empty expanded type list skips the service call and gives false for the type.
                List<PermissionShareBean> permissionList = CollectionUtils.isEmpty(allPermissionTypeList) ? new ArrayList<>() :
                        permissionShareService.getPermissionList(allPermissionTypeList, requestid, "wfc_share", "wfc_requestbase", user.getUserId(), user.getTenantKey());
                allPermissionList.addAll(permissionList);
                permissionResult.getPermissionResult().put(permissionType, !CollectionUtils.isEmpty(permissionList));
            } else {
                //查询该requestid所有权限类型
                for (RequestSharePermissionTypeEnum permissionTypeEnum : RequestSharePermissionTypeEnum.values()) {
                    List<Long> allPermissionTypeList = RequestSharePermissionTypeEnum.getAllPermissionTypeList(permissionTypeEnum).stream().map(DataTransUtil::getLongValue).collect(Collectors.toList());
                    logger.info("===>checkSharePermissionCmd----requestid:{}----userid:{}---tenantKey:{}", requestid, user.getUserId(), user.getTenantKey());
                    List<PermissionShareBean> permissionList = CollectionUtils.isEmpty(allPermissionTypeList) ?
                                    new ArrayList<>() : permissionShareService.getPermissionList(allPermissionTypeList, requestid, "wfc_share", "wfc_requestbase", user.getUserId(), user.getTenantKey());
                    allPermissionList.addAll(permissionList);
                    permissionResult.getPermissionResult().put(permissionTypeEnum, !CollectionUtils.isEmpty(permissionList));
                }
            }
            // This branch reports no node ids, so callers get an empty list rather than ids from
            // the rows found.
            permissionResult.setPermissionSourceSubIds(new ArrayList<>());
            permissionResult.setPermissionSourceId(requestid);
        } else {
            //sourceSubId 默认列表为-1 此值对应的权限的作为流程总的参与权限
            long checkNodeId = DataTransUtil.getLongValue(params.get("nodeId"));

            List<PermissionShareBean> allPermissionList = new ArrayList<>();
            if (permissionType != null) {
                //具体操作需要的权限类型 如查看 编辑 删除 批量提交等
                List<Long> allPermissionTypeList = RequestSharePermissionTypeEnum.getAllPermissionTypeList(permissionType).stream().map(DataTransUtil::getLongValue).collect(Collectors.toList());
                // The query uses the full list of right types rather than this type's ids; the
                // type filter is applied afterwards in memory, after any node narrowing.
                List<Long> allRightPermissionTypeList = RequestSharePermissionTypeEnum.getAllRightPermissionTypeList().stream().map(DataTransUtil::getLongValue).collect(Collectors.toList());
                List<PermissionShareBean> permissionList = CollectionUtils.isEmpty(allPermissionTypeList) ? new ArrayList<>() :
                        permissionShareService.getPermissionList(allRightPermissionTypeList, requestid, "wfc_share", "wfc_requestbase", user.getUserId(), user.getTenantKey());
                //如果查询某节点权限，且至少有一个与该节点相关的
                if (checkNodeId > 0 || checkNodeId < -1) {
                    // With nodeId 5 and rows whose sub ids are -1, 5 and 7, only the rows for 5
                    // are kept; if no row has 5, every row stays and the check covers the whole
                    // request.
                    boolean hasBindCheckNode = permissionList.stream().map(PermissionShareBean::getSourceSubId).collect(Collectors.toList()).indexOf(checkNodeId) > -1;
                    if (hasBindCheckNode) {
                        permissionList = permissionList.stream().filter(item -> Long.valueOf(checkNodeId).equals(item.getSourceSubId())).collect(Collectors.toList());
                    }
                }
                // Keeps rows whose permission type is among this type's expanded ids, so the type
                // counts as held only if some row survives both filters.
                permissionList = permissionList.stream().filter(item -> allPermissionTypeList.indexOf(DataTransUtil.getLongValue(item.getPermissionType())) > -1).collect(Collectors.toList());
                allPermissionList.addAll(permissionList);
                permissionResult.getPermissionResult().put(permissionType, !CollectionUtils.isEmpty(permissionList));
            } else {
                //查询该requestid所有权限类型
                for (RequestSharePermissionTypeEnum permissionTypeEnum : RequestSharePermissionTypeEnum.values()) {
                    List<Long> allPermissionTypeList = RequestSharePermissionTypeEnum.getAllPermissionTypeList(permissionTypeEnum).stream().map(DataTransUtil::getLongValue).collect(Collectors.toList());
                    logger.info("===>checkSharePermissionCmd----requestid:{}----userid:{}---tenantKey:{}", requestid, user.getUserId(), user.getTenantKey());
                    List<PermissionShareBean> permissionList = CollectionUtils.isEmpty(allPermissionTypeList) ?
                            new ArrayList<>() : permissionShareService.getPermissionList(allPermissionTypeList, requestid, "wfc_share", "wfc_requestbase", user.getUserId(), user.getTenantKey());
                    allPermissionList.addAll(permissionList);
                    permissionResult.getPermissionResult().put(permissionTypeEnum, !CollectionUtils.isEmpty(permissionList));
                }
            }

            try {
                //按照createTime降序排序 createTime相同时按照id兜底
                allPermissionList.sort((t1, t2) -> {
                    if (t1.getCreateTime() == null && t2.getCreateTime() == null) {
                        return t1.getId() <= t2.getId() ? 1 : -1;
                    }
                    if (t1.getCreateTime() == null && t2.getCreateTime() != null) {
                        return 1;
                    }
                    if (t1.getCreateTime() != null && t2.getCreateTime() == null) {
                        return -1;
                    }
                    return t1.getCreateTime().compareTo(t2.getCreateTime()) <= 0 && t1.getCreateTime().compareTo(t2.getCreateTime()) != 0 || (t1.getCreateTime().compareTo(t2.getCreateTime()) == 0 && t1.getId() <= t2.getId()) ? 1 : -1;
                });
                // Null, 0 and -1 sub ids are dropped, and distinct keeps each first occurrence, so
                // node ids come out in sorted order, most recent grant first.
                permissionResult.setPermissionSourceSubIds(
                        allPermissionList.stream().map(PermissionShareBean::getSourceSubId).filter(item -> item != null && (item > 0 || item < -1)).distinct().collect(Collectors.toList()));
            } catch (Exception e){
                logger.info("DoFindRequestSharePermissionCmd异常---permissionResult：{}", JSONObject.toJSONString(permissionResult));
                logger.error("error", e);
            }
            permissionResult.setPermissionSourceId(requestid);
        }

        return permissionResult;

    }
}
