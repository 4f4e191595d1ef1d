/*
 * Builds the per-language edit data for one multilingual field of one target. It loads the stored
 * rows for the field's table and tenant, then lets the injected utility resolve duplicate rows.
 * The row held under the input-text language id is split off as a plain input value. It then lays
 * out one row per active tenant language, creating empty rows with fresh ids where nothing is
 * stored. The utility's handlerGet receives that list before the i18n formatter turns it into the
 * returned map, and "inputValue" is added to the map.
 */
package com.zalmevel.workflow.pathdef.multilang.cmd;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.bean.MultilangsetBean;
import com.zalmevel.common.i18n.language.entity.Language;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.common.i18n.tool.util.I18nMultilangsetUtil;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangConstant;
import com.zalmevel.workflow.pathdef.multilang.dao.WfpMultilangSetDao;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangCommonParam;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangTableUtil;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class GetMultilangDataCmd extends AbstractCommonCommand<Map<String, Object>> {

    /**
     * Field key, used both to pick the multilingual table and as the tablefield value in the
     * query.
     */
    private String tablefield;

    /**
     * Kept as a string for the DAO and the formatter, and converted to long with DataTransUtil for
     * the utility calls.
     */
    private String target_id;

    private Map<String, Object> otherParams;




    @Autowired
    WfpMultilangSetDao wfpMultilangSetDao;
    @Autowired
    WfpMultiLangUtil wfpMultiLangUtil;

    public GetMultilangDataCmd(WfpMultilangCommonParam wfpMultilangCommonParam, WeaUser user) {
        this.tablefield=wfpMultilangCommonParam.getTablefield();
        this.target_id=wfpMultilangCommonParam.getTargetId();
        this.otherParams=wfpMultilangCommonParam.getOtherParams();
        this.user=user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {

        // All stored rows for this tablefield, target and tenant. processDuplicateData runs on
        // this list before the map is built, so the map is built from its result.
        List<MultilangsetBean> multilangsetBeanList=wfpMultilangSetDao.querySet(WfpMultiLangTableUtil.getMultiLangTable(tablefield),tablefield,target_id,user.getTenantKey());
        //处理重复的多语言
        wfpMultiLangUtil.processDuplicateData(multilangsetBeanList,DataTransUtil.getLongValue(target_id),tablefield,user);

        // Keyed by language id. When two rows share an id, the merge function keeps the first one
        // met, so later duplicates are left out of the map.
        Map<Integer, MultilangsetBean> multilangsetMap = multilangsetBeanList.stream()
                .collect(Collectors.toMap(MultilangsetBean::getLangid, bean -> bean, (k1, k2) -> k1));
        // 取出INPUT_TEXT_LANGID对应的输入值，并从列表中移除
        String inputValue="";
        // inputValue stays "" when no row exists for the input-text language id.
        if (multilangsetMap.containsKey(WfpMultiLangConstant.INPUT_TEXT_LANGID)){
            MultilangsetBean multilangsetBean = multilangsetMap.get(WfpMultiLangConstant.INPUT_TEXT_LANGID);
            inputValue = multilangsetBean.getFieldvalue();
            multilangsetBeanList.removeIf(filter->filter.getLangid() == WfpMultiLangConstant.INPUT_TEXT_LANGID);
        }

        // Null values become "" so that each remaining row carries a string. The map holds the
        // same bean objects, so this change also shows through the map.
        for(MultilangsetBean multilangsetBean : multilangsetBeanList){
            if(multilangsetBean.getFieldvalue()==null){
                multilangsetBean.setFieldvalue("");
            }
        }
        List<MultilangsetBean> finalMultilangsetBeans=new ArrayList<>();
        // The active-language list decides both the order and the set of rows returned. Stored
        // rows for languages not in this list are left out.
        List<Language> activelangs =(List<Language>)I18nLanguageUtil.getActiveLangsInfo(user.getTenantKey()).get("activeLangs");
        for(Language lang : activelangs){
            int langId=lang.getLangid();
            if(multilangsetMap.containsKey(langId)){
                finalMultilangsetBeans.add(multilangsetMap.get(langId));
            }else {
                // Placeholder for an active language with no stored row: it gets a new id, the
                // language id and type, and an empty value. It is not saved here.
                MultilangsetBean multilangsetBean = new MultilangsetBean();
                multilangsetBean.setId(IdGenerator.generate());
                multilangsetBean.setLangid(lang.getLangid());
                multilangsetBean.setLangtype(I18nLanguageUtil.langId2Type(lang.getLangid()));
                multilangsetBean.setFieldvalue("");
                finalMultilangsetBeans.add(multilangsetBean);
            }
        }

        // handlerGet returns a list that replaces the one built above, and that returned list is
        // what gets formatted.
        finalMultilangsetBeans = wfpMultiLangUtil.handlerGet(tablefield, DataTransUtil.getLongValue(target_id), finalMultilangsetBeans, otherParams, user);
        Map<String,Object> result=I18nMultilangsetUtil.formatMultilangsetData(finalMultilangsetBeans,"wfp",tablefield,target_id);
        result.put("inputValue",inputValue);
        return result;
    }
}
