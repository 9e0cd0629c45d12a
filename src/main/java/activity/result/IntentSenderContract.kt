package activity.result

import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContract
import android.content.Context
import android.content.Intent

/**
 * An [ActivityResultContract] that launches an [IntentSenderRequest]
 * and wraps the returned result code and data in an [ActivityResult].
 */
public class IntentSenderContract : ActivityResultContract<IntentSenderRequest, ActivityResult>() {
  internal companion object

  /**
   * The request travels as an extra under a fixed key, which the handling side must read back.
   */
  public override fun createIntent(context: Context, input: IntentSenderRequest): Intent =
    Intent("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST").putExtra(
      "androidx.activity.result.contract.extra.INTENT_SENDER_REQUEST", input
    )

  /**
   * Any result code and a null intent pass through unchanged.
   */
  public override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult =
    ActivityResult(resultCode, intent)
}
