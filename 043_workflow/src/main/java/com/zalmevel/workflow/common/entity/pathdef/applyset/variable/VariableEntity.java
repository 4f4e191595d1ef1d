/*
 * Describes one variable entry, tagged with the table name wfp_variables, with shared columns
 * inherited from BaseEntity. It holds display names, a symbol, type descriptors, an enable flag
 * and module, scene and location codes. It also holds two structured values, the optionTemplate
 * map and the relateBrowser list, and each is paired with a String log field. Each structured
 * field is marked ignore = true, while its String twin carries a labelId. Nothing in this class
 * derives one from the other, so the pairs stay in step only if callers set both.
 */
package com.zalmevel.workflow.common.entity.pathdef.applyset.variable;

import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.entity.BaseEntity;

import java.util.List;
import java.util.Map;

/**
 * The class has only accessors and the init factory, so the code fields accept any int without
 * validation.
 */
@ElogTransform(tablename = "wfp_variables" , name ="通用变量" ,labelId = 184175)
public class VariableEntity extends BaseEntity {
    /**
     * 变量名称
     */
    @ElogTransform(name = "变量名称", labelId = 184178)
    private String varName;
    /**
     * 字段名称
     */
    @ElogTransform(name = "字段名称", labelId = 65682)
    private String fieldName;
    /**
     * 字段key
     */
    @ElogTransform(name = "字段key", labelId = 288945)
    private String varSymbol;
    /**
     * 一级类型
     */
    @ElogTransform(name = "一级类型", ignore = true)
    private String varFirstType;

    /**
     * 变量类型描述
     */
    @ElogTransform(name = "变量类型", labelId = 194052)
    private String varTypeDesc;

    /**
     * 字段类型描述
     */
    @ElogTransform(name = "字段类型", labelId = 183316)
    private String fieldTypeDesc;
    /**
     * 二级类型
     */
    @ElogTransform(name = "二级类型",ignore = true)
    private String varSecondType;
    /**
     * 是否启用
     */
    @ElogTransform(name = "启用", labelId = 107,valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int enable;
    /**
     * 所属模块
     */
    @ElogTransform(name = "所属模块", ignore = true)
    private int sdkModule;
    /**
     * 所属场景
     */
    @ElogTransform(name = "所属场景", labelId = 203143
            ,valuesKVPairs = "{\"1\":\"20571\",\"2\":\"185558\",\"3\":\"193847\",\"4\":\"212997\"}" )
    private int belongScene;
    /**
     * 所属场景ID
     */
    @ElogTransform(name = "所属场景id", ignore = true)
    private long belongSceneId;
    /**
     * 所属位置。0 主表 1 明细表
     */
    @ElogTransform(name = "所属位置", labelId = 203144
            ,valuesKVPairs = "{\"0\":\"63188\",\"1\":\"63187\"}")
    private int isDetail;

    /**
     * 选项模板
     */
    @ElogTransform(name = "选项模板数据", ignore = true)
    private Map<String,Object> optionTemplate;

    /**
     * Text twin of optionTemplate. It is not computed from the map here, so it goes stale if only
     * the map is replaced.
     */
    @ElogTransform(name = "选项模板", labelId = 289989)
    private String optionTemplateLogValue;
    /**
     * 关联浏览按钮
     */
    @ElogTransform(name = "关联浏览数据", ignore = true)
    private List<Map<String,String>> relateBrowser;
    /**
     * Text twin of relateBrowser, set separately from the list in the same way.
     */
    @ElogTransform(name = "关联浏览", labelId = 162843)
    private String relateBrowserLogValue;

    public String getVarName() {
        return varName;
    }

    public void setVarName(String varName) {
        this.varName = varName;
    }

    public String getVarFirstType() {
        return varFirstType;
    }

    public void setVarFirstType(String varFirstType) {
        this.varFirstType = varFirstType;
    }

    public String getVarSecondType() {
        return varSecondType;
    }

    public void setVarSecondType(String varSecondType) {
        this.varSecondType = varSecondType;
    }

    public String getVarTypeDesc() {
        return varTypeDesc;
    }

    public void setVarTypeDesc(String varTypeDesc) {
        this.varTypeDesc = varTypeDesc;
    }

    public int getSdkModule() {
        return sdkModule;
    }

    public void setSdkModule(int sdkModule) {
        this.sdkModule = sdkModule;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }
    /**
     * The annotation lists codes 1 to 4 only. The int default of 0, which init leaves in place, is
     * not among them.
     */
    public int getBelongScene() {
        return belongScene;
    }

    public void setBelongScene(int belongScene) {
        this.belongScene = belongScene;
    }

    /**
     * As a primitive long this reads 0 when no scene id has been set.
     */
    public long getBelongSceneId() {
        return belongSceneId;
    }

    public void setBelongSceneId(long belongSceneId) {
        this.belongSceneId = belongSceneId;
    }

    public int getIsDetail() {
        return isDetail;
    }

    public void setIsDetail(int isDetail) {
        this.isDetail = isDetail;
    }

    /**
     * Returns the stored map itself rather than a copy, so a caller's edits change this entity's
     * state. The value is null until it is set.
     */
    public Map<String, Object> getOptionTemplate() {
        return optionTemplate;
    }

    public void setOptionTemplate(Map<String, Object> optionTemplate) {
        this.optionTemplate = optionTemplate;
    }

    /**
     * Returns the stored list reference directly and is null until it is set. Edits made through
     * it leave relateBrowserLogValue unchanged.
     */
    public List<Map<String, String>> getRelateBrowser() {
        return relateBrowser;
    }

    public void setRelateBrowser(List<Map<String, String>> relateBrowser) {
        this.relateBrowser = relateBrowser;
    }

    public String getVarSymbol() {
        return varSymbol;
    }

    public void setVarSymbol(String varSymbol) {
        this.varSymbol = varSymbol;
    }

    public String getOptionTemplateLogValue() {
        return optionTemplateLogValue;
    }

    public void setOptionTemplateLogValue(String optionTemplateLogValue) {
        this.optionTemplateLogValue = optionTemplateLogValue;
    }

    public String getRelateBrowserLogValue() {
        return relateBrowserLogValue;
    }

    public void setRelateBrowserLogValue(String relateBrowserLogValue) {
        this.relateBrowserLogValue = relateBrowserLogValue;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldTypeDesc() {
        return fieldTypeDesc;
    }

    public void setFieldTypeDesc(String fieldTypeDesc) {
        this.fieldTypeDesc = fieldTypeDesc;
    }

    /**
     * Returns a fresh entry for the given module, with enable set to 1 and isDetail set to 0 (main
     * table). The BaseEntity fields, belongScene, belongSceneId, the type descriptions, the maps
     * and the log strings are left at their defaults.
     */
    public static VariableEntity init(int sdkModule){
        VariableEntity variableEntity = new VariableEntity();
        // These three fields start as empty strings instead of null. varSymbol, fieldName and the
        // other String fields stay null.
        variableEntity.setVarName("");
        variableEntity.setVarFirstType("");
        variableEntity.setVarSecondType("");
        variableEntity.setEnable(1);
        variableEntity.setSdkModule(sdkModule);
        variableEntity.setIsDetail(0);
        return variableEntity;
    }
}
