/*
 * Wraps a default_listview layout that has no child views to expose, so the binding holds only the
 * root RelativeLayout. inflate creates the view, and bind wraps it after a null check.
 */
package com.ralvifen.iclasstable.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralvifen.iclasstable.R;

public final class DefaultListviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private DefaultListviewBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DefaultListviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DefaultListviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.default_listview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DefaultListviewBinding bind(@NonNull View rootView) {
    // There are no child lookups that could fail, so the parameter is checked directly. A null
    // root throws NullPointerException with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any class other than RelativeLayout fails here with ClassCastException.
    return new DefaultListviewBinding((RelativeLayout) rootView);
  }
}
