/*
 * Sets up process-wide state when the app starts: it creates one BluetoothManageService kept for
 * the process lifetime, publishes the Application as a static singleton, and sends XLog output to
 * the Android log, the console and date-named files under the cache directory. Other code reaches
 * the service through getInstance().getService().
 */
package com.nornefen.app;

import android.app.Application;

import com.nornefen.app.service.BluetoothManageService;
import com.elvishew.xlog.LogConfiguration;
import com.elvishew.xlog.LogLevel;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.printer.AndroidPrinter;
import com.elvishew.xlog.printer.ConsolePrinter;
import com.elvishew.xlog.printer.Printer;
import com.elvishew.xlog.printer.file.FilePrinter;
import com.elvishew.xlog.printer.file.backup.NeverBackupStrategy;
import com.elvishew.xlog.printer.file.naming.DateFileNameGenerator;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

public class UIApplication extends Application {
    private static UIApplication instance;
    private BluetoothManageService service;
    @Override
    public void onCreate() {
        super.onCreate();
        // Swallow undeliverable RxJava errors instead of crashing
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        });
        // Created before instance is assigned, so any caller that gets the instance also gets a
        // non-null service.
        service = new BluetoothManageService();
        instance = this;

        // Files are never backed up; a new file starts only when the date-based name changes.
        Printer filePrinter = new FilePrinter
                .Builder(getCacheDir()+"/logs")// 指定保存日志文件的路径
                .fileNameGenerator(new DateFileNameGenerator())// 指定日志文件名生成器
                .backupStrategy(new NeverBackupStrategy())// 指定日志文件备份策略
                .build();
        // DEBUG drops only verbose messages.
        XLog.init( // 初始化 XLog
                new LogConfiguration.Builder() // 创建日志配置对象的构造器
                        .logLevel(LogLevel.DEBUG)
                        .tag("BEL")         // 指定 TAG
                        .build(),            // 创建配置对象
                new AndroidPrinter(true), // 通过 Android 的 Log 打印日志的打印器
                new ConsolePrinter(),      // 通过 System.out 打印日志到控制台的打印器
                filePrinter
        );
    }

    /**
     * Returns null before onCreate has run.
     */
    public static UIApplication getInstance() {
        return instance;
    }

    public  BluetoothManageService getService() {
        return service;
    }
}
