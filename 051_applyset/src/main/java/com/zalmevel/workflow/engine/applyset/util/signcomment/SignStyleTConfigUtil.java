/*
 * Builds the default settings and converts them for the sign-style (签字意见) and comment (批注) display
 * templates, and checks them for changes. setDefaultValue fills a config entity from the class's
 * default strings, and isHasChangeDefault compares an entity back against those same strings, so
 * the two must be edited together. isHasChanged compares a page config against the stored one. The
 * conversion methods move config between entity and DTO by joining lists into comma-separated text
 * and splitting it back. The remaining helpers build the apply-scope browser form, scope entities,
 * workflow-name strings and an id-keyed template map.
 */
package com.zalmevel.workflow.engine.applyset.util.signcomment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpSignCommentTConfigDTO;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpSignStyleTemplateDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.constant.WfpDividerStyleEnum;
import com.zalmevel.workflow.engine.applyset.entity.signcomment.WfpSignStyleScopeEntity;
import com.zalmevel.workflow.engine.applyset.entity.signcomment.WfpSignStyleTConfigEntity;
import com.zalmevel.workflow.engine.applyset.entity.signcomment.WfpSignStyleTemplateEntity;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 签字意见工具类
 */
@Component
public class SignStyleTConfigUtil {

    public static final String TEMPLATETENANTKEY = "all_teams";

    /**
     * Default display switches for a sign template, as JSON text; setDefaultValue copies it and
     * compareShowConfig parses it for comparison.
     */
    private String defaultSignConfig = "{\"avatar\":1,\"userName\":1,\"job\":1,\"department\":0,\"content\":1,\"receiver\":0,\"operateDate\":1,\"operateTime\":1,\"operateType\":1,\"client\":1,\"operateOptions\":1}";

    /**
     * Default display switches for a comment template; unlike the sign default it has no receiver
     * or operateType key.
     */
    private String defaultCommentConfig = "{\"avatar\":1,\"userName\":1,\"job\":1,\"department\":0,\"content\":1,\"operateDate\":1,\"operateTime\":1,\"client\":1,\"operateOptions\":1}";

    private String defalutLineColor = "#e5e5e5";

    /**
     * Stored in the same comma-joined form that transTConfigDto2Entity produces, so
     * isHasChangeDefault can compare it as a plain string.
     */
    private String defaultSourceConfig = "1,2";

    /**
     * Sign and comment button defaults differ; the comment list adds edit, delete and upvote and
     * drops forward.
     */
    private String signDefaultButtonConfig = "reply,quote,task,forward";

    private String commentDefaultButtonConfig = "reply,quote,task,edit,delete,upvote";

    /***
     * 获取租户签字意见适用范围表单
     * @param data 适用范围数据
     * @param labelspan 表单label跨度
     * @param isCustom 是否自定义
     * @return 适用范围表单
     */
    public WeaForm getApplyScopeForm(List<BrowserEntity> data, int labelspan, int isCustom) {
        // Builds a form with a single multi-select workflow-path browser item; data must be
        // non-null because its size is read for showTip.
        WeaForm form = new WeaForm();

        WeaFormItem applyScopeItem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean weaBrowserBean = new WeaBrowserBean();
        weaBrowserBean.setType("workflowPathBrowser");
        weaBrowserBean.setMultiple(true);
        weaBrowserBean.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        applyScopeItem.setBrowserBean(weaBrowserBean);
        form.getItems().put("applyScope", applyScopeItem);
        form.getData().put("applyScope", data);
        form.getData().put("isCustom", isCustom);
        // showTip is 1 only when more than one scope entry is passed, e.g. two entries give 1 and
        // one entry gives 0.
        form.getData().put("showTip", data.size() > 1 ? 1 : 0);

        WeaFormLayout weaFormLayout = new WeaFormLayout("applyScopeLayout", SystemEnv.getHtmlLabelName(154480L, "适用范围"), new String[]{"applyScope"});
        weaFormLayout.setLabelSpan(labelspan);
        form.getLayout().add(Arrays.asList(weaFormLayout));

        return form;
    }

