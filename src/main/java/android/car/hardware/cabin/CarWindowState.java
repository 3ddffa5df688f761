package android.car.hardware.cabin;

/**
 * 车窗状态
 */
public class CarWindowState {

    //window状态 close
    public static final int WINDOW_STATE_CLOSE = 0x00;

    //window状态 open
    public static final int WINDOW_STATE_OPEN = 0x01;

    //window状态 moving
    public static final int WINDOW_STATE_MOVING = 0x02;

    //window状态tile
    public static final int WINDOW_STATE_TIRE = 0x03;

    //window状态deinitilate
    public static final int WINDOW_STATE_DEINITILATE = 0x04;

}
