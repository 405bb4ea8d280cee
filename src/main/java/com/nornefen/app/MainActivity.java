package com.nornefen.app;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.nornefen.app.command.BluetoothItemReceiver;
import com.nornefen.app.ui.IController;
import com.nornefen.app.ui.status.MainViewModel;
import com.nornefen.app.utils.LanguageUtils;
import com.nornefen.app.utils.SourceProxy;

/**
 * Launcher: the four tabs under a bottom navigation, in the saved language. The action bar's home
 * button opens the language picker.
 */
public class MainActivity extends AppCompatActivity implements IController.IMainController {
    private NavController navController;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageUtils.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragments share this activity's MainViewModel; it needs the service before they start.
        new ViewModelProvider(this).get(MainViewModel.class).setBluetoothService(this, UIApplication.getInstance().getService());
        setContentView(R.layout.activity_main);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        navController = ((NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_activity_main)).getNavController();
        // navigation-ui is not at hand, so the menu and the NavController are linked here: a tab
        // goes back to the start tab before opening, and each destination checks its tab and shows
        // its title.
        BottomNavigationView navView = findViewById(R.id.nav_view);
        navView.setOnItemSelectedListener(item -> {
            navController.navigate(item.getItemId(), null, new NavOptions.Builder().setLaunchSingleTop(true)
                    .setPopUpTo(navController.getGraph().getStartDestinationId(), false).build());
            return true;
        });
        navController.addOnDestinationChangedListener((controller, destination, arguments) -> {
            MenuItem item = navView.getMenu().findItem(destination.getId());
            if (item != null) {
                item.setChecked(true);
                getSupportActionBar().setTitle(item.getTitle());
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // A row with no BluetoothItem makes the receiver open the language picker.
            new BluetoothItemReceiver(this, new SourceProxy.SimpleViewHolder<>(new View(this))).action();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void navigate(int id, Bundle bundle) {
        navController.navigate(id, bundle);
    }

    @Override
    public void refreshView() {
        recreate();
    }
}
