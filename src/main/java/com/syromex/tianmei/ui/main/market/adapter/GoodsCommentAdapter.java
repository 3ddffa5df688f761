/*
 * Binds comment rows, each with a circular avatar, time, name, text and a three-column picture
 * grid. Tapping a grid picture rebuilds the shared imageFiles list from the pictures of every row
 * in list order, then opens the Album gallery at the tapped picture's overall index.
 * bigImagePosition is shared by all rows; the click handler accumulates it and resets it to 0
 * after each launch, so every tap counts from zero.
 */
package com.syromex.tianmei.ui.main.market.adapter;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.main.explore.dynamics.adapter.ImageAdapter;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Comment list adapter. Tapping a picture opens one gallery containing the pictures of all rows.
 */
public class GoodsCommentAdapter extends BaseQuickAdapter<GoodsCommentAdapter.IData, BaseViewHolder> {
    private ImageAdapter imageAdapter;
    private GridLayoutManager layoutManager;
    /**
     * Running gallery start index during one tap; it is 0 between taps.
     */
    private int bigImagePosition = 0;
    private int reImagePosition = 0;
    private Map<Integer, Integer> dataPositionMap = new HashMap<>(10);
    /**
     * One list reused by every tap; it is cleared before being refilled.
     */
    private ArrayList<AlbumFile> imageFiles = new ArrayList<>();
    /**
     * A single CircleCrop instance shared by all avatar loads.
     */
    private CircleCrop transform = new CircleCrop();

    public GoodsCommentAdapter(List<IData> data) {
        super(R.layout.item_goods_comment, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IData item) {
        AppCompatImageView portrait = helper.getView(R.id.portrait);
        Glide.with(getContext())
                .load(item.getPortrait())
                .transform(transform)
                .placeholder(R.mipmap.holder_portrait_default)
                .into(portrait);
        helper.setText(R.id.tv_time, item.getTime());
        helper.setText(R.id.tv_name, item.getName());
        helper.setText(R.id.title, item.getContent());
        // Hidden on every bind while keeping its layout space.
        helper.getView(R.id.tag).setVisibility(View.INVISIBLE);


        // number of pictures per item, used to compute the gallery start index
        reImagePosition++;
        // indexOf relies on equals, so items that compare equal all map to the first one's index.
        // A null picture list is stored as 0.
        dataPositionMap.put(getData().indexOf(item), item.getCommentPics() == null ? 0 : item.getCommentPics().size());

        RecyclerView recyclerViewImage = helper.getView(R.id.images);

        // Visibility is reset in both branches because the grid view is recycled between rows with
        // and without pictures.
        if (item.getCommentPics() == null || item.getCommentPics().isEmpty()) {
            recyclerViewImage.setVisibility(View.GONE);
        } else {
            recyclerViewImage.setVisibility(View.VISIBLE);
            // With nested scrolling off, the grid moves with the outer list instead of scrolling
            // on its own.
            recyclerViewImage.setNestedScrollingEnabled(false);
            // A new layout manager and adapter are created on each bind, since a layout manager
            // can be attached to only one RecyclerView; the fields keep only the most recent ones.
            layoutManager = new GridLayoutManager(getContext(), 3);
            recyclerViewImage.setLayoutManager(layoutManager);
            imageAdapter = new ImageAdapter(getContext(), item.getCommentPics());
            recyclerViewImage.setAdapter(imageAdapter);

            // The shared imageFiles is rebuilt in row order on each tap, so a row's pictures
            // start after those of the rows above it.
            // Gallery index = picture counts of all rows above plus the tapped position. Example:
            // rows 0 and 1 hold 2 and 3 pictures, so tapping position 2 in row 2 gives 2 + 3 + 2 =
            // 7. The row position is read at click time.
            imageAdapter.setOnItemClickListener((view, position, data) -> {
                // Looked up at tap time, so the index reflects the list as it is then, not as it
                // was at bind time.
                int row = getData().indexOf(item);
                imageFiles.clear();
                for (int i = 0; i < getData().size(); i++) {
                    List<String> pics = getData().get(i).getCommentPics();
                    // Rows with no picture list add nothing to the gallery and nothing to the
                    // start index; empty lists likewise add 0.
                    if (pics == null) {
                        continue;
                    }
                    if (i < row) {
                        bigImagePosition += pics.size();
                    }
                    for (String path : pics) {
                        AlbumFile albumFile = new AlbumFile();
                        albumFile.setPath(path);
                        imageFiles.add(albumFile);
                    }
                }

                Context albumContext = view.getContext();
                // The tapped position within this row is added after the loop, which has already
                // summed the rows above.
                bigImagePosition += position;
                Widget widget = Widget.newLightBuilder(albumContext)
                        .title(" ")
                        .statusBarColor(ContextCompat.getColor(albumContext, R.color.colorPrimaryDark))
                        .toolBarColor(ContextCompat.getColor(albumContext, R.color.colorPrimary))
                        .build();
                Album.galleryAlbum(getContext())
                        .widget(widget)
                        .checkedList(imageFiles)
                        .currentPosition(bigImagePosition)
                        .start();
                // Reset so the next tap, from any row, starts counting from 0.
                bigImagePosition = 0;
            });

        }
    }

    public interface IData {
        String getName();

        String getTime();

        String getContent();

        String getPortrait();

        List<String> getCommentPics();
    }
}
