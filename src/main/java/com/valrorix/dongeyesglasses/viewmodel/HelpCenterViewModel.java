/*
 * Loads help-center contact entries, troubleshooting entries and a user's feedback list, and
 * submits new feedback, exposing the results to the UI through public LiveData fields. Each
 * request method first disposes any still-running request of the same kind, runs the repository
 * call on the RxJava IO scheduler and handles the reply on the Android main thread, where the
 * LiveData values are set. Failures go to the inherited errorLiveData, carrying either the
 * server's message or, for a thrown error, a fixed network-error text. onCleared disposes whatever
 * is still running, so no callback touches the LiveData after the view model is gone.
 */
package com.valrorix.dongeyesglasses.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.valrorix.dongeyesglasses.base.BaseViewModel;
import com.valrorix.dongeyesglasses.constants.UrlConstants;
import com.valrorix.dongeyesglasses.model.entity.ErrorMessageBean;
import com.valrorix.dongeyesglasses.model.entity.response.ContactBean;
import com.valrorix.dongeyesglasses.model.entity.response.FeedbackListBean;
import com.valrorix.dongeyesglasses.model.entity.response.SubmitFeedbackBean;
import com.valrorix.dongeyesglasses.model.entity.response.TroubleshootBean;
import com.valrorix.dongeyesglasses.model.repository.HelpCenterRepository;
import com.orhanobut.logger.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class HelpCenterViewModel extends BaseViewModel {


    /**
     * One handle per request kind. A repeat call uses it to cancel the earlier request, so at most
     * one request of each kind is in flight and a slow, stale reply cannot overwrite a newer one.
     */
    private Disposable troubleshootDisposable = null;
    private Disposable contactDisposable = null;
    private Disposable getFeedbackListDisposable = null;
    private Disposable submitFeedbackDisposable = null;

    private HelpCenterRepository helpCenterRepository;
    /**
     * getTroubleshoot and getContact set these with the raw response code on every reply, success
     * or not; the matching data fields change only on success.
     */
    public MutableLiveData<Integer> troubleshootCode;
    public MutableLiveData<Integer> contactCode;
    public MutableLiveData<SubmitFeedbackBean> submitFeedbackBean;
    public MutableLiveData<List<TroubleshootBean.DataBean>> troubleshootData;
    public MutableLiveData<List<FeedbackListBean.DataBean>> feedbackData;
    public MutableLiveData<List<ContactBean.DataBean>> contactData;

    /**
     * Fetches contact entries. A second call while one is running cancels the first, whose reply
     * is then never delivered.
     */
    public void getContact() {
        if (contactDisposable != null && !contactDisposable.isDisposed()) {
            contactDisposable.dispose();
        }
        contactDisposable = helpCenterRepository.getContact()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(contactBean -> {
                    // Set before contactData, so a contactCode observer still sees the old list in
                    // contactData; react to the new list through contactData's own observer.
                    contactCode.setValue(contactBean.getCode());
                    if (contactBean.getCode() == UrlConstants.SUCCESS) {
                        contactData.setValue(contactBean.getData());
                    } else {
                        errorLiveData.setValue(new ErrorMessageBean(null, contactBean.getMsg(), null));
                    }
                    Logger.d(contactBean);
                }, throwable -> {
                    // A thrown error carries no response code, so contactCode and contactData keep
                    // their previous values and only the fixed message is posted.
                    errorLiveData.setValue(new ErrorMessageBean(null, "网络异常", null));

                });
    }

    public void getTroubleshoot() {
        if (troubleshootDisposable != null && !troubleshootDisposable.isDisposed()) {
            troubleshootDisposable.dispose();
        }
        troubleshootDisposable = helpCenterRepository.getTroubleshootData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(troubleshootBean -> {
                    // Same order as getContact: the code first, then the list only when the code
                    // equals UrlConstants.SUCCESS.
                    troubleshootCode.setValue(troubleshootBean.getCode());
                    if (troubleshootBean.getCode() == UrlConstants.SUCCESS) {
                        troubleshootData.setValue(troubleshootBean.getData());
                    } else {
                        errorLiveData.setValue(new ErrorMessageBean(null, troubleshootBean.getMsg(), null));
                    }
                }, throwable -> {
                    errorLiveData.setValue(new ErrorMessageBean(null, "网络异常", null));
                });

    }

    /**
     * Unlike the other loads, this one publishes no response code, so a failed reply shows only
     * through errorLiveData, and feedbackData keeps its last list.
     */
    public void getFeedback(String userID) {
        if (getFeedbackListDisposable != null && !getFeedbackListDisposable.isDisposed()) {
            getFeedbackListDisposable.dispose();
        }
        getFeedbackListDisposable = helpCenterRepository.getFeedbackList(userID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(feedbackListBean -> {
                    if (feedbackListBean.getCode() == UrlConstants.SUCCESS) {
                        feedbackData.setValue(feedbackListBean.getData());
                    } else {
                        errorLiveData.setValue(new ErrorMessageBean(null, feedbackListBean.getMsg(), null));
                    }
                }, throwable -> {
                    errorLiveData.setValue(new ErrorMessageBean(null, "网络异常", null));
                });
    }


    //提交问题反馈
    public void setFeedback(String userID, String content) {
        if (submitFeedbackDisposable != null && !submitFeedbackDisposable.isDisposed()) {
            submitFeedbackDisposable.dispose();
        }
        submitFeedbackDisposable = helpCenterRepository.setFeedback(userID, content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(submitFeedback -> {
                    // The whole reply is published even on failure, so observers of
                    // submitFeedbackBean must check its code themselves; a non-success reply also
                    // posts its message as an error.
                    submitFeedbackBean.setValue(submitFeedback);
                    if (submitFeedback.getCode() != UrlConstants.SUCCESS) {
                        errorLiveData.setValue(new ErrorMessageBean(null, submitFeedback.getMsg(), null));

                    }
                }, throwable -> {
                    errorLiveData.setValue(new ErrorMessageBean(null, "网络异常", null));

                });
    }

    @Override
    protected void onCleared() {
        // Each handle is disposed only if it is still active and is then cleared; super.onCleared
        // runs after all four handles are released.
        if (troubleshootDisposable != null && !troubleshootDisposable.isDisposed()) {
            troubleshootDisposable.dispose();
            troubleshootDisposable = null;

        }
        if (contactDisposable != null && !contactDisposable.isDisposed()) {
            contactDisposable.dispose();
            contactDisposable = null;
        }
        if (getFeedbackListDisposable != null && !getFeedbackListDisposable.isDisposed()) {
            getFeedbackListDisposable.dispose();
            getFeedbackListDisposable = null;
        }
        if (submitFeedbackDisposable != null && !submitFeedbackDisposable.isDisposed()) {
            submitFeedbackDisposable.dispose();
            submitFeedbackDisposable = null;
        }
        super.onCleared();
    }


    public HelpCenterViewModel(@NonNull Application application) {
        super(application);
        // The repository is created here rather than passed in, so each view model instance owns
        // its own repository object.
        helpCenterRepository = new HelpCenterRepository();
        troubleshootCode = new MutableLiveData<>();
        contactCode = new MutableLiveData<>();
        submitFeedbackBean = new MutableLiveData<>();
        troubleshootData = new MutableLiveData<>();
        feedbackData = new MutableLiveData<>();
        contactData = new MutableLiveData<>();
    }

}
