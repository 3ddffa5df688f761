/*
 * Shows one feedback entry: its text, type, contact name and number, attached pictures and videos,
 * and the reply if there is one. The entry either arrives as the parcelled "item" extra and is
 * drawn at creation, or is fetched by "id" through the presenter, whose onUserFeedback stores it
 * and draws it. injectData is the only drawing path. It refills the images list that the adapter
 * displays, and the item click handler reads that same list to choose between the video player and
 * the gallery.
 */
package com.syromex.tianmei.ui.main.my.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.net.RequestUrl;
import com.syromex.tianmei.ui.main.explore.dynamics.adapter.ImageFeedBackAdapter;
import com.syromex.tianmei.ui.main.my.contract.UserFeedbackContract;
import com.syromex.tianmei.ui.main.my.entity.Advance;
import com.syromex.tianmei.ui.main.my.entity.Feedback;
import com.syromex.tianmei.ui.main.my.presenter.UserFeedbackPresenter;
import com.syromex.tianmei.utils.Utils;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;

import java.util.ArrayList;

public class FeedbackDetailActivity extends BaseActivity<UserFeedbackContract.Presenter> implements UserFeedbackContract.View {

    TextView textContent;
    View replyParent;
    TextView textDate;
    RecyclerView listView;
    TextView textReply;
    TextView tv_image_video;
    /**
     * Backing list of the image adapter and the gallery's checked list; each injectData clears and
     * refills it.
     */
    private ArrayList<AlbumFile> images = new ArrayList<>();
    /**
     * One entry per non-empty url, in the same order as images, tagged "1" for video and "2" for
     * picture.
     */
    private ArrayList<Advance> datas = new ArrayList<>();
    private Feedback feedback;
    private ImageFeedBackAdapter imageAdapter;
    /**
     * Only set from the intent in initParam; null means the screen draws from the parcelled
     * feedback alone.
     */
    private String id = null;
    TextView type;
    TextView contact_number;
    TextView contact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With an id, drawing waits for onUserFeedback once the fetch returns; without one, the
        // parcelled feedback is drawn now.
        if (TextUtils.isEmpty(id)) {
            injectData();
        }
    }

    private void injectData() {
        // With no feedback yet (no extra, or the fetch has not returned), the views stay as laid
        // out.
        if (feedback == null) {
            return;
        }
        replyParent.setVisibility(View.VISIBLE);
        textContent.setText(feedback.getContent());
        // A null or empty text field shows "--" so that no row is left blank.
        if(feedback.getTypeInfo()!=null&&!feedback.getTypeInfo().equals("")){
            type.setText(feedback.getTypeInfo());
        }else{
            type.setText("--");
        }

        if(feedback.getContactUser()!=null&&!feedback.getContactUser().equals("")){
            contact.setText(feedback.getContactUser());
        }else{
            contact.setText("--");
        }

        if(feedback.getContact()!=null&&!feedback.getContact().equals("")){
            contact_number.setText(feedback.getContact());
        }else{
            contact_number.setText("--");
        }

        // The urls field holds comma-separated names. For "a.jpg,,b.mp4" the split gives three
        // parts; the empty one is skipped, and two entries are added, the second typed as video.
        String[] imgArr = Utils.checkString(feedback.getUrls()).split(",");
        images.clear();
        datas.clear();
        for (String url : imgArr) {
            if (!TextUtils.isEmpty(url)) {
                AlbumFile albumFile = new AlbumFile();
                Advance advance = new Advance();
                // Each name is appended to the fixed attachment path and passed through
                // RequestUrl.backend to build the full address.
                albumFile.setPath(RequestUrl.backend("https://static.example/attachment/tianmeiapp/sys/common/view/" + url));
                images.add(albumFile);
                // Video is detected only by the name containing ".mp4" or ".mov"; anything else
                // counts as a picture.
                if (url != null && (url.contains(".mp4") || url.contains(".mov"))) {
                    advance.path = RequestUrl.backend("https://static.example/attachment/tianmeiapp/sys/common/view/" + url);
                    advance.type = "1";//视频
                } else {
                    advance.path = RequestUrl.backend("https://static.example/attachment/tianmeiapp/sys/common/view/" + url);
                    advance.type = "2";//图片
                }

                datas.add(advance);
            }
        }
        // The attachments label is hidden when no url passed the empty check.
        if (images.size() == 0) {
            tv_image_video.setVisibility(View.GONE);
        } else {
            tv_image_video.setVisibility(View.VISIBLE);

        }
        // The adapter holds the images list itself, so a change notice is enough after refilling
        // it.
        imageAdapter.notifyDataSetChanged();

        // The nested feedback is the reply; without it the whole reply block is hidden.
        Feedback child = feedback.getFeedback();
        if (child != null) {
            replyParent.setVisibility(View.VISIBLE);
            textDate.setText(child.getCreateTime());
            textReply.setText(child.getContent());
        } else {
            replyParent.setVisibility(View.GONE);
        }

    }

    @Override
    protected UserFeedbackPresenter getPresenter() {
        return new UserFeedbackPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback_detail;
    }

    @Override
    protected void initParam() {
        super.initParam();
        // Both extras are read here, and a non-null id also starts the fetch that onUserFeedback
        // answers.
        feedback = getIntent().getParcelableExtra("item");
        id = getIntent().getStringExtra("id");
        if (id != null) {
            mPresenter.getUserFeedback(id);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initUi() {
        super.initUi();
        textContent = (TextView) findViewById(R.id.content);
        replyParent = findViewById(R.id.reply_parent);
        textDate = (TextView) findViewById(R.id.date);
        textReply = (TextView) findViewById(R.id.reply);
        listView = (RecyclerView) findViewById(R.id.list_view);
        tv_image_video = (TextView) findViewById(R.id.tv_image_video);
        type = (TextView) findViewById(R.id.type);
        contact_number = (TextView) findViewById(R.id.contact_number);
        contact = (TextView) findViewById(R.id.contact);
        listView.setNestedScrollingEnabled(false);
        // The adapter is given the images list that injectData refills in place.
        imageAdapter = new ImageFeedBackAdapter(mContext, images, null);
        listView.setAdapter(imageAdapter);


    }

    @Override
    protected void initAction() {
        super.initAction();
        imageAdapter.setOnItemClickListener((view, position, holder) -> {
            // The same .mp4/.mov test as in injectData picks the target: a video opens
            // VideoPlayActivity with its full path, and a picture opens the album gallery over all
            // attachments at the tapped position.
            if (images.get(position).getPath() != null && (
                    images.get(position).getPath().contains(".mp4") || images.get(position).getPath().contains(".mov"))) {
                Intent intent = new Intent(FeedbackDetailActivity.this, VideoPlayActivity.class);
                intent.putExtra("videourl", images.get(position).getPath());
                startActivity(intent);
            } else {
                Album.galleryAlbum(mContext)
                        .widget(
                                Widget.newLightBuilder(mContext)
                                        .title(" ")
                                        .statusBarColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark))
                                        .toolBarColor(ContextCompat.getColor(mContext, R.color.colorPrimary))
                                        .build()
                        )
                        .checkedList(images)
                        .currentPosition(position)
                        .start();
            }

        });
    }

    @Override
    public void onUserFeedback(boolean isSuccess, ApiMessage<Feedback> message) {
        // Both the transport and the server message must report success; otherwise the screen
        // keeps what it already shows.
        if (isSuccess && message.isSuccess()) {
            feedback = message.getResult();
            injectData();
        }
    }
}
