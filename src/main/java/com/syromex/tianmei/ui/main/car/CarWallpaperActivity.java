/*
 * Shows a two-column, paged grid of wallpapers for one vehicle, identified by the vin taken from
 * the "car" intent extra. The same screen uploads new images from the gallery and deletes selected
 * ones in an edit mode. List loading goes through refresh and loadMore, which set currentPage and
 * ask the presenter for a page; the presenter answers in onCarWallpaperListReach, which fills the
 * shared carWallpaperListBean list that the adapter reads. Uploading runs from the post button to
 * launchAlbum, requestUpload, onUploadComplete, getAddCarWallpaper and onAddCarWallpaperReach,
 * which then refreshes. Deleting rebuilds ids from each entry's isCheck flag and sends
 * carWallpaperDeleteBean. The server total caps the vehicle at 20 images.
 */
package com.syromex.tianmei.ui.main.car;

import android.Manifest;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.common.listener.OnItemClickListener;
import com.syromex.tianmei.dialog.CommonTitleDialogFragment;
import com.syromex.tianmei.dialog.LoadingDialog;
import com.syromex.tianmei.ui.main.car.adapter.CarWallpaperAdapter;
import com.syromex.tianmei.ui.main.car.contract.CarWallpaperContract;
import com.syromex.tianmei.ui.main.car.entity.Car;
import com.syromex.tianmei.ui.main.car.entity.CarWallpaperDeleteBean;
import com.syromex.tianmei.ui.main.car.entity.CarWallpaperListBean;
import com.syromex.tianmei.ui.main.car.presenter.CarWallpaperPresenter;
import com.syromex.tianmei.ui.main.service.entity.UploadPicEntity;
import com.syromex.tianmei.utils.GlideEngine;
import com.syromex.tianmei.utils.SpManager;
import com.syromex.tianmei.utils.SpaceItemDecoration;
import com.syromex.tianmei.utils.qmuiHelper.QMUIDisplayHelper;
import com.syromex.tianmei.widget.LoadMoreView;
import com.syromex.tianmei.widget.Toolbar;
import com.syromex.tianmei.widget.refresh.RefreshLayout;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

//车辆壁纸
public class CarWallpaperActivity extends BaseActivity<CarWallpaperContract.Presenter> implements CarWallpaperContract.View {

    //标题栏
    Toolbar toolbar;
    //是否已获得拍照权限
    private boolean isCameraPermissionGranted;
    //是否需要申请拍照权限
    private boolean needRequestedCameraPermission;
    //Sp是否请求过权限
    public static final String HAS_REQUESTED_CAMERA_PERMISSION = "hasRequestedCameraPermission";
    //待上传的图片
    private ArrayList<AlbumFile> imageFiles = new ArrayList<>();
    /**
     * Backed directly by carWallpaperListBean; its flage field switches the grid into selection
     * mode, and notifyDataSetChanged must follow any change to the list or to an entry's isCheck.
     */
    private CarWallpaperAdapter imageAdapter;
    /**
     * Page 1 responses replace this list's contents and later pages append to it; each entry's
     * isCheck flag is the selection state that btnOperateList reads.
     */
    private ArrayList<CarWallpaperListBean.ResultBean> carWallpaperListBean = new ArrayList<>();
    //发布按钮
    TextView buttonPost;
    //删除按钮
    TextView button_delete;
    //列表控件
    SwipeMenuRecyclerView gridImages;
    //申请相机权限
    private RxPermissions permissions = new RxPermissions(this);
    //订阅权限
    private Disposable permissionSubscribe;
    //当前页码
    private int currentPage = 1;
    //每页条数
    private int pageSize = 20;
    //车vin码
    private String vin;
    //图片总数
    private Integer total;
    /**
     * Set to this activity in onCreate after super.onCreate returns, and handed to the adapter in
     * initUi.
     */
    private CarWallpaperActivity carWallpaperActivity;
    //下拉刷新
    SwipeRefreshLayout mRefresh;
    /**
     * Visible while the list has entries and hidden when the empty layout is shown.
     */
    RefreshLayout refresh_state;
    //空Layout
    LinearLayout ll_show_empty;
    //删除Layout
    LinearLayout ll_delete;
    //全选按钮
    ImageView iv_choose_all;
    /**
     * Tap target that toggles between selecting every entry and clearing the selection.
     */
    LinearLayout ll_all_choose;
    //选中待删除的id
    private List<CarWallpaperDeleteBean.IdsBean> ids = new ArrayList<>();
    /**
     * Request body for the delete call; btnOperateList sets its ids only when at least one entry
     * is selected.
     */
    private CarWallpaperDeleteBean carWallpaperDeleteBean;
    LinearLayout ll_post;
    private LoadingDialog mDialog;
    /**
     * Largest number of images one gallery pick may return; launchAlbum recomputes it from total
     * so the vehicle never passes 20.
     */
    private Integer selectCount = 9;
    private CommonTitleDialogFragment hintDialog;

