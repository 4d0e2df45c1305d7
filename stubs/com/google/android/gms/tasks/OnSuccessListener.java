// Stand-in for com.google.android.gms.tasks.OnSuccessListener of Google Play services (play-services-tasks).
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
