/*
 * Shows one full-screen guide image, whose drawable id and shut flag come from the arguments
 * bundle built by newInstance. On a page made with shut true, tapping the image opens the main
 * activity and finishes the host activity. An agreement link is prepared but hidden.
 */
package com.syromex.tianmei.ui.guide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.syromex.tianmei.R;
import com.syromex.tianmei.base.entity.Link;
import com.syromex.tianmei.base.fragment.BaseFragment;
import com.syromex.tianmei.ui.LinkActivity;
import com.syromex.tianmei.ui.MainActivity;

public class GuideFragment extends BaseFragment {

    ImageView imageView;
    TextView textAgreement;
    /**
     * Stays -1 if the fragment was created without arguments; Glide is then given -1 as the
     * resource id.
     */
    private int imageRes = -1;
    /**
     * Only a page built with shut true acts on image taps; on other pages the tap listener does
     * nothing.
     */
    private boolean shut;

    public static GuideFragment newInstance(int res,boolean shut) {
        GuideFragment guideFragment = new GuideFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("res", res);
        arguments.putBoolean("shut", shut);
        guideFragment.setArguments(arguments);
        return guideFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without a bundle, both fields keep their defaults: -1 and false.
        if (null != bundle) {
            imageRes = bundle.getInt("res");
            shut = bundle.getBoolean("shut");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_guide;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        imageView = view.findViewById(R.id.image);
        textAgreement = view.findViewById(R.id.agreement);
        // mContext comes from BaseFragment; Glide loads the drawable id straight into the image
        // view.
        Glide.with(mContext).load(imageRes).into(imageView);
        textAgreement.setText(Html.fromHtml("未注册的手机号验证后将自动创建云帆账号，同意视为您已 阅读并同意《<font color='#8998FF'>云帆用户协议条款与隐私政策</font>》"));
        // The text is set, but GONE hides it, so its click listener below never fires while it
        // stays hidden.
        textAgreement.setVisibility(View.GONE);
    }

    @Override
    protected void initAction() {
        super.initAction();
        imageView.setOnClickListener(view -> {
            // The host is finished after the main activity starts, so pressing back from main does
            // not return to the guide.
            if (shut){
                startActivity(new Intent(mContext, MainActivity.class));
                FragmentActivity activity = getActivity();
                if (activity != null) activity.finish();
            }
        });
        textAgreement.setOnClickListener(view->{
            // The agreement page opens through LinkActivity with a Link that has id 0 and a null
            // last field, passed as the "link" extra.
            startActivity(new Intent(mContext, LinkActivity.class).putExtra("link", new Link(0,
                    "用户协议条款与隐私政策", "https://api.example/tianmei/protocol/ui/", null)));
        });
    }
}
