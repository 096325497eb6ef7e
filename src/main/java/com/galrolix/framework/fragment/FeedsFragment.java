/*
 * Shows the news timeline. Setup picks the "v2-feed" source and the feeds header, and each load
 * path then builds a GetFeedsTask for the source at feedSourceCurrent in feedInfos. load fetches
 * on the calling thread, while refreshData, addData and updateData run the task asynchronously and
 * pass results to dataUpdated. addData and updateData also release the endless-scroll or
 * pull-to-refresh state when the task ends. The three asynchronous paths differ only in the two
 * boolean flags given to the task.
 */
package com.galrolix.framework.fragment;

import android.annotation.SuppressLint;
import android.widget.RelativeLayout;

import com.galrolix.framework.R;
import com.galrolix.framework.adapter.FeedItemAdapter;
import com.galrolix.framework.configuration.ActionHeaderView;
import com.galrolix.framework.controller.GetFeedsTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.model.vo.FeedItem;
import com.galrolix.framework.utils.Resources;

import java.util.List;

public class FeedsFragment extends FeedFragmentBase<Void> {

    @Override
    protected int getLayoutId() {
        return R.layout.feeds;
    }

    public void initSource() {
        super.initSource("v2-feed", false, false, false, false, null, null, null, FeedItemAdapter.FeedDatetimeType.Timeline, false, null, Type.FEEDS);
    }

    public void initHeader() {
        addHeaders(ActionHeaderView.Type.FEEDS);
    }

    @SuppressLint("NewApi")
    @Override
    public void init() {
        // The base setup runs first; mainLayout is looked up afterwards, and the source and header
        // are set only once the view exists.
        super.init();
        setAnalyticsViewName("News");
        mainLayout = (RelativeLayout) this.getView().findViewById(R.id.mainLayout);
        initSource();
        initHeader();
    }

    @Override
    public void load() throws Exception {
        // Runs the task on the calling thread; the raw List cast passes its result to
        // setFeedsItems with no generic check.
        setFeedsItems((List) new GetFeedsTask(false, false, feedInfos.get(feedSourceCurrent), getBaseActivity()).execute());
    }

    @Override
    public void bind() {
        super.bind();
    }

    @Override
    public void refreshData() {
        try {
            // Failures reported through onError are ignored; only an exception thrown while
            // starting the task reaches the catch below.
            new GetFeedsTask(false, false, feedInfos.get(feedSourceCurrent), getBaseActivity()).executeAsync(new Task.ITaskListener<List<FeedItem>>() {

                @Override
                public void onSuccess(List<FeedItem> result) {
                    dataUpdated(result);
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onError(Exception e) {
                }

                @Override
                public void onCancel() {
                }
            });
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addData() {
        // Flags (false, true) differ from refreshData (false, false) and updateData (true, false);
        // the task's own loading indicator is switched off.
        GetFeedsTask getFeedsTask = new GetFeedsTask(false, true, feedInfos.get(feedSourceCurrent), getBaseActivity());
        getFeedsTask.setLoadingVisible(false);
        getFeedsTask.executeAsync(new Task.ITaskListener<List<FeedItem>>() {

            @Override
            public void onSuccess(List<FeedItem> dataFeed) {
                // A null list is taken as the end of the feed, which is marked as ended instead of
                // being passed to dataUpdated.
                if (dataFeed == null) {
                    setEndFeed(true);
                } else {
                    dataUpdated(dataFeed);
                    endlessScrollListener.setLoading(false);
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onError(Exception e) {
                // Clears the scroll listener's loading flag and hides the bottom progress bar, so
                // the list is not left in a loading state.
                endlessScrollListener.setLoading(false);
                displayBottomProgressBar(false);
            }

            @Override
            public void onCancel() {
                endlessScrollListener.setLoading(false);
            }
        });
    }

    @Override
    public void updateData() {
        GetFeedsTask getFeedsTask = new GetFeedsTask(true, false, feedInfos.get(feedSourceCurrent), getBaseActivity());
        getFeedsTask.setLoadingVisible(false);
        getFeedsTask.executeAsync(new Task.ITaskListener<List<FeedItem>>() {
            @Override
            public void onStart() {
                // The inherited update flag decides whether a loading message appears when the
                // request starts.
                if (update) {
                    showMessage(Resources.StringResources.LOADING_PROGRESS);
                }
            }

            @Override
            public void onError(Exception e) {
                // onError, onSuccess and onCancel each end with onRefreshComplete, so the list
                // leaves its refresh state whether the fetch succeeds, fails or is cancelled.
                lvFeeds.onRefreshComplete();
            }

            @Override
            public void onSuccess(List<FeedItem> dataFeed) {
                dataUpdated(dataFeed);
                lvFeeds.onRefreshComplete();
            }

            @Override
            public void onCancel() {
                lvFeeds.onRefreshComplete();
            }
        });
    }
}
