/*
 * Builds prop objects for front-end forms: the options of a select that picks all, a selection or,
 * optionally, an exclusion, and a browser parameter map for departments.
 */
package com.zalmevel.workflow.common.util.pathdef;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 构造前端表单用prop对象的工具类
 */
@Component
public class WeaFormBuildUtil {


    /**
     * 构造下拉框的option
     *
     * @param isIncludeExcept 是否包含排除配置
     * @return java.util.List<com.zalmevel.common.component.form.item.WeaFormOption>
     */
    public List<WeaFormOption> getOptionList(boolean isIncludeExcept){
        List<WeaFormOption> optionList = new ArrayList<>();
        // Three options by default; without the exclude setting only the first two entries of the
        // arrays below are used, so "排除" is dropped.
        int traverseTimes = 3;
        if(!isIncludeExcept){
            traverseTimes = 2;
        }
        // The two arrays are parallel: index i holds a label id and the fallback text passed with
        // it to SystemEnv.getHtmlLabelName.
        long[] labelIds = {213, 56327, 58121};
        String[] desc = {"全部","选择","排除"};
        for(int i = 0; i < traverseTimes; i++){
            // The option key is the loop index as a string, so the keys are "0", "1" and, with
            // exclusions, "2".
            optionList.add(new WeaFormOption(i+"", SystemEnv.getHtmlLabelName(labelIds[i], desc[i])));
        }
        return optionList;
    }

    /**
     * 获取部门多维的BrowserBean
     *
     * @return 以"dept"为key的BrowserBean
     */
    public Map<String, WeaBrowserBean> getDepMultiDimensionParam() {
        Map<String, WeaBrowserBean> browserMap = new HashMap<>();
        Map<String, Object> params = new HashMap<>();
        // 获取全部部门数据
        params.put("virtualType", "ALL");
        WeaBrowserBean depBean = new WeaBrowserBean("hrm", "department");
        depBean.setCommonParams(params);
        browserMap.put("dept", depBean);
        return browserMap;
    }

}
