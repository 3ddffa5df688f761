/*
 * Defines int codes for cabin light off/on and, in nested classes, for headlight height, headlight
 * delay, breathing-light mode and rhythm setting; these are plain constants with no behaviour.
 */
package android.car.hardware.cabin;

/**
 * 车灯
 */
public class CarLightState {

    //关闭舱内灯光
    public static final int LIGHT_STATE_OFF = 0x00;
    //打开舱内灯光
    public static final int LIGHT_STATE_ON = 0x01;
    public static final int LIGHT_STATE_OTHER = 0x02;

    //前大灯高度
    public final class HeadLightModel{
        public static final int LIGHT_HEIGHT_LEVEL0 = 0x00;
        public static final int LIGHT_HEIGHT_LEVEL1 = 0x01;
        public static final int LIGHT_HEIGHT_LEVEL2 = 0x02;
        public static final int LIGHT_HEIGHT_LEVEL3 = 0x03;
    }


    //前近灯组延时照明模式
    public final class HeadLightDelayModel{
        public static final int LIGHT_HEIGHT_OFF = 0x00;
        public static final int LIGHT_HEIGHT_DELAY10 = 0x01;
        public static final int LIGHT_HEIGHT_DELAY20 = 0x02;
        public static final int LIGHT_HEIGHT_DELAY30 = 0x03;
        public static final int LIGHT_HEIGHT_DELAY60 = 0x04;
        public static final int LIGHT_HEIGHT_DELAY120 = 0x05;
        /**
         * Codes are not in ascending delay order: 0x05 is DELAY120 and 0x06 is DELAY90, so map
         * codes by name and never by code order.
         */
        public static final int LIGHT_HEIGHT_DELAY90 = 0x06;
    }

    //呼吸灯模式
    public final class BreathModel{
        /**
         * Breathing-light codes 0 to 3 each pick a single mode and cannot be combined as flags.
         */
        public static final int SINGLE_STATIC_MODEL = 0x00;
        public static final int SINGLE_BREATH_MODEL = 0x01;
        public static final int MUTILE_BREATH_MODEL = 0x02;
        public static final int DYNAMIC_BREATH_MODEL = 0x03;
    }

    //律动设置
    public final class RhythmModel{
        /**
         * Rhythm uses 0 for off and 1 or 2 to pick the music or speed source.
         */
        public static final int RHYTHM_OFF = 0x00;
        public static final int RHYTHM_MUSIC = 0x01;
        public static final int RHYTHM_SPEED = 0x02;
    }


}
