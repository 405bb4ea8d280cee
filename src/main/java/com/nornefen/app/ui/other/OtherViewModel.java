/*
 * Builds the rows of one settings or information screen for a Bluetooth-connected battery device
 * and publishes them as an array through LiveData. setContext and then setStyle must run first.
 * setStyle stores the service and the style and posts the loading-state list. refresh starts a
 * Bluetooth read, and the register map it returns passes through updateView into the setup method
 * for the style. Each setup method builds a new list of SourceProxy.IItems from a typed data
 * object, or from defaults when nothing usable was read, and posts it. The service, style, context
 * and latest read subscription are shared by these calls.
 */
package com.nornefen.app.ui.other;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.nornefen.app.ContentsActivity;
import com.nornefen.app.R;
import com.nornefen.app.data.BluetoothValueItem;
import com.nornefen.app.data.ControlItem;
import com.nornefen.app.data.bluetooth.ReadDataObservable;
import com.nornefen.app.data.details.BatteryInfoData;
import com.nornefen.app.data.details.CurrentInfoData;
import com.nornefen.app.data.details.EquilibriumInfoData;
import com.nornefen.app.data.details.IDetailsData;
import com.nornefen.app.data.details.PasswordItemData;
import com.nornefen.app.data.details.QuickInfoData;
import com.nornefen.app.data.details.SystemInfoData;
import com.nornefen.app.data.details.TemperatureInfoData;
import com.nornefen.app.data.details.VoltageInfoData;
import com.nornefen.app.service.BluetoothManageService;
import com.nornefen.app.service.BluetoothUtils;
import com.nornefen.app.utils.RegisterAddress;
import com.nornefen.app.utils.SourceProxy;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Implements the connection-event interface so that setStyle can register the model with a
 * serviced connection. Its only callback, onConnectionStateChange, leaves the list unchanged.
 */
public class OtherViewModel extends ViewModel implements BluetoothManageService.IBluetoothConnectionEvent {

    /**
     * Set only by setStyle. refresh and readData dereference it, so calling refresh before
     * setStyle throws a NullPointerException.
     */
    private BluetoothManageService service;
    /**
     * Picks the setup method in updateView and supplies the data class and the read commands. It
     * stays null until setStyle runs, and updateView's switch throws on null.
     */
    private ContentsActivity.DetailsStyle style;
    /**
     * Holds the rows the screen shows. Each setup method replaces the whole array with postValue,
     * which delivers on the main thread, so observers get one complete list and never a partly
     * built one.
     */
    private final MutableLiveData<SourceProxy.IItems[]> itemViewData = new MutableLiveData<>();
    /**
     * Package-private, so code in this package can read or replace it directly as well as through
     * the accessors.
     */
    Context context;
    /**
     * Holds the subscription of the most recent readData call so that onCleared can dispose it.
     */
    private Disposable disposable;

    public OtherViewModel() {
        // setValue runs at once and must be called on the main thread. Observers see zero rows
        // until setStyle posts the first list.
        itemViewData.setValue(new SourceProxy.IItems[0]);
    }

    /**
     * After disposal, onNext and onError no longer call updateView, which would otherwise still
     * use the stored context.
     */
    @Override
    protected void onCleared() {
        // A read still running when the screen goes ends with it.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    public BluetoothManageService getService() {
        return service;
    }

    /**
     * Must be called before setStyle. setStyle posts a list straight away, and every setup method
     * reads its strings and layouts through this context.
     */
    public void setContext(Context context) {
        this.context = context;
    }
    public Context getContext() {
        return context;
    }

    /**
     * Binds the model to a service and a style and shows the first list. updateView(null) posts
     * the style's loading-state rows. For example, a Voltage screen gets the loading row, the
     * blank row, the header and four rows holding default values.
     */
    public void setStyle(BluetoothManageService service, ContentsActivity.DetailsStyle style) {
        this.service = service;
        this.style = style;
        // Both getConnection calls must return a non-null, serviced connection before the listener
        // is registered. Without one, registration is skipped and no error is raised.
        if (this.service.getConnection() != null &&
                this.service.getConnection().isServiced()) {
            this.service.getConnection().setConnectionEvent(this);
        }
        updateView(null);
    }

