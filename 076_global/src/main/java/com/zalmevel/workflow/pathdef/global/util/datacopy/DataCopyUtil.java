/*
 * Copies rows of configured tables as new records. Call setConfig first, then readData, then
 * saveData. setConfig parses table configs. readData queries each table in config order, rewrites
 * foreign keys and primary keys, and stores the rows and old-to-new id maps in the shared
 * DataCopyContext. saveData batch-inserts the rows the context holds. Tables are linked through
 * $table.column$ placeholders in each where clause, and these are filled with the old ids recorded
 * for earlier tables. So a parent table must be configured before any table that refers to it.
 */
package com.zalmevel.workflow.pathdef.global.util.datacopy;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.version.DBTableColumnEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.SpringBeanUtil;
import com.zalmevel.workflow.pathdef.global.entity.DataCopyContext;
import com.zalmevel.workflow.pathdef.global.entity.TableConfig;
import com.zalmevel.workflow.pathdef.global.entity.TableForeignKey;
import com.zalmevel.workflow.pathdef.global.util.WfGlobalUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 数据复制工具,主要方法有3个(setConfig、readData、saveData)，顺序执行即可
 */
public class DataCopyUtil {
	private static Logger log = LoggerFactory.getLogger(DataCopyUtil.class);
	private List<TableConfig> tableList;
	private DataCopyContext context;
	/**
	 * Looked up from the Spring context each time an instance is built, so construction needs a
	 * ready application context.
	 */
	private WfGlobalUtil wfGlobalUtil =
			SpringBeanUtil.getContext().getBean("wfGlobalUtil",WfGlobalUtil.class);

	/**
	 * Returned by analyzeSqlWhere when a placeholder has no recorded ids; readData then skips the
	 * table instead of querying without the condition.
	 */
	private static final String EMPTY_QUERY = "empty_query";

	public DataCopyUtil(DataCopyContext context) {
		this.tableList = new ArrayList<>();
		this.context = context;
	}

	/**
	 * 需要复制的表，以及相关的字段，可多次设置
	 * @param tableConfigs 表配置
	 * @throws Exception 表配置为空或配置异常
	 */
	public void setConfig(List<TableConfig> tableConfigs) throws Exception{
		if(tableConfigs==null || tableConfigs.size() == 0){
			throw new Exception("==ysh==DataCopyUtil==\u8bbe\u7f6e\u8868\u914d\u7f6e\u4e3a\u7a7a"+"==tableConfigs:"+tableConfigs
					+"==user:"+context.getUser().getUserId());
		}
		analyzeTable(tableConfigs);
	}

