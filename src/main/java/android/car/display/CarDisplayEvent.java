/*
 * Integer codes for the panorama video state and for the open and close requests and responses
 * about it, kept as compile-time constants that callers copy in when they compile.
 */
package android.car.display;

public class CarDisplayEvent {

    // AVN 和BC 有关PANAROMA 状态共享
    public final class PanoramaState{
        public static final int  PANORAMA_NOT_REQUEST    = 0;  /* 没有展开视频展开请求 */
        public static final int  PANORAMA_OPEN    = 1;/* 缩放窗口 ,在窗口缩放中 */
        public static final int  PANORAMA_EXCEED_SPEED    = 2;/* 超速，请求关闭视频展开 */
        public static final int  PANORAMA_OTHER    = 3;/* other 需要关闭视频的情况 */
    };

    /**
     * Here open is 0 and close is 1, which is the reverse of AvnRequestState, so the two sets
     * cannot be swapped.
     */
    public static final int  OPEN_PANORAMA    = 0;
    public static final int  CLOSE_PANORAMA    = 1;


    public final class AvnRequestState{
        public static final int AVN_REQUEST_CLOSE    = 0;  /* Request auto hide */
        public static final int AVN_REQUEST_OPEN    = 1; 
    };

    /**
     * Response codes start at 1, and 1 means close here but open in AvnRequestState.
     */
    public final class AvnReponseState{
        public static final int AVN_REPONSE_CLOSE    = 1;  /* Reponse auto hide */
        public static final int AVN_REPONSE_OPEN    = 2; 
        public static final int AVN_REPONSE_ERROR    = 3;
    };

}
