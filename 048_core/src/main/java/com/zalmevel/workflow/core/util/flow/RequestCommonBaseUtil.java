/*
 * Spring component that loads a request's base info through the mapper and fills in its path
 * definition over RPC. It also works out which operate-node ids a user may view. For that, it
 * gathers a set of user ids (the user, assistant-linked ids, subordinates or open-access ids),
 * queries operate records for those ids, and reduces them to distinct node ids. The injected DAOs
 * and the RPC client are the shared state. A caller typically builds a RequestCommonEntity with
 * loadRequestCommonEntity and then passes it to loadWfpBaseInfo to attach the path.
 */
package com.zalmevel.workflow.core.util.flow;

import cn.hutool.core.collection.CollectionUtil;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpPathConfig;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.WfpPathEntity;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.core.dao.flow.OperateBaseDao;
import com.zalmevel.workflow.core.dao.flow.RequestInfoBaseDao;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RequestCommonBaseUtil {

    /**
     * Used only to log RPC failures in the two path-building overloads.
     */
    private static Logger logger = LoggerFactory.getLogger(RequestCommonBaseUtil.class);

    @Autowired
    OperateBaseDao operateBaseDao;

    @Autowired
    RequestInfoBaseDao requestInfoBaseDao;

    /**
     * RPC client in the workflow_engine group; its build calls can throw, and both path loaders
     * catch that.
     */
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;


    /**
     * Returns null without querying when either argument is null; otherwise the lookup is scoped
     * by the user's tenant key.
     */
    public RequestBaseInfoEntity findByRequestId(Long requestId, WeaUser user) {
        if (requestId != null
                && user != null) {
            return requestInfoBaseDao.findByRequestId(requestId, user.getTenantKey());
        }
        return null;
    }

    /**
     * userAuthData and its user must be non-null, because getTenantKey is called unguarded. The
     * result is either null, when no base row exists, or an entity with base info, node, user,
     * request id and workflow id all set.
     */
    public RequestCommonEntity loadRequestCommonEntity(RequestUserAuthorityDataEntity userAuthData) {
        WeaUser user = userAuthData.getUser();
        long requestId = userAuthData.getRequestId();
        RequestCommonEntity requestCommonEntity = new RequestCommonEntity();
        RequestBaseInfoEntity requestBase = requestInfoBaseDao.findByRequestId(requestId, user.getTenantKey());
        requestCommonEntity.setRequestBaseInfo(requestBase);
        if (requestBase == null) {
            return null;
        }
        requestCommonEntity.setUserCurrentNode(userAuthData.getUserCurrentNode());
        requestCommonEntity.setUser(user);
        requestCommonEntity.setRequestId(requestId);
        // The workflow id is taken from the stored base row, not from the auth data.
        requestCommonEntity.setWorkflowId(requestBase.getWorkflowId());
        return requestCommonEntity;

    }

    /**
     * Delegates to the base-info overload and returns the same entity instance;
     * requestCommonEntity must not be null.
     */
    public RequestCommonEntity loadWfpBaseInfo(RequestCommonEntity requestCommonEntity, WeaUser user) {
        requestCommonEntity.setRequestBaseInfo(loadWfpBaseInfo(requestCommonEntity.getRequestBaseInfo(), user));
        return requestCommonEntity;
    }

    /**
     * Builds a path only when none is attached yet, so a base entity that already has a path is
     * returned untouched with no RPC call. The creator looked up from the row's userId is passed
     * to the path service, while the calling user only decides which builder is used.
     */
    public RequestBaseInfoEntity loadWfpBaseInfo(RequestBaseInfoEntity requestBase, WeaUser user) {
        if (requestBase != null && requestBase.getWfpPath() == null) {
            WfpPathEntity wfpPath = null;
            WeaUser creator = OrgUtil.getUser(requestBase.getUserId());
            try {
                // user must be non-null here. Robot users get the base path entity; everyone else
                // gets a path built with the SUBMIT_CONFIRM config.
                if (RobotUtil.isRoboter(user.getUserId())) {
                    wfpPath = wfpPathRest.buildPathBaseEntity(requestBase.getWorkflowId(), creator);
                } else {
                    wfpPath = wfpPathRest.buildPathEntity(requestBase.getWorkflowId(), WfpPathConfig.SUBMIT_CONFIRM, creator);
                }
            } catch (Exception e) {
                // After a failure wfpPath is still null and is stored as null, so a later call
                // will try the RPC again.
                logger.error("err", e);
            }
            requestBase.setWfpPath(wfpPath);
            return requestBase;
        } else {
            return requestBase;
        }
    }


    /**
     * Unlike the entity overload, this always uses the base builder with the given user. Null
     * arguments and RPC failures both yield null.
     */
    public WfpPathEntity loadWfpBaseInfo(Long workflowId, WeaUser user) {
        if (workflowId != null && user != null) {
            WfpPathEntity wfpPath = null;
            try {
                wfpPath = wfpPathRest.buildPathBaseEntity(workflowId, user);
            } catch (Exception e) {
                logger.error("err", e);
            }
            return wfpPath;
        }
        return null;
    }

    /**
     * 获取某个userId下的所有属下id集合
     *
     * @param userId 用户id
     * @return 属下id集合, 无属下时为null
     */
    public List<Long> getAllBeLongUserIds(long userId) {
        List<WeaUser> allBeLongUser = OrgConfig.getUserService().getAllBeLongUser(userId);
        // Returns null rather than an empty list. Ids are copied in service order without removing
        // duplicates; for example, subordinates 5 and 7 give [5, 7].
        if (allBeLongUser == null || allBeLongUser.size() == 0) {
            return null;
        }
        List<Long> allBeLongUserIds = new ArrayList<>();
        for (WeaUser user : allBeLongUser) {
            allBeLongUserIds.add(user.getUserId());
        }
        return allBeLongUserIds;
    }

    /**
     * 获取userIdList 所有属下id
     *
     * @param userIdList 父级用户列表
     * @return 去重后的属下id集合
     */
    public List<Long> getAllBeLongUserIds(List<Long> userIdList) {
        // Unlike the single-id overload, this never returns null. addAllToList ignores null
        // results and skips ids already gathered, so parents 1 and 2 sharing subordinate 9 produce
        // 9 once.
        List<Long> allBeLongUserId = new ArrayList<>();
        if (userIdList == null || userIdList.size() <= 0) {
            return allBeLongUserId;
        }
        for (long userId : userIdList) {
            addAllToList(allBeLongUserId, getAllBeLongUserIds(userId));
        }
        return allBeLongUserId;
    }

    /**
     * 获取一个流程中当前登录人 可查看的操作节点id
     *
     * @param requestId   流程id
     * @param currentUser 当前登录人信息
     * @return 节点id 集合
     */
    public List<Long> getAllViewRightNodeIds(long requestId, WeaUser currentUser) {
        return getAllViewRightNodeIds(requestId, currentUser, false);
    }

    /**
     * 获取一个流程中当前登录人 可查看的操作节点id
     *
     * @param requestId           流程id
     * @param currentUser         当前登录人信息
     * @param viewDirectUnderTodo 是否查看直接属下待办
     * @return 节点id 集合
     */
    public List<Long> getAllViewRightNodeIds(long requestId, WeaUser currentUser, boolean viewDirectUnderTodo) {
        List<Long> obtainedUserIds = new ArrayList<>();
        //需要查询节点操作人id
        List<Long> allNeedFindBeLongUserIds = new ArrayList<>();
        //包含当前用户自己
        allNeedFindBeLongUserIds.add(currentUser.getUserId());

        List<Long> allAssistantPIds = OrgConfig.getUserService().getAssistantPIds(currentUser.getTenantKey(), currentUser.getUserId());
        addAllToList(allNeedFindBeLongUserIds, allAssistantPIds);

        if (CollectionUtil.isEmpty(allNeedFindBeLongUserIds)) {
            return null;
        }

        //该用户在该流程下操作节点
        List<OperateEntity> operateEntities =
                operateBaseDao.findByAllUnderling(requestId, allNeedFindBeLongUserIds, currentUser.getTenantKey(), BoolTransUtil.toInt(viewDirectUnderTodo));
        if (CollectionUtil.isEmpty(operateEntities)) {
            return null;
        }
        // Node ids keep first-seen order; for example, records on nodes 3, 3 and 8 give [3, 8].
        return operateEntities.stream().map(item -> item.getNodeId()).distinct().collect(Collectors.toList());
    }

    /**
     * 获取所有公开 的节点id s
     *
     * @param requestId   流程id
     * @param currentUser 当前用户
     * @return 节点id 集合
     */
    public List<Long> getAllPermissionOpenNodeIds(long requestId, WeaUser currentUser) {
        // If the service returns null or no ids, getAllViewNodeIds returns null.
        List<Long> allOpenAccessPIds = OrgConfig.getUserService().getOpenAccessPIds(currentUser.getTenantKey(), currentUser.getUserId());
        return getAllViewNodeIds(allOpenAccessPIds, requestId, currentUser);
    }

    /**
     * 获取用户信息所有流程可以查看到的节点id
     *
     * @param allViewUserIds 所有可以查看的用户id
     * @param requestId      流程id
     * @param currentUser    当前操作人信息
     * @return 节点id 列表
     */
    public List<Long> getAllViewNodeIds(List<Long> allViewUserIds, long requestId, WeaUser currentUser) {
        // Null or empty input returns null without querying.
        if (allViewUserIds == null || allViewUserIds.size() <= 0) {
            return null;
        }
        //该用户在该流程下操作节点
        List<OperateEntity> operateEntities =
                operateBaseDao.findByAllBeLongUserIds(requestId, allViewUserIds, currentUser.getTenantKey());
        if (operateEntities == null || operateEntities.size() == 0) {
            return null;
        }
        List<Long> nodeIds = new ArrayList<>();
        for (OperateEntity operate : operateEntities) {
            // Linear contains check keeps the first occurrence of each node id, in record order.
            if (nodeIds.contains(operate.getNodeId())) {
                continue;
            }
            nodeIds.add(Long.valueOf(operate.getNodeId()));
        }
        return nodeIds;
    }


    /**
     * 添加所有元素到集合, 已存在的元素跳过
     *
     * @param srcList 原始list
     * @param addList 待添加元素
     */
    private void addAllToList(List<Long> srcList, List<Long> addList) {
        // A null srcList or a null or empty addList leaves srcList unchanged. Duplicates are
        // checked against everything in srcList, including ids added earlier in this call; for
        // example, src [1] plus add [2, 1, 2] gives [1, 2].
        if (srcList != null && addList != null && addList.size() > 0) {
            for (Long id : addList) {
                if (srcList.contains(id)) {
                    continue;
                }
                srcList.add(id);
            }

        }
    }

}
