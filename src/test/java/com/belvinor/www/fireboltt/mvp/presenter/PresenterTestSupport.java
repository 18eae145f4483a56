package com.belvinor.www.fireboltt.mvp.presenter;

import android.app.Application;
import android.content.Context;

import com.belvinor.www.fireboltt.http.ApiRetrofit;
import com.belvinor.www.fireboltt.util.StartupHelper;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the app's start does for the presenters (a fresh database, the Retrofit client), with the
 * Rx chains run in place; and views of any contract that record what they are shown.
 */
final class PresenterTestSupport {

    private PresenterTestSupport() {
    }

    /** Opens a new database and client for this test's application; Rx work runs on the caller. */
    static void start(Application app) throws Exception {
        for (Class<?> singleton : new Class<?>[]{StartupHelper.class, ApiRetrofit.class}) {
            for (Field field : singleton.getDeclaredFields()) {
                if (field.getType() == singleton) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        StartupHelper.init(app);
        ApiRetrofit.init(app);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
    }

    static void stop() {
        StartupHelper.getInstance().getDaoSession().getDatabase().close();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /** A view that answers getHostContext and keeps the calls it gets, by method name. */
    static final class Calls implements InvocationHandler {
        final List<String> names = new ArrayList<>();
        private final Map<String, Object[]> last = new HashMap<>();
        private final Context context;

        private Calls(Context context) {
            this.context = context;
        }

        static <V> V view(Class<V> type, Context context, Calls[] out) {
            out[0] = new Calls(context);
            return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, out[0]));
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            if (method.getName().equals("getHostContext")) {
                return context;
            }
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? (Object) System.identityHashCode(proxy) : "view";
            }
            names.add(method.getName());
            last.put(method.getName(), args == null ? new Object[0] : args);
            return null;
        }

        /** The first argument of the last call of this method (null when it never came). */
        @SuppressWarnings("unchecked")
        <T> T arg(String method) {
            Object[] args = last.get(method);
            return args == null || args.length == 0 ? null : (T) args[0];
        }
    }
}
