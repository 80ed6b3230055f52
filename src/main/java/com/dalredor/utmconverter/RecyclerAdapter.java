/*
 * Shows a list of RecyclerEntity items as rows from R.layout.recycler_list, each with three text
 * views, a selection check box and a visibility check box. Four public flags decide whether the
 * two boxes are shown and how they start; they are read only when a row holder is created, not
 * when it is rebound. Each position reports its own view type, so a holder is reused only for the
 * same position and keeps the state it got at creation.
 */
package com.dalredor.utmconverter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.MyViewHolder> {
    /**
     * The list is held by reference, and row count and contents are read from it on each call.
     */
    List<RecyclerEntity> list;

    public RecyclerAdapter(List<RecyclerEntity> list) {
        this.list = list;
    }

    /**
     * These flags are read in MyViewHolder's constructor: visibleMode and checkMode drive the
     * selection box and the green background, while visibleMode2 and checkMode2 drive the
     * visibility box.
     */
    public boolean visibleMode = false;
    public boolean checkMode = false;
    public boolean visibleMode2 = true;
    public boolean checkMode2 = true;

    public boolean isCheckMode2() {
        return checkMode2;
    }

    public void setCheckMode2(boolean checkMode2) {
        this.checkMode2 = checkMode2;
    }

    public void setVisibleMode2(boolean visibleMode2) {
        this.visibleMode2 = visibleMode2;
    }

    /**
     * The setters only change the flag, so holders that already exist keep the state they were
     * created with.
     */
    public void setCheckMode(boolean checkMode) {
        this.checkMode = checkMode;
    }

    public void setVisibleMode(boolean visibleMode) {
        this.visibleMode = visibleMode;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.recycler_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        RecyclerEntity item = list.get(position);
        // Titles containing .txt lose every underscore, so my_file.txt shows as myfile.txt, while
        // title3 always gets the unchanged title.
        if (item.getTitle().contains(".txt")) holder.title.setText(item.getTitle().replace("_",""));
        else holder.title.setText(item.getTitle());
        holder.title2.setText(item.getTitle2());
        holder.title3.setText(item.getTitle());
        // The item's show flag replaces the checkMode2 state that was set when the holder was
        // created.
        holder.visibility.setChecked(item.isShow());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * MyViewHolder is an inner class, so its constructor reads the adapter's flags as they are
     * when the holder is made.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView title2;
        TextView title3;
        RelativeLayout background;
        CheckBox checkBox;
        CheckBox visibility;
        ImageView imgView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            title2 = itemView.findViewById(R.id.title2);
            title3 = itemView.findViewById(R.id.title3);
            background = itemView.findViewById(R.id.foreground);
            checkBox = itemView.findViewById(R.id.checkman);
            visibility = itemView.findViewById(R.id.visibility);
            if (!visibleMode) checkBox.setVisibility(View.INVISIBLE);
            else checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(checkMode);
            if (!visibleMode2) visibility.setVisibility(View.INVISIBLE);
            else visibility.setVisibility(View.VISIBLE);
            visibility.setChecked(checkMode2);
            // A row created in check mode gets a green background; otherwise the background is
            // white.
            if (checkMode) background.setBackgroundColor(Color.GREEN);
            else background.setBackgroundColor(Color.WHITE);
            imgView = itemView.findViewById(R.id.imgView);
        }
    }
}
