/*
 * Stand-in for the view-binding runtime's interface (androidx.viewbinding), which no registry
 * here serves. The generated bindings in com.ralvifen.iclasstable.databinding implement it.
 */
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
    /** The root view of the bound layout. */
    @NonNull
    View getRoot();
}
