package com.zalmevel.workflow.common.dto.pathdef.applyset;

import com.zalmevel.workflow.common.constant.pathdef.applyset.WfpVariableReferScene;

import java.io.Serializable;
import lombok.Data;

/**
 * Query of the workflow variable browser: scene, name and type filters and paging.
 */
@Data
public class VariableBrowserParamDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private WfpVariableReferScene belongScene;

    private Long belongSceneId;

    private String varName;

    private String varType;

    private Boolean enable;

    private Boolean lock;

    private int currentPage;

    private int pageSize;
}
