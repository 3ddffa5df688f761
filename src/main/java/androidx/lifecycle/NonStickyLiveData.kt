/*
 * Wraps each observer so that it is told only of values set after it subscribed, and never of the
 * value already held when it registered.
 */
package androidx.lifecycle

class NonStickyLiveData<T>(defValue: T) : SafeLiveData<T>(defValue) {

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner, ObserverWrapper(observer, ::getVersion))
    }

    override fun observeForever(observer: Observer<in T>) {
        super.observeForever(ObserverWrapper(observer, ::getVersion))
    }

    private class ObserverWrapper<T>(
        private val delegate: Observer<in T>,
        private val version: () -> Int
    ) :
        Observer<T>
    {

        /**
         * This is LiveData's version counter as it stood when the observer registered; each set
         * raises it, so a version not above basis means the value is older than this observer.
         */
        private val basis = version()

        override fun onChanged(t: T) {
            if (version() <= basis) return
            delegate.onChanged(t)
        }

        /**
         * Equality and hash follow the delegate, so a lookup with the original observer matches
         * its wrapper.
         */
        override fun equals(other: Any?): Boolean =
            this === other || delegate == other ||
                (other is ObserverWrapper<*> && delegate == other.delegate)

        override fun hashCode(): Int = delegate.hashCode()

    }

}
