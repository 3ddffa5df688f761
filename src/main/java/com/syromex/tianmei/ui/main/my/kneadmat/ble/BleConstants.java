/*
 * Constants shared by the BLE code for several massage devices: action and extra key strings,
 * reason tags, hex command strings and format templates, regexes for checking commands and
 * replies, and GATT UUIDs. There are no methods. The two non-final Boolean flags are the only
 * mutable shared state. Templates hold format specifiers and must be filled, for example with
 * String.format, before they form a complete command string.
 */
package com.syromex.tianmei.ui.main.my.kneadmat.ble;

public class BleConstants {
    /**
     * Together with MIN_SHAKE_VALUE this gives an inclusive shake range of 1 to 20.
     */
    public static final int MAX_SHAKE_VALUE = 20;
    public static final int MIN_SHAKE_VALUE = 1;
    public static final String ACTION_BLE_INIT = "com.skyworth.car.xiaoweihealth.ACTION_BLE_INIT";
    public static final String ACTION_BLE_INIT_PILLOW= "com.skyworth.car.xiaoweihealth.ACTION_BLE_INIT_PILLOW";
    public static final String ACTION_CONNECT_BLE_KEY = "com.skyworth.car.xiaoweihealth.ACTION_CONNECT_BLE_KEY";
    public static final String ACTION_SEND_COMMAND = "com.skyworth.car.xiaoweihealth.ACTION_SEND_COMMAND";
    public static final String EXTRA_CMD_VALUE = "cmd_value";
    public static final String EXTRA_BLE_KEY = "ble_key";
    public static final String REASON_CONNECT = "connect_to";
    public static final String REASON_SCAN_DEVICE = "scan_device";
    public static final String REASON_PILLOW_MAT_BLE_KEY = "pillow_ble_key";
    public static final String REASON_MAT_BLE_KEY = "mat_ble_key";
    public static final String REASON_SEAT_BLE_KEY = "seat_ble_key";
    public static final String REASON_KNEAD_MAT_BLE_KEY = "knead_mat_ble_key";
    /**
     * These flags are non-final, so any code can reassign them, and every reader sees the latest
     * value. Being boxed Booleans, they could also be set to null.
     */
    public static Boolean IS_SHOW_SWITCH_TOAST = true;
    public static Boolean IS_SHOW_KNEAD_MAT_SWITCH_TOAST = false;
    public static final String REASON_ZY_MAT_BLE_KEY = "zy_mat_ble_key";

    /**
     * Both the complete head and the real-time head begin with CMD_REC_PILLOW_DATA_HEAD, so a
     * check on that shorter head alone accepts either frame.
     */
    public static final String CMD_REC_PILLOW_COMPLETE_DATA_HEAD = "A5A10201";
    public static final String CMD_REC_PILLOW_REAL_DATA_HEAD = "A5A10200";
    public static final String CMD_REC_PILLOW_DATA_HEAD = "A5A1";
    public static final String CMD_REC_PILLOW_DATA_TAIL = "A1A5";
    public static final String CMD_SEND_MAT_POWER_ON = "55AA04A00001A55A";
    public static final String CMD_SEND_MAT_POWER_OFF = "55AA04A00000A55A";
    public static final String CMD_SEND_MAT_CONTROL_NEXT = "55AA04A20001A55A";
    public static final String CMD_SEND_MAT_CONTROL_PLAY = "55AA04A10000A55A";
    public static final String CMD_SEND_MAT_CONTROL_PAUSE = "55AA04A10001A55A";
    public static final String CMD_SEND_MAT_CONTROL_PREVIOUS = "55AA04A20000A55A";
    public static final String CMD_SEND_MAT_TF_MODE = "55AA04A60001A55A";
    public static final String CMD_SEND_MAT_BT_MODE = "55AA04A60000A55A";
    public static final String CMD_SEND_MAT_REPEAT_ON = "55AA04A50000A55A";
    public static final String CMD_SEND_MAT_REPEAT_OFF = "55AA04A50001A55A";
    /**
     * The %s must be exactly two hex characters to keep the 16-character form. For example,
     * String.format with "0A" gives "55AA04A3000AA55A", which CMD_SEND_MAT_VALUE_REGEX matches.
     */
    public static final String CMD_SEND_MAT_SHAKE_VALUE = "55AA04A300%sA55A";
    public static final String CMD_SEND_MAT_SOUND_VOLUME = "55AA04A400%sA55A";
    /**
     * The regex accepts a digit 0 to 6 after "55AA04A", then "00", any two hex digits, then
     * "A55A". With String.matches the whole string must fit; with Matcher.find, a match inside a
     * longer string is enough.
     */
    public static final String CMD_SEND_MAT_VALUE_REGEX = "55AA04A[0-6]00[A-Fa-f\\d]{2}A55A";
    public static final String CMD_RECV_MAT_SHAKE_VALUE = "55AA04B30000A55A";
    public static final String CMD_RECV_MAT_SHAKE_VALUE_0 = "55AA04A30006A55A";
    public static final String CMD_RECV_MAT_SHAKE_VALUE_1 = "55AA04A3000CA55A";
    public static final String CMD_RECV_MAT_SHAKE_VALUE_2 = "55AA04A30012A55A";
    public static final String CMD_RECV_MAT_SOUND_VOLUME = "55AA04B40000A55A";
    public static final String CMD_RECV_MAT_POWER_SWITCH = "55AA04B00000A55A";
    public static final String CMD_SEND_QUERY_MAT_MAC = "55AA04A90000A55A";
    public static final String CMD_SEND_QUERY_MAT_STATE = "55AA04AA0000A55A";
    /**
     * Matches "55AA04BA" followed by at least 19 hex characters, with no upper limit on length.
     */
    public static final String CMD_RECV_QUERY_STATE_REGEX = "55AA04BA[A-Fa-f\\d]{18}[A-Fa-f\\d]+";
    /**
     * Each UUID uses the 128-bit Bluetooth base UUID form, with the short 16-bit value in the
     * first group.
     */
    public static final String BLE_KEY_SERVICE_UUID = "0000ae3a-0000-1000-8000-00805f9b34fb";
    public static final String BLE_KEY_YRE_SERVICE_UUID = "0000fef5-0000-1000-8000-00805f9b34fb";
    public static final String BLE_KEY_KNEAD_MAT_SERVICE_UUID = "0000fff0-0000-1000-8000-00805f9b34fb";
    /**
     * This has the same value as BLE_KEY_KNEAD_MAT_SERVICE_UUID. Likewise, the knead-mat and YRE
     * read and write characteristics share fff1 and fff2, so their UUIDs alone cannot tell those
     * devices apart.
     */
    public static final String BLE_KEY_YRE_SERVICE_UUID1 = "0000fff0-0000-1000-8000-00805f9b34fb";
    public static final String BLE_KEY_ZY_SERVICE_UUID = "000000ff-0000-1000-8000-00805f9b34fb";
    public static final String CMD_NOTIFY_CHARACTERISTIC_UUID = "0000ae3c-0000-1000-8000-00805f9b34fb";
    public static final String CMD_WRITE_CHARACTERISTIC_UUID = "0000ae3b-0000-1000-8000-00805f9b34fb";
    public static final String CMD_READ_START_KNEAD_MAT_CHARACTERISTIC_UUID = "0000fff1-0000-1000-8000-00805f9b34fb";
    public static final String CMD_WRITE_START_KNEAD_MAT_CHARACTERISTIC_UUID = "0000fff2-0000-1000-8000-00805f9b34fb";
    public static final String CMD_READ_START_YRE_CHARACTERISTIC_UUID = "0000fff1-0000-1000-8000-00805f9b34fb";
    public static final String CMD_WRITE_START_YRE_CHARACTERISTIC_UUID = "0000fff2-0000-1000-8000-00805f9b34fb";
    public static final String CMD_WRITE_START_ZY_CHARACTERISTIC_UUID = "0000ff06-0000-1000-8000-00805f9b34fb";
    public static final String CMD_WRITE_ZY_CHARACTERISTIC_UUID = "0000ff01-0000-1000-8000-00805f9b34fb";
    public static final String CMD_WRITE_ZY_SWITCH_CHARACTERISTIC_UUID = "0000ff07-0000-1000-8000-00805f9b34fb";


