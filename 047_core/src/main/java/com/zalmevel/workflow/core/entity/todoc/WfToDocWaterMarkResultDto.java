/*
 * Holds the output of watermark processing. That output is markup for the page body, style and
 * script text for the page head, a script for automatic watermarking and the file watermark
 * options object. It extends BaseEntity and adds only plain accessors. Nothing here checks or
 * fills the values, so any of them may be null when a producer leaves it unset.
 */
package com.zalmevel.workflow.core.entity.todoc;

import com.zalmevel.workflow.common.dto.pathdef.path.watermark.WfpWaterMarkOptionsDTO;
import com.zalmevel.workflow.common.entity.BaseEntity;

/**
 * 水印 处理结果DTO
 */
public class WfToDocWaterMarkResultDto extends BaseEntity {
    // html标签
    private String wmContentHtml;
    // style标签和script标签
    private String headScript;
    // 自动水印脚本
    private String autoWmScript;
    // 文件水印信息
    private WfpWaterMarkOptionsDTO wfpWaterMarkOptionsDTO;

    public String getWmContentHtml() {
        return wmContentHtml;
    }

    public void setWmContentHtml(String wmContentHtml) {
        this.wmContentHtml = wmContentHtml;
    }

    public String getHeadScript() {
        return headScript;
    }

    public void setHeadScript(String headScript) {
        this.headScript = headScript;
    }

    public String getAutoWmScript() {
        return autoWmScript;
    }

    public void setAutoWmScript(String autoWmScript) {
        this.autoWmScript = autoWmScript;
    }

    public WfpWaterMarkOptionsDTO getWfpWaterMarkOptionsDTO() {
        return wfpWaterMarkOptionsDTO;
    }

    public void setWfpWaterMarkOptionsDTO(WfpWaterMarkOptionsDTO wfpWaterMarkOptionsDTO) {
        this.wfpWaterMarkOptionsDTO = wfpWaterMarkOptionsDTO;
    }
}
