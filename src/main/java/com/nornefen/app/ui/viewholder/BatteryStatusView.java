/*
 * Fills a battery status card from an IBatteryInfo. The SOC value drives a semicircle progress bar
 * and its center text, and two capacity values go into formatted string resources. Three on/off
 * indicators are read from fixed positions of getStatusInfo(). Each indicator shows the enable
 * text and is selected when its entry equals 1; any other value shows the close text and disables
 * the view.
 */
package com.nornefen.app.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.nornefen.app.R;
import com.nornefen.app.data.bluetooth.IBatteryInfo;
import com.nornefen.app.utils.SemiCircleProgressBar;
import com.nornefen.app.utils.SourceProxy;

public class BatteryStatusView extends SourceProxy.SimpleViewHolder<SourceProxy.SimpleItem> {
    private final TextView textView1;
    private final TextView textView2;
    private final TextView textView3;
    private final TextView textView4;
    private final TextView textView5;
    private final SemiCircleProgressBar progressBar;

    public BatteryStatusView(@NonNull View itemView) {
        super(itemView);
        textView1 = findViewById(R.id.text1);
        textView2 = findViewById(R.id.text2);
        textView3 = findViewById(R.id.text3);
        textView4 = findViewById(R.id.text4);
        textView5 = findViewById(R.id.text5);
        progressBar = findViewById(R.id.progress_bar);
    }

    @Override
    public void setData(SourceProxy.SimpleItem data) {
        super.setData(data);
        // The three indicators are reset to neutral and empty before reading, so a holder bound
        // earlier keeps no selected, disabled or text state from its previous item.
        textView1.setSelected(false);
        textView1.setEnabled(true);
        textView2.setSelected(false);
        textView2.setEnabled(true);
        textView3.setSelected(false);
        textView3.setEnabled(true);
        textView1.setText("");
        textView2.setText("");
        textView3.setText("");
        if (data.getData() instanceof IBatteryInfo) {
            IBatteryInfo batteryInfo = (IBatteryInfo) data.getData();
            // With an SOC of 85 the center text is "SOC", a carriage return, then "85 %"; the
            // doubled percent sign prints one literal percent.
            progressBar.setCenterText(String.format("SOC\r%d %%", batteryInfo.getSoc()));
            progressBar.setProgress(batteryInfo.getSoc());
            // Each capacity number is turned into a string and passed as the format argument of
            // its resource.
            textView4.setText(itemView.getResources().getString(R.string.total_capacity,batteryInfo.getCapacity() + ""));
            textView5.setText(itemView.getResources().getString(R.string.capacity,batteryInfo.totalCapacity() + ""));
            // Entries 16, 17 and 23 are read only when the array is longer than 30; a shorter
            // array leaves the three indicators empty and neutral.
            if(batteryInfo.getStatusInfo().length > 30){
                int chargeMos = batteryInfo.getStatusInfo()[17];
                int dischargeMos = batteryInfo.getStatusInfo()[16];
                int heating = batteryInfo.getStatusInfo()[23];
                if(chargeMos == 1){
                    textView1.setText(R.string.enable);
                    textView1.setSelected(true);
                }else {
                    textView1.setText(R.string.close);
                    textView1.setEnabled(false);
                }
                if(dischargeMos == 1){
                    textView2.setText(R.string.enable);
                    textView2.setSelected(true);
                }else {
                    textView2.setText(R.string.close);
                    textView2.setEnabled(false);
                }
                if(heating == 1){
                    textView3.setText(R.string.enable);
                    textView3.setSelected(true);
                }else {
                    textView3.setText(R.string.close);
                    textView3.setEnabled(false);
                }
            }
        }
    }
}
