/*
 * Resolves which stored multilingual table holds a field's data. Each entry point reaches a
 * WfpMultiLangTableFieldConfEnum from an enum, a field name, the first saved entity or a single
 * entity. It then reads the stored name of that enum's table. When no enum is found it falls back
 * to the stored name of INPUT_MULTILANG_TABLENAME. The methods are static, so the @Component
 * instance carries no state.
 */
package com.zalmevel.workflow.pathdef.multilang.util;

import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTable;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultiLangSetEntity;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class WfpMultiLangTableUtil {
	
	/**
	 * 获取配置对应的多语言表名
	 */
	public static String getMultiLangTable(WfpMultiLangTableFieldConfEnum tableFieldConfEnum){
		if(tableFieldConfEnum != null){
			WfpMultiLangTable multiLangTable = tableFieldConfEnum.getMultiLangTable();
			return multiLangTable.getStoredTableName();
		}
		return WfpMultiLangTable.INPUT_MULTILANG_TABLENAME.getStoredTableName();
	}
	
	/**
	 * 根据多语言字段获取对应的多语言表名
	 */
	public static String getMultiLangTable(String tablefield){
		// When getTableField returns null for the given name, the input table is used instead of
		// failing.
		WfpMultiLangTableFieldConfEnum tableFieldConfEnum = WfpMultiLangTableFieldConfEnum.getTableField(tablefield);
		if(tableFieldConfEnum != null){
			WfpMultiLangTable multiLangTable = tableFieldConfEnum.getMultiLangTable();
			return multiLangTable.getStoredTableName();
		}
		return WfpMultiLangTable.INPUT_MULTILANG_TABLENAME.getStoredTableName();
	}
	
	/**
	 * 根据保存的数据，获取对应的多语言表名
	 */
	public static String getMultiLangTable(List<WfpMultiLangSetEntity> multiLangSetEntityList){
		// A null or empty list skips the lookup and returns the input table name.
		if(multiLangSetEntityList != null && multiLangSetEntityList.size() > 0){
			// Only the first entity's tablefield is consulted, so every entity in the list is
			// expected to share that field; the others are never checked.
			WfpMultiLangSetEntity wfpMultiLangSetEntity = multiLangSetEntityList.get(0);
			String tablefile = wfpMultiLangSetEntity.getTablefield();
			WfpMultiLangTableFieldConfEnum tableFieldConfEnum = WfpMultiLangTableFieldConfEnum.getTableField(tablefile);
			if(tableFieldConfEnum != null){
				WfpMultiLangTable multiLangTable = tableFieldConfEnum.getMultiLangTable();
				return multiLangTable.getStoredTableName();
			}
		}
		return WfpMultiLangTable.INPUT_MULTILANG_TABLENAME.getStoredTableName();
	}
	
	/**
	 * 设置entity实体中对应的多语言表名
	 */
	public static void setEntityMultiLangTable(WfpMultiLangSetEntity wfpMultiLangSetEntity){
		// The entity must not be null, since its tablefield is read before any check; the resolved
		// name is written back onto the entity rather than returned.
		WfpMultiLangTableFieldConfEnum tableFieldConfEnum = WfpMultiLangTableFieldConfEnum.getTableField(wfpMultiLangSetEntity.getTablefield());
		if(tableFieldConfEnum != null){
			WfpMultiLangTable multiLangTable = tableFieldConfEnum.getMultiLangTable();
			wfpMultiLangSetEntity.setMultilangTable(multiLangTable.getStoredTableName());
		}else{
			wfpMultiLangSetEntity.setMultilangTable(WfpMultiLangTable.INPUT_MULTILANG_TABLENAME.getStoredTableName());
		}
	}
}
