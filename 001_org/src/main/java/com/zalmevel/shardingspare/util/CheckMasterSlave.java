package com.zalmevel.shardingspare.util;

/**
 * Master-slave settings: slaveLimitTime comes from the sharding property "slaveLimitTime".
 */
public class CheckMasterSlave {
    public static volatile int slaveLimitTime;
}
