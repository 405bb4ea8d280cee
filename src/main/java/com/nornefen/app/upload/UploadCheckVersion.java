/*
 * Starts a firmware update: it reads the file behind the Uri, asks the device over BLE whether it
 * accepts an update of that length, and emits the file together with the packet size the device
 * answers. subscribe clears earlier listeners, reads the file, registers a response listener, and
 * only then sends the request, so the reply cannot arrive unheard. The listener decodes the first
 * notification, then either emits one SourceData and completes or signals an error, and removes
 * itself in every case. A failed write status also errors the emitter.
 */
package com.nornefen.app.upload;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.net.Uri;

import com.nornefen.app.service.BluetoothManageService;
import com.nornefen.app.service.BluetoothUtils;
import com.nornefen.app.utils.BufferType;
import com.nornefen.app.utils.BufferUtils;
import com.nornefen.app.utils.RegisterAddress;
import com.elvishew.xlog.XLog;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.Map;

public class UploadCheckVersion implements ObservableOnSubscribe<SourceData> {
    private BluetoothManageService.IBConnection connection;
    private Context context;
    private Uri data;
    public UploadCheckVersion(Context context, BluetoothManageService.IBConnection connection, Uri data){
        this.context=context;
        this.connection=connection;
        this.data=data;
    }

    /**
     * Treats the Uri's string form as a file path and reads the whole file into memory in 1 KB
     * reads.
     */
    private byte[] readFile() throws IOException{
        try (InputStream input=new FileInputStream(data.toString())) {
            ByteArrayOutputStream byteStream=new ByteArrayOutputStream();
            byte[] tempByte=new byte[1024];
            int len;
            while ((len=input.read(tempByte))!=-1){
                byteStream.write(tempByte,0,len);
            }
            return byteStream.toByteArray();
        }
    }

    /**
     * Signals that the device allowed the update but reported a packet size of zero.
     */
    public static class VersionError extends Exception{

    }
    /**
     * The payload is 0xFF 0xFF followed by the file length as a 4-byte big-endian int; a 4096-byte
     * file gives FF FF 00 00 10 00, which is then wrapped as an UPDATE_REQUEST command with CRC.
     */
    private void updateRequest(byte[] fileByte) throws IOException{
        byte[] writeValue = {(byte) 0xFF, (byte) 0xFF};
        ByteBuffer dataBuffer = ByteBuffer.wrap(new byte[6]);
        dataBuffer.put(writeValue);
        dataBuffer.putInt(fileByte.length);
        byte[] sendData = BufferUtils.createCommandCRC(RegisterAddress.getUploadCommand(RegisterAddress.Adders.UPDATE_REQUEST.getCode(), dataBuffer.array()).array());
        XLog.d("提交升级数据 :"+ BufferUtils.bytesToHexString(sendData));
        BluetoothGattCharacteristic dataTransfer = BluetoothUtils.getWriteCharacteristic(connection.getGatt());
        // Without the write characteristic nothing can be sent, so the thrown exception fails the
        // subscription.
        if (dataTransfer == null) {
            throw new IOException("Error");
        }
        dataTransfer.setValue(sendData);
        // Uses write without response when the characteristic supports it, otherwise an
        // acknowledged write.
        int writeType=(dataTransfer.getProperties()&BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)!=0?
                BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE:BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT;
        connection.writeCharacteristic(dataTransfer.getInstanceId(), sendData,writeType);
    }
    @Override
    public void subscribe(ObservableEmitter<SourceData> emitter) throws Exception {
        connection.removeEventAll();
        //读取bin文件
        byte[] fileByte = readFile();
        connection.addServiceEvent(new BluetoothManageService.IBluetoothServiceEvent(){
            @Override
            public void onCharacteristicChanged(BluetoothManageService manager, BluetoothGattCharacteristic characteristic, byte[] value) {
                XLog.d("升级数据返回 :"+BufferUtils.bytesToHexString(value));
                // A reply fails if its CRC check fails, if it has no UPDATE_REQUEST entry as a
                // byte array, or if its first byte is non-zero; each of these ends in an error.
                if(BufferType.validateByteCRC(value)){
                    Map<Short, Serializable> dataParseInfo = BufferType.getDataParseInfo(value);
                    Serializable o=dataParseInfo.get(RegisterAddress.Adders.UPDATE_REQUEST.getCode());
                    if(o instanceof byte [] ){
                        ByteBuffer buffer=ByteBuffer.wrap((byte[])o);
                        byte opt=buffer.get();
                        if(opt== 0){
                            //可以升级 获取包大小
                            char byteSize=buffer.getChar(1);
                            XLog.d("升级数据 : 可以升级 包大小:"+ (int)byteSize);
                            if(byteSize>0){
                                //提交升级数据
                                SourceData sourceData=new SourceData(fileByte,byteSize);
                                emitter.onNext(sourceData);
                                emitter.onComplete();
                            }else{
                                emitter.onError(new VersionError());
                            }
                        }else{
                            XLog.d("升级数据 : 拒绝升级");
                            emitter.onError(new IOException("error"));
                        }
                    }else {
                        emitter.onError(new IOException("error"));
                    }
                }else{
                    emitter.onError(new IOException("error"));
                }
                // Runs after every outcome, so this listener handles only the first notification.
                connection.removeServiceEvent(this);
            }

            @Override
            public void onCharacteristicWrite(BluetoothManageService manager, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
                if(status!=BluetoothGatt.GATT_SUCCESS){
                    //出错
                    emitter.onError(new IOException("error"));
                }
            }

            @Override
            public void onCharacteristicRead(BluetoothManageService manager, BluetoothGattCharacteristic characteristic, byte[] value, int status) {

            }
        });
        // Sent last, after the listener is in place, so the device's reply is caught.
        updateRequest(fileByte);
    }
}
