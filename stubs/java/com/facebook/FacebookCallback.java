// Stand-in (stubs/) for the Facebook SDK's FacebookCallback: the result listener of a login.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
