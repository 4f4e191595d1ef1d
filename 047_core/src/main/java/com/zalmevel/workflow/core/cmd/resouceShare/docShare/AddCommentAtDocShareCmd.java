/*
 * Grants a request's share targets access to its documents and files through the remote
 * document-share service. execute only calls addShare. addShare stops early when there are no
 * targets or no documents and files. Otherwise it reads the tenant's security-level range, groups
 * the targets by share type and makes one or two RPC calls per type. The download flag comes from
 * the doc-share config. Type 0 shares documents and files together with download allowed. Any
 * other type shares documents without download and files in a second call with download allowed.
 */
package com.zalmevel.workflow.core.cmd.resouceShare.docShare;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.client.doc.remote.DocShareClientService;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.docshare.WfpDocShareConfigEntity;
import com.zalmevel.workflow.common.entity.right.RequestShareTargetEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.entity.flow.docshare.WfDocShareResultEntity;
import com.zalmevel.workflow.core.job.flow.share.AddCommentAtDocShareThread;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AddCommentAtDocShareCmd extends AbstractCommand<Boolean> {

    private static Logger logger = LoggerFactory.getLogger(AddCommentAtDocShareThread.class);

    /**
     * Filled by the RPC reference injection, not by the constructor.
     */
    @RpcReference
    private DocShareClientService docShareClientService;

    private long requestId;

    private List<RequestShareTargetEntity> shareTargetEntities;

    private WfDocShareResultEntity wfDocShareResultEntity;

    /**
     * Set by the constructor; every user id and tenant key sent to the service comes from it.
     */
    private WeaUser user;

    public AddCommentAtDocShareCmd(long requestId, List<RequestShareTargetEntity> shareTargetEntities, WfDocShareResultEntity wfDocShareResultEntity, WeaUser user) {
        this.requestId = requestId;
        this.shareTargetEntities = shareTargetEntities;
        this.wfDocShareResultEntity=wfDocShareResultEntity;
        this.user=user;
    }


    @Override
    public Boolean execute(CommandContext commandContext) {
        addShare();
        // 向文档中心添加分享
        return true;
    }

    private void addShare() {
        logger.info("requestId:{},shareTargetEntities:{}",requestId,JSONObject.toJSONString(shareTargetEntities));
        // No targets means nothing to grant; execute still returns true.
        if (shareTargetEntities == null || shareTargetEntities.isEmpty()){
            return;
        }
        // Both lists are dereferenced below without null checks, so the result entity must carry
        // non-null lists, empty when there is nothing of that kind.
        List<Long> docIds = wfDocShareResultEntity.getDocIds();
        List<Long> fileIds = wfDocShareResultEntity.getFileIds();
        WfpDocShareConfigEntity wfpDocShareConfigEntity = wfDocShareResultEntity.getWfpDocShareConfigEntity();
        // Only config share type 0 makes canDowload true; any other value splits each grant below
        // into two calls.
        boolean canDowload = wfpDocShareConfigEntity.getShareType() == 0;
        logger.info("requestId:{},wfDocShareResultEntity:{}",requestId,JSONObject.toJSONString(wfDocShareResultEntity));
        // Returning here skips the org-service lookups below when there is nothing to share.
        if ( docIds.isEmpty() && fileIds.isEmpty()){
            return;
        }
        //组织参数
        int minSevlevel = OrgConfig.getUserService().getConfigMinLevel(user.getTenantKey());
        // The tenant's minimum and maximum security levels are passed only to the department and
        // company grants.
        int maxSevlevel = OrgConfig.getUserService().getConfigMaxLevel(user.getTenantKey());
        EntityType entityType = ModuleUtil.getModuleType().getEntityType();
        // Each share type becomes one map key, so each kind of target is granted in one call or
        // pair of calls however many targets it has. Types other than 1, 2, 5 and 14 fall through
        // every branch and are skipped.
        Map<Integer, List<RequestShareTargetEntity>> groupByShareType = shareTargetEntities.stream().collect(Collectors.groupingBy(RequestShareTargetEntity::getShareType));
        for (Map.Entry<Integer, List<RequestShareTargetEntity>> entry : groupByShareType.entrySet()) {
            int shareType = entry.getKey();
            if (shareType == 1) { //用户
                // User ids pass through a set, so a user listed twice is granted once and the
                // order follows the set. Department, company and group ids below are collected as
                // lists and keep duplicates.
                List<Long> userIds = new ArrayList<>(entry.getValue().stream().map(RequestShareTargetEntity::getShareObjId).collect(Collectors.toSet()));
                logger.info("requestId:{},docIds:{},fileIds:{},userIds:{},canDowload:{},userid:{},tenantKey:{}",
                            requestId,JSONObject.toJSONString(docIds),fileIds,JSONObject.toJSONString(userIds),canDowload,user.getUserId(),user.getTenantKey());
                    logger.info("requestId:{},docShareClientService:{},是否为空:{}",requestId,docShareClientService,docShareClientService==null);

                if ( canDowload) {
                    // Only this branch keeps the service's result, and only to log it.
                    Map<String, Object> result = docShareClientService.addUserShareForModule(docIds, fileIds, userIds, 1, canDowload,ModuleUtil.getModuleType().getEntityType(), requestId, user.getUserId(), user.getTenantKey());
                    logger.info("requestId:{},赋权完成result:{}",requestId,JSONObject.toJSONString(result));
                }else {
                    // Example with docIds [10], fileIds [20] and canDowload false: this call
                    // grants doc 10 without download, and the next call grants file 20 with
                    // download fixed to true. Both calls run even when one of the lists is empty.
                    docShareClientService.addUserShareForModule(docIds,new ArrayList<>(),userIds,1,canDowload,entityType,requestId,user.getUserId(),user.getTenantKey());
                    docShareClientService.addUserShareForModule(new ArrayList<>(),fileIds,userIds,1,true,entityType,requestId,user.getUserId(),user.getTenantKey());
                }
            } else if (shareType == 2) { //部门 归并一次添加
                List<Long> deptIds = entry.getValue().stream().map(RequestShareTargetEntity::getShareObjId).collect(Collectors.toList());
                logger.info("requestId:{},docIds:{},fileIds:{},userIds:{},canDowload:{},userid:{},tenantKey:{}",
                        requestId,JSONObject.toJSONString(docIds),fileIds,JSONObject.toJSONString(deptIds),canDowload,user.getUserId(),user.getTenantKey());

                if ( canDowload) {
                    // Unlike the user and group grants, department and company grants also take
                    // two false flags and the tenant's security-level range.
                    docShareClientService.addDeptShareForModule(docIds, fileIds, deptIds, 1, canDowload, false, false, minSevlevel, maxSevlevel, entityType, requestId, user.getUserId(), user.getTenantKey());
                }else {
                    docShareClientService.addDeptShareForModule(docIds,new ArrayList<>(),deptIds,1,canDowload,false,false,minSevlevel,maxSevlevel,entityType,requestId,user.getUserId(),user.getTenantKey());
                    docShareClientService.addDeptShareForModule(new ArrayList<>(),fileIds,deptIds,1,true,false,false,minSevlevel,maxSevlevel,entityType,requestId,user.getUserId(),user.getTenantKey());
                }
            }else if (shareType == 5){ //分布机构 归并一次添加
                // Same split as the department case, sent through addCompShareForModule.
                List<Long> compIds = entry.getValue().stream().map(RequestShareTargetEntity::getShareObjId).collect(Collectors.toList());
                if ( canDowload) {
                    docShareClientService.addCompShareForModule(docIds,fileIds,compIds,1,canDowload,false,false,minSevlevel,maxSevlevel,entityType,requestId,user.getUserId(),user.getTenantKey());
                }else {
                    docShareClientService.addCompShareForModule(docIds,new ArrayList<>(),compIds,1,canDowload,false,false,minSevlevel,maxSevlevel,entityType,requestId,user.getUserId(),user.getTenantKey());
                    docShareClientService.addCompShareForModule(new ArrayList<>(),fileIds,compIds,1,true,false,false,minSevlevel,maxSevlevel,entityType,requestId,user.getUserId(),user.getTenantKey());
                }
            }else if (shareType == 14){ //协作组 归并一次添加
                // Group grants take neither the security levels nor the extra flags, the same
                // argument shape as the user call.
                List<Long> groupIds = entry.getValue().stream().map(RequestShareTargetEntity::getShareObjId).collect(Collectors.toList());
                if ( canDowload) {
                    docShareClientService.addGroupShareForModule(docIds,fileIds,groupIds,1,canDowload,entityType,requestId,user.getUserId(),user.getTenantKey());
                }else {
                    docShareClientService.addGroupShareForModule(docIds,new ArrayList<>(),groupIds,1,canDowload,entityType,requestId,user.getUserId(),user.getTenantKey());
                    docShareClientService.addGroupShareForModule(new ArrayList<>(),fileIds,groupIds,1,true,entityType,requestId,user.getUserId(),user.getTenantKey());
                }

            }
        }
    }
}
