// What the view-binding generator would write for R.layout.fragment_base (it is not run here).
package com.nornefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.nornefen.app.R;

/**
 * Binding for fragment_base, whose root view is itself the RecyclerView.
 */
public final class FragmentBaseBinding {
    @NonNull
    private final RecyclerView rootView;

    @NonNull
    public final RecyclerView recyclerView;

    private FragmentBaseBinding(@NonNull RecyclerView rootView, @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    @NonNull
    public RecyclerView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated without attaching and added by hand, so attachToParent set to true
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_base, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The cast holds only while the layout's root is a RecyclerView; rootView and recyclerView
        // are then the same view.
        RecyclerView recyclerView = (RecyclerView) root;
        return new FragmentBaseBinding(recyclerView, recyclerView);
    }
}
