/*
 * Both overloads end in BaseFrgContainerActivity.newInstance, passing the fragment's class name
 * and the parameter's args.
 */
package com.melnono.handheld_melnono.helper;

import android.app.Activity;

import com.melnono.handheld_melnono.base.BaseFrgContainerActivity;
import com.melnono.handheld_melnono.base.FragmentParameter;

/** Opens a fragment in its own screen (BaseFrgContainerActivity). */
public class UIJumpHelper {

    public static void jumpFragment(Activity activity, Class<?> fragmentClass) {
        // With no arguments, the fragment is given null args.
        jumpFragment(activity, new FragmentParameter(fragmentClass, null));
    }

    public static void jumpFragment(Activity activity, FragmentParameter parameter) {
        BaseFrgContainerActivity.newInstance(activity, parameter.fragmentClass.getName(), parameter.args);
    }
}
