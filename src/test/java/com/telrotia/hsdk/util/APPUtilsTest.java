package com.telrotia.hsdk.util;

import com.telrotia.AppTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class APPUtilsTest extends AppTestBase {

    /** Manifest meta-data reads as its value, a missing key as "0". */
    @Test
    public void metaDataDefaultsToZero() {
        assertEquals("16", APPUtils.getMetaData(app, "gu_channel_type"));
        assertEquals("0", APPUtils.getMetaData(app, "no_such_key"));
    }
}
