/*
 * Finds which selected request rows belong to workflows that have no related form of type
 * WEA_FORM. It gathers the workflow ids of the submitted rows, fetches the related forms of that
 * type for those workflows in one lookup, and collects the set of workflow ids that have such a
 * form. Each original row whose workflow id is not in that set is returned, in input order. An
 * empty list is returned when there is no operate data or no workflow ids.
 */
package com.zalmevel.workflow.list.cmd.batchprint;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListPrintOperateEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.api.rest.flow.WfcRequestAuthRest;
import com.zalmevel.workflow.list.dao.requestlist.RequestBatchPrintListDao;
import com.zalmevel.workflow.list.util.RequestListDataUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 批量打印验证所选的数据是否有e10表单
 *
 */
public class CheckBatchPrintWithFormCmd extends AbstractCommand<List<RequestListDataVoEntity>> {

    /**
     * logger
     **/
    private Logger logger = LoggerFactory.getLogger(CheckBatchPrintWithFormCmd.class);
    @Autowired
    RequestBatchPrintListDao  requestBatchPrintListDao;
    @RpcReference(group = "workflow_engine")
    WfcRequestAuthRest wfcRequestAuthRest;
    private RequestListPrintOperateEntity printOperateEntity;

    public CheckBatchPrintWithFormCmd(RequestListPrintOperateEntity printOperateEntity, WeaUser user) {
        this.user = user;
        this.printOperateEntity = printOperateEntity == null ? new RequestListPrintOperateEntity() : printOperateEntity;
    }

    @Override
    public List<RequestListDataVoEntity> execute(CommandContext commandContext) {

        // The same list is the result on every path, so the early exits return an empty list
        // rather than null.
        List<RequestListDataVoEntity> unWeaReqList = new ArrayList<>();
        if (null == printOperateEntity.getOperateData()) {
            return unWeaReqList;
        }
        logger.info("批量打印本次表单验证：OperateData:{},OperateType:{}",JSONObject.toJSONString(printOperateEntity.getOperateData()),printOperateEntity.getOperateType());
        List<RequestListDataVoEntity> reqList = printOperateEntity.getOperateData();
        // 去掉重复的流程数据后，使用 workflowIdList 集合查此流程关联的表单数据
        List<Long> workflowIdList = reqList.stream().distinct().map(RequestListDataEntity::getWorkflowid).collect(Collectors.toList());
        // This list is empty only when the operate data list itself is empty, because every row
        // adds one id.
        if(CollectionUtils.isEmpty(workflowIdList)){
            logger.info("不可打印的workflowIdList集合");
            return unWeaReqList;
        }
        List<WfpRelateFormEntity>  WfpRelateFormList =  RequestListDataUtil.getFormListByWfIdList(workflowIdList, WfpRelateFormType.WEA_FORM,user);
        // These are the workflow ids that have at least one WEA_FORM relation; duplicates are
        // removed because one workflow may relate to several forms.
        List<Long> weaFormWorkflowId = WfpRelateFormList.stream().map(WfpRelateFormEntity::getWorkflowId).distinct().collect(Collectors.toList());
        // 判断流程是否不存在 weaForm 表单流程，不存在则塞入集合
        for (RequestListDataVoEntity requestListDataVoEntity : reqList) {
            if(!weaFormWorkflowId.contains(requestListDataVoEntity.getWorkflowid())){
                unWeaReqList.add(requestListDataVoEntity);
            }
        }
        return unWeaReqList;
    }
}
