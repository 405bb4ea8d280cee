/*
 * Provides a small list framework for RecyclerView: item objects carrying a title, status,
 * payloads and a view type; in-memory sources that hold them; and adapters that turn them into
 * view holders. A source keeps an ArrayList of items plus one slot per observer kind.
 * SimpleAdapter registers its observers on the source in changeSource, and SimpleSourceData.update
 * pushes a refresh back to the adapter through the data set observer. Each item's view type is
 * inflated as a layout resource id, and a table from that id to a holder class picks which holder
 * is built by reflection. RecyclerViewCursorAdapter is a separate path that reads rows from a
 * Cursor, keyed by its _id column, and follows cursor changes through optional observers.
 * SimpleItem writes itself to a Parcel in a fixed field order that its Parcel constructor reads
 * back.
 */
package com.nornefen.app.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.Filter;
import android.widget.FilterQueryProvider;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;

/**
 * 数据源托管类
 */
public class SourceProxy {
    /**
     * Contract between a list source and SimpleAdapter. The adapter reads items by position and
     * count, registers one observer of each kind when it takes the source in changeSource, and
     * calls unregister and close when it swaps the source out.
     */
    public interface ISourceData<T> {

        /**
         * 重新查询
         */
        void reQuery();

        /**
         * 保存
         */
        boolean save();

        /**
         * 检查数据是否已经准备好
         *
         * @return 是否已经读出数据
         */
        boolean isDataValid();

        /**
         * 获取数据项数据
         *
         * @param position 数据项位置
         * @return 通用数据项
         */
        T getItem(int position);

        /**
         * 获取数据项id
         *
         * @param position 数据项位置
         * @return id
         */
        long getItemId(int position);

        /**
         * 注册内容观察者
         *
         * @param observer 已预订的回调
         */
        void registerContentObserver(ContentObserver observer);


        /**
         * 反注册内容观察者
         *
         * @param observer 已预订的回调
         */
        void unregisterContentObserver(ContentObserver observer);

        /**
         * 注册数据改变观察者
         *
         * @param observer 已预订的回调
         */
        void registerDataSetObserver(DataSetObserver observer);

        /**
         * 反注册数据集改变观察者
         *
         * @param observer 已预订的回调
         */
        void unregisterDataSetObserver(DataSetObserver observer);

        /**
         * 注册数据集改变观察者
         *
         * @param observer 已预订的回调
         */
        void registerAdapterObserver(IAdapter.AdapterObservers observer);

        /**
         * 反注册数据集改变观察者
         *
         * @param observer 已预订的回调
         */
        void unregisterAdapterObserver(IAdapter.AdapterObservers observer);

        /**
         * 获取数据总数
         *
         * @return 数据总数
         */
        int getCount();

        /**
         * 清空并关闭数据源
         */
        void close();

        /**
         * 获取所有数据项
         *
         * @return 数据项
         */
        T[] getItems();

        Context getContext();
    }

    /**
     * 包含数据源方法的类
     *
     * @param <T>
     */
    public static abstract class BaseSourceData<T> implements ISourceData {
        /**
         * Backing list for every read method here. getCount, getItem and getItems all read it
         * directly, so a change made through a subclass shows on the next adapter query.
         * SimpleSourceData.Builder.create replaces this list with the builder's own.
         */
        protected ArrayList<T> items;
        /**
         * Each observer field holds at most one observer. Registering replaces the previous one,
         * and unregistering clears the field whatever argument is passed. So with two adapters on
         * one source, only the last one registered is notified.
         */
        protected DataSetObserver dataSetObserver;
        protected ContentObserver contentObserver;
        protected IAdapter.AdapterObservers adapterObservers;
        /**
         * Private and assigned nowhere in this class, so isDataValid reports false.
         */
        private boolean isDataValid = false;
        protected Context mContext;

        public BaseSourceData(Context context) {
            this.items = new ArrayList<>();
            mContext = context;
        }

        /**
         * No-op here, as save returning false is; a subclass decides what reloading and saving
         * mean.
         */
        @Override
        public void reQuery() {

        }

        @Override
        public boolean save() {
            return false;
        }

        @Override
        public boolean isDataValid() {
            return this.isDataValid;
        }

        @Override
        public T getItem(int position) {
            // ArrayList.get throws IndexOutOfBoundsException for a position outside 0 to
            // getCount() minus 1.
            return this.items.get(position);
        }

        @Override
        public void registerContentObserver(ContentObserver observer) {
            this.contentObserver = observer;
        }

