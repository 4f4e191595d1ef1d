/*
 * Walks the request/user pairs returned by getRequestList and checks each against its list rows
 * and operator record, collecting coded error strings. For each pair it loads the list rows and
 * the operator's isRemark for the same request, user and tenant, then classifies the pair as
 * having no rows, several rows, or a single row whose isremark differs. The result is a one-entry
 * map under "errorList"; an empty list means every pair matched.
 */
package com.zalmevel.workflow.list.cmd.listdata;

import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.dao.requestlist.RequestListDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 校验请求列表数据与操作者数据是否一致
 * 错误项格式：requestid_userid_类型（1 无数据，2 数据重复，3 状态不一致）
 */
public class RequestListCheckBuildDataCmd extends AbstractCommand<Map<String,Object>> {


    @Autowired
    RequestListDao requestListDao;
    public RequestListCheckBuildDataCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }


    @Override
    public Map<String,Object> execute(CommandContext commandContext) {
        List<String> errorList = new ArrayList<>();
        List<Map<String,Object>>  requestList = requestListDao.getRequestList();
        // Each pair issues two DAO queries, so the cost grows with the size of requestList.
        for (Map<String, Object> stringLongMap : requestList) {
            long useridTemp = DataTransUtil.getLongValue(stringLongMap.get("userid"));
            long requestidTemp = DataTransUtil.getLongValue(stringLongMap.get("requestid"));
            String tenantKeyTemp =DataTransUtil.null2String(stringLongMap.get("tenantkey"));
            List<RequestListDataEntity> dataEntityList = requestListDao.selectListDataByRequest(requestidTemp, useridTemp, tenantKeyTemp);
            // The operator record is loaded even when the row count already decides the error; it
            // is read only in the single-row branch.
            OperateEntity operateEntity = requestListDao.getIsRemarkByRequestId(requestidTemp, useridTemp, tenantKeyTemp);
            //没数据
            if(dataEntityList==null||dataEntityList.isEmpty()){
                errorList.add(requestidTemp+"_"+useridTemp+"_1");
            }else if(dataEntityList.size()>1){
                errorList.add(requestidTemp+"_"+useridTemp+"_2");
            }else{
                // Status mismatch is only checked for a single list row. A missing operateEntity
                // or isRemark counts as a mismatch.
                if(operateEntity==null||operateEntity.getIsRemark()==null||dataEntityList.get(0).getIsremark()!=operateEntity.getIsRemark().getCode()){
                    errorList.add(requestidTemp+"_"+useridTemp+"_3");
                }
            }

        }

        // Collections.singletonMap returns an immutable map, so callers cannot add entries to the
        // result.
        return Collections.singletonMap("errorList",errorList);
    }
}