    /***
     * 给模板配置表实体赋默认值
     * @param wfpSignStyleTConfigEntity 模板配置表实体
     * @param clientType 客户端类型 0表示pc和默认模板， 1表示移动端
     * @param isSign 是否是意见签名 true签名 false意见
     * @param isCustom 是否是自定义
     * @param pcTemplateDefaultId pc端默认模板id
     * @param mobileTemplateDefaultId 移动端默认模板id
     */
    public void setDefaultValue(WfpSignStyleTConfigEntity wfpSignStyleTConfigEntity, int clientType, boolean isSign, boolean isCustom, int pcTemplateDefaultId, int mobileTemplateDefaultId) {
        // Template type 0 marks a sign template and 1 a comment template, the same coding that
        // isHasChangeDefault and compareShowConfig read back.
        wfpSignStyleTConfigEntity.setTemplateType(isSign ? 0 : 1);
        // Any clientType other than 0 is treated as mobile and gets the mobile default template
        // id.
        if(clientType == 0){
            wfpSignStyleTConfigEntity.setTemplateId(pcTemplateDefaultId);
        } else {
            wfpSignStyleTConfigEntity.setTemplateId(mobileTemplateDefaultId);
        }
        wfpSignStyleTConfigEntity.setShowConfig(isSign ? defaultSignConfig : defaultCommentConfig);

        wfpSignStyleTConfigEntity.setSourceConfig(defaultSourceConfig);
        if(isSign){
            wfpSignStyleTConfigEntity.setButtonConfig(signDefaultButtonConfig);
        } else {
            wfpSignStyleTConfigEntity.setButtonConfig(commentDefaultButtonConfig);
        }

        // Divider style and line color are set only for PC; for mobile the entity keeps whatever
        // those fields already held.
        if(clientType == 0){
            //分割线线型
            wfpSignStyleTConfigEntity.setDividerStyle(WfpDividerStyleEnum.DASHED.getType());
            wfpSignStyleTConfigEntity.setLineColor(defalutLineColor);
        }
    }

    /***
     * 填充默认的模板适用范围信息
     * @param scopeId 模板适用范围id
     * @param weaUser 用户对象
     * @return 模板适用范围实体
     */
    public WfpSignStyleScopeEntity setDefaultScopeInfo(long scopeId, WeaUser weaUser) {
        WfpSignStyleScopeEntity wfpSignStyleScopeEntity = new WfpSignStyleScopeEntity();
        // A negative scopeId asks for a freshly generated id; zero or any positive value is used
        // as given.
        wfpSignStyleScopeEntity.setId(scopeId < 0 ? IdGenerator.generate() : scopeId);
        wfpSignStyleScopeEntity.setCreateTime(DateTimeUtil.getCurrentDate());
        wfpSignStyleScopeEntity.setCreator(weaUser.getUserId());
        wfpSignStyleScopeEntity.setTenantKey(weaUser.getTenantKey());
        return wfpSignStyleScopeEntity;
    }

