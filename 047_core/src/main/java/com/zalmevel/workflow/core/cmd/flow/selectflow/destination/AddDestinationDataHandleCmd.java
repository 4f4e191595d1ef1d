/*
 * Turns each detail row's operator and copy-to operator lists into comma-joined id strings and
 * stores them in nodeOperators and ccOperators. Each list holds maps whose id entry is read. The
 * given entity is changed in place and returned, so the caller gets back the same instance.
 */
package com.zalmevel.workflow.core.cmd.flow.selectflow.destination;

import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.entity.flow.selectflow.SelectFlowDestinationDetailEntity;
import com.zalmevel.workflow.core.entity.flow.selectflow.SelectFlowDestinationEntity;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.dubbo.common.utils.CollectionUtils;

/**
 * 去向数据转换处理
 */
public class AddDestinationDataHandleCmd extends AbstractCommand<SelectFlowDestinationEntity> {
    private RequestUserAuthorityDataEntity userAuth;
    private SelectFlowDestinationEntity destinationEntity;

    public AddDestinationDataHandleCmd(RequestUserAuthorityDataEntity userAuth, SelectFlowDestinationEntity destinationEntity,WeaUser user) {
        this.userAuth = userAuth;
        this.destinationEntity = destinationEntity;
        this.user = user;
    }

    @Override
    public SelectFlowDestinationEntity execute(CommandContext commandContext) {
         List<SelectFlowDestinationDetailEntity> destinationDetails = destinationEntity.getTraditionData();
         // Null or empty tradition data is refused with an exception instead of returning the
         // entity unchanged.
         if(CollectionUtils.isEmpty(destinationDetails)){
             throw new RuntimeException("数据为空!");
         }
         for(SelectFlowDestinationDetailEntity destinationDetail:destinationDetails){
             List<Map> operator = destinationDetail.getOperator();
             // When a list is null or empty, the matching string field is left as it was, not
             // cleared.
             if(!CollectionUtils.isEmpty(operator)){
                 // Collectors.toSet drops repeated ids and keeps no order: ids 5, 7, 5 give the
                 // set {5, 7} and a string of either "5,7" or "7,5".
                 Set<String> operatorSet = operator.stream().map(map -> DataTransUtil.null2String(map.get("id"))).collect(Collectors.toSet());
                 String operatorStr = StringUtils.join(operatorSet.toArray(), ",");
                 destinationDetail.setNodeOperators(operatorStr);
             }
             List<Map> ccOperator = destinationDetail.getCcOperator();
             if(!CollectionUtils.isEmpty(ccOperator)){
                 // This applies the same joining as the operator list, here to the copy-to
                 // operators.
                 Set<String> ccOperatorSet = ccOperator.stream().map(map -> DataTransUtil.null2String(map.get("id"))).collect(Collectors.toSet());
                 String ccOperatorStr = StringUtils.join(ccOperatorSet.toArray(), ",");
                 destinationDetail.setCcOperators(ccOperatorStr);
             }

         }
        return destinationEntity;
    }
}
