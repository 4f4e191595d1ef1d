/*
 * Holds the signature-opinion input settings. These cover how the input is displayed and which
 * relate, upload, location, emoticon and @ options are allowed. They also cover must-input rules
 * and types, font defaults, PC and mobile signature options, the signing operate type and
 * placement, the notification range, the synced view range and security-level properties. It is a
 * plain serializable bean with no logic. Only the display type has a field initializer, taken from
 * SignInuptDisplayTypeEnum.CLICKBUTTON_DISPLAY; every other field starts at its Java default.
 */
package com.zalmevel.workflow.common.dto.sign;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.constant.pathdef.applyset.SignInuptDisplayTypeEnum;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 签字意见输入设置 实体
 */
public class WfpSignInputConfigDto implements Serializable {

    /**
     * 签字意见以什么形式展现
     */
    private int signInuptDisPlayType = SignInuptDisplayTypeEnum.CLICKBUTTON_DISPLAY.getType();

    /**
     * 始终显示签字框
     */
    private boolean alwaysDisplaySignInput;

    /**
     * 是否使用PC纯文字签章
     */
    private boolean plainTextSignInput;

    /**
     * A flag with no note; it defaults to false and is read through getPcClickDialog.
     */
    private boolean pcClickDialog;

    /**
     * These accessors sit among the fields but use signNatureOperateType, which is declared
     * further down; Java allows that. The value is a String, so leading zeros in codes such as 010
     * survive.
     */
    public String getSignNatureOperateType() {
        return signNatureOperateType;
    }

    public void setSignNatureOperateType(String signNatureOperateType) {
        this.signNatureOperateType = signNatureOperateType;
    }

    /**
     * 是否需要数字签名
     */
    private boolean needSignaturePc;

    /**
     * Kept apart from needSignaturePc, so the PC and mobile signature requirements can be set
     * independently.
     */
    private boolean needSignatureMobile;

    /**
     * 是否需要个人签名图片
     */
    private boolean needUserSignature;

    /**
     * A separate flag from needUserSignature; this class does not tie one to the other.
     */
    private boolean autoLoadUserSignature;

    /**
     * 选择已有文件
     */
    private boolean allowSignRelate;


    /**
     * 上传文件
     */
    private boolean allowSignUpload;
    /**
     * ToStringSerializer makes Jackson write this long as a JSON string, for example 123 becomes
     * "123". This keeps JavaScript clients from losing precision on values above 2^53.
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private long uploadCatalog;

    /**
     * 定位
     */
    private boolean allowSignLocation;

    /**
     * 表情
     */
    private boolean allowSignEmoticon;

    /**
     *  @人员
     */
    private boolean allowSignAt;

    //会签审批意见通知人员范围 0=流转到会签节点 1=非审批状态
    private int informHrmRange;

    /**
     * 签字意见栏里字段必填
     * 0=不勾选
     * 1=勾选
     */
    private int isSignMustInput;

    /**
     * 隐藏签字意见域
     */
    private boolean hideInput;

    /**
     * 显示时，签字意见必填
     */
    private boolean mustSignature;

    /**
     * 签字意见类型
     */
    private List<String> signMustInputTypes;
    /**
     * 签字意见类型 字符串路径
     */
    private List<String> signMustInputTypesPath;

    /**
     * 编辑展现类型
     */
    private List<String> signOperateTypes;

    /**
     * 签字意见默认字体
     */
    private String defaultFontFamily;

    /**
     * 默认字号
     */
    private String defaultFontSize;

    /**
     *  签字意见必填是否显示撤回按钮
     */
    private boolean withDrawMustInputSign;


    /**
     * 同步签字意见到审批意见反馈可查看范围选择类型1-全部查看，2-选择范围
     */
    private int relateRangeSelect;
    /**
     * 同步签字意见到审批意见反馈可查看范围选择值
     */
    private String relateRangeValue;

    //010：盖章签字 011：手迹签字
    private String signNatureOperateType;

    //签章定位 0:自由定位 1：书写位置定位
    private int pcLocation;

    //密级范围
    private Map<String, Object> secLevelProps;

    /**
     * Starts at the type of CLICKBUTTON_DISPLAY rather than 0, so a freshly built object already
     * has that display type.
     */
    public int getSignInuptDisPlayType() {
        return signInuptDisPlayType;
    }

    public void setSignInuptDisPlayType(int signInuptDisPlayType) {
        this.signInuptDisPlayType = signInuptDisPlayType;
    }

    /**
     * Boolean getters in this class use the get prefix; Jackson still maps
     * getAlwaysDisplaySignInput to the property alwaysDisplaySignInput.
     */
    public boolean getAlwaysDisplaySignInput() {
        return alwaysDisplaySignInput;
    }

    public void setAlwaysDisplaySignInput(boolean alwaysDisplaySignInput) {
        this.alwaysDisplaySignInput = alwaysDisplaySignInput;
    }

    public boolean getPlainTextSignInput() {
        return plainTextSignInput;
    }

    public void setPlainTextSignInput(boolean plainTextSignInput) {
        this.plainTextSignInput = plainTextSignInput;
    }

    public boolean getPcClickDialog() {
        return pcClickDialog;
    }

    public void setPcClickDialog(boolean pcClickDialog) {
        this.pcClickDialog = pcClickDialog;
    }

    public boolean getNeedSignaturePc() {
        return needSignaturePc;
    }

    public void setNeedSignaturePc(boolean needSignaturePc) {
        this.needSignaturePc = needSignaturePc;
    }

    public boolean getNeedSignatureMobile() {
        return needSignatureMobile;
    }

