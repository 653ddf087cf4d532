package com.evlano.xnxbrowser.browser.api;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * Fetches a JSON object over HTTP off the main thread and hands it to an observer on the main
 * thread.
 */
public class CommonClassForAPI {

    private static CommonClassForAPI instance;

    public static CommonClassForAPI getInstance(Activity activity) {
        if (instance == null) {
            instance = new CommonClassForAPI();
        }
        return instance;
    }

    /**
     * The screen hands in the same observer for every call, and an observer takes only one
     * subscription: each call subscribes its own, which passes on what comes while the screen's
     * observer is not disposed.
     */
    public void callResult(final DisposableObserver<JsonObject> observer, final String url) {
        Observable.fromCallable(new Callable<JsonObject>() {
            @Override
            public JsonObject call() throws Exception {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try (Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
                    return JsonParser.parseReader(reader).getAsJsonObject();
                } finally {
                    connection.disconnect();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<JsonObject>() {
                    @Override
                    public void onNext(JsonObject jsonObject) {
                        if (!observer.isDisposed()) {
                            observer.onNext(jsonObject);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!observer.isDisposed()) {
                            observer.onError(e);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (!observer.isDisposed()) {
                            observer.onComplete();
                        }
                    }
                });
    }
}
