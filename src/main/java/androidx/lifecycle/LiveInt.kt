/*
 * An Int-typed SafeLiveData that always holds a non-null value, starting at defValue.
 */
package androidx.lifecycle

@Suppress("unused")
public class LiveInt(defValue: Int) : SafeLiveData<Int>(defValue)
