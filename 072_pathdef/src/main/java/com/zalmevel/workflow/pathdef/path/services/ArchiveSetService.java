/*
 * Declares reading, adding, updating and deleting of a workflow's archive setting, each call
 * taking the acting user.
 */
package com.zalmevel.workflow.pathdef.path.services;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.archive.WfpArchiveEntity;

import java.util.Map;

/**
 * 流程归档
 */
public interface ArchiveSetService {
    /**
     * 获取流程归档设置
     */
    WfpArchiveEntity getArchiveSet(long workflowId, WeaUser user);

    /**
     * Adds an archive setting and returns the outcome as a map.
     */
    Map<String, Object> addArchiveSet(WfpArchiveEntity wfpArchiveEntity, WeaUser user);

    Map<String, Object> updateArchiveSet(WfpArchiveEntity wfpArchiveEntity, WeaUser user);

    /**
     * Deletes by archive id, not by workflow id as the getter looks up.
     */
    Map<String, Object> deleteArchiveSet(long archiveId, WeaUser user);
}
