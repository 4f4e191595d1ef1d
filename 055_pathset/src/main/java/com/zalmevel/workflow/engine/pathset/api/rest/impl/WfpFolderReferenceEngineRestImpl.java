/*
 * Pages through workflow folder-reference records for RPC callers. The paged method fetches a
 * folder-reference service bound to the given user. It passes the search criteria, the page and
 * the user through, then returns the page of row maps that the service builds.
 */
package com.zalmevel.workflow.engine.pathset.api.rest.impl;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.folderref.WfpFolderReferenceEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.folderref.WfpSearchFolderReferenceEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.engine.pathset.service.impl.WfpFolderReferenceServiceImpl;
import com.zalmevel.workflow.pathdef.api.rest.folderref.WfpFolderReferenceRest;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("workflowPath_WfpFolderReferenceRest")

public class WfpFolderReferenceEngineRestImpl implements WfpFolderReferenceRest {

    @Override
    public List<Map<String, Object>> getWfFolderReferenceInfo(WfpSearchFolderReferenceEntity searchFolderReferenceEntity,
                                                                  Page<WfpFolderReferenceEntity> page, WeaUser weaUser) {
        return null;
    }

    @Override
    public Page<Map<String, Object>> getWfFolderReferenceInfoNew(WfpSearchFolderReferenceEntity searchFolderReferenceEntity,
                                                                  Page<WfpFolderReferenceEntity> page, WeaUser weaUser) {
        // The caller supplies the user object directly, so no lookup by id is needed before
        // binding the service.
        WfpFolderReferenceServiceImpl service = ServiceUtil.getService(WfpFolderReferenceServiceImpl.class, weaUser);
        // The user is used twice, once to bind the service and once as a call argument; the page's
        // size and index come from the caller's page object.
        return service.getWfFolderReferenceInfo(searchFolderReferenceEntity, page, weaUser);
    }
}
