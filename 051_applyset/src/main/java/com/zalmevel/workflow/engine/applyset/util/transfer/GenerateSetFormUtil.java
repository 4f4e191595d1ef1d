/*
 * Builds the fixed three-option list for setting forms, pairing values "0", "1" and "2" with the
 * labels 全部, 选择 and 排除 by array index.
 */
package com.zalmevel.workflow.engine.applyset.util.transfer;

import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class GenerateSetFormUtil {

    /**
     * 全部/选择/排除 选项数据
     *
     * @return
     */
    public List<WeaFormOption> getOptionList() {
        List<WeaFormOption> optionList = new ArrayList<>();
        long[] labelIds = {213L, 56327L, 58121L};
        String[] desc = {"全部", "选择", "排除"};
        for (int i = 0; i < 3; i++) {
            // Each value is the index as a string, so the array order fixes every option's value.
            optionList.add(new WeaFormOption(i + "", SystemEnv.getHtmlLabelName(labelIds[i], desc[i])));
        }
        return optionList;
    }
}
