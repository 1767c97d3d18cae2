package com.melnono.handheld_melnono.utils;

import rx.subscriptions.CompositeSubscription;

public class RxUtils {

    public static void unsubscribeIfNotNull(CompositeSubscription subscription) {
        if (subscription != null) {
            // After this, the set stays unsubscribed: anything added later is unsubscribed at
            // once.
            subscription.unsubscribe();
        }
    }

    /** The given set while it still takes subscriptions, else a new one. */
    public static CompositeSubscription getNewCompositeSubIfUnsubscribed(CompositeSubscription subscription) {
        // That is why a finished set is replaced rather than reused.
        if (subscription == null || subscription.isUnsubscribed()) {
            return new CompositeSubscription();
        }
        return subscription;
    }
}
