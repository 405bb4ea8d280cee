/*
 * Holds an array of list items in LiveData, starting as an empty array so observers see an empty
 * list instead of null.
 */
package com.nornefen.app.ui.setoptions;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.nornefen.app.utils.SourceProxy;

public class SetOptionModel extends ViewModel {

    private final MutableLiveData<SourceProxy.IItems[]> items;

    public SetOptionModel() {
        items = new MutableLiveData<>();
        // setValue must run on the main thread, so this model has to be constructed there.
        items.setValue(new SourceProxy.IItems[0]);
    }

    public LiveData<SourceProxy.IItems[]> getItems() {
        return items;
    }
}
