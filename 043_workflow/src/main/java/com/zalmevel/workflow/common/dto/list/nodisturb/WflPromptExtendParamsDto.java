/*
 * Wraps a single String, digestFieldPromptContent, in a serializable object with a getter, a
 * setter and a toString that quotes the value, printing 'null' when it is unset.
 */
package com.zalmevel.workflow.common.dto.list.nodisturb;

import java.io.Serializable;

/**
 * <p> extendParams相关字段实体类
 **/
public class WflPromptExtendParamsDto implements Serializable {

    /**
     * 大模型相关获取的字段
     */
    private String digestFieldPromptContent;

    public String getDigestFieldPromptContent() {
        return digestFieldPromptContent;
    }

    public void setDigestFieldPromptContent(String digestFieldPromptContent) {
        this.digestFieldPromptContent = digestFieldPromptContent;
    }

    @Override
    public String toString() {
        return "WflPromptExtendParamsDto{" +
                "digestFieldPromptContent='" + digestFieldPromptContent + '\'' +
                '}';
    }
}
