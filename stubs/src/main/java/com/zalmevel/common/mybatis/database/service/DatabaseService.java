// Stand-in for the platform's database information service; not this product's code.
package com.zalmevel.common.mybatis.database.service;

import org.springframework.stereotype.Service;

@Service
public class DatabaseService {
}
