/*
 * Dialog that lists cars through CarSwitchAdapter and lets the user pick one. The dialog and the
 * adapter share the same cars list, so every change to it is followed by notifyDataSetChanged.
 * Tapping an item makes it the only checked car, stores it as current and passes it to
 * onConfirmAction, but the dialog stays open; only the close icon or a touch outside dismisses it.
 */
package com.syromex.tianmei.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.syromex.tianmei.R
import com.syromex.tianmei.common.listener.OnItemClickListener
import com.syromex.tianmei.ui.main.car.CarsFragment
import com.syromex.tianmei.ui.main.car.adapter.CarSwitchAdapter
import com.syromex.tianmei.ui.main.car.entity.Car

class VehicleListDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    private val cars = mutableListOf<Car>()

    private lateinit var listView: RecyclerView
    private lateinit var adapter: CarSwitchAdapter
    private lateinit var close: ImageView

    constructor(context: Context) : this(context, R.style.dialog_theme)

    /**
     * cars is declared above this block, so it already exists when initView hands it to the
     * adapter; fields declared below are initialized after initView runs.
     */
    init {
        initView()
    }

    var onConfirmAction: OnConfirmAction? = null
    private var current: Car? = null

    private fun initView() {
        setContentView(R.layout.dialog_switch_car)
        setCanceledOnTouchOutside(true)
        listView = findViewById<RecyclerView>(R.id.cars)
        adapter = CarSwitchAdapter(context, cars)
        listView.adapter = adapter
        close = findViewById<ImageView>(R.id.car_close)
        close.setOnClickListener { dismiss() }
        adapter.setOnItemClickListener(object : OnItemClickListener<Car> {
            override fun onClick(view: View?, i: Int, car: Car) {
                // Every flag is cleared first so exactly one car stays checked; the loop variable
                // hides the clicked car parameter.
                for (car in this@VehicleListDialog.cars) {
                    car.setChecked(false)
                }
                car.setChecked(true)
                current = car
                onConfirmAction?.onConfirm(car)
                adapter.notifyDataSetChanged()
            }
        })
    }

    fun updateCas(cars: List<Car>) {
        this.cars.clear()
        this.cars.addAll(cars)
        adapter.notifyDataSetChanged()
    }

    fun show(current: Car) {
        this.current = current
        cars.clear()
        // The list is refilled from CarsFragment.CAR_LIST, not from anything passed to updateCas,
        // and the checked flag uses Car equality with current.
        cars.addAll(CarsFragment.CAR_LIST)
        for (car in cars) {
            car.setChecked(car == current)
        }
        adapter.notifyDataSetChanged()
        super.show()
    }


    interface OnConfirmAction {
        fun onConfirm(car: Car?)
    }


}
