/*
 * Base list screen for the app's fragments. onCreate creates an empty item source and gets the
 * MainViewModel scoped to the activity. onCreateView inflates a layout holding a vertical
 * RecyclerView. A subclass fills sourceData and builds adapter in its own onCreate after calling
 * super, because onCreateView attaches adapter only if it is already set by then.
 */
package com.nornefen.app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nornefen.app.databinding.FragmentBaseBinding;
import com.nornefen.app.ui.status.MainViewModel;
import com.nornefen.app.utils.SourceProxy;

public class BaseFragment extends Fragment {
    protected FragmentBaseBinding binding;
    protected SourceProxy.SimpleAdapter<?> adapter;
    protected SourceProxy.SimpleSourceData<SourceProxy.IItems> sourceData;
    protected RecyclerView recyclerView;
    protected MainViewModel model;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sourceData = new SourceProxy.SimpleSourceData<>(getContext());
        model = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToParent is false because the fragment manager adds the returned root to container
        // itself.
        binding = FragmentBaseBinding.inflate(inflater, container, false);
        recyclerView = binding.recyclerView;
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // If a subclass has not created adapter by this point, the list stays empty, and setting
        // adapter later does not attach it here.
        if (adapter != null) {
            recyclerView.setAdapter(adapter.getAdapter());
        }
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view hierarchy is gone but the fragment instance can live on, so the binding is
        // dropped and stays null until onCreateView runs again.
        binding = null;
    }
}
