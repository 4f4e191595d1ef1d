/*
 * Stores the free-text value of a multilingual input box as a row with the reserved language id
 * INPUT_TEXT_LANGID, for one target and table field. It looks that row up and inserts it with a
 * new id and creation stamps when absent, or updates it otherwise. It then evicts just that row's
 * cache entry and reports one affected row.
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
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangConstant;
import com.zalmevel.workflow.pathdef.multilang.dao.WfpMultilangSetDao;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultiLangSetEntity;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangTableUtil;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultilangSetCache;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 保存多语言输入框的值
 */
public class SaveMultilangInputValueCmd extends AbstractCommonCommand<Map<String, Object>> {

    @Autowired
    WfpMultilangSetDao wfpMultilangSetDao;

    @Autowired
    WfpMultilangSetCache wfpMultilangSetCache;

    private String tablefield;

    private String target_id;

    private String inputValue;

    public SaveMultilangInputValueCmd(String tablefield, String target_id, String inputValue, WeaUser user) {
        this.user = user;
        this.tablefield = tablefield;
        this.target_id = target_id;
        this.inputValue = inputValue;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> result = new HashMap<>();
        // One entity serves both insert and update; only the insert branch adds id, creation time,
        // creator and module.
        WfpMultiLangSetEntity inputParams = new WfpMultiLangSetEntity();
        inputParams.setUpdateTime(DateTimeUtil.getCurrentDate());
        inputParams.setModifier(user.getUserId());
        inputParams.setTenantKey(user.getTenantKey());
        inputParams.setLangid(WfpMultiLangConstant.INPUT_TEXT_LANGID); //表示多语言输入框的数据
        inputParams.setTablefield(tablefield);
        inputParams.setFieldvalue(inputValue);
        // The target id arrives as a string and is parsed to a long for the entity and the lookup,
        // while the cache key below uses the string as given.
        inputParams.setTargetId(DataTransUtil.getLongValue(target_id));
        WfpMultiLangTableUtil.setEntityMultiLangTable(inputParams);
        MultilangsetBean multilangsetBean = wfpMultilangSetDao.queryCache(WfpMultiLangTableUtil.getMultiLangTable(tablefield), tablefield,
            WfpMultiLangConstant.INPUT_TEXT_LANGID,
            DataTransUtil.getLongValue(target_id), user.getTenantKey());
        // A null result means no input-box row exists yet for this tenant, target and field.
        if (multilangsetBean == null) {
            inputParams.setId(IdGenerator.generate());
            inputParams.setCreateTime(DateTimeUtil.getCurrentDate());
            inputParams.setCreator(user.getUserId());
            inputParams.setSdkModule(ModuleUtil.getModule());
            wfpMultilangSetDao.insertMultilangset(inputParams);
        } else {
            // Unlike the language rows in SaveMultilangDataCmd, the value is written even when it
            // equals the stored one.
            wfpMultilangSetDao.updateMultilangset(inputParams);
        }
        wfpMultilangSetCache.delMultilangsetCache(tablefield, WfpMultiLangConstant.INPUT_TEXT_LANGID + "", user.getTenantKey(), target_id);
        // effectRows is the Integer 1 whichever branch ran, not a String.
        result.put("effectRows", 1);
        return result;
    }

}
