/*
 * When the view is built, the title and address are read from the fragment arguments, the title
 * goes on the bar with its right button hidden, and the address is loaded into the WebView.
 * Arguments must be set before the view is created, because getArguments() is read directly here.
 */
package com.melnono.handheld_melnono.base;

import android.webkit.WebView;

import com.melnono.handheld_melnono.R;
import com.melnono.handheld_melnono.view.TopActionBar;

/**
 * A web page: the address in "args_string_url", under the title in "args_string_title".
 */
public class BaseWebViewFragment extends BaseFragment {

    @Override
    public int onSetRootViewId() {
        return R.layout.fragment_web_view;
    }

    @Override
    protected void onInitView() {
        TopActionBar titleBar = (TopActionBar) rootView.findViewById(R.id.web_title_bar);
        titleBar.setTitle(getArguments().getString("args_string_title"));
        titleBar.showRightButton(false);
        ((WebView) rootView.findViewById(R.id.web_view)).loadUrl(getArguments().getString("args_string_url"));
    }
}
