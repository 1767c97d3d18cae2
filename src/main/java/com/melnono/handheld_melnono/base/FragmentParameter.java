package com.melnono.handheld_melnono.base;

import android.os.Bundle;

/** A fragment to open, with its arguments. */
public class FragmentParameter {
    public final Class<?> fragmentClass;
    /**
     * The reference is fixed, but the Bundle's contents can still change.
     */
    public final Bundle args;

    public FragmentParameter(Class<?> fragmentClass, Bundle args) {
        this.fragmentClass = fragmentClass;
        this.args = args;
    }
}
