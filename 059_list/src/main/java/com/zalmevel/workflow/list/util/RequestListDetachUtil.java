/*
 * Supplies data-permission filtering for the request list. One method asks the authority service
 * for a detach SQL fragment tied to a menu permission. The other runs such a fragment through the
 * workflow path service and adds the user's personal workflows to the ids it returns. Both static
 * methods use the instance kept in listDetachUtil by init, so they work only after this component
 * is initialised.
 */
package com.zalmevel.workflow.list.util;

import com.zalmevel.common.authority.annotation.ModuleType;
import com.zalmevel.common.authority.service.AuthDetachManager;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.menu.constant.MenuPermissionCodeEnum;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class RequestListDetachUtil {

    private static final Logger logger = LoggerFactory.getLogger(RequestListDetachUtil.class);

    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;
    @Autowired
    AuthDetachManager authDetachManager;

    private static RequestListDetachUtil listDetachUtil;

    @PostConstruct
    private void init() {
        listDetachUtil = this;
    }

    /**
     * The fragment is generated for the WORKFLOW module and scoped by the permission code, the
     * permission set code, the user's tenant key and the user id.
     */
    public static String getDetachSql(MenuPermissionCodeEnum permissionCodeEnum, String detachField, WeaUser user) {
        return DataTransUtil.null2String(listDetachUtil.authDetachManager.genDetachSql(ModuleType.WORKFLOW, detachField, permissionCodeEnum.getPermissionCode(), permissionCodeEnum.getPermissionSetCode(), user.getTenantKey(), user.getUserId()));
    }

    public static List<Long> getDetachWfIdsBySql(WeaUser user, String detachSql) {
        List<Long> detachWfIds = new ArrayList<>();
        List<WfpBaseInfoEntity> personWfInfos = new ArrayList<>();
        // An exception from either remote call is logged and does not propagate. A failure in the
        // second call keeps the detach ids already fetched, while a failure in the first leaves
        // both lists empty.
        try {
//            获取分权可查看流程集合
            detachWfIds = listDetachUtil.wfpPathRest.getIdsByCustomSql(detachSql, user.getUserId());
//            获取个人的流程
            personWfInfos = listDetachUtil.wfpPathRest.getBaseInfoByBelongType(WfpBelongType.PERSONAL, user.getUserId(), new HashMap<>());
        } catch (Exception e) {
            logger.info("当前用户获取分权可见的审批流集合，报错。userid：{}，detachSql：{}", user.getUserId(), detachSql);
            logger.error("getDetachWfIdsBySql", e);
        }
        if (!CollectionUtils.isEmpty(personWfInfos)) {
//            如果存在个人流程，则加入分权可见中
            List<Long> personWfIds = personWfInfos.stream().map(WfpBaseInfoEntity::getId).collect(Collectors.toList());
            // addAll does not check for duplicates, so a personal workflow that the SQL also
            // matched appears twice.
            detachWfIds.addAll(personWfIds);
        }
        // An empty result is only logged, and the empty list is returned rather than null.
        if (CollectionUtils.isEmpty(detachWfIds)) {
            logger.info("当前用户获取分权可见的审批流集合，结果为空。userid：{}，detachSql：{}", user.getUserId(), detachSql);
        }
        return detachWfIds;
    }

}
