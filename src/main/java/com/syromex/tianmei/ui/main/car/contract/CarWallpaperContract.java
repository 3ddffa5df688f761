/*
 * Pages through a car's wallpapers, deletes them, uploads album files and adds wallpapers by key.
 * onUploadComplete hands back keys as a String[], whereas getAddCarWallpaper takes a List<String>,
 * so the array needs converting before it is passed on.
 */
package com.syromex.tianmei.ui.main.car.contract;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.view.BaseView;
import com.syromex.tianmei.ui.main.car.entity.CarWallpaperDeleteBean;
import com.syromex.tianmei.ui.main.car.entity.CarWallpaperListBean;
import com.syromex.tianmei.ui.main.service.entity.UploadPicEntity;
import com.yanzhenjie.album.AlbumFile;

import java.util.ArrayList;
import java.util.List;

public interface CarWallpaperContract {
    interface Presenter {
        void getCarWallpaperList(final String carId, final int page, final int pageSize);

        void getDeleteCarWallpaper(CarWallpaperDeleteBean carWallpaperDeleteBean);

        void getAddCarWallpaper(String carId, List<String> keyList);

        void requestUpload(ArrayList<AlbumFile> list);
    }

    interface View extends BaseView {
        void onCarWallpaperListReach(boolean result, ApiMessage<CarWallpaperListBean> apiMessage);

        /**
         * This callback and onAddCarWallpaperReach use a raw ApiMessage, so their payload is
         * untyped.
         */
        void onDeleteCarWallpaperReach(boolean result, ApiMessage apiMessage);

        void onAddCarWallpaperReach(boolean result, ApiMessage apiMessage);
        void onUploadComplete(boolean result, ApiMessage<ArrayList<UploadPicEntity>> apiMessage, String[] keys);
    }
}
