/*
 * Two callback contracts: a main controller that navigates by id and refreshes, and a model that
 * supplies a Context and a refresh.
 */
package com.nornefen.app.ui;

import android.content.Context;
import android.os.Bundle;

public interface IController {
    interface IMainController {
        void navigate(int id, Bundle bundle);
        void refreshView();
    }

    interface IControllerModel {
        Context getContext();
        void refresh();
    }
}
