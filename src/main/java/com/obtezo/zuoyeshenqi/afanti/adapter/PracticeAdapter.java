/*
 * Shows one image per file path in a grid or list, decoding the file into a bitmap each time a row
 * is bound. Rows are reused through a holder kept in the view's tag, and decoding failures are
 * logged rather than thrown.
 */
package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afantix.R;

import java.io.File;

public class PracticeAdapter extends BaseAdapter {

    private final Context context;
    private String[] paths;

    public PracticeAdapter(Context context, String[] paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public int getCount() {
        // One row per path; the array is held by reference and must not be null.
        return paths.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PracticeViewHolder holder;
        if (convertView == null) {
            holder = new PracticeViewHolder(this);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with the parent and false gives the row the parent's layout params without
            // attaching it.
            convertView = inflater.inflate(R.layout.adapter_practice, parent, false);
            holder.image = (ImageView) convertView.findViewById(R.id.itemOfPractice);
            convertView.setTag(holder);
        } else
            holder = (PracticeViewHolder) convertView.getTag();

        String path = paths[position];

        try {
            File file = new File(path);
            // A missing file leaves the image view untouched, so a reused row keeps the previous
            // bitmap.
            if (file.exists()) {
                // Decodes at full size on every bind; if the file cannot be decoded the result is
                // null, which clears the image.
                Bitmap bitmap = BitmapFactory.decodeFile(path);

                holder.image.setImageBitmap(bitmap);

                Logger.debug("PracticeAdapter: *** ", "bitmap is :" + bitmap);
            }
        } catch (Exception ex) {
            // Exceptions from reading or decoding are logged and the row is still returned.
            Logger.error("PracticeAdapter: *** ", ex.toString());
        }
        return convertView;
    }
}
