/*
 * Holds two switches for electronic signatures, whether the hand-sign area shows and whether the
 * latest signature image loads automatically; both are primitives that read false until set.
 */
package com.zalmevel.workflow.common.dto.pathdef.applyset;

import java.io.Serializable;

public class WfpElecSignatureSetDTO implements Serializable {

    /**
     * 是否显示手签区域
     */
    private boolean showSign;

    /**
     * 是否自动加载最新签章图片
     */
    private boolean autoLoad;

    public boolean isShowSign() {
        return showSign;
    }

    public void setShowSign(boolean showSign) {
        this.showSign = showSign;
    }

    public boolean isAutoLoad() {
        return autoLoad;
    }

    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
    }
}
