/*
 * Builds the final mark text by appending each field's show value in the order the field list
 * gives. Every field type, including unlisted ones, appends the same show value, so list order
 * alone decides the result; fixed text "HT-" followed by a serial "007" yields "HT-007".
 */
package com.zalmevel.workflow.mark.cmd.compose;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.mark.entity.MarkFieldEntity;
import com.zalmevel.workflow.mark.entity.MarkInfoEntity;

import java.util.List;

/**
 * String command; the constructor stores the mark info, the ordered field list and the operating
 * user.
 */
public class DoReplaceMark  extends AbstractCommonCommand<String> {

    /**
     * 编号定义，实体
     */
    MarkInfoEntity markInfoEntity;
    List<MarkFieldEntity> markFieldEntityList;


    public DoReplaceMark(MarkInfoEntity markInfoEntity, List<MarkFieldEntity> markFieldEntityList,WeaUser user){
        this.markInfoEntity = markInfoEntity;
        this.markFieldEntityList = markFieldEntityList;
        this.user = user;

    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public String execute(CommandContext commandContext) {
        // An empty field list returns an empty string, and a null show value is appended as the
        // text "null" by StringBuilder.
        StringBuilder mark = new StringBuilder();//记录最终的编号
        //按顺序拼接各编号字段的显示值
        for (MarkFieldEntity fieldEntity : markFieldEntityList) {
            // The cases differ only in their labels; each one appends getShowValue unchanged.
            switch (fieldEntity.getMarkFieldType()) {
                case SERIAL_NUMBER:
                    mark.append(fieldEntity.getShowValue()); //流水号
                    break;
                case DATE_YEAR:
                    mark.append(fieldEntity.getShowValue());//年
                    break;
                case DATE_MONTH:
                    mark.append(fieldEntity.getShowValue());//月
                    break;
                case DATE_DAY:
                    mark.append(fieldEntity.getShowValue());//日
                    break;
                case FIX_CONTEXT:
                    mark.append(fieldEntity.getShowValue());//固定字符
                    break;
                case FORM_FIELD:
                    mark.append(fieldEntity.getShowValue());//表单字段
                    break;
                case SYSTEM_FIELD:
                    mark.append(fieldEntity.getShowValue());//系统字段
                    break;
                default:
                    mark.append(fieldEntity.getShowValue());//其他
                    break;
            }
        }


        return mark.toString();


    }


}
