// Replacement of library RxPermissions (not served): asks for runtime permissions through a headless fragment
// of the activity and emits whether all of them are granted.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableTransformer;

public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final FragmentActivity activity;
    private final PermissionsFragment fragment;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment found = manager.findFragmentByTag(TAG);
        if (found instanceof PermissionsFragment) {
            fragment = (PermissionsFragment) found;
        } else {
            fragment = new PermissionsFragment();
            manager.beginTransaction().add(fragment, TAG).commitNow();
        }
    }

    /** For each upstream item, asks for the permissions and emits true if all are granted. */
    public <T> ObservableTransformer<T, Boolean> ensure(final String... permissions) {
        return upstream -> upstream.concatMap(item -> request(permissions));
    }

    /** Emits once whether all permissions are granted, asking for the missing ones, then completes. */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(emitter -> {
            boolean granted = true;
            for (String permission : permissions) {
                granted &= ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) {
                emitter.onNext(true);
                emitter.onComplete();
            } else {
                // Asks again for every listed permission, granted ones included, where the library
                // asks only for those not yet granted.
                fragment.ask(permissions, emitter);
            }
        });
    }

    /**
     * Not retained across configuration changes, unlike the library's fragment, which calls
     * setRetainInstance(true).
     */
    public static class PermissionsFragment extends Fragment {
        private final SparseArray<ObservableEmitter<Boolean>> pending = new SparseArray<>();
        private int nextCode = 1;

        void ask(String[] permissions, ObservableEmitter<Boolean> emitter) {
            int code = nextCode;
            // Codes run from 1 to 255 and then wrap (255 % 255 + 1 = 1), where the library uses
            // one fixed code.
            nextCode = nextCode % 0xff + 1;
            pending.put(code, emitter);
            requestPermissions(permissions, code);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            ObservableEmitter<Boolean> emitter = pending.get(requestCode);
            if (emitter == null) {
                return;
            }
            pending.remove(requestCode);
            boolean granted = grantResults.length == permissions.length && grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            emitter.onNext(granted);
            emitter.onComplete();
        }
    }
}
