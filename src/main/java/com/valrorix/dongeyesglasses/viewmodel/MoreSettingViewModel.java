/*
 * Loads the app download URL, reports the glasses' firmware version, and fetches optometry data
 * and customized training programs, publishing each result through its own LiveData. Each public
 * method first cancels its own previous unfinished request, then runs the repository call on the
 * IO scheduler and handles the reply on the main thread, where setValue is allowed. Server
 * messages and thrown errors go to the inherited errorLiveData. The two update-repository calls
 * also post loading and hide-loading states to the inherited loadingStatusLiveData. onCleared
 * disposes every request still pending before the base class clears.
 */
package com.valrorix.dongeyesglasses.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.valrorix.dongeyesglasses.base.BaseViewModel;
import com.valrorix.dongeyesglasses.constants.UrlConstants;
import com.valrorix.dongeyesglasses.model.entity.ErrorMessageBean;
import com.valrorix.dongeyesglasses.model.entity.LoadingStatusBean;
import com.valrorix.dongeyesglasses.model.entity.response.CustomizedTrainingProgramBean;
import com.valrorix.dongeyesglasses.model.entity.response.VerifyDeviceBean;
import com.valrorix.dongeyesglasses.model.enums.UiStatus;
import com.valrorix.dongeyesglasses.model.repository.MoreSettingRepository;
import com.valrorix.dongeyesglasses.model.repository.UpdateRepository;
import com.orhanobut.logger.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class MoreSettingViewModel  extends BaseViewModel {

    /**
     * One handle per endpoint holds the latest request, so a repeat call can cancel the earlier
     * one and a stale reply cannot overwrite a newer one; onCleared disposes and nulls them.
     */
    private Disposable appVersionDisposable= null;
    private Disposable devicesVersionDisposable= null;
    private Disposable updateOpmetryDataDisposable= null;
    private Disposable customizedTrainingProgramDisposable= null;


    private MoreSettingRepository moreSettingRepository = new MoreSettingRepository();
    private UpdateRepository updateRepository = new UpdateRepository();

    /**
     * Public results the view observes; they are only set from subscribe callbacks, which run on
     * the main thread.
     */
    public MutableLiveData<String> downloadUrlStr = new MutableLiveData<>();
    public MutableLiveData<Integer> isDevicesUpdate = new MutableLiveData<>();
    public MutableLiveData<VerifyDeviceBean.DataBean> opmetryDataBean = new MutableLiveData<>();
    public MutableLiveData<List<CustomizedTrainingProgramBean.DataBean>> customizedTrainingProgramBean = new MutableLiveData<>();


    public MoreSettingViewModel(@NonNull Application application) {
        super(application);
    }

    public void getAppVersion(String version) {
        if (appVersionDisposable != null && !appVersionDisposable.isDisposed()) {
            appVersionDisposable.dispose();
        }
        appVersionDisposable = moreSettingRepository.getAPPVersion(version)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(apk -> {
                    // Success here is judged by a non-null data payload, not by the response code,
                    // so a reply without data shows the server message instead of publishing a
                    // URL.
                    if (apk.getData() != null) {
                        downloadUrlStr.setValue(apk.getData().getDownloadUrl());
                    } else {
                        errorLiveData.setValue(new ErrorMessageBean(null, apk.getMsg(), null));
                    }
                    Logger.d(apk);
                }, throwable -> {
                    // Any thrown error, such as a timeout or a parse failure, maps to one fixed
                    // network-error message, and the throwable itself is neither logged nor passed
                    // on.
                    errorLiveData.setValue(new ErrorMessageBean(null, "网络异常", null));
                });
    }

    public void setDevicesVersion(String userId,String macAddress,String firmwareVersion) {
        if (devicesVersionDisposable != null && !devicesVersionDisposable.isDisposed()) {
            devicesVersionDisposable.dispose();
        }
        devicesVersionDisposable = moreSettingRepository.setDevicesVersion(userId, macAddress,firmwareVersion)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(devicesVersionBean -> {
                    // Only a success code publishes the returned integer; any other code is
                    // dropped without an error, and only the log line below records it.
                    if (devicesVersionBean.getCode() == UrlConstants.SUCCESS) {
                        isDevicesUpdate.setValue(devicesVersionBean.getData());
                    }
                    Logger.d(devicesVersionBean);
                }, throwable -> {
                    errorLiveData.setValue(new ErrorMessageBean(null, "网络异常", null));
                });
    }

    public void getUpdateOpmetryData(String userId) {
        if (updateOpmetryDataDisposable != null && !updateOpmetryDataDisposable.isDisposed()) {
            updateOpmetryDataDisposable.dispose();
        }
        updateOpmetryDataDisposable = updateRepository.getUpdateOmetryData(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> {
                    // postValue is used because doOnSubscribe runs on the subscribing thread,
                    // which may not be main; the dispose reference in the loading state lets the
                    // loading UI cancel this request.
                    loadingStatusLiveData.postValue(new LoadingStatusBean(UiStatus.Loading, "正在加载", disposable::dispose));
                })
                .doFinally(() -> {
                    // doFinally runs after success, after error and after disposal, including when
                    // a repeat call cancels this request, so the loading indicator is taken down
                    // however the request ends.
                    loadingStatusLiveData.postValue(new LoadingStatusBean(UiStatus.HideLoading, "正在加载", null));
                })
                .subscribe(bean -> {
                    if (bean.getData() != null) {
                        opmetryDataBean.setValue(bean.getData());
                    } else {
                        errorLiveData.setValue(new ErrorMessageBean(null, bean.getMsg(),null));
                    }
                    Logger.d(bean);
                },throwable -> errorLiveData.setValue(new ErrorMessageBean(null,"网络异常",null)));
    }

    public void getCustomizedTrainingProgram(String userId) {
        if (customizedTrainingProgramDisposable != null && !customizedTrainingProgramDisposable.isDisposed()) {
            customizedTrainingProgramDisposable.dispose();
        }
        // Same loading and error handling as getUpdateOpmetryData; any non-null list, including an
        // empty one, is published as it is.
        customizedTrainingProgramDisposable = updateRepository.getCustomizedTrainingProgram(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> {
                    loadingStatusLiveData.postValue(new LoadingStatusBean(UiStatus.Loading, "正在加载", disposable::dispose));
                })
                .doFinally(() -> {
                    loadingStatusLiveData.postValue(new LoadingStatusBean(UiStatus.HideLoading, "正在加载", null));
                })
                .subscribe(bean -> {
                    if (bean.getData() != null) {
                        customizedTrainingProgramBean.setValue(bean.getData());
                    } else {
                        errorLiveData.setValue(new ErrorMessageBean(null, bean.getMsg(),null));
                    }
                    Logger.d(bean);
                },throwable -> errorLiveData.setValue(new ErrorMessageBean(null,"网络异常",null)));
    }

    @Override
    protected void onCleared() {

        // Disposing pending requests stops their callbacks from setting LiveData after the view
        // model is gone, and nulling drops the handles; the base class is cleared last.
        if (appVersionDisposable != null && !appVersionDisposable.isDisposed()) {
            appVersionDisposable.dispose();
            appVersionDisposable = null;
        }

        if (devicesVersionDisposable != null && !devicesVersionDisposable.isDisposed()) {
            devicesVersionDisposable.dispose();
            devicesVersionDisposable = null;
        }

        if (updateOpmetryDataDisposable != null && !updateOpmetryDataDisposable.isDisposed()) {
            updateOpmetryDataDisposable.dispose();
            updateOpmetryDataDisposable = null;
        }

        if (customizedTrainingProgramDisposable != null && !customizedTrainingProgramDisposable.isDisposed()) {
            customizedTrainingProgramDisposable.dispose();
            customizedTrainingProgramDisposable = null;
        }

        super.onCleared();
    }





}
