/*
 * Pairs a label id with its name; both are set only by the constructor, and the class exposes no
 * getters.
 */
package com.zalmevel.workflow.engine.pathset.entity.draftopinion;

import java.io.Serializable;

/**
 * 便捷意见字段标签实体类
 */
public class DraftOpinionContentFieldLabelEntity implements Serializable {
    // 标签id
    private long id;

    // 标签名称
    private String name;

    public DraftOpinionContentFieldLabelEntity(long id, String name) {
        this.id = id;
        this.name = name;
    }


}
