package com.zalmevel.workflow.common.entity.pathdef.enginecollect;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 引擎汇总树节点：一个功能点，叶子节点带各模块的启用情况
 */
@Data
public class EngineCollectTreeNode implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;

    private String content;

    private String icon;

    private boolean leaf;

    private List<EngineCollectTreeNode> children;

    private List<ShowEngineFunction> showFunctionConfigs;
}
