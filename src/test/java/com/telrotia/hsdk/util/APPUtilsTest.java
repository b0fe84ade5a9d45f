package com.telrotia.hsdk.util;

import com.telrotia.AppTestBase;

import org.junit.Test;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class APPUtilsTest extends AppTestBase {

    /** Manifest meta-data reads as its value, a missing key as "0". */
    @Test
    public void metaDataDefaultsToZero() {
        assertEquals("16", APPUtils.getMetaData(app, "gu_channel_type"));
        assertEquals("0", APPUtils.getMetaData(app, "no_such_key"));
    }

    /** A click counts only 600 ms (real time) after the previous one, refused ones included. */
    @Test
    public void fastClickNeeds600ms() throws Exception {
        Field last = APPUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.set(null, Long.MIN_VALUE / 2);
        assertTrue(APPUtils.isFastClick());
        assertFalse(APPUtils.isFastClick());
        Thread.sleep(350);
        assertFalse(APPUtils.isFastClick());
        Thread.sleep(350);
        assertFalse(APPUtils.isFastClick());
        Thread.sleep(650);
        assertTrue(APPUtils.isFastClick());
    }
}
