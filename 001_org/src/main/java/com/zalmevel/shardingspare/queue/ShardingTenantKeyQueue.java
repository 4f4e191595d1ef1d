/*
 * Handles tenant-key messages from the async topic. The key is uppercased, added to the shared
 * ShardingStatementState.allKeySet, and then written to the databases in listDB. The static
 * defaultAddKeyDS decides where it is written. Empty or "ds0" means a single insert into
 * sharding_all_key on the first source. Any other value means an insert into vip_db_detail_<value>
 * on every source, followed by a sharding_all_key insert on the source chosen by the value's
 * numeric suffix. Both statics must be set before messages arrive; an empty listDB makes every
 * message a no-op.
 */
package com.zalmevel.shardingspare.queue;

import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.bean.message.ShardingBean;
import com.zalmevel.common.async.consumer.anno.method.AsyncListener;
import com.zalmevel.common.async.consumer.bean.listener.AsyncListenerResultBean;
import com.zalmevel.mc.util.StringUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.apache.shardingsphere.api.util.ShardingUtils;
import org.apache.shardingsphere.shardingjdbc.jdbc.core.statement.ShardingStatementState;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 动态增加租户key的处理
 */
@Component
public class ShardingTenantKeyQueue {

    /**
     * Shared by all instances and filled elsewhere; order matters, because index 0 and the index
     * parsed from defaultAddKeyDS pick the target sources.
     */
    public static List<DataSource> listDB = new ArrayList<>();

    private final Logger logger = LoggerFactory.getLogger(ShardingTenantKeyQueue.class);

    /**
     * 新增租户key默认写入的数据源
     */
    public static String defaultAddKeyDS = "ds0";

    /**
     * 接收新增租户key的消息
     */
    @AsyncListener(topic = "shardingSpare-tenantKey-topic")
    public AsyncListenerResultBean receiveMessage(AsyncBean<ShardingBean> asyncBean) throws Exception{
        // Returned unchanged on every path that does not throw, including messages that were
        // skipped.
        AsyncListenerResultBean asyncListenerResultBean = new AsyncListenerResultBean();
        ShardingBean shardingBean = asyncBean.getMessage();
        String tenantKey = shardingBean.getTenantKey();
        logger.info("shardingSpare-tenantKey-topic===>{}===>{}",tenantKey,defaultAddKeyDS);
        // A blank key or a null or empty listDB skips all work.
        if(StringUtils.isNotEmpty(tenantKey) && listDB != null && listDB.size() > 0){
            Connection conn = null;
            PreparedStatement pst = null;
            // Uppercased before it is cached and inserted, so "abc" and "ABC" become one key.
            tenantKey = tenantKey.toUpperCase();
            // 加入缓存中的租户key集合
            boolean keyAdded = ShardingStatementState.allKeySet.add(tenantKey);
            // 零散的新增租户，添加进标识新库的tenant_key字段，和运行中的jdbc中
            if(StringUtils.isEmpty(defaultAddKeyDS) || defaultAddKeyDS.equals("ds0")){
                // 插入完全信息库
                try {
                    // When no other target is configured, the first source in listDB receives the
                    // key.
                    conn = listDB.get(0).getConnection();
                    String insertSql = "insert into sharding_all_key(tenant_key) values(?)";
                    pst = conn.prepareStatement(insertSql);
                    pst.setString(1,tenantKey);
                    logger.info("addNewTenantKey A===>{}===>{}===>{}",tenantKey,defaultAddKeyDS,conn.getMetaData().getURL());
                    pst.executeUpdate();
                }catch (Exception e){
                    logger.error("addNewTenantKey errorA===>{}===>{}===>{}",tenantKey,e.toString(),defaultAddKeyDS);
                    // keyAdded is false when the set already held the key; the failure is then
                    // only logged and the message succeeds. Otherwise the key is removed from the
                    // cache again and the exception is rethrown.
                    if(keyAdded){
                        ShardingStatementState.allKeySet.remove(tenantKey);
                        throw e;
                    }
                }finally {
                    ShardingUtils.closeAll(null,pst,conn);
                }
            }else{
                // 插入租户库
                for(DataSource dataSource : listDB){
                    // A failure on one source is only logged, so the key can be missing from some
                    // vip_db_detail tables while the message still succeeds.
                    try {
                        conn = dataSource.getConnection();
                        // The table name is built from defaultAddKeyDS; "ds2" gives
                        // vip_db_detail_ds2.
                        String insertSql = "insert into vip_db_detail_"+defaultAddKeyDS+"(tenant_key) values(?)";
                        pst = conn.prepareStatement(insertSql);
                        pst.setString(1,tenantKey);
                        logger.info("addNewTenantKey B===>{}===>{}===>{}",tenantKey,defaultAddKeyDS,conn.getMetaData().getURL());
                        pst.executeUpdate();
                    }catch (Exception e){
                        logger.error("addNewTenantKey errorB===>{}===>{}===>{}",tenantKey,e.toString(),defaultAddKeyDS);
                    }finally {
                        ShardingUtils.closeAll(null,pst,conn);
                    }
                }
                // 再从租户库插入完全信息库
                try {
                    // The text after the first two characters picks the source, so "ds2" gives
                    // listDB.get(2); a non-numeric suffix or an index out of range fails inside
                    // this try and takes the error path below.
                    conn = listDB.get(Integer.valueOf(defaultAddKeyDS.substring(2))).getConnection();
                    String insertSql = "insert into sharding_all_key(tenant_key) values(?)";
                    pst = conn.prepareStatement(insertSql);
                    pst.setString(1,tenantKey);
                    logger.info("addNewTenantKey C===>{}===>{}===>{}",tenantKey,defaultAddKeyDS,conn.getMetaData().getURL());
                    pst.executeUpdate();
                }catch (Exception e){
                    logger.error("addNewTenantKey errorC===>{}===>{}===>{}",tenantKey,e.toString(),defaultAddKeyDS);
                    // The same rollback as for the first source: the cached key is dropped only if
                    // this message added it, and then the error is rethrown.
                    if(keyAdded){
                        ShardingStatementState.allKeySet.remove(tenantKey);
                        throw e;
                    }
                }finally {
                    ShardingUtils.closeAll(null,pst,conn);
                }

            }
        }

        return asyncListenerResultBean;
    }

    /**
     * Reports "ds0" when the field is empty, which matches receiveMessage, since it treats an
     * empty value the same as "ds0".
     */
    public String getDefaultAddKeyDS() {
        if(StringUtils.isEmpty(defaultAddKeyDS)){
            return "ds0";
        }else{
            return defaultAddKeyDS;
        }
    }

}
