// Stand-in for the platform's sharding table initializer of permission share tables; not this product's code.
// Share rows live in one in-process store here, so there is nothing to split.
package com.zalmevel.common.mybatis.permission.tool.service.sharding;

import org.springframework.stereotype.Service;

@Service
public class ServiceShardingTable {
}
