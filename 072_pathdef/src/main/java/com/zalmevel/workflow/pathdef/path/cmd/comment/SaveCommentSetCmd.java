/*
 * Saves the sign-comment settings of one workflow for the current user's tenant. It looks up any
 * existing record by tenant and workflow id and resolves the related-matter range and upload
 * catalog from the caller's browser selections. It then inserts a new record or updates the
 * existing one. Before an update, the stored record gets readable log values so old and new
 * settings can be compared in the operation log. After saving, it writes an ADD or UPDATE log and
 * evicts the workflow's cached PATH_COMMENT_SET entry, so later reads miss the cache.
 */
package com.zalmevel.workflow.pathdef.path.cmd.comment;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpMatterRangeBrowserType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.comment.WfpCommentSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.applyset.util.relatematter.RelateMatterSetUtil;
import com.zalmevel.workflow.engine.applyset.util.signcomment.SignCommentSetUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.dao.comment.CommentSetDao;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class SaveCommentSetCmd extends AbstractCommonCommand<WfpCommentSetEntity> {

    /**
     * Caller's settings; execute fills ids, times and log values into this same instance and
     * returns it.
     */
    private WfpCommentSetEntity wfpCommentSetEntity;

    @Autowired
    CommentSetDao commentSetDao;
    @Autowired
    WfpComInfoUtil comInfoUtil;
    @Autowired
    private RelateMatterSetUtil relateMatterSetUtil;
    @Autowired
    private SignCommentSetUtil signCommentSetUtil;
    @Autowired
    private BaseCache baseCache;

    /**
     * Stores the user on the inherited field; execute reads its tenant key and user id, so both
     * arguments must be non-null before execute runs.
     */
    public SaveCommentSetCmd(WfpCommentSetEntity wfpCommentSetEntity, WeaUser user) {
        this.wfpCommentSetEntity = wfpCommentSetEntity;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        // Returns no log context; this command writes its own log entry through writeLog instead.
        return null;
    }

    @Override
    public WfpCommentSetEntity execute(CommandContext commandContext) {
        // The lookup result picks the branch: null means first save (insert), non-null means
        // update. The same object is passed to writeLog as the old value.
        WfpCommentSetEntity commnetSetInfo = commentSetDao.getCommnetSet(user.getTenantKey(), wfpCommentSetEntity.getWorkflowId());
        // The range value is resolved before either branch, so both insert and update persist it.
        wfpCommentSetEntity.setRelateMatterRangeValue(relateMatterSetUtil.getRelateMatterValue(wfpCommentSetEntity.getRelateRangeBrowser()));
        //附件目录（top=1第一个目录）
        List<Map<String, Object>> uploadCatalogBrowser = wfpCommentSetEntity.getUploadCatalogBrowser();
        // Only the first selected catalog is used. For example, entries with ids 5 and 9 give an
        // upload catalog of 5. A missing "content" becomes the string "null" through the string
        // concatenation.
        if (null != uploadCatalogBrowser && !uploadCatalogBrowser.isEmpty()) {
            Map<String, Object> map = uploadCatalogBrowser.get(0);
            long directorId = DataTransUtil.getLongValue(map.get("id"));
            String uploadCatalogLogValue = map.get("content") + "";
            wfpCommentSetEntity.setUploadCatalog(directorId);
            wfpCommentSetEntity.setUploadCatalogLogValue(uploadCatalogLogValue);
        }
        // Keeps the catalog log value non-null when no catalog was selected and none came in with
        // the entity.
        if(null == wfpCommentSetEntity.getUploadCatalogLogValue()) {
            wfpCommentSetEntity.setUploadCatalogLogValue("");
        }

        // Insert branch: assigns a generated id, creation time, creator and tenant, which are
        // fields the caller does not supply.
        if (null == commnetSetInfo) {
            wfpCommentSetEntity.setId(IdGenerator.generate());
            wfpCommentSetEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            wfpCommentSetEntity.setCreator(user.getUserId());
            wfpCommentSetEntity.setTenantKey(user.getTenantKey());
            commentSetDao.addCommentSet(wfpCommentSetEntity);
        } else {
            //关联事项范围解析日志
            commnetSetInfo.setRelateRangesLogValue(relateMatterSetUtil.getRelateMatterLogValue(commnetSetInfo.getRelateMatterRangeValue(), WfpMatterRangeBrowserType.SignComment));
            //附件目录解析日志
            commnetSetInfo.setUploadCatalogLogValue(signCommentSetUtil.getUploadCatalogLogValue(commnetSetInfo.getUploadCatalog(), user));

            // The stored record above already had its range and catalog log values resolved, so
            // the log shows readable old values. Here only update time and tenant are stamped on
            // the incoming entity.
            wfpCommentSetEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            wfpCommentSetEntity.setTenantKey(user.getTenantKey());
            commentSetDao.updateCommentSet(wfpCommentSetEntity);
        }
        //添加日志
        //关联事项范围解析日志
        wfpCommentSetEntity.setRelateRangesLogValue(relateMatterSetUtil.getRelateMatterLogValue(wfpCommentSetEntity.getRelateMatterRangeValue(), WfpMatterRangeBrowserType.SignComment));
        // Logging runs after the save, so on insert the new value already carries its generated
        // id.
        writeLog(commnetSetInfo, wfpCommentSetEntity);
        // Evicts the cache entry keyed by the module key, "PATH_COMMENT_SET" and the workflow id
        // as a string.
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "PATH_COMMENT_SET", DataTransUtil.null2String(wfpCommentSetEntity.getWorkflowId()));
        // Returns the same mutated entity the constructor received.
        return wfpCommentSetEntity;
    }
    /***
     * <p>
     *     写日志
     * </p>
     * @param oldValue
     * @param newValue
     * @return void
     */
    private void writeLog(WfpCommentSetEntity oldValue, WfpCommentSetEntity newValue) {
        // Skips logging only when both values are null.
        if (oldValue == null && newValue == null) return;
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.PATH_COMMENT_SET);
        logEntity.setTargetId(newValue.getWorkflowId() + "");
        // When no base info is found, the target name and description stay unset.
        WfpBaseInfoEntity wfpBaseComInfo = comInfoUtil.getWfpBaseComInfo(newValue.getWorkflowId(), user);
        if (null != wfpBaseComInfo){
            logEntity.setTargetName(wfpBaseComInfo.getWorkflowName());
            logEntity.setOperatedesc(wfpBaseComInfo.getWorkflowName());
        }

        // No previous record means ADD; otherwise the entry is an UPDATE.
        logEntity.setOperateType(null == oldValue ? WfLogOperateType.ADD : WfLogOperateType.UPDATE);
        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(newValue);
        WfpLogUtil.writeLog(logEntity);
    }
}
