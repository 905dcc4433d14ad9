package com.valrorix.dongeyesglasses.viewmodel;

import static com.valrorix.dongeyesglasses.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.robolectric.RuntimeEnvironment;

import com.valrorix.dongeyesglasses.TestServer;
import com.valrorix.dongeyesglasses.model.entity.response.TodayRealTimeDataBean;
import com.valrorix.dongeyesglasses.model.repository.UpdateRepository;
import com.valrorix.dongeyesglasses.utils.GlassCMDUtil;
import com.valrorix.dongeyesglasses.utils.ShareUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.GlassesServer;

/** The branches the account jobs rest on, and a report upload that today's data then shows. */
@RunWith(RobolectricTestRunner.class)
public class AccountAndReportTest {
    private static final String PHONE = "13800138000";
    private GlassesServer server;
    private LoginAndRegisteredViewModel account;

    @Before
    public void startServer() {
        server = TestServer.start();
        account = new LoginAndRegisteredViewModel(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private String register() {
        account.captcha(PHONE);
        assertEquals(200, (int) await(account.registerCaptchaStateCode));
        account.newRegistered(PHONE, "secret1", TestServer.captcha(server, PHONE));
        assertEquals(200, (int) await(account.registeredStateCode));
        return await(account.userID);
    }

    @Test
    public void registerNeedsTheRightCaptcha() {
        account.captcha(PHONE);
        await(account.registerCaptchaStateCode);
        String code = TestServer.captcha(server, PHONE);
        account.newRegistered(PHONE, "secret1", code.equals("000000") ? "111111" : "000000");
        assertNotEquals200(await(account.registeredStateCode));
        assertNotNull(await(account.errorLiveData).getMessage());

        account.registeredStateCode.setValue(null);
        account.newRegistered(PHONE, "secret1", code);
        assertEquals(200, (int) await(account.registeredStateCode));
        assertNotNull(await(account.userID));
    }

    @Test
    public void loginAnswers222UntilTheProfileIsCompleteThen200AndRefusesAWrongPassword() {
        String userId = register();
        account.newLogin(PHONE, "secret1");
        assertEquals(222, (int) await(account.loginStateCode));

        account.newCompleteMaterial(userId, "小明", "王小明", "2012-05-01", "1", "", "江苏省", "南京市", "雨花台区");
        assertEquals(200, (int) await(account.completeMaterialStateCode));
        account.loginStateCode.setValue(null);
        account.newLogin(PHONE, "secret1");
        assertEquals(200, (int) await(account.loginStateCode));
        assertEquals(userId, account.userID.getValue());

        account.loginStateCode.setValue(null);
        account.newLogin(PHONE, "wrong-password");
        assertNotEquals200(await(account.loginStateCode));
        assertNotNull(await(account.errorLiveData).getMessage());
    }

    @Test
    public void anUploadedReportShowsInTodaysData() {
        ShareUtils.putLoginUserId(register());
        int now = (int) (System.currentTimeMillis() / 1000);
        // diopter -150, range +2/-2 (x25), 10 moves at speed 3, distance 300, operation 1, time now
        byte[] record = {0x6A, (byte) 0xFF, 0x02, (byte) 0xFE, 0x0A, 0x03, 0x2C, 0x01, 0x01,
                (byte) now, (byte) (now >> 8), (byte) (now >> 16), (byte) (now >> 24)};
        assertEquals(200, new UpdateRepository().setReportData(GlassCMDUtil.convertToReportData(record)).blockingGet().getCode());

        TrainingViewModel training = new TrainingViewModel(RuntimeEnvironment.getApplication());
        training.getNewRealTimeData(ShareUtils.getLoginUserId());
        TodayRealTimeDataBean.DataBean today = await(training.realTimeData);
        assertEquals("1min", today.getTotalWearTime());
        assertEquals("1min", today.getEffectiveWearTime());
    }

    private static void assertNotEquals200(Integer code) {
        assertNotNull(code);
        org.junit.Assert.assertNotEquals(200, (int) code);
    }
}
