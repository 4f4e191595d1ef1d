// Stand-in for a class of the modified ShardingSphere that sharding-jdbc 4.1.1 lacks; not this product's code.
package org.apache.shardingsphere.shardingjdbc.jdbc.core.entity;

import java.util.ArrayList;
import java.util.List;

/** A request to shard tables by table: the logic tables, the shard count and the vip tables. */
public class ShardingSeparateEntity {
    private String moduleTableName;
    private int shardingSize;
    private List<String> separateTableNames = new ArrayList<>();
    private List<String> shardingVips = new ArrayList<>();

    public String getModuleTableName() { return moduleTableName; }
    public void setModuleTableName(String moduleTableName) { this.moduleTableName = moduleTableName; }
    public int getShardingSize() { return shardingSize; }
    public void setShardingSize(int shardingSize) { this.shardingSize = shardingSize; }
    public List<String> getSeparateTableNames() { return separateTableNames; }
    public void setSeparateTableNames(List<String> separateTableNames) { this.separateTableNames = separateTableNames; }
    public List<String> getShardingVips() { return shardingVips; }
    public void setShardingVips(List<String> shardingVips) { this.shardingVips = shardingVips; }
}