        public void clear() {
            this.items.clear();
        }

        @Override
        public void unregisterContentObserver(ContentObserver observer) {
            this.contentObserver = null;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            this.dataSetObserver = observer;
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            this.dataSetObserver = null;
        }

        @Override
        public void registerAdapterObserver(IAdapter.AdapterObservers observer) {
            this.adapterObservers = observer;
        }

        @Override
        public void unregisterAdapterObserver(IAdapter.AdapterObservers observer) {
            this.adapterObservers = null;
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        /**
         * Only empties the list; registered observers stay in place, and
         * SimpleAdapter.changeSource unregisters them before calling this.
         */
        @Override
        public void close() {
            this.items.clear();
        }

        @Override
        public T[] getItems() {
            return (T[]) items.toArray();
        }

        @Override
        public Context getContext() {
            return this.mContext;
        }
        /**
         * The position doubles as the id, so an item's id shifts when items ahead of it are added
         * or removed.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Item model read by SimpleAdapter. getViewType is taken as a layout resource id when holders
     * are created, and the Parcelable contract lets items travel inside Bundles and Intents.
     */
    public interface IItems extends Parcelable {
        String getTitle();

        int getStatus();

        void setStatus(int status);

        void setTitle(String title);

        String getField();

        <T extends Serializable> T getData();

        Bundle getExtras();

        <T extends Parcelable> T getInfo();

        /**
         * Must be a layout resource id for SimpleAdapter to inflate a real row; 0 or below yields
         * an empty view.
         */
        int getViewType();
    }

    /**
     * Editing operations on a source; SimpleSourceData has similar add and remove methods but does
     * not declare this interface.
     */
    public interface IEditSourceData<T> {
        /**
         * 插入数据项
         *
         * @param items    数据项
         * @param position 位置
         */
        void addItem(T items, int position);

        /**
         * 获取所有数据项
         *
         * @return 数据项
         */
        T[] getItems();

        /**
         * 删除
         *
         * @param data 将要删除的数据项
         */
        void removeItem(T data);
    }

    /**
     * 基于RecyclerView 的 Adapter
     *
     * @param <VH>
     */
    public static class SimpleAdapter<VH extends SimpleViewHolder> extends RecyclerView.Adapter<VH> implements IAdapter<RecyclerView.Adapter<VH>> {


        /**
         * The edit and multi-select flags are only stored and exposed here; their setters call
         * notifyDataSetChanged, so every visible row rebinds after a mode change.
         */
        protected boolean isEdit;//是否是编辑模式
        protected boolean isMultiSelect;//是否是多选模式
        protected Context mContext;
        /**
         * Current source, from which counts and items are read; the adapter registers its
         * observers on it and closes it when it is replaced.
         */
        protected ISourceData<IItems> sourceData;
        LayoutInflater inflater;
        /**
         * Optional callback, run once per created holder and once per bind; while null, holders
         * only receive their item.
         */
        private ViewBinder viewBinder;

        @Override
        public boolean isEdit() {
            return this.isEdit;
        }

        @Override
        public void setEdit(boolean edit) {
            this.isEdit = edit;
            notifyDataSetChanged();
        }

        @Override
        public boolean isMultiSelect() {
            return this.isMultiSelect;
        }

        @Override
        public void setMultiSelect(boolean multiSelect) {
            this.isMultiSelect = multiSelect;
            notifyDataSetChanged();
        }

        /**
         * AdapterObservers declares no methods, so this anonymous instance serves only as the
         * object the source stores in registerAdapterObserver.
         */
        protected IAdapter.AdapterObservers adapterObservers = new AdapterObservers() {

        };

        /**
         * 构建数据观察者
         */
        protected DataSetObserver dataSetObserver = new DataSetObserver() {
            // Both callbacks rebuild the whole list; this is the path by which
            // SimpleSourceData.update reaches the RecyclerView.
            @Override
            public void onChanged() {
                notifyDataSetChanged();
                super.onChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetChanged();
                super.onInvalidated();
            }
        };
        /**
         * 构建内容数据观察者
         */
        private ContentObserver contentObserver = new ContentObserver(new Handler()) {
            // The no-argument Handler binds to the Looper of the thread constructing the adapter,
            // so the adapter must be built on a Looper thread, usually the main one, and change
            // callbacks run there.
            @Override
            public void onChange(boolean selfChange) {
                notifyDataSetChanged();
                super.onChange(selfChange);
            }
        };

        /**
         * Field initializers run before this body, so the observers and the holder class table
         * already exist when changeSource registers them on the source.
         */
        public SimpleAdapter(Context context, ISourceData<IItems> sourceData) {
            this.mContext = context;
            this.inflater = LayoutInflater.from(context);
            changeSource(sourceData);
        }

        @Override
        public int getItemViewType(int position) {
            if (sourceData != null) {
                // The item's view type passes through unchanged, so it must match what
                // onCreateViewHolder expects. For example, an item built with
                // SimpleItem.setup("Name", L) for a layout id L gets type L, and that layout is
                // inflated for it.
                return sourceData.getItem(position).getViewType();
            } else {
                return super.getItemViewType(position);
            }
        }

        @Override
        public VH onCreateViewHolder(ViewGroup viewGroup, int type) {
            VH holder = null;
            // A positive type is inflated as a layout. Passing the parent with attachToRoot false
            // gives correct layout params while RecyclerView adds the view itself.
            if (type > 0) {
                try {
                    View view = this.inflater.inflate(type, viewGroup, false);
                    // Holder class registered for this layout id. It needs a public constructor
                    // taking a single View, because getConstructor finds only public constructors.
                    Class<VH> clazz = classHashtable.get(type);
                    if (clazz != null) {
                        Constructor<VH> constructor = clazz.getConstructor(View.class);
                        holder = constructor.newInstance(view);
                    } else {
                        // A type with no registered class shows its layout in a plain holder.
                        holder = (VH) new SimpleViewHolder(view);
                    }
                } catch (Exception e) {
                    // Any failure falls back to a plain holder around an empty View, so the row
                    // shows nothing instead of crashing. Failures include an inflation error, a
                    // missing (View) constructor and an exception thrown by that constructor.
                    holder = (VH) new SimpleViewHolder(new View(getContext()));
                }
            } else {
                // Type 0 or below, such as an item whose Builder was given 0, also gets an empty
                // view.
                holder = (VH) new SimpleViewHolder(new View(getContext()));
            }
            // Called after the holder exists but before it has data, so the binder can attach
            // listeners once per holder.
            if (this.viewBinder != null) {
                this.viewBinder.onCreateViewHolder(holder);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(VH viewHolder, int position) {
            // The item is stored on the holder first, so the binder gets it through getData
            // together with the position.
            viewHolder.setData(this.sourceData.getItem(position));
            if (this.viewBinder != null) {
                this.viewBinder.onBindViewHolder(viewHolder, viewHolder.getData(), position);
            }
        }

        @Override
        public int getItemCount() {
            // Read on demand: items added to a SimpleSourceData change this count at once, but
            // RecyclerView notices only after update() or another notify call.
            return this.sourceData.getCount();
        }

        @Override
        public void changeSource(ISourceData data) {
            // The old source is detached and closed before the new one is set, and closing clears
            // a BaseSourceData's list. Passing the current source again therefore empties it
            // before it is registered anew.
            if (this.sourceData != null) {
                this.sourceData.unregisterAdapterObserver(adapterObservers);
                this.sourceData.unregisterDataSetObserver(dataSetObserver);
                this.sourceData.unregisterContentObserver(contentObserver);
                this.sourceData.close();
            }
            this.sourceData = data;
            // Order among the three registrations does not matter for BaseSourceData, since each
            // observer has its own field.
            this.sourceData.registerAdapterObserver(adapterObservers);
            this.sourceData.registerContentObserver(contentObserver);
            this.sourceData.registerDataSetObserver(dataSetObserver);
            notifyDataSetChanged();
        }

        @Override
        public Context getContext() {
            return this.mContext;
        }

        @Override
        public ISourceData<IItems> getSourceData() {
            return this.sourceData;
        }

        @Override
        public void setViewBinder(ViewBinder viewBinder) {
            this.viewBinder = viewBinder;
        }

        @Override
        public RecyclerView.Adapter<VH> getAdapter() {
            return this;
        }

        /**
         * Map from layout id to holder class, replaced in Builder.create by the builder's table.
         * While empty, every positive type gets a plain SimpleViewHolder.
         */
        private Hashtable<Integer, Class<VH>> classHashtable = new Hashtable<>();

        public static class Builder {
            protected ISourceData sourceData;
            protected Context context;
            protected Hashtable<Integer, Class> hashtable;
            protected ViewBinder viewBinder;

            public Builder(Context context) {
                this.context = context;
                hashtable = new Hashtable<>();
            }

            public Builder setSource(ISourceData sourceData) {
                this.sourceData = sourceData;
                return this;
            }

            public Builder setViewBinder(ViewBinder viewBinder) {
                this.viewBinder = viewBinder;
                return this;
            }

            /**
             * Entries are copied, so later changes to the passed table do not reach the builder; a
             * key already present is overwritten.
             */
            public <VH extends SimpleViewHolder> Builder setTypeClass(Hashtable<Integer, Class<VH>> data) {
                for (Map.Entry<Integer, Class<VH>> item : data.entrySet()) {
                    hashtable.put(item.getKey(), item.getValue());
                }
                return this;
            }

            public <VH extends SimpleViewHolder> Builder addTypeClassItem(int viewtype, Class<VH> vhClass) {
                hashtable.put(viewtype, vhClass);
                return this;
            }

            /**
             * setSource must come before create, since an adapter is constructed only when a
             * source is present. The builder's table object itself becomes the adapter's, so
             * addTypeClassItem calls after create still affect that adapter.
             */
            public SimpleAdapter create() {
                SimpleAdapter adapter = null;
                if (sourceData != null) {
                    adapter = new SimpleAdapter(this.context, sourceData);
                }
                adapter.setViewBinder(this.viewBinder);
                // Assigning after construction is in time because the table is read only in
                // onCreateViewHolder, which RecyclerView calls after the adapter is attached.
                adapter.classHashtable = hashtable;
                return adapter;
            }
        }

    }

    /**
     * Adapter over a Cursor. getItemCount and getItemId read the cursor directly, and
     * onBindViewHolder moves it to the row and passes it to the subclass. getFilter hands this
     * adapter to a CursorFilter as its client, which reaches it through getCursor, changeCursor,
     * convertToString and runQueryOnBackgroundThread.
     */
    public static abstract class RecyclerViewCursorAdapter<VH extends SimpleViewHolder> extends RecyclerView.Adapter<VH>
            implements Filterable, CursorFilter.CursorFilterClient {
        /**
         * True only while a cursor is set and its data set has not been invalidated. While false,
         * getItemCount returns 0 and onBindViewHolder throws.
         */
        protected boolean mDataValid;
        protected Cursor mCursor;
        protected Context mContext;
        /**
         * Index of the _id column, or -1 without a cursor; it backs getItemId and so the stable
         * ids requested in init.
         */
        protected int mRowIDColumn;
        protected ChangeObserver mChangeObserver;
        protected DataSetObserver mDataSetObserver;
        protected CursorFilter mCursorFilter;
        protected FilterQueryProvider mFilterQueryProvider;
        /**
         * Filled by the subclass: the holder class for each layout id that it gives as view type.
         */
        protected Hashtable<Integer, Class<SimpleViewHolder>> classHashtable;
        private IAdapter.ViewBinder viewBinder;
        private LayoutInflater inflater;
        private boolean mIsSelectable;
        /**
         * Tested as a bit: flags of 2 or 3 enable the observers, while 0 or 1 do not.
         */
        public static final int FLAG_REGISTER_CONTENT_OBSERVER = 2;
        /**
         * 是否自动刷新
         */
        private boolean mAutoRequery;

        /**
         * The holder class table starts empty and is read in onCreateViewHolder; entries come from
         * subclasses.
         */
        public RecyclerViewCursorAdapter(Context context, Cursor c, int flags) {
            classHashtable = new Hashtable<>();
            init(context, c, flags);
        }

        void init(Context context, Cursor c, int flags) {
            // Stable ids let RecyclerView match rows by getItemId, meaning the _id value, across
            // notifyDataSetChanged calls.
            setHasStableIds(true);
            boolean cursorPresent = c != null;
            mCursor = c;
            mDataValid = cursorPresent;
            mContext = context;
            this.inflater = LayoutInflater.from(context);
            // getColumnIndexOrThrow throws IllegalArgumentException when there is no _id column,
            // so every cursor given here or to changeCursor needs one.
            mRowIDColumn = cursorPresent ? c.getColumnIndexOrThrow("_id") : -1;
            if ((flags & FLAG_REGISTER_CONTENT_OBSERVER) == FLAG_REGISTER_CONTENT_OBSERVER) {
                // Observers exist only with the flag. Without it the adapter does not react to
                // cursor changes, and only changeCursor refreshes it.
                mChangeObserver = new ChangeObserver();
                mDataSetObserver = new MyDataSetObserver();
                this.mAutoRequery = true;
            } else {
                mChangeObserver = null;
                mDataSetObserver = null;
            }

            if (cursorPresent) {
                if (mChangeObserver != null) c.registerContentObserver(mChangeObserver);
                if (mDataSetObserver != null) c.registerDataSetObserver(mDataSetObserver);
            }
        }

        @Override
        public VH onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = null;
            VH holder = null;
            if (viewType > 0) {
                try {
                    // Inflated without a parent, so the layout_ attributes on the row layout's
                    // root have no parent to turn them into layout params.
                    view = this.inflater.inflate(viewType, null);
                    Class<SimpleViewHolder> clazz = classHashtable.get(viewType);
                    if (clazz != null) {
                        Constructor<SimpleViewHolder> constructor = clazz.getConstructor(View.class);
                        holder = (VH) constructor.newInstance(view);
                    } else {
                        holder = (VH) new SimpleViewHolder(view);
                    }
                } catch (Exception e) {
                    // On failure, the already inflated view is kept if there is one; otherwise an
                    // empty View is used.
                    holder = (VH) new SimpleViewHolder(view == null ? new View(this.mContext) : view);
                }
            }
            if (this.viewBinder != null) {
                this.viewBinder.onCreateViewHolder(holder);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            if (!mDataValid) {
                throw new IllegalStateException("this should only be called when the cursor is valid");
            }
            // Positions at or past the count skip the move, so the subclass then sees the cursor
            // at whichever row it was last moved to.
            if (position < mCursor.getCount()) {
                if (!mCursor.moveToPosition(position)) {
                    throw new IllegalStateException("couldn't move cursor to position " + position);
                }
            }
            onBindViewHolder(holder, mCursor);
        }

        public abstract void onBindViewHolder(VH holder, Cursor data);

        @Override
        public Cursor getCursor() {
            return this.mCursor;
        }

        @Override
        public int getItemCount() {
            if (mDataValid && mCursor != null) {
                return mCursor.getCount();
            }
            return 0;
        }

        @Override
        public long getItemId(int position) {
            // If the move fails, for example when position equals the count, 0 is returned instead
            // of an id.
            if (mDataValid && mCursor != null && mCursor.moveToPosition(position)) {
                return mCursor.getLong(mRowIDColumn);
            }
            return 0;
        }

        @Override
        public Filter getFilter() {
            // Created on first request and reused for the adapter's lifetime.
            if (mCursorFilter == null) {
                mCursorFilter = new CursorFilter(this);
            }
            return mCursorFilter;
        }


        @Override
        public CharSequence convertToString(Cursor cursor) {
            // Uses the cursor object's own toString, not any column value; a null cursor gives an
            // empty string.
            return cursor == null ? "" : cursor.toString();
        }


        @Override
        public void changeCursor(Cursor cursor) {
            // swapCursor returns null for the same cursor, so passing the current cursor again
            // leaves it open; any other replaced cursor is closed here.
            Cursor old = swapCursor(cursor);
            if (old != null) {
                old.close();
            }
        }


        /**
         * Replaces the cursor and moves the observers over to it.
         *
         * @return the previous cursor, or null when the cursor is unchanged
         */
        private Cursor swapCursor(Cursor newCursor) {
            if (newCursor == mCursor) {
                return null;
            }
            Cursor oldCursor = mCursor;
            // Observers move off the old cursor before the field changes, so the old cursor stops
            // notifying this adapter. For example, changeCursor(b) while a is current unregisters
            // from a, registers on b, reads b's _id column, marks data valid, rebinds, and returns
            // a to be closed.
            if (oldCursor != null) {
                if (mChangeObserver != null) oldCursor.unregisterContentObserver(mChangeObserver);
                if (mDataSetObserver != null) oldCursor.unregisterDataSetObserver(mDataSetObserver);
            }
            mCursor = newCursor;
            if (newCursor != null) {
                if (mChangeObserver != null) newCursor.registerContentObserver(mChangeObserver);
                if (mDataSetObserver != null) newCursor.registerDataSetObserver(mDataSetObserver);
                mRowIDColumn = newCursor.getColumnIndexOrThrow("_id");
                mDataValid = true;
                // notify the observers about the new cursor
                notifyDataSetChanged();
            } else {
                // A null cursor shows as an empty list, because getItemCount now returns 0.
                mRowIDColumn = -1;
                mDataValid = false;
                // notify the observers about the lack of a data set
                notifyDataSetChanged();
            }
            return oldCursor;
        }


        /**
         * Runs a query with the specified constraint through the
         * {@link android.widget.FilterQueryProvider}.
         * If no provider is specified, the current cursor is returned unfiltered.
         *
         * @param constraint the constraint with which the query must be filtered
         * @return a Cursor representing the results of the new query
         * @see #getFilter()
         */
        @Override
        public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
            if (mFilterQueryProvider != null) {
                return mFilterQueryProvider.runQuery(constraint);
            }
            return mCursor;
        }


        /**
         * Called when the {@link ContentObserver} on the cursor receives a change notification.
         * The default implementation does nothing; subclasses may override it.
         *
         * @see ContentObserver#onChange(boolean)
         */
        public void onContentChanged() {
        }

        /**
         * Callbacks run on the Handler made at construction, so on the thread that built the
         * adapter, which needs a Looper.
         */
        private class ChangeObserver extends ContentObserver {
            public ChangeObserver() {
                super(new Handler());
            }

            @Override
            public boolean deliverSelfNotifications() {
                // True, so changes that this observer itself originates also reach
                // onContentChanged.
                return true;
            }

            @Override
            public void onChange(boolean selfChange) {
                onContentChanged();
            }

            @Override
            public void onChange(boolean selfChange, Uri uri) {
                // ContentObserver's default two-argument onChange calls onChange(boolean), so this
                // path also ends in onContentChanged.
                super.onChange(selfChange, uri);
            }
        }

        private class MyDataSetObserver extends DataSetObserver {
            @Override
            public void onChanged() {
                // Validity follows the cursor's own callbacks: an invalidated cursor shows as an
                // empty list until it reports a change again.
                mDataValid = true;
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                mDataValid = false;
                notifyDataSetChanged();
            }
        }

    }

    /**
     * Holder storing the bound item and the checked and multi-select flags; the flags are plain
     * fields and nothing here draws them on the view.
     */
    public static class SimpleViewHolder<V extends IItems> extends RecyclerView.ViewHolder implements IViewHolder<V> {
        protected V data;
        protected boolean isChecked = false;
        protected boolean isMultiSelect = false;

        public SimpleViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public View getView() {
            return this.itemView;
        }

        @Override
        public void setOnClickListener(View.OnClickListener onClickListener) {
            // The listener goes on the whole row view.
            itemView.setOnClickListener(onClickListener);
        }

        /**
         * Searches only inside this row, so the same id can repeat across rows.
         */
        protected <T extends View> T findViewById(int id) {
            return this.itemView.findViewById(id);
        }

        @Override
        public void setMultiSelect(boolean multiSelect) {
            this.isMultiSelect = multiSelect;
        }

        @Override
        public V getData() {
            return data;
        }

        @Override
        public void setData(V data) {
            this.data = data;
        }

        @Override
        public void setChecked(boolean checked) {
            this.isChecked = checked;
        }

        @Override
        public boolean isChecked() {
            return isChecked;
        }

        @Override
        public void toggle() {

        }
    }

    public interface IViewHolder<V extends IItems> extends Checkable {


        /**
         * 设置点击事件
         *
         * @param clickListener
         */
        void setOnClickListener(View.OnClickListener clickListener);

        /**
         * 获取某些数据源
         *
         * @return
         */
        V getData();

        /**
         * 设置数据源
         */
        void setData(V data);

        /**
         * 获取当前ViewHolder的绑定的View
         *
         * @return
         */
        View getView();

        /**
         * 设置某些特性
         *
         * @param multiSelect 是否多选模式
         */
        void setMultiSelect(boolean multiSelect);

        /**
         * Same signature as RecyclerView.ViewHolder.getAdapterPosition, so SimpleViewHolder
         * satisfies it by inheritance.
         */
        int getAdapterPosition();
    }

    public interface IAdapter<A> {

        /**
         * 添加数据总数改变的预定
         */
        interface AdapterObservers {

        }

        /**
         * These notify methods match RecyclerView.Adapter's public ones, so SimpleAdapter
         * satisfies them by inheritance.
         */
        void notifyItemRemoved(int position);

        void notifyItemRangeRemoved(int positionStart, int itemCount);

        void notifyItemInserted(int position);

        void notifyItemMoved(int fromPosition, int toPosition);

        void notifyItemChanged(int position);

        void notifyDataSetChanged();

        void setEdit(boolean edit);

        boolean isEdit();

        void setMultiSelect(boolean multiSelect);

        boolean isMultiSelect();

        void setViewBinder(ViewBinder viewBinder);

        /**
         * Gives the concrete adapter object to set on a RecyclerView; SimpleAdapter returns
         * itself.
         */
        A getAdapter();

        /**
         * 改变数据源
         *
         * @param sourceData 新的数据源
         */
        void changeSource(ISourceData sourceData);

        /**
         * 获取上下文
         *
         * @return
         */
        Context getContext();

        /**
         * 获取数据源
         *
         * @return 数据源实例
         */
        ISourceData getSourceData();

        /**
         * T is the item type passed to onBindViewHolder and V the holder type. SimpleAdapter
         * stores the binder raw, so nothing checks these against the actual items and holders.
         */
        interface ViewBinder<T, V extends IViewHolder<IItems>> {

            /**
             * 数据绑定到UI时回调
             *
             * @param holder   重用的ViewHolder
             * @param data     IItems<T>
             * @param position
             */
            void onBindViewHolder(V holder, T data, int position);

            /**
             * 创建ViewHolder时回调
             *
             * @param holder 新创建的ViewHolder
             */
            void onCreateViewHolder(V holder);
        }
    }

    /**
     * Extends the raw BaseSourceData, so items is an untyped list, and T is checked only through
     * these method signatures.
     */
    public static class SimpleSourceData<T> extends BaseSourceData {

        public SimpleSourceData(Context context) {
            super(context);
        }

        /**
         * 添加一项数据
         *
         * @param data 数据项
         */
        public void addItem(T data) {
            // 添加到列表
            items.add(data);
        }

        /**
         * ArrayList.remove(Object) removes only the first element equal by equals; nothing happens
         * if it is absent.
         */
        public void removeItem(T data) {
            items.remove(data);
        }

        /**
         * 添加项目
         *
         * @param datas
         */
        public void addItems(T[] datas) {
            // A null array throws NullPointerException from Arrays.asList; null elements are added
            // as items.
            this.items.addAll(Arrays.asList(datas));
        }


        @Override
        public void clear() {
            this.items.clear();
        }

        /**
         * 移除列表中存在的项目
         */
        public void removeItems(T[] items) {
            // Unlike removeItem, this removes every occurrence of each given item.
            this.items.removeAll(Arrays.asList(items));
        }

        /**
         * addItem, removeItem, addItems and removeItems do not notify. Call this afterwards so an
         * adapter bound to this source refreshes. Nothing happens if no data set observer is
         * registered.
         */
        public void update() {
            // SimpleAdapter's observer answers with notifyDataSetChanged, so a batch of edits
            // costs one full rebind.
            if (this.dataSetObserver != null) {
                this.dataSetObserver.onChanged();
            }
        }

        public static class Builder<T> {
            private ArrayList<T> items;
            private Context context;

            public Builder(Context context) {
                this.context = context;
                items = new ArrayList<>();
            }

            public Builder setItem(T[] items) {
                this.items.addAll(Arrays.asList(items));//添加数组
                return this;
            }

            public Builder addItem(T item) {
                this.items.add(item);
                return this;
            }

            public Builder removeItem(T item) {
                this.items.remove(item);
                return this;
            }

            /**
             * The builder's list becomes the source's list without copying, so items later added
             * through the builder also appear in the source. The return type is whatever the
             * caller assigns to, cast unchecked.
             */
            public <D extends ISourceData> D create() {
                SimpleSourceData<T> sourceData = new SimpleSourceData<>(this.context);
                sourceData.items = items;
                return (D) sourceData;
            }

        }
    }

    /**
     * Item with two payload slots, data for Serializable values such as String or String[] and
     * info for a Parcelable, plus a Bundle of extras.
     */
    public static class SimpleItem implements IItems, Parcelable {
        protected String title, field;
        protected Bundle extras;
        protected Parcelable info;
        protected Serializable data;
        protected int status;
        protected int viewType;

        /**
         * Every setup overload goes through Builder. The String and String[] forms store into
         * data, the Parcelable forms into info, and forms without a title use an empty one.
         */
        public static SimpleItem setup(String title, int viewType, Serializable data) {
            return new Builder(viewType).setTitle(title).setData(data).create();
        }

        public static SimpleItem setup(int viewType, Serializable data) {
            return new Builder(viewType).setTitle("").setData(data).create();
        }

        public static SimpleItem setup(String title, int viewType, Parcelable data, int status) {
            return new Builder(viewType).setTitle(title).setInfo(data).setStatus(status).create();
        }

        public static SimpleItem setup(String title, int viewType, String data, int status) {
            return new Builder(viewType).setTitle(title).setData(data).setStatus(status).create();
        }

        public static SimpleItem setup(String title, int viewType, String[] data, int status) {
            return new Builder(viewType).setTitle(title).setData(data).setStatus(status).create();
        }

        public static SimpleItem setup(String title, int viewType, String[] data) {
            return new Builder(viewType).setTitle(title).setData(data).create();
        }

        public static SimpleItem setup(String title, int viewType) {
            return new Builder(viewType).setTitle(title).create();
        }


        /**
         * An argument that is both Parcelable and Serializable makes setup(int, ...) ambiguous at
         * compile time and needs a cast to choose the overload.
         */
        public static SimpleItem setup(int viewType, Parcelable data) {
            return new Builder(viewType).setTitle("").setInfo(data).create();
        }

        /**
         * Extras always start as an empty Bundle, which Builder.create leaves alone, so they are
         * filled only through getExtras() or from a Parcel.
         */
        public SimpleItem() {
            extras = new Bundle();
        }

        @Override
        public String toString() {
            return "SimpleItem{" +
                    "title='" + title + '\'' +
                    ", field='" + field + '\'' +
                    ", extras=" + extras +
                    ", info=" + info +
                    ", data=" + data +
                    ", status=" + status +
                    ", viewType=" + viewType +
                    '}';
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them. A change on one side needs
         * the same change on the other, or later fields are read from the wrong bytes.
         */
        protected SimpleItem(Parcel in) {
            title = in.readString();
            field = in.readString();
            extras = in.readBundle();
            status = in.readInt();
            viewType = in.readInt();
            data = in.readSerializable();
            // 1 means info's class name and the Parcelable follow; 0 means info stays null.
            int isInfo = in.readInt();
            if (isInfo == 1) {
                String className = in.readString();//类名
                try {
                    // Uses the class loader of info's own class, so readParcelable can find that
                    // class's CREATOR.
                    info = in.readParcelable(Class.forName(className).getClassLoader());
                } catch (ClassNotFoundException e) {
                    // If the class is not found, info stays null.
                    e.printStackTrace();
                }
            }
        }

        public static final Creator<SimpleItem> CREATOR = new Creator<SimpleItem>() {
            @Override
            public SimpleItem createFromParcel(Parcel in) {
                return new SimpleItem(in);
            }

            @Override
            public SimpleItem[] newArray(int size) {
                return new SimpleItem[size];
            }
        };

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public int getStatus() {
            return status;
        }

        @Override
        public void setStatus(int status) {
            this.status = status;
        }

        @Override
        public void setTitle(String title) {
            this.title = title;
        }

        public void setData(Serializable data) {
            this.data = data;
        }

        @Override
        public String getField() {
            return field;
        }

        @Override
        public Bundle getExtras() {
            return extras;
        }

        @Override
        public <T extends Parcelable> T getInfo() {
            return (T) info;
        }

        @Override
        public int getViewType() {
            return viewType;
        }

        @Override
        public <T extends Serializable> T getData() {
            return (T) data;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(field);
            dest.writeBundle(extras);
            dest.writeInt(status);
            dest.writeInt(viewType);
            dest.writeSerializable(data);
            if (info != null) {
                dest.writeInt(1);
                // The class name goes before the object so the reader can pick a class loader for
                // it.
                dest.writeString(info.getClass().getName());
                dest.writeParcelable(info, flags);
            } else {
                dest.writeInt(0);
            }
        }

        public static class Builder {
            /**
             * title and field default to empty strings, so items made by the builder have non-null
             * values unless null is set explicitly.
             */
            protected String title = "", field = "";
            protected int status;

            protected Parcelable info;
            protected Serializable data;
            protected int viewType;

            public Builder(int viewType) {
                this.viewType = viewType;
            }

            public Builder setStatus(int status) {
                this.status = status;
                return this;
            }

            public Builder setTitle(String title) {
                this.title = title;
                return this;
            }

            public Builder setInfo(Parcelable info) {
                this.info = info;
                return this;
            }

            public Builder setData(Serializable data) {
                this.data = data;
                return this;
            }

            public Builder setField(String field) {
                this.field = field;
                return this;
            }

            /**
             * Each call fills a new item, so one builder can create several; the payload objects
             * themselves are shared between them, not copied.
             */
            public SimpleItem create() {
                SimpleItem item = new SimpleItem();
                item.title = title;
                item.field = field;
                item.viewType = viewType;
                item.data = this.data;
                item.status = status;
                item.info = this.info;
                return item;
            }
        }

    }
}
