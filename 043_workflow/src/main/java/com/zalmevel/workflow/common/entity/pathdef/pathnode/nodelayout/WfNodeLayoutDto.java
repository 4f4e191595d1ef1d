package com.zalmevel.workflow.common.entity.pathdef.pathnode.nodelayout;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import java.util.List;
import java.util.Map;

import lombok.Data;

import java.io.Serializable;

@Data
public class WfNodeLayoutDto implements Serializable {

    private Boolean browser;
    private String createTime;
    private Long editorId;
    private String endTime;
    private Long formId;
    private Long id;
    private String lastEditTime;
    private Long layoutId;
    private String layoutName;
    private String layoutType;
    private Long nodeId;
    private List<Long> nodeIds;
    private Map<String, Object> otherParams;
    private Page<WfNodeLayoutDto> page;
    private List<Long> sourceNodeIds;
    private String startTime;
    private String terminal;
    private Long workflowId;
    private String describe;
    private String designerType;
    private String editor;
    private String layoutTypeKey;
    private String name;
    private String quoteNodes;

    /** whether this is the default layout */
    private boolean isDefault;
    /** mobile layout mode; null when not set */
    private Integer mLayoutMode;

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public Integer getmLayoutMode() {
        return mLayoutMode;
    }

    public void setmLayoutMode(Integer mLayoutMode) {
        this.mLayoutMode = mLayoutMode;
    }


}
