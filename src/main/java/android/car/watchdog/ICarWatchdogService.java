/*
 * Defines the binder contract for the car watchdog service, plus the code that carries each call
 * between processes. A caller gets an ICarWatchdogService from Stub.asInterface. A service object
 * in the same process is returned as is; otherwise a Proxy writes the interface token and
 * arguments into a Parcel, sends it with a transaction code, and reads back an exception header
 * and any result. On the service side Stub.onTransact checks the token, reads the arguments in the
 * same order, calls the abstract method and writes the reply. When the remote does not handle a
 * code, the Proxy hands the call to a single process-wide default implementation, if one was set.
 */
package android.car.watchdog;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.os.UserHandle;

import java.util.List;

/**
 * Every method can throw RemoteException because a remote call may fail. A local implementation
 * returned by asInterface is called directly, with no parceling at all.
 */
public interface ICarWatchdogService
        extends IInterface {

    /**
     * Written as the first item of every request and checked by enforceInterface on receipt. It is
     * also the key under which the Stub registers itself for queryLocalInterface, so both sides
     * must use exactly the same string.
     */
    String DESCRIPTOR = "android.car.watchdog.ICarWatchdogService";

    /**
     * Service implementations extend Stub. It is both the binder object handed to clients and the
     * dispatcher that turns incoming transactions into calls of the abstract methods.
     */
    abstract class Stub
            extends Binder
            implements ICarWatchdogService {

        public Stub() {
            // attachInterface records this object under DESCRIPTOR so that queryLocalInterface in
            // asInterface can find it. Without it, even callers in the same process would get a
            // Proxy and go through parceling.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Transaction codes identify the method on the wire. Each Proxy method and its onTransact
         * case must use the same constant, and two processes compiled with different values would
         * dispatch calls to the wrong method. The switch matches by value, so the order of the
         * cases does not matter.
         */
        static final int
                TRANSACTION_registerClient = IBinder.FIRST_CALL_TRANSACTION;
        static final int
                TRANSACTION_unregisterClient = 2;
        static final int
                TRANSACTION_tellClientAlive = 3;
        static final int
                TRANSACTION_getResourceOveruseStats = 4;
        static final int
                TRANSACTION_getAllResourceOveruseStats = 5;
        static final int
                TRANSACTION_getResourceOveruseStatsForUserPackage = 6;
        static final int
                TRANSACTION_addResourceOveruseListener = 7;
        static final int
                TRANSACTION_removeResourceOveruseListener = 8;
        static final int
                TRANSACTION_addResourceOveruseListenerForSystem = 9;
        static final int
                TRANSACTION_removeResourceOveruseListenerForSystem = 10;
        static final int
                TRANSACTION_setKillablePackageAsUser = 11;
        static final int
                TRANSACTION_getPackageKillableStatesAsUser = 12;
        static final int
                TRANSACTION_setResourceOveruseConfigurations = 13;
        static final int
                TRANSACTION_getResourceOveruseConfigurations = 14;

        /**
         * Returns null for a null binder. For a remote binder a new Proxy is created on every
         * call, so two calls with the same binder give two distinct wrapper objects around it.
         */
        public static ICarWatchdogService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }

            // queryLocalInterface returns the object attached under DESCRIPTOR when the binder
            // lives in this process, and null for a binder from another process.
            IInterface iInterface =
                    iBinder.queryLocalInterface(DESCRIPTOR);

            // The instanceof test sends local objects down the direct path and everything else,
            // including a null lookup result, to a new Proxy.
            return ((iInterface instanceof ICarWatchdogService) ?
                    ((ICarWatchdogService) iInterface) :
                        new Proxy(iBinder));
        }

        /**
         * The default is set at most once per process. Any call after a successful one throws
         * IllegalStateException, even with a null argument, because that check comes first. On a
         * fresh state a null argument returns false and leaves the default unset; a non-null one
         * stores it and returns true.
         */
        public static boolean setDefaultImpl(ICarWatchdogService iCarWatchdogService) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (iCarWatchdogService != null) {
                Proxy.sDefaultImpl = iCarWatchdogService;
                return true;
            }
            return false;
        }

        /**
         * Returns null until setDefaultImpl succeeds. Every Proxy method reads this after a
         * transact that returns false.
         */
        public static ICarWatchdogService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            // The Stub is its own binder, so writing it into a Parcel sends this very object to
            // the other side.
            return (this);
        }

        /**
         * Each case reads the arguments in exactly the order the matching Proxy method wrote them,
         * after enforceInterface has consumed and checked the token. Replies start with
         * writeNoException so the Proxy's readException finds an empty exception header before any
         * result.
         */
        @Override
        public boolean onTransact(int code, Parcel parcel,
                Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the standard descriptor query without checking a token, so a caller can
                // learn which interface this binder implements.
                case INTERFACE_TRANSACTION -> {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_registerClient -> {
                    // enforceInterface throws when the token does not match DESCRIPTOR, so no
                    // argument is read for a request meant for another interface.
                    parcel.enforceInterface(DESCRIPTOR);
                    // A null binder read from the Parcel becomes a null callback through
                    // asInterface. The int read next is the timeout the Proxy wrote after the
                    // binder.
                    registerClient(ICarWatchdogServiceCallback.Stub.asInterface(parcel.readStrongBinder()),
                        parcel.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterClient -> {
                    parcel.enforceInterface(DESCRIPTOR);
                    unregisterClient(
                            ICarWatchdogServiceCallback.Stub.asInterface(parcel.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_tellClientAlive -> {
                    parcel.enforceInterface(DESCRIPTOR);
                    tellClientAlive(
                            ICarWatchdogServiceCallback.Stub.asInterface(parcel.readStrongBinder()),
                            parcel.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_addResourceOveruseListener -> {
                    parcel.enforceInterface(DESCRIPTOR);
                    // Arguments arrive flag first, then the listener binder, matching
                    // addResourceOveruseListener in the Proxy. Swapping the reads would take the
                    // binder data as the int.
                    addResourceOveruseListener(/* resourceOveruseFlag= */
                            parcel.readInt(),
                         IResourceOveruseListener.Stub.asInterface(parcel.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removeResourceOveruseListener -> {
                    parcel.enforceInterface(DESCRIPTOR);
                    // No reply is written here because the Proxy sends this call one-way with a
                    // null reply Parcel. The caller does not wait and never sees an exception from
                    // the service.
                    removeResourceOveruseListener(
                            IResourceOveruseListener.Stub.asInterface(parcel.readStrongBinder()));
                    return true;
                }
                case TRANSACTION_addResourceOveruseListenerForSystem -> {
                    parcel.enforceInterface(DESCRIPTOR);
                    addResourceOveruseListenerForSystem(/* resourceOveruseFlag= */
                            parcel.readInt(),
                            IResourceOveruseListener.Stub.asInterface(parcel.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removeResourceOveruseListenerForSystem -> {
                    parcel.enforceInterface(DESCRIPTOR);
                    removeResourceOveruseListenerForSystem(
                            IResourceOveruseListener.Stub.asInterface(parcel.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setKillablePackageAsUser -> {
                    parcel.enforceInterface(DESCRIPTOR);
                    // The package name comes first, followed by a presence int for the user handle
                    // and finally the killable flag.
                    String packageName = parcel.readString();
                    UserHandle userHandle;
                    // A nonzero presence int means a UserHandle body follows. Zero means null, and
                    // nothing more is consumed for the handle, so the next readInt is already the
                    // flag.
                    if (parcel.readInt() != 0) {
                        userHandle = UserHandle.CREATOR.createFromParcel(parcel);
                    } else {
                        userHandle = null;
                    }
                    // The killable flag is read last and counts as true for any nonzero value; the
                    // Proxy writes 1 or 0.
                    setKillablePackageAsUser(packageName, userHandle, parcel.readInt() != 0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getPackageKillableStatesAsUser -> {
                    parcel.enforceInterface(DESCRIPTOR);
                    UserHandle user;
                    // Same presence-int layout as in setKillablePackageAsUser. A null handle
                    // arrives as a lone 0 and is passed to the method as null.
                    if (parcel.readInt() != 0) {
                        user = UserHandle.CREATOR.createFromParcel(parcel);
                    } else {
                        user = null;
                    }
                    List<PackageKillableState> result = getPackageKillableStatesAsUser(user);
                    reply.writeNoException();
                    // writeTypedList writes a length and then each element, or -1 for a null list,
                    // which createTypedArrayList on the caller turns back into null.
                    reply.writeTypedList(result);
                    return true;
                }
                case TRANSACTION_setResourceOveruseConfigurations -> {
                    parcel.enforceInterface(DESCRIPTOR);
                    // The configuration list is read before the flag because Java evaluates
                    // arguments left to right, which matches the Proxy's write order.
                    int result = setResourceOveruseConfigurations(
                            parcel.createTypedArrayList(ResourceOveruseConfiguration.CREATOR),
                            parcel.readInt());
                    reply.writeNoException();
                    // The service's int result follows the exception header; the Proxy reads it
                    // with readInt only after readException.
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getResourceOveruseConfigurations -> {
                    parcel.enforceInterface(DESCRIPTOR);
                    List<ResourceOveruseConfiguration> configs =
                            getResourceOveruseConfigurations(parcel.readInt());
                    reply.writeNoException();
                    reply.writeTypedList(configs);
                    return true;
                }
                case TRANSACTION_getResourceOveruseStats -> {
                    parcel.enforceInterface(DESCRIPTOR);
                    ResourceOveruseStats stats = getResourceOveruseStats(/* resourceOveruseFlag= */
                            parcel.readInt(), /* minimumStatsFlag= */ parcel.readInt());
                    reply.writeNoException();
                    // A null result is sent as a single 0. Otherwise a 1 marker precedes the
                    // object, which is the layout the Proxy checks with readInt before calling
                    // createFromParcel.
                    if (stats != null) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE tells the object it is being written as a
                        // method's return value.
                        stats.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getAllResourceOveruseStats -> {
                    parcel.enforceInterface(DESCRIPTOR);
                    List allOveruses_rv = getAllResourceOveruseStats(/* resourceOveruseFlag= */
                            parcel.readInt(), /* minimumStatsFlag= */ parcel.readInt(),
                            /* maxStatsPeriod= */ parcel.readInt());
                    reply.writeNoException();
                    // An empty list goes out as length 0 and a null list as -1; the Proxy rebuilds
                    // them as an empty list and null respectively.
                    reply.writeTypedList(allOveruses_rv);
                    return true;
                }
                case TRANSACTION_getResourceOveruseStatsForUserPackage -> {
                    parcel.enforceInterface(DESCRIPTOR);
                    // The user handle is read inline. The presence int is read, and only when it
                    // is nonzero does createFromParcel consume the handle, all before the two flag
                    // ints because arguments run left to right. Example: for a null handle the
                    // Proxy wrote name, 0, flag, minimum flag. Here the ternary reads the 0,
                    // yields null, and leaves the flags as the next two ints.
                    ResourceOveruseStats stats = getResourceOveruseStatsForUserPackage(
                            parcel.readString(), /* userHandle= */
                            (parcel.readInt() != 0) ? UserHandle.CREATOR.createFromParcel(parcel) :
                                    null,  /* resourceOveruseFlag= */ parcel.readInt(),
                            /* minimumStatsFlag= */ parcel.readInt());
                    reply.writeNoException();
                    // Same 1-or-0 marker layout as getResourceOveruseStats, read by the Proxy's
                    // getResourceOveruseStatsForUserPackage.
                    if (stats != null) {
                        reply.writeInt(1);
                        stats.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
            }

            // Handles every code not listed above, for which the base class returns false. A false
            // return from the remote transact is what sends a Proxy call to the default
            // implementation.
            return super.onTransact(code, parcel, reply, flags);
        }

        private static class Proxy
                implements ICarWatchdogService {
            /**
             * Shared by every Proxy in the process and assigned through Stub.setDefaultImpl. Proxy
             * methods use it only when transact returns false.
             */
            public static ICarWatchdogService sDefaultImpl;
            /**
             * The binder of the remote service. Every call goes through it, and asBinder returns
             * it, so writing a Proxy into a Parcel sends the remote binder itself.
             */
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return (this.mRemote);
            }

            @Override
            public void registerClient(ICarWatchdogServiceCallback callback,
                    int timeout) throws RemoteException {
                // Both Parcels come from the pool and are returned in the finally block, so they
                // are recycled even when transact or readException throws.
                Parcel parcel =
                        Parcel.obtain();
                Parcel parcel2 =
                        Parcel.obtain();

                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A null callback is sent as a null binder, and the service side turns it back
                    // into a null callback.
                    parcel.writeStrongBinder(
                            (callback != null) ? callback.asBinder() : null);
                    parcel.writeInt(timeout);

                    // transact returns false when the remote did not handle the code. Only then,
                    // and only if a default is set, is the call handed to the default; in that
                    // case the reply is never read. With no default set, execution goes on to
                    // readException.
                    if (!this.mRemote.transact(
                            Stub.TRANSACTION_registerClient,
                            parcel,
                            parcel2,
                            0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().registerClient(callback,
                                timeout);
                        return;
                    }

                    // readException rethrows any exception the service wrote into the reply
                    // header. For a void call nothing else is read.
                    parcel2.readException();
                } finally {
                    // The reply is recycled before the request; neither Parcel is used after this
                    // method returns.
                    parcel2.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public void unregisterClient(
                    ICarWatchdogServiceCallback callback) throws RemoteException {
                Parcel parcel =
                        Parcel.obtain();
                Parcel parcel2 =
                        Parcel.obtain();

                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Only the callback binder follows the token, matching the single
                    // readStrongBinder in the unregisterClient case.
                    parcel.writeStrongBinder(
                            (callback != null) ? callback.asBinder() : null);

                    if (!this.mRemote.transact(
                            Stub.TRANSACTION_unregisterClient,
                            parcel,
                            parcel2,
                            0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().unregisterClient(
                                callback);
                        return;
                    }

                    parcel2.readException();
                } finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public void tellClientAlive(ICarWatchdogServiceCallback callback,
                    int sessionId) throws RemoteException {
                Parcel parcel =
                        Parcel.obtain();
                Parcel parcel2 =
                        Parcel.obtain();

                try {
                    // DESCRIPTOR here resolves to the interface's constant, the same string as
                    // Stub.DESCRIPTOR.
                    parcel.writeInterfaceToken(DESCRIPTOR);

                    parcel.writeStrongBinder(
                            (callback != null) ? callback.asBinder() : null);

                    // The session id follows the callback binder, the order in which the
                    // tellClientAlive case reads them.
                    parcel.writeInt(sessionId);

                    if (!this.mRemote.transact(
                            Stub.TRANSACTION_tellClientAlive,
                            parcel,
                            parcel2,
                            0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().tellClientAlive(
                                callback,
                                sessionId);
                        return;
                    }

                    parcel2.readException();
                } finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public ResourceOveruseStats getResourceOveruseStats(int resourceOveruseFlag,
                   int minimumStatsFlag) throws RemoteException {
                Parcel parcel =
                        Parcel.obtain();
                Parcel parcel2 =
                        Parcel.obtain();

                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    parcel.writeInt(resourceOveruseFlag);
                    parcel.writeInt(minimumStatsFlag);

                    // When the call is handled, the reply holds the exception header, then a
                    // presence int, then the stats if present.
                    if (!this.mRemote.transact(
                           Stub.TRANSACTION_getResourceOveruseStats,
                            parcel,
                            parcel2,
                            0) && (Stub.getDefaultImpl()
                            != null)) {

                        // The default's result is returned directly and the reply Parcel is left
                        // unread.
                        return Stub.getDefaultImpl().getResourceOveruseStats(
                                 resourceOveruseFlag, minimumStatsFlag);
                    }

                    parcel2.readException();
                    ResourceOveruseStats result;
                    // A nonzero marker means stats follow. Zero means the service returned null,
                    // and null is returned here.
                    if (parcel2.readInt() != 0) {
                        result = ResourceOveruseStats.CREATOR.createFromParcel(parcel2);
                    } else {
                        result = null;
                    }
                    return result;
                } finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public List<ResourceOveruseStats> getAllResourceOveruseStats(int resourceOveruseFlag,
                    int minimumStatsFlag, int maxStatsPeriod)
                    throws RemoteException {
                Parcel parcel =
                        Parcel.obtain();
                Parcel parcel2 =
                        Parcel.obtain();

                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    parcel.writeInt(resourceOveruseFlag);
                    parcel.writeInt(minimumStatsFlag);
                    // maxStatsPeriod is written last, matching the third readInt in the service's
                    // case.
                    parcel.writeInt(maxStatsPeriod);

                    if (!this.mRemote.transact(
                            Stub.TRANSACTION_getAllResourceOveruseStats,
                            parcel,
                            parcel2,
                            0) && (Stub.getDefaultImpl()
                                    != null)) {

                        return Stub.getDefaultImpl().getAllResourceOveruseStats(
                                resourceOveruseFlag, minimumStatsFlag, maxStatsPeriod);
                    }

                    parcel2.readException();
                    // Returns a new list built from the reply, or null if the service sent a null
                    // list.
                    return parcel2.createTypedArrayList(ResourceOveruseStats.CREATOR);
                } finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public ResourceOveruseStats getResourceOveruseStatsForUserPackage(String packageName,
                    UserHandle userHandle, int resourceOveruseFlag, int minimumStatsFlag)
                    throws RemoteException {
                Parcel parcel =
                        Parcel.obtain();
                Parcel parcel2 =
                        Parcel.obtain();

                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    parcel.writeString(packageName);

                    // A null user handle is written as a lone 0; otherwise 1 and then the handle.
                    // This is the layout the service's inline check reads.
                    if (userHandle != null) {
                        parcel.writeInt(1);
                        userHandle.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }

                    // Both flags follow the user handle data, so the service can read them only
                    // after it has consumed the handle.
                    parcel.writeInt(resourceOveruseFlag);
                    parcel.writeInt(minimumStatsFlag);

                    if (!this.mRemote.transact(
                            Stub.TRANSACTION_getResourceOveruseStatsForUserPackage,
                            parcel,
                            parcel2,
                            0) && (Stub.getDefaultImpl()
                            != null)) {

                        return Stub.getDefaultImpl().getResourceOveruseStatsForUserPackage(
                                packageName, userHandle, resourceOveruseFlag, minimumStatsFlag);
                    }

                    parcel2.readException();
                    ResourceOveruseStats result;
                    if (parcel2.readInt() != 0) {
                        result = ResourceOveruseStats.CREATOR.createFromParcel(parcel2);
                    } else {
                        result = null;
                    }
                    return result;
                } finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public void addResourceOveruseListener(int resourceOveruseFlag,
                    IResourceOveruseListener listener) throws RemoteException {
                Parcel parcel =
                        Parcel.obtain();
                Parcel parcel2 =
                        Parcel.obtain();

                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The flag is written before the listener binder, the order the
                    // addResourceOveruseListener case reads them.
                    parcel.writeInt(resourceOveruseFlag);
                    parcel.writeStrongBinder(
                            (listener != null) ? listener.asBinder() : null);

                    if (!this.mRemote.transact(
                            Stub.TRANSACTION_addResourceOveruseListener,
                            parcel,
                            parcel2,
                            0) && (Stub.getDefaultImpl()
                                    != null)) {

                        Stub.getDefaultImpl().addResourceOveruseListener(
                                resourceOveruseFlag, listener);
                        return;
                    }

                    parcel2.readException();
                } finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public void removeResourceOveruseListener(IResourceOveruseListener listener)
                    throws RemoteException {
                // Only a request Parcel is needed. This call is sent with FLAG_ONEWAY and a null
                // reply, so transact returns without waiting for the service and no exception can
                // come back from it.
                Parcel parcel = Parcel.obtain();

                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    parcel.writeStrongBinder(
                            (listener != null)
                                    ? listener.asBinder() : null);

                    if (!this.mRemote.transact(
                            Stub.TRANSACTION_removeResourceOveruseListener, parcel, null,
                            IBinder.FLAG_ONEWAY)
                            && Stub.getDefaultImpl() != null) {

                        // There is no reply to read, so after the fallback control simply leaves
                        // the try block and the request Parcel is recycled.
                        Stub.getDefaultImpl().removeResourceOveruseListener(listener);
                    }
                } finally {
                    parcel.recycle();
                }
            }

            @Override
            public void addResourceOveruseListenerForSystem(int resourceOveruseFlag,
                    IResourceOveruseListener listener) throws RemoteException {
                Parcel parcel =
                        Parcel.obtain();
                Parcel parcel2 =
                        Parcel.obtain();

                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Same layout as addResourceOveruseListener: the flag, then the listener
                    // binder. Unlike the remove call, it waits for a reply and reads its exception
                    // header.
                    parcel.writeInt(resourceOveruseFlag);
                    parcel.writeStrongBinder(
                            (listener != null) ? listener.asBinder() : null);

                    if (!this.mRemote.transact(
                            Stub.TRANSACTION_addResourceOveruseListenerForSystem, parcel,
                             parcel2, 0)
                             && (Stub.getDefaultImpl() != null)) {

                        Stub.getDefaultImpl().addResourceOveruseListenerForSystem(
                                resourceOveruseFlag, listener);
                        return;
                    }

                    parcel2.readException();
                } finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public void removeResourceOveruseListenerForSystem(IResourceOveruseListener listener)
                    throws RemoteException {
                Parcel parcel =
                        Parcel.obtain();
                Parcel parcel2 =
                        Parcel.obtain();

                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Unlike removeResourceOveruseListener, this call is synchronous: it uses a
                    // reply Parcel and flags 0, so service exceptions reach the caller.
                    parcel.writeStrongBinder(
                            (listener != null)
                                    ? listener.asBinder() : null);

                    if (!this.mRemote.transact(
                            Stub.TRANSACTION_removeResourceOveruseListenerForSystem,
                            parcel, parcel2, 0) && Stub.getDefaultImpl() != null) {

                        Stub.getDefaultImpl().removeResourceOveruseListenerForSystem(listener);
                        return;
                    }

                    parcel2.readException();
                } finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public void setKillablePackageAsUser(String packageName, UserHandle userHandle,
                    boolean isKillable) throws RemoteException {
                Parcel parcel =
                        Parcel.obtain();
                Parcel parcel2 =
                        Parcel.obtain();

                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    parcel.writeString(packageName);
                    // A null handle is sent as a single 0, so the service reads the killable flag
                    // as the very next int.
                    if (userHandle != null) {
                       parcel.writeInt(1);
                        userHandle.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }
                    // The boolean goes over as an int, 1 for true and 0 for false; the service
                    // reads any nonzero value as true.
                    parcel.writeInt(isKillable ? 1 : 0);

                    if (!this.mRemote.transact(
                            Stub.TRANSACTION_setKillablePackageAsUser, parcel, parcel2,
                            0) && (Stub.getDefaultImpl() != null)) {

                        Stub.getDefaultImpl().setKillablePackageAsUser(packageName,
                                userHandle, isKillable);
                        return;
                    }

                    parcel2.readException();
                } finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public List<PackageKillableState> getPackageKillableStatesAsUser(UserHandle userHandle)
                    throws RemoteException {
                Parcel parcel =
                        Parcel.obtain();
                Parcel parcel2 =
                        Parcel.obtain();

                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Same presence-int encoding for the user handle as in
                    // setKillablePackageAsUser.
                    if (userHandle != null) {
                        parcel.writeInt(1);
                        userHandle.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }

                    if (!this.mRemote.transact(
                            Stub.TRANSACTION_getPackageKillableStatesAsUser, parcel, parcel2,
                            0) && (Stub.getDefaultImpl() != null)) {
                        return Stub.getDefaultImpl().getPackageKillableStatesAsUser(userHandle);
                    }

                    parcel2.readException();
                    // Returns null when the service returned a null list, otherwise a new list of
                    // the states.
                    return parcel2.createTypedArrayList(PackageKillableState.CREATOR);
                } finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public int setResourceOveruseConfigurations(
                    List<ResourceOveruseConfiguration> configurations, int resourceOveruseFlag)
                    throws RemoteException {
                Parcel parcel =
                        Parcel.obtain();
                Parcel parcel2 =
                        Parcel.obtain();

                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    // writeTypedList sends the list length and each configuration, or -1 for a
                    // null list, before the flag.
                    parcel.writeTypedList(configurations);
                    parcel.writeInt(resourceOveruseFlag);

                    if (!this.mRemote.transact(
                            Stub.TRANSACTION_setResourceOveruseConfigurations, parcel, parcel2,
                            0) && (Stub.getDefaultImpl() != null)) {
                        return Stub.getDefaultImpl().setResourceOveruseConfigurations(
                                configurations, resourceOveruseFlag);
                    }

                    parcel2.readException();
                    // The int result is read only after readException, since the exception header
                    // comes first in the reply.
                    return parcel2.readInt();
                } finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public List<ResourceOveruseConfiguration> getResourceOveruseConfigurations(
                    int resourceOveruseFlag) throws RemoteException {
                Parcel parcel =
                        Parcel.obtain();
                Parcel parcel2 =
                        Parcel.obtain();

                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    parcel.writeInt(resourceOveruseFlag);

                    if (!this.mRemote.transact(
                            Stub.TRANSACTION_getResourceOveruseConfigurations, parcel, parcel2,
                            0) && (Stub.getDefaultImpl() != null)) {
                        return Stub.getDefaultImpl().getResourceOveruseConfigurations(
                                resourceOveruseFlag);
                    }

                    parcel2.readException();
                    // Returns a new list of configurations, or null if the service sent a null
                    // list.
                    return parcel2.createTypedArrayList(
                            ResourceOveruseConfiguration.CREATOR);
                } finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }

            /**
             * Returns the same descriptor the Stub registers and that every request carries.
             */
            public String getInterfaceDescriptor() {
                return (DESCRIPTOR);
            }
        }
    }

    void addResourceOveruseListener(int resourceOveruseFlag, IResourceOveruseListener listener)
            throws RemoteException;

    void addResourceOveruseListenerForSystem(int resourceOveruseFlag,
            IResourceOveruseListener listener) throws RemoteException;

    List<ResourceOveruseStats> getAllResourceOveruseStats(int resourceOveruseFlag,
            int minimumStatsFlag, int maxStatsPeriod) throws RemoteException;

    List<PackageKillableState> getPackageKillableStatesAsUser(UserHandle userHandle)
            throws RemoteException;

    List<ResourceOveruseConfiguration> getResourceOveruseConfigurations(int resourceOveruseFlag)
            throws RemoteException;

    ResourceOveruseStats getResourceOveruseStats(int resourceOveruseFlag,
            int minimumStatsFlag) throws RemoteException;

    ResourceOveruseStats getResourceOveruseStatsForUserPackage(String packageName,
            UserHandle userHandle, int resourceOveruseFlag, int minimumStatsFlag)
            throws RemoteException;

    void registerClient(ICarWatchdogServiceCallback client, int timeout) throws RemoteException;

    /**
     * The Proxy sends this call one-way, so a caller gets no service exception back. The other
     * methods here wait for a reply.
     */
    void removeResourceOveruseListener(IResourceOveruseListener listener) throws RemoteException;

    void removeResourceOveruseListenerForSystem(IResourceOveruseListener listener)
            throws RemoteException;

    void setKillablePackageAsUser(String packageName, UserHandle userHandle,
            boolean isKillable) throws RemoteException;

    int setResourceOveruseConfigurations(List<ResourceOveruseConfiguration> configurations,
            int resourceOveruseFlag) throws RemoteException;

    void tellClientAlive(ICarWatchdogServiceCallback callback, int sessionId)
            throws RemoteException;

    void unregisterClient(ICarWatchdogServiceCallback client) throws RemoteException;

    /**
     * Default implementation for ICarWatchdogService.
     */
    class Default
            implements ICarWatchdogService {

        /**
         * Returns null, so writing a Default where a binder is expected sends a null binder.
         */
        @Override
        public IBinder asBinder() {
            return null;
        }

        /**
         * The void methods here do nothing. When a Default is installed through setDefaultImpl, a
         * fallback call to one of them returns without effect.
         */
        @Override
        public void registerClient(ICarWatchdogServiceCallback client, int timeout)
                throws RemoteException {
        }

        @Override
        public void unregisterClient(ICarWatchdogServiceCallback client)
                throws RemoteException {
        }

        @Override
        public void tellClientAlive(ICarWatchdogServiceCallback callback, int sessionId)
                throws RemoteException {
        }

        @Override
        public void addResourceOveruseListener(int resourceOveruseFlag,
                IResourceOveruseListener listener) throws RemoteException {
        }

        @Override
        public void removeResourceOveruseListener(IResourceOveruseListener listener)
                throws RemoteException {
        }

        @Override
        public void addResourceOveruseListenerForSystem(int resourceOveruseFlag,
                IResourceOveruseListener listener) throws RemoteException {
        }

        @Override
        public void removeResourceOveruseListenerForSystem(IResourceOveruseListener listener)
                throws RemoteException {
        }

        @Override
        public void setKillablePackageAsUser(String packageName, UserHandle user, boolean isKillable)
                throws RemoteException {
        }

        @Override
        public List<PackageKillableState> getPackageKillableStatesAsUser(UserHandle userHandle)
                throws RemoteException {
            // Returns null rather than an empty list, so callers of this fallback must handle a
            // null result.
            return null;
        }

        @Override
        public ResourceOveruseStats getResourceOveruseStats(int resourceOveruseFlag,
                int minimumStatsFlag) throws RemoteException {
            // Returns null stats, the same value a Proxy returns when the service sends a 0
            // marker.
            return null;
        }

        @Override
        public List<ResourceOveruseStats> getAllResourceOveruseStats(int resourceOveruseFlag,
                int minimumStatsFlag, int maxStatsPeriod) throws RemoteException {
            // Returns null in place of a list of stats.
            return null;
        }

        @Override
        public ResourceOveruseStats getResourceOveruseStatsForUserPackage(String packageName,
                UserHandle userHandle, int resourceOveruseFlag, int minimumStatsFlag)
                throws RemoteException {
            // Returns null for any package and user.
            return null;
        }

        @Override
        public int setResourceOveruseConfigurations(
                List<ResourceOveruseConfiguration> configurations, int resourceOveruseFlag)
                throws RemoteException {
            // Returns 0 without storing the configurations.
            return 0;
        }

        @Override
        public List<ResourceOveruseConfiguration> getResourceOveruseConfigurations(
                int resourceOveruseFlag) throws RemoteException {
            // Returns null in place of the configuration list.
            return null;
        }
    }
}
