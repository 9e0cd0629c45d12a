// Stand-in for the renamed function type ads.AdServicesLoader calls: builds a manager from a Context.
package callbacks

import android.content.Context

typealias ContextInvoker = (Context) -> Any?