    /***
     * 将签字意见(批注)设置模板DTO转换为实体
     * @param wfpSignCommentTConfigDTO DTO
     * @return 模板配置表实体
     */
    public WfpSignStyleTConfigEntity transTConfigDto2Entity(WfpSignCommentTConfigDTO wfpSignCommentTConfigDTO) {
        // isCustom, templateType and templateId are copied straight across; only the source and
        // button lists change shape.
        WfpSignStyleTConfigEntity wfpSignStyleTConfigEntity = new WfpSignStyleTConfigEntity();
        wfpSignStyleTConfigEntity.setIsCustom(wfpSignCommentTConfigDTO.getIsCustom());
        wfpSignStyleTConfigEntity.setTemplateType(wfpSignCommentTConfigDTO.getTemplateType());
        wfpSignStyleTConfigEntity.setTemplateId(wfpSignCommentTConfigDTO.getTemplateId());
        wfpSignStyleTConfigEntity.setShowConfig(wfpSignCommentTConfigDTO.getShowConfig());
        // Lists are joined with commas, e.g. ["reply","quote"] becomes "reply,quote", the format
        // the default strings and the string comparisons expect.
        wfpSignStyleTConfigEntity.setSourceConfig(String.join(",", wfpSignCommentTConfigDTO.getSourceConfig()));
        wfpSignStyleTConfigEntity.setButtonConfig(String.join(",", wfpSignCommentTConfigDTO.getButtonConfig()));
        wfpSignStyleTConfigEntity.setDividerStyle(wfpSignCommentTConfigDTO.getDividerStyle());
        wfpSignStyleTConfigEntity.setLineColor(wfpSignCommentTConfigDTO.getLineColor());
        return wfpSignStyleTConfigEntity;
    }

    /***
     * 将签字意见(批注)设置模板实体转换为DTO
     * @param wfpSignStyleTConfigEntity 模板配置表实体
     * @return DTO
     */
    public WfpSignCommentTConfigDTO transTConfigEntity2Dto(WfpSignStyleTConfigEntity wfpSignStyleTConfigEntity) {
        // Reverses transTConfigDto2Entity, splitting the comma-joined text back into lists.
        WfpSignCommentTConfigDTO wfpSignCommentTConfigDTO = new WfpSignCommentTConfigDTO();
        wfpSignCommentTConfigDTO.setIsCustom(wfpSignStyleTConfigEntity.getIsCustom());
        wfpSignCommentTConfigDTO.setTemplateType(wfpSignStyleTConfigEntity.getTemplateType());
        wfpSignCommentTConfigDTO.setTemplateId(wfpSignStyleTConfigEntity.getTemplateId());
        wfpSignCommentTConfigDTO.setShowConfig(wfpSignStyleTConfigEntity.getShowConfig());
        // An empty source string splits into a one-element list holding an empty string, not an
        // empty list.
        wfpSignCommentTConfigDTO.setSourceConfig(Arrays.asList(DataTransUtil.null2String(wfpSignStyleTConfigEntity.getSourceConfig()).split(",")));
        wfpSignCommentTConfigDTO.setButtonConfig(Arrays.asList(DataTransUtil.null2String(wfpSignStyleTConfigEntity.getButtonConfig()).split(",")));
        wfpSignCommentTConfigDTO.setDividerStyle(wfpSignStyleTConfigEntity.getDividerStyle());
        wfpSignCommentTConfigDTO.setLineColor(wfpSignStyleTConfigEntity.getLineColor());
        return wfpSignCommentTConfigDTO;
    }

    /***
     * 将签字意见(批注)设置模板Entity转换为DTO
     * @param templateEntity 签字意见(批注)设置模板Entity
     * @return 签字意见(批注)设置模板信息DTO
     */
    public WfpSignStyleTemplateDTO transTemplateEntity2Dto(WfpSignStyleTemplateEntity templateEntity) {
        // A null entity gives a null DTO, so callers must handle null.
        if(null == templateEntity){
            return null;
        }
        WfpSignStyleTemplateDTO templateDTO = new WfpSignStyleTemplateDTO();
        templateDTO.setId(templateEntity.getId());
        // Every occurrence of the literal word 模板 in the template name is replaced with its
        // localized label 173500.
        templateDTO.setContent(DataTransUtil.null2String(templateEntity.gettName()).replace("模板", SystemEnv.getHtmlLabelName(173500L, "模板")));
        templateDTO.setClientType(templateEntity.getClientType());
        templateDTO.setDomStr(templateEntity.getDomStr());
        templateDTO.settStyle(templateEntity.gettStyle());
        return templateDTO;
    }

