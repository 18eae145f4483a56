/* Stand-in for RxPermissions: asks for runtime permissions through the framework (see
   PermissionAsker) when the returned Observable is subscribed. request emits one Boolean, true
   only when all are granted; requestEach emits one Permission per name. */
package com.tbruyelle.rxpermissions2;

import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;

public class RxPermissions {

    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(String... permissions) {
        return Observable.create(emitter -> PermissionAsker.ask(activity, permissions, (names, granted, rationale) -> {
            boolean all = true;
            for (boolean g : granted) {
                all &= g;
            }
            emitter.onNext(all);
            emitter.onComplete();
        }));
    }

    public Observable<Permission> requestEach(String... permissions) {
        return Observable.create(emitter -> PermissionAsker.ask(activity, permissions, (names, granted, rationale) -> {
            for (int i = 0; i < names.length; i++) {
                emitter.onNext(new Permission(names[i], granted[i], rationale[i]));
            }
            emitter.onComplete();
        }));
    }
}
