/*
 * Sends one device's production test result to the server and reports only failures, through the
 * inherited errorLiveData. A repeat call cancels the previous unfinished upload. Every upload's
 * handle is also registered with the base class through addJob.
 */
package com.valrorix.dongeyesglasses.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.valrorix.dongeyesglasses.base.BaseViewModel;
import com.valrorix.dongeyesglasses.model.entity.ErrorMessageBean;
import com.valrorix.dongeyesglasses.model.entity.request.DeviceTestRequestBody;
import com.valrorix.dongeyesglasses.model.repository.ProduceRepository;
import com.orhanobut.logger.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ProduceTestViewModel extends BaseViewModel {

    /**
     * Holds only the latest upload, so it can be cancelled when a new result is saved before the
     * reply arrives.
     */
    private Disposable saveCurrentDeviceTestResultDisposable = null;

    private ProduceRepository produceRepository = new ProduceRepository();

    public ProduceTestViewModel(@NonNull Application application) {
        super(application);
    }

    public void saveCurrentDeviceTestResult(DeviceTestRequestBody deviceTestRequestBody) {
        if (saveCurrentDeviceTestResultDisposable != null && !saveCurrentDeviceTestResultDisposable.isDisposed()) {
            saveCurrentDeviceTestResultDisposable.dispose();
        }
        saveCurrentDeviceTestResultDisposable = produceRepository.saveCurrentDeviceTestResult(deviceTestRequestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    // A reply with data counts as success and publishes nothing; a null data field
                    // shows the server message, and a thrown error shows a fixed network-error
                    // message.
                    if (bean.getData() == null) {
                        errorLiveData.setValue(new ErrorMessageBean(null, bean.getMsg(),null));
                    }
                    Logger.d(bean);
                },throwable -> errorLiveData.setValue(new ErrorMessageBean(null,"网络异常",null)));
        // BaseViewModel disposes its jobs when the view model is cleared.
        addJob(saveCurrentDeviceTestResultDisposable);
    }
}
