/*
 * Shows a list of download records, one row each, and picks one of three row layouts by download
 * status: completed, cancelled, or anything else, which is treated as in progress. Buttons in a
 * row call one of the four listeners supplied by the owner, passing only the row's current adapter
 * position, with null parent and view and an id of 0, so the owner looks the record up in its own
 * list. Sharing is handled here instead, through a FileProvider content URI and a send chooser.
 * The adapter keeps the caller's list by reference, so changes the owner makes to it appear once
 * the owner notifies the adapter.
 */
package com.evlano.xnxbrowser.browser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.downloader.Status;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class SnackVideoAdapter extends RecyclerView.Adapter<SnackVideoAdapter.SnackVideoHolder> {

    /**
     * Same list object the owner passed in, not a copy, so the owner's edits and notify calls
     * drive what is shown.
     */
    private ArrayList<SnackVideo> dataset;
    /**
     * Each listener receives only a position in its third argument, and every call below passes
     * null for the parent and view and 0 for the id.
     */
    public AdapterView.OnItemClickListener onItemClickListener, playPauseClickListener, cancelClickListener, deleteClickListener;

    public SnackVideoAdapter(ArrayList<SnackVideo> dataset,
                             AdapterView.OnItemClickListener onItemClickListener,
                             AdapterView.OnItemClickListener playPauseClickListener,
                             AdapterView.OnItemClickListener cancelClickListener,
                             AdapterView.OnItemClickListener deleteClickListener) {
        this.dataset = dataset;
        this.onItemClickListener = onItemClickListener;
        this.playPauseClickListener = playPauseClickListener;
        this.cancelClickListener = cancelClickListener;
        this.deleteClickListener = deleteClickListener;
    }

    @NonNull
    @Override
    public SnackVideoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SnackVideoHolder(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_layout_snack_video, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final SnackVideoHolder snackVideoHolder, int position) {
        final SnackVideo snackVideo = dataset.get(position);
        snackVideoHolder.tvFileName.setText(Html.fromHtml(snackVideo.getFileName()));
        // Every branch sets the visibility of every button and the progress bar, because holders
        // are recycled and any view left alone would keep the state of the row bound before.
        if(snackVideo.getStatus() == Status.COMPLETED) {
            snackVideoHolder.progressBar.setVisibility(View.GONE);
            snackVideoHolder.tvFileSize.setText(getFileSize(snackVideo.getTotalBytes()));
            snackVideoHolder.ivCancel.setVisibility(View.GONE);
            snackVideoHolder.ivPlayPause.setVisibility(View.GONE);
            snackVideoHolder.ivDelete.setVisibility(View.VISIBLE);
            snackVideoHolder.ivShare.setVisibility(View.VISIBLE);
            // A completed row loads the finished file from its local path, the same path the share
            // button uses, so the thumbnail comes from the downloaded file itself.
            Glide.with(snackVideoHolder.itemView.getContext())
                    .load(snackVideo.getDirPath() + "/" + snackVideo.getFileName())
                    .centerCrop()
                    .placeholder(R.drawable.placeholder)
                    .into(snackVideoHolder.ivThumbnail);
        }else if(snackVideo.getStatus() == Status.CANCELLED) {
            snackVideoHolder.ivDelete.setVisibility(View.GONE);
            snackVideoHolder.ivShare.setVisibility(View.GONE);
            snackVideoHolder.progressBar.setVisibility(View.GONE);
            snackVideoHolder.tvFileSize.setText("Cancelled");
            snackVideoHolder.ivCancel.setVisibility(View.GONE);
            snackVideoHolder.ivPlayPause.setVisibility(View.GONE);
            snackVideoHolder.ivThumbnail.setImageResource(R.drawable.placeholder);
        }else {
            snackVideoHolder.ivDelete.setVisibility(View.GONE);
            snackVideoHolder.ivShare.setVisibility(View.GONE);
            snackVideoHolder.progressBar.setVisibility(View.VISIBLE);
            // Casting to double before dividing keeps the long division from truncating to 0, so
            // 512 of 2048 bytes gives 0.25 × 100 = 25.
            snackVideoHolder.progressBar.setProgress((int) (((double) snackVideo.getDownloadedBytes()/snackVideo.getTotalBytes()) * 100));
            snackVideoHolder.tvFileSize.setText(getFileSize(snackVideo.getDownloadedBytes()) + "/" + getFileSize(snackVideo.getTotalBytes()));
            snackVideoHolder.ivCancel.setVisibility(View.VISIBLE);
            snackVideoHolder.ivPlayPause.setVisibility(View.VISIBLE);

            // Only these statuses set the icon, so any other status keeps whatever icon the
            // recycled view last showed.
            if(snackVideo.getStatus() == Status.PAUSED) {
                snackVideoHolder.ivPlayPause.setImageResource(R.drawable.ic_play_arrow_black_24dp);
            }else if(snackVideo.getStatus() == Status.QUEUED || snackVideo.getStatus() == Status.RUNNING)
                snackVideoHolder.ivPlayPause.setImageResource(R.drawable.ic_pause_black_24dp);

            // A download still in progress has no finished file yet, so the thumbnail comes from
            // the record's stored thumbnail instead.
            Glide.with(snackVideoHolder.itemView.getContext())
                    .load(snackVideo.getThumbnail())
                    .centerCrop()
                    .placeholder(R.drawable.placeholder)
                    .into(snackVideoHolder.ivThumbnail);
        }

        snackVideoHolder.ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at click time, not the position captured at bind, so
                // the index stays correct after items shift without this row being rebound;
                // RecyclerView returns NO_POSITION (-1) while the row is being removed.
                cancelClickListener.onItemClick(null, null, snackVideoHolder.getAdapterPosition(), 0);
            }
        });

        snackVideoHolder.ivPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playPauseClickListener.onItemClick(null, null, snackVideoHolder.getAdapterPosition(), 0);
            }
        });

        snackVideoHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteClickListener.onItemClick(null, null, snackVideoHolder.getAdapterPosition(), 0);
            }
        });

        snackVideoHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(null , null, snackVideoHolder.getAdapterPosition(), 0);
            }
        });

        snackVideoHolder.ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only completed rows show this button, so the file at directory plus name is
                // expected to exist.
                File file = new File(snackVideo.getDirPath() + "/" + snackVideo.getFileName());
                final Context context = snackVideoHolder.itemView.getContext();
                // The FileProvider authority is the package name, so the manifest must declare a
                // provider with that authority whose paths cover the download directory, or
                // getUriForFile throws IllegalArgumentException.
                Uri videoURI = FileProvider.getUriForFile(
                        context,
                        context.getPackageName(),
                        file
                );
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_STREAM, videoURI);
                // The text extra is a store listing link built from the package name and is sent
                // along with the file.
                intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
                context.startActivity(Intent.createChooser(intent, "Share via"));
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataset.size();
    }

    /**
     * Formats a byte count with a binary unit. Zero or negative returns "0" with no unit. The unit
     * index is floor(log10(size) / log10(1024)), the number of whole 1024 steps. For example 1536
     * gives about 1.06, so index 1, and 1536 / 1024 = 1.5, which prints "1.5 KB"; 800 gives index
     * 0 and "800 B".
     */
    private static String getFileSize(long size) {
        if (size <= 0)
            return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        // The pattern keeps at most one decimal digit and adds grouping separators, so 1000.25 KB
        // prints as "1,000.2 KB" under default half-even rounding.
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Looks up every child view once when a row is inflated, so each bind reuses these references
     * instead of searching the layout again.
     */
    static class SnackVideoHolder extends RecyclerView.ViewHolder {

        TextView tvFileName, tvFileSize;
        ImageView ivPlayPause, ivCancel, ivThumbnail, ivDelete , ivShare;
        ProgressBar progressBar;

        SnackVideoHolder(View view) {
            super(view);
            tvFileName = view.findViewById(R.id.tvFileName);
            tvFileSize = view.findViewById(R.id.tvFileSize);
            ivPlayPause = view.findViewById(R.id.ivPlayPause);
            ivCancel = view.findViewById(R.id.ivCancel);
            ivThumbnail = view.findViewById(R.id.ivThumbnail);
            ivDelete = view.findViewById(R.id.ivDelete);
            ivShare = view.findViewById(R.id.ivShare);
            progressBar = view.findViewById(R.id.progressBar);
        }
    }
}
