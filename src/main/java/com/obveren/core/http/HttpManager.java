/*
 * Subscribes RxJava observables of HTTP results and delivers the outcome on the Android main
 * thread to callback interfaces. subscribe2 handles one observable; subscribeZip2 to subscribeZip5
 * combine two to five sources with Observable.zip, pack each combined emission into an Object
 * array and unpack it into onSuccess. Failures take one path: a 401 HttpException first tries a
 * public on401 method on the callback by reflection, and anything else is converted by
 * ErrorConvertor into a code and message for onError. A RequestCallback2 in subscribe2 gets the
 * raw throwable instead. Exceptions thrown by callbacks are reported, never rethrown, and the
 * returned Disposable lets callers cancel.
 */
package com.obveren.core.http;

import com.obveren.core.util.ErrorReporter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function3;
import io.reactivex.functions.Function4;
import io.reactivex.functions.Function5;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Method;

import retrofit2.HttpException;

public class HttpManager {

    /**
     * Argument list for the reflective on401 calls, which take no parameters.
     */
    private static final Object[] EMPTY_ARGS = new Object[0];
    private static final Consumer<Object> NO_OP_CONSUMER = new Consumer<Object>() {
        @Override
        public void accept(@NonNull Object o) throws Exception {
        }
    };

    /**
     * Runs the source on a new thread for each subscription and delivers both results and errors
     * on the main thread. Returns null if building the subscription throws, so callers must allow
     * for a null Disposable.
     */
    @SuppressWarnings("unchecked")
    public static <T> Disposable subscribe2(Observable<T> observable, final HttpCallback<T> callback) {
        Disposable disposable = null;
        try {
            disposable = observable
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<T>() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void accept(@NonNull T result) throws Exception {
                            // If onSuccess throws, the error is reported and the same callback
                            // then gets onError with UNKNOWN_ERROR, so one emission can lead to
                            // both calls.
                            try {
                                callback.onSuccess(result);
                            } catch (Throwable e) {
                                ErrorReporter.report(e);
                                try {
                                    callback.onError(ServerResultCode.UNKNOWN_ERROR, "Unknown Error");
                                } catch (Throwable e1) {
                                    ErrorReporter.report(e1);
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                            try {
                                // RequestCallback2 subclasses get the original throwable and skip
                                // both the 401 lookup and the conversion; their code-and-message
                                // onError is empty.
                                if (callback instanceof RequestCallback2) {
                                    ((RequestCallback2) callback).onError(throwable);
                                } else {
                                    // On 401 the callback may handle it itself. getMethod finds
                                    // only a public on401 with no parameters, including an
                                    // inherited one, and throws when there is none.
                                    if (throwable instanceof HttpException && 401 == ((HttpException) throwable).code()) {
                                        try {
                                            Method method = callback.getClass().getMethod("on401");
                                            if (method != null) {
                                                method.setAccessible(true);
                                                // When on401 runs without throwing, onError is not
                                                // called for this failure.
                                                method.invoke(callback, EMPTY_ARGS);
                                                return;
                                            }
                                        } catch (Throwable e) {
                                            // Reached when on401 is absent or throws; the failure
                                            // then falls through to the conversion and onError
                                            // like any other.
                                            ErrorReporter.report(e);
                                        }
                                    }
                                    // For example, a ConnectException gives NETWORK_ERROR with the
                                    // network message, and a 500 response gives SERVER_DOWN with
                                    // the server-busy message.
                                    ErrorConvertor.ErrorResult errorResult = ErrorConvertor.convert(throwable);
                                    callback.onError(errorResult.code, errorResult.message);
                                }
                            } catch (Throwable e) {
                                // Anything thrown by the callback while handling the error is
                                // reported here instead of propagating out of the error consumer.
                                ErrorReporter.report(e);
                            }
                        }
                    });
        } catch (Throwable e) {
            // Covers failures while assembling or subscribing, such as a null observable; the
            // method then returns null.
            ErrorReporter.report(e);
        }
        return disposable;
    }

