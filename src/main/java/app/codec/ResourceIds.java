/*
 * Exposes the library's install-prompt string resource id as a constant.
 */
package app.codec;

import com.google.android.gms.base.R;

public abstract class ResourceIds {

  public static final int errorTextId = R.string.common_google_play_services_install_text;
}
