/*
 * Full-screen viewer for a list of Advance entries received as the serializable "list" extra.
 * onCreate hands the entries to the AdvanceView banner and wires the close button. onResume and
 * onPause are passed on to that view, so it is resumed and paused together with the activity.
 */
package com.syromex.tianmei.ui.main.my.act;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.ui.main.my.adapter.AdvanceView;
import com.syromex.tianmei.ui.main.my.entity.Advance;

import java.util.ArrayList;

public class PreviewVideoImageActivity extends BaseActivity {
    private ImageView iv_close;
    private AdvanceView advanceView;
    private ArrayList<Advance> datas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            // A missing extra leaves datas null, which the next check guards against; an empty
            // list is skipped as well.
            datas = (ArrayList<Advance>) getIntent().getSerializableExtra("list");
        }
        if (datas != null && datas.size() > 0) {
            advanceView.setData(datas);
        }
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing simply finishes the activity.
                finish();
            }
        });
    }

    @Override
    protected void initParam() {
        super.initParam();
    }

    @Override
    protected void onResume() {
        super.onResume();
        advanceView.setResume();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initUi() {
        super.initUi();
        advanceView = (AdvanceView) findViewById(R.id.banner);
        iv_close = (ImageView) findViewById(R.id.iv_close);
    }

    @Override
    protected void onPause() {
        super.onPause();
        advanceView.setPause();
    }

    @Override
    protected void initAction() {
        super.initAction();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_preview_image_video;
    }

}