    @Override
    protected CarWallpaperContract.Presenter getPresenter() {
        return new CarWallpaperPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_car_wallpaper;
    }

    @Override
    protected void initData() {
        //检查拍照权限
        isCameraPermissionGranted = permissions.isGranted(Manifest.permission.CAMERA);
        // True only when the camera is not granted and the stored flag has never been set, so the
        // post button asks for permissions at most once while that flag stays unset.
        needRequestedCameraPermission = !isCameraPermissionGranted && !SpManager.getInstance().getBoolean(HAS_REQUESTED_CAMERA_PERMISSION, false);
        carWallpaperDeleteBean = new CarWallpaperDeleteBean();
    }

    @Override
    protected void initUi() {
        super.initUi();
        gridImages = findViewById(R.id.images);
        buttonPost = findViewById(R.id.button_post);
        toolbar = findViewById(R.id.toolbar);
        iv_choose_all = findViewById(R.id.iv_choose_all);
        mRefresh = findViewById(R.id.refresh);
        refresh_state = findViewById(R.id.refresh_state);
        ll_show_empty = findViewById(R.id.ll_show_empty);
        ll_delete = findViewById(R.id.ll_delete);
        ll_all_choose = findViewById(R.id.ll_all_choose);
        ll_post = findViewById(R.id.ll_post);
        button_delete = findViewById(R.id.button_delete);
        gridImages.setNestedScrollingEnabled(false);
        imageAdapter = new CarWallpaperAdapter(this, carWallpaperListBean, carWallpaperActivity);
        gridImages.setAdapter(imageAdapter);
        gridImages.setLayoutManager(new GridLayoutManager(mContext, 2));
        // 20dp spacing for the 2 columns set by the grid layout manager above.
        gridImages.addItemDecoration(new SpaceItemDecoration(QMUIDisplayHelper.dp2px(mContext, 20), 2));
        gridImages.setAdapter(imageAdapter);
        // The footer doubles as the load-more indicator; with auto load more on, reaching it calls
        // loadMore through the listener set in initAction.
        LoadMoreView loadMoreView = new LoadMoreView(mContext);
        gridImages.addFooterView(loadMoreView);
        gridImages.setLoadMoreView(loadMoreView);
        gridImages.setAutoLoadMore(true);
    }

