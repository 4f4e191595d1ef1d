/*
 * Loads sub-workflow detail settings for a batch of ids in one tenant. It tries the regular detail
 * set first and falls back to the ET setting for the same id. An ET setting found this way is
 * opened to full visibility before being returned. The result keeps input order with one entry per
 * id, and an id found by neither lookup contributes a null entry.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.subwf;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpSubWfReadNodeTypeEnum;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfDetailSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.dao.subwf.SubWfSetDao;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetBatchViewRequestSetCmd extends AbstractCommonCommand<WeaResult> {
    @Autowired
    SubWfSetDao subWfSetDao;
    private List<String> detailSetIds;
    private String tenantKey;

    public GetBatchViewRequestSetCmd(List<String> detailSetIds, String tenantKey){
        this.detailSetIds = detailSetIds;
        this.tenantKey = tenantKey;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaResult execute(CommandContext commandContext) {
        List<SubWfDetailSetEntity> results = new ArrayList<>();
        // A null detailSetIds list would throw here; an empty one returns an empty success list.
        for (String detailSetId :detailSetIds) {
            SubWfDetailSetEntity detailSet = subWfSetDao.getDetailSetById(detailSetId, tenantKey);
            if (detailSet == null) {
                // The ET lookup runs only when no regular detail set exists for the id.
                detailSet = subWfSetDao.getDetailSet4ETById(detailSetId, tenantKey);
                if (detailSet != null) {
                    //取ET设置时默认全部可查看
                    detailSet.setReadSub(true);
                    detailSet.setReadMain(true);
                    detailSet.setReadParalle(true);
                    // ALL node type is set for the sub, main and parallel scopes, matching the
                    // read flags set above and the comment flags below.
                    detailSet.setReadSubNodeType(WfpSubWfReadNodeTypeEnum.ALL);
                    detailSet.setReadMainNodeType(WfpSubWfReadNodeTypeEnum.ALL);
                    detailSet.setReadParalleNodeType(WfpSubWfReadNodeTypeEnum.ALL);
                    detailSet.setReadSubComment(true);
                    detailSet.setReadMainComment(true);
                    detailSet.setReadParalleComment(true);
                }
            }
            // Added even when null, so positions in results line up with positions in
            // detailSetIds.
            results.add(detailSet);
        }
        return WeaResult.success(results);
    }
}