    /**
     * Turns a read result into the list for the current style. Null data means nothing has been
     * read yet, so detailsData stays null and the setup methods add the loading row. An empty map builds
     * the style's data class with its no-argument constructor, which gives default values and no
     * loading row. A non-empty map goes to the Map constructor. If either constructor is missing
     * or throws, detailsData falls back to null and the page shows the loading state again. this.style
     * must be set first, or the switch throws.
     */
    private void updateView(Map<Short, Serializable> data) {
        IDetailsData detailsData = null;
        try {
            if (data != null) {
                // getDataClass must return the class that the chosen setup method tests with
                // instanceof. Otherwise that setup ignores the object and shows defaults.
                Class<? extends IDetailsData> cls = this.style.getDataClass();
                if (data.isEmpty()) {
                    // getConstructor finds only public constructors. A data class without a public
                    // no-argument constructor throws NoSuchMethodException, which the catch turns
                    // into the loading case.
                    detailsData = cls.getConstructor().newInstance();
                } else {
                    // The parameter type must be declared exactly as Map, so a constructor taking
                    // HashMap would not match. An exception thrown inside the constructor arrives
                    // wrapped in InvocationTargetException and is caught below.
                    detailsData = cls.getConstructor(Map.class).newInstance(data);
                }
            }
        } catch (Exception e) {
            detailsData = null;
        }
        // Every case returns right after its setup call, so each updateView posts at most one
        // list. A style missing from the switch reaches default, posts nothing and leaves the
        // previous list on screen.
        switch (this.style) {
            case Battery: // 电池信息
                setupBattery(detailsData);
                return;
            case QuickSetup: // 信息设置
                setupQuick(detailsData);
                return;
            case Voltage: // 电压设置
                setupVoltage(detailsData);
                return;
            case Temperature: // 温度设置
                setupTemp(detailsData);
                return;
            case Current: // 电流设置
                setupCurrent(detailsData);
                return;
            case Equilibrium: // 均衡设置
                setupEquilibrium(detailsData);
                return;
            case System: // 系统设置
                setupSystem(detailsData);
                return;
            case FirmwareUpdate: // 固件升级
                // firmwareUpdate ignores its argument, so read results never change this screen.
                firmwareUpdate(detailsData);
                return;
            case Password: // 密码设置
                setupPassword(detailsData);
                return;
            default:
                return;
        }
    }

    /**
     * Builds a single password row. Unlike the other setups it never adds a loading row. When the
     * argument is null or not PasswordItemData, the row shows the fixed default string. A
     * successful read shows the device's password instead.
     */
    private void setupPassword(IDetailsData infoData) {
        List<SourceProxy.IItems> items = new ArrayList();
        String password = "9888";
        // instanceof is false for null, so both the loading case and a failed construction keep
        // the default string.
        if (infoData instanceof PasswordItemData) {
            password = ((PasswordItemData)infoData).getPassword();
        }
        // The row carries the BMS_PASSWORD register code and Integer.class, along with the
        // password text chosen above.
        items.add(BluetoothValueItem.setup(
                R.layout.list_password2_item, this.context.getString(R.string.change_pwd),
                "", this.context.getString(R.string.pass), password,
                RegisterAddress.Adders.BMS_PASSWORD.getCode(),
                Integer.class));
        this.itemViewData.postValue(items.toArray(new SourceProxy.IItems[0]));
    }

