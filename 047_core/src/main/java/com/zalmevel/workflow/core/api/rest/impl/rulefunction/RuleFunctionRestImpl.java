/*
 * Answers rule-function queries over workflow requests and their form data. The two field queries
 * share one path: set a sharding key from the request id, load the request to get its workflow,
 * and take that workflow's first related form as the form id. They then collect the creator's
 * request ids, map them to form data ids and let FormDataAPIService aggregate the values, clearing
 * the key in a finally block. Creation and reject queries pass straight to RequestBaseDao. The
 * mobile-interaction and SQL-condition methods work on the request's first related form data row,
 * found through DataRelateServiceImpl.
 */
package com.zalmevel.workflow.core.api.rest.impl.rulefunction;

import cn.hutool.core.convert.Convert;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.form.data.field.MobileInteractData;
import com.zalmevel.common.form.data.field.MobileInteractService;
import com.zalmevel.common.form.formapi.FormDataAPIService;
import com.zalmevel.common.form.physical.entity.FormTable;
import com.zalmevel.common.form.physical.service.FormTableDynamicService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.dto.rulefunction.FieldSumSearchConditionDto;
import com.zalmevel.workflow.common.dto.rulefunction.FieldUseTimeSearchConditionDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.formdef.DataRelateCondition;
import com.zalmevel.workflow.common.entity.formdef.FormDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.rulefunction.RuleFunctionRest;
import com.zalmevel.workflow.core.dao.condition.WfcConditionDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.form.util.WfcRelateFormDataUtil;
import com.zalmevel.workflow.core.util.form.MobileInteractUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;
import com.zalmevel.workflow.engine.formdef.service.impl.DataRelateServiceImpl;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("workflowCore_RuleFunctionRest")
public class RuleFunctionRestImpl implements RuleFunctionRest {

    private static Logger log = LoggerFactory.getLogger( RuleFunctionRestImpl.class );

    @Autowired
    RequestBaseDao requestBaseDao;

    @Autowired
    WfcRelateFormDataUtil wfcRelateFormDataUtil;


    @Autowired
    private FormDataAPIService formDataAPIService;

    @Autowired
    MobileInteractUtil mobileInteractUtil;


    /**
     * Remote reference in the workflow_engine RPC group. It supplies a workflow's first related
     * form, whose relate key serves as the form id.
     */
    @RpcReference( group = "workflow_engine" )
    private WfpRelateFormRest wfpRelateFormRest;

    @Autowired
    WfcConditionDao wfcConditionDao;

    @Autowired
    FormTableDynamicService formTableDynamicService;

