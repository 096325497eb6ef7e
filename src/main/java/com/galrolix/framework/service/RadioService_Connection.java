/*
 * Defines the calls a client can make on the radio service across a binder and implements both
 * ends of the wire protocol. Stub, subclassed by the service, unpacks each incoming transaction
 * code, runs the matching method and writes the result into the reply. Proxy is handed out by
 * asInterface when the binder is not local; it writes the interface token, sends the code and
 * reads the result back. Both sides depend on the same descriptor and transaction codes, and on
 * booleans travelling as ints and strings as parcel strings.
 */
package com.galrolix.framework.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface between the radio screens and RadioService (the interface an AIDL file would
 * generate): RadioService returns a Stub from onBind, clients get it back with Stub.asInterface.
 */
public interface RadioService_Connection extends IInterface {

    /**
     * Travels as an int, 1 for true and 0 for false, and is read back as true for any non-zero
     * value.
     */
    public boolean isPlaying() throws RemoteException;

    public boolean isLoading() throws RemoteException;

    /**
     * The string getters may return null; writeString and readString carry a null across the
     * binder unchanged.
     */
    public String getTitle() throws RemoteException;

    public String getArtist() throws RemoteException;

    public String getStreamMeta() throws RemoteException;

    /**
     * No value comes back; the proxy only waits for the reply and rethrows any exception the
     * service wrote into it.
     */
    public void playStop() throws RemoteException;

    public void cancel() throws RemoteException;

    /**
     * Service side of the binder; asInterface gives clients the Stub itself in the same process and
     * a Proxy over the binder otherwise.
     */
    public static abstract class Stub extends Binder implements RadioService_Connection {

        /**
         * Written as the interface token by the proxy and checked by enforceInterface on each
         * call. It is also the key under which attachInterface registers the stub for
         * queryLocalInterface, so both sides must use the same string.
         */
        private static final String DESCRIPTOR = "com.galrolix.framework.service.RadioService_Connection";

        /**
         * Codes are positional offsets from FIRST_CALL_TRANSACTION, from isPlaying at +0 to cancel
         * at +6; proxy and stub match calls only by code, so renumbering or reordering them breaks
         * any peer built against the old numbers.
         */
        static final int TRANSACTION_isPlaying = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_isLoading = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getTitle = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getArtist = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getStreamMeta = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_playStop = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_cancel = IBinder.FIRST_CALL_TRANSACTION + 6;

        /**
         * attachInterface makes queryLocalInterface on this binder return the stub itself, which
         * is how asInterface skips the proxy within one process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder whose local interface is a RadioService_Connection is
         * returned as is, so calls go straight to the implementation; any other binder is wrapped
         * in a Proxy that marshals each call.
         */
        public static RadioService_Connection asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof RadioService_Connection) {
                return (RadioService_Connection) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_isPlaying:
                    data.enforceInterface(DESCRIPTOR);
                    boolean playing = this.isPlaying();
                    reply.writeNoException();
                    reply.writeInt(playing ? 1 : 0);
                    return true;
                case TRANSACTION_isLoading:
                    data.enforceInterface(DESCRIPTOR);
                    boolean loading = this.isLoading();
                    reply.writeNoException();
                    reply.writeInt(loading ? 1 : 0);
                    return true;
                case TRANSACTION_getTitle:
                    data.enforceInterface(DESCRIPTOR);
                    String title = this.getTitle();
                    reply.writeNoException();
                    reply.writeString(title);
                    return true;
                case TRANSACTION_getArtist:
                    data.enforceInterface(DESCRIPTOR);
                    String artist = this.getArtist();
                    reply.writeNoException();
                    reply.writeString(artist);
                    return true;
                case TRANSACTION_getStreamMeta:
                    data.enforceInterface(DESCRIPTOR);
                    String meta = this.getStreamMeta();
                    reply.writeNoException();
                    reply.writeString(meta);
                    return true;
                case TRANSACTION_playStop:
                    data.enforceInterface(DESCRIPTOR);
                    this.playStop();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_cancel:
                    data.enforceInterface(DESCRIPTOR);
                    this.cancel();
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client side for a binder that is not local; each method sends one transaction and reads
         * the reply in the order onTransact wrote it.
         */
        private static class Proxy implements RadioService_Connection {

            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Sends the code with no arguments and returns the reply positioned after the
             * exception header, so the caller reads the result and must recycle the parcel. Flags
             * 0 make a two-way call that blocks until the service answers. readException rethrows
             * an exception the service wrote. On a RemoteException the reply is recycled here, and
             * the data parcel is recycled on every path.
             */
            private Parcel call(int code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            @Override
            public boolean isPlaying() throws RemoteException {
                Parcel reply = call(TRANSACTION_isPlaying);
                try {
                    // readInt() != 0 mirrors the 1 or 0 written by the stub.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean isLoading() throws RemoteException {
                Parcel reply = call(TRANSACTION_isLoading);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public String getTitle() throws RemoteException {
                Parcel reply = call(TRANSACTION_getTitle);
                try {
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public String getArtist() throws RemoteException {
                Parcel reply = call(TRANSACTION_getArtist);
                try {
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public String getStreamMeta() throws RemoteException {
                Parcel reply = call(TRANSACTION_getStreamMeta);
                try {
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void playStop() throws RemoteException {
                // The reply carries no value, so it is recycled at once.
                call(TRANSACTION_playStop).recycle();
            }

            @Override
            public void cancel() throws RemoteException {
                call(TRANSACTION_cancel).recycle();
            }
        }
    }
}
