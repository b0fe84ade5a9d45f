package com.telrotia;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MyApplicationTest extends AppTestBase {
    private static final String CRON = "/mobile/?ct=Activation&ac=cron";

    /** A 404 with minutes repeats the activation post after that many minutes; one without, and other failures, are not retried. */
    @Test
    public void activationRetriesOnlyAfter404Minutes() throws Exception {
        reply("404", "5", null);
        MyApplication.postData();
        next(CRON);
        settle();
        idle(5 * 60_000 - 1_000);
        settle();
        assertEquals(1, server.getRequestCount());
        reply("404", "", null);
        idle(2_000);
        next(CRON);
        settle();

        reply("500", "1", null);
        MyApplication.postData();
        next(CRON);
        settle();
        idle(60 * 60_000);
        settle();
        assertEquals(3, server.getRequestCount());
    }
}
