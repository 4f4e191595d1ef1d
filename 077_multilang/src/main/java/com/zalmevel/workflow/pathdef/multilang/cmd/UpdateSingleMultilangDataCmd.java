/*
 * Updates one multilingual setting row, identified by language id and target id, then evicts only
 * that entry from the cache. The table field string comes from the passed config enum, and the
 * returned map reports the affected row count under "effectRows".
 */
package com.zalmevel.workflow.pathdef.multilang.cmd;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.dao.WfpMultilangSetDao;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultiLangSetEntity;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangTableUtil;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultilangSetCache;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class UpdateSingleMultilangDataCmd extends AbstractCommonCommand<Map<String, Object>> {
    private static final Logger logger = LoggerFactory.getLogger(UpdateSingleMultilangDataCmd.class);
    @Autowired
    WfpMultilangSetDao wfpMultilangSetDao;
    @Autowired
    WfpMultilangSetCache wfpMultilangSetCache;

    private WfpMultiLangTableFieldConfEnum multiLangTableFieldConfEnum;
    private WfpMultiLangSetEntity multiLangSetEntity;

    /**
     * The entity must already carry langid and targetId; execute fills in the audit, tenant and
     * table-field values itself.
     */
    public UpdateSingleMultilangDataCmd(WfpMultiLangTableFieldConfEnum multiLangTableFieldConfEnum, WfpMultiLangSetEntity multiLangSetEntity, WeaUser user) {
        this.multiLangTableFieldConfEnum = multiLangTableFieldConfEnum;
        this.multiLangSetEntity = multiLangSetEntity;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        // Stays empty when validation fails, so an absent "effectRows" key means no update was
        // attempted.
        Map<String, Object> result = new HashMap<>();

        // 参数校验
        if (multiLangSetEntity.getLangid() <= 0 || multiLangSetEntity.getTargetId() <= 0) {
            // Both ids must be positive. A langid of -99 or a targetId of 0 returns here, without
            // touching the database or the cache.
            logger.error("params error ");
            return result;
        }

        String tablefield = WfpMultiLangTableFieldConfEnum.getTableFieldStr(multiLangTableFieldConfEnum);
        //修改多语言设置内容
        multiLangSetEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        multiLangSetEntity.setModifier(user.getUserId());
        multiLangSetEntity.setTenantKey(user.getTenantKey());
        multiLangSetEntity.setTablefield(tablefield);
        // Runs only after tablefield is set on the entity.
        WfpMultiLangTableUtil.setEntityMultiLangTable(multiLangSetEntity);
        int rs = wfpMultilangSetDao.updateMultilangset(multiLangSetEntity);
        // May be 0 when no row matched; the cache entry is still evicted below.
        result.put("effectRows", rs);

        // The ids become strings by concatenation, for example langid 7 becomes "7", to form the
        // cache key together with the field and tenant.
        wfpMultilangSetCache.delMultilangsetCache(tablefield, multiLangSetEntity.getLangid() + "", user.getTenantKey(), multiLangSetEntity.getTargetId() + "");

        return result;
    }
}
