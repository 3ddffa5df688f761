/*
 * Lists, adds and deletes car wallpapers for a vehicle, and uploads picked album images to obtain
 * URLs for them. The list, add and delete methods each send one mService request composed with the
 * view's bindUntilEvent transformer and report to the view with a success flag. The add and delete
 * methods use WithoutLoading2Observer, whose single onRequestCallBack carries both outcomes.
 * requestUpload compresses each picked image with Luban and uploads each result as its own
 * multipart request. It gathers the returned URLs into an array in album order and calls
 * onUploadComplete, with true once every upload has succeeded. Passing those URLs on to
 * getAddCarWallpaper is left to the caller.
 */
package com.syromex.tianmei.ui.main.car.presenter;

import android.text.TextUtils;

import com.syromex.tianmei.app.IApp;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.base.presenter.BasePresenter;
import com.syromex.tianmei.net.WithoutLoading2Observer;
import com.syromex.tianmei.net.WithoutLoadingObserver;
import com.syromex.tianmei.ui.main.car.contract.CarWallpaperContract;
import com.syromex.tianmei.ui.main.car.entity.CarWallpaperBean;
import com.syromex.tianmei.ui.main.car.entity.CarWallpaperDeleteBean;
import com.syromex.tianmei.ui.main.car.entity.CarWallpaperListBean;
import com.syromex.tianmei.ui.main.service.entity.UploadPicEntity;
import com.yanzhenjie.album.AlbumFile;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class CarWallpaperPresenter extends BasePresenter<CarWallpaperContract.View> implements CarWallpaperContract.Presenter {

    public CarWallpaperPresenter(CarWallpaperContract.View mView) {
        super(mView);
    }

    /**
     * Sends the VIN, currentPage and pageSize as given, with no range check here; the outcome goes
     * to onCarWallpaperListReach with a true or false flag.
     */
    @Override
    public void getCarWallpaperList(String vin, int currentPage, int pageSize) {
        CarWallpaperBean carWallpaperBean = new CarWallpaperBean();
        carWallpaperBean.setVin(vin);
        carWallpaperBean.setCurrentPage(currentPage);
        carWallpaperBean.setPageSize(pageSize);
        mService.getCarWallpaperList(carWallpaperBean).compose(mView.<ApiMessage<CarWallpaperListBean>>bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<CarWallpaperListBean>() {
                    @Override
                    protected void onSuccess(ApiMessage<CarWallpaperListBean> message) {
                        mView.onCarWallpaperListReach(true, message);
                    }

                    @Override
                    protected void onFail(ApiMessage<CarWallpaperListBean> message) {
                        mView.onCarWallpaperListReach(false, message);
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity errorEntity) {
                        mView.onAllError(e, errorEntity);
                    }
                });
    }

    /**
     * Sends the VIN and the URL list together in one CarWallpaperBean; the list is not checked
     * here for being empty or null.
     */
    @Override
    public void getAddCarWallpaper(String vin, List<String> imageUrls) {
        CarWallpaperBean carWallpaperBean = new CarWallpaperBean();
        carWallpaperBean.setVin(vin);
        carWallpaperBean.setImageUrls(imageUrls);

        mService.getAddCarWallpaper(carWallpaperBean).compose(mView.<ApiMessage>bindUntilEvent())
                .subscribe(new WithoutLoading2Observer() {
                    @Override
                    protected void onRequestCallBack(boolean success, ApiMessage message) {
                        mView.onAddCarWallpaperReach(success, message);
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity errorEntity) {
                        mView.onAllError(e, errorEntity);
                    }
                });
    }

    /**
     * The caller builds the delete bean, so which wallpapers are removed depends wholly on its
     * contents.
     */
    @Override
    public void getDeleteCarWallpaper(CarWallpaperDeleteBean carWallpaperDeleteBean) {
        mService.getDeleteCarWallpaper(carWallpaperDeleteBean).compose(mView.<ApiMessage>bindUntilEvent())
                .subscribe(new WithoutLoading2Observer() {
                    @Override
                    protected void onRequestCallBack(boolean success, ApiMessage message) {
                        mView.onDeleteCarWallpaperReach(success, message);
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity errorEntity) {
                        mView.onAllError(e, errorEntity);
                    }
                });
    }

    /**
     * albumFiles must be non-null, since size() is called first. An empty list reports success
     * with an empty URL array straight away, with no compression and no request.
     */
    @Override
    public void requestUpload(ArrayList<AlbumFile> albumFiles) {
        if (albumFiles.size() > 0) {//有需要上传的
            // complete and urls run parallel to albumFiles: slot i is written only by the upload
            // of file i. URLs therefore end up in album order, whatever order the uploads finish
            // in.
            boolean[] complete = new boolean[albumFiles.size()];
            String[] urls = new String[albumFiles.size()];
            for (int i = 0; i < complete.length; i++) {
                // A final copy of the loop index, so each file's compression and upload callbacks
                // write only their own slot.
                final int index = i;
                // Compresses this file into the app cache directory; ignoreBy(2000) sets Luban's
                // size threshold for skipping compression, and the filter drops empty paths. The
                // loop goes on to the next file without waiting.
                Luban.with(IApp.getInstance())
                        .load(new File(albumFiles.get(i).getPath()))
                        .ignoreBy(2000)
                        .setTargetDir(IApp.getInstance().getCacheDir().getAbsolutePath())
                        .filter(path -> !TextUtils.isEmpty(path))
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(File file) {
                                MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                                RequestBody image = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                                // The part name starts as a random UUID and is replaced by the
                                // URL-encoded file name unless UTF-8 encoding throws.
                                String name = UUID.randomUUID().toString();
                                try {
                                    name = URLEncoder.encode(file.getName(), "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                builder.addFormDataPart("files", name == null ? UUID.randomUUID().toString() + ".png" : name, image);
                                builder.addFormDataPart("fileNames", 1 + "");
                                // Only the parts of the built body are sent, because
                                // uploadPortraits takes a list of parts rather than the
                                // MultipartBody.
                                List<MultipartBody.Part> parts = builder.build().parts();
                                mService.uploadPortraits(parts).compose(mView.<ApiMessage<ArrayList<UploadPicEntity>>>bindUntilEvent())
                                        .subscribe(new WithoutLoadingObserver<ArrayList<UploadPicEntity>>() {
                                            @Override
                                            protected void onSuccess(ApiMessage<ArrayList<UploadPicEntity>> message) {
                                                complete[index] = true;
                                                urls[index] = message.getResult().get(0).getAttachment().getUrl();
                                                attemptComplete();
                                            }

                                            @Override
                                            protected void onFail(ApiMessage<ArrayList<UploadPicEntity>> message) {
                                                mView.onUploadComplete(false, message, urls);
                                            }

                                            @Override
                                            protected void onAllError(Throwable e, ServerErrorEntity errorEntity) {
                                                mView.onUploadComplete(false, null, urls);
                                                mView.onAllError(e, errorEntity);
                                            }

                                            // Checks every flag. For three files finishing in the
                                            // order 2, 0, 1, the flags go [F,F,T], then [T,F,T],
                                            // then [T,T,T], and only the third call reports
                                            // success with the URLs in album order.
                                            private void attemptComplete() {
                                                boolean all = true;
                                                for (boolean b : complete) {
                                                    if (!b) {
                                                        all = false;
                                                        break;
                                                    }
                                                }
                                                if (all) mView.onUploadComplete(true, null, urls);
                                            }
                                        });
                            }

                            @Override
                            public void onError(Throwable e) {
                                mView.onUploadComplete(false, null, new String[0]);
                            }
                        }).launch();
            }
        } else { //没有需要上传的
            mView.onUploadComplete(true, null, new String[0]);
        }
    }
}
