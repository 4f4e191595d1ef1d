/*
 * Shares the given docs and attachments with a single target user when rights are transferred from
 * one user to another. The source user's id is used as the share's main action id. The target user
 * is paired with a fixed sub-action id in a one-entry map. When the config's share type does not
 * allow download, docs and files are shared in separate calls so that files stay downloadable.
 */
package com.zalmevel.workflow.core.cmd.resouceShare.docShare;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.client.doc.remote.DocShareClientService;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.docshare.WfpDocShareConfigEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.entity.flow.docshare.WfDocShareResultEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WfAddDocShareForTransferRightCmd extends AbstractCommand<WfDocShareResultEntity> {

    private static Logger logger = LoggerFactory.getLogger(WfAddDocShareForTransferRightCmd.class);

    /**
     * Fixed sub-action id recorded for every target user of a rights transfer; it is sent as the
     * value in the user-to-sub-action map.
     */
    private static final long tranfer_right_operate_sub_actionid = 123456789L;

    private List<Long> fileIdList;
    private List<Long> docIdList;
    private WfpDocShareConfigEntity wfpDocShareConfigEntity;
    private long fromUserId;
    private long toUserId;

    @RpcReference
    private DocShareClientService docShareClientService;


    /**
     * @param wfpDocShareConfigEntity 分享配置
     * @param fromUserId              转交权限相关mainActionId:原人员Id
     * @param toUserId                目标人员Id
     * @param user                    操作者
     */
    public WfAddDocShareForTransferRightCmd(List<Long> fileIdList, List<Long> docIdList
            , WfpDocShareConfigEntity wfpDocShareConfigEntity, long fromUserId, long toUserId, WeaUser user) {
        this.fileIdList = fileIdList;
        this.docIdList = docIdList;
        this.wfpDocShareConfigEntity = wfpDocShareConfigEntity;
        this.fromUserId = fromUserId;
        this.toUserId = toUserId;
        this.user = user;

    }

    @Override
    public WfDocShareResultEntity execute(CommandContext commandContext) {

        //分享类别
        boolean canDownload = wfpDocShareConfigEntity.getShareType() == 0;
        // The source user's id serves as the main action id, so the grants are recorded under the
        // user the rights come from.
        long mainActionId = fromUserId;
        // The share service takes a list of user-to-sub-action maps. Here it gets one map with one
        // entry: toUserId mapped to the fixed sub-action id.
        List<Map<Long, Long>> userOperateLinkList = new ArrayList<>();
        Map<Long, Long> userOperateLink = new HashMap<>();
        userOperateLink.put(toUserId, tranfer_right_operate_sub_actionid);
        userOperateLinkList.add(userOperateLink);
        logger.info("mainActionId:{} ,fromUserId:{},toUserId:{},userOperateLinkList:{}", mainActionId, fromUserId, toUserId, userOperateLinkList);
        addOperateshare(canDownload, docIdList, fileIdList, 1, mainActionId, userOperateLinkList, ModuleUtil.getModuleType().getEntityType(), user);
        // Returns the same doc and file lists it was given, without checking what the share
        // service returned.
        return new WfDocShareResultEntity(docIdList, fileIdList);
    }


    /**
     * Uses the addUserShareForModule overload that takes the user-to-sub-action list instead of a
     * plain id list. Share level 1 is passed in by execute.
     */
    private void addOperateshare(boolean canDownload, List<Long> docIds, List<Long> fileIds, Integer shareLevel, Long mainActionId, List<Map<Long, Long>> userOperateLink,
                                 EntityType module, WeaUser currentUser) {
        if (canDownload) {
            docShareClientService.addUserShareForModule(docIds, fileIds, shareLevel, canDownload, mainActionId
                    , userOperateLink, module, currentUser.getUserId(), currentUser.getTenantKey());
        } else {
            // Without download permission, docs are shared with download off. Files are then
            // shared in a second call with download forced on, so attachments remain downloadable.
            docShareClientService.addUserShareForModule(docIds, new ArrayList<Long>(), shareLevel, canDownload
                    , mainActionId, userOperateLink, module, currentUser.getUserId(), currentUser.getTenantKey());

            docShareClientService.addUserShareForModule(new ArrayList<Long>(), fileIds, shareLevel, true
                    , mainActionId, userOperateLink, module, currentUser.getUserId(), currentUser.getTenantKey());
        }
    }
}
