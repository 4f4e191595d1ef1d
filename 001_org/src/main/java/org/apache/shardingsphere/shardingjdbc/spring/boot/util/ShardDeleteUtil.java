/*
 * Turns a ShardingDataSource into per-shard DELETE scripts that remove tenant rows not meant to
 * stay in each physical database. loadDbTables must run first: it opens one connection per
 * selected data source, splits them into normal and VIP lists, writes the VIP database names and
 * tenant keys into tracking tables in every database, and collects table names from the first
 * normal source. deleteDbData then walks those lists and tables and appends DELETE statements to a
 * <shardingDb>.sql file in the working directory. It closes each connection it uses, so every run
 * of deleteDbData needs a fresh loadDbTables call.
 */
package org.apache.shardingsphere.shardingjdbc.spring.boot.util;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.shardingsphere.shardingjdbc.jdbc.core.ShardingContext;
import org.apache.shardingsphere.shardingjdbc.jdbc.core.datasource.ShardingDataSource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShardDeleteUtil {
	
	// 普通分库列表
	private List<DSBean> datasources;
	
	// 贵宾分库列表
	private List<DSBean> vipDatasources;
	
	/**
	 * Upper-cased tenant keys of every VIP database; deleteDbData uses it so these tenants get
	 * DELETE lines in every normal source.
	 */
	private List<String> vipKeyList;
	// 所有表名
	private List<String> allTablesList = new ArrayList<>();
	
	private static final Logger logger = LoggerFactory.getLogger(ShardDeleteUtil.class);
	
	public static List<String> commonTableNames;
	
	public static Map<String, List<String>> vipSpareDsMap;
	
	public static ShardingDataSource shardingDataSource;
	
	public void dataSphere() {
	}
	
	/**
	 * Returns false as soon as a table reports no columns, leaving the remaining sources
	 * unprocessed; an exception inside one source only ends that source. Uses the parameter, not
	 * the static field of the same name.
	 */
	private boolean deleteDbData(List<String> commonTableNames) {
		logger.info("deleteDbData start...");
		boolean result ;
		String updateSql = "";
		// 遍历普通数据源
		for(int i = 0 ; i < datasources.size(); i ++) {
			PreparedStatement pst = null;
			ResultSet rs = null;
			DSBean dsBean = datasources.get(i);
			Connection connection = dsBean.getConnection();
			
			String fileName = null;
			FileOutputStream fos = null;
			try {
				// Files go to the working directory and are opened in append mode, so repeated
				// runs add to existing scripts rather than replacing them.
				fileName = new File("").getCanonicalPath() + File.separator + dsBean.getShardingDb() + ".sql"; 
				fos = new FileOutputStream(fileName, true);
				// 遍历所有表
				for (String tableName : allTablesList) {
					boolean flag = true;
					// Tables in the given common list are never scanned or deleted.
					if(commonTableNames.contains(tableName)) {
						continue;
					}
					// 获取表的列
					List<String> columnNames = new ArrayList<String>();
					String sqlShowField = "show columns from " + tableName;
					// The statement and result set from the previous table are closed before the
					// variables are reused.
					if(rs != null) {
						rs.close();
					}
					if(pst != null) {
						pst.close();
					}
					pst = connection.prepareStatement(sqlShowField);
					try {
						rs = pst.executeQuery();
					} catch (Exception e) {
						// A table whose columns cannot be read is only logged and skipped.
						logger.warn("shardDeleteUtil tableName------->" + tableName);
						flag = false;
					}
					if(flag) {
						while (rs.next()) {
							columnNames.add(rs.getString("field").toLowerCase());
						}
						if(columnNames.isEmpty()) {
							logger.warn("transDbData ::: " + tableName + " , show table column info error , columnNames is empty");
							result = false;
							return result;
						} else {
							// Only tables with a tenant_key column are recorded and get DELETE
							// lines.
							if(columnNames.contains("tenant_key")){
								// 第一步先把涉及到分库的表插入到sharding_datasource表中，记录哪些表涉及分库条件
								updateSql = "insert into sharding_datasource(table_name) values(?)";
								pst.close();
								pst = connection.prepareStatement(updateSql);
								pst.setString(1, tableName);
								try {
									// Any failure of this insert is ignored so the table is still
									// processed.
									pst.executeUpdate();
								} catch (Exception e) {
								
								}
								// 第二步针对涉及分库的表，生成delete from语句写入文件
								String sqlGetTenant = "SELECT tenant_key tenant FROM " + tableName + " GROUP BY tenant_key";
								pst.close();
								rs.close();
								pst = connection.prepareStatement(sqlGetTenant);
								rs = pst.executeQuery();
								while (rs.next()) {
									String tenantKey = rs.getString("tenant");
									if(tenantKey == null) {
										continue;
									}
									// 对tenantKey进行hash将未迁移的tenantKey进行留守
									String storedKey = tenantKey;
									// The hash uses the upper-cased key, matching how vipKeyList
									// was filled.
									tenantKey = tenantKey.toUpperCase();
									// The remainder lies between -(size-1) and size-1, so abs
									// gives an index 0..size-1 into datasources. Example:
									// "AB".hashCode() is 2081; with 3 normal sources 2081 % 3 = 2,
									// so tenant AB stays in source 2 and gets DELETE lines in
									// sources 0 and 1.
									int hashPath = Math.abs(tenantKey.hashCode() % datasources.size());
									// A VIP tenant fails this test everywhere, so its rows are
									// deleted from every normal source even at its hash position.
									if(hashPath == i && !vipKeyList.contains(tenantKey)) {
										// 属于本库且不在vip名单中，不迁移
										continue;
									}
									// 迁移
									logger.info("shardingDb ::: " + dsBean.getShardingDb()
									+ "--->" + "tableName ::: " + tableName + "--->" + "tenantKey ::: " + tenantKey);
									
									// The key is written in its stored case, not the upper-cased
									// form used for hashing.
									String sqlDelDate = "DELETE from " + tableName + " where tenant_key = '" + storedKey + "';\n";
									fos.write(sqlDelDate.getBytes());
								}
							}
						}
					}
				}
			} catch (Exception e) {
				// Printing and continuing means the outer loop moves to the next source; the
				// finally block still closes the file and this source's connection.
				e.printStackTrace();
				
			}finally {
				try {
					if(fos != null) {
						fos.close();
					}
					if(rs != null) {
						rs.close();
					}
					if(pst != null) {
						pst.close();
					}
					if(connection != null) {
						connection.close();
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
		// 遍历贵宾数据源
		for(int i = 0 ; i < vipDatasources.size(); i ++) {
			PreparedStatement pst = null;
			ResultSet rs = null;
			DSBean dsBean = vipDatasources.get(i);
			Connection connection = dsBean.getConnection();
			
			String fileName = null;
			FileOutputStream fos = null;
			try {
				fileName = new File("").getCanonicalPath() + File.separator + dsBean.getShardingDb() + ".sql"; 
				fos = new FileOutputStream(fileName, true);
				// 遍历所有表
				for (String tableName : allTablesList) {
					boolean flag = true;
					if(commonTableNames.contains(tableName)) {
						continue;
					}
					// 获取表的列
					List<String> columnNames = new ArrayList<String>();
					String sqlShowField = "show columns from " + tableName;
					if(rs != null) {
						rs.close();
					}
					if(pst != null) {
						pst.close();
					}
					pst = connection.prepareStatement(sqlShowField);
					try {
						rs = pst.executeQuery();
					} catch (Exception e) {
						logger.warn("shardDeleteUtil tableName------->" + tableName);
						flag = false;
					}
					if(flag) {
						while (rs.next()) {
							columnNames.add(rs.getString("field").toLowerCase());
						}
						if(columnNames.isEmpty()) {
							logger.warn("transDbData ::: " + tableName + " , show table column info error , columnNames is empty");
							result = false;
							return result;
						} else {
							if(columnNames.contains("tenant_key")){
								// 第一步先把涉及到分库的表插入到sharding_datasource表中，记录哪些表涉及分库条件
								updateSql = "insert into sharding_datasource(table_name) values(?)";
								pst.close();
								pst = connection.prepareStatement(updateSql);
								pst.setString(1, tableName);
								try {
									pst.executeUpdate();
								} catch (Exception e) {
								
								}
								// 第二步针对涉及分库的表，生成删除非vip数据的delete from语句写入文件
								StringBuilder sb = new StringBuilder();
								for (String key : dsBean.getVipTenantKeyList()) {
									sb.append("'" + key + "',");
								}
								String vTenantKey = sb.toString();
								// Drops the trailing comma; the list is never empty here because
								// loadDbTables only adds sources with a non-empty key list to
								// vipDatasources.
								vTenantKey = vTenantKey.substring(0, vTenantKey.length() - 1);
								
								logger.info("vipShardingDb ::: " + dsBean.getShardingDb()
								+ "--->" + "tableName ::: " + tableName + "--->" + "tenantKey ::: " + vTenantKey);
								
								String sqlDelDate = "DELETE from " + tableName + " where tenant_key not in(" + vTenantKey + ");\n";
								fos.write(sqlDelDate.getBytes());
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				
			}finally {
				try {
					if(fos != null) {
						fos.close();
					}
					if(rs != null) {
						rs.close();
					}
					if(pst != null) {
						pst.close();
					}
					if(connection != null) {
						connection.close();
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
		logger.info("deleteDbData end...");
		// Returns true even when a source ended early with an exception.
		return true;
	}
	
	/**
	 * Returns true when there is nothing to load (only a warning is logged) and false on any
	 * exception.
	 */
	public boolean loadDbTables(ShardingDataSource shardingDataSource, Map<String, List<String>> vipSpareDsMap) {
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			if(shardingDataSource != null && shardingDataSource.getDataSourceMap().size() > 0) {
				// 依据数据源信息建立库表连接
				this.datasources = new ArrayList<DSBean>();
				this.vipDatasources = new ArrayList<DSBean>();
				this.vipKeyList = new ArrayList<String>();
				// Flattens every VIP key list into one upper-cased list.
				for (List<String> keys : vipSpareDsMap.values()) {
					for (String key : keys) {
						this.vipKeyList.add(key.toUpperCase());
					}
				}
				Map<String, DataSource> map = new HashMap<String, DataSource>();
				// 存在主从配置时只取前一半数据源，否则取全部数据源
				if(ShardingContext.of(shardingDataSource).getShardingRule().getMasterSlaveRules() != null && ShardingContext.of(shardingDataSource).getShardingRule().getMasterSlaveRules().size() > 0) {
					// With master-slave rules only the first half of the map's iteration order is
					// used; for 5 data sources count is 5 / 2 = 2, so two are taken.
					int count = shardingDataSource.getDataSourceMap().size() / 2;
					int i = 0;
					for (Map.Entry<String, DataSource> entry : shardingDataSource.getDataSourceMap().entrySet()) {
						if(i < count) {
							map.put(entry.getKey(), entry.getValue());
							i ++;
						}else {
							break;
						}
					}
				}else {
					for (Map.Entry<String, DataSource> entry : shardingDataSource.getDataSourceMap().entrySet()) {
						map.put(entry.getKey(), entry.getValue());
					}
				}
				for(Map.Entry<String, DataSource> entry : map.entrySet()){
					DSBean dsBean = new DSBean();
					dsBean.setShardingDb(entry.getKey());
					// This connection is stored in the DSBean and later closed by deleteDbData.
					dsBean.setConnection(entry.getValue().getConnection());
					
					// 从连接url中解析库名
					String url = dsBean.getConnection().getMetaData().getURL();
					String databaseName = "";
					if (url.contains("mysql")) {
						String[] tmpUrls = (url.contains("?") ? url.substring(0, url.indexOf("?")) : url).split("/");
						databaseName = tmpUrls[tmpUrls.length - 1];
					} else if (url.contains("oracle")) {
						// Oracle and SQL Server names are the text after the first "/" or "="
						// respectively.
						databaseName = url.substring(url.indexOf("/") + 1);
					} else if (url.contains("sqlserver")) {
						databaseName = url.substring(url.indexOf("=") + 1);
					}
					dsBean.setDbName(databaseName); // schema/userName
					
					// 判断当前库是否是vip数据源（明确 vip数据源、非vip数据源）
					if(vipSpareDsMap.get(entry.getKey()) != null && vipSpareDsMap.get(entry.getKey()).size() > 0) {
						dsBean.setVip(true);
						dsBean.setVipTenantKeyList(vipSpareDsMap.get(entry.getKey()));
						this.vipDatasources.add(dsBean);
					}else {
						dsBean.setVip(false);
						this.datasources.add(dsBean);
					}
					Connection dsConnection = dsBean.getConnection();
					// 在当前库中记录所有vip库名及其tenantKey明细
					String sql ;
					
					// Every selected database, VIP or not, receives the whole VIP map.
					for (Map.Entry<String, List<String>> vipEntry : vipSpareDsMap.entrySet()) {
						String dbName = vipEntry.getKey();
						sql = "insert into vip_db_detail(db_name) values(?)";
						pst = dsConnection.prepareStatement(sql);
						pst.setString(1, dbName);
						try {
							// Insert and truncate failures are ignored, so each VIP entry is still
							// processed.
							pst.executeUpdate();
						} catch (Exception e) {
						
						}
						pst.close();
						// 清空该vip库的tenantKey明细表
						sql = "truncate vip_db_detail_" + dbName;
						pst = dsConnection.prepareStatement(sql);
						try {
							pst.executeUpdate();
						} catch (Exception e) {
						
						}
						pst.close();
						List<String> tenatKeys = vipEntry.getValue();
						for (String key : tenatKeys) {
							key = key.toUpperCase();
							// 插入（tenantKey）
							String insertKeySql = "insert into vip_db_detail_" + dbName + "(tenant_key) values(?)";
							PreparedStatement insertKeyPst = dsConnection.prepareStatement(insertKeySql);
							insertKeyPst.setString(1, key);
							try {
								insertKeyPst.executeUpdate();
							} catch (Exception e) {
							} finally {
								insertKeyPst.close();
							
							}
						}
					}
				}
				
				// 用第一个普通数据源查询所有表名
				Connection connection = map.get(datasources.get(0).getShardingDb()).getConnection();
				// 获取每张表的名字
				String sqlTemp = null;
				String url = connection.getMetaData().getURL();
				if(url.contains("jdbc:oracle:")){
					sqlTemp = "SELECT TABLE_NAME FROM all_tables WHERE OWNER = '" + connection.getMetaData().getUserName() + "'";
					pst = connection.prepareStatement(sqlTemp);
					rs = pst.executeQuery();
					while(rs.next()){
						String tableName = rs.getString("TABLE_NAME");
						// Names containing "$" or "/" are left out of the table list.
						if(tableName.contains("$") || tableName.contains("/")) {
							continue;
						}
						allTablesList.add(tableName);
					}
				}else if(url.contains("jdbc:sqlserver:")) {
					sqlTemp = "select name from sysobjects where xtype='u'";
					pst = connection.prepareStatement(sqlTemp);
					rs = pst.executeQuery();
					while(rs.next()){
						String tableName = rs.getString("name");
						allTablesList.add(tableName);
					}
				}else {
					// Other databases read information_schema using the database name parsed from
					// the first normal source's URL.
					sqlTemp = "select table_name from information_schema.tables where table_schema=?";
					pst = connection.prepareStatement(sqlTemp);
					pst.setString(1, datasources.get(0).getDbName());
					rs = pst.executeQuery();
					while (rs.next()) {
						String tableName = rs.getString("table_name");
						allTablesList.add(tableName);
					}
				}
				// Only this lookup connection is closed; the per-source connections stay open for
				// deleteDbData.
				connection.close();
			}else {
				logger.warn("loadDbTables datasources is Null!");
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}finally {
			// The result comes from the try or catch block above.
		}
	}
	
}
