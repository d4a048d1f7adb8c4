/*
 * Defines a binder interface of eleven calls, each bound to a fixed transaction code, together
 * with its receiving and sending sides. Callers turn an IBinder into an ISignInService through
 * Stub.a, which gives either the in-process object or a Proxy. A Proxy method writes its arguments
 * into a parcel in a fixed order and passes that parcel to b with the call's code. On the other
 * side, Stub's a(int, Parcel, Parcel, int) switches on the code, reads the arguments back in the
 * same order and calls the matching method. Codes and argument order must stay identical on both
 * sides, or calls reach the wrong method or misread their data.
 */
package com.google.android.gms.signin.internal;

import android.accounts.Account;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.internal.AuthAccountRequest;
import com.google.android.gms.common.internal.IAccountAccessor;
import com.google.android.gms.common.internal.IResolveAccountCallbacks;
import com.google.android.gms.common.internal.ResolveAccountRequest;
import com.google.android.gms.internal.stable.zza;
import com.google.android.gms.internal.stable.zzb;
import com.google.android.gms.internal.stable.zzc;

/**
 * Most methods share the name a and differ only by parameter types, so the transaction code, not
 * the name, is what tells them apart across the binder.
 */
public interface ISignInService
        extends IInterface
{
    void a(AuthAccountRequest request, ISignInCallbacks callbacks)
            throws RemoteException;

    void a(CheckServerAuthResult result)
            throws RemoteException;

    void a(RecordConsentRequest request, ISignInCallbacks callbacks)
            throws RemoteException;

    void a(ISignInCallbacks callbacks)
            throws RemoteException;

    void a(ResolveAccountRequest request, IResolveAccountCallbacks callbacks)
            throws RemoteException;

    void a(IAccountAccessor accessor, int value, boolean flag)
            throws RemoteException;

    void a(boolean value)
            throws RemoteException;

    void b(boolean value)
            throws RemoteException;

    void a(int value)
            throws RemoteException;

    void a(SignInRequest request, ISignInCallbacks callbacks)
            throws RemoteException;

    void a(int value, Account account, ISignInCallbacks callbacks)
            throws RemoteException;

    /**
     * Receiving side: subclasses implement the eleven methods. The constructor passes the
     * descriptor string to zzb; Stub.a and Proxy use that same string, so all three must match
     * exactly.
     */
    public static abstract class Stub
            extends zzb
            implements ISignInService
    {
        public Stub()
        {
            super("com.google.android.gms.signin.internal.ISignInService");
        }

        /**
         * Returns null for a null binder. When queryLocalInterface finds an ISignInService under
         * the descriptor, that object is returned as is, so calls within one process skip
         * parceling. Otherwise the binder is wrapped in a new Proxy.
         */
        public static ISignInService a(IBinder binder)
        {
            if (binder == null)
                return null;
            IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.signin.internal.ISignInService");
            if ((localInterface instanceof ISignInService))
                return (ISignInService)localInterface;
            return new Proxy(binder);
        }

        /**
         * Returns false for any code without a case, leaving that transaction unhandled. Each case
         * reads arguments in the order the matching Proxy method wrote them, calls the method,
         * writes a no-exception marker into reply and returns true. Callback arguments arrive as
         * strong binders and become interfaces again through their own Stub.a.
         */
        @Override
        protected boolean a(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException
        {
            switch (code)
            {
                default:
                    return false;
                case 7:
                    a(data.readInt());
                    reply.writeNoException();
                    return true;
                case 8:
                    // Reads an int, then an Account through its CREATOR, then a callbacks binder,
                    // which is the order Proxy's a(int, Account, ISignInCallbacks) writes them in.
                    a(data.readInt(), zzc.a(data, Account.CREATOR), ISignInCallbacks.Stub.a(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 2:
                    a(zzc.a(data, AuthAccountRequest.CREATOR), ISignInCallbacks.Stub.a(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 9:
                    // Reads the accessor binder, then the int, then the boolean. Reading them in
                    // any other order would misparse the parcel.
                    a(IAccountAccessor.Stub.a(data.readStrongBinder()), data.readInt(), zzc.a(data));
                    reply.writeNoException();
                    return true;
                case 5:
                    a(zzc.a(data, ResolveAccountRequest.CREATOR), IResolveAccountCallbacks.Stub.a(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 3:
                    a(zzc.a(data, CheckServerAuthResult.CREATOR));
                    reply.writeNoException();
                    return true;
                case 11:
                    a(ISignInCallbacks.Stub.a(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 10:
                    a(zzc.a(data, RecordConsentRequest.CREATOR), ISignInCallbacks.Stub.a(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 12:
                    a(zzc.a(data, SignInRequest.CREATOR), ISignInCallbacks.Stub.a(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 4:
                    // Codes 4 and 13 both carry one boolean; only the code decides whether a or b
                    // receives it.
                    a(zzc.a(data));
                    reply.writeNoException();
                    return true;
                case 13:
                    b(zzc.a(data));
                    reply.writeNoException();
                    return true;
            }
        }

        /**
         * Sending side for a remote binder. Each method starts from the parcel returned by s(),
         * writes its arguments and passes the parcel to b with its code. No method reads a result.
         */
        public static class Proxy extends zza
                implements ISignInService
        {
            Proxy(IBinder binder)
            {
                super(binder, "com.google.android.gms.signin.internal.ISignInService");
            }

            @Override
            public void a(AuthAccountRequest request, ISignInCallbacks callbacks)
                    throws RemoteException
            {
                Parcel parcel = s();
                zzc.a(parcel, request);
                zzc.a(parcel, callbacks);
                // Code 2 has to match case 2 in Stub, which reads the request first and the
                // callbacks binder second.
                b(2, parcel);
            }

            @Override
            public void a(CheckServerAuthResult result)
                    throws RemoteException
            {
                Parcel parcel = s();
                zzc.a(parcel, result);
                b(3, parcel);
            }

            @Override
            public void a(RecordConsentRequest request, ISignInCallbacks callbacks)
                    throws RemoteException
            {
                Parcel parcel = s();
                zzc.a(parcel, request);
                zzc.a(parcel, callbacks);
                b(10, parcel);
            }

            @Override
            public void a(ISignInCallbacks callbacks)
                    throws RemoteException
            {
                Parcel parcel = s();
                zzc.a(parcel, callbacks);
                b(11, parcel);
            }

            @Override
            public void a(ResolveAccountRequest request, IResolveAccountCallbacks callbacks)
                    throws RemoteException
            {
                Parcel parcel = s();
                zzc.a(parcel, request);
                zzc.a(parcel, callbacks);
                b(5, parcel);
            }

            @Override
            public void a(IAccountAccessor accessor, int value, boolean flag)
                    throws RemoteException
            {
                Parcel parcel = s();
                zzc.a(parcel, accessor);
                // The int goes between the binder and the boolean, matching the read order in case
                // 9.
                parcel.writeInt(value);
                zzc.a(parcel, flag);
                b(9, parcel);
            }

            @Override
            public void a(boolean value)
                    throws RemoteException
            {
                Parcel parcel = s();
                zzc.a(parcel, value);
                b(4, parcel);
            }

            @Override
            public void b(boolean value)
                    throws RemoteException
            {
                Parcel parcel = s();
                zzc.a(parcel, value);
                b(13, parcel);
            }

            @Override
            public void a(int value)
                    throws RemoteException
            {
                Parcel parcel = s();
                parcel.writeInt(value);
                b(7, parcel);
            }

            @Override
            public void a(SignInRequest request, ISignInCallbacks callbacks)
                    throws RemoteException
            {
                Parcel parcel = s();
                zzc.a(parcel, request);
                zzc.a(parcel, callbacks);
                b(12, parcel);
            }

            @Override
            public void a(int value, Account account, ISignInCallbacks callbacks)
                    throws RemoteException
            {
                Parcel parcel = s();
                // The int is written before the account and the callbacks, the same order case 8
                // reads them in.
                parcel.writeInt(value);
                zzc.a(parcel, account);
                zzc.a(parcel, callbacks);
                b(8, parcel);
            }
        }
    }
}
