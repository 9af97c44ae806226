/*
 * Feeds list rows to AdapterView widgets, with the factory choosing an ItemViewHolder class for
 * each position. getView creates that holder by reflection for a fresh row, inflates its layout,
 * keeps the holder as the view's tag and calls inflate. A recycled row reuses the holder from its
 * tag. Either way refresh then binds the item.
 */
package app.feedback.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter whose rows are ItemViewHolders of the classes the factory names.
 */
public class MultiTypeAdapter extends BaseAdapter {
    public final Context context;
    public final List<?> items;
    public final ViewTypeFactory factory;
    /**
     * Holder classes in the order first met; a row's view type is its class's index here.
     */
    public final List<Class<? extends ItemViewHolder>> viewTypes = new ArrayList<>();

    public MultiTypeAdapter(Context context, List<?> items, ViewTypeFactory factory) {
        this.context = context;
        this.items = items;
        this.factory = factory;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // This must be at least the number of distinct holder classes, since getItemViewType hands
        // out indices from 0 up to that count minus one.
        return factory.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Indices follow the order in which positions are asked. For example, classes A, B, A at
        // positions 0, 1, 2 give types 0, 1, 0.
        Class<? extends ItemViewHolder> holderClass = factory.getViewHolderClass(position);
        if (!viewTypes.contains(holderClass)) {
            viewTypes.add(holderClass);
        }
        return viewTypes.indexOf(holderClass);
    }

    @Override
    public boolean isEnabled(int position) {
        return factory.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        // The list recycles only views of the same view type, so the tag's holder is of the class
        // this position needs.
        if (convertView == null) {
            try {
                // A holder class without an accessible no-argument constructor fails here as an
                // IllegalStateException.
                holder = factory.getViewHolderClass(position).newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            holder.view = LayoutInflater.from(context).inflate(holder.getResId(), parent, false);
            // The tag is the only link back from a recycled convertView to its holder.
            holder.view.setTag(holder);
            holder.inflate();
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        holder.refresh(items.get(position));
        return holder.view;
    }
}
