/*
 * Describes SDK modules, each with an id taken from ModuleType, a module code, a default name with
 * a translation label id, a paid flag, and a URL prefix plus a browser module path. Callers find a
 * constant by id with getSdkModuleEnum or getSdkModuleEnumList, or by a ModuleType entity type
 * name with getByModule. getModuleName(user) localizes the name for a given user.
 */
package com.zalmevel.workflow.common.constant.sdk;

import com.google.common.base.Strings;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.collections.CollectionUtils;

public enum SdkModuleEnum {

    /**
     * 工作流程
     **/
    WORKFLOW(ModuleType.WORKFLOW.getType(), "workflow", "工作流程", 20571, false, "workflow", "workflow/pathdef"),
    /**
     * 公文
     **/
    ODOC(ModuleType.ODOC.getType(), "odoc", "公文管理", 154504, true, "odoc/workflow", "odoc"),

    /**
     * 电子费控
     **/
    FNA(ModuleType.FNA.getType(), "fna", "电子费控", 153697, true, "fna/workflow", "fna"),

    /**
     * 业务表单
     **/
    FORM(ModuleType.FORMDATAREPORT.getType(), "form", "业务表单", 119131, true, "formdatareport/workflow", "formdatareport"),

    /**
     * e-Builder
     **/
    EBULDER(ModuleType.EBUILDER.getType(), "ebuilder", "e-Builder", 154505, true, "ebuilder/flow/workflow", "wfsdk/ebuilder"),

    ;

    /**
     * Same value as the matching ModuleType type; both id lookups and getByModule read it.
     */
    private long id;

    private String module;

    private String moduleName;

    /**
     * 是否需要购买
     */
    private boolean needPay;

    private long labelId;

    private String moduleUrl;

    private String browserModule;

    /**
     * Leaves browserModule null. Every constant declared here uses the seven-argument constructor
     * instead, so getBrowserModule returns a non-null value for all of them.
     */
    SdkModuleEnum(long id, String module, String moduleName, long labelId, boolean needPay, String moduleUrl) {
        this.id = id;
        this.module = module;
        this.moduleName = moduleName;
        this.labelId = labelId;
        this.needPay = needPay;
        this.moduleUrl = moduleUrl;
    }

    SdkModuleEnum(long id, String module, String moduleName, long labelId, boolean needPay, String moduleUrl, String browserModule) {
        this.id = id;
        this.module = module;
        this.moduleName = moduleName;
        this.labelId = labelId;
        this.needPay = needPay;
        this.moduleUrl = moduleUrl;
        this.browserModule = browserModule;
    }

    public String getModule() {
        return this.module;
    }

    /**
     * 模块名称
     *
     * @return
     */
    public String getModuleName(WeaUser user) {
        // Resolves the label through SystemEnv with the user's language and tenant, passing
        // moduleName as the last argument. A null user throws NullPointerException.
        return SystemEnv.getHtmlLabelName(this.labelId, user.getLanguageId(), user.getTenantKey(), this.moduleName);
    }

    public long getLabelId() {
        return labelId;
    }

    public boolean isNeedPay() {
        return needPay;
    }

    public long getId() {
        return id;
    }

    /**
     * 根据ID获取模块，找不到时返回null
     *
     * @param id
     * @return
     */
    public static SdkModuleEnum getSdkModuleEnum(long id) {
        // Returns null rather than throwing for an unknown id, so callers must null-check it;
        // getByModule falls back to WORKFLOW instead.
        return Stream.of(SdkModuleEnum.values())
                .filter(v -> v.getId() == id)
                .findFirst()
                .orElse(null);
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getModuleUrl() {
        return moduleUrl;
    }

    /**
     * 根据ID查询所属模块
     * @param ids IDS
     * @return 所属模块
     */
    public static List<SdkModuleEnum> getSdkModuleEnumList(List<Long> ids){
        if (CollectionUtils.isEmpty(ids)){
            return new ArrayList<>();
        }
       // The result follows declaration order and holds each matching constant at most once,
       // whatever the order or repeats in ids. Ids that match no constant are skipped.
       return Stream.of(SdkModuleEnum.values())
               .filter(v -> ids.contains(v.getId()))
               .collect(Collectors.toList());
    }

    /**
     * getByModule
     * @param module  module
     * @return SdkModuleEnum
     */
    public static SdkModuleEnum getByModule(String module){
        // A null or empty module selects WORKFLOW, the same default used when no constant matches
        // below.
        if (Strings.isNullOrEmpty(module)){
            return SdkModuleEnum.WORKFLOW;
        }
        SdkModuleEnum[] sdkModuleEnums = values();
        for (SdkModuleEnum sdkModuleEnum: sdkModuleEnums){
            // Converts the long id to an int through its string form so ModuleType can look it up;
            // that lookup may return null, hence the Optional.
            int typeCode = DataTransUtil.getIntValue(DataTransUtil.null2String(Long.valueOf(sdkModuleEnum.getId())));
            Optional<ModuleType> moduleType = Optional.ofNullable(ModuleType.getModuleType(typeCode));
            // Matching is an exact, case-sensitive comparison with the name of the ModuleType's
            // entity type, not with this enum's module field.
            if (moduleType.isPresent() && moduleType.get().getEntityType().name().equals(module)){
                return sdkModuleEnum;
            }
        }
        return SdkModuleEnum.WORKFLOW;
    }

    public String getBrowserModule() {
        return browserModule;
    }
}
