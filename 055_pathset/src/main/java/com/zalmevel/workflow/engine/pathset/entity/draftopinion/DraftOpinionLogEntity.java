package com.zalmevel.workflow.engine.pathset.entity.draftopinion;

import com.zalmevel.workflow.common.entity.pathdef.path.draftopinion.WfpDraftOpinionEntity;

import java.io.Serializable;

/**
 * 便捷意见日志实体类
 */
public class DraftOpinionLogEntity extends WfpDraftOpinionEntity implements Serializable {
}
