/*
 * Parcelable request that names a package and carries flags for certificate checks together with a
 * Context. The Context crosses the parcel as an IBinder: the constructor unwraps it, writeToParcel
 * wraps it again, and CertificateRequestCreator reads the fields back by the same ids.
 */
package app.codec;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import android.content.Context;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

/**
 * Parcelable request naming a package and the certificate checks to apply to it.
 */
public final class CertificateRequest extends AbstractSafeParcelable {

  public static final Parcelable.Creator<CertificateRequest> CREATOR = new CertificateRequestCreator();

  private final String packageName;
  private final boolean allowTestKeys;
  private final boolean googleOrPlatformOnly;
  private final Context context;
  private final boolean allowAnyVersion;
  private final boolean checkPackage;
  private final boolean requireDebugCheck;

  CertificateRequest(
      String packageName,
      boolean allowTestKeys,
      boolean isGoogleOrPlatformOnly,
      IBinder context,
      boolean allowAnyVersion,
      boolean checkPackage,
      boolean requireDebugCheck) {
    this.packageName = packageName;
    this.allowTestKeys = allowTestKeys;
    this.googleOrPlatformOnly = isGoogleOrPlatformOnly;
    // asInterface turns the raw IBinder into an IObjectWrapper so ObjectWrapper.unwrap can return
    // the object it holds; CertificateConfig.toRequest supplies a binder made by
    // ObjectWrapper.wrap.
    this.context = ObjectWrapper.unwrap(IObjectWrapper.Stub.asInterface(context));
    this.allowAnyVersion = allowAnyVersion;
    this.checkPackage = checkPackage;
    this.requireDebugCheck = requireDebugCheck;
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    // beginObjectHeader returns the header position, which finishObjectHeader needs to patch in the
    // object's length.
    int beginPos = SafeParcelWriter.beginObjectHeader(parcel);
    SafeParcelWriter.writeString(parcel, 1, packageName, false);
    SafeParcelWriter.writeBoolean(parcel, 2, allowTestKeys);
    SafeParcelWriter.writeBoolean(parcel, 3, googleOrPlatformOnly);
    // Wrapping the Context again gives a binder that the reading side can unwrap the same way.
    SafeParcelWriter.writeIBinder(parcel, 4, (IBinder) ObjectWrapper.wrap(this.context), false);
    SafeParcelWriter.writeBoolean(parcel, 5, allowAnyVersion);
    SafeParcelWriter.writeBoolean(parcel, 6, checkPackage);
    // Field id 8 follows 6 with no 7; CertificateRequestCreator uses the same ids, so changing an
    // id here means changing it there too.
    SafeParcelWriter.writeBoolean(parcel, 8, requireDebugCheck);
    SafeParcelWriter.finishObjectHeader(parcel, beginPos);
  }
}
