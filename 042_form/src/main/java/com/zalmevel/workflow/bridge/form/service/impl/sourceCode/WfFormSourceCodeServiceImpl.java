/*
 * Builds the form designer's workflow JS-SDK catalogue as a single tab. Each JsFunctionCategory
 * becomes a numbered category, and each function in it becomes a numbered FunctionEntity.
 * Bracketed "label:default" tokens in each function's example and remark are swapped for localized
 * text before the entity is filled.
 */
package com.zalmevel.workflow.bridge.form.service.impl.sourceCode;

import com.zalmevel.common.form.source.code.FormSourceCodeService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ebuilder.common.module.designer.entity.FunctionCategoryEntity;
import com.zalmevel.ebuilder.common.module.designer.entity.FunctionEntity;
import com.zalmevel.ebuilder.common.module.designer.entity.FunctionTabEntity;
import com.zalmevel.workflow.bridge.form.constant.sourceCode.JsFunction;
import com.zalmevel.workflow.bridge.form.constant.sourceCode.JsFunctionCategory;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 流程 sourceCode类目录的表单设计器的低代码接口
 *
 */
public class WfFormSourceCodeServiceImpl implements FormSourceCodeService {

    @Override
    public FunctionTabEntity listSourceCoreApis() {
        return null;
    }

    @Override
    public List<FunctionTabEntity> listSourceCoreApi() {
        List<FunctionTabEntity> functionTabEntities = new ArrayList<>();
        FunctionTabEntity functionTabEntity = new FunctionTabEntity();
        // Only one tab is ever built, and it carries every category. Its title is a localized
        // label followed by the literal "JS-SDK" suffix.
        functionTabEntity.setContent(SystemEnv.getHtmlLabelName(115907L, "流程")+ "JS-SDK");
        functionTabEntity.setId("1");

        List<FunctionCategoryEntity> data = new ArrayList<>();

        // Category numbering is 1-based and follows enum declaration order, not showOrder. For
        // example, the third enum constant's name starts with "3、".
        int categoryIndex = 1;

        // The pattern is compiled once and reused for every text. Because it is non-greedy, "[a:b]
        // x [c:d]" gives two tokens, "a:b" and "c:d", not one token spanning both.
        Pattern pattern = Pattern.compile("\\[(.*?)\\]");
        for (JsFunctionCategory jsFunctionCategory : JsFunctionCategory.values()) {
            FunctionCategoryEntity functionCategoryEntity = new FunctionCategoryEntity();
            functionCategoryEntity.setName(categoryIndex+ "、" + SystemEnv.getHtmlLabelName(DataTransUtil.getLongValue(jsFunctionCategory.getLabel()), jsFunctionCategory.getName()));
            functionCategoryEntity.setShowOrder(jsFunctionCategory.getShowOrder());
            functionCategoryEntity.setId(DataTransUtil.getLongValue(jsFunctionCategory.getCategoryId()));
            // The category is added to the result now, and its function list is attached once the
            // inner loop has built it.
            data.add(functionCategoryEntity);
            // 读取jsFunctionCategory分类下的Function
            List<JsFunction> jsFunctions = JsFunction.getJsFunctionByCategory(jsFunctionCategory);
            List<FunctionEntity> functions = new ArrayList<>();
            // The counter restarts for each category. For example, the second function of the
            // first category is named "1.2 " plus its label.
            int functionIndex = 1;
            for (JsFunction jsFunction : jsFunctions) {
                FunctionEntity functionEntity = new FunctionEntity();
                functionEntity.setId(DataTransUtil.getLongValue(jsFunction.getFunctionId()));

                functionEntity.setName((categoryIndex + "." + functionIndex + " " + SystemEnv.getHtmlLabelName(jsFunction.getFunctionNameLabel(), "")));
                functionEntity.setShowOrder(jsFunction.getShowOrder());
                // 处理国际化
                String example = jsFunction.getExample();
                // The matcher scans the original example string. Reassigning example to the
                // replaced text does not change what the loop finds.
                Matcher matcher = pattern.matcher(example);
                while (matcher.find()) {
                    String labelAndDesc = DataTransUtil.null2String(matcher.group(1));
                    // The captured text is spliced into a regex below, so it is quoted;
                    // otherwise "(x)" would form a group and the bracketed token would
                    // not match literally.
                    String quotedLabelAndDesc = Pattern.quote(labelAndDesc);
                    // A token "1001:Name" splits into ["1001", "Name"] and resolves to label 1001
                    // with "Name" as the default. Tokens with no colon or with more than one colon
                    // are left as they are. "1001:" also counts as one part, because split drops
                    // trailing empty strings.
                    List<String> list = Arrays.asList(labelAndDesc.split(":"));
                    if(list.size() == 2){
                        // replaceAll swaps every copy of the token at once, so later finds of the
                        // same token change nothing. quoteReplacement keeps any "$" or "\" in the
                        // localized text literal.
                        example = example.replaceAll("\\[" + quotedLabelAndDesc + "\\]", Matcher.quoteReplacement(SystemEnv.getHtmlLabelName(DataTransUtil.getLongValue(list.get(0)), list.get(1))));
                    }
                }

                // Remarks get the same token localization as examples, with their own matcher over
                // the unmodified remark text.
                String remark = jsFunction.getRemark();
                Matcher matcher_remark = pattern.matcher(remark);
                while (matcher_remark.find()) {
                    String labelAndDesc = DataTransUtil.null2String(matcher_remark.group(1));
                    String quotedLabelAndDesc = Pattern.quote(labelAndDesc);
                    List<String> list = Arrays.asList(labelAndDesc.split(":"));
                    if(list.size() == 2){
                        remark = remark.replaceAll("\\[" + quotedLabelAndDesc + "\\]", Matcher.quoteReplacement(SystemEnv.getHtmlLabelName(DataTransUtil.getLongValue(list.get(0)), list.get(1))));
                    }
                }
                functionEntity.setExample(example);
                functionEntity.setRemark(remark);

                // The category id is taken from the function's own category rather than from the
                // loop variable.
                functionEntity.setCategory(DataTransUtil.getLongValue(jsFunction.getJsFunctionCategory().getCategoryId()));
                functions.add(functionEntity);
                functionIndex++;
            }

            functionCategoryEntity.setFunctions(functions);
            categoryIndex++;
        }
        functionTabEntity.setData(data);
        functionTabEntities.add(functionTabEntity);
        return functionTabEntities;
    }

}
