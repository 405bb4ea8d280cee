/*
 * Shows four temperature readings from an ITemperature as bold HTML labels, MOS, T2, T1 and T3,
 * each followed by its value in a colored font. Data of any other type leaves the four views
 * unchanged.
 */
package com.nornefen.app.ui.viewholder;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.nornefen.app.R;
import com.nornefen.app.data.bluetooth.ITemperature;
import com.nornefen.app.utils.SourceProxy;

public class DeviceTempView extends SourceProxy.SimpleViewHolder<SourceProxy.SimpleItem> {
    private final TextView textView1;
    private final TextView textView2;
    private final TextView textView3;
    private final TextView textView4;

    public DeviceTempView(@NonNull View itemView) {
        super(itemView);
        textView1 = findViewById(R.id.text1);
        textView2 = findViewById(R.id.text2);
        textView3 = findViewById(R.id.text3);
        textView4 = findViewById(R.id.text4);

    }

    @Override
    public void setData(SourceProxy.SimpleItem data) {
        super.setData(data);
        if (data.getData() instanceof ITemperature) {
            ITemperature temperature = (ITemperature) data.getData();
            // Html.fromHtml turns the markup into styled text. The two non-breaking spaces keep
            // label and value apart, where plain spaces would be collapsed.
            textView1.setText(Html.fromHtml("<b>MOS<font color='#57bde9'>&nbsp;&nbsp;" + temperature.getMos() + "</font></b>"));
            textView2.setText(Html.fromHtml("<b>T2<font color='#57bde9'>&nbsp;&nbsp;" + temperature.getBattery2() + "</font></b>"));
            // The third view gets T1 and the fourth gets T3, while the second shows T2.
            textView3.setText(Html.fromHtml("<b>T1<font color='#57bde9'>&nbsp;&nbsp;" + temperature.getBattery1() + "</font></b>"));
            textView4.setText(Html.fromHtml("<b>T3<font color='#57bde9'>&nbsp;&nbsp;" + temperature.getBattery3() + "</font></b>"));
        }
    }
}
