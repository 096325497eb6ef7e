/*
 * Shows album items as a grid of thumbnails whose bitmaps are prepared off the main thread, each
 * with a delete icon and a tap that opens the image in an external viewer. The item list is kept
 * by reference, so deletions change the caller's list, and getAlbumItemList returns that same
 * list. updateView is called after construction and after each deletion; it switches between the
 * recycler and a single standalone ImageView depending on how many items remain, then refreshes
 * the grid.
 */
package com.galrolix.framework.album;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.galrolix.framework.R;
import com.galrolix.framework.component.ImagePictoView;
import com.galrolix.framework.component.PictoCollection;
import com.galrolix.framework.component.media.AsyncTask;
import com.galrolix.framework.utils.Util;

import java.util.List;

public class AlbumItemAdapter extends RecyclerView.Adapter<AlbumItemAdapter.MyViewHolder> {

    private RecyclerView recyclerView;
    /**
     * Held by reference, not copied: the delete icon removes entries from this list directly.
     */
    private List<AlbumItem> albumItemList;
    /**
     * Standalone view used in place of the recycler when exactly one item remains; its visibility
     * is also the flag updateView uses to know which mode is active.
     */
    private ImageView imageView;
    private boolean onEdition;


    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ImagePictoView ivDeleteImage;
        public ImageView imageView;
        public AlbumItem albumItem;
        /**
         * The load most recently started for this holder; onPostExecute compares itself to this
         * field to drop results from an earlier binding.
         */
        public AsyncTask<AlbumItem, Void, AlbumItem> loadBitmapTask;
        public ProgressBar loading;

        public MyViewHolder(View view) {
            super(view);

            ivDeleteImage = (ImagePictoView) view.findViewById(R.id.ivDeleteImage);

            if (onEdition) {
                ivDeleteImage.setVisibility(View.GONE);
            }

            loading = (ProgressBar) view.findViewById(R.id.sLoad);
            ivDeleteImage.setChar(PictoCollection.CANCEL);

            ivDeleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // albumItem is only set once the bitmap load finishes, so both this delete
                    // click and the open click do nothing while a cell is still loading.
                    if (albumItem != null && albumItemList != null) {

                        albumItemList.remove(albumItem);
                        updateView();
                    }
                }
            });

            imageView = (ImageView) view.findViewById(R.id.iv_album_item);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (albumItem != null) {

                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        Uri imageUri;

                        if (albumItem.getUrl() != null) {
                            imageUri = Uri.parse(albumItem.getUrl());
                        } else {
                            imageUri = Uri.parse("file://" + albumItem.getImage().getPath());
                        }

                        intent.setDataAndType(imageUri, "image/*");
                        Util.getCurrentBaseActivity().startActivity(intent);
                    }
                }
            });

        }
    }


    public AlbumItemAdapter(ImageView imageView, RecyclerView recyclerView, List<AlbumItem> albumItemList, boolean onEdition) {
        this.recyclerView = recyclerView;
        this.albumItemList = albumItemList;
        this.imageView = imageView;
        this.onEdition = onEdition;
        // Runs immediately so that a list of exactly one item starts in single-image mode;
        // updateView reads the list's size, so the list must be non-null here even though
        // getItemCount tolerates null.
        updateView();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.album_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        // Clearing the item and bitmap first means a recycled cell never shows or acts on its
        // previous item while the new one loads.
        holder.albumItem = null;
        holder.imageView.setImageBitmap(null);
        holder.loading.setVisibility(View.VISIBLE);
        holder.loadBitmapTask = new AsyncTask<AlbumItem, Void, AlbumItem>() {

            @Override
            protected AlbumItem doInBackground(AlbumItem... params) {
                AlbumItem albumItem = params[0];
                albumItem.processImage();
                return albumItem;
            }

            @Override
            protected void onPostExecute(AlbumItem albumItem) {
                super.onPostExecute(albumItem);
                // Example: a holder bound to item 3 is rebound to item 7 before loading finishes;
                // when the item-3 task completes, the field now holds the item-7 task, so the
                // stale result is ignored.
                if (holder.loadBitmapTask == this ) {
                    holder.loading.setVisibility(View.GONE);
                    holder.imageView.setImageBitmap(albumItem.getPhoto());
                    holder.albumItem = albumItem;
                }
            }
        };

        holder.loadBitmapTask.execute(albumItemList.get(position));


    }

    @Override
    public int getItemCount() {

        if (albumItemList == null)
            return 0;

        return albumItemList.size();
    }

    public void updateView() {

        // Example: deleting from two items down to one hides the grid and shows item 0 in the
        // standalone view; growing back to two or more reverses this, but only if the standalone
        // view is showing. With zero items neither branch runs.
        if (albumItemList.size() == 1 && imageView.getVisibility() == View.GONE) {
            recyclerView.setVisibility(View.GONE);

            AsyncTask<AlbumItem, Void, AlbumItem> loadBitmapTask = new AsyncTask<AlbumItem, Void, AlbumItem>() {

                @Override
                protected AlbumItem doInBackground(AlbumItem... params) {
                    AlbumItem albumItem = params[0];
                    albumItem.processImage();
                    return albumItem;
                }

                @Override
                protected void onPostExecute(AlbumItem albumItem) {
                    imageView.setImageBitmap(albumItem.getPhoto());
                }
            };

            loadBitmapTask.execute(albumItemList.get(0));

            imageView.setVisibility(View.VISIBLE);


            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // Always opens the local file path, unlike the cell click, which prefers the
                    // item's URL.
                    intent.setDataAndType(Uri.parse("file://" + albumItemList.get(0).getImage().getPath()), "image/*");
                    Util.getCurrentBaseActivity().startActivity(intent);
                }
            });

        } else if (albumItemList.size() > 1 && imageView.getVisibility() == View.VISIBLE) {
            imageView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        this.notifyDataSetChanged();
    }

    public List<AlbumItem> getAlbumItemList() {
        return albumItemList;
    }
}
