/*
 * Writes one input value as the translation for the current user's language on a given target and
 * table field. It reads the stored rows and has the shared utility collapse duplicates. It then
 * updates the user's language row when its value differs, or inserts it with a fresh id and
 * creation stamps when missing. That language's cache entry is evicted afterwards, and the command
 * always returns true.
 */
package com.zalmevel.workflow.pathdef.multilang.cmd;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.bean.MultilangsetBean;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.multilang.dao.WfpMultilangSetDao;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultiLangSetEntity;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangTableUtil;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultilangSetCache;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class SyncInputValueToMultiLangCmd extends AbstractCommonCommand<Boolean> {

    private static final Logger logger = LoggerFactory.getLogger(SyncInputValueToMultiLangCmd.class);

    private String tablefield;

    private long target_id;

    private String inputValue;

    @Autowired
    WfpMultilangSetDao wfpMultilangSetDao;

    @Autowired
    WfpMultilangSetCache wfpMultilangSetCache;

    @Autowired
    WfpMultiLangUtil wfpMultiLangUtil;

    public SyncInputValueToMultiLangCmd(String tablefield, long target_id, String inputValue, WeaUser user) {
        this.tablefield = tablefield;
        this.target_id = target_id;
        this.inputValue = inputValue;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        List<MultilangsetBean> multilangsetBeanList = wfpMultilangSetDao.querySet(WfpMultiLangTableUtil.getMultiLangTable(tablefield), tablefield, target_id + "", user.getTenantKey());
        // The returned list is ignored; the map below is built from the rows as read and keeps the
        // first bean for a repeated language id.
        wfpMultiLangUtil.processDuplicateData(multilangsetBeanList, DataTransUtil.getLongValue(target_id), tablefield, user);
        //对于单条处理
        Map<Integer, MultilangsetBean> multilangsetBeanMap = multilangsetBeanList.stream().collect(Collectors.toMap(MultilangsetBean::getLangid, e -> e, (k1, k2) -> k1));
        // The language comes from the user, not the request, so a user with language id 8 only
        // ever writes the row with langid 8.
        int langid = user.getLanguageId();
        // Modifier, tenant and update time apply on both branches; the insert branch adds id,
        // creation time, creator and module.
        WfpMultiLangSetEntity changeParams = new WfpMultiLangSetEntity();
        changeParams.setUpdateTime(DateTimeUtil.getCurrentDate());
        changeParams.setModifier(user.getUserId());
        changeParams.setTenantKey(user.getTenantKey());
        changeParams.setLangid(langid);
        changeParams.setTablefield(tablefield);
        changeParams.setFieldvalue(inputValue);
        changeParams.setTargetId(DataTransUtil.getLongValue(target_id));
        WfpMultiLangTableUtil.setEntityMultiLangTable(changeParams);
        if (multilangsetBeanMap.containsKey(langid)) {
            //更新数据
            MultilangsetBean oldValue = multilangsetBeanMap.get(langid);
            // A null input compares as an empty string, so it does not overwrite a stored empty
            // value, while the entity itself carries the raw input.
            if (!DataTransUtil.null2String(inputValue).equals(oldValue.getFieldvalue())) {
                wfpMultilangSetDao.updateMultilangset(changeParams);
            }
        } else {
            changeParams.setId(IdGenerator.generate());
            changeParams.setCreateTime(DateTimeUtil.getCurrentDate());
            changeParams.setCreator(user.getUserId());
            changeParams.setSdkModule(ModuleUtil.getModule());
            wfpMultilangSetDao.insertMultilangset(changeParams);

        }
        // Runs on every path, including when the update was skipped.
        wfpMultilangSetCache.delMultilangsetCache(tablefield, langid + "", user.getTenantKey(), target_id + "");
        return true;
    }
}