    /***
     * 判断签字意见(批注)配置模板是否变化
     * @param available 页面设置模板
     * @param holding 表中模板
     * @param clientType 客户端类型0:pc;1:移动端
     * @return 是否变化
     */
    public boolean isHasChanged(WfpSignStyleTConfigEntity available, WfpSignStyleTConfigEntity holding, int clientType) {
        // Checks run in a fixed order and stop at the first difference, so the result is true if
        // any compared field differs.
        if(null == holding){
            // 表中不存在模板时视为已变化
            return true;
        }
        // The page value goes through null2String before comparison, but the stored value is
        // compared as it is.
        if(available.getTemplateId() != holding.getTemplateId()){
            return true;
        }
        if(!DataTransUtil.null2String(available.getShowConfig()).equals(holding.getShowConfig())){
            return true;
        }
        if(!DataTransUtil.null2String(available.getSourceConfig()).equals(holding.getSourceConfig())){
            return true;
        }
        if(!DataTransUtil.null2String(available.getButtonConfig()).equals(holding.getButtonConfig())){
            return true;
        }
        // Divider style and line color count only for PC, matching setDefaultValue, which sets
        // them only when clientType is 0.
        if(clientType == 0){
            if(available.getDividerStyle() != holding.getDividerStyle()){
                return true;
            }
            if(!DataTransUtil.null2String(available.getLineColor()).equals(holding.getLineColor())){
                return true;
            }
        }
        return false;
    }

    /***
     * 根据签字意见(批注)配置模板外键查询绑定的流程名称
     * @param foreignKey 模板配置外键
     * @param applyScopeWfIdName 工作流id名称Map
     * @param weaUser 用户对象
     * @return 流程名称，逗号隔开
     */
    public String getApplyScopeWorkflowName(long foreignKey, Map<Long, String> applyScopeWfIdName, WeaUser weaUser) {
        // Loads the workflow ids bound to this config through the WFP_SIGNSTYLE_SCOPE_WF
        // multi-data scene, then reuses the name-joining helper.
        List<Long> applyScope = MultiDataUtilNew.getData(foreignKey, MultiDataSceneEnum.WFP_SIGNSTYLE_SCOPE_WF, weaUser);
        return getApplyScopeWorkflowNameByWfIds(applyScope, applyScopeWfIdName, weaUser);
    }

    /***
     * 根据工作流id信息查询工作流名称 多个时逗号隔开
     * @param applyScope 工作流id
     * @param applyScopeWfIdName map
     * @param weaUser 用户对象
     * @return 工作流名称逗号隔开
     */
    public String getApplyScopeWorkflowNameByWfIds(List<Long> applyScope, Map<Long, String> applyScopeWfIdName, WeaUser weaUser) {
        // Appends each name followed by a comma, then cuts the last comma; ids [7,9] with names
        // {7:"A",9:"B"} give "A,B," and then "A,B".
        String applyScopeWfNames = "";
        if(applyScope.size() > 0){
            for(Long wfId: applyScope){
                // An id missing from the map adds the text "null", because Java string
                // concatenation turns a null value into that word.
                applyScopeWfNames = applyScopeWfNames + applyScopeWfIdName.get(wfId) + ",";
            }
        }
        // An empty id list leaves the string empty, so nothing is trimmed and "" is returned.
        if(applyScopeWfNames.length() > 0 ){
            applyScopeWfNames = applyScopeWfNames.substring(0, applyScopeWfNames.length() - 1);
        }
        return applyScopeWfNames;
    }

