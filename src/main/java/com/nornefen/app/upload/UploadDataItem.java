/*
 * Streams the prepared firmware packets to the device over BLE and reports progress as a stream of
 * Integers. subscribe turns each packet into a numbered UpdateItem, adds an end command carrying
 * the CRC of the whole file, and starts with the first item. The chunks of one item go out one per
 * successful write callback, and the device's notification for that item moves offset to the next
 * item. Progress is a percentage of the packet count; 100 is sent when the items run out and 101
 * when the device accepts the end command. A disconnect, a failed write or a rejected reply ends
 * the stream with an error.
 */
package com.nornefen.app.upload;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import com.nornefen.app.service.BluetoothManageService;
import com.nornefen.app.service.BluetoothUtils;
import com.nornefen.app.utils.BufferType;
import com.nornefen.app.utils.BufferUtils;
import com.nornefen.app.utils.RegisterAddress;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.Map;

public class UploadDataItem implements ObservableOnSubscribe<Integer> {
    private BluetoothManageService.IBConnection connection;
    /**
     * Filled in subscribe with one slot per packet plus one for the end command.
     */
    private UpdateItem[] update_data=new UpdateItem[0];
    private SourceData data;
    private BluetoothGattCharacteristic target;
    public UploadDataItem(BluetoothManageService.IBConnection connection,SourceData data){
        this.connection=connection;
        this.data=data;
        this.target=BluetoothUtils.getWriteCharacteristic(connection.getGatt());
    }
    /**
     * Index of the item being sent; the callbacks share it, and each valid device notification
     * moves it forward by one.
     */
    private int offset=0;
    private UpdateItem updateItem;
    /**
     * Returns true once offset is past the item array; otherwise it sends the first chunk of the
     * item at offset, and write callbacks send the later chunks.
     */
    private boolean sendDataFragment(){
        if(offset>update_data.length){
            return true;
        }
        updateItem=update_data[offset];
        sendUpdateItem();
        return  false;
    }

    private void sendUpdateItem(){
        // Does nothing when the current item has no chunks left, so the write callback after the
        // last chunk just waits for the device's notification.
        if(updateItem!=null&&updateItem.isNext()){
            byte[] writeValue=updateItem.next();
            target.setValue(writeValue);
            Log.d("upload",BufferUtils.bytesToHexString(writeValue));
            int writeType=(target.getProperties()&BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)!=0?
                    BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE:BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT;
            connection.writeCharacteristic(target.getInstanceId(),writeValue,writeType);
        }
    }

    @Override
    public void subscribe(final ObservableEmitter<Integer> emitter) throws Exception {
        byte[][] source=data.getPacket();
        ByteBuffer buffer=ByteBuffer.wrap(new byte[data.getData().length]);
        // One extra slot holds the end command; 10 packets give items numbered 1 to 10 plus the
        // end item.
        update_data=new UpdateItem[source.length+1];
        for(int i=0;i<source.length;i++){
            update_data[i]=new UpdateItem((short) (i+1),source[i]);
            buffer.put(source[i]);
        }
        if(update_data.length>0){
            // The end payload is two zero bytes followed by the CRC bytes of the whole file,
            // wrapped as an UPDATE_SEND_END command with CRC.
            byte[] crcByte=BufferUtils.getCRCBytes32(data.getData());
            ByteBuffer checkBuffer=ByteBuffer.wrap(new byte[4]);
            checkBuffer.put(new byte[]{0, 0});
            checkBuffer.put(crcByte);
            byte[] sendData=BufferUtils.createCommandCRC(RegisterAddress.getUploadCommand(RegisterAddress.Adders.UPDATE_SEND_END.getCode(),checkBuffer.array()).array());
            update_data[update_data.length-1]=new UpdateItem(sendData);
        }
        // A dropped connection detaches this handler and fails the stream with tryOnError, which
        // does nothing if the stream has already ended.
        connection.setConnectionEvent(new BluetoothManageService.IBluetoothConnectionEvent() {
            @Override
            public void onConnectionStateChange(BluetoothManageService manager, BluetoothManageService.IBConnection connection) {
                if(!connection.isConnected()){
                    connection.setConnectionEvent(null);
                    emitter.tryOnError(new Exception("Error"));
                }
            }
        });
        // Clears listeners left from earlier steps before this one is added.
        connection.removeEventAll();
        BluetoothManageService.IBluetoothServiceEvent bluetoothServiceEvent=new BluetoothManageService.IBluetoothServiceEvent() {
            @Override
            public void onCharacteristicWrite(BluetoothManageService manager, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
                if(status!=BluetoothGatt.GATT_SUCCESS){
                    connection.removeServiceEvent(this);
                    emitter.onError(new Exception("Error"));
                }else{
                    // Each acknowledged write sends the next chunk of the current item.
                    sendUpdateItem();
                }
            }

            @Override
            public void onCharacteristicChanged(BluetoothManageService manager, BluetoothGattCharacteristic characteristic, byte[] value) {
                boolean check=true;
                // A reply that fails the CRC check, or that carries neither known key, leaves
                // check true and ends in an error.
                if (BufferType.validateByteCRC(value)) {
                    offset++;
                    Map<Short, Serializable> map = BufferType.getDataParseInfo(value);
                    Log.i("updateitem", "offset" + offset + "   count" + update_data.length+"  value:"+BufferUtils.bytesToHexString(value));
                    if (map.containsKey(RegisterAddress.Adders.UPDATE_SEND_DATA.getCode())) {
                        Serializable o = map.get(RegisterAddress.Adders.UPDATE_SEND_DATA.getCode());
                        if(o instanceof Character){
                            // A non-zero status, or a value that is not a Character, leaves check
                            // true, so the stream errors after the next item has already been
                            // started.
                            check=((char)o)!=0x0;
                        }else{
                            check=false;
                        }
                        if(sendDataFragment()){
                            emitter.onNext(100);
                            emitter.onComplete();
                            connection.removeServiceEvent(this);
                        }else{
                            // Percentage of packets acknowledged, not counting the end item; 3 of
                            // 10 gives 30.
                            int progress=(int)(offset/(float) source.length*100.0);
                            emitter.onNext(progress);
                        }
                    }else if(map.containsKey(RegisterAddress.Adders.UPDATE_SEND_END.getCode())){
                        Serializable o=map.get(RegisterAddress.Adders.UPDATE_SEND_END.getCode());
                        connection.removeServiceEvent(this);
                        // A first byte of 0 means the device accepted the file CRC; any other
                        // reply is reported as an error.
                        if(o instanceof byte [] && ((byte [])o).length>0&& (((byte [])o)[0]==0)){
                            emitter.onNext(101);
                            emitter.onComplete();
                            check=false;
                        }else{
                            check=true;
                        }
                    }
                }
                if(check){
                    connection.removeServiceEvent(this);
                    emitter.onError(new Exception("Error"));
                }

            }

            @Override
            public void onCharacteristicRead(BluetoothManageService manager, BluetoothGattCharacteristic characteristic, byte[] value, int status) {

            }
        };
        connection.addServiceEvent(bluetoothServiceEvent);
        // Sends the first chunk of item 0 only after the listener is registered.
        sendDataFragment();
    }
}