	/**
	 * 读取数据,生成新主键，并且把需要复制的所有数据存入context
	 * @return 自定义上下文
	 */
	public DataCopyContext readData() throws Exception{
		// Returns null when no config was ever set, so callers must handle null.
		if(context == null || tableList.size() == 0) {
			return null;
		}
		for(TableConfig table: tableList){
			// Lowercased so that the context keys match the lowercased primary key set by
			// analyzeTable, for example "wf_node" + "." + "id".
			String tableName = table.getTableName().toLowerCase();
			String sqlWhere = table.getSqlWhere();
			// A where clause without any $ is rejected, so every table's query must be scoped by
			// ids from another table.
			if(!checkSqlWhere(sqlWhere)){
                log.error("==ysh==DataCopyUtil==sqlWhere\u914d\u7f6e\u5f02\u5e38"+"==tableName:"+tableName+"==sqlWhere:"+sqlWhere);
				throw new Exception("==ysh==DataCopyUtil==sqlWhere\u914d\u7f6e\u5f02\u5e38"+"==tableName:"+tableName
						+"==sqlWhere:"+sqlWhere);
			}
			/*
			 * 由于oracle的in查询值不能超过1000，特此多加处理
			 * 值个数达到1000时，sqlWhere中的$xxx.id$替换为#xxx.id#，并分组存入moreValueMap，逐组查询
			 * moreValueMap<key,[value]>
			 * key : xxx.id
			 * value : 每组最多998个值，以逗号拼接
			 *
			 * 只支持一个key的值超过1000
			 * */
			Map<String, List<String>> moreValueMap= new HashMap<>();
			sqlWhere = analyzeSqlWhere(sqlWhere, moreValueMap);
			if(sqlWhere.equals(EMPTY_QUERY)) {
				log.error("==ysh==DataCopyUtil==\u6ca1\u6709\u67e5\u8be2\u6761\u4ef6\u503c\uff0c\u8df3\u8fc7\u590d\u5236"+"==tableName:"+tableName+"==sqlWhere:"+sqlWhere);
				continue;
			}
			// Only one key may be split into chunks, because the chunk loop below substitutes a
			// single #key# per query.
			if(moreValueMap.keySet().size()>1){
				log.error("==ysh==DataCopyUtil==\u6709\u591a\u4e2a\u5916\u952e\u8d85\u8fc7\u4e861000"+"==tableName:"+tableName+"==moreValueMap:"+moreValueMap);
				throw new Exception("==ysh==DataCopyUtil==\u6709\u591a\u4e2a\u5916\u952e\u8d85\u8fc7\u4e861000"+"==tableName:"+tableName
						+"==moreValueMap:"+moreValueMap);
			}
            List<DBTableColumnEntity> columnEntityList = wfGlobalUtil.selectTableColumn(tableName);
            if(columnEntityList.size() == 0){
                log.error("==ysh==DataCopyUtil==\u83b7\u53d6\u5217\u4fe1\u606f\u4e3a\u7a7a"+"==tableName:"+tableName);
				throw new Exception("==ysh==DataCopyUtil==\u83b7\u53d6\u5217\u4fe1\u606f\u4e3a\u7a7a"+"==tableName:"+tableName);
            }

            WeaUser user = context.getUser();
            // distinct makes a column name reported twice by the metadata appear only once in the
            // select list.
            String columnStr = columnEntityList.stream().map(DBTableColumnEntity :: getColumnName)
					.distinct().collect(Collectors.joining( "," ));

			List<Map<String, Object>> oldDatas = new ArrayList<>();
			if(moreValueMap.keySet().size() == 0){
				//直接查询
				QueryWrapper<Map<String, Object>> queryWrapper = getPublicQueryWrapper(user);
				queryWrapper.apply(sqlWhere);
                oldDatas = wfGlobalUtil.selectByCustom(tableName, columnStr, queryWrapper, table.getOderByString());
			}else {
				//查询多次
				for(String tableColunm : moreValueMap.keySet()){
					List<String> realValueList = moreValueMap.get(tableColunm);
					for(String realValue : realValueList) {
						String newSqlWhere = new String(sqlWhere);
						// Each pass fills #key# with one chunk; 2500 ids, for example, give three
						// queries with 998, 998 and 504 ids.
						newSqlWhere = newSqlWhere.replaceAll("#"+tableColunm+"#", realValue);

						QueryWrapper<Map<String, Object>> queryWrapper = getPublicQueryWrapper(user);
						queryWrapper.apply(newSqlWhere);
						oldDatas.addAll(wfGlobalUtil.selectByCustom(tableName, columnStr, queryWrapper, table.getOderByString()));
					}
				}

				//按主键去除重复
				List<Long> primaryKey = new ArrayList<>();
				List<Map<String, Object>> finalDatas = new ArrayList<>();
				// The same row can come back from more than one chunk query, so only the first
				// occurrence of each primary key is kept.
				for(Map<String, Object> oldData : oldDatas) {
					long longValue = DataTransUtil.getLongValue(oldData.get(table.getPrimaryKey()));
					if(primaryKey.contains(longValue)) {
						continue;
					}else {
						primaryKey.add(longValue);
						finalDatas.add(oldData);
					}
				}
				oldDatas = finalDatas;
			}

			// Nothing is stored for an empty table, so a later table that refers to this key gets
			// EMPTY_QUERY and is skipped too, unless the context already holds that key.
			if(oldDatas.size() == 0) {
                log.error("==ysh==DataCopyUtil==\u8868\u6570\u636e\u4e3a\u7a7a\uff0c\u8df3\u8fc7\u590d\u5236"+"==tableName:"+tableName+"==sqlwhere:"+sqlWhere+"==moreValueMap:"+moreValueMap+"==\u79df\u6237key:"+user.getTenantKey());
                continue;
            }

            String primaryKey;
            List<TableForeignKey> foreignKeyList = table.getForeignKeyList();
            // For "wf_path_id=wf_path.id", each row's wf_path_id is replaced by the new id mapped
            // from its old value in the map stored under "wf_path.id". A missing map gives -1.
            if (foreignKeyList.size() > 0) {
                for (TableForeignKey tableForeignKey : foreignKeyList) {
                    //(relateTable.relateColumn,<oldId,newId>)
                    String columnName = tableForeignKey.getColumnName().toLowerCase();
                    String foreignKey = (tableForeignKey.getRelateTable() + "." + tableForeignKey.getRelateColumn()).toLowerCase();
                    Map<Long, Long> foreignKeyIdMap = context.getPrimaryKeys().get(foreignKey);
                    for (Map<String, Object> line : oldDatas) {
                        long oldValue = DataTransUtil.getLongValue(line.get(columnName));
						long newValue;
						if(foreignKeyIdMap == null){
							newValue = -1L;
						}else {
							// If the old value was not among the copied ids, get returns null and
							// the result depends on DataTransUtil.getLongValue.
							newValue = DataTransUtil.getLongValue(foreignKeyIdMap.get(oldValue));
						}
                        line.put(columnName, newValue);
                    }
                }
            }

            //主键处理
            primaryKey = table.getPrimaryKey();
            Map<Long, Long> primaryKeyMap = new HashMap<>();
            for (Map<String, Object> line : oldDatas) {
                long oldId = DataTransUtil.getLongValue(line.get(primaryKey));
                // Each row gets a fresh id, and the old-to-new pair is recorded so that child
                // tables can remap their foreign keys.
                long newId = IdGenerator.generate();
                line.put(primaryKey, newId);
				primaryKeyMap.put(oldId, newId);
                // create_time and creator are always set and added if absent, while update_time is
                // overwritten only when the row already has it.
                line.put("create_time", DateTimeUtil.getCurrentDate());
				if(line.containsKey("update_time")) {
					line.put("update_time", DateTimeUtil.getCurrentDate());
				}
				line.put("creator", user.getUserId());
            }
            // The key tableName.primaryKey is what both $...$ placeholders and foreign key lookups
            // use. If a table is configured twice, the later pass overwrites its id map and rows.
            context.getPrimaryKeys().put(tableName+"."+primaryKey, primaryKeyMap);
            context.getTableDatas().put(tableName, oldDatas);
        }
		log.info("======ysh==DataCopyUtil===readData\u5b8c\u6bd5==context:"+context);
		return context;
	}