    /**
     * 获取指定创建人在起止日期内发起的流程中指定字段的累计数
     */
    @Override
    public double getFieldSumByWorkflowCondition( FieldSumSearchConditionDto fieldSumSearchConditionDto ) {
        // The try opens before the sharding key is set, so the finally removes the key even when a
        // lookup below throws. Every DAO call in between runs with the key for this request.
        try {
            log.info( "wjf==指定日期范围内求和,fieldSumSearchConditionDto:{}", JSON.toJSONString( fieldSumSearchConditionDto ) );
            WeaUser creator = fieldSumSearchConditionDto.getCreator();
            Long requestId = fieldSumSearchConditionDto.getRequestId();
            RequestShardingTableUtil.addSharingKey(requestId);
            String startDateTime = fieldSumSearchConditionDto.getStartDateTime();
            String endDateTime = fieldSumSearchConditionDto.getEndDateTime();
            Long fieldId = fieldSumSearchConditionDto.getFieldId();
            // The loaded request is used only for its workflow id; the creator's tenant key scopes
            // this DAO call and the ones that follow.
            RequestBaseInfoEntity requestBaseInfoEntity = requestBaseDao.findByRequestId( requestId, creator.getTenantKey() );

            Long formId = wfpRelateFormRest.getFirstRelateForm( requestBaseInfoEntity.getWorkflowId(), creator ).getRelateKey();

            // Finds the request ids created by the creator between the start and end strings; the
            // strings go to the DAO as given, without parsing here.
            List<Long> requestIdList = requestBaseDao.getRequestIdsByCreatorAndDateTime( creator.getUserId(), requestId, startDateTime, endDateTime, creator.getTenantKey() );
            List<FormDataEntity> formDataEntities = wfcRelateFormDataUtil.getFormDataEntities( requestIdList, creator );
            // Each related form data entry contributes its data id, and duplicate ids are kept.
            List<Long> dataIds = formDataEntities.stream().map( FormDataEntity::getDataId ).collect( Collectors.toList() );
            // With no form data the result is 0.0 and the form service is not called.
            if ( CollectionUtils.isEmpty( dataIds ) ) {
                return 0.0;
            }
            log.info( "求字段使用次数dataIds:{}～formId:{}~fieldId:{}~tenantKey:{}", dataIds, formId, fieldId, creator.getTenantKey() );

            // The aggregation is named by the string "sum", and the creator is converted to a
            // SimpleEmployee by user id for this call.
            return formDataAPIService.getFieldValuesFun( dataIds, formId, fieldId, "sum", OrgUtil.getSimpleEmployeeById( creator.getUserId() ) );
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    @Override
    public int getFieldUseTimeByWorkflowCondition( FieldUseTimeSearchConditionDto fieldUseTimeSearchConditionDto ) {
        try {
            log.info( "wjf==求字段使用次数,fieldUseTimeSearchConditionDto:{}", JSON.toJSONString( fieldUseTimeSearchConditionDto ) );

            WeaUser creator = fieldUseTimeSearchConditionDto.getCreator();
            Long requestId = fieldUseTimeSearchConditionDto.getRequestId();
            // Uses the same sharding-key handling as the sum method: the key is set inside the try
            // and cleared in the finally.
            RequestShardingTableUtil.addSharingKey(requestId);
            Long fieldId = fieldUseTimeSearchConditionDto.getFieldId();
            String fieldValue = fieldUseTimeSearchConditionDto.getFieldValue();
            RequestBaseInfoEntity requestBaseInfoEntity = requestBaseDao.findByRequestId( requestId, creator.getTenantKey() );

            Long formId = wfpRelateFormRest.getFirstRelateForm( requestBaseInfoEntity.getWorkflowId(), creator ).getRelateKey();

            // Unlike the sum query, both date bounds are passed as null; otherwise the request ids
            // come from the same DAO query.
            List<Long> requestIdList = requestBaseDao.getRequestIdsByCreatorAndDateTime( creator.getUserId(), requestId, null, null, creator.getTenantKey() );
            List<FormDataEntity> formDataEntities = wfcRelateFormDataUtil.getFormDataEntities( requestIdList, creator );
            List<Long> dataIds = formDataEntities.stream().map( FormDataEntity::getDataId ).collect( Collectors.toList() );
            // fieldValue is split on commas into a list, so "A,B" becomes [A, B]. A null
            // fieldValue throws here, before the empty check, and the finally still clears the
            // key.
            log.info( "求字段使用次数dataIds:{}～formId:{}~fieldId:{}~fieldValues:{}~tenantKey:{}", dataIds, formId, fieldId, Convert.toList( String.class, fieldValue.split( "," ) ), creator.getTenantKey() );
            if ( CollectionUtils.isEmpty( dataIds ) ) {
                return 0;
            }
            // The split list is built again for the service call that returns the used-times count
            // for those values.
            Long fieldValuesCount = formDataAPIService.getFieldValueUsedTimes( dataIds, formId, fieldId, Convert.toList( String.class, fieldValue.split( "," ) ), OrgUtil.getSimpleEmployeeById( creator.getUserId() ) );
            // Convert.toInt falls back to 0 when the count is null or cannot be converted.
            return Convert.toInt( fieldValuesCount, 0 );
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }


    @Override
    public int getCreatTimesByWfId(long workflowId, long userId, LocalDate stratDate, LocalDate endDate, String tenantKey) {
        // This LocalDate overload uses the DAO method getWfCreateTimesByWfIdAndUserId. The
        // LocalDateTime overload below uses getWfCreateTimesByWfIdAndUserId1 instead.
        int wfCreateTimesByWfIdAndUserId = requestBaseDao.getWfCreateTimesByWfIdAndUserId(workflowId, userId, stratDate, endDate, tenantKey);
        log.info("流程发起次数：workflowId:{}～userId:{}~startDate:{}~endDate:{}~tenantKey:{}~times:{}",workflowId,userId,stratDate,endDate,tenantKey,wfCreateTimesByWfIdAndUserId);
        return wfCreateTimesByWfIdAndUserId;
    }


    /**
     * 获取流程发起次数 创建时间LocalDateTime类型
     */
    @Override
    public int getCreatTimesByWfId(long workflowId, long userId, LocalDateTime stratDate, LocalDateTime endDate, String tenantKey) {
        int wfCreateTimesByWfIdAndUserId = requestBaseDao.getWfCreateTimesByWfIdAndUserId1(workflowId, userId, stratDate, endDate, tenantKey);
        log.info("流程发起次数：workflowId:{}～userId:{}~startDate:{}~endDate:{}~tenantKey:{}~times:{}",workflowId,userId,stratDate,endDate,tenantKey,wfCreateTimesByWfIdAndUserId);
        return wfCreateTimesByWfIdAndUserId;
    }

    /**
     * 获取流程发起次数，不限起止日期
     */
    @Override
    public int getCreatTimesByWfId(long workflowId, long userId, String tenantKey) {
        // Reuses the LocalDate DAO query with both date bounds set to null.
        return requestBaseDao.getWfCreateTimesByWfIdAndUserId(workflowId, userId, null,null, tenantKey);
    }
    @Override
    public int getNoRejectNumByWfId(long userId, long workflowId, Long nodeid, String tenantKey) {
        return requestBaseDao.getNoRejectNumByWfId(userId,workflowId,nodeid, tenantKey);
    }

    @Override
    public List<Long> getRejectRecordsByUserIdAndTenantKey(long userId, String tenantKey, long workflowId) {
        // Arguments reach the DAO in the order userId, tenantKey, workflowId, which differs from
        // this method's own parameter order.
        return requestBaseDao.getRejectRecordsByUserIdAndTenantKey(userId,tenantKey,workflowId);
    }

    @Override
    public List<MobileInteractData> getMobileInteractData(long requestId,long workflowId, WeaUser user){
        // An exception and a request with no related form data both end in an empty list rather
        // than null.
        try {
            MobileInteractService mobileInteractService = mobileInteractUtil.getMobileInteractService();
            DataRelateServiceImpl dataRelateService = ServiceUtil.getService(DataRelateServiceImpl.class);
            DataRelateCondition condition = new DataRelateCondition();
            condition.setRequestId(requestId);
            List<FormDataEntity> FormDataEntityList = dataRelateService.getDataRelateByCondition(condition,user);
            if(FormDataEntityList != null && FormDataEntityList.size() > 0) {
                // When a request has several related form data rows, only the first one is used.
                long dataId = FormDataEntityList.get(0).getDataId();
                // The data is queried first with argument 1. If that yields null or an empty list,
                // the same data id is queried with argument 0 and that result is returned as it
                // comes.
                List<MobileInteractData> mobileInteractData = mobileInteractService.getMobileInteractData(dataId,1,OrgUtil.transWeaUser2Employee(user));
                if(mobileInteractData == null || mobileInteractData.size() == 0){
                   return mobileInteractService.getMobileInteractData(dataId,0,OrgUtil.transWeaUser2Employee(user));
                }
                return mobileInteractData;
            }

        }catch (Exception e){
            log.error("err",e);
        }
        return new ArrayList<>();
    }

    @Override
    public boolean compareBySqlWhere(long formId, long requestId, String sqlWhere,WeaUser user) {
        // Resolves the form id to its physical table. A missing table returns false without
        // reading form data; otherwise the table-name overload performs the check.
        FormTable table = formTableDynamicService.findTableName(formId,OrgUtil.transWeaUser2Employee(user));
        if(table == null){
            log.info("table is null");
            return false;
        }
        return compareBySqlWhere( table.getTableName(), requestId,  sqlWhere, user);
    }


    /**
     * 按条件对请求关联的表单数据执行sql计数，有结果时返回true
     */
    @Override
    public boolean compareBySqlWhere(String tableName, long requestId, String sqlWhere,WeaUser user) {
        // Returns false on any exception, when the request has no related form data, or when the
        // count is zero.
        try {
            log.info("tableName:{},requestId:{},sqlWhere:{}",tableName,requestId,sqlWhere);
            DataRelateServiceImpl dataRelateService = ServiceUtil.getService(DataRelateServiceImpl.class);
            DataRelateCondition condition = new DataRelateCondition();
            condition.setRequestId(requestId);
            List<FormDataEntity> FormDataEntityList = dataRelateService.getDataRelateByCondition(condition,user);
            if(FormDataEntityList != null && FormDataEntityList.size() > 0) {
                // Only the first related row is checked, so the SQL condition is applied to that
                // single data id.
                long dataId = FormDataEntityList.get(0).getDataId();
                log.info("dataId:{}",dataId);
                int count = wfcConditionDao.execCompareSql(tableName,dataId,sqlWhere);
                log.info("count:{}",count);
                // For example, a count of 3 returns true and a count of 0 returns false.
                return count > 0;
            }else{
                log.info("FormDataEntityList is empty");
            }
        }catch (Exception e){
            log.error("err",e);
        }
        return false;
    }
}
