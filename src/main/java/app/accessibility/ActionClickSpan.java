/*
 * Turns a click on a text span into an accessibility action on a node. The span keeps its own id,
 * the target node and the action id, and each click sends that span id to the node in the action's
 * extras.
 */
package app.accessibility;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

/** Performs an accessibility action on click, passing the clickable span id. */
public final class ActionClickSpan extends ClickableSpan {
  public final int spanId;
  public final AccessibilityNodeInfoCompat provider;
  public final int actionId;

  public ActionClickSpan(int spanId, AccessibilityNodeInfoCompat provider, int actionId) {
    this.spanId = spanId;
    this.provider = provider;
    this.actionId = actionId;
  }

  @Override
  public final void onClick(View widget) {
    Bundle extras = new Bundle();
    extras.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", spanId);
    provider.performAction(actionId, extras);
  }
}
