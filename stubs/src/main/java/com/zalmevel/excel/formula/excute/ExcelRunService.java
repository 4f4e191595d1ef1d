// Stand-in for the platform excel-formula engine's runner; not this product's code.
// Evaluates formulas of the form FUNC(fieldId) (FUNC one of count, avg, min, max, sum) over the comma-separated
// values of the run's variables of that field; other expressions give an empty result.
package com.zalmevel.excel.formula.excute;

import com.zalmevel.excel.formula.api.entity.ExpressFormula;
import com.zalmevel.excel.formula.api.entity.FormulaVar;
import com.zalmevel.excel.formula.entity.parameter.RunExcelParam;
import com.zalmevel.excel.formula.entity.parameter.standard.AggFunc;
import com.zalmevel.excel.formula.entity.parameter.standard.ExcelResult;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.stereotype.Component;

@Component
public class ExcelRunService {

    private static final Pattern AGG = Pattern.compile("\\s*(\\w+)\\s*\\(\\s*([^)\\s]+)\\s*\\)\\s*");

    /** One result per param, under the param's key. */
    public List<ExcelResult> batchAsynRun(List<RunExcelParam> params, Map<String, Object> runConfig, SimpleEmployee employee) {
        List<ExcelResult> results = new ArrayList<>();
        if (params == null) {
            return results;
        }
        for (RunExcelParam param : params) {
            ExcelResult result = new ExcelResult();
            ExpressFormula formula = param.getExpressFormula();
            result.setFormulaId(param.getKey() != null ? param.getKey() : formula == null ? null : String.valueOf(formula.getId()));
            result.setData(formula == null ? "" : run(formula.getFormula(), param.getFormulaVarList()));
            results.add(result);
        }
        return results;
    }

    private Object run(String expression, List<FormulaVar> vars) {
        Matcher m = expression == null ? null : AGG.matcher(expression);
        if (m == null || !m.matches()) {
            return "";
        }
        AggFunc func;
        try {
            func = AggFunc.valueOf(m.group(1).toLowerCase());
        } catch (IllegalArgumentException e) {
            return "";
        }
        List<Double> values = new ArrayList<>();
        if (vars != null) {
            for (FormulaVar var : vars) {
                if (m.group(2).equals(var.getFieldId()) && var.getContent() != null) {
                    for (String s : var.getContent().split(",")) {
                        if (!s.trim().isEmpty()) {
                            try {
                                values.add(Double.parseDouble(s.trim()));
                            } catch (NumberFormatException e) {
                                values.add(0.0);
                            }
                        }
                    }
                }
            }
        }
        if (func == AggFunc.count) {
            return values.size();
        }
        if (values.isEmpty()) {
            return 0;
        }
        double sum = 0, min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
        for (double v : values) {
            sum += v;
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        switch (func) {
            case avg: return sum / values.size();
            case min: return min;
            case max: return max;
            default: return sum;
        }
    }
}
