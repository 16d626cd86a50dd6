// Stand-in for the Facebook SDK's FacebookCallback: the outcome of a screen started for a result
// (login, friend finder); see README.
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
