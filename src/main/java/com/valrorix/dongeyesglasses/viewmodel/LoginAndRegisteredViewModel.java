/*
 * Drives login, registration, captcha requests, password reset and profile completion through the
 * repository, reporting each outcome through LiveData state codes, a userID value and the
 * inherited errorLiveData. Every method follows one pattern: dispose the previous request of the
 * same kind, run the repository call on the RxJava IO scheduler, and handle the reply on the main
 * thread, where the LiveData values are set. The older and newer endpoint variants keep separate
 * disposables but write into the same state-code and userID fields, so the UI observes one set of
 * outputs whichever variant it calls. onCleared disposes every outstanding request.
 */
package com.valrorix.dongeyesglasses.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.valrorix.dongeyesglasses.base.BaseViewModel;
import com.valrorix.dongeyesglasses.constants.UrlConstants;
import com.valrorix.dongeyesglasses.model.entity.ErrorMessageBean;
import com.valrorix.dongeyesglasses.model.repository.LoginAndRegisteredRepository;
import com.valrorix.dongeyesglasses.utils.ShareUtils;
import com.orhanobut.logger.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

//登录 和 注册相关
public class LoginAndRegisteredViewModel extends BaseViewModel {

    /**
     * A repeat call to a method disposes the request stored here before replacing it, so only the
     * newest reply of each kind reaches the LiveData fields.
     */
    private Disposable completeMaterialDisposable = null;
    private Disposable registeredDisposable = null;
    private Disposable captchaDisposable = null;
    private Disposable resetPasswordDisposable = null;
    private Disposable resetPasswordCaptchaDisposable = null;
    private Disposable loginDisposable = null;

    /**
     * These are separate from the older handles, so calling newLogin does not cancel a running
     * login, and the same holds for the other pairs. Both calls in a pair write the same fields,
     * so whichever reply arrives last sets loginStateCode and userID.
     */
    private Disposable newCompleteMaterialDisposable = null;
    private Disposable newRegisteredDisposable = null;
    private Disposable newLoginDisposable = null;

    private LoginAndRegisteredRepository repository;
    /**
     * Created in the constructor. Each state code receives the raw response code on every reply,
     * including failures; thrown errors leave the state codes unchanged.
     */
    public MutableLiveData<Integer> completeMaterialStateCode;
    public MutableLiveData<Integer> registeredStateCode;
    public MutableLiveData<Integer> registerCaptchaStateCode;
    public MutableLiveData<Integer> resetPasswordCaptchaStateCode;
    public MutableLiveData<Integer> resetPasswordStateCode;
    public MutableLiveData<Integer> loginStateCode;
    /**
     * login, newLogin, registered and newRegistered fill this from the reply's data when those
     * calls succeed; it holds the data exactly as returned.
     */
    public MutableLiveData<String> userID;

