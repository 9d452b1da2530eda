// Stands in for Twitter Kit (twitter-core), which no registry here serves.
package com.twitter.sdk.android.core;

public class Result<T> {
    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
