/*
 * Shapes variable data for a browser response: it builds the paging and filter query from request
 * parameters, maps variable entities into browser rows, and wraps a row list with the display
 * template and list data type. The methods share no state. buildVariBrowserCondition,
 * variableToBrowserEntity and varTemplateFormat fit together as query input, row conversion and
 * response wrapping.
 */
package com.zalmevel.workflow.common.util.browser;

import cn.hutool.core.convert.Convert;

import com.zalmevel.common.component.browser.constant.WeaBrowserConstant;
import com.zalmevel.common.component.browser.constant.WeaBrowserDataType;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.applyset.WfpVariableReferScene;
import com.zalmevel.workflow.common.dto.pathdef.applyset.VarBrowserEntity;
import com.zalmevel.workflow.common.dto.pathdef.applyset.VariableBrowserParamDTO;
import com.zalmevel.workflow.common.entity.pathdef.applyset.variable.VariableEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 说明 : 变量浏览按钮相关的util
 */
public class VariableBrowserUtil {
    
    /**
     * 变量浏览按钮的输出模版
     * @return java.util.Map<java.lang.String, java.lang.Object>
     */
    public static Map<String, Object> getVariableBrowserTemplate(){
    	// Returns a fresh map on each call, so callers may change it; the single "default"
    	// template lists the row keys name and varType and the theme col1_row2.
    	Map<String, Object> basemap = new HashMap<>();
        List<String> dataKeys = new ArrayList<>();
        dataKeys.add("name");
        dataKeys.add("varType");
        HashMap<String, Object> defaultMap = new HashMap<>();
        defaultMap.put("dataKeys",dataKeys);
        defaultMap.put("theme","col1_row2");
        basemap.put("default",defaultMap);
        return basemap;
    }

    /**
     * @deprecated
     */
    @Deprecated
    public static List<WeaTableColumn> getColumns(){
    	throw new RuntimeException("The method is deprecated");
    }
    
    
    public static List<VarBrowserEntity> variableToBrowserEntity(List<VariableEntity> variableEntityList){
    	List<VarBrowserEntity> varBrowserList = new ArrayList<>();
    	// A null or empty input yields an empty, modifiable list rather than null.
    	if(variableEntityList != null && !variableEntityList.isEmpty()){
    		for (VariableEntity variable : variableEntityList) {
    			// The enable flag becomes a localized yes/no label: any value above zero gives
    			// label 58951 (fallback 是), and zero or a negative value gives 58950 (fallback 否).
    			varBrowserList.add(new VarBrowserEntity(
    					variable.getId(),
    					variable.getVarName(),
    					variable.getVarTypeDesc(),
    					variable.getEnable() > 0 ? SystemEnv.getHtmlLabelName(58951L, "是") : SystemEnv.getHtmlLabelName(58950L, "否")));
    		}
    		return varBrowserList;
    	}
    	return varBrowserList;
    }

    /**
     * 变量浏览按钮数据结构设置
     * @param res
     * @param data
     */
    public static void varTemplateFormat(Map<String, Object> res, List<?> data){
        // Overwrites any entries already stored under the three browser result keys in res.
        res.put(WeaBrowserConstant.BROWSER_RESULT_DATA, data);
        res.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, getVariableBrowserTemplate());
        res.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
    }

    /**
     * @deprecated
     */
    @Deprecated
    public static String varTypeConvert(String varType){
    	throw new RuntimeException("The method is deprecated");
    }

    /**
     * 根据请求参数构建变量浏览查询条件
     */
    public static VariableBrowserParamDTO buildVariBrowserCondition(Map<String,Object> params){
        // Defaults when a parameter is absent: page 1, page size 10, and no name, type, scene or
        // scene id filter.
        String varName = null;
        String varType = null;
        int current = 1;
        int pageSize = 10;
        Long sceneId = null;
        WfpVariableReferScene sceneType = null;
        if(params.containsKey("searchValue")){
            varName = Convert.toStr(params.get("searchValue"),null);
        }
        // A quick-search varName, when present, replaces the searchValue read above, so it wins if
        // both are sent. A null quickSearchDatas is ignored, and a value that is not a Map throws
        // ClassCastException.
        if(params.containsKey("quickSearchDatas")){
            Map<String,Object> quickSearchDatas =  (Map<String,Object>)params.get("quickSearchDatas");
            if(quickSearchDatas != null && quickSearchDatas.containsKey("varName")){
                varName = Convert.toStr(quickSearchDatas.get("varName"),null);
            }
        }
        if(params.containsKey("current")){
            // Hutool's Convert returns the given default when the value is null or cannot be
            // converted, so a current of "abc" gives 1; pageSize behaves the same with 10.
            current =  Convert.toInt(params.get("current"),1);
        }
        if(params.containsKey("pageSize")){
            pageSize = Convert.toInt(params.get("pageSize"),10);
        }
        if(params.containsKey("varType")){
            varType = Convert.toStr(params.get("varType"),null);
        }
        if(params.containsKey("sceneType")){
            // The code is converted with a null default, so a missing or non-numeric sceneType
            // passes null to the lookup.
            sceneType = WfpVariableReferScene.getVariableReferSceneByCode(Convert.toInt(params.get("sceneType"),null));
        }
        if(params.containsKey("sceneId")){
            sceneId = Convert.toLong(params.get("sceneId"),null);
        }
        VariableBrowserParamDTO variableBrowserParamDTO = new VariableBrowserParamDTO();
        variableBrowserParamDTO.setCurrentPage(current);
        variableBrowserParamDTO.setPageSize(pageSize);
        variableBrowserParamDTO.setVarName(varName);
        variableBrowserParamDTO.setVarType(varType);
        // The query always restricts to enabled variables, and nothing in params can turn this
        // off.
        variableBrowserParamDTO.setEnable(true);
        variableBrowserParamDTO.setBelongScene(sceneType);
        variableBrowserParamDTO.setBelongSceneId(sceneId);

        return variableBrowserParamDTO;
    }

}
