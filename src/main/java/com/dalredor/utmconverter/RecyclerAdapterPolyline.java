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

/**
 * Same row handling as RecyclerAdapter with a polyline icon. Only the title, the visibility
 * check and the two boxes' visibility are bound, so the other text views keep what the layout
 * gives them.
 */
public class RecyclerAdapterPolyline extends RecyclerView.Adapter<RecyclerAdapterPolyline.MyViewHolder> {
    List<RecyclerEntity> list;

    public RecyclerAdapterPolyline(List<RecyclerEntity> list) {
        this.list = list;
    }

    public boolean visibleMode = false;
    public boolean checkMode = false;
    public boolean visibleMode2 = true;
    public boolean checkMode2 = true;

    public void setVisibleMode2(boolean visibleMode2) {
        this.visibleMode2 = visibleMode2;
    }

    public void setCheckMode2(boolean checkMode2) {
        this.checkMode2 = checkMode2;
    }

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
        holder.title.setText(item.getTitle());
        holder.visibility.setChecked(item.isShow());
        holder.checkBox.setVisibility(visibleMode ? View.VISIBLE : View.INVISIBLE);
        holder.visibility.setVisibility(visibleMode2 ? View.VISIBLE : View.INVISIBLE);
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
        // Each position is its own view type, so a holder is only reused for the same position.
        // The two visibility modes are applied at each bind; the check mode and background only
        // when a holder is created, so a row tapped in select mode keeps its state.
        return position;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        RelativeLayout background;
        CheckBox checkBox;
        CheckBox visibility;
        ImageView imgView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            background = itemView.findViewById(R.id.foreground);
            checkBox = itemView.findViewById(R.id.checkman);
            visibility = itemView.findViewById(R.id.visibility);

            if (!visibleMode) checkBox.setVisibility(View.INVISIBLE);
            else checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(checkMode);
            if (checkMode) background.setBackgroundColor(Color.GREEN);
            else background.setBackgroundColor(Color.WHITE);
            if (!visibleMode2) visibility.setVisibility(View.INVISIBLE);
            else visibility.setVisibility(View.VISIBLE);
            // This check is always overwritten by item.isShow() in onBindViewHolder.
            visibility.setChecked(checkMode2);
            imgView = itemView.findViewById(R.id.imgView);
            // Scaling changes only how the icon is drawn, not its layout size, so the row keeps
            // the full slot.
            imgView.setImageResource(R.drawable.ic_polyline);
            imgView.setScaleX(0.75f); // 크기 가로
            imgView.setScaleY(0.75f); // 크기 세로
        }
    }
}
