/*
 * LiveData that starts from a given value, returns that value as non-null and picks setValue or
 * postValue depending on the calling thread.
 */
package androidx.lifecycle

import com.syromex.tianmei.ui.main.my.kneadmat.ble.MainThread

open class SafeLiveData<T>(defValue: T) :
    LiveData<T>() {
    @Synchronized
    operator fun set(value: T, checkValue: Boolean) {
        //检查值是否相等，相等则不进行后续操作
        if (checkValue && super.getValue() == value) {
            return
        }
        if (MainThread.isUiThread()) {
            super.setValue(value)
        } else {
            super.postValue(value)
        }
    }

    fun set(value: T) {
        set(value, false)
    }

    override fun getValue(): T {
        return super.getValue()!!
    }

    //初始化
    init {
        set(defValue, false)
    }
}