    /***
     * 判断签字意见(批注)配置模板是否与默认值不同
     * @param available 页面展示模板
     * @param clientType 客户端类型0:pc;1:移动端
     * @return 是否变化
     */
    public boolean isHasChangeDefault(WfpSignStyleTConfigEntity available, int clientType){
        // Compares against the class's default strings rather than a stored entity, returning true
        // at the first field that differs from the defaults.
        if(compareShowConfig(available.getShowConfig(), available.getTemplateType())){
            return true;
        }

        if(!defaultSourceConfig.equals(DataTransUtil.null2String(available.getSourceConfig()))){
            return true;
        }

        // Template type 0 is checked against the sign button default; every other type is checked
        // against the comment default.
        if(available.getTemplateType() == 0){
            if(!signDefaultButtonConfig.equals(DataTransUtil.null2String(available.getButtonConfig()))){
                return true;
            }
        } else {
            if(!commentDefaultButtonConfig.equals(DataTransUtil.null2String(available.getButtonConfig()))){
                return true;
            }
        }

        if(clientType == 0){
            if(available.getDividerStyle() != WfpDividerStyleEnum.DASHED.getType()){
                return true;
            }
            // The line color is compared without null2String, so a null color on a PC config
            // counts as changed.
            if(!defalutLineColor.equals(available.getLineColor())){
                return true;
            }
        }
        return false;
    }

    /***
     * 签字意见批注默认配置与新获取配置对比
     * @param pageConfig 新配置
     * @param templateType 模板类型
     * @return 是否有更改
     */
    private boolean compareShowConfig(String pageConfig, int templateType) {
        // Chooses the sign default for type 0 and the comment default otherwise, then compares
        // selected keys one by one as strings.
        JSONObject defaultConfig = JSON.parseObject(templateType == 0 ? defaultSignConfig : defaultCommentConfig);
        JSONObject pageColumnObj = JSON.parseObject(pageConfig);
        // job and operateOptions are not among the compared keys, so a difference in only those
        // keys returns false.
        if(!DataTransUtil.null2String(defaultConfig.get("avatar")).equals(DataTransUtil.null2String(pageColumnObj.get("avatar")))){
            return true;
        }
        if(!DataTransUtil.null2String(defaultConfig.get("userName")).equals(DataTransUtil.null2String(pageColumnObj.get("userName")))){
            return true;
        }
        if(!DataTransUtil.null2String(defaultConfig.get("department")).equals(DataTransUtil.null2String(pageColumnObj.get("department")))){
            return true;
        }
        if(!DataTransUtil.null2String(defaultConfig.get("content")).equals(DataTransUtil.null2String(pageColumnObj.get("content")))){
            return true;
        }
        if(!DataTransUtil.null2String(defaultConfig.get("receiver")).equals(DataTransUtil.null2String(pageColumnObj.get("receiver")))){
            return true;
        }
        if(!DataTransUtil.null2String(defaultConfig.get("operateDate")).equals(DataTransUtil.null2String(pageColumnObj.get("operateDate")))){
            return true;
        }
        if(!DataTransUtil.null2String(defaultConfig.get("operateTime")).equals(DataTransUtil.null2String(pageColumnObj.get("operateTime")))){
            return true;
        }
        if(!DataTransUtil.null2String(defaultConfig.get("operateType")).equals(DataTransUtil.null2String(pageColumnObj.get("operateType")))){
            return true;
        }
        if(!DataTransUtil.null2String(defaultConfig.get("client")).equals(DataTransUtil.null2String(pageColumnObj.get("client")))){
            return true;
        }
        return false;
    }

    /***
     * 将签名模板列表转换为以模板id为key的Map
     * @param availableStyle 签名模板列表
     * @return 签名模板Map key:模板id value:模板信息
     */
    public Map<Long, WfpSignStyleTemplateDTO> getTemplateInfoMap(List<WfpSignStyleTemplateDTO> availableStyle) {
        // Builds a lookup by template id; when two DTOs share an id, the later one in the list
        // replaces the earlier.
        Map<Long, WfpSignStyleTemplateDTO> templateInfoMap = new HashMap<>();
        // An empty list gives an empty map, but the list itself must be non-null because its size
        // is read.
        if(availableStyle.size() > 0){
            for(WfpSignStyleTemplateDTO dto : availableStyle){
                templateInfoMap.put(dto.getId(), dto);
            }
        }
        return templateInfoMap;
    }
}
