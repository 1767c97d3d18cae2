/*
 * Subclasses supply the title and, in onLoadData, either pass a ready list of strings to showItems
 * or hand an Rx request to showList along with a function that turns one item into one line.
 * showList runs the request on the io scheduler, delivers on the main thread, and adds the
 * subscription to the fragment's compositeSubscription. Both paths end in showItems, which
 * replaces the adapter and toggles the empty message.
 */
package com.melnono.handheld_melnono.base;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melnono.handheld_melnono.R;
import com.melnono.handheld_melnono.network.DataController;
import com.melnono.handheld_melnono.view.TopActionBar;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * A screen that shows one list of lines under its title, or a message when it is empty.
 */
public abstract class TitleListFragment extends BaseFragment {
    protected ListView listView;
    protected TextView emptyView;

    protected abstract String getTitle();

    @Override
    public int onSetRootViewId() {
        return R.layout.layout_title_list;
    }

    /**
     * Views are looked up here because BaseFragment calls onInitView before onLoadData, so
     * listView and emptyView already exist when a subclass loads its data.
     */
    @Override
    protected void onInitView() {
        super.onInitView();
        TopActionBar titleBar = (TopActionBar) rootView.findViewById(R.id.title_list_bar);
        titleBar.setTitle(getTitle());
        titleBar.showRightButton(false);
        listView = (ListView) rootView.findViewById(R.id.title_list);
        emptyView = (TextView) rootView.findViewById(R.id.title_list_empty);
    }

    protected void showItems(List<String> items, String emptyText) {
        // A new adapter on every call replaces all rows; ArrayAdapter with only a layout id needs
        // R.layout.item_text_line to have a TextView as its root.
        listView.setAdapter(new ArrayAdapter<>(mActivity, R.layout.item_text_line, items));
        emptyView.setText(emptyText);
        // The text is always set, but it is visible only when there are no rows.
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Shows one line per item of the backend's list, or emptyText when it has none. */
    protected <T> void showList(Observable<BaseListResponseModel<T>> request, final Func1<T, String> line,
                                final String emptyText) {
        compositeSubscription.add(request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseListResponseModel<T>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request shows an empty list with the fixed failure text instead
                        // of the caller's emptyText.
                        showItems(new ArrayList<String>(), "加载失败");
                    }

                    @Override
                    public void onNext(BaseListResponseModel<T> model) {
                        List<String> lines = new ArrayList<>();
                        // A non-success code or missing data yields an empty list, so the caller's
                        // emptyText appears rather than an error; a success answer with three
                        // items gives three lines, one line.call each.
                        if (model.code == DataController.SUCCESS && model.data != null) {
                            for (T item : model.data) {
                                lines.add(line.call(item));
                            }
                        }
                        showItems(lines, emptyText);
                    }
                }));
    }
}
