package cn.garnera.lib.ui.tabs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * List adapter for a column of tabs: a row view is made once by createView and filled by bindView
 * for each position it shows.
 */
public abstract class TabAdapter extends BaseAdapter {

    public abstract View createView();

    public abstract void bindView(int position, View view);

    @Override
    public Object getItem(int position) {
        // There are no item objects; bindView works from the position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids change when rows move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // There is one view type, so any recycled view suits bindView.
        if (convertView == null) {
            convertView = createView();
        }
        bindView(position, convertView);
        return convertView;
    }
}
