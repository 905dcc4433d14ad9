/*
 * Feeds raw reply bytes to the shared AnalysisBleDataUtil.INSTANCE and checks what its listener
 * gets. listen() runs before each test and records delivered beans and errors in two lists. Every
 * assertion follows analysisData directly, so delivery is expected to happen within that call. The
 * cases cover a success reply, a failure reply, a reply whose data arrives in two chunks, and
 * rejected frames.
 */
package com.valrorix.dongeyesglasses.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valrorix.dongeyesglasses.model.entity.ble.BaseBleDataBean;
import com.valrorix.dongeyesglasses.model.entity.ble.V1BleDataBean;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Parsing of the glasses' replies: 55, flags, length, checksum, package count, command, data length, data. */
public class AnalysisBleDataUtilTest {
    private final List<V1BleDataBean> received = new ArrayList<>();
    private final List<Throwable> errors = new ArrayList<>();

    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) out[i] = (byte) values[i];
        return out;
    }

    @Before
    public void listen() {
        // INSTANCE outlives each test, so destroy() is called on it before the new listener is
        // set.
        AnalysisBleDataUtil.INSTANCE.destroy();
        AnalysisBleDataUtil.INSTANCE.setOnDataReceived(new AnalysisBleDataUtil.OnDataReceived() {
            @Override
            public void onReceived(BaseBleDataBean data) {
                // The cast means any bean other than V1BleDataBean would throw ClassCastException
                // inside the callback.
                received.add((V1BleDataBean) data);
            }

            @Override
            public void onError(Throwable throwable) {
                errors.add(throwable);
            }
        });
    }

    @Test
    public void aGoodReplyGivesCommandFlagsAndData() {
        // This frame carries flags 01, command 42, data length 01 and a single data byte 50, and
        // it reports version "1" and success.
        AnalysisBleDataUtil.INSTANCE.analysisData(bytes(0x55, 0x01, 0x03, 0x45, 0x01, 0x42, 0x01, 0x50));
        AnalysisBleDataUtil.INSTANCE.analysisData(bytes(0x55, 0x81, 0x03, 0x09, 0x01, 0x04, 0x01, 0x00));

        assertEquals(2, received.size());
        V1BleDataBean battery = received.get(0);
        assertTrue(battery.isSuccess());
        assertEquals("1", battery.getVersion());
        assertEquals(0x42, battery.getCommandType());
        assertArrayEquals(bytes(0x50), battery.getDataField());
        // Flags 0x81 differ from 0x01 only in the top bit, and that reply reports isSuccess false.
        assertFalse(received.get(1).isSuccess());
        assertTrue(errors.isEmpty());
    }

    @Test
    public void aReplySplitOverTwoChunksIsDeliveredOnceComplete() {
        // Data length is 05, but only two data bytes follow the header, so nothing is delivered
        // until the next chunk adds the other three.
        AnalysisBleDataUtil.INSTANCE.analysisData(bytes(0x55, 0x01, 0x06, 0x00, 0x01, 0x41, 0x05, 0x56, 0x31));
        assertTrue(received.isEmpty());
        AnalysisBleDataUtil.INSTANCE.analysisData(bytes(0x2E, 0x30, 0xFF));

        assertEquals(1, received.size());
        assertArrayEquals(bytes(0x56, 0x31, 0x2E, 0x30, 0xFF), received.get(0).getDataField());
    }

    @Test
    public void anUnsupportedProtocolFlagIsAnErrorAndATooShortHeaderToo() {
        AnalysisBleDataUtil.INSTANCE.analysisData(bytes(0x55, 0x03, 0x03, 0x45, 0x01, 0x42, 0x01, 0x50));
        assertEquals(1, errors.size());
        assertEquals("\u4e0d\u652f\u6301\u7684\u901a\u8baf\u534f\u8bae", errors.get(0).getMessage());

        AnalysisBleDataUtil.INSTANCE.analysisData(bytes(0x55, 0x01, 0x03, 0x45, 0x01, 0x42, 0x01, 0x50));
        // Three bytes, short of a full header, give an error at once instead of waiting for more,
        // unlike the split reply above.
        AnalysisBleDataUtil.INSTANCE.analysisData(bytes(0x55, 0x01, 0x03));
        assertEquals(2, errors.size());
        assertEquals(1, received.size());
    }
}
