/*
 * Builds the mark text by joining the show values of the definition's fields in list order. Serial
 * number fields are always appended. Every other type, including ones not listed, is appended only
 * when its show value is neither null nor empty. markDefEntity must already carry its field list,
 * as DoComposeMarkDefCmd sets it.
 */
package com.zalmevel.workflow.mark.cmd.compose;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.mark.entity.MarkDefEntity;
import com.zalmevel.workflow.mark.entity.MarkFieldEntity;

import org.springframework.util.StringUtils;

/**
 * 计算成标记模板内容
 *
 */
public class DoComposeMarkTemplateCmd extends AbstractCommonCommand<String> {

    /**
     * 标记定义
     */
    private MarkDefEntity markDefEntity = null;

    /**
     * 标记定义id
     */
    private Long markDefId = -1L;

    /**
     * The user is kept on the inherited command field; execute itself reads only the definition.
     */
    public DoComposeMarkTemplateCmd(MarkDefEntity markDefEntity, WeaUser user) {
        this.markDefEntity = markDefEntity;
        this.user = user;
    }


    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * 根据字段内容生成标记内容
     */
    @Override
    public String execute(CommandContext commandContext) {

        /**
         * 生成标记定义id
         */
        markDefId = markDefEntity.getId();
        // Example: FIX_CONTEXT "AB-", FORM_FIELD "" and SERIAL_NUMBER "0012" give "AB-0012",
        // because the empty form field is skipped.
        StringBuilder mark = new StringBuilder();
        for (MarkFieldEntity fieldEntity : markDefEntity.getMarkFieldEntityList()) {
            switch (fieldEntity.getMarkFieldType()) {
                case SERIAL_NUMBER:
                    //流水号
                    mark.append(fieldEntity.getShowValue());
                    break;
                case DATE_YEAR:
                    // StringUtils.isEmpty is true for null and for "", so both leave the mark
                    // unchanged.
                    if (!StringUtils.isEmpty(fieldEntity.getShowValue())) {
                        //年
                        mark.append(fieldEntity.getShowValue());
                    }
                    break;
                case DATE_MONTH:
                    if (!StringUtils.isEmpty(fieldEntity.getShowValue())) {
                        //月
                        mark.append(fieldEntity.getShowValue());
                    }
                    break;
                case DATE_DAY:
                    if (!StringUtils.isEmpty(fieldEntity.getShowValue())) {
                        //日
                        mark.append(fieldEntity.getShowValue());
                    }
                    break;
                case FIX_CONTEXT:
                    if (!StringUtils.isEmpty(fieldEntity.getShowValue())) {
                        //固定内容
                        mark.append(fieldEntity.getShowValue());
                    }
                    break;
                case FORM_FIELD:
                    if (!StringUtils.isEmpty(fieldEntity.getShowValue())) {
                        //表单字段
                        mark.append(fieldEntity.getShowValue());
                    }
                    break;
                case SYSTEM_FIELD:
                    if (!StringUtils.isEmpty(fieldEntity.getShowValue())) {
                        mark.append(fieldEntity.getShowValue());
                    }
                    break;
                // Types without their own case follow the same non-empty rule as the named ones.
                default:
                    if (!StringUtils.isEmpty(fieldEntity.getShowValue())) {
                        mark.append(fieldEntity.getShowValue());
                    }
                    break;
            }
        }
        return mark.toString();
    }
}
