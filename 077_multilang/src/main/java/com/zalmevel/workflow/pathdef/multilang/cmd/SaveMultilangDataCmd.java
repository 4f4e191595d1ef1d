/*
 * Saves the full set of language translations submitted for one target and table field and reports
 * how many rows changed. It reads the stored rows, asks the shared utility to collapse duplicates,
 * then walks the submitted rows. Changed values are updated, unknown languages are inserted, and
 * stored languages missing from the submission are deleted afterwards. Each touched language's
 * cache entry is evicted along the way. Hooks in WfpMultiLangUtil run before the save on the
 * submitted data and after it with the row for the user's own language.
 */
package com.zalmevel.workflow.pathdef.multilang.cmd;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.bean.MultilangsetBean;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.dao.WfpMultilangSetDao;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultiLangSetEntity;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangSetDto;
import com.zalmevel.workflow.pathdef.multilang.services.WfpMultilangSetService;
import com.zalmevel.workflow.pathdef.multilang.services.impl.WfpMultilangSetServiceImpl;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangTableUtil;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultilangSetCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 保存多语言数据
 */
public class SaveMultilangDataCmd extends AbstractCommonCommand<Map<String, Object>> {

    private static final Logger logger = LoggerFactory.getLogger(SaveMultilangDataCmd.class);

    @Autowired
    WfpMultilangSetDao wfpMultilangSetDao;

    @Autowired
    WfpMultilangSetCache wfpMultilangSetCache;

    @Autowired
    WfpMultiLangUtil wfpMultiLangUtil;

    @Autowired
    BaseCache baseCache;


    private WfpMultilangSetDto multilangSetDto;

