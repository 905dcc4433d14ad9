/*
 * Checks the exact bytes of the frames GlassCMDUtil builds. The length byte counts the command,
 * the entity length and the entity. The checksum byte keeps the low byte of the sum of those same
 * bytes.
 */
package com.valrorix.dongeyesglasses.utils;

import static org.junit.Assert.assertArrayEquals;

import com.valrorix.dongeyesglasses.model.entity.response.VerifyDeviceBean;

import org.junit.Test;

/** The frames the app sends to the glasses: 55, version, length, checksum, 01, command, entity length, entity. */
public class GlassCMDUtilTest {

    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) out[i] = (byte) values[i];
        return out;
    }

    @Test
    public void commandsWithAnEntityCarryItsLengthAndTheChecksumOverCommandLengthAndEntity() {
        assertArrayEquals(bytes(0x55, 0x01, 0x03, 0x09, 0x01, 0x07, 0x01, 0x01), GlassCMDUtil.getReportableCMD(1));
        // With entity 0, the checksum is 04+01+00 = 05; a zero entity still takes one byte.
        assertArrayEquals(bytes(0x55, 0x01, 0x03, 0x05, 0x01, 0x04, 0x01, 0x00), GlassCMDUtil.getInterveneCMD(0));
        // four bytes low byte first; checksum keeps the low byte of the sum
        assertArrayEquals(bytes(0x55, 0x01, 0x06, 0x1E, 0x01, 0x06, 0x04, 0x78, 0x56, 0x34, 0x12),
                GlassCMDUtil.getExpireDateCMD(0x12345678));
    }

    @Test
    public void requestsWithoutEntityCarryTheCommandAlone() {
        // A request's command is the only summed byte, so it also serves as the checksum, and the
        // length is 01.
        assertArrayEquals(bytes(0x55, 0x01, 0x01, 0x41, 0x01, 0x41), GlassCMDUtil.getDeviceVersionCMD());
        assertArrayEquals(bytes(0x55, 0x01, 0x01, 0x42, 0x01, 0x42), GlassCMDUtil.getBatteryCMD());
        assertArrayEquals(bytes(0x55, 0x01, 0x01, 0x43, 0x01, 0x43), GlassCMDUtil.getOfflineDataCMD());
    }

    @Test
    public void userInfoSendsANegativeDiopterAsSixteenBitsLowByteFirst() {
        VerifyDeviceBean.DataBean user = new VerifyDeviceBean.DataBean();
        user.setAge(10);
        user.setSex(1);
        user.setRefractiveStatus(3);
        // -150 in sixteen bits is 0xFF6A, which is sent as 6A then FF after age 0A, sex 01 and
        // status 03.
        user.setRefractiveDiopter(-150);
        // checksum 03+05+0A+01+03+6A+FF = 0x17F
        assertArrayEquals(bytes(0x55, 0x01, 0x07, 0x7F, 0x01, 0x03, 0x05, 0x0A, 0x01, 0x03, 0x6A, 0xFF),
                GlassCMDUtil.getUserInfoCMD(user));
    }
}
