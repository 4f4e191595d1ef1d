/*
 * Returns the predefined sign-style templates for a client type, converted to DTOs. It reads a
 * shared cache entry keyed by clientType followed by "all_teams" and, on a miss, loads the
 * templates through the DAO and writes them back to the cache. Each entity is converted by
 * transTemplateEntity2Dto. A failure in either step is logged rather than thrown, so the caller
 * receives whatever DTOs were built, possibly an empty list.
 */
package com.zalmevel.workflow.engine.applyset.cmd.signcomment;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.cache.WfpCacheKey;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpSignStyleTemplateDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.engine.applyset.dao.signcomment.SignStyleTConfigDao;
import com.zalmevel.workflow.engine.applyset.entity.signcomment.WfpSignStyleTemplateEntity;
import com.zalmevel.workflow.engine.applyset.util.signcomment.SignStyleTConfigUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

// 获取签字意见样式设置预定义的样式模板
public class GetSignStyleTemplateInfoCmd extends AbstractCommonCommand<List<WfpSignStyleTemplateDTO>> {
    private Logger log = LoggerFactory.getLogger(GetSignStyleTemplateInfoCmd.class);

    private int clientType;

    @Autowired
    private SignStyleTConfigDao signStyleTConfigDao;
    @Autowired
    private SignStyleTConfigUtil signStyleTConfigUtil;
    @Autowired
    BaseCache baseCache;

    public GetSignStyleTemplateInfoCmd(int clientType, WeaUser user) {
        this.clientType = clientType;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<WfpSignStyleTemplateDTO> execute(CommandContext commandContext) {

        List<WfpSignStyleTemplateDTO> result = new ArrayList<>();
        List<WfpSignStyleTemplateEntity> templateList = new ArrayList<>();

        try {
            // The key does not depend on the user's tenant. For example, clientType 1 gives
            // "1all_teams".
            if (baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(), "APPLYSET_SIGNSTYLETEMPLATE",
                clientType + "all_teams")) {
                Object cache =
                    baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), "APPLYSET_SIGNSTYLETEMPLATE", clientType + "all_teams");
                if (null != cache) {
                    templateList = (List<WfpSignStyleTemplateEntity>)cache;
                }
            }
        } catch (Exception e) {
            // A cache failure is only logged, and templateList stays empty so the database is
            // queried next.
            log.error("获取模板缓存error", e);
        }
        try {

            // An empty cached list counts as a miss. The database result is cached even when it is
            // empty.
            if (templateList.size() == 0) {
                templateList = signStyleTConfigDao.getSignStyleTemplateList(clientType,"all_teams");
                baseCache.setWithTableNames(WfpModuleCacheKey.getModuleCacheKey(), "APPLYSET_SIGNSTYLETEMPLATE",
                    clientType + "all_teams", templateList, WfpCacheKey.getTableName("APPLYSET_SIGNSTYLETEMPLATE"));
            }
            if (templateList.size() > 0) {
                for (WfpSignStyleTemplateEntity templateEntity : templateList) {
                    // If conversion throws partway through, result keeps the DTOs converted before
                    // the failure.
                    result.add(signStyleTConfigUtil.transTemplateEntity2Dto(templateEntity));
                }
            }
        } catch (Exception e) {
            // Covers both the database load and the conversion; the method still returns result
            // rather than failing.
            log.error("查库获取模板数据error", e);
        }

        return result;
    }

}
