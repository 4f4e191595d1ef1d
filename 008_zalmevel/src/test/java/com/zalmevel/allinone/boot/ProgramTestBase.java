package com.zalmevel.allinone.boot;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The same program as {@link AllinoneApplicationTest} (one cached context for all test classes), with that test's
 * start settings applied first whichever class runs first.
 */
@SpringBootTest(classes = AllinoneApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public abstract class ProgramTestBase {

    static {
        try {
            Class.forName(AllinoneApplicationTest.class.getName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Autowired
    protected TestRestTemplate rest;

    @Autowired
    protected JdbcTemplate jdbc;
}
