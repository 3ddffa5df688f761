/*
 * Drives the post-composing screen: it loads the category tree, uploads picked files in parallel,
 * and submits the post with a URL array. Each upload method fires one request per file and
 * collects results in a ready-flag array and a URL array indexed by file position, shared by all
 * of that call's observers. A success marks its slot, and the observer that fills the last empty
 * slot reports the full URL array. requestPost accepts a URL array of the same shape that the
 * upload callbacks produce.
 */
package com.syromex.tianmei.ui.main.explore.dynamics.presenter;

import android.util.Log;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.base.presenter.BasePresenter;
import com.syromex.tianmei.net.WithoutLoadingObserver;
import com.syromex.tianmei.ui.main.explore.dynamics.contract.DynamicPostContract;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.Dynamic;
import com.syromex.tianmei.ui.main.explore.news.entity.CategoryTreeListEntity;
import com.syromex.tianmei.utils.Utils;
import com.yanzhenjie.album.AlbumFile;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class DynamicPostPresenter extends BasePresenter<DynamicPostContract.View> implements DynamicPostContract.Presenter {
    public DynamicPostPresenter(DynamicPostContract.View view) {
        super(view);
    }

    @Override
    public void getCategories() {
        // Requests the category tree with the argument 2. The list, or the failure message, goes
        // to onCategoriesReach with a success flag.
        mService.categoryTreeList(2)
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<ArrayList<CategoryTreeListEntity>>() {
                    @Override
                    protected void onSuccess(ApiMessage<ArrayList<CategoryTreeListEntity>> message) {
                        mView.onCategoriesReach(true, message);
                    }

                    @Override
                    protected void onFail(ApiMessage<ArrayList<CategoryTreeListEntity>> message) {
                        mView.onCategoriesReach(false, message);
                    }

                    @Override
                    protected void onAllError(Throwable t, ServerErrorEntity error) {
                        mView.onAllError(t, error);
                    }
                });
    }

    @Override
    public void requestUpload(ArrayList<AlbumFile> list) {
        // An empty list skips the network entirely and reports success at once with an empty URL
        // array.
        int size = list.size();
        if (size > 0) {
            // Both arrays are created per call and captured by every observer below. Slot i
            // therefore always belongs to list item i, whatever order the responses arrive in.
            final boolean[] ready = new boolean[size];
            final String[] urls = new String[size];
            for (int i = 0; i < size; i++) {
                final int index = i;
                File file = new File(list.get(i).getPath());
                RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                // The random UUID is only kept if encoding throws. Normally the file name is
                // URL-encoded, so "my pic.jpg" is sent as "my+pic.jpg".
                String fileName = UUID.randomUUID().toString();
                try {
                    fileName = URLEncoder.encode(file.getName(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (fileName == null) {
                    fileName = UUID.randomUUID().toString() + ".png";
                }
                MultipartBody.Part body = MultipartBody.Part.createFormData("file", fileName, requestBody);
                mService.uploadFile(body)
                        .compose(mView.bindUntilEvent())
                        .subscribe(new WithoutLoadingObserver<String>() {
                            @Override
                            protected void onSuccess(ApiMessage<String> message) {
                                ready[index] = true;
                                urls[index] = message.getResult();
                                attemptComplete();
                            }

                            @Override
                            protected void onFail(ApiMessage<String> message) {
                                // Every failed upload reports false on its own, so two failures
                                // give two calls. The URL array may still hold null slots for
                                // files that failed or have not finished. Because a failed slot
                                // never turns ready, the true result can no longer fire for this
                                // batch.
                                mView.onUploadComplete(false, message, urls);
                            }

                            @Override
                            protected void onAllError(Throwable t, ServerErrorEntity error) {
                                mView.onUploadComplete(false, null, urls);
                                mView.onAllError(t, error);
                            }

                            // Scans every flag and stops at the first unset one. With three files,
                            // only the success that sets the last remaining flag sees all three
                            // true and reports the complete array; earlier successes report
                            // nothing.
                            private void attemptComplete() {
                                boolean allReady = true;
                                for (boolean ready1 : ready) {
                                    if (!ready1) {
                                        allReady = false;
                                        break;
                                    }
                                }
                                if (allReady) {
                                    mView.onUploadComplete(true, null, urls);
                                }
                            }
                        });
            }
        } else {
            mView.onUploadComplete(true, null, new String[0]);
        }
    }

    @Override
    public void requestZipUpload(File file) {
        // Uses the same collection scheme fixed to one slot, so the single success always finds
        // every slot ready. The file's raw name is sent without URL encoding.
        int size = 1;
        final boolean[] ready = new boolean[size];
        final String[] urls = new String[size];
        for (int i = 0; i < size; i++) {
            final int index = i;

            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);

            MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
            mService.uploadFile(body)
                    .compose(mView.bindUntilEvent())
                    .subscribe(new WithoutLoadingObserver<String>() {
                        @Override
                        protected void onSuccess(ApiMessage<String> message) {
                            ready[index] = true;
                            urls[index] = message.getResult();
                            attemptComplete();
                        }

                        @Override
                        protected void onFail(ApiMessage<String> message) {
                            mView.onUploadComplete(false, message, urls);
                        }

                        @Override
                        protected void onAllError(Throwable t, ServerErrorEntity error) {
                            mView.onUploadComplete(false, null, urls);
                            mView.onAllError(t, error);
                        }

                        private void attemptComplete() {
                            boolean allReady = true;
                            for (boolean ready1 : ready) {
                                if (!ready1) {
                                    allReady = false;
                                    break;
                                }
                            }
                            if (allReady) {
                                mView.onUploadComplete(true, null, urls);
                            }
                        }
                    });
        }
    }

    @Override
    public void requestUploadSingle(ArrayList<AlbumFile> list, int position) {
        // Mirrors requestUpload but uses the single-upload view callbacks and echoes position on
        // every outcome. The observers capture position, so each batch reports the position it was
        // started with.
        final int size = list.size();
        if (size > 0) {
            final boolean[] ready = new boolean[size];
            final String[] urls = new String[size];
            for (int i = 0; i < size; i++) {
                final int index = i;
                File file = new File(list.get(i).getPath());
                String fileName = UUID.randomUUID().toString();
                try {
                    fileName = URLEncoder.encode(file.getName(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (fileName == null) {
                    fileName = UUID.randomUUID().toString() + ".png";
                }
                Log.d("file.getName", fileName);
                RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                MultipartBody.Part body = MultipartBody.Part.createFormData("file", fileName, requestBody);
                mService.uploadFile(body)
                        .compose(mView.bindUntilEvent())
                        .subscribe(new WithoutLoadingObserver<String>() {
                            @Override
                            protected void onSuccess(ApiMessage<String> message) {
                                ready[index] = true;
                                urls[index] = message.getResult();
                                attemptComplete();
                            }

                            @Override
                            protected void onFail(ApiMessage<String> message) {
                                // Each failing file triggers its own fail callback, carrying the
                                // current and possibly partial URL array.
                                mView.onUploadSingleFail(false, message, urls, position);
                            }

                            @Override
                            protected void onAllError(Throwable t, ServerErrorEntity error) {
                                mView.onUploadSingleFail(false, null, urls, position);
                                mView.onAllError(t, error);
                            }

                            private void attemptComplete() {
                                boolean allReady = true;
                                for (boolean ready1 : ready) {
                                    if (!ready1) {
                                        allReady = false;
                                        break;
                                    }
                                }
                                if (allReady) {
                                    mView.onUploadSingleComplete(true, null, urls, position);
                                }
                            }
                        });
            }
        } else {
            // An empty list is reported through onUploadSingleFail with the flag true and an empty
            // array, not through onUploadSingleComplete.
            mView.onUploadSingleFail(true, null, new String[0], position);
        }
    }

    @Override
    public void requestPost(CategoryTreeListEntity entity, String content, String[] urls, String mac) {
        // Builds the post body. The category is set only when an entity was chosen, the status is
        // always 1, and the URLs are merged into one string by Utils.joinToString.
        Dynamic dynamic = new Dynamic();
        dynamic.setContent(content);
        if (entity != null) dynamic.setCategoryId(entity.getId());
        dynamic.setStatus(1);
        dynamic.setMac(mac);
        // urls must not be null, because Arrays.asList rejects a null array. The empty array
        // produced by an empty upload is accepted.
        dynamic.setUrls(Utils.joinToString(Arrays.asList(urls)));
        mService.dynamicPost(dynamic)
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<Object>() {
                    @Override
                    protected void onSuccess(ApiMessage<Object> message) {
                        // The Object result is not inspected. Only the success flag and the raw
                        // message go to onPostComplete.
                        mView.onPostComplete(true, message);
                    }

                    @Override
                    protected void onFail(ApiMessage<Object> message) {
                        mView.onPostComplete(false, message);
                    }

                    @Override
                    protected void onAllError(Throwable t, ServerErrorEntity error) {
                        mView.onAllError(t, error);
                    }
                });
    }
}