	/**
	 * 获取上下文中某个表的数据
	 * @param tableName 表名
	 * @return 表中数据
	 */
	public List<Map<String, Object>> getContextData(String tableName){
        if(tableName == null){
            return null;
        }
		// The name must be lowercase to match the keys readData stores.
		return context.getTableDatas().get(tableName);
	}

	/**
	 * 获取上下文，可以修改其他内容再传到执行器里面执行
	 * @return 自定义上下文
	 */
	public DataCopyContext getContext(){
		return context;
	}

	/**
	 * 把上下文中的各表数据批量插入
	 * @return boolean
	 */
	public boolean saveData() throws Exception{
		// Any list in tableDatas is inserted, including lists placed there by other code; tables
		// follow the map's iteration order.
		for(String tableName : context.getTableDatas().keySet()){
            List<Map<String, Object>> dataList = context.getTableDatas().get(tableName);
            if(dataList!=null && dataList.size()>0){
                // Columns come from the first row's keys; columnList goes to both sortMap and
                // batchInsert so values and columns share one order.
                List<String> columnList = new ArrayList<>(dataList.get(0).keySet());
                List<LinkedHashMap<String, Object>> addList = wfGlobalUtil.sortMap(dataList, columnList);
                log.info("======ysh==DataCopyUtil\u4fdd\u5b58\u6570\u636e\u524d==tableName:"+tableName+"==oldDatas:"+addList);
				wfGlobalUtil.batchInsert(tableName, columnList, addList);
				log.info("======ysh==DataCopyUtil\u4fdd\u5b58\u6570\u636e\u540e==tableName:"+tableName);
			}
		}
		// Always true; failures surface as exceptions instead.
		return true;
	}



	/**
	 * Normalises each config into a new TableConfig and appends it to tableList, so repeated
	 * setConfig calls add to earlier ones. A null field throws at trim.
	 */
	private void analyzeTable(List<TableConfig> tableConfigs) throws Exception {
		//[{"tableName":"wf_node","primaryKey":"id","foreignKeyStr":"wf_path_id=wf_path.id","sqlWhere":"wf_path_id in ($wf_path.id$)"}]
		for(TableConfig oldConfig : tableConfigs){
			String tableName = oldConfig.getTableName().trim().toLowerCase();
			String primaryKey = oldConfig.getPrimaryKey().trim().toLowerCase();
			String foreignKeyStr = oldConfig.getForeignKeyStr().trim().toLowerCase();
			// The whole where clause is lowercased, including any literal values in it.
			String sqlWhere = oldConfig.getSqlWhere().trim().toLowerCase();
			// foreignKeyStr is required even for the first table in the chain.
			if(tableName.isEmpty() || primaryKey.isEmpty() || foreignKeyStr.isEmpty() || sqlWhere.isEmpty()){
				throw new Exception("ysh==DataCopyUtil==\u8868\u914d\u7f6e\u5f02\u5e38"+"==oldConfig:"+oldConfig);
			}
			TableConfig newConfig = new TableConfig(tableName, foreignKeyStr, sqlWhere);
			newConfig.setPrimaryKey(primaryKey);
			List<TableForeignKey> foreignKeyList = new ArrayList<>();
			//foreignKeyStr = wf_path_id=wf_path.id
			String[] relateList = foreignKeyStr.split(",");
			String exceptionMsg = "ysh==DataCopyUtil==\u8868\u5916\u952e\u5f02\u5e38"+"==oldConfig:"+oldConfig;
			// split drops trailing empty strings, so a value made only of commas, such as ",",
			// yields zero parts.
			if(relateList.length == 0){
				throw new Exception(exceptionMsg);
			}
			for(String foreignKey : relateList){
				// Each part must be exactly column=table.column; "wf_path_id=wf_path.id" gives
				// column wf_path_id, table wf_path and column id.
				String[] split = foreignKey.split("=");
				if(split.length!=2){
					throw new Exception(exceptionMsg);
				}
				String columnName = split[0];
				String[] key = split[1].split("\\.");
				if(key.length!=2){
					throw new Exception(exceptionMsg);
				}
				String relateTable = key[0];
				String relateColumn =key[1];
				foreignKeyList.add(new TableForeignKey(columnName, relateTable, relateColumn));
			}
			newConfig.setForeignKeyList(foreignKeyList);
			// The order-by text is kept as given, not trimmed or lowercased.
			newConfig.setOderByString(oldConfig.getOderByString());
			tableList.add(newConfig);
		}
	}

