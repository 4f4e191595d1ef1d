/*
 * Loads the style configs for sign comments and comments, for a given scope, client type and
 * custom flag. It first checks the module cache, then the database, and finally builds defaults. A
 * cached non-empty list is returned as is. Otherwise, for any scope other than -1, the DAO is
 * queried and the result is marked for caching. If that still yields nothing, or the scope is -1,
 * a default sign entity and a default comment entity are built from the first PC and mobile
 * template ids. When not custom, those defaults are adjusted by the sign-comment compose settings.
 * Results are cached only after a database query, under the table name for
 * APPLYSET_SIGNTHEMEVIEWSET.
 */
package com.zalmevel.workflow.engine.applyset.cmd.signcomment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.cache.WfpCacheKey;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sign.WfpSignCommentComposeSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.dao.signcomment.SignCommentSetDao;
import com.zalmevel.workflow.engine.applyset.dao.signcomment.SignStyleTConfigDao;
import com.zalmevel.workflow.engine.applyset.entity.signcomment.WfpSignStyleTConfigEntity;
import com.zalmevel.workflow.engine.applyset.util.signcomment.SignStyleTConfigUtil;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetSignStyleTConfigInfoCmd extends AbstractCommonCommand<List<WfpSignStyleTConfigEntity>> {
    private long scopeId;
    private boolean isCustom;
    private int clientType;

    @Autowired
    private SignStyleTConfigDao signStyleTConfigDao;
    @Autowired
    BaseCache baseCache;
    @Autowired
    private SignStyleTConfigUtil signStyleTConfigUtil;

    @Autowired
    private SignCommentSetDao signCommentSetDao;

    public GetSignStyleTConfigInfoCmd(long scopeId, boolean isCustom, int clientType, WeaUser user) {
        this.scopeId = scopeId;
        this.isCustom = isCustom;
        this.clientType = clientType;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<WfpSignStyleTConfigEntity> execute(CommandContext commandContext) {
        List<WfpSignStyleTConfigEntity> wfpSignStyleTConfigEntityList = new ArrayList<>();
        boolean needSetCache = false;
        // The cache key is scopeId, client type and custom flag (0/1) joined by "_", followed by the
        // lower-case tenant key, e.g. scope 12, client 0, not custom, tenant "t1" gives "12_0_0t1".
        // A null cached value counts as a miss.
        String cacheKey = DataTransUtil.null2String(scopeId) + "_" + clientType + "_" + BoolTransUtil.toInt(isCustom) + user.getTenantKeyLower();
        if (baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(), "APPLYSET_SIGNTHEMEVIEWSET",
            cacheKey)) {
            Object cache = baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), "APPLYSET_SIGNTHEMEVIEWSET",
                cacheKey);
            // A cached empty list leaves the list empty, so the database is queried again just as
            // on a miss.
            if (null != cache) {
                wfpSignStyleTConfigEntityList = (List<WfpSignStyleTConfigEntity>)cache;
            }
        }
        // 获取签字样式表信息
        if (scopeId != -1 && wfpSignStyleTConfigEntityList.size() == 0) {
            wfpSignStyleTConfigEntityList =
                signStyleTConfigDao.getSignStyleTConfigListInfo(scopeId, BoolTransUtil.toInt(isCustom), clientType, user.getTenantKey());
            // Set even when the query returns nothing. In that case the defaults added below to
            // this same list are what gets cached.
            needSetCache = true;
        }

        // 未单独获取到样式信息时获取默认样式表信息
        if (scopeId == -1 || wfpSignStyleTConfigEntityList.size() == 0) {
            WfpSignStyleTConfigEntity signViewSetEntity = new WfpSignStyleTConfigEntity();
            WfpSignStyleTConfigEntity commentViewSetEntity = new WfpSignStyleTConfigEntity();
            // Template ids are read for "all_teams" and not for the user's tenant.
            List<Integer> pcTemplateIds = signStyleTConfigDao.getTemplateIdList(0,"all_teams");
            List<Integer> mobileTemplateIds =
                signStyleTConfigDao.getTemplateIdList(1,"all_teams");
            // Takes the first id in the DAO's order, or -1 when the list is null or empty.
            int pcTemplateDefaultId = (null != pcTemplateIds && pcTemplateIds.size() > 0) ? pcTemplateIds.get(0) : -1;
            int mobileTemplateDefaultId =
                (null != mobileTemplateIds && mobileTemplateIds.size() > 0) ? mobileTemplateIds.get(0) : -1;
            signStyleTConfigUtil.setDefaultValue(signViewSetEntity, clientType, true, isCustom, pcTemplateDefaultId,
                mobileTemplateDefaultId);
            signStyleTConfigUtil.setDefaultValue(commentViewSetEntity, clientType, false, isCustom, pcTemplateDefaultId,
                mobileTemplateDefaultId);
            // 兼容签字意见组合设置: 显示内容-部门/接收人
            if (!isCustom) {
                WfpSignCommentComposeSetEntity composeSetEntity = signCommentSetDao.getSignCommentComposeSetInfo(
                    ModuleUtil.getModule(), user.getTenantKey());
                if (composeSetEntity != null) {
                    boolean isChange = false;
                    JSONObject signShowContent = JSON.parseObject(signViewSetEntity.getShowConfig());
                    JSONObject commentShowContent = JSON.parseObject(commentViewSetEntity.getShowConfig());
                    // Department is switched on in both show configs, but receiver only in the
                    // sign config, because the comment disableConfig has no receiver key.
                    if (composeSetEntity.getShowDept() == 1) {
                        isChange = true;
                        signShowContent.put("department", 1);
                        commentShowContent.put("department", 1);
                    }
                    if (composeSetEntity.getShowReceiver() == 1) {
                        isChange = true;
                        signShowContent.put("receiver", 1);
                    }
                    // The JSON is re-serialised only when a flag was changed, leaving the default
                    // strings untouched otherwise.
                    if (isChange) {
                        signViewSetEntity.setShowConfig(signShowContent.toJSONString());
                        commentViewSetEntity.setShowConfig(commentShowContent.toJSONString());
                    }
                }
            }

            wfpSignStyleTConfigEntityList.add(signViewSetEntity);
            wfpSignStyleTConfigEntityList.add(commentViewSetEntity);
        }
        // Scope -1 defaults and cache hits are never written back.
        if (needSetCache) {
            baseCache.setWithTableNames(WfpModuleCacheKey.getModuleCacheKey(), "APPLYSET_SIGNTHEMEVIEWSET",
                cacheKey, wfpSignStyleTConfigEntityList,
                WfpCacheKey.getTableName("APPLYSET_SIGNTHEMEVIEWSET"));
        }
        return wfpSignStyleTConfigEntityList;
    }

}
