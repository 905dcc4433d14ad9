/*
 * Exposes user-account, device, vision-record and payment server calls to the UI as LiveData, with
 * each call running from a public method to UserCenterRepository, through an RxJava stream, and
 * into a LiveData field. Every public request method has the same shape: cancel the previous
 * subscription for that request kind, subscribe on the IO scheduler, switch to the main thread,
 * then publish either the response data to its own LiveData or a message to the inherited
 * errorLiveData. Transport failures collapse into one fixed network-error message with a null
 * code. Each request kind owns one Disposable slot, so at most one subscription per kind is live,
 * and onCleared disposes them when the ViewModel is destroyed.
 */
package com.valrorix.dongeyesglasses.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.valrorix.dongeyesglasses.base.BaseViewModel;
import com.valrorix.dongeyesglasses.constants.UrlConstants;
import com.valrorix.dongeyesglasses.model.entity.ErrorMessageBean;
import com.valrorix.dongeyesglasses.model.entity.response.AboutAPPDataBean;
import com.valrorix.dongeyesglasses.model.entity.response.BalancedRecordBean;
import com.valrorix.dongeyesglasses.model.entity.response.BindDeviceDataBean;
import com.valrorix.dongeyesglasses.model.entity.response.ChartForVisionBean;
import com.valrorix.dongeyesglasses.model.entity.response.DailyReportBean;
import com.valrorix.dongeyesglasses.model.entity.response.FirstBindOptometryDataBean;
import com.valrorix.dongeyesglasses.model.entity.response.MyDeviceDataBean;
import com.valrorix.dongeyesglasses.model.entity.response.MyTrainingDataBean;
import com.valrorix.dongeyesglasses.model.entity.response.NewQueryPersonalInformationBean;
import com.valrorix.dongeyesglasses.model.entity.response.QueryPersonalInformationBean;
import com.valrorix.dongeyesglasses.model.entity.response.RechargeRecordBean;
import com.valrorix.dongeyesglasses.model.entity.response.ReviewRecordBean;
import com.valrorix.dongeyesglasses.model.entity.response.UnbindingEquipmentDataBean;
import com.valrorix.dongeyesglasses.model.entity.response.UsageRecordBean;
import com.valrorix.dongeyesglasses.model.repository.UserCenterRepository;
import com.orhanobut.logger.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

/**
 * Every public request method returns void at once; its result arrives later on the main thread,
 * through a LiveData field or through errorLiveData.
 */
