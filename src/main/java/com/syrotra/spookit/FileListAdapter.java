/*
 * Lists file names as rows that each show the name and a delete icon, and reports taps on either
 * back to one FileActionListener. getView inflates or recycles a row, caches its views in a
 * FileItemHolder stored as the row's tag, and registers the adapter itself as click handler for
 * both views; onClick then turns the tapped view into a file name and a delete flag. The name
 * passed to select is drawn highlighted the next time rows are bound, while other rows get the
 * parent's background and the text color read from the first bound row.
 */
package com.syrotra.spookit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FileListAdapter extends ArrayAdapter<String> implements View.OnClickListener {

    /**
     * Receives the tapped file name; delx is true when the delete icon was tapped and false when
     * the name itself was.
     */
    public interface FileActionListener
    {
        void onAction(FileListAdapter fl_adptr, String filename, boolean delx);
    }

    int layoutResourceId;
    FileActionListener fla = null;
    /**
     * Text color of the first row bound, used to restore rows that are not selected, including
     * recycled rows that still carry the white highlight text.
     */
    int color;
    String selected = null; // selected file (for highlighting)
    boolean colorAcquired = false;

    /**
     * Views of one row, kept as the row's tag so a recycled row skips the findViewById lookups.
     */
    static class FileItemHolder
    {
        TextView txtFilename;
        ImageView imgDelete;
    }

    public FileListAdapter(Context context, int layoutResourceId) {
        super(context, layoutResourceId);
        this.layoutResourceId = layoutResourceId;
    }

    public FileListAdapter(Context context, int layoutResourceId, String[] data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
    }

    public void setFileActionListener(FileActionListener listener)
    {
        fla = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        FileItemHolder holder = null;
        String item = super.getItem(position);

        if(row == null)
        {
            // The context is cast to Activity to get its inflater, so the adapter needs an
            // Activity context; any other context type throws ClassCastException here.
            LayoutInflater inflater = ((Activity)super.getContext()).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new FileItemHolder();
            holder.txtFilename = row.findViewById(R.id.txtFilename);
            holder.txtFilename.setOnClickListener(this);

            holder.imgDelete = row.findViewById(R.id.imgDelete);
            holder.imgDelete.setOnClickListener(this);

            row.setTag(holder);
        }
        else
        {
            holder = (FileItemHolder)row.getTag();
        }

        holder.txtFilename.setText(item);

        // Read only once, from the first row bound, so later rows that were white from a highlight
        // do not overwrite the stored default color.
        if(!colorAcquired)
        {
            color = holder.txtFilename.getCurrentTextColor();
            colorAcquired = true;
        }

        // Matching is by exact string equality, so every row with the selected name is
        // highlighted, duplicates included.
        if(selected != null && (item.compareTo(selected) == 0))
        {
            row.setBackgroundColor(getContext().getResources().getColor(R.color.colorHighlightItem));
            holder.txtFilename.setTextColor(Color.WHITE);
        }
        else
        {
            row.setBackground(parent.getBackground());
            holder.txtFilename.setTextColor(color);
        }
        return row;
    }

    /**
     * Only stores the name; the highlight shows when getView next runs for the rows.
     */
    public void select(String s)
    {
        this.selected = s;
    }

    @Override
    public void onClick(View v) {

        if(fla != null)
        {
            // The delete icon holds no name, so the name is read from the TextView under the same
            // parent, which must be a LinearLayout in the row layout.
            if(v.getId() == R.id.imgDelete)
            {
                LinearLayout lnly = (LinearLayout) v.getParent();
                TextView txt = lnly.findViewById(R.id.txtFilename);
                String file = txt.getText().toString();
                fla.onAction(this, file, true);
            }
            else
            {
                // Any other view using this listener is the name TextView, so its own text is the
                // file name.
                fla.onAction(this, ((TextView) v).getText().toString(), false);
            }
        }
    }
}