    /**
     * Calls BluetoothUtils.tryConnect, then flatMaps the emitted connection into a
     * ReadDataObservable that takes the given commands and emits register maps. Subscription and
     * delivery both use the main thread, so updateView and showError run there. Nothing is
     * returned. Results reach the screen only through onNext and onError below, each ending in a
     * posted list.
     */
    private void readData(Context context, ByteBuffer[] commands) {
        BluetoothUtils.tryConnect(context, service).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<BluetoothManageService.IBConnection, ObservableSource<Map<Short, Serializable>>>() {
                    @Override
                    public ObservableSource<Map<Short, Serializable>> apply(BluetoothManageService.IBConnection connection) throws Exception {
                        // The state checks use the emitted connection. The characteristic lookup
                        // and the read source below take the service's current connection instead.
                        if (connection.isConnected() && connection.isServiced()) {
                            BluetoothGattCharacteristic writeCharacteristic = BluetoothUtils.getWriteCharacteristic(OtherViewModel.this.service.getConnection().getGatt());
                            // Observable.create calls the ReadDataObservable once for each
                            // subscription. Its emitted maps become the items that onNext
                            // receives.
                            ObservableOnSubscribe<Map<Short, Serializable>> observable = new ReadDataObservable(writeCharacteristic, OtherViewModel.this.service.getConnection(), commands);
                            return Observable.create(observable);
                        } else {
                            // A connection that is not both connected and serviced yields one
                            // empty map. onNext then shows the default-value list through
                            // showError instead of leaving the loading row.
                            return Observable.just(new HashMap());
                        }
                    }
                })
                .timeout(10L, TimeUnit.SECONDS)
                .doOnError(new Consumer<Throwable>() {
                    // Runs for any error in the chain. This includes the TimeoutException from
                    // timeout, raised when no item arrives within 10 seconds of subscribing or of
                    // the previous item.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        OtherViewModel.this.showError();
                    }
                })
                .subscribe(new Observer<Map<Short, Serializable>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored as soon as the chain starts, before any item arrives, so
                        // onCleared can stop a read that is still waiting on the device.
                        disposable = d;
                    }

                    @Override
                    public void onNext(Map<Short, Serializable> data) {
                        // An empty map comes from a connection that was not ready, or from a read
                        // that found no registers. Both fall back to the default-value list.
                        if (!data.isEmpty()) {
                            OtherViewModel.this.updateView(data);
                        } else {
                            OtherViewModel.this.showError();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // doOnError above has already called showError for this same error, so a
                        // failure posts the default-value list twice with identical contents.
                        OtherViewModel.this.showError();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Passes an empty map to updateView. This posts the style's rows filled with default values
     * and no loading row. readData uses this path for every failure, and it is public as well.
     */
    public void showError() {
        updateView(new HashMap<Short, Serializable>());
    }

    /**
     * Only checks whether the service holds a connection object. The connection's state is checked
     * later, after tryConnect inside readData. With no connection object, the default-value list
     * is shown at once and no read starts.
     */
    public void refresh(Context context) {
        if (this.service.getConnection() != null) {
            ByteBuffer[] cmds = this.style.getCommands();
            // getCommands must not return null. An empty array starts no read and posts nothing,
            // so the list on screen stays as it was.
            if (cmds.length > 0) {
                this.readData(context, cmds);
            }
        } else {
            // An empty map, not null, so the rows show defaults without the loading row.
            updateView(new HashMap<Short, Serializable>());
        }
    }

    /**
     * Builds the battery-information list in this order: an optional loading row, a blank row,
     * thirteen labelled info rows from serial number to BT code, a tab header from title_02, and
     * then the event rows.
     */
    private void setupBattery(IDetailsData object) {
        SourceProxy.SimpleItem titleItem;
        List<SourceProxy.IItems> items = new ArrayList();
        // Defaults fill every row when nothing usable was read, so none of the getters below is
        // ever called on null.
        BatteryInfoData data = new BatteryInfoData();
        // Here any object that is not a BatteryInfoData, null included, adds the loading row. The
        // other settings setups add it only for null.
        if (object instanceof BatteryInfoData) {
            data = (data == BatteryInfoData.Empty) ? data : (BatteryInfoData) object;
        } else {
            // 读取中。。。
            items.add(SourceProxy.SimpleItem.setup(
                    this.context.getResources().getString(R.string.loading),
                    R.layout.data_loading_item));
        }

        // The blank list_item row follows the optional loading row in every list here except the
        // password and firmware screens.
        items.add(SourceProxy.SimpleItem.setup("", R.layout.list_item));
        // The serial row passes status 1 and the BT code row passes status 2. So the first and
        // last info rows are marked the same way each titled group below marks its header and its
        // final row.
        items.add(SourceProxy.SimpleItem.setup(this.context.getString(R.string.battery_sn),
                R.layout.battery_list_info_item, data.getSerial(), 1));
        //厂家
        items.add(SourceProxy.SimpleItem.setup(this.context.getString(R.string.manufacturer),
                R.layout.battery_list_info_item, data.getManufacturer()));
        // 厂家型号
        items.add(SourceProxy.SimpleItem.setup(this.context.getString(R.string.manufacturer_model),
                R.layout.battery_list_info_item, data.getModel()));
        // 客户名字
        items.add(SourceProxy.SimpleItem.setup(this.context.getString(R.string.customner_name),
                R.layout.battery_list_info_item, data.getCustomerName()));
        // 客户型号
        items.add(SourceProxy.SimpleItem.setup(this.context.getString(R.string.customner_model),
                R.layout.battery_list_info_item, data.getCustomerModel()));
        // 生产日期
        items.add(SourceProxy.SimpleItem.setup(this.context.getString(R.string.production_date),
                R.layout.battery_list_info_item, data.getProductionDate()));
        // 设计循环充放
        items.add(SourceProxy.SimpleItem.setup(this.context.getString(R.string.design_count),
                R.layout.battery_list_info_item, data.getDesignCount()));
        // 当前循环充放
        items.add(SourceProxy.SimpleItem.setup(this.context.getString(R.string.cycle_count),
                R.layout.battery_list_info_item, data.getCount()));
        // 满充放电容
        items.add(SourceProxy.SimpleItem.setup(this.context.getString(R.string.full_capacity),
                R.layout.battery_list_info_item, data.getMostCapacity()));
        // 设计电容
        items.add(SourceProxy.SimpleItem.setup(this.context.getString(R.string.design_capacity),
                R.layout.battery_list_info_item, data.getCapacity()));
        // 最大未充满时间
        items.add(SourceProxy.SimpleItem.setup(this.context.getString(R.string.max_uncharged_full_time),
                R.layout.battery_list_info_item, data.getMostDate()));
        // 最新未充满时间
        items.add(SourceProxy.SimpleItem.setup(this.context.getString(R.string.latest_uncharged_compartment_time),
                R.layout.battery_list_info_item, data.getLastData()));
        // BT码
        items.add(SourceProxy.SimpleItem.setup(this.context.getString(R.string.bt_code),
                R.layout.battery_list_info_item, data.getBT(), 2));

        // The tab header opens the event block. titleItem is reused afterwards to hold the last
        // event row.
        titleItem = SourceProxy.SimpleItem.setup(R.layout.list_item_tab_title_02,
                this.context.getResources().getStringArray(R.array.title_02));
        items.add(titleItem);
        // 事件
        if (data.getTimes().length > 0) {
            // getTimes and getEvents must not return null. The times array sets how many rows are
            // made, and events beyond the last time are dropped.
            String[] times = data.getTimes();
            String[] events = data.getEvents();
            for (int i = 0; i < times.length; i++) {
                String event = "";
                // Guards against a shorter events array. With three times and two events, the
                // third row gets an empty event string.
                if (i < events.length) {
                    event = events[i];
                }
                // titleItem is overwritten on each pass, so after the loop it refers to the last
                // event row.
                titleItem = SourceProxy.SimpleItem.setup(
                        times[i],
                        R.layout.battery_list_event_item,
                        event);
                items.add(titleItem);
            }
            // Set after the loop so that only the final event row gets status 2.
            titleItem.setStatus(2);
        } else {
            // With no times, one blank event row still ends the block with status 2.
            items.add(SourceProxy.SimpleItem.setup(
                    "",
                    R.layout.battery_list_event_item,
                    "",
                    2));
        }

        this.itemViewData.postValue(items.toArray(new SourceProxy.IItems[0]));
    }

    /**
     * Builds the quick-setup list: three battery-type buttons, then a header and two value rows
     * for the battery string count and the capacity.
     */
    private void setupQuick(IDetailsData object) {
        List<SourceProxy.IItems> items = new ArrayList();
        QuickInfoData quickInfoData = new QuickInfoData();
        // Only null adds the loading row. A non-null object of another class keeps the defaults
        // without it. The voltage, temperature, current, equilibrium and system setups follow the
        // same rule.
        if (object != null) {
            if (object instanceof QuickInfoData) {
                quickInfoData = (QuickInfoData) object;
            }
        } else {     // 读取中。。。
            items.add(SourceProxy.SimpleItem.setup(
                    this.context.getResources().getString(R.string.loading),
                    R.layout.data_loading_item));

        }
        // The blank row sits between the optional loading row and the buttons.
        items.add(SourceProxy.SimpleItem.setup("", R.layout.list_item));
        // All three buttons write the battery-type register. They differ only in the short value
        // passed: 0, 1 and 3.
        items.add(ControlItem.setup(context.getString(R.string.one_touchlithium_iron_parameters),
                R.layout.list_button_item, new short[]{RegisterAddress.Adders.READ_WRITE_BATTERY_TYPE.getCode()}, (short) 0));
        items.add(ControlItem.setup(context.getString(R.string.one_click_ternary_parameter),
                R.layout.list_button_item, new short[]{RegisterAddress.Adders.READ_WRITE_BATTERY_TYPE.getCode()}, (short) 1));
        items.add(ControlItem.setup(context.getString(R.string.one_click_nanoion_parameters),
                R.layout.list_button_item, new short[]{RegisterAddress.Adders.READ_WRITE_BATTERY_TYPE.getCode()}, (short) 3));

        // The title_01 header opens the value group. Every settings list in this file except
        // battery, password and firmware opens its group the same way.
        SourceProxy.SimpleItem titleItem = SourceProxy.SimpleItem.setup(R.layout.list_item_tab_title,
                this.context.getResources().getStringArray(R.array.title_01));
        // Status 1 on the header pairs with status 2 on the group's last row. Each titled group
        // here sets both.
        titleItem.setStatus(1);
        items.add(titleItem);

        // Adding "" turns the number into its decimal text, so a count of 16 shows as "16". The
        // unit text is two spaces, so no unit appears. The float pair passed here is 3 and 32.
        items.add(BluetoothValueItem.setup(
                R.layout.list_item_value_button, this.context.getString(R.string.battery_strings),
                "  ", this.context.getString(R.string.setting), quickInfoData.getBatteryCount() + "",
                RegisterAddress.Adders.READ_WRITE_BATTERY_COUNT.getCode(),
                Character.class,
                3.0F,
                32.0F));

        // Kept in titleItem so that setStatus(2) can mark it as the last row. This register passes
        // Long.class, while the string count passes Character.class.
        titleItem = BluetoothValueItem.setup(
                R.layout.list_item_value_button, this.context.getString(R.string.special_battery_capacity),
                "AH", this.context.getString(R.string.setting), quickInfoData.getFCC() + "",
                RegisterAddress.Adders.READ_WRITE_FCC.getCode(),
                Long.class,
                1.0F,
                10000.0F);
        titleItem.setStatus(2);
        items.add(titleItem);

        this.itemViewData.postValue(items.toArray(new SourceProxy.IItems[0]));
    }

    /**
     * Builds the voltage list: a header, then four mV rows for overcharge and overdischarge
     * protection and recovery. All four pass Character.class and the float pair 1000 to 5000.
     */
    private void setupVoltage(IDetailsData object) {
        List<SourceProxy.IItems> items = new ArrayList();
        VoltageInfoData infoData = new VoltageInfoData();
        if (object != null) {
            if (object instanceof VoltageInfoData) {
                infoData = (VoltageInfoData) object;
            }
        } else {     // 读取中。。。
            items.add(SourceProxy.SimpleItem.setup(
                    this.context.getResources().getString(R.string.loading),
                    R.layout.data_loading_item));
        }
        items.add(SourceProxy.SimpleItem.setup("", R.layout.list_item));


        SourceProxy.SimpleItem titleItem = SourceProxy.SimpleItem.setup(R.layout.list_item_tab_title,
                this.context.getResources().getStringArray(R.array.title_01));
        titleItem.setStatus(1);
        items.add(titleItem);

        //mV
        items.add(BluetoothValueItem.setup(
                R.layout.list_item_value_button, this.context.getString(R.string.overcharge_protection_voltage),
                "mV", this.context.getString(R.string.setting), infoData.getOvVoltage() + "",
                RegisterAddress.Adders.READ_WRITE_OV_VOLTAGE.getCode(),
                Character.class,
                1000.0F,
                5000.0F));

        // Each recovery row follows its protection row and uses the same unit, class and float
        // pair.
        items.add(BluetoothValueItem.setup(
                R.layout.list_item_value_button, this.context.getString(R.string.overcharge_recovery_voltage),
                "mV", this.context.getString(R.string.setting), infoData.getOvrVoltage() + "",
                RegisterAddress.Adders.READ_WRITE_OVR_VOLTAGE.getCode(),
                Character.class,
                1000.0F,
                5000.0F));

        items.add(BluetoothValueItem.setup(
                R.layout.list_item_value_button, this.context.getString(R.string.overdischarge_protection_voltage),
                "mV", this.context.getString(R.string.setting), infoData.getUv() + "",
                RegisterAddress.Adders.READ_WRITE_UV.getCode(),
                Character.class,
                1000.0F,
                5000.0F));
        // The last row is assigned to titleItem so it alone gets status 2 before being added.
        titleItem = BluetoothValueItem.setup(
                R.layout.list_item_value_button, this.context.getString(R.string.overdischarge_recovery_voltage),
                "mV", this.context.getString(R.string.setting), infoData.getUvr() + "",
                RegisterAddress.Adders.READ_WRITE_UVR.getCode(),
                Character.class,
                1000.0F,
                5000.0F);
        titleItem.setStatus(2);
        items.add(titleItem);

        this.itemViewData.postValue(items.toArray(new SourceProxy.IItems[0]));
    }

    /**
     * Builds the temperature list of eight rows in degrees Celsius: protection and recovery for
     * high and low temperature, during charge and during discharge.
     */
    private void setupTemp(IDetailsData object) {
        List<SourceProxy.IItems> items = new ArrayList();

        TemperatureInfoData infoData = new TemperatureInfoData();
        if (object != null) {
            if (object instanceof TemperatureInfoData) {
                infoData = (TemperatureInfoData) object;
            }
        } else {     // 读取中。。。
            items.add(SourceProxy.SimpleItem.setup(
                    this.context.getResources().getString(R.string.loading),
                    R.layout.data_loading_item));
        }
        items.add(SourceProxy.SimpleItem.setup("", R.layout.list_item));
        SourceProxy.SimpleItem titleItem = SourceProxy.SimpleItem.setup(R.layout.list_item_tab_title,
                this.context.getResources().getStringArray(R.array.title_01));
        titleItem.setStatus(1);
        items.add(titleItem);

        // All eight rows pass Short.class and the float pair -50 to 110. This is the only pair in
        // this file that goes below zero, and most other rows pass Character.class.
        items.add(BluetoothValueItem.setup(
                R.layout.list_item_value_button, this.context.getString(R.string.high_temp_protection_during_charging),
                "℃", this.context.getString(R.string.setting), infoData.getOtc() + "",
                RegisterAddress.Adders.READ_WRITE_OTC.getCode(),
                Short.class,
                -50.0F,
                110.0F));

        items.add(BluetoothValueItem.setup(
                R.layout.list_item_value_button, this.context.getString(R.string.high_temp_recovery_during_charging),
                "℃", this.context.getString(R.string.setting), infoData.getOtcr() + "",
                RegisterAddress.Adders.READ_WRITE_OTC_R.getCode(),
                Short.class,
                -50.0F,
                110.0F));

        items.add(BluetoothValueItem.setup(
                R.layout.list_item_value_button, this.context.getString(R.string.low_temp_protection_during_charging),
                "℃", this.context.getString(R.string.setting), infoData.getUtc() + "",
                RegisterAddress.Adders.READ_WRITE_UTC.getCode(),
                Short.class,
                -50.0F,
                110.0F));

        items.add(BluetoothValueItem.setup(
                R.layout.list_item_value_button, this.context.getString(R.string.low_temp_recovery_during_charging),
                "℃", this.context.getString(R.string.setting), infoData.getUtcr() + "",
                RegisterAddress.Adders.READ_WRITE_UTC_R.getCode(),
                Short.class,
                -50.0F,
                110.0F));

        items.add(BluetoothValueItem.setup(
                R.layout.list_item_value_button, this.context.getString(R.string.high_temp_protection_during_discharge),
                "℃", this.context.getString(R.string.setting), infoData.getOtd() + "",
                RegisterAddress.Adders.READ_WRITE_OTD.getCode(),
                Short.class,
                -50.0F,
                110.0F));

        items.add(BluetoothValueItem.setup(
                R.layout.list_item_value_button, this.context.getString(R.string.discharge_high_temp_recovery),
                "℃", this.context.getString(R.string.setting), infoData.getOtdr() + "",
                RegisterAddress.Adders.READ_WRITE_OTD_R.getCode(),
                Short.class,
                -50.0F,
                110.0F));

        items.add(BluetoothValueItem.setup(
                R.layout.list_item_value_button, this.context.getString(R.string.low_temp_protection_during_discharge),
                "℃", this.context.getString(R.string.setting), infoData.getUtd() + "",
                RegisterAddress.Adders.READ_WRITE_UTD.getCode(),
                Short.class,
                -50.0F,
                110.0F));

        // The eighth row, discharge low-temperature recovery, is kept in titleItem so it can be
        // marked with status 2.
        titleItem = BluetoothValueItem.setup(
                R.layout.list_item_value_button, this.context.getString(R.string.discharge_low_temp_recovery),
                "℃", this.context.getString(R.string.setting), infoData.getUtdr() + "",
                RegisterAddress.Adders.READ_WRITE_UTD_R.getCode(),
                Short.class,
                -50.0F,
                110.0F);
        titleItem.setStatus(2);
        items.add(titleItem);

        this.itemViewData.postValue(items.toArray(new SourceProxy.IItems[0]));
    }

    /**
     * Builds the current list: charge overcurrent and its delay, two discharge overcurrent levels
     * each with a delay, short-circuit current and delay, and the sampling resistance.
     */
    private void setupCurrent(IDetailsData object) {
        List<SourceProxy.IItems> items = new ArrayList();

        CurrentInfoData infoData = new CurrentInfoData();
        if (object != null) {
            if (object instanceof CurrentInfoData) {
                infoData = (CurrentInfoData) object;
            }
        } else {     // 读取中。。。
            items.add(SourceProxy.SimpleItem.setup(
                    this.context.getResources().getString(R.string.loading),
                    R.layout.data_loading_item));
        }
        items.add(SourceProxy.SimpleItem.setup("", R.layout.list_item));
        SourceProxy.SimpleItem titleItem = SourceProxy.SimpleItem.setup(R.layout.list_item_tab_title,
                this.context.getResources().getStringArray(R.array.title_01));
        titleItem.setStatus(1);
        // Current rows show A and delays show ms or us. The float pair differs from row to row,
        // for example 0 to 5000 for the currents and 100 to 100000 for the first two delays.
        items.add(titleItem);

        //A
        items.add(BluetoothValueItem.setup(
                R.layout.list_item_value_button, this.context.getString(R.string.charging_overcurrent_1_protection_current),
                "A", this.context.getString(R.string.setting), infoData.getOcc() + "",
                RegisterAddress.Adders.READ_WRITE_OCC.getCode(),
                Character.class,
                0.0F,
                5000.0F));

        //ms
        items.add(BluetoothValueItem.setup(
                R.layout.list_item_value_button, this.context.getString(R.string.charging_overcurrent_1_delay),
                "ms", this.context.getString(R.string.setting), infoData.getOccDaley() + "",
                RegisterAddress.Adders.READ_WRITE_OCC_DALEY.getCode(),
                Character.class,
                100.0F,
                100000.0F));


        //A
        items.add(BluetoothValueItem.setup(
                R.layout.list_item_value_button, this.context.getString(R.string.discharge_overcurrent_1_protection_current),
                "A", this.context.getString(R.string.setting), infoData.getOcd1() + "",
                RegisterAddress.Adders.READ_WRITE_OCD1.getCode(),
                Character.class,
                0.0F,
                5000.0F));

        //ms
        items.add(BluetoothValueItem.setup(
                R.layout.list_item_value_button, this.context.getString(R.string.discharge_overcurrent_1_delay),
                "ms", this.context.getString(R.string.setting), infoData.getOct1t() + "",
                RegisterAddress.Adders.READ_WRITE_OCD1T.getCode(),
                Character.class,
                100.0F,
                100000.0F));

        //A
        items.add(BluetoothValueItem.setup(
                R.layout.list_item_value_button, this.context.getString(R.string.discharge_overcurrent_2_protection_current),
                "A", this.context.getString(R.string.setting), infoData.getOcd2() + "",
                RegisterAddress.Adders.READ_WRITE_OCD2.getCode(),
                Character.class,
                0.0F,
                5000.0F));

        //ms
        items.add(BluetoothValueItem.setup(
                R.layout.list_item_value_button, this.context.getString(R.string.discharge_overcurrent_2_delay),
                "ms", this.context.getString(R.string.setting), infoData.getOcd2t() + "",
                RegisterAddress.Adders.READ_WRITE_OCD2T.getCode(),
                Character.class,
                0.0F,
                5000.0F));

        //A
        items.add(BluetoothValueItem.setup(
                R.layout.list_item_value_button, this.context.getString(R.string.short_circuit_protection_current),
                "A", this.context.getString(R.string.setting), infoData.getCircuit() + "",
                RegisterAddress.Adders.READ_WRITE_SHORT_CIRCUIT.getCode(),
                Character.class,
                0.0F,
                5000.0F));

        //us
        items.add(BluetoothValueItem.setup(
                R.layout.list_item_value_button, this.context.getString(R.string.short_circuit_protection_delay),
                "us", this.context.getString(R.string.setting), infoData.getCircuitDaley() + "",
                RegisterAddress.Adders.READ_WRITE_SHORT_CIRCUIT_DALEY.getCode(),
                Character.class,
                0.0F,
                3000.0F));

        //mΩ
        titleItem = BluetoothValueItem.setup(
                R.layout.list_item_value_button, this.context.getString(R.string.sampling_resistance_value),
                "mΩ", this.context.getString(R.string.setting), String.format("%.4f", infoData.getSampleValue()),
                RegisterAddress.Adders.READ_WRITE_SAMPLE_R_VALUE.getCode(),
                Float.class,
                0.0F,
                500.0F);
        // The sampling-resistance row is the only Float.class row. Its value is formatted with
        // String.format("%.4f") instead of + "", so 0.5 shows as "0.5000".
        titleItem.setStatus(2);
        items.add(titleItem);

        this.itemViewData.postValue(items.toArray(new SourceProxy.IItems[0]));
    }

    /**
     * Builds the equilibrium list: start voltage and start threshold in mV, then a delay in ms,
     * all passed as Character.class.
     */
    private void setupEquilibrium(IDetailsData object) {
        List<SourceProxy.IItems> items = new ArrayList();

        EquilibriumInfoData infoData = new EquilibriumInfoData();
        if (object != null) {
            if (object instanceof EquilibriumInfoData) {
                infoData = (EquilibriumInfoData) object;
            }
        } else {     // 读取中。。。
            items.add(SourceProxy.SimpleItem.setup(
                    this.context.getResources().getString(R.string.loading),
                    R.layout.data_loading_item));
        }
        items.add(SourceProxy.SimpleItem.setup("", R.layout.list_item));

        SourceProxy.SimpleItem titleItem = SourceProxy.SimpleItem.setup(R.layout.list_item_tab_title,
                this.context.getResources().getStringArray(R.array.title_01));
        titleItem.setStatus(1);
        items.add(titleItem);

        // mV
        items.add(BluetoothValueItem.setup(
                R.layout.list_item_value_button, this.context.getString(R.string.balanced_starting_voltage),
                "mV", this.context.getString(R.string.setting), infoData.getVobVoltage() + "",
                RegisterAddress.Adders.READ_WRITE_VOB_VOLTAGE.getCode(),
                Character.class,
                0.0F,
                5000.0F));

        // mV
        items.add(BluetoothValueItem.setup(
                R.layout.list_item_value_button, this.context.getString(R.string.balanced_startup_threshold),
                "mV", this.context.getString(R.string.setting), infoData.getBald() + "",
                RegisterAddress.Adders.READ_WRITE_BALD.getCode(),
                Character.class,
                0.0F,
                1000.0F));

        // ms
        titleItem = BluetoothValueItem.setup(
                R.layout.list_item_value_button, this.context.getString(R.string.balanced_delay),
                "ms", this.context.getString(R.string.setting), infoData.getBalt() + "",
                RegisterAddress.Adders.READ_WRITE_BELT.getCode(),
                Character.class,
                0.0F,
                10000.0F);
        // The delay row is the group's last and the only one with status 2. Its float pair is 0 to
        // 10000, while the two mV rows use 5000 and 1000 as their upper values.
        titleItem.setStatus(2);
        items.add(titleItem);

        this.itemViewData.postValue(items.toArray(new SourceProxy.IItems[0]));
    }

    /**
     * Builds the system list of eight Character.class rows: rated charging voltage and current,
     * sleep, shutdown and full-charge delays, full-charge voltage and current, and the
     * zero-current display threshold.
     */
    private void setupSystem(IDetailsData object) {
        List<SourceProxy.IItems> items = new ArrayList();
        SystemInfoData infoData = new SystemInfoData();
        if (object != null) {
            if (object instanceof SystemInfoData) {
                infoData = (SystemInfoData) object;
            }
        } else {     // 读取中。。。
            items.add(SourceProxy.SimpleItem.setup(
                    this.context.getResources().getString(R.string.loading),
                    R.layout.data_loading_item));
        }
        items.add(SourceProxy.SimpleItem.setup("", R.layout.list_item));

        SourceProxy.SimpleItem titleItem = SourceProxy.SimpleItem.setup(R.layout.list_item_tab_title,
                this.context.getResources().getStringArray(R.array.title_01));
        titleItem.setStatus(1);
        // The rated voltage and current rows show their units as 0.1V and 0.1A, and the value text
        // is the getter's result as returned.
        items.add(titleItem);

        //V
        items.add(BluetoothValueItem.setup(
                R.layout.list_item_value_button, this.context.getString(R.string.rated_charging_voltage),
                "0.1V", this.context.getString(R.string.setting), infoData.getVoltage() + "",
                RegisterAddress.Adders.READ_WRITE_RATED_VOLTAGE.getCode(),
                Character.class,
                0.0F,
                5000.0F));

        //A
        items.add(BluetoothValueItem.setup(
                R.layout.list_item_value_button, this.context.getString(R.string.rated_charging_current),
                "0.1A", this.context.getString(R.string.setting), infoData.getCurrent() + "",
                RegisterAddress.Adders.READ_WRITE_RATED_CURRENT.getCode(),
                Character.class,
                0.0F,
                5000.0F));

        //s
        items.add(BluetoothValueItem.setup(
                R.layout.list_item_value_button, this.context.getString(R.string.sleep_delay),
                "s", this.context.getString(R.string.setting), infoData.getSleepDelay() + "",
                RegisterAddress.Adders.READ_WRITE_SLEEP_DELAY.getCode(),
                Character.class,
                0.0F,
                100000.0F));

        //s
        items.add(BluetoothValueItem.setup(
                R.layout.list_item_value_button, this.context.getString(R.string.shutdown_delay),
                "s", this.context.getString(R.string.setting), infoData.getShutDelay() + "",
                RegisterAddress.Adders.READ_WRITE_SHUT_DOWN_DELAY.getCode(),
                Character.class,
                0.0F,
                100000.0F));

        //s
        items.add(BluetoothValueItem.setup(
                R.layout.list_item_value_button, this.context.getString(R.string.full_charge_delay),
                "s", this.context.getString(R.string.setting), infoData.getFullDelay() + "",
                RegisterAddress.Adders.READ_WRITE_FULL_DELAY.getCode(),
                Character.class,
                0.0F,
                5000.0F));

        //mV
        items.add(BluetoothValueItem.setup(
                R.layout.list_item_value_button, this.context.getString(R.string.full_charge_voltage),
                "mV", this.context.getString(R.string.setting), infoData.getFullVoltage() + "",
                RegisterAddress.Adders.READ_WRITE_FULL_VOLTAGE.getCode(),
                Character.class,
                0.0F,
                5000.0F));

        //mA
        items.add(BluetoothValueItem.setup(
                R.layout.list_item_value_button, this.context.getString(R.string.full_charge_current),
                "mA", this.context.getString(R.string.setting), infoData.getFullCurrent() + "",
                RegisterAddress.Adders.READ_WRITE_FULL_CURRENT.getCode(),
                Character.class,
                0.0F,
                5000.0F));

        //mA
        titleItem = BluetoothValueItem.setup(
                R.layout.list_item_value_button, this.context.getString(R.string.zero_current_display_threshold),
                "mA", this.context.getString(R.string.setting), infoData.getCurrentThreshold() + "",
                RegisterAddress.Adders.READ_WRITE_CURRENT_THRESHOLD.getCode(),
                Character.class,
                0.0F,
                5000.0F);
        // The zero-current threshold row is last, so it gets status 2.
        titleItem.setStatus(2);
        items.add(titleItem);
        this.itemViewData.postValue(items.toArray(new SourceProxy.IItems[0]));
    }

    /**
     * Posts a single firmware-selection button regardless of data. A loading state or read result
     * never changes this list.
     */
    private void firmwareUpdate(IDetailsData data) {
        List<SourceProxy.IItems> items = new ArrayList();
        // 选择固件
        items.add(SourceProxy.SimpleItem.setup(context.getString(R.string.select_firmware),
                R.layout.file_list_select_button));

        this.itemViewData.postValue(items.toArray(new SourceProxy.IItems[0]));
    }

    /**
     * Empty: connection changes reported after setStyle's registration trigger no refresh and no
     * list change.
     */
    @Override
    public void onConnectionStateChange(BluetoothManageService service, BluetoothManageService.IBConnection connection) {
    }

    /**
     * Returns the mutable holder itself, so code holding it can also set values on it, not just
     * observe.
     */
    public MutableLiveData<SourceProxy.IItems[]> getItemViewData() {
        return itemViewData;
    }
}