    //登录
    public void login(String phone, String pass) {
        if (loginDisposable != null && !loginDisposable.isDisposed()) {
            loginDisposable.dispose();
        }
        loginDisposable = repository.login(phone, pass)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loginBean -> {
                    // Published before the phone is saved and before userID is set, so a
                    // loginStateCode observer cannot rely on userID already holding the new ID.
                    loginStateCode.setValue(loginBean.getCode());
                    // Code 222 takes the same path as UrlConstants.SUCCESS: the phone number is
                    // stored and userID is set. Every other code only posts the server message.
                    if (loginBean.getCode() == UrlConstants.SUCCESS||loginBean.getCode() == 222) {
                        // Saved before userID is set, so a userID observer can already read the
                        // stored phone number.
                        ShareUtils.putLoginPhoneNumber(phone);
                        Logger.d(phone);
                        userID.setValue(loginBean.getData());
                    } else {
                        errorLiveData.setValue(new ErrorMessageBean(null, loginBean.getMsg(), null));
                    }
                    Logger.d(loginBean);
                }, throwable -> {
                    // A thrown error sets no state code, so a screen waiting on loginStateCode
                    // sees only errorLiveData.
                    errorLiveData.setValue(new ErrorMessageBean(null, "网络异常", null));
                });
    }


    //重置密码
    public void resetPassword(String phone, String password, String captcha) {
        if (resetPasswordDisposable != null && !resetPasswordDisposable.isDisposed()) {
            resetPasswordDisposable.dispose();
        }
        resetPasswordDisposable = repository.resetPassword(phone, password, captcha)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loginBean -> {
                    // Every reply sets resetPasswordStateCode. Only a non-success code also posts
                    // the server message, and no data is read from the reply.
                    resetPasswordStateCode.setValue(loginBean.getCode());
                    if (loginBean.getCode() != UrlConstants.SUCCESS) {
                        errorLiveData.setValue(new ErrorMessageBean(null, loginBean.getMsg(), null));

                    }
                    Logger.d(loginBean);
                }, throwable -> {
                    // The network-error text is fixed; the server message is used only for replies
                    // that actually arrive.
                    errorLiveData.setValue(new ErrorMessageBean(null, "网络异常", null));

                });
    }


    //填写完善资料
    public void completeMaterial(String userID, String nickName, String realName, String birthday, String sex, String email, String province, String city, String county,
                                 String odPreVision, String osPreVision, String ouPreVision, String odCorrectVision, String osCorrectVision, String ouCorrectVision, String refractiveStatus, String odBallscope, String osBallscope,
                                 String odColumnscope, String osColumnscope, String odAxial, String osAxial, String addRange) {
        // Inside this method, userID names the String parameter, which shadows the LiveData field.
        // All 23 strings are passed to the repository in the same order.
        if (completeMaterialDisposable != null && !completeMaterialDisposable.isDisposed()) {
            completeMaterialDisposable.dispose();
        }
        completeMaterialDisposable = repository.completeMaterial(userID, nickName, realName, birthday, sex, email, province, city, county, odPreVision, osPreVision, ouPreVision, odCorrectVision, osCorrectVision, ouCorrectVision, refractiveStatus, odBallscope, osBallscope, odColumnscope, osColumnscope, odAxial, osAxial, addRange)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(completeMaterial -> {
                    // Shared with newCompleteMaterial, so an observer of completeMaterialStateCode
                    // cannot tell which of the two calls a code came from.
                    completeMaterialStateCode.setValue(completeMaterial.getCode());
                    if (completeMaterial.getCode() != UrlConstants.SUCCESS) {
                        errorLiveData.setValue(new ErrorMessageBean(null, completeMaterial.getMsg(), null));

                    }
                    Logger.d(completeMaterial);
                }, throwable -> {
                    errorLiveData.setValue(new ErrorMessageBean(null, "网络异常", null));

                });
    }

    //重置密码 验证码
    public void resetPasswordCaptcha(String phone) {
        if (resetPasswordCaptchaDisposable != null && !resetPasswordCaptchaDisposable.isDisposed()) {
            resetPasswordCaptchaDisposable.dispose();
        }
        resetPasswordCaptchaDisposable = repository.resetPasswordCaptcha(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resetPasswordCaptcha -> {
                    // Kept apart from registerCaptchaStateCode, so a reset-captcha reply never
                    // appears as a registration captcha code.
                    resetPasswordCaptchaStateCode.setValue(resetPasswordCaptcha.getCode());
                    if (resetPasswordCaptcha.getCode() != UrlConstants.SUCCESS) {
                        errorLiveData.setValue(new ErrorMessageBean(null, resetPasswordCaptcha.getMsg(), null));

                    }
                    Logger.d(resetPasswordCaptcha);
                }, throwable -> {
                    errorLiveData.setValue(new ErrorMessageBean(null, "网络异常", null));

                });
    }

    //获取验证码
    public void captcha(String phone) {
        if (captchaDisposable != null && !captchaDisposable.isDisposed()) {
            captchaDisposable.dispose();
        }
        // Reuses the single captchaDisposable, so two quick requests for different phone numbers
        // leave only the later one running.
        captchaDisposable = repository.captcha(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(captcha -> {
                    // Every captcha reply reports into registerCaptchaStateCode; a failure also
                    // posts the server message.
                    registerCaptchaStateCode.setValue(captcha.getCode());
                    if (captcha.getCode() != UrlConstants.SUCCESS) {
                        errorLiveData.setValue(new ErrorMessageBean(null, captcha.getMsg(), null));

                    }
                    Logger.d(captcha);
                }, throwable -> {
                    errorLiveData.setValue(new ErrorMessageBean(null, "网络异常", null));

                });
    }

    //注册新用户
    public void registered(String phone, String pwd, String code, String macAddress) {
        if (registeredDisposable != null && !registeredDisposable.isDisposed()) {
            registeredDisposable.dispose();
        }
        System.out.println("registeredStateCode:");
        registeredDisposable = repository.registered(phone, pwd, code, macAddress)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(registeredBean -> {
                    // Unlike login, only UrlConstants.SUCCESS publishes userID here; code 222 goes
                    // to the error branch.
                    registeredStateCode.setValue(registeredBean.getCode());
                    if (registeredBean.getCode() == UrlConstants.SUCCESS) {
                        userID.setValue(registeredBean.getData());//拿到用户ID
                    } else {
                        errorLiveData.setValue(new ErrorMessageBean(null, registeredBean.getMsg(), null));

                    }
                    Logger.d(registeredBean);
                }, throwable -> {
                    errorLiveData.setValue(new ErrorMessageBean(null, "网络异常", null));

                });
    }
    //***************************** 下面是变更后的接口*************************************************************************************//


    //登录新接口密码登录
    public void newLogin(String phone, String pass) {
        // Mirrors login on the newer endpoint: the same handling of SUCCESS and 222 and the same
        // fields written, but with its own disposable.
        if (newLoginDisposable != null && !newLoginDisposable.isDisposed()) {
            newLoginDisposable.dispose();
        }
        newLoginDisposable = repository.newLogin(phone, pass)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loginBean -> {
                    loginStateCode.setValue(loginBean.getCode());
                    // This repeats login's rule, so keep the two sets of accepted codes in step
                    // when changing either one.
                    if (loginBean.getCode() == UrlConstants.SUCCESS|| loginBean.getCode() == 222) {
                        ShareUtils.putLoginPhoneNumber(phone);
                        Logger.d(phone);
                        userID.setValue(loginBean.getData());

                    } else {
                        errorLiveData.setValue(new ErrorMessageBean(null, loginBean.getMsg(), null));

                    }
                    Logger.d(loginBean);
                }, throwable -> {
                    errorLiveData.setValue(new ErrorMessageBean(null, "网络异常", null));

                });
    }
    //注册新用户 新接口
    public void newRegistered(String phone, String pwd, String code) {
        // Writes the same registeredStateCode and userID fields as registered, through its own
        // disposable, so a reply to either call updates them.
        if (newRegisteredDisposable != null && !newRegisteredDisposable.isDisposed()) {
            newRegisteredDisposable.dispose();
        }
        System.out.println("registeredStateCode:");
        newRegisteredDisposable = repository.newRegistered(phone, pwd, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(registeredBean -> {
                    registeredStateCode.setValue(registeredBean.getCode());
                    // Only 200 publishes the user ID. This call takes no MAC address, unlike
                    // registered.
                    if (registeredBean.getCode() == UrlConstants.SUCCESS) {
                        userID.setValue(registeredBean.getData());//拿到用户ID
                    } else {
                        errorLiveData.setValue(new ErrorMessageBean(null, registeredBean.getMsg(), null));

                    }
                    Logger.d(registeredBean);
                }, throwable -> {
                    errorLiveData.setValue(new ErrorMessageBean(null, "网络异常", null));
                });
    }
    //完善资料 新接口
    public void newCompleteMaterial(String userID, String nickName, String realName, String birthday,
                                    String sex, String email, String province, String city, String county) {
        // Takes only the first nine strings of completeMaterial, without its last 14, and reports
        // into the same completeMaterialStateCode. Here too userID is the String parameter.
        if (newCompleteMaterialDisposable != null && !newCompleteMaterialDisposable.isDisposed()) {
            newCompleteMaterialDisposable.dispose();
        }
        newCompleteMaterialDisposable = repository.newCompleteMaterial(userID, nickName, realName, birthday,
                sex, email, province, city, county)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(completeMaterial -> {
                    completeMaterialStateCode.setValue(completeMaterial.getCode());
                    if (completeMaterial.getCode() != UrlConstants.SUCCESS) {
                        errorLiveData.setValue(new ErrorMessageBean(null, completeMaterial.getMsg(), null));

                    }
                    Logger.d(completeMaterial);
                }, throwable -> {
                    errorLiveData.setValue(new ErrorMessageBean(null, "网络异常", null));
                });
    }
    //***************************** 上面是变更后的接口*************************************************************************************//

    public LoginAndRegisteredViewModel(@NonNull Application application) {
        super(application);
        // Each LiveData is created before any request method can run, so the callbacks never find
        // a null field.
        repository = new LoginAndRegisteredRepository();
        completeMaterialStateCode = new MutableLiveData<>();
        registeredStateCode = new MutableLiveData<>();
        registerCaptchaStateCode = new MutableLiveData<>();
        resetPasswordCaptchaStateCode = new MutableLiveData<>();
        resetPasswordStateCode = new MutableLiveData<>();
        loginStateCode = new MutableLiveData<>();
        userID = new MutableLiveData<>();
    }


    @Override
    protected void onCleared() {
        // Each of the nine handles is disposed only if it is still active and is then cleared;
        // super.onCleared is called once all requests are released.
        if (loginDisposable != null && !loginDisposable.isDisposed()) {
            loginDisposable.dispose();
            loginDisposable = null;

        }
        if (registeredDisposable != null && !registeredDisposable.isDisposed()) {
            registeredDisposable.dispose();
            registeredDisposable = null;

        }
        if (captchaDisposable != null && !captchaDisposable.isDisposed()) {
            captchaDisposable.dispose();
            captchaDisposable = null;

        }
        if (completeMaterialDisposable != null && !completeMaterialDisposable.isDisposed()) {
            completeMaterialDisposable.dispose();
            completeMaterialDisposable = null;

        }
        if (resetPasswordCaptchaDisposable != null && !resetPasswordCaptchaDisposable.isDisposed()) {
            resetPasswordCaptchaDisposable.dispose();
            resetPasswordCaptchaDisposable = null;

        }
        if (resetPasswordDisposable != null && !resetPasswordDisposable.isDisposed()) {
            resetPasswordDisposable.dispose();
            resetPasswordDisposable = null;

        }
        if (newLoginDisposable != null && !newLoginDisposable.isDisposed()) {
            newLoginDisposable.dispose();
            newLoginDisposable = null;

        }
        if (newRegisteredDisposable != null && !newRegisteredDisposable.isDisposed()) {
            newRegisteredDisposable.dispose();
            newRegisteredDisposable = null;

        }
        if (newCompleteMaterialDisposable != null && !newCompleteMaterialDisposable.isDisposed()) {
            newCompleteMaterialDisposable.dispose();
            newCompleteMaterialDisposable = null;

        }
        super.onCleared();
    }

}
