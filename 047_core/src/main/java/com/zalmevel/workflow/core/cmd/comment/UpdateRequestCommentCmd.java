/*
 * Updates a stored request log entry and its comment in place. The entry is reloaded by id, and
 * any new attachment ids are appended to the stored comment's list before the file associations
 * are synced. When a remark or operate time is given, the log entry and comment are written. The
 * string overload of updateAssociate parses the ids, deletes files no longer listed and passes the
 * list to the list overload, which relinks the files. execute returns false when the entry is
 * missing or an exception is caught.
 */
package com.zalmevel.workflow.core.cmd.comment;

import com.zalmevel.basecommon.comment.service.impl.NewCommonCommentServiceImpl;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.mybatis.util.TimeUtil;
import com.zalmevel.context.WeaverSentinelContext;
import com.zalmevel.eteams.file.client.file.AssociateEntity;
import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.eteams.file.client.remote.FileClientService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.workflow.common.entity.core.comment.WfcCommentEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.dao.comment.RequestCommentDao;
import com.zalmevel.workflow.core.dao.flow.RequestLogDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class UpdateRequestCommentCmd extends AbstractCommand<Boolean> {
    private final static Logger logger = LoggerFactory.getLogger(UpdateRequestCommentCmd.class);
    private   RequestLogEntity  requestLog;
    private   Comment           comment;
    @Autowired
    RequestLogDao               requestLogDao;
    @Autowired RequestCommentDao           requestCommentDao;
    @Autowired
    NewCommonCommentServiceImpl commonCommentService;
    @RpcReference
    private FileClientService   fileClientService;
    public UpdateRequestCommentCmd(RequestLogEntity requestLog, WeaUser weaUser) {
        this.comment = requestLog.getComment();
        this.requestLog = requestLog;
        this.user = weaUser;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // The passed entry's id selects the stored row, and the executing user's tenant scopes the
        // lookup.
        long id = this.requestLog.getId();
        try {
            RequestLogEntity byRequestLogId = requestLogDao.findByRequestLogId(id, user.getTenantKey());
            if (byRequestLogId == null) {
                logger.info("UpdateRequestCommentCmd---requestLogid:{},,,userid={},,,username:{},,,,origin_attachment--:{} ", id, user.getUserId(), user.getUserName(), comment.getOrigin_attachment());
                return false;
            }
            // The stored comment supplies the id under which the incoming comment and its files
            // are updated.
            WfcCommentEntity commentById = requestCommentDao.findCommentById(byRequestLogId.getCommentId(), user.getTenantKey());

            //如果有附件则更新
            if (comment != null && StringUtils.isNotEmpty(comment.getOrigin_attachment())) {
                String origin_attachment = commentById.getOrigin_attachment();
                comment.setId(commentById.getId());
                // New attachments are appended rather than replacing the stored ones. Stored
                // "11,12" plus incoming "13" becomes "11,12,13"; with nothing stored, the incoming
                // list is used alone.
                if (StringUtils.isEmpty(origin_attachment)) {
                    origin_attachment = comment.getOrigin_attachment();
                } else {
                    origin_attachment = origin_attachment + "," + comment.getOrigin_attachment();
                }
                commentById.setOrigin_attachment(origin_attachment);
                comment.setOrigin_attachment(origin_attachment);
                // Because the merged list is passed, files already listed stay linked; only linked
                // files missing from it are deleted.
                updateAssociate(commentById, origin_attachment);
            }
            // 有意见内容或操作时间时更新流转日志及意见
            if (this.requestLog.getRemark() != null || this.requestLog.getOperateDatetime() != null) {
                requestLog.setTenantKey(user.getTenantKey());
                requestLogDao.updateRequestLog(requestLog);
                if (comment != null) {
                // The incoming comment takes the stored id, the tenant, the log's user as creator
                // and the log's operate time as add time. The current timestamp becomes the update
                // time.
                comment.setId(commentById.getId());
                comment.setTenantKey(user.getTenantKey());
                comment.setCreator(requestLog.getUserId());
                comment.setAddTime(DateTimeUtil.localDateTimeToDate(requestLog.getOperateDatetime()));
                comment.setUpdateTime(TimeUtil.getCurrentTimeStamp());
                requestCommentDao.updateComment(comment);
                }
            }

        } catch (Exception e) {
            logger.info("UpdateRequestCommentCmd-err", e);
            return false;
        }
        return true;
    }

    //更改文流中文件关联
    public void updateAssociate(com.zalmevel.teams.domain.comment.Comment comment, String attachments) {
        if (Objects.isNull(comment)) {
            return;
        }
        // A blank or null list gives no ids, so every file currently linked to the comment is
        // deleted below and nothing is relinked.
        Long[] ids = new Long[0];
        if (StringUtils.isNotBlank(attachments)) {
            String[] array = attachments.split(",");
            ids = new Long[array.length];
            for (int i = 0; i < array.length; i++) {
                // A non-numeric part, such as one with a space after a comma, makes parseLong
                // throw; in execute the catch then returns false.
                ids[i] = Long.parseLong(array[i]);
            }
        }
        List<FileObj> commentFiles = fileClientService.queryByCommentId(comment.getId());
        List<Long> newFileIds = Arrays.asList(ids);
        if (Objects.nonNull(commentFiles)) {
            try {
                List<Long> oldFileIds = commentFiles.stream().map(FileObj::getId).collect(Collectors.toList());
                // Files linked to the comment but absent from the new list are deleted one at a
                // time; a failure stops the remaining deletions and is only logged.
                oldFileIds.stream().filter(id -> !newFileIds.contains(id)).forEach(id -> {
                    fileClientService.delete(id);
                });
            } catch (Exception e) {
                logger.info(e.getMessage());
            }
        }
        this.updateAssociate(comment, newFileIds);
    }

    public void updateAssociate(com.zalmevel.teams.domain.comment.Comment comment, List<Long> ids) {
        try {
            // The flag is set before the empty check, so it is set even when no ids are given.
            WeaverSentinelContext.setDowngradeType(false);
            if (Objects.isNull(ids) || ids.isEmpty()) {
                return;
            }
            List<AssociateEntity> list = new ArrayList<>();
            // Each file id gets one association carrying a generated id, the comment's id and
            // target, and the current user as creator and tenant.
            for (Long id : ids) {
                AssociateEntity entity = new AssociateEntity();
                entity.setCommentId(comment.getId());
                entity.setFileId(id);
                entity.setRefId(comment.getTargetId());
                entity.setId(IdGenerator.generate());
                entity.setCreator(this.user.getUserId());
                entity.setTenantKey(this.user.getTenantKey());
                list.add(entity);
            }
            try {
                // The two file calls have separate try blocks, so a failed module update still
                // lets the association records be created.
                this.fileClientService.updateFileObjModuleById(comment.getModule(), comment.getId(), ids.toArray(new Long[ids.size()]));
            } catch (Exception e) {
                logger.error(e.getMessage());
            }
            try {
                this.fileClientService.createCommentFile(list);
            } catch (Exception e) {
                logger.error(e.getMessage());
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
    }

}
