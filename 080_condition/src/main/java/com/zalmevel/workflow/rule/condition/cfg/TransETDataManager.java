/*
 * Converts condition settings read from stored JSON and front-end keys into the rule engine's
 * types. getCompareType first rewrites a comparison symbol according to the browser type, then
 * maps it to a CompareType. getOperatorFieldId and getBrowserType turn field keys into system
 * variable types and browser types. getOperatorLeftvalue parses a left value's content JSON, picks
 * a branch by browser type and returns a map with value and name keys. Most branches build those
 * strings with private helpers that join option lists with commas.
 */
package com.zalmevel.workflow.rule.condition.cfg;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.rule.common.constant.CompareType;
import com.zalmevel.workflow.rule.common.constant.ConditionBrowserType;
import com.zalmevel.workflow.rule.common.constant.ConditionSystemVariable;
import com.zalmevel.workflow.rule.common.constant.ConditionValueOption;
import com.zalmevel.workflow.rule.common.entity.ValueBaseEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransETDataManager {
	
	 private static Logger log = LoggerFactory.getLogger(TransETDataManager.class);
	 
	   /**
     * 比较类型
     * @param symbol
     * @param dataBrowserType 数据类型为非字符串类型，不等于，不包含，设置为对应另外一种逻辑
     * @return
     */
    public CompareType getCompareType(String symbol,ConditionBrowserType dataBrowserType){
    	// symbol must not be null, because it is lowercased before any check; lowercasing makes
    	// "IN" and "in" reach the same case.
    	symbol = symbol.toLowerCase();
    	// For date, time, date-interval, request-time and finish-time types, membership symbols
    	// are rewritten to equality: "in" with DATEINTERVAL becomes "eq" and ends as EQUAL instead
    	// of CONTAIN.
    	if((dataBrowserType == ConditionBrowserType.DATECOMPONENT)
				||(dataBrowserType == ConditionBrowserType.TIMECOMPONENT) 
				||(dataBrowserType == ConditionBrowserType.DATEINTERVAL)
				||(dataBrowserType == ConditionBrowserType.REQUEST_TIME) 
				||(dataBrowserType == ConditionBrowserType.FINISH_TIME)) {
    		if("in".equals(symbol) || "notin".equals(symbol)) {
    			symbol =  "in".equals(symbol)?"eq":"neq";
    		}
    	}

    	// Department types turn the generic with-other symbols into department ones: "inwithother"
    	// with CREATOR_DEPARTMENT becomes "in_pt_dept" and returns INWITHOTHER_DEPARTMENT, while
    	// for other types it stays as is and returns INWITHOTHER.
    	if(dataBrowserType == ConditionBrowserType.DEPARTMENT || dataBrowserType == ConditionBrowserType.CREATOR_DEPARTMENT) {
    		if("inwithother".equals(symbol) || "notinwithother".equals(symbol)) {
    			symbol =  "inwithother".equals(symbol)?"in_pt_dept":"notin_pt_dept";
    		}
    	}
    	
    	// Creator position gets the same rewrite, to the position-specific symbols.
    	if(dataBrowserType == ConditionBrowserType.CREATOR_POSITION) {
    		if("inwithother".equals(symbol) || "notinwithother".equals(symbol)) {
    			symbol =  "inwithother".equals(symbol)?"in_pt_pos":"notin_pt_pos";
    		}
    	}
    	// Several spellings share a result: "=" and "eq" both give EQUAL, and "in_sub" gives
    	// INALL. A symbol with no matching case returns null, which callers must handle.
    	switch (symbol) {
            case ">":
                return CompareType.BIGER;
            case "<":
                return CompareType.SMALLER;
            case "=":
            case "eq":
                return CompareType.EQUAL;
            case "!=":
            case "neq":
                return CompareType.NOT_EQUAL;
            case ">=":
                return CompareType.BIGER_OR_EQUAL;
            case "<=":
                return CompareType.SMALLER_OR_EQUAL;
            case "in":
                return CompareType.CONTAIN;
            case "notin":
                return CompareType.NOT_CONTAIN;
            case "null":
                return CompareType.EMPTY;
            case "notnull":
                return CompareType.NOT_EMPTY;
            case "inall":
            case "in_sub":
                return CompareType.INALL;
            case "notinall":
            case "notin_sub":
                return CompareType.NOTINALL;
            case "inwithother":
                return CompareType.INWITHOTHER;
            case "in_pt_dept":
                return CompareType.INWITHOTHER_DEPARTMENT;
            case "in_pt_pos":
                return CompareType.INWITHOTHER_POSITION;
            case "notinwithother":
                return CompareType.NOTINWITHOTHER;
            case "notin_pt_dept":
                return CompareType.NOTINWITHOTHER_DEPARTMENT;
            case "notin_pt_pos":
                return CompareType.NOTINWITHOTHER_POSITION;
            default:
                return null;
        }
    }
    
    /**
     * 数据条件变量
     * @param field
     * @return
     */
    public Object getOperatorFieldId(Object field){
        // Known keys, including the System_ aliases, map to a ConditionSystemVariable type. Any
        // other value is returned as the same object that was passed in.
        switch(DataTransUtil.null2String(field)){
            case "name":
                return ConditionSystemVariable.REQUEST_NAME.getType();
            case "creator":
            case "System_Employee":
                return ConditionSystemVariable.CREATOR.getType();
            case "requestTime":
                return ConditionSystemVariable.REQUEST_TIME.getType();
            case "creatorDepartment":
            case "System_Department":
                return ConditionSystemVariable.CREATOR_DEPARTMENT.getType();
            case "creatorPosition":
            case "System_Position":
            	return ConditionSystemVariable.CREATOR_POSITION.getType();
            case "creatorGrade":
            case "System_Rank":
            	return ConditionSystemVariable.CREATOR_GRADE.getType();
            case "currentUser":
            	return ConditionSystemVariable.CURRENT_OPERATOR.getType();
            case "step_timeout":
            	return ConditionSystemVariable.STEP_TIMEOUT.getType();
            case "step_passtime":
            	return ConditionSystemVariable.STEP_PASSTIME.getType();
        default:return field;
        }
    }
    
    public ConditionBrowserType getBrowserType(String componentKey){
    	// Takes the same keys as getOperatorFieldId, plus finishTime.
    	switch(DataTransUtil.null2String(componentKey)){
    		case "name":
    			return ConditionBrowserType.REQUEST_NAME;
    		case "creator":
    		case "System_Employee":
    			return ConditionBrowserType.CREATOR;
    		case "requestTime":
    			return ConditionBrowserType.REQUEST_TIME;
    		case "creatorDepartment":
    		case "System_Department":
    			return ConditionBrowserType.CREATOR_DEPARTMENT;
    		case "creatorPosition":
    		case "System_Position":
    			return ConditionBrowserType.CREATOR_POSITION;
    		case "creatorGrade":
    		case "System_Rank":
    			return ConditionBrowserType.CREATOR_GRADE;
    		case "currentUser":
    			return ConditionBrowserType.CURRENT_OPERATOR;
    		case "step_timeout":
            	return ConditionBrowserType.STEP_TIMEOUT;
            case "step_passtime":
            	return ConditionBrowserType.STEP_PASSTIME;
            case "finishTime":
            	return ConditionBrowserType.FINISH_TIME;
    	default: 
    		// Any other key goes through a two-step lookup on ConditionBrowserType: typesMap by
    		// the raw componentKey, then valuesMap by that result.
    		return ConditionBrowserType.valuesMap.get(ConditionBrowserType.typesMap.get(componentKey));
    	}
    }
    
    /**
     * 左侧数据值
     * @param dataValueBaseEntity
     * @param dataBrowserType
     * @param content_json
     * @return value|name
     */
    public Map<String,String> getOperatorLeftvalue(ValueBaseEntity dataValueBaseEntity,ConditionBrowserType dataBrowserType,Object content_json){
    	// The returned map is never null; when it is filled it holds the keys value and name.
    	Map<String,String> data = new HashMap<String, String>();
    	String content_json_str = DataTransUtil.null2String(content_json);
        // Blank content and the literal text "null" both return an empty map without parsing.
        if("".equals(content_json_str) || "null".equals(content_json_str)){
            return data;
        }else {
            if(dataBrowserType == ConditionBrowserType.COMBOSELECT){
            	//多下拉
            	List<Map<String, Object>> contentList = JSON.parseObject(content_json_str,new TypeReference<List<Map<String, Object>>>(){});
            	List<Map<String,String>> dataList = new ArrayList<>();
            	// Each array item's dataOptions are joined first, and the per-item maps are then
            	// joined again under value and name. For example, items with options 1/A, 2/B and
            	// 3/C give {1,2 | A,B} and {3 | C}, and then value "1,2,3" with name "A,B,C".
            	for(Map<String,Object> content: contentList){
            		dataList.add(getDataOptions(content.get("dataOptions"), "optionId", "content"));
            	}
            	return getDataOptions(dataList,"value", "name");
        	}else if(dataBrowserType == ConditionBrowserType.POSITIONCOMPONENT){
        		//定位格式：经度#纬度#内容
        		Map<String, Object> content = JSON.parseObject(content_json_str,new TypeReference<Map<String, Object>>(){});
        		String contentName = DataTransUtil.null2String(content.get("content"));
        		String lon = DataTransUtil.null2String(content.get("longitude"));
        		String lat = DataTransUtil.null2String(content.get("latitude"));
        		// Value is longitude#latitude#content, so lon 120.1, lat 30.2 and content X give
        		// "120.1#30.2#X"; name keeps only the content text.
        		data.put("value",lon + "#" + lat + "#" + contentName);
        		data.put("name", contentName);
        		return data;
        	}else if(dataBrowserType == ConditionBrowserType.EINVOICECOMPONENT){
        		Map<String, Object> content = JSON.parseObject(content_json_str,new TypeReference<Map<String, Object>>(){});
        		// Each option adds its optionId to value and the pcompany entry of its optionObj
        		// to name.
        		return getEinvoiceDataOptions(content.get("dataOptions"));
        	} else if(dataBrowserType == ConditionBrowserType.DATASOURCE){
            	Map<String, Object> content = JSON.parseObject(content_json_str,new TypeReference<Map<String, Object>>(){});
            	// The left value's own value string is passed as fieldId and ends up inside every
            	// encoded option id.
            	return getDataSourceDataOptions(dataValueBaseEntity.getValue(),content.get("dataOptions"));
            }
        	else{
            	Map<String, Object> content = JSON.parseObject(content_json_str,new TypeReference<Map<String, Object>>(){});
            	// A JSON null body parses to null and returns an empty map.
            	if(content==null)return data;
            	String contentData = DataTransUtil.null2String(content.get("content"));
            	// Non-empty content text is used as both value and name; only when it is empty are
            	// the dataOptions joined instead.
            	if("".equals(contentData))
            		return getDataOptions(content.get("dataOptions"), "optionId", "content");
            	data.put("value",contentData);
        		data.put("name",contentData);
        		return data;
            }
        }
    }
    
    /**
     * 左侧值类型
     * @param type
     * @return
     */
    public ConditionValueOption getOperatorLeftValueOption(Object type){
        // Unknown or missing types give null.
        switch (DataTransUtil.null2String(type)){
            case "constant": return ConditionValueOption.INPUT_VALUE;
            case "variable": return ConditionValueOption.VARIABLE;
            default: return null;
        }
    }
    
    /**
     * 获取内容(list)
     * @param dataOptionsObj
     * @param value
     * @param name
     * @return
     */
    private Map<String,String> getDataOptions(Object dataOptionsObj,String value,String name){
    	// The value and name arguments give the option keys to read, so one helper serves raw
    	// options (optionId, content) and already-joined maps (value, name).
    	Map<String,String> data = new HashMap<String, String>();
    	try {
    		// The cast is unchecked, so an element of another shape fails inside the loop. The
    		// exception is logged and an empty map is returned, because the puts happen only after
    		// the loop.
    		List<Map<String, String>> dataOptions = (List<Map<String, String>>)dataOptionsObj;
        	if(dataOptions == null){
        		return data;
        	}
        	String optionIds = "";
        	String optionContents = "";
        	for(Map<String, String> dataOption: dataOptions){
        		String optionId = DataTransUtil.null2String(dataOption.get(value));
        		// Unlike the id, a missing name is turned into the text "null" by String.valueOf.
        		String optionContent = String.valueOf((Object) dataOption.get(name));
        		String optionType = String.valueOf((Object) dataOption.get("type"));
        		optionIds += optionId + ",";
        		optionContents += optionContent + ",";
        	}
        	// Each entry adds a trailing comma, so the last one is cut: ids 1 and 2 build "1,2,"
        	// and become "1,2". With no options, both strings stay empty.
        	if(!"".equals(optionIds)){
        		optionIds = optionIds.substring(0, optionIds.length()-1);
        	}
        	if(!"".equals(optionContents)){
        		optionContents = optionContents.substring(0, optionContents.length()-1);
        	}
        	data.put("value", optionIds);
        	data.put("name", optionContents);
        } catch (Exception e) {
            log.error("err",e);
        }
        return data;
    }

	/**
	 * Joins the same way as getDataOptions, but name comes from the pcompany value of each
	 * option's nested optionObj map. An option without optionObj throws, which is logged and gives
	 * an empty map.
	 */
	private Map<String,String> getEinvoiceDataOptions(Object dataOptionsObj) {
    	Map<String,String> data = new HashMap<String, String>();
		try {
			List<Map<String, Object>> dataOptions = (List<Map<String, Object>>) dataOptionsObj;
			if (dataOptions == null) {
				return data;
			}
			String optionIds = "";
			String optionContents = "";
			for (Map<String, Object> dataOption : dataOptions) {
				String optionId = DataTransUtil.null2String(dataOption.get("optionId"));
				Map<String, Object> optionObj = (Map<String, Object>)dataOption.get("optionObj");
				String optionContent = DataTransUtil.null2String(optionObj.get("pcompany"));
				optionIds += optionId + ",";
				optionContents += optionContent + ",";
			}
			if (!"".equals(optionIds)) {
				optionIds = optionIds.substring(0, optionIds.length() - 1);
			}
			if (!"".equals(optionContents)) {
				optionContents = optionContents.substring(0, optionContents.length() - 1);
			}
			data.put("value", optionIds);
			data.put("name", optionContents);
		} catch (Exception e) {
			log.error("err", e);
		}
		return data;
	}
	/**
	 * Encodes each option as optionId#type#fieldId, so option 7 of type 2 with fieldId 9 gives
	 * "7#2#9"; name joins the content texts.
	 */
	private Map<String,String> getDataSourceDataOptions(String fieldId,Object dataOptionsObj) {
    	Map<String,String> data = new HashMap<String, String>();
		try {
			List<Map<String, Object>> dataOptions = (List<Map<String, Object>>) dataOptionsObj;
			if (dataOptions == null) {
				return data;
			}
			String optionIds = "";
			String optionContents = "";
			for (Map<String, Object> dataOption : dataOptions) {
				String optionId = DataTransUtil.null2String(dataOption.get("optionId"));
				String content = DataTransUtil.null2String(dataOption.get("content"));
				String type = DataTransUtil.null2String(dataOption.get("type"));
				optionIds += optionId + "#" + type + "#" + fieldId + ",";
				optionContents += content + ",";
			}
			if (!"".equals(optionIds)) {
				optionIds = optionIds.substring(0, optionIds.length() - 1);
			}
			if (!"".equals(optionContents)) {
				optionContents = optionContents.substring(0, optionContents.length() - 1);
			}
			data.put("value", optionIds);
			data.put("name", optionContents);
		} catch (Exception e) {
			log.error("err", e);
		}
		return data;
	}

}
