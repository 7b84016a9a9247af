/*
 * Binds a default_view layout whose LinearLayout root holds a hint text. inflate builds the view
 * without attaching it, adds it to parent only if asked, and passes it to bind. bind finds tv_hint
 * and throws a NullPointerException naming that id if it is absent; otherwise the private
 * constructor stores both references.
 */
package com.ralvifen.iclasstable.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralvifen.iclasstable.R;

public final class DefaultViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvHint;

  private DefaultViewBinding(@NonNull LinearLayout rootView, @NonNull TextView tvHint) {
    this.rootView = rootView;
    this.tvHint = tvHint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DefaultViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it
   * directly.
   */
  @NonNull
  public static DefaultViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.default_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DefaultViewBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.tv_hint;
      // Any view with this id under the root is accepted, as long as it is a TextView.
      TextView tvHint = rootView.findViewById(R.id.tv_hint);
      if (tvHint == null) {
        break missingId;
      }

      // The root is cast only after tv_hint has been found, so a root of the wrong class surfaces
      // as ClassCastException only when the child exists.
      return new DefaultViewBinding((LinearLayout) rootView, tvHint);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