    public static final String CMD_SEND_QUERY_ZY_MAT_STATE = "010004150000000000000000000000000000000000000000000000";
    /**
     * This is the standard Client Characteristic Configuration descriptor, which a BLE client
     * writes to turn on notifications or indications for a characteristic.
     */
    public static final String CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR_UUID = "00002902-0000-1000-8000-00805f9b34fb";

    /**
     * 按摩垫
     */
    //发送命令
    public static final String CMD_SEND_KNEAD_MAT_CONNECT_BLUE = "EEBB05100006";//连接蓝牙
    public static final String CMD_SEND_KNEAD_MAT_POWER_ON = "EEBB05010106";//按摩垫开启
    public static final String CMD_SEND_KNEAD_MAT_POWER_OFF = "EEBB05010206";//按摩垫关闭
    /**
     * Two %s slots are filled in order. String.format(CMD_SEND_KNEAD_MAT_CONTROL_VALUE, "01",
     * "02") gives "EEBB05010206", which equals CMD_SEND_KNEAD_MAT_POWER_OFF.
     */
    public static final String CMD_SEND_KNEAD_MAT_CONTROL_VALUE = "EEBB05%s%s06";//向按摩垫发送模式，强度控制命令
    /**
     * 座椅
     */
    public static final String CMD_SEND_SEAT_VALUE_REGEX = "55AA04A[0-3]00[A-Fa-f\\d]{2}A55A";
    /**
     * %d takes an int. An argument of 1 gives "55AA04A00001A55A", the same string as
     * CMD_SEND_MAT_POWER_ON, and 0 gives CMD_SEND_MAT_POWER_OFF. A value of 10 or more makes the
     * string longer than 16 characters.
     */
    public static final String CMD_SEND_SEAT_SWITCH_ON = "55AA04A0000%dA55A";
    public static final String CMD_SEND_SEAT_SHAKE_VALUE = "55AA04A300%sA55A";
    public static final String CMD_RECV_SEAT_SHAKE_VALUE = "55AA04B30000A55A";
    public static final String CMD_RECV_SEAT_SWITCH_ON = CMD_RECV_MAT_POWER_SWITCH;
    public static final String CMD_SEND_QUERY_SEAT_STATE = CMD_SEND_QUERY_MAT_STATE;
    /**
     * Needs only 9 or more hex characters after "55AA04BA", so every reply matched by
     * CMD_RECV_QUERY_STATE_REGEX is also matched here.
     */
    public static final String CMD_RECV_QUERY_SEAT_STATE = "55AA04BA[A-Fa-f\\d]{8}[A-Fa-f\\d]+";

}
