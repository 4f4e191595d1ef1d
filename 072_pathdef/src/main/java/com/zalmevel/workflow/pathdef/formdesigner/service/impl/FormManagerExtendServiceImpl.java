/*
 * Collects the workflow base records that refer to a form, from two sources: workflows whose base
 * info is linked to the form directly, and workflows whose range configuration points at it.
 * Direct links come from the base-set service and drop entries in history or template status.
 * Range links are resolved to workflow ids by a command, loaded in one batch call, and kept only
 * when their delete type is 0. The two lists are concatenated in that order with no
 * de-duplication, so a workflow found both ways appears twice.
 */
package com.zalmevel.workflow.pathdef.formdesigner.service.impl;

import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.pathdef.formdesigner.service.FormManagerExtendService;
import com.zalmevel.workflow.pathdef.path.cmd.formrange.GetRangeWfIdByRelateKeyCmd;
import com.zalmevel.workflow.pathdef.path.services.BaseSetService;
import com.zalmevel.workflow.pathdef.path.services.impl.BaseSetServiceImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

/**
 * 表单管理页面业务处理
 */

@Service
public class FormManagerExtendServiceImpl implements FormManagerExtendService {

    /**
     * Resolves the base-set service for the given user on each call, so each lookup in
     * getReferenceRelations fetches its own instance.
     */
    public BaseSetService getBaseSetService(WeaUser user){
        return (BaseSetService) ServiceUtil.getService(BaseSetServiceImpl.class, user);
    }

    /**
     * {@link FormManagerExtendService#getReferenceRelations(Long, WeaUser)}
     */
    @Override
    public List<WfpBaseInfoEntity> getReferenceRelations(Long formId, WeaUser user) {
        //表单被流程引用
        List<WfpBaseInfoEntity> res = new ArrayList<>();
        List<WfpBaseInfoEntity> baseInfoList = getBaseSetService(user).getBaseInfoByRelateKey(formId);
        // When the direct lookup returns null or nothing, res stays the empty list created above,
        // so range results can still be appended to it.
        if(baseInfoList != null && baseInfoList.size() > 0){
            res = baseInfoList.stream()
                    .filter(i -> !WfpBaseStatus.HISTORY.equals(i.getStatus()) && !WfpBaseStatus.TEMPLATE.equals(i.getStatus())).collect(Collectors.toList());
        }
        //表单被流程范围配置引用
        List<Long> rangeWfIds = CommandExecutorUtil.execute(new GetRangeWfIdByRelateKeyCmd(formId, WfpRelateFormType.WEA_FORM, user));
        //根据流程ID批量获取流程基础设置信息
        if(rangeWfIds.size() > 0){
            // This runs only when the command found at least one range workflow id, so the batch
            // lookup is never given an empty id list.
            List<WfpBaseInfoEntity> entityList = getBaseSetService(user).getBaseInfoByIdS(rangeWfIds);
            entityList = entityList.stream().filter(item -> item.getDeleteType() == 0).collect(Collectors.toList());
            res.addAll(entityList);
        }
        return res;
    }
}
