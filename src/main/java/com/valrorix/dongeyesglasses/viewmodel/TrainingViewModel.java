/*
 * Handles the training screen's server traffic: reporting interventions, verifying the device,
 * loading seven-day, one-day and real-time data and banner links, updating vision records and
 * registering a new user. Each method cancels its own previous unfinished request, subscribes on
 * the IO scheduler and handles the reply on the main thread. Data and response codes go to public
 * LiveData, while server messages and network failures go to the inherited errorLiveData. The two
 * seven-day methods share one Disposable, and so do the two real-time methods, so calling either
 * method of a pair cancels a pending call of the other. onCleared disposes every handle still
 * active.
 */
package com.valrorix.dongeyesglasses.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.valrorix.dongeyesglasses.base.BaseViewModel;
import com.valrorix.dongeyesglasses.constants.UrlConstants;
import com.valrorix.dongeyesglasses.model.entity.ErrorMessageBean;
import com.valrorix.dongeyesglasses.model.entity.request.NewUserRequestBody;
import com.valrorix.dongeyesglasses.model.entity.response.BannerLinkBean;
import com.valrorix.dongeyesglasses.model.entity.response.OneDayDataBean;
import com.valrorix.dongeyesglasses.model.entity.response.SevenDayDataBean;
import com.valrorix.dongeyesglasses.model.entity.response.TodayRealTimeDataBean;
import com.valrorix.dongeyesglasses.model.entity.response.VerifyDeviceBean;
import com.valrorix.dongeyesglasses.model.repository.TrainingRepository;
import com.orhanobut.logger.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class TrainingViewModel extends BaseViewModel {

    /**
     * One handle per kind of request; sevenDayDataDisposable and realTimeDataDisposable are each
     * shared by two methods, so only the latest call of each pair can deliver its reply.
     */
    private Disposable bannerDisposable = null;
    private Disposable updateVisionDisposable = null;
    private Disposable newUserDisposable = null;
    private Disposable verifyDeviceDisposable = null;
    private Disposable reportInterventionDisposable = null;
    private Disposable sevenDayDataDisposable = null;
    private Disposable oneDayDataDisposable = null;
    private Disposable realTimeDataDisposable = null;


    private final TrainingRepository repository = new TrainingRepository();

    /**
     * Raw response codes, published whether or not they mean success, so observers can branch on
     * the code themselves.
     */
    public MutableLiveData<Integer> updateVisionStateCode = new MutableLiveData<>();
    public MutableLiveData<Integer> bannerLinkStateCode = new MutableLiveData<>();
    public MutableLiveData<Integer> newUserStateCode = new MutableLiveData<>();
    /**
     * Parsed payloads, set only from the subscribe callbacks on the main thread.
     */
    public MutableLiveData<SevenDayDataBean.DataBean> sevenDayData = new MutableLiveData<>();
    public MutableLiveData<OneDayDataBean.DataBean> oneDayData = new MutableLiveData<>();
    public MutableLiveData<TodayRealTimeDataBean.DataBean> realTimeData = new MutableLiveData<>();
    public MutableLiveData<List<BannerLinkBean.DataBean>> bannerLinkData = new MutableLiveData<>();


    /**
     * verifyDeviceStateCode is set on every verifyDevice reply, while deviceInfo changes only when
     * that code is success.
     */
    public MutableLiveData<Integer> verifyDeviceStateCode = new MutableLiveData<>();
    public MutableLiveData<VerifyDeviceBean.DataBean> deviceInfo = new MutableLiveData<>();





    public TrainingViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Reports whether the glasses intervened ("1" or "0"). The response is only logged and never published,
     * but a network failure still shows an error.
     */
    public void reportIntervention(String userId,String boolIntervene) {

        if (reportInterventionDisposable != null && !reportInterventionDisposable.isDisposed()) {
            reportInterventionDisposable.dispose();
        }
        reportInterventionDisposable = repository.reportIntervention(userId,boolIntervene)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(reportInterventionNumberBean -> {
                    Logger.d(reportInterventionNumberBean);
                },throwable -> errorLiveData.setValue(new ErrorMessageBean(null,"网络异常",null))
                );
    }

    /**
     * type decides whether a failing code is shown. With type 1, the server message goes to
     * errorLiveData. With any other value, for example 0, a failing reply only updates
     * verifyDeviceStateCode and shows no error.
     */
    public void verifyDevice(String userId,int type) {
        if (verifyDeviceDisposable != null && !verifyDeviceDisposable.isDisposed()) {
            verifyDeviceDisposable.dispose();
        }

        verifyDeviceDisposable = repository.verifyDevice(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(verifyDeviceBean ->{
                    // The code is published before deviceInfo, and setValue notifies active
                    // observers at once, so an observer of the code runs before the new device
                    // data is set.
                    verifyDeviceStateCode.setValue(verifyDeviceBean.getCode());
                    if (verifyDeviceBean.getCode() == UrlConstants.SUCCESS) {
                        deviceInfo.setValue(verifyDeviceBean.getData());
                    } else if (type == 1) {
                        errorLiveData.setValue(new ErrorMessageBean(null, verifyDeviceBean.getMsg(), null));
                    }
                    Logger.d(verifyDeviceBean);
                } ,throwable -> errorLiveData.setValue(new ErrorMessageBean(null,"网络异常",null))
                );
    }

    public void getSevenDayData(String userId) {
        if (sevenDayDataDisposable != null && !sevenDayDataDisposable.isDisposed()) {
            sevenDayDataDisposable.dispose();
        }
        sevenDayDataDisposable = repository.getSevenDayData(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(sevenDayDataBean ->{
                    // Unlike getNewSevenDayData, the payload is published before the code is
                    // checked, so a failing reply sets sevenDayData to whatever data it carries,
                    // possibly null, and also raises the server message.
                    sevenDayData.setValue(sevenDayDataBean.getData());
                    if (sevenDayDataBean.getCode() != UrlConstants.SUCCESS) {
                        errorLiveData.setValue(new ErrorMessageBean(null, sevenDayDataBean.getMsg(), null));
                    }
                    Logger.d(sevenDayDataBean);
                } ,throwable -> errorLiveData.setValue(new ErrorMessageBean(null,"网络异常",null))
                );
    }


    public void getNewSevenDayData(String userId) {
        if (sevenDayDataDisposable != null && !sevenDayDataDisposable.isDisposed()) {
            sevenDayDataDisposable.dispose();
        }
        sevenDayDataDisposable = repository.getNewSevenDayData(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(sevenDayDataBean ->{
                            // Only a success code publishes; otherwise sevenDayData keeps its
                            // previous value and the server message is shown.
                            if (sevenDayDataBean.getCode() == UrlConstants.SUCCESS) {
                                sevenDayData.setValue(sevenDayDataBean.getData());
                            } else {
                                errorLiveData.setValue(new ErrorMessageBean(null, sevenDayDataBean.getMsg(), null));
                            }
                    Logger.d(sevenDayDataBean);
                } ,throwable -> errorLiveData.setValue(new ErrorMessageBean(null,"网络异常",null))
                );
    }

    public void getRealTimeData(String userId) {
        if (realTimeDataDisposable != null && !realTimeDataDisposable.isDisposed()) {
            realTimeDataDisposable.dispose();
        }
        realTimeDataDisposable = repository.getRealTimeData(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(todayRealTimeDataBean ->{
                    // A failing code is dropped without any error and leaves realTimeData
                    // unchanged; only a thrown error reaches errorLiveData.
                    if (todayRealTimeDataBean.getCode() == UrlConstants.SUCCESS) {
                        realTimeData.setValue(todayRealTimeDataBean.getData());
                    }
                    Logger.d(todayRealTimeDataBean);
                } ,throwable -> errorLiveData.setValue(new ErrorMessageBean(null,"网络异常",null))
                );
    }

    public void getNewRealTimeData(String userId) {
        if (realTimeDataDisposable != null && !realTimeDataDisposable.isDisposed()) {
            realTimeDataDisposable.dispose();
        }
        realTimeDataDisposable = repository.getNewRealTimeData(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(todayRealTimeDataBean ->{
                    // Same handling as getRealTimeData but through the repository's newer call;
                    // the two methods cancel each other through the shared handle.
                    if (todayRealTimeDataBean.getCode() == UrlConstants.SUCCESS) {
                        realTimeData.setValue(todayRealTimeDataBean.getData());
                    }
                    Logger.d(todayRealTimeDataBean);
                } ,throwable -> errorLiveData.setValue(new ErrorMessageBean(null,"网络异常",null))
                );
    }

    /**
     * date goes to the repository unchanged; the other handling matches the one-request-at-a-time
     * pattern of the other methods.
     */
    public void getOneDayData(String userId,String date) {
        if (oneDayDataDisposable != null && !oneDayDataDisposable.isDisposed()) {
            oneDayDataDisposable.dispose();
        }
        oneDayDataDisposable = repository.getOneDayData(userId,date)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(oneDayDataBean ->{
                    // A success code publishes the payload; any other code keeps the last
                    // oneDayData and shows the server message.
                    if (oneDayDataBean.getCode() == UrlConstants.SUCCESS) {
                        oneDayData.setValue(oneDayDataBean.getData());
                    } else {
                        errorLiveData.setValue(new ErrorMessageBean(null, oneDayDataBean.getMsg(), null));
                    }
                    Logger.d(oneDayDataBean);
                } ,throwable -> errorLiveData.setValue(new ErrorMessageBean(null,"网络异常",null))
                );
    }

    public void getBannerLink() {
        // Writes to standard output on every call, in addition to the Logger line written for each
        // reply.
        System.out.println("getBanner");
        if (bannerDisposable != null && !bannerDisposable.isDisposed()) {
            bannerDisposable.dispose();
        }
        bannerDisposable = repository.getBannerLink()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bannerLinkBean ->{
                        // The code is published first, then either the banner list or the server
                        // message, so bannerLinkStateCode observers run before bannerLinkData
                        // changes.
                        bannerLinkStateCode.setValue(bannerLinkBean.getCode());
                    if (bannerLinkBean.getCode() == UrlConstants.SUCCESS) {
                        bannerLinkData.setValue(bannerLinkBean.getData());
                    } else {
                        errorLiveData.setValue(new ErrorMessageBean(null, bannerLinkBean.getMsg(), null));
                    }
                    Logger.d(bannerLinkBean);
                } ,throwable -> errorLiveData.setValue(new ErrorMessageBean(null,"网络异常",null))
                );
    }

    /**
     * Callers pass the left eye before the right; the repository takes the right eye (od) first.
     */
    public void updateVision(String userId, String osPreVision,String odPreVision,String ouPreVision,String osGlassesVision,String odGlassesVision,String ouGlassesVision) {
        if (updateVisionDisposable != null && !updateVisionDisposable.isDisposed()) {
            updateVisionDisposable.dispose();
        }
        // Both the pre-glasses and the with-glasses values have os and od swapped at this call,
        // while each ou value keeps its place.
        updateVisionDisposable = repository.updateVision(userId,odPreVision,osPreVision,ouPreVision,odGlassesVision,osGlassesVision,ouGlassesVision)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(updateVisionBean ->{
                        // Every reply's code is published, success included, and only a failing
                        // code adds the server message.
                        updateVisionStateCode.setValue(updateVisionBean.getCode());
                        if (updateVisionBean.getCode() != UrlConstants.SUCCESS) {
                            errorLiveData.setValue(new ErrorMessageBean(null, updateVisionBean.getMsg(), null));
                        }
                    Logger.d(updateVisionBean);
                } ,throwable -> errorLiveData.setValue(new ErrorMessageBean(null,"网络异常",null))
                );
    }

    public void newUser(NewUserRequestBody newUserRequestBody) {
        if (newUserDisposable != null && !newUserDisposable.isDisposed()) {
            newUserDisposable.dispose();
        }
        newUserDisposable = repository.newUser(newUserRequestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(newUserBean ->{
                            // As in updateVision, the code is published on every reply, and the
                            // server message is added only when the code is not success. Apart
                            // from logging, nothing else in the reply is used.
                            newUserStateCode.setValue(newUserBean.getCode());
                    if (newUserBean.getCode() != UrlConstants.SUCCESS) {
                        errorLiveData.setValue(new ErrorMessageBean(null, newUserBean.getMsg(), null));
                    }
                    Logger.d(newUserBean);
                } ,throwable -> errorLiveData.setValue(new ErrorMessageBean(null,"网络异常",null))
                );
    }

    @Override
    protected void onCleared() {

        // Disposes each request still running so that no callback sets LiveData after clearing,
        // and nulls its handle. The shared seven-day and real-time handles are each disposed once,
        // and super.onCleared runs last.
        if (reportInterventionDisposable != null && !reportInterventionDisposable.isDisposed()) {
            reportInterventionDisposable.dispose();
            reportInterventionDisposable = null;
        }

        if (verifyDeviceDisposable != null && !verifyDeviceDisposable.isDisposed()) {
            verifyDeviceDisposable.dispose();
            verifyDeviceDisposable = null;
        }

        if (bannerDisposable != null && !bannerDisposable.isDisposed()) {
            bannerDisposable.dispose();
            bannerDisposable = null;
        }

        if (updateVisionDisposable != null && !updateVisionDisposable.isDisposed()) {
            updateVisionDisposable.dispose();
            updateVisionDisposable = null;
        }

        if (newUserDisposable != null && !newUserDisposable.isDisposed()) {
            newUserDisposable.dispose();
            newUserDisposable = null;
        }

        if (sevenDayDataDisposable != null && !sevenDayDataDisposable.isDisposed()) {
            sevenDayDataDisposable.dispose();
            sevenDayDataDisposable = null;
        }

        if (oneDayDataDisposable != null && !oneDayDataDisposable.isDisposed()) {
            oneDayDataDisposable.dispose();
            oneDayDataDisposable = null;
        }

        if (realTimeDataDisposable != null && !realTimeDataDisposable.isDisposed()) {
            realTimeDataDisposable.dispose();
            realTimeDataDisposable = null;
        }
        super.onCleared();
    }

}
