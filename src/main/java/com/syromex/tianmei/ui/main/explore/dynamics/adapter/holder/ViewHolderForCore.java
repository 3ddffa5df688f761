/*
 * Fills the text and image part of a post inside a list row: a tag label styled by the entry, the
 * content with an optional search key highlighted, and a nested image grid. The grid keeps one
 * list and one ImageAdapter for the holder's lifetime. Each inject clears and refills that list,
 * pads it to whole rows of three, switches the grid between one and three columns, and notifies
 * the adapter. setKey changes the highlighted word for later injects.
 */
package com.syromex.tianmei.ui.main.explore.dynamics.adapter.holder;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syromex.tianmei.R;
import com.syromex.tianmei.common.listener.OnItemClickListener;
import com.syromex.tianmei.ui.main.explore.dynamics.adapter.DynamicAdapter;
import com.syromex.tianmei.ui.main.explore.dynamics.adapter.ImageAdapter;
import com.syromex.tianmei.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ViewHolderForCore {

    private Context mContext;

    private TextView tag;
    private TextView title;
    private RecyclerView gridImages;
    private GridLayoutManager layoutManager;
    private ImageAdapter imageAdapter;

    private String key;
    private List<Object> images = new ArrayList<>();

    public ViewHolderForCore(@NonNull View itemView) {
        // Defaults to no highlight key and a title capped at three lines.
        this(itemView, null, true);
    }

    public ViewHolderForCore(@NonNull View itemView, @Nullable String key, boolean isOnce) {
        mContext = itemView.getContext();

        tag = (TextView) itemView.findViewById(R.id.tag);

        title = (TextView) itemView.findViewById(R.id.title);
        if (isOnce)
            title.setMaxLines(3);

        gridImages = itemView.findViewById(R.id.images);
        gridImages.setNestedScrollingEnabled(false);
        layoutManager = new GridLayoutManager(mContext, 3);
        gridImages.setLayoutManager(layoutManager);
        imageAdapter = new ImageAdapter(mContext, images);
        gridImages.setAdapter(imageAdapter);

        this.key = key;
    }

    public void inject(final DynamicAdapter.Dummy dummy, final int position, @Nullable OnItemClickListener<DynamicAdapter.Dummy> onItemClickListener) {
        String tagString = dummy.getTag();
        tag.setVisibility(TextUtils.isEmpty(tagString) ? View.GONE : View.VISIBLE);
        tag.setText(Utils.checkString(tagString));
        tag.setTextColor(ContextCompat.getColor(mContext, dummy.getTagColor()));
        tag.setBackgroundResource(dummy.getTagBg());

        String content = Utils.checkString(dummy.getContent());
        boolean canSearch = !TextUtils.isEmpty(key);
        // Every literal occurrence of the key is wrapped in a blue font tag before the whole
        // string is parsed as HTML; with key "cat", the content "cat and cat" gets two tags.
        String html = canSearch ? content.replace(key, "<font color='#4A9CD6'>" + key + "</font>") : content;
        title.setText(Html.fromHtml(html));

        // The field list is cleared and refilled in place, because it is the list given to the
        // ImageAdapter in the constructor; the local raw List below shadows it.
        images.clear();
        List images = (List) dummy.getImages();
        if (images != null && !images.isEmpty()) {
            this.images.addAll(images);
        }

        // Unless there is exactly one image, nulls are added to fill the last row of three. 4
        // images gets 2 nulls (6 cells). 3 images gets no nulls. 0 images also gets no nulls.
        int size = this.images.size();
        boolean isOnce = size == 1;
        if (!isOnce) {
            // pad with empty cells
            int offset = size / 3;
            // For 5 images: offset 1, remainder 2, count (3 - 2) % 3 = 1, giving six cells.
            int count = (3 - (size - 3 * offset)) % 3;
            int i = 0;
            while (i < count) {
                this.images.add(null);
                i++;
            }
        }
        // A single image gets a one-column grid and adapter type 1; any other count uses three
        // columns and type 0.
        layoutManager.setSpanCount(isOnce ? 1 : 3);
        imageAdapter.setType(isOnce ? 1 : 0);

        if (onItemClickListener != null) {
            // A tap on any image reports the outer row's position and entry, not the image's
            // index.
            imageAdapter.setOnItemClickListener((v, position1, item) ->
                    onItemClickListener.onClick(v, position, dummy));
        }
        // With no images the list stays empty, since zero adds no padding, and the grid is hidden.
        gridImages.setVisibility(this.images.isEmpty() ? View.GONE : View.VISIBLE);
        imageAdapter.notifyDataSetChanged();
    }

    public void setKey(String key) {
        this.key = key;
    }
}