public class UserCenterViewModel extends BaseViewModel {
    /**
     * One Disposable slot per request kind, holding only the latest subscription for that kind;
     * null means that kind has not been requested yet or was cleared in onCleared.
     */
    private Disposable myBalanceDisposable = null;
    private Disposable queryPersonalInformationDisposable = null;
    private Disposable setPersomalAvatarDisposable = null;
    private Disposable personalInformationDisposable = null;
    private Disposable reviewDataDisposable = null;
    private Disposable usageRcordDisposable = null;
    private Disposable inquireReviewDataDisposable = null;
    private Disposable dailyReportDisposable = null;
    private Disposable balancedRecordDisposable = null;
    private Disposable balancedExtractDisposable = null;
    private Disposable visionShowDisposable = null;
    private Disposable payInfoDisposable = null;
    private Disposable rechargeRecordDisposable = null;
    private Disposable myDeviceDataDisposable = null;
    private Disposable myAPPDataDisposable = null;
    private Disposable unbindingEquipmentDataDisposable = null;
    private Disposable firstBindAddOptometryDataDisposable = null;
    private Disposable bindDeviceDataDisposable = null;
    private Disposable myTrainingDataDisposable = null;
    private Disposable newQueryPersonalInformationDisposable = null;
    /**
     * Created here rather than passed in, so every instance of this ViewModel builds its own
     * repository, and all of its requests go through that one object.
     */
    private UserCenterRepository repository = new UserCenterRepository();
    /**
     * Holds the balance text from the last successful getMyBalance. As with every LiveData here, a
     * newly attached observer at once receives the last stored value, so an earlier result stays
     * visible until the next success replaces it.
     */
    public MutableLiveData<String> myBalanceStr = new MutableLiveData<>();
    /**
     * Only ever receives the success code from setPersonalAvatar, because failures go to
     * errorLiveData instead; a change here therefore signals only success.
     */
    public MutableLiveData<Integer> personalAvatarCode = new MutableLiveData<>();
    public MutableLiveData<QueryPersonalInformationBean.DataBean> queryPersonalInformationDataBean = new MutableLiveData<>();
    /**
     * Receives the raw response code of every balance-extraction reply, success or not, just
     * before the same code and message go to errorLiveData.
     */
    public MutableLiveData<Integer> extractStatus = new MutableLiveData<>();
    public MutableLiveData<BalancedRecordBean.DataBean> balancedRecordDataBean = new MutableLiveData<>();
    public MutableLiveData<List<UsageRecordBean.DataBean>> showTimeList = new MutableLiveData<>();
    public MutableLiveData<List<ReviewRecordBean.DataBean>> reviewRecordList = new MutableLiveData<>();
    public MutableLiveData<List<DailyReportBean.DataBean>> dailyReportList = new MutableLiveData<>();
    public MutableLiveData<List<RechargeRecordBean.DataBean>> rechargeRecordList = new MutableLiveData<>();
    public MutableLiveData<List<ChartForVisionBean.DataBean>> visionShowList = new MutableLiveData<>();
    public MutableLiveData<String> payInfoStr = new MutableLiveData<>();
    public MutableLiveData<MyDeviceDataBean.DataBean> myDeviceDataBean = new MutableLiveData<>();
    public MutableLiveData<AboutAPPDataBean.DataBean> myAPPDataBean = new MutableLiveData<>();
    /**
     * Holds the whole bind response rather than its data part, and only when the reply's code is
     * the success code.
     */
    public MutableLiveData<BindDeviceDataBean> bindDeviceDataBean = new MutableLiveData<>();
    public MutableLiveData<UnbindingEquipmentDataBean> unbindingEquipmentDataBean = new MutableLiveData<>();
    /**
     * Receives every first-bind response unfiltered, including failure codes, so observers must
     * check the code themselves.
     */
    public MutableLiveData<FirstBindOptometryDataBean> firstBindOptometryDataBean = new MutableLiveData<>();
    public MutableLiveData<MyTrainingDataBean.DataBean> myTrainingDataBean = new MutableLiveData<>();
    /**
     * Filled by newQueryPersonalInformation and kept apart from queryPersonalInformationDataBean,
     * so the two queries can be observed independently.
     */
    public MutableLiveData<NewQueryPersonalInformationBean.DataBean> newQueryPersonalInformationDataBean = new MutableLiveData<>();
    /**
     * Passes the Application up to BaseViewModel, through which errorLiveData is inherited; every
     * request method here reports to it.
     */
    public UserCenterViewModel(Application application) {
        super(application);
    }

    //获取账户余额
    public void getMyBalance(String userID){
        // Disposing an earlier subscription that is still running stops its result from being
        // delivered, so a slow older reply cannot overwrite the balance from a newer call. A
        // finished or already disposed one is simply replaced.
        if (null != myBalanceDisposable && !myBalanceDisposable.isDisposed()) {
            myBalanceDisposable.dispose();
        }
        // subscribeOn moves the repository call off the main thread, and observeOn brings the
        // result back to it, which LiveData.setValue requires; without observeOn, setValue would
        // throw on the IO thread.
        myBalanceDisposable = repository.getMyBalance(userID).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(bean -> {
            // Only a code equal to UrlConstants.SUCCESS counts as success; any other code is
            // treated as a server-side failure, and its message is passed on unchanged.
            if (bean.getCode() == UrlConstants.SUCCESS) {
                // If a success reply carries no data, getData().getMoney() throws inside this
                // callback. RxJava then routes that exception to the error consumer below, so the
                // user sees the network-error message instead.
                myBalanceStr.setValue(bean.getData().getMoney());
            } else {
                // The error bean gets a null code and only the server message, so observers cannot
                // tell from it which request failed or with which code.
                errorLiveData.setValue(new ErrorMessageBean( null,bean.getMsg(), null));
            }
            // Logging runs after the LiveData update in both branches, so the whole response is
            // logged whether or not it succeeded.
            Logger.d(bean);
        }, throwable -> {
            // Any exception from the stream ends here, including one thrown while handling a
            // reply, and is reported with a null code and the same fixed message, so the actual
            // cause is not passed on.
            errorLiveData.setValue(new ErrorMessageBean( null,"网络异常",null));
        });
    }