	/**
	 * Returns a new wrapper each time, so a condition applied for one query never carries into
	 * another.
	 */
	private QueryWrapper<Map<String, Object>> getPublicQueryWrapper(WeaUser user){
		QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<>();
		queryWrapper.eq("delete_type",0);
		queryWrapper.eq("tenant_key", user.getTenantKey());
		return queryWrapper;
	}

	/**
	 * 如果条件内有$xxx.id$，则从上下文中获取xxx.id的旧主键值进行替换
	 * @param sqlWhere 查询条件
	 * @param moreValueMap 值个数达到1000时的分组值
	 * @return 替换后的查询条件，无值时返回EMPTY_QUERY
	 */
	private String analyzeSqlWhere(String sqlWhere, Map<String, List<String>> moreValueMap) {
		// The key is the text between the first two $ signs; "wf_path_id in ($wf_path.id$)" yields
		// wf_path.id.
		int idx1 = sqlWhere.indexOf("$");
		int idx2 = sqlWhere.indexOf("$", idx1+1);
		if(idx1 >= 0 && idx2 >= 0) {
			String tableColunm = sqlWhere.substring(idx1+1, idx2);
			Map<Long, Long> keyMap = context.getPrimaryKeys().get(tableColunm);
			// A missing or empty id map abandons the whole query, not just this condition.
			if(keyMap == null || keyMap.size() == 0) {
				return EMPTY_QUERY;
			}
			List<Long> allIds = new ArrayList<>();

			allIds.addAll(keyMap.keySet());
			int size = allIds.size();
			// Below 1000 ids, every occurrence of the placeholder gets the joined list. replaceAll
			// reads the key as a regex, where "." matches any character, including itself.
			if(size < 1000) {
				String realValue = allIds.stream()
										 .map(item -> item + "")
										 .collect(Collectors.joining(","));
				sqlWhere = sqlWhere.replaceAll("\\$"+tableColunm+"\\$", realValue);
			}else {
				//in的值达到1000，分组
				List<String> moreValue = new ArrayList<>();
				// For 2500 ids, times is 3, giving chunks [0,998), [998,1996) and [1996,2500). For
				// exactly 1996 ids the third chunk is empty and is skipped at the size check.
				int times = size/998+1;
				for(int i = 0; i < times; i++) {
					int start = 998*i;
					int end = 998*i + 998;
					if(end > size) {
						end = size;
					}
					List<Long> tempList = allIds.subList(start, end);
					if(tempList.size() > 0) {
						String realValue = tempList.stream().map(item -> item + "")
												   .collect(Collectors.joining(","));
						moreValue.add(realValue);
						if(i == 0) {
							//至少替换一次$...$,否则后面递归无法结束
							sqlWhere = sqlWhere.replaceAll("\\$"+tableColunm+"\\$", "#"+tableColunm+"#");
						}
					}
				}
				// The map is keyed by the placeholder text, and readData builds its #key# pattern
				// from that key.
				moreValueMap.put(tableColunm, moreValue);
			}
			//可能多个查询条件，递归调用
			if(sqlWhere.contains("$")) {
				// Each level removes one $ pair. A lone leftover $ makes idx2 negative, so the
				// next call returns the string unchanged and the recursion ends.
				sqlWhere = analyzeSqlWhere(sqlWhere, moreValueMap);
			}
		}
		return sqlWhere;
	}

	/**
	 * Null, empty or placeholder-free conditions all fail, and readData turns that into an
	 * exception.
	 */
	private boolean checkSqlWhere(String sqlWhere) {
		if(sqlWhere == null || sqlWhere.isEmpty() || !sqlWhere.contains("$")) {
			return false;
		}
		return true;
	}
}
