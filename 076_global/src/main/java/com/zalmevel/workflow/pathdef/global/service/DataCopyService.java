/*
 * Declares the save-as copy steps for public nodes, segments and workflows, each taking a shared
 * DataCopyContext. Every method defaults to doing nothing, so an implementer overrides only the
 * steps it needs.
 */
package com.zalmevel.workflow.pathdef.global.service;

import com.zalmevel.workflow.pathdef.global.entity.DataCopyContext;

/**
 * 数据复制（另存为）的接口
 *
 */
public interface DataCopyService {

    default void deletePublicNodeRef(DataCopyContext dataCopyContext) throws Exception {

    }

    default void saveAsNewPublicNode(DataCopyContext dataCopyContext) throws Exception {

    }

    default void deleteSegmentNodeRef(DataCopyContext dataCopyContext) throws Exception {

    }

    default void saveAsNewSegment(DataCopyContext dataCopyContext) throws Exception {

    }

    default void saveAsNewWorkflow(DataCopyContext dataCopyContext) throws Exception {

    }
}