    /**
     * Runs the combined sources on the io scheduler and delivers on the main thread. An error from
     * either source ends the zip and reaches the error consumer once.
     */
    @SuppressWarnings("unchecked")
    public static <X, Y> Disposable subscribeZip2(Observable<X> observable1, Observable<Y> observable2, final DualResultCallback<X, Y> callback) {
        Disposable disposable = null;
        try {
            // zip emits once per pair of items matched by position, so two single-response
            // requests give one onSuccess. If one source completes without emitting, onSuccess
            // never runs and no error is raised.
            disposable = Observable.zip(observable1, observable2, new BiFunction<X, Y, Object>() {
                @Override
                public Object apply(@NonNull X o, @NonNull Y o2) throws Exception {
                    // Packing into an array lets one Consumer carry both values; the casts below
                    // are unchecked, so a type mismatch surfaces only where the callback uses the
                    // values.
                    return new Object[]{o, o2};
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(@NonNull Object o) throws Exception {
                            try {
                                // Index 0 holds observable1's item and index 1 holds observable2's
                                // item, in the zip argument order.
                                Object[] objects = (Object[]) o;
                                callback.onSuccess((X) objects[0], (Y) objects[1]);
                            } catch (Throwable e) {
                                ErrorReporter.report(e);
                                try {
                                    // With no override, DualResultCallback's default onError
                                    // forwards this to onFailure.
                                    callback.onError(ServerResultCode.UNKNOWN_ERROR, "Unknown Error");
                                } catch (Throwable e1) {
                                    ErrorReporter.report(e1);
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                            try {
                                // This has no raw-throwable branch; every failure takes the on401
                                // path or the ErrorConvertor path.
                                if (throwable instanceof HttpException && 401 == ((HttpException) throwable).code()) {
                                    try {
                                        // DualResultCallback declares no on401, so this succeeds
                                        // only when the concrete callback class adds a public one.
                                        Method method = callback.getClass().getMethod("on401");
                                        if (method != null) {
                                            method.setAccessible(true);
                                            method.invoke(callback, EMPTY_ARGS);
                                            return;
                                        }
                                    } catch (Throwable e) {
                                        ErrorReporter.report(e);
                                    }
                                }
                                // For example, a 400 whose body has error code 24 passes
                                // IS_BINDED_WECHAT with the server's description.
                                ErrorConvertor.ErrorResult errorResult = ErrorConvertor.convert(throwable);
                                callback.onError(errorResult.code, errorResult.message);
                            } catch (Throwable e) {
                                ErrorReporter.report(e);
                            }
                        }
                    });
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
        return disposable;
    }

    /**
     * Same flow as subscribeZip2 for three sources, delivered to a TripleResultCallback.
     */
    @SuppressWarnings("unchecked")
    public static <X, Y, Z> Disposable subscribeZip3(Observable<X> observable1, Observable<Y> observable2, Observable<Z> observable3, final TripleResultCallback<X, Y, Z> callback) {
        Disposable disposable = null;
        try {
            // The n-th triple is emitted only after all three sources have emitted their n-th
            // item; items left over when the shortest source completes are not delivered.
            disposable = Observable.zip(observable1, observable2, observable3, new Function3<X, Y, Z, Object>() {
                @Override
                public Object apply(@NonNull X o, @NonNull Y o2, @NonNull Z o3) throws Exception {
                    return new Object[]{o, o2, o3};
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Object>() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void accept(@NonNull Object result) throws Exception {
                            try {
                                Object[] objects = (Object[]) result;
                                // objects[2] holds observable3's item, matching the third zip
                                // argument.
                                callback.onSuccess((X) objects[0], (Y) objects[1], (Z) objects[2]);
                            } catch (Throwable e) {
                                ErrorReporter.report(e);
                                try {
                                    // TripleResultCallback's default onError forwards to onFailure
                                    // unless onError is overridden.
                                    callback.onError(ServerResultCode.UNKNOWN_ERROR, "Unknown Error");
                                } catch (Throwable e1) {
                                    ErrorReporter.report(e1);
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                            try {
                                // Same 401 handling as the other forms; on401 must be a public
                                // method on the concrete callback class.
                                if (throwable instanceof HttpException && 401 == ((HttpException) throwable).code()) {
                                    try {
                                        Method method = callback.getClass().getMethod("on401");
                                        if (method != null) {
                                            method.setAccessible(true);
                                            method.invoke(callback, EMPTY_ARGS);
                                            return;
                                        }
                                    } catch (Throwable e) {
                                        ErrorReporter.report(e);
                                    }
                                }
                                // Any throwable not handled by on401 ends up here, including a
                                // LogicException raised inside a source, whose own code and
                                // message are passed on.
                                ErrorConvertor.ErrorResult errorResult = ErrorConvertor.convert(throwable);
                                callback.onError(errorResult.code, errorResult.message);
                            } catch (Throwable e) {
                                ErrorReporter.report(e);
                            }
                        }
                    });
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
        return disposable;
    }

    /**
     * Four-source form of the same zip-and-unpack flow, delivered to a QuadResultCallback.
     */
    @SuppressWarnings("unchecked")
    public static <X, Y, Z, T> Disposable subscribeZip4(Observable<X> observable1, Observable<Y> observable2, Observable<Z> observable3, Observable<T> observable4, final QuadResultCallback<X, Y, Z, T> callback) {
        Disposable disposable = null;
        try {
            // One combined emission needs an item from each of the four sources; a single failing
            // source ends the whole zip.
            disposable = Observable.zip(observable1, observable2, observable3, observable4, new Function4<X, Y, Z, T, Object>() {
                @Override
                public Object apply(@NonNull X o, @NonNull Y o2, @NonNull Z o3, @NonNull T o4) throws Exception {
                    return new Object[]{o, o2, o3, o4};
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Object>() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void accept(@NonNull Object result) throws Exception {
                            try {
                                Object[] objects = (Object[]) result;
                                // Array positions 0 to 3 follow the order of observable1 to
                                // observable4.
                                callback.onSuccess((X) objects[0], (Y) objects[1], (Z) objects[2], (T) objects[3]);
                            } catch (Throwable e) {
                                ErrorReporter.report(e);
                                try {
                                    // QuadResultCallback has no onFailure, so this goes straight
                                    // to the implementer's required onError.
                                    callback.onError(ServerResultCode.UNKNOWN_ERROR, "Unknown Error");
                                } catch (Throwable e1) {
                                    ErrorReporter.report(e1);
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                            try {
                                // A 401 from any one of the four requests triggers a single on401
                                // call for the combined callback.
                                if (throwable instanceof HttpException && 401 == ((HttpException) throwable).code()) {
                                    try {
                                        Method method = callback.getClass().getMethod("on401");
                                        if (method != null) {
                                            method.setAccessible(true);
                                            method.invoke(callback, EMPTY_ARGS);
                                            return;
                                        }
                                    } catch (Throwable e) {
                                        ErrorReporter.report(e);
                                    }
                                }
                                // One code and message describe the failure of the combined
                                // request, whichever source failed.
                                ErrorConvertor.ErrorResult errorResult = ErrorConvertor.convert(throwable);
                                callback.onError(errorResult.code, errorResult.message);
                            } catch (Throwable e) {
                                ErrorReporter.report(e);
                            }
                        }
                    });
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
        return disposable;
    }

    /**
     * Five-source form of the same flow, delivered to a QuinCallback whose onError must be
     * implemented.
     */
    @SuppressWarnings("unchecked")
    public static <X, Y, Z, T, B> Disposable subscribeZip5(Observable<X> observable1, Observable<Y> observable2, Observable<Z> observable3, Observable<T> observable4, Observable<B> observable5, final QuinCallback<X, Y, Z, T, B> callback) {
        Disposable disposable = null;
        try {
            // Function5 packs the five items into one array so that a single Consumer type can
            // carry them.
            disposable = Observable.zip(observable1, observable2, observable3, observable4, observable5, new Function5<X, Y, Z, T, B, Object>() {
                @Override
                public Object apply(@NonNull X o, @NonNull Y o2, @NonNull Z o3, @NonNull T o4, @NonNull B o5) throws Exception {
                    return new Object[]{o, o2, o3, o4, o5};
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Object>() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void accept(@NonNull Object result) throws Exception {
                            try {
                                Object[] objects = (Object[]) result;
                                // Positions 0 to 4 follow the order of observable1 to observable5.
                                callback.onSuccess((X) objects[0], (Y) objects[1], (Z) objects[2], (T) objects[3], (B) objects[4]);
                            } catch (Throwable e) {
                                ErrorReporter.report(e);
                                try {
                                    callback.onError(ServerResultCode.UNKNOWN_ERROR, "Unknown Error");
                                } catch (Throwable e1) {
                                    ErrorReporter.report(e1);
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                            try {
                                // Same 401 handling: a successful on401 call suppresses onError
                                // for this failure.
                                if (throwable instanceof HttpException && 401 == ((HttpException) throwable).code()) {
                                    try {
                                        Method method = callback.getClass().getMethod("on401");
                                        if (method != null) {
                                            method.setAccessible(true);
                                            method.invoke(callback, EMPTY_ARGS);
                                            return;
                                        }
                                    } catch (Throwable e) {
                                        ErrorReporter.report(e);
                                    }
                                }
                                // ErrorConvertor first asks its registered handlers, so one of
                                // them can replace the message shown here.
                                ErrorConvertor.ErrorResult errorResult = ErrorConvertor.convert(throwable);
                                callback.onError(errorResult.code, errorResult.message);
                            } catch (Throwable e) {
                                ErrorReporter.report(e);
                            }
                        }
                    });
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
        return disposable;
    }

    // 同一方法的其他调用名称

    public static <T> Disposable execute(Observable<T> observable, HttpCallback<T> callback) {
        // Delegates unchanged, so threading, error handling and the possible null return are those
        // of subscribe2.
        return subscribe2(observable, callback);
    }

    public static <T> Disposable request(Observable<T> observable, HttpCallback<T> callback) {
        // Same as subscribe2, under another name.
        return subscribe2(observable, callback);
    }

    public static <T> Disposable enqueue(Observable<T> observable, HttpCallback<T> callback) {
        // Same as subscribe2; despite the name, nothing is queued beyond the RxJava subscription.
        return subscribe2(observable, callback);
    }

    public static <T> Disposable send(Observable<T> observable, HttpCallback<T> callback) {
        // Same as subscribe2, under another name.
        return subscribe2(observable, callback);
    }

    public static <X, Y> Disposable execute(Observable<X> observable1, Observable<Y> observable2, DualResultCallback<X, Y> callback) {
        // The overload is chosen by the number of observables and the callback type; two sources
        // route to subscribeZip2.
        return subscribeZip2(observable1, observable2, callback);
    }

    public static <X, Y, Z> Disposable execute(Observable<X> observable1, Observable<Y> observable2, Observable<Z> observable3, TripleResultCallback<X, Y, Z> callback) {
        // Three sources with a TripleResultCallback route to subscribeZip3.
        return subscribeZip3(observable1, observable2, observable3, callback);
    }

    public static <X, Y, Z, T> Disposable execute(Observable<X> observable1, Observable<Y> observable2, Observable<Z> observable3, Observable<T> observable4, QuadResultCallback<X, Y, Z, T> callback) {
        // Four sources with a QuadResultCallback route to subscribeZip4.
        return subscribeZip4(observable1, observable2, observable3, observable4, callback);
    }
}
