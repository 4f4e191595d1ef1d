/*
 * Writes default values for one tablefield and target, taking each language's text from a single
 * label via SystemEnv.getHtmlLabelName. For each language in scope, an existing row is updated and
 * its cache entry evicted, while a missing row is queued and later inserted in pages of 100. The
 * scope is the tenant's active languages, or all languages when initAllLang is set. The returned
 * DTOs cover only the newly created rows.
 */
package com.zalmevel.workflow.pathdef.multilang.cmd;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.bean.MultilangsetBean;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.language.entity.Language;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.workflow.common.dto.multilang.WfpMultiLangSetDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.multilang.dao.WfpMultilangSetDao;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultiLangSetEntity;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangTableUtil;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultilangSetCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class InitDefaultMultilangCmd extends AbstractCommonCommand<List<WfpMultiLangSetDto>> {
    private static Logger log = LoggerFactory.getLogger(InitDefaultMultilangCmd.class);
    private String tablefield;
    private long targetId;
    /**
     * Label whose text in each language becomes that language's default value.
     */
    private long defaultValueLabelId;
    /**
     * Selects between the active-language list (false) and getAllLangs (true).
     */
    private boolean initAllLang;

    @Autowired
    WfpMultilangSetDao wfpMultilangSetDao;
    @Autowired
    WfpMultilangSetCache wfpMultilangSetCache;



    /**
     * Short form that always works on active languages only.
     */
    public InitDefaultMultilangCmd(String tablefield, long targetId,Long defaultValueLabelId, WeaUser user) {
        this.tablefield=tablefield;
        this.targetId=targetId;
        this.defaultValueLabelId=defaultValueLabelId;
        this.user=user;
        this.initAllLang=false;
    }

    /**
     * Full form that lets the caller extend the scope to every language.
     */
    public InitDefaultMultilangCmd(String tablefield, long targetId,Long defaultValueLabelId, boolean initAllLang, WeaUser user) {
        this.tablefield=tablefield;
        this.targetId=targetId;
        this.defaultValueLabelId=defaultValueLabelId;
        this.user=user;
        this.initAllLang=initAllLang;
    }
    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<WfpMultiLangSetDto> execute(CommandContext commandContext) {
        Map<String,Object> result=new HashMap<>();
        //根据tablefield和targetId查询仅有的语言数据
        List<MultilangsetBean> multilangsetBeanList=wfpMultilangSetDao.querySet(WfpMultiLangTableUtil.getMultiLangTable(tablefield),tablefield,targetId+"",user.getTenantKey());
        //根据获得的数据生成一个map
        Map<Integer,MultilangsetBean> multilangsetBeanMap = multilangsetBeanList.stream().collect(Collectors.toMap(MultilangsetBean::getLangid, entity -> entity,(k1, k2)->k1));
        // Read once and stamped as the SDK module on each new entity. Updated rows do not receive
        // it.
        int module = ModuleUtil.getModule();

        List<WfpMultiLangSetEntity> multiLangSetEntityList=new ArrayList<>();
        // Fetched even when initAllLang is true, in which case it is replaced on the next lines.
        List<Language> langs=(List<Language>)I18nLanguageUtil.getActiveLangsInfo(user.getTenantKey()).get("activeLangs");
        if(initAllLang){
            langs=I18nLanguageUtil.getAllLangs();
        }
        for(Language language:langs){
            int langid = language.getLangid();
            // The map only tells whether a row exists for this language. The update is built from
            // a fresh entity carrying tablefield, target, tenant and language id, not from the
            // stored bean.
            if(multilangsetBeanMap.containsKey(langid)){//已经存在的更新
                WfpMultiLangSetEntity changeParams = new WfpMultiLangSetEntity();
                changeParams.setUpdateTime(DateTimeUtil.getCurrentDate());
                changeParams.setModifier(user.getUserId());
                changeParams.setTenantKey(user.getTenantKey());
                changeParams.setLangid(langid);
                changeParams.setTablefield(tablefield);
                // The same label is resolved once per language, with "" as the last argument, so
                // each language gets its own text of that label.
                changeParams.setFieldvalue(SystemEnv.getHtmlLabelName(defaultValueLabelId,langid, ""));
                changeParams.setTargetId(targetId);
                log.info("修改 ："+"changeParams:{}",changeParams);
                // Sets the table on the entity before the DAO update. The insert path instead
                // passes the table to batchInsertMultilangset.
                WfpMultiLangTableUtil.setEntityMultiLangTable(changeParams);
                wfpMultilangSetDao.updateMultilangset(changeParams);
                //清除缓存
                wfpMultilangSetCache.delMultilangsetCache(tablefield,langid+"",user.getTenantKey(),targetId+"");
            }else {//新增
                WfpMultiLangSetEntity wfpMultiLangSetEntity = new WfpMultiLangSetEntity();
                wfpMultiLangSetEntity.setCreator(user.getUserId());
                wfpMultiLangSetEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                // New rows get a generated id, a creator and a creation time. Modifier and update
                // time are set only on the update path.
                wfpMultiLangSetEntity.setId(IdGenerator.generate());
                wfpMultiLangSetEntity.setTenantKey(user.getTenantKey());
                wfpMultiLangSetEntity.setLangid(langid);
                wfpMultiLangSetEntity.setTablefield(tablefield);
                wfpMultiLangSetEntity.setTargetId(targetId);
                // Uses the same label lookup as the update path, so stored and new rows end with
                // the same text for a given language.
                wfpMultiLangSetEntity.setFieldvalue(SystemEnv.getHtmlLabelName(defaultValueLabelId, langid, ""));
                wfpMultiLangSetEntity.setSdkModule(module);
                multiLangSetEntityList.add(wfpMultiLangSetEntity);
            }
        }
        log.info("新增 ："+"multiLangSetEntityList:{}",multiLangSetEntityList);
        // Skips the insert step when every language in scope already had a row.
        if(multiLangSetEntityList.size()>0) {
            // Inserts with 100 as the page size, so 230 new rows would go out as pages of 100, 100
            // and 30, each through batchInsertMultilangset.
            WorkflowPageUtil.wrapperInsertPageExecute(multiLangSetEntityList,
                    temp -> wfpMultilangSetDao.batchInsertMultilangset(
                            WfpMultiLangTableUtil.getMultiLangTable(tablefield),
                            temp), 100);
        }
        result.put("rows",multiLangSetEntityList.size());
        // Only queued inserts are converted through GetAllMultilangSetCmd.copyBean, so a run that
        // only updates returns an empty list.
        List<WfpMultiLangSetDto> wfpMultiLangSetDtos = multiLangSetEntityList.stream().map(GetAllMultilangSetCmd::copyBean).collect(Collectors.toList());
        return wfpMultiLangSetDtos;
    }
}
