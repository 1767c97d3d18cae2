package com.melnono.handheld_melnono.mvppresenter.me;

import rx.subscriptions.CompositeSubscription;

/** The presenter of choosing an exam; its requests go into the screen's subscriptions. */
public class ExamTargetAreaImpl {
    /**
     * The screen's own subscriptions. Clearing them ends this presenter's requests as well.
     */
    private final CompositeSubscription compositeSubscription;

    public ExamTargetAreaImpl(CompositeSubscription compositeSubscription) {
        this.compositeSubscription = compositeSubscription;
    }
}
