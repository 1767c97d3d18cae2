/*
 * onInitView sets up the title bar and the send button. send trims the typed text, rejects empty
 * text with a toast, and otherwise posts it through the Retrofit service on the io scheduler,
 * handling the answer on the main thread and adding the subscription to compositeSubscription. A
 * success code shows a toast and closes the screen. Any other code shows the backend's message and
 * keeps the text for another try, and a transport error shows a network toast.
 */
package com.melnono.handheld_melnono.business.me;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.melnono.handheld_melnono.R;
import com.melnono.handheld_melnono.base.BaseActivity;
import com.melnono.handheld_melnono.base.BaseResponseModel;
import com.melnono.handheld_melnono.network.DataController;
import com.melnono.handheld_melnono.network.RetrofitManager;
import com.melnono.handheld_melnono.utils.ToastUtils;
import com.melnono.handheld_melnono.view.TopActionBar;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 意见反馈: a text box whose text is sent to the backend.
 */
public class FeedbackActivity extends BaseActivity {
    private EditText contentView;

    public static void newInstance(Activity context) {
        context.startActivity(new Intent(context, FeedbackActivity.class));
    }

    @Override
    protected int onSetRootViewId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void onInitView() {
        TopActionBar titleBar = (TopActionBar) findViewById(R.id.feedback_title_bar);
        titleBar.setTitle("意见反馈");
        titleBar.showRightButton(false);
        contentView = (EditText) findViewById(R.id.feedback_content);
        findViewById(R.id.feedback_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private void send() {
        // Trimmed so that text made only of spaces counts as empty and is not sent.
        String content = contentView.getText().toString().trim();
        if (content.isEmpty()) {
            ToastUtils.showShort("请输入反馈内容");
            return;
        }
        // Every tap that passes the empty check sends the current text as a new request.
        compositeSubscription.add(RetrofitManager.getInstance().getService().sendFeedback(content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponseModel<Object>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShort("网络错误，请检查您的网络");
                    }

                    @Override
                    public void onNext(BaseResponseModel<Object> model) {
                        if (model.code == DataController.SUCCESS) {
                            ToastUtils.showShort("反馈成功");
                            // The screen finishes only on success, so on any other outcome the
                            // typed text stays in the box.
                            finish();
                        } else {
                            ToastUtils.showShort(model.message);
                        }
                    }
                }));
    }
}
