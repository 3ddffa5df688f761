package com.syromex.tianmei.ui.main.car.entity;

/**
 * Result of activateCar. The screens only check the message's success, so it carries no fields.
 */
public class CarActiveState {
}
