/*
 * Builds the asynchronous approval settings for the user's tenant from the stored base settings of
 * the current module. It reads the base set row and falls back to all-off defaults when none
 * exists. When a range foreign key is set, it resolves the ids stored under that key and turns
 * them into path browser entries. The two flags, the range selection and those entries are packed
 * into one result entity.
 */
package com.zalmevel.workflow.pathdef.applyset.cmd.base;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetApprovalAsynEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.dao.base.BaseSetDao;
import com.zalmevel.workflow.pathdef.global.util.WfBrowserDataUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 异步审批
 */
public class GetApprovalAsynInfoCmd extends AbstractCommonCommand<WfpApplyBaseSetApprovalAsynEntity> {

    @Autowired
    BaseSetDao baseSetDao;

    public GetApprovalAsynInfoCmd(WeaUser user) {
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpApplyBaseSetApprovalAsynEntity execute(CommandContext commandContext) {
        // The lookup is keyed by the current module and the user's tenant key.
        WfpApplyBaseSetEntity baseSetInfo = baseSetDao.getBaseSetInfo(ModuleUtil.getModule(), user.getTenantKey());
        // With no stored row, both async submit flags are off and the range selection is 0; the
        // range key stays null, so no browser data is loaded.
        if (null == baseSetInfo) {
            baseSetInfo = new WfpApplyBaseSetEntity();
            baseSetInfo.setEnableBatchSubmitAsyn(BoolTransUtil.toInt(false));
            baseSetInfo.setEnableSingleSubmitAsyn(BoolTransUtil.toInt(false));
            baseSetInfo.setRangeOfApprovalFlowSelect(0);
        }
        // 是否允许单个请求异步提交
        boolean enableSingleSubmitAsyn = BoolTransUtil.toBool(baseSetInfo.getEnableSingleSubmitAsyn());
        // 批量操作异步提交
        boolean enableBatchSubmitAsyn = BoolTransUtil.toBool(baseSetInfo.getEnableBatchSubmitAsyn());
        // 支持异步审批的流程范围是否被指定
        int rangeOfApprovalFlowSelect = baseSetInfo.getRangeOfApprovalFlowSelect();
        // The foreign key points at a multi-value record; when it is null the result carries an
        // empty list, not null.
        Long rangeOfApprovalFlowBrowserfk = baseSetInfo.getRangeOfApprovalFlowBrowserfk();
        List<BrowserEntity> browserEntities = new ArrayList<>();
        if (null != rangeOfApprovalFlowBrowserfk) {
            // Resolves the ids stored under the key for the approval range scene, then maps them
            // to path browser entries with an empty extra-params map.
            List<Long> list = MultiDataUtilNew.getData(rangeOfApprovalFlowBrowserfk,
                    MultiDataSceneEnum.WFP_RANGE_OF_APPROVAL, user);
            // 转换成浏览框的数据
            browserEntities = WfBrowserDataUtil.transformToBrowserData(list, new HashMap<>(),
                    WfBrowserTypeEnum.PATH, user);
        }
        return new WfpApplyBaseSetApprovalAsynEntity(
                enableSingleSubmitAsyn, enableBatchSubmitAsyn, rangeOfApprovalFlowSelect, browserEntities);
    }

}