    //获取训练数据
    public void getMyTrainingData(String userId){
        if (null != myTrainingDataDisposable && !myTrainingDataDisposable.isDisposed()) {
            myTrainingDataDisposable.dispose();
        }
        // Uses the same cancel-then-subscribe pattern as getMyBalance; on success the data object
        // is published as is, which may be null if the server sent none.
        myTrainingDataDisposable = repository.getMyTrainingData(userId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(bean -> {
            if (bean.getCode() == UrlConstants.SUCCESS) {
                myTrainingDataBean.setValue(bean.getData());
            } else {
                errorLiveData.setValue(new ErrorMessageBean( null,bean.getMsg(), null));
            }
            Logger.d(bean);
        }, throwable -> {
            errorLiveData.setValue(new ErrorMessageBean( null,"网络异常",null));
        });
    }


    //获取个人信息
    public void queryPersonalInformation(String userID){
        if (null != queryPersonalInformationDisposable && !queryPersonalInformationDisposable.isDisposed()) {
            queryPersonalInformationDisposable.dispose();
        }
        // Publishes to queryPersonalInformationDataBean. newQueryPersonalInformation uses a
        // different repository call and a different LiveData, and the two do not cancel each
        // other.
        queryPersonalInformationDisposable = repository.queryPersonalInformation(userID).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(bean -> {
            if (bean.getCode() == UrlConstants.SUCCESS) {
                queryPersonalInformationDataBean.setValue(bean.getData());
            } else {
                errorLiveData.setValue(new ErrorMessageBean( null,bean.getMsg(), null));
            }
            Logger.d(bean);
        }, throwable -> {
            errorLiveData.setValue(new ErrorMessageBean( null,"网络异常",null));
        });
    }

    //获取个人信息
    public void newQueryPersonalInformation(String userID){
        if (null != newQueryPersonalInformationDisposable && !newQueryPersonalInformationDisposable.isDisposed()) {
            newQueryPersonalInformationDisposable.dispose();
        }
        // Has its own Disposable slot, so running it alongside queryPersonalInformation keeps both
        // requests alive and both results are delivered.
        newQueryPersonalInformationDisposable = repository.newQueryPersonalInformation(userID).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(bean -> {
            if (bean.getCode() == UrlConstants.SUCCESS) {
                newQueryPersonalInformationDataBean.setValue(bean.getData());
            } else {
                errorLiveData.setValue(new ErrorMessageBean( null,bean.getMsg(), null));
            }
            Logger.d(bean);
        }, throwable -> {
            errorLiveData.setValue(new ErrorMessageBean( null,"网络异常",null));
        });
    }


    //设置个人头像
    public void setPersonalAvatar(String avatarFilePath){
        if (null != setPersomalAvatarDisposable && !setPersomalAvatarDisposable.isDisposed()) {
            setPersomalAvatarDisposable.dispose();
        }
        // The file path goes straight to the repository; this method does not check that the file
        // exists.
        setPersomalAvatarDisposable = repository.setPersonalAvatar(avatarFilePath).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(bean -> {
            if (bean.getCode() == UrlConstants.SUCCESS) {
                // On success the published value is the success code itself, so every successful
                // upload sets the same value.
                personalAvatarCode.setValue(bean.getCode());
            } else {
                // Unlike the read requests, the failure code is kept in the error bean here, next
                // to the server message.
                errorLiveData.setValue(new ErrorMessageBean( bean.getCode(),bean.getMsg(), null));
            }
            Logger.d(bean);
        }, throwable -> {
            errorLiveData.setValue(new ErrorMessageBean( null,"网络异常",null));
        });
    }

    //设置个人信息
    public void setPersonalInformation(String userID, int type, String value){
        // A second call before the first reply arrives stops delivery of the first reply, although
        // the earlier request may already have reached the server.
        if (null != personalInformationDisposable && !personalInformationDisposable.isDisposed()) {
            personalInformationDisposable.dispose();
        }
        personalInformationDisposable = repository.setPersonalInformation(userID,type,value).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(bean -> {
            // Every reply, success included, is posted to errorLiveData with its code and message.
            // Observers of errorLiveData act as the result channel for this update and must
            // compare the code against UrlConstants.SUCCESS themselves.
            errorLiveData.setValue(new ErrorMessageBean( bean.getCode(),bean.getMsg(), null));
            Logger.d(bean);
        }, throwable -> {
            errorLiveData.setValue(new ErrorMessageBean( null,"网络异常",null));
        });
    }

    //提交检查数据
    public void setReviewData(String userId, String odPreVision, String osPreVision, String ouPreVision,
                              String odCorrectVision, String osCorrectVision, String ouCorrectVision, String refractiveStatus,
                              String odBallscope, String osBallscope, String odColumnscope, String osColumnscope,
                              String odAxial, String osAxial, String addRange, String adjustRange){
        // A quick second submission cancels delivery of the first reply, so only the latest
        // submission's result is reported, even if the server stored both.
        if (null != reviewDataDisposable && !reviewDataDisposable.isDisposed()) {
            reviewDataDisposable.dispose();
        }
        // All sixteen arguments are Strings passed by position, so the order here must match the
        // repository method exactly; a swap still compiles and sends values under the wrong
        // fields.
        reviewDataDisposable = repository.setReviewData(userId,odPreVision,osPreVision,ouPreVision,odCorrectVision,osCorrectVision,ouCorrectVision,refractiveStatus,odBallscope,osBallscope,odColumnscope,osColumnscope,odAxial,osAxial,addRange,adjustRange).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(bean -> {
            // As in setPersonalInformation, success and failure both arrive on errorLiveData along
            // with their code.
            errorLiveData.setValue(new ErrorMessageBean( bean.getCode(),bean.getMsg(), null));
            Logger.d(bean);
        }, throwable -> {
            errorLiveData.setValue(new ErrorMessageBean( null,"网络异常",null));
        });
    }

    //第一次配对眼镜 添加检测数据
    public void firstBindAddOptometryData(String userId, String odPreVision, String osPreVision, String ouPreVision,
                              String odCorrectVision, String osCorrectVision, String ouCorrectVision, String refractiveStatus,
                              String odBallscope, String osBallscope, String odColumnscope, String osColumnscope,
                              String odAxial, String osAxial, String addRange, String adjustRange){
        // Takes the same sixteen values in the same order as setReviewData, but calls a different
        // repository method and reports through its own LiveData and Disposable slot.
        if (null != firstBindAddOptometryDataDisposable && !firstBindAddOptometryDataDisposable.isDisposed()) {
            firstBindAddOptometryDataDisposable.dispose();
        }
        firstBindAddOptometryDataDisposable = repository.firstBindAddOptometryData(userId,odPreVision,osPreVision,ouPreVision,odCorrectVision,osCorrectVision,ouCorrectVision,refractiveStatus,odBallscope,osBallscope,odColumnscope,osColumnscope,odAxial,osAxial,addRange,adjustRange).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(bean -> {
            // The whole response is published without checking its code, so failure replies also
            // reach firstBindOptometryDataBean; only stream exceptions go to errorLiveData.
            firstBindOptometryDataBean.setValue(bean);
            Logger.d(bean);
        }, throwable -> {
            errorLiveData.setValue(new ErrorMessageBean( null,"网络异常",null));
        });
    }


    //查询检查记录
    public void getReviewRecord(String userId){
        if (null != inquireReviewDataDisposable && !inquireReviewDataDisposable.isDisposed()) {
            inquireReviewDataDisposable.dispose();
        }
        // The slot inquireReviewDataDisposable is separate from reviewDataDisposable, which
        // setReviewData uses, so reading records and submitting new review data never cancel each
        // other.
        inquireReviewDataDisposable = repository.inquireReviewData(userId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(bean -> {
            if (bean.getCode() == UrlConstants.SUCCESS) {
                reviewRecordList.setValue(bean.getData());
            } else {
                errorLiveData.setValue(new ErrorMessageBean( null,bean.getMsg(), null));
            }
            Logger.d(bean);
        }, throwable -> {
            errorLiveData.setValue(new ErrorMessageBean( null,"网络异常",null));
        });
    }

    //查询我的设备信息
    public void getMyDeviceInformation(String userId){
        if (null != myDeviceDataDisposable && !myDeviceDataDisposable.isDisposed()) {
            myDeviceDataDisposable.dispose();
        }
        // A success reply without data publishes null to myDeviceDataBean, and observers receive
        // it like any other value.
        myDeviceDataDisposable = repository.getMyDeviceInformation(userId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(bean -> {
            if (bean.getCode() == UrlConstants.SUCCESS) {
                myDeviceDataBean.setValue(bean.getData());
            } else {
                errorLiveData.setValue(new ErrorMessageBean( null,bean.getMsg(), null));
            }
            Logger.d(bean);
        }, throwable -> {
            errorLiveData.setValue(new ErrorMessageBean( null,"网络异常",null));
        });
    }

    //查询版本信息
    public void getMyAPPInformation(String appVersion){
        // Repeated calls cancel earlier ones, so only the reply for the last app version requested
        // is published.
        if (null != myAPPDataDisposable && !myAPPDataDisposable.isDisposed()) {
            myAPPDataDisposable.dispose();
        }
        // The platform argument is always "Android"; only the app version comes from the caller.
        myAPPDataDisposable = repository.getMyAPPInformation("Android",appVersion).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(bean -> {
            if (bean.getCode() == UrlConstants.SUCCESS) {
                myAPPDataBean.setValue(bean.getData());
            } else {
                errorLiveData.setValue(new ErrorMessageBean( null,bean.getMsg(), null));
            }
            Logger.d(bean);
        }, throwable -> {
            errorLiveData.setValue(new ErrorMessageBean( null,"网络异常",null));
        });
    }


    //绑定设备
    public void bindDevice(String userID, String deviceID){
        if (null != bindDeviceDataDisposable && !bindDeviceDataDisposable.isDisposed()) {
            bindDeviceDataDisposable.dispose();
        }
        bindDeviceDataDisposable = repository.bindDevice(userID,deviceID).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(bean -> {
            if (bean.getCode() == UrlConstants.SUCCESS) {
                // Unlike the data queries, the whole response object is published here, not only
                // its data part.
                bindDeviceDataBean.setValue(bean);
            } else {
                errorLiveData.setValue(new ErrorMessageBean( null,bean.getMsg(), null));
            }
            Logger.d(bean);
        }, throwable -> {
            errorLiveData.setValue(new ErrorMessageBean( null,"网络异常",null));
        });
    }

    //解绑设备
    public void unbindingEquipment(String userID, String deviceID){
        if (null != unbindingEquipmentDataDisposable && !unbindingEquipmentDataDisposable.isDisposed()) {
            unbindingEquipmentDataDisposable.dispose();
        }
        // Binding and unbinding use separate slots, so an unbind does not cancel a pending bind,
        // and their replies can arrive in either order.
        unbindingEquipmentDataDisposable = repository.unbindingEquipment(userID,deviceID).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(bean -> {
            if (bean.getCode() == UrlConstants.SUCCESS) {
                unbindingEquipmentDataBean.setValue(bean);
            } else {
                errorLiveData.setValue(new ErrorMessageBean( null,bean.getMsg(), null));
            }
            Logger.d(bean);
        }, throwable -> {
            errorLiveData.setValue(new ErrorMessageBean( null,"网络异常",null));
        });
    }

    //查询使用记录
    public void getUsageRecord(String userId){
        if (null != usageRcordDisposable && !usageRcordDisposable.isDisposed()) {
            usageRcordDisposable.dispose();
        }
        usageRcordDisposable = repository.getUsageRecord(userId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(bean -> {
            if (bean.getCode() == UrlConstants.SUCCESS) {
                // An empty list from the server is still published and replaces the previous list.
                showTimeList.setValue(bean.getData());
            } else {
                errorLiveData.setValue(new ErrorMessageBean( null,bean.getMsg(), null));
            }
            Logger.d(bean);
        }, throwable -> {
            errorLiveData.setValue(new ErrorMessageBean( null,"网络异常",null));
        });
    }

    //获取日报数据
    public void getDailyReport(String userId){
        if (null != dailyReportDisposable && !dailyReportDisposable.isDisposed()) {
            dailyReportDisposable.dispose();
        }
        // Uses the same cancel-then-subscribe pattern; on success the daily report list replaces
        // any earlier one, and failures carry only the server message.
        dailyReportDisposable = repository.getDailyReport(userId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(bean -> {
            if (bean.getCode() == UrlConstants.SUCCESS) {
                dailyReportList.setValue(bean.getData());
            } else {
                errorLiveData.setValue(new ErrorMessageBean( null,bean.getMsg(), null));
            }
            Logger.d(bean);
        }, throwable -> {
            errorLiveData.setValue(new ErrorMessageBean( null,"网络异常",null));
        });
    }

    //获取记账记录
    public void getBalanceRecord(String userId){
        if (null != balancedRecordDisposable && !balancedRecordDisposable.isDisposed()) {
            balancedRecordDisposable.dispose();
        }
        balancedRecordDisposable = repository.getBalanceRecord(userId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(bean -> {
            if (bean.getCode() == UrlConstants.SUCCESS) {
                // The balance record arrives as a single data object, unlike the usage, review,
                // daily and recharge records, which arrive as lists.
                balancedRecordDataBean.setValue(bean.getData());
            } else {
                errorLiveData.setValue(new ErrorMessageBean( null,bean.getMsg(), null));
            }
            Logger.d(bean);
        }, throwable -> {
            errorLiveData.setValue(new ErrorMessageBean( null,"网络异常",null));
        });
    }

    //获取视力曲线
    public void getVisionShow(String userId){
        if (null != visionShowDisposable && !visionShowDisposable.isDisposed()) {
            visionShowDisposable.dispose();
        }
        visionShowDisposable = repository.getVisionShow(userId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(bean -> {
            if (bean.getCode() == UrlConstants.SUCCESS) {
                // The list goes to visionShowList unchanged; nothing here sorts or filters it.
                visionShowList.setValue(bean.getData());
            } else {
                errorLiveData.setValue(new ErrorMessageBean( null,bean.getMsg(), null));
            }
            Logger.d(bean);
        }, throwable -> {
            errorLiveData.setValue(new ErrorMessageBean( null,"网络异常",null));
        });
    }

    //获取支付宝充值参数
    public void getAlipayInfo(String userId){
        if (null != payInfoDisposable && !payInfoDisposable.isDisposed()) {
            payInfoDisposable.dispose();
        }
        payInfoDisposable = repository.getAlipayInfo(userId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(bean -> {
            if (bean.getCode() == UrlConstants.SUCCESS) {
                // The payment parameters arrive as one String and are published unchanged; this
                // class does not parse them.
                payInfoStr.setValue(bean.getData());
            } else {
                errorLiveData.setValue(new ErrorMessageBean( null,bean.getMsg(), null));
            }
            Logger.d(bean);
        }, throwable -> {
            errorLiveData.setValue(new ErrorMessageBean( null,"网络异常",null));
        });
    }

    //获取充值记录
    public void getRechargeRecord(String userId){
        if (null != rechargeRecordDisposable && !rechargeRecordDisposable.isDisposed()) {
            rechargeRecordDisposable.dispose();
        }
        rechargeRecordDisposable = repository.getRechargeRecord(userId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(bean -> {
            if (bean.getCode() == UrlConstants.SUCCESS) {
                // On success the recharge list replaces any earlier list; observers receive the
                // new list even if it is empty.
                rechargeRecordList.setValue(bean.getData());
            } else {
                errorLiveData.setValue(new ErrorMessageBean( null,bean.getMsg(), null));
            }
            Logger.d(bean);
        }, throwable -> {
            errorLiveData.setValue(new ErrorMessageBean( null,"网络异常",null));
        });
    }

    //账户余额提现
    public void getBalanceExtract(HashMap<String, String> map ){
        // The map goes to the repository as given, so its keys and values must already match what
        // the extraction request expects; this method adds nothing to it.
        if (null != balancedExtractDisposable && !balancedExtractDisposable.isDisposed()) {
            balancedExtractDisposable.dispose();
        }
        balancedExtractDisposable = repository.getBalanceExtract(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(bean -> {
            // extractStatus is set before errorLiveData. Because setValue notifies active
            // observers at once, observers of extractStatus run first, and every reply, success or
            // failure, reaches both fields.
            extractStatus.setValue(bean.getCode());
            errorLiveData.setValue(new ErrorMessageBean( bean.getCode(),bean.getMsg(), null));
            Logger.d(bean);
        }, throwable -> {
            // On a stream exception extractStatus is not updated, so it keeps the code from the
            // previous extraction reply.
            errorLiveData.setValue(new ErrorMessageBean( null,"网络异常",null));
        });
    }

    @Override
    protected void onCleared() {
        // Calls super first, then disposes each running subscription, so no callback can set
        // LiveData on a ViewModel that has been cleared.
        super.onCleared();
        // A slot is disposed only if it exists and is still running, then set to null. All twenty
        // slots are covered here, so a new Disposable field needs a matching block.
        if (null != myBalanceDisposable && !myBalanceDisposable.isDisposed() ) {
            myBalanceDisposable.dispose();
            myBalanceDisposable = null;
        }
        if (null != balancedRecordDisposable && !balancedRecordDisposable.isDisposed() ) {
            balancedRecordDisposable.dispose();
            balancedRecordDisposable = null;
        }

        if (null != balancedExtractDisposable && !balancedExtractDisposable.isDisposed() ) {
            balancedExtractDisposable.dispose();
            balancedExtractDisposable = null;
        }
        if (null != visionShowDisposable && !visionShowDisposable.isDisposed() ) {
            visionShowDisposable.dispose();
            visionShowDisposable = null;
        }
        if (null != payInfoDisposable && !payInfoDisposable.isDisposed() ) {
            payInfoDisposable.dispose();
            payInfoDisposable = null;
        }
        if (null != personalInformationDisposable && !personalInformationDisposable.isDisposed() ) {
            personalInformationDisposable.dispose();
            personalInformationDisposable = null;
        }
        if (null != queryPersonalInformationDisposable && !queryPersonalInformationDisposable.isDisposed() ) {
            queryPersonalInformationDisposable.dispose();
            queryPersonalInformationDisposable = null;
        }
        if (null != reviewDataDisposable && !reviewDataDisposable.isDisposed() ) {
            reviewDataDisposable.dispose();
            reviewDataDisposable = null;
        }
        if (null != usageRcordDisposable && !usageRcordDisposable.isDisposed() ) {
            usageRcordDisposable.dispose();
            usageRcordDisposable = null;
        }
        if (null != inquireReviewDataDisposable && !inquireReviewDataDisposable.isDisposed() ) {
            inquireReviewDataDisposable.dispose();
            inquireReviewDataDisposable = null;
        }
        if (null != rechargeRecordDisposable && !rechargeRecordDisposable.isDisposed() ) {
            rechargeRecordDisposable.dispose();
            rechargeRecordDisposable = null;
        }
        if (null != setPersomalAvatarDisposable && !setPersomalAvatarDisposable.isDisposed() ) {
            setPersomalAvatarDisposable.dispose();
            setPersomalAvatarDisposable = null;
        }
        if (null != myDeviceDataDisposable && !myDeviceDataDisposable.isDisposed() ) {
            myDeviceDataDisposable.dispose();
            myDeviceDataDisposable = null;
        }
        if (null != myAPPDataDisposable && !myAPPDataDisposable.isDisposed() ) {
            myAPPDataDisposable.dispose();
            myAPPDataDisposable = null;
        }
        if (null != unbindingEquipmentDataDisposable && !unbindingEquipmentDataDisposable.isDisposed() ) {
            unbindingEquipmentDataDisposable.dispose();
            unbindingEquipmentDataDisposable = null;
        }
        if (null != firstBindAddOptometryDataDisposable && !firstBindAddOptometryDataDisposable.isDisposed() ) {
            firstBindAddOptometryDataDisposable.dispose();
            firstBindAddOptometryDataDisposable = null;
        }
        if (null != bindDeviceDataDisposable && !bindDeviceDataDisposable.isDisposed() ) {
            bindDeviceDataDisposable.dispose();
            bindDeviceDataDisposable = null;
        }

        // Slots whose subscriptions already finished are skipped and keep their reference until
        // the ViewModel itself is released.
        if (null != myTrainingDataDisposable && !myTrainingDataDisposable.isDisposed() ) {
            myTrainingDataDisposable.dispose();
            myTrainingDataDisposable = null;
        }
        if (null != newQueryPersonalInformationDisposable && !newQueryPersonalInformationDisposable.isDisposed() ) {
            newQueryPersonalInformationDisposable.dispose();
            newQueryPersonalInformationDisposable = null;
        }
        if (null != dailyReportDisposable && !dailyReportDisposable.isDisposed() ) {
            dailyReportDisposable.dispose();
            dailyReportDisposable = null;
        }
    }
}
