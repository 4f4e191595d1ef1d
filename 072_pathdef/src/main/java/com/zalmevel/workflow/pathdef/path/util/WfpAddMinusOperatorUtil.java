/*
 * Turns stored add/minus-sign operator settings into readable text for logs and display.
 * getOperatorTypeLog maps a comma-separated list of type codes to localized labels. getNodeNames
 * resolves a multi-value key to node ids through MultiDataUtilNew, looks up the node entities
 * through the injected comInfoUtil, and joins their names with commas. Both methods return an
 * empty string rather than null when there is nothing to show.
 */
package com.zalmevel.workflow.pathdef.path.util;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.addminus.WfpAddMinusOperatorType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WfpAddMinusOperatorUtil {

    /**
     * Used only by getNodeNames, to turn node ids into node entities.
     */
    @Autowired
    private WfpComInfoUtil comInfoUtil;

    /**
     * 获取加减签操作人类型日志
     * @param operatorType
     * @return
     */
    public String getOperatorTypeLog(String  operatorType){
        StringBuilder result = new StringBuilder();
        // A null or empty code list skips the loop, so the empty builder yields "".
        if (operatorType != null && !("").equals(operatorType)){
            String[] splits = operatorType.split(",");
            for (String typeStr : splits) {
                WfpAddMinusOperatorType typeEnum = WfpAddMinusOperatorType.getType(DataTransUtil.getIntValue(typeStr));
                // Any code for which getType returns null is skipped, so it leaves no empty slot
                // between commas.
                if (typeEnum != null){
                    result.append(SystemEnv.getHtmlLabelName(typeEnum.getLabelId(),typeEnum.getDesc())).append(",");
                }
            }
            String typeLabels = result.toString();
            // Every label is followed by a comma, so for labels A and B the builder holds "A,B,",
            // and this cuts it to "A,B". The length check covers the case where no code matched.
            if (typeLabels.length() > 0){
                typeLabels = typeLabels.substring(0,typeLabels.length() -1);
            }
            return typeLabels;
        }
        return result.toString();
    }

    /**
     * 获取加签操作人加签节点名称
     *
     * @param nodeMultiKey
     * @param decimal
     * @return
     */
    public String getNodeNames(long nodeMultiKey, MultiDataSceneEnum decimal, WeaUser user) {
        String newNodeNames = "";
        // A key of zero or below, no ids, or a null entity list all leave the result as "".
        if (nodeMultiKey > 0) {
            List<Long> nodeIds = MultiDataUtilNew.getData(nodeMultiKey, decimal, user);
            if (nodeIds == null || nodeIds.size() == 0) {
                return newNodeNames;
            }

            List<WfpNodeBaseEntity> newNodeList = comInfoUtil.getWfpNodeBaseComInfoList(new ArrayList<>(nodeIds),user);
            if (newNodeList != null){
                newNodeNames = StringUtils.join(newNodeList.stream().map(WfpNodeBaseEntity::getNodeName).collect(Collectors.toList()), ",");
            }
        }
        return newNodeNames;
    }
}
