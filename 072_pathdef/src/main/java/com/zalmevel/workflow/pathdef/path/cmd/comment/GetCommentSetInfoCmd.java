/*
 * Resolves the effective comment settings for one workflow into a WfpCommentSetInfoEntity. The
 * stored custom setting is read from the module cache under "PATH_COMMENT_SET", keyed by workflow
 * id, with the tenant-scoped DAO as the fallback. The looked-up value is written back to the cache
 * along with its table names. A missing setting becomes a default with type 0. When the type is
 * off, every value except the workflow id and type comes from the commentSet passed in; otherwise
 * all of them come from the stored row.
 */
package com.zalmevel.workflow.pathdef.path.cmd.comment;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.cache.WfpCacheKey;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sign.WfpSignCommentSetCommentEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.comment.WfpCommentSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.comment.WfpCommentSetInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.path.dao.comment.CommentSetDao;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取自定义评论设置数据
 *
 */
public class GetCommentSetInfoCmd extends AbstractCommonCommand<WfpCommentSetInfoEntity> {

    private long workflowid;

    /**
     * System-level defaults, read whenever custom settings are off, including when nothing is
     * stored.
     */
    private WfpSignCommentSetCommentEntity commentSet;

	@Autowired
	CommentSetDao commentSetDao;

    @Autowired
    private BaseCache baseCache;

    public GetCommentSetInfoCmd(WeaUser user, long workflowid, WfpSignCommentSetCommentEntity commentSet) {
        this.user = user;
        this.workflowid = workflowid;
        this.commentSet = commentSet;
    }
    
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpCommentSetInfoEntity execute(CommandContext commandContext) {
    	WfpCommentSetEntity commentSetInfo = null;
    	// 先从缓存取自定义评论设置数据
        if(baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(), "PATH_COMMENT_SET", DataTransUtil.null2String(Long.valueOf(workflowid)))) {
        	Object cache = baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), "PATH_COMMENT_SET", DataTransUtil.null2String(Long.valueOf(workflowid)));
        	if(cache != null) {
            	commentSetInfo = (WfpCommentSetEntity)cache;
        	}
        }
        // 缓存无数据，则从数据库获取
        if(null == commentSetInfo) {
        	commentSetInfo = commentSetDao.getCommnetSet(user.getTenantKey(), workflowid);
        }
        // Runs on every call, on a cache hit as well as a miss, and before the default entity
        // below is created, so that default is never the value written here.
        baseCache.setWithTableNames(WfpModuleCacheKey.getModuleCacheKey(), "PATH_COMMENT_SET", DataTransUtil.null2String(workflowid), commentSetInfo, WfpCacheKey.getTableName("PATH_COMMENT_SET"));
        if(null == commentSetInfo) {
        	commentSetInfo = new WfpCommentSetEntity();
        	commentSetInfo.setWorkflowId(workflowid);
        	// 0 为使用系统评论设置
        	commentSetInfo.setCommentSetType(0);
        }
        
		// This local takes its id from the entity, which equals the field's value whenever the
		// default above was built.
		long workflowid = commentSetInfo.getWorkflowId();
		boolean commentSetType = BoolTransUtil.toBool(commentSetInfo.getCommentSetType());
		boolean enableComment = BoolTransUtil.toBool(commentSetInfo.getEnableComment());
		int commentDisplayType = commentSetInfo.getCommentDisplayType();
		boolean displayReply = BoolTransUtil.toBool(commentSetInfo.getDisplayReply());
		boolean defaultDisplayComment = BoolTransUtil.toBool(commentSetInfo.getDefaultDisplayComment());
		boolean allowCommentRelate = BoolTransUtil.toBool(commentSetInfo.getAllowCommentRelate());
		int relateRangeSelect = commentSetInfo.getRelateRangeSelect();
		String relateRangeValue = commentSetInfo.getRelateMatterRangeValue();
        long uploadCatalog = commentSetInfo.getUploadCatalog();
        int allowUpload = commentSetInfo.getAllowUpload();
		// Example: a stored row with commentSetType 0 keeps only its id and type. Enable, display,
		// relate and upload values all come from commentSet, with the upload flag converted to an
		// int to match the stored form.
		if(!commentSetType) {
			enableComment = commentSet.isEnableComment();
			commentDisplayType = commentSet.getCommentDisplayType();
			displayReply = commentSet.isAllowSignReply();
			defaultDisplayComment  = commentSet.isDefaultDisplayComment();
			allowCommentRelate = commentSet.isAllowCommentRelate();
			relateRangeSelect = commentSet.getRelateRangeSelect();
			relateRangeValue = commentSet.getRelateMatterRangeValue();
            uploadCatalog = commentSet.getUploadCatalog();
            allowUpload = BoolTransUtil.toInt(commentSet.isAllowCommentUpload());
		}
		// The constructor takes the first six values; the relate and upload fields are set
		// afterwards.
		WfpCommentSetInfoEntity wfpCommentSetInfoEntity = new WfpCommentSetInfoEntity(workflowid, commentSetType, enableComment, commentDisplayType, displayReply, defaultDisplayComment);
		wfpCommentSetInfoEntity.setAllowCommentRelate(allowCommentRelate);
		wfpCommentSetInfoEntity.setRelateRangeSelect(relateRangeSelect);
		wfpCommentSetInfoEntity.setRelateMatterRangeValue(relateRangeValue);
        wfpCommentSetInfoEntity.setUploadCatalog(uploadCatalog);
        wfpCommentSetInfoEntity.setAllowUpload(allowUpload);
        return wfpCommentSetInfoEntity;
    }

}