    public void setNeedSignatureMobile(boolean needSignatureMobile) {
        this.needSignatureMobile = needSignatureMobile;
    }

    public boolean getNeedUserSignature() {
        return needUserSignature;
    }

    public void setNeedUserSignature(boolean needUserSignature) {
        this.needUserSignature = needUserSignature;
    }

    public boolean getAutoLoadUserSignature() {
        return autoLoadUserSignature;
    }

    public void setAutoLoadUserSignature(boolean autoLoadUserSignature) {
        this.autoLoadUserSignature = autoLoadUserSignature;
    }

    public boolean getAllowSignRelate() {
        return allowSignRelate;
    }

    public void setAllowSignRelate(boolean allowSignRelate) {
        this.allowSignRelate = allowSignRelate;
    }

    public boolean getAllowSignUpload() {
        return allowSignUpload;
    }

    public void setAllowSignUpload(boolean allowSignUpload) {
        this.allowSignUpload = allowSignUpload;
    }

    /**
     * Returns the raw long; only JSON output is turned into a string, by the field's serializer.
     */
    public long getUploadCatalog() {
        return uploadCatalog;
    }

    public void setUploadCatalog(long uploadCatalog) {
        this.uploadCatalog = uploadCatalog;
    }

    public boolean getAllowSignLocation() {
        return allowSignLocation;
    }

    public void setAllowSignLocation(boolean allowSignLocation) {
        this.allowSignLocation = allowSignLocation;
    }

    public boolean getAllowSignEmoticon() {
        return allowSignEmoticon;
    }

    public void setAllowSignEmoticon(boolean allowSignEmoticon) {
        this.allowSignEmoticon = allowSignEmoticon;
    }

    public boolean getAllowSignAt() {
        return allowSignAt;
    }

    public void setAllowSignAt(boolean allowSignAt) {
        this.allowSignAt = allowSignAt;
    }

    /**
     * An int that is 0 for unchecked and 1 for checked. Because the getter is getIsSignMustInput,
     * the JSON property name is isSignMustInput, with the is kept.
     */
    public int getIsSignMustInput() {
        return isSignMustInput;
    }

    public void setIsSignMustInput(int isSignMustInput) {
        this.isSignMustInput = isSignMustInput;
    }

    public boolean getHideInput() {
        return hideInput;
    }

    public void setHideInput(boolean hideInput) {
        this.hideInput = hideInput;
    }

    public boolean getMustSignature() {
        return mustSignature;
    }

    public void setMustSignature(boolean mustSignature) {
        this.mustSignature = mustSignature;
    }

    /**
     * signMustInputTypes and signMustInputTypesPath are separate lists; nothing here keeps their
     * sizes or order in step.
     */
    public List<String> getSignMustInputTypes() {
        return signMustInputTypes;
    }

    public void setSignMustInputTypes(List<String> signMustInputTypes) {
        this.signMustInputTypes = signMustInputTypes;
    }

    public List<String> getSignMustInputTypesPath() {
        return signMustInputTypesPath;
    }

    public void setSignMustInputTypesPath(List<String> signMustInputTypesPath) {
        this.signMustInputTypesPath = signMustInputTypesPath;
    }

    public List<String> getSignOperateTypes() {
        return signOperateTypes;
    }

    public void setSignOperateTypes(List<String> signOperateTypes) {
        this.signOperateTypes = signOperateTypes;
    }

    public String getDefaultFontFamily() {
        return defaultFontFamily;
    }

    public void setDefaultFontFamily(String defaultFontFamily) {
        this.defaultFontFamily = defaultFontFamily;
    }

    /**
     * Font size is stored as a String and passed on as given, with no unit or range check.
     */
    public String getDefaultFontSize() {
        return defaultFontSize;
    }

    public void setDefaultFontSize(String defaultFontSize) {
        this.defaultFontSize = defaultFontSize;
    }

    /**
     * The only boolean getter here with the is prefix, so Jackson names the property
     * withDrawMustInputSign.
     */
    public boolean isWithDrawMustInputSign() {
        return withDrawMustInputSign;
    }

    public void setWithDrawMustInputSign(boolean withDrawMustInputSign) {
        this.withDrawMustInputSign = withDrawMustInputSign;
    }

    /**
     * When this is 2 (a chosen range), the range itself is carried in relateRangeValue as one
     * String; the two values are not checked against each other.
     */
    public int getRelateRangeSelect() {
        return relateRangeSelect;
    }

    public void setRelateRangeSelect(int relateRangeSelect) {
        this.relateRangeSelect = relateRangeSelect;
    }

    public String getRelateRangeValue() {
        return relateRangeValue;
    }

    public void setRelateRangeValue(String relateRangeValue) {
        this.relateRangeValue = relateRangeValue;
    }

    /**
     * Any int is stored; the 0 and 1 codes from the field note are not checked here.
     */
    public int getPcLocation() {
        return pcLocation;
    }

    public void setPcLocation(int pcLocation) {
        this.pcLocation = pcLocation;
    }

    /**
     * Returns the map itself; this class does not fix its keys or value types.
     */
    public Map<String, Object> getSecLevelProps() {
        return secLevelProps;
    }

    public void setSecLevelProps(Map<String, Object> secLevelProps) {
        this.secLevelProps = secLevelProps;
    }

    /**
     * The field is declared near the top, but its accessors come last. Its 0 and 1 codes are
     * documented only at the field, and other ints are stored without a check.
     */
    public int getInformHrmRange() {
        return informHrmRange;
    }

    public void setInformHrmRange(int informHrmRange) {
        this.informHrmRange = informHrmRange;
    }
}
