package com.elviren.tsp.constant;

/**
 * Remote-control command codes, matched against the unsigned command byte of a control result. A
 * code not listed here makes that result decode to null.
 */
public enum RemoteControlCmd {
	/** 远程启动 */
	X01_REMOTE_START(0x01),
	/** 寻车指令 */
	X02_FIND_CAR(0x02),
	/** 981车门解锁 */
	X03_UNLOCK(0x03),
	/** 981车门锁车 */
	X04_REMOTE_STOP(0x04),
	/** 981一键解开车门 */
	X10_ALL_DOORS(0x10),
	/** 981后备箱打开关闭 */
	X15_BACK_DOOR(0x15),
	/** 981一键升起车窗 */
	X20_ALL_WINDOWS(0x20),
	/** 981左前窗升降 */
	X21_LF_WINDOW(0x21),
	/** 981右前窗升降 */
	X22_RF_WINDOW(0x22),
	/** 981左后窗升降 */
	X23_LB_WINDOW(0x23),
	/** 981右后窗升降 */
	X24_RB_WINDOW(0x24),
	/** 981天窗升降 */
	X25_TOP_WINDOW(0x25),
	/** 981遮阳帘 */
	X26_CURTAIN(0x26),
	/** 981车窗通风 */
	X27_VENTILATION(0x27),
	/** 981远光灯 */
	X30_HIGH_BEAM(0x30),
	/** 981近光灯 */
	X31_LOW_BEAM(0x31),
	/** 981位置灯 */
	X34_POSITION_LAMP(0x34),
	/** 981前雾灯 */
	X35_FRONT_FOG(0x35),
	/** 981后雾灯 */
	X36_REAR_FOG(0x36),
	/** 981空调开关 */
	X40_AC_SWITCH(0x40),
	/** 981空调自动 */
	X41_AC_AUTO(0x41),
	/** 981空调AC */
	X42_AC_AC(0x42),
	/** 981空调除雾开关 */
	X43_AC_DEFROST_SWITCH(0x43),
	/** 981空调内外循环 */
	X44_AC_MODEL(0x44),
	/** 981空调外循环 */
	X45_AC_CYCLE(0x45),
	/** 3.0空调前排温度 */
	X46_AC_TEMP_1(0x46),
	/** 3.0空调后排温度 */
	X47_AC_TEMP_2(0x47),
	/** 3.0空调前排风速 */
	X48_AC_BLOWER_LVL_1(0x48),
	/** 3.0空调后排风速 */
	X49_AC_BLOWER_LVL_2(0x49),
	/** 981空调预约 */
	X4A_AC_BOOKING(0x4A),
	/** 981后视镜折叠/展开/加热 */
	X4B_MIR_FOLD_HEAT(0x4B),
	/** 981吹风吸出 */
	X4C_AIR_PURGE(0x4C),
	/** 981高温灭菌 */
	X4D_HIGH_TEMP_DISINFECTION(0x4D),
	/** 981预约打开 */
	X4E_AC_BOOKING_SWITCH(0x4E),
	/** 981D座座椅加热 */
	X50_SMM_HEAT_LEVEL_D(0x50),
	/** 981P座座椅加热 */
	X51_SMM_HEAT_LEVEL_P(0x51),
	/** 981D座座椅通风 */
	X52_SMM_FAN_LEVEL_D(0x52),
	/** 981P座座椅通风 */
	X53_SMM_FAN_LEVEL_P(0x53),
	/** 981D座座椅记忆 */
	X56_SMM_MEMORY_D(0x56),
	/** 981P座座椅记忆 */
	X57_SMM_MEMORY_P(0x57),
	/** 981遥控驾驶 */
	X70_REMOTE_DRIVE(0x70),
	/** 981遥控驾驶-方向盘转向 */
	X71_REMOTE_DRIVE_DIRECTION(0x71),
	/** 981自动泊车 */
	X72_AUTO_DRIVE(0x72),
	/** 981遥控泊入泊出车位 */
	X73_AUTO_DRIVE_PARK(0x73),
	X74_HEART_BEAT(0x74),
	/** 981 心跳 */
	X7A_HEART_BEAT(0x7A),
	/** 3.0自动泊入泊出车 */
	X7B_HEART_BEAT(0x7B), X7C_HEART_BEAT(0x7C),

	/** 3.0舒适模式 */
	X90_COMFORT_MODE(0x90),
	/** 3.0驾驶模式 */
	X91_DRIVE_MODE(0x91),
	/** 3.0充电口盖切换 */
	X92_TANK_CAP_SWITCH_MODE(0x92)

	;

	private Integer value;

	RemoteControlCmd(Integer cmdType) {
		this.value = cmdType;
	}

	public Integer value() {
		return this.value;
	}

	/**
	 * The comparison uses Integer.equals, so pass the unsigned value: 0x90 as 144, not -112. A
	 * null argument throws NullPointerException. The values are unique, so at most one constant
	 * matches.
	 */
	public static RemoteControlCmd getCmdByValue(Integer cmdValue) {
		for (RemoteControlCmd cc : RemoteControlCmd.values()) {
			if (cmdValue.equals(cc.value)) {
				return cc;
			}
		}
		return null;
	}
}
