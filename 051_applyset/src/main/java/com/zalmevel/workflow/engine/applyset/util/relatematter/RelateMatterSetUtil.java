/*
 * Supplies the related-matter options and browser settings used by matter range fields, and
 * converts between stored comma-separated matter ids and their display data. Options come from one
 * of two sources chosen by WfpMatterRangeBrowserType: the card layout from
 * RelateMatterCardDetailForm for RelateMatter, or the common types browser's options for
 * SignComment. Stored ids are matched against those options to produce id/name maps or a label
 * string, and getRelateMatterValue joins the matched ids back into the stored form.
 */
package com.zalmevel.workflow.engine.applyset.util.relatematter;

import com.zalmevel.common.component.browser.combination.TypesBrowser;
import com.zalmevel.common.component.browser.combination.TypesBrowserOption;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.browser.register.WeaBrowserRegister;
import com.zalmevel.common.component.browser.register.WeaBrowserTypeLinkBean;
import com.zalmevel.common.component.browser.service.Types;
import com.zalmevel.common.component.browser.util.BrowserUtil;
import com.zalmevel.common.component.form.CardDetailForm;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpMatterRangeBrowserType;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RelateMatterSetUtil {
    private static final Logger log = LoggerFactory.getLogger(RelateMatterSetUtil.class);

    @Autowired
    private RelateMatterCardDetailForm relateMatterCardDetailForm;

    /**
     * Builds the form with an empty parameter map, so no showCardIds filter applies and only the
     * module filter trims the layout; the first row is returned. Any exception is logged and
     * yields null, including the IndexOutOfBoundsException raised when the module filter left no
     * rows.
     */
    public List<WeaFormLayout> getRelateMatterList(){
        try {
            CardDetailForm cardDetailForm = relateMatterCardDetailForm.buildCardDetailForm(new HashMap<>());
            return cardDetailForm.getLayout().get(0);
        } catch (Exception e) {
            log.error("get default cardDetailForm error",e);
        }
        return null;
    }

    /**
     * Turns each option of the "commonBrowserTypes" browser into a layout whose id and label are
     * the option's id and content. If the browser or its TypesBrowser is unavailable, the list is
     * empty rather than null.
     */
    public List<WeaFormLayout> getCommentMatterList(){
        Types types = getBrowser("commonBrowserTypes");
        List<WeaFormLayout> layouts = new ArrayList<>();
        if (types != null){
            HashMap<String, Object> params = new HashMap<>();
            params.put("isMobile", false);
            TypesBrowser typesBrowser = types.getTypesBrowser("",params);

            if (typesBrowser != null){
                List<TypesBrowserOption> options = typesBrowser.getOptions();
                for (TypesBrowserOption option : options){
                    layouts.add(new WeaFormLayout(option.getId(),option.getContent(),null));
                }
            }
        }
        return layouts;
    }

    /**
     * Resolves the type name to a registered browser class, fetches its instance from
     * WeaBrowserRegister and switches it to mobile mode. Returns null when no link bean exists, or
     * when fetching or casting the bean throws; in that case only the exception message is logged.
     */
    private Types getBrowser(String type){
        WeaBrowserTypeLinkBean linkBean = BrowserUtil.getLinkBean(type);
        if(Objects.nonNull(linkBean)){
           try {
               Types browser = (Types) WeaBrowserRegister.getBean(linkBean.getClazz());
               browser.isMobile(true);
               return browser;
           } catch (Exception e){
               log.error("create class error : {}",e.getMessage());
           }
            return null;
        }else{
            log.error("types browser not found type: {}",type);
            return null;
        }
    }

    /**
     * Configures a multi-select relevanceScopeItemBrowser under the workflow path-definition
     * module, with formType relateMatter and advanced search turned on. One params map is set as
     * the data, destination and completion params, so a change to one changes all three.
     */
    public WeaBrowserBean getRelateMatterBrowserBean(){
        WeaBrowserBean weaBrowserBean = new WeaBrowserBean();
        weaBrowserBean.setMultiple(true);
        weaBrowserBean.setType("relevanceScopeItemBrowser");
        weaBrowserBean.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("formType", "relateMatter");
        Map<String, Object> proparMap = new HashMap<>();
        proparMap.put("hasAdvanceSearch", true);
        weaBrowserBean.setDataParams(paramsMap);
        weaBrowserBean.setDestDataParams(paramsMap);
        weaBrowserBean.setCompleteParams(paramsMap);
        weaBrowserBean.setPropParams(proparMap);
        return weaBrowserBean;
    }

    /**
     * Same browser as getRelateMatterBrowserBean, but under module "bcw" with formType comment. It
     * also shares one params map across the three parameter settings.
     */
    public WeaBrowserBean getCommentRelateMatterBrowserBean(){
        WeaBrowserBean weaBrowserBean = new WeaBrowserBean();
        weaBrowserBean.setMultiple(true);
        weaBrowserBean.setType("relevanceScopeItemBrowser");
        weaBrowserBean.setModule("bcw");
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("formType", "comment");
        Map<String, Object> proparMap = new HashMap<>();
        proparMap.put("hasAdvanceSearch", true);
        weaBrowserBean.setDataParams(paramsMap);
        weaBrowserBean.setDestDataParams(paramsMap);
        weaBrowserBean.setCompleteParams(paramsMap);
        weaBrowserBean.setPropParams(proparMap);
        return weaBrowserBean;
    }

    public List<Map<String, String>> getRelateMatterData(String relateMatterId, WfpMatterRangeBrowserType browserModule) {
        List<WeaFormLayout> matterLayouts = new ArrayList<>();
        // Any browserModule other than SignComment or RelateMatter leaves the option list empty,
        // so the result is empty.
        if (WfpMatterRangeBrowserType.SignComment.equals(browserModule)){
            matterLayouts = this.getCommentMatterList();
        }
        if (WfpMatterRangeBrowserType.RelateMatter.equals(browserModule)){
            matterLayouts = this.getRelateMatterList();
        }
        List<Map<String, String>> relateRangeBrowser = new ArrayList<>();
        List<String> rangeValueList = Arrays.asList(DataTransUtil.null2String(relateMatterId).split(","));
        if (null != matterLayouts && matterLayouts.size() > 0 && rangeValueList.size() > 0) {
            // The loop runs over the options, not the ids, so the output follows option order and
            // a repeated id still gives one entry. For example, ids "goal,folder" against options
            // [folder, goal] give folder and then goal.
            for (WeaFormLayout matterLayout : matterLayouts) {
                Map<String, String> matterMap = new HashMap<>();
                if (rangeValueList.contains(matterLayout.getId())) {
                    matterMap.put("id", matterLayout.getId());
                    matterMap.put("name", matterLayout.getLabel());
                    relateRangeBrowser.add(matterMap);
                }
            }
        }
        return relateRangeBrowser;
    }

    /**
     * Joins each map's id with commas and strips the trailing comma, so [{id:a},{id:b}] becomes
     * "a,b". Null or empty input gives an empty string.
     */
    public String getRelateMatterValue(List<Map<String, String>> relateMatterData){
        String rangeValue = "";
        if (null != relateMatterData && relateMatterData.size() > 0) {
            for(Map<String, String> map : relateMatterData){
                rangeValue += map.get("id") + ",";
            }
        }
        if(rangeValue.length() > 0){
            rangeValue = rangeValue.substring(0,rangeValue.length()-1);
        }
        return rangeValue;
    }

    /**
     * Chooses options the same way as getRelateMatterData and joins, in option order, the labels
     * of those whose id is listed. For example, ids "b,a" matching options labelled X and Y give
     * "X,Y"; unmatched ids add nothing.
     */
    public String getRelateMatterLogValue(String relateMatterId, WfpMatterRangeBrowserType browserModule) {
        List<WeaFormLayout> matterLayouts = new ArrayList<>();
        if (WfpMatterRangeBrowserType.SignComment.equals(browserModule)){
            matterLayouts = this.getCommentMatterList();
        }
        if (WfpMatterRangeBrowserType.RelateMatter.equals(browserModule)){
            matterLayouts = this.getRelateMatterList();
        }
        List<String> rangeValueList = Arrays.asList(DataTransUtil.null2String(relateMatterId).split(","));
        String logValue = "";
        if(null != matterLayouts && matterLayouts.size() > 0){
            for(WeaFormLayout matterLayout : matterLayouts){
                if (rangeValueList.contains(matterLayout.getId())){
                    logValue = logValue + matterLayout.getLabel() + ",";
                }
            }
            if(logValue.length() > 0){
                logValue = logValue.substring(0,logValue.length()-1);
            }
        }
        return logValue;
    }
}
