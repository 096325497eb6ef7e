/*
 * Shows a dialog listing the actions open on one feed item: delete, update and report, each added
 * only when the item has that action's URL. The full constructor stores the item, feed key, image
 * model and title cell; onCreateView inflates a title-less layout and keeps the context;
 * onViewCreated finds the list; onStart builds one FeedAction per available action and sets the
 * adapter. The adapter gets this dialog, and dismiss(FeedItem) closes it and rebinds the title
 * cell with the item passed in.
 */
package com.galrolix.framework.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;

import com.galrolix.framework.R;
import com.galrolix.framework.adapter.ListActionAdapter;
import com.galrolix.framework.adapter.cell.FeedItemTitleCell;
import com.galrolix.framework.configuration.PictoConfiguration;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.vo.FeedItem;
import com.galrolix.framework.utils.Resources;

import java.util.ArrayList;
import java.util.List;

public class FeedDialog extends DialogFragment {

    private FeedItem feedItem;
    private ListView listPlayer;
    /**
     * Taken from the inflater in onCreateView and used for the adapter in onStart, so it is set
     * before it is needed.
     */
    private Context context;
    private ImageModel imageModel;
    private String feedInfoKey;
    private FeedItemTitleCell feedItemTitleCell;

    /**
     * Empty constructor kept so the framework can recreate the fragment; state from the other
     * constructor is then lost and feedItem stays null, so onStart closes the dialog.
     */
    public FeedDialog(){}

    @SuppressLint("ValidFragment")
    public FeedDialog(FeedItem feedItem, String feedInfoKey, ImageModel imageModel, FeedItemTitleCell feedItemTitleCell) {
        this.feedItem = feedItem;
        this.imageModel = imageModel;
        this.feedInfoKey = feedInfoKey;
        this.feedItemTitleCell = feedItemTitleCell;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this runs ahead of
        // inflation.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View v = null;
        context = inflater.getContext();
        v = inflater.inflate(R.layout.feed_dialog_fragment, container);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listPlayer = (ListView) view.findViewById(R.id.listAlbumDialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Returning here keeps bindListAction from using a null item.
        if (feedItem == null) {
            dismiss();
            return;
        }

        bindListAction(feedItem, imageModel);
    }

    private void bindListAction(FeedItem feedItem, ImageModel imageModel) {
        // Rows appear in add order: delete, update, report. If the item has none of the three, the
        // adapter gets an empty list and the dialog stays open.
        List<FeedAction> mapFeedActions = new ArrayList<FeedAction>();

        if (feedItem.getDeleteAction() != null) {
            mapFeedActions.add(new FeedAction(new PictoConfiguration(PictoCollection.TRASH), Resources.StringResources.DIALOG_DELETE_FEED, feedItem.getDeleteAction(), feedItem, feedInfoKey));
        }

        if (feedItem.getUpdateAction() != null) {
            mapFeedActions.add(new FeedAction(new PictoConfiguration(PictoCollection.PENCIL), Resources.StringResources.DIALOG_UPDATE_FEED, feedItem.getUpdateAction(), feedItem, feedInfoKey));
        }

        if (feedItem.getReportAction() != null) {
            mapFeedActions.add(new FeedAction(new PictoConfiguration(PictoCollection.EXCLAMATION_CIRCLE), Resources.StringResources.DIALOG_REPORT_FEED, feedItem.getReportAction(), feedItem, feedInfoKey));
        }

        ListActionAdapter adapter = new ListActionAdapter(context, mapFeedActions, imageModel);
        // Passes this dialog to the adapter, which gives it access to dismiss(FeedItem).
        adapter.setDialogFragment(this);
        listPlayer.setAdapter(adapter);
    }

    /**
     * Closes the dialog first, then rebinds the originating title cell with the given item so its
     * row shows that item.
     */
    public void dismiss(FeedItem feedItem) {
        super.dismiss();

        this.feedItemTitleCell.bind(feedItem);
    }

    /**
     * Holds one row of the dialog: its icon, label, action URL, the feed item it acts on and the
     * feed key. Every field can be changed after creation.
     */
    public static class FeedAction {

        private PictoConfiguration picto;
        private String title;
        private String urlAction;
        private FeedItem feedItem;
        private String feedInfoKey;

        public FeedAction(PictoConfiguration picto, String title, String urlAction, FeedItem feedItem, String feedInfoKey) {
            this.picto = picto;
            this.title = title;
            this.urlAction = urlAction;
            this.feedItem = feedItem;
            this.feedInfoKey = feedInfoKey;
        }

        public PictoConfiguration getPicto() {
            return this.picto;
        }

        public void setPicto(PictoConfiguration picto) {
            this.picto = picto;
        }

        public String getTitle() {
            return this.title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrlAction() {
            return urlAction;
        }

        public void setUrlAction(String urlAction) {
            this.urlAction = urlAction;
        }

        public String getFeedInfoKey() {
            return feedInfoKey;
        }

        public void setFeedInfoKey(String feedInfoKey) {
            this.feedInfoKey = feedInfoKey;
        }

        public FeedItem getFeedItem() {
            return feedItem;
        }

        public void setFeedItem(FeedItem feedItem) {
            this.feedItem = feedItem;
        }
    }
}
