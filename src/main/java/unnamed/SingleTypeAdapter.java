/*
 * Adapter base for lists that use one row layout. The constructor registers a delegate that claims
 * every item, reports layoutId as its layout, and forwards binding to the abstract bindViewHolder.
 */
package unnamed;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public abstract class SingleTypeAdapter<T> extends BaseAdapter<T> {

    public int layoutId;

    public SingleTypeAdapter(List<? extends T> data, int layoutId) {
        super(data);
        // A null list is rejected here, after super has already received it.
        Intrinsics.checkNotNullParameter(data, "data");
        this.layoutId = layoutId;

        //添加一个默认的多类型
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return getLayoutId();
            }

            @Override
            public boolean isForViewType(T t, int position) {
                // Returning true for every item and position makes this single delegate handle the
                // whole list.
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T t, int position) {
                Intrinsics.checkNotNullParameter(holder, "holder");
                bindViewHolder(holder, t, position);
            }
        });
    }


    public final int getLayoutId() {
        return layoutId;
    }


    public abstract void bindViewHolder(ViewHolder holder, T t, int position);


}
