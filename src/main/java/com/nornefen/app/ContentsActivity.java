/*
 * Opens a details screen for one DetailsStyle. start() puts the title and the style into the
 * intent, and onCreate shows that title in the action bar over the activity_contents layout. The
 * base context is wrapped by LanguageUtils before the activity's resources are first used.
 * DetailsStyle ties each page to three things: the data class its read builds, the commands it
 * sends, and the password that checkPassword asks for.
 */
package com.nornefen.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.nornefen.app.data.details.BatteryInfoData;
import com.nornefen.app.data.details.ControlItemData;
import com.nornefen.app.data.details.CurrentInfoData;
import com.nornefen.app.data.details.EquilibriumInfoData;
import com.nornefen.app.data.details.FirmwareInfoData;
import com.nornefen.app.data.details.IDetailsData;
import com.nornefen.app.data.details.PasswordItemData;
import com.nornefen.app.data.details.QuickInfoData;
import com.nornefen.app.data.details.SystemInfoData;
import com.nornefen.app.data.details.TemperatureInfoData;
import com.nornefen.app.data.details.VoltageInfoData;
import com.nornefen.app.utils.LanguageUtils;
import com.nornefen.app.utils.RegisterAddress;

import java.nio.ByteBuffer;

/**
 * Hosts the OtherFragment for one DetailsStyle, with the title in the action bar and an up arrow
 * that closes the screen.
 */
public class ContentsActivity extends AppCompatActivity {

    /**
     * The style travels as a Serializable extra, which every enum is, so the receiving side has to
     * read the same "title" and "style" keys.
     */
    public static void start(Context context, String title, DetailsStyle style) {
        Intent intent = new Intent(context, ContentsActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("style", style);
        context.startActivity(intent);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The wrap happens before onCreate, so the layout inflated there comes from the wrapped
        // context.
        super.attachBaseContext(LanguageUtils.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contents);
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up closes this screen rather than moving to a parent screen. Returning true marks the
        // event as handled.
        finish();
        return true;
    }

    /**
     * A details page: the data class its read builds, the read commands and the password that
     * opens it (null: no password).
     */
    public enum DetailsStyle {
        /**
         * Battery and Password carry a null password, so checkPassword lets them open at once. The
         * other styles ask for a password until they are unlocked in this run. BatteryReadInfo()
         * is called only once, when the enum is first loaded.
         */
        Battery(BatteryInfoData.class, RegisterAddress.BatteryReadInfo(), null),
        QuickSetup(QuickInfoData.class, RegisterAddress.QUICK_SET_READ_INFO, "9888"),
        Voltage(VoltageInfoData.class, RegisterAddress.VOLTAGE_READ_INFO, "9888"),
        Temperature(TemperatureInfoData.class, RegisterAddress.TEMP_READ_INFO, "9888"),
        Current(CurrentInfoData.class, RegisterAddress.CURRENT_READ_INFO, "9888"),
        Equilibrium(EquilibriumInfoData.class, RegisterAddress.EQUILIBRIUM_READ_INFO, "9888"),
        System(SystemInfoData.class, RegisterAddress.SYSTEM_READ_INFO, "9888"),
        FirmwareUpdate(FirmwareInfoData.class, RegisterAddress.UPDATE_READ_INFO, "9888"),
        Password(PasswordItemData.class, RegisterAddress.PASSWORD_READ_INFO, null),
        /**
         * Control, Reset and ZeroClean share the same data class and command array. They differ
         * only in name and password, so code that must tell them apart has to compare the constant
         * itself.
         */
        Control(ControlItemData.class, RegisterAddress.CONTROL_WRITE_SN, "9888"),
        Reset(ControlItemData.class, RegisterAddress.CONTROL_WRITE_SN, "9888"),
        ZeroClean(ControlItemData.class, RegisterAddress.CONTROL_WRITE_SN, "861119");

        private final Class<? extends IDetailsData> dataClass;
        private final ByteBuffer[] commands;
        private final String password;

        DetailsStyle(Class<? extends IDetailsData> dataClass, ByteBuffer[] commands, String password) {
            this.dataClass = dataClass;
            this.commands = commands;
            this.password = password;
        }

        public Class<? extends IDetailsData> getDataClass() {
            return dataClass;
        }

        /**
         * Returns the stored array itself, not a copy, so any change to its elements is seen by
         * every later use of this style.
         */
        public ByteBuffer[] getCommands() {
            return commands;
        }

        public String getPassword() {
            return password;
        }
    }
}