    @Override
    protected void initAction() {
        super.initAction();
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        ll_all_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the number of selected ids equals the list size, everything is selected, so
                // the tap clears the selection; otherwise it selects all. An empty list has 0 == 0
                // and takes the clear branch.
                if (ids.size() == carWallpaperListBean.size()) {
                    btnNoList();
                } else {
                    btnSelectAllList();
                }
            }
        });

        button_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The confirm dialog opens only with at least one selection; its positive button
                // sends carWallpaperDeleteBean, whose ids btnOperateList filled, and the result
                // arrives in onDeleteCarWallpaperReach.
                if (ids != null && ids.size() > 0) {

                    hintDialog = CommonTitleDialogFragment.newInstance();
                    hintDialog.setPositiveText("确定");
                    hintDialog.setNegativeText("取消");
                    hintDialog.setOnNegativeListener(data -> hintDialog.dismiss());
                    hintDialog.setOnPositiveListener(data -> {
                        if (mDialog != null) {
                            mDialog.show();
                        }
                        mPresenter.getDeleteCarWallpaper(carWallpaperDeleteBean);
                        hintDialog.dismiss();
                    });
                    hintDialog.show(getSupportFragmentManager(), "hintDelete",
                            new CommonTitleDialogFragment.Data("确认要删除已选中的文件吗？", "删除"));

                }

            }
        });

        gridImages.setLoadMoreListener(() -> loadMore());

        // The action text itself holds the mode: "编辑" enters selection mode by showing the delete
        // bar and hiding the post bar. Any other text leaves the mode and clears every selection
        // through btnNoList.
        toolbar.setActionListener(v -> {
            //编辑点击
            if (toolbar.getTextAction().getText().toString().equals("编辑")) {
                toolbar.setActionTitle("完成");
                ll_delete.setVisibility(View.VISIBLE);
                ll_post.setVisibility(View.GONE);
                iv_choose_all.setBackgroundResource(R.mipmap.icon_car_wallpaper_unchoose);
                imageAdapter.flage = true;
                imageAdapter.notifyDataSetChanged();
            } else {
                //完成点击
                toolbar.setActionTitle("编辑");
                ll_delete.setVisibility(View.GONE);
                ll_post.setVisibility(View.VISIBLE);
                imageAdapter.flage = false;
                btnNoList();
                imageAdapter.notifyDataSetChanged();
            }
        });

        imageAdapter.setOnItemClickListener(new OnItemClickListener<CarWallpaperListBean.ResultBean>() {
            @Override
            public void onClick(View v, int pos, CarWallpaperListBean.ResultBean resultBean) {
                // Positions at or past the list size are ignored; otherwise the entry's isCheck is
                // flipped and btnOperateList recomputes ids, the delete label and the select-all
                // icon.
                if (pos < carWallpaperListBean.size()) {
                    if (carWallpaperListBean.get(pos).isCheck) {
                        carWallpaperListBean.get(pos).isCheck = false;
                    } else {
                        carWallpaperListBean.get(pos).isCheck = true;
                    }
                    imageAdapter.notifyDataSetChanged();
                    btnOperateList();
                }

            }
        });

        //发布
        buttonPost.setOnClickListener(v -> {
            // The button stays unclickable until a later path re-enables it: onResume, the
            // 20-image limit, a pick with no usable image, a failed upload, or the add callback.
            buttonPost.setClickable(false);
            // On the first tap, camera and storage permissions are requested; whatever the result,
            // the flag is stored so the request is not repeated, and the gallery opens anyway.
            if (needRequestedCameraPermission) {
                permissionSubscribe = permissions.request(Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(granted -> {
                            isCameraPermissionGranted = granted;
                            needRequestedCameraPermission = false;
                            SpManager.getInstance().putBoolean(HAS_REQUESTED_CAMERA_PERMISSION, true);
                            launchAlbum();
                        });
            } else {
                launchAlbum();
            }
        });
    }


    @Override
    public void onUploadComplete(boolean success, ApiMessage<ArrayList<UploadPicEntity>> resultEntity, String[] url) {
        // On success the uploaded urls become the attachment id list for the add call, and the
        // loading dialog stays up until onAddCarWallpaperReach dismisses it.
        if (success) {//图片上传成功
            List<String> attachmentIds = new ArrayList<>();
            for (int i = 0; i < url.length; i++) {
                attachmentIds.add(url[i]);
            }
            mPresenter.getAddCarWallpaper(vin, attachmentIds);
        } else {
            showToast("图片上传失败");
            if (mDialog != null) {
                mDialog.dismiss();
            }
            buttonPost.setClickable(true);
            buttonPost.setText(R.string.action_post);
        }
    }

    private void launchAlbum() {
        imageFiles.clear();

        // total comes from the last list response; before any response it is null, so neither
        // check applies and selectCount keeps its previous value, 9 at start.
        if (total != null && total >= 20) {
            showToastCenter("最多可上传20张图片");
            buttonPost.setClickable(true);
            return;
        }

        // Up to 9 images per pick, or fewer near the cap. For example, total 5 leaves 15 slots, so
        // 9 may be picked; total 14 leaves 6, so 6 may be picked.
        if (total != null && (20 - total > 9)) {
            selectCount = 9;
        } else if (total != null && (20 - total <= 9)) {
            selectCount = 20 - total;
        }

        // 进入相册
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setMaxSelectNum(selectCount)
                .setImageSpanCount(2)
                .setImageEngine(GlideEngine.createGlideEngine())// 载入图片引擎

                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        imageFiles.clear();

                        if (result != null) {
                            for (int i = 0; i < result.size(); i++) {
                                // GIFs are dropped by checking the path for ".gif" or ".GIF";
                                // every result, kept or not, is still logged below.
                                if (!result.get(i).getRealPath().contains(".gif") && !result.get(i).getRealPath().contains(".GIF")) {//剔除gif图片
                                    AlbumFile albumFile = new AlbumFile();
                                    albumFile.setPath(result.get(i).getRealPath());
                                    albumFile.setSize(result.get(i).getSize());
                                    imageFiles.add(albumFile);
                                }


                                Log.d("CarWallpaperActivity", result.get(i).toString());
                            }
                        }

                        // Upload starts only when at least one non-GIF image remains; otherwise
                        // the post button is enabled again at once.
                        if (imageFiles.size() > 0) {
                            if (mDialog != null) {
                                mDialog.show();
                            }
                            mPresenter.requestUpload(imageFiles);
                        } else {
                            buttonPost.setClickable(true);
                        }


                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }


    @Override
    protected void onResume() {
        super.onResume();
        //保持button状态
        buttonPost.setClickable(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops the permission callback from opening the gallery or writing the stored
        // flag after the activity is gone.
        if (permissionSubscribe != null && !permissionSubscribe.isDisposed()) {
            permissionSubscribe.dispose();
        }
    }

    @Override
    public void onCarWallpaperListReach(boolean success, ApiMessage<CarWallpaperListBean> carWallpaperListBeanApiMessage) {
        //刷新结束
        mRefresh.setRefreshing(false);

        if (success && carWallpaperListBeanApiMessage != null && carWallpaperListBeanApiMessage.getResult() != null) {
            CarWallpaperListBean data = carWallpaperListBeanApiMessage.getResult();

            // These locals shadow the fields with the server's page values; they are used only for
            // the has-more test further down, while this.currentPage is the page that was
            // requested.
            Integer currentPage = data.getCurrentPage();
            total = data.getTotal();
            Integer pageSize = data.getPageSize();

            // At 20 or more images the post button gets the alternate background, matching the
            // limit launchAlbum enforces.
            if (total != null && total >= 20) {
                buttonPost.setBackgroundResource(R.drawable.shape_bg_button_07bcbf_20dp_4d);
            } else {
                buttonPost.setBackgroundResource(R.drawable.shape_bg_button_07bcbf_20dp);
            }

            if (data != null) {
                List<CarWallpaperListBean.ResultBean> carWallpaperListBeans = data.getList();
                // The requested page, not the server's, decides replace versus append: page 1
                // clears the list first.
                if (this.currentPage == 1) {
                    carWallpaperListBean.clear();
                }


                if (gridImages != null && carWallpaperListBeans != null) {
                    gridImages.loadMoreFinish(carWallpaperListBeans.isEmpty(), !carWallpaperListBeans.isEmpty());// 第一个参数表示是否允许“没有更多”， 第二个参数表示是否允许加载更多。
                }

                //列表赋值
                if (carWallpaperListBeans != null && carWallpaperListBeans.size() > 0) {
                    carWallpaperListBean.addAll(carWallpaperListBeans);
                }

                //显示空布局
                if (carWallpaperListBean.isEmpty()) {
                    ll_show_empty.setVisibility(View.VISIBLE);
                    refresh_state.setVisibility(View.GONE);
                    toolbar.setActionTitle("");
                    ll_delete.setVisibility(View.GONE);
                    ll_post.setVisibility(View.VISIBLE);
                } else {
                    ll_show_empty.setVisibility(View.GONE);
                    refresh_state.setVisibility(View.VISIBLE);
                    if (!imageAdapter.flage) {
                        toolbar.setActionTitle("编辑");
                    }
                }

                // More pages are allowed while the server page times its size is below total. For
                // example, page 2 × 20 = 40 < 45 allows another load; page 3 gives 60 ≥ 45 and
                // stops.
                gridImages.loadMoreFinish(carWallpaperListBean.isEmpty(), currentPage != null && pageSize != null && total != null && currentPage * pageSize < total);// 第一个参数表示是否允许“没有更多”， 第二个参数表示是否允许加载更多。
                imageAdapter.notifyDataSetChanged();
            }
        } else if (this.currentPage > 1) {
            this.currentPage -= 1;
            gridImages.loadMoreFinish(false, true);
        }


    }

    @Override
    public void onAddCarWallpaperReach(boolean success, ApiMessage carWallpaperListBeanApiMessage) {
        // The button and dialog are reset whatever the outcome, and only a successful add reloads
        // the list from page 1.
        buttonPost.setClickable(true);
        if (mDialog != null) {
            mDialog.dismiss();
        }
        if (success) {
            refresh();
        }

    }

    @Override
    public void onDeleteCarWallpaperReach(boolean success, ApiMessage deleteCarWallpaper) {
        // The server message is shown whatever the outcome; the selection is then cleared and page
        // 1 reloaded in every case.
        if (deleteCarWallpaper != null) {
            showToastCenter("" + deleteCarWallpaper.getMessage());
        }

        if (mDialog != null) {
            mDialog.dismiss();
        }
        btnNoList();
        refresh();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires a parcelable "car" extra; page 1 is requested as soon as the vin is known.
        vin = getIntent().<Car>getParcelableExtra("car").getVin();
        mPresenter.getCarWallpaperList(vin, currentPage, pageSize);

        carWallpaperActivity = CarWallpaperActivity.this;

        // The other methods null-check mDialog before showing or dismissing it.
        mDialog = new LoadingDialog(CarWallpaperActivity.this);
        mDialog.setTips("");
    }


    //刷新
    private void refresh() {
        // Resetting to page 1 makes onCarWallpaperListReach replace the list instead of appending
        // to it.
        currentPage = 1;
        mPresenter.getCarWallpaperList(vin, currentPage, pageSize);
    }

    //加载更多
    private void loadMore() {
        // The counter is increased before the request; onCarWallpaperListReach moves it back if
        // that page fails.
        currentPage += 1;
        mPresenter.getCarWallpaperList(vin, currentPage, pageSize);
    }

    //全选
    public void btnSelectAllList() {
        for (int i = 0; i < carWallpaperListBean.size(); i++) {
            carWallpaperListBean.get(i).isCheck = true;
        }
        btnOperateList();
    }

    //全不选
    public void btnNoList() {
        for (int i = 0; i < carWallpaperListBean.size(); i++) {
            carWallpaperListBean.get(i).isCheck = false;
        }
        btnOperateList();
    }

    //选中
    public void btnOperateList() {
        // Rebuilds ids from scratch on each call by scanning isCheck, then updates the delete
        // label (3 selected gives "删除(3)") and the select-all icon from the count.
        if (ids != null) {
            ids.clear();
            for (int i = 0; i < carWallpaperListBean.size(); i++) {
                if (carWallpaperListBean.get(i).isCheck) {
                    CarWallpaperDeleteBean.IdsBean idsBean = new CarWallpaperDeleteBean.IdsBean();
                    idsBean.setId(carWallpaperListBean.get(i).getId());
                    ids.add(idsBean);
                }
            }
            if (ids.size() > 0 && carWallpaperDeleteBean != null) {
                carWallpaperDeleteBean.setIds(ids);
            }

            if (ids.size() > 0) {
                button_delete.setText("删除(" + ids.size() + ")");
            } else {
                button_delete.setText("删除");
            }

            // The select-all icon shows as chosen when every entry is selected, which includes an
            // empty list, where both counts are 0.
            if (ids.size() == carWallpaperListBean.size()) {
                iv_choose_all.setBackgroundResource(R.mipmap.icon_car_wallpaper_choose);
            } else {
                iv_choose_all.setBackgroundResource(R.mipmap.icon_car_wallpaper_unchoose);
            }

            imageAdapter.notifyDataSetChanged();
        }
    }
}