    public SaveMultilangDataCmd(WfpMultilangSetDto multilangSetDto, WeaUser user) {
        this.multilangSetDto = multilangSetDto;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> result = new HashMap<>();
        String tablefield = DataTransUtil.null2String(multilangSetDto.getTablefield());
        String target_id = DataTransUtil.null2String(multilangSetDto.getTargetId());
        multilangSetDto.isNeedRecodInputValue();
        multilangSetDto.getInputValue();
        // One map per language, read in the loop through the keys langid, langtype and value.
        List<Map<String, Object>> tableData = multilangSetDto.getTableData();
        //清除全局菜单缓存
        if (tablefield.startsWith(WfpMultiLangTableFieldConfEnum.wfp_global_menuconfig_customname.getTable())) {
            // The global menu query cache is keyed per tenant, so only this tenant's entry is
            // dropped whenever the field belongs to the global menu config table.
            String cachKey = "APPLYSET_GLOBALMENU_QUERY_" + user.getTenantKeyLower();
            baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), cachKey);
        }
        //额外的处理
        tableData = wfpMultiLangUtil.handlerBeforeSave(tablefield, DataTransUtil.getLongValue(target_id), tableData, multilangSetDto.getOtherParams(), user);
        List<MultilangsetBean> multilangsetBeanList = wfpMultilangSetDao.querySet(WfpMultiLangTableUtil.getMultiLangTable(tablefield), tablefield, target_id, user.getTenantKey());
        // The returned list is not used; the map below is built from the rows as read, so its
        // merge function keeps the first bean for a repeated language id instead of throwing.
        wfpMultiLangUtil.processDuplicateData(multilangsetBeanList, DataTransUtil.getLongValue(target_id), tablefield, user);
        //对于单条处理
        Map<Integer, MultilangsetBean> multilangsetBeanMap = multilangsetBeanList.stream().collect(Collectors.toMap(MultilangsetBean::getLangid, e -> e, (k1, k2) -> k1));
        int effectRows = 0;
        List<Integer> existLangId = new ArrayList<>();
        // An empty or missing submission clears the stored rows through the DAO delete and the
        // whole field cache. The empty list then skips both the loop and the not-in cleanup, so
        // effectRows stays 0.
        if (tableData == null || tableData.size() <= 0) {
            //直接删除
            WfpMultiLangSetEntity deleteEntity = new WfpMultiLangSetEntity();
            deleteEntity.setTargetId(DataTransUtil.getLongValue(target_id));
            deleteEntity.setTablefield(tablefield);
            deleteEntity.setTenantKey(user.getTenantKey());
            deleteEntity.setModifier(user.getUserId());
            deleteEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            WfpMultiLangTableUtil.setEntityMultiLangTable(deleteEntity);
            wfpMultilangSetDao.deleteMultilangsetByTargetIdAndTableFieldExculdInputValue(deleteEntity);
            wfpMultilangSetCache.delAllMultilangsetCache(tablefield);
            tableData = new ArrayList<>();
        }
        int currentLangid = user.getLanguageId();
        int module = ModuleUtil.getModule();
        WfpMultiLangSetEntity currentLangEntity = new WfpMultiLangSetEntity();
        for (Map<String, Object> data : tableData) {
            // A langid of -1 means the client sent only a language type, which is converted to an
            // id here.
            int langid = DataTransUtil.getIntValue(data.get("langid"));
            String langtype = DataTransUtil.null2String(data.get("langtype"));
            if (-1 == langid) {
                langid = I18nLanguageUtil.langType2Id(langtype);
            }
            String fieldvalue = DataTransUtil.null2String(data.get("value"));
            existLangId.add(langid);
            WfpMultiLangSetEntity changeParams = new WfpMultiLangSetEntity();
            changeParams.setUpdateTime(DateTimeUtil.getCurrentDate());
            changeParams.setModifier(user.getUserId());
            changeParams.setTenantKey(user.getTenantKey());
            changeParams.setLangid(langid);
            changeParams.setTablefield(tablefield);
            changeParams.setFieldvalue(fieldvalue);
            changeParams.setTargetId(DataTransUtil.getLongValue(target_id));
            WfpMultiLangTableUtil.setEntityMultiLangTable(changeParams);
            // Keeps the row for the user's language for the after-save hook; if no submitted row
            // matches, the hook receives a blank entity.
            if (currentLangid == langid) {
                currentLangEntity = changeParams;
            }
            if (multilangsetBeanMap.containsKey(langid)) {
                //更新数据
                MultilangsetBean oldValue = multilangsetBeanMap.get(langid);
                // Unchanged values are skipped, so they neither reach the database nor count in
                // effectRows.
                if (!fieldvalue.equals(oldValue.getFieldvalue())) {
                    wfpMultilangSetDao.updateMultilangset(changeParams);
                    ++effectRows;
                }
            } else {
                changeParams.setId(IdGenerator.generate());
                changeParams.setCreateTime(DateTimeUtil.getCurrentDate());
                changeParams.setCreator(user.getUserId());
                changeParams.setSdkModule(module);
                wfpMultilangSetDao.insertMultilangset(changeParams);
                ++effectRows;
            }
            // Evicted for every submitted language, including unchanged ones.
            wfpMultilangSetCache.delMultilangsetCache(tablefield, langid + "", user.getTenantKey(), target_id);

        }
        // Stored languages are 7, 8 and 9, and the submission has 7 unchanged, 8 changed and 10
        // new. The loop counts 2 (update 8, insert 10), and this step deletes 9, giving effectRows
        // 3.
        if (existLangId.size() > 0) {
            // The ids to remove are read before the delete, because afterwards they could no
            // longer be found to evict their cache entries.
            List<Integer> deleteLangIds = wfpMultilangSetDao.selectLangIdsNotInLangIds(WfpMultiLangTableUtil.getMultiLangTable(tablefield), existLangId, tablefield, target_id, user.getTenantKey());
            wfpMultilangSetDao.deleteMultiLangSetNotInLangIds(WfpMultiLangTableUtil.getMultiLangTable(tablefield), existLangId, tablefield, target_id, user.getTenantKey(), DateTimeUtil.getCurrentDate());
            for (Integer deleteLangId : deleteLangIds) {
                wfpMultilangSetCache.delMultilangsetCache(tablefield, DataTransUtil.null2String(deleteLangId), user.getTenantKey(), target_id);
            }
            effectRows += deleteLangIds.size();
        }
        //额外的逻辑处理
        wfpMultiLangUtil.handler(tablefield, DataTransUtil.getLongValue(target_id), currentLangEntity, user);
        // Both values are returned as strings.
        result.put("effectRows", effectRows + "");
        result.put("target_id", target_id + "");
        return result;
    }

    private WfpMultilangSetService getService() {
        return (WfpMultilangSetService) ServiceUtil.getService(WfpMultilangSetServiceImpl.class, user);
    }
}
