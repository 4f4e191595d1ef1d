/*
 * Loads the sub-workflow detail setting used when viewing a request, and for the entity from the
 * first lookup turns every view flag on. With those flags the sub, main and parallel workflows are
 * readable, each over all nodes and with comments. An empty id gives a fresh entity with these
 * defaults and no database read. Both return paths wrap the entity in a success result.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.subwf;

import com.google.common.base.Strings;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpSubWfReadNodeTypeEnum;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfDetailSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.dao.subwf.SubWfSetDao;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 子流程 查看权限 监控查看设置获取
 */
public class GetViewRequestSetCmd extends AbstractCommonCommand<WeaResult> {

    @Autowired
    SubWfSetDao subWfSetDao;

    private String detailSetId;

    private String tenantKey;

    public GetViewRequestSetCmd(String detailSetId, String tenantKey) {
        this.detailSetId = detailSetId;
        this.tenantKey = tenantKey;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaResult execute(CommandContext commandContext) {
        SubWfDetailSetEntity detailSet;
        // A null or empty id skips the database, so a caller without a saved setting still gets
        // the full-access defaults set below.
        if (Strings.isNullOrEmpty(detailSetId)) {
            detailSet = new SubWfDetailSetEntity();
        } else {
            detailSet = subWfSetDao.getDetailSet4ETById(detailSetId, tenantKey);
        }
        if (detailSet != null) {
            detailSet.setReadSub(true);
            detailSet.setReadMain(true);
            detailSet.setReadParalle(true);
            detailSet.setReadSubNodeType(WfpSubWfReadNodeTypeEnum.ALL);
            detailSet.setReadMainNodeType(WfpSubWfReadNodeTypeEnum.ALL);
            detailSet.setReadParalleNodeType(WfpSubWfReadNodeTypeEnum.ALL);

            detailSet.setReadSubComment(true);
            detailSet.setReadMainComment(true);
            detailSet.setReadParalleComment(true);
            return WeaResult.success(detailSet);
        }
        // This is reached only when getDetailSet4ETById returned null. The same id and tenant are
        // then read through getDetailSetById, and that entity is returned as is, without the
        // forced flags.
        detailSet = subWfSetDao.getDetailSetById(detailSetId, tenantKey);
        return WeaResult.success(detailSet);
    }

}
