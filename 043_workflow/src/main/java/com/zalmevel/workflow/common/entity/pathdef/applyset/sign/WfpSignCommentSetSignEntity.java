/*
 * Carries the sign-opinion part of a sign-and-comment setting: the input display mode as an int
 * code, three on/off options as booleans, a PC dialog position, and two font strings. The
 * constructor takes the display mode and the three flags, and the position and fonts are filled
 * only through setters.
 */
package com.zalmevel.workflow.common.entity.pathdef.applyset.sign;

import com.zalmevel.workflow.common.constant.pathdef.applyset.SignInuptDisplayTypeEnum;

import java.io.Serializable;

/**
* 沟通配置_意见
*/
public class WfpSignCommentSetSignEntity implements Serializable {

    /**
     * 签字意见输入框显示方式
     */
    private int signInuptDisPlayType = SignInuptDisplayTypeEnum.CLICKBUTTON_DISPLAY.getType();

    /**
     * 始终展开签字意见输入框
     */
    private boolean alwaysDisplaySignInput;

    /**
     * 使用纯文本意见输入框
     */
    private boolean plainTextSignInput;

    /**
     * pc端弹出填写意见
     */
    private boolean pcClickDialog;

    /**
     * pc端弹出填写意见位置
     */
    private int pcLocation;

    /**
     * Font setting kept as a String; null until its setter runs, since the constructor does not
     * touch it.
     */
    private String defFontFamilyEnum;

    private String defFontSizeEnum;

    /**
     * @param signInuptDisPlayType 签字意见输入框显示方式
     * @param alwaysDisplaySignInput 始终展开签字意见输入框
     * @param plainTextSignInput 使用纯文本意见输入框
     * @param pcClickDialog pc端弹出填写意见
     */
    public WfpSignCommentSetSignEntity(int signInuptDisPlayType,
                                       boolean alwaysDisplaySignInput,
                                       boolean plainTextSignInput,
                                       boolean pcClickDialog) {
        // Assigns the caller's display code, which replaces the CLICKBUTTON_DISPLAY default from
        // the field initializer; pcLocation stays 0 and both font strings stay null.
        this.signInuptDisPlayType = signInuptDisPlayType;
        this.alwaysDisplaySignInput = alwaysDisplaySignInput;
        this.plainTextSignInput = plainTextSignInput;
        this.pcClickDialog = pcClickDialog;
    }

    /**
     * Returns an int code in the same value space as SignInuptDisplayTypeEnum.getType(), not the
     * enum itself.
     */
    public int getSignInuptDisPlayType() {
        return signInuptDisPlayType;
    }

    public void setSignInuptDisPlayType(int signInuptDisPlayType) {
        this.signInuptDisPlayType = signInuptDisPlayType;
    }

    public boolean isAlwaysDisplaySignInput() {
        return alwaysDisplaySignInput;
    }

    public void setAlwaysDisplaySignInput(boolean alwaysDisplaySignInput) {
        this.alwaysDisplaySignInput = alwaysDisplaySignInput;
    }

    public boolean isPlainTextSignInput() {
        return plainTextSignInput;
    }

    public void setPlainTextSignInput(boolean plainTextSignInput) {
        this.plainTextSignInput = plainTextSignInput;
    }

    public boolean isPcClickDialog() {
        return pcClickDialog;
    }

    public void setPcClickDialog(boolean pcClickDialog) {
        this.pcClickDialog = pcClickDialog;
    }

    /**
     * 0 after construction unless setPcLocation is called.
     */
    public int getPcLocation() {
        return pcLocation;
    }

    public void setPcLocation(int pcLocation) {
        this.pcLocation = pcLocation;
    }

    public String getDefFontFamilyEnum() {
        return defFontFamilyEnum;
    }

    public void setDefFontFamilyEnum(String defFontFamilyEnum) {
        this.defFontFamilyEnum = defFontFamilyEnum;
    }

    public String getDefFontSizeEnum() {
        return defFontSizeEnum;
    }

    public void setDefFontSizeEnum(String defFontSizeEnum) {
        this.defFontSizeEnum = defFontSizeEnum;
    }
}
