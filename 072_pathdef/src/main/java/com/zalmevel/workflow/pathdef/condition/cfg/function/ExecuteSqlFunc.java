/*
 * Runs a configured SQL query and returns the first column of its first row as a string, or ""
 * whenever nothing is found. The data source comes from the JSON in the first parameter's
 * otherParams, and the query text comes from the first positional argument. getCustomSql first
 * replaces each $name$ placeholder with the matching value parameter. WfpFunctionServiceImpl then
 * executes the query and returns a map with "count" and "records".
 */
package com.zalmevel.workflow.pathdef.condition.cfg.function;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.condition.cfg.FunctionUtil;
import com.zalmevel.workflow.pathdef.condition.service.impl.WfpFunctionServiceImpl;
import com.zalmevel.workflow.rule.common.cfg.function.AbstractFunction;
import com.zalmevel.workflow.rule.common.entity.FunctionParamEntity;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public  class ExecuteSqlFunc extends AbstractFunction{
	private static Logger log =  LoggerFactory.getLogger(ExecuteSqlFunc.class);

	@Override
	public Object getFunctionResult(List<FunctionParamEntity> params, Map<String, Object> valueParams) throws Exception {

		String otherParamsStr=params.get(0).getOtherParams();
		
		// Without source settings the query is not run at all; this line requires params to have
		// at least one element.
		if("".equals(otherParamsStr)){
			log.info(valueParams.get("requestid")+":未设置数据源");
			return "";
		}

		Map<Integer, Object> valueMap = FunctionUtil.getFunctionValueMap(params, valueParams);
		String sql = DataTransUtil.null2String(valueMap.get(0));
		//替换自定义SQL语句中以$包围的字段为对应的值
		sql = getCustomSql(sql,valueParams);
		// otherParams is read as a flat string map, and only the keys customSqlSource and
		// customSqlSourceType are used from it.
		Map<String,String> otherParams = JSON.parseObject(otherParamsStr,new TypeReference<Map<String,String>>(){}, new Feature[0]);
		String customSqlSource = otherParams.get("customSqlSource");
		String customSqlSourceType = otherParams.get("customSqlSourceType");
		
		log.info("customSqlSourceType:"+customSqlSourceType+" customSqlSource:"+customSqlSource+" sql:"+sql);
		
		Map<String,Object> resultMap = ServiceUtil.getService(WfpFunctionServiceImpl.class).executeForQuery(customSqlSourceType,customSqlSource,sql);

		log.info("resultMap:"+resultMap);

		// A row is read only when the result map exists and its "count" is above zero.
		if(resultMap!=null&&DataTransUtil.getIntValue(resultMap.get("count"))>0){
			List<Map<String,Object>> records = (List<Map<String,Object>>)resultMap.get("records");
			if(records!=null&&records.size()>0){
				// "First column" means the first entry in the row map's iteration order; an empty
				// row falls through to the final return of "".
				Iterator<Map.Entry<String, Object>> iterator = records.get(0).entrySet().iterator(); 
				if(iterator.hasNext()){ 
				    Map.Entry<String,Object> entry = iterator.next();
				    return DataTransUtil.null2String(entry.getValue());
				    }
			}else{
				return "";
			}
		}else{
			return "";
		}
		return "";
	}
	
	/**
	 * Placeholders are matched lazily between two dollar signs, so "$a$ and $b$" gives two matches
	 * rather than one, and the text inside is the lookup key. For example, with requestid set to
	 * 42, "where id='$requestid$'" becomes "where id='42'". Backslashes and single quotes in the
	 * value are doubled. quoteReplacement keeps dollar signs and backslashes literal in
	 * appendReplacement. A lone dollar sign without a partner is left unchanged.
	 */
	public static String getCustomSql(String sql,Map<String,Object> map){
		log.info("sql: " + sql);
        String pattern = "\\$.*?\\$";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(sql);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String group = m.group(0);
            log.info("Found value: " + group);
            m.appendReplacement(sb, Matcher.quoteReplacement(DataTransUtil.null2String(map.get(group.substring(1,group.length()-1))).replace("\\", "\\\\").replace("'", "''")));
        }
        // Copies the text after the last match; without this call, the tail of the query would be
        // lost.
        m.appendTail(sb);
        return sb.toString();
    }

}
