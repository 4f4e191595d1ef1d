/*
 * Prepares conflict configs before analysis by filling in choice lists for two field types. For
 * each config in the context, a conflict field rule that is a JSON array and a function content
 * that is a JSON object are parsed into ConflictFieldShowConfig beans. The beans are enriched and
 * written back onto the same config object, so later analysis reads the rewritten strings.
 * Enrichment applies only to the types WfpRelateMatter and WfpCommentMatter: their existing matter
 * items from RelateMatterSetUtil become a cusEnum option list merged into the entry.
 */
package com.zalmevel.workflow.pathdef.importexport.conflict.handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.ebuilder.common.installer.conflict.bean.ConflictFieldShowConfig;
import com.zalmevel.ebuilder.common.installer.conflict.bean.EbEiConflictConfig;
import com.zalmevel.ebuilder.common.installer.conflict.context.EbEiCusConflictContext;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpMatterRangeBrowserType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.applyset.util.relatematter.RelateMatterSetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ConflictConfigHandle {

    private static Logger log = LoggerFactory.getLogger(ConflictConfigHandle.class);

    @Autowired
    private RelateMatterSetUtil relateMatterSetUtil;

    /**
     * A null or empty config list leaves the context untouched. Each config is handled on its own.
     * The prefix checks run on trimmed text, so a rule starting with spaces and then [ still
     * qualifies. Text not starting with [ or { is left as it is.
     */
    public void preAnalysis(EbEiCusConflictContext eiCusConflictContext) {
        List<EbEiConflictConfig> conflictConfigs = eiCusConflictContext.getConflictConfigList();
        WeaUser user = OrgUtil.getUser(eiCusConflictContext.getRealEmployeeId());
        if(CollectionUtils.isNotEmpty(conflictConfigs)){
            for(EbEiConflictConfig conflictConfig : conflictConfigs){
                String conflictFieldRule = DataTransUtil.null2String(conflictConfig.getConflictFieldRule()).trim();
                String funContent = DataTransUtil.null2String(conflictConfig.getFunContent()).trim();
                //对数据进行预热处理
                if(StringUtils.isNotEmpty(conflictFieldRule) && conflictFieldRule.startsWith("[")){
                    this.buildConflictCusFieldRule(conflictConfig,user);
                }
                if(StringUtils.isNotEmpty(funContent) && funContent.startsWith("{")) {
                    this.buildConflictCusFunContent(conflictConfig,user);
                }
            }
        }
    }

    /**
     * Parses the function content as a single show config, converts it back to a JSONObject, and
     * overlays the first element of the generated option list on it, so the keys type, separator
     * and cusEnumList replace the bean's values. The content is rewritten even when no options
     * apply; on a parse failure it is left unchanged.
     */
    private void buildConflictCusFunContent(EbEiConflictConfig conflictConfig, WeaUser user){
        try {
            ConflictFieldShowConfig showConfig = JSONObject.parseObject(conflictConfig.getFunContent(), ConflictFieldShowConfig.class);
            JSONObject content = (JSONObject) JSON.toJSON(showConfig);
            String result = this.getConflictFieldShowJsonStr(showConfig, user);
            if(Objects.nonNull(result)){
                content.putAll(JSONArray.parseArray(result).getJSONObject(0));
            }
            conflictConfig.setFunContent(JSON.toJSONString(content));
        }catch (Exception e){
            log.error(e.getMessage(),e);
        }
    }

    /**
     * Array form of the function-content rewrite: each entry becomes a JSONObject and gets its
     * options merged if its type qualifies. The whole array then replaces the rule string in one
     * step, so a failure midway leaves the original rule intact.
     */
    private void buildConflictCusFieldRule(EbEiConflictConfig conflictConfig, WeaUser user){
        try {
            List<ConflictFieldShowConfig> showConfigs = JSONArray.parseArray(conflictConfig.getConflictFieldRule(), ConflictFieldShowConfig.class);
            JSONArray rules = new JSONArray();
            for(ConflictFieldShowConfig showConfig : showConfigs){
                JSONObject rule = (JSONObject) JSON.toJSON(showConfig);
                String result = this.getConflictFieldShowJsonStr(showConfig, user);
                if(Objects.nonNull(result)){
                    rule.putAll(JSONArray.parseArray(result).getJSONObject(0));
                }
                rules.add(rule);
            }
            conflictConfig.setConflictFieldRule(JSON.toJSONString(rules));
        }catch (Exception e){
            log.error(e.getMessage(),e);
        }
    }

    /**
     * Type matching ignores case. Any other type, or a failure while building the list, yields
     * null, which callers treat as nothing to merge.
     */
    private String getConflictFieldShowJsonStr(ConflictFieldShowConfig showConfig,WeaUser user){
        String result = null;
        try {
            if("WfpRelateMatter".equalsIgnoreCase(showConfig.getType())) {
                result = this.getRelateMatterJsonStr(WfpMatterRangeBrowserType.RelateMatter);
            }else if("WfpCommentMatter".equalsIgnoreCase(showConfig.getType())) {
                result = this.getRelateMatterJsonStr(WfpMatterRangeBrowserType.SignComment);
            }
        }catch (Exception e){
            log.error(e.getMessage(),e);
        }
        return result;
    }

    /**
     * Builds a one-element JSON array. For example, two matters with ids 10 and 11 give one object
     * with type cusEnum, separator "," and a cusEnumList holding {value 10, showValue its label}
     * and {value 11, showValue its label}. With no matters the list is empty, but the object is
     * still produced.
     */
    private String getRelateMatterJsonStr(WfpMatterRangeBrowserType browserModule){
        try {
            List<WeaFormLayout> matterLayouts = new ArrayList<>();
            //获取已存在的批注项
            if (WfpMatterRangeBrowserType.SignComment.equals(browserModule)) {
                matterLayouts = relateMatterSetUtil.getCommentMatterList();
            }
            //获取已存在的关联事项
            if (WfpMatterRangeBrowserType.RelateMatter.equals(browserModule)) {
                matterLayouts = relateMatterSetUtil.getRelateMatterList();
            }

            List<Map<String,Object>> result = new ArrayList<>();

            Map<String,Object> map = new HashMap<>();
            map.put("type","cusEnum");
            map.put("separator",",");

            List<Map<String,Object>> cusEnumList = new ArrayList<>();
            // The map holds this same list object, so items added to it below appear in the
            // serialized output.
            map.put("cusEnumList",cusEnumList);

            if(CollectionUtils.isNotEmpty(matterLayouts)){
                for(WeaFormLayout matterLayout : matterLayouts){
                    Map<String,Object> item = new HashMap<>();
                    item.put("value",matterLayout.getId());
                    item.put("showValue",matterLayout.getLabel());
                    cusEnumList.add(item);
                }
            }

            result.add(map);

            return JSON.toJSONString(result);
        }catch (Exception e){
            log.error(e.getMessage(),e);
            return null;
        }
    }
}
