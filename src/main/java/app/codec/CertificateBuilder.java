package app.codec;

/**
 * A builder for creating instances of {@link CertificateConfig}.
 */
final class CertificateBuilder {

  private String packageName = null;

  /**
   * Boxed so that build() can tell an unset flag from false.
   */
  private Boolean allowTestKeys = null;

  private Boolean googleOrPlatformOnly = null;

  /**
   * The marker argument is not used.
   */
  CertificateBuilder(byte[] marker) {}

  /**
   * Sets the package name of the app being verified.
   */
  final CertificateBuilder setPackageName(String packageName) {
    this.packageName = packageName;
    return this;
  }

  /**
   * Sets whether APKs signed with test keys are accepted. Must be set before {@link #build()}.
   */
  final CertificateBuilder setAllowTestKeys(boolean allowTestKeys) {
    this.allowTestKeys = allowTestKeys;
    return this;
  }

  /**
   * Sets the googleOrPlatformOnly flag. Must be set before {@link #build()}.
   */
  final CertificateBuilder setGoogleOrPlatformOnly(boolean googleOrPlatformOnly) {
    this.googleOrPlatformOnly = googleOrPlatformOnly;
    return this;
  }

  /**
   * Gets an instance of {@link CertificateConfig} with the given parameters.
   */
  final CertificateConfig build() {
    Boolean allowTestKeys = this.allowTestKeys;
    // Both flags must be set explicitly; build() throws IllegalStateException otherwise. The
    // package name may stay null.
    if (allowTestKeys == null) {
      throw new IllegalStateException("allowTestKeys must be set");
    }
    if (googleOrPlatformOnly == null) {
      throw new IllegalStateException("isGoogleOrPlatformOnly must be set");
    }
    // The other options are fixed at false or null.
    return new CertificateConfig(packageName, allowTestKeys, false, false, googleOrPlatformOnly, false, null);
  }
}
