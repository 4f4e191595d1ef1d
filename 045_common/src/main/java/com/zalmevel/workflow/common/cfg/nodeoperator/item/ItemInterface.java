/*
 * Contract for a node-operator item: its type and setting form, display info, resolving an
 * OperatorSetEntity into operators using a shared otherInfo map, and building error content.
 */
package com.zalmevel.workflow.common.cfg.nodeoperator.item;

import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSettingEntity;

import java.util.Map;

public interface ItemInterface {

    public String getType();

    public OperatorSettingEntity getSettingInfo();

    public OperatorSetEntity fullOperatorShowInfo(OperatorSetEntity operatorSet);

    public OperatorSetEntity getOperator(OperatorSetEntity operatorSet,Map<String,Object> otherInfo);

    public String getErrorMessageContent(OperatorSetEntity operatorSet, Map<String, Object> otherInfo);
}
