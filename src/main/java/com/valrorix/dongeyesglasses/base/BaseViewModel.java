/*
 * Collects RxJava subscriptions in one CompositeDisposable so they are all disposed when the view
 * model is cleared, and exposes LiveData for loading status and errors that pages observe.
 */
package com.valrorix.dongeyesglasses.base;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.valrorix.dongeyesglasses.model.entity.ErrorMessageBean;
import com.valrorix.dongeyesglasses.model.entity.LoadingStatusBean;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class BaseViewModel extends AndroidViewModel {
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    public MutableLiveData<LoadingStatusBean> loadingStatusLiveData = new MutableLiveData();
    public MutableLiveData<ErrorMessageBean> errorLiveData = new MutableLiveData();

    public BaseViewModel(Application application) {
        super(application);
    }

    /**
     * A null job returns false. Otherwise CompositeDisposable.add decides: after disposal it
     * disposes the job and returns false.
     */
    public boolean addJob(Disposable job) {
        if (job != null) {
            return compositeDisposable.add(job);
        }
        return false;
    }

    public boolean removeJob(Disposable job) {
        if (job != null) {
            return compositeDisposable.remove(job);
        }
        return false;
    }

    /**
     * clear disposes current jobs but keeps the container usable, unlike dispose in onCleared.
     */
    protected void removeAllJobs() {
        compositeDisposable.clear();
    }

    @Override
    protected void onCleared() {
        compositeDisposable.dispose();
        compositeDisposable = null;
        super.onCleared();
    }
}
