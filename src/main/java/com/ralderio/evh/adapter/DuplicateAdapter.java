/*
 * Lists visitors as tappable rows in a RecyclerView, each showing the visitor's first name and
 * event name. Only rows whose visitor has an id get a forward arrow and forward taps to the
 * supplied listener, which receives the row position.
 */
package com.ralderio.evh.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.ralderio.evh.model.Visitor;
import com.ralderio.evh.views.OnItemClickListener;

import io.cytalor.dialer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter reads the list it was given directly, so later changes to that list appear only
 * after the caller notifies the adapter.
 */
public class DuplicateAdapter extends RecyclerView.Adapter<DuplicateAdapter.ViewHolder> {
    private List<Visitor> listVisitor;
    private OnItemClickListener listener;

    public DuplicateAdapter(List<Visitor> listVisitor, OnItemClickListener listener) {
        // A null list is replaced by an empty one, so getItemCount returns 0 instead of throwing.
        this.listVisitor = listVisitor != null ? listVisitor : new ArrayList<>();
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_duplicate_record, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The row text has the form "<first name> in <event name>".
        holder.text.setText(listVisitor.get(position).getFirstName() + " in " + listVisitor.get(position).getEventName());
        // The id-less branch clears the click listener that a recycled row set on itemView.
        if (listVisitor.get(position).getId() == null) {
            holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            holder.itemView.setOnClickListener(null);
        } else {
            // A visitor with an id gets the ic_forward arrow as the right-hand compound drawable,
            // marking the row as tappable.
            holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, holder.text.getResources().getDrawable(R.drawable.ic_forward), null);
            if (listener != null) {
                // The lambda captures the position from bind time, so the listener gets the index
                // this row had when it was last bound.
                holder.itemView.setOnClickListener(view -> listener.onItemClick(position));
            }
        }
    }

    @Override
    public int getItemCount() {
        return listVisitor.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView text;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text);
        }
    }
}
