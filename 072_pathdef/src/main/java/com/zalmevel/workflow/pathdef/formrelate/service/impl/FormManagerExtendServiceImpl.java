/*
 * Collects the workflow path base records related to one form from two sources. First it asks the
 * base-set service for records keyed by the form id and drops those with history or template
 * status. Then it runs a command that returns workflow ids whose range covers the form as a
 * standard form type, loads those records, and keeps only the ones whose delete type is 0. Both
 * sets go into one list, with the direct matches first.
 */
package com.zalmevel.workflow.pathdef.formrelate.service.impl;

import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.pathdef.formrelate.service.FormManagerExtendService;
import com.zalmevel.workflow.pathdef.path.cmd.formrange.GetRangeWfIdByRelateKeyCmd;
import com.zalmevel.workflow.pathdef.path.services.BaseSetService;
import com.zalmevel.workflow.pathdef.path.services.impl.BaseSetServiceImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

@Service
public class FormManagerExtendServiceImpl implements FormManagerExtendService {
    /**
     * A new service is resolved for the given user each time it is called, and both lookups below
     * call it separately.
     */
    public BaseSetService getBaseSetService(WeaUser user) {
        return ServiceUtil.getService(BaseSetServiceImpl.class, user);
    }
    @Override
    public List<WfpBaseInfoEntity> getReferenceRelations(Long formId, WeaUser user) {
        // Starts empty so the range results can still be added when the direct lookup returns null
        // or nothing.
        List<WfpBaseInfoEntity> res = new ArrayList<>();
        //查询流程管理器
        List<WfpBaseInfoEntity> baseInfoList = this.getBaseSetService(user).getBaseInfoByRelateKey(formId);
        if(baseInfoList!=null&&baseInfoList.size()>0){
            res = baseInfoList.stream().filter(i->!WfpBaseStatus.HISTORY.equals(i.getStatus())&&!WfpBaseStatus.TEMPLATE.equals(i.getStatus())).collect(Collectors.toList());
        }
          //查询定义编号范围
        List<Long> rangeWfIds = (List<Long>)CommandExecutorUtil.execute(new GetRangeWfIdByRelateKeyCmd(formId, WfpRelateFormType.WEA_FORM,user));
        // Records are loaded by id only when the range command returned at least one id.
        if(rangeWfIds.size()>0){
            List<WfpBaseInfoEntity> entityList = this.getBaseSetService(user).getBaseInfoByIdS(rangeWfIds);
            entityList = entityList.stream().filter(item->item.getDeleteType()==0).collect(Collectors.toList());
            res.addAll(entityList);
        }
        return res;
    }


}
