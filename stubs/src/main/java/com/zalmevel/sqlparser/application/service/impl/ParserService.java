// Stand-in for the platform's SQL dialect parser; not this product's code.
package com.zalmevel.sqlparser.application.service.impl;

import org.springframework.stereotype.Component;

/** Turns SQL into the database's dialect; this program runs one database, so the SQL stays. */
@Component
public class ParserService {
    public String parse(String sql) {
        return sql;
    }
}
