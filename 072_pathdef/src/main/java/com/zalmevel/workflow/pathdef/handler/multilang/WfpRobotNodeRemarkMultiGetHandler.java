/*
 * Runs when multilingual values for the approval-robot node remark are read and puts the localized
 * default remark into each blank entry. Entries are updated in place and the same list is
 * returned. A null or empty list is passed back untouched.
 */
package com.zalmevel.workflow.pathdef.handler.multilang;

import com.zalmevel.common.i18n.bean.MultilangsetBean;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.multilang.annotation.WfpMultiLangGetExtendAnno;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.handler.WfpMultiLangGetExtendHandler;

import java.util.List;
import java.util.Map;

/**
 * 审批机器人节点备注多语言查询的扩展，空值时填入默认文本
 */
@WfpMultiLangGetExtendAnno(WfpMultiLangTableFieldConfEnum.wfp_node_robot_remark)
public class WfpRobotNodeRemarkMultiGetHandler implements WfpMultiLangGetExtendHandler {


    @Override
    public List<MultilangsetBean> handler(WfpMultiLangTableFieldConfEnum tablefield, long targetId,
                                          List<MultilangsetBean> multilangsetBeanList, Map<String, Object> otherParams,
                                          WeaUser user) {
        if(multilangsetBeanList !=null && multilangsetBeanList.size()>0){
            for (final MultilangsetBean data : multilangsetBeanList) {
                // A null value or whitespace only counts as blank after null2String and trim. For
                // example, " " becomes "" and is replaced.
                String value = DataTransUtil.null2String(data.getFieldvalue()).trim();
                if("".equals(value)){
                    // Label 97627 is resolved in the entry's language id, with the Chinese string
                    // as the fallback. Non-blank entries keep their text.
                    data.setFieldvalue(SystemEnv.getHtmlLabelName(97627L, DataTransUtil.getIntValue(data.getLangid()),"审批机器人智能处理"));
                }
            }
        }
        return multilangsetBeanList;
    }
}
