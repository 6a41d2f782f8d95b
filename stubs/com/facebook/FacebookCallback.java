// Part of the Facebook SDK stand-in: the answer of a login, share or game request.
package com.facebook;

public interface FacebookCallback<T> {
    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException error);
}
