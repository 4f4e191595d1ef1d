package com.zalmevel.workflow.common.dto.pathdef.path.draftopinion;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import lombok.Data;

import java.io.Serializable;

/**
 * A workflow's draft-opinion settings as handed to other services; filled property by property
 * from WfpDraftOpinionEntity, so names and types follow that entity.
 */
@Data
public class WfpDraftOpinionRpcDTO implements Serializable {

    /** 意见是否显示空白内容 */
    private int showBlank;

    /** 意见日志查看人（多选数据key） */
    @JsonSerialize(using = ToStringSerializer.class)
    private long logviewerMultikey;

    /** 意见显示内容模板 */
    private String displayContent;

    private String menuFont;

    private int menuFontSize;

    /** 菜单文字位置：2 居中，3 居右，其他居左 */
    private int menuFontPosition;

    /** 意见排序方式 */
    private int opinionOrder;
}
