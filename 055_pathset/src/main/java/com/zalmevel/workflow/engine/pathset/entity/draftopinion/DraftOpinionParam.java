package com.zalmevel.workflow.engine.pathset.entity.draftopinion;

import com.zalmevel.workflow.common.entity.pathdef.path.draftopinion.WfpDraftOpinionEntity;

import java.io.Serializable;

/**
 * 便捷意见参数
 */
public class DraftOpinionParam extends WfpDraftOpinionEntity implements Serializable {
}
